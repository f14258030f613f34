/*
 * Drives a download service that runs as a bound Android service, and talks to it only through
 * Messenger messages. The app calls downloadManagerInit first. That call saves the options to
 * PreferenceManager and binds the service, and once the service is connected the configuration
 * bundle is sent to it. After that, each public command checks the listener and the bound flag,
 * packs a Bundle and sends it with a numeric message code. Replies come back to mMessenger, whose
 * handler gives each one to a new thread; that thread unpacks it and calls
 * DownloadManagerListener, and also ProgressUpdateListener for one registered identifier. Apart
 * from getVersion, the public commands return void, and their answers arrive later through these
 * callbacks.
 */
package com.lantanor.downloadmanager.frontend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.lantanor.downloadmanager.messages.Messages;
import com.lantanor.downloadmanager.services.TvcDownloadService;
import com.lantanor.downloadmanager.utils.MyConstants;
import com.lantanor.downloadmanager.utils.NetUtils;
import com.lantanor.downloadmanager.utils.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the listeners, the bound and connected flags, the service Messenger and the options last
 * given to downloadManagerInit. Three kinds of thread write these instance fields without any
 * locking: the calling thread, the service-connection callbacks and the worker threads started for
 * each reply.
 */
public class TVCDownloadManager {
	
	// VERSION ------------- -------------------------------------------------------------------------------------------------------------------------------------

	private static final String TVC_DM_VERSION = "1.5.8";
	
	// Downloads Status Strings -------------------------------------------------------------------------------------------------------------------------------------

	public enum DOWNLOAD_MANAGER_EVENTS{
		/**
		 * Under message code 17 the service sends these as a Serializable under key
		 * DOWNLOAD_MANAGER_EVENT. DOWNLOAD_MANAGER_IS_READY reaches the listener only through
		 * message code 2. QUEUE_FLUSHED, QUEUE_IS_EMPTY and DOWNLOAD_MANAGER_IS_READY sent under
		 * code 17 have no case in ClientThread.run, so they are dropped.
		 */
		DOWNLOAD_MANAGER_IS_READY,
		DOWNLOAD_ERROR,
		DOWNLOAD_STATUS,
		PATH_FIRST_TS,
		PATH_MANIFEST,
		PATH_FOR_SRT_SUBTITLES,
		QUEUE_FLUSHED,
		SIZE_OF_DOWNLOADED_CONTENT,
		ENQUEUED_DOWNLOAD,
		NUMBER_OF_DOWNLOADS,
		DOWNLOAD_PROGRESS,
		DOWNLOAD_REMOVED_FROM_LOCAL_STORAGE_AND_QUEUE,
		DOWNLOAD_REMOVED_FROM_LOCAL_STORAGE,
		IDENTIFIER_LIST_FOR_ALL_DOWNLOADS,
		QUEUE_IS_EMPTY,
		NOTIFY_DOWNLOAD_START,
		NOTIFY_DOWNLOAD_STOP
	}

	/**
	 * Arrives as a Serializable under key DOWNLOAD_STATUS and becomes the listener's third
	 * argument. Only DOWNLOAD_IS_READY_TO_START changes the data object, which then becomes a map
	 * instead of the bare identifier string.
	 */
	public enum DOWNLOAD_STATES{
		DOWNLOAD_IS_STARTED,
		DOWNLOAD_IS_READY_TO_START,
		DOWNLOAD_IS_ENQUEUED,
		DOWNLOAD_IS_PAUSED,
    DOWNLOAD_IS_PAUSED_BY_ERROR,
    DOWNLOAD_IS_COMPLETED,
		DOWNLOAD_IS_NOT_PRESENT
  }

