/*
 * Runs the app's top bar: a logo and title area, a search box whose typing schedules delayed
 * server searches and lists suggestions in a popup, and a cast route button with its cast session
 * listener. Server replies come back as messages to the handler built in onCreateView, which fills
 * the suggestion popup, opens a SearchResultFragment or shows an alert. mCastConsumer is only
 * created in setupCastListener, so that call has to come before initCastManager registers it, and
 * onPause undoes that registration. Search state such as textToFind, searchTimer and
 * autoCompletePopup is shared by the text watcher, the popup footer and the handler, and
 * handleBack or hideSearchHeaderItems close the search again.
 */
package it.mediaset.infinity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.lantanor.downloadmanager.frontend.TVCDownloadManager;
import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.SuggestedResultAdapter;
import it.mediaset.infinity.cast.mediaroutedialog.CustomDialogFactory2;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.GenericAccount;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SuggestedContent;
import it.mediaset.infinity.data.model.SuggestedData;
import it.mediaset.infinity.data.params.GetNavSubAccountListParams;
import it.mediaset.infinity.data.params.GetSuggestedListParams;
import it.mediaset.infinity.data.params.SearchContentsParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.SearchFilterDialogWindowsPhone;
import it.mediaset.infinity.discretix.secureplayer.mediaroutedialog.CustomInCastingMediaRouteDialogFactory;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import it.mediaset.infinity.interfaces.BackHandler;
import it.mediaset.infinity.interfaces.BackHandlerInterface;
import it.mediaset.infinity.listener.NetworkListener;
import it.mediaset.infinity.listener.OnHeaderInteractionListener;
import it.mediaset.infinity.navigation.NavigationManager;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header fragment that also acts as back handler and network listener; it registers itself for
 * back presses in onAttach and reacts to connectivity in onNetworkChanged, while the
 * download-manager callbacks it must accept are left empty.
 */
public class HeaderFragment extends BaseFragment implements NetworkListener, BackHandler {

    /**
     * Root view inflated in onCreateView; setSearchView and hideSearchHeaderItems look up child
     * views through it, so neither can run before inflation.
     */
    ViewGroup layout;

    private ImageView logoClickableArea;

    // infinity
    private TextView textTitleArea;
    /**
     * Shown only on phones while search is open, in place of the logo; every search-closing path
     * sets it back to GONE.
     */
    private View mBackArrowButton;
    /**
     * Root whose alpha setAlpha drives; getAlpha reads it back.
     */
    private ConstraintLayout root;

    private View userInfoPopupLayout;
    private boolean userInfoPopupVisible = false;

    // for both
    private EditText searchAutocomplete;
    /**
     * Shown only while the search text is non-empty; afterTextChanged and simulateClickOnSearch
     * both apply that rule, and clicking it clears the text.
     */
    private View cancelSearchButton;
    /**
     * Its visibility is the flag for "search is open": the handler drops late replies when it is
     * not VISIBLE, and handleBack consumes the back key when it is.
     */
    private View searchAutocompleteContainer;
    /**
     * Replaced by a new PopupWindow every time resetAutocompletePopup runs, so listeners and list
     * views from an older popup are no longer reachable through this field.
     */
    private PopupWindow autoCompletePopup;
    /**
     * Last full-search parameters; written by the suggestion click, the popup footer and the
     * enhanced typing path, which all send it to requestSearchContentsAllResult.
     */
    private SearchContentsParams searchContentsParams;
    /**
     * At most one pending debounced search: each keystroke cancels the previous Timer, dropping
     * its unrun task, and makes a new one.
     */
    private Timer searchTimer;
    private ListView searchPopupListView;
    private SuggestedResultAdapter suggestedResultAdapter;
    /**
     * Current text of the search box as of the last afterTextChanged; the timer task reads it on
     * the timer thread and the popup footer uses it as the query.
     */
    private String textToFind;
    /**
     * Read from a resource in onCreateView before the popup is built; it picks the popup size and
     * decides whether the logo and back arrow are swapped.
     */
    private boolean isTablet = false;
    /**
     * When true, onRouteAdded keeps the cast button hidden even though routes are known.
     */
    private boolean isDownloadContent = false;
    /**
     * Suggestion list taken from the data model when a suggestion reply arrives; the adapter is
     * built on it.
     */
    private ArrayList<GenericData> searchResultdata;

    // cast
    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter.Callback mMediaRouterCallback;
    private CastDevice mSelectedDevice;
    private VideoCastManager mCastManager;
    private VideoCastConsumerImpl mCastConsumer;
    private MediaRouteButton mMediaRouteButton;
    private ShowcaseView mShowcaseView;
    /**
     * Handler holding the delayed showcase post; set to null once the post is cancelled so only
     * one post is pending at a time.
     */
    private Handler mShowCaseViewHandler;
    /**
     * Created once per onCreateView; its wasShown flag keeps onResume from arming the showcase
     * again on the same instance.
     */
    private ShowShowCaseTask mShowShowCaseTask;
    private int mRouteCount = 0;
    /**
     * Remote media info of the current cast session; kept so onDisconnected can still read its
     * custom data to save the reached position.
     */
    private MediaInfo mMediaInfo;
    /**
     * Playback position read from the cast manager at disconnect time and narrowed to int before
     * being stored.
     */
    private int mBookmarkCast = 0;
    /**
     * Set by requestStatusMessage and cleared on application connect, so
     * onRemoteMediaPlayerMetadataUpdated sends the status request once per connection instead of
     * on every metadata update.
     */
    private boolean isAlreadyRequestMessage = false;
    /**
     * Filled by setAssetFromMessageReceived with the whole subtitle JSON as text when subtitles
     * are on; an empty string means none.
     */
    private String mSelectedSubtitle;
    /**
     * Audio track name from the receiver's lang field; empty string when neither sub nor lang is
     * present.
     */
    private String mSelectedAudioTrack;
    CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener mListenerCasting;
    private OnHeaderInteractionListener onHeaderInteractionListener;
    /**
     * Routes added while MyMediaRouterCallback is registered; its size decides whether
     * onRouteRemoved hides the cast button.
     */
    private HashMap<MediaRouter.RouteInfo, Boolean> mRouteInfoHashMap = new HashMap<MediaRouter.RouteInfo, Boolean>();
    /**
     * Route list fed both by onRouteAdded and by initCastManager, which copies the data model's
     * known routes into it.
     */
    private ArrayList<MediaRouter.RouteInfo> mRouteInfoArrayList = new ArrayList<MediaRouter.RouteInfo>();
    private boolean isCcastDisconnect = false;


    /**
     * Registers this fragment with the activity under its class name so back presses reach
     * handleBack; if the activity does not implement BackHandlerInterface the ClassCastException
     * is swallowed and back handling is simply off.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            ((BackHandlerInterface) activity).registerHandler(this,getClass().getName());
        } catch (ClassCastException ex) {
        }
    }

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment.
     */
    public HeaderFragment() {
    }

