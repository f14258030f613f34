/*
 * Plays one piece of content full screen on a TV, using the launching intent's URI, content type,
 * id, custom data and bookmark, through a static ExoPlayerWrapper that renders onto a SurfaceView.
 * Player callbacks drive the rest of the screen: state changes, video size, errors, cues and ID3
 * frames update the shutter, aspect ratio, subtitles, loading dialog and play-time totals, while
 * remote keys on the root view go to PlaybackControls. The player is created or suspended in
 * onResume/onPause at API 23 and below and in onStart/onStop above it, and onDestroy releases it.
 * Two timers run alongside: a periodic host lookup that opens a connection error dialog after
 * repeated failures and, for non-series content, a keep-alive call into the web view. Playback
 * stops are reported to the web view as a JavaScript call carrying stop position, play time and
 * percent watched.
 */
package com.accenture.infinity.tv.exoplayer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.accenture.infinity.tv.AppApplication;
import com.accenture.infinity.tv.activity.WebViewActivity;
import com.accenture.infinity.tv.analytics.Analytics;
import com.accenture.infinity.tv.analytics.AnalyticsApplication;
import com.accenture.infinity.tv.data.model.TrackInfo;
import com.accenture.infinity.tv.exoplayer.player.ExoPlayerWrapper;
import com.accenture.infinity.tv.exoplayer.player.ExtractorStreamSource;
import com.accenture.infinity.tv.exoplayer.player.HlsStreamSource;
import com.accenture.infinity.tv.exoplayer.player.PlaybackControls;
import com.accenture.infinity.tv.exoplayer.player.RawStreamSource;
import com.accenture.infinity.tv.exoplayer.player.SmoothStreamSource;
import com.accenture.infinity.tv.helper.ActivityLifecycleHelper;
import com.accenture.infinity.tv.reporting.CrashReporter;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.MimeTypes;
import com.google.android.exoplayer.util.Util;
import com.google.android.exoplayer.util.VerboseLogUtil;

import it.mediaset.infinitytv.R;

import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the wrapper's listener interfaces itself, so a single instance receives player state,
 * video size, error, caption and ID3 callbacks, as well as surface lifecycle and audio capability
 * changes.
 */
public class PlayerActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
    ExoPlayerWrapper.VideoSizeListener, ExoPlayerWrapper.ErrorListener, ExoPlayerWrapper.PlayerStateListener,
    ExoPlayerWrapper.CaptionListener, ExoPlayerWrapper.Id3MetadataListener, AudioCapabilitiesReceiver.Listener {
/**
 * Static, so it outlives a single activity instance; startPlayback builds a new wrapper only while
 * this is null and releasePlayer sets it back to null, so code that reads it either checks for
 * null or runs only while a player exists.
 */
private static ExoPlayerWrapper playerWrapper;
/**
 * Shared cookie store whose policy is set once in the static initializer below.
 */
private static final CookieManager cookieManager = new CookieManager();
/**
 * Read only by suspendPlayer: while false, suspending releases the player; when true, the player
 * is kept and set to play when ready.
 */
private boolean backgrounded;

/**
 * Covers the video area until onVideoSizeChanged hides it, and is shown again whenever the player
 * is suspended.
 */
private View shutterView;
private AspectRatioFrameLayout videoFrame;
private SurfaceView surfaceView;
private TextView playerStateView;
private SubtitleLayout subtitleLayout;
private Button retryButton;

private Uri contentUri;
/**
 * Chooses the stream source in createPlayerSource: 0 HLS, 1 smooth streaming, 2 extractor, 3 raw;
 * it is -1 when the intent lacks the extra, and createPlayerSource then throws.
 */
private int contentType;
/**
 * Overwritten from the "content_id" extra in onCreate and readIntentExtras, so it becomes null if
 * the intent lacks that extra.
 */
private String contentId = AppApplication.defaultContentId;
private String provider;
private AlertDialog errorDialog;
private AlertDialog pauseDialog;
private ProgressDialog loadingDialog;
public static TextView subtitlesView;
public static LinearLayout.LayoutParams subtitleLayoutParams;
private TextView countdownView;
public static Typeface font;
private Timer connectivityTimer = null;
private Timer keepAliveTimer = null;
/**
 * When true, the next READY callback skips the "Play" analytics event and BUFFERING skips its
 * re-seek; the READY case sets it back to false, so it covers at most one READY.
 */
public boolean suppressPlayEvent = false;
/**
 * Set when the user deliberately leaves series content; onDestroy reads it to choose which web
 * view calls to make, then clears it.
 */
public boolean exitRequested = false;
/**
 * Makes sure the series countdown is started once per activity instance, even though READY fires
 * many times.
 */
public boolean countdownStarted = false;
/**
 * Counts consecutive failed host lookups: a successful lookup resets it to 0, and a count above 1
 * opens the connection error dialog.
 */
int connectionFailures = 0;
/**
 * Auto-hide delays for the controls in milliseconds: 15,000 ms normally, and 1,000,000 ms (about
 * 16.7 minutes) after play/pause so the controls stay up.
 */
private int controlsTimeout = 15000;
private int longControlsTimeout = 1000000;
/**
 * Static so that the static selectTrack can read it; set on BUFFERING and cleared on the READY
 * that follows, and selectTrack waits while it is true.
 */
private static boolean buffering = false;
private final int defaultMode = 1;
/**
 * onResume re-applies a track only when the index is non-zero and an item has been recorded.
 */
int selectedTrackIndex = 0;
MenuItem selectedTextItem = null;
String pendingMessage = null;
private boolean infoPopupShown = false;
/**
 * Milliseconds of playing time summed across play stretches; reportPlaybackStop reads it and then
 * resets it to 0.
 */
private long accumulatedPlayTime = 0;
/**
 * True once the stretch since playStartTime has been added to accumulatedPlayTime, so neither a
 * second READY while paused nor a stop while paused adds it again.
 */
private boolean pausedStretchCounted = false;
private Thread clockThread;
private long lastResumeTime = 0;
/**
 * An AudioCapabilitiesReceiver registered in onCreate and unregistered in onDestroy; its callback
 * is onAudioCapabilitiesChanged, which rebuilds the player.
 */
private AudioCapabilitiesReceiver connectivityMonitor;
/**
 * Set when a player is created and after an error; startPlayback prepares once and clears it, so a
 * retry after an error prepares again.
 */
private boolean needsPrepare;
private String customData;
/**
 * Start position in ms taken from the "bookmark" extra and seeked to when a player is built;
 * reportPlaybackStop overwrites it with the current position, or with 0 once playback has ended.
 */
private long bookmarkPosition;
/**
 * Position captured by releasePlayer just before release; onNewIntent replaces it with
 * bookmarkPosition.
 */
private long resumePosition;
ArrayList<String> trackNames;
ArrayList<String> subtitleNames;
private PlaybackControls playbackControls;
private PlaybackAnalytics analyticsListener;
private String initialSetting;
ActivityLifecycleHelper lifecycleHelper;


static {
    // ACCEPT_ORIGINAL_SERVER only accepts cookies whose domain matches the server that sent them.
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
}

/**
 * Reflects only the first result of the most recent request with code 1.
 */
public static boolean permissionGranted = true;
/**
 * Runs controlsHider; every key handled by the root view's listener removes any pending hide.
 */
public static Handler mainHandler = new Handler();
/**
 * Posted after D-pad seeks and on first access; it does nothing while
 * PlaybackControls.ignoreCenterKey is set.
 */
public Runnable controlsHider = new Runnable() {
    @Override
    public void run() {
        if(!PlaybackControls.ignoreCenterKey) {
            playbackControls.hide();
        }
    }
};
/**
 * Adaptive formats are labelled "auto". For other formats the parts are chosen by MIME type: video
 * uses resolution, bitrate and codec; audio uses language, channels/rate, bitrate and codec;
 * anything else uses language, bitrate and codec. Empty parts are dropped, and the label falls
 * back to "unknown" when every part is empty.
 */
private static String formatLabel(MediaFormat format) {
    String trackLabel;

    if(format.adaptive) {
        trackLabel = "auto";
    } else {
        String mimeType = format.mimeType;

        if(MimeTypes.isVideo(mimeType)) {
            // Example: 1280x720 at 2,500,000 bps with trackId "v1" joins "1280x720" and "2.50Mbit"
            // into "1280x720, 2.50Mbit", then adds " (v1)" to give "1280x720, 2.50Mbit,  (v1)",
            // with two spaces because the codec part starts with one.
            trackLabel = joinNonEmpty(joinNonEmpty(resolutionLabel(format),
                bitrateLabel(format)),
                codecsLabel(format));
        } else if(MimeTypes.isAudio(mimeType)) {
            trackLabel = joinNonEmpty(joinNonEmpty(joinNonEmpty(languageLabel(format),
                audioLabel(format)),
                bitrateLabel(format)),
                codecsLabel(format));
        } else {
            trackLabel = joinNonEmpty(joinNonEmpty(languageLabel(format),
                bitrateLabel(format)),
                codecsLabel(format));
        }

        if(trackLabel.length() == 0) {
            trackLabel = "unknown";
        }
    }

    return trackLabel;
}

/**
 * Returns text2 when text1 is empty, text1 when text2 is empty, and "text1, text2" otherwise; for
 * example ("en", "") gives "en" and ("", "") gives "". Both arguments must be non-null.
 */
private static String joinNonEmpty(String text1, String text2) {
    if(text1.length() != 0) {
        if(text2.length() == 0) {
            text2 = text1;
        } else {
            text2 = text1 + ", " + text2;
        }
    }

    return text2;
}

/**
 * The timeout is passed unchanged to PlaybackControls.show; callers pass controlsTimeout,
 * longControlsTimeout or, during preparing, 0.
 */
private void showControls(int timeout) {
    Log.d("PlayerActivity", "showControls");
    playbackControls.show(timeout);
}

/**
 * Note the argument order: (index, trackType) here becomes (trackType, index) for the wrapper.
 * While buffering, it reposts itself every 2 s on a new Handler bound to the calling thread's
 * looper until buffering clears, so it must be called from a looper thread, and a player must
 * exist when the flag clears.
 */
public static void selectTrack(final int index, final int trackType) {
    if(!buffering) {
        playerWrapper.selectTrack(trackType, index);
    } else {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectTrack(index, trackType);
            }
        }, 2000L);
    }
}

