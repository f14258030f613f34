package it.mediaset.infinity.cast.mediaroutedialog;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

public class CustomChooserDialogFragment extends MediaRouteChooserDialogFragment {

    private CustomDialogFactory.CustomCastingDialogListener mListenerChooser;
    private Context mContext;

    public CustomChooserDialogFragment() {
    }

    public CustomChooserDialogFragment(Context context, CustomDialogFactory.CustomCastingDialogListener listenerChooser) {
        mContext = context;
        mListenerChooser = listenerChooser;
    }

    @Override
    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        mContext = context;
        return new CustomChooserDialog(mContext, mListenerChooser);
    }
}