    /**
     * Order matters here: the handler exists before any request can be sent, and setSearchView
     * runs right after inflation because it assigns searchAutocomplete and the popup, which the
     * font setup at the end then uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must be read before setSearchView, because resetAutocompletePopup branches on it.
        isTablet = getResources().getBoolean(R.bool.isTablet);

        // The showcase task is created before onResume, which checks and posts it.
        mShowShowCaseTask = new ShowShowCaseTask();

        // Built with the no-argument Handler constructor on the thread running onCreateView, so
        // replies posted to it are handled on that thread; msg.what selects the reply type.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    // infinity - prendiamo tutti i resulti in autohinting
                    case 119:
                    // Codes 119 and 259 take the same path: both deliver suggestions that are read
                    // from the data model rather than from the message.
                    case 259:

                        Log.d("###", "HEADER -> SEARCH_RESULT_LOADED");
                        // A reply that arrives after the user has closed the search only tidies
                        // the header; nothing is shown.
                        if (searchAutocompleteContainer.getVisibility() != View.VISIBLE) {

                            Log.d("###", "HEADER -> SEARCH_RESULT_LOADED 111");
                            hideSearchHeaderItems();

                        } else {

                            Log.d("###", "HEADER -> SEARCH_RESULT_LOADED 222");
                            searchResultdata = ServerDataManager.getInstance().getDataModel().getSearchPopupResult();
                            // An empty suggestion list leaves the popup as it is and shows nothing
                            // new.
                            if (searchResultdata.size() > 0) {

                                Log.d("###", "HEADER -> SEARCH_RESULT_LOADED 222 HAS RESULT !!!!");
                                // The popup is rebuilt only when it is not showing, so an open
                                // popup keeps its window and just gets a fresh adapter below.
                                if (!autoCompletePopup.isShowing()) {
                                    resetAutocompletePopup();
                                }

                                // Any result page already on screen is told that results exist so
                                // its no-result view goes away.
                                SearchResultFragment searchResultFragment = ((SearchResultFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SearchResultFragment"));
                                if (searchResultFragment != null) {
                                    searchResultFragment.hideNoResultView();
                                }

                                // The hit cap comes from a string property parsed with
                                // Integer.parseInt, so that property must hold a plain integer or
                                // this throws NumberFormatException.
                                suggestedResultAdapter = new SuggestedResultAdapter(getActivity(), searchResultdata, Integer.parseInt(getServerDataManager().getDataModel()
                                        .getStringProperty("app.autohinting.hits")), new SearchInteractionListener() {

                                    @Override
                                    public void handleClick(GenericData suggestedData) {

                                        SuggestedData.MetaValue mv = null;
                                        String suggest = null;

                                        if (suggestedData instanceof SuggestedData) {
                                            SuggestedData sdSuggestedData = (SuggestedData) suggestedData;
                                            // SuggestedData values are upper-cased before valueOf
                                            // while SuggestedContent values are passed as they
                                            // are; valueOf throws IllegalArgumentException when no
                                            // enum constant matches, and any other GenericData
                                            // type leaves mv null and goes straight to the closing
                                            // steps.
                                            mv = SuggestedData.MetaValue.valueOf(sdSuggestedData.getMetaValue().toUpperCase());
                                            suggest = sdSuggestedData.getSuggest();

                                        } else if (suggestedData instanceof SuggestedContent) {
                                            SuggestedContent sdSuggestedContent = (SuggestedContent) suggestedData;
                                            mv = SuggestedData.MetaValue.valueOf(sdSuggestedContent.getMetaValue());
                                            suggest = sdSuggestedContent.getSuggest();
                                        }

                                        if (mv != null) {
                                            // TITOLO and EMPTY open a detail page from the full
                                            // result list already in the data model; every other
                                            // meta value runs a new exact-match search for the
                                            // suggest text.
                                            switch (mv) {
                                                case TITOLO:
                                                case EMPTY:
                                                    ArrayList<GenericData> searchResult = getDataModel().getSearchResult();
                                                    // With no stored result list, nothing is opened, but
                                                    // the closing steps below still run.
                                                    if (searchResult != null) {
                                                        NavigationTracker.resetNavigation();
                                                        NavigationTracker.addNavigationStep(String.format(getString(R.string.search_results_label),
                                                                suggestedData.getContentTitle().toUpperCase(Locale.getDefault())));
                                                        getDataModel().setDetailData(searchResult);
                                                        // Swaps the clicked suggestion for the matching full
                                                        // item by content id so the detail page gets
                                                        // complete data; if no id matches, the suggestion
                                                        // itself is passed on.
                                                        for (GenericData item : searchResult) {
                                                            if (item.getContentId().equals(suggestedData.getContentId())) {
                                                                suggestedData = item;
                                                                break;
                                                            }
                                                        }
                                                        // A null or empty title is passed as null rather
                                                        // than as an empty string.
                                                        if (suggestedData.getContentTitle() != null && !suggestedData.getContentTitle().equalsIgnoreCase("")) {
                                                            startDetailActivity(true, searchResult, suggestedData, suggestedData.getContentTitle());
                                                        } else {
                                                            startDetailActivity(true, searchResult, suggestedData, null);
                                                        }
                                                    }
                                                    break;

                                                default:
                                                    // Exact match with offset 1 and app.search.hits
                                                    // results; the reply is handled as a full-search
                                                    // result like the other callers of
                                                    // requestSearchContentsAllResult.
                                                    searchContentsParams = new SearchContentsParams(suggest);
                                                    searchContentsParams.setOffset(1);
                                                    searchContentsParams.setExactMatch(true);
                                                    searchContentsParams.setHits(getServerDataManager().getDataModel().getIntegerProperty("app.search.hits"));
                                                    // Cancelling the typing debounce keeps a pending
                                                    // keystroke search from firing after this click
                                                    // search; purge drops the cancelled tasks from the
                                                    // timer's queue.
                                                    if (searchTimer != null) {
                                                        searchTimer.cancel();
                                                        searchTimer.purge();
                                                    }
                                                    getServerDataManager().requestSearchContentsAllResult(searchContentsParams);
                                                    break;

                                            }
                                        }


                                        // Reached for every click, whichever branch ran above.
                                        autoCompletePopup.dismiss();
                                        // On phones the open search replaced the logo with the
                                        // back arrow, so the logo comes back here.
                                        if (!isTablet) {
                                            logoClickableArea.setVisibility(View.VISIBLE);
                                            mBackArrowButton.setVisibility(View.GONE);
                                        }
                                        searchAutocompleteContainer.setVisibility(View.GONE);

                                        if (!isTablet) {
                                            // The null check guards the cancel button, which is
                                            // only hidden on phones in this path.
                                            if (cancelSearchButton != null) {
                                                cancelSearchButton.setVisibility(View.GONE);
                                            }
                                        }

                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(searchAutocomplete.getWindowToken(), 0);
                                    }
                                });
                                // The list lives inside the popup content built by
                                // resetAutocompletePopup, so it is the list of the current popup.
                                if (searchPopupListView != null) {
                                    searchPopupListView.setDivider(new ColorDrawable(getResources().getColor(R.color.light_grey)));
                                    searchPopupListView.setDividerHeight(1);
                                    searchPopupListView.setAdapter(suggestedResultAdapter);
                                }
                                suggestedResultAdapter.notifyDataSetChanged();
                                // Anchored as a drop-down under the search container; skipped when
                                // already showing so the window is not re-shown.
                                if (!autoCompletePopup.isShowing()) {
                                    autoCompletePopup.showAsDropDown(searchAutocompleteContainer);
                                }
                            }// if
                        }// else
                        break;

                    // all results of a search: open the result page
                    case 254:
                        Log.d("###", "HEADER -> SEARCH_ALL_RESULT_LOADED");
                        String query = ((SearchContentsParams) msg.obj).getQuery();
                        NavigationTracker.resetNavigation();
                        NavigationTracker.addNavigationStep(String.format(getString(R.string.search_results_label),
                                query.toUpperCase(Locale.getDefault())));
                        NavigationManager.getInstance().cleanHistory();
                        SearchResultFragment resultFragment = new SearchResultFragment();
                        // Uses textToFind, the current box text, which can differ from the query
                        // of the reply, for example after a suggestion click searched its suggest
                        // text.
                        resultFragment.setSearchText(textToFind);
                        switchFragment(resultFragment, "SearchResultFragment");
                        break;

                    // Passes the code and the error text carried in msg.obj to getErrorMessage.
                    case 100:
                        getErrorMessage(msg.what, (String) msg.obj);
                        break;

                    // Refreshes the activity's cast box, then, for a user whose getIsLoginFB flag
                    // is set and whose first cluster is named REGISTERED, offers to open the
                    // registration site in a browser; getClusterList().get(0) requires a non-empty
                    // cluster list.
                    case 219:
                        ((HomeActivity) getActivity()).setVisibilityFragmentCromeCastBox();
                        if (getDataModel().getUser() != null && getDataModel().getIsLoginFB()) {
                            if (getDataModel().getUser() != null) {
                                if (((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName().equalsIgnoreCase("REGISTERED")) {
                                    CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
                                        @Override
                                        public void onPositiveButtonPressed() {
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse("http://www.videoportal.example"));
                                            startActivity(i);
                                        }

                                        @Override
                                        public void onNegativeButtonPressed() {

                                        }
                                    };
                                    CustomAlertDialog customAlertDialog = CustomAlertDialog.makeDialog(getActivity(), null, "Per Poter usufruire dei contenuti occorre completare la registrazione sul sito web Infinity. Procedere ora?", false, true, true, "Ok", "Annulla", 16,
                                            false, false, customAlertDialogListener);
                                    customAlertDialog.show();

                                    // Clearing the flag after showing the dialog keeps the next
                                    // message of this code from showing it again.
                                    getDataModel().setIsLoginFB(false);
                                }
                            }
                        }
                        break;

                }
            }
        };

        // Inflated without attaching to the container; the fragment framework adds the returned
        // view.
        layout = (ViewGroup) inflater.inflate(R.layout.header_fragment, container, false);
        setSearchView();

        Typeface fontRaleway = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");
        logoClickableArea = (ImageView) layout.findViewById(R.id.header_fragment_logo_clickable_area);

        // infinity
        textTitleArea = (TextView) layout.findViewById(R.id.header_fragment_text_title_area);
        textTitleArea.setTypeface(fontRaleway);

        mBackArrowButton = (View) layout.findViewById(R.id.back_arrow_button);

        // Root is kept for setAlpha and getAlpha.
        root = layout.findViewById(R.id.root);

        // Gives the logo its default click behaviour; setVisibilityCompnentForChildren may later
        // remove or restore it.
        setLogoClickableArea();

        // Hidden or shown by the cast callbacks; initCastManager attaches the route selector and
        // dialog factory.
        mMediaRouteButton = (MediaRouteButton) layout.findViewById(R.id.media_route_button);

        Typeface fontRaleway1 = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");
        searchAutocomplete.setTypeface(fontRaleway1);

        return layout;
    }

    /**
     * Picks one of two logo drawables; needs onCreateView to have run, since it writes to
     * logoClickableArea.
     */
    public void setMediasetPremium(boolean isPremium){
        if(MyConstants.LOG_IS_ENABLED) Log.d("###","||||||||||||||||||||||||||||||||||");
        if(MyConstants.LOG_IS_ENABLED) Log.d("###","==================================");
        if(MyConstants.LOG_IS_ENABLED) Log.d("###","setMediasetPremium isPremium -> " + isPremium );
        if(MyConstants.LOG_IS_ENABLED) Log.d("###","==================================");
        if(MyConstants.LOG_IS_ENABLED) Log.d("###","||||||||||||||||||||||||||||||||||");

        if(isPremium){
            logoClickableArea.setImageResource(R.drawable.logo_header_infinity_premium);
        }else{
            logoClickableArea.setImageResource(R.drawable.logo_header_infinity);
        }
    }