/**
 * Adds one item per track of the given type in group 1, with item id = track index + 2, and marks
 * the currently selected track as checked. For example, 3 tracks with track 1 selected give ids 2,
 * 3 and 4, with id 3 checked. Nothing is added when there is no player or no tracks.
 */
private void populateTrackMenu(PopupMenu menu, final PopupMenu.OnMenuItemClickListener listener,
                               final int trackType) {
    if(playerWrapper != null) {
        int trackCount = playerWrapper.trackCount(trackType);

        if(trackCount != 0) {
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The caller's listener gets the first chance; track selection runs only when
                    // that listener is null or returns false.
                    return listener != null && listener.onMenuItemClick(item) ||
                        onTrackMenuItemClick(item, trackType);
                }
            });

            Menu menuItems = menu.getMenu();

            for(int i = 0; i < trackCount; i++) {
                menuItems.add(1, i + 2, 0, formatLabel(playerWrapper.trackFormat(trackType, i)));
            }

            menuItems.setGroupCheckable(1, true, true);
            menuItems.findItem(playerWrapper.selectedTrack(trackType) + 2).setChecked(true);
        }
    }
}

/**
 * Undoes the +2 offset from populateTrackMenu; returns false for items outside group 1 or when no
 * player exists, so the popup treats them as unhandled.
 */
private boolean onTrackMenuItemClick(MenuItem item, int trackType) {
    boolean handled = true;

    if(playerWrapper != null && item.getGroupId() == 1) {
        playerWrapper.selectTrack(trackType, item.getItemId() - 2);
    } else {
        handled = false;
    }

    return handled;
}
/**
 * Returns a copy one element longer with element at the end, leaving the input untouched; for
 * example, an empty array plus "a" gives ["a"]. Each call copies the whole array.
 */
static <T> T[] appendElement(T[] array, T element) {
    int length = array.length;
    T[] newArray = Arrays.copyOf(array, length + 1);
    newArray[length] = element;
    return newArray;
}

/**
 * -1 marks an unknown dimension; if either dimension is unknown the result is empty, otherwise it
 * reads like "1920x1080".
 */
private static String resolutionLabel(MediaFormat format) {
    return format.width != -1 && format.height != -1 ? format.width + "x" + format.height : "";
}

/**
 * The first call, made when no wrapper exists, builds one from createPlayerSource, registers this
 * activity and a new PlaybackAnalytics as listeners, seeks to the bookmark and hands the
 * underlying player to the controls. Every call then prepares if needed, attaches the current
 * surface and applies playWhenReady. contentUri, contentType and the views from onCreate must
 * already be set.
 */
