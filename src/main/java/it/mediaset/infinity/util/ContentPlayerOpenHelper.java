/*
 * Starts playback of a content item by walking a chain of server requests before launching
 * StartPlayerActivity. openContentPlayer stores the item and posts a first step to the handler.
 * The handler then reacts to ServerDataManager replies in turn: optional season content list,
 * aggregated details, rights check (which yields the bookmark), CDN lookup, and finally the player
 * intent with the CDN video URL. Replies reach the handler only between onBind and onUnbind. The
 * contentToPlayOpened flag gates every message.
 */
package it.mediaset.infinity.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.cast.Cast;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.RegisterDeviceDialog;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentPlayerOpenHelper {

    private static final boolean D = false;

    /**
     * These are internal step codes; they share the handler's switch with the reply codes from
     * Constants.Message.
     */
    private static final int REQUEST_AGGREGATED_CONTENT_DETAILS = 111111;
    private static final int REQUEST_CONTENT_LIST = 111112;

    private Context context;
    /**
     * Holds the item being opened. Each openContentPlayer call replaces it, and the chain fills in
     * its aggregated details and video URL.
     */
    private GenericData contentToPlay;
    private boolean instanceBound;
    /**
     * Set by openContentPlayer and cleared when the CDN lookup succeeds or fails; while it is
     * false, the handler drops every message.
     */
    private boolean contentToPlayOpened;
    /**
     * The handler is created with the instance, so it runs on the looper of the thread that first
     * calls instance().
     */
    private Handler handler = new ContentPlayerHandler();
    /**
     * Taken from the rights reply and passed to the player as extra_bookmark.
     */
    private int bookmark;

    private static ContentPlayerOpenHelper sContentPlayerOpenHelper;

    /**
     * Lazily created singleton. The context from the first call is kept and later arguments are
     * ignored, so dialogs appear only if that first context is a BaseFragmentActivity.
     */
    public static ContentPlayerOpenHelper instance(Context context) {
        if (sContentPlayerOpenHelper == null) {
            sContentPlayerOpenHelper = new ContentPlayerOpenHelper(context);
        }
        return sContentPlayerOpenHelper;
    }

    private ContentPlayerOpenHelper(Context context) {
        this.context = context;
        instanceBound = false;
    }

    public static boolean isLiveChannel(GenericData content) {
        if (content != null) {
           return isLiveChannel(content.getContentId());
        }
        return false;
    }

    /**
     * Parses the comma-separated live_channels.content.ids property, keeping any entry that fails
     * to parse (including one with spaces) as 0. For example, "101,abc,205" gives [101, 0, 205],
     * so 205 counts as live. A null or empty property yields false.
     */
    public static boolean isLiveChannel(Integer contentId) {
        List<Integer> channelIds = new ArrayList<>();
        String liveChannel = ServerDataManager.getInstance().getDataModel().getStringProperty("live_channels.content.ids");
        if (!TextUtils.isEmpty(liveChannel)) {
            String[] channels = liveChannel.split(",");
            int id;
            for (String channel : channels) {
                try {
                    id = Integer.parseInt(channel);
                } catch (Exception e) {
                    Log.d("###", "LiveChannelOpenHelper", e);
                    id = 0;
                }
                channelIds.add(id);
            }
        }

        return  channelIds.contains(contentId);
    }

    /**
     * Registers the handler with ServerDataManager only once, because the flag turns repeated
     * calls into no-ops.
     */
    public void onBind() {
        if (instanceBound) {
            return;
        }

        instanceBound = true;
        ServerDataManager.getInstance().addBaseMessageListener(handler);
    }

    public void onUnbind() {
        if (!instanceBound) {
            return;
        }

        instanceBound = false;
        ServerDataManager.getInstance().removeBaseMessageListener(handler);
    }

    /**
     * On a rooted device it only shows a dialog (when the context is an activity) and returns
     * without touching the current state. Otherwise it arms the flag and starts the chain: a null
     * or 0 season id goes straight to the details request, and any other season id fetches that
     * season's content list first. gd must be non-null.
     */
    public void openContentPlayer(GenericData gd) {
        if (Utils.isRooted()) {
            BaseFragmentActivity activity = ((context instanceof BaseFragmentActivity) ? (BaseFragmentActivity) context : null);
            if (activity != null) {
                CustomAlertDialog.makeDialog(activity, null, ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.application." + "jailbreak.playback"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
            }
            return;
        }
        // The flag is set before posting, so the handler does not drop the first step.
        contentToPlayOpened = true;
        contentToPlay = gd;
        if ((contentToPlay.getSeasonId() == null) || (contentToPlay.getSeasonId() == 0)) {
            handler.sendEmptyMessage(REQUEST_AGGREGATED_CONTENT_DETAILS);
        } else {
        	handler.sendEmptyMessage(REQUEST_CONTENT_LIST);
        }
    }



    /**
     * Needs the aggregated details (for getCpId) and the link URL already set on the item. If a
     * cast session is connected and has remote custom data, that remote playback is stopped first,
     * and any exception there is only logged. EPISODE items get skin 1 and is_episode true;
     * everything else gets skin 0.
     */
    private void startPlayer(GenericData contentToPlay) {
        String urlStr;
		urlStr = contentToPlay.getLinkUrl();

        Intent intent = new Intent(context, StartPlayerActivity.class);

        int cpId = getCpId(contentToPlay);

        VideoCastManager castManager = InfinityApplication.getCastManager(context);

        boolean shouldPlayInRemote = castManager != null && castManager.isConnected();
        try {
            if (shouldPlayInRemote && castManager.getRemoteMediaInformation() != null && castManager.getRemoteMediaInformation().getCustomData() != null) {
                castManager.stop(castManager.getRemoteMediaInformation().getCustomData());
                // Both ids are only read; a malformed remote id is logged below
                Integer.valueOf(castManager.getRemoteMediaInformation().getCustomData().optString("contentId")).intValue();
                contentToPlay.getContentId().intValue();
            }
        } catch (Exception e) {
            Log.d("###", "startPlayer", e);
        }
        String cpIdCc = getCpIdChromeCast(contentToPlay);

        if (contentToPlay.getContentType().equals("EPISODE")) {
            intent.putExtra("extra_key_skin", 1);
        } else {
            intent.putExtra("extra_key_skin", 0);
        }
        intent.putExtra("is_episode", contentToPlay.getContentType().equals("EPISODE"));


        intent.putExtra("extra_content_id", contentToPlay.getContentId());
        intent.putExtra("extra_season_content_id", contentToPlay.getSeasonId());
        intent.putExtra("extra_content_type", contentToPlay.getContentType());

        intent.putExtra("extra_category_id", contentToPlay.getSeasonContentId());
        intent.putExtra("extra_bookmark", bookmark);
        intent.putExtra("should_play_remote", shouldPlayInRemote);

        intent.putExtra("extra_cp_id", cpId);
        intent.putExtra("extra_cp_id_cc", cpIdCc);

        intent.putExtra("extra_aggregated_details", contentToPlay.getAggregatedContentDetails());

        intent.putExtra("extra_source_content", contentToPlay);

        intent.putExtra("video_url", urlStr);
        intent.setData(Uri.parse(urlStr));

        context.startActivity(intent);
    }

    /**
     * With false it asks for details on the Chrome channel; with true it makes the cast request on
     * the cast channel.
     */
    private void requestContentDetail(GenericData content, boolean useChromecast) {
    	if(!useChromecast){	
	        int contentId = content.getContentId();
	        GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(contentId);
	        params.setChannel(Constants.CHANNEL_CHROME);
	        ServerDataManager.getInstance().requestGetAggregatedContentDetails(params);
    	}else{    		
    		GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(content.getContentId());
			params.setChannel(Cast.getChannel());
    		ServerDataManager.getInstance().requestGetAggregatedContentDetailsCC(params);
    	}
    }
    
    /**
     * Requests the season as a SEASON list with series shown, caller-page data from the model, and
     * anonymous set when no user is logged in. Its GET_CONTENT_LIST_LOADED reply triggers the
     * details request.
     */
    private void requestContentListForEpisode(GenericData content) {
        GetContentListParams params = new GetContentListParams(String.valueOf(content.getSeasonId()));
        params.setContentType("SEASON");
        params.setCallerPage(ServerDataManager.getInstance().getDataModel().getCallerPage());
        params.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
        params.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());
        params.setCategoryName(content.getCategoryName());
        params.setIsAnonymous(ServerDataManager.getInstance().getDataModel().getUser() == null);
        params.setShowSeries("Y");
        ServerDataManager.getInstance().requestGetContentList(params);
    }
    
    /**
     * The device-list reply carries a content id in arg1, which the handler compares with the
     * current item.
     */
    private void requestRegisterDevice(GenericData content) {
        ServerDataManager.getInstance().requestGetDeviceList(content.getContentId());
    }
    
    /**
     * Asks for the VOD CDN entry on the Chrome channel using the SS variant's cp id, so the
     * aggregated details must already be set.
     */
    private void requestCdn(GenericData content) {
        GetCDNParams getCDNParams = new GetCDNParams();
        getCDNParams.setContentId(String.valueOf(content.getContentId()));
        getCDNParams.setCpId(String.valueOf(getCpId(content)));
        getCDNParams.setChannel(Constants.CHANNEL_CHROME);
        getCDNParams.setType("VOD");
        ServerDataManager.getInstance().requestGetCDN(getCDNParams);
    }

    /**
     * A null details object or a non-numeric cp id throws here.
     */
    private int getCpId(GenericData gd) {
        return Integer.parseInt(Utils.getCpIdFromVariants(gd.getAggregatedContentDetails().getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));
    }

	/**
	 * Uses the first variant of the cast-specific details, and returns null when those details or
	 * their variants are missing or empty.
	 */
	private String getCpIdChromeCast(GenericData gd) {
        AggregatedContentDetails aggregatedContentDetails = gd.getAggregatedContentDetailsChromeCast();
        if (aggregatedContentDetails != null) {
            if (aggregatedContentDetails.getVariantsList() != null && aggregatedContentDetails.getVariantsList().size() > 0) {
                return aggregatedContentDetails.getVariantsList().get(0).getCp_id();
            }
        }
        return null;
    }

    /**
     * Each case issues the next request when the previous reply arrives. The flag check stops
     * replies that come while no open is in progress from starting requests.
     */
    private class ContentPlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (!contentToPlayOpened) {
                return;
            }

            switch (msg.what) {
                case REQUEST_AGGREGATED_CONTENT_DETAILS:
                    requestContentDetail(contentToPlay, false);
                    break;
                case REQUEST_CONTENT_LIST:
                    requestContentListForEpisode(contentToPlay);
                    break;
            	case Constants.Message.GET_CONTENT_LIST_LOADED:
                    requestContentDetail(contentToPlay, false);
                    break;
          	    case Constants.Message.GET_AGGREGATED_CONTENT_DETAILS_LOADED:
                    // The chain proceeds only when the reply carries details with at least one
                    // variant, and the first variant's cp id (parsed as an int) goes to the rights
                    // check. Otherwise the chain stops here with the flag still set.
                    if (msg.obj instanceof AggregatedContentDetails) {
                    	AggregatedContentDetails content = (AggregatedContentDetails) msg.obj;
                        contentToPlay.setAggregatedContentDetails(content);
                        ArrayList<Variants> list = content.getVariantsList();
                        if (list != null && !list.isEmpty()) {
                            int cpId = Integer.parseInt(list.get(0).getCp_id());
                            ServerDataManager.getInstance().requestGetCheckAggregatedContentRights(list, cpId, Constants.CHANNEL_CHROME);
                        }
                    }
                    break;
                case Constants.Message.GET_CHECK_AGGREGATED_CONTENT_RIGHTS_LOADED:
                    // arg1 is used to look up the rights entry in the data model, and its bookmark
                    // is kept for the player.
                    bookmark = ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(msg.arg1).getBookmark();
                    requestCdn(contentToPlay);
                    break;
            	case Constants.Message.GET_CDN_DATA_LOADED:
        	    	// arg1 is used to look up the CDN entry, whose switch-data video source
        	    	// becomes the URL.
        	    	String videoUrl = ServerDataManager.getInstance().getDataModel().getCdnVod(msg.arg1).getBody().getSwitchData().getVideo().getSrc();
        	    	// Clearing the flag and removing every pending message on this handler means a
        	    	// second CDN reply or a queued step cannot launch the player twice.
        	    	if (contentToPlayOpened) {
                        contentToPlayOpened = false;
                        handler.removeCallbacksAndMessages(null);

                        contentToPlay.setLinkUrl(videoUrl);
                        startPlayer(contentToPlay);
                    }
        	    	break;
                // These failures only end the switch case. The flag stays set, so later replies
                // still pass the gate.
                case Constants.Message.GET_AGGREGATED_CONTENT_DETAILS_FAILED:
                    break;
                case Constants.Message.GET_CHECK_AGGREGATED_CONTENT_RIGHTS_FAILED:
                    break;
                case Constants.Message.REGISTER_DEVICE_FAILED:
                    break;
                case Constants.Message.GET_CDN_DATA_FAILED:
                    // A CDN failure ends the open. KO_GEO_BLOCKING shows the geoblocking message
                    // (or "N.A." when the property is empty) if the context is an activity.
                    // ACN_3180 re-arms the flag before requesting the device list, since
                    // DEVICE_LIST_LOADED would otherwise be dropped at the gate.
                    HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                    contentToPlayOpened = false;

                    if (map != null && !map.isEmpty()) {
                        String errorCode = (String) map.get("errorCode");
                        if (errorCode != null && !errorCode.isEmpty()) {
                            if (errorCode.equalsIgnoreCase("KO_GEO_BLOCKING")) {
                                String message = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.application." + "geoblocking");
                                if (message == null || message.isEmpty())
                                	message = "N.A.";
                                BaseFragmentActivity activity = ((context instanceof BaseFragmentActivity) ? (BaseFragmentActivity) context : null);
                                if (activity != null) {
                                    CustomAlertDialog.makeDialog(activity, null, message, false, true, false, context.getString(R.string.ok), null, Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener()).show();
                                }
                            } else if (errorCode.equalsIgnoreCase("ACN_3180")) {
                            	contentToPlayOpened = true;
                            	requestRegisterDevice(contentToPlay);
                            }
                        }
                    }
                    break;
            	case Constants.Message.DEVICE_LIST_LOADED:
                    // Only a reply for the current item's id counts. It opens a registration
                    // dialog with the allowed and registered device counts from the map, and the
                    // flag stays set afterwards.
                    if (msg.arg1 == contentToPlay.getContentId()) {
                        HashMap<String, Integer> devicesMap = (HashMap<String, Integer>) msg.obj;
                    	RegisterDeviceDialog dialog = new RegisterDeviceDialog(devicesMap.get("MaxAllowedDevice"),devicesMap.get("TotalDevice"),contentToPlay.getContentId());
                        BaseFragmentActivity activity = (context instanceof BaseFragmentActivity) ? (BaseFragmentActivity) context : null;
                        if (activity != null) {
                        	dialog.show(activity.getSupportFragmentManager(), "RegisterDeviceDialog");
                        }
                    }
                    break;
                case Constants.Message.DEVICE_LIST_FAILED:
                    break;
            }
        }
    }
}
