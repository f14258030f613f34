package it.mediaset.infinity.download;

/**
 * DataProvider contains a method for getting all data that need to media downloader.
 */
public interface DataProvider {

	/**
	 * Gets the preferred bitrate for downloading the media content.
	 */
	public int getPreferredBitrate();
	
	
	public String[] getCookies();
	
	public boolean isMobileDownloadAllowed();

	public boolean isAutoResume();

	/**
	 * Paired with setStoppedByUser, so implementations keep this flag as mutable state.
	 */
	public boolean isStoppedByUser();

	public void setStoppedByUser(boolean stoppedByUser);

	public int getNotifyPeriod();
}