private void startPlayback(boolean playWhenReady) {
    if(playerWrapper == null) {
        playerWrapper = new ExoPlayerWrapper(createPlayerSource(), this,
            (AnalyticsApplication)this.getApplication());
        playerWrapper.addPlayerStateListener(this);
        playerWrapper.addVideoSizeListener(this);
        playerWrapper.addErrorListener(this);
        playerWrapper.setCaptionListener(this);
        playerWrapper.setMetadataListener(this);
        // Seeking before prepare makes playback start at the bookmark instead of at zero.
        playerWrapper.seekTo(bookmarkPosition);
        needsPrepare = true;

        playbackControls.setMediaPlayer(playerWrapper.getPlayer());
        playbackControls.setEnabled(true);
        analyticsListener = new PlaybackAnalytics();
        analyticsListener.start();
        playerWrapper.addPlayerStateListener(analyticsListener);
        playerWrapper.addTrackListener(analyticsListener);
        playerWrapper.addStatsListener(analyticsListener);
    }

    if(needsPrepare) {
        playerWrapper.prepare();
        needsPrepare = false;
    }

    // The surface may not exist yet at this point; surfaceCreated attaches it again once it does.
    playerWrapper.setSurface(surfaceView.getHolder().getSurface());
    playerWrapper.play(playWhenReady);
}

/**
 * Needs both values; for example, 2 channels at 48,000 Hz gives "2ch, 48000Hz".
 */
private static String audioLabel(MediaFormat format) {
    return format.channelCount != -1 && format.sampleRate != -1
        ? format.channelCount + "ch, " + format.sampleRate + "Hz" : "";
}

/**
 * Empty for a missing language and for "und", the ISO 639-2 code for an undetermined language.
 */
private static String languageLabel(MediaFormat format) {
    return !TextUtils.isEmpty(format.language) && !"und".equals(format.language) ? format.language : "";
}

/**
 * Converts bits per second to megabits with two decimals, using the US locale so the separator is
 * a dot; for example, 2,500,000 gives "2.50Mbit".
 */
private static String bitrateLabel(MediaFormat format) {
    return format.bitrate == -1 ? "" : String.format(Locale.US, "%.2fMbit",
        format.bitrate / 1000000f);
}

/**
 * Builds the part from trackId, with a leading space and parentheses, or returns empty when it is
 * null.
 */
private static String codecsLabel(MediaFormat format) {
    return format.trackId == null ? "" : " (" + format.trackId + ")";
}

/**
 * Re-reads the URI, type, id and provider from the current intent (onNewIntent may have replaced
 * it) and restyles the subtitles. custom_data and bookmark are not read here, so they keep the
 * values from onCreate. Playback starts only when no player exists; an existing player is set not
 * to play when ready.
 */
private void readIntentExtras() {
    Intent intent = getIntent();
    contentUri = intent.getData();
    contentType = intent.getIntExtra("content_type", -1);
    contentId = intent.getStringExtra("content_id");
    provider = intent.getStringExtra("provider");

    configureSubtitles();

    if(playerWrapper == null) {
        startPlayback(true);
    } else {
        playerWrapper.setPlayWhenReady(false);
    }
}

/**
 * Called from onPause at API 23 and below and from onStop above it; in both cases the shutter then
 * covers the video area.
 */
private void suspendPlayer() {
    if(!backgrounded) {
        releasePlayer();
    } else {
        playerWrapper.setPlayWhenReady(true);
    }

    shutterView.setVisibility(View.VISIBLE);
}

/**
 * HLS and smooth streaming sources also receive a StreamEventReporter and customData; the
 * extractor and raw sources get only the context, user agent and URI.
 */
private ExoPlayerWrapper.PlayerSource createPlayerSource() {
    // Util.getUserAgent builds the user agent string from the given name, the app's version and
    // the library version.
    String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
    ExoPlayerWrapper.PlayerSource source;

    switch(contentType) {
        case 0:
            source = new HlsStreamSource(this, userAgent, contentUri.toString(),
                new StreamEventReporter(this,
                    (AnalyticsApplication)this.getApplication(), playerWrapper), customData);
            break;

        case 3:
            source = new RawStreamSource(this, userAgent, contentUri);
            break;

        case 2:
            source = new ExtractorStreamSource(this, userAgent, contentUri.toString());
            break;

        case 1:
            source = new SmoothStreamSource(this, (AnalyticsApplication)this.getApplication(),
                userAgent, contentUri.toString(),
                new StreamEventReporter(this,
                    (AnalyticsApplication)this.getApplication(), playerWrapper), customData);
            break;

        default:
            // A missing "content_type" extra (-1) ends here.
            throw new IllegalStateException("Unsupported type: " + contentType);
    }

    return source;
}

/**
 * Does nothing when there is no player. The stop is reported before release because
 * reportPlaybackStop reads the state and position from the wrapper; passing false means no
 * JavaScript call is made.
 */
private void releasePlayer() {
    if(playerWrapper != null) {
        resumePosition = playerWrapper.getPosition();
        reportPlaybackStop(false);
        playerWrapper.release();
        playerWrapper = null;
    }
}

/**
 * Shows the controls for controlsTimeout when hidden and hides them when showing.
 */
private void toggleControls() {

    if(playbackControls.isShowing())
    {
        playbackControls.hide();
    }
    else
    {

        showControls(controlsTimeout);
    }
}

/**
 * On API 19 and above, uses the user's system caption style and font scale; older versions use the
 * defaults. The text size is a fraction of the view height, 0.0533 × scale, so a scale of 1.5
 * gives about 0.08.
 */
private void configureSubtitles() {
    CaptionStyleCompat style;
    float fontScale;

    if(Util.SDK_INT >= 19) {
        style = getCaptionStyle();
        fontScale = getCaptionFontScale();
    } else {
        style = CaptionStyleCompat.DEFAULT;
        fontScale = 1.0F;
    }

    subtitleLayout.setStyle(style);
    subtitleLayout.setFractionalTextSize(fontScale * 0.0533F);
}

@TargetApi(19)
private float getCaptionFontScale() {
    CaptioningManager captioningManager =
        (CaptioningManager)getSystemService(Context.CAPTIONING_SERVICE);
    return captioningManager.getFontScale();
}

@TargetApi(19)
private CaptionStyleCompat getCaptionStyle() {
    CaptioningManager captioningManager =
        (CaptioningManager)getSystemService(Context.CAPTIONING_SERVICE);
    return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
}

/**
 * The first lookup runs after 10 s and then every 15 s on the Timer's own thread. On failure the
 * timer is cancelled on the UI thread: after the first failure (count 1) it is recreated, so the
 * next lookup comes 10 s later; after the second (count 2) the error dialog opens and checking
 * stops until the user chooses retry.
 */
