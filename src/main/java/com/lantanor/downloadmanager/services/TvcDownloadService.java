/*
 * Runs a bound Android service that takes integer-coded requests from one client Messenger and
 * manages a queue of segmented media downloads, saving the queue after each change.
 * IncomingHandler passes each incoming Message to handleMessage, which copies it into a
 * ServiceThread on a fresh thread. The switch in ServiceThread.run checks the request, updates
 * items in the DownloadQueque singleton and may call startDownload, which parses manifests lazily
 * through parseManifestAndCheckDiskSpace and fetches chunks one by one in downloadChunks. Pausing,
 * cancelling and deleting only change an item's state or marks from another thread; the chunk loop
 * checks the state before each chunk and does the cleanup itself. Events go back as code-17
 * messages, and createBundleForEventAndSendIt sends nothing until a code-1 request has stored the
 * client's Messenger.
 */
package com.lantanor.downloadmanager.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS;
import com.lantanor.downloadmanager.frontend.TVCDownloadManager.DOWNLOAD_MANAGER_EVENTS;
import com.lantanor.downloadmanager.frontend.TVCDownloadManager.DOWNLOAD_STATES;
import com.lantanor.downloadmanager.messages.Messages;
import com.lantanor.downloadmanager.model.Chunk;
import com.lantanor.downloadmanager.model.DownloadItem;
import com.lantanor.downloadmanager.model.DownloadQueque;
import com.lantanor.downloadmanager.net.helpers.http.HttpHelper;
import com.lantanor.downloadmanager.utils.FileUtils;
import com.lantanor.downloadmanager.utils.NetUtils;
import com.lantanor.downloadmanager.utils.PreferenceManager;
import com.lantanor.downloadmanager.utils.parser.m3u8.M3U8ParserUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The flag fields, the client Messenger and the timer fields below are read and written from the
 * per-message worker threads, from the network receiver on the main thread and from Timer threads,
 * so their values can change between two reads inside one method.
 */
public class TvcDownloadService extends Service {
	private final static String TAG = "TvcDownloadService";
	/**
	 * Filter for connectivity change broadcasts, used each time NetworkReceiver is registered:
	 * after a client registers (code 1) and on a resume request (code 25).
	 */
	final IntentFilter mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	/**
	 * The binder of this Messenger is what onBind hands to clients, and it is also passed as the
	 * sender of every reply built through Messages.sendMessage.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler(this));
	/**
	 * Set only by the code-1 request; every event is addressed to it, and while it is null
	 * createBundleForEventAndSendIt silently drops events.
	 */
	private Messenger mClientMessenger;
	/**
	 * Holds the most recent notify task and its Timer; downloadChunks copies the Timer into a
	 * local variable so that stopNotifyTimer can later cancel the timer of that same chunk loop,
	 * even if another item has started a newer one since.
	 */
	StartNotifyDownloadTimerTask startNotifyDownloadTimerTask = null;
	Timer timer = null;
	/**
	 * True while a bulk pause or a flush walks the queue; while it is set, startDownload does not
	 * fetch a new item and keeps the one from its previous pass, which is null on the first pass
	 * and makes it return at once.
	 */
	private boolean pausingOrCancelingAllDownloads = false;
	/**
	 * Ends startDownload's do-while loop after the current item finishes; set on unbind and on
	 * suspend (code 26), cleared on resume (code 25) and when the loop ends that way.
	 */
	private boolean isForShutDown = false;
	/**
	 * Set when a resume request (code 25) registers the receiver, so that the next connected
	 * broadcast runs the receiver's autoresume branch once even when the autoresume preference is
	 * off.
	 */
	private boolean isResuming = false;
	private NetworkReceiver mNetworkReceiver = new NetworkReceiver();
	/**
	 * True while a chunk loop is running; cleared when startDownload finds no item or its loop
	 * ends. The pause-all request (code 13) and the network receiver act only when it is true.
	 */
	private boolean isDownloading = false;
	/**
	 * Tracks registration because unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	private boolean isNetworkReceiverRegistered = false;

	
	
	@Override
	public void onCreate() {
		// NetUtils is set up before any message can arrive, because most request handlers call
		// NetworkStatus().
		NetUtils.getInstance().init(getApplicationContext()); 
		super.onCreate();
	}
	
	@Override
	public boolean onUnbind(final Intent intent) {
		// Unregisters the network receiver first so that no broadcast can pause or report while
		// the shutdown pause is running.
		try {
            if (mNetworkReceiver != null  && isNetworkReceiverRegistered) {
				unregisterReceiver(mNetworkReceiver);
                isNetworkReceiverRegistered = false;
			}
            // The pause runs on a pool thread, off the main thread that calls onUnbind;
            // isForShutDown stops the running startDownload loop after its item, and makeEnqueued
            // true turns started items back into ENQUEUED so a later loop can pick them up again.
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
				    Log.d("TvcDownloadManager", "PAUSE ALL INIT");
					isForShutDown = true;
					pauseAllDownloads(false, true);
					return null;
				}
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		} catch (Exception e) {
			// Any failure here is reported without an identifier, so the client cannot tell which
			// download it concerns.
			createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.UNKNOWN_ERROR, null, null);
		}
		// Service.onUnbind returns false by default, so onRebind is not called when a client binds
		// again.
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/**
	 * Each message is handed to its own new thread, so a long request such as a download does not
	 * block the handler, and several requests run at the same time against the same queue and
	 * flags.
	 */
	public void handleMessage(final Message msg) {
		synchronized (msg) {
			ServiceThread s = new ServiceThread(msg);
			new Thread(s).start();
		}
	}

	private class ServiceThread implements Runnable {
		private final Message mCurrentMessage;

		public ServiceThread(final Message msg) {
			// Message.obtain(msg) copies the message because the Looper recycles the original as
			// soon as the handler returns, which is before the new thread reads it.
			mCurrentMessage = Message.obtain(msg);
		}

