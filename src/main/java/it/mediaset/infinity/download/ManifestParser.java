package it.mediaset.infinity.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import it.mediaset.infinity.InfinityApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Classe component per la verifica dei contenuti lingua contenuti nel manifest.xml
 */

public class ManifestParser {

    /**
     * Interfaccia di callback per la gestione della terminazione del processo di verifica
     */
    public interface ManifestParserListener {
        /**
         * Called on the main thread with one entry per audio StreamIndex, in document order. The
         * list may be empty, and an entry is null when a stream has no Language attribute.
         */
        void onAudioTracksParsed(List<String> audioTracks);
    }

    /**
     * Etichette utilizzate per l'estrazione
     */
    private static final String SSM = "SmoothStreamingMedia";
    private static final String STREAM_INDEX = "StreamIndex";
    private static final String STREAM_TYPE = "Type";
    private static final String STREAM_LANG = "Language";

    private static final String AUDIO = "audio";
    private static final String VIDEO = "video";

    private static final String FILE_NAME = "manifest";

    /**
     * riferimento al listener utilizzato per la terminazione delle attività di parsing
     */
    private ManifestParserListener mListener;
    /**
     * riferimento alla directory contentente i filetrack scaricati
     */
    private String mDownloadPath;

    /**
     * Costruttore
     *
     * @param context  il context chiamate
     * @param idVideo  l'idenfificativo del video
     * @param listener l'interfaccia di callback
     */
    public ManifestParser(Context context, int idVideo, ManifestParserListener listener) {
        mListener = listener;
        // The manifest lands in <filesDir>/<package>/qp_cache/cast/<idVideo>. The files dir comes
        // from the application-wide context, while the package name comes from the passed context.
        String path = TextUtils.join(File.separator, new String[]{InfinityApplication.getContext().getFilesDir().getAbsolutePath(), context.getApplicationContext().getPackageName(), "qp_cache", "cast", String.valueOf(idVideo)});
        mDownloadPath = path;
    }

    /**
     * Metodo pubblico per la scatena la fase di download del manifest e di successivo parsing
     *
     * @param url l'Url do download contentente il manifest.xml
     */
    public void downloadAndParseManifest(String url) {
        // The serial executor runs every AsyncTask in the process one at a time, so repeated calls
        // queue rather than overlap.
        new DownloadManifestTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, url);
    }

    /**
     * Metodo di scorrimento del manifest.xml per l'estrazione d elle lingue disponibili per l'asset a cui appartiene
     *
     * @param manifest il file manifest.xml
     */
    private void parseManifest(File manifest) {

        // A missing or unreadable file returns without ever calling the listener.
        if (manifest == null || !manifest.canRead())
            return;

        List<String> audioTracks = new ArrayList<>();

        InputStream inputStream = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            inputStream = new FileInputStream(manifest);
            // A null encoding lets the parser take it from the XML declaration.
            parser.setInput(inputStream, null);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();

                    switch (tag) {
                        case SSM:
                            break;
                        case STREAM_INDEX:
                            // The type match ignores case, so "Audio" also counts. A null
                            // namespace matches the attribute by name only.
                            if (AUDIO.equalsIgnoreCase(parser.getAttributeValue(null, STREAM_TYPE))) {
                                String lang = parser.getAttributeValue(null, STREAM_LANG);
                                audioTracks.add(lang);
                            }
                            break;
                    }
                }

                if (eventType == XmlPullParser.END_TAG && STREAM_INDEX.equalsIgnoreCase(parser.getName())) {
                }
                eventType = parser.next();
            }
            // Stop parse
            parser.setInput(null);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Reached after success and after a logged parse error alike, so the list may hold only
        // the tracks read before the failure.
        if (mListener != null)
            mListener.onAudioTracksParsed(audioTracks);
    }

    /**
     * Classe privata per l'esecuzione in background del download del manifest.xml
     */
    private class DownloadManifestTask extends AsyncTask<String, Void, DownloadError> {

        /**
         * Metodo di esecuzione del download
         *
         * @param params l'url
         * @return un errore se si ve ne sono
         */
        @Override
        protected DownloadError doInBackground(String... params) {
            String url = params[0];
            // This blocking download runs off the main thread, and the file is always saved under
            // the fixed name "manifest".
            return DownloadManager.getInstance().downloadFromUrl(url, mDownloadPath, FILE_NAME);
        }

        /**
         * Al termine tenta il parsing del manifest
         */
        @Override
        protected void onPostExecute(DownloadError downloadError) {
            super.onPostExecute(downloadError);

            // Any other result, including null, skips parsing, and the listener is never called.
            if (DownloadError.NO_ERROR.equals(downloadError)) {
                try {
                    String path = TextUtils.join(File.separator, new String[]{mDownloadPath, FILE_NAME});
                    File file = new File(path);
                    parseManifest(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
