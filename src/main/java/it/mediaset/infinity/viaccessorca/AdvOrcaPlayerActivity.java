/*
 * Plays one ad in a landscape activity with the VOPlayer, then opens StartPlayerActivity with the
 * same intent extras. onCreate reads the ad description and wires the views. surfaceCreated builds
 * the player, applies bitrate limits and prepares the ad URL asynchronously. onPrepared starts
 * playback, and the first full-buffer report starts the countdown, hides the loading dialog and
 * sends the impression. Touching the video opens the click-through page and pauses player and
 * countdown until Done. Lifecycle pauses and resumes share mIsPaused, mMillisUntilFinished and
 * mCurrentPosition, while skip, completion or a missing ad URL all end in goToVodPlayer.
 */
package it.mediaset.infinity.viaccessorca;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.viaccessorca.voplayer.VOPlayer;
import com.viaccessorca.voplayer.VOSurfaceView;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.xml.AdvXMLObject;
import it.mediaset.infinity.data.model.xml.Creative;
import it.mediaset.infinity.dialog.LoadingDialog;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.CustomizeWebview;
import it.mediaset.infinity.discretix.secureplayer.utils.CountdownTimerUtils;
import it.mediaset.infinity.discretix.secureplayer.utils.PlayerUtils;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinitytv.R;

