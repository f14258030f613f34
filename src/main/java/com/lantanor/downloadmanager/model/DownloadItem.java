/*
 * Holds the mutable record of one download as a Java Serializable bean: its identifier, source
 * URL, local paths, state, error, progress and size counters, chunk list, media figures and
 * several boolean marks. Each getter returns the stored field and each setter stores its argument
 * with no validation, copying or locking. Any range or consistency between fields, such as
 * downloaded versus total size, is left to the callers that fill and read the item.
 */
package com.lantanor.downloadmanager.model;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import java.io.Serializable;
import java.util.ArrayList;

public class DownloadItem implements Serializable {
	/**
	 * Fixed at 1 so stored copies stay readable. If the serialized fields change in an
	 * incompatible way, a stored copy whose value differs from this one makes deserialization fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String identifier;
	
	private String baseUrl;
	
	private String basePath;
	
	private String mainManifest;
	
	private String pathForManifest;
	
	//Subtitles SRT path and URL to get SRT file.
	private String pathSubtitles;
	private String urlSubtitles;
	//This path is for playlist.m3u8 NOT FOR CHUNKS.
	private String basePathForPlayList;
	
	/**
	 * Null until setState is called, so code reading it must allow for an item that has no state
	 * yet.
	 */
	private TVCDownloadManager.DOWNLOAD_STATES state; 
	
	/**
	 * Kept exactly as given; nothing here limits it to a percentage range or ties it to
	 * downloadedSize and totalSize.
	 */
	private int progress;
	
	private long totalSize;
	
	private long downloadedSize;
	
	private long previewDownloadeSize;
	
	/**
	 * Null until setChunks is called. Serializing an item also serializes this list, so every
	 * element must itself be serializable or writing the item fails with NotSerializableException.
	 */
	private ArrayList<Chunk> chunks;
	
	private TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS error;
	
	//mark for deletion used when pause and delete while a queue is enqueing
	private boolean markForRemoveFromQueueAndDeleteContent;
	
	//mark for deletion Only Content from ResumeDownloadMessage
	private boolean markOnlyForDeleteContent;
	
	//mark for re-enqueue only when stop is pressed 
	private boolean markForReEnqueueContent;
	
	private String firstTsPath;
	
	private long duration;
	
	private long bitrate;
	
	//If set to true Item was enqueued without any settings.
	private boolean enquequedWithoutInfo = false;
	
	private boolean isPopulated = false;
	
	private int delta;
	
	private boolean isFirstStart;
	
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	/**
	 * Stores the number as decimal text, so setIdentifier(42) and setIdentifier("42") give equal
	 * identifiers; getIdentifier returns the String form either way.
	 */
	public void setIdentifier(int identifier){
		this.identifier = String.valueOf(identifier);
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public String getMainManifest() {
		return mainManifest;
	}

	public void setMainManifest(String mainManifest) {
		this.mainManifest = mainManifest;
	}
	
	public String getPathForManifest(){
		return pathForManifest;
	}
	
	public void setPathForManifest(String path){
		this.pathForManifest = path;
	}

	public TVCDownloadManager.DOWNLOAD_STATES getState() {
		return state;
	}

	public void setState(TVCDownloadManager.DOWNLOAD_STATES state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Sizes are longs, so content larger than about 2 GB does not overflow; nothing here keeps
	 * downloadedSize at or below totalSize.
	 */
	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}
	
	public long getPreviewDownloadedSize() {
		return previewDownloadeSize;
	}

	public void setPreviewDownloadedSize(long previewDownloadeSize) {
		this.previewDownloadeSize = previewDownloadeSize;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing chunks through the result
	 * changes this item.
	 */
	public ArrayList<Chunk> getChunks() {
		return chunks;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up in
	 * this item.
	 */
	public void setChunks(ArrayList<Chunk> chunks) {
		this.chunks = chunks;
	}
	
	public TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS getError(){
		return this.error;
	}
	
	public void setError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS error){
		this.error = error;
	}

	public boolean isMarkForRemoveFromQueueAndDeleteContent() {
		return markForRemoveFromQueueAndDeleteContent;
	}

	public void setMarkForRemoveFromQueueAndDeleteContent(
			boolean _markForRemoveFromQueueAndDeleteContent) {
		this.markForRemoveFromQueueAndDeleteContent = _markForRemoveFromQueueAndDeleteContent;
	}

	public boolean isMarkOnlyForDeleteContent() {
		return markOnlyForDeleteContent;
	}

	public void setMarkOnlyForDeleteContent(boolean _markOnlyForDeleteContent) {
		this.markOnlyForDeleteContent = _markOnlyForDeleteContent;
	}
	
	public String getPathFirstTs(){
		return firstTsPath;
	}
	
	public void setPathFirstTs(String pathFirstTs){
		this.firstTsPath = pathFirstTs;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
	public String getPathSubtitles() {
		return pathSubtitles;
	}

	public void setPathSubtitles(String pathSubtitles) {
		this.pathSubtitles = pathSubtitles;
	}
	
	public long getBitrate() {
		return bitrate;
	}

	public void setBitrate(long bitrate) {
		this.bitrate = bitrate;
	}
	
	public String getUrlSubtitles() {
		return urlSubtitles;
	}

	public void setUrlSubtitles(String urlSubtitles) {
		this.urlSubtitles = urlSubtitles;
	}
	
	public String getBasePathForPlayList() {
		return basePathForPlayList;
	}

	public void setBasePathForPlayList(String basePathForPlayList) {
		this.basePathForPlayList = basePathForPlayList;
	}
	
	public boolean isEnquequedWithoutInfo() {
		return enquequedWithoutInfo;
	}

	public void setEnquequedWithoutInfo(boolean _enquequedWithoutInfo) {
		this.enquequedWithoutInfo = _enquequedWithoutInfo;
	}
	public boolean isPopulated() {
		return isPopulated;
	}

	public void setPopulated(boolean isPopulated) {
		this.isPopulated = isPopulated;
	}
	
	public int getDelta() {
		return delta;
	}

	public void setDelta(int delta) {
		this.delta = delta;
	}
	
	public boolean isFirstStart() {
		return isFirstStart;
	}

	public void setFirstStart(boolean _isFirstStart) {
		this.isFirstStart = _isFirstStart;
	}
	
	public boolean isMarkForReEnqueueContent() {
		return markForReEnqueueContent;
	}

	public void setMarkForReEnqueueContent(boolean markForReEnqueueContent) {
		this.markForReEnqueueContent = markForReEnqueueContent;
	}
}
