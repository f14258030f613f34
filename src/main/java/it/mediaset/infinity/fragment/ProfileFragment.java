/*
 * Shows the signed-in user's profile screen: the current account's name and avatar, the
 * subscription status, and a list of other accounts the user can switch to. onCreateView inflates
 * the layout and wires the views, using a ListView with header and footer views on phones or a
 * RecyclerView on tablets, then fills the status and account fields. Filling the status also sets
 * isActiveAccount, which loadData reads on every resume. For active subscribers loadData requests
 * the sub-account list; the reply reaches the handler, which builds the list without the current
 * account and shows it, or shows a single-user message. Tapping an entry updates the stored master
 * or sub account and asks the server to switch to it.
 */
package it.mediaset.infinity.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantanor.downloadmanager.frontend.TVCDownloadManager;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.adapter.ProfileListAdapter;
import it.mediaset.infinity.adapter.ProfileRecyclerAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.GenericAccount;
import it.mediaset.infinity.data.model.NavSubAccountObj;
import it.mediaset.infinity.data.params.GetNavSubAccountListParams;
import it.mediaset.infinity.data.params.SwitchNavAccountParams;
import it.mediaset.infinity.utils.ImageLoader;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.widget.ProfileLinearLayoutManager;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared state flows through the data model from getDataModel(): which user is signed in and which
 * master or sub account is current. The two list paths (phone ListView, tablet RecyclerView) share
 * the same header fields, so the status and account methods work unchanged on either.
 */
public class ProfileFragment extends BaseFragment {

    public static final String TAG = "ProfileFragment";
    private ImageView mCurrentUserAvatar;
    private TextView mTopAccountNameTextView;
    private TextView mFooterTextView;
    private TextView mSubscriptionTextView;
    private TextView mChooseAccountTextView;
    private TextView mHeaderAccountNameTextView;
    private TextView mTextCatologueTextView;
    private TextView mButtonActiveSubscriptionTextView;
    /**
     * Read from a resource in onCreateView; it picks the phone or tablet branch in loadData and
     * getNavSubAccountListDone.
     */
    private boolean mIsTablet;
    private ListView mListView;
    private RecyclerView mRecyclerList;
    private View mLayout;
    private ProfileListAdapter mListAdapter;
    private ProfileRecyclerAdapter mRecyclerAdapter;
    private LayoutInflater mLayoutInflater;
    /**
     * Last master account returned by the server, kept from the most recent sub-account reply.
     */
    private GenericAccount mMasterAccount;
    private TextView mManageAccountTextView;

