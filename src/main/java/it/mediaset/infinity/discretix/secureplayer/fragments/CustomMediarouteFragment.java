/*
 * Fragment that shows a cast button only while matching devices are on the network. onCreateView
 * inflates the layout and builds a selector for cast receivers running the app id from resources.
 * It registers MyMediaRouterCallback with active discovery and binds the selector to the button.
 * The callback counts discovered routes to toggle the button's visibility. onDestroyView removes
 * the callback, so the callback and its discovery request end with the view.
 */
package it.mediaset.infinity.discretix.secureplayer.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;

import it.mediaset.infinitytv.R;

public class CustomMediarouteFragment extends Fragment {

	private MediaRouteButton mMediaRouteButton;
	private View mRootView;
	private MediaRouter mMediaRouter;
	private MediaRouteSelector mMediaRouteSelector;
	private MyMediaRouterCallback mMediaRouterCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.custom_mediaroute, container, false);

		mMediaRouter = MediaRouter.getInstance(getActivity().getApplicationContext());
		mMediaRouteSelector = new MediaRouteSelector.Builder()
				.addControlCategory(CastMediaControlIntent.categoryForCast(getString(R.string.app_id)))
				.build();
		// A new callback, with its count at zero, is created for every view, so counting starts
		// fresh after the view is recreated.
		mMediaRouterCallback = new MyMediaRouterCallback();
		mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
				MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
		mMediaRouteButton = (MediaRouteButton) mRootView.findViewById(R.id.button_fling);
		mMediaRouteButton.setRouteSelector(mMediaRouteSelector);

		return mRootView;
	}

	@Override
	public void onDestroyView() {
		mMediaRouter.removeCallback(mMediaRouterCallback);
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public class MyMediaRouterCallback extends MediaRouter.Callback {

		public int mRouteCount = 0;

		@Override
		public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
			Log.d("CMF", "onRouteAdded");
			mRouteCount++;
			// Show the button when a device is discovered.
			if (mRouteCount == 1) {
				mMediaRouteButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
			Log.d("CMF", "onRouteRemoved");
			mRouteCount--;
			// Hide the button if there are no devices discovered.
			if (mRouteCount == 0) {
				mMediaRouteButton.setVisibility(View.GONE);
			}
		}
	}
}
