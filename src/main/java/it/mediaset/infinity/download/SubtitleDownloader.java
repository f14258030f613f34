package it.mediaset.infinity.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

/**
 * Classe component per download dei sottotitoli
 */

public class SubtitleDownloader {

    /**
     * riferimenti al contesto di chiamata
     */
    private Context mContext;
    /**
     * contatore del numero di file da scaricare
     */
    private int mDownloadCount;
    /**
     * riferimento alla directory di storage
     */
    private String mDownloadPath;
    /**
     * riferimento al listener per la gestione della terminazione delle attività di download
     */
    private SubtitleDownloadListener mListener;

    /**
     * Path in cui vengono scaricati i sottotitoli
     */
    private String[] mSubtitlePaths;

    /**
     * Interfaccia di listener
     */
    public interface SubtitleDownloadListener {
        void onSubtitlesDownloaded(String[] subtitlePath);
    }

    /**
     * Costruttore
     *
     * @param context         il contesto di chiamata
     * @param contentAssetId  l'identificativo del contenuto di cui scaricare i sottotitoli
     * @param downloadService l'interfaccia di callback
     */
    public SubtitleDownloader(Context context, int contentAssetId, SubtitleDownloadListener downloadService) {
        mContext = context.getApplicationContext();
        mListener = downloadService;
        // Files go to <filesDir>/<package>/qp_cache/subtitles/<contentAssetId>, each named after
        // the last path segment of its URL.
        String path = TextUtils.join(File.separator, new String[]{mContext.getFilesDir().getAbsolutePath(), mContext.getPackageName(), "qp_cache", "subtitles", String.valueOf(contentAssetId)});
        mDownloadPath = path;
    }

    /**
     * Metodo per l'avvio del download dei sottotitoli
     *
     * @param subtitles la lista dei sottotitoli
     * @return se sono arrivati contenuti in lista
     */
    public boolean startDownload(String[] subtitles) {
        // Null or empty input returns false, and the listener never fires.
        if (subtitles == null || subtitles.length == 0)
            return false;

        // The counter and result array are sized per call, and each task writes only its own
        // index.
        mDownloadCount = subtitles.length;
        mSubtitlePaths = new String[mDownloadCount];
        for (int j = 0; j < subtitles.length; j++) {
            // Downloads run in parallel, but onPostExecute runs on the main thread, so the counter
            // needs no lock.
            new DownloadSubtitleTask(j).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subtitles[j]);
        }
        return true;
    }

    /**
     * Classe privata per l'esecuzione in un thread dedicato del download di un singolo sottotitolo
     */
    private class DownloadSubtitleTask extends AsyncTask<String, Void, DownloadError> {

        private int subtitleIndex;
        private String subtitlePath;

        public DownloadSubtitleTask(int j) {
            subtitleIndex = j;
        }

        @Override
        protected DownloadError doInBackground(String... params) {
            String subtitleUrl = params[0];
            String[] split = subtitleUrl.split("/");
            // Two URLs with the same last segment target the same file.
            String filename = split[split.length - 1];
            subtitlePath = TextUtils.join(File.separator, new String[]{mDownloadPath, filename});

            try {
                return DownloadManager.getInstance().downloadFromUrl(subtitleUrl, mDownloadPath, filename);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(DownloadError downloadError) {
            super.onPostExecute(downloadError);
            if (DownloadError.NO_ERROR.equals(downloadError)) {
                mSubtitlePaths[subtitleIndex] = subtitlePath;
            } else {
                // A failed slot holds the error name instead of a path, so readers must tell the
                // two apart. A thrown exception is reported as UNKNOWN_ERROR.
                mSubtitlePaths[subtitleIndex] = downloadError != null ? downloadError.toString() : DownloadError.UNKNOWN_ERROR.toString();
            }
            mDownloadCount--;
            // Fires once, after the last task finishes, with results in the input order.
            if (mDownloadCount == 0) {
                mListener.onSubtitlesDownloaded(mSubtitlePaths);
            }
        }
    }
}