    /**
     * Starts false and is set by setTypeOfSubcription during onCreateView, so it is already known
     * when onResume calls loadData; it decides whether the account list is requested at all.
     */
    private boolean isActiveAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mLayout = inflater.inflate(R.layout.profile_fragment, container, false);
        mIsTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
        // Server replies arrive here as messages; only code 308 is handled, so a switch-account
        // reply is not acted on by this screen.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // sub account list received
                    case 308:
                        // arg1 carries the call id set in askData, so replies to the same request
                        // made for another caller are ignored.
                        if (msg.arg1 == GetNavSubAccountListParams.CALLED_FOR_FRAGMENT) {
                            NavSubAccountObj navSubAccountObj = (NavSubAccountObj) msg.obj;
                            if (navSubAccountObj != null) {
                                getNavSubAccountListDone(navSubAccountObj);
                            }
                        }
                        break;
                }
            }
        };
        // Runs before onResume, so isActiveAccount and the header fields are set before loadData
        // first uses them.
        setupView();
        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from another screen or from
        // the browser.
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // With no signed-in user nothing here can be shown, so the cached lists are cleared and
        // the app returns to the home screen; the early return keeps the later code from reading a
        // null user.
        if(getDataModel().getUser() == null){
            getDataModel().ClearStaticArrayList();
            getDataModel().ClearArrayContentList();
            switchFragment(new HomeFragment(),"HomeFragment");
            return;
        }

        // Only subscribers get a server request; for the others the list is left empty and
        // setNoSubAccountLayout hides the choose-account text, adding nothing because its message
        // is shown only to active accounts.
        if (isActiveAccount) {
            askData();
        } else {
            mManageAccountTextView.setVisibility(View.GONE);
            if(mIsTablet) {
                setNoSubAccountLayout();
                mManageAccountTextView.setVisibility(View.GONE);
            } else {
                // An empty adapter still lets the ListView draw its header and footer, which hold
                // all the status text on phones.
                createAdapterForSmartphone(new ArrayList<GenericAccount>());
                setNoSubAccountLayout();
            }
        }
    }

    private void setupView() {
        // From here on view lookups search inside the container view, and this same view is what
        // onCreateView returns.
        mLayout = mLayout.findViewById(R.id.container);
        mHeaderAccountNameTextView = (TextView) mLayout.findViewById(R.id.profile_fragment_header_account_name);
        // The tablet path finds every header widget directly in the layout; the phone path
        // inflates them into a ListView header instead.
        if(isTablet) {
            setupViewTablet();
        } else {
            setupViewSmartphone();
        }
    }

    private void setupViewSmartphone() {
        mListView = (ListView)mLayout.findViewById(R.id.listView);
        setupHeaderView();
        setupFooterView();
        populateLayout();
    }

    private void setupHeaderView() {
        // Passing the ListView as parent gives the header correct layout params, while false keeps
        // it from being attached twice; addHeaderView attaches it.
        View headerView = mLayoutInflater.inflate(R.layout.profile_fragment_header_view, mListView, false);
        mTopAccountNameTextView = (TextView) headerView.findViewById(R.id.top_account_name);
        mCurrentUserAvatar = (ImageView) headerView.findViewById(R.id.current_user_avatar);
        mSubscriptionTextView = (TextView) headerView.findViewById(R.id.top_text_subscription);
        mChooseAccountTextView = (TextView) headerView.findViewById(R.id.top_text_choise_account);
        mManageAccountTextView = (TextView) headerView.findViewById(R.id.top_text_manage_account);
        mTextCatologueTextView = (TextView) headerView.findViewById(R.id.top_text_catalogue);
        mButtonActiveSubscriptionTextView = (TextView) headerView.findViewById(R.id.top_text_button_active_subscription);
        // Header and footer are added here, before createAdapterForSmartphone calls setAdapter.
        mListView.addHeaderView(headerView);
    }

    private void setupFooterView() {
        View footerView = mLayoutInflater.inflate(R.layout.profile_fragment_footer_view, mListView, false);
        mFooterTextView = (TextView) footerView.findViewById(R.id.footer_text_view);
        mListView.addFooterView(footerView);
    }

    private void setupViewTablet() {
        mRecyclerList = (RecyclerView)mLayout.findViewById(R.id.recyclerView);
        mTopAccountNameTextView = (TextView) mLayout.findViewById(R.id.top_account_name);
        mCurrentUserAvatar = (ImageView) mLayout.findViewById(R.id.current_user_avatar);
        mFooterTextView = (TextView) mLayout.findViewById(R.id.footer_text_view);
        mSubscriptionTextView = (TextView) mLayout.findViewById(R.id.top_text_subscription);
        mChooseAccountTextView = (TextView) mLayout.findViewById(R.id.top_text_choise_account);
        mManageAccountTextView = (TextView) mLayout.findViewById(R.id.top_text_manage_account);
        mTextCatologueTextView = (TextView) mLayout.findViewById(R.id.top_text_catalogue);
        mButtonActiveSubscriptionTextView = (TextView) mLayout.findViewById(R.id.top_text_button_active_subscription);
        populateLayout();
    }

    /**
     * Guards against a signed-out user, since the status and account methods below read the user's
     * cluster list and accounts.
     */
    private void populateLayout() {
        if (getDataModel().getUser() == null) {
            return;
        }
        // Must run before loadData because it sets isActiveAccount and prepares the activation
        // button.
        setTypeOfSubcription();
        setStoredAccount();
        setupExternalFooterLink();
    }

    private void setTypeOfSubcription() {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(getString(R.string.profile_fragment_top_text_subscription_status));
        spannableBuilder.append(" ");
        String userStatus = "";
        String buttonTitle = "";
        String myCatalhoGueText = "";

        // Only the first cluster decides the status, so an empty cluster list or a null name
        // throws here. For example "EXSUBSCRIBER" gives the ex-subscriber status text with the
        // prefix, plus the reactivation button and catalogue text.
        String clusterName = ((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName();
        switch (clusterName) {
            case "SUBSCRIBER":
                isActiveAccount = true;
                spannableBuilder.append("\u00e8 ");
                userStatus = getString(R.string.profile_fragment_subscription_active);
                break;
            case "REGISTERED":
                isActiveAccount = false;
                userStatus = getString(R.string.profile_fragment_subscription_not_active);
                buttonTitle = getString(R.string.profile_fragment_activation_button_text_reg_user);
                myCatalhoGueText = getString(R.string.profile_fragment_top_text_catalogue_reg_not_finished);
                break;
            case "EXSUBSCRIBER":
                isActiveAccount = false;
                spannableBuilder.append("\u00e8 ");
                userStatus = getString(R.string.profile_fragment_subscription_ex_active);
                buttonTitle = getString(R.string.profile_fragment_activation_button_text_ex_sub_user);
                myCatalhoGueText = getString(R.string.profile_fragment_top_text_catalogue_ex_subscriber);
                break;
            // An unknown cluster name leaves isActiveAccount at its previous value and userStatus
            // empty, so only the base status text is shown.
            default:
                break;
        }

        // Non-subscribers get the catalogue text and a button whose texts depend on whether they
        // are registered or former subscribers; subscribers leave both views as the layout defines
        // them.
        if(!isActiveAccount) {
            mTextCatologueTextView.setText(myCatalhoGueText);
            mTextCatologueTextView.setVisibility(View.VISIBLE);
            mButtonActiveSubscriptionTextView.setText(buttonTitle);
            mButtonActiveSubscriptionTextView.setVisibility(View.VISIBLE);
            mButtonActiveSubscriptionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the site URL from the app properties in the browser, passing the
                    // current AVS cookie value as the avs query parameter.
                    String mSiteURL = getDataModel().getStringProperty("app.msite.url") + "?avs=" + ServerDataManager.getInstance().getNetworkService().getAvsCookie().getValue();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(mSiteURL));
                    startActivity(i);
                }
            });
        }

        // The status word is colored and bolded over its whole length, then appended after the
        // base text and its optional prefix.
        SpannableString ss = new SpannableString(userStatus);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.purple_blue)), 0, userStatus.length(), 0);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, userStatus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableBuilder.append(ss);
        mSubscriptionTextView.setText(spannableBuilder, TextView.BufferType.SPANNABLE);
    }

    private void setupExternalFooterLink() {
        Log.v(TAG, "setupExternalFooterLink()");
        String footerString = getResources().getString(R.string.profile_fragment_footer_text);
        // the link part of the footer text starts at this fixed offset
        int startIndex = 61;
        // Everything from startIndex to the end of the string becomes bold and clickable, so the
        // footer string must be at least startIndex characters long or setSpan throws.
        SpannableString ss = new SpannableString(footerString);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://help.example"));
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.purple_blue));
                ds.setUnderlineText(true);
            }
        };
        ss.setSpan(new StyleSpan(Typeface.BOLD), startIndex, footerString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan, startIndex, footerString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        mFooterTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mFooterTextView.setText(ss);
    }

    private void setStoredAccount() {
        GenericAccount genericAccount = null;
        // The sub account, when set, takes priority over the master account, matching the account
        // shown as current in createDataForAdapter.
        if(getDataModel().getSubAccount()!=null){
            genericAccount = getDataModel().getSubAccount();
        }else{
            genericAccount = getDataModel().getMasterAccount();
        }
        if(genericAccount!=null){
            mHeaderAccountNameTextView.setText(genericAccount.getAccountName());
            // The default avatar is set first so it remains when the account has no avatar or the
            // image is not loaded.
            mCurrentUserAvatar.setImageResource(R.drawable.avatar_login);
            String UrlMasterSubAccount = Constants.getBaseUrlMaseterSubAccount();
            if(genericAccount.getNavAccountAvatar() != null){
                String finalUrlMasterSubAccount = UrlMasterSubAccount + genericAccount.getNavAccountAvatar().getImageName();
                if (!finalUrlMasterSubAccount.isEmpty()) {
                    ImageLoader.loadImage(getActivity(), mCurrentUserAvatar, finalUrlMasterSubAccount, true, true);
                }
            }
            // The same account name appears both in the plain header field and inside the
            // formatted top-account string.
            mTopAccountNameTextView.setText(String.format(getActivity().getResources().getString(R.string.profile_fragment_top_account_name), genericAccount.getAccountName()));
        }
    }

    private void askData() {
        GetNavSubAccountListParams params = new GetNavSubAccountListParams();
        // This call id comes back as msg.arg1 and is checked in the handler before the reply is
        // used.
        params.setCallId(GetNavSubAccountListParams.CALLED_FOR_FRAGMENT);
        getServerDataManager().requestGetNavSubAccountList(params);
    }

    private void getNavSubAccountListDone(NavSubAccountObj navSubAccountObj) {
        ArrayList<GenericAccount> accountList = createDataForAdapter(navSubAccountObj);
        // On tablets an empty list hides the RecyclerView through setNoSubAccountLayout; on phones
        // an adapter is always set so the header and footer stay visible.
        if(mIsTablet) {
            if(accountList.size() > 0) {
                mManageAccountTextView.setVisibility(View.GONE);
                mChooseAccountTextView.setVisibility(View.VISIBLE);
                createAdapterForTablet(accountList);
            } else {
                setNoSubAccountLayout();
            }
        } else {
            // The adapter is replaced even when the list is empty, so entries from an earlier
            // reply are cleared.
            createAdapterForSmartphone(accountList);
            if(accountList.size() == 0) {
                setNoSubAccountLayout();
            } else {
                if(isActiveAccount) {
                    mManageAccountTextView.setVisibility(View.GONE);
                    mChooseAccountTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides the choose-account prompt and, only for active accounts, shows the single-user message
     * followed by a link to the site.
     */
    private void setNoSubAccountLayout() {
        if(isTablet) {
            mRecyclerList.setVisibility(View.GONE);
        }
        mChooseAccountTextView.setVisibility(View.GONE);
        if(isActiveAccount) {
            String manageAccountDescription = getString(R.string.profile_fragment_top_text_manage_account_active_single_user);
            // setText resets the text before the link is appended, so repeated calls on each
            // resume do not stack up several links.
            mManageAccountTextView.setText(manageAccountDescription);
            SpannableString clickableSpan = new SpannableString("clicca qui");
            clickableSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    String mSiteURL = getDataModel().getStringProperty("app.msite.url") + "?avs=" + ServerDataManager.getInstance().getNetworkService().getAvsCookie().getValue();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(mSiteURL));
                    startActivity(i);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.grey_7b));
                }
            }, 0, clickableSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mManageAccountTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // append keeps the span, and the movement method set just above lets the appended link
            // receive taps.
            mManageAccountTextView.append(clickableSpan);
            mManageAccountTextView.setVisibility(View.VISIBLE);
        }
    }

    private void createAdapterForTablet(ArrayList<GenericAccount> accountList) {
        // Choosing the master account clears any sub account, so setStoredAccount and
        // createDataForAdapter then treat the master as current; choosing a sub account keeps the
        // stored master as it is.
        mRecyclerAdapter = new ProfileRecyclerAdapter(getActivity(), accountList, new ProfileRecyclerAdapter.ProfileRecyclerAdapterItemClick() {
            @Override
            public void onItemClicked(GenericAccount account, boolean isMasterAccount) {
                if (!isMasterAccount) {
                    getDataModel().setSubAccount(account);
                } else {
                    getDataModel().setMasterAccount(account);
                    getDataModel().setSubAccount(null);
                }
                doSwitchNavAccount(account.getAccountId());
            }
        });

        // This method is only called from the tablet branch, so the list here is always
        // horizontal.
        int orientation = (mIsTablet ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        mRecyclerList.setHasFixedSize(true);
        mRecyclerList.setLayoutManager(new ProfileLinearLayoutManager(getActivity(), orientation, false));
        mRecyclerList.setAdapter(mRecyclerAdapter);
    }

    private void createAdapterForSmartphone(ArrayList<GenericAccount> accountList) {
        mListAdapter = new ProfileListAdapter(getActivity(), accountList, new ProfileListAdapter.ProfileListAdapterItemClick() {
            @Override
            public void onItemClicked(GenericAccount account, boolean isMasterAccount) {
                if (!isMasterAccount) {
                    getDataModel().setSubAccount(account);
                } else {
                    getDataModel().setMasterAccount(account);
                    getDataModel().setSubAccount(null);
                }
                doSwitchNavAccount(account.getAccountId());
            }
        });

        mListView.setAdapter(mListAdapter);
    }

    /**
     * Builds the switch list from the server reply, leaving out whichever account is current (the
     * sub account if set, else the master). For example, with current sub account 5, master 1 and
     * sub accounts 5 and 7, the result is master 1 then account 7.
     */
    private ArrayList<GenericAccount> createDataForAdapter(NavSubAccountObj navSubAccountObj) {
        ArrayList<GenericAccount> accountList = new ArrayList<>();
        GenericAccount genericAccount = null;
        if(getDataModel().getSubAccount()!=null){
            genericAccount = getDataModel().getSubAccount();
        }else{
            genericAccount = getDataModel().getMasterAccount();
        }
        if (navSubAccountObj.getMasterAccount() != null) {
            mMasterAccount = navSubAccountObj.getMasterAccount();
            // Expects the data model to hold a current account, since genericAccount is read
            // without a null check.
            if(genericAccount.getAccountId() != mMasterAccount.getAccountId()) {
                accountList.add(mMasterAccount);
            }
        }

        if (navSubAccountObj.getSubAccountList() != null) {
            for (GenericAccount account : navSubAccountObj.getSubAccountList()) {
                if(genericAccount.getAccountId() != account.getAccountId()) {
                    accountList.add(account);
                }
            }
        }

        return accountList;
    }

    /**
     * The numeric id is sent as a string; the data model was already updated by the click handler
     * before this request.
     */
    private void doSwitchNavAccount(int accountId) {
        SwitchNavAccountParams params = new SwitchNavAccountParams();
        params.setAccountId(String.valueOf(accountId));
        getServerDataManager().requestSwitchNavAccount(params);
    }

    /**
     * These download-manager and network callbacks have empty bodies, so such events leave this
     * screen unchanged.
     */
    @Override
    public void onEmptyQueue() {

    }

    @Override
    public void onIdentifierListForAllDownloads(String[] mIdentifierList) {

    }
    @Override
    public void onDownloadRemoved(String identifier) {
    }

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES download_state, String identifier, HashMap<String, Object> info) {
    }

    @Override
    public void onDCResume() {

    }

    @Override
    public void onDCStop() {

    }

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS error) {

    }

    @Override
    public void onPathManifest(String identifier, String path) {

    }

    @Override
    public void onPathForTs(String identifier, String path) {

    }

    @Override
    public void onPathForStr(String identifier, String path) {

    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE connection_type) {

    }

    @Override
    public void onStoredVideoDataChanged(String identifier, TVCDownloadManager.DOWNLOAD_STATES download_state) {

    }

    @Override
    public void onNumberOfDownloads(Number number) {

    }

    @Override
    public void onSizeOfDownloadedContentById(String identifier, Number number) {

    }
}
