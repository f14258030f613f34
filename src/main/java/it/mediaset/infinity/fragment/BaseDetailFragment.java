/*
 * Drives the action area of a content detail screen: for each content ID it decides which of the
 * shared play, download and rent buttons show, which icon the download button carries and what
 * each tap does. It bases this on the stored download state, the user's cluster name, device
 * registration and the content's rights. Subclasses first hand over the button views through
 * areaBShowLoading, then record a content's inputs with populateBArea or fakePopulateBArea, which
 * ask the download manager to check that content's download state. Download events arriving
 * through onInfo reach onDownloadState, onDownloadProgress and onDownloadCompleted; each posts its
 * view changes to the UI thread and reads the areaInputs map. Listeners are registered in onStart
 * and removed in onStop. The register, rent, play and download actions are left to subclasses,
 * while offline playback is launched here, either from a stored container or when a requested
 * manifest path arrives.
 */
package it.mediaset.infinity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.cast.CastActivity;
import it.mediaset.infinity.data.PlayerInitData;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;
import it.mediaset.infinity.data.model.AreaContratto;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SeasonContainer;
import it.mediaset.infinity.data.model.SolutionOfferData;
import it.mediaset.infinity.data.model.SolutionOfferPriceData;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.model.VariantsContentRights;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.LoginDialog;
import it.mediaset.infinity.discretix.DiscretixConstants;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.download.DownloadManager;
import it.mediaset.infinity.download.DownloadState;
import it.mediaset.infinity.download.DownloadVideoItem;
import it.mediaset.infinity.interfaces.ReloadDataCallback;
import it.mediaset.infinity.interfaces.ReloadInterface;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Base for detail fragments that listens to download info and errors, cast availability and reload
 * requests, and turns them into button states. The buttons are shared across every content ID this
 * fragment tracks, so whichever handler runs last sets the visible icon and click listener.
 */
public abstract class BaseDetailFragment extends BaseFragment implements InfinityApplication.GenericProgressListener, ReloadInterface, DownloadManager.DownloadErrorListener, DownloadManager.DownloadInfoListener, CastActivity.CastAvailabilityListener {

    /**
     * Rights value that containsRentRight compares, ignoring case, against each solution offer's
     * rights string.
     */
    private static String CONTENT_RIGHT_RENT = "RENT";
    /**
     * Fallback source of the content ID that onAttach registers for reloads when content is still
     * null.
     */
    protected GenericData sourceContent;
    /**
     * Content shown by the screen. checkIfContentIsDownloadable and showDownloadButton read its
     * type and details, and onPathManifest ignores manifests whose ID differs from this content's
     * ID.
     */
    protected VideoData content;
    /**
     * Shared download button captured by areaBShowLoading. Depending on state it shows the grey,
     * white, in-progress or play icon, and its click listener is replaced by each state handler.
     */
    public ImageView downloadBtnBDF;
    /**
     * Play button captured by areaBShowLoading; some handlers cast it to ImageButton on tablets
     * and Button on phones, so the subclass layout must supply the matching view type.
     */
    private View playBtnBDF;
    private ImageView playIconBDF;
    /**
     * Rent button captured by areaBShowLoading; populateBArea and the series-download branch of
     * onDownloadState dereference it, so it must be set before either runs.
     */
    private View rentBtnBDF;
    private ImageView rentIconBDF;

    /**
     * Inputs for area B per content ID. onDownloadState and onDownloadCompleted do nothing for an
     * ID with no entry, so a content must pass through populateBArea or fakePopulateBArea before
     * its download events change the buttons.
     */
    protected HashMap<Integer, AreaBInputSet> areaInputs = new HashMap<>();
    /**
     * Children-navigation mode. On tablets it hides the children buttons container while loading,
     * and it stops a tap on a busy download button from opening the downloads screen.
     */
    protected boolean mIsNavigationChildren = false;

    /**
     * ID of the content whose manifest path was requested; onPathManifest returns early unless the
     * reported ID equals this value.
     */
    protected String mCurrentContentIdForManifest = "";
    /**
     * When true, play and download go through episodeStartPlay and episodeStartDownload, and on
     * phones the download (and in one branch rent) buttons are hidden while a download runs.
     */
    protected boolean mSerieDetailFragmentActive = false;
    protected boolean downloadStartedFromFragment = false;

    /**
     * False while a download is shown as in progress. The download click listener uses it to
     * choose between starting a download and opening the downloads screen; onPause resets it to
     * true.
     */
    protected boolean isDownloadButtonClickable = true;

    /**
     * Price offers for the rent button. showRentButton reads only the first element, and a null
     * list hides the discount price container. Nothing in this class assigns it.
     */
    protected ArrayList<SolutionOfferPriceData> solutionOfferPriceList;

    /**
     * Random ID chosen in each onStart and reset to 0 in onStop, reported through getListenerId.
     */
    protected int mListenerId;
    /**
     * Download manager obtained in onStart; fakePopulateBArea and populateBArea call it directly,
     * so they must run after onStart.
     */
    private DownloadManager mDownloadManager;

    /**
     * Host activity cast in onAttach; this fragment registers itself with it under a content ID so
     * doReload can be triggered.
     */
    ReloadDataCallback mReloadCallback;

