// Stand-in for the ViaccessOrca SDK (not served): the Widevine agent of a player.
package com.viaccessorca.drm;

import android.content.Context;

public class VOWidevineAgent extends VOCommonDrmAgent {

    public enum EDrmLicenseAcquisitionType {
        TEMPORARY, PERSISTENT
    }

    private String urlParameters;

    public VOWidevineAgent(Context context, String contentUrl) {
        super(context, contentUrl);
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    protected String effectiveLicenseUrl() {
        return urlParameters == null ? licenseUrl : licenseUrl + urlParameters;
    }

    public void setLicenseAcquisitionURLParameters(String parameters) {
        urlParameters = parameters;
    }

    public void setLicenseAcquisitionType(EDrmLicenseAcquisitionType type) {
        persistent = type == EDrmLicenseAcquisitionType.PERSISTENT;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean hasLicenseUrl() {
        return licenseUrl != null && !licenseUrl.isEmpty();
    }
}
