/*
 * Downloads a response body straight to a file instead of memory, reporting progress to an
 * optional Handler and allowing cancellation between chunks from another thread. readData replaces
 * the in-memory read: it writes each chunk to the file, posts progress and removes the partial
 * file on cancel. It then notifies the Response with no data, since the body lives on disk.
 */
package it.mediaset.infinity.net.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;

public class FileDownloadHttpTask extends AbstractHttpTask {
	
	public final static int FILE_DOWNLOAD_PROGRESS_UPDATE=99382;
	private final Handler progressListener;
	private final Response response;
	private OutputStream os;
	private final String filePath;
	/**
	 * Volatile so that cancelDownload called from another thread is seen by the read loop, which
	 * checks it before each read.
	 */
	private volatile boolean abortDownload;
	private static final int BUFFER_SIZE=8192;
	
	public FileDownloadHttpTask(Request request, String filePath, Response response, Handler progressListener) {
		super(request);
		this.filePath=filePath;
		this.response=response;
		this.progressListener=progressListener;
	}
	
	/**
	 * Creates missing parent directories and, when the file already exists, deletes and recreates
	 * it so the download starts from an empty file.
	 */
	private void openFileOS() throws Exception {
		File destFile = new File(filePath);
		File dirParent = new File(destFile.getParent());
		if (!dirParent.exists())
			dirParent.mkdirs();
		if (!destFile.createNewFile()) {
			destFile.delete();
			destFile.createNewFile();
		}
		os= new FileOutputStream(destFile);
	}
	
	@Override
	protected void readData(InputStream is, long contentLength, String contentType, Header[] allHeaders) throws Exception {
		openFileOS();
		try {
			int nRead = 0;
			int bytes_read=0;
			byte[] buf = new byte[BUFFER_SIZE];
			while (!abortDownload && (nRead = is.read(buf)) != -1) {
				os.write(buf, 0, nRead);
				bytes_read+=nRead;
				if (progressListener!=null) {
					Looper looper = progressListener.getLooper();
					if (looper!=null && looper.getThread().isAlive()) {
						// arg1 is the number of bytes written so far and arg2 the content length
						// cast to int, which is -1 when unknown, as for gzip responses; messages
						// are sent only while the handler's looper thread is alive.
						Message m=progressListener.obtainMessage(FILE_DOWNLOAD_PROGRESS_UPDATE, bytes_read, (int)contentLength);
						progressListener.sendMessage(m);
					}
				}
			}
				os.flush();
		} finally {
			os.close();
		}
		// A canceled download deletes the partial file and marks the Response canceled, yet
		// handleResponse is still called afterwards.
		if (abortDownload) {
			File file=new File(filePath);
			if (file.exists())
				file.delete();
			if (response!=null) {
				response.setCanceled(true);
			}
		}
		handleResponse(null, contentType);
	}
	
	/**
	 * Stops the current download
	 */
	public void cancelDownload() {
		abortDownload=true;
	}
	
	public boolean isCanceled() {
		return abortDownload;
	}

	@Override
	protected AbstractHttpTask clone() {
		return new FileDownloadHttpTask(request, filePath, response, progressListener);
	}

	@Override
	protected void handleError(Exception e) {
		response.handleError(e);
	}

	@Override
	protected void handleResponse(byte[] data, String contentType) throws Exception {
		response.handleResponse(null, contentType);
	}

	@Override
	public boolean equals(Object o) {
		// Two tasks are equal only when both requests have a non-null full URI and the strings
		// match; hashCode uses the same URI, so the two methods agree.
		if (o!=null && o instanceof FileDownloadHttpTask) {
			FileDownloadHttpTask task=(FileDownloadHttpTask)o;
			if (request!=null && task.request!=null) {
				String uri1=request.getUri();
				String uri2=task.request.getUri();
				if (uri1!=null && uri2!=null)
					return uri1.equals(uri2);
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		if (request!=null && request.getUri()!=null)
			return request.getUri().hashCode();
		return super.hashCode();
	}
	
	
}
