/*
 * Static helpers for cast configuration and for reading the custom data JSON attached to cast
 * media. CastManager is started only when the server property "app.chromecast.enable" is "Y" or
 * the caller forces it. Other settings come from CastManager string preferences, with a fallback
 * when a preference is absent. isRemoteUserValid compares the "userId" in the playing media's
 * custom data with the logged-in username. CastActivity uses that check to decide whether this
 * user owns the cast session.
 */
package it.mediaset.infinity.cast;

import android.content.Context;
import android.text.TextUtils;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.player.VideoCastControllerActivity;
import com.google.android.libraries.cast.companionlibrary.utils.LogUtils;

import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.UserData;
import it.mediaset.infinitytv.R;

import org.json.JSONObject;

public class Cast {

    private static final String TAG = LogUtils.makeLogTag(Cast.class);

    public static void init(Context context) {
        init(context, false);
    }

    public static void init(Context context, boolean forceCast) {
        // Only the exact value "Y" turns cast on, so "y" or "yes" leaves CastManager uninitialised
        // unless forceCast is true.
        boolean enableCast = ServerDataManager.getInstance()
                .getDataModel()
                .getStringProperty("app.chromecast.enable")
                .equals("Y");

        if (forceCast || enableCast) {
            CastManager.init(context);
        }
    }

    /**
     * Read raw from the properties map and cast to String; getCategoryForCast passes this id to
     * CastMediaControlIntent.categoryForCast to build the route category.
     */
    public static String getReceiverAppID() {
        return (String)ServerDataManager.getInstance()
            .getDataModel()
            .getPropertiesList()
            .get("app.app_id");
    }

    public static Class getCastActivityClass() {
        // A stored "cast-activity-name" preference overrides the library's
        // VideoCastControllerActivity. If that name cannot be loaded, the error is logged and null
        // is returned, so callers must handle null.
        String className = CastManager.getStringPreference("cast-activity-name");
        Class targetActivity = null;
        try {
            if (className != null) {
                targetActivity = Class.forName(className);
            } else {
                targetActivity = VideoCastControllerActivity.class;
            }
        } catch (ClassNotFoundException e) {
            LogUtils.LOGE(TAG, "Failed to find the targetActivity class", e);
        }

        return targetActivity;
    }

    //TODO verificare la necessità di ricevere il context dal chiamante
    public static String getDataNamespace(Context context) {
        // The preference wins. Otherwise the data_name_space string resource is used, and with a
        // null context and no preference the result is null.
        String dataNamespace = CastManager.getStringPreference("cast-custom-data-namespace");
        if (dataNamespace == null && context != null) {
            dataNamespace = context.getString(R.string.data_name_space);
        }
        return dataNamespace;
    }

    public static boolean isRemoteUserValid(Context context) {
        // Any failure while looking up the user or the remote media is caught and reported as
        // false, so callers treat "cannot tell" the same as "another user".
        boolean isValid = false;
        try{
            UserData userData = ServerDataManager.getInstance().getDataModel().getUser();
            JSONObject jsonObject = CastManager.getInstance(context).getMediaInfo().getCustomData();
            // optString yields "" when "userId" is missing. The match ignores case, so a remote
            // "Mario" is valid for the username "mario".
            String myRemoteData  = jsonObject.optString("userId");

            isValid = ((userData != null) && (myRemoteData.equalsIgnoreCase(userData.getUsername())));
        } catch (Exception ex){
            ex.printStackTrace();
        }

        return isValid;
    }

    public static String getCategoryForCast() {
        return CastMediaControlIntent.categoryForCast(getReceiverAppID());
    }

    /**
     * The value is read with optString, so a missing key gives "" and parseInt fails. That
     * failure, or a non-numeric value such as "12a", is printed and 0 is returned; "42" returns
     * 42.
     */
    public static int getInt(MediaInfo mediaInfo, String key) {
        int result=0;
        String assetId ;
        JSONObject jsonObject;
        jsonObject  = mediaInfo.getCustomData();
        assetId = jsonObject.optString(key);
        try {
            result=Integer.parseInt(assetId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getString(MediaInfo mediaInfo, String key) {
        String value ;
        JSONObject jsonObject;
        jsonObject  = mediaInfo.getCustomData();
        // Returns "" rather than null when the key is missing.
        value = jsonObject.optString(key) ;
        return value;
    }

    //TODO verificare il nome della property da passare
    public static String getChannel() {
        return ServerDataManager.getInstance().getDataModel().getStringProperty("app.channelCC");
    }

    /**
     * Returns true if and only if the route is acceptable for use by this sender.
     *
     * @return True if the route is acceptable.
     */
    public static boolean routeAllowed(MediaRouter.RouteInfo route) {
        // Rejects routes with an empty or null id and any route whose id ends with
        // "DEFAULT_ROUTE".
        return !TextUtils.isEmpty(route.getId()) && !route.getId().endsWith("DEFAULT_ROUTE");
    }
}
