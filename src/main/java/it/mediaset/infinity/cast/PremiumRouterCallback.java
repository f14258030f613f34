/*
 * Tracks media route discovery in a shared CastManager route count and tells an optional listener
 * when routes become available or run out; selection events are ignored.
 */
package it.mediaset.infinity.cast;

import android.content.Context;

import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.MediaRouter.RouteInfo;

public class PremiumRouterCallback extends MediaRouter.Callback {
    private static final boolean D = false;

    private RouteCountListener listener;
    private Context context;
    public interface RouteCountListener {
        void onRouteCountChanged(boolean hasRoutes);
    }

    public PremiumRouterCallback(Context context, RouteCountListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onRouteSelected(MediaRouter router, RouteInfo route) {
    }

    @Override
    public void onRouteUnselected(MediaRouter router, RouteInfo route) {
    }

    @Override
    public void onRouteAdded(MediaRouter router, RouteInfo route) {
        // The returned count is used as the total after adding, so every add that leaves it
        // positive reports true again, not just the first.
        int routes = CastManager.getInstance(context).addRoute(route);
        if (routes> 0  && listener != null) {
            listener.onRouteCountChanged(true);
        }
    }

    @Override
    public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        int routes = CastManager.getInstance(context).removeRoute(route);
        // Only an exact zero reports false; removals that leave routes stay silent.
        if ((routes == 0) && listener != null) {
            listener.onRouteCountChanged(false);
        }
    }
}
