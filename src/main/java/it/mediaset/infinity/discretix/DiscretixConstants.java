package it.mediaset.infinity.discretix;

import android.net.Uri;
import android.os.Environment;

/**
 * Where the secure player keeps its content on external storage, and which video is the current
 * one.
 */
public final class DiscretixConstants {

	public static final String TAG = "Discretix";

	/** The contentData directory on the SD card; BaseFragmentActivity creates it at start. */
	public static final String CONTENT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/contentData/";

	private DiscretixConstants() {
	}

	public static final class VIDEO {

		private static String current = "";

		private VIDEO() {
		}

		public static void setCurrent(String url) {
			current = url;
		}

		public static String getCurrent() {
			return current;
		}

		/** The local path of the current video. */
		public static String generateFileName() {
			return generateFileName(current);
		}

		/** The local path of a remote file: its host and path, below CONTENT_DIR. */
		public static String generateFileName(String remoteUrl) {
			Uri uri = Uri.parse(remoteUrl);
			String host = uri.getHost() == null ? "" : uri.getHost();
			String path = uri.getPath() == null ? remoteUrl : uri.getPath();
			return CONTENT_DIR + host + (path.startsWith("/") ? path : "/" + path);
		}
	}
}
