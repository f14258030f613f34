/*
 * Supplies the custom chooser dialog to the media router button's chooser flow. The two-argument
 * constructor keeps the context and listener, onCreateChooserDialog builds a CustomChooserDialog
 * with that listener, and a fragment that has no listener dismisses itself in onCreate.
 */
package it.mediaset.infinity.cast.mediaroutedialog;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

public class CustomChooserDialogFragment extends MediaRouteChooserDialogFragment {

    private CustomDialogFactory.CustomCastingDialogListener mListenerChooser;
    private Context mContext;

    /**
     * Used by the system when it re-creates the fragment. The listener is not restored, so onCreate
     * takes the re-created chooser away.
     */
    public CustomChooserDialogFragment() {
    }

    /**
     * The context is replaced in onCreateChooserDialog, so the listener is the value that matters
     * here.
     */
    public CustomChooserDialogFragment(Context context, CustomDialogFactory.CustomCastingDialogListener listenerChooser) {
        mContext = context;
        mListenerChooser = listenerChooser;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mListenerChooser == null) {
            // Turning off the dialog display as well as dismissing keeps a chooser without a
            // listener from being shown.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        // Uses the context the framework passes in, not the one given to the constructor.
        mContext = context;
        return new CustomChooserDialog(mContext, mListenerChooser);
    }
}
