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
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.RegisterDeviceDialog;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Opens a live channel in a chain of steps: aggregated content details, then CDN, then the player.
 * Each step runs when a message reaches the handler.
 */
public class LiveChannelOpenHelper {

    private static final boolean D = false;

    private static LiveChannelOpenHelper sLiveChannelOpenHelper;

    /**
     * Process-wide singleton. Only the context from the first call is kept; the context passed on
     * any later call is ignored.
     */
    public static LiveChannelOpenHelper instance(Context context) {

        if (sLiveChannelOpenHelper == null) {
            sLiveChannelOpenHelper = new LiveChannelOpenHelper(context);
        }

        return sLiveChannelOpenHelper;
    }

    //---------------------------------------------------------------------------------------------

    public static boolean isLiveChannel(GenericData contentData) {

        if (contentData != null) {
            return isLiveChannel(contentData.getContentId());
        }

        return false;
    }

    /**
     * A content ID counts as live when it appears in the comma-separated property
     * "live_channels.content.ids". An empty or missing property means nothing is live. An entry
     * that fails to parse is stored as 0, so "12, 34" gives [12, 0], because " 34" has a leading
     * space.
     */
    public static boolean isLiveChannel(Integer contentId) {

        List<Integer> liveAllowedIds = new ArrayList<>();

        String liveChannelContentIds = ServerDataManager.getInstance().getDataModel().getStringProperty("live_channels.content.ids");

        if (!TextUtils.isEmpty(liveChannelContentIds)) {

            String[] liveAllowedArr = liveChannelContentIds.split(",");

            for (String liveAllowedId : liveAllowedArr) {
                int id = 0;
                try {
                    id = Integer.parseInt(liveAllowedId);
                } catch (Exception e) {
                    Log.d("###", "LiveChannelOpenHelper", e);
                }
                liveAllowedIds.add(id);
            }
        }


        // A null contentId never matches, so it gives false.
        return liveAllowedIds.contains(contentId);
    }

    /**
     * Private message code, posted to the handler itself. It must differ from the server codes
     * handled below (223, 225, 226, 251).
     */
    private static final int REQUEST_AGGREGATED_CONTENT_DETAILS = 111111;

    private Handler handler;

    private Context context;
    private boolean instanceBound;
    private boolean liveChannelOpened;
    private GenericData liveChannel;

    private LiveChannelOpenHelper(Context context) {

        handler = new LiveChannelHandler();
        this.context = context;
        instanceBound = false;
    }

    /**
     * Registers the handler with ServerDataManager. The flag stops it being added twice and makes
     * onUnbind a no-op when nothing is registered.
     */
    public void onBind() {

        if (instanceBound) return;
        instanceBound = true;
        ServerDataManager.getInstance().addBaseMessageListener(handler);
    }

    public void onUnbind() {

        if (!instanceBound) return;
        instanceBound = false;
        ServerDataManager.getInstance().removeBaseMessageListener(handler);
    }

