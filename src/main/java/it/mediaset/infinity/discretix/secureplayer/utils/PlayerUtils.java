/*
 * Collects static helpers shared by player screens: the display size, simple alert dialogs, the
 * app version name, building the Cast MediaInfo for a content, lookups in a parsed ad XML model,
 * and a media route button click listener. MediaInfo is built in two steps. The overload taking
 * AggregatedContentDetails gathers values from the content details and from the ServerDataManager
 * singleton (user, CDN entry, manifest URL). It then hands them to the long overload, which builds
 * the metadata and a JSON custom-data object that includes cookies from the network service. The
 * ad helpers chain the same way: getAdvUrl finds a preroll creative with a matching media file,
 * then reads that file's URL.
 */
package it.mediaset.infinity.discretix.secureplayer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AudioLang;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.SubtitlesLang;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.model.xml.Ad;
import it.mediaset.infinity.data.model.xml.AdvXMLObject;
import it.mediaset.infinity.data.model.xml.Creative;
import it.mediaset.infinity.data.model.xml.MediaFile;
import it.mediaset.infinity.data.model.xml.Tracking;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.ImageUrlCreator;
import it.mediaset.infinitytv.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Util class used to commons method used from various component like Fragments or Activities
 */
public class PlayerUtils {

	/**
	 * Key names written into the custom-data JSON built by buildMediaInfo, including those used
	 * inside the audio and subtitle list entries.
	 */
	public static final String VIDEO_TITLE = "videoTitle";
	public static final String VIDEO_SUBTITLE = "videoSubtitle";
	public static final String COOKIE = "cookie";
	public static final String CONTENT_TYPE = "contentType";
	public static final String CHANNEL = "channel";
	public static final String SO_ID = "so_id";
	public static final String SECTION = "section";
	public static final String VIDEO_TYPE = "videoType";
	public static final String LICENSE_TYPE = "licenseType";
	public static final String VIDEO_URL = "urlManifest";
	public static final String COVER_URL = "coverUrl";
	public static final String BIG_IP = "bigIp";
	public static final String JSESSION_ID = "jsessionId";
	public static final String AWSELB = "AWSELB";
	public static final String BE_ID = "beID";
	public static final String DESCRIPTION = "description";
	public static final String USER_ID = "userId";
	public static final String SYSTEM_TIME = "systemTime";
	public static final String EXPIRATION_DATE = "expirationDate";
	public static final String CATEGORY_ID = "categoryId";
	public static final String SEASON_CONTENT_ID = "seasonContentId";
	public static final String AUDIO_LANG_LIST = "audioLangList";
	public static final String SUBTITLES_LANG_LIST = "subtitlesLangList";
	public static final String AUDIO_LANG_NAME = "audioLangName";
	public static final String AUDIO_ID = "audioId";
	public static final String IS_PREFERRED = "isPreferred";
	public static final String SUBTITLE_LANG_NAME = "subtitleLangName";
	public static final String SUBTITLE_ID = "subtitleId";
	public static final String ORDER_ID = "orderId";
	public static final String CONTENT_ID = "contentId";
	public static final String CP_ID = "cp_id";

	private PlayerUtils() {};

	/**
	 * Returns the display size, in pixels.
	 *
	 * @param context activity current Context
	 * @return display size
	 */
	public static Point getDisplaySize(Context context) {
		WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		Point size = new Point();
		d.getSize(size);
		// Returns a fresh Point holding the width and height that getSize filled in.
		return new Point(size.x, size.y);
	}

