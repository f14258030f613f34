/*
 * Storage helpers built on java.io.File and StatFs: the total size of a file or folder tree, free
 * space on external storage, recursive deletion, and a byte estimate from bitrate and duration.
 */
package com.lantanor.downloadmanager.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Stack;

public class FileUtils {

	private static FileUtils _instance = null;

	private FileUtils() {
	}

	public static FileUtils getInstance() {
		if (_instance == null)
			_instance = new FileUtils();

		return _instance;
	}

	public long getFileSizeOnLocalStorage(File f) {
		if (!f.isDirectory())
			return f.length();
		long size = 0;
		// Walks the tree with an explicit stack instead of recursion; folders whose listing fails
		// (null) are skipped.
		Stack<File> s = new Stack<File>();
		s.clear();
		s.push(f);
		while (!s.isEmpty()) {
			File[] list = s.pop().listFiles();
			if (list == null)
				continue;

			for (int j = 0; j < list.length; j++) {
				if (list[j].isDirectory())
					s.push(list[j]);
				else
					size += list[j].length();
			}
		}
		return size;
	}

	public long getAvailableSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		// Both factors are widened to long first, since 4096-byte blocks times 1,000,000 blocks is
		// 4,096,000,000, past the int range.
		long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
		return bytesAvailable;
	}

	public boolean deleteFileOrDirectory(File fileOrDirectory) {
		if (fileOrDirectory == null)
			return false;
		try {
			if (fileOrDirectory.isDirectory())
				for (File child : fileOrDirectory.listFiles())
					deleteFileOrDirectory(child);

			fileOrDirectory.delete();
			return !fileOrDirectory.exists();
		} catch (Exception e) {
			return false;
		}
	}

	public long getEstimatedDownloadSize(long bitrate, long seconds) {
		// Bits per second divided by 8 gives bytes per second; 2,500,000 for 60 s gives 312,500 *
		// 60 = 18,750,000.
		return (bitrate / 8) * seconds;
	}
}
