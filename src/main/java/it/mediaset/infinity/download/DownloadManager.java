/*
 * Downloads protected videos for offline use from a single app-wide instance, and runs one
 * download at a time while the others wait in DownloadQueue. A new download first asks the server
 * for its CDN, and ResponseHandler carries on when the reply arrives: it creates a
 * DownloaderWrapper, starts the license request and prepares the stream asynchronously. Each
 * wrapper reports back through onPrepared, onInfo and onError, and these pick the quality, start
 * the transfer and move to the next queued item. NetworkStateReceiver calls onConnectivityChanged,
 * which pauses or resumes downloads according to the user's stop flag and the auto-resume and
 * mobile-data settings held in ServerDataManager. A NanoHTTPD server can also serve the download
 * directory on a local port.
 */
package it.mediaset.infinity.download;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.viaccessorca.exceptions.VOException;
import com.viaccessorca.vodownloader.NanoHTTPD;
import com.viaccessorca.vodownloader.VODownloader;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.data.params.NotifyDownloadParams;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Every DownloaderWrapper made by createDownloader reports to this class, so all download events
 * pass through onPrepared, onInfo and onError before they reach the registered listeners.
 */
public class DownloadManager implements DownloaderWrapper.OnErrorListener, DownloaderWrapper.OnInfoListener, DownloaderWrapper.OnPreparedListener,  SubtitleDownloader.SubtitleDownloadListener, NetworkStateReceiver.NetworkStateListener {

    /**
     * The same port is given to every wrapper in createDownloader and to the NanoHTTPD server in
     * startLocalServer, so both must keep using this one value.
     */
    public static final int LOCAL_SERVER_PORT = 8889;

	/**
	 * Info codes are sent as the what argument of onInfo and passed unchanged to each
	 * DownloadInfoListener.
	 */
	public static final int DOWNLOADER_INFO_UNKNOWN = 100;
	public static final int DOWNLOADER_INFO_NETWORK_DOWN = 101;
	public static final int DOWNLOADER_INFO_NETWORK_BACK = 102;
	public static final int DOWNLOADER_INFO_DOWNLOAD_PROGRESS = 103;
	public static final int DOWNLOADER_INFO_DOWNLOAD_COMPLETED = 104;
	public static final int DOWNLOADER_INFO_LOWSPACE = 105;
	public static final int DOWNLOADER_INFO_DOWNLOAD_SPEED = 106;
	public static final int DOWNLOADER_INFO_DOWNLOAD_STATE = 121;
	public static final int DOWNLOADER_INFO_LICENSE_OK = 120;
	public static final int DOWNLOADER_INFO_DOWNLOAD_DELETED = 122;
	public static final int DOWNLOADER_INFO_DOWNLOAD_NOTIFY = 123;
	public static final int DOWNLOADER_INFO_DOWNLOAD_STOP = 124;
	public static final int DOWNLOADER_INFO_MANAGER_STARTED = 125;
	public static final int DOWNLOADER_INFO_MANAGER_STOPPED = 126;

	/**
	 * Error codes go to onError and its listeners; onPrepared produces several of them itself (no
	 * space, live stream, duration or bitrate unavailable).
	 */
	public static final int DOWNLOADER_ERROR_UNKNOWN = 200;
	public static final int DOWNLOADER_ERROR_NETWORK_BROKEN = 201;
	public static final int DOWNLOADER_ERROR_NOMORESPACE = 202;
	public static final int DOWNLOADER_ERROR_PREPARED = 203;
	public static final int DOWNLOADER_ERROR_CDN = 220;
	public static final int DOWNLOADER_ERROR_LICENSE = 221;
	public static final int DOWNLOADER_ERROR_OFFLINE_NOT_ALLOWED = 212;
	public static final int DOWNLOADER_ERROR_ALREADY_DOWNLOADED = 225;
	public static final int DOWNLOADER_ERROR_DURATION_UNAVAILABLE = 223;
	public static final int DOWNLOADER_ERROR_LIVE_STREAM = 224;
	public static final int DOWNLOADER_ERROR_PERMISSION = 226;
	public static final int DOWNLOADER_ERROR_BITRATE_UNAVAILABLE = 227;
	public static final int DOWNLOADER_ERROR_RESUME_FAILED = 228;

    /**
     * ACTIVE blocks resumeDownloads from starting a second download, STOPPED_BY_USER stops
     * automatic resume, and SHUTDOWN is set only by shutdown().
     */
    public static enum ManagerState { ACTIVE, SHUTDOWN, STOPPED, STOPPED_BY_USER, INDETERMINATE, INITIALIZED };

	private static final String TAG = "DownloadManager";

	/**
	 * STREAM_SIZE is only the starting capacity of the in-memory buffer in downloadFromUrl,
	 * BUFFER_SIZE is the chunk read on each loop pass, and TIMEOUT is the connect timeout in
	 * milliseconds.
	 */
	private static final int STREAM_SIZE = 4096;
	private static final int TIMEOUT = 60000;
	private static final int BUFFER_SIZE = 50;

	/**
	 * Set by the constructor to filesDir/packageName/qp_cache; createDownloader and
	 * startLocalServer read it, so both depend on init having run first.
	 */
	public static String LOCAL_SERVER_WWWROOT;
    /**
     * The single wrapper that is preparing or transferring, or null when nothing runs; queued
     * items have no wrapper until they are started.
     */
    private DownloaderWrapper activeDownloader;
	private static DownloadManager instance;

