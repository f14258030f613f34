// Stand-in for the ViaccessOrca SDK (not served): the HLS reading shared by its player, DRM agents and downloader.
package com.viaccessorca.common;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** A playlist read over HTTP: the variants of a master, or the segments and keys of a media playlist. */
public final class VOHls {

    public static final class Variant {
        public final String uri;
        public final int bandwidth;

        Variant(String uri, int bandwidth) {
            this.uri = uri;
            this.bandwidth = bandwidth;
        }
    }

    public static final class Media {
        public final String type;
        public final String name;
        public final String language;

        Media(String type, String name, String language) {
            this.type = type;
            this.name = name;
            this.language = language;
        }
    }

    /**
     * System property: a PEM certificate that the device trusts beside the platform's CAs, as one
     * installed on a device (the stand-in backend's self-signed one, for its TLS port).
     */
    public static final String TRUSTED_CERTIFICATE = "vo.trusted.certificate";

    private static SSLSocketFactory trusting;
    private static String trustingFile;

    public final String url;
    public final String text;
    public final List<Variant> variants = new ArrayList<>();
    public final List<Media> media = new ArrayList<>();
    public final List<String> segments = new ArrayList<>();
    public final List<Integer> segmentDurationsMs = new ArrayList<>();
    /** The absolute URIs of the #EXT-X-KEY lines whose METHOD is not NONE. */
    public final List<String> keys = new ArrayList<>();
    public boolean ended;

    private VOHls(String url, String text) {
        this.url = url;
        this.text = text;
        int bandwidth = -1;
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                String b = attribute(line, "BANDWIDTH");
                bandwidth = b == null ? 0 : Integer.parseInt(b);
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                media.add(new Media(attribute(line, "TYPE"), attribute(line, "NAME"), attribute(line, "LANGUAGE")));
            } else if (line.startsWith("#EXTINF:")) {
                String d = line.substring(8).split(",", 2)[0];
                segmentDurationsMs.add(Math.round(Float.parseFloat(d) * 1000));
            } else if (line.startsWith("#EXT-X-KEY:")) {
                String method = attribute(line, "METHOD");
                String uri = attribute(line, "URI");
                if (method != null && !"NONE".equals(method) && uri != null) {
                    keys.add(resolve(url, uri));
                }
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (!line.startsWith("#")) {
                if (bandwidth >= 0) {
                    variants.add(new Variant(line, bandwidth));
                    bandwidth = -1;
                } else {
                    segments.add(line);
                }
            }
        }
    }

    public boolean isMaster() {
        return !variants.isEmpty();
    }

    public int durationMs() {
        int sum = 0;
        for (int d : segmentDurationsMs) {
            sum += d;
        }
        return sum;
    }

    /** Reads the playlist at url, sending the cookies when there are any. */
    public static VOHls load(String url, String cookies) throws IOException {
        return new VOHls(url, new String(fetch(url, cookies), StandardCharsets.UTF_8));
    }

    /** The media playlist of url: the playlist itself, or the first variant of a master. */
    public static VOHls loadMedia(String url, String cookies) throws IOException {
        VOHls p = load(url, cookies);
        return p.isMaster() ? load(resolve(url, p.variants.get(0).uri), cookies) : p;
    }

    /** A connection to url; over TLS it trusts the platform's CAs and the certificate of {@link #TRUSTED_CERTIFICATE}. */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        String file = System.getProperty(TRUSTED_CERTIFICATE);
        if (c instanceof HttpsURLConnection && file != null && !file.isEmpty()) {
            ((HttpsURLConnection) c).setSSLSocketFactory(trusting(file));
        }
        return c;
    }

    private static synchronized SSLSocketFactory trusting(String file) throws IOException {
        if (trusting == null || !file.equals(trustingFile)) {
            try (InputStream in = new FileInputStream(file)) {
                KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
                store.load(null, null);
                store.setCertificateEntry("installed", CertificateFactory.getInstance("X.509").generateCertificate(in));
                TrustManagerFactory platform = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                platform.init((KeyStore) null);
                int i = 0;
                for (X509Certificate ca : ((X509TrustManager) platform.getTrustManagers()[0]).getAcceptedIssuers()) {
                    store.setCertificateEntry("platform" + i++, ca);
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(store);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, tmf.getTrustManagers(), null);
                trusting = context.getSocketFactory();
                trustingFile = file;
            } catch (GeneralSecurityException e) {
                throw new IOException("cannot trust " + file, e);
            }
        }
        return trusting;
    }

    public static byte[] fetch(String url, String cookies) throws IOException {
        HttpURLConnection c = open(url);
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        if (cookies != null && !cookies.isEmpty()) {
            c.setRequestProperty("Cookie", cookies);
        }
        try {
            if (c.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            c.disconnect();
        }
    }

    public static String resolve(String base, String ref) {
        return URI.create(base).resolve(ref).toString();
    }

    private static String attribute(String line, String name) {
        String list = line.substring(line.indexOf(':') + 1);
        int i = 0;
        while (i < list.length()) {
            int eq = list.indexOf('=', i);
            if (eq < 0) {
                return null;
            }
            String key = list.substring(i, eq).trim();
            int end;
            String value;
            if (eq + 1 < list.length() && list.charAt(eq + 1) == '"') {
                end = list.indexOf('"', eq + 2);
                value = list.substring(eq + 2, end);
                end = list.indexOf(',', end);
            } else {
                end = list.indexOf(',', eq);
                value = list.substring(eq + 1, end < 0 ? list.length() : end);
            }
            if (key.equals(name)) {
                return value;
            }
            if (end < 0) {
                return null;
            }
            i = end + 1;
        }
        return null;
    }
}
