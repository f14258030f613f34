/*
 * Chooser dialog fragment whose onCreateDialog returns a CustomCastingChooserDialog built from the
 * context, route list and listener given to the three-argument constructor. The library chooser
 * dialog is never shown by this fragment.
 */
package it.mediaset.infinity.discretix.secureplayer.mediaroutedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;

public class CustomMediaRouteChooserDialogFragment extends MediaRouteChooserDialogFragment {

    private CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener mListenerChooser;
    ArrayList<MediaRouter.RouteInfo> mRouteInfo;
    private Context mContext;

    /**
     * Needed so the framework can recreate the fragment. Context, route list and listener remain
     * null on this path.
     */
    public CustomMediaRouteChooserDialogFragment() {
        super();
    }

    public CustomMediaRouteChooserDialogFragment(Context context, ArrayList<MediaRouter.RouteInfo> routeInfo, CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener listenerChooser) {
        super();

        mContext = context;
        mListenerChooser = listenerChooser;
        mRouteInfo = routeInfo;
    }

    @Override
    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        // Passes straight through to the library. onCreateDialog below does not use it.
        return super.onCreateChooserDialog(context, savedInstanceState);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The stored list is the same instance the dialog and its adapter read, with no copy made.
        return new CustomCastingChooserDialog(mContext, mListenerChooser, mRouteInfo);
    }
}