	private DRMInfoHandler mDRMInfoHandler = null;
	/**
	 * Replaced by each acquireRightsIfNeededForUri call and shut down by releaseDownloader, so
	 * releasing any wrapper also stops the DRM task in progress.
	 */
	private DrmManager.DRMActionPooler poolerExecutor = null;
	private NanoHTTPD nanoHTTPDServerRef = null;
	private ResponseHandler mHandler;
	/**
	 * Keyed by getListenerId, so registering a second listener with the same id replaces the
	 * first.
	 */
	private Map<Integer, DownloadErrorListener> errorListeners = null;
	private Map<Integer, DownloadInfoListener> infoListeners = null;
	private NetworkStateReceiver receiver;
	private Context context = null;
	private ManagerState mState = ManagerState.INDETERMINATE;
    /**
     * Starts at -1, the value this class treats as "no connection", and is updated only at the end
     * of onConnectivityChanged.
     */
    private int lastNetworkType = -1;
    private boolean isFirstNetworkUpdate = false;
	private boolean isLoading = false;

    public interface DownloadInfoListener {
		public int getListenerId();
		/**
		 * The boolean result is ignored by every dispatch loop in this class, so a listener cannot
		 * stop the others from being called.
		 */
		public boolean onInfo(DownloadVideoItem downloadItem, int downloadStatus, int downloadProgress);
    }

    public interface DownloadErrorListener {
		public int getListenerId();
        /**
         * downloadItem is the queue entry for the content id and can be null when that id is not
         * in the queue.
         */
        public boolean onError(DownloadVideoItem downloadItem, int errorCode, int downloadProgress);
    }

	/**
	 * Returns null until init has run and again after shutdown, so callers must check for null.
	 */
	public static DownloadManager getInstance() {
		return instance;
	}

	/**
	 * The instance is created only once, but DownloadService is started with the init_download
	 * extra on every call; any exception from startService is logged and swallowed, so the
	 * instance still exists afterwards.
	 */
	public static void init(Context c) {
		if (instance == null) instance = new DownloadManager(c);
		try {
			Intent i = new Intent(c, DownloadService.class);
			i.putExtra("init_download", true);
			c.startService(i);
		} catch (Exception e) {
			Log.d("###", "init", e);
		}
	}

    /**
     * The order matters: the queue is initialised before pauseDownloads or resumeDownloads can
     * read it, and the listener maps and state exist before the final connectivity check, which
     * may already pause or request a download.
     */
    protected DownloadManager(Context c) {
		// Use the Application Context
		context = c.getApplicationContext();

		// Initialize helper instances
		DownloadQueue.getInstance().init(context);
		// The no-argument Handler constructor binds to the Looper of the thread that creates the
		// manager, so CDN replies are handled on that thread.
		mHandler = new ResponseHandler();

		// Create and start monitor for network state changes
        receiver = new NetworkStateReceiver(context, this);
        // Monitoring starts before getCurrentConnectionType is read at the end of the constructor,
        // so later changes reach onConnectivityChanged.
        receiver.startMonitoring();

		// Initialize the list of listeners
		errorListeners = new HashMap<Integer, DownloadErrorListener>();
		infoListeners = new HashMap<Integer, DownloadInfoListener>();

		// Build the root directory served by the local server
		String appDirPath = InfinityApplication.getContext().getFilesDir().getAbsolutePath();
		DownloadManager.LOCAL_SERVER_WWWROOT = TextUtils.join(File.separator, new String[] {appDirPath, context.getPackageName(), "qp_cache"});
        // INITIALIZED rather than ACTIVE lets the following onConnectivityChanged call resume
        // queued items, because resumeDownloads refuses to act while isActive() is true.
        mState = ManagerState.INITIALIZED;
		// Initially check current network state
		onConnectivityChanged(receiver.getCurrentConnectionType());
	}

	public ManagerState getState() {
		return mState;
	}

    public void setState(ManagerState state) {
        this.mState = state;
    }

    public boolean isActive() {
        return ManagerState.ACTIVE.equals(mState);
    }

	public boolean isStopped() {
		return ManagerState.STOPPED.equals(mState);
	}

	public boolean isStoppedByUser() {
		return ManagerState.STOPPED_BY_USER.equals(mState);
	}

