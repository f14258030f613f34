/*
 * Supplies CustomControllerDialog to the media router controller flow. The constructors keep a
 * context and an optional listener; onCreateControllerDialog passes the listener on and uses the
 * framework context.
 */
package it.mediaset.infinity.cast.mediaroutedialog;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

public class CustomControllerDialogFragment extends MediaRouteControllerDialogFragment {

    private Context mContext;
    private CustomDialogFactory.CustomCastingDialogListener mListener;

    /**
     * Leaves the listener null, so the dialog it creates has no disconnect callback.
     */
    public CustomControllerDialogFragment() {
    }

    public CustomControllerDialogFragment(Context context) {
        mContext = context;
    }

    public CustomControllerDialogFragment(Context context, CustomDialogFactory.CustomCastingDialogListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        // The framework-supplied context replaces any context given to the constructor.
        mContext = context;
        return new CustomControllerDialog(mContext, mListener);
    }


}
