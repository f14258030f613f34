/*
 * Keeps a directory's plain files under a size limit by deleting the oldest ones. run adds up the
 * file sizes while building a list ordered by last-modified time, oldest first. If the total
 * exceeds maxSize, it deletes from the front of that list until the total drops below targetSize.
 */
package it.mediaset.infinity.net.engine;

import java.io.File;
import java.util.ArrayList;

public class FileStoredManager implements Runnable {
	
	private File cacheDir;
	private long maxSize;
	private long targetSize;
	private long totalsize;
	
	public FileStoredManager(File cacheDir, long maxSize, long targetSize) {
		this.cacheDir = cacheDir;
		this.maxSize = maxSize;
		this.targetSize = targetSize;
	}

	public void run() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		boolean found = false;
		ArrayList<File> sortedArrayList = new ArrayList<File>();
		for (File file : files) {
			if (file.isFile()) {
				totalsize = totalsize + file.length();
				//inserisco ordinato per data
				found = false;
				for (int i = 0; i < sortedArrayList.size(); i++) {
					File tempFile = sortedArrayList.get(i);
					if (file.lastModified() - tempFile.lastModified() < 0) {
						sortedArrayList.add(i, file);
						found = true;
						break;
					}
				}
				if (!found) {
					sortedArrayList.add(file);
				}
			}
		}
		if (totalsize > maxSize) {
			for (int i = 0; i < sortedArrayList.size(); i++) {
				File file = sortedArrayList.get(i);
				long fileLenght = file.length(); 
				totalsize = totalsize - file.length();
				file.delete();
				// With files of 30, 20 and 50 (oldest first), maxSize 90 and targetSize 60, the
				// total of 100 triggers eviction: deleting 30 leaves 70, and deleting 20 leaves 50
				// and stops.
				if (totalsize < targetSize) {
					break;
				}
			}
		}

	}

}
