/*
 * Shows the account settings screen: the subscription status with a tappable link, a column of
 * option rows, and up to six avatars for the master account and its sub accounts. onCreateView
 * builds the view, fills the parallel name and avatar lists and wires the click listeners.
 * onResume calls loadData, which either returns to HomeFragment when no user is loaded or requests
 * the account list. The reply comes back through the Handler and getNavSubAccountListDone, which
 * stores it in dataForAdapter, whose indexes match the avatar slots. Tapping an avatar records
 * that account in the shared data model and asks the server to switch to it.
 */
package it.mediaset.infinity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ad4screen.sdk.Inbox;
import com.bumptech.glide.request.RequestOptions;
import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.GenericAccount;
import it.mediaset.infinity.data.model.NavSubAccountObj;
import it.mediaset.infinity.data.params.GetNavSubAccountListParams;
import it.mediaset.infinity.data.params.SwitchNavAccountParams;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as a touch listener that gives the option rows pressed-state colours.
 */
public class AccountFragment extends BaseFragment implements View.OnTouchListener {

    public static final String TAG = "AccountFragment";

    /**
     * Null after the system re-creates the fragment, since only newInstance sets it; onCreateView
     * uses that null as the sign to restore state.
     */
    private View.OnClickListener mOnClickListener;
    private TextView mGestisciAccountOption, mImpostazioniDownloadOption, mImpostazioniNotificheOption, mInfoDispositivoOption, mHelpEFaqOption, mLogoutOption, mNotificationCount;
    private GenericAccount mMasterAccount;
    private boolean isLoggedInUser;
    /**
     * Parallel slot lists: index 0 is the master account and indexes 1 to 5 are the sub accounts.
     * They are filled in onCreateView and emptied in onDestroyView.
     */
    private ArrayList<TextView> accountsList = new ArrayList<>(5);
    private ArrayList<ImageView> accountsImageList = new ArrayList<>(5);
    private TextView manageAccountBtn;
    private boolean mIsTablet;
    private TextView masterName, clickableDescription;
    private TextView firstSubAccount;
    private TextView secondSubAccount;
    private TextView thirdSubAccount;
    private TextView fourthSubAccount;
    private TextView fifthSubAccount;
    private ImageView masterImage;
    private ImageView firstSubAccountImage;
    private ImageView secondSubAccountImage;
    private ImageView thirdSubAccountImage;
    private ImageView fourthSubAccountImage;
    private ImageView fifthSubAccountImage;
    private Inbox mNotificationInbox;
    /**
     * Null until the first account list reply arrives, so every avatar click handler checks it and
     * its size before indexing.
     */
    private ArrayList<GenericAccount> dataForAdapter;

    private static final String ARG_LOGGED_IN = "isLoggedIn";

    public AccountFragment() {

    }

