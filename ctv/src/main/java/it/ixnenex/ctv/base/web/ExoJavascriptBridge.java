/*
 * Exposes a native ExoPlayer to JavaScript running in a WebView. The page calls the
 * @JavascriptInterface methods, and most of them post their work to a main-looper Handler. Player
 * and analytics listeners send events back by building a JavaScript call that goes through
 * Delegate.evaluateJavascript. Settings made before a player exists are kept in fields and applied
 * when initAndShow builds the player, which the private prepare calls before loading media; these
 * include the user agent, buffer sizes, release timeout, track-selector parameters, bandwidth
 * meter and autoplay. Synchronous getters hand small read functions, with the same handler, to
 * SyncHandlerValueReader. The player is dropped on release(), on changed buffer settings, and on
 * app background when auto-release is on, while a self-rescheduling progress action reports
 * position as long as the listener wants it.
 */
package it.ixnenex.ctv.base.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoTimeoutException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import it.ixnenex.ctv.base.web.internal.AutoValueAdapterFactory;
import it.ixnenex.ctv.base.web.internal.StreamingSettings;
import it.ixnenex.ctv.base.web.internal.SubtitleItem;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ExoPlayer Javascript interface used on WebView to permit communication with a
 * native ExoPlayer.
 */
@SuppressWarnings({"WeakerAccess", "unused", "unused"})
public class ExoJavascriptBridge {

  /**
   * Internal delegate for required operations.
   */
  interface Delegate {
    /**
     * Adds the player view to the host layout; it receives the same PlayerView instance each time
     * until resetPlayerView replaces it.
     */
    void showPlayerView(View view);
    void removePlayerView(View view);
    /**
     * Runs a snippet in the page; every event for the web listener reaches the page through this
     * call, via dispatchPlayerEvent.
     */
    void evaluateJavascript(String jsCode);
  }

  // Update interval for the window information.
  static final long PROGRESS_UPDATE_INTERVAL_MS = 1000;

  // Lower bound in ms on the delay between progress updates while playing, so high playback speeds
  // cannot post updates more often than five times a second.
  static final int PROGRESS_MIN_UPDATE_INTERVAL_MS = 200;

  static final String TAG = "ExoJavascriptBridge";

  // Used whenever no user agent has been set, both when the HTTP factory is first built and when
  // setUserAgent is called with null.
  private static final String DEFAULT_USER_AGENT = "ISExoJavascriptBridge/0.1.0 (Linux; Android "
      + Build.VERSION.RELEASE + ") ExoPlayerLib/2.15.1";

  final Context context;
  final Delegate delegate;

  // All player and view work is posted here because WebView calls interface methods on its own
  // background thread, while the player and views are used on the main looper.
  final Handler handler = new Handler(Looper.getMainLooper());
  PlayerView playerView;
  // Written from the JavaScript thread and read on the main thread; ensurePlayerView applies it to
  // every newly created PlayerView.
  volatile boolean keepScreenOn = true;
  SimpleExoPlayer player;
  DefaultTrackSelector trackSelector;
  DefaultHttpDataSource.Factory httpDataSourceFactory;

  // Buffer sizes in ms that createLoadControl reads only when a player is built; null means the
  // DefaultLoadControl default. Only prepareWithParams changes them, and it drops the player when
  // they differ.
  Integer backBufferDurationMs;
  Integer bufferForPlaybackAfterRebufferMs;
  Integer bufferForPlaybackMs;
  String userAgent;
  // Null means 500 ms; read only when a player is built, so a change applies to the next player.
  Long releaseTimeoutMs;

  // Name of the global JavaScript function that receives events; null or empty turns off all
  // dispatch, including progress updates.
  volatile String webListenerCallbackName;
  volatile boolean webWantsProgressUpdate;
  // True while a delayed updateProgressAction is pending; it keeps tryScheduleProgressAction from
  // starting a second chain.
  boolean isProgressUpdateScheduled;

  MediaSessionCompat mediaSession;
  MediaSessionConnector mediaSessionConnector;

  // FrameLayout.LayoutParams extends MarginLayoutParams, so margins set later by
  // setViewSizeWithMargins are kept.
  static ViewGroup.MarginLayoutParams newLayoutParams() {
    return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
  }

  // Applied to the view on every show, so sizes set while the view is hidden or absent take effect
  // at the next show; release and resetPlayerView set it back to full size.
  ViewGroup.MarginLayoutParams initialLayoutParams = newLayoutParams();

  // Each read function runs through SyncHandlerValueReader and returns a fallback (-1, false or
  // STATE_IDLE) when there is no player, so the page gets a value rather than an exception.
  final SyncHandlerValueReader.ReadFunc<Long> currentPositionReadFunc = () ->
      player != null ? player.getCurrentPosition() : -1;

  final SyncHandlerValueReader.ReadFunc<Boolean> currentWindowSeekableReadFunc = () ->
      player != null && player.isCurrentWindowSeekable();

  final SyncHandlerValueReader.ReadFunc<Boolean> currentWindowLiveReadFunc = () ->
      player != null && player.isCurrentWindowLive();

  final SyncHandlerValueReader.ReadFunc<Boolean> currentWindowDynamicReadFunc = () ->
      player != null && player.isCurrentWindowDynamic();

  final SyncHandlerValueReader.ReadFunc<Long> currentLiveOffsetReadFunc = () ->
      player != null ? player.getCurrentLiveOffset() : -1;

  final SyncHandlerValueReader.ReadFunc<Long> durationReadFunc = () ->
      player != null ? player.getDuration() : -1;

  final SyncHandlerValueReader.ReadFunc<Integer> playbackStateReadFunc = () ->
      player != null ? player.getPlaybackState() : Player.STATE_IDLE;

  final SyncHandlerValueReader.ReadFunc<Boolean> isPlayingReadFunc = () ->
      player != null && player.isPlaying();

  final SyncHandlerValueReader.ReadFunc<Integer> playbackSuppressionReasonReadFunc = () ->
      player != null ? player.getPlaybackSuppressionReason() : -1;

  final SyncHandlerValueReader.ReadFunc<Integer> bufferedPercentageReadFunc = () ->
      player != null ? player.getBufferedPercentage() : -1;

  final SyncHandlerValueReader.ReadFunc<Long> bufferedPositionReadFunc = () ->
      player != null ? player.getBufferedPosition() : -1;

  final SyncHandlerValueReader.ReadFunc<Long> totalBufferedDurationReadFunc = () ->
      player != null ? player.getTotalBufferedDuration() : -1;