private void startConnectivityCheck() {
    connectivityTimer = new Timer();
    connectivityTimer.scheduleAtFixedRate(new TimerTask() {
        @Override
        public void run() {
            InetAddress ipAddr = null;
            try {

                // Any open error dialog is dismissed before each lookup, so a dialog from an
                // earlier failure closes while checks keep running.
                if(errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }

                ipAddr = InetAddress.getByName("google.com");
                connectionFailures = 0;
                Log.d("PlayerActivity", ipAddr + "");
            } catch(Exception e) {
                e.printStackTrace();
                Log.d("PlayerActivity", "ipAddr exception");
                connectionFailures++;

                PlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling and nulling first is what lets the else branch below create a
                        // fresh timer, since startConnectivityCheck is only called when the field
                        // is null.
                        if(connectivityTimer != null) {
                            stopConnectivityCheck();
                        }

                        if(connectionFailures > 1) {
                            showConnectionErrorDialog();
                            AppApplication.connectionErrorShown = true;
                            connectionFailures = 0;
                        } else {
                            if(connectivityTimer == null) {
                                startConnectivityCheck();
                            }
                        }
                    }
                });
            }
        }
    }, 10000, 15000);
}

/**
 * The timer must be non-null, which every caller checks; nulling the field lets the null checks
 * elsewhere start a new one.
 */
private void stopConnectivityCheck() {
    connectivityTimer.cancel();
    connectivityTimer.purge();
    connectivityTimer = null;
}

/**
 * Rebuilds the list on each call from AppApplication.trackInfos, one label per entry in the same
 * order.
 */
public ArrayList<String> buildTrackNames() {
    String trackName = "";
    trackNames = new ArrayList<String>();

    for(TrackInfo info : AppApplication.trackInfos) {
        trackName = info.getLabel();
        trackNames.add(trackName);
        Log.d("PlayerActivity", "track: " + info.getLabel());
    }

    return trackNames;
}

/**
 * Hides the shutter and sets the displayed aspect ratio to width × pixel ratio / height, or 1 when
 * height is 0. For example, 1440x1080 with a pixel ratio of 4/3 gives 1920/1080 ≈ 1.78.
 */
@Override
public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                               float pixelWidthHeightRatio) {
    shutterView.setVisibility(View.GONE);
    videoFrame.setAspectRatio(
        height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
}

/**
 * Rebuilds the player so it uses the new capabilities. releasePlayer's stop report sets
 * bookmarkPosition to the current position (or 0 if playback had ended), and the new player seeks
 * there. startPlayback's argument is then overridden by the earlier playWhenReady.
 */
@Override
public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
    if(playerWrapper != null) {
        boolean playWhenReady = playerWrapper.getPlayWhenReady();
        boolean wasPlaying = playerWrapper.wasPlaying();
        releasePlayer();
        startPlayback(wasPlaying);
        playerWrapper.setPlayWhenReady(playWhenReady);
    }
}

/**
 * Every error is reported. Known failures get a long toast: DRM below API 18, DRM reason 1, other
 * DRM errors, and decoder setup failures. When no decoder name is known, the message says whether
 * the query failed, whether a secure decoder was needed, or that no decoder exists for the MIME
 * type. Setting needsPrepare lets the retry button prepare again.
 */
