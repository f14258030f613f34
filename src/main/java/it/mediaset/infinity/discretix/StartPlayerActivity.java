/*
 * Shows a landscape splash screen while it gathers what the player needs, then starts
 * OrcaPlayerActivity with an ACTION_VIEW intent and finishes itself. init reads the caller's
 * intent extras and registers a Handler with ServerDataManager. Depending on whether the content
 * is a download, an episode or a standalone item, it either starts the player at once or sends
 * server requests. Replies come back to the Handler as message codes, and the pending-request
 * flags let only expected replies move the chain forward: content list, then aggregated details,
 * then CDN, then setTitleAndStartPlayer, then startPlayer. The Handler is unregistered in
 * onDestroy.
 */
package it.mediaset.infinity.discretix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.utils.CastUtils;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.PlayerInitData;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.discretix.secureplayer.utils.PlayerUtils;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.ImageUrlCreator;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.viaccessorca.OrcaPlayerActivity;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPlayerActivity extends FragmentActivity implements View.OnSystemUiVisibilityChangeListener, View.OnTouchListener {

	private static final String						MEDIA_SYSTEM_TIME		= "systemTime";
	/**
	 * Cleared by onBackPressed; while false, startPlayer still finishes the activity but skips
	 * launching the player.
	 */
	private boolean									playerShouldLoad;
	public static final int							RESULT_CODE_SHOW_SIMILAR			= 300;
	public static final int							RESULT_CODE_MORE_EPISODES			= 301;
	public static final int							RESULT_CODE_SCREEN_OFF			= 302;
	boolean											mShouldPlayRemote			= false;
	/**
	 * Set while a standalone aggregated-details request is outstanding; the Handler ignores
	 * message 223 otherwise.
	 */
	private boolean									isGetAggredatedGo;
	protected Handler								mHandler;
	private int										mContentId;
	private AggregatedContentDetails				mContentDetails;
	private ViewGroup								splashContainer;
	private boolean									isTablet					= false;
	private GenericData								mSourceContent				= null;
	private boolean									isEpisode;
	private ArrayList<GenericData>					mEpisodeContentList;
	private boolean									isLive;
	/**
	 * This flag and the next two mark outstanding content-list, episode-details and CDN requests,
	 * so replies meant for other screens sharing ServerDataManager are ignored.
	 */
	private boolean									isGetContentListGo;
	private boolean									isGetEpisodeAggregatedGo;
	private String									mCp_idCC;
	private boolean									isCCastDisconnect			= false;
	private boolean									isGetCdnGo;
	private int										mCategoryId;
	private int										mSeasonContentId;
	private int										mBookmark;
	private boolean 								isFromDownload;
	/**
	 * Stream address handed to the player for episodes and downloads; filled from the video_url
	 * extra or from the CDN reply.
	 */
	private String									urlManifest;
	/**
	 * Episode order number found on the phone path of setTitleAndStartPlayer and passed into the
	 * cast MediaInfo; it stays 0 when that path does not set it.
	 */
	private int 									mOrderIdCorrent				= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MyConstants.LOG_IS_ENABLED)
			Log.v("###","StartPlayerActivity -> onCreate()");
		// Orientation is requested before the layout is inflated, so the splash is laid out in
		// landscape from the start.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infinity_player_activity);
		// Keeps the screen on while the splash waits for server replies.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		splashContainer = (ViewGroup) findViewById(R.id.infinity_player_splash_container);
		if (null != splashContainer) {
			splashContainer.setOnSystemUiVisibilityChangeListener(this);
			splashContainer.setOnTouchListener(this);
		}
		init();
	}

	/**
	 * Reads the launch extras, sets up the reply Handler and picks the start path. A download
	 * starts the player directly. An episode either uses video_url or first requests its season's
	 * content list. A standalone item uses the passed aggregated details, or requests them when
	 * they are missing.
	 */
	private void init() {
		if (MyConstants.LOG_IS_ENABLED)
			Log.v("###","StartPlayerActivity -> init()");
		playerShouldLoad = true;
		isLive = getIntent().getBooleanExtra("extra_is_live", false);
		isEpisode = getIntent().getBooleanExtra("is_episode", false);
		mContentId = getIntent().getIntExtra("extra_content_id", 0);
		mContentDetails = (AggregatedContentDetails) getIntent().getSerializableExtra(
				"extra_aggregated_details");
		mSourceContent = (GenericData) getIntent().getSerializableExtra("extra_source_content");
		mCp_idCC = getIntent().getStringExtra("extra_cp_id_cc");
		isCCastDisconnect = getIntent().getBooleanExtra("extra_is_ccast_disconnect", false);
		mCategoryId = getIntent().getIntExtra("extra_category_id", 0);
		mSeasonContentId = getIntent().getIntExtra("extra_season_content_id", 0);
		mBookmark = getIntent().getIntExtra("extra_bookmark", 0);
		mShouldPlayRemote = getIntent().getBooleanExtra("should_play_remote", false);
		isFromDownload = getIntent().getBooleanExtra("extra_is_from_download", false);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		// Runs on the main thread for every ServerDataManager message, including messages for
		// requests made elsewhere, so each case checks its pending flag and, where present, the id
		// carried in arg1.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				InfinityApplication.log.d("msg: " + msg.what);
				switch (msg.what) {
					// messages that close the splash without starting the player
					case 104:
					case 224:
					case 226:
					case 233:
						finish();
						break;

					// Episode details reply: arg1 must equal mContentId. The details are read from
					// the data model, not from msg.obj.
					case 232:
						if (isGetEpisodeAggregatedGo) {
							if (msg.arg1 == mContentId) {
								isGetEpisodeAggregatedGo = false;
								mContentDetails = ServerDataManager.getInstance().getDataModel()
										.getEpisodeAggregatedContentDetails(mContentId);
								setupGetEpisodeAggregated();
							}
						}
						break;

					case 105:
						if (isGetContentListGo) {
							// A list for another category leaves the flag set, so the splash keeps
							// waiting for its own.
							if (mCategoryId == msg.arg1) {
								isGetContentListGo = false;
								// The list is kept so setTitleAndStartPlayer can find this episode
								// and startPlayer can work out its neighbours.
								mEpisodeContentList = ServerDataManager.getInstance().getDataModel()
										.getContentList(mCategoryId);
								// Details passed in the intent skip the second request; otherwise
								// the chain continues through message 232.
								if (mContentDetails != null) {
									setupGetEpisodeAggregated();
								} else {
									GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(
											mContentId);
									ServerDataManager.getInstance().requestEpisodeGetAggregatedContentDetails(params);
									isGetEpisodeAggregatedGo = true;
								}
							}
						}
						break;

					case 225:
						if (isGetCdnGo) {
							isCCastDisconnect = false;
							isGetCdnGo = false;
							// The cp id comes from the SD variant of the details, and the manifest
							// is read from the CDN entry that the reply stored under that id.
							int cpId = CDNUtils.getCpIdAsInt(mContentDetails, "SD");

							urlManifest = ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getBody()
									.getSwitchData().getVideo().getSrc();
							DiscretixConstants.VIDEO.setCurrent(urlManifest);
							setTitleAndStartPlayer();
							break;
						}
						// without a pending CDN request the message is handled like the aggregated details one
					case 223:
						if (isGetAggredatedGo) {
							// Compared with the intent extra, defaulting to -1, rather than with
							// mContentId, whose default is 0.
							int id = getIntent().getIntExtra("extra_content_id", -1);
							if (msg.arg1 == id) {
								// Storing the details on mSourceContent keeps the object passed to
								// the player in step with the fresh details.
								mContentDetails = (AggregatedContentDetails) msg.obj;
								if (mSourceContent != null)
									mSourceContent.setAggregatedContentDetails(mContentDetails);
								setTitleAndStartPlayer();
								isGetAggredatedGo = false;
							}
						}
						break;
				}
			}
		};
		// Registration must happen before any request below is sent, or a fast reply could be
		// missed; onDestroy removes the Handler again.
		if (mHandler != null)
			ServerDataManager.getInstance().addBaseMessageListener(mHandler);

		if (!isEpisode) {
			// A standalone item reopened after a cast disconnect asks for a fresh CDN entry; the
			// reply (225) sets urlManifest and starts the player.
			if (isCCastDisconnect) {
				GetCDNParams params = new GetCDNParams();
				params.setContentId(String.valueOf(getIntent().getIntExtra("extra_content_id", -1)));
				params.setCpId(CDNUtils.getCpId(mContentDetails, "SD"));
				// The request type follows the trailer extra: TRAILER when it is set, VOD
				// otherwise.
				params.setType(getIntent().getBooleanExtra("extra_is_trailer", false) ? "TRAILER"
						: "VOD");
				isGetCdnGo = true;
				ServerDataManager.getInstance().requestGetCDN(params);
			}
		}

		ImageView img = (ImageView) findViewById(R.id.infinity_player_splash_image);
		String id = String.valueOf(mContentId);
		// Loads the splash artwork for this content id into the splash ImageView.
		ServerDataManager.getInstance().getImage(img, id, Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);
		// Downloads need no server round trip: the local address from video_url is used at once
		// and no title is set.
		if (isFromDownload){
			urlManifest = getIntent().getStringExtra("video_url");
			startPlayer();
		} else {
			// Only the tablet layout shows the animated loading layer; it assumes the view's
			// drawable is an AnimationDrawable.
			if (isTablet) {
				ImageView loading_layer = (ImageView) findViewById(R.id.loading_layer);
				loading_layer.setVisibility(View.VISIBLE);
				AnimationDrawable anim = ((AnimationDrawable) loading_layer.getDrawable());
				anim.start();
			}

			if (isEpisode) {
				// With no category id (0) there is no season list to fetch, so the episode plays
				// from the intent's video_url.
				if (mEpisodeContentList != null || mCategoryId == 0) {
					urlManifest = getIntent().getStringExtra("video_url");
					setTitleAndStartPlayer();
				} else {
					// The list request carries the caller page fields from the data model and the
					// first navigation section title (empty if none), which are used to describe
					// the request.
					GetContentListParams params = new GetContentListParams(String.valueOf(mCategoryId));
					params.setContentType("SERIES");
					String catchUpCallerParams = ServerDataManager.getInstance().getDataModel().getCallerPage();
					params.setCallerPage(catchUpCallerParams);
					params.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
					catchUpCallerParams = ServerDataManager.getInstance().getDataModel().getCallerPageName();
					params.setCallerPageName(catchUpCallerParams);
					params.setCategoryName(NavigationTracker.getSectionTitle() != null && NavigationTracker.getSectionTitle().size() > 0 ? NavigationTracker.getSectionTitle().get(0) : "");
					// Marked anonymous when the data model holds no user.
					params.setIsAnonymous(ServerDataManager.getInstance().getDataModel().getUser() == null);
					isGetContentListGo = true;
					ServerDataManager.getInstance().requestGetContentList(params);
				}
			} else {
				// Without details in the intent, the player waits for reply 223.
				if (mContentDetails == null) {
					isGetAggredatedGo = true;
					GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(mContentId);
					ServerDataManager.getInstance().requestGetAggregatedContentDetails(params);
				} else {
					if (mSourceContent != null)
						mSourceContent.setAggregatedContentDetails(mContentDetails);
					setTitleAndStartPlayer();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed so that any startPlayer call still reached skips launching
		// the player.
		playerShouldLoad = false;
		finish();
	}

	/**
	 * Picks the stream source for an episode: video_url from the intent when present, otherwise a
	 * VOD CDN request for the SD cp id whose reply (225) sets urlManifest and starts the player.
	 */
	private void setupGetEpisodeAggregated() {
		if (getIntent().getStringExtra("video_url") != null) {
			urlManifest = getIntent().getStringExtra("video_url");
			setTitleAndStartPlayer();
		} else {
			GetCDNParams params2 = new GetCDNParams();
			params2.setContentId(String.valueOf(getIntent().getIntExtra("extra_content_id", -1)));
			params2.setCpId(CDNUtils.getCpId(mContentDetails, "SD"));
			params2.setType("VOD");
			ServerDataManager.getInstance().requestGetCDN(params2);
			// The flag is set after the request is sent; this works because replies reach the
			// main-thread Handler only after this method returns.
			isGetCdnGo = true;
		}
	}

	/**
	 * Fills the splash title and publishes the current item to the data model, then starts the
	 * player. It needs mContentDetails with at least one content info on tablets and on the phone
	 * episode-list path.
	 */
	private void setTitleAndStartPlayer() {
		TextView titleTv = (TextView) findViewById(R.id.infinity_player_splash_title);
		if (isTablet) {
			// Tablets always take the title from the first content info of the details.
			String contentTitle = mContentDetails.getContentInfoList().get(0).getContentTitle();
			titleTv.setText(contentTitle);
			if (isEpisode) {
				if (mEpisodeContentList != null) {
					// Matches by content id, so mSourceContent becomes the list entry for this
					// episode; if none matches, the intent's source content is kept.
					for (GenericData episode : mEpisodeContentList) {
						if (episode.getContentId() == mContentId) {
							mSourceContent = episode;
							break;
						}
					}
				}
				if (mSourceContent != null) {
					mSourceContent.setAggregatedContentDetails(mContentDetails);
					mSourceContent.setCategoryId(mCategoryId);
					ServerDataManager.getInstance().getDataModel().setCurrentGenericData(mSourceContent);
				}
			} else {
				if (mSourceContent != null) {
					// For standalone items only the description is copied onto the existing source
					// content's details before it is published.
					mSourceContent.getAggregatedContentDetails().getContentInfoList().get(0)
							.setDescription(mContentDetails.getContentInfoList().get(0).getDescription());
					ServerDataManager.getInstance().getDataModel().setCurrentGenericData(mSourceContent);
				}
			}

		} else {
			if (isEpisode) {
				if (mEpisodeContentList != null) {
					for (GenericData gd : mEpisodeContentList) {
						if (gd.getContentId() == mContentId) {
							mSourceContent = gd;
							mOrderIdCorrent = mSourceContent.getOrderId();
							break;
						}
					}
					// For example, a show titled "Show" with order id 4 gives "Show - EP. 4". This
					// uses the list entry matched above.
					String mString = mContentDetails.getContentInfoList().get(0).getContentTitle() + " - EP. "
							+ mSourceContent.getOrderId();
					titleTv.setText(mString);
				} else {
					titleTv.setText(getIntent().getStringExtra("extra_content_title"));
				}
			} else
				titleTv.setText(getIntent().getStringExtra("extra_content_title"));
		}
		startPlayer();

	}

	/**
	 * Builds the player intent from the gathered state and always finishes the splash, whether or
	 * not the player is launched.
	 */
	private void startPlayer() {
		Intent intent = null;
		String vUrl = null;

		if (isEpisode) {
			vUrl = urlManifest;
		} else {
			vUrl = getIntent().getStringExtra("video_url");
		}

		Uri videoUri = null;
		if(isFromDownload) {
			String[] splits = vUrl.split("://");
			int indexSlashDomain = splits[1].indexOf("/");
			String domainPart = splits[1].substring(0, indexSlashDomain);
			String bodyPart = splits[1].substring(indexSlashDomain + 1);
			videoUri = new Uri.Builder().scheme(splits[0]).encodedAuthority(domainPart).appendEncodedPath(bodyPart).build();
		} else {
			videoUri = Uri.parse(vUrl);
		}


		intent = new Intent();

		intent.setClass(getApplicationContext(), OrcaPlayerActivity.class);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setData(videoUri);
		int cp_id = getIntent().getIntExtra("extra_cp_id", 0);

		// The DRM license URL is derived from the cp_id extra, with 0 when it is absent.
		intent.putExtra("DrmLicenseAcquisitionUrl",
				it.mediaset.infinity.utils.Utils.generateLicenseUrl(cp_id, false, false));
		// Must run before extra_bookmark is added below, because it may reset mBookmark to 0 near
		// the end of the content.
		updatePlayerInitData();
		if (isFromDownload){
			intent.putExtra("extra_content_id", mContentId);
		} else {
			if (isEpisode) {
				intent.putExtra("extra_content_id", mContentId);
			}
			// Cast media info is built only for streamed content; getMediaInfo dereferences
			// mContentDetails.
			intent.putExtra("extra_media_info", CastUtils.mediaInfoToBundle(getMediaInfo()));
		}

		intent.putExtra("extra_cp_id", cp_id);
		intent.putExtra("extra_is_live", isLive);
		intent.putExtra("extra_cp_id_cc", mCp_idCC);

		long expDate = getExpirationDate();
		intent.putExtra("extra_expiration_date", expDate);
		intent.putExtra("extra_bookmark", mBookmark);
		// Only a non-empty language code is forwarded; null and "" both leave the extra out.
		String prefSubtitleLang = getPreferredSubtitleLang();
		if (!TextUtils.isEmpty(prefSubtitleLang))
			intent.putExtra("extra_selected_subtitle", prefSubtitleLang);
		String prefAudioStrack = getIntent().getStringExtra("extra_selected_audio_track");
		if (!TextUtils.isEmpty(prefAudioStrack))
			intent.putExtra("extra_selected_audio_track", prefAudioStrack);
		intent.putExtra("is_episode", isEpisode);
		intent.putExtra("extra_splash_url", getSplashUrl());
		intent.putExtra("extra_aggregated_details", mContentDetails);
		intent.putExtra("extra_source_content", mSourceContent);

		String title = "";
		if (isEpisode && mSourceContent != null)
			title = mSourceContent.getContentTitle();
		else
			title = getIntent().getStringExtra("extra_content_title");

		// Falls back to the first content info title when neither the episode nor the intent gives
		// one.
		if (TextUtils.isEmpty(title) && mContentDetails != null && mContentDetails.getContentInfoList() != null
				&& mContentDetails.getContentInfoList().size() > 0)
			title = mContentDetails.getContentInfoList().get(0).getContentTitle();

		intent.putExtra("extra_content_title", title);
		// Episode navigation data is sent only when a network connection is reported.
		if (isEpisode && NetworkUtil.getConnectivityStatus(this, true)
				!= NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED) {
			HashMap<String, Integer> previousNextGD = new HashMap<>();
			int locSeasonContentId = 0;
			if (mEpisodeContentList != null && mEpisodeContentList.size() > 0) {
				locSeasonContentId = mEpisodeContentList.get(0).getSeasonContentId();

				int content_id_net = 0;
				int content_id_prev = 0;
				int orderId_net = 0;
				int orderId_prev = 0;
				// Finds the current episode by order id. Its list neighbours become previous and
				// next, and 0 marks an edge: for order ids 1, 2, 3 and current 2, PREV is order 1
				// and NEXT is order 3; for current 1, both PREV values stay 0.
				for (int i = 0; i < mEpisodeContentList.size(); i++) {
					if (mEpisodeContentList.get(i).getOrderId() == mSourceContent.getOrderId()) {
						if (i > 0) {
							content_id_prev = mEpisodeContentList.get(i -1).getContentId();
							orderId_prev = mEpisodeContentList.get(i -1).getOrderId();
						}
						if (i + 1 < mEpisodeContentList.size()){
							content_id_net = mEpisodeContentList.get(i + 1).getContentId();
							orderId_net = mEpisodeContentList.get(i + 1).getOrderId();
						}
						break;
					}
				}
				previousNextGD.put("PREV_CONTENT_ID", content_id_prev);
				previousNextGD.put("NEXT_CONTENT_ID", content_id_net);
				previousNextGD.put("PREV_EPISODE_NUM", orderId_prev);
				previousNextGD.put("NEXT_EPISODE_NUM", orderId_net);
				previousNextGD.put("CATEGORY_ID", this.mCategoryId);
				previousNextGD.put("ORDER_ID", mSourceContent.getOrderId());
				previousNextGD.put("NUM_EPISODE_SEASON", mEpisodeContentList.size());
				intent.putExtra("PREVIOUS_NEXT_EPISODE", previousNextGD);
			}
			// Taken from the first list entry; it stays 0 when the list is empty or missing.
			intent.putExtra("extra_season_content_id", locSeasonContentId);
		}
		intent.putExtra("should_play_remote", mShouldPlayRemote);
		intent.putExtra("extra_is_from_download", isFromDownload);
		intent.putExtra("extra_is_trailer",
				getIntent().getBooleanExtra("extra_is_trailer", false));
		intent.putExtra("nativeBrowserCall", true);
		intent.putExtra("SHOWED_PROMO_KEY",
				getIntent().getBooleanExtra("SHOWED_PROMO_KEY", false));
		if (playerShouldLoad)
			startActivity(intent);

		finish();

	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so normal view handling goes on.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null)
			ServerDataManager.getInstance().removeBaseMessageListener(mHandler);
	}

	private String getSplashUrl() {
		ImageUrlCreator iuc = new ImageUrlCreator();
		return iuc.createThumbsURL(String.valueOf(mContentId), Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);
	}

	/**
	 * The extra holds a JSON object; its "Language" field is returned, or "" when that field is
	 * absent. Malformed JSON is logged and gives null.
	 */
	private String getPreferredSubtitleLang() {
		String srcSubtitleLang = getIntent().getStringExtra("extra_selected_subtitle");
		if (srcSubtitleLang != null && !srcSubtitleLang.isEmpty()) {
			try {
				return new JSONObject(srcSubtitleLang).optString("Language");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Builds the cast MediaInfo from the first variant and first content info. An episode uses
	 * urlManifest plus its category, season and order ids; a standalone item uses the intent's
	 * video_url and title, with 0 for category and season.
	 */
	private MediaInfo getMediaInfo() {
		// TODO gestire eventuali VariantsList vuoti
		Variants variant = null;
		ContentInfo contentInfo = null;

		if (mContentDetails.getVariantsList() != null) {
			variant = mContentDetails.getVariantsList().get(0);
		}
		if (mContentDetails.getContentInfoList() != null) {
			contentInfo = mContentDetails.getContentInfoList().get(0);
		}

		ImageUrlCreator iuc = new ImageUrlCreator();
		String verticalURL = iuc.createThumbsURL(String.valueOf(mContentId), Constants.PARAMS_IMAGE_SERVICE.VERTICAL_VH);
		int cpid;
		// A non-empty mCp_idCC wins and must be numeric, or Integer.valueOf throws. Otherwise the
		// SD cp id of the variants is used.
		if (!TextUtils.isEmpty(mCp_idCC))
			cpid = Integer.valueOf(mCp_idCC);
		else
			cpid = CDNUtils.getCpIdAsInt(mContentDetails.getVariantsList(), "SD");
		String userId = ServerDataManager.getInstance().getDataModel().getUser() != null ? ServerDataManager
				.getInstance().getDataModel().getUser().getUsername() : "";
		// Without a stored CDN entry for this cp id, systemTime is 0.
		long systemTime = ServerDataManager.getInstance().getDataModel().getCdnVod(cpid) != null ? ServerDataManager
				.getInstance().getDataModel().getCdnVod(cpid).getSystemTime() : 0;
		boolean isTrailer = getIntent()
				.getBooleanExtra("extra_is_trailer", false);
		MediaInfo mediaInfo = null;

		if (isEpisode) {
			// An episode started from video_url already has urlManifest; otherwise the manifest is
			// read from the stored CDN entry.
			if (TextUtils.isEmpty(urlManifest))
				urlManifest = ServerDataManager.getInstance().getDataModel().getCdnVod(cpid).getBody().getSwitchData()
						.getVideo().getSrc();

			mediaInfo = PlayerUtils.buildMediaInfo(String.valueOf(mContentId), urlManifest, String.valueOf(cpid),
					contentInfo != null ? contentInfo.getContentTitle() : null, contentInfo != null ? contentInfo
							.getAdditionalData().getContentSubTitle() : null, "",
					variant != null ? variant.getUrlPictures() : null, verticalURL, mCategoryId, mSeasonContentId,
					contentInfo != null ? contentInfo.getDescription() : null, userId, systemTime, getExpirationDate(),
					variant != null ? variant.getSubtitlesLangList() : null, variant != null ? variant
							.getAudioLangList() : null, mOrderIdCorrent, variant != null ? variant.getContentType() : null,
					isTrailer ? "TRAILER"
							: "VOD");
		} else {
			mediaInfo = PlayerUtils.buildMediaInfo(String.valueOf(mContentId), getIntent().getStringExtra(
					"video_url"), String.valueOf(cpid), getIntent().getStringExtra(
					"extra_content_title"), contentInfo != null ? contentInfo
					.getAdditionalData().getContentSubTitle() : null, "",
					variant != null ? variant.getUrlPictures() : null, verticalURL, 0, 0,
					contentInfo != null ? contentInfo.getDescription() : null, userId, systemTime, getExpirationDate(),
					variant != null ? variant.getSubtitlesLangList() : null, variant != null ? variant
							.getAudioLangList() : null, mOrderIdCorrent, variant != null ? variant.getContentType() : null,
					isTrailer ? "TRAILER"
							: "VOD");

		}

		return mediaInfo;
	}

	private long getExpirationDate() {
		// nextInt(61) yields 0 to 60 inclusive, so an expiration of 1000 becomes a value between
		// 1000 and 1060. A new offset is drawn on every call, so the intent extra and the
		// MediaInfo can differ.
		long rand = new Random().nextInt(60 + 1);
		long expirationDate = mContentDetails.getContentInfoList().get(0).getExpirationDate();
		return expirationDate + rand;
	}

	/**
	 * For episodes, stores a PlayerInitData built from the details and the current bookmark. Then,
	 * for any content, it zeroes the bookmark when it lies within the reset delta of the end.
	 */
	private void updatePlayerInitData() {

		ContentInfo content = mContentDetails.getContentInfoList().get(0);
		double duration = 0;
		if (null != content) {
			duration = content.getDuration();
		}

		if (isEpisode && mSourceContent != null) {
			PlayerInitData initData = new PlayerInitData(mSourceContent.getContentId(), mContentDetails
					.getContentInfoList().get(0).getContentTitle(), "", urlManifest, mContentDetails
					.getContentInfoList().get(0).getDescription(), mContentDetails.getVariantsList(), "VOD",
					"CATALOGUE",
					mContentDetails.getContentInfoList().get(0).getDuration(), mBookmark, mSourceContent.getContentId(),
					"EPISODE", mContentDetails.getContentInfoList().get(0)
							.getExpirationDate());
			initData.setSourceContent(mSourceContent);
			ServerDataManager.getInstance().getDataModel().setPlayerInitData(initData);
		}

		double durationMillis = duration * 1000;
		// Taken from the app.player.resetBookmarkDelta property, in seconds; 0, which likely means
		// unset, falls back to 30.
		int defaultDelta = ServerDataManager.getInstance().getDataModel()
				.getIntegerProperty("app.player.resetBookmarkDelta");
		if (defaultDelta == 0)
			defaultDelta = 30;

		// Duration is in seconds and the bookmark in milliseconds. For example, a 1800 s item
		// gives 1,800,000 ms; a bookmark of 1,780,000 leaves 20,000 ms, within 30,000, so playback
		// restarts from 0.
		if (durationMillis - (double)mBookmark <= defaultDelta * 1000) {
			mBookmark = 0;
			// Also updates whatever PlayerInitData the data model holds, so it matches the reset
			// bookmark.
			if (ServerDataManager.getInstance().getDataModel().getPlayerInitData() != null)
				ServerDataManager.getInstance().getDataModel().getPlayerInitData().setBookmark(mBookmark);
		}
	}
}
