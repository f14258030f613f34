/*
 * Rights acquisition task that holds a content identifier, provider id and type, plus a flag that
 * chooses between streaming and download licenses. The flag drives the private helpers:
 * getCustomData wraps the session cookie, ids and channel into an Auth XML payload with the
 * matching license type, and getCustomUrl yields an override license URL only in download mode.
 * readFile and readUrl load text from a local file or from a URL.
 */
package it.mediaset.infinity.discretix.task;

import android.app.Activity;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.data.ServerDataManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * DrmTask - an AsyncTask object that facilitates rights acquisition
 */
public class DrmTask extends DxAsyncTaskBase {

    String cp_id, contentType, identifierId;
    /**
     * Defaults to false, so the four-argument constructor yields a streaming-license task; only
     * the five-argument constructor can select download mode.
     */
    boolean isForDownload = false;

    /**
     * DrmTask CTOR
     *
     * @param activity pointer to calling activity
     */
    public DrmTask(Activity activity, String identifierId, String cp_id, String type) {
        super(activity, "Acquiring Rights");
        this.identifierId = identifierId;
        this.cp_id = cp_id;
        this.contentType = type;
    }

    public DrmTask(Activity activity, boolean isForDownload, String identifierId, String cp_id, String type) {
        super(activity, "Acquiring Rights");
        this.isForDownload = isForDownload;
        this.identifierId = identifierId;
        this.cp_id = cp_id;
        this.contentType = type;
    }

    /**
     * Check if file exists in the given path
     *
     * @param path the path to check
     * @return true if the file exists, otherwise - false
     */
    public static boolean checkFileExists(String path) {
        // File.exists returns true for directories as well as regular files, so a path to a folder
        // also passes this check.
        File f = new File(path);
        return f.exists();
    }

    @Override
    protected DxResult doInBackground(Void... params) {
        long startTime = System.currentTimeMillis();
        String result = null;
        Boolean succeeded = false;

        startTime = System.currentTimeMillis();

        DxResult dxResult = new DxResult(result, succeeded);
        return dxResult;
    }

    private String readFile(String pathname) throws IOException {

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(pathname));
            StringBuilder stringBuilder = new StringBuilder();
            char[] buffer = new char[8192];
            int read;
            // read returns -1 at end of stream, which ends the loop; each pass appends only the
            // chars actually read, so a final partial chunk of 100 chars adds exactly 100, not the
            // whole 8192-char buffer.
            while ((read = reader.read(buffer, 0, buffer.length)) > 0) {
                stringBuilder.append(buffer, 0, read);
            }
            return stringBuilder.toString();
        } finally {
            // The null check covers a FileReader that threw while opening, in which case there is
            // nothing to close.
            if (reader != null) {
                reader.close();
            }
        }
    }

    private String readUrl(String urlString) throws IOException {

        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            URL url = new URL(urlString);
            reader = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
            String line = null;
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                // readLine strips line terminators and nothing adds them back, so a body of "a",
                // newline, "b" comes back as "ab".
                stringBuilder.append(line);
            }
        } finally {
            // Closing in finally releases the connection stream whether reading succeeded or
            // threw.
            if (reader != null) {
                reader.close();
            }
        }
        return stringBuilder.toString();
    }

    private String[] getCookiesArry() {
        return null;
    }

    private String getCustomData() throws IOException {
        String customStreamingData = "";
        String customDownloadData = "";

        String cCookie = "";
        // Without an AVS cookie the cookie element is left empty instead of the call failing.
        if (ServerDataManager.getInstance().getNetworkService().getAvsCookie() != null) {
            cCookie = ServerDataManager.getInstance().getNetworkService().getAvsCookie().getValue();
        }

        // The two payloads are identical except for the licenseType element, streaming here and
        // download below; the values are concatenated in as they are.
        customStreamingData = "<Auth><cookie>" + cCookie + "</cookie>"
                + "<contentId>" + cp_id + "</contentId>"
                + "<type>" + contentType + "</type>"
                + "<channel>" + Constants.CHANNEL + "</channel>"
                + "<licenseType>streaming</licenseType>"
                + "</Auth>";

        customDownloadData = "<Auth><cookie>" + cCookie + "</cookie>"
                + "<contentId>" + cp_id + "</contentId>"
                + "<type>" + contentType + "</type>"
                + "<channel>" + Constants.CHANNEL + "</channel>"
                + "<licenseType>download</licenseType>"
                + "</Auth>";


        String customData = "";
        // isForDownload alone decides which of the two prebuilt payloads is returned.
        if (isForDownload) {
            customData = customDownloadData;
        } else {
            customData = customStreamingData;
        }

        return customData;
    }

    private String getCustomUrl() {
        if (isForDownload) {
            String customUrl = ServerDataManager.getInstance().getDataModel().getStringProperty("app.override.licenseurl");

            // An absent property and an empty one both give null, so callers only have to check
            // for one no-override value.
            if (customUrl == null || customUrl.equals("")) {
                return null;
            }

            return customUrl;
        }

        // Streaming mode never uses the override URL.
        return null;

    }

}