@Override
public void onError(Exception e) {
    CrashReporter.report(e);
    String errorString = null;

    if(e instanceof UnsupportedDrmException) {
        UnsupportedDrmException drmError = (UnsupportedDrmException) e;
        errorString = getString(Util.SDK_INT < 18 ? R.string.error_drm_not_supported :
            drmError.reason == 1
                ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
    } else if(e instanceof ExoPlaybackException) {
        if(e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
            MediaCodecTrackRenderer.DecoderInitializationException decoderInitializationException =
                (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();

            if(decoderInitializationException.decoderName == null) {
                if(decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                    errorString = getString(R.string.error_querying_decoders);
                } else if(decoderInitializationException.secureDecoderRequired) {
                    errorString = getString(R.string.error_no_secure_decoder,
                        decoderInitializationException.mimeType);
                } else {
                    errorString = getString(R.string.error_no_decoder,
                        decoderInitializationException.mimeType);
                }
            } else {
                errorString = getString(R.string.error_instantiating_decoder,
                    decoderInitializationException.decoderName);
            }
        }
    }

    if(errorString != null) {
        Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
    }

    needsPrepare = true;
    showControls(controlsTimeout);
}

/**
 * Passed straight to the layout; an empty list clears the subtitles on screen.
 */
@Override
public void onCues(List<Cue> cues) {
    subtitleLayout.setCues(cues);
}

/**
 * The player must exist. Example: at 1,800,000 ms of 3,600,000 ms, stopTime is "1800" and the
 * percent is 1,800,000 × 100 / 3,600,000 = 50. The JavaScript call is made only when showPopup is
 * true and the content is neither a trailer nor a series. accumulatedPlayTime is reset afterwards,
 * so each total covers one report.
 */
public void reportPlaybackStop(boolean showPopup) {
    if(playerWrapper.getState() == ExoPlayer.STATE_ENDED) {
        bookmarkPosition = 0L;
    } else {
        bookmarkPosition = playerWrapper.getPosition();
    }

    String stopTime = String.valueOf(bookmarkPosition / 1000);

    // The running stretch is added only while the controls aren't visible and the stretch hasn't
    // been counted yet.
    if(!playbackControls.isVisible() && !pausedStretchCounted) {
        accumulatedPlayTime += (System.currentTimeMillis() - playStartTime);
    }

    String accPlayTime = String.valueOf(accumulatedPlayTime / 1000);

    if(!AppApplication.contentKind.equals("VOD_TRAILER") && !AppApplication.isSeries && showPopup) {
        WebViewActivity.loadUrl("javascript:window.playerView.makeStopContentAndroid(" + stopTime + ","
            + accPlayTime + "," + (((int)(playerWrapper.getPosition()) * 100) / (int)(playerWrapper.getDuration())) + ");");
    }

    accumulatedPlayTime = 0;
}

/**
 * Handles each state, then writes a debug string such as "playWhenReady=true, playbackState=ready"
 * into playerStateView.
 */
@Override
public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    String text = "playWhenReady=" + playWhenReady + ", playbackState=";

    switch(playbackState) {
        case ExoPlayer.STATE_IDLE:
            // loadingDialog must already exist; onResume creates it before any player is started.
            if(loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            text += "idle";
            break;

        case ExoPlayer.STATE_PREPARING:
            Log.d("PlayerActivity", "ExoPlayer.STATE_PREPARING");
            // Shows the controls with a timeout of 0 while the source prepares.
            playbackControls.show(0);
            text += "preparing";
            break;

        case ExoPlayer.STATE_ENDED:
            // The end of content leaves the player through onBackPressed, clears the session
            // stores and track data, and cancels any pending hide of the controls.
            onBackPressed();
            AppApplication.contentSessionStore.clear();
            AppApplication.userSessionStore.clear();
            AppApplication.trackData = "";
            PlaybackControls.handler.removeCallbacks(PlaybackControls.hideRunnable);
            text += "ended";
            break;

        case ExoPlayer.STATE_BUFFERING:
            if(!suppressPlayEvent) {
                // Re-seeks to the current position unless this event is suppressed, then raises
                // the buffering flag so selectTrack waits and the next READY dismisses the loading
                // dialog.
                playerWrapper.seekTo(playerWrapper.getPosition());
            }

            buffering = true;
            text += "buffering";
            break;

        case ExoPlayer.STATE_READY:
            // For series, starts one countdown the length of the content that shows whole seconds
            // remaining once per second; for example, a duration of 95,500 ms first shows 95.
            if(AppApplication.isSeries && !countdownStarted) {
                countdownView = findViewById(R.id.countdown);
                countdownView.setVisibility(View.VISIBLE);

                new CountDownTimer(playerWrapper.getDuration(), 1000) {
                    public void onTick(long millisUntilFinished) {
                        countdownView.setText(String.valueOf((int)(millisUntilFinished / 1000)));
                    }

                    public void onFinish() {
                        countdownView.setVisibility(View.INVISIBLE);
                    }
                }.start();

                countdownStarted = true;
            }

            Log.d("PlayerActivity", "seekWithoutBar: " + PlaybackControls.seekWithoutBar);
            Log.d("PlayerActivity", "isFirstAccess: " + PlaybackControls.isFirstAccess);

            // After a D-pad seek the controls hide 100 ms after READY. Otherwise any pending hide
            // is cancelled, and a new one is scheduled only on first access, after
            // controlsTimeout.
            if(PlaybackControls.seekWithoutBar) {
                mainHandler.postDelayed(controlsHider, 100L);
                PlaybackControls.seekWithoutBar = false;
            } else {

                mainHandler.removeCallbacks(controlsHider);

                    if(PlaybackControls.isFirstAccess) {
                        mainHandler.postDelayed(controlsHider, controlsTimeout );
                        PlaybackControls.isFirstAccess = false;
                    }


            }

            // On the first READY after buffering, the loading dialog closes. If the player is
            // playing, the error dialog closes too and both timers restart, so the buffering time
            // isn't counted as play time.
            if(buffering) {
                if(loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                buffering = false;

                if(playbackControls.exoPlayer.isPlaying()) {
                    if(errorDialog != null && errorDialog.isShowing()) {
                        errorDialog.dismiss();
                    }

                    playStartTime = System.currentTimeMillis();
                    lastResumeTime = System.currentTimeMillis();
                }
            }

            // Example: a stretch starting at t=0 and a paused READY at t=40,000 ms add 40,000 ms
            // and set the flag, so another paused READY adds nothing. A READY while playing starts
            // a new stretch and logs "Play" unless suppressed.
            if(!playbackControls.exoPlayer.isPlaying()) {
                if(!pausedStretchCounted) {
                    accumulatedPlayTime += (System.currentTimeMillis() - playStartTime);
                    pausedStretchCounted = true;
                }
            } else {
                playStartTime = System.currentTimeMillis();
                pausedStretchCounted = false;

                if(!suppressPlayEvent) {
                    Analytics.track(
                        (AnalyticsApplication)getApplication(),
                        "Player Button Pressed",
                        "Play");
                }
            }

            // Suppression lasts for one READY only.
            suppressPlayEvent = false;
            text += "ready";
            break;

        default:
            text += "unknown";
            break;
    }

    playerStateView.setText(text);
}

/**
 * The fixed first entry sits at index 0, so track i of type 2 (the subtitle tracks here) appears
 * at index i + 1; tracks without a usable language give empty strings. The player must exist.
 */
public ArrayList<String> buildSubtitleNames() {
    int trackCount = playerWrapper.trackCount(2);
    String subName = "";
    subtitleNames = new ArrayList<String>();

    subtitleNames.add("nessuno");

    for(int i = 0; i < trackCount; i++) {
        subName = languageLabel(playerWrapper.trackFormat(2, i));
        subtitleNames.add(subName);
    }

    Log.d("PlayerActivity", "subtitles track: " + subtitleNames.size());
    return subtitleNames;
}

/**
 * Only logs each frame with the fields of its type; frames of other types log just their id.
 */
@Override
public void onId3Metadata(List<Id3Frame> id3Metadata) {
    for(Id3Frame id3 : id3Metadata) {
        if(id3 instanceof TxxxFrame) {
            TxxxFrame txxxFrame = (TxxxFrame)id3;
            Log.i("PlayerActivity", String.format(
                "ID3 TimedMetadata %s: description=%s, value=%s", txxxFrame.id,
                txxxFrame.description, txxxFrame.value));
        } else if(id3 instanceof PrivFrame) {
            PrivFrame priFrame = (PrivFrame)id3;
            Log.i("PlayerActivity", String.format("ID3 TimedMetadata %s: owner=%s",
                priFrame.id, priFrame.owner));
        } else if(id3 instanceof GeobFrame) {
            GeobFrame geobFrame = (GeobFrame)id3;
            Log.i("PlayerActivity", String.format(
                "ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                geobFrame.id, geobFrame.mimeType, geobFrame.filename, geobFrame.description));
        } else {
            Log.i("PlayerActivity", String.format("ID3 TimedMetadata %s", id3.id));
        }
    }
}

/**
 * Dismisses any dialog still showing before creating a new one, so the field refers to the only
 * visible instance. Called on each onResume; IDLE, the READY after buffering, or onDestroy dismiss
 * it.
 */
public void showLoadingDialog() {
    if(loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
    }

    loadingDialog = new ProgressDialog(this);
    loadingDialog.setIcon(R.drawable.infinity_logo);
    loadingDialog.setMessage("Caricamento video in corso..");
    loadingDialog.setCancelable(true);
    loadingDialog.show();
}

/**
 * Logs the analytics events, then shows the two-button layout; if the font fails to load, the
 * error is reported and the default typeface stays. Confirm marks exitRequested for series, leaves
 * through onBackPressed and resets app-level session data, prefixes and the pending hide; cancel
 * only dismisses.
 */
public void showExitDialog() {
    Analytics.track(
        (AnalyticsApplication)getApplication(),
        "Player Button Pressed",
        "Back");
    Analytics.track(
        (AnalyticsApplication)getApplication(),
        "Exit Player Popup");
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View dialogView = getLayoutInflater().inflate(R.layout.popup_two_buttons, null);
    builder.setView(dialogView);

    TextView dialogMessage = dialogView.findViewById(R.id.popup_message);
    Button dialogButtonYes = dialogView.findViewById(R.id.popup_button_yes);
    Button dialogButtonNo = dialogView.findViewById(R.id.popup_button_no);
    Button dialogButtonBack = dialogView.findViewById(R.id.popup_button_back);

    try {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/raleway-regular.ttf");
        dialogMessage.setTypeface(typeface);
        dialogButtonYes.setTypeface(typeface, Typeface.BOLD);
        dialogButtonNo.setTypeface(typeface, Typeface.BOLD);
        dialogButtonBack.setTypeface(typeface);
    } catch(Exception e) {
        CrashReporter.report(e);
        e.printStackTrace();
    }


    dialogMessage.setText("Sei sicuro di voler uscire?");

    dialogButtonYes.setText("CONFERMA");
    dialogButtonNo.setText("ANNULLA");
    dialogButtonBack.setText("BACK");

    final AlertDialog dialog = builder.create();
    dialog.show();
    dialogButtonYes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Analytics.track(
                (AnalyticsApplication)getApplication(),
                "Exit Player Popup",
                "Si");

            Analytics.track(
                (AnalyticsApplication)getApplication(),
                "Player Status",
                "End");

            if(AppApplication.isSeries) {
                exitRequested = true;
            }

            onBackPressed();
            AppApplication.trackData = "";
            AppApplication.contentSessionStore.clear();
            AppApplication.userSessionStore.clear();
            AppApplication.audioPrefix = "\nAudio: ";
            AppApplication.subPrefix = "Sub: ";
            PlaybackControls.handler.removeCallbacks(PlaybackControls.hideRunnable);
        }
    });
    dialogButtonNo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    });
    // The third button is made unclickable and unfocusable, so D-pad focus moves only between the
    // two actions.
    dialogButtonBack.setClickable(false);
    dialogButtonBack.setFocusable(false);
}

