/*
 * Base fragment that connects screens to the server data manager's message broadcasts, the
 * application's download-progress callbacks and connectivity broadcasts, and drives licence
 * acquisition for finished downloads. onResume registers the handlers, the connectivity receiver
 * and the progress listener, and onPause removes them, so these callbacks reach a fragment only
 * while it is resumed. When a download reports 100 percent, onDownloadProgressUpdate starts a
 * chain of a personalization task, then a content or HLS downloader task, then a DRM task. Each
 * step updates the stored VideoContainer, serializes it and notifies stored-video listeners. The
 * remaining helpers cast the host activity to reach its navigation and loading methods, and map
 * server error codes to string resources, while subclasses override loadData.
 */
package it.mediaset.infinity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.activity.DetailActivity;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.data.DataModel;
import it.mediaset.infinity.data.DataPreferenceStore;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.objects.BaseAbstractLoggingRow;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.GenericDialog;
import it.mediaset.infinity.discretix.DiscretixConstants;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.discretix.task.ContentDownloaderTask;
import it.mediaset.infinity.discretix.task.DrmTask;
import it.mediaset.infinity.discretix.task.DxAsyncTaskBase;
import it.mediaset.infinity.discretix.task.HLSContentDownloaderTask;
import it.mediaset.infinity.discretix.task.PersonalizationTask;
import it.mediaset.infinity.listener.NetworkListener;
import it.mediaset.infinity.user.settings.SettingsFactory;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public abstract class BaseFragment extends InfinityFragment implements InfinityApplication.GenericProgressListener, NetworkListener {
    /**
     * Static, so one dialog is shared by every fragment instance; onNotEnoughSpace checks
     * isShowing on it to avoid stacking a second copy.
     */
    static GenericDialog nospaceleftdialog = new GenericDialog();
    protected final static String GENERIC_BODY_FRAGMENT = "GENERIC_BODY_FRAGMENT";

    /**
     * Optional handler a subclass may assign; onResume and onPause add and remove it as a base
     * message listener only when it is non-null, so it must be set before onResume to receive
     * messages.
     */
    protected Handler mHandler;

    /**
     * Built in onCreate and registered in onResume like mHandler; its switch reacts to the message
     * codes the server data manager sends.
     */
    protected Handler mHandlerUpdateData;

    protected boolean isTablet = false;

    protected String TAG;

    protected int mNumberOfDownload = 0;

    /**
     * A new receiver is created on every onResume and unregistered in onPause.
     */
    ConnectionChangeReceiver connectionChangeReceiver;

    /**
     * Set when personalization starts and read as the profiling start time when it ends; one field
     * per fragment, so a second personalization started before the first finishes overwrites it.
     */
    long startauth = 0;
    /**
     * Added to System.currentTimeMillis(), so the unit is milliseconds: 7 * 24 * 60 * 60 * 1000 =
     * 604800000, i.e. seven days.
     */
    final long BASE_LICENCE_EXPIRATION_DAYS = 604800000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Created before super.onCreate so the handler exists before any lifecycle code that may
        // use it; the no-argument Handler binds to the looper of the calling thread.
        mHandlerUpdateData = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Only hides the loading indicator.
                    case 249:
                        hideLoading();
                        break;
                    case 248:
                        // When the session-expired flag is set it is cleared and the method
                        // returns; otherwise it breaks, so in both cases nothing more happens for
                        // this code.
                        if (getDataModel().isLoginForSessionExpired()) {
                            getDataModel().setIsLoginForSessionExpired(false);
                            return;
                        }
                        break;
                    case 219:
                        // Refreshes settings, resets the keep-alive counter and hides the activity
                        // loader before the optional dialog and the data reload below.
                        updateSettings();
                        InfinityApplication.getInstance().resetKeepAliveCounter();
                        ((BaseFragmentActivity) getActivity()).hideLoading();
                        // --- DIALOG REGISTERED
                        if (getDataModel().getUser() != null && getDataModel().getIsLoginFB() == true) {
                            // Only the first cluster is checked, compared to "REGISTERED" ignoring
                            // case; the cluster list must hold at least one entry here.
                            if (getDataModel().getUser() != null && ((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName().equalsIgnoreCase("REGISTERED")) {
                                CustomAlertDialog.CustomAlertDialogListener alertFinishListener = new CustomAlertDialog.CustomAlertDialogListener() {
                                    @Override
                                    public void onPositiveButtonPressed() {
                                        // The positive button opens the registration web page with
                                        // an ACTION_VIEW intent, leaving the choice of app to the
                                        // system.
                                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.tv-portal.example")));
                                    }

                                    @Override
                                    public void onNegativeButtonPressed() {
                                    }

                                };
                                CustomAlertDialog.makeDialog(getActivity(), null, "Per Poter usufruire dei contenuti occorre completare la registrazione sul sito web Infinity. Procedere ora?", false, true, true,
                                        "Ok", "Annulla", 16, false, false, alertFinishListener).show();
                                // Clearing the login flag after the dialog is built means the
                                // prompt appears once per such login, not on every later message.
                                getDataModel().setIsLoginFB(false);
                            }
                        }
                        // --- UPDATE DATA
                        InfinityApplication.setNoLoadData(false);
                        // Data reload is skipped while the application reports it was in the
                        // background, even though the no-load flag has just been cleared.
                        if (!InfinityApplication.getInstance().wasInBackground) {
                            loadData();
                        }
                        break;
                    case 215:
                    case 216:
                        // Both codes share this path: the download controller is stopped unless
                        // its status is already STOPPED, then settings and data are reloaded
                        // without the background check used by the other branch.
                        if (!DownloadController.getDCStatus().equals(DownloadController.STATUS.STOPPED)) {
                            DownloadController.stop();
                        }
                        InfinityApplication.setNoLoadData(false);
                        updateSettings();
                        loadData();
                        break;
                    default:
                        break;
                }
            }
        };
        super.onCreate(savedInstanceState);
    }

    /**
     * Asks the settings factory to refresh its fields, then hands the resulting settings to the
     * server data manager, so the order of these calls matters.
     */
    public void updateSettings() {
        SettingsFactory fact = ServerDataManager.getInstance().getSettingsFactory();
        fact.updateFields();
        getServerDataManager().getSettingsUserLoaded(fact.getSettings());
    }

    /**
     * Empty hook that subclasses override; the handler calls it after settings refresh.
     */
    public void loadData() {
    }

    @Override
    public void onDownloadProgressUpdate(final String mIdentifier, final int progress) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String identifier = mIdentifier;
                    // Only a value of exactly 100 starts licence work; for example 99 does nothing
                    // here.
                    if (progress == 100) {
                        VideoContainer vc = Utils.getStoredContainer(identifier);
                        // Containers already marked as licensed are skipped, so repeated 100
                        // notifications do not restart the chain.
                        if (vc != null && !vc.isLicenceDownloaded()) {
                            if (getDataModel().getUser() != null) {
                                // The container URL is stored as the current video;
                                // downloadAndAcquireRights later checks it for "m3u" to choose the
                                // HLS or plain downloader.
                                DiscretixConstants.VIDEO.setCurrent(vc.getUrl());
                                // On a rooted device no licence is requested: the container is
                                // marked licensed and failed, set to 100 percent and completed,
                                // persisted, and listeners are notified.
                                if (Utils.isRooted()) {
                                	VideoContainer theContainer = Utils.getStoredContainer(identifier);
                					if (theContainer != null) {
                						theContainer.setLicenceDownloaded(true);
                                        theContainer.setLicenceDownloadFailed(true);
                						theContainer.setDownloadPercentage(100);
                						theContainer.setStatus(TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
                					
                						DownloadController.serializeVideoContent(theContainer);
                						InfinityApplication.getInstance().updateListenersForOnStoredVideoDataChanged(null, identifier, TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
                					}
                                } else {
    	                        	// The identifier list works as an in-progress guard, so a
    	                        	// second 100 event for the same identifier while acquisition
    	                        	// runs is ignored; failure paths remove the entry again.
    	                        	if (!getDataModel().containsIdentifierFromListDoRigths(identifier)) {
    	                        		getDataModel().addIndentifierDoRigths(identifier);
    	                        		//aggiungi flag di licenza in corso
    	                        		vc.setLicenceDownloading(true);
    	                        		// Persisting right away keeps the in-progress flag in the
    	                        		// serialized container before the asynchronous chain
    	                        		// starts.
    	                        		DownloadController.serializeVideoContent(vc);
    	                        		authenticationFlow(identifier);
    	                        	}
                                }
                            } else {
    							// With no logged-in user the container gets the same final state
    							// as on a rooted device: licensed, failed, 100 percent, completed.
    							vc.setLicenceDownloaded(true);
                                vc.setLicenceDownloadFailed(true);
                                vc.setDownloadPercentage(100);
                                vc.setStatus(TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
    						
    							DownloadController.serializeVideoContent(vc);
    							InfinityApplication.getInstance().updateListenersForOnStoredVideoDataChanged(null, identifier, TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The listener interface requires these callbacks; this base class ignores download start and
     * stop notifications.
     */
    @Override
    public void startNotifyDownload(String identifier, String action, String url) {
        //nop
    }

    @Override
    public void stopNotifyDownload(String identifier, String action, String url) {
        //nop
    }
    
    @Override
    public void onNotEnoughSpace() {
    	// The message is reloaded from the data model's properties each time, and the OK button
    	// only dismisses the shared dialog.
    	if (!nospaceleftdialog.isShowing()) {
	    	nospaceleftdialog.setMessage(getDataModel().getStringProperty("message.info.application.notenoughspace"));
			nospaceleftdialog.setButtonHighlighted(R.string.ok, new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	nospaceleftdialog.dismiss();
	            }
			});
			// Without an attached activity the dialog is configured but never shown.
			if (getActivity() != null) {
				nospaceleftdialog.show(getActivity().getSupportFragmentManager(), "");
			}
        }
    }

    /**
     * Entry point of the licence chain; it only delegates to personalization, and it is protected
     * so subclasses can start the chain themselves.
     */
    protected void authenticationFlow(String mIdentifier) {
    	String identifier = mIdentifier;
    	personalization(identifier);
    }

    private void personalization(final String mIdentifier) {
    	final String identifier = mIdentifier;
		startauth = System.currentTimeMillis();
    	// Runs the personalization task; its onPostExecute override logs the duration, then
    	// continues to the download step or rolls back the in-progress state.
    	new PersonalizationTask(getActivity()) {
            @Override
            protected void onPostExecute(DxAsyncTaskBase.DxResult result) {
                super.onPostExecute(result);
                long currentTime = System.currentTimeMillis();
                // A profiling row records the start and end times; the message field is filled
                // only when the result did not pass.
                Utils.addProfilingLogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING, BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.PERSONALIZZAZIONE, "", "", "", startauth, currentTime, "", result.isPass() ? "" : result.getMsg());
                if (result.isPass()) {
                	downloadAndAcquireRights(identifier);
                } else {
                	// On failure the in-progress flag is cleared and persisted and the identifier
                	// leaves the guard list, so a later 100 notification for a still unlicensed
                	// container can start the chain again.
                	VideoContainer vc = Utils.getStoredContainer(identifier);
                	vc.setLicenceDownloading(false);
                	DownloadController.serializeVideoContent(vc);
                	getDataModel().removeIndentifierDoRigths(identifier);
                }
            }
        }.execute();
    }
    
    private void downloadAndAcquireRights(String mIdentifier) {
    	final String identifier = mIdentifier;
    	final VideoContainer videoContainer = Utils.getStoredContainer(identifier);
        final long downloadStartTime = System.currentTimeMillis();
        // True only when the video has a season content id greater than zero; a null or 0 id
        // yields "VOD" instead of "EPISODE" in the task arguments and profiling log.
        final boolean isSerie = videoContainer != null && videoContainer.getVideoData() != null && videoContainer.getVideoData().getSeasonContentId() != null && videoContainer.getVideoData().getSeasonContentId() > 0 ? true : false;
        // A current URL containing "m3u" selects the HLS path; any other URL uses
        // ContentDownloaderTask, whose override only calls super, so no container update happens
        // in this class on that path.
        if (DiscretixConstants.VIDEO.getCurrent().contains("m3u")) {
        	HLSContentDownloaderTask task = new HLSContentDownloaderTask(getActivity(), identifier, identifier, isSerie ? "EPISODE" : "VOD") {
                @Override
                protected final void onPostExecute(final DxAsyncTaskBase.DxResult result) {
                    super.onPostExecute(result);
                    // isDRMProtected comes from the HLS task after it runs; protected content
                    // needs a further DRM task whose id is taken from the HLS variant of the
                    // content details.
                    if(isDRMProtected){
                    	// If the container, its video data or its aggregated details are null, no
                    	// DRM task starts and the container is left as it is.
                    	if (videoContainer != null && videoContainer.getVideoData() != null && videoContainer.getVideoData().getAggregatedContentDetails() != null) {
                           new DrmTask(getActivity(),true, identifier,
                                   Utils.getCpIdFromVariants(videoContainer.getVideoData().getAggregatedContentDetails().getVariantsList(),Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS) ,
                                   videoContainer.getVideoData().getContentType()) {
                               @Override
                               protected void onPostExecute(DxAsyncTaskBase.DxResult result) {
                                   super.onPostExecute(result);
                                   long currentTime = System.currentTimeMillis();
                                   // downloadStartTime was taken before the HLS task started, so
                                   // the logged licence duration covers both the HLS and DRM
                                   // steps.
                                   Utils.addProfilingLogging(Constants.USER_ENABLED_LOGGING_TYPES.LOGGING_TYPES.PROFILING, BaseAbstractLoggingRow.LOGGING_EVENT_TYPES.LICENSE_DOWNLOAD, identifier, identifier, isSerie ? "EPISODE" : "VOD", downloadStartTime, currentTime, "", result.isPass() ? "" : result.getMsg());
                                   if (result.isPass() && videoContainer != null) {
                                       // On success the container is marked licensed and not
                                       // failed, gets an end time seven days from now, and is set
                                       // to 100 percent, completed and no longer downloading.
                                       videoContainer.setLicenceDownloaded(true);
                                       videoContainer.setLicenceDownloadFailed(false);
                                       // Any exception from setting the end time is only printed,
                                       // so the remaining state updates still run.
                                       try {
                                    	   videoContainer.setLicenseEndTime((System.currentTimeMillis() + BASE_LICENCE_EXPIRATION_DAYS));
                                       } catch (Exception e) {
                                    	   e.printStackTrace();
                                       }
                                       videoContainer.setDownloadPercentage(100);
                                       videoContainer.setStatus(TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
                                       videoContainer.setLicenceDownloading(false);
                                       
                                       // The container is persisted first, then listeners are told
                                       // the download is completed.
                                       DownloadController.serializeVideoContent(videoContainer);
                                       InfinityApplication.getInstance().updateListenersForOnStoredVideoDataChanged(null, identifier, TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
                                   } else {
                                   	// On DRM failure the identifier leaves the guard list and a
                                   	// freshly loaded container is marked licensed and failed, the
                                   	// same pair used for rooted devices and missing users.
                                   	getDataModel().removeIndentifierDoRigths(identifier);
                                   	VideoContainer theContainer = Utils.getStoredContainer(identifier);
           							if (theContainer != null) {
           								theContainer.setLicenceDownloaded(true);
                                        theContainer.setLicenceDownloadFailed(true);
           								theContainer.setDownloadPercentage(100);
           								theContainer.setLicenceDownloading(false);
           								theContainer.setStatus(TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
           							
           								DownloadController.serializeVideoContent(theContainer);
           								InfinityApplication.getInstance().updateListenersForOnStoredVideoDataChanged(null, identifier, TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
           							}
                                   }
                               }
                           }.execute();
                       }
                    }else{
                    	 // Content without DRM ends here: the identifier leaves the guard list and
                    	 // the HLS result alone decides the final flags.
                    	 getDataModel().removeIndentifierDoRigths(identifier);
                    	 VideoContainer theContainer = Utils.getStoredContainer(identifier);
                         if (result.isPass()) {
                         	if(theContainer != null){
		 						theContainer.setLicenceDownloaded(true);
		                        theContainer.setLicenceDownloadFailed(false);
		 						theContainer.setDownloadPercentage(100);
		 						theContainer.setStatus(TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
		 						theContainer.setLicenceDownloading(false);
		 						
		 						DownloadController.serializeVideoContent(theContainer);
		 						InfinityApplication.getInstance().updateListenersForOnStoredVideoDataChanged(null, identifier, TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
                         	}
                         } else {
                         	if(theContainer != null){
         						// On this failure the licensed flag is false, unlike the DRM
         						// failure branch, which sets it to true alongside the failed flag.
         						theContainer.setLicenceDownloaded(false);
		                        theContainer.setLicenceDownloadFailed(true);
         						theContainer.setDownloadPercentage(100);
         						theContainer.setLicenceDownloading(false);
         						theContainer.setStatus(TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
         						
         						DownloadController.serializeVideoContent(theContainer);
         						InfinityApplication.getInstance().updateListenersForOnStoredVideoDataChanged(null, identifier, TVCDownloadManager.DOWNLOAD_STATES.DOWNLOAD_IS_COMPLETED);
         	               }
		 				}
                    }
                }
            };
            task.execute();
        } else {
        	// Plain (non-HLS) downloads run this task with the same identifier and type arguments
        	// as the HLS path.
        	ContentDownloaderTask task = new ContentDownloaderTask(getActivity(), identifier, identifier, isSerie ? "EPISODE" : "VOD") {
                @Override
                protected final void onPostExecute(final DxAsyncTaskBase.DxResult result) {
                    super.onPostExecute(result);
                }
            };
            task.execute();	   
        }
	}

    /**
     * These accessors always go through the ServerDataManager singleton, so every fragment shares
     * the same data model, store and manager.
     */
    protected DataModel getDataModel() {
        return ServerDataManager.getInstance().getDataModel();
    }

    protected DataPreferenceStore getDataStore() {
        return ServerDataManager.getInstance().getDataStore();
    }

    protected ServerDataManager getServerDataManager() {
        return ServerDataManager.getInstance();
    }

    /**
     * This and the helpers below cast the host activity to a specific type; if the fragment sits
     * in a different activity the cast throws ClassCastException.
     */
    protected void switchFragment(InfinityFragment fragment, String tag) {
        ((HomeActivity)getActivity()).switchFragment(fragment, tag);
    }

    protected void callColdStart(boolean isFreshApp) {
        ((HomeActivity)getActivity()).callColdStart(isFreshApp);
    }

    /**
     * Returns silently when detached and passes false for the group argument, unlike the overload
     * below.
     */
    protected void startDetailActivity(boolean useTabLayout, ArrayList<GenericData> array, GenericData data, String name) {
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).startDetailActivity(useTabLayout, array, data, name, false);
        }
    }

    protected void startDetailActivity(boolean useTabLayout, ArrayList<GenericData> array, GenericData data, String name, boolean group) {
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).startDetailActivity(useTabLayout, array, data, name, group);
        }
    }

    /**
     * Unlike startDetailActivity, no check for a detached fragment is made before the cast.
     */
    protected void showLoading() {
        ((BaseFragmentActivity)getActivity()).showLoading();
    }

    protected void hideLoading() {
        ((BaseFragmentActivity)getActivity()).hideLoading();
    }

    protected void handleSelection(GenericData model, boolean isClick, boolean isSearch) {
        ((HomeActivity)getActivity()).handleSelection(model, isClick, isSearch);
    }
    
    /**
     * Uses DetailActivity, while handleSelection above targets HomeActivity; callers must pick the
     * variant matching their host.
     */
    protected void handleSelectionFromDetail(GenericData model, boolean isFromHeader, boolean isShortcut) {
        ((DetailActivity)getActivity()).handleSelection(model, isFromHeader, isShortcut);
    }

    protected void handleSelectionTAG(GenericData selectedData) {
    	((HomeActivity)getActivity()).handleSelectionTAG(selectedData);
    }
    
    protected void handleSelectionTAGFromDetail(TagData selectedData, boolean isSearch) {
    	((DetailActivity)getActivity()).handleSelectionTAG(selectedData, isSearch);
    }

    /**
     * Starts with the generic message; the code picks the group and the first substring found in
     * message picks the string, e.g. code 5001 with a message holding both "ACN_3021" and
     * "ACN_3020" yields the 3021 text. Unknown codes or no match return the generic text; message
     * must be non-null for the listed codes.
     */
    protected String getErrorMessage(int code, String message) {
        String errorMsg = getResources().getString(R.string.ERR_COMMON_GENERICO);
    	switch (code) {
    		case 5000:
    			if (message.contains("ACN_3020"))
                    errorMsg = getResources().getString(R.string.ERR_GET_CATALOGUE_TREE_ACN_3020);
                else if (message.contains("ACN_3021"))
                    errorMsg = getResources().getString(R.string.ERR_GET_CATALOGUE_TREE_ACN_3021);
    		    break;
    		case 5001:
    			if (message.contains("ACN_3021"))
                    errorMsg = getResources().getString(R.string.ERR_GET_CONTENT_LIST_ACN_3021);
                else if (message.contains("ACN_3020"))
                    errorMsg = getResources().getString(R.string.ERR_GET_CONTENT_LIST_ACN_3020);
                else if (message.contains("ACN_3019"))
                    errorMsg = getResources().getString(R.string.ERR_GET_CONTENT_LIST_ACN_3019);
                else if (message.contains("ACN_3000"))
                    errorMsg = getResources().getString(R.string.ERR_GET_CONTENT_LIST_ACN_3000);
    		    break;
    		case 5002:
    			if (message.contains("ACN_3020"))
                    errorMsg = getResources().getString(R.string.ERR_GET_CONTENT_DETAILS_ACN_3020);
                else if (message.contains("ACN_3021"))
                    errorMsg = getResources().getString(R.string.ERR_GET_CONTENT_DETAILS_ACN_3021);
    		    break;
    		case 5003:
    			if (message.contains("ACN_3020"))
                    errorMsg = getResources().getString(R.string.ERR_COMMON_ACN_3020);
                else if (message.contains("ACN_3021"))
                    errorMsg = getResources().getString(R.string.ERR_COMMON_ACN_3021);
    			break;
    		// For this code only "ACN_3020" is mapped; any other message keeps the generic text.
    		case 5004:
    			if (message.contains("ACN_3020"))
                    errorMsg = getResources().getString(R.string.ERR_COMMON_ACN_3020);
    			break;
    		case 5005:
    			if (message.contains("ACN_3020"))
                    errorMsg = getResources().getString(R.string.ERR_SET_FAVORITE_ACN_3020);
                else if (message.contains("ACN_3021"))
                    errorMsg = getResources().getString(R.string.ERR_SET_FAVORITE_ACN_3021);
    			break;
    		default:
    			break;
    	}
    	return errorMsg;
    }

    /**
     * Only HomeActivity and DetailActivity hosts are handled; with any other host, or when
     * detached, nothing happens.
     */
    protected void showFullfragmentLoading() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity)getActivity()).showFullfragmentLoading();
        } else if (getActivity() instanceof DetailActivity) {
            ((DetailActivity)getActivity()).showFullfragmentLoading();
        }
    }

    protected void hideFullfragmentLoading() {
    	if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideFullfragmentLoading();
        } else if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).hideFullfragmentLoading();
        }
    }

    @Override
    public void onPause() {
        // Removing the handlers stops server messages from reaching a paused fragment; onResume
        // adds them back.
        if (mHandler != null) {
            getServerDataManager().removeBaseMessageListener(mHandler);
        }
        if (mHandlerUpdateData != null) {
            getServerDataManager().removeBaseMessageListener(mHandlerUpdateData);
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example if registration failed in onResume; the empty catch ignores
        // that.
        try {
            getActivity().unregisterReceiver(connectionChangeReceiver);
        } catch (Exception e) {
        }

        // DownloadFragment and VODDetailFragment are excluded; every other subclass registers and
        // removes itself under the same "BASE_LISTENER" key.
        if (!(this instanceof DownloadFragment) && !(this instanceof VODDetailFragment))
            InfinityApplication.getInstance().removeGenericProgressListener("BASE_LISTENER");
        super.onPause();
    }

    @Override
    public void onResume() {
        InfinityApplication
                .log
                .d("onResume BaseFragment["
                        + this.getClass().getSimpleName() + "]");
        if (mHandler != null) {
            getServerDataManager().addBaseMessageListener(mHandler);
        }
        if (mHandlerUpdateData != null) {
            getServerDataManager().addBaseMessageListener(mHandlerUpdateData);
        }
        try {
            connectionChangeReceiver = new ConnectionChangeReceiver();
            // Listens for the platform connectivity-change broadcast so onNetworkChanged runs
            // while the fragment is resumed.
            getActivity().registerReceiver(connectionChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (Exception e) {

        }
        if (!(this instanceof DownloadFragment) && !(this instanceof VODDetailFragment))
            InfinityApplication.getInstance().addGenericProgressListener(
                    "BASE_LISTENER", this);
        super.onResume();
    }

    /**
     * Inner class, so each receiver holds the fragment and forwards to its onNetworkChanged.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Despite its name, isWifi holds the connection-type enum returned by NetworkUtil, not
            // a boolean.
            NetworkUtil.NETWORK_CONNECTION_TYPE isWifi = NetworkUtil.getConnectivityStatus(context, false);
            onNetworkChanged(isWifi);
        }
    }

}