	public static final void showErrorDialog(Context context, String errorText) {
		new AlertDialog.Builder(context).setTitle(R.string.ccl_error).setMessage(errorText)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The only button just cancels the dialog; nothing else runs after the
						// error is acknowledged.
						dialog.cancel();
					}
				}).create().show();
	}

	public static final void showErrorDialog(Context context, int errorText) {
		new AlertDialog.Builder(context).setTitle(R.string.ccl_error)
				.setMessage(context.getString(errorText))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
	}




	public static final void showOopsDialog(Context context, int errorText) {
		new AlertDialog.Builder(context).setTitle(R.string.oops)
				.setMessage(context.getString(errorText))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setIcon(R.drawable.ic_action_alerts_and_states_warning).create().show();
	}

	/**
	 * Return the name of the version application
	 *
	 * @param context
	 * @return Name of the Version Application
	 */
	public static String getAppVersionName(Context context) {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
					.versionName;
		} catch (Exception e) {
			versionName = null;
		}

		return versionName;
	}

	public static MediaInfo buildMediaInfo(String contentId, String manifestUrl, String cpId,
			int categoryId, int seasonContentId, int orderId, boolean getSD, boolean trailer,
			AggregatedContentDetails result) {

		int formattedCpId;
		if (!TextUtils.isEmpty(cpId)) {
			// A non-empty cpId must be numeric, since Integer.valueOf throws NumberFormatException
			// otherwise; an empty or null cpId falls back to the SD cp id derived from the content
			// details.
			formattedCpId = Integer.valueOf(cpId);
		} else {
			formattedCpId = CDNUtils.getCpIdAsInt(result, "SD");
		}

		ArrayList<Variants> mVariants = result.getVariantsList();
		Variants mVariantsTemp = null;
		if (mVariants != null) {
			// Only the first variant and, below, the first content info are used; a null list
			// leaves the fields taken from it null.
			mVariantsTemp = result.getVariantsList().get(0);
		}

		ArrayList<ContentInfo> mContentInfo = result.getContentInfoList();
		ContentInfo mContentTemp = null;
		if (mContentInfo != null) {
			mContentTemp = result.getContentInfoList().get(0);
		}

		String thumbUrl = new ImageUrlCreator().createThumbsURL(contentId,
				Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);

		// userId stays empty when no user is set, and systemTime below stays 0 when the data model
		// has no CDN entry for this cp id.
		String userId = "";
		if (ServerDataManager.getInstance().getDataModel().getUser() != null) {
			userId = ServerDataManager.getInstance().getDataModel().getUser().getUsername();
		}

		long systemTime = 0;
		if (ServerDataManager.getInstance().getDataModel().getCdnVod(formattedCpId) != null) {
			systemTime = ServerDataManager.getInstance().getDataModel().getCdnVod(formattedCpId)
					.getSystemTime();
		}

		String urlManifest;
		// The CDN switch source replaces the manifest only when SD is requested, no manifest
		// was given and a CDN entry exists; otherwise manifestUrl is passed through even if empty.
		if (getSD && TextUtils.isEmpty(manifestUrl)
				&& ServerDataManager.getInstance().getDataModel().getCdnVod(formattedCpId) != null) {
			urlManifest = ServerDataManager.getInstance().getDataModel().getCdnVod(formattedCpId)
					.getBody().getSwitchData().getVideo().getSrc();
		} else
			urlManifest = manifestUrl;

		long expDate;
		Random random = new Random();
		int Low = 0;
		int High = 61;
		// nextInt(61) returns 0 to 60 inclusive, and adding a Low of 0 leaves that range
		// unchanged.
		int mSecondsEx = random.nextInt(High - Low) + Low;

		// Expiration date shifted by a random 0-60 seconds
		expDate = result.getContentInfoList().get(0).getExpirationDate() + mSecondsEx;

		// soId is always an empty string here. The variant picture becomes the cover URL and the
		// generated thumbnail becomes the metadata image. The video type is "TRAILER" or "VOD"
		// depending on the trailer flag.
		MediaInfo mediaInfo = buildMediaInfo(
				contentId,
				urlManifest,
				String.valueOf(formattedCpId),
				mContentTemp != null ? mContentTemp.getContentTitle() : null,
				mContentTemp != null ? mContentTemp.getAdditionalData().getContentSubTitle() : null,
				"",
				mVariantsTemp != null ? mVariantsTemp.getUrlPictures() : null,
				thumbUrl,
				categoryId,
				seasonContentId,
				mContentTemp != null ? mContentTemp.getDescription() : null,
				userId,
				systemTime,
				expDate,
				mVariantsTemp != null ? mVariantsTemp.getSubtitlesLangList() : null,
				mVariantsTemp != null ? mVariantsTemp.getAudioLangList() : null,
				orderId,
				mVariantsTemp != null ? mVariantsTemp.getContentType() : null,
				trailer ? "TRAILER" : "VOD");

		return mediaInfo;
	}

	/**
	 * Method to create MediaInfo for chromecast
	 */
	public static MediaInfo buildMediaInfo(String contentId, String videoUrl, String cpId,
			String title, String subTitle, String soId, String coverUrl, String imageUrl,
			int categoryId, int seasonContentId, String description, String userId,
			long systemTime, long expDate, ArrayList<SubtitlesLang> subtitlesLangList,
			ArrayList<AudioLang> audioLangList, int ordId, String contentType, String videotype) {

		// Builds the Cast request from explicit values: title and subtitle go into movie metadata
		// and everything else into the custom-data JSON. The decoded videoUrl becomes the media
		// content id, while the custom data keeps the raw one.
		MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

		movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
		movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
		// The studio field is always the fixed text "test".
		movieMetadata.putString(MediaMetadata.KEY_STUDIO, "test");

		movieMetadata.addImage(new WebImage(Uri.parse(imageUrl)));

		JSONObject customData = new JSONObject();
		String mVideoUrlDecoded = null;
		try {
			// If decoding throws the caught exception, the decoded URL stays null and is still
			// passed to MediaInfo.Builder.
			mVideoUrlDecoded = URLDecoder.decode(videoUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		try {
			// org.json removes a key when put is given a null value, so a null title, subtitle,
			// description or content type simply leaves that key out of the custom data.
			customData.put(CONTENT_ID, contentId);
			customData.put(VIDEO_URL, videoUrl);
			customData.put(CP_ID, cpId);
			customData.put(VIDEO_TITLE, title);
			customData.put(VIDEO_SUBTITLE, subTitle);
			// The cookie key is always present, as an empty string when no cookie exists, whereas
			// the session cookies below are added only when present.
			if (ServerDataManager.getInstance().getNetworkService().getAvsCookie() != null)
				customData.put(
						COOKIE,
						ServerDataManager.getInstance().getNetworkService().getAvsCookie()
								.getValue());
			else
				customData.put(COOKIE, "");
			customData.put(CONTENT_TYPE, contentType);
			customData.put(VIDEO_TYPE, videotype);
			customData.put(CHANNEL, Constants.CHANNEL);
			customData.put(SO_ID, soId);
			customData.put(SECTION, "catalogue");
			customData.put(LICENSE_TYPE, "streaming");
			customData.put(COVER_URL, coverUrl);
			customData.put(CATEGORY_ID, categoryId);
			customData.put(SEASON_CONTENT_ID, seasonContentId);
			customData.put(DESCRIPTION, description);
			customData.put(USER_ID, userId);
			customData.put(SYSTEM_TIME, systemTime);
			customData.put(EXPIRATION_DATE, expDate);
			customData.put(ORDER_ID, ordId);

			if (ServerDataManager.getInstance().getNetworkService().getJSessionIdCookie() != null)
				customData.put(
						JSESSION_ID,
						ServerDataManager.getInstance().getNetworkService().getJSessionIdCookie()
								.getValue());
			if (ServerDataManager.getInstance().getNetworkService().getAWSELB() != null)
				customData.put(AWSELB, ServerDataManager.getInstance().getNetworkService()
						.getAWSELB().getValue());

			if (ServerDataManager.getInstance().getNetworkService().getBigIpCookie() != null)
				customData.put(BIG_IP, ServerDataManager.getInstance().getNetworkService()
						.getBigIpCookie().getValue());

			if (ServerDataManager.getInstance().getNetworkService().getBeIDCookie() != null)
				customData.put(BE_ID, ServerDataManager.getInstance().getNetworkService()
						.getBeIDCookie().getValue());

			// Both language arrays are left out entirely when their list is null or empty.
			if (audioLangList != null && audioLangList.size() > 0) {
				JSONArray jsonItemsAudioLang = new JSONArray();
				for (AudioLang country : audioLangList) {
					JSONObject item = new JSONObject();

					// Each audio entry's display name gets the prefix "AUDIO ", so a name "ITA"
					// becomes "AUDIO ITA".
					item.put(AUDIO_LANG_NAME, "AUDIO " + country.getAudioLangName());
					item.put(AUDIO_ID, country.getAudioId());
					item.put(IS_PREFERRED, country.getIsPreferred());
					jsonItemsAudioLang.put(item);
				}
				customData.put(AUDIO_LANG_LIST, jsonItemsAudioLang);
			}

			if (subtitlesLangList != null && subtitlesLangList.size() > 0) {
				JSONArray jsonItemsSubtitle = new JSONArray();
				for (SubtitlesLang item : subtitlesLangList) {
					JSONObject itemSubtitle = new JSONObject();
					itemSubtitle.put(SUBTITLE_LANG_NAME, item.getSubtitleLangName());
					itemSubtitle.put(SUBTITLE_ID, item.getSubtitleId());
					jsonItemsSubtitle.put(itemSubtitle);
				}
				customData.put(SUBTITLES_LANG_LIST, jsonItemsSubtitle);
			}

		} catch (JSONException e) {
			// Any JSON error discards the whole request and returns null, so callers must handle a
			// null MediaInfo.
			return null;
		}

		// Declares a buffered stream with a fixed content type for the decoded URL, carrying the
		// metadata and custom data built above.
		return new MediaInfo.Builder(mVideoUrlDecoded).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setContentType("application/vnd.ms-ss").setMetadata(movieMetadata)
				.setCustomData(customData).build();
	}

	// ********************************************************************************************
	// ******************************** ADV UTILITY METHODS
	// ********************************************************************************************
	public static Creative getCreativeFromMediaFileId(ArrayList<Creative> mArrayCreative,
			Constants.MEDIAFILE_ID dash_pc) {
		// Returns the first creative whose id equals the preroll flag and whose linear part holds
		// a media file named like the given enum constant, both compared ignoring case; returns
		// null when none matches.
		for (Creative candidate : mArrayCreative) {
			if (candidate.getCreativeId().equalsIgnoreCase(Constants.ADV_FLAG.PREROLL)) {
				for (MediaFile item : candidate.getLinear().getArrayMediaFiles()) {
					if (item.getMediafileId().equalsIgnoreCase(dash_pc.name()))
						return candidate;
				}
			}
		}

		return null;
	}

	public static MediaFile getMediaFileByMediaFileId(Creative mIspCreative,
			Constants.MEDIAFILE_ID dash_pc) {

		// Unlike getCreativeFromMediaFileId, this checks its arguments for null; a creative that
		// is not a preroll also yields null.
		if (mIspCreative == null || dash_pc == null)
			return null;

		if (mIspCreative.getCreativeId().equalsIgnoreCase(Constants.ADV_FLAG.PREROLL)) {
			for (MediaFile item : mIspCreative.getLinear().getArrayMediaFiles()) {
				if (item.getMediafileId().equalsIgnoreCase(dash_pc.name())) {
					return item;
				}
			}
		}

		return null;
	}


	public static String getAdvUrl(AdvXMLObject mAdv) {
		if (mAdv != null) {
			try {
				// Only the first Ad of the parsed object is searched, for the DASH_PC media file.
				Creative mInspr = getCreativeFromMediaFileId(((Ad) mAdv.getArrayAd().get(0)).getArrayCreative(),
						Constants.MEDIAFILE_ID.DASH_PC);
				if (mInspr != null) {
					String mAdvUrl = getMediaFileByMediaFileId(mInspr, Constants.MEDIAFILE_ID.DASH_PC)
							.getUrl();
					// The URL is returned only if it matches Android's WEB_URL pattern. Any
					// exception in the lookup chain, including a null media file, is logged and
					// ends in null.
					if (Patterns.WEB_URL.matcher(mAdvUrl).matches()) {
						return mAdvUrl;
					}
				}
			} catch (Exception e) {
				Log.e("ADV", "Adv URL corrupted");
				e.printStackTrace();
			}
		}
		return null;
	}

	public static Tracking getTrakingByEvent(Creative mIspCreative, String eventId) {
		if (mIspCreative == null || eventId == null)
			return null;

		// Only preroll creatives are searched; the first tracking entry whose event matches,
		// ignoring case, is returned.
		if (mIspCreative.getCreativeId().equalsIgnoreCase(Constants.ADV_FLAG.PREROLL))
			for (Tracking item : mIspCreative.getLinear().getArrayTrakingEvents()) {
				if (item.getEvent().equalsIgnoreCase(eventId))
					return item;
			}
		return null;
	}

	public static View.OnClickListener getMediaRouteButtonClickListener() {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyConstants.LOG_IS_ENABLED)
					Log.d("###", "onMediaRouteButtonItemClick; Casting is Connected: "
							+ CastManager.isConnected());
				// Stores the opposite of the current connection state: a click while disconnected
				// sets the user-selected flag to true, and a click while connected sets it to
				// false.
				ServerDataManager.getInstance().getDataModel()
						.setIsCCSelectedByuser(!CastManager.isConnected());
			}

		};
	}

	public static int toSeconds(int sec) {
		// Converts seconds to milliseconds by multiplying by 1000, so 5 returns 5000; inputs above
		// 2147483 overflow int.
		return sec * 1000;
	}

}
