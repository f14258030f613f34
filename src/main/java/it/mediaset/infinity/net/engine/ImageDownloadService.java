package it.mediaset.infinity.net.engine;

import android.os.Handler;

/**
 * Queues image downloads on the inherited executor. Cached requests go through ImageDownloadTask
 * into cacheDir; uncached ones use ItemImageDownloadTask, which only decodes a bitmap.
 */
public class ImageDownloadService extends AbstractNetworkService {
	
	private String cacheDir = "";
	
	public ImageDownloadService(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Download image from uri without storing it in cache and send the decoded bitmap to handler.
	 * The message bundle carries imageId as ItemImageDownloadTask.ARG1 and arg1 as ItemImageDownloadTask.ARG2.
	 * @param uri
	 * @param imageId
	 * @param arg1
	 * @param handler
	 */
	public void getImage(final String uri, final String imageId, final String arg1, final Handler handler) {
		this.getImage(uri, imageId, arg1, handler, false);
	}

	/**
	 * No caching. ARG2 in the reply is then "0", the ItemImageDownloadTask default.
	 */
	public void getImage(String uri, String imageId, Handler handler) {
		this.getImage(uri, imageId, handler, false);
	}
	
	/**
	 * Download image from uri, and send it back to handler.
	 * If storeInCache is set to true the image will be stored in cache in a file named imageId.
	 * Call to handler#sendMessage(Message) is in next code snippet:
	 * <code>
	 * Message message = Message.obtain();
	 * message.what = ItemImageDownloadTask.IMAGE_RETRIVED;
	 * Bundle bundle = new Bundle();
	 * bundle.putString(ItemImageDownloadTask.ARG1, imageId);
	 * bundle.putString(ItemImageDownloadTask.ARG2, arg1);
	 * message.setData(bundle);
	 * message.obj = BitmapFactory.decodeByteArray(data, 0, data.length);
	 * handler.sendMessage(message);
	 * </code>
	 * @param uri
	 * @param imageId
	 * @param arg1
	 * @param handler
	 * @param storeInCache
	 */
	public void getImage(final String uri, final String imageId, final String arg1, final Handler handler, final boolean storeInCache) {
		this.getImage(uri, imageId, arg1, handler, storeInCache, "");
	}
	
	/**
	 * Download image from uri and send it to handler.
	 * If storeInCache is true the image is read from or stored in cache in a file named imageId
	 * and the handler receives ImageDownloadTask.SERVER_IMAGE_RETRIEVED,
	 * otherwise it receives ItemImageDownloadTask.IMAGE_RETRIVED with the decoded bitmap.
	 * @param uri
	 * @param imageId
	 * @param handler
	 * @param storeInCache
	 */
	public void getImage(final String uri, final String imageId,
			Handler handler, boolean storeInCache) {
		this.getImage(uri, imageId, handler, storeInCache, "");
	}

	/**
	 * arg1 becomes ARG2 on the uncached path. On the cached path it becomes ImageDownloadTask's
	 * dataItem and comes back as message.obj.
	 */
	public void getImage(final String uri, final String imageId, final String arg1,
			final Handler handler, boolean storeInCache, String extraParameters) {
	    Request request = getRequest(uri);
		if (!storeInCache) {
			executor.execute(new ItemImageDownloadTask(request, imageId, arg1, handler));
		} else {
			executor.execute(new ImageDownloadTask(request, cacheDir, imageId, arg1, handler));
		}
	}
	
	public void getImage(final String uri, final String imageId,
			Handler handler, boolean storeInCache, String extraParameters) {
        Request request = getRequest(uri);
        if (!storeInCache) {
            executor.execute(new ItemImageDownloadTask(request, imageId, handler));
        } else {
            // With no arg1, message.obj is null on both success and failure.
            executor.execute(new ImageDownloadTask(request, cacheDir, imageId, null, handler));
        }
    }
	
	/**
	 * Always caches. Hits are read from and misses are saved into customCacheDir instead of the
	 * service's cacheDir.
	 */
	public void getImage(final String uri, final String imageId,
			Handler handler, String customCacheDir, String extraParameters) {
        Request request = getRequest(uri);
        executor.execute(new ImageDownloadTask(request, customCacheDir, imageId, null, handler));
    }
	
	/**
	 * Only the URI is set, so the method stays GET.
	 */
	private Request getRequest(String uri) {
	    Request request = new Request();
	    request.setUri(uri);
        return request;
    }

}
