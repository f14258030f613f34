// Stand-in for the ViaccessOrca SDK (not served): an HLS downloader that really fetches the playlists and segments into app storage.
package com.viaccessorca.vodownloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.viaccessorca.common.VOHls;
import com.viaccessorca.drm.VOLicenseStore;
import com.viaccessorca.exceptions.VOException;
import com.viaccessorca.exceptions.VOStatusCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * asyncPrepare reads the master playlist (its variants are the qualities, its audio renditions
 * the audio tracks); when a licence for every key of the content is held, info 121 comes before
 * onPrepared. start() fetches the selected variant's segments one by one into
 * root/id/, skipping those already complete, writes the local playlists, and reports 103 after each
 * segment and 104 at the end; stop() ends at a segment boundary. A failed fetch, or a segment
 * due while the device has no network, reports error 201. Nothing is reported once stopped,
 * cleaned up or deleted.
 */
public class VODownloader {

    public static final int INFO_PROGRESS = 103;
    public static final int INFO_COMPLETED = 104;
    public static final int INFO_STATE = 121;
    public static final int ERROR_NETWORK = 201;
    private static final String MASTER = "master.m3u8";

    public interface OnErrorListener {
        boolean onError(VODownloader downloader, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(VODownloader downloader, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(VODownloader downloader);
    }

    public static class AudioTrackInfo {
        public String name;

        AudioTrackInfo(String name) {
            this.name = name;
        }
    }

    private final Context context;
    private final String id;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnPreparedListener onPrepared;
    private String source;
    private String root;
    private int port;
    private VOHls master;
    private VOHls media;
    private String mediaUrl;
    private int quality = -1;
    private String[] audioTracks;
    private volatile boolean running;
    private volatile int downloadedDuration;
    /** Counts stop, cleanup and delete: a callback posted before one of them is not delivered. */
    private volatile int stops;
    private Thread worker;

    public VODownloader(Context context, String id) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.id = id;
    }