    /**
     * The listener and inbox are stored in plain fields, which a fragment the system re-creates
     * takes from its HomeActivity; the login flag is also kept in the arguments. The listener is
     * shared by the download, notifications, device info, help and logout options.
     */
    public static AccountFragment newInstance(View.OnClickListener onClickListener, boolean isLoggedIn, Inbox notificationInbox) {
        AccountFragment fragment = new AccountFragment();
        fragment.mOnClickListener = onClickListener;
        fragment.isLoggedInUser = isLoggedIn;
        fragment.mNotificationInbox = notificationInbox;
        Bundle args = new Bundle();
        args.putBoolean(ARG_LOGGED_IN, isLoggedIn);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On re-creation the login flag comes back from the arguments and the listener from
        // HomeActivity, because plain fields are not restored.
        if (mOnClickListener == null) {
            isLoggedInUser = getArguments().getBoolean(ARG_LOGGED_IN);
            mOnClickListener = ((HomeActivity) getActivity()).getAccountOptionsListener();
        }
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_impostazioni, container, false);
        // Assigned to the inherited mHandler field, so replies to requests made through the server
        // data manager can reach this fragment.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // response to the nav sub-account list request
                    case 308:
                    {
                        // Only replies tagged CALLED_FOR_FRAGMENT, the call id that askData sets,
                        // are handled, and a null payload is dropped.
                        if(msg.arg1 == GetNavSubAccountListParams.CALLED_FOR_FRAGMENT) {
                            NavSubAccountObj nav = (NavSubAccountObj) msg.obj;
                            if (nav != null) {
                                getNavSubAccountListDone(nav);
                            }
                        }
                    }
                    break;
                }
            }
        };

        // Stays empty when the user has no cluster, which sends the code below to the unregistered
        // branch.
        String userCluster = "";
        Integer clickableStartIndex = 0;
        Integer clickableEndIndex = 0;
        // The default text is changed only for SUBSCRIBER, so EXSUBSCRIBER and every other cluster
        // show it.
        String accountStatus = "La tua sottoscrizione \nNON E' ATTIVA";
        mIsTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
        CharSequence settingsDescription = "Per vedere Infinity devi \ncompletare la tua registrazione";

        // Each link in the chain can be null, and only the first cluster in the list decides the
        // status.
        if(ServerDataManager.getInstance().getDataModel() != null &&
                ServerDataManager.getInstance().getDataModel().getUser() != null &&
                ServerDataManager.getInstance().getDataModel().getUser().getClusterList() != null &&
                ServerDataManager.getInstance().getDataModel().getUser().getClusterList().size() > 0){
            userCluster = ((ClusterData) ServerDataManager.getInstance().getDataModel().getUser().getClusterList().get(0)).getClusterName();
        }

        if (userCluster.equalsIgnoreCase("SUBSCRIBER")){
            // The indices mark the clickable phrase inside settingsDescription, counted in chars,
            // with the newline as one char: "Dettagli Sottoscrizione" runs from 64 to 87, which is
            // the end of the text. Editing the text means recounting these.
            clickableStartIndex = 64;
            clickableEndIndex = 87;
            accountStatus = "La tua sottoscrizione è \nATTIVA";
            settingsDescription = "Per info di dettaglio o per modificare la \nsottoscrizione vai a Dettagli Sottoscrizione";
        }
        else if(userCluster.equalsIgnoreCase("EXSUBSCRIBER")){
            // Here the same phrase starts two chars earlier, because "Per riattivarti ora o
            // modificare la tua " is two chars shorter before the newline. It spans 62 to 85.
            clickableStartIndex = 62;
            clickableEndIndex = 85;
            settingsDescription = "Per riattivarti ora o modificare la tua \nsottoscrizione vai a Dettagli Sottoscrizione";
        }
        else{
            // This span covers "completare la tua registrazione", from char 26 (just after "devi "
            // and the newline) to 57, the end of the text.
            clickableStartIndex = 26;
            clickableEndIndex = 57;
            settingsDescription = "Per vedere Infinity devi \ncompletare la tua registrazione";
        }


        SpannableString spannableString = new SpannableString(settingsDescription);
        // The span's click opens the mobile site inside the app through HomeActivity.goToUrl,
        // passing the avs cookie value as a query parameter.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((HomeActivity) getActivity()).goToUrl(ServerDataManager.getInstance().getDataModel().getStringProperty("app.msite.url") + "?avs=" + ServerDataManager.getInstance().getNetworkService().getAvsCookie().getValue());
            }

            // Calls super first to keep the standard link styling, then forces the underline on.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        // setSpan throws if the end index exceeds the text length, so the indices above must stay
        // in step with the strings.
        spannableString.setSpan(clickableSpan, clickableStartIndex, clickableEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), clickableStartIndex, clickableEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        clickableDescription = (TextView) view.findViewById(R.id.settings_description);
        clickableDescription.setText(spannableString);
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        clickableDescription.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the coloured box that would otherwise flash over the link
        // when it is tapped.
        clickableDescription.setHighlightColor(Color.TRANSPARENT);

        TextView accountStatusView = view.findViewById(R.id.overlay_header_title);
        accountStatusView.setText(accountStatus);

        mGestisciAccountOption = view.findViewById(R.id.impostazioni_gestisci_account_option);
        mImpostazioniDownloadOption = view.findViewById(R.id.impostazioni_impostazioni_download_option);
        mImpostazioniNotificheOption = view.findViewById(R.id.impostazioni_notifiche_option);
        mNotificationCount = view.findViewById(R.id.tv_notification_count);
        mInfoDispositivoOption = view.findViewById(R.id.impostazioni_info_dispositivo_option);
        mHelpEFaqOption = view.findViewById(R.id.impostazioni_help_e_faq_option);
        mLogoutOption = view.findViewById(R.id.impostazioni_logout_option);

        // These rows share the caller's listener. The manage-account row is wired separately
        // below, only for logged-in users.
        mImpostazioniDownloadOption.setOnClickListener(mOnClickListener);
        mImpostazioniNotificheOption.setOnClickListener(mOnClickListener);
        mInfoDispositivoOption.setOnClickListener(mOnClickListener);
        mHelpEFaqOption.setOnClickListener(mOnClickListener);
        mLogoutOption.setOnClickListener(mOnClickListener);

        masterName = (TextView) view.findViewById(R.id.master_name_sett);
        firstSubAccount = (TextView) view.findViewById(R.id.first_sub_name_sett);
        secondSubAccount = (TextView) view.findViewById(R.id.second_sub_name_sett);
        thirdSubAccount = (TextView) view.findViewById(R.id.third_sub_name_sett);
        fourthSubAccount = (TextView) view.findViewById(R.id.fourth_sub_name_sett);
        fifthSubAccount = (TextView) view.findViewById(R.id.fifth_sub_name_sett);
        masterImage = (ImageView) view.findViewById(R.id.master_icon_sett);
        firstSubAccountImage = (ImageView) view.findViewById(R.id.first_sub_icon_sett);
        secondSubAccountImage = (ImageView) view.findViewById(R.id.second_sub_icon_sett);
        thirdSubAccountImage = (ImageView) view.findViewById(R.id.third_sub_icon_sett);
        fourthSubAccountImage = (ImageView) view.findViewById(R.id.fourth_sub_icon_sett);
        fifthSubAccountImage = (ImageView) view.findViewById(R.id.fifth_sub_icon_sett);
        // The add order fixes the slot indexes that getNavSubAccountListDone and the click
        // handlers rely on: master first, then subs one to five.
        accountsList.add(masterName);
        accountsList.add(firstSubAccount);
        accountsList.add(secondSubAccount);
        accountsList.add(thirdSubAccount);
        accountsList.add(fourthSubAccount);
        accountsList.add(fifthSubAccount);
        accountsImageList.add(masterImage);
        accountsImageList.add(firstSubAccountImage);
        accountsImageList.add(secondSubAccountImage);
        accountsImageList.add(thirdSubAccountImage);
        accountsImageList.add(fourthSubAccountImage);
        accountsImageList.add(fifthSubAccountImage);
        manageAccountBtn = (TextView) view.findViewById(R.id.account_sett_button);

        // Unlike the span, this opens the same URL through an ACTION_VIEW intent, so another app
        // handles it.
        manageAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getDataModel().getStringProperty("app.msite.url") + "?avs=" + ServerDataManager.getInstance().getNetworkService().getAvsCookie().getValue();
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        masterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the reply had no master account, index 0 holds the first sub account, which
                // this handler would then set as master.
                if (dataForAdapter != null && !dataForAdapter.isEmpty() && dataForAdapter.get(0) != null) {
                    getDataModel().setMasterAccount(dataForAdapter.get(0));
                    // Clearing the sub account makes the master the selected one, which
                    // getNavSubAccountListDone shows by putting the ring on slot 0.
                    getDataModel().setSubAccount(null);
                    doSwitchNavAccount(dataForAdapter.get(0).getAccountId());
                }
            }
        });

        firstSubAccountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sub account N sits at index N, so the size must exceed N. With a master and two
                // subs, the size is 3: the first and second avatars respond, and the third does
                // not.
                if (dataForAdapter != null && dataForAdapter.size() > 1) {
                    getDataModel().setSubAccount(dataForAdapter.get(1));
                    doSwitchNavAccount(dataForAdapter.get(1).getAccountId());
                }
            }
        });

        secondSubAccountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataForAdapter != null && dataForAdapter.size() > 2) {
                    getDataModel().setSubAccount(dataForAdapter.get(2));
                    doSwitchNavAccount(dataForAdapter.get(2).getAccountId());
                }
            }
        });

        thirdSubAccountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataForAdapter != null && dataForAdapter.size() > 3) {
                    getDataModel().setSubAccount(dataForAdapter.get(3));
                    doSwitchNavAccount(dataForAdapter.get(3).getAccountId());
                }
            }
        });

        fourthSubAccountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataForAdapter != null && dataForAdapter.size() > 4) {
                    getDataModel().setSubAccount(dataForAdapter.get(4));
                    doSwitchNavAccount(dataForAdapter.get(4).getAccountId());
                }
            }
        });

        fifthSubAccountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataForAdapter != null && dataForAdapter.size() > 5) {
                    getDataModel().setSubAccount(dataForAdapter.get(5));
                    doSwitchNavAccount(dataForAdapter.get(5).getAccountId());
                }
            }
        });

        // Logged-out users never see the manage-account row. For logged-in users, visibility
        // depends on the URL check below.
        if (isLoggedInUser) {
            String url = ServerDataManager.getInstance().getDataModel().getStringProperty("app.msite.url") + "?avs=" + ServerDataManager.getInstance().getNetworkService().getAvsCookie().getValue();
            // The concatenation always contains "?avs=", so this check passes whenever the lines
            // above return without throwing.
            if (url != null && !url.equals("")) {
                mGestisciAccountOption.setOnClickListener(mOnClickListener);
                mGestisciAccountOption.setVisibility(View.VISIBLE);
            }
        } else {
            mGestisciAccountOption.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Shows the unread badge, with the count as text.
     */
    private void updateUnReadNotificationCount(int unReadCount) {
        mNotificationCount.setText(String.valueOf(unReadCount));
        // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is zero.
        mNotificationCount.setVisibility(unReadCount > 0 ? View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Converts the numeric id to the string the request parameters take. It then flags the data
     * model so other screens can see the account changed.
     */
    private void doSwitchNavAccount(int accId) {
        SwitchNavAccountParams params = new SwitchNavAccountParams();
        params.setAccountId(Integer.toString(accId));
        getServerDataManager().requestSwitchNavAccount(params);
        getDataModel().setAccountChanged(true);
    }

    /**
     * Gives pressed feedback for four fixed option rows by swapping the background and text
     * colours.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView view;
        switch (v.getId()) {
            case R.id.impostazioni_gestisci_account_option:
            view = mGestisciAccountOption;
            break;
            case R.id.impostazioni_help_e_faq_option:
            view = mHelpEFaqOption;
            break;
            case R.id.impostazioni_impostazioni_download_option:
                view = mImpostazioniDownloadOption;
            break;
            case R.id.impostazioni_notifiche_option:
                view = mImpostazioniNotificheOption;
            break;

            case R.id.impostazioni_info_dispositivo_option:
                view = mInfoDispositivoOption;
            break;
            default:
            view = null;
        }

        // Views not in the switch, such as the logout row, have their touch consumed here, so
        // their click listener is not triggered.
        if (view == null) return true;

        switch (event.getAction()) {
            // On press the row turns blue with white text. ACTION_UP restores white with blue
            // text.
            case MotionEvent.ACTION_DOWN:
            {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueNew));
                view.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            break;

            case MotionEvent.ACTION_UP:
            {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                view.setTextColor(ContextCompat.getColor(getContext(), R.color.blueNew));
            }
            break;
        }

        // Returning false lets the view go on to handle the touch, so its click listener still
        // fires.
        return false;
    }

    /**
     * Fills each slot in order from dataForAdapter, loading the avatar and name, and rings the
     * selected account. The loop assumes no more than six accounts, one per slot.
     */
    private void getNavSubAccountListDone(NavSubAccountObj nav) {
        dataForAdapter = createDataForAdapter(nav);
        if (dataForAdapter != null && dataForAdapter.size() > 0) {
            for (int i = 0; i < dataForAdapter.size(); i++) {
                String imageUrl = "";

                // The avatar URL is the base URL plus the image name. Accounts without an avatar
                // keep an empty URL, and their image view is left untouched.
                String baseImageUrl = Constants.getBaseUrlMaseterSubAccount();
                if(dataForAdapter.get(i).getNavAccountAvatar() != null) {
                    imageUrl = baseImageUrl + dataForAdapter.get(i).getNavAccountAvatar().getImageName();
                }
                if (!imageUrl.isEmpty()) {
                    ImageView iconImageView = accountsImageList.get(i);
                    if (iconImageView != null) {
                        // Every slot's ring is cleared first, so only the selected account ends up
                        // with one.
                        iconImageView.setBackground(null);
                        // When a sub account is selected and matches this entry by id, its slot
                        // gets the ring and the master slot loses it.
                        if(getDataModel().getSubAccount() != null && getDataModel().getSubAccount().getAccountId() == dataForAdapter.get(i).getAccountId()){
                            iconImageView.setBackground(getResources().getDrawable(R.drawable.button_round));
                            accountsImageList.get(0).setBackground(null);
                        }
                        GlideApp.with(iconImageView).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(iconImageView);
                    }
                }
                if (mIsTablet) {
                    accountsList.get(i).setText(dataForAdapter.get(i).getAccountName());
                } else {
                    accountsList.get(i).setText(dataForAdapter.get(i).getAccountName());
                }
            }
            // With no sub account selected, the master slot gets the ring.
            if (getDataModel().getSubAccount() == null) {
                accountsImageList.get(0).setBackground(getResources().getDrawable(R.drawable.button_round));
            }
        }


    }

    /**
     * Create a list of accounts to send to the adapter: the master account first, if present,
     * followed by the sub accounts.
     * @param nav The received NavSubAccountObj
     * @return a list of accounts
     */
    private ArrayList<GenericAccount> createDataForAdapter(NavSubAccountObj nav) {
        // The master goes first when present, which keeps list indexes aligned with the avatar
        // slots. If both parts are null, the result is an empty list, and the caller then changes
        // nothing.
        ArrayList<GenericAccount> ret = new ArrayList<>();

        if (nav.getMasterAccount() != null) {
            mMasterAccount = nav.getMasterAccount();
            ret.add(mMasterAccount);
        }

        if (nav.getSubAccountList() != null) {
            ret.addAll(nav.getSubAccountList());
        }

        return ret;
    }

    /**
     * Request master account and list of sub accounts.
     */
    private void askData() {
        GetNavSubAccountListParams params = new GetNavSubAccountListParams();
        // The call id is what the Handler checks in msg.arg1 to accept the reply.
        params.setCallId(GetNavSubAccountListParams.CALLED_FOR_FRAGMENT);
        getServerDataManager().requestGetNavSubAccountList(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the account list is requested again each time the screen
        // returns.
        loadData();
        // The inbox is null after re-creation because newInstance is not called again, so it is
        // fetched from HomeActivity.
        if (mNotificationInbox == null) {
            mNotificationInbox = ((HomeActivity) getActivity()).getNotificationsInbox();
        }
        if(mNotificationInbox != null) {
            updateUnReadNotificationCount(mNotificationInbox.countUnReadMessages());
        }
    }

    @Override
    public void loadData() {
        super.loadData();

        // With no user loaded, the cached lists are cleared and the screen is replaced by
        // HomeFragment instead of requesting accounts.
        if (getDataModel().getUser() == null) {
            getDataModel().ClearStaticArrayList();
            getDataModel().ClearArrayContentList();
            switchFragment(new HomeFragment(), "HomeFragment");
        } else {
            askData();
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Emptied because onCreateView adds the views again. Otherwise stale views from the old
        // layout would stay at the front and shift every slot.
        accountsImageList.clear();
        accountsList.clear();
    }

    /**
     * This and the download manager callbacks below have empty bodies, so this screen ignores
     * them.
     */
    @Override
    public void onNumberOfDownloads(Number number) {

    }

    @Override
    public void onStoredVideoDataChanged(String s, TVCDownloadManager.DOWNLOAD_STATES download_states) {

    }

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES download_states, String s, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE network_connection_type) {

    }

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS download_manager_errors) {

    }

    @Override
    public void onDCResume() {

    }

    @Override
    public void onDCStop() {

    }

    @Override
    public void onIdentifierListForAllDownloads(String[] strings) {

    }

    @Override
    public void onEmptyQueue() {

    }

    @Override
    public void onPathManifest(String s, String s1) {

    }

    @Override
    public void onPathForStr(String s, String s1) {

    }

    @Override
    public void onPathForTs(String s, String s1) {

    }

    @Override
    public void onSizeOfDownloadedContentById(String s, Number number) {

    }

    @Override
    public void onDownloadRemoved(String s) {

    }
}
