/*
 * Downloads a URL's body to a local file, either a named file in a directory or the path held by a
 * Chunk, and reports the outcome as a DOWNLOAD_MANAGER_ERRORS value instead of throwing. Both
 * download methods follow the same steps. They create the target directory and open a connection
 * with a one-minute connect timeout. They skip the transfer when a file of the expected size is
 * already there; otherwise they buffer the whole response in memory and write it out in one call.
 * Failures are mapped to error codes by exception type, with NetUtils and FileUtils consulted to
 * tell a lost network from a full disk.
 */
package com.lantanor.downloadmanager.net.helpers.http;

import android.util.Log;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS;
import com.lantanor.downloadmanager.model.Chunk;
import com.lantanor.downloadmanager.utils.FileUtils;
import com.lantanor.downloadmanager.utils.NetUtils;
import com.lantanor.downloadmanager.utils.parser.m3u8.M3U8ParserUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public class HttpHelper{
	private static HttpHelper _instance = null;

	private HttpHelper() {
	}

	public static HttpHelper getInstance() {
		if (_instance == null)
			_instance = new HttpHelper();

		return _instance;
	}

	/**
	 * 60 * 1000 ms is 60,000 ms, one minute; only the connect phase gets this limit, and reads
	 * keep the connection's default.
	 */
	private static final int TIMEOUT = 60 * 1000 * 1;

	public DOWNLOAD_MANAGER_ERRORS downloadFromUrl(String fileUrl, String dirName, String fileName) {
		try {
			File root = new File(dirName);
			if (!root.exists()) {
				root.mkdirs();
			}
			URL url = new URL(fileUrl);
			File file = new File(root, fileName);

			URLConnection ucon = url.openConnection();
			ucon.setConnectTimeout(TIMEOUT);

			// getContentLength returns -1 when the server sends no length, which never equals a
			// file size, so such a file is fetched again.
			if (file.exists()) {
				// Already downloaded with the same size: nothing to do
				if (ucon.getContentLength() == file.length()) {
					return DOWNLOAD_MANAGER_ERRORS.NO_ERROR;
				}
			}

			InputStream inputStream = ucon.getInputStream();
			BufferedInputStream inputStream2 = new BufferedInputStream(inputStream);
			// The whole body is held in memory before the output file is opened, so an existing
			// file is only replaced after the read has finished.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4096);
			byte byteChunk[] = new byte[50];

			int readed = 0;
			try {
				while ((readed = inputStream2.read(byteChunk, 0, byteChunk.length)) != -1) {
					byteArrayOutputStream.write(byteChunk, 0, readed);
				}
			} finally {
				inputStream2.close();
			}

			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				fileOutputStream.write(byteArrayOutputStream.toByteArray());
				fileOutputStream.flush();
			} finally {
				fileOutputStream.close();
			}
			return DOWNLOAD_MANAGER_ERRORS.NO_ERROR;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.d("TvcDownloadManager", "Connection timeout: " + fileUrl);
			return DOWNLOAD_MANAGER_ERRORS.TIMED_OUT;
		} catch (org.apache.http.conn.ConnectTimeoutException e) {
			e.printStackTrace();
			return DOWNLOAD_MANAGER_ERRORS.TIMED_OUT;
		} catch (java.io.FileNotFoundException e) {
			// Thrown by getInputStream for a missing resource such as an HTTP 404, or by
			// FileOutputStream when the file cannot be created; both become
			// CONTENT_URL_IS_NOT_VALID.
			e.printStackTrace();
			return DOWNLOAD_MANAGER_ERRORS.CONTENT_URL_IS_NOT_VALID;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			// Other I/O failures are classified after the fact: with no connected mobile or wifi
			// network the result is NO_NETWORK, otherwise less than 10,000 free bytes on external
			// storage gives NOT_ENOUGH_SPACE.
			if (NetUtils.getInstance().NetworkStatus() == -1)
				return DOWNLOAD_MANAGER_ERRORS.NO_NETWORK;
			else {
				if (FileUtils.getInstance().getAvailableSpace() < 10000)
					return DOWNLOAD_MANAGER_ERRORS.NOT_ENOUGH_SPACE;
				else
					return DOWNLOAD_MANAGER_ERRORS.UNKNOWN_ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return DOWNLOAD_MANAGER_ERRORS.UNKNOWN_ERROR;
		}
	}

	public DOWNLOAD_MANAGER_ERRORS downloadChunk(Chunk chunk) {
		try {
			Log.d("TvcDownloadManager", "downloadChunk");
			// A null chunk or a chunk without a path falls through to the log line and NO_ERROR
			// below.
			if (chunk != null && chunk.getPath() != null) {
				URL url = new URL(chunk.getUrl());
				File file = new File(chunk.getPath());

				// The chunk's directory is taken from its path so that missing parent folders
				// exist before the file is written.
				String pathDir = M3U8ParserUtils.getInstance().getBasePathComponent(chunk.getPath());

				File dir = new File(pathDir);

				if (!dir.exists()) {
					dir.mkdirs();
				}

				// A stored length of 0 means no size is known yet, so the skip is only tried once
				// an earlier download has recorded one.
				if (chunk.getContentLength() != 0 && file.exists()) {
					if (file.length() == chunk.getContentLength()) {
						Log.d("TvcDownloadManager", "NO_ERROR_CHUNK_ALREADY_PRESENT");
						return DOWNLOAD_MANAGER_ERRORS.NO_ERROR_CHUNK_ALREADY_PRESENT;
					}
				}

				URLConnection ucon = url.openConnection();
				ucon.setConnectTimeout(TIMEOUT);

				// Reading the length connects; it is stored only when positive, so a missing
				// header (-1) keeps the earlier value.
				if (ucon.getContentLength() > 0) {
					chunk.setContentLength(ucon.getContentLength());
				}

				InputStream inputStream = ucon.getInputStream();
				BufferedInputStream inputStream2 = new BufferedInputStream(inputStream);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4096);
				byte byteChunk[] = new byte[50];

				int readed = 0;
				try {
					while ((readed = inputStream2.read(byteChunk, 0, byteChunk.length)) != -1) {
						byteArrayOutputStream.write(byteChunk, 0, readed);
					}
				} finally {
					inputStream2.close();
				}

				FileOutputStream fileOutputStream = new FileOutputStream(file);
				try {
					fileOutputStream.write(byteArrayOutputStream.toByteArray());
					fileOutputStream.flush();
				} finally {
					fileOutputStream.close();
				}
				return DOWNLOAD_MANAGER_ERRORS.NO_ERROR;
			}
			Log.d("TvcDownloadManager", "chunk == null");
			return DOWNLOAD_MANAGER_ERRORS.NO_ERROR;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return DOWNLOAD_MANAGER_ERRORS.TIMED_OUT;
		} catch (org.apache.http.conn.ConnectTimeoutException e) {
			e.printStackTrace();
			return DOWNLOAD_MANAGER_ERRORS.TIMED_OUT;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			// Here free space is checked before network state, the reverse of downloadFromUrl.
			if (FileUtils.getInstance().getAvailableSpace() < 10000)
				return DOWNLOAD_MANAGER_ERRORS.NOT_ENOUGH_SPACE;
			if (NetUtils.getInstance().NetworkStatus() == -1)
				return DOWNLOAD_MANAGER_ERRORS.NO_NETWORK;
		} catch (Exception e) {
			e.printStackTrace();
			return DOWNLOAD_MANAGER_ERRORS.UNKNOWN_ERROR;
		}
		return null;

	}

}
