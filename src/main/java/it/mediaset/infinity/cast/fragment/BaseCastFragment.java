/*
 * Holds the shared cast wiring for fragments that control a cast session: it registers a
 * CastConsumer with the CastManager singleton while the fragment is started and removes it when
 * stopped. onStart calls init, which builds the listener and then registers it, and onStop
 * unregisters that same instance. Subclasses use the protected helpers to read the device name and
 * media info and to play or pause, all through CastManager.
 */
package it.mediaset.infinity.cast.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.MediaInfo;

import it.mediaset.infinity.cast.CastConsumer;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;

public abstract class BaseCastFragment extends Fragment {

    /**
     * Set by setupCastListener on each init and read by onStop; it stays null until the first
     * onStart, which is why onStop checks it.
     */
    private CastConsumer mCastConsumer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the listener is registered again each time the fragment becomes
        // visible after onStop removed it.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

	@Override
    public void onStop() {
        super.onStop();
        if (mCastConsumer != null) {
            CastManager.getInstance(getActivity()).removeListener(mCastConsumer, true);
        }
    }

    /**
     * Each call builds a new consumer and overwrites the field, so onStop can only remove the most
     * recent one; keep this to one call per start.
     */
    public void init() {
        // Must come before addListener, otherwise a null consumer would be registered.
        setupCastListener();
        CastManager.getInstance(getActivity()).addListener(mCastConsumer, false);
        CastManager.getInstance(getActivity()).setStopOnDisconnect(true);
    }

    protected String getDeviceName() {
        return CastManager.getInstance(getActivity()).getDeviceName();
    }

    protected void pause() {
        CastManager.getInstance(getActivity()).pause();
    }

    protected void play() {
        CastManager.getInstance(getActivity()).play();
    }

    protected MediaInfo getMediaInfo() {
        return CastManager.getInstance(getActivity()).getMediaInfo();
    }

    private void setupCastListener() {
        mCastConsumer = new CastConsumer() {

            @Override
            public void onApplicationDisconnected(int errorCode) {
                super.onApplicationDisconnected(errorCode);
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
                // Clears the shared pause flag in the data model when the cast connection drops,
                // so no paused state carries over.
                ServerDataManager.getInstance().getDataModel().setIsInPause(false);
            }

            @Override
            public void onConnectionSuspended(int errorCode) {
                super.onConnectionSuspended(errorCode);
            }

            @Override
            public void onConnectivityRecovered() {
                super.onConnectivityRecovered();
            }
        };

    }
}
