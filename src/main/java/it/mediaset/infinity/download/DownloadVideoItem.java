/*
 * Holds one download's state as a serializable value: its ids, manifest and local server URLs,
 * bitrate, durations, estimated size and subtitles. Progress is derived from the downloaded and
 * total durations rather than stored.
 */
package it.mediaset.infinity.download;

import java.io.Serializable;

public class DownloadVideoItem implements Serializable {
    private String manifestUrl;
    private String localServerUrl;
    private int contentId;
    private int cpId;
    private DownloadState state;
    private int bitrate;
    private int duration;
    private int downloadedDuration;
    private int estimatedSizeInMB;
    private String[] subtitles;

    /**
     * The no-arg constructor leaves the state null. The id constructor starts the item as NEW, and
     * the two-argument one sets any given state.
     */
    public DownloadVideoItem() {
    }

    public DownloadVideoItem(int contentId) {
        this();
        this.contentId = contentId;
        this.state = DownloadState.NEW;
    }

    public DownloadVideoItem(int contentId, DownloadState state) {
        this();
        this.contentId = contentId;
        this.state = state;
    }

    public String getManifestUrl() {
        return manifestUrl;
    }

    public void setManifestUrl(String manifestUrl) {
        this.manifestUrl = manifestUrl;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getCpId() {
        return cpId;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDownloadedDuration() {
        return downloadedDuration;
    }

    public void setDownloadedDuration(int downloadedDuration) {
        this.downloadedDuration = downloadedDuration;
    }

    public int getProgress() {
        // The float cast keeps the fraction from truncating to 0. With 45 of 120 downloaded this
        // gives 0.375 × 100 = 37.5, which rounds to 38.
        return Math.round(((float) getDownloadedDuration() / getDuration()) * 100);
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getEstimatedSizeInMB() {
        return estimatedSizeInMB;
    }

    public void setEstimatedSizeInMB(int estimatedSizeInMB) {
        this.estimatedSizeInMB = estimatedSizeInMB;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public String[] getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(String[] subtitles) {
        this.subtitles = subtitles;
    }

    /**
     * This URL replaces the stored container's URL on every progress update in `DownloadUtils`.
     */
    public String getLocalServerUrl() {
        return localServerUrl;
    }

    public void setLocalServerUrl(String localServerUrl) {
        this.localServerUrl = localServerUrl;
    }
}