/**
 * Stored in errorDialog so the lookup task, the READY handler and onPause can dismiss it. Retry
 * restarts checking if no timer is running; exit leaves the player and clears session state.
 */
public void showConnectionErrorDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    LayoutInflater inflater = getLayoutInflater();
    View dialogView = inflater.inflate(R.layout.popup_two_buttons, null);
    builder.setView(dialogView);

    TextView dialogMessage = dialogView.findViewById(R.id.popup_message);
    Button dialogButtonYes = dialogView.findViewById(R.id.popup_button_yes);
    Button dialogButtonNo = dialogView.findViewById(R.id.popup_button_no);
    Button dialogButtonBack = dialogView.findViewById(R.id.popup_button_back);

    try {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/raleway-regular.ttf");
        dialogMessage.setTypeface(typeface);
        dialogButtonYes.setTypeface(typeface, Typeface.BOLD);
        dialogButtonNo.setTypeface(typeface, Typeface.BOLD);
        dialogButtonBack.setTypeface(typeface);
    } catch(Exception e) {
        CrashReporter.report(e);
        e.printStackTrace();
    }

    dialogMessage.setText(
        "Si è verificato un problema tecnico temporaneo (10001).\nVerificare che il modem sia connesso a internet e riavviare il filmato." +
        " Se dovesse persistere vai su www.help-center.example/info/help e contatta il Team Assistenza via email o in chat.\nCercheremo di aiutarti a risolvere il problema.");
    dialogButtonYes.setText("RIPROVA");
    dialogButtonNo.setText("ESCI");
    dialogButtonBack.setText("BACK");

    // Resets the counter so a new run of failures starts from zero.
    connectionFailures = 0;

    errorDialog = builder.create();
    errorDialog.show();

    dialogButtonYes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            errorDialog.dismiss();

            if(connectivityTimer == null) {
                startConnectivityCheck();
            }
        }
    });

    dialogButtonNo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            errorDialog.dismiss();
            onBackPressed();
            AppApplication.trackData = "";
            AppApplication.contentSessionStore.clear();
            AppApplication.userSessionStore.clear();
            PlaybackControls.handler.removeCallbacks(PlaybackControls.hideRunnable);
        }
    });

    dialogButtonBack.setClickable(false);
    dialogButtonBack.setFocusable(false);
}

/**
 * Collects each listed permission not yet granted and asks for them in one request with code 1,
 * which onRequestPermissionsResult handles. Returns the count asked for; 0 means all are granted,
 * which the search key uses to decide whether to leave. For example, two missing permissions give
 * an array of 2, one request, and a result of 2.
 */
public int requestMissingPermissions() {
    String[] permissions = new String[0];

    if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        != PackageManager.PERMISSION_GRANTED) {
        permissions = appendElement(permissions, Manifest.permission.RECORD_AUDIO);
    } else {
        Log.d("PlayerActivity", "RECORD_AUDIO - Permission (already) Granted!");
    }

    if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED)
        != PackageManager.PERMISSION_GRANTED) {
        permissions = appendElement(permissions, Manifest.permission.RECEIVE_BOOT_COMPLETED);
    } else {
        Log.d("PlayerActivity", "RECEIVE_BOOT_COMPLETED - Permission (already) Granted!");
    }

    if(ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET)
        != PackageManager.PERMISSION_GRANTED) {
        permissions = appendElement(permissions, Manifest.permission.INTERNET);
    } else {
        Log.d("PlayerActivity", "INTERNET - Permission (already) Granted!");
    }

    if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE)
        != PackageManager.PERMISSION_GRANTED) {
        permissions = appendElement(permissions, Manifest.permission.ACCESS_NETWORK_STATE);
    } else {
        Log.d("PlayerActivity", "ACCESS_NETWORK_STATE - Permission (already) Granted!");
    }

    if(ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK)
        != PackageManager.PERMISSION_GRANTED) {
        permissions = appendElement(permissions, Manifest.permission.WAKE_LOCK);
    } else {
        Log.d("PlayerActivity", "WAKE_LOCK - Permission (already) Granted!");
    }

    if(ContextCompat.checkSelfPermission(this, Manifest.permission.DISABLE_KEYGUARD)
        != PackageManager.PERMISSION_GRANTED) {
        permissions = appendElement(permissions, Manifest.permission.DISABLE_KEYGUARD);
    } else {
        Log.d("PlayerActivity", "DISABLE_KEYGUARD - Permission (already) Granted!");
    }

    if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
        != PackageManager.PERMISSION_GRANTED) {
        permissions = appendElement(permissions, Manifest.permission.ACCESS_WIFI_STATE);
    } else {
        Log.d("PlayerActivity", "ACCESS_WIFI_STATE - Permission (already) Granted!");
    }

    if(permissions.length > 0) {
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    Log.d("PlayerActivity", "Permission: " + permissions.length);
    return permissions.length;
}

