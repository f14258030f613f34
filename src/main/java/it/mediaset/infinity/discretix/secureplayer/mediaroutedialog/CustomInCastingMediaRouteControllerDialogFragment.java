/*
 * Controller dialog fragment that shows a CustomCastingDialog in place of the library's controller
 * dialog. The dialog gets the context and listener stored at construction.
 * onCreateControllerDialog still builds a CustomInCastingMediaRouteControllerDialog, and
 * getControllerDialog exposes it.
 */
package it.mediaset.infinity.discretix.secureplayer.mediaroutedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

public class CustomInCastingMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {

    private CustomInCastingMediaRouteControllerDialog mControllerDialog;
    private CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener mListener;
    private Context mContext;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. On that
     * path mContext and mListener stay null.
     */
    public CustomInCastingMediaRouteControllerDialogFragment() {
        super();
    }

    public CustomInCastingMediaRouteControllerDialogFragment(Context context) {
        super();

        mContext = context;
    }

    public CustomInCastingMediaRouteControllerDialogFragment(Context context, CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener listener) {
        super();

        mContext = context;
        mListener = listener;
    }

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        mControllerDialog = new CustomInCastingMediaRouteControllerDialog(context);
        mContext = context;
        return mControllerDialog;
    }

    /**
     * Returns null until onCreateControllerDialog has run, because only that method sets the
     * field.
     */
    public CustomInCastingMediaRouteControllerDialog getControllerDialog() {
        return mControllerDialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If no context was passed in, falls back to the fragment's own context. The listener is
        // passed even when it is null.
        return new CustomCastingDialog(mContext != null ? mContext : getContext(), mListener);
    }
}