	/**
	 * These go to the listener as the fourth argument. In this class only
	 * DOWNLOAD_SERVICE_IS_UNBOUND and BITRATE_IS_NOT_VALID are raised locally; any others arrive
	 * from the service under key DOWNLOAD_MANAGER_ERROR with a DOWNLOAD_ERROR event.
	 */
	public enum DOWNLOAD_MANAGER_ERRORS {
		DOWNLOAD_SERVICE_IS_UNBOUND,
		FAILED_TO_BIND_DOWNLOAD_MANAGER,
		DOWNLOAD_IS_NOT_PRESENT_ON_LOCAL_STORAGE,
		NOT_ENOUGH_SPACE,
		NO_NETWORK,
		DOWNLOAD_FROM_MOBILE_NOT_ALLOWED,
		MALFORMED_PLAYLIST,
		FAILED_TO_DELETE_CONTENT,
		CONTENT_URL_IS_NOT_VALID,
		CONTENT_URL_IS_NOT_REACHABLE,
		IDENTIFIER_IS_NOT_VALID,
		IDENTIFIER_IS_NOT_FOUND,
		IDENTIFIER_ALREADY_PRESENT,
		DURATION_IS_NOT_VALID,
		BITRATE_IS_NOT_FOUND,
		BITRATE_IS_NOT_VALID,
		SRT_ERROR,
		QUEUE_IS_EMPTY,
		FAILED_TO_REMOVE_DOWNLOAD_FROM_QUEUE,
		TIMED_OUT,
    UNKNOWN_ERROR,
    NO_ERROR,
    NO_ERROR_CHUNK_ALREADY_PRESENT
	}

	public enum BITRATE_TYPE {
	  VIDEO_BITRATE,
    AUDIO_BITRATE,
    SUBTITLES_BITRATE
  }

  public enum LANGUAGE_TYPE {
	  AUDIO_LANGUAGE,
    SUBTITLES_LANGUAGE
  }
	
	// Constructor -------------------------------------------------------------------------------------------------------------------------------------

	final Messenger mMessenger = new Messenger(new IncomingHandler(this));
	
	/**
	 * Created lazily by getInstance and never reset, so the listener, the flags and the binding
	 * carry over to every later getInstance call.
	 */
	private static TVCDownloadManager _instance = null;
	
	/**
	 * Every public command needs this. While it is null, the commands return at once without
	 * sending anything or reporting an error.
	 */
	private DownloadManagerListener downloadManagerListener;
	/**
	 * Serves exactly one download at a time. setProgressUpdateListener replaces this field and
	 * registeredIdentifierForProgress together, so registering a second identifier stops the
	 * callbacks for the first.
	 */
	private ProgressUpdateListener progressUpdateListener;

	private String registeredIdentifierForProgress;

	/**
	 * Set by downloadManagerInit. doBindDLService and doUnbindDLService call bindService and
	 * unbindService on it, so it must be non-null before either runs.
	 */
	private Context  mApplicationContext;
	private boolean mAutoResume;
	private boolean mAllowDownloadFromMobile;
	/**
	 * Every configuration bundle carries this as MAX_SIMULTANEUS_DOWNLOAD. It starts at 1, and
	 * setMaxSimultaneuswDownloads writes only the preference, not this field.
	 */
	private int mMaxSimultaneusDownload = 1;
	private String mBasePath;
	
  /**
   * Private so that getInstance is the only way to get the manager.
   */
  private TVCDownloadManager(){	
		
	}
			
	/**
	 * Creates the instance on the first call. mMessenger is built during construction, and its
	 * IncomingHandler uses the no-argument Handler constructor. That ties the handler to the
	 * Looper of the thread making this first call, so that thread must have a Looper, as the main
	 * thread does.
	 */
	public static TVCDownloadManager getInstance(){	
		if(_instance == null){
			_instance = new TVCDownloadManager();
		}				
		return _instance;		
	}
	
	// CallBacks -------------------------------------------------------------------------------------------------------------------------------------
	
