/*
 * Extends the platform MediaController, with every seek and play/pause going through the
 * MediaPlayerControl given to setMediaPlayer. Hiding is done by a static main-thread handler and
 * hideRunnable, shared by all instances, instead of MediaController's own timer. Seeks keep a
 * running target in seekTarget that resetSeek clears. setAnchorView must run before showInfo or
 * hideInfo because it creates the panel.
 */
package com.accenture.infinity.tv.exoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.accenture.infinity.tv.AppApplication;
import com.accenture.infinity.tv.analytics.Analytics;
import com.accenture.infinity.tv.analytics.AnalyticsApplication;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * The player's transport bar, driven by the D-pad and the media keys, and an info panel with the
 * content's audio and subtitle tracks. show(timeout) keeps the bar up until hideRunnable runs after
 * timeout ms; 0 keeps it up.
 */
public class PlaybackControls extends MediaController {

    /**
     * Static, so one main-thread handler and one pending hide serve every instance; each
     * constructor replaces hideRunnable, tying it to the most recently built controls.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Runnable hideRunnable;
    /**
     * Only isFirstAccess is set in this class, back to true by each constructor; the other flags
     * are not read here.
     */
    public static boolean ignoreCenterKey = false;
    public static boolean isFirstAccess = true;
    public static boolean seekWithoutBar = false;

    private static final int seekStepMs = 10000;

    public MediaPlayerControl exoPlayer;
    private final AnalyticsApplication application;
    private final String url;
    private TextView infoView;
    private String title;
    /**
     * -1 marks that no seek is in progress; any value of 0 or more is the position in ms that the
     * next step starts from.
     */
    private int seekTarget = -1;

    public PlaybackControls(Context context, AnalyticsApplication application, String url) {
        super(context);
        this.application = application;
        this.url = url;
        isFirstAccess = true;
        hideRunnable = hideRunnableFor(new WeakReference<PlaybackControls>(this));
    }

    /**
     * Holds the controls weakly so the static handler's pending callback does not keep them
     * reachable; once they are collected, the callback does nothing.
     */
    private static Runnable hideRunnableFor(final WeakReference<PlaybackControls> ref) {
        return new Runnable() {
            @Override
            public void run() {
                PlaybackControls controls = ref.get();
                if (controls != null) {
                    controls.hide();
                }
            }
        };
    }

    /**
     * Also adds the info panel to the anchor, titled with the content's url.
     */
    public void setAnchorView(ViewGroup view) throws UnsupportedEncodingException {
        super.setAnchorView(view);
        // The url is percent-decoded as UTF-8 to serve as the panel's title, so a%20b becomes "a
        // b".
        title = URLDecoder.decode(url, "UTF-8");
        infoView = new TextView(getContext());
        infoView.setBackgroundColor(Color.argb(192, 0, 0, 0));
        infoView.setTextColor(Color.WHITE);
        infoView.setPadding(24, 24, 24, 24);
        infoView.setVisibility(View.GONE);
        view.addView(infoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        super.setMediaPlayer(player);
        exoPlayer = player;
    }

    @Override
    public void show(int timeout) {
        // super.show(0) turns off MediaController's own timeout. The pending hide is dropped first
        // so a repeated show restarts the clock: show(3000), then show(3000) again 2 s later,
        // hides 5 s after the first call. A timeout of 0 or less posts nothing, so the bar stays
        // up until hide is called.
        super.show(0);
        handler.removeCallbacks(hideRunnable);
        if (timeout > 0) {
            handler.postDelayed(hideRunnable, timeout);
        }
    }

    public boolean isVisible() {
        return isShowing();
    }

    public void togglePlayPause() {
        // exoPlayer is null until setMediaPlayer runs, so this needs that call first.
        if (exoPlayer.isPlaying()) {
            exoPlayer.pause();
        } else {
            exoPlayer.start();
        }
    }

    /**
     * The next seek starts from the playing position again.
     */
    public void resetSeek() {
        seekTarget = -1;
    }

    public void seekBack(View view) {
        Analytics.track(application, "Player Button Pressed", "Rewind");
        seekBy(-seekStepMs);
    }

    public void seekForward(View view) {
        Analytics.track(application, "Player Button Pressed", "Forward");
        seekBy(seekStepMs);
    }

    /**
     * Seeks add up until resetSeek: two presses forward go 20 s past the position of the first.
     */
    private void seekBy(int deltaMs) {
        // Example: at 35000 ms, two seekBack calls target 25000 and then 15000; from 4000 ms, one
        // step back clamps to 0 through Math.max.
        if (seekTarget < 0) {
            seekTarget = exoPlayer.getCurrentPosition();
        }
        seekTarget = Math.max(0, seekTarget + deltaMs);
        exoPlayer.seekTo(seekTarget);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                // Each media-key press clears the running target first, so repeated fast-forward
                // or rewind keys each move 10 s from the current position instead of adding up.
                resetSeek();
                seekForward(this);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND) {
                resetSeek();
                seekBack(this);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the info panel and returns true, the panel being shown.
     */
    public boolean showInfo(ArrayList<String> trackNames, ArrayList<String> subtitleNames) {
        infoView.setText(title + "\n" + AppApplication.subPrefix + TextUtils.join(", ", subtitleNames)
                + AppApplication.audioPrefix + TextUtils.join(", ", trackNames));
        infoView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Hides the info panel and returns false, the panel being hidden.
     */
    public boolean hideInfo() {
        infoView.setVisibility(View.GONE);
        return false;
    }
}