public class AdvOrcaPlayerActivity extends AppCompatActivity implements VOPlayer.OnErrorListener,
        View.OnSystemUiVisibilityChangeListener, SurfaceHolder.Callback, VOPlayer.OnPreparedListener,
        VOPlayer.OnCompletionListener, VOPlayer.OnBufferingUpdateListener {
    /**
     * Tick interval handed to the countdown, in milliseconds, so onTick runs about once a second
     * and the label changes once per second.
     */
    private static final int COUNT_DOWN_INTERVAL = 1000;

    /**
     * Key of the parcelable ad description; the whole extras bundle, this entry included, is
     * forwarded to StartPlayerActivity when the ad ends.
     */
    public static final String EXTRA_ADV_XML_Object = "extra_adv_xml_object";
    public static final String EXTRA_MIN_BITRATE = "extra_min_bitrate";

    private Button mSkipButton;
    private TextView mCountdownTextView;
    private CustomizeWebview mCustomWebView;
    private LoadingDialog mLoading;

    private Uri mAdvVideoUri;

    AdvXMLObject mAdvXMLObject;
    private CountdownTimerUtils mCountdownTimerUtils;

    /**
     * Position in milliseconds to restart from, computed in pauseAdvPlayback as player duration
     * minus the countdown's remaining time.
     */
    private int mCurrentPosition = 0;

    private VOSurfaceView mDisplaySurface;
    private VOPlayer mMediaPlayer;
    /**
     * Remaining countdown time from the latest onTick; both resume paths restart the timer from
     * it.
     */
    private long mMillisUntilFinished;
    /**
     * True while the activity is paused or stopped. It stops onPrepared and onBufferingUpdate from
     * starting anything and keeps onStop from pausing a second time after onPause.
     */
    private boolean mIsPaused = false;
    /**
     * Lets resumeAdvPlayback start a player that was prepared while the activity was away and has
     * no countdown yet.
     */
    private boolean mIsPrepared = false;
    private String mClickThroughUrl;
    /**
     * Remembers that skipping was unlocked, because showWebView hides the button and onDoneClick
     * must bring it back.
     */
    private boolean mSkipButtonIsVisible = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        // This one ad description feeds the countdown, the click-through URL, the impression
        // report and the ad stream URL.
        mAdvXMLObject = getIntent().getParcelableExtra(EXTRA_ADV_XML_Object);
        setContentView(R.layout.activity_adv_player);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsPaused)
            resumeAdvPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!mIsPaused)
            pauseAdvPlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!mIsPaused)
            pauseAdvPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player built in surfaceCreated; clearing the field makes the null checks
        // elsewhere skip it.
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    private void initView() {
        mDisplaySurface = (VOSurfaceView) findViewById(R.id.VideoSurface);
        mSkipButton = (Button) findViewById(R.id.skip_button);
        mCountdownTextView = (TextView) findViewById(R.id.countdown_text_view);
        mCustomWebView = (CustomizeWebview) findViewById(R.id.advWebView);

        // Player creation waits for this callback, so nothing plays until the surface exists.
        mDisplaySurface.getHolder().addCallback(this);

        mDisplaySurface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Only a touch during playback with the page hidden opens the ad page; returning
				// true consumes every touch on the video.
				if (mMediaPlayer != null && mMediaPlayer.isPlaying() && mCustomWebView.getVisibility() != View.VISIBLE) {
					showWebView();
				}
				return true;
			}
		});

        setCustomWebView();
    }

    /**
     * Chooses stream limits by connection type. Wi-Fi values are read as bits per second, while
     * mobile values are kilobits multiplied by 1000, so "1500" becomes 1500000. Any other
     * connection type leaves both limits at 0. A parse failure skips both player calls.
     */
    private void setBitrateLimits() {
        int minQualityBps = 0;
        int maxQualityBps = 0;

        NetworkUtil.NETWORK_CONNECTION_TYPE type = ((InfinityApplication) getApplication()).getCurrentConnectionType();
        switch (type) {
            case TYPE_WIFI:
                String maxBps = ServerDataManager.getInstance().getDataModel().getStringProperty("app.player.limitBitrate");
                // parseInt throws on an empty or non-numeric value (e.g. "N"); surfaceCreated then
                // prepares the ad without limits.
                maxQualityBps = Integer.parseInt(maxBps);

                String minBps = ServerDataManager.getInstance().getDataModel().getStringProperty("appl.player.minBitrate");
                // An empty minimum setting falls back to 200000 bits per second.
                minQualityBps = (!TextUtils.isEmpty(minBps)) ? Integer.parseInt(minBps) : 200000;
                break;
            case TYPE_MOBILE:
                //for 3g the value are stored in kb
                maxBps = ServerDataManager.getInstance().getDataModel().getStringProperty("app.settings.3GStreamingHighValue");
                maxQualityBps = Integer.parseInt(maxBps) * 1000;

                minBps = ServerDataManager.getInstance().getDataModel().getStringProperty("app.settings.3GStreamingLowValue");
                minQualityBps = Integer.parseInt(minBps) * 1000;
                break;
        }

        mMediaPlayer.setHttpStreamingMaximumBitrate(maxQualityBps);
        mMediaPlayer.setHttpStreamingMinimumBitrate(minQualityBps);
    }

    /**
     * Uses the DASH_PC creative of the first ad. Without such a creative no timer is made, so
     * neither the countdown nor the skip button ever appears.
     */
    private void setCountdown() {
        if (mAdvXMLObject != null) {
            Creative creative = PlayerUtils.getCreativeFromMediaFileId(mAdvXMLObject.getArrayAd().get(0).getArrayCreative(), Constants.MEDIAFILE_ID.DASH_PC);
            if (creative == null) {
                return;
            }

            final Long duration = creative.getLinear().getDuration();
            final long skipOffset = creative.getLinear().getSkipOffset();

            mCountdownTimerUtils = new CountdownTimerUtils(duration, COUNT_DOWN_INTERVAL, new CountdownTimerUtils.CountdownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    mMillisUntilFinished = millisUntilFinished;

                    mCountdownTextView.setVisibility(View.VISIBLE);
                    // The cast binds before the division, so 14500 ms remaining shows as 14
                    // seconds.
                    int secondLeft = (int) millisUntilFinished / 1000;
                    mCountdownTextView.setText(String.format("- %d\"", secondLeft));
                    //show the skip button
                    if (duration - skipOffset >= millisUntilFinished) {
                        mSkipButtonIsVisible = true;
                        mSkipButton.setVisibility(View.VISIBLE);
                        mSkipButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goToVodPlayer();
                            }
                        });
                    }
                }

                @Override
                public void onFinish() {

                }
            });

        }
    }

    private void setCustomWebView() {
        // Reads the click-through URL from the same creative; an empty string makes showWebView do
        // nothing on touch.
        Creative creative = PlayerUtils.getCreativeFromMediaFileId(mAdvXMLObject.getArrayAd().get(0).getArrayCreative(), Constants.MEDIAFILE_ID.DASH_PC);
        if (creative != null && creative.getLinear().getVideoClicks() != null) {
            mClickThroughUrl = creative.getLinear().getVideoClicks().getClickThroughURL();
        }else
            mClickThroughUrl = "";

        mCustomWebView.setListener(new CustomizeWebview.CustomizeWebViewInterface() {
            @Override
            public void onError(String errorMessage) {
            }

            @Override
            public void onPageLoading() {

            }

            @Override
            public void onDoneClick() {
                // Closing the web view restarts playback and the timer from the saved remaining
                // time; before the first full buffer there is no timer yet, and onBufferingUpdate
                // starts it. The skip button returns only if it was already unlocked.
                mCustomWebView.stopLoading();
                mCustomWebView.setVisibility(View.GONE);
                mMediaPlayer.start();
                if (mCountdownTimerUtils != null)
                    mCountdownTimerUtils.resume(mMillisUntilFinished);
                mCountdownTextView.setVisibility(View.VISIBLE);
                if (mSkipButtonIsVisible)
                    mSkipButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBrowserClick() {
            }
        });

        //set the webview invisible until the ad is clicked
        mCustomWebView.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancels the timer and stops the player so neither runs on after handover, forwards all
     * original extras and finishes this activity.
     */
    private void goToVodPlayer() {
        if (mCountdownTimerUtils != null) {
            mCountdownTimerUtils.cancel();
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }

        Intent i = new Intent(this, StartPlayerActivity.class);
        i.putExtras(getIntent().getExtras());
        startActivity(i);
        finish();

    }

    /**
     * Pauses player and countdown and hides their controls before loading the page; onDoneClick
     * undoes each of these steps.
     */
    private void showWebView() {
        if (mClickThroughUrl != null && !mClickThroughUrl.isEmpty()) {
            mMediaPlayer.pause();
            if (mCountdownTimerUtils!=null)
                mCountdownTimerUtils.pause();
            mCountdownTextView.setVisibility(View.GONE);
            mSkipButton.setVisibility(View.GONE);
            mCustomWebView.setVisibility(View.VISIBLE);
            mCustomWebView.loadUrl(mClickThroughUrl);
        }
    }

    private void doReporting() {
        // Reports the first impression URL of the first ad, sending the web view's user agent with
        // the request.
        String reportingUrl = mAdvXMLObject.getArrayAd().get(0).getArrayImpression().get(0).getUrl();
        if (!TextUtils.isEmpty(reportingUrl)) {
            String agent = mCustomWebView.getSettings().getUserAgentString();
            ServerDataManager.getInstance().requestDoReportingGetAdv(agent, reportingUrl);
        }
    }

    private void showLoading() {
        // The dialog is created lazily, and the isShowing check keeps a second call from showing
        // it twice.
        if (mLoading == null)
            mLoading = new LoadingDialog();

        if (!mLoading.isShowing()) {
            mLoading.showDialog(getSupportFragmentManager(), mLoading, AdvOrcaPlayerActivity.class.getName());
        }
    }

    private void dismissLoading() {
        if (mLoading != null)
            mLoading.dismiss();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // When the surface comes back, the existing player is only bound to the view again;
        // building and preparing happen only for the first surface.
        if (mMediaPlayer != null) {
            mMediaPlayer.setVideoView(mDisplaySurface);
        } else {
            mMediaPlayer = new VOPlayer(getApplicationContext());
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setVideoExperienceBenchmarkEnabled(true);
            mMediaPlayer.setDebugOption(VOPlayer.DebugOption.DBG_OPT_SHOW_PLAYER_INFO, false);

            try {
                String url = PlayerUtils.getAdvUrl(mAdvXMLObject);
                // A missing ad URL hands over to the main player straight away.
                if (url == null) {
                    goToVodPlayer();
                }
                Log.d("AdvPlayer", "adv url = " + url);

                mAdvVideoUri = Uri.parse(url);

                try {
                    setBitrateLimits();
                } catch (NumberFormatException e) {
                    // A bitrate setting that is not a number leaves the player's own limits.
                }

                mMediaPlayer.setVideoView(mDisplaySurface);
                mMediaPlayer.setDataSource(getApplicationContext(), mAdvVideoUri);
                // prepareAsync returns at once; onPrepared starts playback, and the loading dialog
                // stays up until the first full-buffer report.
                mMediaPlayer.prepareAsync();
                showLoading();
            } catch (Exception e) {
                Log.d("AdvPlayer", "Player Exception = " + e.toString());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    private void pauseAdvPlayback () {
        // No position is saved before the countdown exists, which is after the first full buffer.
        // Until then the ad is held where it is, and onPrepared does not start it.
        if (mCountdownTimerUtils != null && mMediaPlayer != null) {
            Log.d("AdvPlayer", "Pause ADV playback");
            Log.d("AdvPlayer", "Save mMillisUntilFinished=" + mMillisUntilFinished);
            // Example: a 30000 ms ad with 12000 ms left saves position 18000. This relies on the
            // player duration matching the countdown duration.
            mCurrentPosition = mMediaPlayer.getDuration() - (int) mMillisUntilFinished;
            Log.d("AdvPlayer", "Save mCurrentPosition=" + mCurrentPosition);

            mCountdownTimerUtils.pause();
            mMediaPlayer.pause();
            mIsPaused = true;
        } else if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.pause();
            mIsPaused = true;
        }
    }
    private void resumeAdvPlayback() {
        if (mCountdownTimerUtils != null && mMediaPlayer != null) {
            Log.d("AdvPlayer", "Resume ADV playback");
            Log.d("AdvPlayer", "Use mMillisUntilFinished=" + mMillisUntilFinished);
            Log.d("AdvPlayer", "Use mCurrentPosition=" + mCurrentPosition);

            // Timer and player restart from the values saved on pause, so countdown and video stay
            // in step.
            mCountdownTimerUtils.resume(mMillisUntilFinished);
            mMediaPlayer.startAt(mCurrentPosition);
            mIsPaused = false;
        } else if (mMediaPlayer != null) {
            mIsPaused = false;
            // With the ad's page open, Done starts it again.
            if (mIsPrepared && mCustomWebView.getVisibility() != View.VISIBLE)
                mMediaPlayer.start();
        }
    }

    @Override
    public void onBufferingUpdate(VOPlayer voPlayer, int percent) {
        // Full buffering can be reported more than once. The null check makes this start-up run
        // only the first time: it starts the countdown, hides the loading dialog and sends the
        // impression. While the activity is left, it waits for a later report.
        if (percent == 100 && !mIsPaused) {
            if (mCountdownTimerUtils == null) {
                setCountdown();
                if (mCountdownTimerUtils != null) {
                    mCountdownTimerUtils.startTimer();
                }
                dismissLoading();
                doReporting();
            }
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int i) {

    }

    /**
     * The end of the ad moves on to the main player.
     */
    @Override
    public void onCompletion(VOPlayer voPlayer) {
        goToVodPlayer();
    }

    @Override
    public boolean onError(VOPlayer voPlayer, int framework_err, int impl_err) {
        // Two implementation error codes show a toast; every path returns false.
        if (4002 == impl_err) {
            Toast.makeText(getApplicationContext(), "URL not found...", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (4001 == impl_err) {
            Toast.makeText(getApplicationContext(), "Network is not available...", Toast.LENGTH_SHORT).show();
            return false;
        }
        return false;
    }

    @Override
    public void onPrepared(VOPlayer voPlayer) {
        // Playback starts as soon as the player is prepared, unless the activity has been left
        // meanwhile. The countdown starts separately, on full buffering.
        mIsPrepared = true;
        if (!mIsPaused)
            mMediaPlayer.start();
    }

    @Override
    public void onBackPressed() {
        //back is ignored while the ad is playing
    }
}
