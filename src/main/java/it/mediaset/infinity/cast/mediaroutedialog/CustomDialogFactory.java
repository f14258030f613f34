/*
 * Plugs the custom chooser and controller dialog fragments into the media router, giving both the
 * same context and listener so that device selection and disconnect reach one callback.
 */
package it.mediaset.infinity.cast.mediaroutedialog;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;
import androidx.mediarouter.media.MediaRouter;

public class CustomDialogFactory extends MediaRouteDialogFactory {

    private Context mContext;
    private CustomCastingDialogListener mListener;

    public CustomDialogFactory(Context context, CustomCastingDialogListener listener) {
        mContext = context;
        mListener = listener;
    }


    @Override
    public CustomControllerDialogFragment onCreateControllerDialogFragment() {
        return new CustomControllerDialogFragment(mContext, mListener);
    }

    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new CustomChooserDialogFragment(mContext, mListener);
    }

    /**
     * onSelectedDevice runs after a route is picked in the chooser, and onDisconnectPressed after
     * the disconnect tap.
     */
    public static interface CustomCastingDialogListener {
        public void onDisconnectPressed();
        public void onSelectedDevice(MediaRouter.RouteInfo routeInfo);
    }

}
