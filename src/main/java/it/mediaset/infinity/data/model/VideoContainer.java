/*
 * Tracks one video's offline state: where it is downloaded from and stored, its subtitles,
 * download progress and status, and the licence flags and end time. isLocallyVisible combines the
 * download status, percentage, expiry flag and licence flag to decide whether the local copy can
 * be shown. The played flag changes how setLicenseEndTime accepts new end times. Several pairs of
 * methods with licence/license or play/played spellings read and write the same field, so either
 * name can be used.
 */
package it.mediaset.infinity.data.model;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.download.DownloadState;

import java.io.Serializable;

public class VideoContainer implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after fields are added; renaming or
	 * retyping fields still breaks them.
	 */
	private static final long serialVersionUID = 1L;

	private int downloadPercentage;
	private boolean licenceDownloaded;

	private String url;
	private long duration;
	private String subtitleUrl;
	private String[] subtitles;
	/**
	 * Null until set; getStatus then reports it as enqueued.
	 */
	private TVCDownloadManager.DOWNLOAD_STATES status;
	private DownloadState state;
	private String titoloContenuto;
	private Long licenceEndTime;
	/**
	 * Shared by setBoolPlay, setAlreadyPlayed and their getters; once true, it limits what
	 * setLicenseEndTime stores.
	 */
	private boolean isAlreadyPlay;
	private boolean licenceDownloadFailed;
	private boolean isLicenceDownloading;
	private int bookmark;

	private Number sizeOfDownloadedContent;

	private String acquireRightsFileName;

	private VideoData videoData;

	private boolean isExpired;

	public VideoContainer() {
		this.isAlreadyPlay = false;
		this.licenceDownloaded = false;
		this.licenceDownloadFailed = false;
		this.isLicenceDownloading = false;
	}

	public VideoData getVideoData() {
		return videoData;
	}

	public void setVideoData(VideoData videoData) {
		this.videoData = videoData;
	}

	public int getDownloadPercentage() {
		return downloadPercentage;
	}

	public void setDownloadPercentage(int downloadPercentage) {
		this.downloadPercentage = downloadPercentage;
	}

	public boolean isLicenceDownloaded() {
		return licenceDownloaded;
	}

	public void setLicenceDownloaded(boolean licenceDownloaded) {
		this.licenceDownloaded = licenceDownloaded;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getSubtitleUrl() {
		return subtitleUrl;
	}

	public void setSubtitleUrl(String subtitleUrl) {
		this.subtitleUrl = subtitleUrl;
	}

	public String[] getSubtitles() {
		return subtitles;
	}

	public void setSubtitles(String[] subtitles) {
		this.subtitles = subtitles;
	}

	public TVCDownloadManager.DOWNLOAD_STATES getStatus() {
		if (status == null) {
			return TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED;
		}
		return status;
	}

	public void setStatus(TVCDownloadManager.DOWNLOAD_STATES status) {
		this.status = status;
	}

	public DownloadState getState() {
		return state;
	}

	public void setState(DownloadState downloadState) {
		state = downloadState;
	}

	public String getTitoloContenuto() {
		return titoloContenuto;
	}

	public void setTitoloContenuto(String titoloContenuto) {
		this.titoloContenuto = titoloContenuto;
	}

	public Long getLicenseEndTime() {
		return licenceEndTime;
	}

	/**
	 * Once played, the licence end time is capped at 48 hours from now.
	 */
	public void setLicenseEndTime(Long licenseEndTime) {
		// Before the video is played, the value is stored as given. After it is played, an end
		// time 48 hours (172,800,000 ms) or more ahead is cut to now plus 48 hours, and a nearer
		// one leaves the stored value unchanged. For example, with now at 1,000,000 and an
		// argument of 201,000,000, the gap is 200,000,000, so 173,800,000 is stored. The argument
		// must be non-null once played, because it is unboxed for the subtraction.
		long currDate = System.currentTimeMillis();

		if (!isAlreadyPlay) {
			this.licenceEndTime = licenseEndTime;
		} else if ((licenseEndTime - currDate) >= 172800000L) {
			this.licenceEndTime = currDate + 172800000L;
		}
	}

	/**
	 * set true if already playing the video
	 */
	public void setBoolPlay() {
		this.isAlreadyPlay = true;
	}

	/**
	 * @return true if already playing the video
	 */
	public boolean getBoolPlay() {
		return this.isAlreadyPlay;
	}

	/**
	 * Passing false clears the played flag, so later end times are stored uncapped again.
	 */
	public void setBoolPlay(boolean value) {
		this.isAlreadyPlay = value;
	}

	public void setAlreadyPlayed() {
		this.isAlreadyPlay = true;
	}

	public boolean isAlreadyPlayed() {
		return this.isAlreadyPlay;
	}

	/**
	 * Writes the same field as setLicenceDownloaded under the other spelling.
	 */
	public void setLicenseDownloaded(boolean downloaded) {
		this.licenceDownloaded = downloaded;
	}

	public boolean isLicenseDownloaded() {
		return licenceDownloaded;
	}

	public Number getSizeOfDownloadedContent() {
		return sizeOfDownloadedContent;
	}

	public void setSizeOfDownloadedContent(Number sizeOfDownloadedContent) {
		this.sizeOfDownloadedContent = sizeOfDownloadedContent;
	}

	public String getAcquireRightsFileName() {
		return acquireRightsFileName;
	}

	public void setAcquireRightsFileName(String acquireRightsFileName) {
		this.acquireRightsFileName = acquireRightsFileName;
	}

	public boolean isExpired() {
		return isExpired;
	}

	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}

	public boolean isLocallyVisible() {
		// All four conditions must hold: a completed download at 99 percent, an expired one, or
		// one without its licence returns false. The raw status field is tested rather than
		// getStatus, so an unset status never counts as completed.
		if (this.downloadPercentage == 100 && status != null
				&& status.equals(TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED)
				&& !isExpired && licenceDownloaded) {
			return true;
		}

		return false;
	}

	private String pathForTs;

	public String getPathForTs() {
		return pathForTs;
	}

	public void setPathForTs(String pathForTs) {
		this.pathForTs = pathForTs;
	}

	public boolean isLicenceDownloadFailed() {
		return licenceDownloadFailed;
	}

	public void setLicenceDownloadFailed(boolean licenseDownloadFailed) {
		this.licenceDownloadFailed = licenseDownloadFailed;
	}

	public boolean isLicenceDownloading() {
		return isLicenceDownloading;
	}

	public void setLicenceDownloading(boolean isLicenseDownloading) {
		this.isLicenceDownloading = isLicenseDownloading;
	}

	public int getBookmark() {
		return bookmark;
	}

	public void setBookmark(int bookmark) {
		this.bookmark = bookmark;
	}
}