  // Null when there is no player or when building the JSON fails.
  final SyncHandlerValueReader.ReadFunc<String> currentTracksReadFunc = () -> {
    if (player != null) {
      try {
        return exoTracksToJSON(trackSelector, player.getCurrentTrackSelections()).toString();
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
    }
    return null;
  };

  // Puts the estimate snapshot taken at construction, at the last prepare or at the last meter
  // change next to the meter's live estimate; a null format drops its key, because JSONObject.put
  // removes a key whose value is null.
  final SyncHandlerValueReader.ReadFunc<String> statsReadFunc = () -> {
    if (player != null) {
      try {
        JSONObject jo = new JSONObject();
        jo.put("initialBitrateEstimate", this.initialBitrateEstimate);
        jo.put("bitrateEstimate", this.bandwidthMeter.getBitrateEstimate());
        jo.put("videoFormat", exoFormatToJSON(player.getVideoFormat()));
        jo.put("audioFormat", exoFormatToJSON(player.getAudioFormat()));
        return jo.toString();
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
    }
    return null;
  };

  // Remembered play-when-ready flag; applied to each new player and on each prepare, and set back
  // to true by releaseInternal.
  volatile boolean startAutoPlay = true;
  final SyncHandlerValueReader.ReadFunc<Boolean> playWhenReadyReadFunc = () ->
      player != null ? player.getPlayWhenReady() : startAutoPlay;

  // Parses the StreamingSettings and SubtitleItem values for prepareWithParams through the
  // registered adapter factory.
  final private Gson gson = new GsonBuilder()
          .registerTypeAdapterFactory(new AutoValueAdapterFactory())
          .create();

  // Passed to each player when it is built; replacing it later leaves the current player on the
  // old meter, while getBitrateEstimate and stats read the new one.
  DefaultBandwidthMeter bandwidthMeter;
  long initialBitrateEstimate;

  // Outlives individual players: every setter updates this field first, and initAndShow hands it
  // to each new DefaultTrackSelector, so settings made before a player exists still apply.
  DefaultTrackSelector.Parameters trackSelectorParameters;

  // isForeground starts false, so with auto-release on, every prepare is canceled until the host
  // calls onAppForeground.
  volatile boolean autoReleaseOnAppBackground = true;
  volatile boolean isForeground;

  // No player or view is created here; the shared meter's current estimate becomes the first
  // initialBitrateEstimate.
  public ExoJavascriptBridge(Context context, Delegate delegate) {
    this.context = context;
    this.delegate = delegate;
    bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context);
    initialBitrateEstimate = bandwidthMeter.getBitrateEstimate();
    trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(context).build();
  }

  @JavascriptInterface
  public void setKeepScreenOn(boolean keepScreenOn) {
    // Stored at once so that a view created later picks it up; the posted part updates an existing
    // view on the main thread.
    this.keepScreenOn = keepScreenOn;
    handler.post(() -> {
      if (playerView != null)
        playerView.setKeepScreenOn(keepScreenOn);
    });
  }

  // Builds
  // {renderers:[{name,type,groups:[{adaptiveSupport,tracks:[{enabled,selected?,selectionReason?,trackSupport,format}]}]}]}
  // from the selector's mapping and returns an empty object while nothing is mapped yet.
  static JSONObject exoTracksToJSON(DefaultTrackSelector trackSelector,
                                    TrackSelectionArray currentTrackSelections)
      throws JSONException {
    JSONObject result = new JSONObject();
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector != null ?
        trackSelector.getCurrentMappedTrackInfo() : null;
    if (mappedTrackInfo == null) {
      // No tracks available yet.
      return result;
    }
    JSONArray allTracks = new JSONArray();
    result.put("renderers", allTracks);
    // The renderer index also indexes currentTrackSelections, because both arrays hold one entry
    // per renderer.
    for (int rendererIndex = 0, count = mappedTrackInfo.getRendererCount(); rendererIndex < count; rendererIndex++) {
      JSONObject renderer = new JSONObject();
      allTracks.put(renderer);
      renderer.put("name", mappedTrackInfo.getRendererName(rendererIndex));
      renderer.put("type", mappedTrackInfo.getRendererType(rendererIndex));
      JSONArray renderTracks = new JSONArray();
      renderer.put("groups", renderTracks);
      TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
      // Null for a renderer that has no active selection, so all of its tracks report enabled
      // false.
      TrackSelection currentTrackSelect = currentTrackSelections.get(rendererIndex);
      // A renderer without track groups keeps an empty groups array.
      if (trackGroups.length != 0) {
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
          JSONObject group = new JSONObject();
          group.put("adaptiveSupport", mappedTrackInfo.getAdaptiveSupport(rendererIndex,
              groupIndex,
              false));
          JSONArray groupTracks = new JSONArray();
          group.put("tracks", groupTracks);
          TrackGroup trackGroup = trackGroups.get(groupIndex);
          for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
            JSONObject track = new JSONObject();
            // Enabled means the renderer's selection uses this group and includes the track; an
            // adaptive selection over tracks 0 to 2 marks all three enabled, while only the one
            // being played also gets selected.
            final boolean groupEnabled = currentTrackSelect != null
                && currentTrackSelect.getTrackGroup() == trackGroup
                && currentTrackSelect.indexOf(trackIndex) != -1;
            track.put("enabled", groupEnabled);
            // Only an ExoTrackSelection exposes which single track it is playing, so other
            // selection types never set selected.
            if (groupEnabled && currentTrackSelect instanceof ExoTrackSelection
                && trackIndex == ((ExoTrackSelection) currentTrackSelect).getSelectedIndexInTrackGroup()) {
              track.put("selected", true);
              track.put("selectionReason", ((ExoTrackSelection) currentTrackSelect).getSelectionReason());
            }
            track.put("trackSupport", mappedTrackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex));
            track.put("format", exoFormatToJSON(trackGroup.getFormat(trackIndex)));
            groupTracks.put(track);
          }
          renderTracks.put(group);
        }
      }
    }

    return result;
  }

  // Walks the cause chain recursively, so each nested cause becomes a "cause" object; name is set
  // only for the listed types, and other throwables carry just className, message and cause. Null
  // input gives null.
  static JSONObject exoThrowableToJSON(Throwable err) throws JSONException {
    if (err == null)
      return null;
    JSONObject result = new JSONObject();
    result.put("className", err.getClass().getSimpleName());
    result.put("message", err.getMessage());
    if (err instanceof DrmSession.DrmSessionException) {
      result.put("name", "DrmSessionException");
    } else if (err instanceof HttpDataSource.HttpDataSourceException) {
      HttpDataSource.HttpDataSourceException httpErr = (HttpDataSource.HttpDataSourceException) err;
      result.put("type", httpErr.type);
      // The URL comes from the request's dataSpec, i.e. the request that failed.
      result.put("url", httpErr.dataSpec.uri.toString());
      if (httpErr instanceof HttpDataSource.InvalidResponseCodeException) {
        result.put("name", "InvalidResponseCodeException");
        result.put("responseCode", ((HttpDataSource.InvalidResponseCodeException) httpErr).responseCode);
      } else {
        result.put("name", "HttpDataSourceException");
      }
    } else if (err instanceof MediaDrmCallbackException) {
      result.put("name", "MediaDrmCallbackException");
    } else if (err instanceof UnsupportedDrmException) {
      result.put("name", "UnsupportedDrmException");
      result.put("reason", ((UnsupportedDrmException) err).reason);
    } else if (err instanceof ExoTimeoutException) {
      result.put("name", "ExoTimeoutException");
      result.put("timeoutOperation", ((ExoTimeoutException) err).timeoutOperation);
    }
    if (err.getCause() != null)
      result.put("cause", exoThrowableToJSON(err.getCause()));
    return result;
  }

  // Null input gives an empty array rather than null.
  static JSONArray toJSONArray(String[] items) {
    JSONArray result = new JSONArray();
    if (items != null)
      for (int i = 0; i < items.length; i++)
        result.put(items[i]);
    return result;
  }

  // Null format gives null, which leaves the key out when the caller puts it into a JSONObject.
  static JSONObject exoFormatToJSON(Format format) throws JSONException {
    JSONObject result = new JSONObject();
    if (format == null)
      return null;
    result.put("containerMimeType", format.containerMimeType);
    result.put("sampleMimeType", format.sampleMimeType);
    result.put("bitrate", format.bitrate);
    result.put("codecs", format.codecs);
    result.put("width", format.width);
    result.put("height", format.height);
    result.put("averageBitrate", format.averageBitrate);
    result.put("peakBitrate", format.peakBitrate);
    result.put("frameRate", format.frameRate);
    result.put("id", format.id);
    result.put("language", format.language);
    result.put("label", format.label);
    result.put("sampleRate", format.sampleRate);
    result.put("selectionFlags", format.selectionFlags);
    result.put("roleFlags", format.roleFlags);
    result.put("pixelWidthHeightRatio", format.pixelWidthHeightRatio);
    if (format.drmInitData != null) {
      JSONObject drmInitData = new JSONObject();
      result.put("drmInitData", drmInitData);
      drmInitData.put("schemeType", format.drmInitData.schemeType);
      // schemeDatas appears only when there is at least one scheme entry; otherwise drmInitData
      // holds only schemeType.
      if (format.drmInitData.schemeDataCount > 0) {
        JSONArray schemeDatas = new JSONArray();
        for (int i = 0; i < format.drmInitData.schemeDataCount; i++) {
          JSONObject item = new JSONObject();
          DrmInitData.SchemeData schemeData = format.drmInitData.get(i);
          item.put("uuid", schemeData.uuid.toString());
          item.put("licenseServerUrl", schemeData.licenseServerUrl);
          schemeDatas.put(item);
        }
        drmInitData.put("schemeDatas", schemeDatas);
      }
    }
    return result;
  }

  /**
   * Change the user agent used for media requests.
   */
  @JavascriptInterface
  public void setUserAgent(String userAgent) {
    // Not posted: the factory is updated in place right away if it exists, otherwise the value
    // waits for initAndShow; null falls back to the default agent.
    this.userAgent = userAgent;
    if (httpDataSourceFactory != null)
      httpDataSourceFactory.setUserAgent(userAgent != null ? userAgent : DEFAULT_USER_AGENT);
  }

  /**
   * Configure a timeout for the player release operation.
   *
   * @param timeoutMs timeout in milliseconds.
   */
  @JavascriptInterface
  public void setReleaseTimeoutMs(long timeoutMs) {
    // Read only when initAndShow builds a player, so the current player keeps its timeout.
    releaseTimeoutMs = timeoutMs;
  }

  /**
   * Initialize the player.
   */
  public void initAndShow() {
    // Builds the player only once; later calls just show the view again and reattach the existing
    // player.
    if (player == null) {
      // The HTTP factory is created once and reused by every later player, so the user agent set
      // on it survives releases. CookieHandler.setDefault installs a process-wide handler that
      // HttpURLConnection consults, and ACCEPT_ORIGINAL_SERVER stores cookies only from the host
      // that set them.
      if (httpDataSourceFactory == null) {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        CookieHandler.setDefault(cookieManager);

        httpDataSourceFactory = new DefaultHttpDataSource.Factory()
          .setUserAgent(userAgent != null ? userAgent : DEFAULT_USER_AGENT); // User agent.
      }
      RenderersFactory renderersFactory = new DefaultRenderersFactory(
        context.getApplicationContext()
      );
      MediaSourceFactory mediaSourceFactory =
        new DefaultMediaSourceFactory(httpDataSourceFactory);
      // A new selector per player, seeded with the saved parameters so earlier language, size and
      // override settings apply immediately.
      trackSelector = new DefaultTrackSelector(context);
      trackSelector.setParameters(trackSelectorParameters);
      player = new SimpleExoPlayer.Builder(context, renderersFactory)
        .setMediaSourceFactory(mediaSourceFactory)
        .setLoadControl(createLoadControl())
        .setTrackSelector(trackSelector)
        .setBandwidthMeter(bandwidthMeter)
        .setReleaseTimeoutMs(releaseTimeoutMs != null ? releaseTimeoutMs : 500)
        .build();
      // Core player events go to PlayerEventListener; the analytics listener below adds format,
      // first-frame and video-size events.
      player.addListener(new PlayerEventListener());
      player.addAnalyticsListener(new AnalyticsListener() {
        @Override
        public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {
          JSONObject jo = new JSONObject();
          try {
            jo.put("dataType", mediaLoadData.dataType);
            jo.put("trackType", mediaLoadData.trackType);
            jo.put("trackSelectionReason", mediaLoadData.trackSelectionReason);
            jo.put("trackFormat", exoFormatToJSON(mediaLoadData.trackFormat));
          } catch (JSONException ex) {
            ex.printStackTrace();
          }
          dispatchPlayerEvent("onDownstreamFormatChanged", jo.toString());
        }

        @Override
        public void onRenderedFirstFrame(EventTime eventTime, Object output,
            long renderTimeMs) {
          dispatchPlayerEvent("onRenderedFirstFrame", null);
        }

        @Override
        public void onVideoSizeChanged(
          EventTime eventTime,
          VideoSize videoSize
        ) {
          JSONObject jo = new JSONObject();
          try {
            jo.put("width", videoSize.width);
            jo.put("height", videoSize.height);
            jo.put("unappliedRotationDegrees", videoSize.unappliedRotationDegrees);
            jo.put("pixelWidthHeightRatio", videoSize.pixelWidthHeightRatio);
          } catch (JSONException ex) {
            ex.printStackTrace();
          }
          dispatchPlayerEvent("onVideoSizeChanged", jo.toString());
        }
      });
      // Passing true makes the player request and react to audio focus itself.
      player.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);
      player.setPlayWhenReady(startAutoPlay);
    }
    // Runs on every call, including when the player already exists, so the view is re-shown and
    // re-bound each time.
    showPlayerViewInternal();
    playerView.setPlayer(player);
  }

  // Replaces whatever layout params the view had with initialLayoutParams, so a size set through
  // setViewSize applies at the next show.
  private void showPlayerViewInternal() {
    ensurePlayerView();
    playerView.setLayoutParams(initialLayoutParams);
    delegate.showPlayerView(playerView);
    dispatchPlayerEvent("onPlayerViewShow", null);
  }

  // Does nothing if the view was never created; the view object is kept so it can be shown again.
  private void removePlayerViewInternal() {
    if (playerView != null) {
      delegate.removePlayerView(playerView);
      dispatchPlayerEvent("onPlayerViewRemove", null);
    }
  }

  // Only non-null settings override defaults, and the min and max buffers are always the library
  // defaults; with bufferForPlaybackMs 5000 and the rest null, the call is
  // setBufferDurationsMs(DEFAULT_MIN, DEFAULT_MAX, 5000, DEFAULT_AFTER_REBUFFER).
  private DefaultLoadControl createLoadControl() {
    DefaultLoadControl.Builder defaultLoadControlBuilder = new DefaultLoadControl.Builder();
    // false means the back buffer is not kept from the previous keyframe.
    if (backBufferDurationMs != null)
      defaultLoadControlBuilder.setBackBuffer(backBufferDurationMs, false);
    if (bufferForPlaybackAfterRebufferMs != null || bufferForPlaybackMs != null) {
      defaultLoadControlBuilder.setBufferDurationsMs(
          DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
          DefaultLoadControl.DEFAULT_MAX_BUFFER_MS,
          bufferForPlaybackMs != null ? bufferForPlaybackMs
            : DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
          bufferForPlaybackAfterRebufferMs != null ? bufferForPlaybackAfterRebufferMs
            : DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS);
    }
    return defaultLoadControlBuilder.build();
  }

  @JavascriptInterface
  public void setListener(String callbackName) {
    // The single-argument form turns progress updates off.
    setListener(callbackName, false);
  }

  @JavascriptInterface
  public void setListener(String callbackName, boolean progressUpdate) {
    // Replaces both the callback name and the progress flag; null or empty stops every event.
    this.webListenerCallbackName = callbackName;
    this.webWantsProgressUpdate = progressUpdate;

    // Cancels any running progress chain and clears the flag so that tryScheduleProgressAction may
    // start a new one; the posted action starts it only when a name is set, progress is wanted and
    // the player is not idle.
    isProgressUpdateScheduled = false;
    handler.removeCallbacks(updateProgressAction);
    handler.removeCallbacks(tryScheduleProgressAction);

    if (!TextUtils.isEmpty(this.webListenerCallbackName) || !progressUpdate)
      handler.post(tryScheduleProgressAction);
  }

  // Wraps the call in an immediately run function that invokes the named function only if it is
  // truthy, passing the event type and the JSON text run through
  // CTVJavascriptBridge.jsStringSingleQuote, so the page receives text rather than an object.
  void dispatchPlayerEvent(String type, String eventJSON) {
    if (TextUtils.isEmpty(webListenerCallbackName)) {
      // Listener not set.
      return;
    }
    delegate.evaluateJavascript("(function() {  if (" + webListenerCallbackName +
        ") " + webListenerCallbackName + "('" + type + "', " +
        CTVJavascriptBridge.jsStringSingleQuote(eventJSON) + "); })();");
  }

  @JavascriptInterface
  public void prepare(final String url, final String mimetype) {
    // No window or position: both reach the private prepare as null, i.e. C.INDEX_UNSET and
    // C.TIME_UNSET.
    prepare(url, mimetype, null, null);
  }

  @JavascriptInterface
  public void prepare(final String url, final String mimetype, final String positionMS) {
    // The position-only form always starts from window "0".
    prepare(url, mimetype, "0", positionMS);
  }

  @JavascriptInterface
  public void prepare(final String url, final String mimetype,
    final String windowIndex, final String positionMS
  ) {
    prepare(url, mimetype, windowIndex, positionMS, null, null);
  }

  @JavascriptInterface
  public void prepare(
      final String url,
      final String mimetype,
      final String windowIndex,
      final String positionMS,
      final String drmUuidStr,
      final String drmLicenseUri
  ) {
    prepare(url, mimetype, windowIndex, positionMS, drmUuidStr, drmLicenseUri, null);
  }

  // subtitle is JSON array text of objects with url (required) plus optional mimeType, language
  // and selectionFlags; parsing happens on the main thread inside the posted task.
  @JavascriptInterface
  public void prepare(
          final String url,
          final String mimetype,
          final String windowIndex,
          final String positionMS,
          final String drmUuidStr,
          final String drmLicenseUri,
          final String subtitle
  ) {
    handler.post(() -> {
      // While the app is in the background with auto-release on, the request is dropped and the
      // page gets onPrepareCanceled instead.
      if (autoReleaseOnAppBackground && !isForeground) {
        dispatchPlayerEvent("onPrepareCanceled", null);
        return;
      }

      List<MediaItem.Subtitle> subtitleList = null;

      if (!TextUtils.isEmpty(subtitle)) {

        try {
          JSONArray subtitleJsonArray = new JSONArray(subtitle);
          // An empty array leaves subtitleList null, i.e. no subtitles.
          if (subtitleJsonArray.length() > 0) {
            subtitleList = new ArrayList<>();

            for (int i = 0; i < subtitleJsonArray.length(); i++) {
              JSONObject jsonObject = subtitleJsonArray.getJSONObject(i);
              if (jsonObject != null) {
                // Missing optional fields become "" or 0. If an entry lacks url, getString throws
                // and the catch ends the loop, so playback goes on with the subtitles added before
                // that entry.
                subtitleList.add(new MediaItem.Subtitle(
                        Uri.parse(jsonObject.getString("url")),
                        jsonObject.optString("mimeType"),
                        jsonObject.optString("language"),
                        jsonObject.optInt("selectionFlags")));
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // No live target offset is given on this path.
      prepare(url, mimetype, windowIndex, positionMS, drmUuidStr, drmLicenseUri, subtitleList, null);
    });
  }

  @JavascriptInterface
  public void prepareWithParams(
          final String url,
          final String mimetype,
          final String windowIndex,
          final String positionMS,
          final String drmUuidStr,
          final String drmLicenseUri,
          final String streamingParams
  ) {
    // Parsed on the JavaScript thread before posting; Gson returns null for a null string, which
    // skips all parameter handling below.
    JsonObject streamingParamsObj = gson.fromJson(streamingParams, JsonObject.class);

    handler.post(() -> {
      if (autoReleaseOnAppBackground && !isForeground) {
        dispatchPlayerEvent("onPrepareCanceled", null);
        return;
      }

      List<MediaItem.Subtitle> subtitleList = null;
      StreamingSettings streamingSettings = null;
      // C.TIME_UNSET, not null, is passed on when no offset is sent, so the media item's live
      // target offset stays unset.
      Long targetOffsetMs = C.TIME_UNSET;

      if (streamingParamsObj != null) {

        try {
          JsonElement subtitle = streamingParamsObj.get("subtitles");
          if (subtitle != null && !subtitle.isJsonNull()) {
            final TypeToken<List<SubtitleItem>> token = new TypeToken<List<SubtitleItem>>() {};
            // The subtitles value is itself a string holding a JSON array, so it is parsed a
            // second time into SubtitleItem objects.
            List<SubtitleItem> list = gson.fromJson(subtitle.getAsString(), token.getType());
            subtitleList = extractSubtitle(list, new ArrayList<>());
          }

          // get returns null when the key is absent; the isJsonNull call then throws, and the
          // catch leaves streamingSettings null while keeping any subtitles already parsed.
          JsonElement streamingSettingsJson = streamingParamsObj.get("streamingSettings");
          if (!streamingSettingsJson.isJsonNull()) {
            streamingSettings = gson.fromJson(streamingSettingsJson.getAsString(), StreamingSettings.class);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        // Each value stays null unless a nonzero number of seconds is sent, so 0 means the library
        // default; bufferForPlayback 2 becomes 2000 ms and liveTargetOffset 10 becomes 10000 ms.
        Integer bufferForPlaybackAfterRebufferMs = null;
        Integer bufferForPlaybackMs = null;
        Integer backBufferDurationMs = null;

        if (streamingSettings != null) {
          if (streamingSettings.liveTargetOffset() != null && streamingSettings.liveTargetOffset() != 0) {
            targetOffsetMs = TimeUnit.SECONDS.toMillis(streamingSettings.liveTargetOffset());
          }

          if (streamingSettings.bufferForPlaybackAfterRebuffer() != null &&
                  streamingSettings.bufferForPlaybackAfterRebuffer() != 0) {
            bufferForPlaybackAfterRebufferMs = (int) TimeUnit.SECONDS.toMillis(streamingSettings.bufferForPlaybackAfterRebuffer());
          }

          if (streamingSettings.bufferForPlayback() != null &&
                  streamingSettings.bufferForPlayback() != 0) {
            bufferForPlaybackMs = (int) TimeUnit.SECONDS.toMillis(streamingSettings.bufferForPlayback());
          }

          if (streamingSettings.backBufferDuration() != null &&
                  streamingSettings.backBufferDuration() != 0) {
            backBufferDurationMs = (int) TimeUnit.SECONDS.toMillis(streamingSettings.backBufferDuration());
          }
        }

        // The load control is fixed when a player is built. When any buffer value differs from the
        // one in use, the player is released and dropped so that initAndShow builds a new player
        // through createLoadControl. If no params object was sent, the current buffer values stay
        // as they are.
        if (!Objects.equals(this.bufferForPlaybackAfterRebufferMs, bufferForPlaybackAfterRebufferMs) ||
                !Objects.equals(this.bufferForPlaybackMs, bufferForPlaybackMs) ||
                !Objects.equals(this.backBufferDurationMs, backBufferDurationMs)) {

          // After the release the player field is null, so the initAndShow call inside prepare
          // builds a new player with the new load control and binds it to the view.
          if (this.player != null)
            this.player.release();
          this.player = null;
          this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
          this.bufferForPlaybackMs = bufferForPlaybackMs;
          this.backBufferDurationMs = backBufferDurationMs;
        }
      }

      prepare(url, mimetype, windowIndex, positionMS, drmUuidStr, drmLicenseUri, subtitleList, targetOffsetMs);
    });
  }

  // Runs on the main thread from the posted tasks above. Integer.parseInt and Long.parseLong throw
  // NumberFormatException on non-numeric text before any player work is done.
  private void prepare(
          final String url,
          final String mimetype,
          final String windowIndex,
          final String positionMS,
          final String drmUuidStr,
          final String drmLicenseUri,
          final List<MediaItem.Subtitle> subtitleList,
          final Long targetOffsetMs
  ) {
    final int windowIndexInt = windowIndex == null ? C.INDEX_UNSET : Integer.parseInt(windowIndex);
    final long positionMs = positionMS == null ? C.TIME_UNSET : Long.parseLong(positionMS);

    initAndShow();

    // Stops and clears the previous media, and clears track overrides because they are keyed to
    // the old track groups.
    player.stop();
    player.clearMediaItems();
    clearSelectionOverridesInternal();
    // Reapplies the remembered flag on each prepare, since pausing or a new player may have
    // changed it.
    player.setPlayWhenReady(startAutoPlay);

    // Build the media source.
    MediaItem.Builder mediaItemBuilder = new MediaItem.Builder()
            .setUri(url)
            .setMimeType(mimetype)
            .setDrmUuid(drmUuidStr != null ? Util.getDrmUuid(drmUuidStr) : null)
            .setDrmLicenseUri(drmLicenseUri)
            .setSubtitles(subtitleList);

    if (targetOffsetMs != null) {
      mediaItemBuilder.setLiveTargetOffsetMs(targetOffsetMs);
    }

    MediaItem mediaItem = mediaItemBuilder.build();

    player.setMediaItems(Collections.singletonList(mediaItem), windowIndexInt,
      positionMs);
    // Snapshots the estimate at each prepare, so stats can compare the estimate at start with the
    // current one.
    initialBitrateEstimate = bandwidthMeter.getBitrateEstimate();

    player.prepare();

    // Sent after prepare() returns; loading and the state changes that follow arrive later through
    // the listeners.
    dispatchPlayerEvent("onPrepare", null);
  }

  // Appends to the given list and returns it; a null list gives an empty list rather than null.
  // Entries without selectionFlag use the constructor that takes no flags.
  private List<MediaItem.Subtitle> extractSubtitle(List<SubtitleItem> list, List<MediaItem.Subtitle> subtitleList) {
    if (list != null) {
      for (SubtitleItem subtitleItem: list) {
        if (subtitleItem.selectionFlag() != null) {
          subtitleList.add(
                  new MediaItem.Subtitle(
                          Uri.parse(subtitleItem.url()),
                          subtitleItem.mimeType(),
                          subtitleItem.language(),
                          subtitleItem.selectionFlag()
                  )
          );
        } else {
          subtitleList.add(
                  new MediaItem.Subtitle(
                          Uri.parse(subtitleItem.url()),
                          subtitleItem.mimeType(),
                          subtitleItem.language()
                  )
          );
        }
      }
    }

    return subtitleList;
  }

  // Creates the view lazily and only once, with no artwork and no built-in controller; the view
  // keeps its subtitle settings until resetPlayerView replaces it.
  private void ensurePlayerView() {
    if (playerView == null) {
      playerView = new PlayerView(context);
      playerView.setUseArtwork(false);
      playerView.setUseController(false);
      playerView.setKeepScreenOn(keepScreenOn);
    }
  }

  @JavascriptInterface
  public void setSubtitleCaptionStyle(final int foregroundColor, final int backgroundColor, final int windowsColor,
                                      final int edgeType, final int edgeColor) {
    handler.post(() -> {
      // The null typeface leaves the subtitle view on its default font.
      CaptionStyleCompat style = new CaptionStyleCompat(foregroundColor, backgroundColor, windowsColor, edgeType, edgeColor, null);

      // Applies only to an existing view; the subtitle setters below create the view first, so
      // their settings are kept until it is shown.
      if (playerView != null) {
        playerView.getSubtitleView().setStyle(style);
      }
    });
  }

  @JavascriptInterface
  public void setSubtitleDefaultCaptionStyle() {
    handler.post(() -> {
      // The subtitle setters create the view on demand so that settings made before the first
      // prepare are not lost.
      ensurePlayerView();
      playerView.getSubtitleView().setStyle(CaptionStyleCompat.DEFAULT);
    });
  }

  @JavascriptInterface
  public void setSubtitleFractionalTextSize(final float fractionalTextSize, final boolean ignorePadding) {
    handler.post(() -> {
      ensurePlayerView();
      playerView.getSubtitleView().setFractionalTextSize(fractionalTextSize, ignorePadding);
    });
  }

  @JavascriptInterface
  public void setSubtitleFixedTextSize(int unit, float size) {
    handler.post(() -> {
      ensurePlayerView();
      playerView.getSubtitleView().setFixedTextSize(unit, size);
    });
  }

  @JavascriptInterface
  public void setSubtitleApplyEmbeddedFlags(boolean applyEmbeddedStyles, boolean applyEmbeddedFontSizes) {
    handler.post(() -> {
      ensurePlayerView();
      playerView.getSubtitleView().setApplyEmbeddedStyles(applyEmbeddedStyles);
      playerView.getSubtitleView().setApplyEmbeddedFontSizes(applyEmbeddedFontSizes);
    });
  }

  @JavascriptInterface
  public void setSubtitleUserDefaultStyle() {
    handler.post(() -> {
      ensurePlayerView();
      playerView.getSubtitleView().setUserDefaultStyle();
    });
  }

  @JavascriptInterface
  public void setSubtitleBottomPaddingFraction(float bottomPaddingFraction) {
    handler.post(() -> {
      ensurePlayerView();
      playerView.getSubtitleView().setBottomPaddingFraction(bottomPaddingFraction);
    });
  }

  @JavascriptInterface
  public void setSubtitleViewPaddingBottom(int unit, int size) {
    handler.post(() -> {
      ensurePlayerView();
      // Converts size in the given TypedValue unit into pixels; with COMPLEX_UNIT_DIP (1) and size
      // 20 on a display of density 2.0 this gives 40 px, and the cast truncates fractions.
      int paddingBottom = (int) TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
      playerView.getSubtitleView().setPadding(0, 0, 0, paddingBottom);
    });
  }

  // The outer check skips posting when no player exists; the inner check covers a release that
  // runs between the post and its execution.
  @JavascriptInterface
  public void stop(final boolean reset, final boolean hide) {
    // Only stop if already initialized.
    if (player != null) {
      handler.post(() -> {
        if (player != null) {
          player.stop();
          if (reset)
            player.clearMediaItems();
          // Hiding removes the view from its container but keeps it for a later show.
          if (hide)
            removePlayerViewInternal();
        }
      });
    }
  }

  @JavascriptInterface
  public void setViewSize(final int width, final int height) {
    handler.post(() -> {
      // Stored so the next show uses it; the values are pixel sizes or the LayoutParams constants
      // MATCH_PARENT (-1) and WRAP_CONTENT (-2).
      initialLayoutParams.width = width;
      initialLayoutParams.height = height;
      // The live view is changed only once it has layout params, i.e. after it has been shown at
      // least once.
      if (playerView != null && playerView.getLayoutParams() != null) {
        ViewGroup.MarginLayoutParams layoutParams =
          (ViewGroup.MarginLayoutParams) playerView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        playerView.setLayoutParams(layoutParams);
      }
    });
  }

  @JavascriptInterface
  public void setViewSizeWithMargins(final int width, final int height,
    final int leftMargin, final int topMargin
  ) {
    handler.post(() -> {
      initialLayoutParams.width = width;
      initialLayoutParams.height = height;
      // Only left and top margins are set; right and bottom are always 0.
      initialLayoutParams.setMargins(leftMargin, topMargin, 0, 0);
      if (playerView != null && playerView.getLayoutParams() != null) {
        ViewGroup.MarginLayoutParams layoutParams =
          (ViewGroup.MarginLayoutParams) playerView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);
        playerView.setLayoutParams(layoutParams);
      }
    });

  }

  @JavascriptInterface
  public void release() {
    handler.post(this::releaseInternal);
  }

  @JavascriptInterface
  public void resetPlayerView() {
    // Replaces the view with a new one while keeping the player, and resets layout to full size;
    // subtitle styling set on the old view is not carried over.
    handler.post(() -> {
      if (playerView != null) {
        final boolean shown = playerView.getParent() != null;
        if (shown)
          // Remove 'old' view from its container.
          removePlayerViewInternal();
        PlayerView curPlayerView = playerView;
        initialLayoutParams = newLayoutParams();
        playerView = null;
        // showPlayerViewInternal creates the new view through ensurePlayerView, so the ensure call
        // below only creates one when the view was not shown.
        if (shown)
          // Re-add the container with the 'new' view.
          showPlayerViewInternal();
        // With no player and no shown view, playerView stays null until the next show.
        if (player != null) {
          ensurePlayerView();
          // Transfer the player to the 'new' view.
          PlayerView.switchTargetView(player, curPlayerView, playerView);
        }
      }
    });
  }

  // Drops any previous session, then connects a new session named after the package to the current
  // player; every failure is swallowed.
  @SuppressWarnings("all")
  private void attachMediaSession() {
    try {
      releaseMediaSession();

      mediaSession = new MediaSessionCompat(context, context.getPackageName());
      mediaSessionConnector = new MediaSessionConnector(mediaSession);
      mediaSessionConnector.setPlayer(player);

      mediaSession.setActive(true);
    } catch (Exception ignored) {}
  }

  // Deactivates and releases the session but keeps the connector object.
  @SuppressWarnings("all")
  private void releaseMediaSession() {
    if (mediaSessionConnector != null) {
      mediaSessionConnector.invalidateMediaSessionPlaybackState();
    }

    if (mediaSession != null) {
      mediaSession.setActive(false);
      mediaSession.release();
      mediaSession = null;
    }
  }

  // Leaves playback defaults for the next player: autoplay back on, full-size layout, and no
  // selector, so track reads return an empty object.
  private void releaseInternal() {
    startAutoPlay = true;

    if (player != null) {
      player.release();
      player = null;
      initialLayoutParams = newLayoutParams();

      removePlayerViewInternal();
      // playerView is never null here, because a player exists only after initAndShow has created
      // the view.
      playerView.setPlayer(null);
    }

    trackSelector = null;
  }

  // Each getter hands its read function to SyncHandlerValueReader with the main-looper handler and
  // returns the value from get().
  @JavascriptInterface
  public long getCurrentPosition() {
    SyncHandlerValueReader<Long> reader =
      new SyncHandlerValueReader<>(handler, currentPositionReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public boolean isCurrentWindowSeekable() {
    SyncHandlerValueReader<Boolean> reader =
      new SyncHandlerValueReader<>(handler, currentWindowSeekableReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public boolean isCurrentWindowLive() {
    SyncHandlerValueReader<Boolean> reader =
      new SyncHandlerValueReader<>(handler, currentWindowLiveReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public boolean isCurrentWindowDynamic() {
    SyncHandlerValueReader<Boolean> reader =
      new SyncHandlerValueReader<>(handler, currentWindowDynamicReadFunc);
    return reader.get();
  }

  // Gives -1 without a player; ExoPlayer itself reports C.TIME_UNSET when the current window is
  // not live.
  @JavascriptInterface
  public long getCurrentLiveOffset() {
    SyncHandlerValueReader<Long> reader =
      new SyncHandlerValueReader<>(handler, currentLiveOffsetReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public long getDuration() {
    SyncHandlerValueReader<Long> reader =
      new SyncHandlerValueReader<>(handler, durationReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public int getPlaybackState() {
    // Player states are STATE_IDLE 1, BUFFERING 2, READY 3 and ENDED 4; with no player it is IDLE.
    SyncHandlerValueReader<Integer> reader =
      new SyncHandlerValueReader<>(handler, playbackStateReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public boolean getPlayWhenReady() {
    // Without a player this returns the remembered flag that the next prepare will apply.
    SyncHandlerValueReader<Boolean> reader =
      new SyncHandlerValueReader<>(handler, playWhenReadyReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public void setPlayWhenReady(final boolean playWhenReady) {
    // Stored at once so that the next prepare or the next new player uses it even when no player
    // exists.
    startAutoPlay = playWhenReady;
    handler.post(() -> {
      if (player != null)
        player.setPlayWhenReady(playWhenReady);
    });
  }

  @JavascriptInterface
  public boolean isPlaying() {
    SyncHandlerValueReader<Boolean> reader =
      new SyncHandlerValueReader<>(handler, isPlayingReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public int getPlaybackSuppressionReason() {
    // -1 means no player, as distinct from 0, which means playback is not suppressed.
    SyncHandlerValueReader<Integer> reader =
      new SyncHandlerValueReader<>(handler, playbackSuppressionReasonReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public int getBufferedPercentage() {
    // 0 to 100, or -1 without a player.
    SyncHandlerValueReader<Integer> reader =
      new SyncHandlerValueReader<>(handler, bufferedPercentageReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public long getBufferedPosition() {
    SyncHandlerValueReader<Long> reader =
      new SyncHandlerValueReader<>(handler, bufferedPositionReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public long getTotalBufferedDuration() {
    SyncHandlerValueReader<Long> reader =
      new SyncHandlerValueReader<>(handler, totalBufferedDurationReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public String getCurrentTracks() {
    // JSON text from exoTracksToJSON, or null without a player.
    SyncHandlerValueReader<String> reader =
      new SyncHandlerValueReader<>(handler, currentTracksReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public String getStats() {
    SyncHandlerValueReader<String> reader =
      new SyncHandlerValueReader<>(handler, statsReadFunc);
    return reader.get();
  }

  @JavascriptInterface
  public long getInitialBitrateEstimate() {
    // Read directly on the calling thread, without going through the handler.
    return initialBitrateEstimate;
  }

  @JavascriptInterface
  public void setDefaultBandwidthMeter(final long initialBitrateEstimate,
                                       final boolean resetOnNetworkTypeChange) {
    // A new meter affects only players built later; the current one keeps measuring with the old
    // meter, while stats and getBitrateEstimate switch to the new one at once.
    handler.post(() -> {
      bandwidthMeter = new DefaultBandwidthMeter.Builder(context)
        .setInitialBitrateEstimate(initialBitrateEstimate)
        .setResetOnNetworkTypeChange(resetOnNetworkTypeChange)
        .build();
      ExoJavascriptBridge.this.initialBitrateEstimate = bandwidthMeter.getBitrateEstimate();
    });
  }

  @JavascriptInterface
  public void resetDefaultBandwidthMeter() {
    handler.post(() -> {
      // Same as above with the builder defaults, so the initial estimate comes from the builder
      // rather than a caller value.
      bandwidthMeter = new DefaultBandwidthMeter.Builder(context)
        .build();
      ExoJavascriptBridge.this.initialBitrateEstimate = bandwidthMeter.getBitrateEstimate();
    });
  }

  @JavascriptInterface
  public long getBitrateEstimate() {
    // Read on the JavaScript thread straight from the current meter.
    return bandwidthMeter.getBitrateEstimate();
  }

  @JavascriptInterface
  public void seekTo(final long positionMs) {
    // Seeks are ignored when no player exists.
    handler.post(() -> {
      if (player != null)
        player.seekTo(positionMs);
    });
  }

  @JavascriptInterface
  public void seekTo(final int windowIndex, final long positionMs) {
    handler.post(() -> {
      if (player != null)
        player.seekTo(windowIndex, positionMs);
    });
  }

  @JavascriptInterface
  public void seekToDefaultPosition() {
    handler.post(() -> {
      if (player != null)
        player.seekToDefaultPosition();
    });
  }

  @JavascriptInterface
  public void seekToDefaultPosition(final int windowIndex) {
    handler.post(() -> {
      if (player != null)
        player.seekToDefaultPosition(windowIndex);
    });
  }

  @JavascriptInterface
  public void hideAndPause(final int visibility) {
    // Only sets the view's visibility (View.VISIBLE 0, INVISIBLE 4, GONE 8); player state is not
    // touched here.
    handler.post(() -> {
      if (playerView != null)
        playerView.setVisibility(visibility);
    });
  }

  @JavascriptInterface
  public void showPlayerView() {
    handler.post(this::showPlayerViewInternal);
  }

  @JavascriptInterface
  public void removePlayerView() {
    handler.post(this::removePlayerViewInternal);
  }

  /**
   * Sets the parameters for selecting the preferred audio language.
   *
   * @param preferredAudioLanguage Language tag as per RFC 5646.
   * @see Format#language
   */
  @JavascriptInterface
  public void setPreferredAudioLanguage(String preferredAudioLanguage) {
    // Stored in the shared parameters and applied to the current selector if one exists, otherwise
    // to the next player.
    handler.post(() -> {
      trackSelectorParameters = trackSelectorParameters.buildUpon().setPreferredAudioLanguage(preferredAudioLanguage).build();
      if (trackSelector != null)
        trackSelector.setParameters(trackSelectorParameters);
    });
  }

  /**
   * Sets the parameters for selecting the preferred text language.
   *
   * @param preferredTextLanguage Language tag as per RFC 5646.
   * @see Format#language
   */
  @JavascriptInterface
  public void setPreferredTextLanguage(String preferredTextLanguage) {
    handler.post(() -> {
      trackSelectorParameters = trackSelectorParameters.buildUpon().setPreferredTextLanguage(preferredTextLanguage).build();
      if (trackSelector != null)
        trackSelector.setParameters(trackSelectorParameters);
    });
  }

  /**
   * Sets the parameters for selecting the preferred audio and text languages.
   *
   * @param preferredAudioLanguage Language tag as per RFC 5646.
   * @param preferredTextLanguage  Language tag as per RFC 5646.
   * @see Format#language
   */
  @JavascriptInterface
  public void setPreferredLanguages(String preferredAudioLanguage, String preferredTextLanguage) {
    handler.post(() -> {
      trackSelectorParameters = trackSelectorParameters.buildUpon()
        .setPreferredAudioLanguage(preferredAudioLanguage)
        .setPreferredTextLanguage(preferredTextLanguage).build();
      if (trackSelector != null)
        trackSelector.setParameters(trackSelectorParameters);
    });
  }

  @JavascriptInterface
  public void setSelectionOverride(final int rendererIndex, final int groupIndex,
                                   final int[] trackIndices) {
    // Ignored until tracks are mapped; the override is keyed to the renderer's current
    // TrackGroupArray, so the next prepare clears it along with the rest.
    handler.post(() -> {
      if (trackSelector != null) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
          trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
          trackSelectorParameters = trackSelectorParameters.buildUpon()
            .setSelectionOverride(rendererIndex,
              mappedTrackInfo.getTrackGroups(rendererIndex),
              new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndices))
            .build();
          trackSelector.setParameters(trackSelectorParameters);
        }
      }
    });
  }

  // Called directly by prepare on the main thread and through the posted public variant.
  private void clearSelectionOverridesInternal() {
    trackSelectorParameters = trackSelectorParameters.buildUpon().clearSelectionOverrides().build();
    if (trackSelector != null)
      trackSelector.setParameters(trackSelectorParameters);
  }

  @JavascriptInterface
  public void clearSelectionOverrides() {
    handler.post(this::clearSelectionOverridesInternal);
  }

  @JavascriptInterface
  public void clearSelectionOverrides(final int rendererIndex) {
    handler.post(() -> {
      // Clears overrides for one renderer only and keeps those of the others.
      trackSelectorParameters = trackSelectorParameters.buildUpon().clearSelectionOverrides(rendererIndex).build();
      if (trackSelector != null)
        trackSelector.setParameters(trackSelectorParameters);
    });
  }

  /**
   * Sets the maximum allowed video width and height.
   *
   * @param maxVideoWidth  Maximum allowed width in pixels.
   * @param maxVideoHeight Maximum allowed height in pixels.
   */
  @JavascriptInterface
  public void setMaxVideoSize(final int maxVideoWidth, final int maxVideoHeight) {
    handler.post(() -> {
      trackSelectorParameters = trackSelectorParameters.buildUpon()
        .setMaxVideoSize(maxVideoWidth, maxVideoHeight).build();
      if (trackSelector != null)
        trackSelector.setParameters(trackSelectorParameters);
    });
  }

  /**
   * Sets the maximum allowed video bitrate.
   *
   * @param maxVideoBitrate Maximum allowed bitrate in bits per second.
   */
  @JavascriptInterface
  public void setMaxVideoBitrate(final int maxVideoBitrate) {
    handler.post(() -> {
      trackSelectorParameters = trackSelectorParameters.buildUpon()
        .setMaxVideoBitrate(maxVideoBitrate).build();
      if (trackSelector != null)
        trackSelector.setParameters(trackSelectorParameters);
    });
  }

  @JavascriptInterface
  public void resetSelectorParameters() {
    handler.post(() -> {
      // Discards every stored setting: languages, overrides, size and bitrate limits.
      trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(context).build();
      if (trackSelector != null)
        trackSelector.setParameters(trackSelectorParameters);
    });
  }

  @JavascriptInterface
  public void setAutoReleaseOnAppBackground(boolean autoReleaseOnAppBackground) {
    // Turning the option on while in the background with a player releases it right away through
    // onAppBackground, which also sends onAppBackground again.
    this.autoReleaseOnAppBackground = autoReleaseOnAppBackground;
    handler.post(() -> {
      if (this.autoReleaseOnAppBackground && player != null && !isForeground)
        onAppBackground();
    });
  }

  @JavascriptInterface
  public boolean isAppForeground() {
    // False until the host first calls onAppForeground.
    return isForeground;
  }

  // Called by the host, not by the page; it only marks the state, so after an auto-release the
  // page must call prepare again.
  public void onAppForeground() {
    isForeground = true;
    dispatchPlayerEvent("onAppForeground", null);
  }

  // Uses the player directly rather than posting, so the host calls it on the player's looper, the
  // main one here. Events come in this order: onAppBackground, the release, then
  // onAutoReleaseOnAppBackground with the snapshot.
  public void onAppBackground() {
    isForeground = false;
    dispatchPlayerEvent("onAppBackground", null);

    // State is captured before the release so the page can restore playback, e.g. by passing
    // windowIndex and position back to prepare.
    if (autoReleaseOnAppBackground && player != null) {
      final int windowIndex = player.getCurrentWindowIndex();
      final long position = player.getCurrentPosition();

      JSONObject jo = new JSONObject();
      try {
        jo.put("windowIndex", windowIndex);
        jo.put("position", position);
        jo.put("duration", player.getDuration());
        jo.put("playbackState", player.getPlaybackState());
        jo.put("playbackSuppressionReason", player.getPlaybackSuppressionReason());
        jo.put("playWhenReady", player.getPlayWhenReady());
        jo.put("bufferedPosition", player.getBufferedPosition());
        jo.put("totalBufferedDuration", player.getTotalBufferedDuration());
        jo.put("currentWindowDynamic", player.isCurrentWindowDynamic());
        jo.put("currentWindowLive", player.isCurrentWindowLive());
        jo.put("currentWindowSeekable", player.isCurrentWindowSeekable());
      } catch (JSONException ex) {
        ex.printStackTrace();
      }

      releaseInternal();

      dispatchPlayerEvent("onAutoReleaseOnAppBackground", jo.toString());
    }
  }

  // Players lambdas.
  Runnable tryScheduleProgressAction = () -> {
    // Starts a progress chain only when none is pending, a listener name is set, progress is
    // wanted and the player is not idle; it runs updateProgressAction at once, and that action
    // reschedules itself. setListener and onPlaybackStateChanged call it.
    if (!isProgressUpdateScheduled && !TextUtils.isEmpty(webListenerCallbackName) && webWantsProgressUpdate) {
      int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
      if (playbackState != Player.STATE_IDLE)
        this.updateProgressAction.run();
    }
  };

  // Sends content position and buffered position, 0 and 0 without a player, then decides whether
  // and when to run again.
  Runnable updateProgressAction = () -> {
    long currentPosition = 0;
    long bufferedPosition = 0;
    // Local copy, so the whole run uses one player reference even if the field changes between
    // reads.
    Player exoPlayer = player;
    if (exoPlayer != null) {
      currentPosition = exoPlayer.getContentPosition();
      bufferedPosition = exoPlayer.getContentBufferedPosition();
    }
    JSONObject jo = new JSONObject();
    try {
      jo.put("position", currentPosition);
      jo.put("bufferedPosition", bufferedPosition);
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
    dispatchPlayerEvent("onProgressUpdate", jo.toString());

    // Schedule an update if necessary.
    long delayMs;
    // Clears the flag and removes pending copies, so at most one delayed run exists at a time.
    isProgressUpdateScheduled = false;
    handler.removeCallbacks(this.updateProgressAction);
    int playbackState = exoPlayer == null ? Player.STATE_IDLE : exoPlayer.getPlaybackState();
    if (exoPlayer != null && exoPlayer.isPlaying()) {
      long mediaTimeDelayMs = PROGRESS_UPDATE_INTERVAL_MS;

      // Limit delay to the start of the next full second to ensure position display is smooth.
      long mediaTimeUntilNextFullSecondMs = 1000 - currentPosition % 1000;
      mediaTimeDelayMs = Math.min(mediaTimeDelayMs, mediaTimeUntilNextFullSecondMs);

      // Calculate the delay until the current time's next full second in milliseconds.
      float playbackSpeed = exoPlayer.getPlaybackParameters().speed;
      // A speed of 0 or less falls back to the full interval.
      long delayUntilNextFullSecondMs = playbackSpeed > 0
        ? (long) (mediaTimeDelayMs / playbackSpeed) : PROGRESS_UPDATE_INTERVAL_MS;

      // Constrain the delay to avoid too frequent / infrequent updates.
      delayMs = Util.constrainValue(delayUntilNextFullSecondMs, PROGRESS_MIN_UPDATE_INTERVAL_MS, PROGRESS_UPDATE_INTERVAL_MS);
      isProgressUpdateScheduled = true;
      handler.postDelayed(this.updateProgressAction, delayMs);
    } else if (playbackState != Player.STATE_ENDED && playbackState != Player.STATE_IDLE) {
      delayMs = PROGRESS_UPDATE_INTERVAL_MS;
      isProgressUpdateScheduled = true;
      handler.postDelayed(this.updateProgressAction, delayMs);
    }
  };

  @JavascriptInterface
  public String getVersion() {
    // Fixed string equal to the library version in the default user agent.
    return "2.15.1";
  }

  // Each callback turns the event into JSON and sends it through dispatchPlayerEvent; callbacks
  // arrive on the player's application looper.
  private class PlayerEventListener implements Player.Listener {

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
      JSONObject jo = new JSONObject();
      try {
        jo.put("reason", reason);
        // Indices, position and duration are read from the player at callback time, while the
        // counts come from the new timeline.
        jo.put("windowIndex", player.getCurrentWindowIndex());
        jo.put("periodIndex", player.getCurrentPeriodIndex());
        jo.put("windowCount", timeline.getWindowCount());
        jo.put("periodCount", timeline.getPeriodCount());
        jo.put("position", player.getCurrentPosition());
        jo.put("duration", player.getDuration());
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
      dispatchPlayerEvent("onTimelineChanged", jo.toString());
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
      try {
        // Built from the selector's mapping and current selections rather than from the Tracks
        // argument, so the payload matches getCurrentTracks.
        dispatchPlayerEvent("onTracksChanged", exoTracksToJSON(trackSelector, player.getCurrentTrackSelections()).toString());
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
      JSONObject jo = new JSONObject();
      try {
        jo.put("state", state);
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
      dispatchPlayerEvent("onPlaybackStateChanged", jo.toString());
      // A state change may start the progress chain, e.g. the IDLE to BUFFERING change that
      // follows prepare.
      tryScheduleProgressAction.run();
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
      JSONObject jo = new JSONObject();
      try {
        jo.put("playWhenReady", playWhenReady);
        jo.put("reason", reason);
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
      dispatchPlayerEvent("onPlayWhenReadyChanged", jo.toString());
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
      JSONObject jo = new JSONObject();
      try {
        jo.put("playbackSuppressionReason", playbackSuppressionReason);
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
      dispatchPlayerEvent("onPlaybackSuppressionReasonChanged", jo.toString());
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
      JSONObject jo = new JSONObject();
      try {
        jo.put("isPlaying", isPlaying);
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
      dispatchPlayerEvent("onIsPlayingChanged", jo.toString());
    }

    @Override
    public void onPlayerError(PlaybackException e) {
      try {
        JSONObject jo = new JSONObject();
        jo.put("message", e.getMessage());
        jo.put("errorCode", e.errorCode);

        if (e instanceof ExoPlaybackException) {
          jo.put("name", "ExoPlaybackException");
          jo.put("type", ((ExoPlaybackException) e).type);
          jo.put("rendererName", ((ExoPlaybackException) e).rendererName);
        } else {
          jo.put("name", e.getClass().getName());
        }

        Throwable cause = e.getCause();
        if (cause != null)
          jo.put("cause", exoThrowableToJSON(cause));

        dispatchPlayerEvent("onPlayerError", jo.toString());
      } catch (JSONException ignored) {
      }
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition,
        Player.PositionInfo newPosition, int reason) {
      JSONObject jo = new JSONObject();
      try {
        jo.put("reason", reason);
        // The position is read after the jump, so it is the new position, not the one in
        // oldPosition.
        jo.put("position", player.getCurrentPosition());
        jo.put("duration", player.getDuration());
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
      dispatchPlayerEvent("onPositionDiscontinuity", jo.toString());
    }

  }

}
