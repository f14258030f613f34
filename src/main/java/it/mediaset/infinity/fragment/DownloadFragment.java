/*
 * Lists the download queue in a RecyclerView and lets the user play, delete, retry or start single
 * downloads and pause or resume all of them. The download manager's info and error callbacks are
 * registered in onResume and removed in onPause; as events arrive they reload the list, the item
 * count and the header buttons. A battery broadcast receiver, a free-space check and the network
 * handlers each add or remove a property-defined warning text in one shared message list. A
 * request to show any warning pops one dialog joining all current messages. Playback builds player
 * init data and intent extras from the stored video container, then starts the player activity.
 */
package it.mediaset.infinity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;
import com.viaccessorca.exceptions.VOException;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.DownloadAdapter;
import it.mediaset.infinity.data.PlayerInitData;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SeasonContainer;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.DownloadInfoPopupWindow;
import it.mediaset.infinity.dialog.InfoDownloadDialog;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.download.DownloadManager;
import it.mediaset.infinity.download.DownloadQueue;
import it.mediaset.infinity.download.DownloadUtils;
import it.mediaset.infinity.download.DownloadVideoItem;
import it.mediaset.infinity.interfaces.BackHandler;
import it.mediaset.infinity.interfaces.BackHandlerInterface;
import it.mediaset.infinity.listener.OnDownloadItemClickListener;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.ImageLoader;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * Acts as a back handler, so an open download info popup is closed before back leaves the screen.
 * Also acts as the download manager's error and info listener. The callbacks marked deprecated
 * further down have empty bodies, so those events are ignored here.
 */