    public boolean isConnected() {
        return lastNetworkType == ConnectivityManager.TYPE_WIFI || lastNetworkType == ConnectivityManager.TYPE_MOBILE;
    }


	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}


	/**
	 * Requires a stored VideoContainer for contentId, whose subtitles are copied onto the new
	 * item; the manifest URL is derived from cpId alone.
	 */
	public synchronized void startDownload(int contentId, int cpId) throws VOException {
        DownloadVideoItem downloadItem = new DownloadVideoItem(contentId, DownloadState.NEW);
		downloadItem.setCpId(cpId);
		downloadItem.setManifestUrl(CDNUtils.getManifestUrl(cpId));
		downloadItem.setSubtitles(Utils.getStoredContainer(String.valueOf(contentId)).getSubtitles());
		DownloadQueue.getInstance().addToTail(downloadItem);
        DownloadUtils.updateSerializedData(contentId, DownloadState.NEW);

        // Listeners learn about the NEW item at once, even when it only waits behind a running
        // download.
        for (DownloadInfoListener listener : infoListeners.values()) {
			listener.onInfo(downloadItem, DOWNLOADER_INFO_DOWNLOAD_STATE, 0);
		}

		// A running download keeps its slot, and the new item is picked up later by
		// startNextDownload after a completion or deletion.
		if (activeDownloader == null)
			startDownload(downloadItem);
	}

	/**
	 * Skips the queue order and the CDN request: the running download is paused as a system stop
	 * (STOPPED, not STOPPED_BY_USER), then the queued item with this id is started directly.
	 */
	public void startDownloadNow(int contentId) throws VOException {

        pauseDownloads(false);

		DownloadVideoItem downloadItem = DownloadQueue.getInstance().getItemById(contentId);

        startDownload(downloadItem);
	}

	public void startDownloadNow(String contentId) throws VOException {
		startDownloadNow(Integer.parseInt(contentId));
	}

	/**
	 * Sets up the wrapper and state synchronously; the actual start happens later in onPrepared,
	 * after asyncPrepare finishes.
	 */
	private void startDownload(DownloadVideoItem downloadItem) throws VOException {

		activeDownloader = createDownloader(downloadItem.getContentId());
		activeDownloader.setUri(downloadItem.getManifestUrl());

        // The user-stop flag in ServerDataManager is cleared here, so a manual stop no longer
        // blocks automatic resume once any download starts again.
        mState = ManagerState.ACTIVE;
        ServerDataManager.getInstance().setStoppedByUser(false);

        // The license request uses the Widevine agent, a license URL built from the item's cpId,
        // and the session cookies joined with ";"; it is submitted before preparation begins.
        DrmManager.ActionParams licenseParams =  new DrmManager.ActionParams();
		licenseParams.actionType = DrmManager.ActionType.PERSO_AND_ACQUIRE_RIGHT_IF_NOT_ALREADY_DONE;
		licenseParams.contentUrl = downloadItem.getManifestUrl();
		licenseParams.drmAgentType = "DrmAgentTypeWidevine";
		licenseParams.licenseAcquisitionUrl = Utils.generateLicenseUrl(downloadItem.getCpId(), false, true);
		licenseParams.licenseAcquisitionCookie = TextUtils.join(";", ServerDataManager.getInstance().getCookies());

		acquireRightsIfNeededForUri(licenseParams);

		activeDownloader.asyncPrepare();
	}

	/**
	 * Returns true once a CDN request has been sent, not when the download has started;
	 * ResponseHandler continues the work when the reply arrives.
	 */
	private boolean startNextDownload() {

		DownloadVideoItem itemToDownload = DownloadQueue.getInstance().getNextItemForDownload();

		if (itemToDownload != null) {
			getCDNForDownload(itemToDownload);

			// Marking ACTIVE before the reply arrives makes resumeDownloads refuse to send a
			// second CDN request for the same item meanwhile.
			if (!ManagerState.ACTIVE.equals(mState))
				mState = ManagerState.ACTIVE;

			return true;
		}
		else
			return false;
	}

	/**
	 * The byUser flag is mirrored into ServerDataManager, where shouldResumeDownloads and
	 * onConnectivityChanged read it to decide whether automatic resume is allowed.
	 */
	public void pauseDownloads(boolean byUser) {

		if (byUser) {
			mState = ManagerState.STOPPED_BY_USER;
            ServerDataManager.getInstance().setStoppedByUser(true);
		} else {
			mState = ManagerState.STOPPED;
            ServerDataManager.getInstance().setStoppedByUser(false);
		}

		// With a running wrapper only its own content is marked PAUSED in storage; without one,
		// every queue item left DOWNLOADING or PREPARED is marked PAUSED both in storage and in
		// memory.
		if (activeDownloader != null) {
			activeDownloader.pause();
            DownloadUtils.updateSerializedData(activeDownloader.getContentId(), DownloadState.PAUSED);
			releaseDownloader(activeDownloader);
			activeDownloader = null;
		} else {
			if (DownloadQueue.getInstance() != null) {
				// Mark every item still tagged as "DOWNLOADING" or "PREPARED" as "PAUSED"
				List<DownloadVideoItem> allDownloads = DownloadQueue.getInstance().getItems();
				for (DownloadVideoItem item : allDownloads) {
					if (item.getState().equals(DownloadState.DOWNLOADING) || item.getState().equals(DownloadState.PREPARED))  {
                        DownloadUtils.updateSerializedData(item.getContentId(), DownloadState.PAUSED);
						item.setState(DownloadState.PAUSED);
					}
				}
			}
		}
	}

    /**
     * Returns true only when a CDN request was sent. Passing connectivityRestored true skips the
     * shouldResumeDownloads check, which would otherwise use lastNetworkType.
     */
    public boolean resumeDownloads(boolean connectivityRestored) {
		// When connectivity has been restored, or resuming is allowed, start the next download
		// if there is no running download and the manager is not active
		if (connectivityRestored || shouldResumeDownloads(lastNetworkType)) {
			// A paused wrapper still counts as free, but nothing starts while the state is ACTIVE,
			// which also covers a CDN request still waiting for its reply.
			if ((activeDownloader == null || DownloadState.PAUSED.equals(activeDownloader.getState())) && !isActive())
				return startNextDownload();
		}

		return false;
	}

	/**
	 * The "VOD" type and the download flag mark this as a download request; the result arrives
	 * asynchronously as a message to mHandler.
	 */
	private void getCDNForDownload(DownloadVideoItem downloadItem) {

		GetCDNParams params = new GetCDNParams();
		params.setContentId(String.valueOf(downloadItem.getContentId()));
		params.setCpId(String.valueOf(downloadItem.getCpId()));
		params.setType("VOD");
		params.setFirstStart(false);
		params.setIsDownload(true);

		// The handler is registered before the request so the reply cannot be missed;
		// ResponseHandler removes it again after a success or failure message.
		ServerDataManager.getInstance().addBaseMessageListener(mHandler);
		ServerDataManager.getInstance().requestGetCDNForDownload(params, "Y");
	}

    /**
     * Works whether or not the content is the active one: a running transfer for it is stopped
     * first, and then a fresh wrapper is made just to delete the stored data.
     */
    public void removeDownload(int contentId) {
		try {
			if (activeDownloader != null && activeDownloader.getContentId() == contentId) {
				activeDownloader.pause();
				releaseDownloader(activeDownloader);
				activeDownloader = null;
			}

			// A wrapper is created only so that deleteData can run; it is released right after,
			// and its manifest URI is set below only when the queue still holds the item.
			DownloaderWrapper downloader = createDownloader(contentId);

			// Set the download URI before sending the delete request
			DownloadVideoItem downloadItem = DownloadQueue.getInstance().getItemById(contentId);
			if (downloader != null && downloadItem != null) {
				downloader.setUri(downloadItem.getManifestUrl());
			}

            // Stored video data is removed only when the queue actually held this id, so deleting
            // an unknown id leaves that data alone.
            if (DownloadQueue.getInstance().removeItemById(contentId) != null) {
                Utils.removeStoredVideoData(String.valueOf(contentId));
            }

            downloader.deleteData();
            releaseDownloader(downloader);
            // The deletion is sent through this class's own onInfo with the content id as extra,
            // which may start the next queued download.
            onInfo(null, DownloadManager.DOWNLOADER_INFO_DOWNLOAD_DELETED, contentId);

        } catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeDownload(String contentId) {
        removeDownload(Integer.parseInt(contentId));
	}

	/**
	 * Throws VOException from the wrapper setup; callers either pass it on (startDownload) or
	 * catch it (removeDownload, ResponseHandler).
	 */
	private DownloaderWrapper createDownloader(int contentId) throws VOException {
		// Create the wrapper
		DownloaderWrapper downloader = new DownloaderWrapper(context, contentId);
		downloader.initListeners();
		downloader.setDownloadRootPath(LOCAL_SERVER_WWWROOT);
		downloader.setLocalServerPort(DownloadManager.LOCAL_SERVER_PORT);
		// All three callbacks point at this manager, which is how wrapper events reach onPrepared,
		// onInfo and onError.
		downloader.setWrapperOnErrorListener(this);
		downloader.setWrapperOnInfoListener(this);
		downloader.setWrapperOnPreparedListener(this);
		downloader.setNotifyPeriod(ServerDataManager.getInstance().getNotifyPeriod());

		return downloader;
	}

	/**
	 * Returns false only for a null wrapper; otherwise it stops the shared DRM executor and cleans
	 * up the wrapper.
	 */
	private boolean releaseDownloader(DownloaderWrapper downloader) {

		boolean result = false;

		if (downloader != null) {

			// Pause the download if it is still running
			if (DownloadState.DOWNLOADING.equals(downloader.getState()))
				downloader.pause();

			// The executor gets up to 10 seconds to finish its submitted license task before
			// shutdownNow interrupts it; an interrupted wait also forces shutdownNow.
			if (poolerExecutor != null) {
				poolerExecutor.shutdown();
				try {
					if (!poolerExecutor.awaitTermination(10, TimeUnit.SECONDS)) {
						poolerExecutor.shutdownNow();
					}
				} catch (InterruptedException e) {
					poolerExecutor.shutdownNow();
				}
			}

			poolerExecutor = null;

			// Then release remaining resources
			downloader.cleanup();
			result = true;
		}

		return result;
	}

	/**
	 * An id that is not in the queue is reported as a new UNAVAILABLE item, so listeners always
	 * receive a non-null item; that placeholder is not added to the queue.
	 */
	public void checkDownloadState(int contentId){

		DownloadVideoItem downloadItem = DownloadQueue.getInstance().getItemById(contentId);

		if (downloadItem == null){
			downloadItem = new DownloadVideoItem(contentId, DownloadState.UNAVAILABLE);
		}
		else {
			Log.d("DOWNLOAD", "download found: id=" + contentId + " state=" + downloadItem.getState());
		}

		for (DownloadInfoListener listener : infoListeners.values()) {
			listener.onInfo(downloadItem, DOWNLOADER_INFO_DOWNLOAD_STATE, 0);
		}

		Log.d("DOWNLOAD", "checkState: id=" + contentId + " state=" + downloadItem.getState());
	}


	/**
	 * Called for DOWNLOAD_NOTIFY (bStop false, sent as "N") and DOWNLOAD_STOP (bStop true, sent as
	 * "Y"); the delta is the event's extra value and the total is the wrapper's current progress.
	 */
	private void notifyDownload(DownloaderWrapper downloader, int progress, boolean bStop) {
		NotifyDownloadParams params = new NotifyDownloadParams();
		params.setId(String.valueOf(downloader.getContentId()));
		params.setType("VOD");
		params.setDelta(String.valueOf(progress));
		params.setTotal(String.valueOf(downloader.getProgress()));

		ServerDataManager.getInstance().requestNotifyDownload(params, bStop ? "Y" : "N");
	}

	public int getDownloadCount() {
		return DownloadQueue.getInstance().getNumberOfDownload();
	}

    /**
     * Always false while a download is active; otherwise true when the queue reports at least one
     * resumable item.
     */
    public boolean isResumable() {
        if (!isActive()) {
            return !DownloadQueue.getInstance().getResumableItems().isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Does nothing on repeat calls: returns true if a server already exists or was just created,
     * and false only when construction throws.
     */
    public boolean startLocalServer() {
		// Create the local server and play
		if (nanoHTTPDServerRef == null) {
			try {
				nanoHTTPDServerRef = new NanoHTTPD(DownloadManager.LOCAL_SERVER_PORT, new File(DownloadManager.LOCAL_SERVER_WWWROOT));
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();	
			}
		} else {
            return true;
        }

        return false;
    }

	/**
	 * The reference is cleared even if stop() throws, so the next startLocalServer builds a new
	 * server.
	 */
	public void stopLocalServer() {
		// Close the background server
		if (nanoHTTPDServerRef != null) {
			try {
				nanoHTTPDServerRef.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		nanoHTTPDServerRef = null;
	}

	/**
	 * Receiver monitoring stops first so no connectivity callback can restart a download while the
	 * queue is being saved.
	 */
	public synchronized void shutdown(Context context) {
        mState = ManagerState.SHUTDOWN;

		if (receiver != null) {
			receiver.stopMonitoring();
			receiver = null;
		}

		// Stop any active downloads
		if (activeDownloader != null) {
			if (DownloadState.DOWNLOADING.equals(activeDownloader.getState())) {
				activeDownloader.pause();
			}

			releaseDownloader(activeDownloader);
		}

		Log.d("QUEUE_SAVE", "starting backup");

		// Save the internal download queue
		DownloadQueue.getInstance().saveQueue(context.getApplicationContext(), false);

		// Clearing the singleton makes getInstance return null until init creates a new manager.
		instance = null;
	}

	public boolean isLocalServerRunning() {
		return nanoHTTPDServerRef != null;
	}

    public void registerOnInfoListener(DownloadInfoListener listener) {
        infoListeners.put(listener.getListenerId(), listener);
    }

    public void unregisterOnInfoListener(DownloadInfoListener listener) {
        infoListeners.remove(listener.getListenerId());
    }

    public void registerOnErrorListener(DownloadErrorListener listener) {
        errorListeners.put(listener.getListenerId(), listener);
    }

    public void unregisterOnErrorListener(DownloadErrorListener listener) {
        errorListeners.remove(listener.getListenerId());
    }

	/**
	 * Chooses the first quality, in index order, whose bitrate reaches the preferred bitrate
	 * (given in kbps, hence the ×1000), or the last quality if none does; then checks space and
	 * duration and either reports an error, queues, completes or starts the wrapper.
	 */
	@Override
	public void onPrepared(DownloaderWrapper downloader)
	{
		Log.d(TAG, "onPrepared");

        int currentQuality;
		int mode = 0;
		int numQualities = downloader.getNbQualities();

		if (numQualities != 0) {
			// Stop at the first quality whose bitrate reaches the preferred one (or at the last one)
			currentQuality = 0;
			int bitrate;
			// Example with bitrates 500000, 1200000, 2500000 and a preferred value of 1000: index
			// 0 is below 1000000, so the loop continues; index 1 reaches it and the loop stops
			// with currentQuality 2, so index 1 is selected. With a preferred value of 3000 the
			// loop runs out at 3 and index 2 is selected.
			do {
				bitrate = downloader.getBitrateByIndex(currentQuality);
			} while (++currentQuality < numQualities && bitrate < (ServerDataManager.getInstance().getPreferredBitrate() * 1000));

            if (currentQuality == 0) {
                downloader.selectQualityByIndex(currentQuality);
            } else {
                downloader.selectQualityByIndex(currentQuality-1);
            }

			// 0 means the content can be downloaded; any other value is an error code.
			mode = checkIfDownloadAvailable(downloader); // Check error on prepared
		} else {
			// Report an error if no quality was found (i.e. numQualities == 0)
			mode = DOWNLOADER_ERROR_BITRATE_UNAVAILABLE;
		}

		if (mode != 0) {
			// Set error mode: return a damaged item
			downloader.setState(DownloadState.ERROR);
			downloader.updateDownloadInfo();

			onError(downloader, mode, 0);
			// Only the active wrapper is released and the manager set to STOPPED; a failing
			// wrapper that is not active just reports its error.
			if (downloader == activeDownloader) {
				releaseDownloader(activeDownloader);
				activeDownloader = null;
				mState = ManagerState.STOPPED;
			}
		}
		else if (numQualities != 0) {
			// Only the track names are kept from VODownloader's track info and handed back to the
			// wrapper.
			VODownloader.AudioTrackInfo [] tracksArray = downloader.getAudioTracks();
			if (tracksArray != null && tracksArray.length > 0) {
				String [] trackNames = new String [tracksArray.length];
				for (int i = 0; i < tracksArray.length; i++) {
					trackNames[i] = tracksArray[i].name;
				}
				downloader.setAudioTracks(trackNames);
			}

			// If correctly prepared notify the status of the downloader
			downloader.setState(DownloadState.PREPARED);
			downloader.updateDownloadInfo();
			onInfo(downloader, DOWNLOADER_INFO_DOWNLOAD_STATE, 0);
			// When another wrapper is already DOWNLOADING, this one is moved from PREPARED to
			// IN_QUEUE and listeners see both state changes.
			if (activeDownloader != null && DownloadState.DOWNLOADING.equals(activeDownloader.getState())) {
				// A different download is active: set the current item as inactive and
				// keep the others as before
				downloader.setState(DownloadState.IN_QUEUE);
				downloader.updateDownloadInfo();
				onInfo(downloader, DOWNLOADER_INFO_DOWNLOAD_STATE, 0);
			}
			else {
				// No other elements have been selected: check if video is
				// already downloaded or set it as selected
                if (downloader.getDownloadedDuration() == downloader.getDuration()) {
                    // The video is already fully downloaded
                    activeDownloader = downloader;
                    // The wrapper becomes active before the COMPLETED event, so onInfo can release
                    // it and move on to the next queued item.
                    downloader.setState(DownloadState.COMPLETED);
                    downloader.updateDownloadInfo();
                    onInfo(downloader, DownloadManager.DOWNLOADER_INFO_DOWNLOAD_COMPLETED, 0);
				}
				else {

                    DownloadVideoItem currentItem = DownloadQueue.getInstance().getItemById(downloader.getContentId());

                    // Normal situation: no error codes and all available
					try {
						// The subtitle download is started only when the item is still in the
						// queue; its result comes back through onSubtitlesDownloaded.
						activeDownloader = downloader;
						activeDownloader.start();

                        if (currentItem != null) {
                            // Start background subtitles download
						    SubtitleDownloader downloader2 = new SubtitleDownloader(context, activeDownloader.getContentId(), this);
						    downloader2.startDownload(currentItem.getSubtitles());
                        }
					} catch (UnsupportedOperationException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Handles both wrapper events and the deletion events that removeDownload sends itself; every
	 * what value, including those with no case below, is passed on to the info listeners. Always
	 * returns false.
	 */
	@Override
	public boolean onInfo(DownloaderWrapper downloader, int what, int extra) 
	{
        Log.d(TAG, "onInfo " + what + " " + extra);
		if (downloader == null && what != DownloadManager.DOWNLOADER_INFO_DOWNLOAD_DELETED) {
			Log.e(TAG, "DownloadManager.onInfo(): downloader instance is missing!");
		}

        DownloadVideoItem currentItem = null;

		switch (what) {
		case DownloadManager.DOWNLOADER_INFO_UNKNOWN:
			break;
		// After a deletion there is no downloader, so listeners get a new UNAVAILABLE item whose
		// id is the extra value.
		case DownloadManager.DOWNLOADER_INFO_DOWNLOAD_DELETED:
			currentItem = new DownloadVideoItem(extra, DownloadState.UNAVAILABLE);

			// When the user stopped the queue, nothing new starts; the user flag is cleared only
			// once the queue has nothing left to download.
			if (activeDownloader == null) {
				// If activeDownloader is not active an element has just been deleted: check
				// if any element has been queued and restart the download
				if (!ManagerState.STOPPED_BY_USER.equals(mState)) {
					if (!startNextDownload()) {
						mState = ManagerState.STOPPED;
					}
				}
				else {
                    if (DownloadQueue.getInstance().getNextItemForDownload() == null) {
                        mState = ManagerState.STOPPED;
                        ServerDataManager.getInstance().setStoppedByUser(false);
                    }
				}
			}

			break;
		case DownloadManager.DOWNLOADER_INFO_NETWORK_DOWN:
			break;
		case DownloadManager.DOWNLOADER_INFO_NETWORK_BACK:
			break;
		case DownloadManager.DOWNLOADER_INFO_DOWNLOAD_PROGRESS:
			break;
		// The finished wrapper is released and the next queued item requested; with an empty queue
		// the manager becomes STOPPED.
		case DownloadManager.DOWNLOADER_INFO_DOWNLOAD_COMPLETED:
			releaseDownloader(downloader);
			activeDownloader = null;
			if (!startNextDownload()) {
				mState = ManagerState.STOPPED;
			}
			break;
		case DownloadManager.DOWNLOADER_INFO_LOWSPACE:
			break;
		case DownloadManager.DOWNLOADER_INFO_DOWNLOAD_NOTIFY:
			notifyDownload(downloader, extra, false);
			break;
		case DownloadManager.DOWNLOADER_INFO_DOWNLOAD_STOP:
			notifyDownload(downloader, extra, true);
			break;
		}

        // Retrieve the wrapped video item
        if (currentItem == null) {
            // For every event other than deletion the item is looked up in the queue by the
            // wrapper's content id.
            currentItem = DownloadQueue.getInstance().getItemById(downloader.getContentId());
        }

		// Call the info listeners list
        for (DownloadInfoListener listener : infoListeners.values()) {
            listener.onInfo(currentItem, what, extra);
        }

		return false;
	}

	/**
	 * Always returns false. Listeners get the queue item for the content id, which can be null
	 * when the id is no longer queued.
	 */
	@Override
	public boolean onError(DownloaderWrapper downloader, int errorCode, int extra) {
        Log.d(TAG, "onError " + errorCode + " " + extra);

        // Pausing with byUser false keeps automatic resume possible when connectivity returns.
        if (DOWNLOADER_ERROR_NETWORK_BROKEN == errorCode) {
            // A paused wrapper is released here before the listeners are called, so they observe
            // the manager already STOPPED.
            pauseDownloads(false);
        }

		// Without a downloader the extra value carries the content id
		int contentId = downloader != null ? downloader.getContentId() : extra;

		// Call the error listeners list
		for (DownloadErrorListener listener : errorListeners.values()) {
            Log.d(TAG, "onError > " + listener);
            // Without a downloader the extra value is both the content id used for the lookup and
            // the extra passed to listeners.
            listener.onError(DownloadQueue.getInstance().getItemById(contentId), errorCode, extra);
		}
		return false;
	}

    /**
     * Returns a generic "Error: #code (hex arg)" text unless a known value matches; errorCode is
     * tested before errorArg, and the first match wins. For example, code 200 with arg 255 gives
     * "Error: #200 (ff)".
     */
    public static String decodeErrorMessage(int errorCode, int errorArg) {
        String message = "Error: #" + errorCode + " (" + Integer.toHexString(errorArg) + ")";

        if (DOWNLOADER_ERROR_PERMISSION == errorCode) {
            message = "Impossible to start license download, read phone state permission probably not granted";
        } else if (-2063597567 == errorCode) {
            message = "Failed to connect to the server";
        } else if (4002 == errorArg) {
            message = "MEDIA_INFO_NETWORK_NO_FILE";
        } else if (4001 == errorArg) {
            message = "MEDIA_INFO_NETWORK_DOWN";
        } else if (4004 == errorArg) {
            message = "MEDIA_ERROR_NETWORK_BAD_URL";
        } else if (8001 == errorArg) {
            message = "MEDIA_INFO_GENERIC_HACKING_DETECTED";
        } else if (3102 == errorArg) {
            message = "MEDIA_ERROR_DRM_FAIL";
        }

        return message;
    }

	/**
	 * Continues the flow started by getCDNForDownload; arg1 is compared with the cpId of the next
	 * queued item, so replies about other content are ignored but still unregister the handler.
	 */
	private class ResponseHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			// The next queued item is looked up again here, so it must be the same item
			// startNextDownload requested for the cpId to match.
			DownloadVideoItem itemToDownload = DownloadQueue.getInstance().getNextItemForDownload();

			switch(message.what) {
			case 238:
				// CDN request completed
				if (itemToDownload != null && message.arg1 == itemToDownload.getCpId()) {
					try {
						startDownload(itemToDownload);
					}
					catch (VOException ex) {
						ex.printStackTrace();
						// If startDownload fails, the partly built wrapper is released, the
						// manager stops and listeners get an UNKNOWN error with the content id as
						// extra.
						releaseDownloader(activeDownloader);
						activeDownloader = null;
						mState = ManagerState.STOPPED;
						onError(null, DOWNLOADER_ERROR_UNKNOWN, itemToDownload.getContentId());
					}
				}

				// The handler is unregistered after each success or failure reply, so each
				// getCDNForDownload call gets exactly one of them.
				ServerDataManager.getInstance().removeBaseMessageListener(mHandler);
				break;

			case 256:
				// CDN request failed
				if (itemToDownload != null && message.arg1 == itemToDownload.getCpId()) {
					mState = ManagerState.STOPPED;
					onError(null, DOWNLOADER_ERROR_RESUME_FAILED, itemToDownload.getContentId());
				}

				ServerDataManager.getInstance().removeBaseMessageListener(mHandler);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Created lazily by acquireRightsIfNeededForUri; shows a short toast when rights acquisition
	 * starts and when it finishes, and ignores every other notification type.
	 */
	private class DRMInfoHandler extends Handler {
		@Override
		public void handleMessage(Message message) {

			DrmManager.NotificationParams info = (DrmManager.NotificationParams)message.obj;

			switch (info.notificationType) {
			case ACQUIRE_RIGHTS_START:
				Toast.makeText(context, "right acquisition start", Toast.LENGTH_SHORT).show();
				break;
			case ACQUIRE_RIGHTS_DONE:
				Toast.makeText(context, "right acquisition done", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The subtitle paths are applied to whichever download is active when this callback arrives,
	 * both on the queue item and in the stored VideoContainer.
	 */
	@Override
	public void onSubtitlesDownloaded(String[] localUris) {
		try {
			if (activeDownloader != null && localUris != null && localUris.length > 0) {
				int contentId = activeDownloader.getContentId();
                DownloadVideoItem videoItem = DownloadQueue.getInstance().getItemById(contentId);
                videoItem.setSubtitles(localUris);
                VideoContainer videoContainer = Utils.getStoredContainer(String.valueOf(contentId));
                if (videoContainer != null) {
                    videoContainer.setSubtitles(localUris);
                    Utils.updateVideoData(videoContainer);
                }
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Does nothing when no DRM agent type is set; otherwise a new pooler replaces the field
	 * reference, and releaseDownloader shuts it down later.
	 */
	public void acquireRightsIfNeededForUri(DrmManager.ActionParams params) {
		
        if (params.drmAgentType != null) {
            if (mDRMInfoHandler == null) {
                mDRMInfoHandler = new DRMInfoHandler();
            }

            poolerExecutor = new DrmManager.DRMActionPooler(context, mDRMInfoHandler);
            poolerExecutor.submitDrmTask(params);
        }
	}

    /**
     * Subtracts the space the running download still needs from the free space. Example: estimated
     * 800 MB at 25% progress reserves round(800 × 0.75) = 600 MB, so with 2048 MB free the result
     * is 1448. The result can be negative.
     */
    public int getAvailableSpaceMB() {

		// Evaluate the portion of the current download still to be completed
		int remainingData = 0;

		if (activeDownloader != null && DownloadState.DOWNLOADING.equals(activeDownloader.getState())) {
			DownloadVideoItem downloadItem = DownloadQueue.getInstance().getItemById(activeDownloader.getContentId());
			remainingData = Math.round(downloadItem.getEstimatedSizeInMB() * (1 - (downloadItem.getProgress() / 100.0f)));
		}

        StatFs statFs = new StatFs(InfinityApplication.getContext().getFilesDir().getAbsolutePath());

        // The long variants exist from API 18; older devices multiply the int counts after casting
        // to long, so large volumes do not overflow.
        long availableBlocks = Build.VERSION.SDK_INT >= 18 ? statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() : (long) statFs.getAvailableBlocks() * statFs.getBlockSize();

        return (int) ((availableBlocks)/1024/1024) - remainingData;
	}
	
	/**
	 * Checks are ordered so that a space shortage overrides the live-stream and duration results;
	 * for example, duration 0 with an estimated 900 MB and 600 MB free returns NOMORESPACE.
	 */
	private int checkIfDownloadAvailable(DownloaderWrapper downloader) {

        int result = 0;

        int availableSpaceMB = getAvailableSpaceMB();

        try	{
            if (downloader.getDuration() == 0) {
                result = DOWNLOADER_ERROR_LIVE_STREAM;
            }
        } catch (Exception ex) {
            // Duration could not be read
            result = DOWNLOADER_ERROR_DURATION_UNAVAILABLE;
        }

        if (downloader.getEstimatedSizeInMB() > availableSpaceMB) {
            result = DOWNLOADER_ERROR_NOMORESPACE;
        }

        return result;
	}

    /**
     * Acts only when the type changes. The values match ConnectivityManager.TYPE_MOBILE (0) and
     * TYPE_WIFI (1), and -1 means no connection; any other type only updates lastNetworkType.
     */
    @Override
    public void onConnectivityChanged(int currentNetworkType) {
        if (lastNetworkType != currentNetworkType) {
            switch (currentNetworkType) {
                case -1:
                    // Losing the connection pauses downloads but keeps the stored user-stop flag,
                    // so a manual stop still blocks automatic resume later.
                    pauseDownloads(ServerDataManager.getInstance().isStoppedByUser());
                    break;

                // On mobile data, when resume is not allowed, downloads are paused only if mobile
                // downloads are disabled; otherwise only the state is changed.
                case 0:
                    if (shouldResumeDownloads(currentNetworkType)) {
                        resumeDownloads(true);
                    } else {
                        if (!ServerDataManager.getInstance().isMobileDownloadAllowed())
                            pauseDownloads(ServerDataManager.getInstance().isStoppedByUser());
                        if (ServerDataManager.getInstance().isStoppedByUser())
                            mState = ManagerState.STOPPED_BY_USER;
                        else
                            mState = ManagerState.STOPPED;
                    }
                    break;

                // On Wi-Fi, when resume is not allowed, nothing is paused; only the state is set
                // to match the user-stop flag.
                case 1:
                    if (shouldResumeDownloads(currentNetworkType)) {
                        resumeDownloads(true);
                    } else {
                        if (ServerDataManager.getInstance().isStoppedByUser())
                            mState = ManagerState.STOPPED_BY_USER;
                        else
                            mState = ManagerState.STOPPED;
                    }
                    break;
            }

            // Updated after the switch, so the code above passes the new type explicitly and calls
            // resumeDownloads(true) instead of relying on the old lastNetworkType.
            lastNetworkType = currentNetworkType;
        }
    }

    /**
     * Resume needs no running download, at least one session cookie and a connection; mobile data
     * also needs mobile downloads allowed, and any other connection type never resumes. A manual
     * stop always wins.
     */
    private boolean shouldResumeDownloads(int currentConnectionType) {

        boolean hasActiveDownload = activeDownloader != null && DownloadState.DOWNLOADING.equals(activeDownloader.getState()) && isActive();
        boolean hasConnection = currentConnectionType != -1;
        boolean hasCookies = ServerDataManager.getInstance().getCookies().length > 0;
        boolean autoResume = false;

        if (!hasActiveDownload && hasCookies && hasConnection) {
            switch (currentConnectionType) {
                case ConnectivityManager.TYPE_MOBILE:
                    autoResume = ServerDataManager.getInstance().isAutoResume() &&
                            ServerDataManager.getInstance().isMobileDownloadAllowed();
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    autoResume = ServerDataManager.getInstance().isAutoResume();
                    break;
            }
        } else
            return false;

        // If network is available but the user has put a stop manually, do not resume automatically
        return autoResume && !isStoppedByUser();
    }

    /**
     * Copies the URL body into a file in directoryPath and creates the directory if needed; it
     * returns NO_ERROR both when the file was written and when an existing file already has the
     * server's content length.
     */
    public DownloadError downloadFromUrl(String stringUrl, String directoryPath, String name) {

        DownloadError result = DownloadError.NO_ERROR;

        try {
        	File destinationDir = new File(directoryPath);
        	if (!destinationDir.exists()) destinationDir.mkdirs();

        	URL fileUrl = new URL(stringUrl);
        	File destinationFile = new File(destinationDir, name);
        	URLConnection connection = fileUrl.openConnection();
        	connection.setConnectTimeout(TIMEOUT);

            // An unknown content length is -1 and never equals a file length, so in that case the
            // file is always downloaded again.
            if (destinationFile.exists() && connection.getContentLength() == destinationFile.length()) {
            	// Skip the copy if file already exists well
            	result = DownloadError.NO_ERROR;
            } else {
            	InputStream urlStream = connection.getInputStream();
            	BufferedInputStream bufferedUrlStream = new BufferedInputStream(urlStream);
            	// The whole body is held in memory before the file is opened, so a network failure
            	// during reading leaves any earlier file untouched.
            	ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream(STREAM_SIZE);

            	// Write a temporary file only if downloaded from network successfully
            	byte[] buffer = new byte[BUFFER_SIZE];
            	try {
            		for (int len; (len=bufferedUrlStream.read(buffer, 0, buffer.length)) != -1; ) {
            			byteArrayStream.write(buffer, 0, len);
            		}
            	} finally {
            		urlStream.close();
            		bufferedUrlStream.close();
            	}

                FileOutputStream fileStream = new FileOutputStream(destinationFile);
                try {
                    fileStream.write(byteArrayStream.toByteArray());
                    fileStream.flush();
                } finally {
                    fileStream.close();
                }

                result = DownloadError.NO_ERROR;
            }

        } catch (SocketTimeoutException | ConnectTimeoutException e) {
            // The timeout and FileNotFoundException catches sit before the general IOException
            // catch because both are its subclasses; HttpURLConnection throws
            // FileNotFoundException for error responses such as 404.
            e.printStackTrace();
            result = DownloadError.TIMED_OUT;
            Log.e("SUBTITLE_DOWNLOAD", "TIMED_OUT: " + e.getMessage());
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
            result = DownloadError.CONTENT_URL_IS_NOT_VALID;
            Log.e("SUBTITLE_DOWNLOAD", "CONTENT_URL_IS_NOT_VALID: " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            // Other I/O failures are classified by current state: no Wi-Fi or mobile connection
            // first, then less than 10 MB of free space after the running download's reserve,
            // otherwise unknown.
            if (!isConnected()) {
                result = DownloadError.NO_NETWORK;
                Log.e("SUBTITLE_DOWNLOAD", "NO_NETWORK: " + e.getMessage());
            } else if (getAvailableSpaceMB() < 10){
                result = DownloadError.NOT_ENOUGH_SPACE;
                Log.e("SUBTITLE_DOWNLOAD", "NOT_ENOUGH_SPACE: " + e.getMessage());
            } else {
                result = DownloadError.UNKNOWN_ERROR;
                Log.e("SUBTITLE_DOWNLOAD", "UNKNOWN_ERROR");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = DownloadError.UNKNOWN_ERROR;
            Log.e("SUBTITLE_DOWNLOAD", "UNKNOWN_ERROR: " + e.getMessage());
        }
        
        return result;
	}
}
