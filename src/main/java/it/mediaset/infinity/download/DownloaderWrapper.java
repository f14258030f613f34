package it.mediaset.infinity.download;

import android.content.Context;
import android.util.Log;

import com.viaccessorca.vodownloader.VODownloader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps VODownloader and registers itself as the downloader's own error, info and prepared
 * listener. Each event first updates the tracked DownloadState, which is mirrored into the
 * DownloadQueue item and the serialized data. The event is then forwarded to the external
 * listener, if one is set.
 */
public class DownloaderWrapper extends VODownloader implements VODownloader.OnErrorListener, VODownloader.OnInfoListener, VODownloader.OnPreparedListener {
	
	private static final String TAG = "DownloaderWrapper";
	
	protected OnPreparedListener externPreparedListener = null;
	protected OnErrorListener externErrorListener = null;
	protected OnInfoListener externInfoListener = null;
	private int mContentId;
	private DownloadState mState;
	private Timer notifyDownloadTimer;
	private int lastProgress = -1;
	private long notifyPeriod = 600000; // 10 min is default
	
	public DownloaderWrapper(Context context, int contentId){
		// The content id, as a string, is the identifier handed to the downloader. The state
		// always starts at NEW.
		super(context,String.valueOf(contentId));
		mContentId = contentId;
		mState = DownloadState.NEW;
	}
	
	/**
	 * Valid only from NEW, so a second call throws IllegalStateException. The listeners are set on
	 * super so every event passes through this class before reaching the external listeners.
	 */
	public void initListeners() throws IllegalStateException{
		if(DownloadState.NEW.equals(mState)){//only operate on new downloads
			super.init();
			super.setOnErrorListener(this);
	        super.setOnInfoListener(this);
	        super.setOnPreparedListener(this);
	        setState(DownloadState.INITIALIZED);
		}else{
			Log.w(TAG, "init - Wrong state: " + mState);
			throw new IllegalStateException("Wrong state: " + mState);
		}
	}
	
	public DownloadState getState(){
		return mState;
	}
	
	protected void setState(DownloadState state){
		mState=state;
	}
	
	public int getContentId(){
		return mContentId;
	}
	
	public void setUri(String url){
		super.setDataSource(url);
	}
	
	@Override
	public void start(){
		super.start();
	}
	
	@Override
	public void renewOfflineKeys(){
		DownloadVideoItem itemInQueue = DownloadQueue.getInstance().getItemById(mContentId);
		// The RENEWINGKEYS state is stored through onInfo before super.renewOfflineKeys() runs, so
		// listeners already see it while the keys renew. A queue item that is DOWNLOADING keeps
		// its state.
		if(itemInQueue.getState()!=DownloadState.DOWNLOADING){
			//after this line any query for mState will return RENEWINGKEYS..
			setState(DownloadState.RENEWINGKEYS);
			onInfo(this, DownloadManager.DOWNLOADER_INFO_DOWNLOAD_STATE, 0);
		}
		super.renewOfflineKeys();
	}
	
