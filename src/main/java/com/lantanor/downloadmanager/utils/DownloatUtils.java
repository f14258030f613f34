/*
 * Starts fetching an HLS item. It creates the item's folder under its base path and downloads the
 * main manifest into it through HttpHelper. It then reads the saved copy line by line, picking out
 * #EXT-X-MEDIA and #EXT-X-STREAM-INF tag lines.
 */
package com.lantanor.downloadmanager.utils;

import android.net.Uri;

import com.lantanor.downloadmanager.model.DownloadItem;
import com.lantanor.downloadmanager.net.helpers.http.HttpHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DownloatUtils {

	private static DownloatUtils _instance = null;

	private DownloatUtils() {
		
	}

	public static DownloatUtils getInstance() {
		if (_instance == null)
			_instance = new DownloatUtils();

		return _instance;
	}

	public void startDownload(DownloadItem item) {
		createContentDirectory(item.getBasePath(), item.getIdentifier());

		Uri mainPlaylist = Uri.withAppendedPath(Uri.parse(item.getBaseUrl()), item.getMainManifest());
		Uri basePath = Uri.withAppendedPath(Uri.parse(item.getBasePath()), item.getIdentifier());

		// The manifest is saved under its own name, which is the same name the FileInputStream
		// below opens.
		HttpHelper.getInstance().downloadFromUrl(mainPlaylist.toString(), basePath.toString(), item.getMainManifest());

		InputStream inputStream = null;

		try {
			inputStream = new FileInputStream(Uri.withAppendedPath(basePath, item.getMainManifest()).toString());
			InputStreamReader inputReader = new InputStreamReader(inputStream);
			BufferedReader buffReader = new BufferedReader(inputReader);
			String line;

			do {
				line = buffReader.readLine();
				// readLine returns null at end of file, which ends the loop.
				if (line == null) break;

				if (line.startsWith("#EXT-X-MEDIA:")) {
					
				}
				if (line.startsWith("#EXT-X-STREAM-INF:")) {
					
				}

			} while (line != null);

		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void createContentDirectory(String basePath, String identifier) {
		File dirRoot = new File(basePath, identifier);
		if (!dirRoot.exists()) {
			// mkdir creates only the last level, so basePath itself must already exist for this
			// call to create the folder.
			dirRoot.mkdir();
		}
	}
}