    /**
     * Calls loadData unless the application says not to load data; loadData is empty in this
     * class.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!InfinityApplication.isNoLoadData()) {
            loadData();
        }

    }

    /**
     * Builds the casting-dialog listener and, if the showcase has not run on this instance, arms
     * it to appear once the cast button is laid out and visible; super.onResume is called last.
     */
    @Override
    public void onResume() {

        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HeaderFragment - onResume()");

        mListenerCasting = new CustomInCastingMediaRouteDialogFactory.CustomCastingDialogListener() {
            @Override
            public void onDisconnectedButtonPressed() {

                // Restarts active route scanning with mMediaRouterCallback, then, if a session is
                // connected, stops the receiver app, leaves it and disconnects; any of the listed
                // errors is only printed.
                if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HeaderFragment - onDisconnectedButtonPressed()");

                mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
                try {
                    if (mCastManager.isConnected()) {
                        mCastManager.stopApplication();
                        mCastManager.leaveApplication();
                        mCastManager.disconnect();
                    }
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSelectedDevice(MediaRouter.RouteInfo routeInfo) {
                // Keeps the chosen device from the route extras, refreshes the activity's cast box
                // and resets the button's dialog factory.
                mSelectedDevice = CastDevice.getFromBundle(routeInfo.getExtras());

                ((HomeActivity) getActivity()).setVisibilityFragmentCromeCastBox();
                mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
            }
        };

        // wasShown lives on the task object made in onCreateView, so this check only covers the
        // current fragment instance.
        if (!mShowShowCaseTask.showCaseWasShown()) {
            mMediaRouteButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, final int left, int top, int right, int bottom, int oldLeft,
                                           int oldTop, int oldRight, int oldBottom) {
                    // Layout changes fire often, so the listener waits for the cast button itself
                    // to be visible and then removes itself, scheduling the showcase at most once
                    // per registration.
                    if (v == mMediaRouteButton && mMediaRouteButton.getVisibility() == View.VISIBLE) {
                        mMediaRouteButton.removeOnLayoutChangeListener(this);
                        if (mShowCaseViewHandler != null) {
                            // Any earlier pending post is cancelled first, so only one showcase
                            // task is queued, here with a 1000 ms delay.
                            mShowCaseViewHandler.removeCallbacks(mShowShowCaseTask);
                            mShowCaseViewHandler = null;
                        }
                        mShowCaseViewHandler = new Handler();
                        mShowCaseViewHandler.postDelayed(mShowShowCaseTask, 1000);
                    }
                }
            });
        }