	public interface DownloadManagerListener { 
		/**
		 * Runs on the worker threads started in handleMessage, not on the main thread, so code
		 * that touches views must post back to the main thread itself. The type of dataObject
		 * depends on the event: a String identifier, a Map, a String array, a Number or a Bundle,
		 * as built in ClientThread.run. downloadStatus and error are null when an event does not
		 * carry them.
		 */
		void downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS event, Object dataObject, DOWNLOAD_STATES downloadStatus, DOWNLOAD_MANAGER_ERRORS error);
	}	
	
	// Public Interface -------------------------------------------------------------------------------------------------------------------------------------

	public void downloadManagerInit(Context applicationContext, DownloadManagerListener listener, boolean autoResume, boolean allowDownloadsFromMobile, String basePath){
    // The listener and the context are stored before the null check. A call with a null context
    // therefore still installs the listener, but it saves no options and binds nothing.
    this.downloadManagerListener = listener;
    this.mApplicationContext = applicationContext;

    if(mApplicationContext == null) return;

    this.mAutoResume = autoResume;
    this.mAllowDownloadFromMobile = allowDownloadsFromMobile;
    this.mBasePath = basePath;

    // PreferenceManager must be initialised with the context before the store calls below. Later
    // commands such as setSelectedBitrate write through the same instance.
    PreferenceManager.instance().init(mApplicationContext);
    PreferenceManager.instance().storeOptionIsAutoresumeEnabled(mAutoResume);
    PreferenceManager.instance().storeOptionIsDownloadFromMobileAllowed(mAllowDownloadFromMobile);
    PreferenceManager.instance().storeOptionBasePath(mBasePath);

    // Both flags are needed because mDLServiceIsBound turns true as soon as bindService is called.
    // mDLServiceIsConnected turns true only after onServiceConnected has created
    // mTvcDownloadServiceMessenger. If the service is already connected, the new options are
    // resent with code 1; otherwise binding starts, and onServiceConnected sends the same bundle.
    // After shutDown the bound flag is false, so a later call binds again.
    if(this.mDLServiceIsConnected && this.mDLServiceIsBound){
      Bundle bundle = new Bundle();
      bundle.putInt("MAX_SIMULTANEUS_DOWNLOAD", this.mMaxSimultaneusDownload);
      bundle.putString("DOWNLOAD_BASE_PATH", this.mBasePath);
      bundle.putBoolean("AUTO_RESUME", this.mAutoResume);
      bundle.putBoolean("ALLOW_DOWNLOAD_FROM_MOBILE", this.mAllowDownloadFromMobile);

      Messages.getInstance().sendMessage(mMessenger,  mTvcDownloadServiceMessenger,  bundle, 1);
    }else {
      this.doBindDLService();
    }

	}

	/**
	 * A null listener turns progress callbacks off. Each DOWNLOAD_PROGRESS reply's identifier is
	 * compared with this one using equals.
	 */
	public void setProgressUpdateListener(ProgressUpdateListener listener, String identifier) {
		progressUpdateListener = listener;
		registeredIdentifierForProgress = identifier;
	}
	
	/**
	 * Sends code 21 with the URL, identifier, duration and subtitle URL. When the service answers
	 * with an ENQUEUED_DOWNLOAD event, ClientThread.run copies the same four values into a new
	 * bundle and sends code 3. That reply path runs only while a listener is set.
	 */
	public void enqueueAndStartDownload(String dlUrl, String dlId, long dlDuration, String dlSubUrl) {

    // Every command below uses the same guard. With no listener the method returns silently. With
    // an unbound service it reports DOWNLOAD_ERROR with DOWNLOAD_SERVICE_IS_UNBOUND and a null
    // data object, and sends no message.
    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", dlId);
      bundle.putString("DOWNLOAD_URL", dlUrl);
      bundle.putLong("DOWNLOAD_DURATION", dlDuration);
      bundle.putString("DOWNLOAD_SUBTITLE_URL", dlSubUrl);

      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 21);
    }

	}

	public void startDownloadNow(String downloadId) {

    if(MyConstants.LOG_IS_ENABLED) Log.v("###", "TVCDownloadManager -> startDownloadNow(id " + downloadId + ")");

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", downloadId);

      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 4);
    }
	}

	/**
	 * Stores the value only in PreferenceManager; this method sends no message to the service.
	 */
	public void setSelectedBitrate(String bitrate) {

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      if(bitrate != null){
        try{
          // The value must parse as a base-10 long. For example, "800000" is stored as 800000,
          // while "800k" or "1.5" throws NumberFormatException and is reported as
          // BITRATE_IS_NOT_VALID, as is a null string. There is no range check, so "0" or "-1" is
          // stored.
          long newBitrate = Long.parseLong(bitrate);
          PreferenceManager.instance().storeOptionBitrate(newBitrate);
        }catch(NumberFormatException ex){
          if(this.downloadManagerListener != null) this.downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.BITRATE_IS_NOT_VALID);
        }
      }else{
        if(this.downloadManagerListener != null) this.downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.BITRATE_IS_NOT_VALID);
      }
    }

	}

	public void setAllowDownloadFromMobile(boolean status) {
	
	  if(MyConstants.LOG_IS_ENABLED) Log.v("###", "TVCDownloadManager -> setAllowDownloadFromMobile");

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      // store the info in the preference manager
      PreferenceManager.instance().storeOptionIsDownloadFromMobileAllowed(status);

      // When mobile downloads are being disallowed and NetUtils reports network status 1, this
      // also sends code 13, the same code pauseAllDownloads sends. Allowing them, or any other
      // network status, only updates the preference.
      if(NetUtils.getInstance().NetworkStatus() == 1 && !status){

        Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, null, 13);
      }
    }
   
	}

	public void setAutoResume(boolean status) {
  
    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{

      PreferenceManager.instance().storeOptionIsAutoresumeEnabled(status);
      this.mAutoResume = status;

      // Only enabling auto-resume contacts the service, with code 22 and no bundle. Disabling
      // updates just the preference and mAutoResume, and later configuration bundles carry that
      // value.
      if(status){
        Bundle bundle = new Bundle();
        bundle.putBoolean("AUTO_RESUME", true);
        Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, null, 22);
      }
    }

	}

	public void setMaxSimultaneuswDownloads(int maxDLs) {
  
    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{

      // Zero or negative counts are dropped without an error event: 0 or -2 leaves the stored
      // value unchanged, while 3 is stored. Only the preference is written.
      if(maxDLs <= 0) return;

      PreferenceManager.instance().storeOptionMaxSimultaneusDownload(maxDLs);
    }   
   
	}

	public void getDownloadsDirectory() {
  
    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      PreferenceManager.instance().getOptionBasePath();
    }
	}

  /**
   * Sends code 5 with the identifier. It does not touch progressUpdateListener, which is driven
   * only by the DOWNLOAD_PROGRESS replies handled in ClientThread.run.
   */
  public void askForProgress(String id) {
    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", id);

      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 5);
    }
  }

	public void pauseDownloadById(String downloadId) {
  
    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", downloadId);

      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 6);
    }   
   
	}

	public void resumeDownloadById(String downloadId) {

    if(MyConstants.LOG_IS_ENABLED) Log.v("###", "TVCDownloadManager -> resumeDownloadById");

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", downloadId);

      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 7);
    }

	}

  /**
   * Sends code 27 with the identifier. This code is distinct from 21, the code
   * enqueueAndStartDownload uses for a new download with its URL.
   */
  public void reEnqueueDownloadById(String downloadId) {

    if(MyConstants.LOG_IS_ENABLED) Log.v("###", "TVCDownloadManager -> reEnqueueDownloadById");

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", downloadId);

      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 27);
    }

  }

	/**
	 * Sends code 8, while deleteContentById sends code 9. Both pass only the identifier, so the
	 * service tells them apart by the code alone.
	 */
	public void cancelDownloadById(String downloadId) {

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", downloadId);

      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 8);
    }

	}

	public void deleteContentById(String downloadId) {

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", downloadId);

      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 9);
    }

	}

	public void downloadStatusById(String downloadId) {

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", downloadId);

      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 10);
    }

	}

	public void pathForContentById(String downloadId) {

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", downloadId);

      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 11);
    }

	}

	public void sizeOfDownloadedContentById(String downloadId) {

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", downloadId);

      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 12);
    }

	}

	/**
	 * Sends code 13 with no bundle. setAllowDownloadFromMobile reuses this code.
	 */
	public void pauseAllDownloads() {
  
	  if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Messages.getInstance().sendMessage(mMessenger,  mTvcDownloadServiceMessenger, null, 13);
    }
	}

	public void flushQueue() {

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Messages.getInstance().sendMessage(mMessenger,  mTvcDownloadServiceMessenger, null, 14);
    }
	}

	public void numberOfDownloads() {

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Messages.getInstance().sendMessage(mMessenger,  mTvcDownloadServiceMessenger, null, 15);
    }
	}

	public void identifierListForAllDownloads() {
   
    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Messages.getInstance().sendMessage(mMessenger,  mTvcDownloadServiceMessenger, null, 16);
    }

	}

	public void pathForSRTById(String downloadId) {
  
    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", downloadId);
      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 23);
    }
	}

  public void pathForTSById(String downloadId) {

    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Bundle bundle = new Bundle();
      bundle.putString("DOWNLOAD_IDENTIFIER", downloadId);
      Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, bundle, 24);
    }
  }

  /**
   * Sends code 25 with no bundle. It targets no single download, unlike resumeDownloadById, which
   * sends code 7 with an identifier.
   */
  public void resume() {
    if(MyConstants.LOG_IS_ENABLED) Log.v("###", "TVCDownloadManager -> resume");
    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Messages.getInstance().sendMessage(mMessenger,  mTvcDownloadServiceMessenger, null, 25);
    }

  }

  /**
   * Counterpart of resume: sends code 26 with no bundle.
   */
  public void suspend() {
    if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      Messages.getInstance().sendMessage(mMessenger,  mTvcDownloadServiceMessenger, null, 26);
    }

  }

	/**
	 * Only unbinds. It leaves the listeners, mTvcDownloadServiceMessenger and
	 * mDLServiceIsConnected unchanged, since Android does not call onServiceDisconnected for a
	 * client's own unbind. Afterwards every command reports DOWNLOAD_SERVICE_IS_UNBOUND until
	 * downloadManagerInit binds again.
	 */
	public void shutDown() {
  
	  if(downloadManagerListener == null) return;

    if(!mDLServiceIsBound){
      downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      this.doUnbindDLService();
    }
	}
	

	// Private Interface -------------------------------------------------------------------------------------------------------------------------------------
	
	private boolean mDLServiceIsBound = false;
  /**
   * True from onServiceConnected until onServiceDisconnected. Only downloadManagerInit reads it,
   * to choose between resending the configuration and binding.
   */
  private boolean mDLServiceIsConnected = false;
	/**
	 * Every command sends to this. It is null before onServiceConnected and after
	 * onServiceDisconnected.
	 */
	private Messenger mTvcDownloadServiceMessenger = null;

	private ServiceConnection mTvcDownloadManagerServiceConnection = new ServiceConnection() {
	    // Called once the binder is available. It wraps the binder in a Messenger and immediately
	    // sends the configuration bundle with code 1, built from the fields that
	    // downloadManagerInit stored. Readiness is reported back separately as message code 2.
	    public void onServiceConnected(ComponentName className, IBinder service) {
        mTvcDownloadServiceMessenger = new Messenger(service);

        Bundle bundle = new Bundle();
        bundle.putInt("MAX_SIMULTANEUS_DOWNLOAD", mMaxSimultaneusDownload);
        bundle.putString("DOWNLOAD_BASE_PATH", mBasePath);
        bundle.putBoolean("AUTO_RESUME", mAutoResume);
        bundle.putBoolean("ALLOW_DOWNLOAD_FROM_MOBILE", mAllowDownloadFromMobile);

        Messages.getInstance().sendMessage(mMessenger,  mTvcDownloadServiceMessenger,  bundle, 1);

        mDLServiceIsConnected = true;
	    }
	    // Android calls this when the service's process goes away, not after unbindService.
	    // mDLServiceIsBound is left unchanged because the binding stays registered, and Android
	    // may reconnect it with another onServiceConnected call.
	    public void onServiceDisconnected(ComponentName className) {

	    	mTvcDownloadServiceMessenger = null;
        mDLServiceIsConnected = false;

	    }
	};
	
	/**
	 * The guard keeps repeated initialisation from binding twice. The flag is set as soon as
	 * bindService is called, before any connection callback runs.
	 */
	private void doBindDLService() {
    if(!mDLServiceIsBound) {
      mApplicationContext.bindService(new Intent(mApplicationContext, TvcDownloadService.class), this.mTvcDownloadManagerServiceConnection, Context.BIND_AUTO_CREATE);
      mDLServiceIsBound = true;
    }
	}
	
	/**
	 * Unbinds only when a binding was requested, because unbindService throws
	 * IllegalArgumentException for a connection that is not registered.
	 */
	private void doUnbindDLService() {
    if(mDLServiceIsBound) {
      mApplicationContext.unbindService(this.mTvcDownloadManagerServiceConnection);
      mDLServiceIsBound = false;
    }
	}
	
	/**
	 * Static, and holds the manager through a WeakReference, so pending messages do not keep the
	 * manager alive. If the manager has been collected, replies are dropped.
	 */
	static class IncomingHandler extends Handler {
		private final WeakReference<TVCDownloadManager> mClient; 

		IncomingHandler(TVCDownloadManager client) {
			mClient = new WeakReference<TVCDownloadManager>(client);
		}

		@Override
		public void handleMessage(Message msg) {
      TVCDownloadManager client =  mClient.get();
      
      if(client != null){
        client.handleMessage(msg);
      }
		}
	}

	/**
	 * Runs on the handler's Looper thread and gives each reply to a new thread. Listener callbacks
	 * therefore never run on that thread, and replies can reach the listener in a different order
	 * from the one they arrived in, for example a progress of 40 after one of 41.
	 */
	public void handleMessage(Message msg) {

    // use clienThread implemented as runnable
      synchronized (msg) {
        Runnable r = new ClientThread(msg);
        (new Thread(r)).start();
      }
	}
	
	private class ClientThread implements Runnable {
		
		private final Message mMessage;
		
		public ClientThread(Message message) {
			 // Copies the message because the Looper recycles the original once handleMessage
			 // returns, which can happen before the new thread reads it. The copy keeps the what
			 // code and the data bundle.
			 this.mMessage = Message.obtain(message);
	    }
			 
		public void run() {
		  
		  Bundle bundle = mMessage.getData();
		  
		  // Code 2 means the service is ready. Code 17 carries an event enum under
		  // DOWNLOAD_MANAGER_EVENT plus keys for that event. Any other code is ignored.
		  switch (mMessage.what) {
		  case 2:
        if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_MANAGER_IS_READY, null, null, null);
        break;
        
      case 17:
        
        // While no listener is set, code 17 replies are dropped entirely, including the
        // ENQUEUED_DOWNLOAD reply that triggers the code 3 send.
        if(bundle != null){
          if(downloadManagerListener != null) {

            DOWNLOAD_MANAGER_EVENTS downloadManagerEvent = (DOWNLOAD_MANAGER_EVENTS) bundle.getSerializable("DOWNLOAD_MANAGER_EVENT");
            
            // Events with no case below fall through the switch and reach no listener.
            switch(downloadManagerEvent) {
            
            case ENQUEUED_DOWNLOAD:{
            	String downloadIdentifier = bundle.getString("DOWNLOAD_IDENTIFIER");
            	String downloadUrl = bundle.getString("DOWNLOAD_URL");
            	long duration =  bundle.getLong("DOWNLOAD_DURATION");
            	String downloadSubUrl =  bundle.getString("DOWNLOAD_SUBTITLE_URL");
              Bundle newBundle = new Bundle();
              newBundle.putString("DOWNLOAD_IDENTIFIER", downloadIdentifier);
              newBundle.putString("DOWNLOAD_URL", downloadUrl);
              newBundle.putLong("DOWNLOAD_DURATION", duration);
              newBundle.putString("DOWNLOAD_SUBTITLE_URL", downloadSubUrl);
              // Echoes the service's own values back with code 3 instead of notifying the
              // listener.
              Messages.getInstance().sendMessage(mMessenger, mTvcDownloadServiceMessenger, newBundle, 3);
          }
          	break;
          	  
            case DOWNLOAD_STATUS:{

              DOWNLOAD_STATES downloadStatus = (DOWNLOAD_STATES) bundle.getSerializable("DOWNLOAD_STATUS");
              String downloadIdentifier = bundle.getString("DOWNLOAD_IDENTIFIER");
              // For example, READY_TO_START with IS_FIRST_START true for id "ep7" produces the map
              // {IS_FIRST_START=true, DOWNLOAD_IDENTIFIER=ep7}. Any other state, such as
              // DOWNLOAD_IS_PAUSED, passes the plain string "ep7".
              if(downloadStatus == DOWNLOAD_STATES.DOWNLOAD_IS_READY_TO_START){
            	  
                if(bundle == null) break;

                if(downloadManagerListener == null) break;

                // A missing IS_FIRST_START key reads as false.
                boolean isFirstStart = bundle.getBoolean("IS_FIRST_START");
                
                Map<String, Object> dataToView = new HashMap<String, Object>();
                dataToView.put("IS_FIRST_START", isFirstStart);
                dataToView.put("DOWNLOAD_IDENTIFIER", downloadIdentifier);

                if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, dataToView, downloadStatus, null);

            	  
              }else{
            	if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, downloadIdentifier, downloadStatus, null);
              }
            }
              break;         
        
              case DOWNLOAD_PROGRESS:
            	// Declared without its own braces, so this variable is in scope for the rest of
            	// the inner switch. Later cases assign to it instead of declaring it again, and a
            	// second declaration of the same name in another case would not compile.
            	String downloadIdentifier = bundle.getString("DOWNLOAD_IDENTIFIER");
              int progress = bundle.getInt("DOWNLOAD_PROGRESS");
            	Map<String, Object> dataToView = new HashMap<String, Object>();
            	// The identifier itself is the map key: id "ep7" with progress 37 gives {ep7=37}.
            	dataToView.put(downloadIdentifier, progress);

            	if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, dataToView, null, null);
              // The registered progress listener is called after the main listener, and only when
              // this identifier equals the one given to setProgressUpdateListener.
              if (downloadIdentifier.equals(registeredIdentifierForProgress) && progressUpdateListener != null)
                progressUpdateListener.progressUpdateEvent(downloadIdentifier, progress);

            		break;
              
              case NUMBER_OF_DOWNLOADS:{  
                // Read with Bundle.get and cast to Number, so an Integer or a Long stored under
                // DOWNLOADS_COUNT both work. A missing key gives null.
                Number allDownloads = (Number) bundle.get("DOWNLOADS_COUNT");
                if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, allDownloads, null, null);
              }
            		break;
              
              case PATH_FIRST_TS:{
            	  
	              // Reuses downloadIdentifier declared in the DOWNLOAD_PROGRESS case. The map
	              // holds the identifier and the path under the keys they arrived with.
	              downloadIdentifier = bundle.getString("DOWNLOAD_IDENTIFIER");
                String pathFirstTS = bundle.getString("DOWNLOAD_PATH_FIRST_TS");

	              Map<String, Object> dataToView1 = new HashMap<String, Object>();
	              dataToView1.put("DOWNLOAD_IDENTIFIER", downloadIdentifier);
	              dataToView1.put("DOWNLOAD_PATH_FIRST_TS", pathFirstTS);
	              if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, dataToView1, null, null);

              }
            	  break;
            	  
              case PATH_MANIFEST:{
            	 String manifestIdentifier = bundle.getString("DOWNLOAD_IDENTIFIER");
            	 String manifestPath = bundle.getString("DOWNLOAD_PATH_MANIFEST");
   
                 Map<String, Object> dataToView2 = new HashMap<String, Object>();
                 dataToView2.put("DOWNLOAD_IDENTIFIER", manifestIdentifier);
                 dataToView2.put("DOWNLOAD_PATH_MANIFEST", manifestPath);
                 if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, dataToView2, null, null);

              }
            	  break;
                
              case SIZE_OF_DOWNLOADED_CONTENT:{
            	  
            	downloadIdentifier = bundle.getString("DOWNLOAD_IDENTIFIER");
            	// Read as Number for the same reason as DOWNLOADS_COUNT, so the listener gets
            	// whatever numeric type the service stored, or null.
            	Number downloadedSize = (Number) bundle.get("DOWNLOADED_SIZE");
            	
                Map<String, Object> dataToView3 = new HashMap<String, Object>();
                dataToView3.put("DOWNLOAD_IDENTIFIER", downloadIdentifier);
                dataToView3.put("DOWNLOADED_SIZE", downloadedSize);
                if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, dataToView3, null, null);

              }
            	  break;
                  
              case IDENTIFIER_LIST_FOR_ALL_DOWNLOADS:{
            	  
            	  // The array is passed on as it arrived, and it is null if the key is missing.
            	  String[] listToView = bundle.getStringArray("IDENTIFIER_LIST_FOR_ALL_DOWNLOADS");
            	  if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, listToView, null, null);

              }
              
            	  break;
                   
              case PATH_FOR_SRT_SUBTITLES:{
            	   
            	  String downloadID = bundle.getString("DOWNLOAD_IDENTIFIER");
            	  String srtPath = bundle.getString("DOWNLOAD_PATH_FOR_SRT");

            	  Map<String, Object> dataToView4 = new HashMap<String, Object>();
                  dataToView4.put("DOWNLOAD_IDENTIFIER", downloadID);
                  dataToView4.put("DOWNLOAD_PATH_FOR_SRT", srtPath);
                  if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, dataToView4, null, null);

              }
            	  break;
            	  
              case DOWNLOAD_REMOVED_FROM_LOCAL_STORAGE_AND_QUEUE:{
                downloadIdentifier = bundle.getString("DOWNLOAD_IDENTIFIER");

                if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, downloadIdentifier, null, null);
              }
              
                break;

              case NOTIFY_DOWNLOAD_START:{
                downloadIdentifier = bundle.getString("DOWNLOAD_IDENTIFIER");

                // DELTA and PROGRESS arrive as ints but are passed on as strings inside a new
                // Bundle. For example, DELTA 5 and PROGRESS 40 become "5" and "40", and a missing
                // key reads as 0 and becomes "0".
                int delta = bundle.getInt("DELTA");
                int progresslocal = bundle.getInt("PROGRESS");

                Bundle newBundle = new Bundle();
                newBundle.putString("DOWNLOAD_IDENTIFIER", downloadIdentifier);
                newBundle.putString("DELTA", String.valueOf(delta));
                newBundle.putString("PROGRESS", String.valueOf(progresslocal));

                if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, newBundle, null, null);
              }
              break;

              // Built exactly like NOTIFY_DOWNLOAD_START, so the listener tells the two apart only
              // by the event argument.
              case NOTIFY_DOWNLOAD_STOP:{
                downloadIdentifier = bundle.getString("DOWNLOAD_IDENTIFIER");

                int delta = bundle.getInt("DELTA");
                int progresslocal = bundle.getInt("PROGRESS");

                Bundle newBundle = new Bundle();
                newBundle.putString("DOWNLOAD_IDENTIFIER", downloadIdentifier);
                newBundle.putString("DELTA", String.valueOf(delta));
                newBundle.putString("PROGRESS", String.valueOf(progresslocal));

                if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, newBundle, null, null);
              }
                break;
                    
              case DOWNLOAD_REMOVED_FROM_LOCAL_STORAGE:{
                downloadIdentifier = bundle.getString("DOWNLOAD_IDENTIFIER");

                if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, downloadIdentifier, null, null);
              }
                break;
              
              // The identifier goes in as the data object and the error enum as the fourth
              // argument; the status argument stays null.
              case DOWNLOAD_ERROR:{
                String errorIdentifier = bundle.getString("DOWNLOAD_IDENTIFIER");
                DOWNLOAD_MANAGER_ERRORS downloadError = (DOWNLOAD_MANAGER_ERRORS) bundle.getSerializable("DOWNLOAD_MANAGER_ERROR");

                if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(downloadManagerEvent, errorIdentifier, null, downloadError);
              }
              
              break;
              	  
              }        	 
            }
          }
          break;
          
          default:
            break;
        }
      }
	}

  /**
   * Returns the constant only while a binding has been requested; no message is sent for it. When
   * unbound it reports DOWNLOAD_SERVICE_IS_UNBOUND if a listener exists, and returns null.
   */
  public String getVersion(){

    if(!mDLServiceIsBound){
      if(downloadManagerListener != null) downloadManagerListener.downloadManagerEvent(DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, null, null, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_SERVICE_IS_UNBOUND);
    }else{
      return TVC_DM_VERSION;
    }

    return null;
  }

	/**
	 * Called on the same worker threads as DownloadManagerListener, with the int read from
	 * DOWNLOAD_PROGRESS, which is 0 if the key is missing.
	 */
	public interface ProgressUpdateListener {
		void progressUpdateEvent(String id, int progress);
	}

}
