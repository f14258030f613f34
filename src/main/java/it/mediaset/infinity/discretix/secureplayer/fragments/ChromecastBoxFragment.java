/*
 * Base fragment that wraps the cast companion library's VideoCastManager for subclasses driving
 * playback on a cast device. init must run first, while the fragment is attached: it fetches the
 * manager from InfinityApplication and registers a fresh consumer. Until then mCastManager is
 * null, and getDeviceName, pause, play and getPlaybackStatus would throw. The protected helpers
 * turn connection exceptions into printed stack traces and default values. pause and play also
 * keep the pause state in ServerDataManager's shared data model in step with the device.
 */
package it.mediaset.infinity.discretix.secureplayer.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;

public class ChromecastBoxFragment extends Fragment {

	private VideoCastManager mCastManager;
	/**
	 * Cached result of the last check: true only while connected with remote media playing or
	 * paused.
	 */
	private boolean isCasting;
	private VideoCastConsumerImpl mCastConsumer;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes isCasting when the fragment returns to the foreground, using the same rules as
		// isCasting().
		try {
			if (mCastManager != null && mCastManager.isConnected()) {
				if (mCastManager.isRemoteMediaPlaying() || mCastManager.isRemoteMediaPaused()) {
					isCasting = true;
				} else {
					isCasting = false;
				}
			} else {
				isCasting = false;
			}
		} catch (TransientNetworkDisconnectionException e) {
			e.printStackTrace();
			isCasting = false;
		} catch (NoConnectionException e) {
			e.printStackTrace();
			isCasting = false;
		}

	}


	/**
	 * Recomputes the flag on each call rather than trusting the cached value; either connection
	 * exception counts as not casting.
	 */
	protected boolean isCasting() {
		try {
			if (mCastManager != null && mCastManager.isConnected()) {
				if (mCastManager.isRemoteMediaPlaying() || mCastManager.isRemoteMediaPaused()) {
					isCasting = true;
				} else {
					isCasting = false;
				}
			} else {
				isCasting = false;
			}
		} catch (TransientNetworkDisconnectionException e) {
			e.printStackTrace();
			isCasting = false;
		} catch (NoConnectionException e) {
			e.printStackTrace();
			isCasting = false;
		}
		return isCasting;
	}

	protected String getDeviceName() {
		return mCastManager.getDeviceName();
	}

	protected void pause() {
		try {
			// If pause throws, control jumps to a catch and skips the data-model updates below, so
			// the model only records a pause the manager accepted.
			mCastManager.pause();
			ServerDataManager.getInstance().getDataModel().setIsInPause(true);
			ServerDataManager.getInstance().getDataModel().setStartPauseForStopContent();
		} catch (CastException e) {
			e.printStackTrace();
		} catch (TransientNetworkDisconnectionException e) {
			e.printStackTrace();
		} catch (NoConnectionException e) {
			e.printStackTrace();
		}
	}

	protected void play() {
		try {
			mCastManager.play();
			// This check must run before the pause flag is cleared on the next line; swapping the
			// two would skip setPauseForStopContent when resuming from a pause.
			if (ServerDataManager.getInstance().getDataModel().isInPause()) {
				ServerDataManager.getInstance().getDataModel().setPauseForStopContent();
			}
			ServerDataManager.getInstance().getDataModel().setIsInPause(false);
		} catch (CastException e) {
			e.printStackTrace();
		} catch (TransientNetworkDisconnectionException e) {
			e.printStackTrace();
		} catch (NoConnectionException e) {
			e.printStackTrace();
		}
	}

	protected int getPlaybackStatus() {
		return mCastManager.getPlaybackStatus();
	}

	/**
	 * Either connection exception yields null, so callers must handle a null MediaInfo.
	 */
	protected MediaInfo getRemoteMediaInformation() {
		MediaInfo mediaInfo = null;
		try {
			mediaInfo = mCastManager.getRemoteMediaInformation();
		} catch (TransientNetworkDisconnectionException e) {
			e.printStackTrace();
			mediaInfo = null;
		} catch (NoConnectionException e) {
			mediaInfo = null;
		}
		return mediaInfo;
	}

	/**
	 * Returns 0 on a connection failure, which a caller cannot tell apart from a real position of
	 * 0.
	 */
	protected long getCurrentMediaPosition() {
		long position = 0;
		try {
			position = mCastManager.getCurrentMediaPosition();
		} catch (TransientNetworkDisconnectionException e) {
			e.printStackTrace();
			position = 0;
		} catch (NoConnectionException e) {
			e.printStackTrace();
			position = 0;
		}
		return position;
	}

	private void setupCastListener() {
		// Only onDisconnected does any work. It clears the shared pause flag, so a later play()
		// after reconnecting skips setPauseForStopContent.
		mCastConsumer = new VideoCastConsumerImpl() {

			@Override
			public void onFailed(int resourceId, int statusCode) {
			}

			@Override
			public void onConnectionSuspended(int cause) {
			}

			@Override
			public void onConnectivityRecovered() {
			}

			@Override
			public void onDataMessageReceived(String message) {
			}

			@Override
			public void onApplicationDisconnected(int errorCode) {
			}

			@Override
			public void onRemoteMediaPlayerMetadataUpdated() {
			}

			@Override
			public void onApplicationConnected(ApplicationMetadata appMetadata,
											   String sessionId, boolean wasLaunched) {
			}

			@Override
			public void onDisconnected() {
				ServerDataManager.getInstance().getDataModel().setIsInPause(false);
			}

			@Override
			public void onConnected() {
				super.onConnected();
			}
		};
	}

	public void init() {
		// Unregisters the previous consumer first, so calling init again does not leave an old
		// consumer attached to the manager.
		if (mCastManager != null && mCastConsumer != null) {
			mCastManager.removeVideoCastConsumer(mCastConsumer);
		}
		setupCastListener();
		mCastManager = InfinityApplication.getCastManager(getActivity());
		if (mCastManager != null) {
			mCastManager.addVideoCastConsumer(mCastConsumer);
			// Tells the manager not to stop remote media when the sender disconnects.
			mCastManager.setStopOnDisconnect(false);
		}
	}

	@Override
	public void onDestroy() {
		if (mCastManager != null && mCastConsumer != null) {
			mCastManager.removeVideoCastConsumer(mCastConsumer);
		}
		super.onDestroy();
	}

	public interface OnCromeCastBoxListener {
		public void OnCromeCastBoxEvent(boolean enable);
	}


}
