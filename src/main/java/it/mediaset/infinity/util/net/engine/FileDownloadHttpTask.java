package it.mediaset.infinity.util.net.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;

/**
 * File download utility that uses AbstractHttpTask to perform the data reading from the given HttpResponse.
 * 
 * @see AbstractHttpTask
 *
 */
public class FileDownloadHttpTask extends AbstractHttpTask{
    private final String filePath;
    private volatile boolean abortDownload;
    /**
     * Progress message id: arg1 is bytes written so far, arg2 is the content length (-1 when
     * unknown).
     */
    public static final int FILE_DOWNLOAD_PROGRESS_UPDATE = 99382;

    private final Response response;
    private final Handler progressListener;
    private OutputStream os; // Stream to write the file model
    private static final int BUFFER_SIZE = 8192;

    /**
     * Downloads a file describe by the request to the given local path. 
     * 
     * @param request Request for connection
     * @param localFilePath Absolute local file path.
     * @see Response#handleResponse(byte[], String)
     */
    public FileDownloadHttpTask(Request request,final String localFilePath, Response response, Handler progressListener) {
        super(request);
        filePath = localFilePath;
        this.response = response;
        this.progressListener = progressListener;
    }

    /**
     * Creates and open the output stream to the given file path
     * @throws IOException
     */
    private void openFileOS() throws Exception{
        File file = new File(filePath);
        // getParent is null for a bare file name, so localFilePath must include a directory.
        File parentDir = new File(file.getParent());
        if(!parentDir.exists()){
            parentDir.mkdirs();
            
        }
        // An existing file is deleted and recreated so the download starts from an empty file.
        if (file.createNewFile() == false) {
            file.delete();
            file.createNewFile();
        }
        
        os = new  FileOutputStream(file);
    }

    /**
     * The content is written to the given file and the write progress is notified as a Message callback of the Handler.
     *
     * @see #FILE_DOWNLOAD_PROGRESS_UPDATE
     */
    @Override
    protected void readData (InputStream is, long size, String defaultContentType, Header[] responseHeaders) throws Exception {
        openFileOS ();
        long total = 0;
        try {
            // Turn the stream into bytes and write it to fos
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;

            // The cancel flag is checked before each read, so cancelDownload takes effect within
            // one 8192-byte chunk.
            while (!abortDownload && (len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                total += len;
                if (progressListener != null) {
                    Looper looper = progressListener.getLooper();
                    // Messages are skipped once the listener's Looper thread has died.
                    if (looper != null && looper.getThread().isAlive()) {
                        // The int casts wrap for files over 2147483647 bytes, giving negative
                        // progress values.
                        Message message = progressListener.obtainMessage(FILE_DOWNLOAD_PROGRESS_UPDATE, (int)total, (int)size);
                        progressListener.sendMessage(message);
                    }
                }
            }

            os.flush();
        }
        finally {
            os.close ();
        }

        // A cancelled download deletes the partial file but still falls through to handleResponse,
        // with the response marked as canceled.
        if (abortDownload) {
            File f = new File(filePath);

            if (f.exists())
                f.delete();

            // marks also the response as canceled
            if (response != null) {
                response.setCanceled(true);
            }
        }

        // No bytes are passed on; the content is the file at filePath.
        handleResponse(null, defaultContentType,"");
    }

    /**
     * Stops the download and marks the current object as canceled.
     */
    public void cancelDownload() {
        abortDownload = true;
    }

    /**
     * Returns if the current http task was canceled.
     */
    public boolean isCanceled() {
        return abortDownload;
    }

    @Override
    protected AbstractHttpTask clone() {
        return new FileDownloadHttpTask(request,filePath,response,progressListener);
    }


    /**
     * Sends the completion event to the response.
     */
    @Override
    protected void handleResponse(byte[] data, String responseString, String mUrl) throws Exception {
        // Assumes a non-null response.
        response.handleResponse(null, responseString);
        response.setAdditionalData(mUrl);
    }

    /**
     * Sends the event to the parent
     */
    @Override
    protected void handleError(Throwable error,String responseBody) {
        response.handleError(error);
        response.setAdditionalData(responseBody);
    }

    @Override
    public boolean equals(Object o) {
        // Two tasks are equal when their request URIs match; the local path and listener are not
        // compared.
        if(o != null && o instanceof FileDownloadHttpTask) {
            FileDownloadHttpTask downloadTask = (FileDownloadHttpTask) o;
            if(request != null && downloadTask.request!= null) {
                String thisUrl = request.getUri();
                String taskUrl = downloadTask.request.getUri();

                if(thisUrl != null && taskUrl != null) {
                    return thisUrl.equals(taskUrl);
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if(request != null && request.getUri() != null) {
            return request.getUri().hashCode();
        }
        return super.hashCode();
    }
}
