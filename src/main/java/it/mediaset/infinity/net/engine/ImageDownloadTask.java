/*
 * Fetches the image named imageId and reports it to a Handler, trying three sources in order. It
 * uses bundled assets when the static context and assetsPath are both set, then a file named
 * imageId in cacheDir, and otherwise the inherited AbstractHttpTask run. Downloaded bytes are
 * written to cacheDir before the handler is notified. Success sends SERVER_IMAGE_RETRIEVED with
 * the bytes and cache path, failure sends SERVER_IMAGE_RETRIEVAL_FAILED, and dataItem goes back
 * untouched as message.obj.
 */
package it.mediaset.infinity.net.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import it.mediaset.infinity.util.FileUtils;

import java.io.File;
import java.io.InputStream;

public class ImageDownloadTask extends AbstractHttpTask {

    public static final int SERVER_IMAGE_RETRIEVAL_FAILED = 45672;
    public static final int SERVER_IMAGE_RETRIEVED = 45671;
    /**
     * Static and shared by every task: while both this and assetsPath are non-null, every task
     * reads from assets and never checks the cache or the network.
     */
    public static Context context;
    public static String assetsPath;
    private String imageId;
    private Object dataItem;
    private Handler handler;
    private String cacheDir;
    
    public ImageDownloadTask(Request request, String cacheDir, String imageId, Object dataItem, Handler handler) {
        super(request);
        this.imageId = imageId;
        this.dataItem = dataItem;
        this.handler = handler;
        this.cacheDir = cacheDir;
    }

    @Override
    public void run() {
        if (context != null && assetsPath != null) {
            byte[] data = null;
            AssetManager assetMgr = context.getAssets();
            InputStream iStream = null;
            try {
                iStream = assetMgr.open(assetsPath + "/" + imageId);
                if (iStream != null) {
                    data = new byte[iStream.available()];
                    iStream.read(data);
                }
                if (data != null) {
                    sendResponseMessage(data);
                }
            } catch (Exception e) {
                this.handleError(e);
                e.printStackTrace();
            } finally {
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            File f = new File(cacheDir, imageId);
            if (f.exists()) {
                // Touching the file marks it as recently used, so FileStoredManager's oldest-first
                // eviction removes it later than files nobody has asked for.
                f.setLastModified(System.currentTimeMillis());
                sendResponseMessage(FileUtils.readFile(f.getAbsolutePath()));
            } else {
                super.run();
            }
        }
    }
    
    @Override
    protected AbstractHttpTask clone() {
        return new ImageDownloadTask(this.request, this.cacheDir, this.imageId, this.dataItem, this.handler);
    }

    @Override
    protected void handleError(Exception exc) {
        if (this.handler != null) {
            Message message = new Message();
            message.what = SERVER_IMAGE_RETRIEVAL_FAILED;
            message.obj = this.dataItem;
            // Only an exception whose message is exactly "404", ignoring case, sets arg1 to 404;
            // any other failure leaves arg1 at its default of 0.
            if (exc instanceof Exception && exc.getMessage() != null && exc.getMessage().equalsIgnoreCase("404")) {
                message.arg1 = 404;
            }
            this.handler.sendMessage(message);
        }
    }

    private void sendResponseMessage(byte[] data) {
        if (this.handler != null) {
            Message message = new Message();
            message.what = SERVER_IMAGE_RETRIEVED;
            message.obj = this.dataItem;

            // getData creates the bundle when the message has none, so these puts need no setData
            // call.
            message.getData().putString("imageId", imageId);
            message.getData().putString("imageCachePath", new File(cacheDir, imageId).getAbsolutePath());
            message.getData().putByteArray("data", data);

            this.handler.sendMessage(message);
        }
    }
    
    @Override
    protected void handleResponse(byte[] data, String contentType)
            throws Exception {
        // Saving before sending means a later task for the same imageId finds the file in cacheDir
        // and skips the download.
        FileUtils.saveBinaryDataToFile(cacheDir, imageId, data);
        this.sendResponseMessage(data);
    }

}
