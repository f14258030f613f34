/*
 * Media route dialog factory that builds the controller fragment with this factory's context and
 * listener. The chooser fragment is left to the library default. CustomCastingDialogListener is
 * the callback contract shared by the custom dialogs in this package.
 */
package it.mediaset.infinity.discretix.secureplayer.mediaroutedialog;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;
import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;

public class CustomInCastingMediaRouteDialogFactory extends MediaRouteDialogFactory {

    private CustomCastingDialogListener mListenerFactory;
    ArrayList<MediaRouter.RouteInfo> mRouteInfo;

    /**
     * onDisconnectedButtonPressed is called by CustomCastingDialog after the route is unselected.
     * onSelectedDevice is called by CustomCastingChooserDialog with the tapped route.
     */
    public interface CustomCastingDialogListener {
        void onDisconnectedButtonPressed();
        void onSelectedDevice(MediaRouter.RouteInfo routeInfo);
    }

    private Context mContext;

    public CustomInCastingMediaRouteDialogFactory(Context context, CustomCastingDialogListener listenerFactory, ArrayList<MediaRouter.RouteInfo> routeInfos) {
        mContext = context;
        mListenerFactory = listenerFactory;
        mRouteInfo = routeInfos;
    }

    public static CustomInCastingMediaRouteDialogFactory getDefault() {
        return null;
    }

    @Override
    public CustomInCastingMediaRouteControllerDialogFragment onCreateControllerDialogFragment() {

        // A new fragment is built on each call, and every one shares this factory's context and
        // listener.
        return new CustomInCastingMediaRouteControllerDialogFragment(mContext, mListenerFactory);
    }

    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {

        // Returns the library's default chooser fragment, so CustomMediaRouteChooserDialogFragment
        // is not created by this factory.
        return super.onCreateChooserDialogFragment();
    }
}