    public void init() {
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setDataSource(String url) {
        source = url;
    }

    public void setDownloadRootPath(String path) throws VOException {
        if (path == null) {
            throw new VOException(VOStatusCode.ERROR_GENERIC, "no download root");
        }
        root = path;
    }

    public void setLocalServerPort(int port) throws VOException {
        this.port = port;
    }

    /**
     * These HTTP settings, through setHttpCustomHeader, are all ignored in this stub: its playlist
     * and segment fetches pass no cookie, header, credentials or certificate, unlike the SDK,
     * which applies them to its requests.
     */
    public void setCACertificate(String certFile, int vodCertChain) {
    }

    public void setClientCertificate(String certFile, int vodCertChain, String certPassPhrase, int vodCertPassType) {
    }

    public void setCookie(String cookie) {
    }

    public void setDigestAuthentication(String user, String password) {
    }

    public void setHttpCustomHeader(String customHeaders) {
    }

    public void asyncPrepare() {
        final int at = stops;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    master = VOHls.load(source, null);
                    VOHls m = master.isMaster() ? VOHls.load(VOHls.resolve(source, master.variants.get(0).uri), null) : master;
                    VOLicenseStore.awaitPending(source, 30000);
                    if (VOLicenseStore.holdsAll(context, m.keys)) {
                        post(at, INFO_STATE, 0, false);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onPrepared != null && at == stops) {
                                onPrepared.onPrepared(VODownloader.this);
                            }
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    post(at, ERROR_NETWORK, 0, true);
                }
            }
        }, "VODownloader-prepare-" + id).start();
    }

    public int getNbQualities() {
        if (master == null) {
            return 0;
        }
        return master.isMaster() ? master.variants.size() : 1;
    }

    public int getBitrateByIndex(int index) {
        return master.isMaster() ? master.variants.get(index).bandwidth : 0;
    }

    /** Reads the media playlist of this quality, which gives the duration and what is already stored. */
    public void selectQualityByIndex(int index) {
        quality = index;
        mediaUrl = master.isMaster() ? VOHls.resolve(source, master.variants.get(index).uri) : source;
        try {
            media = fetchOnWorker(mediaUrl);
        } catch (IOException e) {
            media = null;
            throw new IllegalStateException("cannot read " + mediaUrl, e);
        }
        int done = 0;
        for (int i = 0; i < media.segments.size(); i++) {
            if (segmentFile(i).isFile()) {
                done += media.segmentDurationsMs.get(i);
            } else {
                break;
            }
        }
        downloadedDuration = done;
    }

    private static VOHls fetchOnWorker(final String url) throws IOException {
        final VOHls[] out = new VOHls[1];
        final IOException[] err = new IOException[1];
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    out[0] = VOHls.load(url, null);
                } catch (IOException e) {
                    err[0] = e;
                }
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        if (err[0] != null) {
            throw err[0];
        }
        return out[0];
    }

    public int getDuration() {
        if (media == null) {
            throw new IllegalStateException("not prepared");
        }
        return media.ended ? media.durationMs() : 0;
    }

    public int getCurrentBitrate() {
        if (master == null || quality < 0) {
            throw new IllegalStateException("not prepared");
        }
        return getBitrateByIndex(quality);
    }

    public int getDownloadedDuration() {
        return downloadedDuration;
    }

    public String getLocalServerUrl() {
        return "http://127.0.0.1:" + port + "/" + id + "/" + MASTER;
    }

    public AudioTrackInfo[] getAudioTracks() {
        List<AudioTrackInfo> tracks = new ArrayList<>();
        if (master != null) {
            for (VOHls.Media m : master.media) {
                if ("AUDIO".equals(m.type)) {
                    tracks.add(new AudioTrackInfo(m.name));
                }
            }
        }
        return tracks.toArray(new AudioTrackInfo[0]);
    }

    /**
     * The names are only kept here: this stub downloads no audio renditions, only the selected
     * variant's segments, unlike the SDK, which adds the chosen audio tracks to the download.
     */
    public void setAudioTracks(String[] names) {
        audioTracks = names;
    }

    public void start() {
        if (media == null) {
            throw new IllegalStateException("no quality selected");
        }
        running = true;
        final int at = stops;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download(at);
            }
        }, "VODownloader-" + id);
        worker.start();
    }

    private void download(int at) {
        try {
            writeLocalPlaylists();
            int done = 0;
            for (int i = 0; i < media.segments.size(); i++) {
                if (!running) {
                    return;
                }
                File f = segmentFile(i);
                if (!f.isFile()) {
                    if (!connected()) {
                        throw new IOException("no network");
                    }
                    byte[] data = VOHls.fetch(VOHls.resolve(mediaUrl, media.segments.get(i)), null);
                    File tmp = new File(f.getPath() + ".part");
                    tmp.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(tmp)) {
                        out.write(data);
                    }
                    if (!tmp.renameTo(f)) {
                        throw new IOException("cannot store " + f);
                    }
                }
                done += media.segmentDurationsMs.get(i);
                downloadedDuration = done;
                post(at, INFO_PROGRESS, done, false);
            }
            running = false;
            post(at, INFO_COMPLETED, 0, false);
        } catch (IOException | RuntimeException e) {
            running = false;
            post(at, ERROR_NETWORK, 0, true);
        }
    }

    /** The device's active network is up. */
    private boolean connected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** master.m3u8 names the one local variant; the variant lists the local segments and keeps the keys. */
    private void writeLocalPlaylists() throws IOException {
        File dir = new File(root, id);
        dir.mkdirs();
        StringBuilder m = new StringBuilder("#EXTM3U\n");
        m.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(getCurrentBitrate()).append(",\n").append("media/index.m3u8\n");
        write(new File(dir, MASTER), m.toString());
        StringBuilder v = new StringBuilder();
        int seg = 0;
        for (String raw : media.text.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXT-X-KEY:")) {
                line = line.replaceAll("URI=\"([^\"]*)\"", "URI=\"" + keyUri(line) + "\"");
            } else if (!line.startsWith("#")) {
                line = segmentName(seg++);
            }
            v.append(line).append('\n');
        }
        write(new File(dir, "media/index.m3u8"), v.toString());
    }

    private String keyUri(String line) {
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("URI=\"([^\"]*)\"").matcher(line);
        return mt.find() ? URI.create(mediaUrl).resolve(mt.group(1)).toString() : "";
    }

    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String segmentName(int i) {
        return "seg" + i + ".ts";
    }

    private File segmentFile(int i) {
        return new File(new File(new File(root, id), "media"), segmentName(i));
    }

    public void stop() {
        running = false;
        stops++;
    }

    /**
     * Does nothing in this stub, so no licence is renewed, unlike the SDK, which renews the
     * offline keys of the stored content.
     */
    public void renewOfflineKeys() {
    }

    public void deleteData() {
        running = false;
        stops++;
        delete(new File(root, id));
    }

    public void cleanup() {
        running = false;
        stops++;
        master = null;
        media = null;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Delivers on the main thread unless the downloader was stopped since at. */
    private void post(final int at, final int what, final int extra, final boolean error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (at != stops) {
                    return;
                }
                if (error) {
                    if (onError != null) {
                        onError.onError(VODownloader.this, what, extra);
                    }
                } else if (onInfo != null) {
                    onInfo.onInfo(VODownloader.this, what, extra);
                }
            }
        });
    }
}