/**
 * Only the retry button is handled; after an error, needsPrepare makes startPlayback prepare
 * again.
 */
@Override
public void onClick(View view) {
    if(view == retryButton) {
        startPlayback(true);
    }
}

private AppApplication appContext = null;
/**
 * Start of the current playing stretch; reset in onCreate and on READY while playing.
 */
private long playStartTime = System.currentTimeMillis();

/**
 * Reads custom_data and bookmark here only, and sets up the views, controls, key handling,
 * receiver and timers. The player itself is built later by readIntentExtras from onResume or
 * onStart. The intent must carry a data URI, since the controls are built from
 * contentUri.toString().
 */
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    lifecycleHelper = new ActivityLifecycleHelper(this);
    lifecycleHelper.start();

    Analytics.track(
            (AnalyticsApplication)getApplication(),
            "Player Status",
            "Start");

    AppApplication.playerActive = true;

    playStartTime = System.currentTimeMillis();

    appContext = (AppApplication)this.getApplicationContext();

    Intent intent = getIntent();
    contentUri = intent.getData();
    contentType = intent.getIntExtra("content_type", -1);
    contentId = intent.getStringExtra("content_id");
    customData = intent.getStringExtra("custom_data");
    bookmarkPosition = intent.getLongExtra("bookmark", 0);
    initialSetting = AppApplication.defaultSetting;

    // Non-series only: the first keep-alive runs after 10 s, then every 10 × 60 × 1000 = 600,000
    // ms, posted to the UI thread for the web view call.
    if(!AppApplication.isSeries) {
        keepAliveTimer = new Timer();
        keepAliveTimer.scheduleAtFixedRate(new TimerTask() {

        @Override
        public void run() {
            PlayerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebViewActivity.loadUrl("javascript:window.playerView.core.keepAlive(null,true);");
                }
            });
        }
    }, 10000, 10 * 60 * 1000);
    }

    setContentView(R.layout.player_activity);

    final View rootView = findViewById(R.id.root);

    // Returning false lets the key travel on to other handlers; true consumes it.
    rootView.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The search key first asks for missing permissions, otherwise it leaves the player
            if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                int numPerms = requestMissingPermissions();

                // A non-zero count means a permission request is open, so the key is consumed
                // without leaving.
                if(numPerms != 0) {
                    return true;
                } else {
                    if(AppApplication.isSeries) {
                        exitRequested = true;
                    }

                    onBackPressed();
                    AppApplication.trackData = "";
                    AppApplication.contentSessionStore.clear();
                    AppApplication.userSessionStore.clear();
                    AppApplication.audioPrefix = "\nAudio: ";
                    AppApplication.subPrefix = "Sub: ";
                    PlaybackControls.handler.removeCallbacks(PlaybackControls.hideRunnable);
                }
            }

            Log.d("PlayerActivity", "setOnKeyListener: " + keyCode);
            // Any key cancels a pending auto-hide, so controls shown by a key aren't hidden by an
            // older schedule.
            mainHandler.removeCallbacks(controlsHider);

            if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                return playbackControls.dispatchKeyEvent(event);
            } else if((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && event.getAction() == KeyEvent.ACTION_UP) {
                // Left and right act on key-up: reset the seek state, step back or forward, and
                // set seekWithoutBar so the next READY hides the controls after 100 ms. Down on
                // key-up only shows the controls.
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    playbackControls.resetSeek();
                    playbackControls.seekBack(v);
                    PlaybackControls.seekWithoutBar = true;
                    return true;
                } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    playbackControls.resetSeek();
                    playbackControls.seekForward(v);
                    PlaybackControls.seekWithoutBar = true;
                    return true;
                } else {
                    showControls(controlsTimeout);
                }
            } else if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                toggleControls();
            } else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // A set ignoreCenterKey consumes one center press and clears itself; otherwise the
                // press toggles play/pause and keeps the controls up for the long timeout.
                if(PlaybackControls.ignoreCenterKey) {
                    PlaybackControls.ignoreCenterKey = false;
                    return true;
                } else {
                    playbackControls.togglePlayPause();
                    showControls(longControlsTimeout);
                }
            } else if(keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                return playbackControls.dispatchKeyEvent(event);
            } else if(keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                return playbackControls.dispatchKeyEvent(event);
            } else if(keyCode == KeyEvent.KEYCODE_INFO && event.getAction() == KeyEvent.ACTION_DOWN) {
                if(!AppApplication.isSeries) {
                    showInfoPopup(rootView);
                }
            } else if(keyCode == KeyEvent.KEYCODE_MEDIA_STOP && event.getAction() == KeyEvent.ACTION_DOWN) {
                showExitDialog();
            } else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                showExitDialog();
            }

            return false;
        }
    });

    // The receiver's callback is onAudioCapabilitiesChanged, which rebuilds the player.
    connectivityMonitor = new AudioCapabilitiesReceiver(getApplicationContext(), this);
    connectivityMonitor.register();


    shutterView = findViewById(R.id.shutter);
    videoFrame = (AspectRatioFrameLayout)findViewById(R.id.video_frame);
    surfaceView = (SurfaceView)findViewById(R.id.surface_view);
    // Registering the callback lets surfaceCreated and surfaceDestroyed attach and detach the
    // player's output.
    surfaceView.getHolder().addCallback(this);
    playerStateView = findViewById(R.id.player_state_view);
    subtitleLayout = (SubtitleLayout)findViewById(R.id.subtitles);

    playbackControls = new PlaybackControls(this, (AnalyticsApplication)this.getApplication(),
        contentUri.toString());

    // The subtitle view, its font and its layout params are kept in static fields.
    subtitlesView = findViewById(R.id.subtitlesContainer);

    try {
        font = Typeface.createFromAsset(getAssets(), "fonts/raleway-regular.ttf");
        subtitlesView.setTypeface(font);
    } catch(Exception e) {
        CrashReporter.report(e);
        e.printStackTrace();
    }

    subtitleLayoutParams = (LinearLayout.LayoutParams)subtitlesView.getLayoutParams();

    try {
        playbackControls.setAnchorView((ViewGroup)rootView);
    } catch(UnsupportedEncodingException e) {
        CrashReporter.report(e);
        e.printStackTrace();
    }

    // Wakes every second and posts a task to the UI thread until interrupted; onDestroy interrupts
    // it, and an interrupt during sleep lands in the catch and is reported.
    clockThread = new Thread() {
        public void run() {
            try {
                while(!isInterrupted()) {
                    Thread.sleep(1000);
                    PlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Calendar cal = Calendar.getInstance();
                            Date createdAt = cal.getTime();
                        }
                    });
                }
            } catch(InterruptedException e) {
                CrashReporter.report(e);
            }
        }
    };
    clockThread.start();
}

