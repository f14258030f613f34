// Stand-in for the ViaccessOrca SDK (not served): the PlayReady agent of a player; personalization is kept per app.
package com.viaccessorca.drm;

import android.content.Context;

import com.viaccessorca.exceptions.VOException;
import com.viaccessorca.exceptions.VOStatusCode;

public class VOPlayreadyAgent extends VOCommonDrmAgent {

    private static final String PREFS = "vo_drm_personalization";
    private String personalizationUrl;

    public VOPlayreadyAgent(Context context, String contentUrl) {
        super(context, contentUrl);
        persistent = true;
    }

    public void setPersonalizationURL(String url) throws VOException {
        personalizationUrl = url;
    }

    public void setPersonalizationAppVersion(String version) {
    }

    public void setPersonalizationCustomData(String customData) {
    }

    public void setLicenseAcquisitionCustomData(String customData) {
    }

    public boolean verifyPersonalization() throws VOException {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("done", false);
    }

    /**
     * In this stub only a stored flag marks personalization and no request goes to the URL, unlike
     * the SDK, which personalizes with that server.
     */
    public void performPersonalization() throws VOException {
        if (personalizationUrl == null || personalizationUrl.isEmpty()) {
            throw new VOException(VOStatusCode.ERROR_GENERIC, "no personalization URL");
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("done", true).apply();
    }

    public void deletePersonalization() throws VOException {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("done").apply();
    }
}
