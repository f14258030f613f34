/*
 * Lists the lifecycle states a download and its stored record can be in.
 */
package it.mediaset.infinity.download;

public enum DownloadState {
    UNAVAILABLE,
    NEW,
    INITIALIZED,
    PREPARED,
    ERROR_NOT_STARTED,
    IN_QUEUE,
    DOWNLOADING,
    RENEWINGKEYS,
    PAUSED,
    ERROR,
    COMPLETED
}
