/*
 * Builds its text and two buttons in code and drives a single CountDownTimer. Two flags hold its
 * state: mStartCountDown is true only while a timer runs, and mDismissed is set by the exit button
 * and cleared only by reset(). startCountDown, stopCountDown and the next button all cancel any
 * earlier timer first, so at most one timer ever runs.
 */
package it.mediaset.infinity.discretix.secureplayer.player.views.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.mediaset.infinitytv.R;

/**
 * The "next episode" panel of the player: counts down to the end of the episode, then tells its
 * listener; its buttons leave the panel or go to the next episode at once. Once left, it is not
 * offered again until reset().
 */
public class WatchNextEpisodeView extends LinearLayout {

	public interface WatchNextEpisodeInterface {
		void onExitWatchNextEpisodeClick();

		void onGoWatchNextEpisodeClick();

		void onCountDownFinish();
	}

	private final TextView mCountDownText;
	private WatchNextEpisodeInterface mListener;
	private CountDownTimer mCountDownTimer;
	private boolean mStartCountDown = false;
	private boolean mDismissed = false;

	public WatchNextEpisodeView(Context context) {
		this(context, null);
	}

	public WatchNextEpisodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mCountDownText = new TextView(context);
		mCountDownText.setGravity(Gravity.CENTER);
		addView(mCountDownText);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		Button exit = new Button(context);
		exit.setText(R.string.watch_next_episode_exit);
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once set, canBeDispalyed returns false until reset() clears the flag.
				mDismissed = true;
				if (mListener != null) {
					mListener.onExitWatchNextEpisodeClick();
				}
			}
		});
		Button next = new Button(context);
		next.setText(R.string.watch_next_episode_play);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timer is stopped first, so onCountDownFinish cannot also fire after the user
				// chose the next episode.
				stopCountDown();
				if (mListener != null) {
					mListener.onGoWatchNextEpisodeClick();
				}
			}
		});
		buttons.addView(exit);
		buttons.addView(next);
		addView(buttons);
	}

	public void setWatchNextEpisodeListener(WatchNextEpisodeInterface listener) {
		mListener = listener;
	}

	/** Counts down the given milliseconds, showing the seconds left, then calls onCountDownFinish. */
	public void startCountDown(int millis) {
		// Cancels a timer that is already running, so calling this twice restarts the count rather
		// than running two timers.
		stopCountDown();
		mStartCountDown = true;
		// Shows the full count at once instead of waiting for the first tick.
		showSeconds(millis);
		// A negative value is clamped to 0, and the timer ticks once a second.
		mCountDownTimer = new CountDownTimer(Math.max(millis, 0), 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				showSeconds(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				// Forces the text to 0, since the last tick may have shown 1.
				showSeconds(0);
				mStartCountDown = false;
				// The timer is cleared before the listener runs, so a listener that calls
				// startCountDown again starts from a clean state.
				mCountDownTimer = null;
				if (mListener != null) {
					mListener.onCountDownFinish();
				}
			}
		}.start();
	}

	public void stopCountDown() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		mStartCountDown = false;
	}

	public boolean isStartCountDown() {
		return mStartCountDown;
	}

	public boolean canBeDispalyed() {
		return !mDismissed;
	}

	public void reset() {
		stopCountDown();
		mDismissed = false;
	}

	private void showSeconds(long millis) {
		// Rounds up to whole seconds: 1500 ms shows 2, 1000 ms shows 1, and 1 ms still shows 1.
		// Only 0 shows 0.
		mCountDownText.setText(getResources().getString(R.string.watch_next_episode_countdown, (int) ((millis + 999) / 1000)));
	}
}
