// Stand-in for the ViaccessOrca SDK (not served): what its DRM agents share; asks the licence server for each key of the content.
package com.viaccessorca.drm;

import android.content.Context;

import com.viaccessorca.common.VOHls;
import com.viaccessorca.exceptions.VOException;
import com.viaccessorca.exceptions.VOStatusCode;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public abstract class VOCommonDrmAgent {

    public static class VODrmRightsInfo {
        private final long endTime;

        VODrmRightsInfo(long endTime) {
            this.endTime = endTime;
        }

        public boolean hasTimeConstraint() {
            return endTime != Long.MAX_VALUE;
        }

        public boolean hasCountConstraint() {
            return false;
        }

        public boolean hasIntervalConstraint() {
            return false;
        }

        public long getStartTime() {
            return 0;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getInitialCount() {
            return 0;
        }

        public int getCountLeft() {
            return 0;
        }

        public long getIntervalPeriodInSeconds() {
            return 0;
        }
    }

    protected final Context context;
    protected String contentUrl;
    protected String licenseUrl;
    protected String[] cookies;
    protected boolean persistent;
    /** The temporary licences of this agent, with their end times: they end with its player. */
    private final Map<String, Long> temporary = new HashMap<>();

    VOCommonDrmAgent(Context context, String contentUrl) {
        this.context = context;
        this.contentUrl = contentUrl;
    }

    protected String cookieHeader() {
        if (cookies == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (String c : cookies) {
            if (c != null && !c.isEmpty()) {
                parts.add(c);
            }
        }
        return String.join("; ", parts);
    }

    protected List<String> contentKeys() throws VOException {
        try {
            return VOHls.loadMedia(contentUrl, cookieHeader()).keys;
        } catch (IOException | RuntimeException e) {
            throw new VOException(VOStatusCode.ERROR_NETWORK, "cannot read " + contentUrl + ": " + e.getMessage());
        }
    }

    /**
     * Asks the licence server for each key of the content (POST of the key URI, with the cookies).
     * A key is licensed only on a 2xx answer that is not a KO envelope; the end time comes from the
     * answer's resultObj.expirationDate when it has one. The licence is stored when the agent asks
     * for a persistent one or when the answer's resultObj.licenseType is "download"; else it stays
     * with this agent.
     */
    public void acquireRights() throws VOException {
        if (contentUrl == null) {
            throw new VOException(VOStatusCode.ERROR_DRM_CONTENT_NOT_RECOGNIZED, "no content");
        }
        VOLicenseStore.setPending(contentUrl, true);
        try {
            List<String> keys = contentKeys();
            if (keys.isEmpty()) {
                throw new VOException(VOStatusCode.ERROR_DRM_CONTENT_NOT_RECOGNIZED, "content carries no key: " + contentUrl);
            }
            if (licenseUrl == null || licenseUrl.isEmpty()) {
                throw new VOException(VOStatusCode.ERROR_DRM_LICENSE_REFUSED, "no licence URL");
            }
            for (String key : keys) {
                JSONObject licence = requestLicense(key);
                long end = licence.has("expirationDate") ? licence.optLong("expirationDate") : Long.MAX_VALUE;
                if (persistent || "download".equals(licence.optString("licenseType"))) {
                    VOLicenseStore.put(context, key, end);
                } else {
                    synchronized (temporary) {
                        temporary.put(key, end);
                    }
                }
            }
        } finally {
            VOLicenseStore.setPending(contentUrl, false);
        }
    }

    private JSONObject requestLicense(String key) throws VOException {
        try {
            HttpURLConnection c = VOHls.open(effectiveLicenseUrl());
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            String cookie = cookieHeader();
            if (cookie != null && !cookie.isEmpty()) {
                c.setRequestProperty("Cookie", cookie);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(key.getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                throw new VOException(VOStatusCode.ERROR_DRM_LICENSE_REFUSED, "licence server answered " + code);
            }
            String body;
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                body = s.hasNext() ? s.next() : "";
            }
            JSONObject licence = new JSONObject();
            if (body.trim().startsWith("{")) {
                JSONObject json = new JSONObject(body);
                if (!"OK".equalsIgnoreCase(json.optString("resultCode", "OK"))) {
                    throw new VOException(VOStatusCode.ERROR_DRM_LICENSE_REFUSED, "licence refused: " + json.optString("errorDescription"));
                }
                if (json.optJSONObject("resultObj") != null) {
                    licence = json.optJSONObject("resultObj");
                }
            }
            return licence;
        } catch (VOException e) {
            throw e;
        } catch (Exception e) {
            throw new VOException(VOStatusCode.ERROR_NETWORK, "licence request failed: " + e.getMessage());
        }
    }

    public void deleteRights() throws VOException {
        for (String key : contentKeys()) {
            VOLicenseStore.remove(context, key);
            synchronized (temporary) {
                temporary.remove(key);
            }
        }
    }

    public boolean verifyRights() throws VOException {
        List<String> keys = contentKeys();
        if (keys.isEmpty()) {
            throw new VOException(VOStatusCode.ERROR_DRM_CONTENT_NOT_RECOGNIZED, "content carries no key: " + contentUrl);
        }
        return holdsAll(keys);
    }

    /** Whether this agent or the store holds a licence that has not ended for every key; false when there are none. */
    public boolean holdsAll(List<String> keys) {
        if (keys.isEmpty()) {
            return false;
        }
        for (String key : keys) {
            if (endTime(key) <= System.currentTimeMillis()) {
                return false;
            }
        }
        return true;
    }

    private long endTime(String key) {
        synchronized (temporary) {
            Long t = temporary.get(key);
            return Math.max(t == null ? 0 : t, VOLicenseStore.endTime(context, key));
        }
    }

    public VODrmRightsInfo[] getRightsInfo() throws VOException {
        List<String> keys = contentKeys();
        List<VODrmRightsInfo> infos = new ArrayList<>();
        for (String key : keys) {
            long end = endTime(key);
            if (end > System.currentTimeMillis()) {
                infos.add(new VODrmRightsInfo(end));
            }
        }
        return infos.toArray(new VODrmRightsInfo[0]);
    }

    protected String effectiveLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseAcquisitionURL(String url) {
        licenseUrl = url;
    }

    public void setLicenseAcquisitionCookies(String[] cookies) {
        this.cookies = cookies;
    }
}