/**
 * Stops the helper, timers, receiver and clock thread, then tells the web view the player is
 * closing. Series content not left deliberately gets the data reload call; everything else gets
 * the loaded event and the exit call. The player is released last, before super.onDestroy.
 */
@Override
public void onDestroy() {
    lifecycleHelper.stop();
    WebViewActivity.pageLoaded = true;
    AppApplication.playerActive = false;

    if(connectivityTimer != null) {
        stopConnectivityCheck();
    }

    connectivityMonitor.unregister();

    if(clockThread != null) {
        clockThread.interrupt();
    }

    if(loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
    }

    if(!AppApplication.isSeries && keepAliveTimer != null) {
        keepAliveTimer.cancel();
    }

    if(AppApplication.isSeries && !exitRequested) {
        WebViewActivity.loadUrl("javascript:window.playerView.loadAllData(true);");
    } else {
        WebViewActivity.loadUrl("javascript:window.playerView.eventAggregator.trigger(self.eventAggregator.events.videoLoadedAndroidTV);");
        WebViewActivity.loadUrl("javascript:window.playerView.exitFromViewAndroidTV();");
    }

    exitRequested = false;

    releasePlayer();

    super.onDestroy();
}

/**
 * Releasing here makes the next readIntentExtras build a fresh player from the new intent.
 * resumePosition takes bookmarkPosition, which releasePlayer's stop report has just updated.
 */
@Override
public void onNewIntent(Intent intent) {
    releasePlayer();
    resumePosition = bookmarkPosition;
    setIntent(intent);
}

/**
 * Open dialogs are dismissed so none stays attached to a paused activity. The stop is reported
 * with the web view call, which needs a live player, and at API 23 and below the player is
 * suspended here.
 */
@Override
public void onPause() {
    if(errorDialog != null && errorDialog.isShowing()) {
        errorDialog.dismiss();
    }

    if(pauseDialog != null && pauseDialog.isShowing()) {
        pauseDialog.dismiss();
    }

    Analytics.track(
        (AnalyticsApplication)getApplication(),
        "Player Status",
        "End");

    if(connectivityTimer != null) {
        stopConnectivityCheck();
    }

    reportPlaybackStop(true);

    if(Util.SDK_INT <= 23) {
        suspendPlayer();
    }

    super.onPause();
}

/**
 * Only request code 1 is handled, and only the first result decides permissionGranted; an empty
 * result, as when the request is interrupted, counts as denied.
 */
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch(requestCode) {
        case 1: {
            if(grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                Log.d("PlayerActivity", "Permission Granted!");
            } else {
                permissionGranted = false;
                Log.d("PlayerActivity", "Permission Denied!");
            }

            break;
        }
    }
}

/**
 * The loading dialog must exist before playback starts, since state callbacks dismiss it. At API
 * 23 and below, or when no player exists, the intent is re-read and playback starts. A recorded
 * track choice is then applied again.
 */
@Override
public void onResume() {
    Analytics.track(
        (AnalyticsApplication)getApplication(),
        "Player");


    showLoadingDialog();

    if(connectivityTimer == null) {
        startConnectivityCheck();
    }

    if(Util.SDK_INT <= 23 || playerWrapper == null) {
        readIntentExtras();
    }

    if(selectedTrackIndex != 0 && selectedTextItem != null) {
        playerWrapper.selectTrack(selectedTrackIndex, selectedTextItem.getItemId() - 2);
    }

    super.onResume();
}

/**
 * Above API 23 the player is set up here and suspended in onStop, so it stays active while the
 * activity is visible but paused.
 */
@Override
public void onStart() {
    super.onStart();

    if(Util.SDK_INT > 23) {
        readIntentExtras();
    }
}

@Override
public void onStop() {
    super.onStop();

    if(Util.SDK_INT > 23) {
        suspendPlayer();
    }
}

/**
 * Toggles the info panel, storing whatever showInfo or hideInfo returns as the new shown state.
 * The track and subtitle lists are rebuilt each time it opens, so a player must exist.
 */
public void showInfoPopup(View view) {
    Analytics.track(
        (AnalyticsApplication)getApplication(),
        "Player Button Pressed",
        "Info");
    if(!infoPopupShown && !AppApplication.isSeries) {
        infoPopupShown = playbackControls.showInfo(buildTrackNames(), buildSubtitleNames());
        Log.d("PlayerActivity", "shoInfoPopup");
        playbackControls.show(controlsTimeout);
    } else {
        infoPopupShown = playbackControls.hideInfo();
    }
}

/**
 * Lists the type 2 (subtitle) tracks with no extra listener, so clicks go straight to
 * onTrackMenuItemClick.
 */
public void showTextPopup(View view) {
    PopupMenu popup = new PopupMenu(this, view);
    populateTrackMenu(popup, null, 2);
    popup.show();
}

/**
 * Item 0 turns verbose logging off and item 1 turns it on; the checked item reflects the current
 * state.
 */
public void showVerboseLogPopup(View view) {
    PopupMenu popup = new PopupMenu(this, view);
    Menu menu = popup.getMenu();
    menu.add(Menu.NONE, 0, Menu.NONE, R.string.logging_normal);
    menu.add(Menu.NONE, 1, Menu.NONE, R.string.logging_verbose);
    menu.setGroupCheckable(Menu.NONE, true, true);
    menu.findItem(VerboseLogUtil.areAllTagsEnabled() ? 1 : 0).setChecked(true);
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if(item.getItemId() == 0) {
                VerboseLogUtil.setEnableAllTags(false);
            } else {
                VerboseLogUtil.setEnableAllTags(true);
            }

            return true;
        }
    });

    popup.show();
}

/**
 * Attaches the new surface when a player already exists; startPlayback attaches it itself
 * otherwise.
 */
@Override
public void surfaceCreated(SurfaceHolder holder) {
    if(playerWrapper != null) {
        playerWrapper.setSurface(holder.getSurface());
    }
}

@Override
public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // Do nothing.
}

/**
 * Detaches the player so it stops drawing to a surface that is going away.
 */
@Override
public void surfaceDestroyed(SurfaceHolder holder) {
    if(playerWrapper != null) {
        playerWrapper.clearSurface();
    }
}
}