    public static boolean checkFileExists(final String pFilePath) {
        return new File(pFilePath).exists();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dispatches download info codes: 103 is a progress update, 104 a finished download and 121 a
     * state change; any other code is ignored. It always returns false.
     */
    @Override
    public boolean onInfo(DownloadVideoItem pDownloadItem, int pInfoCode, int pEventCode) {
        switch (pInfoCode) {
            // progress update
            case 103:
                if (pDownloadItem != null)
                    onDownloadProgress(pDownloadItem.getContentId(), pDownloadItem.getProgress());
                break;

            // download finished
            case 104:
                if (pDownloadItem != null) {
                    // On completion the state handler runs before onDownloadCompleted; both post
                    // to the UI thread in this order, so the completed icon is applied after the
                    // state handler's wiring.
                    onDownloadState(pDownloadItem.getState(), pDownloadItem.getContentId(), null);
                    onDownloadCompleted(pDownloadItem.getContentId());
                }
                break;

            // state update
            case 121:
                if (pDownloadItem != null)
                    onDownloadState(pDownloadItem.getState(), pDownloadItem.getContentId(), null);
                break;

        }
        return false;
    }

    @Override
    public int getListenerId() {
        return mListenerId;
    }

    /**
     * Rebuilds the download, play and rent buttons of one content from its download state and
     * rights. The work is posted to the UI thread because it touches views. It first wires the
     * download button from the download state, then, unless rights for an opened area are missing,
     * picks a branch by fake or opened area, whether the user can watch, login status and cluster
     * name. Several branches return early so that earlier wiring stays in place.
     */
    protected void onDownloadState(final DownloadState state, final int contentId, final HashMap<String, Object> map) {

        // A detached fragment has no activity to post to, so the event is dropped.
        if (!isAdded()||isDetached()||getActivity()==null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only IDs registered through populateBArea or fakePopulateBArea are handled; for
                // others the posted task does nothing.
                final AreaBInputSet areaBInputs = areaInputs.get(contentId);

                if (areaBInputs != null) {
                    final VideoContainer videoContainer = Utils.getStoredContainer(String.valueOf(contentId));
                    // Resolves the state: an explicit state wins, otherwise the stored container's
                    // state, otherwise UNAVAILABLE. For example a null state with no stored
                    // container gives UNAVAILABLE, so contentIsAvailable is false.
                    DownloadState currentState = state;
                    if (currentState == null) {
                        if (videoContainer != null) {
                            currentState = videoContainer.getState();
                        } else {
                            currentState = DownloadState.UNAVAILABLE;
                        }
                    }
                    boolean contentIsAvailable = !DownloadState.UNAVAILABLE.equals(currentState);
                    // NEW, INITIALIZED and IN_QUEUE count as not started; together with PAUSED
                    // these are the states that do not count as an active download below.
                    boolean contentNotYetStarted = currentState == DownloadState.NEW || currentState == DownloadState.INITIALIZED || currentState == DownloadState.IN_QUEUE;
                    boolean contentPausedByClient = currentState == DownloadState.PAUSED;
                    boolean contentCompleted = currentState == DownloadState.COMPLETED;
                    // The ternary binds after &&, so this reads (container exists and state
                    // available) ? isExpired() : false; a missing container or UNAVAILABLE state
                    // never counts as expired.
                    boolean contentExpired = videoContainer != null && contentIsAvailable ? videoContainer.isExpired() : false;

                    // Any stored container first gives the download button a default tap that
                    // opens the downloads screen; later branches may replace this listener.
                    if (videoContainer != null) {
                        if (isTablet) {
                            if (downloadBtnBDF != null) {
                                downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                                        // CLEAR_TOP with SINGLE_TOP brings an existing
                                        // HomeActivity to the front, finishing activities above it
                                        // instead of creating a new instance, and the extra is set
                                        // so it opens its download section.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.putExtra(Constants.EXTRA_OPEN_DOWNLOAD, true);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            if (downloadBtnBDF != null) {
                                downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.putExtra(Constants.EXTRA_OPEN_DOWNLOAD, true);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }

                    // Some download state exists for this content. On tablets a completed download
                    // turns the button into offline play; every other state shows the in-progress
                    // icon and blocks new downloads.
                    if (contentIsAvailable) {
                        if (isTablet) {
                            if (contentCompleted) {
                                downloadBtnBDF.setImageResource(R.drawable.ic_play_download_new);
                                downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        performOfflinePlay(contentId);
                                    }
                                });
                            } else if (!contentNotYetStarted && !contentPausedByClient) {
                                // Both remaining tablet branches, active download and queued or
                                // paused, set the same in-progress icon and clickability.
                                downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                                isDownloadButtonClickable = false;
                            } else {
                                downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                                isDownloadButtonClickable = false;
                            }
                        } else {
                            // Phones start from the in-progress icon; the completed branch below
                            // replaces it with the play icon.
                            if (downloadBtnBDF != null && isAdded() && !isDetached()) {
                                downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                            }
                            if (contentCompleted) {
                                if (downloadBtnBDF != null) {
                                    downloadBtnBDF.setImageResource(R.drawable.ic_play_download_new);
                                    downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra(Constants.EXTRA_OPEN_DOWNLOAD, true);
                                            startActivity(intent);
                                        }
                                    });
                                }
                                // While the license is neither downloaded nor given an end time,
                                // the rights-based wiring below is skipped so the completed
                                // download keeps the button set here.
                                if (videoContainer != null && !videoContainer.isLicenseDownloaded() && videoContainer.getLicenseEndTime() == null) {
                                    return;
                                }
                            } else if (!contentNotYetStarted && !contentPausedByClient) {
                                if (isAdded() && downloadBtnBDF != null) {
                                    downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                                    isDownloadButtonClickable = false;
                                    downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra(Constants.EXTRA_OPEN_DOWNLOAD, true);
                                            startActivity(intent);
                                        }
                                    });
                                }
                                // On a series detail the download, rent and rent icon views are
                                // hidden during an active download and no further wiring happens.
                                if (mSerieDetailFragmentActive) {
                                    downloadBtnBDF.setVisibility(View.GONE);
                                    rentBtnBDF.setVisibility(View.GONE);
                                    rentIconBDF.setVisibility(View.GONE);
                                    return;
                                }
                            } else {
                                // Queued, initialized or paused on a phone: same icon and tap as
                                // an active download.
                                if (downloadBtnBDF != null) {
                                    downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                                    isDownloadButtonClickable = false;
                                    downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra(Constants.EXTRA_OPEN_DOWNLOAD, true);
                                            startActivity(intent);
                                        }
                                    });
                                }
                                // Series detail hides only the download button for queued or
                                // paused downloads.
                                if (mSerieDetailFragmentActive) {
                                    downloadBtnBDF.setVisibility(View.GONE);
                                    return;
                                }
                            }
                        }
                    }

                    // Every opened-area branch below reads the rights entry for this ID, which is
                    // why an opened area waits until those rights exist.
                    if (areaBInputs != null && areaBInputs.isOpened && getDataModel().getAggregatedContentRightsList(contentId) == null) {
                        // rights not loaded yet: keep the current state
                    } else {
                        // Fake area: only S_VOD content gets play and download actions here; other
                        // VOD types only reveal the detail label.
                        if (!areaBInputs.isOpened) {
                            // AREA_B_FAKE
                            if (areaBInputs.vodType == Constants.VOD_TYPE.S_VOD) {

                                // A completed, locally visible download keeps the play icon
                                // instead of the fake play button.
                                if (videoContainer != null && videoContainer.isLocallyVisible() && contentCompleted) {
                                    downloadBtnBDF.setImageResource(R.drawable.ic_play_download_new);
                                } else {
                                    showFakePlayButton(areaBInputs, contentId);
                                }

                                // The fake download button is offered only when no download state
                                // exists for this content.
                                if (!contentIsAvailable) {
                                    showFakeDownloadButton(areaBInputs, contentId);
                                }
                            } else {
                                showDetailLabel(areaBInputs.viewContainerB);
                            }
                        } else if (!areaBInputs.canWatch) {// AREA_B_RENTAL
                            if (getDataModel().getUser() != null) {
                                // Subscriber-like clusters always see the rent button; its tap
                                // registers the device first when the rights say the device is not
                                // registered, otherwise it rents.
                                if (areaBInputs.userClusterName.equals("SUBSCRIBER") ||
                                        areaBInputs.userClusterName.equals("SUPERVIP") ||
                                        areaBInputs.userClusterName.equals("VIP") ||
                                        areaBInputs.userClusterName.equals("TEST") ||
                                        areaBInputs.userClusterName.equals("TRIALIST")) { // AREA_B_SUBSCRIBER
                                    // The fragment may have been detached between posting this
                                    // task and running it, so attachment is checked again before
                                    // touching views.
                                    if (!isAdded())
                                        return;
                                    if (!getDataModel().getAggregatedContentRightsList(contentId).isDeviceRegisterd()) {
                                        showRentButton(areaBInputs.viewContainerB, areaBInputs.price, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                performRegisterDevice(contentId);
                                            }
                                        });
                                    } else {
                                        showRentButton(areaBInputs.viewContainerB, areaBInputs.price, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                performRent(contentId);
                                            }
                                        });
                                    }
                                } else if (areaBInputs.userClusterName.equals("REGISTERED")) { // AREA_B_USER_REGISTERED
                                    if (((VariantsContentRights) getDataModel().getAggregatedContentRightsList(contentId).getVariantsList().get(0)).getSolutionOfferList() != null) {
                                        containsRentRight(((VariantsContentRights) getDataModel().getAggregatedContentRightsList(contentId).getVariantsList().get(0)).getSolutionOfferList());
                                    }
                                } else if (areaBInputs.userClusterName.equals("EXTRIALIST") || areaBInputs.userClusterName.equals("EXSUBSCRIBER")) { // AREA_B_EXSUBSCRIBER
                                    if (((VariantsContentRights) getDataModel().getAggregatedContentRightsList(contentId).getVariantsList().get(0)).getSolutionOfferList() != null) {
                                        if (containsRentRight(((VariantsContentRights) getDataModel().getAggregatedContentRightsList(contentId).getVariantsList().get(0)).getSolutionOfferList())) {
                                            if (!isAdded())
                                                return;
                                            if (!getDataModel().getAggregatedContentRightsList(contentId).isDeviceRegisterd()) {
                                                showRentButton(areaBInputs.viewContainerB, areaBInputs.price, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        performRegisterDevice(contentId);
                                                    }
                                                });
                                            } else {
                                                showRentButton(areaBInputs.viewContainerB, areaBInputs.price, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        performRent(contentId);
                                                    }
                                                });
                                            }
                                        } else {
                                            // The courtesy text is cut at its first "||"; for
                                            // example "Title||Subtitle" gives "Title".
                                            final String finalMessage = getAreaCTitle(ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.courtesy.exsubscriber"));
                                            if (!isAdded())
                                                return;
                                            if (!getDataModel().getAggregatedContentRightsList(contentId).isDeviceRegisterd()) {
                                                // An unregistered device turns both the play and
                                                // download taps into device registration.
                                                showPlayStreamingButton(areaBInputs.canWatch, areaBInputs.viewContainerB, areaBInputs.posterView, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        performRegisterDevice(contentId);
                                                    }
                                                });
                                                showDownloadButton(areaBInputs.viewContainerB, contentIsAvailable, true, contentExpired, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        performRegisterDevice(contentId);
                                                    }
                                                });

                                            } else {
                                                // A registered device without a rent right gets a
                                                // courtesy dialog from both buttons.
                                                showPlayStreamingButton(areaBInputs.canWatch, areaBInputs.viewContainerB, areaBInputs.posterView, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, finalMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, null);
                                                        customAlertDialog.show();
                                                    }
                                                });
                                                showDownloadButton(areaBInputs.viewContainerB, contentIsAvailable, true, contentExpired, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, finalMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, null);
                                                        customAlertDialog.show();
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        // No solution offer list at all is handled like an offer
                                        // list without a rent right.
                                        final String finalMessage = getAreaCTitle(ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.courtesy.exsubscriber"));
                                        if (!isAdded())
                                            return;
                                        if (!getDataModel().getAggregatedContentRightsList(contentId).isDeviceRegisterd()) {
                                            showPlayStreamingButton(areaBInputs.canWatch, areaBInputs.viewContainerB, areaBInputs.posterView, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    performRegisterDevice(contentId);
                                                }
                                            });
                                            showDownloadButton(areaBInputs.viewContainerB, contentIsAvailable, true, contentExpired, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    performRegisterDevice(contentId);
                                                }
                                            });
                                        } else {
                                            showPlayStreamingButton(areaBInputs.canWatch, areaBInputs.viewContainerB, areaBInputs.posterView, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, finalMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, null);
                                                    customAlertDialog.show();
                                                }
                                            });
                                            showDownloadButton(areaBInputs.viewContainerB, contentIsAvailable, true, contentExpired, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, finalMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, null);
                                                    customAlertDialog.show();
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                            // AREA_B_USER_NOT_LOGGED
                            else {
                                // Not logged in: the rent button appears when an offer carries the
                                // rent right or the first variant's content type is PPV; otherwise
                                // play and download buttons appear. Every tap in this branch opens
                                // the login dialog.
                                if ((((VariantsContentRights) getDataModel().getAggregatedContentRightsList(contentId).getVariantsList().get(0)).getSolutionOfferList() != null &&
                                        containsRentRight(((VariantsContentRights) getDataModel().getAggregatedContentRightsList(contentId).getVariantsList().get(0)).getSolutionOfferList()))
                                        ||
                                        (content != null &&
                                                content.getAggregatedContentDetails() != null &&
                                                ((Variants) content.getAggregatedContentDetails().getVariantsList().get(0)).getContentType().equals("PPV"))) {
                                    if (!isAdded())
                                        return;
                                    if (!isAdded())
                                        return;
                                    showRentButton(areaBInputs.viewContainerB, areaBInputs.price, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final LoginDialog dialog = new LoginDialog();
                                            dialog.show(getFragmentManager(), "LoginDialog");
                                        }
                                    });
                                } else {
                                    if (!isAdded())
                                        return;
                                    showPlayStreamingButton(true, areaBInputs.viewContainerB, areaBInputs.posterView, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final LoginDialog dialog = new LoginDialog();
                                            dialog.show(getFragmentManager(), "LoginDialog");
                                        }
                                    });
                                    showDownloadButton(areaBInputs.viewContainerB, contentIsAvailable, true, contentExpired, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final LoginDialog dialog = new LoginDialog();
                                            dialog.show(getFragmentManager(), "LoginDialog");
                                        }
                                    });
                                }
                            }

                        } else {
                            // AREA_B_USER_CAN_WATCH
                            // check if content is in download and licence downloaded

                            if (videoContainer != null && videoContainer.isLocallyVisible() && contentCompleted) {
                                // A completed, locally visible download only needs the play icon;
                                // its click listener was set earlier in this task.
                                if (isAdded()) {
                                    downloadBtnBDF.setImageResource(R.drawable.ic_play_download_new);
                                }
                            } else {
                                // Registered device: play starts an episode on a series detail and
                                // goes through the play check otherwise.
                                if (getDataModel().getAggregatedContentRightsList(contentId).isDeviceRegisterd()) {
                                    if (!isAdded())
                                        return;

                                    showPlayStreamingButton(areaBInputs.canWatch, areaBInputs.viewContainerB, areaBInputs.posterView, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mSerieDetailFragmentActive) {
                                                episodeStartPlay(contentId);
                                            } else {
                                                performPlayCheck(contentId);
                                            }
                                        }
                                    });

                                    // Only an unfinished download gets a download action. The
                                    // white icon is set only while the button is clickable, so an
                                    // in-progress icon already shown is not overwritten.
                                    if (!contentCompleted) {
                                        if (checkIfContentIsDownloadable()) {
                                            if (isDownloadButtonClickable) {
                                                downloadBtnBDF.setImageResource(R.drawable.ic_download_bianca_new);
                                            }
                                            downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (isDownloadButtonClickable) {
                                                        // Clickability is dropped before the download
                                                        // starts, so a second tap opens the downloads screen
                                                        // instead of starting the download again.
                                                        downloadStartedFromFragment = true;
                                                        isDownloadButtonClickable = false;
                                                        if (mSerieDetailFragmentActive) {
                                                            episodeStartDownload(contentId, downloadBtnBDF);
                                                        } else {
                                                            performDownload(contentId, downloadBtnBDF);
                                                        }
                                                    }else{
                                                        // In children navigation a tap on a busy download
                                                        // button does nothing.
                                                        if(!mIsNavigationChildren) {
                                                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                            intent.putExtra(Constants.EXTRA_OPEN_DOWNLOAD, true);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            // Content whose contract forbids download gets the
                                            // grey icon and a fixed dialog about the content's
                                            // rights, again only while the button is clickable.
                                            if (isDownloadButtonClickable) {
                                                downloadBtnBDF.setImageResource(R.drawable.ic_download_grigia_new);
                                                downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, "Per motivi legati ai diritti della major la funzionalità non è disponibile", true, true, false, "ok", "", Gravity.CENTER, false, false, null);
                                                        customAlertDialog.show();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } else {
                                    // Unregistered device: both play and download taps register
                                    // the device, and the download icon is set white regardless of
                                    // clickability.
                                    if (!isAdded())
                                        return;
                                    if (!isAdded())
                                        return;
                                    showPlayStreamingButton(areaBInputs.canWatch, areaBInputs.viewContainerB, areaBInputs.posterView, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            performRegisterDevice(contentId);
                                        }
                                    });
                                    downloadBtnBDF.setImageResource(R.drawable.ic_download_bianca_new);
                                    downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            performRegisterDevice(contentId);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Decides downloadability from the contract area of the first content info. Episodes use the
     * episode details from the data model, VOD uses the content's own details, and any other type
     * has no details and is not downloadable. The flags for the current form factor are read; the
     * result is true when either the Wi-Fi or the mobile flag allows it, regardless of the current
     * connection. Requires content to be non-null.
     */
    private boolean checkIfContentIsDownloadable()
    {

        ((InfinityApplication) getActivity().getApplication()).getCurrentConnectionType();

        boolean isEpisode = this.content.getContentType().equalsIgnoreCase("EPISODE");
        AggregatedContentDetails aggregatedContentDetailsSerie = isEpisode ? getDataModel().getEpisodeAggregatedContentDetails(this.content.getContentId()) : null;

        if (this.content.getContentType().equalsIgnoreCase("VOD")) {
            aggregatedContentDetailsSerie = this.content.getAggregatedContentDetails();
        }
        boolean downloadableOnWifi = false;
        boolean donwloadableOnMobile = false;

       if(aggregatedContentDetailsSerie != null) {

           // The details must carry at least one content info entry; only the first is read.
           AreaContratto areaContratto = aggregatedContentDetailsSerie.getContentInfoList().get(0).getAdditionalData().getAreaContratto();
           String wifi = null;
           String mobile = null;
           if (areaContratto != null) {
               if (isTablet) {
                   wifi = areaContratto.getDWNPCTabletWIFI();
                   mobile = areaContratto.getDWNPCTablet3G();
               } else {
                   wifi = areaContratto.getDWNSmartphoneWIFI();
                   mobile = areaContratto.getDWNSmartphone3G();
               }
           }

           // A flag counts as allowed when it is "1" or "s" in either case; for example Wi-Fi "S"
           // and mobile "0" make the content downloadable.
           if (wifi != null && (wifi.equals("1") || wifi.equalsIgnoreCase("s"))) {
               downloadableOnWifi = true;
           }

           if (mobile != null && (mobile.equals("1") || mobile.equalsIgnoreCase("s"))) {
               donwloadableOnMobile = true;
           }
       }


        return downloadableOnWifi || donwloadableOnMobile;
    }



    /**
     * Plays a completed download from local storage. A rooted device gets a playback warning and
     * nothing plays. The first play stamps a license end time; the category name is resolved from
     * the first menu item, player init data is stored on the data model and the player activity
     * starts with the local URL, bookmark and subtitle URL.
     */
    private void performOfflinePlay(int contentID) {

        if (Utils.isRooted()) {
            final CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.application.jailbreak.playback"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
            customAlertDialog.show();
            return;
        }

        VideoContainer videoContainer = Utils.getStoredContainer(String.valueOf(contentID));

        // Only the first play sets the end time, so replays keep the original deadline.
        if (videoContainer != null && !videoContainer.isAlreadyPlayed()) {
            videoContainer.setAlreadyPlayed();
            // 24 * 2 * 60 * 60 * 1000 is 172,800,000 ms, 48 hours, which still fits in an int
            // before being added to the long current time.
            videoContainer.setLicenseEndTime(System.currentTimeMillis() + 24 * 2 * 60 * 60 * 1000);
            // Persists the played flag and end time with the stored container.
            Utils.updateVideoData(videoContainer);
        }
        if (videoContainer != null) {

            String categoryName = "";

            // Any failure while resolving the category leaves categoryName empty instead of
            // stopping playback.
            try {
                for (ContentData category : ((ContentData) getDataModel().getMenuItems().get(0)).getCategoryChilds()) {
                    String name;
                    // A category's title is preferred; its category name is the fallback when the
                    // title is empty or null.
                    if (!TextUtils.isEmpty(category.getContentTitle())) {
                        name = category.getContentTitle();
                    } else {
                        name = category.getCategoryName();
                    }


                    // The category is chosen by comparing the video's category ID with each child
                    // category's ID; the first match wins.
                    if (videoContainer.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).
                            getAdditionalData().getCategoryID() == category.getCategoryId()) {
                        categoryName = name;
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            GenericData parentContent = null;
            boolean from_download = false;
            // A positive season content ID marks an episode; its season container is looked up by
            // the video's own content ID and supplies the parent content.
            if (videoContainer.getVideoData() != null && videoContainer.getVideoData().getSeasonContentId() != null && videoContainer.getVideoData().getSeasonContentId() > 0) {
                SeasonContainer seasonContainer = Utils.getStoredSeason(String.valueOf(videoContainer.getVideoData().getContentId()));

                if (seasonContainer != null) {
                    parentContent = seasonContainer.getSourceContent();
                }
                from_download = true;
            }


            // initialize Player InitData
            PlayerInitData mPlayerInitData = new PlayerInitData(videoContainer.getVideoData().getContentId(),
                    videoContainer.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getContentTitle(),
                    categoryName, videoContainer.getUrl(), videoContainer.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getDescription(),
                    videoContainer.getVideoData().getAggregatedContentDetails().getVariantsList(), "VOD", "CATALOGUE",
                    videoContainer.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getDuration(),
                    videoContainer.getBookmark(), videoContainer.getVideoData().getContentId(), from_download ? "EPISODE" : "VOD", videoContainer.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getExpirationDate()
            );

            if (from_download && parentContent != null) {
                mPlayerInitData.setSourceContent(parentContent);
            }

            // Init data is set on the shared data model before the player activity starts.
            getDataModel().setPlayerInitData(mPlayerInitData);

            // start the player
            Intent i = new Intent(getActivity(), StartPlayerActivity.class);

            // The first variant's type picks the extras: VOD sends the title, anything else is
            // launched as an episode with the parent season's category ID when known, else the
            // video's own.
            if (videoContainer.getVideoData().getAggregatedContentDetails().getVariantsList().get(0).getContentType().equalsIgnoreCase("VOD")) {
                i.putExtra("is_episode", false);
                i.putExtra("extra_content_title", videoContainer.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getContentTitle());
            } else {
                i.putExtra("is_episode", true);
                i.putExtra("extra_content_type", "VOD");
                i.putExtra("extra_category_id", parentContent != null ? parentContent.getCategoryId() :  videoContainer.getVideoData().getCategoryId());

            }

            // Content-provider ID for SD quality, passed to the player as an int extra.
            int intCpId = CDNUtils.getCpIdAsInt(videoContainer.getVideoData(), "SD");

            i.putExtra("video_url", videoContainer.getUrl());
            i.putExtra("extra_content_id", contentID);
            i.putExtra("extra_cp_id", intCpId);
            i.putExtra("extra_bookmark", videoContainer.getBookmark());
            i.putExtra("should_play_remote", false);
            i.putExtra("extra_is_from_download", true);
            i.putExtra("extra_source_content", videoContainer.getVideoData());
            i.putExtra("extra_subtitle_url_for_download", videoContainer.getSubtitleUrl());
            i.putExtra("extra_aggregated_details", videoContainer.getVideoData().getAggregatedContentDetails());
            startActivityForResult(i, 0);
        }
    }

    /**
     * Marks the download button as in progress and not clickable for any progress event; on phones
     * with a series detail active it also hides a visible play button, but only when the content
     * has an area entry.
     */
    protected void onDownloadProgress(final int pContentId, final int pProgress) {
        if (!isAdded()||isDetached()||getActivity()==null)
            return;
        final String status = getString(R.string.download_status_started) + " " + pProgress + "%";
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AreaBInputSet areaBInputs = areaInputs.get(pContentId);
                if (isTablet) {
                    if (downloadBtnBDF != null) {
                        downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                        isDownloadButtonClickable = false;

                    }
                } else {
                    if (downloadBtnBDF != null) {
                        downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                        isDownloadButtonClickable = false;
                    }
                    if (mSerieDetailFragmentActive) {
                        if (areaBInputs != null) {
                            if (playBtnBDF != null) {
                                if (playBtnBDF.getVisibility() == View.VISIBLE) {
                                    ((Button) playBtnBDF).setVisibility(View.GONE);
                                }
                            }
                        }
                        if (downloadBtnBDF != null) {
                            downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                            isDownloadButtonClickable = false;

                        }
                    }
                }
            }
        });
    }

    /**
     * Switches to the play icon once a completed download is locally visible; the click listener
     * stays whatever onDownloadState set.
     */
    protected void onDownloadCompleted(final int pContentId) {
        if (!isAdded()||isDetached()||getActivity()==null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AreaBInputSet areaBInputs = areaInputs.get(pContentId);
                if (areaBInputs != null) {
                    VideoContainer videoContainer = Utils.getStoredContainer(String.valueOf(pContentId));
                    if (videoContainer != null && videoContainer.isLocallyVisible()) {
                        downloadBtnBDF.setImageResource(R.drawable.ic_play_download_new);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cast availability callbacks are received only when the host activity is a CastActivity.
        if (getContext() != null && getContext() instanceof CastActivity) {
            ((CastActivity) getContext()).addCastAvailablilityListener(this);
        }

        mDownloadManager = DownloadManager.getInstance();
        if(mDownloadManager == null){
            DownloadManager.init(getContext());
        }

        if(mDownloadManager != null) {
            // Each start picks a new random ID seeded from the current time; any int, including
            // negatives, can result.
            mListenerId = new Random(System.currentTimeMillis()).nextInt();
            // Info and error listeners are registered here and removed in onStop, so download
            // events reach this fragment only while it is started.
            mDownloadManager.registerOnInfoListener(this);
            mDownloadManager.registerOnErrorListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen re-enables the download button, so an in-progress state must be
        // reported again to block it.
        isDownloadButtonClickable = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        if(mDownloadManager != null) {
            mDownloadManager.unregisterOnInfoListener(this);
            mDownloadManager.unregisterOnErrorListener(this);
        }
        // Listener ID 0 marks the fragment as not registered until the next onStart.
        mListenerId = 0;

        if (getContext() != null && getContext() instanceof CastActivity) {
            ((CastActivity) getContext()).removeCastAvailablilityListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Captures the button views into the shared fields and puts them into a loading state. Null
     * arguments keep previously captured views, so the first call must supply every view used
     * later. Tablets hide play and rent (and the children container in children mode); phones make
     * play INVISIBLE, which keeps its layout space. The download button gets the grey icon.
     */
    public void areaBShowLoading(final View v, final ImageView downloadButton, final View playButton, final ImageView playIcon, final View rentButton, final ImageView rentIcon) {
        if (isTablet) {
            if (mIsNavigationChildren) {
                if (v.findViewById(R.id.series_episode_for_children_buttons_container) != null) {
                    v.findViewById(R.id.series_episode_for_children_buttons_container).setVisibility(View.GONE);
                }
            }

            if (playButton != null)
                playBtnBDF = playButton;
            if (rentButton != null)
                rentBtnBDF = rentButton;
            if (playIcon != null)
                playIconBDF = playIcon;
            if (rentIcon != null)
                rentIconBDF = rentIcon;
            rentBtnBDF.setVisibility(View.GONE);
            playBtnBDF.setVisibility(View.GONE);

            if (downloadButton != null) {
                downloadBtnBDF = downloadButton;
                downloadButton.setImageResource(R.drawable.ic_download_grigia_new);
            }

        } else {
            if (playButton != null)
                playBtnBDF = playButton;
            if (rentButton != null)
                rentBtnBDF = rentButton;
            if (playIcon != null)
                playIconBDF = playIcon;
            if (rentIcon != null)
                rentIconBDF = rentIcon;
            playBtnBDF.setVisibility(View.INVISIBLE);

            if (downloadButton != null) {
                downloadBtnBDF = downloadButton;
                downloadButton.setImageResource(R.drawable.ic_download_grigia_new);
            }
        }

    }

    public void areaBHideLoading(View v) {
    }

    public void hideAreaB(View v) {
    }

    /**
     * Called when an EXSUBSCRIBER taps the discounted rent label.
     */
    protected abstract void subscriptionReactivation();

    /**
     * Called on the first download tap of a series detail and from the fake download button for
     * logged-in users with a registered device.
     */
    protected abstract void episodeStartDownload(int contentId, View v);

    /**
     * Registers a fake area B used before real rights are known. An already opened entry is left
     * untouched so a real area is never downgraded; otherwise any fake entry is replaced by a
     * fresh one without poster, price or watch flag. It then asks the download manager to check
     * this content's state.
     */
    protected void fakePopulateBArea(View viewContainerB, Integer contentId, Constants.VOD_TYPE vodType, String userClusterName) {
        AreaBInputSet areaInputsSet = areaInputs.get(contentId);
        if (areaInputsSet != null && areaInputsSet.isOpened) {
            return;
        }

        areaInputsSet = new AreaBInputSet();
        areaInputsSet.viewContainerB = viewContainerB;
        areaInputsSet.isOpened = false;
        areaInputsSet.vodType = vodType;
        areaInputsSet.userClusterName = userClusterName;

        areaInputs.put(contentId, areaInputsSet);

        mDownloadManager.checkDownloadState(contentId);
    }

    /**
     * Shortest form: not watchable, no VOD type, cluster "ANONYMOUS" and no price.
     */
    protected void populateBArea(View viewContainerB, View v, int contentId, boolean isFree) {
        populateBArea(viewContainerB, v, contentId, isFree, false, null, "ANONYMOUS", null);
    }

    protected void populateBArea(View viewContainerB, View v, int contentId, boolean isFree, boolean canWatch, Constants.VOD_TYPE vodType, String userClusterName) {
        populateBArea(viewContainerB, v, contentId, isFree, canWatch, vodType, userClusterName, null);
    }

    /**
     * Records the real inputs for a content and marks its area opened, reusing an existing entry
     * object. Rent button and icon are hidden until the state handler decides whether renting
     * applies, then the download manager is asked to check this content's state.
     */
    protected void populateBArea(final View viewContainerB, View posterView, final int contentId, boolean isFree, boolean canWatch, Constants.VOD_TYPE vodType, String userClusterName, String price) {
        AreaBInputSet areaInputsSet = areaInputs.get(contentId);
        if (areaInputsSet == null) {
            areaInputsSet = new AreaBInputSet();
        }
        areaInputsSet.viewContainerB = viewContainerB;
        areaInputsSet.posterView = posterView;
        areaInputsSet.isFree = isFree;
        areaInputsSet.canWatch = canWatch;
        areaInputsSet.vodType = vodType;
        areaInputsSet.userClusterName = userClusterName;
        areaInputsSet.price = price;
        areaInputsSet.isOpened = true;
        areaInputs.put(contentId, areaInputsSet);

        rentBtnBDF.setVisibility(View.GONE);
        rentIconBDF.setVisibility(View.GONE);

        mDownloadManager.checkDownloadState(contentId);
    }

    /**
     * Shows the play button for a fake area. A logged-in user whose first rights entry says the
     * device is not registered registers the device, an anonymous user gets the login dialog, and
     * anyone else starts episode playback. A logged-in user with no first rights entry goes
     * straight to playback.
     */
    protected void showFakePlayButton(final AreaBInputSet area, final int contentId) {
        if (area != null && area.viewContainerB != null) {
            View playButton = playBtnBDF;
            if (isTablet) {
                if (!mIsNavigationChildren) {
                    ((ImageButton) playButton).setImageResource(R.drawable.infinity_btn_watch_now_1_h2);
                }
            }
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AggregatedContentRightsData aggregatedContentRightsDataFirstEntry = getDataModel().getAggregatedContentRightsListFirstEntry();
                    if (!area.userClusterName.equals("ANONYMOUS") && aggregatedContentRightsDataFirstEntry != null&& !aggregatedContentRightsDataFirstEntry.isDeviceRegisterd()){
                        performRegisterDevice(contentId);
                    }
                    else if (area.userClusterName.equals("ANONYMOUS")) {
                        final LoginDialog dialog = new LoginDialog();
                        dialog.show(getFragmentManager(), "LoginDialog");
                    }
                    else {
                        downloadStartedFromFragment = true;
                        episodeStartPlay(contentId);
                    }
                }
            });
        }
    }

    /**
     * Applies the light typeface from the app's font assets; views that are not Buttons are left
     * unchanged.
     */
    protected void setRobotoFontToButton(View v) {
        if (v instanceof Button) {
            Typeface typeface = TypefaceCache.create(getContext(), "fonts/Roboto-Light.ttf");
            ((Button) v).setTypeface(typeface);
        }
    }

    protected void setRalewayFontToButton(View v) {
        if (v instanceof Button) {
            Typeface typeface = TypefaceCache.create(getContext(), "fonts/raleway-light.ttf");
            ((Button) v).setTypeface(typeface);
        }
    }

    /**
     * Convenience form with area C closed and no price or discount price.
     */
    protected void populateCArea(View viewContainerA, View viewContainerB, int contentId, Constants.SUBSCRIPTION_NAME areaCType, Constants.VOD_TYPE vodType, String userClusterName) {
        populateCArea(viewContainerA, viewContainerB, contentId, areaCType, vodType, userClusterName, false, null, null);
    }

    protected void populateCArea(View viewContainerA, View viewContainerB, int contentId, Constants.SUBSCRIPTION_NAME areaCType, Constants.VOD_TYPE vodType, String userClusterName, boolean cTypeOpen, String price, String discountPrice) {
    }


    /**
     * Returns the text before the first "||" separator, or an empty string for null input; "||" is
     * escaped because split takes a regular expression.
     */
    private String getAreaCTitle(String s) {
        if (s != null) {
            String[] splitted = s.split("\\|\\|");
            if (splitted.length > 0)
                return splitted[0];
        }
        return "";
    }

    private String getAreaCSubTitle(String s) {
        if (s != null) {
            String[] splitted = s.split("\\|\\|");
            if (splitted.length > 1)
                return splitted[1];
        }
        return "";
    }

    /**
     * Offers a download for a fake area. On a phone with the mobile-download setting off and a
     * mobile connection the icon is first set grey. When the content ID is not in the data model's
     * DoRigths identifier list the button gets the white icon and a tap that registers the device,
     * opens login or starts an episode download, by the same rules as the fake play button;
     * otherwise the button is hidden.
     */
    private void showFakeDownloadButton(final AreaBInputSet area, final int pContentId) {
        if (area != null && area.viewContainerB != null && downloadBtnBDF != null && isAdded()) {

            NetworkUtil.NETWORK_CONNECTION_TYPE connectionType = ((InfinityApplication) getActivity().getApplication()).getCurrentConnectionType();

            // The mobile-download setting defaults to off when never stored.
            if (!getDataStore().retrieveSettingsSwitch("Download3gKey", false) && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE && !isTablet) {
                downloadBtnBDF.setImageResource(R.drawable.ic_download_grigia_new);
            }

            if (!getDataModel().containsIdentifierFromListDoRigths(String.valueOf(pContentId))) {
                downloadBtnBDF.setImageResource(R.drawable.ic_download_bianca_new);
                downloadBtnBDF.setOnClickListener(v -> {
                    AggregatedContentRightsData aggregatedContentRightsDataFirstEntry = getDataModel().getAggregatedContentRightsListFirstEntry();
                    if (!area.userClusterName.equals("ANONYMOUS") && aggregatedContentRightsDataFirstEntry != null&& !aggregatedContentRightsDataFirstEntry.isDeviceRegisterd()){
                        performRegisterDevice(pContentId);
                    }
                    else if (area.userClusterName.equals("ANONYMOUS")) {
                        final LoginDialog dialog = new LoginDialog();
                        dialog.show(getFragmentManager(), "LoginDialog");
                    }
                    else {
                        episodeStartDownload(pContentId, downloadBtnBDF);
                    }
                });
            } else {
                downloadBtnBDF.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reveals the detail label inside the given area B container.
     */
    private void showDetailLabel(View v) {
        v.findViewById(R.id.movie_detail_detail_label).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the shared play button with the given tap; tablets on a series detail get the
     * watch-now image and phones get the light typeface.
     */
    private void showPlayStreamingButton(boolean canWatch, View viewContainerB, View posterView, View.OnClickListener listener) {
        View playButton = playBtnBDF;

        if (isTablet) {
            if (mSerieDetailFragmentActive) {
                ((ImageButton) playButton).setImageResource(R.drawable.infinity_btn_watch_now_h1);
            }
        } else {
            setRobotoFontToButton(playButton);
        }
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(listener);
    }

    /**
     * Turns the play button into local playback of a downloaded copy: tablets get the watch-local
     * image, phones lose their compound drawables, and on tablets the poster shows a play overlay
     * and also starts offline play.
     */
    private void showPlayDownloadButton(View viewContainerB, View posterView, final int contentId) {
        View playButton = playBtnBDF;
        if (isTablet) {
            ((ImageButton) playButton).setImageResource(R.drawable.infinity_btn_watch_local_1_h2);
        } else {
            ((Button) playButton).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performOfflinePlay(contentId);
            }
        });
        if(posterView!=null && isTablet)
        {
            posterView.findViewById(R.id.play_icon_overlay).setVisibility(View.VISIBLE);
            posterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performOfflinePlay(contentId);
                }
            });

        }
    }

    private void changeBackgroundButton(View v, int idColour) {
        int color = getResources().getColor(idColour);
        v.setBackgroundColor(color);
    }

    /**
     * Sets the download button's icon and tap for callers whose user cannot download right now.
     * Expired downloads on phones open the downloads screen and keep their icon. Otherwise, on
     * phones, every caller in this class passes canWatch as true, so the icon is grey. When no
     * download exists, the listener is attached directly if no content is loaded; otherwise the
     * contract flags decide between grey without a new listener and white with the listener. When
     * a download already exists the listener is left as it was.
     */
    private void showDownloadButton(View viewContainerB, boolean contentIsAvailable, boolean canWatch, boolean contentIsExpired, View.OnClickListener listener) {
        if(downloadBtnBDF ==null)
            return;

        if (contentIsExpired) {
            if (!isTablet) {
                downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra(Constants.EXTRA_OPEN_DOWNLOAD, true);
                        startActivity(intent);
                    }
                });
            }

        } else {
            if (!isTablet) {
                if (!canWatch && InfinityApplication.getInstance().isConnected()) {
                    downloadBtnBDF.setImageResource(R.drawable.ic_download_bianca_new);
                } else {
                    downloadBtnBDF.setImageResource(R.drawable.ic_download_grigia_new);
                }
            }
            if (!contentIsAvailable) {
                if(content==null) {
                    downloadBtnBDF.setOnClickListener(listener);
                    return;
                }

                ((InfinityApplication) getActivity().getApplication()).getCurrentConnectionType();

                boolean isEpisode = this.content.getContentType().equalsIgnoreCase("EPISODE");
                AggregatedContentDetails aggregatedContentDetailsSerie = isEpisode ? getDataModel().getEpisodeAggregatedContentDetails(this.content.getContentId()) : null;

                if (this.content.getContentType().equalsIgnoreCase("VOD")) {
                    aggregatedContentDetailsSerie = this.content.getAggregatedContentDetails();
                }
                boolean downloadableOnWifi = false;
                boolean donwloadableOnMobile = false;

                // Same contract-flag test as checkIfContentIsDownloadable: "1" or "s" in either
                // case allows download on Wi-Fi or mobile.
                if(aggregatedContentDetailsSerie != null) {
                    ArrayList<ContentInfo> contentInfoList = aggregatedContentDetailsSerie.getContentInfoList();

                    AreaContratto areaContratto = contentInfoList.get(0).getAdditionalData().getAreaContratto();
                    String wifi = null;
                    String mobile = null;
                    if (areaContratto != null) {
                        if (isTablet) {
                            wifi = areaContratto.getDWNPCTabletWIFI();
                            mobile = areaContratto.getDWNPCTablet3G();
                        } else {
                            wifi = areaContratto.getDWNSmartphoneWIFI();
                            mobile = areaContratto.getDWNSmartphone3G();
                        }
                    }

                    if (wifi != null && (wifi.equals("1") || wifi.equalsIgnoreCase("s"))) {
                        downloadableOnWifi = true;
                    }

                    if (mobile != null && (mobile.equals("1") || mobile.equalsIgnoreCase("s"))) {
                        donwloadableOnMobile = true;
                    }

                    if (!downloadableOnWifi && !donwloadableOnMobile) {
                        downloadBtnBDF.setImageResource(R.drawable.ic_download_grigia_new);
                    } else {
                        downloadBtnBDF.setImageResource(R.drawable.ic_download_bianca_new);
                        downloadBtnBDF.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    /**
     * Shows the rent button with a tap and fills the price labels from the first price offer. The
     * download icon turns grey and play hides. The cluster is taken from the user's first cluster,
     * not from the area inputs. EXSUBSCRIBER shows the offer's description as the discounted label
     * with a reactivation tap; SUBSCRIBER shows the formatted discounted price; other clusters
     * hide the discount container. The full price is struck through.
     */
    private void showRentButton(View viewContainerB, String price, View.OnClickListener listener) {
        // "#.00" always prints two decimals and no leading zero: 4.9 becomes "4.90" and 0.5
        // becomes ".50".
        DecimalFormat decimalFormat = new DecimalFormat("#.00");

            downloadBtnBDF.setImageResource(R.drawable.ic_download_grigia_new);
            playBtnBDF.setVisibility(View.GONE);
            playIconBDF.setVisibility(View.GONE);


            View rentButton = rentBtnBDF;
            TextView reactivate_customer = (TextView)viewContainerB.findViewById(R.id.purchase_price_discount);
            TextView reactivate_customer_full_price = (TextView)viewContainerB.findViewById(R.id.purchase_price);



            SolutionOfferPriceData priceCategory = null;
            if(solutionOfferPriceList != null){
                priceCategory = solutionOfferPriceList.get(0);
            }

            if(priceCategory != null) {



                if (getDataModel()!=null && getDataModel().getUser()!=null && ((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName().equalsIgnoreCase("EXSUBSCRIBER")) {
                    reactivate_customer.setVisibility(View.VISIBLE);
                    // The label reads the rent text, a space, the euro sign, a space and the
                    // price, for example a description of 3.99 gives "<label> € 3.99".
                    price = priceCategory.getPriceCategoryDescription();
                    String text = ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.detailpage.areaB.button.rent");
                    text += ' ';
                    text += "€";
                    text += ' ';
                    text += price;
                    price = text;
                    reactivate_customer.setText(price);
                    reactivate_customer.setOnClickListener(v -> subscriptionReactivation());
                    reactivate_customer_full_price.setPaintFlags(reactivate_customer_full_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // The full price appears only when it is positive and its formatted value
                    // differs from the description; item price 5.99 against description "3.99"
                    // shows " € 5.99", while 3.99 against "3.99" shows nothing.
                    if (priceCategory.getItemPrice() > 0 && !decimalFormat.format(priceCategory.getItemPrice()).equalsIgnoreCase(priceCategory.getPriceCategoryDescription())) {
                        String itemPrice = decimalFormat.format(priceCategory.getItemPrice());
                        price = " €";
                        price += ' ';
                        price += itemPrice;
                        viewContainerB.findViewById(R.id.purchase_price_anziche).setVisibility(View.VISIBLE);
                        reactivate_customer_full_price.setText(price);
                    }
                    viewContainerB.findViewById(R.id.movie_detail_discount_price_button_container).setVisibility(View.VISIBLE);
                } else if (getDataModel()!=null && getDataModel().getUser()!=null && ((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName().equalsIgnoreCase("SUBSCRIBER")) {

                    reactivate_customer.setVisibility(View.VISIBLE);
                    price = decimalFormat.format(priceCategory.getDiscountedPrice());
                    String text = ServerDataManager.getInstance().getDataModel().getStringProperty("app.label.detailpage.areaB.button.rent");
                    text += ' ';
                    text += "€";
                    text += ' ';
                    text += price;
                    price = text;
                    // set the new price here
                    reactivate_customer.setText(price);
                    reactivate_customer_full_price.setPaintFlags(reactivate_customer_full_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // Subscribers see the full price after the word anzichè, for example item
                    // price 5.99 gives " anzichè  € 5.99" with its doubled space.
                    if (priceCategory.getItemPrice() > 0) {
                        String itemPrice = decimalFormat.format(priceCategory.getItemPrice());
                        String priceAnziche = " anzichè ";
                        priceAnziche += ' ';
                        priceAnziche += "€";
                        priceAnziche += ' ';
                        priceAnziche += itemPrice;
                        reactivate_customer_full_price.setText(priceAnziche);
                    }

                    viewContainerB.findViewById(R.id.movie_detail_discount_price_button_container).setVisibility(View.VISIBLE);
                } else {
                    viewContainerB.findViewById(R.id.movie_detail_discount_price_button_container).setVisibility(View.GONE);
                }
            }
            else{
                rentButton.setVisibility(View.GONE);
                viewContainerB.findViewById(R.id.movie_detail_discount_price_button_container).setVisibility(View.GONE);
            }
            rentButton.setVisibility(View.VISIBLE);
            rentIconBDF.setVisibility(View.VISIBLE);

            // The caller's listener decides whether the rent tap registers the device, rents, logs
            // in or shows a courtesy dialog.
            rentButton.setOnClickListener(listener);
    }

    /**
     * True when any offer's rights equal RENT ignoring case; an empty list gives false.
     */
    private boolean containsRentRight(ArrayList<SolutionOfferData> list){
        for (SolutionOfferData data:list) {
            if(CONTENT_RIGHT_RENT.equalsIgnoreCase(data.getRights()))
                return true;
        }

        return false;
    }

    private void showAreaCButton(View viewContainerA, String text, View.OnClickListener listener) {
        viewContainerA.setVisibility(View.VISIBLE);
        TextView button = ((TextView) viewContainerA.findViewById(R.id.movie_detail_area_C_button));
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    private void showAreaCTitle(View viewContainerA, String areaCtitle, String areaCtitleStrike) {
        viewContainerA.setVisibility(View.VISIBLE);
        TextView button = ((TextView) viewContainerA.findViewById(R.id.movie_detail_area_C_title));
        if (areaCtitleStrike != null) {
            TextView strikeThroughText = (TextView) viewContainerA.findViewById(R.id.movie_detail_area_C_title_strike);
            strikeThroughText.setPaintFlags(strikeThroughText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            strikeThroughText.setText(" €" + areaCtitleStrike + " ");
            strikeThroughText.setVisibility(View.VISIBLE);
        }
        button.setVisibility(View.VISIBLE);
        button.setText(areaCtitle + " ");
    }

    private void showAreaCSubtitle(View viewContainerA, String areaCSubtitle) {
        viewContainerA.setVisibility(View.VISIBLE);
        TextView subtitle = ((TextView) viewContainerA.findViewById(R.id.movie_detail_area_C_subtitle));
        subtitle.setVisibility(View.VISIBLE);
        subtitle.setText(areaCSubtitle);
    }

    private void contentInDownloadForTablet(VideoContainer videoContainer, AreaBInputSet area, boolean contentIsLocallyVisible, boolean contentIsDownloading, boolean contentPausedByClient, int pContentId, String identifier) {
        if (downloadBtnBDF != null) {
            downloadBtnBDF.setImageResource(R.drawable.ic_download_grigia_new);
        }
        if (contentIsLocallyVisible) {
            contentInDownloadCompletedForTablet(videoContainer, area, pContentId, identifier);
            downloadBtnBDF.setImageResource(R.drawable.ic_play_download_new);
        } else if (contentIsDownloading || contentPausedByClient) {
            if (mIsNavigationChildren) {
                area.viewContainerB.findViewById(R.id.series_episode_for_children_buttons_container).setVisibility(View.GONE);
            }
            if (downloadBtnBDF != null) {
                downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                isDownloadButtonClickable = false;
            }
        } else {
            if (mIsNavigationChildren) {
                area.viewContainerB.findViewById(R.id.series_episode_for_children_buttons_container).setVisibility(View.GONE);
            }
            if (downloadBtnBDF != null) {
                downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                isDownloadButtonClickable = false;
            }
        }
    }

    private void hideView(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    private void contentInDownloadForSmartphone(VideoContainer videoContainer, final AreaBInputSet area, boolean contentIsLocallyVisible, boolean contentIsDownloading, boolean contentPausedByClient, final int pContentId, String identifier) {
        if (downloadBtnBDF != null) {
            downloadBtnBDF.setImageResource(R.drawable.ic_download_bianca_new);
        }
        if (contentIsLocallyVisible) {
            contentInDownloadCompletedForSmartphone(area, pContentId, identifier, videoContainer);
            downloadBtnBDF.setImageResource(R.drawable.ic_play_download_new);
        } else if (contentIsDownloading || contentPausedByClient) {
            if (!isAdded())
                return;
            if (downloadBtnBDF != null) {
                if (mIsNavigationChildren) {
                    hideView(area.viewContainerB.findViewById(R.id.series_episode_for_children_buttons_container));
                }
                if (downloadBtnBDF != null) {
                    downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                    isDownloadButtonClickable = false;
                }
                downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mIsNavigationChildren) {
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra(Constants.EXTRA_OPEN_DOWNLOAD, true);
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            if (!isAdded())
                return;
            if (downloadBtnBDF != null) {
                if (downloadBtnBDF != null) {
                    downloadBtnBDF.setImageResource(R.drawable.ic_download_bianca_new);
                }
                downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mIsNavigationChildren) {
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra(Constants.EXTRA_OPEN_DOWNLOAD, true);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    private void contentInDownloadCompletedForTablet(final VideoContainer videoContainer, final AreaBInputSet area, final int pContentId, final String identifier) {
        if (videoContainer.isLicenceDownloaded()) {
            if (mIsNavigationChildren) {
                area.viewContainerB.findViewById(R.id.series_episode_for_children_buttons_container).setVisibility(View.VISIBLE);
                playBtnBDF.setVisibility(View.VISIBLE);
                if (downloadBtnBDF != null) {
                    downloadBtnBDF.setImageResource(R.drawable.ic_play_download_new);
                }
                ((RelativeLayout) area.viewContainerB.findViewById(R.id.series_episode_for_children_buttons_container)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performLocalPlay(pContentId);
                    }
                });
            } else {
                if (downloadBtnBDF != null) {
                    downloadBtnBDF.setImageResource(R.drawable.ic_play_download_new);
                }
            }
            playBtnBDF.setVisibility(View.VISIBLE);
            playBtnBDF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isRooted()) {
                        final CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.application.jailbreak.playback"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
                        customAlertDialog.show();
                        return;
                    }
                    VideoContainer videoContainer = Utils.getStoredContainer(identifier);
                    if (videoContainer != null) {
                        String manifestPath = videoContainer.getPathForTs();
                        if (manifestPath == null || manifestPath.equalsIgnoreCase("")) {
                            DownloadController.pathForTSById(identifier);
                        }
                    }
                    DownloadController.pathForSRTById(identifier);
                    mCurrentContentIdForManifest = identifier;
                    DownloadController.pathForContentById(identifier);
                }
            });

        } else if (videoContainer.isLicenceDownloading()) {
            if (downloadBtnBDF != null) {
                downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                isDownloadButtonClickable = false;
            }
        } else {

            if (downloadBtnBDF != null) {
                downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                isDownloadButtonClickable = false;
            }
            String stringUrl = String.valueOf(pContentId);

            videoContainer.setLicenceDownloading(true);
            DownloadController.serializeVideoContent(videoContainer);
            DiscretixConstants.VIDEO.setCurrent(videoContainer.getUrl());
            authenticationFlow(stringUrl);
        }
    }


    private void contentInDownloadCompletedForSmartphone(final AreaBInputSet area, final int contentId, final String identifier, final VideoContainer videoContainer) {
        if (videoContainer.isLicenceDownloaded()) {
            if (mIsNavigationChildren) {
                area.viewContainerB.findViewById(R.id.series_episode_for_children_buttons_container).setVisibility(View.VISIBLE);
                playBtnBDF.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout = (RelativeLayout) area.viewContainerB.findViewById(R.id.series_episode_for_children_buttons_container);
                if (downloadBtnBDF != null) {
                    downloadBtnBDF.setImageResource(R.drawable.ic_play_download_new);
                }
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performLocalPlay(contentId);
                    }

                };

                relativeLayout.setOnClickListener(onClick);
                downloadBtnBDF.setOnClickListener(onClick);
            } else {
                if (downloadBtnBDF != null) {
                    downloadBtnBDF.setImageResource(R.drawable.ic_play_download_new);
                    downloadBtnBDF.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!mIsNavigationChildren) {
                                Intent intent = new Intent(getActivity(), HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra(Constants.EXTRA_OPEN_DOWNLOAD, true);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }

            if ((!videoContainer.isLicenceDownloaded() || videoContainer.isLicenceDownloadFailed()) && videoContainer.getLicenseEndTime() == null) {
                return;
            }
            if (playBtnBDF.getLayoutParams() instanceof TableRow.LayoutParams) {
                playBtnBDF.setVisibility(View.VISIBLE);
                playBtnBDF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isRooted()) {
                            final CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.application.jailbreak.playback"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
                            customAlertDialog.show();
                            return;
                        }
                        VideoContainer videoContainer = Utils.getStoredContainer(identifier);
                        if (videoContainer != null) {
                            String manifestPath = videoContainer.getPathForTs();
                            if (manifestPath != null && manifestPath.equalsIgnoreCase("")) {
                                DownloadController.pathForTSById(identifier);
                            }
                        }
                        DownloadController.pathForSRTById(identifier);
                        mCurrentContentIdForManifest = identifier;
                        DownloadController.pathForContentById(identifier);
                    }
                });
            }
        } else if (videoContainer.isLicenceDownloading()) {
            downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
            isDownloadButtonClickable = false;
        } else {
            downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
            isDownloadButtonClickable = false;
            String stringUrl = String.valueOf(contentId);
            videoContainer.setLicenceDownloading(true);
            DownloadController.serializeVideoContent(videoContainer);
            DiscretixConstants.VIDEO.setCurrent(videoContainer.getUrl());
            authenticationFlow(stringUrl);
        }
    }

    private void contentNotCanWatchForUserNotLogged(AreaBInputSet area, boolean contentIsAvailable, boolean contentIsExpired, int pContentId) {
        if ((((VariantsContentRights) getDataModel().getAggregatedContentRightsList(pContentId).getVariantsList().get(0)).getSolutionOfferList() != null && containsRentRight(((VariantsContentRights) getDataModel().getAggregatedContentRightsList(pContentId).getVariantsList().get(0)).getSolutionOfferList()))
                ||
                (content != null && content.getAggregatedContentDetails() != null && ((Variants) content.getAggregatedContentDetails().getVariantsList().get(0)).getContentType().equals("PPV"))) {
            if (!isAdded())
                return;
            if (!isAdded())
                return;
            showRentButton(area.viewContainerB, area.price, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LoginDialog dialog = new LoginDialog();
                    dialog.show(getFragmentManager(), "LoginDialog");
                }
            });
        } else {
            if (!isAdded())
                return;
            showPlayStreamingButton(true, area.viewContainerB, area.posterView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LoginDialog dialog = new LoginDialog();
                    dialog.show(getFragmentManager(), "LoginDialog");
                }
            });
            showDownloadButton(area.viewContainerB, contentIsAvailable, true, contentIsExpired, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LoginDialog dialog = new LoginDialog();
                    dialog.show(getFragmentManager(), "LoginDialog");
                }
            });
        }
    }

    private void contentNotCanWatchForUserLogged(AreaBInputSet area, boolean contentIsAvailable, boolean contentIsExpired, int pContentId) {
        if (area.userClusterName.equals("SUBSCRIBER") || area.userClusterName.equals("SUPERVIP") ||
                area.userClusterName.equals("VIP") || area.userClusterName.equals("TEST") ||
                area.userClusterName.equals("TRIALIST")) {

            if (((VariantsContentRights) getDataModel().getAggregatedContentRightsList(pContentId).getVariantsList().get(0)).getSolutionOfferList() != null &&
                    containsRentRight(((VariantsContentRights) getDataModel().getAggregatedContentRightsList(pContentId).getVariantsList().get(0)).getSolutionOfferList())) {
                if (!isAdded())
                    return;
                if (!isAdded())
                    return;
                if (!getDataModel().getAggregatedContentRightsList(pContentId).isDeviceRegisterd()){
                    showRentButton(area.viewContainerB, area.price, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performRegisterDevice(pContentId);
                        }
                    });
                } else {
                    showRentButton(area.viewContainerB, area.price, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performRent(pContentId);
                        }
                    });
                }
            } else {
                final String finalMessage = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.courtesy." + area.userClusterName.toLowerCase());
                if (!isAdded())
                    return;

                showPlayStreamingButton(area.canWatch, area.viewContainerB, area.posterView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, finalMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, null);
                        customAlertDialog.show();
                    }
                });
                showDownloadButton(area.viewContainerB, contentIsAvailable, true, contentIsExpired, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, finalMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, null);
                        customAlertDialog.show();
                    }
                });
            }
        } else if (area.userClusterName.equals("REGISTERED")) {
            if (((VariantsContentRights) getDataModel().getAggregatedContentRightsList(pContentId).getVariantsList().get(0)).getSolutionOfferList() != null &&
                    containsRentRight(((VariantsContentRights) ((getDataModel().getAggregatedContentRightsList(pContentId).getVariantsList().get(0)))).getSolutionOfferList())) {
                final String finalMessage = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.courtesy." + area.userClusterName.toLowerCase());
                if (!isAdded())
                    return;
                showRentButton(area.viewContainerB, area.price, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, finalMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, null);
                        customAlertDialog.show();
                    }
                });

            } else {
                final String finalMessage = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.courtesy." + area.userClusterName.toLowerCase());
                if (!isAdded())
                    return;
                showPlayStreamingButton(area.canWatch, area.viewContainerB, area.posterView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, finalMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, null);
                        customAlertDialog.show();
                    }
                });
                showDownloadButton(area.viewContainerB, contentIsAvailable, true, contentIsExpired, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, finalMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, null);
                        customAlertDialog.show();
                    }
                });
            }
        } else if (area.userClusterName.equals("EXTRIALIST") || area.userClusterName.equals("EXSUBSCRIBER")) {
            if (((VariantsContentRights) getDataModel().getAggregatedContentRightsList(pContentId).getVariantsList().get(0)).getSolutionOfferList() != null &&
                    containsRentRight(((VariantsContentRights) getDataModel().getAggregatedContentRightsList(pContentId).getVariantsList().get(0)).getSolutionOfferList())) {
                if (!isAdded())
                    return;
                if (!getDataModel().getAggregatedContentRightsList(pContentId).isDeviceRegisterd()){
                    showRentButton(area.viewContainerB, area.price, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performRegisterDevice(pContentId);
                        }
                    });
                } else {
                    showRentButton(area.viewContainerB, area.price, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performRent(pContentId);
                        }
                    });
                }
            } else {
                if (!isAdded())
                    return;
                if (!getDataModel().getAggregatedContentRightsList(pContentId).isDeviceRegisterd()){
                    showPlayStreamingButton(area.canWatch, area.viewContainerB, area.posterView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performRegisterDevice(pContentId);
                        }
                    });
                    showDownloadButton(area.viewContainerB, contentIsAvailable, true, contentIsExpired, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performRegisterDevice(pContentId);
                        }
                    });
                } else {
                    final String finalMessage = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.courtesy." + area.userClusterName.toLowerCase());
                    showPlayStreamingButton(area.canWatch, area.viewContainerB, area.posterView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, finalMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, null);
                            customAlertDialog.show();
                        }
                    });
                    showDownloadButton(area.viewContainerB, contentIsAvailable, true, contentIsExpired, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, finalMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, null);
                            customAlertDialog.show();
                        }
                    });
                }
            }
        }

    }

    private long getExpiredTimeOnPlayContent(VideoContainer videoContainer) {

        Boolean drm_success = true;
        try {
            if (videoContainer != null) {
                DiscretixConstants.VIDEO.setCurrent(videoContainer.getUrl());
            }

            //Get current path
            String mCurrentDRMPath = DiscretixConstants.VIDEO.getCurrent();

            String mCurrentRemoteM3U8path = mCurrentDRMPath.substring(0, mCurrentDRMPath.lastIndexOf("/") + 1);
            String mCurrentRemotePlaymanifest = mCurrentRemoteM3U8path + mCurrentDRMPath.substring(mCurrentDRMPath.lastIndexOf("/") + 1);
            String bestLevel = null;

            String playManifest = it.mediaset.infinity.discretix.Utils.ParseFirstM3U8Path(DiscretixConstants.VIDEO.generateFileName(mCurrentRemotePlaymanifest));
            String indexManifest = it.mediaset.infinity.discretix.Utils.ParseFirstM3U8Path(DiscretixConstants.VIDEO.generateFileName(mCurrentRemoteM3U8path + playManifest));

            bestLevel = mCurrentRemoteM3U8path + playManifest.substring(0, playManifest.indexOf('/') + 1) + indexManifest;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Handles a stored-video change: the string ID is parsed as an int, and if the content has an
     * area entry and its stored download is locally visible, play switches to local playback on
     * the UI thread.
     */
    @Override
    public void onStoredVideoDataChanged(String id, TVCDownloadManager.DOWNLOAD_STATES pState) {
        final int contentId = Integer.valueOf(id);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AreaBInputSet area = areaInputs.get(contentId);
                    if (area != null) {
                        VideoContainer videoContainer = Utils.getStoredContainer(String.valueOf(contentId));
                        if (videoContainer != null && videoContainer.isLocallyVisible()) {
                            showPlayDownloadButton(area.viewContainerB, area.posterView, contentId);
                        }
                    }
                }
            });
        }
        // The status request for this ID is made even when no activity is attached.
        DownloadController.downloadStatusById(id);
    }

    /**
     * Same view changes as onDownloadProgress for progress reported with a string ID, followed by
     * the base fragment's own progress handling.
     */
    @Override
    public void onDownloadProgressUpdate(String id, int progressPercent) {
        final int contentId = Integer.valueOf(id);
        final String status = "In corso " + progressPercent + "%";

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AreaBInputSet area = areaInputs.get(contentId);
                    if (isTablet) {
                        downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                        isDownloadButtonClickable = false;
                    } else {
                        downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                        isDownloadButtonClickable = false;
                        if (mSerieDetailFragmentActive) {
                            if (area != null) {
                                if (playBtnBDF != null) {
                                    if (playBtnBDF.getVisibility() == View.VISIBLE) {
                                        ((Button) playBtnBDF).setVisibility(View.GONE);
                                    }
                                }
                            }
                            downloadBtnBDF.setImageResource(R.drawable.ic_download_incorso);
                            isDownloadButtonClickable = false;
                        }
                    }

                }
            });
        }
        super.onDownloadProgressUpdate(id, progressPercent);
    }

    /**
     * Starts playback of a downloaded content once its manifest URL is known. Manifests for
     * another shown content, or for an ID other than the one last requested, are ignored. The
     * stored container is updated and persisted, the category title resolved, init data stored and
     * the player started with the given URL. Unlike performOfflinePlay, the skin extra is 0 for
     * VOD and 1 otherwise, and episodes also carry the season content ID.
     */
    @Override
    public void onPathManifest(String id, String url) {
        if (content != null && !content.getContentId().toString().equals(id)) {
            return;
        }
        String title = "";
        if (!mCurrentContentIdForManifest.equals(id)) {
            return;
        }
        //retrieve the stored content

        VideoContainer videoContainer = Utils.getStoredContainer(id);
        videoContainer.setLicenseEndTime(getExpiredTimeOnPlayContent(videoContainer));
        // Marks the stored container as played and persists it before the player opens.
        videoContainer.setBoolPlay();
        Utils.updateVideoData(videoContainer);

        if (videoContainer != null) {

            try {
                // Category lookup as in performOfflinePlay; any exception leaves the title empty.
                for (ContentData category : ((ContentData) getDataModel().getMenuItems().get(0)).getCategoryChilds()) {
                    String name;
                    if (category.getContentTitle() != null && !category.getContentTitle().equalsIgnoreCase(""))
                        name = category.getContentTitle();
                    else
                        name = category.getCategoryName();

                    if (videoContainer.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getCategoryID() == category.getCategoryId()) {
                        title = name;
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.toString();
            }

            GenericData parentContent = null;
            boolean isEpisode = false;


            // A positive season content ID marks an episode and, when a season container exists,
            // supplies the parent content for the init data.
            if (videoContainer != null && videoContainer.getVideoData() != null && videoContainer.getVideoData().getSeasonContentId() != null && videoContainer.getVideoData().getSeasonContentId() > 0) {
                SeasonContainer container = Utils.getStoredSeason(String.valueOf(videoContainer.getVideoData().getContentId()));
                if (container != null) {
                    parentContent = container.getSourceContent();
                }
                isEpisode = true;

            }

            // initialize Player InitData
            PlayerInitData mPlayerInitData = new PlayerInitData(videoContainer.getVideoData().getContentId() ,
                    videoContainer.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getContentTitle(),
                    title, url, videoContainer.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getDescription(),
                    videoContainer.getVideoData().getAggregatedContentDetails().getVariantsList(), "VOD", "CATALOGUE",
                    videoContainer.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getDuration(), videoContainer.getBookmark(), videoContainer.getVideoData().getContentId(),isEpisode ? "EPISODE" : "VOD" , videoContainer.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getExpirationDate()
            );

            if(isEpisode && parentContent != null){
                mPlayerInitData.setSourceContent(parentContent);
            }

            getDataModel().setPlayerInitData(mPlayerInitData);

            // start the player
            Intent i = new Intent(getActivity(), StartPlayerActivity.class);

            if (videoContainer.getVideoData().getAggregatedContentDetails().getVariantsList().get(0).getContentType().equalsIgnoreCase("VOD")) {
                i.putExtra("extra_key_skin", 0);
                i.putExtra("is_episode", false);
                i.putExtra("extra_content_title", videoContainer.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getContentTitle());
            } else {
                i.putExtra("extra_key_skin", 1);
                i.putExtra("is_episode", true);
                i.putExtra("extra_content_type", "VOD");
                i.putExtra("extra_category_id", videoContainer.getVideoData().getCategoryId());
                i.putExtra("extra_season_content_id", videoContainer.getVideoData().getSeasonContentId());
            }

            i.putExtra("video_url", url);
            i.putExtra("extra_content_id", videoContainer.getVideoData().getContentId());
            i.putExtra("extra_bookmark", videoContainer.getBookmark());
            i.putExtra("should_play_remote", false);
            i.putExtra("extra_is_from_download", true);
            i.putExtra("extra_source_content", videoContainer.getVideoData());
            i.putExtra("extra_aggregated_details", videoContainer.getVideoData().getAggregatedContentDetails());
            startActivityForResult(i, 0);


        }

    }

    /**
     * Stores the subtitle URL reported for an ID and persists the container; any failure,
     * including a missing container, is printed and ignored.
     */
    @Override
    public void onPathForStr(String id, String url) {
        try {
            VideoContainer videoContainer = Utils.getStoredContainer(id);
            videoContainer.setSubtitleUrl(url);
            Utils.updateVideoData(videoContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the transport-stream path reported for an ID and persists the container; failures are
     * printed and ignored.
     */
    @Override
    public void onPathForTs(String id, String url) {
        try {
            VideoContainer videoContainer = Utils.getStoredContainer(id);
            videoContainer.setPathForTs(url);
            Utils.updateVideoData(videoContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the current content's button changes, and only when it has an area entry: a mobile
     * connection greys the icon on any device, Wi-Fi greys it only on phones, and other connection
     * types change nothing. Tap listeners are not touched.
     */
    @Override
    public void onNetworkChanged(final NetworkUtil.NETWORK_CONNECTION_TYPE pNewConnectionType) {
        if (content != null) {
            AreaBInputSet area = areaInputs.get(content.getContentId());
            ImageView downloadButton =area!=null? downloadBtnBDF:null;
            if (downloadButton == null)
                return;
            switch (pNewConnectionType) {
                case TYPE_MOBILE:
                    if (!isTablet) {
                        downloadButton.setImageResource(R.drawable.ic_download_grigia_new);
                    } else {
                        downloadButton.setImageResource(R.drawable.ic_download_grigia_new);
                    }
                    break;

                case TYPE_WIFI:
                    if (!isTablet) {
                        downloadButton.setImageResource(R.drawable.ic_download_grigia_new);
                    }
                    break;

            }
        }

    }

    @Override
    public void onEmptyQueue() {

    }

    @Override
    public void onNumberOfDownloads(Number n) {

    }

    @Override
    public void onDownloadRemoved(String id) {

    }

    @Override
    public void onIdentifierListForAllDownloads(String[] ids) {

    }

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES downloadStatus, String identifier, HashMap<String, Object> extra) {

    }

    @Override
    public boolean onError(DownloadVideoItem item, int errorCode, int extra) {

        // Download errors are not handled here; false is returned for every error.
        return false;
    }

    /**
     * Inputs used to populate area B for a content
     */
    class AreaBInputSet {
        /**
         * Root view searched with findViewById for the detail label, price texts and children
         * buttons.
         */
        View viewContainerB;
        /**
         * Poster view; only the tablet local-play path uses it, for its overlay and tap.
         */
        View posterView;
        boolean isFree;
        /**
         * Selects the rental branch when false and the can-watch branch when true for an opened
         * area.
         */
        boolean canWatch;
        boolean isOpened; // false while only the fake area B is shown
        /**
         * Cluster name compared against fixed names such as SUBSCRIBER, REGISTERED and
         * EXSUBSCRIBER; "ANONYMOUS" marks a user who is not logged in on the fake buttons.
         */
        String userClusterName;
        /**
         * In a fake area only S_VOD content gets play and download buttons; other values show the
         * detail label.
         */
        Constants.VOD_TYPE vodType;
        /**
         * Price text passed to showRentButton, which replaces it when a price offer exists.
         */
        String price;
    }

    /**
     * Requires the host context to implement ReloadDataCallback; any other host raises a
     * ClassCastException naming the context. The reload registration uses the content's ID, else
     * the source content's ID, else the last ID saved in the lastSourceContent preferences,
     * defaulting to 0.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mReloadCallback = (ReloadDataCallback) context;
            if (mReloadCallback == null) {
                mReloadCallback = (ReloadDataCallback) getContext();
            }

            int contentId = 0;
            // take the content id from the content, the source content or the last stored one
            if (content != null) {
                contentId = content.getContentId();
            } else if (sourceContent != null) {
                contentId = sourceContent.getContentId();
            } else {
                SharedPreferences preferences = InfinityApplication.getContext().getSharedPreferences("lastSourceContent", Context.MODE_PRIVATE);
                contentId = preferences.getInt("contentId", 0);
            }
            // register this fragment for reload callbacks
            mReloadCallback.registerInterface(this, String.valueOf(contentId));

        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ReloadCallback");
        }
    }

    /**
     * A reload request from the host re-runs loadData.
     */
    @Override
    public void doReload() {
        loadData();
    }

    /**
     * Called when a can-watch play tap happens on a series detail and when the fake play button is
     * tapped by a logged-in user with a registered device.
     */
    protected abstract void episodeStartPlay(int contentId);

    /**
     * Called wherever the rights say the device is not registered, before the user may play,
     * download or rent.
     */
    protected abstract void performRegisterDevice(int contentId);

    /**
     * Called from the rent button once the device is registered.
     */
    protected abstract void performRent(int contentId);

    /**
     * Called from a can-watch play tap outside a series detail.
     */
    protected abstract void performPlayCheck(int contentId);

    /**
     * Called on the first download tap outside a series detail; the button is passed so the
     * subclass can update it.
     */
    protected abstract void performDownload(int contentId, View downloadBtnBDF);

    protected abstract void performLocalPlay(int contentId);

    protected abstract void getCheckAggregatedRigthForInfSpan(boolean showQuote);

    protected abstract void getCDNForInfSpan(boolean showQuote);

    protected abstract void openEpisode(int idContent);

}