    public void openLiveChannel(GenericData liveChannel) {

        // On a rooted device the flow never starts. The warning dialog appears only when the
        // context is a BaseFragmentActivity.
        if (Utils.isRooted()) {
            BaseFragmentActivity activity = null;

            if (this.context instanceof BaseFragmentActivity) {
                activity = (BaseFragmentActivity) this.context;
            }

            if (activity != null) {
                final CustomAlertDialog dialog = CustomAlertDialog.makeDialog(activity, null, ServerDataManager.getInstance().getDataModel()
                        .getStringProperty("message.info.application.jailbreak.playback"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);

                dialog.show();
            }
            return;
        }

        // Set before posting, or the handler would drop the first message at its opening check.
        liveChannelOpened = true;
        this.liveChannel = liveChannel;

        handler.sendEmptyMessage(REQUEST_AGGREGATED_CONTENT_DETAILS);
    }

    /**
     * Needs the aggregated details already set, because getCpId reads them, and a non-null content
     * type, because of the equals call below.
     */
    private void startPlayer(GenericData liveChannelContent) {

        String url = liveChannelContent.getLinkUrl();

        Intent intent = new Intent(context, StartPlayerActivity.class);

        int cpIdHls = getCpId(liveChannelContent);


        VideoCastManager mCastManager = InfinityApplication.getCastManager(context);
        boolean isConnected = (mCastManager != null && mCastManager.isConnected());

        // stop whatever is currently playing on the cast device
        if (isConnected) {
            // Remote playback is stopped before the local player starts. Any failure is logged and
            // ignored so the player still opens.
            try {

                if (mCastManager.getRemoteMediaInformation() != null && mCastManager.getRemoteMediaInformation().getCustomData() != null) {

                    mCastManager.stop(mCastManager.getRemoteMediaInformation().getCustomData());
                    int contentIdChromeCast = Integer.valueOf(mCastManager.getRemoteMediaInformation().getCustomData().optString("contentId"));
                    int contentIdCurrentVod = liveChannelContent.getContentId();
                }
            } catch (Exception e) {
                Log.d("###", "startPlayer", e);
            }
        }

        // Null when there are no Chromecast details or their variant list is empty.
        String cpIdChromeCastString = getCpIdChromeCast(liveChannelContent);

        intent.putExtra("extra_source_content", liveChannelContent);
        intent.putExtra("extra_key_skin", 0);
        intent.putExtra("video_url", url);
        intent.putExtra("extra_cp_id", cpIdHls);
        intent.putExtra("extra_is_live", true);
        intent.putExtra("extra_cp_id_cc", cpIdChromeCastString);
        intent.putExtra("extra_content_id", liveChannelContent.getContentId());
        intent.putExtra("extra_season_content_id", liveChannelContent.getSeasonId());
        intent.putExtra("extra_content_title", liveChannelContent.getContentTitle());
        intent.putExtra("extra_content_type", liveChannelContent.getContentType());
        intent.putExtra("is_episode", liveChannelContent.getContentType().equals("EPISODE"));
        intent.putExtra("extra_aggregated_details", liveChannelContent.getAggregatedContentDetails());
        intent.putExtra("SHOWED_PROMO_KEY", false);

        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }


    //---------------------------------------------------------------------------------------------

    private void requestContentDetail(GenericData liveChannelContent, boolean isForChromeCast) {

        if (!isForChromeCast) {
            int id = liveChannelContent.getContentId();
            GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(id);
            params.setChannel(Constants.getChannel());
            ServerDataManager.getInstance().requestGetAggregatedContentDetails(params);
        } else {
            int id = liveChannelContent.getContentId();
            GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(id);
            params.setChannel(Cast.getChannel());
            ServerDataManager.getInstance().requestGetAggregatedContentDetailsCC(params);
        }
    }

    private void requestRegisterDevice(GenericData liveChannelContent) {

        int id = liveChannelContent.getContentId();
        ServerDataManager.getInstance().requestGetDeviceList(id);
    }

    /**
     * Channel is always CHANNEL_CHROME and type is always "VOD". The cp id comes from the SS
     * variant, so the aggregated details must be set first.
     */
    private void requestCdn(GenericData liveChannelContent) {

        GetCDNParams params = new GetCDNParams();
        params.setContentId(String.valueOf(liveChannelContent.getContentId()));
        params.setCpId(String.valueOf(getCpId(liveChannelContent)));
        params.setChannel(Constants.CHANNEL_CHROME);
        params.setType("VOD");
        ServerDataManager.getInstance().requestGetCDN(params);
    }

    /**
     * Parses the cp id of the SS variant. A missing or non-numeric id throws
     * NumberFormatException.
     */
    private int getCpId(GenericData liveChannelContent) {

        Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES videoType = Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS;

        List<Variants> variants = liveChannelContent.getAggregatedContentDetails().getVariantsList();

        String cpIdSS = Utils.getCpIdFromVariants(variants, videoType);

        return Integer.parseInt(cpIdSS);
    }

    private String getCpIdChromeCast(GenericData liveChannelContent) {

        String result = null;

        AggregatedContentDetails aggregatedContentChromeCast = liveChannelContent.getAggregatedContentDetailsChromeCast();

        if (aggregatedContentChromeCast != null && aggregatedContentChromeCast.getVariantsList() != null && aggregatedContentChromeCast.getVariantsList().size() > 0) {

            result = ((Variants) aggregatedContentChromeCast.getVariantsList().get(0)).getCp_id();
        }

        return result;
    }

    private class LiveChannelHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Messages are ignored unless an open is in progress, so responses that arrive before
            // openLiveChannel or after the player started do nothing.
            if (!liveChannelOpened) return;

            HashMap<String, String> response;

            switch (msg.what) {
                case 251: // register device overbudget
                    // Reacts only to the device-limit message for the channel being opened; obj is
                    // expected to hold the "MaxAllowedDevice" and "TotalDevice" counts.
                    if (msg.arg1 == liveChannel.getContentId()) {
                        HashMap<String, Integer> message = (HashMap<String, Integer>) ((msg != null) ? msg.obj : null);
                        // show Tv Register Device Dialog
                        RegisterDeviceDialog mRegisterDeviceDialog = new RegisterDeviceDialog(message.get("MaxAllowedDevice"),
                                message.get("TotalDevice"), liveChannel.getContentId());
                        BaseFragmentActivity activity = null;
                        if (context instanceof BaseFragmentActivity) {
                            activity = (BaseFragmentActivity) context;
                        }
                        if (activity != null) {

                            mRegisterDeviceDialog.show(activity.getSupportFragmentManager(), "RegisterDeviceDialog");
                        }
                    }
                    break;
                case REQUEST_AGGREGATED_CONTENT_DETAILS:
                    requestContentDetail(liveChannel, false);
                    break;
                case 223: // aggregated content details response

                    // If obj is not AggregatedContentDetails, the CDN request still goes out with
                    // whatever details the channel already has.
                    if (msg.obj instanceof AggregatedContentDetails) {
                        AggregatedContentDetails aggregatedDetailsChromeCast = (AggregatedContentDetails) msg.obj;
                        liveChannel.setAggregatedContentDetails(aggregatedDetailsChromeCast);
                    }
                    requestCdn(liveChannel);
                    break;
                // arg1 is the key passed to getCdnVod to fetch the stored CDN response.
                case 225: // CDN VOD success

                    // Request dello streaming URL
                    String urlStreaming = ServerDataManager.getInstance().getDataModel().getCdnVod(msg.arg1)
                            .getBody().getSwitchData().getVideo().getSrc();

                    if (!liveChannelOpened) return;

                    // The flag is cleared and every queued message dropped before the player
                    // starts, so a late or repeated response cannot start a second player.
                    liveChannelOpened = false;
                    handler.removeCallbacksAndMessages(null);

                    liveChannel.setLinkUrl(urlStreaming);
                    startPlayer(liveChannel);
                    break;

                // An error closes the open, so a later unrelated CDN success cannot start the
                // player. Only ACN_3180 keeps it open, for the device list that follows.
                case 226: // CDN VOD error
                    response = (HashMap<String, String>) msg.obj;
                    liveChannelOpened = false;

                    if (response != null && !response.isEmpty()) {

                        String errorCode = response.get(("errorCode"));

                        if (errorCode != null && !errorCode.isEmpty()) {

                            if (errorCode.equalsIgnoreCase("KO_GEO_BLOCKING")) {

                                String errorText = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.application.geoblocking");

                                if (errorText == null || errorText.isEmpty()) {
                                    errorText = "N.A.";
                                }

                                BaseFragmentActivity activity = null;
                                if (context instanceof BaseFragmentActivity) {
                                    activity = (BaseFragmentActivity) context;
                                }
                                if (activity != null) {
                                    final CustomAlertDialog dialog = CustomAlertDialog.makeDialog(activity, null, errorText, false, true, false,
                                            context.getString(R.string.ok), null, Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener());

                                    dialog.show();
                                }
                            } else if (errorCode.equalsIgnoreCase("ACN_3180")) {
                                liveChannelOpened = true;
                                requestRegisterDevice(liveChannel);
                            }
                            return;
                        }
                    }
                    break;
            }
        }

    }
}