	public void pause(){
		try{
			// notifyDownload only acts while the state is DOWNLOADING, so the final notification
			// must be sent before the state becomes PAUSED. Exceptions from stop or the state
			// update are only printed.
			super.stop();
			if(DownloadState.DOWNLOADING.equals(mState)){
				notifyDownload(true);
			}
			
			// pause is only applied to items that are at least queued
			if(mState.ordinal()>=DownloadState.IN_QUEUE.ordinal()){
				setState(DownloadState.PAUSED);
				//After this any query for mState will return DownloadState.PAUSED
				// lets updateDownloadInfo store the new state
				onInfo(this, DownloadManager.DOWNLOADER_INFO_DOWNLOAD_STATE, 0);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setCACertificate(String certFile, int vodCertChain) {
		super.setCACertificate(certFile, vodCertChain);
	}

	@Override
	public void setClientCertificate(String certFile, int vodCertChain, String certPassPhrase, int vodCertPassType) {
		super.setClientCertificate(certFile, vodCertChain, certPassPhrase, vodCertPassType);
	}

	@Override
	public void setCookie(String cookie) {
		Log.e(TAG, "NOT IMPLEMENTED YET HERE !!! ");
	}

	@Override
	public void setDigestAuthentication(String user, String password) {
		super.setDigestAuthentication(user, password);
	}

	@Override
	public void setHttpCustomHeader(String customHeaders) {
		super.setHttpCustomHeader(customHeaders);
	}
	
    @Override
	public boolean onError(VODownloader downloader, int what, int extra) {
    	boolean ret = false;
		// Only states declared after PREPARED move to ERROR and are persisted. Earlier errors are
		// just forwarded.
		if (getState().ordinal()>DownloadState.PREPARED.ordinal()){
			if (null != notifyDownloadTimer){
				notifyDownloadTimer.cancel();
			}
			setState(DownloadState.ERROR);
			updateDownloadInfo();
		}
		if (null != externErrorListener) {
			ret = externErrorListener.onError(this, what, extra);
		}
		return ret;
	}
    
	@Override
	public boolean onInfo(VODownloader downloader, int what, int extra){
    	boolean ret = false;
		switch (what){
		case DownloadManager.DOWNLOADER_INFO_DOWNLOAD_COMPLETED:
			notifyDownload(true);
			setState(DownloadState.COMPLETED);
			updateDownloadInfo();
			break;
		case DownloadManager.DOWNLOADER_INFO_DOWNLOAD_PROGRESS:
			// download started or resumed
			if (!DownloadState.DOWNLOADING.equals(mState)){
				setState(DownloadState.DOWNLOADING);
				// start notify timer after the download really starts
				notifyDownload(false);
			}
			updateDownloadInfo();
			break;
		case DownloadManager.DOWNLOADER_INFO_DOWNLOAD_STATE:
			updateDownloadInfo();
			break;
		default:
			break;
		}
		// The external listener receives every code, including the ones the switch ignores.
		if (null != externInfoListener) {
			ret=externInfoListener.onInfo(this, what, extra);
		}
		return ret;
	}
	
	@Override
	public void onPrepared(VODownloader downloader) {
		if (null != externPreparedListener) {
			externPreparedListener.onPrepared(this);
		}
	}
	  
	public void updateDownloadInfo(){
		// Does nothing when the content is not in the queue. State-only cases persist just the
		// state, PREPARED also stores duration, bitrate and estimated size, and
		// DOWNLOADING/COMPLETED also store downloaded duration and the local server URL.
		DownloadVideoItem item = DownloadQueue.getInstance().getItemById(getContentId()); 
		if (item==null){
			return;
		}
		switch (mState){
		case NEW:
		case INITIALIZED:
		case RENEWINGKEYS:
		case IN_QUEUE:
		case PAUSED:
		case ERROR:
			item.setState(mState);
			DownloadQueue.getInstance().update(item);
			DownloadUtils.updateSerializedData(mContentId,mState);
			break;
		case PREPARED:
			item.setDuration(this.getDuration());
			item.setBitrate(this.getCurrentBitrate());
			item.setEstimatedSizeInMB(this.getEstimatedSizeInMB());
			item.setState(mState);
			DownloadQueue.getInstance().update(item);
			DownloadUtils.updateSerializedData(mContentId, item);
			break;
		case DOWNLOADING:
		case COMPLETED:
			item.setDownloadedDuration(this.getDownloadedDuration());
			item.setLocalServerUrl(this.getLocalServerUrl());
			item.setState(mState);
			DownloadQueue.getInstance().update(item);
			DownloadUtils.updateSerializedData(mContentId, item);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The method returns an estimated download size based on the current bitrate and the duration
	 * 
	 * @return estimated download size in MB
	 */
	public int getEstimatedSizeInMB(){
		// Each division truncates. For example, 2,000,000 bps / 8000 = 250, 3,600,000 ms / 1000 =
		// 3600 s, 250 * 3600 = 900,000, / 1024 = 878. Returns 0 when the downloader throws
		// IllegalStateException.
		int result = 0;
		try {
			//prendo il bitrate del video in KB/s
			int bitrate = getCurrentBitrate()/8000;
			//il duration è in ms ma pretendo il secondo
			int lenghtInSeconds = getDuration()/1000;
			//calcolo totalbitrate X length di manera aritmetica
			int estimatedSizeInMB =  bitrate*lenghtInSeconds;
			//converto in MB il risultato
			result =  estimatedSizeInMB/1024;
		} catch (IllegalStateException e) {
		}
		return result;
	}
	
	public void setWrapperOnErrorListener(OnErrorListener errorl){
		Log.e(TAG, "setOnErrorListener");
		externErrorListener = errorl;
	}

	public void setWrapperOnInfoListener(OnInfoListener infol){
		Log.e(TAG, "setOnInfoListener");
		externInfoListener = infol;
	}


	public void setWrapperOnPreparedListener(OnPreparedListener preparedl){
		externPreparedListener = preparedl;
		Log.e(TAG, "setOnPreparedListener");
	}

	/**
	 * The method sets the notification frequency of the download progress
	 * @param seconds
	 */
	public void setNotifyPeriod(long seconds){
		// Converts seconds to milliseconds, so 60 becomes 60000. Only timers started afterwards
		// use the new period.
		notifyPeriod = 1000 * seconds;
		Log.d("DOWNLOAD_NOTIFY", "period: "+notifyPeriod);
	}

	/**
	 * true replaces any running timer with one immediate run that reports
	 * DOWNLOADER_INFO_DOWNLOAD_STOP. false starts a fixed-rate timer reporting
	 * DOWNLOADER_INFO_DOWNLOAD_NOTIFY, first run immediate, then every notifyPeriod. Nothing
	 * happens unless the state is DOWNLOADING.
	 */
	private void notifyDownload(boolean interruptAfterFirstFire){

		if (!DownloadState.DOWNLOADING.equals(mState)){
			Log.d("DOWNLOAD_NOTIFY", "called after stop: "+getContentId());
			return;
		}

		if (interruptAfterFirstFire){
			if(null!=notifyDownloadTimer){
				try {
					notifyDownloadTimer.cancel();
					notifyDownloadTimer.purge();
				}catch (IllegalStateException e){
					e.printStackTrace();
				}
			}
			notifyDownloadTimer = new Timer();
			notifyDownloadTimer.schedule(notifyDownloadTask(true), 0);
		}else{
			notifyDownloadTimer = new Timer();
        	notifyDownloadTimer.scheduleAtFixedRate(notifyDownloadTask(false), 0, notifyPeriod);
		}

	}

	private TimerTask notifyDownloadTask(final boolean interruptAfterFirstFire){
		return new TimerTask() {
			@Override
			public void run() {
				Log.d("DOWNLOAD_NOTIFY", "called while active: "+getContentId() + " stop=" + interruptAfterFirstFire);
				// The first run only sets the baseline and reports delta 0. Later runs report the
				// change since the previous run, e.g. 40 then 55 gives 15. lastProgress is shared
				// by all timers of this instance.
				int delta = 0;
				if (lastProgress < 0){
					lastProgress = getProgress();
				}
				else {
					delta = getProgress() - lastProgress;
					lastProgress = getProgress();
				}
				int code = interruptAfterFirstFire? DownloadManager.DOWNLOADER_INFO_DOWNLOAD_STOP: DownloadManager.DOWNLOADER_INFO_DOWNLOAD_NOTIFY;
				if (null != externInfoListener)
					externInfoListener.onInfo(DownloaderWrapper.this, code, delta);
			}
		};
	}

	/**
	 * The method returns the download progression in percent
	 * @return int (from 0 to 100)
	 */
	public int getProgress(){

		// Downloaded duration over total duration, rounded, e.g. 45,000 of 60,000 ms gives 75.
		// Returns 0 when the duration is not positive or the call throws.
		try{
			float p = 0;
			if (getDuration() > 0) {
				p = (float) getDownloadedDuration() / (float) getDuration() * 100;
			}
			return Math.round(p);
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * OnPreparedListener interface, called when the downloader prepares the datasource
	 */

	public interface OnPreparedListener {
		/**
		 * Called when the downloader is ready when the item is prepared
		 * @param mp the DownloaderWrapper that is ready
		 */
		void onPrepared(DownloaderWrapper mp);
	}
	public interface OnErrorListener {
    	/**
	 	* Called to indicate an error.
	 	* @param mp      the DownloaderWrapper the error pertains to
	 	* @param what    the type of error that has occurred
	 	* @param extra an extra code, specific to the error. Typically
	 	* implementation dependent.
	 	* @return True if the method handled the error, false if it didn't.
	 	*/
		boolean onError(DownloaderWrapper mp, int what, int extra);
	}
	public interface OnInfoListener {
    	/**
	 	* Called to indicate an info, a warning or a change of downloader internal state
		 *
	 	* @param mp      the DownloaderWrapper the info pertains to
	 	* @param what    the type of info or warning that has occurred
	 	* @param extra an extra code, specific to the info. Typically
	 	* implementation dependent.
	 	* @return True if the method handled the info, false if it didn't.
	 	*/
		boolean onInfo(DownloaderWrapper mp, int what, int extra);
    }
}
