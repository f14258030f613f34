package it.mediaset.infinity.download;

/**
 * <code>DownloadError</code> contains errors might be happened during media downloading.
 */
public enum DownloadError {
	/**
	 * No error in the download.
	 */
	NO_ERROR,
	
	/**
	 * Time-Out has been occurred in downloading the media content.
	 */
	TIMED_OUT,
	
	/**
	 * The url of media content file is not valid. 
	 */
	CONTENT_URL_IS_NOT_VALID,
	
	/**
	 * No network connection is available.
	 */
	NO_NETWORK,
	
	/**
	 * There is not enough free space in the storage.
	 */
	NOT_ENOUGH_SPACE,
	
	/**
	 * UnKnown Error has been occurred in downloading the media content.
	 */
	UNKNOWN_ERROR
	  
}