public class DownloadFragment extends BaseFragment implements BackHandler, DownloadManager.DownloadErrorListener,
        DownloadManager.DownloadInfoListener {

    public static final String TAG = "DownloadFragment";

    private TextView downloadNameTextView;
    private TextView downloadNumberTextView;
    View header;
    View footer;
    private Typeface typeface;
    private Button mInfoSmartphoneButton;
    private Button mPauseResumeDownloadsSmartphoneButton;
    private View divider_line;
    private View overlay_header_divider;
    private RecyclerView recyclerView;
    private DownloadAdapter adapter;
    ViewGroup noDownloadsFooter;
    String lastDownload;

    /**
     * Only read by handleBack: while it is showing, back dismisses it and reports the event as
     * handled.
     */
    private DownloadInfoPopupWindow downloadInfoPopupWindow;
    /**
     * Latch that lets changeHeaderElementVisibility show one warning dialog at a time. Only the
     * wifi and mobile handlers reset it to false. After a no-connection, battery or disk-space
     * dialog, further warnings stay silent until one of those handlers runs.
     */
    boolean connectionAlertVisible = false;
    /**
     * Holds the container looked up by the last startLocalPlayback call, which may be null when no
     * stored container matched.
     */
    VideoContainer playedVideoContainer = null;

    /**
     * Warning texts read from the properties list. Each is added only after a contains check, so
     * no text appears twice. The list is created in onCreateView, so the battery receiver and the
     * network handlers must not run before the view exists.
     */
    private ArrayList<String> mMessaggiErroreArrayList;
    /**
     * Taken from the singleton in onAttach; onResume and setDownloadButton guard against it being
     * null.
     */
    private DownloadManager mDownloadManager;
    /**
     * Set when the detail activity is opened from a row, so onPause leaves the cast header button
     * hidden; reset on every onResume.
     */
    private boolean isImageclicked;
    private Handler uiHandler;
    /**
     * On phones the low-battery dialog request is made once per fragment instance; nothing resets
     * this flag.
     */
    private boolean lowbatteryshown = false;
    /**
     * Given a new random value on every onResume and zeroed in onPause; getListenerId returns it.
     */
    protected int mListenerId;

    /* BroadcastReceiver for handling ACTION_BATTERY_CHANGED. */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {

            // Check if the battery is currently charging or not.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            }


            // This get the state of charging ( AC or USB ).
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            // The default level of 0 and scale of 100 make a missing extra give 0 percent, which
            // falls into the low-battery branch below.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);


            // Integer arithmetic truncates. For example, level 15 with scale 100 gives 15, and
            // level 41 with scale 200 gives 4100 / 200 = 20, still inside the low range.
            int levelpercent = level * 100 / scale;


            // The bounds are inclusive, so exactly 20 percent counts as low battery.
            if (levelpercent >= 0 && levelpercent <= 20) {
                if (!mMessaggiErroreArrayList.contains(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.battery"))) {
                    mMessaggiErroreArrayList.add(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.battery"));
                }


                // Tablets request the dialog on every broadcast, but the connectionAlertVisible
                // latch still limits them to one open dialog.
                if (!isTablet) {
                    if (!lowbatteryshown) {
                        lowbatteryshown = true;

                        changeHeaderElementVisibility(R.id.lowbatterycontainer, View.VISIBLE);
                    }
                } else {
                    changeHeaderElementVisibility(R.id.lowbatterycontainer, View.VISIBLE);
                }


            } else {
                // Above 20 percent the battery text is dropped, so later dialogs no longer include
                // it.
                if (mMessaggiErroreArrayList.contains(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.battery"))) {
                    mMessaggiErroreArrayList.remove(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.battery"));
                }


                // A GONE request does nothing inside changeHeaderElementVisibility, so only the
                // message removal above has an effect here.
                changeHeaderElementVisibility(R.id.lowbatterycontainer, View.GONE);

            }


        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance, and fields set outside onCreateView such as mDownloadManager and
        // lowbatteryshown, across activity recreation. The message list below is rebuilt on every
        // view creation, which drops earlier warnings.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.download_fragment, container, false);

        typeface = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");

        downloadNameTextView = (TextView) rootView.findViewById(R.id.overlay_header_title);
        downloadNumberTextView = (TextView) rootView.findViewById(R.id.overlay_header_elements_number);
        mInfoSmartphoneButton = (Button) rootView.findViewById(R.id.info_smartphone_button);
        mInfoSmartphoneButton.setTypeface(typeface);

        mPauseResumeDownloadsSmartphoneButton = (Button) rootView.findViewById(R.id.action_smartphone_button);
        mPauseResumeDownloadsSmartphoneButton.setTypeface(typeface);
        divider_line = rootView.findViewById(R.id.divider_line);
        overlay_header_divider = rootView.findViewById(R.id.overlay_header_divider);
        noDownloadsFooter = (ViewGroup) rootView.findViewById(R.id.noDownloadsFooter);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.download_fragment_list);
        // Must exist before onResume registers the battery receiver and runs checkFreeSpace, since
        // both read it.
        mMessaggiErroreArrayList = new ArrayList<>();
        downloadNameTextView.setText("I MIEI DOWNLOAD");
        downloadNameTextView.setTypeface(typeface);
        // The info button only opens the info dialog; the pause/resume button is handled next.
        mInfoSmartphoneButton.setOnClickListener(v -> showInfoDownload());

        mPauseResumeDownloadsSmartphoneButton.setOnClickListener(v -> {
            // The button is refreshed only when changeDlMgrStatus reports a change: after a pause,
            // or after a resume that succeeded.
            if (changeDlMgrStatus()) {

                setDownloadButton();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In the fragment lifecycle this runs after onAttach, which has already read
        // DownloadManager.getInstance() into mDownloadManager.
        DownloadManager.init(getActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built before the RecyclerView receives it and starts with the queue items
        // read at this moment. Info code 122 later replaces that data.
        createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    public void onAttach(Context context) {
        // Registers with the host under a fixed tag only when the host implements
        // BackHandlerInterface; otherwise handleBack is never called by it.
        if (context instanceof BackHandlerInterface) {
            String tag = "GENERIC_BODY_FRAGMENT";
            ((BackHandlerInterface) context).registerHandler(this, tag);
        }
        // Read before super.onAttach, so the reference is ready for onResume.
        mDownloadManager = DownloadManager.getInstance();
        super.onAttach(context);
    }


    @Override
    public void onResume() {
        super.onResume();
        hideFullfragmentLoading();
        isImageclicked = false;
        ((HomeActivity) getActivity()).hideChromeCastHeaderButton();
        // Seeded from the current time, so each resume gets a fresh identifier for getListenerId.
        mListenerId = new Random(System.currentTimeMillis()).nextInt();
        if (mDownloadManager != null) {
            mDownloadManager.registerOnInfoListener(this);
            mDownloadManager.registerOnErrorListener(this);
        }
        try {
            // Registering for the sticky battery broadcast delivers the current battery state
            // right away, so the low-battery check runs on every resume. Any exception here,
            // including one from checkFreeSpace, is swallowed.
            getActivity().registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            checkFreeSpace();
        } catch (Exception ex) {
        }
        // The current connection type is applied only when the app returns from background. A
        // visible dialog for it depends on the latch state.
        if (InfinityApplication.getInstance().wasInBackground) {
            NetworkUtil.NETWORK_CONNECTION_TYPE currentConnectionType = InfinityApplication.getInstance().getCurrentConnectionType();
            switch (currentConnectionType) {
                case TYPE_MOBILE:
                    handleMobileConnection();
                    break;
                case TYPE_NOT_CONNECTED:
                    handleNoConnection();
                    break;
                case TYPE_WIFI:
                    handleWifiConnection();
                    break;
            }
        }


        // Runs last, so the button reflects any pause done by handleNoConnection above.
        setDownloadButton();


    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            mDownloadManager.unregisterOnInfoListener(this);
            mDownloadManager.unregisterOnErrorListener(this);
            // Zeroed together with the unregistering, so a paused fragment reports identifier 0.
            mListenerId = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Unregistering a receiver that is not registered throws; the exception is only
            // logged.
            getActivity().unregisterReceiver(mBatInfoReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // When a row opened the detail screen, the cast header button stays hidden.
        if (!isImageclicked) {
            ((HomeActivity) getActivity()).showChromeCastHeaderButton();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The player is started with request code 0, and its result is only forwarded to super.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        try {
            // Second unregister after onPause; the resulting exception is ignored.
            getActivity().unregisterReceiver(mBatInfoReceiver);
        } catch (Exception ex) {
        }

        super.onDestroy();
    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE type) {
        // Same mapping as in onResume, followed by a list refresh so rows can redraw for the new
        // connection state.
        switch (type) {
            case TYPE_MOBILE:
                handleMobileConnection();
                break;
            case TYPE_NOT_CONNECTED:
                handleNoConnection();
                break;
            case TYPE_WIFI:
                handleWifiConnection();
                break;
        }
        if (adapter != null) adapter.notifyDataSetChanged();

    }


    @Override
    public boolean handleBack() {
        // Returns true only when it consumed back by closing the popup.
        if (downloadInfoPopupWindow != null && downloadInfoPopupWindow.isShowing()) {
            downloadInfoPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    private void createAdapter() {
        // Rows come from the download queue items. Each callback receives the row's content id as
        // a string.
        adapter = new DownloadAdapter(getActivity(), DownloadQueue.getInstance().getItems(), new OnDownloadItemClickListener() {
            @Override
            public void onPlayPressed(String contentId) {
                // The rooted-device alert is shown only while a connection exists. Offline, a
                // rooted device goes straight to local playback.
                if (Utils.isRooted() && !InfinityApplication.getInstance().getCurrentConnectionType().equals(NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED)) {
                    CustomAlertDialog alertDialog = CustomAlertDialog.makeDialog(getActivity(),
                            null,
                            getDataModel().getStringProperty("message.info.application.jailbreak.playback"),
                            false, true, true,
                            "OK", "Annulla",
                            Gravity.CENTER,
                            false, false, null);
                    alertDialog.show();
                } else {
                    // contentId must be a decimal integer string, because Integer.parseInt throws
                    // on anything else and nothing catches it here.
                    startLocalPlayback(Integer.parseInt(contentId));
                }
            }


            @Override
            public void onDeletePressed(String contentId) {
                // The rights identifier is removed first. A failure in removeDownload is only
                // logged, so the rights entry stays removed even then.
                getDataModel().removeIndentifierDoRigths(contentId);


                try {
                    mDownloadManager.removeDownload(contentId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            @Override
            public void onDownloadNowPressed(String contentId) {


                // Users without download permission get no feedback; the tap is ignored.
                if (!ServerDataManager.getInstance().isDownloadAllowedForUser()) {
                    return;
                }


                try {
                    mDownloadManager.startDownloadNow(contentId);
                    /* Update the list to show the item not downloadable anymore (and progress bar) */
                    adapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            @Override
            public void onItemRowClicked(GenericData data) {


                // Offline, a row tap only clears the no-load-data flag and opens nothing.
                boolean offlineOptionSelected = InfinityApplication.getInstance().getCurrentConnectionType().equals(NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED);

                if (offlineOptionSelected) {
                    InfinityApplication.setNoLoadData(false);
                } else {
                    ArrayList<GenericData> genericDatas = adapter.getDataArray();
                    getDataModel().setDetailData(genericDatas);
                    // Set before the activity switch so onPause keeps the cast button hidden.
                    isImageclicked = true;
                    ((BaseFragmentActivity) getActivity()).startDetailActivityFromDownload(true, genericDatas, data, null,
                            offlineOptionSelected);
                }
            }


            @Override
            public void onRetryPressed(String contentId) {
                // Unlike onPlayPressed, this check asks the download manager whether it is
                // connected, not the application's connection type.
                if (Utils.isRooted() && mDownloadManager.isConnected()) {
                    CustomAlertDialog alertDialog = CustomAlertDialog.makeDialog(getActivity(),
                            null,
                            getDataModel().getStringProperty("message.info.application.jailbreak.startup"),
                            false, true, true,
                            "OK", "Annulla",
                            Gravity.CENTER,
                            false, false, null);
                    alertDialog.show();
                } else {
                    try {
                        // Only VOException is caught, so other failures propagate to the adapter's
                        // caller.
                        mDownloadManager.startDownloadNow(contentId);
                    } catch (VOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Stable ids let the RecyclerView keep rows matched across the many notifyDataSetChanged
        // calls.
        adapter.setHasStableIds(true);
    }

    protected void showInfoDownload() {
        InfoDownloadDialog infoDownloadDialog = new InfoDownloadDialog();
        // The dialog is shown through the activity's support fragment manager under its own tag.
        infoDownloadDialog.showOnlyOnce(getActivity().getSupportFragmentManager(), InfoDownloadDialog.TAG);
    }

    /**
     * Returns true after pausing an active manager. Otherwise it returns the result of
     * resumeDownloads, or false without trying when the user may not download.
     */
    protected boolean changeDlMgrStatus() {
        boolean b = false;
        if (mDownloadManager.isActive()) {
            mDownloadManager.pauseDownloads(true);
            b = true;
        } else {
            //controllo se l'utente corrente è abilitato al download
            boolean isDownloadAllowedForUser = ServerDataManager.getInstance().isDownloadAllowedForUser();
            if (isDownloadAllowedForUser) {
                b = mDownloadManager.resumeDownloads(true);
            }
        }

        return b;
    }

    /**
     * Only a VISIBLE request acts: it joins every current warning, each followed by a newline,
     * into one dialog. For example, texts A and B give "A\nB\n". Any other visibility does
     * nothing. The work is posted through runOnUiThread and skipped when the fragment is detached.
     */
    protected void changeHeaderElementVisibility(int containerToEdit, int visibility) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (visibility == View.VISIBLE) {
                        Iterator iterator = mMessaggiErroreArrayList.iterator();
                        String msg = "";
                        while (iterator.hasNext()) {
                            msg = msg + (String) iterator.next() + "\n";
                        }

                        // The latch stops stacked dialogs. After the first dialog it stays true
                        // until a wifi or mobile change resets it.
                        if (!connectionAlertVisible) {
                            CustomAlertDialog alertDialog = CustomAlertDialog.makeDialog(getActivity(), null, msg,
                                    true, true,
                                    false,
                                    "OK", null, Gravity.CENTER,
                                    false, false, null);
                            alertDialog.show();
                            connectionAlertVisible = true;
                        }
                    }

                }
            });
        }
    }

    private void handleNoConnection() {
        // Downloads are paused before the button refresh, so the label switches to resume.
        DownloadManager.getInstance().pauseDownloads(false);
        setDownloadButton();

        // The mobile-data text is swapped for the no-network text, so the dialog never lists both.
        if (mMessaggiErroreArrayList.contains(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.network3g"))) {
            mMessaggiErroreArrayList.remove(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.network3g"));
        }
        if (!mMessaggiErroreArrayList.contains(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.networknone"))) {
            mMessaggiErroreArrayList.add(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.networknone"));
        }

        // Only this VISIBLE call can open the dialog; the GONE call after it has no effect.
        changeHeaderElementVisibility(R.id.nonetworkcontainer, View.VISIBLE);
        changeHeaderElementVisibility(R.id.network3gcontainer, View.GONE);
        if (adapter != null) adapter.notifyDataSetChanged();
        // The no-load-data flag is cleared on every loss of connection.
        InfinityApplication.setNoLoadData(false);
    }

    private void handleWifiConnection() {
        // Resetting the latch allows the next warning dialog to show. Downloads are not resumed
        // here.
        connectionAlertVisible = false;
        setDownloadButton();
        if (mMessaggiErroreArrayList.contains(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.network3g"))) {
            mMessaggiErroreArrayList.remove(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.network3g"));
        }
        if (mMessaggiErroreArrayList.contains(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.networknone"))) {
            mMessaggiErroreArrayList.remove(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.networknone"));
        }

        // Both calls are GONE, so no dialog appears on wifi; only the message list changes.
        changeHeaderElementVisibility(R.id.nonetworkcontainer, View.GONE);
        changeHeaderElementVisibility(R.id.network3gcontainer, View.GONE);

    }

    private void handleMobileConnection() {
        // The latch is reset first, so the VISIBLE call below always opens a dialog that includes
        // the mobile-data text.
        connectionAlertVisible = false;
        setDownloadButton();
        if (!mMessaggiErroreArrayList.contains(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.network3g"))) {
            mMessaggiErroreArrayList.add(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.network3g"));
        }
        if (mMessaggiErroreArrayList.contains(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.networknone"))) {
            mMessaggiErroreArrayList.remove(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.networknone"));
        }
        changeHeaderElementVisibility(R.id.nonetworkcontainer, View.GONE);
        changeHeaderElementVisibility(R.id.network3gcontainer, View.VISIBLE);
    }

    private void checkFreeSpace() {
        // Free space is measured on the file system that holds the app's files directory.
        StatFs stat = new StatFs(InfinityApplication.getContext().getFilesDir().getPath());
        long bytesAvailable;
        // API 18 and later use the long getters for block size and count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            bytesAvailable = stat.getBlockSize() * stat.getAvailableBlocks();
        }
        // Bytes are divided by 1024, so the threshold property is compared in units of 1024 bytes.
        // For example, 4096-byte blocks times 1000 free blocks gives 4,096,000 bytes, which
        // becomes 4000.
        long megAvailable = bytesAvailable / 1024;

        if (megAvailable < (getDataModel().getIntegerProperty("app.download.threshold.diskspace"))) {
            if (!mMessaggiErroreArrayList.contains(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.diskspace"))) {
                mMessaggiErroreArrayList.add(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.diskspace"));
            }
            // Free space below the threshold requests the warning dialog; enough space only
            // removes the text.
            changeHeaderElementVisibility(R.id.lowdiskspacecontainer, View.VISIBLE);
        } else {
            if (mMessaggiErroreArrayList.contains(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.diskspace"))) {
                mMessaggiErroreArrayList.remove(getDataModel().getPropertiesList().get("smart.message.info.download.topbar.diskspace"));
            }
            changeHeaderElementVisibility(R.id.lowdiskspacecontainer, View.GONE);
        }
    }

    /**
     * funzione che data una lista di genericData controlla se sono state scaricate dal
     * device più di un episodio dalla stessa serie e stagione. Gli episodi successivi della
     * stessa stagione vengono rimossi dalla lista; se tra questi c'è contentId, viene
     * restituito l'id dell'episodio mantenuto.
     */
    private Integer removeEpisodeSameSeason(ArrayList<GenericData> genericDataArrayList, Integer contentId) {

        // Holds the last entry kept in the list, not simply the previous one read.
        GenericData oldERighe = null;
        Iterator<GenericData> iterator = genericDataArrayList.iterator();
        while (iterator.hasNext()) {
            GenericData entry = iterator.next();
            // Only consecutive runs collapse, and only the current entry's type is checked. For
            // example, in [E1 s5, E2 s5, M1 s7, E3 s5] with contentId set to E2's id, E2 is
            // removed and E1's id is returned. E3 stays because the last kept entry is M1.
            if (oldERighe != null && entry.getSeasonId().equals(oldERighe.getSeasonId())
                    && entry.getContentType().equals("EPISODE")) {
                if (entry.getContentId().equals(contentId)) {
                    contentId = oldERighe.getContentId();
                }
                // Removal goes through the iterator, so the caller's list itself is shortened.
                iterator.remove();
                continue;
            }
            oldERighe = entry;
        }

        return contentId;
    }

    private void setDownloadButton() {
        // The pause/resume button is shown only for a logged-in user whose manager is active or
        // resumable.
        boolean isLoggedIn = ServerDataManager.getInstance().getDataModel().getUser() != null;
        boolean isDlMgrActive = mDownloadManager != null && (mDownloadManager.isActive() || mDownloadManager.isResumable());
        if (isLoggedIn && isDlMgrActive) {
            setColOneSpanToInfoButton();
        } else {
            setColTwoSpanToInfoButton();
        }
        // A null manager falls to the suspend label, because only a non-null inactive manager gets
        // the resume label.
        if (mDownloadManager != null && !mDownloadManager.isActive()) {
            String resumeAllNew = getDataModel().getStringProperty("app.label.download.resumeAllNew");
            mPauseResumeDownloadsSmartphoneButton.setText(resumeAllNew);
        } else {
            String suspendAllNew = getDataModel().getStringProperty("app.label.download.suspendAllNew");
            mPauseResumeDownloadsSmartphoneButton.setText(suspendAllNew);
        }


        // With no adapter or no items, the info button is hidden and the empty-state footer is
        // shown.
        if (adapter != null && adapter.getItemCount() > 0) {
            mInfoSmartphoneButton.setVisibility(View.VISIBLE);
            noDownloadsFooter.setVisibility(View.GONE);
        } else {
            mInfoSmartphoneButton.setVisibility(View.GONE);
            noDownloadsFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the pause/resume button.
     */
    private void setColTwoSpanToInfoButton() {
        mPauseResumeDownloadsSmartphoneButton.setVisibility(View.GONE);
    }

    /**
     * Only shows the pause/resume button.
     */
    private void setColOneSpanToInfoButton() {
        mPauseResumeDownloadsSmartphoneButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPathForStr(String s, String s1) {
        // s is the content id and s1 the subtitle path. A matching stored container gets the
        // subtitle URL and is saved back.
        VideoContainer videoById = Utils.getStoredContainer(s);
        if (videoById != null) {
            videoById.setSubtitleUrl(s1);
            Utils.updateVideoData(videoById);
        }
        // Called even when no stored container matched the id.
        DownloadController.pathForContentById(s);


    }

    /**
     * This callback and the deprecated ones after it have empty bodies, so the listener receives
     * those events and drops them.
     */
    @Override
    @Deprecated
    public void onStoredVideoDataChanged(String s, TVCDownloadManager.DOWNLOAD_STATES download_states) {

    }

    @Override
    @Deprecated
    public void onPathForTs(String s, String s1) {

    }

    @Override
    @Deprecated
    public void onSizeOfDownloadedContentById(String s, Number number) {

    }


    @Override
    @Deprecated
    public void onPathManifest(String s, String s1) {

    }

    @Override
    @Deprecated
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS download_manager_errors) {

    }

    @Override
    @Deprecated
    public void onIdentifierListForAllDownloads(String[] strings) {

    }

    @Override
    @Deprecated
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES download_states, String s, HashMap<String, Object> hashMap) {

    }

    @Override
    @Deprecated
    public void onDownloadProgressUpdate(String s, int i) {

    }

    @Override
    @Deprecated
    public void onDownloadRemoved(String s) {

    }

    @Override
    @Deprecated
    public void onNumberOfDownloads(Number number) {

    }

    @Override
    public void onEmptyQueue() {
        // Also checks isAdded, because the runnable reads string resources through the activity.
        if (getActivity() != null && isAdded()) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the same count format as info code 122, here with zero.
                    downloadNumberTextView.setText(String.format(getActivity().getString(R.string.number), 0));
                    updateFooterImage(0);

                }
            });
        }
    }

    @Override
    public void onDCStop() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ServerDataManager.getInstance().getDataModel().getUser() == null) {
                        mPauseResumeDownloadsSmartphoneButton.setEnabled(false);

                    } else {
                        if (mPauseResumeDownloadsSmartphoneButton != null) {
                            mPauseResumeDownloadsSmartphoneButton.setVisibility(View.VISIBLE);
                            divider_line.setVisibility(View.VISIBLE);
                            mPauseResumeDownloadsSmartphoneButton.setEnabled(true);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onDCResume() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ServerDataManager.getInstance().getDataModel().getUser() == null) {
                        if (mPauseResumeDownloadsSmartphoneButton != null) {
                            setColTwoSpanToInfoButton();
                        }
                    } else {
                        String suspendAllNew = getDataModel().getStringProperty("app.label.download.suspendAllNew");
                        mPauseResumeDownloadsSmartphoneButton.setText(suspendAllNew);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    protected void updateFooterImage(int numberOfDownload) {
        // Offline, the footer update is replaced by handleNoConnection, which also pauses
        // downloads.
        boolean noLoadData = InfinityApplication.getInstance().getCurrentConnectionType().equals(NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED);
        if (!noLoadData) {
            try {
                String imageUrlTableEmpty = getDataModel().getStringProperty("app.download.howto.imageUrlTableEmpty");
                String imageUrlTableFull = getDataModel().getStringProperty("app.download.howto.imageUrlTableFull");
                // With no downloads, the list is hidden, the empty-table image is loaded into the
                // footer, and the pause/resume button is hidden.
                if (numberOfDownload == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noDownloadsFooter.setVisibility(View.VISIBLE);
                    ImageView downloadFooter = (ImageView) noDownloadsFooter.findViewById(R.id.download_footer);
                    ImageLoader.loadImage(getActivity(), downloadFooter, imageUrlTableEmpty, true, true);
                    setColTwoSpanToInfoButton();

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDownloadsFooter.setVisibility(View.GONE);
                    // With downloads, the list is shown and setDownloadButton recomputes both
                    // buttons and the footer.
                    setDownloadButton();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            handleNoConnection();
        }
    }

    @Override
    public boolean onError(DownloadVideoItem downloadVideoItem, int what, int extra) {

        switch (what) {
            case 201:
                setDownloadButton();
                break;

            case 228:
                setDownloadButton();
                break;
        }


        return false;
    }

    @Override
    public boolean onInfo(DownloadVideoItem downloadVideoItem, int what, int extra) {

        switch (what) {
            case 103:
                // Code 103 redraws the rows and clears the manager's loading flag.
                adapter.notifyDataSetChanged();

                DownloadManager.getInstance().setLoading(false);

                break;
            case 104:
                try {
                    // Code 104 reloads the stored container for the item, refreshes its expiration
                    // time, saves it, and hides the pause/resume button once the manager is
                    // inactive.
                    VideoContainer videoContainer = Utils.getStoredContainer("" + (downloadVideoItem.getContentId()));
                    DownloadUtils.updateExpirationTime(videoContainer);
                    Utils.updateVideoData(videoContainer);

                    adapter.notifyDataSetChanged();
                    if (!mDownloadManager.isActive()) {
                        setColTwoSpanToInfoButton();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 122:
                // Code 122 replaces the adapter data with the current queue items before the count
                // is read.
                adapter.setDataArray(DownloadQueue.getInstance().getItems());
                adapter.notifyDataSetChanged();
                if (getActivity() != null) {
                    // The count and buttons are updated only while attached, because getString
                    // needs a context.
                    downloadNumberTextView.setText(String.format(getString(R.string.number), adapter.getItemCount()));
                    setDownloadButton();
                }

                // The free-space check runs on every queue change, attached or not.
                checkFreeSpace();

                break;
        }
        return true;
    }

    private void startLocalPlayback(int identifier) {
        // The host is told that content is being played before the player starts.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setIfPlayContent(true);
        }

        VideoContainer videoData = Utils.getStoredContainer(String.valueOf(identifier));

        playedVideoContainer = videoData;

        // Marking the first play refreshes the expiration time once and saves the container.
        if (videoData != null && !videoData.isAlreadyPlayed()) {
            videoData.setAlreadyPlayed();
            DownloadUtils.updateExpirationTime(videoData);
            Utils.updateVideoData(videoData);
        }


        // Without a stored container for the identifier, nothing is started.
        if (videoData != null) {

            // The category name stays empty if no category matches or any lookup throws.
            String catName = "";

            try {
                // Children of the first menu item are scanned for the category id of the first
                // content info entry. A child's title is used, or its category name when the title
                // is empty.
                ContentData cPadre = (ContentData) getDataModel().getMenuItems().get(0);
                Iterator<ContentData> iterator2 = cPadre.getCategoryChilds().iterator();
                while (iterator2.hasNext()) {
                    ContentData pCategoria = (ContentData) iterator2.next();

                    String nome = (!TextUtils.isEmpty(pCategoria.getContentTitle())) ? pCategoria.getContentTitle() :
                            pCategoria.getCategoryName();
                    if (videoData.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getCategoryID() == pCategoria.getCategoryId()) {
                        catName = nome;
                        break;
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            GenericData seasonSourceContent = null;
            // Serie Episode
            boolean isSeriesEpisode = false;

            // A video counts as a series episode only when its season content id is present and
            // greater than zero.
            if (videoData.getVideoData() != null && videoData.getVideoData().getSeasonContentId() != null
                    && videoData.getVideoData().getSeasonContentId() > 0) {

                isSeriesEpisode = true;

                // The stored season is looked up by the video's own content id; without a stored
                // season, no source content is set.
                SeasonContainer season = Utils.getStoredSeason(String.valueOf(videoData.getVideoData().getContentId()));
                if (season != null) {
                    seasonSourceContent = season.getSourceContent();
                }

            }

            // The content id is passed twice, and the type argument is EPISODE or VOD according to
            // the season check above.
            PlayerInitData playerInitData = new PlayerInitData(videoData.getVideoData().getContentId(),
                    videoData.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getContentTitle(),
                    catName, videoData.getUrl(),
                    videoData.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getDescription(),
                    videoData.getVideoData().getAggregatedContentDetails().getVariantsList(), "VOD",
                    "CATALOGUE",
                    videoData.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getDuration(),
                    videoData.getBookmark(), videoData.getVideoData().getContentId(),
                    isSeriesEpisode ? "EPISODE" : "VOD", videoData.getVideoData().getAggregatedContentDetails()
                    .getContentInfoList().get(0)
                    .getExpirationDate());

            if (isSeriesEpisode && seasonSourceContent != null) {
                playerInitData.setSourceContent(seasonSourceContent);
            }


            getDataModel().setPlayerInitData(playerInitData);

            Intent intent = new Intent(getActivity(), StartPlayerActivity.class);

            // The intent branch follows the first variant's content type, matched without regard
            // to case, which can differ from the series check used for the init data.
            if (videoData.getVideoData().getAggregatedContentDetails().getVariantsList()
                    .get(0).getContentType().equalsIgnoreCase("VOD")) {
                intent.putExtra("is_episode", false);
                intent.putExtra("extra_content_title", videoData.getVideoData().getAggregatedContentDetails()
                        .getContentInfoList().get(0).getContentTitle());
            } else {
                intent.putExtra("is_episode", true);
                intent.putExtra("extra_content_type", "VOD");
                // For a non-VOD variant, the category id comes from the season source content when
                // present, else from the video data.
                int catId = (seasonSourceContent != null) ? seasonSourceContent.getCategoryId() :
                        videoData.getVideoData().getCategoryId();
                intent.putExtra("extra_category_id", catId);
            }

            // The CP id is resolved for the SD quality.
            int cpId = CDNUtils.getCpIdAsInt(videoData.getVideoData(), "SD");

            String curUrl = videoData.getUrl();
            intent.putExtra("video_url", curUrl);
            intent.putExtra("extra_content_id", identifier);
            intent.putExtra("extra_cp_id", cpId);
            intent.putExtra("extra_bookmark", videoData.getBookmark());
            intent.putExtra("should_play_remote", false);
            intent.putExtra("extra_is_from_download", true);
            intent.putExtra("extra_source_content", videoData.getVideoData());
            intent.putExtra("extra_subtitle_url_for_download", videoData.getSubtitleUrl());
            intent.putExtra("extra_aggregated_details", videoData.getVideoData().getAggregatedContentDetails());

            // Request code 0; onActivityResult only forwards the result to super.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public int getListenerId() {
        return mListenerId;
    }
}