        super.onResume();

    }

    /**
     * Cancels a pending showcase and, when initCastManager has set up a cast manager, undoes its
     * registrations: router callback, UI counter and cast consumer.
     */
    @Override
    public void onPause() {

        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HeaderFragment - onPause()");

        if (mShowCaseViewHandler != null) {
            mShowCaseViewHandler.removeCallbacks(mShowShowCaseTask);
            mShowCaseViewHandler = null;
        }
        if (mCastManager != null) {

            mMediaRouter.removeCallback(mMediaRouterCallback);
            // Matches the incrementUiCounter in initCastManager; initCastManager has to run again
            // to re-register after this pause.
            mCastManager.decrementUiCounter();
            mCastManager.removeVideoCastConsumer(mCastConsumer);

        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The listener gets logo presses through setLogoClickableArea; with none set, a logo press
     * does nothing.
     */
    public void setOnHeaderInteractionListener(OnHeaderInteractionListener onHeaderInteractionListener) {
        this.onHeaderInteractionListener = onHeaderInteractionListener;
    }

    /**
     * For a sub-account whose profile type name equals the children type, hides the bottom menu
     * icons, shows the child's avatar and turns off logo and title actions; for any other account,
     * or none, it restores the icons and the logo click.
     */
    public void setVisibilityCompnentForChildren() {
        GenericAccount u = getDataModel().getSubAccount();
        if (u != null && u.getNavAccountProfileType().getProfileTypeName().equalsIgnoreCase(Constants.CHILDERN_NAVIGATION.CHILDREN_TYPE)) {

            ((HomeActivity) getActivity()).getMenuBottom().hideAllIconsForChildren();

            // The avatar URL is the base URL plus the image name; with no avatar object nothing is
            // loaded.
            String urlImageAvatar = Constants.getBaseUrlMaseterSubAccount();
            if (u.getNavAccountAvatar() != null) {
                urlImageAvatar = urlImageAvatar + u.getNavAccountAvatar().getImageName();
                if (!urlImageAvatar.isEmpty()) {
                    ImageView imgBambinoAvatar = ((HomeActivity) getActivity()).getMenuBottom().getBambinoAvatar();
                    // Glide loads the avatar with a circle crop straight into the bottom menu's
                    // avatar view.
                    GlideApp.with(imgBambinoAvatar).load(urlImageAvatar).apply(RequestOptions.circleCropTransform()).into(imgBambinoAvatar);
                }
            }

            ((HomeActivity) getActivity()).getMenuBottom().getBambinoView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the child's view asks the server for the sub-account list for the
                    // dialog.
                    doGetNavSubAccountList();
                }
            });

            // Removing the logo listener is undone only by the else branch below calling
            // setLogoClickableArea.
            logoClickableArea.setOnClickListener(null);
            ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ((HomeActivity) getActivity()).getHeader().getTextTitleArea().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // none for the moment
                }
            });

        } else {
            ((HomeActivity) getActivity()).getMenuBottom().showAllIconsForChildren();
            // Restores the logo click that the children branch removes.
            setLogoClickableArea();
        }
    }

    /**
     * Connects the header to the cast manager: registers mCastConsumer, sets up the media router
     * with the manager's selector and starts active scanning, then shows the cast button when a
     * session or routes exist and resumes or clears a remote session depending on whose media it
     * is. A null cast manager leaves everything untouched.
     */
    public void initCastManager() {
        mCastManager = InfinityApplication.getCastManager(getActivity());

        if (mCastManager != null) {

            if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HeaderFragment - initCastManager()");

            mCastManager.addVideoCastConsumer(mCastConsumer);

            // get the media router instance to get info about cast devices
            mMediaRouter = MediaRouter.getInstance(getActivity().getApplicationContext());
            // create a search for devices with our application ID...
            mMediaRouteSelector = mCastManager.getMediaRouteSelector();

            // A callback from an earlier call is removed first so repeated calls do not leave
            // several callbacks registered.
            if (mMediaRouterCallback != null) {
                mMediaRouter.removeCallback(mMediaRouterCallback);
            }

            mMediaRouterCallback = new MyMediaRouterCallback();

            Drawable customDrawable = getResources().getDrawable(R.drawable.custom_mr_ic_media_route_holo_light);
            // The custom drawable is applied through Utils so the cast icon is redrawn with it.
            Utils.setRemoteIndicatorDrawable(mMediaRouteButton, customDrawable); // used for redraw the cast drawable

            mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
            mCastManager.addMediaRouterButton(mMediaRouteButton);
            // Raises the manager's UI counter; onPause lowers it again.
            mCastManager.incrementUiCounter();

            mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
            // A live session always shows the cast button.
            if (mCastManager.isConnected()) {
                if (MyConstants.LOG_IS_ENABLED)
                    Log.v("###", "HeaderFragment - initCastManager(mCastManager.isConnected)");
                showChromeCastHeaderButton();

            }

            try {
                if (mCastManager.isConnected()) {
                    mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());


                    // Remote media is resumed only when its custom data userId matches the current
                    // username, case-insensitively; then a status request is sent and the media
                    // info kept, otherwise the session is cleared so another user's media is not
                    // continued.
                    if (mCastManager.isRemoteMediaPlaying() || mCastManager.isRemoteMediaPaused()) {
                        if (getDataModel().getUser() != null && getDataModel().getUser() != null
                                && mCastManager.getRemoteMediaInformation().getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())) {
                            // request the current asset status
                            requestStatusMessage();
                            mMediaInfo = mCastManager.getRemoteMediaInformation();
                        } else {
                            mCastManager.clearMediaSession();
                        }// else
                    }// if
                } else {

                    mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());

                }
            } catch (TransientNetworkDisconnectionException e) {

            } catch (NoConnectionException e) {

            }

            // Routes the data model already knows are shown at once and copied into
            // mRouteInfoArrayList; they are not added to mRouteInfoHashMap.
            if (getDataModel().thereAreRouteInfo()) {
                if (MyConstants.LOG_IS_ENABLED)
                    Log.v("###", "HeaderFragment - initCastManager(getDataModel().thereAreRouteInfo)");
                showChromeCastHeaderButton();
                // copia arrey hash mao
                for (HashMap.Entry<MediaRouter.RouteInfo, Boolean> entry : getDataModel().getRouteInfoHashMap().entrySet()) {
                    mRouteInfoArrayList.add(entry.getKey());
                }
            }
            // More than one known route also shows the cast button.
            if (mMediaRouter.getRoutes().size() > 1) {
                showChromeCastHeaderButton();
            }
        }// if
    }// initCastManager

    /**
     * Hides the cast button; safe to call before onCreateView since it checks for null.
     */
    public void hideChromeCastHeaderButton() {

        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HeaderFragment - hideChromeCastHeaderButton()");

        if (mMediaRouteButton != null) {
            mMediaRouteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cast button only when a cast manager exists; an already visible button is left as
     * it is.
     */
    public void showChromeCastHeaderButton() {
        if (mCastManager != null) {
            if (mMediaRouteButton != null) {
                if (mMediaRouteButton.getVisibility() != View.VISIBLE) {

                    if (MyConstants.LOG_IS_ENABLED)
                        Log.v("###", "HeaderFragment - showChromeCastHeaderButton()");

                    mMediaRouteButton.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Builds a new popup around a fresh search_popup layout and replaces autoCompletePopup and
     * searchPopupListView; tablets get a field-width, fixed-height grey popup, phones a
     * full-screen white one. The footer button runs a full search for textToFind.
     */
    protected void resetAutocompletePopup() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.search_popup, null, false);

        if (isTablet) {
            // The popup width follows the search field's current width and its height the
            // search_eight dimension.
            autoCompletePopup = new PopupWindow(customView, searchAutocomplete.getWidth(), (int) getResources().getDimension(R.dimen.search_eight), true);
            autoCompletePopup.setBackgroundDrawable(getResources().getDrawable(R.color.light_grey));
        } else {

            // On phones the popup covers the whole display size reported by the window manager.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int width = screenSize.x;
            int height = screenSize.y;
            autoCompletePopup = new PopupWindow(customView, width, height, true);
            // INPUT_METHOD_NEEDED keeps the soft keyboard usable over the full-screen popup.
            autoCompletePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            autoCompletePopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        }
        // Overrides the focusable flag passed to the constructor, so key input stays in the search
        // field while the popup is open.
        autoCompletePopup.setFocusable(false);
        autoCompletePopup.setTouchable(true);
        // Only tablets dismiss the popup on an outside touch by default; the text watcher toggles
        // this flag while text changes.
        autoCompletePopup.setOutsideTouchable(isTablet);
        searchPopupListView = (ListView) customView.findViewById(R.id.searchPopupList);
        if (isTablet) {
            Button searcFooter = (Button) customView.findViewById(R.id.searcFooter);
            // Footer label comes from the properties list and is cast to CharSequence.
            searcFooter.setText((CharSequence) getDataModel().getPropertiesList().get("app.label.autohinting.allResults"));

            searcFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Full search for the current box text with offset 1 and app.search.hits
                    // results; on tablets the popup, search box and keyboard are closed by hand.
                    searchContentsParams = new SearchContentsParams(textToFind.toString());
                    searchContentsParams.setOffset(1);
                    searchContentsParams.setHits(getServerDataManager().getDataModel().getIntegerProperty("app.search.hits"));
                    getServerDataManager().requestSearchContentsAllResult(searchContentsParams);
                    autoCompletePopup.dismiss();
                    searchAutocompleteContainer.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchAutocomplete.getWindowToken(), 0);
                }
            });
        } else {
            Button searcFooter = (Button) customView.findViewById(R.id.searcFooter);
            searcFooter.setText((CharSequence) getDataModel().getPropertiesList().get("app.label.autohinting.allResults"));
            searcFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchContentsParams = new SearchContentsParams(textToFind.toString());
                    searchContentsParams.setOffset(1);
                    searchContentsParams.setHits(getServerDataManager().getDataModel().getIntegerProperty("app.search.hits"));
                    getServerDataManager().requestSearchContentsAllResult(searchContentsParams);
                    // On phones hideSearchHeaderItems closes everything, including the back arrow
                    // and overlay.
                    hideSearchHeaderItems();
                }
            });

        }
    }

    /**
     * Creates the cast consumer that initCastManager registers; it keeps the activity's cast views
     * in step and only lets a session continue when the remote media belongs to the current user.
     */
    public void setupCastListener() {

        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "HeaderFragment - setupCastListener()");

        mCastConsumer = new VideoCastConsumerImpl() {

            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
                // On connect the status flag is reset, the cast box refreshed, and the remote
                // media is kept only if its userId matches the current username; a
                // NullPointerException, for example from missing media info, also clears the
                // session.
                super.onApplicationConnected(appMetadata, sessionId, wasLaunched);

                isCcastDisconnect = false;
                isAlreadyRequestMessage = false;

                try {
                    if (getActivity() != null && getActivity() instanceof HomeActivity)
                        ((HomeActivity) getActivity()).setVisibilityFragmentCromeCastBox();
                    if (getDataModel().getUser() != null && mCastManager.getRemoteMediaInformation() != null && mCastManager.getRemoteMediaInformation().getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())) {
                        requestStatusMessage();
                        mMediaInfo = mCastManager.getRemoteMediaInformation();
                    } else {
                        mCastManager.clearMediaSession();
                    }
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    mCastManager.clearMediaSession();
                }

            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                super.onApplicationDisconnected(errorCode);

                Log.d("tvc_CC", "onApplicationDisconnected");
            }

            @Override
            public void onConnected() {

                // A connection counts only when the data model says it came from a route the user
                // selected in onRouteSelected; otherwise the app leaves the session and
                // disconnects, and super.onConnected is not called.
                if (getDataModel().getIsConnectedFromRouteSeleceted()) {
                    super.onConnected();
                    Log.d("tvc_CC", "onConnected");
                } else {
                    // the route was not selected by the user: leave the session
                    try {
                        mCastManager.leaveApplication();
                        mCastManager.disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();

                isCcastDisconnect = true;

                try {
                    if (getActivity() != null && getActivity() instanceof HomeActivity)
                        ((HomeActivity) getActivity()).hideChromeCastMiniController();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (getDataModel().getUser() != null) {
                    if (mMediaInfo != null) {
                        if (mMediaInfo.getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())) {
                            // save the position reached on the cast device
                            try {
                                if (mMediaInfo != null) {
                                    // The position is passed twice to updateStopContent; contentId
                                    // must parse as an integer.
                                    mBookmarkCast = (int) mCastManager.getCurrentMediaPosition();
                                    Utils.updateStopContent(true, mCastManager.getMediaDuration(), mBookmarkCast, mBookmarkCast, Integer.valueOf(mMediaInfo.getCustomData().optString("contentId")), ServerDataManager.getInstance().getDataModel().getStringProperty("app.channelCC"));
                                }
                            } catch (TransientNetworkDisconnectionException e) {
                                e.printStackTrace();
                            } catch (NoConnectionException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }
            }

            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {

                super.onRemoteMediaPlayerMetadataUpdated();
                Log.d("app.label.filters.tags", "ChromeCast VideoCastConsumerImpl onRemoteMediaPlayerMetadataUpdated");

                try {
                    if (getActivity() != null && getActivity() instanceof HomeActivity)
                        ((HomeActivity) getActivity()).setVisibilityFragmentCromeCastBox();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    mMediaInfo = mCastManager.getRemoteMediaInformation();
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                }

                if (!isAlreadyRequestMessage) {
                    requestStatusMessage();
                }

                try {
                    MediaInfo mediaInfo = mCastManager.getRemoteMediaInformation();
                    if (getDataModel().getUser() == null || mediaInfo == null || !mediaInfo.getCustomData().optString("userId").equalsIgnoreCase(getDataModel().getUser().getUsername())) {
                        mCastManager.clearMediaSession();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailed(int resourceId, int statusCode) {
                super.onFailed(resourceId, statusCode);

                Log.d("tvc_CC", "onFailed");
            }

            @Override
            public void onConnectionSuspended(int cause) {

                super.onConnectionSuspended(cause);

                Log.d("tvc_CC", "onConnectionSuspended");
            }

            @Override
            public void onConnectivityRecovered() {
                super.onConnectivityRecovered();

                Log.d("tvc_CC", "onConnectivityRecovered");
            }

            @Override
            public void onDataMessageReceived(String message) {
                super.onDataMessageReceived(message);

                Log.d("tvc_CC", "onDataMessageReceived");

                try {
                    JSONObject messageReceived = new JSONObject(message);
                    if (!messageReceived.isNull("sub") || !messageReceived.isNull("lang")) {
                        setAssetFromMessageReceived(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCastAvailabilityChanged(boolean castPresent) {
                if (castPresent) {
                    if (MyConstants.LOG_IS_ENABLED)
                        Log.v("###", "HeaderFragment - onCastAvailabilityChanged(1)");
                    showChromeCastHeaderButton();
                } else {
                    if (MyConstants.LOG_IS_ENABLED)
                        Log.v("###", "HeaderFragment - onCastAvailabilityChanged(2)");
                    hideChromeCastHeaderButton();
                }
                super.onCastAvailabilityChanged(castPresent);
            }
        };

    }


    /**
     * Stores the receiver's subtitle and audio choice. With neither sub nor lang both are cleared;
     * a sub object whose Status equals "on" in any case is kept as its JSON text, any other Status
     * clears the subtitle; lang is stored as given, and a message with only lang leaves the
     * subtitle untouched. Example: a sub with Status "OFF" and lang "en" gives subtitle "" and
     * audio "en".
     */
    private void setAssetFromMessageReceived(String message) {
        try {
            JSONObject messageReceived = null;
            messageReceived = new JSONObject(message);
            if (messageReceived.isNull("sub") && messageReceived.isNull("lang")) {
                mSelectedAudioTrack = "";
                mSelectedSubtitle = "";
            } else {

                if (!messageReceived.isNull("sub")) {
                    // A sub object without a Status key throws here, and the catch skips the lang
                    // step too, so both fields keep their old values.
                    JSONObject sub = messageReceived.getJSONObject("sub");
                    if (sub.getString("Status").equalsIgnoreCase("on")) {
                        mSelectedSubtitle = sub.toString();
                    } else {
                        mSelectedSubtitle = "";
                    }
                }
                if (!messageReceived.isNull("lang")) {
                    mSelectedAudioTrack = messageReceived.getString("lang");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a getstatus message over the cast data channel; the flag is set before sending, so a
     * failed send still counts as requested, and every error is only printed.
     */
    private void requestStatusMessage() {
        try {
            isAlreadyRequestMessage = true;

            final JSONObject jsonObjectMessage = new JSONObject();
            jsonObjectMessage.put("Type", "getstatus");

            mCastManager.sendDataMessage(jsonObjectMessage.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /************************************************************************ INNER CLASSES ********************************************************************************************/

    public abstract class SearchInteractionListener {
        public abstract void handleClick(GenericData suggestedData);
    }

    /**
     * Follows route selection and discovery: it marks user-selected connections for onConnected
     * and keeps the route collections and cast button visibility in step.
     */
    private class MyMediaRouterCallback extends MediaRouter.Callback {
        @Override
        public void onRouteSelected(MediaRouter router, final MediaRouter.RouteInfo route) {
            super.onRouteSelected(router, route);

            mSelectedDevice = CastDevice.getFromBundle(route.getExtras());
            HomeActivity act = ((HomeActivity) getActivity());
            if (act != null) {
                ((HomeActivity) getActivity()).setVisibilityFragmentCromeCastBox();
                mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
                getDataModel().setIsConnectedFromRouteSeleceted(true);
            } else {
                mSelectedDevice = null;
            }
        }// onRouteSelected

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteUnselected(router, route);

            mSelectedDevice = null;

            try {
                getDataModel().setIsConnectedFromRouteSeleceted(false);
                mCastManager.leaveApplication();
                mCastManager.disconnect();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCastManager.disconnect();

            HomeActivity act = ((HomeActivity) getActivity());

            if (act != null) {
                ((HomeActivity) getActivity()).setVisibilityFragmentCromeCastBox();
            }

        }// onRouteUnselected

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteAdded(router, route);
            try {
                getDataModel().addRouteInfo(route);
                mRouteInfoHashMap.put(route, true);
                mRouteInfoArrayList.add(route);
            } catch (Exception e) {
                Log.d("mRouteInfoHashMap.put", e.getMessage());
            }

            // After a successful put the map is non-empty, so the button is shown unless
            // isDownloadContent is set, and the dialog factory is reset.
            if (mRouteInfoHashMap.size() > 0) {
                if (!isDownloadContent) {
                    showChromeCastHeaderButton();
                }
                mMediaRouteButton.setDialogFactory(new CustomDialogFactory2());
            }

        }// onRouteAdded

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {

            if (MyConstants.LOG_IS_ENABLED) Log.v("###", "MyMediaRouterCallback - onRouteRemoved()");

            super.onRouteRemoved(router, route);

            try {
                getDataModel().removeRouteInfo(route);
                mRouteInfoHashMap.remove(route);
                mRouteInfoArrayList.remove(route);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mRouteInfoHashMap.size() == 0) {
                mMediaRouteButton.setVisibility(View.GONE);
            }

        }// onRouteRemoved
    }

    /**
     * Runnable posted from onResume; it shows the one-off tip over the cast button and records
     * that it ran.
     */
    private class ShowShowCaseTask implements Runnable {

        private boolean wasShown = false;

        public boolean showCaseWasShown() {
            return wasShown;
        }

        private void setShowCaseWasShown() {
            wasShown = true;
        }

        @Override
        public void run() {
            // The tip targets the cast button, uses showcase id 1 for singleShot, centred text and
            // the light style.
            mShowcaseView = new ShowcaseView.Builder(getActivity(), true).
                    setTarget(new ViewTarget(mMediaRouteButton)).
                    setContentTitle("Tocca per vedere i video\nsul tuo TV").
                    singleShot(1).
                    setStyle(R.style.ShowcaseView_Light).build();

            mShowcaseView.setShouldCentreText(true);
            // Tapping the tip enables the cast button.
            mShowcaseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMediaRouteButton.setEnabled(true);
                }
            });
            // Marked only after the tip is built, so a post cancelled in onPause leaves it
            // unmarked and onResume arms it again.
            setShowCaseWasShown();
        }
    }

    public interface ClearSearchListener {
        public void onClear();
    }

    /**
     * Closes the search UI: container, keyboard, popup, back arrow, cancel button and, on phones,
     * the Home_velo overlay that simulateClickOnSearch shows. autoCompletePopup is never null here
     * once onCreateView has run, because setSearchView builds it.
     */
    public void hideSearchHeaderItems() {

        searchAutocompleteContainer.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchAutocomplete.getWindowToken(), 0);
        }
        autoCompletePopup.dismiss();

        // The logo comes back only when the title area is not visible, so logo and title are not
        // shown together.
        if (((TextView) layout.findViewById(R.id.header_fragment_text_title_area)).getVisibility() != View.VISIBLE) {
            logoClickableArea.setVisibility(View.VISIBLE);
        }

        mBackArrowButton.setVisibility(View.GONE);

        if (cancelSearchButton != null) {
            cancelSearchButton.setVisibility(View.GONE);
        }
        if (!isTablet) {
            if (getActivity().findViewById(R.id.Home_velo) != null) {
                getActivity().findViewById(R.id.Home_velo).setVisibility(View.GONE);
            }
        }
    }

    private void createuserInfoPopupLayout() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the custom layout/view
        userInfoPopupLayout = inflater.inflate(R.layout.user_info_popup, null);
        LinearLayout uerAreaPopupContainerItems = (LinearLayout) userInfoPopupLayout.findViewById(R.id.container_user_area);
        for (int i = 0; i < getDataModel().getIntegerProperty("app.header.userArea.itemsCount"); i++) {
            // Inflate the custom item layout/view
            LayoutInflater inflaterItem = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customItemView = inflaterItem.inflate(R.layout.user_info_popup_item, null);
            TextView labelItem = (TextView) customItemView.findViewById(R.id.user_info_item_label);
            if (!(getDataModel().getStringProperty("app.header.userArea." + i + ".title") == null || getDataModel().getStringProperty("app.header.userArea." + i + ".title").equalsIgnoreCase(""))) {

                labelItem.setText(getDataModel().getStringProperty("app.header.userArea." + i + ".title"));
                if (!(getDataModel().getStringProperty("app.header.userArea." + i + ".url") == null || getDataModel().getStringProperty("app.header.userArea." + i + ".url").equalsIgnoreCase(""))) {

                    customItemView.setTag(i);
                    customItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String urlItem = getDataModel().getStringProperty("app.header.userArea." + view.getTag() + ".url");
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(urlItem));
                            startActivity(i);
                        }
                    });
                    uerAreaPopupContainerItems.addView(customItemView);
                }
            }
        }
        userInfoPopupLayout.requestLayout();
    }

    /**
     * No data to load for the header; onViewCreated calls this unless loading is turned off.
     */
    @Override
    public void loadData() {
    }

    /**
     * Wires the search box: finds its views, builds the first popup and attaches the text watcher,
     * editor action and cancel button. Only the first comma-separated orderBy value and direction
     * are used, so both properties must be present.
     */
    private void setSearchView() {

        // infinity
        cancelSearchButton = (View) layout.findViewById(R.id.header_fragment_cancel_search_button);
        searchAutocompleteContainer = layout.findViewById(R.id.header_fragment_search_autocomplete);
        searchAutocomplete = (EditText) layout.findViewById(R.id.header_fragment_search_autocomplete_edittext);
        resetAutocompletePopup();
        String propOrderByValuesStringList = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.values");
        String propOrderByDirectionStringList = ServerDataManager.getInstance().getDataModel().getStringProperty("app.filters.orderBy.direction");

        final String[] array_orderBy_values = propOrderByValuesStringList.split(",");
        final String[] array_orderBy_direction = propOrderByDirectionStringList.split(",");

        searchAutocomplete.addTextChangedListener(new TextWatcher() {
            // Handles each text change: updates textToFind and any open result page, schedules a
            // debounced search once the text reaches the minimum length, resets popup and results
            // below it, and shows the cancel button only for non-empty text.
            @Override
            public void afterTextChanged(Editable s) {

                if (autoCompletePopup != null) {
                    // Re-enables outside-touch dismissal that beforeTextChanged turned off for the
                    // edit.
                    autoCompletePopup.setOutsideTouchable(true);
                }
                Editable editableSeatchableText = searchAutocomplete.getText();
                textToFind = (editableSeatchableText != null ? editableSeatchableText.toString() : "");

                SearchResultFragment searchResultFragment = ((SearchResultFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SearchResultFragment"));
                if (searchResultFragment != null) {
                    searchResultFragment.setSearchText(textToFind);
                }

                // The minimum length is a string property parsed as an integer; with a minimum of
                // 3, "ab" goes to the reset branch and "abc" schedules a search.
                int minCharLength = Integer.parseInt(getServerDataManager().getDataModel().getStringProperty("app.autohinting.minimumChars"));

                if (textToFind.length() >= minCharLength) {

                    Log.d("###", "afterTextChanged 1.0");
                    String orderByProperty = array_orderBy_values[0];
                    String sortProperty = array_orderBy_direction[0];
                    // With enhancements on, the timer task sends both a full search and a popup
                    // search built from the same parameters.
                    if (InfinityApplication.getInstance().areEnhancementsEnabled()) {
                        Log.d("###", "afterTextChanged areEnhancementsEnabled 1.1");
                        GetSuggestedListParams getSuggestedListParams = new GetSuggestedListParams(textToFind.toString(), getServerDataManager().getDataModel().getIntegerProperty("app.autohinting.hits"));
                        getSuggestedListParams.setOffset(1);
                        // Cancelling the old timer drops its pending task, so only the last
                        // keystroke within the delay triggers a request.
                        if (searchTimer != null) {
                            searchTimer.cancel();
                            searchTimer = new Timer();
                        } else {
                            searchTimer = new Timer();
                        }
                        final Timer taskTimer = searchTimer;
                        TimerTask action = new TimerTask() {
                            public void run() {
                                Log.d("###", "afterTextChanged 11111111111111");
                                // The length is checked again on the timer thread because
                                // textToFind may have shrunk since scheduling, and the query uses
                                // the text as it is when the task runs.
                                if (textToFind.length() >= minCharLength) {
                                    searchContentsParams = new SearchContentsParams(textToFind.toString());
                                    searchContentsParams.setOffset(1);
                                    searchContentsParams.setHits(getServerDataManager().getDataModel().getIntegerProperty("app.search.hits"));
                                    getServerDataManager().requestSearchContentsAllResult(searchContentsParams);
                                    getServerDataManager().requestSearchContents(searchContentsParams);
                                }

                                // The task cancels its own timer after running so the timer's
                                // thread ends.
                                taskTimer.cancel();

                            }
                        };
                        // The delay property is seconds as a decimal string, multiplied by 1000;
                        // "0.5" gives 500 ms.
                        searchTimer.schedule(action, (long) (Double.valueOf(getServerDataManager().getDataModel().getStringProperty("app.autohinting.minimumTimeRequest")) * 1000));
                    } else {
                        Log.d("###", "afterTextChanged 1.2");
                        // Without enhancements the parameters are captured at keystroke time in a
                        // final local that shadows the field, ordered by the first orderBy value
                        // and direction, capped at app.autohinting.hits, not exact, with series
                        // included; only the popup search is sent.
                        final SearchContentsParams searchContentsParams = new SearchContentsParams(textToFind.toString());
                        searchContentsParams.setOffset(1);
                        searchContentsParams.setOrderBy(orderByProperty);
                        searchContentsParams.setSortDirection(sortProperty);
                        searchContentsParams.setHits(getServerDataManager().getDataModel().getIntegerProperty("app.autohinting.hits"));
                        searchContentsParams.setExactMatch(false);
                        searchContentsParams.setShowSeries("Y");

                        if (searchTimer != null) {
                            searchTimer.cancel();
                            searchTimer = new Timer();
                        } else {
                            searchTimer = new Timer();
                        }
                        final Timer taskTimer = searchTimer;
                        TimerTask action = new TimerTask() {
                            public void run() {
                                Log.d("###", "afterTextChanged 1.3");
                                getServerDataManager().requestSearchContents(searchContentsParams);
                                taskTimer.cancel();
                            }
                        };
                        searchTimer.schedule(action, (long) (Double.valueOf(getServerDataManager().getDataModel().getStringProperty("app.autohinting.minimumTimeRequest")) * 1000));
                    }
                } else {
                    Log.d("###", "afterTextChanged 1.0.1");
                    // Below the minimum the popup is dismissed and replaced with a new empty one,
                    // so stale suggestions cannot reappear.
                    autoCompletePopup.dismiss();
                    resetAutocompletePopup();
                    SearchResultFragment noResultFragment = ((SearchResultFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SearchResultFragment"));
                    if (noResultFragment != null) {
                        noResultFragment.showNoResultText(false);
                        noResultFragment.clearAdapter();
                    }

                    // quando popolo questa search non persiste
                    if (textToFind.length() == 0 && (((HomeActivity) getActivity()).getSearchNoContent() == null || ((HomeActivity) getActivity()).getSearchNoContent().size() <= 0) && !((HomeActivity) getActivity()).isPopulateSearchNoContentCalled) {
                        if (((HomeActivity) getActivity()).searchNoContentCloned != null && ((HomeActivity) getActivity()).searchNoContentCloned.size() > 0) {
                            ((HomeActivity) getActivity()).searchNoContent = ((HomeActivity) getActivity()).searchNoContentCloned;
                        } else {
                            ((HomeActivity) getActivity()).isPopulateSearchNoContentCalled = true;
                            ((HomeActivity) getActivity()).populateSearchNoContent();
                        }
                    }
                }

                Log.d("###", "afterTextChanged textToFind " + textToFind);
                if (textToFind.length() > 0) {
                    Log.d("###", "afterTextChanged 1.4.0 !!!!");
                    cancelSearchButton.setVisibility(View.VISIBLE);
                } else {
                    Log.d("###", "afterTextChanged 1.4.1 !!!!");
                    cancelSearchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (autoCompletePopup != null) {
                    autoCompletePopup.setOutsideTouchable(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // The keyboard's search action only hides the keyboard and consumes the event; searching
        // itself is driven by the text watcher.
        searchAutocomplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchAutocomplete.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        // Clearing the text fires afterTextChanged with empty text; the steps after it also reset
        // the result page and the no-content list and dismiss the popup.
        cancelSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAutocomplete.setText("");

                SearchResultFragment searchResultFragment = ((SearchResultFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SearchResultFragment"));
                if (searchResultFragment != null) {
                    searchResultFragment.showNoResultText(false);
                    searchResultFragment.clearAdapter();
                }

                // quando popolo questa search non persiste
                if ((((HomeActivity) getActivity()).getSearchNoContent() == null || ((HomeActivity) getActivity()).getSearchNoContent().size() <= 0) && !((HomeActivity) getActivity()).isPopulateSearchNoContentCalled) {
                    if (((HomeActivity) getActivity()).searchNoContentCloned != null && ((HomeActivity) getActivity()).searchNoContentCloned.size() > 0) {
                        ((HomeActivity) getActivity()).searchNoContent = ((HomeActivity) getActivity()).searchNoContentCloned;
                    } else {
                        ((HomeActivity) getActivity()).isPopulateSearchNoContentCalled = true;
                        ((HomeActivity) getActivity()).populateSearchNoContent();
                    }
                }

                autoCompletePopup.dismiss();
            }
        });

    }

    public View getLogoClickableArea() {
        return logoClickableArea;
    }

    public TextView getTextTitleArea() {
        return textTitleArea;
    }

    public View getBackArrowButton() {
        return mBackArrowButton;
    }

    public float getAlpha() {
        return root.getAlpha();
    }

    /**
     * Any alpha above 0 enables the header's interactive views and 0 disables them, so a fully
     * transparent header takes no taps.
     */
    public void setAlpha(final float alpha) {
        root.setAlpha(alpha);

        final boolean enable = alpha > 0;
        logoClickableArea.setEnabled(enable);
        cancelSearchButton.setEnabled(enable);
        textTitleArea.setEnabled(enable);
        root.setEnabled(enable);
        searchAutocomplete.setEnabled(enable);
    }

    /**
     * Setting the text runs the text watcher, so it can schedule a search like typing does.
     */
    public void setSearchAutoCompleteText(String string) {
        searchAutocomplete.setText(string);
    }

    /**
     * Opens the search as if the user tapped it: removes any filter dialog first, on phones shows
     * the Home_velo overlay and hides the logo, then focuses the field and asks for the keyboard;
     * any exception is only logged.
     */
    public void simulateClickOnSearch() {

        try {

            Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag(SearchFilterDialogWindowsPhone.TAG);
            if (f != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
                // executePendingTransactions makes the dialog removal finish before the search
                // opens.
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }

            if (!isTablet) {
                if (getActivity().findViewById(R.id.Home_velo) != null) {
                    View menuSideImgViewHelper = getActivity().findViewById(R.id.Home_velo);
                    menuSideImgViewHelper.setVisibility(View.VISIBLE);
                    // Clearing the overlay's click listener means tapping it does not close the
                    // search.
                    menuSideImgViewHelper.setOnClickListener(null);
                }
            }
            searchAutocompleteContainer.setVisibility(View.VISIBLE);
            searchAutocomplete.requestFocus();
            InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.showSoftInput(searchAutocomplete, InputMethodManager.SHOW_IMPLICIT);
            if (!isTablet) {
                // INVISIBLE rather than GONE keeps the logo's space in the layout.
                logoClickableArea.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Log.d("###", "simulateClickOnSearch", e);
        }

        // Cancel button visibility follows the text already in the field, as in afterTextChanged.
        String text = searchAutocomplete.getText() != null ? searchAutocomplete.getText().toString() : "";
        if (text.length() > 0) {
            cancelSearchButton.setVisibility(View.VISIBLE);
        } else {
            cancelSearchButton.setVisibility(View.GONE);
        }
    }

    private void doGetNavSubAccountList() {
        GetNavSubAccountListParams p = new GetNavSubAccountListParams();
        // The call id marks the sub-account list request as made for the dialog.
        p.setCallId(GetNavSubAccountListParams.CALLED_FOR_DIALOG);
        getServerDataManager().requestGetNavSubAccountList(p);
    }

    private void setLogoClickableArea() {

        // Logo presses are forwarded to onHeaderInteractionListener when one is set.
        logoClickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onHeaderInteractionListener != null) {
                    onHeaderInteractionListener.onLogoPressed();
                }
            }
        });
    }

    @Override
    public boolean handleBack() {

        if (searchAutocompleteContainer.getVisibility()==View.VISIBLE ||
                (autoCompletePopup != null && autoCompletePopup.isShowing())) {
            hideSearchHeaderItems();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onNetworkChanged(NetworkUtil.NETWORK_CONNECTION_TYPE connectionType) {
        if (connectionType != null) {
            switch (connectionType) {
                case TYPE_MOBILE:
                case TYPE_WIFI:
                    setVisibilityCompnentForChildren();
                    break;

                case TYPE_NOT_CONNECTED:
                    logoClickableArea.setEnabled(false);
                    searchAutocompleteContainer.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchAutocomplete.getWindowToken(), 0);
                    searchAutocomplete.setText("");
                    break;
            }
        }
    }

    /**
     * This and the following download-manager callbacks have no effect in the header.
     */
    @Override
    public void onEmptyQueue() {}

    @Override
    public void onDCStop() {}

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS download_manager_errors) {}

    @Override
    public void onDownloadRemoved(String identifier) {}

    @Override
    public void onIdentifierListForAllDownloads(String[] identifierList) {}

    @Override
    public void onNumberOfDownloads(Number n) {}

    @Override
    public void onDCResume() {}

    @Override
    public void onPathForStr(String identifier, String strFilePath) {}

    @Override
    public void onSizeOfDownloadedContentById(String identifier, Number size) {}

    @Override
    public void onPathManifest(String identifier, String manifestFilePath) {}

    @Override
    public void onPathForTs(String identifier, String tsFilePath) {}

    @Override
    public void onStoredVideoDataChanged(String identifier, TVCDownloadManager.DOWNLOAD_STATES downloadState) {}

    @Override
    public void onDownloadStatus(TVCDownloadManager.DOWNLOAD_STATES newDownloadState, String identifier, HashMap<String, Object> dictionary) {}
}
