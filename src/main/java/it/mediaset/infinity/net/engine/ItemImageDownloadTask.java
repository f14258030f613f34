/*
 * Downloads an image without caching it and reports to a Handler with a pooled Message. Its bundle
 * carries arg1 under ARG1 and arg2 under ARG2, so the receiver can match the reply to its request.
 * Success sends IMAGE_RETRIVED with the decoded Bitmap in obj; failure sends IMAGE_NOT_RETRIVED
 * with no obj. ImageDownloadService picks this task when storeInCache is false.
 */
package it.mediaset.infinity.net.engine;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ItemImageDownloadTask extends AbstractHttpTask {

    public static final String ARG1 = "arg1";
    public static final String ARG2 = "arg2";
    public static final int IMAGE_RETRIVED = 0;
    public static final int IMAGE_NOT_RETRIVED = 1;
    
    private String arg1;
    private String arg2;

    private Handler handler;

    public ItemImageDownloadTask(Request request, String arg1, Handler handler) {
        super(request);
        this.arg1 = arg1;
        // Without an explicit second argument, receivers still find ARG2, set to "0".
        this.arg2 = "0";
        this.handler = handler;
    }
    
    public ItemImageDownloadTask(Request request, String arg1, String arg2, Handler handler) {
        super(request);
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.handler = handler;
    }

    @Override
    protected void handleResponse(byte[] data, String contentType) throws Exception {
        Message message = Message.obtain();
        message.what = IMAGE_RETRIVED;

        Bundle bundle = new Bundle();
        bundle.putString(ARG1, this.arg1);
        bundle.putString(ARG2, this.arg2);
        message.setData(bundle);
        // BitmapFactory returns null for bytes it cannot decode, so a receiver of IMAGE_RETRIVED
        // may still get a null obj.
        message.obj = BitmapFactory.decodeByteArray(data, 0, data.length);
        // The handler is used without a null check here and in handleError, so it must be
        // non-null.
        this.handler.sendMessage(message);
    }

    @Override
    protected void handleError(Exception exc) {
        Message message = Message.obtain();
        message.what = IMAGE_NOT_RETRIVED;
        Bundle bundle = new Bundle();
        bundle.putString(ARG1, this.arg1);
        bundle.putString(ARG2, this.arg2);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    @Override
    protected AbstractHttpTask clone() {
        ItemImageDownloadTask itask = new ItemImageDownloadTask(getRequest(), this.arg1, this.arg2, this.handler);
        return itask;
    }
    
}
