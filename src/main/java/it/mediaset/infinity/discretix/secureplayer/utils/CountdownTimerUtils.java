/*
 * Wraps an Android CountDownTimer so it can be started, paused, resumed and cancelled, while
 * keeping a running total of elapsed time and passing ticks and the finish on to an optional
 * listener. Each tick adds the drop in remaining time since the previous tick to mElapsedTime,
 * using mMillisUntilFinished as the baseline. startTimer and resume replace the underlying timer
 * with a new one and reset that baseline.
 */
package it.mediaset.infinity.discretix.secureplayer.utils;

import android.os.CountDownTimer;
import android.util.Log;

public class CountdownTimerUtils {

	private CountDownTimer mCountDownTimer;
	private CountdownListener mListener;
	private boolean mIsPaused;
	private long mMillisUntilFinished = 0;
	private long mElapsedTime = 0;
	private long mInterval;
	private long mSkipoffset;
	private long mMillisInFuture;

	public CountdownTimerUtils(long millisInFuture, long countDownInterval, CountdownListener mListener) {

		this.mMillisInFuture = millisInFuture;
		this.mInterval = countDownInterval;
		this.mCountDownTimer = createTimer(millisInFuture);
		this.mMillisUntilFinished = millisInFuture;

		this.mListener = mListener;
		// A new instance is not running; startTimer or resume must be called to begin counting.
		mIsPaused = true;
		Log.d("TIMER", "new timer: time=" + mMillisUntilFinished + " elapsed=" + mElapsedTime);
	}

	private CountDownTimer createTimer(long millisInFuture) {
		return new CountDownTimer(millisInFuture, mInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Example: a baseline of 10000 and a tick reporting 9000 add 1000 to the elapsed
				// total, and 9000 becomes the next baseline.
				mElapsedTime = mElapsedTime + (mMillisUntilFinished - millisUntilFinished);
				mMillisUntilFinished = millisUntilFinished;

				if (CountdownTimerUtils.this.mListener != null) {
					CountdownTimerUtils.this.mListener.onTick(millisUntilFinished);
				}
			}

			@Override
			public void onFinish() {
				mMillisUntilFinished = 0;
				if (CountdownTimerUtils.this.mListener != null) {
					CountdownTimerUtils.this.mListener.onFinish();
				}
			}
		};
	}

	public synchronized void startTimer() {

		mCountDownTimer.cancel();
		// Always restarts from the full duration; mElapsedTime is not reset, so elapsed time keeps
		// adding up across restarts.
		mCountDownTimer = createTimer(mMillisInFuture);
		mMillisUntilFinished = mMillisInFuture;
		mCountDownTimer.start();
		mIsPaused = false;
		Log.d("TIMER", "start: time=" + mMillisUntilFinished + " elapsed=" + mElapsedTime);
	}

	public void pause() {
		Log.d("TIMER", "pause: time=" + mMillisUntilFinished + " elapsed=" + mElapsedTime);
		// Cancelling leaves mMillisUntilFinished at the last tick value; resume takes the
		// remaining time from its caller instead.
		mCountDownTimer.cancel();
		mIsPaused = true;
	}

	/**
	 * Continues counting down from the given remaining time, which also resets the baseline used
	 * for elapsed deltas.
	 */
	public void resume(long mMillisUntilFinished) {
		Log.d("TIMER", "resume: time=" + this.mMillisUntilFinished + " elapsed=" + mElapsedTime);

		this.mMillisUntilFinished = mMillisUntilFinished;
		mCountDownTimer.cancel();
		mCountDownTimer = createTimer(mMillisUntilFinished);
		mCountDownTimer.start();
		mIsPaused = false;
	}

	public void cancel() {
		mCountDownTimer.cancel();
		mIsPaused = true;
		// Zeroes the remaining time, so a later resume depends entirely on the value passed in.
		this.mMillisUntilFinished = 0;

	}

	public boolean isPaused() {
		return mIsPaused;
	}

	public long getElapsedTime() {
		return mElapsedTime;
	}

	public interface CountdownListener {
		void onTick(long millisUntilFinished);

		void onFinish();
	}
}