		@Override
		public void run() {
			try {
				// Only case 1 leaves the switch with break; every other case returns, and a thrown
				// exception goes to the catch below.
				switch (mCurrentMessage.what) {
				// Registers the client: the queue singleton is initialised here, so every other
				// request depends on a code-1 message having arrived first.
				case 1:
					DownloadQueque.getInstance().init(getApplicationContext());
					// connect (the Client sent its own Messenger, so you can
					// reply to it)
					if (mClientMessenger == null || mClientMessenger != mCurrentMessage.replyTo) {
						mClientMessenger = mCurrentMessage.replyTo;
						Messages.getInstance().sendMessage(mMessenger, mClientMessenger, null, 2);
						Log.d("TvcDownloadManager", "REGISTER_CLIENT");
					}
					break;
				// Starts a download for an item already in the queue. Checks run in the order
				// identifier, URL, duration, network, mobile policy; every failure after the
				// identifier check marks the item PAUSED_BY_ERROR, reports the error and saves the
				// queue.
				case 3:
					Log.d("TvcDownloadManager", "START_DOWNLOAD");
					Bundle bundle = mCurrentMessage.getData();
					String id = bundle.getString("DOWNLOAD_IDENTIFIER");
					String baseURL = bundle.getString("DOWNLOAD_URL");
					long duration = bundle.getLong("DOWNLOAD_DURATION");
					String urlSubtitles = bundle.getString("DOWNLOAD_SUBTITLE_URL");
					if (id == null) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
						return;
					}
					// The item is only looked up here; this case never adds a new item to the
					// queue.
					DownloadItem downloadItem = DownloadQueque.getInstance()
                            .getDownloadItemByIdentifier(id);
					if (baseURL == null) {
						downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.CONTENT_URL_IS_NOT_VALID, null, null);
						DownloadQueque.getInstance().saveQueue(false);
						return;
					}
					// Bundle.getLong returns 0 when the key is missing, so an absent duration is
					// rejected the same way as a zero one.
					if (duration == 0) {
						downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.DURATION_IS_NOT_VALID, null, null);
						DownloadQueque.getInstance().saveQueue(false);
						return;
					}
					// A status of -1 is treated as having no network at all.
					if (NetUtils.getInstance().NetworkStatus() == -1) {
						downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.NO_NETWORK, null, null);
						DownloadQueque.getInstance().saveQueue(false);
						return;
					}
					// Status 1 is the mobile network, which is refused unless the
					// download-from-mobile preference is on.
					if (NetUtils.getInstance().NetworkStatus() == 1) {
						if (!PreferenceManager.instance().getOptionIsDownloadFromMobileEnabled()) {
							downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
							createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_FROM_MOBILE_NOT_ALLOWED, null, null);
							DownloadQueque.getInstance().saveQueue(false);
							return;
						}
					}
					// The parser fills the chunks, sizes and paths of the same item object it is
					// given, and that same object is returned.
					downloadItem = parseManifestAndCheckDiskSpace(downloadItem, 
					        baseURL, 
					        urlSubtitles, 
					        duration);
					// A subtitle-only item, whose identifier ends in "_srt", is marked COMPLETED
					// inside parsing when its file is stored, so it gets a final progress of 100
					// and no chunk download.
					if (downloadItem.getIdentifier().endsWith("_srt") && downloadItem.getState().equals(DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED)) {
                        Log.d("SUBTITLES", "Subtitle is downloaded: " + downloadItem.getIdentifier());
					    Bundle bnd = new Bundle();
                        bnd.putInt("DOWNLOAD_PROGRESS", 100);
                        createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_PROGRESS, null, downloadItem.getState(), bnd);
					    DownloadQueque.getInstance().saveQueue(false);
					    return;
					}
					// An error left on the item by parsing, such as NOT_ENOUGH_SPACE, puts the
					// item in PAUSED_BY_ERROR and reports that error.
					if (!(downloadItem.getError() == null || downloadItem
                            .getError() == DOWNLOAD_MANAGER_ERRORS.NO_ERROR)) {
						downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, downloadItem.getError(), null, null);
						DownloadQueque.getInstance().saveQueue(false);
						return;
					} else {
						// The parsed item is written back into the queue under its identifier; any
						// result other than NO_ERROR is reported as UNKNOWN_ERROR.
						if (DownloadQueque.getInstance().replace(
                                downloadItem.getIdentifier(), downloadItem) != DOWNLOAD_MANAGER_ERRORS.NO_ERROR) {
							downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
							createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.UNKNOWN_ERROR, null, null);
							DownloadQueque.getInstance().saveQueue(false);
							return;
						} else {
							// With every slot taken, the item stays ENQUEUED, as set by parsing,
							// and a later startDownload loop can pick it. With a free slot,
							// startDownload runs on this thread until its loop ends.
							if(DownloadQueque.getInstance().getStartedDownloadsCount() < PreferenceManager.instance().getOptionMaxSimultaneusDownload()){
								startDownload(downloadItem.getIdentifier());
							}
						}
					}
					return;
				// Starts one item at once: it moves to the head of the queue and every other
				// unfinished item is turned back to ENQUEUED.
				case 4:
					Log.d("TvcDownloadManager", "START_DOWNLOAD_NOW");
					bundle = mCurrentMessage.getData();
					id = bundle.getString("DOWNLOAD_IDENTIFIER");
					if (id == null) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
						return;
					}
					if (DownloadQueque.getInstance().checkIfAlreadyPresent(id) == false) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_FOUND, null, null);
						return;
					}
					if (NetUtils.getInstance().NetworkStatus() == -1) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.NO_NETWORK, null, null);
						return;
					}
					if (NetUtils.getInstance().NetworkStatus() == 1) {
						if (!PreferenceManager.instance().getOptionIsDownloadFromMobileEnabled()) {
							createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_FROM_MOBILE_NOT_ALLOWED, null, null);
							return;
						}
					}
					downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
                            id);
					if (downloadItem != null) {
						// An item enqueued without manifest data is parsed now; an already parsed
						// one only has its stored total size checked against free space and its
						// current progress sent.
						if (downloadItem.isPopulated() == false) {
							downloadItem = parseManifestAndCheckDiskSpace(downloadItem, downloadItem.getBaseUrl(), downloadItem.getUrlSubtitles(), downloadItem.getDuration());
						} else {
							if (DownloadQueque.getInstance().checkAvailableSpaceToForSingleDownload(downloadItem.getTotalSize()) == false) {
								createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.NOT_ENOUGH_SPACE, null, null);
								return;
							} else {
								sendProgressNotification(downloadItem, downloadItem.getProgress());
							}
						}
					}
					// The start goes ahead only if parsing succeeded and left no error on the
					// item.
					if (downloadItem != null && downloadItem.isPopulated() && (downloadItem.getError() == null || downloadItem
                            .getError() == DOWNLOAD_MANAGER_ERRORS.NO_ERROR)) {
						DOWNLOAD_STATES state = DownloadQueque.getInstance().getStateForDownloadItem(id);
						// An item that is already running or finished is not restarted; its state
						// is reported instead.
						if (state != DOWNLOAD_STATES.DOWNLOAD_IS_STARTED && state != DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED) {
							DownloadQueque.getInstance().swapItem(id, 0);
							// Other running chunk loops see their state change before their next
							// chunk and stop, which frees their slots for this item.
							pauseAllDownloads(id, true);
							startDownload(id);
						} else {
							createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, state, null);
							return;
						}
					}
					return;
				// Answers a progress query with one message holding identifier, progress and
				// state; it is built directly rather than through createBundleForEventAndSendIt.
				case 5:
					Log.d("TvcDownloadManager", "ASK_FOR_PROGRESS");
					bundle = mCurrentMessage.getData();
					id = bundle.getString("DOWNLOAD_IDENTIFIER");
					if (id == null) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
						return;
					}
					if (DownloadQueque.getInstance().checkIfAlreadyPresent(id) == false) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_FOUND, null, null);
						return;
					}
					downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
                            id);
					if (downloadItem != null) {
						Bundle bndl = new Bundle();
						bndl.putString("DOWNLOAD_IDENTIFIER", downloadItem.getIdentifier());
						bndl.putSerializable("DOWNLOAD_MANAGER_EVENT", DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_PROGRESS);
						bndl.putInt("DOWNLOAD_PROGRESS", downloadItem.getProgress());
						bndl.putSerializable("DOWNLOAD_STATUS", downloadItem.getState());
						Messages.getInstance().sendMessage(mMessenger, mClientMessenger, bndl, 17);
					}
					return;
				// Pauses one item. Setting PAUSED is the whole mechanism: a running chunk loop
				// notices it before its next chunk, so the chunk being downloaded still finishes.
				case 6:
					Log.d("TvcDownloadManager", "PAUSE_DOWNLOAD_BY_ID");
					bundle = mCurrentMessage.getData();
					id = bundle.getString("DOWNLOAD_IDENTIFIER");
					if (id == null) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
						return;
					}
					if (DownloadQueque.getInstance().checkIfAlreadyPresent(id) == false) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_FOUND, null, null);
						return;
					}
					DOWNLOAD_STATES state = DownloadQueque.getInstance().getStateForDownloadItem(id);
					// An item that is already paused, paused by error or completed is left alone
					// and only its state is reported.
					if (state != DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED && state != DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR && state != DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED) {
						DownloadQueque.getInstance().setStateForDownloadItem(id,
                                DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED);
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED, null);
						DownloadQueque.getInstance().saveQueue(false);
					}else{
					    createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, state, null);
					    return;
					}
					return;
				// Resumes one item with the same network checks as a start, but a failed check
				// here does not change the item's state.
				case 7:
					Log.d("TvcDownloadManager", "RESUME_DOWNLOAD_BY_ID");
					bundle = mCurrentMessage.getData();
					id = bundle.getString("DOWNLOAD_IDENTIFIER");
					if (id == null) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
						return;
					}
					if (DownloadQueque.getInstance().checkIfAlreadyPresent(id) == false) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_FOUND, null, null);
						return;
					}
					if (NetUtils.getInstance().NetworkStatus() == -1) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.NO_NETWORK, null, null);
						return;
					}
					if (NetUtils.getInstance().NetworkStatus() == 1) {
						if (!PreferenceManager.instance().getOptionIsDownloadFromMobileEnabled()) {
							createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_FROM_MOBILE_NOT_ALLOWED, null, null);
							return;
						}
					}
					state = DownloadQueque.getInstance().getStateForDownloadItem(id);
					if (state != DOWNLOAD_STATES.DOWNLOAD_IS_STARTED && state != DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED) {
						downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
                                id);
						// With every slot taken, the item becomes ENQUEUED so a later
						// startDownload loop can pick it.
						if(DownloadQueque.getInstance().getStartedDownloadsCount() < PreferenceManager.instance().getOptionMaxSimultaneusDownload()){
							startDownload(downloadItem.getIdentifier());
						}else{
							downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED);
						}
						// startDownload runs synchronously, so by now the download may have
						// finished or been paused. READY_TO_START is skipped because startDownload
						// has already reported it when it set that state and found every slot
						// busy.
						if(downloadItem.getState() != DOWNLOAD_STATES.DOWNLOAD_IS_READY_TO_START){
						    createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, downloadItem.getState(), null);
						}
						DownloadQueque.getInstance().saveQueue(false);
					} else {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, state, null);
						return;
					}
					return;
				// Cancels one item and removes its files. A running item is only marked and
				// paused; its chunk loop deletes it when it sees the new state, which keeps the
				// files from being deleted while a chunk is still being written.
				case 8:
					Log.d("TvcDownloadManager", "CANCEL_DOWNLOAD_BY_ID");
					bundle = mCurrentMessage.getData();
					id = bundle.getString("DOWNLOAD_IDENTIFIER");
					if (id == null) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
						return;
					}
					if (DownloadQueque.getInstance().checkIfAlreadyPresent(id) == false) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_FOUND, null, null);
						return;
					}
					downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
                            id);
					// Any other state is cancelled on this thread right away.
					if (downloadItem.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_STARTED) {
						downloadItem.setMarkForRemoveFromQueueAndDeleteContent(true);
						downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED);
					} else {
						cancelDownloadFromQueueAndFromLocalStorage(downloadItem);
					}
					DownloadQueque.getInstance().saveQueue(false);
					return;
				// Deletes the downloaded files but keeps the item in the queue, using the same
				// mark-then-pause handoff as a cancel when the item is running.
				case 9:
					Log.d("TvcDownloadManager", "DELETE_CONTENT_BY_ID");
					bundle = mCurrentMessage.getData();
					id = bundle.getString("DOWNLOAD_IDENTIFIER");
					if (id == null) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
						return;
					}
					if (DownloadQueque.getInstance().checkIfAlreadyPresent(id) == false) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_FOUND, null, null);
						return;
					}
					downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
                            id);
					if (downloadItem.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_STARTED) {
						downloadItem.setMarkOnlyForDeleteContent(true);
						downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED);
					} else {
						// The state is set to PAUSED before deleting, so the item is not left
						// COMPLETED without its files.
						downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED);
						deleteDownloadOnlyFromLocalStorage(downloadItem);
					}
					DownloadQueque.getInstance().saveQueue(false);
					return;
				// Reports the state of one item; nothing is sent when the item has no state.
				case 10:
					Log.d("TvcDownloadManager", "DOWNLOAD_STATUS_BY_ID");
					bundle = mCurrentMessage.getData();
					id = bundle.getString("DOWNLOAD_IDENTIFIER");
					if (id == null) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
						return;
					}
					if (DownloadQueque.getInstance().checkIfAlreadyPresent(id) == false) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_FOUND, null, null);
						return;
					}
					downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
                            id);
					if (downloadItem != null && downloadItem.getState() != null) {
						Log.d("TvcDownloadManager", "DOWNLOAD_STATUS_BY_ID: downloadItem != null && downloadItem.getState() != null");
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, downloadItem.getState(), null);
					}
					return;
				// Returns the local manifest path. When none is stored, it is built once as the
				// item's base path plus the fixed file name below and saved on the item.
				case 11:
					Log.d("TvcDownloadManager", "PATH_MANIFEST");
					bundle = mCurrentMessage.getData();
					id = bundle.getString("DOWNLOAD_IDENTIFIER");
					if (id == null) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
						return;
					}
					if (DownloadQueque.getInstance().checkIfAlreadyPresent(id) == false) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_FOUND, null, null);
						return;
					}
					downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
                            id);
					if (downloadItem == null) {
						return;
					}
					String pathManifest = null;
					if (downloadItem.getPathForManifest() == null) {
						pathManifest = downloadItem.getBasePath();
						String mpdFileName = "wv_ss.mpd";
						if (pathManifest != null) {
							pathManifest = M3U8ParserUtils.getInstance().addPathComponent(
                                    pathManifest, mpdFileName);
							downloadItem.setPathForManifest(pathManifest);
						}
					}
					// Nothing is sent when the item has no base path, so no manifest path could be
					// built.
					if (downloadItem.getPathForManifest() != null) {
						Bundle bundle2 = new Bundle();
						bundle2.putString("DOWNLOAD_IDENTIFIER", downloadItem.getIdentifier());
						bundle2.putSerializable("DOWNLOAD_MANAGER_EVENT", DOWNLOAD_MANAGER_EVENTS.PATH_MANIFEST);
						bundle2.putString("DOWNLOAD_PATH_MANIFEST", downloadItem.getPathForManifest());
						Messages.getInstance().sendMessage(mMessenger, mClientMessenger, bundle2, 17);
					}
					return;
				// Reports the bytes stored under the item's base folder; a missing folder gives 0,
				// while a missing base path is reported as UNKNOWN_ERROR.
				case 12:
					Log.d("TvcDownloadManager", "SIZE_OF_DOWNLOADED_CONTENT_BY_ID");
					bundle = mCurrentMessage.getData();
					id = bundle.getString("DOWNLOAD_IDENTIFIER");
					if (id == null) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
						return;
					}
					if (DownloadQueque.getInstance().checkIfAlreadyPresent(id) == false) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_FOUND, null, null);
						return;
					}
					downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
                            id);
					String downloadPath = downloadItem != null ? downloadItem.getBasePath() : null;
					if (downloadPath != null) {
						File downloadFolder = new File(downloadPath);
						long sizeDownloaded = 0;
						if (downloadFolder.exists()) {
							sizeDownloaded = FileUtils.getInstance().getFileSizeOnLocalStorage(
                                    downloadFolder);
						}
						Bundle bundle2 = new Bundle();
						bundle2.putString("DOWNLOAD_IDENTIFIER", downloadItem.getIdentifier());
						bundle2.putSerializable("DOWNLOAD_MANAGER_EVENT", DOWNLOAD_MANAGER_EVENTS.SIZE_OF_DOWNLOADED_CONTENT);
						bundle2.putLong("DOWNLOADED_SIZE", sizeDownloaded);
						Messages.getInstance().sendMessage(mMessenger, mClientMessenger, bundle2, 17);
					} else {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.UNKNOWN_ERROR, null, null);
						return;
					}
					return;
				// Pauses everything only while a chunk loop is running; autoPause false reports an
				// empty queue as an error, and makeEnqueued false turns items into PAUSED.
				case 13:
					Log.d("TvcDownloadManager", "PAUSE_ALL_DOWNLOADS");
					if (isDownloading) {
						pauseAllDownloads(false, false);
					}
					return;
				// Empties the queue: running items are marked and paused so their chunk loops
				// delete them, and every other item is cancelled here.
				case 14:
					Log.d("TvcDownloadManager", "FLUSH_QUEUE");
					if (DownloadQueque.getInstance().getNumberOfDownload() == 0) {
						createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.QUEUE_IS_EMPTY, null, null);
						return;
					}
					// The flag stops startDownload from fetching a new item while the queue is
					// being emptied.
					pausingOrCancelingAllDownloads = true;
					ArrayList<DownloadItem> allDownloads = DownloadQueque.getInstance().getAllDownloadItems();
					if (allDownloads != null) {
						Iterator<DownloadItem> iterator = allDownloads.iterator();
						while (iterator.hasNext()) {
							DownloadItem item = iterator.next();
							if (item.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_STARTED) {
								item.setMarkForRemoveFromQueueAndDeleteContent(true);
								item.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED);
							} else {
								cancelDownloadFromQueueAndFromLocalStorage(item);
							}
						}
					}
					pausingOrCancelingAllDownloads = false;
					DownloadQueque.getInstance().saveQueue(false);
					return;
				// An empty queue is reported as the QUEUE_IS_EMPTY error rather than as a count of
				// 0.
				case 15:
					Log.d("TvcDownloadManager", "NUMBER_OF_DOWNLOADS");
					if (DownloadQueque.getInstance().getNumberOfDownload() == 0) {
						createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.QUEUE_IS_EMPTY, null, null);
						return;
					}
					Integer numOdDownloads = DownloadQueque.getInstance().getNumberOfDownload();
					Bundle bn = new Bundle();
					bn.putSerializable("DOWNLOAD_MANAGER_EVENT", DOWNLOAD_MANAGER_EVENTS.NUMBER_OF_DOWNLOADS);
					bn.putSerializable("DOWNLOADS_COUNT", numOdDownloads);
					Messages.getInstance().sendMessage(mMessenger, mClientMessenger, bn, 17);
					return;
				// Sends the identifiers of all queued items; an empty queue or a null list both
				// give QUEUE_IS_EMPTY.
				case 16:
					Log.d("TvcDownloadManager", "IDENTIFIER_LIST_FOR_ALL_DOWNLOADS");
					if (DownloadQueque.getInstance().getNumberOfDownload() == 0) {
						createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.QUEUE_IS_EMPTY, null, null);
						return;
					}
					String[] identifierList = DownloadQueque.getInstance().getIdentifierListForAllDownloads();
					if (identifierList != null) {
						Bundle bn2 = new Bundle();
						bn2.putSerializable("DOWNLOAD_MANAGER_EVENT", DOWNLOAD_MANAGER_EVENTS.IDENTIFIER_LIST_FOR_ALL_DOWNLOADS);
						bn2.putStringArray("IDENTIFIER_LIST_FOR_ALL_DOWNLOADS", identifierList);
						Messages.getInstance().sendMessage(mMessenger, mClientMessenger, bn2, 17);
					} else {
						createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.QUEUE_IS_EMPTY, null, null);
						return;
					}
					return;
				// Adds a download to the queue. A known identifier is checked like a start request
				// but not parsed again; an unknown one becomes a new item without manifest data,
				// which is parsed later when startDownload or a start request reaches it.
				case 21:
					Log.d("TvcDownloadManager", "ENQUEUE_DOWNLOAD");
					bundle = mCurrentMessage.getData();
					id = bundle.getString("DOWNLOAD_IDENTIFIER");
					baseURL = bundle.getString("DOWNLOAD_URL");
					duration = bundle.getLong("DOWNLOAD_DURATION");
					urlSubtitles = bundle.getString("DOWNLOAD_SUBTITLE_URL");
					if (id == null) {
						createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
						return;
					}
					if (DownloadQueque.getInstance().checkIfAlreadyPresent(id)) {
						downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
                                id);
						// The identifier is reported as present but no item comes back for it,
						// which is answered with IDENTIFIER_ALREADY_PRESENT.
						if (downloadItem == null) {
							createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_ALREADY_PRESENT, null, null);
							return;
						} else {
							if (baseURL == null) {
								downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
								createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.CONTENT_URL_IS_NOT_VALID, null, null);
								DownloadQueque.getInstance().saveQueue(false);
								return;
							}
							if (duration == 0) {
								downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
								createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.DURATION_IS_NOT_VALID, null, null);
								DownloadQueque.getInstance().saveQueue(false);
								return;
							}
							if (NetUtils.getInstance().NetworkStatus() == -1) {
								downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
								createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.NO_NETWORK, null, null);
								DownloadQueque.getInstance().saveQueue(false);
								return;
							}
							if (NetUtils.getInstance().NetworkStatus() == 1) {
								if (!PreferenceManager.instance().getOptionIsDownloadFromMobileEnabled()) {
								    downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
									createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_FROM_MOBILE_NOT_ALLOWED, null, null);
									DownloadQueque.getInstance().saveQueue(false);
									return;
								}
							}
							if (downloadItem.getError() == null || downloadItem
                                    .getError() == DOWNLOAD_MANAGER_ERRORS.NO_ERROR) {
								if (DownloadQueque.getInstance().replace(
                                        downloadItem.getIdentifier(), downloadItem) != DOWNLOAD_MANAGER_ERRORS.NO_ERROR) {
								    downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
									createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.UNKNOWN_ERROR, null, null);
									DownloadQueque.getInstance().saveQueue(false);
									return;
								} else {
								    // Completed items and items in DOWNLOAD_IS_NOT_PRESENT are
								    // stored but not started.
								    if (downloadItem.getState() != DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED && downloadItem.getState() != DOWNLOAD_STATES.DOWNLOAD_IS_NOT_PRESENT) {
								        if(DownloadQueque.getInstance().getStartedDownloadsCount() < PreferenceManager.instance().getOptionMaxSimultaneusDownload()){
								            startDownload(downloadItem.getIdentifier());
								        }
								    } 
								}
							} else {
								downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
								createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, downloadItem.getError(), null, null);
								DownloadQueque.getInstance().saveQueue(false);
								return;
							}
						}
					} else {
						// The new item is flagged as enqueued without info, so a cancel removes it
						// without touching storage and a later start parses it first.
						DownloadItem downloadItemWithoutInfo = new DownloadItem();
						downloadItemWithoutInfo.setEnquequedWithoutInfo(true);
						downloadItemWithoutInfo.setIdentifier(id);
						downloadItemWithoutInfo.setState(DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED);
						downloadItemWithoutInfo.setFirstStart(true);
						downloadItemWithoutInfo.setBaseUrl(baseURL);
						downloadItemWithoutInfo.setDuration(duration);
						downloadItemWithoutInfo.setUrlSubtitles(urlSubtitles);
						// The item is reported, appended and saved before the network, URL and
						// duration checks below, so a request that fails those checks still leaves
						// the item in the queue.
						createBundleForEventAndSendIt(downloadItemWithoutInfo.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, downloadItemWithoutInfo.getState(), null);
						DownloadQueque.getInstance().addToTail(downloadItemWithoutInfo);
						DownloadQueque.getInstance().saveQueue(false);
						if (NetUtils.getInstance().NetworkStatus() == -1) {
						    createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.NO_NETWORK, null, null);
							return;
						}
						if (NetUtils.getInstance().NetworkStatus() == 1) {
							if (!PreferenceManager.instance().getOptionIsDownloadFromMobileEnabled()) {
							    createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_FROM_MOBILE_NOT_ALLOWED, null, null);
								return;
							}
						}
						if (baseURL == null) {
						    createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.CONTENT_URL_IS_NOT_VALID, null, null);
							return;
						}
						if (duration == 0) {
						    createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.DURATION_IS_NOT_VALID, null, null);
							return;
						}
						// The ENQUEUED_DOWNLOAD event echoes the request's URL, duration and
						// subtitle URL back to the client.
						Bundle bndl = new Bundle();
						bndl.putLong("DOWNLOAD_DURATION", duration);
						bndl.putString("DOWNLOAD_URL", baseURL);
						bndl.putString("DOWNLOAD_SUBTITLE_URL", urlSubtitles);
						createBundleForEventAndSendIt(downloadItemWithoutInfo.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.ENQUEUED_DOWNLOAD, null, null, bndl);
						if (id.endsWith("_srt")) {
				            Log.d("SUBTITLES", "subtitle enqueued: " + id);
				        }
					}
					return;
				// AUTO_RESUME defaults to false when absent; true suppresses the empty-queue
				// error.
				case 22:
					// resume all downloads
					Bundle bnd = mCurrentMessage.getData();
					boolean autoResume = bnd.getBoolean("AUTO_RESUME", false);
					resumeAllDownloads(autoResume);
					return;
				// Returns the path of the stored subtitle file, or an empty string when none is
				// recorded, so every found item gets an answer.
				case 23:
				    // path of the downloaded SRT subtitles
				    id = mCurrentMessage.getData().getString("DOWNLOAD_IDENTIFIER");
				    if (id == null) {
                        Log.d("SUBTITLES", "Subtitle id is null");
				        createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
                        return;
                    }
                    if (DownloadQueque.getInstance().checkIfAlreadyPresent(id) == false) {
                        Log.d("SUBTITLES", "Subtitle not found: " + id);
                        createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_FOUND, null, null);
                        return;
                    }
                    downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
                            id);
                    if (downloadItem != null) { 
                        Bundle bnd1 = new Bundle();
                        bnd1.putString("DOWNLOAD_IDENTIFIER", downloadItem.getIdentifier());
                        bnd1.putSerializable("DOWNLOAD_MANAGER_EVENT", DOWNLOAD_MANAGER_EVENTS.PATH_FOR_SRT_SUBTITLES);
                        if (downloadItem.getPathSubtitles() != null) {
                            bnd1.putString("DOWNLOAD_PATH_FOR_SRT", downloadItem.getPathSubtitles());
                        } else {
                            bnd1.putString("DOWNLOAD_PATH_FOR_SRT", "");
                        }
                        Log.d("SUBTITLES", "Subtitle found: " + id + ", " + downloadItem.getPathSubtitles());
                        Messages.getInstance().sendMessage(mMessenger, mClientMessenger, bnd1, 17);
                    }
				    return;
				// Returns the path of the first chunk; nothing is sent until downloadChunks has
				// recorded one for the item.
				case 24:
				    Log.d("TvcDownloadManager", "PATH_FIRST_TS");
				    id = mCurrentMessage.getData().getString("DOWNLOAD_IDENTIFIER");
				    if (id == null) {
				        createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
				        return;
				    }
				    if (DownloadQueque.getInstance().checkIfAlreadyPresent(id) == false) {
				        createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_FOUND, null, null);
				        return;
				    }
				    downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
				            id);
				    if (downloadItem != null && downloadItem.getPathFirstTs() != null) { 
				        Bundle bnd1 = new Bundle();
				        bnd1.putString("DOWNLOAD_IDENTIFIER", downloadItem.getIdentifier());
				        bnd1.putSerializable("DOWNLOAD_MANAGER_EVENT", DOWNLOAD_MANAGER_EVENTS.PATH_FIRST_TS);
				        bnd1.putString("DOWNLOAD_PATH_FIRST_TS", downloadItem.getPathFirstTs());
				        Messages.getInstance().sendMessage(mMessenger, mClientMessenger, bnd1, 17);
				    }
				    return;
				// Registers the network receiver again after a suspend and clears isForShutDown so
				// the next startDownload loop runs until the queue is done.
				case 25:
				    Log.d("TvcDownloadManager", "RESUME");
				    if (!isNetworkReceiverRegistered) {
				        registerReceiver(mNetworkReceiver, mIntentFilter);
				        isNetworkReceiverRegistered = true;
				        isResuming = true;
				    }
                    isForShutDown = false;
				    return;
				// Does on this worker thread what onUnbind does on a pool thread: unregisters the
				// receiver, ends the running loop after its item and turns unfinished items back
				// into ENQUEUED.
				case 26:
				    Log.d("TvcDownloadManager", "SUSPEND");
					if (mNetworkReceiver != null  && isNetworkReceiverRegistered) {
						unregisterReceiver(mNetworkReceiver);
						isNetworkReceiverRegistered = false;
					}
					isForShutDown = true;
					pauseAllDownloads(false, true);
				    return;
				// Marks an item for re-enqueueing and then starts the queue's next item, which is
				// not necessarily this one.
				case 27:
				    Log.d("TvcDownloadManager", "RE_ENQUEUE_DOWNLOAD_BY_ID");
				    bundle = mCurrentMessage.getData();
				    id = bundle.getString("DOWNLOAD_IDENTIFIER");
				    if (id == null) {
				        createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_VALID, null, null);
				        return;
				    }
				    if (DownloadQueque.getInstance().checkIfAlreadyPresent(id) == false) {
				        createBundleForEventAndSendIt(id, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.IDENTIFIER_IS_NOT_FOUND, null, null);
				        return;
				    }
				    downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
                            id);
				    if (downloadItem != null) {
				        downloadItem.setMarkForReEnqueueContent(true);
                        downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED);
                        createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, downloadItem.getState(), null);
				    }
				    DownloadQueque.getInstance().saveQueue(false);
				    startDownload(null);
				    return;
				// Unknown codes are ignored and do not reach the receiver registration below.
				default:
					return;
				}
			} catch (Exception e) {
			    Log.d("TvcDownloadManager", "EXCEPTION");
				createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.UNKNOWN_ERROR, null, null);
				return;
			}
			// Reached only after a client registration (case 1), so the network receiver starts
			// listening once a client is connected; a registration failure is ignored.
			try {
				registerReceiver(mNetworkReceiver, mIntentFilter);
                isNetworkReceiverRegistered = true;
			} catch (Exception re) {
			}
		}
	}

	/**
	 * Chooses a parser by name: an identifier ending in "_srt" uses the subtitle parser, a URL
	 * ending in ".mpd" uses the MPD parser, and any other URL uses the HLS parser. Afterwards it
	 * works out the total size, checks free space and stores an optional subtitle file. Errors are
	 * left on the item for the caller to check, not thrown.
	 */
	public DownloadItem parseManifestAndCheckDiskSpace(final DownloadItem downloadItem, String baseURL, String urlSubtitles, long duration) {
		boolean isSRT = downloadItem.getIdentifier().endsWith("_srt");
		if (isSRT) {
			M3U8ParserUtils.getInstance().parseSRT(downloadItem, baseURL);
		}else{
			if(baseURL.endsWith(".mpd")){
				M3U8ParserUtils.getInstance().parseMPD(downloadItem, baseURL, null);
			}else{
				M3U8ParserUtils.getInstance().parseHLS(downloadItem, baseURL, null);
			}		
		}
		// An error left by the parser is reported here and the item is paused by error; it is not
		// marked populated, so a later start parses it again.
		if (downloadItem.getError() != null) {
			downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
			createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, downloadItem.getError(), null, null);
			DownloadQueque.getInstance().saveQueue(false);
		} else {
			downloadItem.setPopulated(true);
			if(!isSRT){
				// Without a size from the parser, the size is estimated from the parsed bitrate
				// and the requested duration.
				if (downloadItem.getTotalSize() == 0) {
					downloadItem.setTotalSize(FileUtils.getInstance().getEstimatedDownloadSize(downloadItem.getBitrate(), duration));
				}
				downloadItem.setDuration(duration);
				downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED);
				downloadItem.setEnquequedWithoutInfo(false);
				// Not enough space stores NOT_ENOUGH_SPACE on the item and returns early, skipping
				// the subtitle download; the item stays populated, so the space check is what
				// later blocks it.
				if (DownloadQueque.getInstance().checkAvailableSpaceToForSingleDownload(downloadItem.getTotalSize())) {
					DownloadQueque.getInstance().saveQueue(false);
				} else {
					downloadItem.setError(DOWNLOAD_MANAGER_ERRORS.NOT_ENOUGH_SPACE);
					createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.NOT_ENOUGH_SPACE, null, null);
					DownloadQueque.getInstance().saveQueue(false);
					return downloadItem;
				}
			}
			
			// Subtitles are downloaded on this thread into the item's base path under the URL's
			// last path component; for example a URL ending in "/subs/en.srt" is stored as
			// basePath/en.srt.
			if (!TextUtils.isEmpty(urlSubtitles)) {
			    Log.d("SUBTITLES", "Subtitle download started: " + downloadItem.getIdentifier() + ", " + urlSubtitles);
				downloadItem.setUrlSubtitles(urlSubtitles);
				String srtName = M3U8ParserUtils.getInstance().getLastPathComponent(urlSubtitles);
				String pathSRT = M3U8ParserUtils.getInstance().addPathComponent(downloadItem.getBasePath(), srtName);
				DOWNLOAD_MANAGER_ERRORS errorSubs = HttpHelper.getInstance().downloadFromUrl(urlSubtitles, downloadItem.getBasePath(), srtName);
				Log.d("SUBTITLES", "Subtitle download: " + errorSubs);
				// A failed subtitle download is reported as SRT_ERROR but sets no error on the
				// item, so the video itself can still start.
				if (errorSubs != null && errorSubs != DOWNLOAD_MANAGER_ERRORS.NO_ERROR) {
				    createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.SRT_ERROR, null, null);
				} else {
					downloadItem.setPathSubtitles(pathSRT);
				}
			} else {
				// TextUtils.isEmpty covers both null and "", so either one clears the stored
				// subtitle URL.
				downloadItem.setUrlSubtitles(null);
			}
			
			// A subtitle-only item counts as completed once a subtitle path is recorded, either by
			// its parser or by the download above.
			if (isSRT) {
			    if(!TextUtils.isEmpty(downloadItem.getPathSubtitles())){
			        downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
			    }
			} 
		}
		return downloadItem;
	}

	/**
	 * Downloads items one after another on the calling thread: the first pass uses the requested
	 * identifier, every later pass takes getNextItemToDownload. It returns when no item is left,
	 * when an item fails to parse, or when every slot is busy, and otherwise loops until
	 * isForShutDown is set.
	 */
	private void startDownload(String requestIdentifier) {
        Log.d("TvcDownloadManager", "startDownload");
		DownloadItem downloadItem = null;
	    do {
			if (!pausingOrCancelingAllDownloads) {
				if (requestIdentifier != null) {
					downloadItem = DownloadQueque.getInstance().getDownloadItemByIdentifier(
                            requestIdentifier);
					requestIdentifier = null;
				} else {
					// A null identifier, as sent by the re-enqueue request, goes straight to the
					// queue's next item.
					downloadItem = DownloadQueque.getInstance().getNextItemToDownload();
				}
			}
			if (downloadItem == null) {
				isDownloading = false;
				return;
			}
			// Items enqueued without manifest data are parsed at the moment they are first
			// reached.
			if (downloadItem.isPopulated() == false) {
				downloadItem = parseManifestAndCheckDiskSpace(downloadItem, downloadItem.getBaseUrl(), downloadItem.getUrlSubtitles(), downloadItem.getDuration());
			}
			if (downloadItem != null && downloadItem.isPopulated() && (downloadItem.getError() == null || downloadItem
                    .getError() == DOWNLOAD_MANAGER_ERRORS.NO_ERROR)) {
				Bundle bnd = new Bundle();
                bnd.putBoolean("IS_FIRST_START", downloadItem.isFirstStart());
                // An ENQUEUED item becomes READY_TO_START only while fewer items than the maximum
                // are ready; IS_FIRST_START tells the client whether this is the item's first run.
                if (downloadItem.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED) { 
                    if(DownloadQueque.getInstance().getReadyToStartedDownloadCount() < PreferenceManager.instance().getOptionMaxSimultaneusDownload()){
                        downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_READY_TO_START);
                        DownloadQueque.getInstance().saveQueue(false);
                        createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, downloadItem.getState(), bnd);
                    }
                }
                // The item has already been promoted but is not started while the count of started
                // items is at the maximum; a later loop or request starts it.
                if(DownloadQueque.getInstance().getStartedDownloadsCount() >= PreferenceManager.instance().getOptionMaxSimultaneusDownload()){
                    return;
				}
				// Started or completed items are skipped and the loop moves on to the next item.
				if (downloadItem.getState() != DOWNLOAD_STATES.DOWNLOAD_IS_STARTED && 
				    downloadItem.getState() !=  DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED ) {
					isDownloading = true;
					Log.d("TvcDownloadManager", "setState:DOWNLOAD_IS_STARTED");
					downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_STARTED);
					// The first-start flag is cleared only after the bundle above captured its old
					// value, so the STARTED event still carries true on the first run.
					downloadItem.setFirstStart(false);
					createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, downloadItem.getState(), bnd);
					DownloadQueque.getInstance().saveQueue(false);
					// Blocks until every chunk is done, an error occurs or another thread changes
					// the state.
					downloadChunks(downloadItem);
				}
			} else {
				return;
			}
		} while (!isForShutDown);
		// Reached only when isForShutDown ended the loop; clearing it here lets the next
		// startDownload call run normally.
		isForShutDown = false;
		isDownloading = false;
	}

	/**
	 * Fetches an item's chunks in order and reports progress as download*100/chunksCount in
	 * integer math; for 3 chunks that is 33, 66 and 100. Already present chunks count toward
	 * progress. A ten-minute notify timer runs from the first chunk until pause, error or
	 * completion.
	 */
	private void downloadChunks(DownloadItem downloadItem) {
		ArrayList<Chunk> chunksList = downloadItem.getChunks();
		// A parsed item without a chunk list is paused by error and reported as UNKNOWN_ERROR.
		if (chunksList == null) {
		    Log.d("TvcDownloadManager", "Chunks null");
			downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
			createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.UNKNOWN_ERROR, null, null);
			return;
		}
		final int chunksCount = chunksList.size();
		Log.d("TvcDownloadManager", "Chunks num:"+chunksCount);
		int progress;
		int progressPreview = 0;
		int download = 0;
		boolean firstTime = true;
		boolean firstTimeTimer = true;
		Timer notifyTimer = null;
		for (Chunk chunk : chunksList) {
			// Another thread changed the state, by pause, cancel, delete or a pause-all, and the
			// loop stops here before fetching the next chunk.
			if (downloadItem.getState() != DOWNLOAD_STATES.DOWNLOAD_IS_STARTED) {
			    Log.d("TvcDownloadManager", "for Chunks NOT DOWNLOAD_IS_STARTED");
				// firstTime stays true until completion, so the stop notice is sent on every
				// interruption, even one before the first chunk when notifyTimer is still null.
				if (firstTime) {
					stopNotifyTimer(downloadItem, notifyTimer);
				}
				// The marks set by cancel (code 8), flush (code 14) and delete (code 9) are
				// carried out here, once the chunk loop has stopped writing.
				if (downloadItem.isMarkForRemoveFromQueueAndDeleteContent()) {
					cancelDownloadFromQueueAndFromLocalStorage(downloadItem);
					DownloadQueque.getInstance().saveQueue(false);
				} else if (downloadItem.isMarkOnlyForDeleteContent()) {
					deleteDownloadOnlyFromLocalStorage(downloadItem);
					DownloadQueque.getInstance().saveQueue(false);
				} else {
					// Without a mark, the new state is reported here; this is how a started item
					// paused by pauseAllDownloads gets its status event.
					createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, downloadItem.getState(), null);
					DownloadQueque.getInstance().saveQueue(false);
				}
				break;
			} else {
				isDownloading = true;
				Log.d("TvcDownloadManager", "for Chunks DOWNLOAD_IS_STARTED");
				// The timer is started once per call under the service lock, the same lock as
				// stopNotifyTimer, and its reference is kept locally for this loop.
				if (firstTimeTimer) {
					synchronized (this) {
						startTimerTaskForNotifyDownload(downloadItem);
						notifyTimer = timer;
					}
					firstTimeTimer = false;
				}
				// A result of NO_ERROR or NO_ERROR_CHUNK_ALREADY_PRESENT means the chunk is on
				// disk; null gets the retry below, and any other value pauses the item by error.
				DOWNLOAD_MANAGER_ERRORS error = HttpHelper.getInstance().downloadChunk(chunk);
				Log.d("TvcDownloadManager", "chunk download termined");
				if (!(error == null || error == DOWNLOAD_MANAGER_ERRORS.NO_ERROR || error == DOWNLOAD_MANAGER_ERRORS.NO_ERROR_CHUNK_ALREADY_PRESENT)) {
					downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
					createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, error, null, null);
					DownloadQueque.getInstance().saveQueue(false);
					stopNotifyTimer(downloadItem, notifyTimer);
					break;
				}
				// A null result is let through the error check above and gets exactly one retry. A
				// second null stops the download in error like any other error.
				if (error == null) {
				    Log.d("TvcDownloadManager", "chunk download error, ri downloadChunk");
					error = HttpHelper.getInstance().downloadChunk(chunk);
	                if (!(error == DOWNLOAD_MANAGER_ERRORS.NO_ERROR || error == DOWNLOAD_MANAGER_ERRORS.NO_ERROR_CHUNK_ALREADY_PRESENT)){
	                    Log.d("TvcDownloadManager", "chunk download error 2, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR");
	                    downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED_BY_ERROR);
	                    createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, error, null, null);
	                    DownloadQueque.getInstance().saveQueue(false);
	                    stopNotifyTimer(downloadItem, notifyTimer);
	                    return;
	                }
				}
				Log.d("TvcDownloadManager", "download++");
				download++;
				// The first chunk of the list is recorded on every call, including resumed runs
				// where it was already present, and its path is sent together with the manifest
				// path.
				if (download == 1) {
				    Log.d("TvcDownloadManager", "download==1");
		            if(chunk != null){
		                downloadItem.setPathFirstTs(chunk.getPath());
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("DOWNLOAD_IDENTIFIER", downloadItem.getIdentifier());
                        bundle2.putSerializable("DOWNLOAD_MANAGER_EVENT", DOWNLOAD_MANAGER_EVENTS.PATH_FIRST_TS);
                        bundle2.putString("DOWNLOAD_PATH_FIRST_TS", chunk.getPath());
                        bundle2.putString("DOWNLOAD_PATH_MANIFEST", downloadItem.getPathForManifest());
                        Messages.getInstance().sendMessage(mMessenger, mClientMessenger, bundle2, 17);
		            }
				}
				// With more than 100 chunks several chunks give the same value; with 250 chunks,
				// chunks 1 and 2 give 0, which equals the start value, and chunk 3 gives 1. The
				// last chunk always gives 100, which differs from (n-1)*100/n, so the completion
				// check below is always reached. An empty list never enters the loop and never
				// completes.
				progress = (download * 100) / chunksCount;
				if (progressPreview != progress) {
					downloadItem.setProgress(progress);
					Log.d("TvcDownloadManager", "setProgress");
					DownloadQueque.getInstance().saveQueue(true);
					// A progress notice goes to the client only for a freshly downloaded chunk.
					// Chunks already on disk update the stored progress silently.
					if (error == DOWNLOAD_MANAGER_ERRORS.NO_ERROR && error != DOWNLOAD_MANAGER_ERRORS.NO_ERROR_CHUNK_ALREADY_PRESENT) {
				         sendProgressNotification(downloadItem, progress);
						
					}
					if (download == chunksCount) {
						if (firstTime) {
							stopNotifyTimer(downloadItem, notifyTimer);
							firstTime = false;
						}
						// Completion is reported before the state is set, then the size on disk is
						// recorded and the queue saved.
						createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED, null);
						downloadItem.setState(DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
						File downloadFolder = new File(downloadItem.getBasePath());
						if (downloadFolder.exists()) {
							downloadItem.setDownloadedSize(FileUtils.getInstance().getFileSizeOnLocalStorage(downloadFolder));
						}
						DownloadQueque.getInstance().saveQueue(false);
					}
					progressPreview = progress;
				}
			}
		}
	}

	/**
	 * Each call creates a new Timer with its own background thread; delay 0 sends a start notice
	 * at once and then every ten minutes.
	 */
	private void startTimerTaskForNotifyDownload(DownloadItem downloadItem) {
		startNotifyDownloadTimerTask = new StartNotifyDownloadTimerTask();
		startNotifyDownloadTimerTask.setDownloadItem(downloadItem);
		timer = new Timer();
	    final long notifyPeriodInMillis = 10 * 60 * 1000; // 10 Min in milliseconds
		timer.schedule(startNotifyDownloadTimerTask, 0, notifyPeriodInMillis);
	}
	
	/**
	 * Cancels the notify timer and sends a stop notice with the content downloaded since the last
	 * baseline, expressed in duration units: (bytes now - baseline) * duration / totalSize. For
	 * example 250,000,000 new bytes of a 1,000,000,000-byte item lasting 3600 gives 900. The
	 * baseline then moves to the current size and the stored delta is reset.
	 */
	private void stopTimerTaskForNotifyDownload(DownloadItem downloadItem) {
	    if (timer != null) {
	        timer.cancel();
	    }
	    Bundle bundle = new Bundle();
	    Log.d("DELTA_TOTAL_SIZE", downloadItem.getTotalSize() + "");
	    Log.d("DELTA_DURATION", downloadItem.getDuration() + "");
	    
	    File downloadFolder = new File(downloadItem.getBasePath());
	    long sizeDownloadStart = 0;
	    if (downloadFolder.exists()) {
	        sizeDownloadStart = FileUtils.getInstance().getFileSizeOnLocalStorage(downloadFolder);
	    }
	    Log.d("DOWNLOAD_SIZE_START", sizeDownloadStart + "");
	    long totalSize = downloadItem.getTotalSize();
	    long duration = downloadItem.getDuration();
	    // Multiplying before dividing keeps precision in long arithmetic; the result is then cut
	    // to int.
	    int deltaInSecondsStop = (int) (((sizeDownloadStart  - downloadItem.getPreviewDownloadedSize()) * duration) / totalSize);
	    Log.d("DELTA_IN_SECONDI_STOP", deltaInSecondsStop + "");
	    bundle.putInt("DELTA", deltaInSecondsStop);
	    bundle.putInt("PROGRESS", downloadItem.getProgress());
	    createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.NOTIFY_DOWNLOAD_STOP, null, null, bundle);
	    downloadItem.setDelta(0);
	    downloadItem.setPreviewDownloadedSize(sizeDownloadStart);
	    DownloadQueque.getInstance().saveQueue(false);
	}

	/**
	 * Puts the caller's own timer into the shared field before cancelling, so the timer cancelled
	 * is the one this chunk loop started and not a newer one from another item.
	 */
	private synchronized void stopNotifyTimer(DownloadItem downloadItem, Timer notifyTimer) {
		timer = notifyTimer;
		stopTimerTaskForNotifyDownload(downloadItem);
	}

	/**
	 * Runs on the Timer's thread and reports how much content has arrived since the previous
	 * notice, in duration units; the item is the one given by setDownloadItem before scheduling.
	 */
	class StartNotifyDownloadTimerTask extends TimerTask {
	    
		private DownloadItem downloadItem;

		@Override
		public void run() {
		    Bundle bundle = new Bundle();
		    File downloadFolder = new File(downloadItem.getBasePath());
		    long sizeDownloadStartStop = 0;
		    if (downloadFolder.exists()) {
		        sizeDownloadStartStop = FileUtils.getInstance().getFileSizeOnLocalStorage(downloadFolder);
		    }
		    long totalSize = downloadItem.getTotalSize();
		    long duration = downloadItem.getDuration();
		    // Same scaling as the stop notice, measured from the stop baseline, minus the seconds
		    // stored by the previous run. The stop notice resets that stored value to 0, so the
		    // first run after a stop subtracts nothing.
		    int secondsSinceStop = (int) (((sizeDownloadStartStop - downloadItem.getPreviewDownloadedSize()) * duration) / totalSize);
		    int deltaInSecondsStart = (int) (secondsSinceStop - downloadItem.getDelta());
		    bundle.putInt("DELTA", deltaInSecondsStart);
		    bundle.putInt("PROGRESS", downloadItem.getProgress());
		    createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.NOTIFY_DOWNLOAD_START, null, null, bundle);
		    // The cumulative value is stored so the next run reports only the increase; for
		    // example totals of 900 and then 1500 produce notices of 900 and then 600.
		    downloadItem.setDelta(secondsSinceStop);
		    DownloadQueque.getInstance().saveQueue(false);
		}
		
		public void setDownloadItem(final DownloadItem downloadItem) {
			this.downloadItem = downloadItem;
		}
	}

	
	/**
	 * Sends only identifier and progress, without a state, straight to the client Messenger.
	 */
	private void sendProgressNotification(DownloadItem downloadItem,
			int progress) {
		Bundle bundle = new Bundle();
		bundle.putString("DOWNLOAD_IDENTIFIER", downloadItem.getIdentifier());
		bundle.putSerializable("DOWNLOAD_MANAGER_EVENT",
                DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_PROGRESS);
		bundle.putInt("DOWNLOAD_PROGRESS", progress);
		Messages.getInstance().sendMessage(mMessenger, mClientMessenger, bundle,
                17);
	}

	/**
	 * Resumes each resumable item through a synthetic code-7 request on its own thread, so every
	 * item goes through the resume checks and the slot limit, and those threads compete for the
	 * free slots. autoResume true hides the empty-queue error.
	 */
	private void resumeAllDownloads(final boolean autoResume) {
		if (DownloadQueque.getInstance().getNumberOfDownload() == 0) {
			if (autoResume == false) {
				createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.QUEUE_IS_EMPTY, null, null);
			}
			return;
		}
		ArrayList<DownloadItem> itemsList = DownloadQueque.getInstance().getResumableDownloaItems();
		for (Iterator<DownloadItem> i = itemsList.iterator(); i.hasNext();) {
			DownloadItem item = i.next();
			Bundle mData = new Bundle();
			mData.putString("DOWNLOAD_IDENTIFIER", item.getIdentifier());
			// 7 = resume download by id
			Message msg = Message.obtain(null, 7);
			msg.setData(mData);
			ServiceThread s = new ServiceThread(msg);
			new Thread(s).start();
		}
		// Saved right after the threads are started, usually before any of them has changed a
		// state.
		DownloadQueque.getInstance().saveQueue(false);
	}

	/**
	 * Pauses every pausable item: makeEnqueued chooses between ENQUEUED, which a later loop can
	 * pick up again, and PAUSED; autoPause true hides the empty-queue error. It returns early when
	 * no item is started or enqueued.
	 */
	private void pauseAllDownloads(final boolean autoPause, final boolean makeEnqueued) {
		if (DownloadQueque.getInstance().getNumberOfDownload() == 0) {
			if (autoPause == false) {
				createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.QUEUE_IS_EMPTY, null, null);
			}
			return;
		}
		if(DownloadQueque.getInstance().getDownloaItemsByState(DOWNLOAD_STATES.DOWNLOAD_IS_STARTED).size() == 0){
		    if(DownloadQueque.getInstance().getDownloaItemsByState(DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED).size() == 0){
		        return;
		    }
		}
        pausingOrCancelingAllDownloads = true;
		ArrayList<DownloadItem> itemsList = DownloadQueque.getInstance().getPausableDownloadItems();
		if(makeEnqueued == false){
		    for (Iterator<DownloadItem> i = itemsList.iterator(); i.hasNext();) {
		        DownloadItem item = i.next();
		        // Started items change state without an event here, because their chunk loop
		        // reports the new state when it stops.
		        if (item.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_STARTED) {
		            item.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED);		        
		        } else {
		            item.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED);		            
		            createBundleForEventAndSendIt(item.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, item.getState(), null);		            
		        }
		    }
		} else {
		    for (Iterator<DownloadItem> i = itemsList.iterator(); i.hasNext();) {
                DownloadItem item = i.next();
                if (item.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_STARTED) {
                    item.setState(DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED);                    
                } else {
                    item.setState(DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED);                    
                    createBundleForEventAndSendIt(item.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, item.getState(), null);                    
                }
            }
		}
        pausingOrCancelingAllDownloads = false;
        DownloadQueque.getInstance().saveQueue(false);
	}
	

	/**
	 * Same as the other overload, but applied to every item except the requested one and except
	 * completed or not-present items; it is used to clear room for a start-now request.
	 */
	private void pauseAllDownloads(final String requestIdentifier,
			final boolean makeEnqueued) {
		pausingOrCancelingAllDownloads = true;
		ArrayList<DownloadItem> itemsList = DownloadQueque.getInstance()
				.getAllDownloadItems();
		for (Iterator<DownloadItem> i = itemsList.iterator(); i.hasNext();) {
			DownloadItem item = i.next();
			if (!item.getIdentifier().equals(requestIdentifier) && 
			     item.getState() != DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED && 
			     item.getState() != DOWNLOAD_STATES.DOWNLOAD_IS_NOT_PRESENT) {
				if (item.getState() == DOWNLOAD_STATES.DOWNLOAD_IS_STARTED) {
				    if(makeEnqueued){
					    item.setState(DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED);
				    } else {
				        item.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED);
				    }
					
				} else {
					if(makeEnqueued){
						item.setState(DOWNLOAD_STATES.DOWNLOAD_IS_ENQUEUED);
					} else {
					    item.setState(DOWNLOAD_STATES.DOWNLOAD_IS_PAUSED);
					}
					createBundleForEventAndSendIt(item.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_STATUS, null, item.getState(), null);
				}
			}
		}
		DownloadQueque.getInstance().saveQueue(false);
		pausingOrCancelingAllDownloads = false;
	}
	
	/**
	 * Items enqueued without info have nothing on disk and are simply removed. Otherwise the base
	 * folder is deleted, and the item leaves the queue only if the deletion succeeded or the
	 * folder was already missing; a failed deletion keeps it queued.
	 */
	private void cancelDownloadFromQueueAndFromLocalStorage(DownloadItem downloadItem) {
		if (downloadItem.isEnquequedWithoutInfo() == false) {
			if (downloadItem != null) {
				String downloadPath = downloadItem.getBasePath();
				if (downloadPath != null) {
					File downloadFolder = new File(downloadPath);
					if (downloadFolder.exists()) {
						boolean deleted = FileUtils.getInstance().deleteFileOrDirectory(downloadFolder);
						if (deleted) {
							DownloadQueque.getInstance().removeDownloadItemByIdentifier(downloadItem.getIdentifier());
							createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_REMOVED_FROM_LOCAL_STORAGE_AND_QUEUE, null, null, null);
						} else {
							createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.FAILED_TO_DELETE_CONTENT, null, null);
						}
					} else {
						DownloadQueque.getInstance().removeDownloadItemByIdentifier(downloadItem.getIdentifier());
						createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_REMOVED_FROM_LOCAL_STORAGE_AND_QUEUE, null, null, null);
					}
				} else {
					// Without a base path nothing can be deleted, and the item stays in the queue.
					createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.FAILED_TO_REMOVE_DOWNLOAD_FROM_QUEUE, null, null);
				}
			} else {
				createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.FAILED_TO_REMOVE_DOWNLOAD_FROM_QUEUE, null, null);
			}
		} else {
			DownloadQueque.getInstance().removeDownloadItemByIdentifier(downloadItem.getIdentifier());
			createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_REMOVED_FROM_LOCAL_STORAGE_AND_QUEUE, null, null, null);
		}
	}

	/**
	 * Deletes the files but never removes the item from the queue; the delete mark is cleared only
	 * after a successful deletion. Items enqueued without info have nothing to delete and are
	 * answered with FAILED_TO_DELETE_CONTENT.
	 */
	private void deleteDownloadOnlyFromLocalStorage(DownloadItem downloadItem) {
		if (downloadItem.isEnquequedWithoutInfo() == false) {
			if (downloadItem != null) {
				String downloadPath = downloadItem.getBasePath();
				if (downloadPath != null) {
					File downloadFolder = new File(downloadPath);
					if (downloadFolder.exists()) {
					    boolean deleted = FileUtils.getInstance().deleteFileOrDirectory(downloadFolder);
						if (deleted) {
							downloadItem.setMarkOnlyForDeleteContent(false);
							createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_REMOVED_FROM_LOCAL_STORAGE, null, null, null);
						} else {
							createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.FAILED_TO_DELETE_CONTENT, null, null);
						}
					} else {
						// A missing folder is reported as
						// DOWNLOAD_IS_NOT_PRESENT_ON_LOCAL_STORAGE, and the delete mark stays set.
						createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_IS_NOT_PRESENT_ON_LOCAL_STORAGE, null, null);
					}
				} else {
					createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.FAILED_TO_DELETE_CONTENT, null, null);
				}
			} else {
				createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.FAILED_TO_DELETE_CONTENT, null, null);
			}
		} else {
			createBundleForEventAndSendIt(downloadItem.getIdentifier(), DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR,
                    DOWNLOAD_MANAGER_ERRORS.FAILED_TO_DELETE_CONTENT, null, null);
		}
	}

	/**
	 * Reacts to connectivity broadcasts on the main thread: losing the network pauses running
	 * downloads and always reports NO_NETWORK, and moving to a mobile network while that is
	 * disallowed reports an error and pauses. A connection change never starts a download by
	 * itself.
	 */
	public class NetworkReceiver extends BroadcastReceiver { 
		@Override
		public void onReceive(Context context, Intent intent) {
			// NetworkStatus(): 1 = mobile, 2 = other connected network
			if (NetUtils.getInstance().NetworkStatus() == 2
					|| NetUtils.getInstance().NetworkStatus() == 1) {
			    Log.d("TvcDownloadManager", "NETWORK CONNECTED");
				if (isDownloading) {
				    Log.d("Constants.TAG_TVC_DM", "NetworkReceiver isDownloading == true");
					if (NetUtils.getInstance().NetworkStatus() == 1) {
						if (!PreferenceManager.instance().getOptionIsDownloadFromMobileEnabled()) {
						    Log.d("TvcDownloadManager", "Download under mobile network is not allowed");
							createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_FROM_MOBILE_NOT_ALLOWED, null, null);
							// autoPause true skips the empty-queue error, and makeEnqueued false
							// makes the paused items PAUSED rather than ENQUEUED.
							pauseAllDownloads(true, false);
						}
					}
				} else {
				    Log.d("Constants.TAG_TVC_DM", "NetworkReceiver isDownloading == false");
                    // isResuming lets this branch run once after a resume request; it only reports
                    // the mobile-network restriction and starts nothing.
                    if (PreferenceManager.instance().getOptionIsAutoresumeEnabled() || isResuming) {
                        Log.d("Constants.TAG_TVC_DM", "autoresuneEnabled == " + PreferenceManager.instance().getOptionIsAutoresumeEnabled());
                        isResuming = false;
                        if (NetUtils.getInstance().NetworkStatus() == 1) {
                            if (!PreferenceManager.instance().getOptionIsDownloadFromMobileEnabled()) { 
                                Log.d("TvcDownloadManager", "Download under mobile network is not allowed");
                                createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.DOWNLOAD_FROM_MOBILE_NOT_ALLOWED, null, null);
                            }
                        }
                    }
				}

			} else {
			    Log.d("TvcDownloadManager", "NETWORK NOT CONNECTED");
				if (isDownloading) {
					pauseAllDownloads(true, false);
				}
				createBundleForEventAndSendIt(null, DOWNLOAD_MANAGER_EVENTS.DOWNLOAD_ERROR, DOWNLOAD_MANAGER_ERRORS.NO_NETWORK, null, null);
			}
		}
	}	

	/**
	 * Holds the service only through a weak reference, so a message that arrives after the service
	 * is gone is dropped.
	 */
	static class IncomingHandler extends Handler {
		private final WeakReference<TvcDownloadService> mService;

		IncomingHandler(final TvcDownloadService service) {
			mService = new WeakReference<TvcDownloadService>(service);
		}

		@Override
		public void handleMessage(final Message msg) {
			TvcDownloadService service = mService.get();
			if (service != null) {
				service.handleMessage(msg);
			}
		}
	}
	
    /**
     * Builds an event bundle and sends it to the client as code 17, adding only the non-null
     * arguments; a bundle passed in is filled in place. It is synchronized on the service, the
     * same lock as stopNotifyTimer, so sends from different threads are serialised. Nothing is
     * sent before a client has registered, and any exception is swallowed, so a failed send
     * reports nothing.
     */
    private synchronized void createBundleForEventAndSendIt(String identifier, final DOWNLOAD_MANAGER_EVENTS managerEvent, final 
            DOWNLOAD_MANAGER_ERRORS managerError, final DOWNLOAD_STATES managerState, Bundle bundle) {
	    try {
	    	if(mMessenger!= null && mClientMessenger!=null){
	    	if(bundle == null){
		    	bundle = new Bundle();
	    	}
	    	if (identifier != null) {
	            bundle.putString("DOWNLOAD_IDENTIFIER", identifier);
	        }
	        if (managerEvent != null) {
	            bundle.putSerializable("DOWNLOAD_MANAGER_EVENT", managerEvent);
	        }
	        if (managerError != null) {
	            bundle.putSerializable("DOWNLOAD_MANAGER_ERROR", managerError);
	        }
	        if(managerState != null) {
	            bundle.putSerializable("DOWNLOAD_STATUS", managerState);
	        }
	        Messages.getInstance().sendMessage(mMessenger, mClientMessenger, bundle,
	                17);
	    	}
	    } catch(Exception e ){}
	}
}
