package it.mediaset.infinity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.lantanor.downloadmanager.frontend.TVCDownloadManager;
import com.lantanor.downloadmanager.utils.MyConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.BaseFragmentActivity;
import it.mediaset.infinity.adapter.SeasonEpisodesAdapter;
import it.mediaset.infinity.adapter.SeasonNumbersAdapter;
import it.mediaset.infinity.adapter.viewholders.SeasonEpisodesViewHolder;
import it.mediaset.infinity.data.PlayerInitData;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;
import it.mediaset.infinity.data.model.AudioLang;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GeneriElement;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.MetaData;
import it.mediaset.infinity.data.model.SeasonContainer;
import it.mediaset.infinity.data.model.SeasonModel;
import it.mediaset.infinity.data.model.SeriesContentCounts;
import it.mediaset.infinity.data.model.SubscriptionValues;
import it.mediaset.infinity.data.model.SubtitlesLang;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.model.VariantsContentRights;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.model.xml.Ad;
import it.mediaset.infinity.data.model.xml.AdvXMLObject;
import it.mediaset.infinity.data.params.GetAdvParams;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetArrayContentListParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.data.params.GetContentListBookmarksParams;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.data.params.GetNavSubAccountListParams;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinity.data.params.SetFavoriteParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.LoginDialog;
import it.mediaset.infinity.dialog.PurchaseDialog;
import it.mediaset.infinity.dialog.RatingDialog;
import it.mediaset.infinity.dialog.ReactiveSubscriptionDialog;
import it.mediaset.infinity.dialog.RegisterDeviceDialog;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.discretix.controller.DownloadController;
import it.mediaset.infinity.discretix.secureplayer.utils.PlayerUtils;
import it.mediaset.infinity.download.DownloadQueue;
import it.mediaset.infinity.download.DownloadService;
import it.mediaset.infinity.download.DownloadState;
import it.mediaset.infinity.download.DownloadUtils;
import it.mediaset.infinity.download.DownloadVideoItem;
import it.mediaset.infinity.events.ApiFailEvent;
import it.mediaset.infinity.events.EpisodeContentDescriptionClickEvent;
import it.mediaset.infinity.events.EpisodeContentDownloadClickEvent;
import it.mediaset.infinity.events.EpisodeContentPlayClickEvent;
import it.mediaset.infinity.events.SeasonNumberClickEvent;
import it.mediaset.infinity.manager.CustomLinearLayoutManager;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.CDNUtils;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.SeriesUtils;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.viaccessorca.AdvOrcaPlayerActivity;
import it.mediaset.infinity.viewmodels.SeriesDetailViewModel;
import it.mediaset.infinity.viewmodels.SeriesRelatedDetailViewModel;
import it.mediaset.infinity.widget.CollapsingScrollView;
import it.mediaset.infinity.widget.DisableableRecyclerView;
import it.mediaset.infinitytv.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseDetailFragment and fills in its hooks (performPlayCheck, performDownload,
 * performRegisterDevice, episodeStartPlay and others), so the base class can drive the play and
 * download steps while this class keeps the series-specific state. The View.OnClickListener
 * implementation is registered only on mListEpisodes, and only when that button exists.
 */
public class SeriesDetailFragment extends BaseDetailFragment implements View.OnClickListener {
    /**
     * Content type sent when requesting the season list of the series, and also for the per-season
     * content-list prefetch in the seasons subscriber.
     */
    private static final String SERIES_CONST = "SERIES";
    /**
     * Content type sent when requesting the episode list of one season in loadEpisodes.
     */
    private static final String SEASON_CONST = "SEASON";
    private SeriesDetailViewModel mSeriesDetailViewModel;
    private SeriesRelatedDetailViewModel mSeriesRelatedViewModel;
    private ArrayList<SeasonModel> mSeasons;
    private ArrayList<VideoData> mEpisodes;
    private SeasonNumbersAdapter mSeasonNumberAdapter;
    private SeasonEpisodesAdapter mSeasonEpisodesAdapter;
    /**
     * Index into mSeasons of the season on screen. It stays null until the first season list
     * arrives, where it is set to the source content's season or to 0.
     * onEvent(SeasonNumberClickEvent), the 223 reply and the share button all index mSeasons with
     * it, so none of them can work before that first emission.
     */
    private Integer mSelectedPositionId = null;
    private SeriesContentCounts mSeriesContentCounts;
    private RecyclerView mSeasonNumberingRecycler;
    private DisableableRecyclerView mEpisodesRecycler;
    private GridLayout mEpisodesGridLayout;
    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private ImageView mSeriesPoster;
    private TextView mAvailableAudioTv;
    private TextView mAvailableSubtitlesTv;
    private RatingBar mRatingView;
    private TextView mDescriptionButton;
    private Button voteButton;

    private Button mListEpisodes;
    private RatingDialog ratingDialog = null;

    private View mMainInfoContainer;

    private ImageView mParentalControlIcon;
    private ImageView mContentTipologyIcon;
    private TextView mInfoLabel;
    private TextView seriesDetailSynopsis;
    private TextView cast;
    private TextView director;
    private TextView tags;
    private View tagsRow;
    private TextView expirationDateTextView;
    private CollapsingScrollView mScrollView;

    private OnSeriesDetailFragmentInteractionListener mListener;

    private ContentInfo mSeriesContentInfo;

    private ViewGroup mDescriptionScreen;
    private TextView mDescSubtitleTV;
    private TextView mDescActorsTV;
    private TextView mDescDescriptionTV;
    private TextView mDescValidityTV;

    /**
     * True while a device-registration check requested by performDeviceRegistrationCheck is
     * waiting for its reply. While it is set, the next 223 reply is used for a rights check
     * instead of the season audio label. It goes back to false in the 236 branch that sees the
     * in-progress preference.
     */
    private boolean checkingDeviceRegistration = false;
    /**
     * Set from the isRegisteredDevice preference when a registration check finishes (236).
     * handleCheckRights reads it to send play or download requests to device registration instead.
     * It is cleared when the device registration reply for the selected episode arrives (241).
     */
    private boolean askToRegister = false;
    private LoginDialog mLoginDialog;

    /**
     * Content ids of the episodes currently listed, refilled each time an episode list arrives. It
     * is used for the bookmark request and, through its first entry, for the registration check.
     * Only newInstance creates it, so a fragment built any other way skips bookmark loading in the
     * episodes subscriber.
     */
    private ArrayList<Integer> mLoadedContentIds;
    /**
     * Bookmark position per episode content id from the last 312 reply in grid mode.
     * setSelectedSeason resets it when the season changes.
     */
    private ArrayMap<Integer, Integer> mBookmarkList;

    /**
     * isThumbUp and isThumbDown are never both true; the thumb handlers set one and clear the
     * other. The voting button icon is chosen from them whenever the voting overlay closes.
     */
    private boolean isThumbUp = false;
    private boolean isThumbDown = false;
    private Typeface typeface;

    /**
     * Grid-mode view holders keyed by episode content id, filled in the episodes subscriber and
     * replaced in setSelectedSeason. Suggestion marks, bookmarks, download state and progress all
     * find their row through it.
     */
    private ArrayMap<Integer, SeasonEpisodesViewHolder> mVHPool;

    private int mRegistrationCheckCpId;
    /**
     * Aggregated details of the episode the user acted on, taken from the play or download event.
     * The CDN, advertising and download branches read it later, so it must be set before those
     * replies arrive.
     */
    AggregatedContentDetails mCurrentEpisodeAggregatedContentDetail;
    /**
     * Episode the current play, download or registration flow is about. Most handler branches
     * compare msg.arg1 with it to ignore replies for other content.
     */
    Integer selectedEpisodeContentId = null;
    /**
     * Season content id and category id of the season on screen. They are written by
     * setSelectedSeason and the season menu, and filled from the selected SeasonModel on play when
     * still null. startPlayer and the download intent pass them to the next screen.
     */
    Integer selectedSeasonContentId = null;
    Integer selectedSeasonCategoryId = null;
    /**
     * mSuggestedEpisodeId is the episode picked as suggested in grid mode.
     * mSuggestedEpisodeIdForCheck is the id the play icon will simulate a click on;
     * updateSuggestedContents sets it to the first listed episode when no suggestion of the series
     * matched.
     */
    private Integer mSuggestedEpisodeId;
    private Integer mSuggestedEpisodeIdForCheck;
    private int mSuggestedEpisodePosition;
    private ArrayList<GenericData> mSuggestedContents;
    /**
     * Cp id of the cast variant, taken from the first variant in the 306 reply. It stays empty
     * until then. The 225 branch accepts a CDN reply with this cp id, and startPlayer uses it
     * instead of the SS cp id while a cast session is connected.
     */
    String mCpIdCC = "";
    /**
     * Set by getCheckAggregatedRigthForInfSpan so that the next rights reply (236) requests the
     * HLS download CDN instead of running handleCheckRights; a failed rights reply (237) with the
     * HLS cp id re-enqueues the download. isFirstStart is passed on to getCDNForInfSpan.
     */
    boolean isCheckForInfSpan = false;
    boolean isFirstStart = false;
    int downloadingContentId = -1;
    private View mFacebookButton;
    private RelativeLayout votingContainer;
    private ImageView thumbUp;
    private ImageView thumbDown;
    private ImageView favouriteButtonNew;
    private ImageView laMiaListaImg;
    private ImageView shareFacebook;
    private ImageView playIcon;
    private FrameLayout seasonMenu;
    private AggregatedContentDetails mSuggestedEpisodeAggregatedData;
    private FrameLayout mSeasonsButton;
    private TextView mSeasonsButtonText;
    /**
     * Pending action on the selected episode: "play" or "download" from setSelectedEpisode(int,
     * String), or "" from openEpisode. handleCheckRights acts on it once the rights are known and
     * then resets it to "", so a later rights reply does not repeat the action.
     */
    String doAction;
    private ImageView overlayRent;
    private LinearLayout tramaContainer;
    private TextView mSeasonInfoText;

    /**
     * Builds the fragment around the content that opened it and creates the loaded-id list, which
     * the episodes subscriber needs for bookmarks. setRetainInstance(true) keeps this instance and
     * its fields across configuration changes. Arguments are not set here, yet getSeriesId and
     * inflateData read them, so the caller must supply a bundle holding "seriesContentIdKey".
     */
    public static SeriesDetailFragment newInstance(GenericData sourceContent) {

        SeriesDetailFragment fragment = new SeriesDetailFragment();
        fragment.sourceContent = sourceContent;
        fragment.mLoadedContentIds = new ArrayList<>();
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Handler must exist before any server request is sent, so initializeHandler runs here
        // rather than on resume. mListener is already set because onAttach runs before
        // onCreateView.
        View view = inflater.inflate(R.layout.fragment_serie_detail, container, false);
        inflateViews(view);
        initializeHandler();
        if(mListener != null) {
            mListener.onSeriesDetailFragmentInteraction();
        }
        return view;
    }

    /**
     * Runs on every onResume, so each resume builds new view models and requests the series again.
     * Without a network nothing is loaded, and the description button keeps its empty listener.
     * initViewModel has to run before loadSeriesDetail, which pushes its parameters into the view
     * model that initViewModel creates.
     */
    private void loadSeriesDetailIfInternetAvailable() {
        if(NetworkUtil.isNetworkAvailable(getActivity())) {
            initView();
            initViewModel();
            loadSeriesDetail();
            loadSeriesNumbering();
        }
    }

    /**
     * Finds views both in the fragment layout and in the host activity (voting overlay, thumbs,
     * season menu, favourite and share buttons). The host layout must therefore contain
     * season_menu, or the findViewById calls on it throw a NullPointerException. It also applies
     * the light typeface and sets the poster's negative margins.
     */
    private void inflateViews(View view) {
        typeface = TypefaceCache.create(getActivity(), "fonts/raleway-light.ttf");
        mSeasonNumberingRecycler = (RecyclerView) view.findViewById(R.id.recycler_season_numbers);
        mEpisodesRecycler = (DisableableRecyclerView) view.findViewById(R.id.recycler_season_episodes);
        mEpisodesGridLayout = (GridLayout) view.findViewById(R.id.season_episodes_gridlayout);
        mTitleTv = (TextView) view.findViewById(R.id.series_title_text);
        mTitleTv.setTypeface(typeface);
        mSubTitleTv = (TextView) view.findViewById(R.id.series_sub_title_text);
        mSubTitleTv.setTypeface(typeface);
        mSeriesPoster = (ImageView) view.findViewById(R.id.series_poster);
        overlayRent = (ImageView) view.findViewById(R.id.bollino_type_noleggio);

        mAvailableAudioTv = (TextView) view.findViewById(R.id.available_audio_text);
        mAvailableAudioTv.setTypeface(typeface);
        mAvailableSubtitlesTv = (TextView) view.findViewById(R.id.available_subtitles_text);
        mAvailableSubtitlesTv.setTypeface(typeface);
        mInfoLabel = (TextView) view.findViewById(R.id.serie_info_label);
        mParentalControlIcon = (ImageView) view.findViewById(R.id.pegi_icon);
        mScrollView = (CollapsingScrollView) view.findViewById(R.id.series_detail_scroll_view);
        mMainInfoContainer = view.findViewById(R.id.main_info_container);

        mRatingView = (RatingBar) view.findViewById(R.id.rating_view);

        tramaContainer = view.findViewById(R.id.trama_container);
        seriesDetailSynopsis = view.findViewById(R.id.series_detail_synopsis);
        seriesDetailSynopsis.setTypeface(typeface);
        cast = view.findViewById(R.id.serie_detail_cast);
        director = view.findViewById(R.id.serie_detail_director);
        cast.setTypeface(typeface);
        director.setTypeface(typeface);
        tagsRow = view.findViewById(R.id.serie_detail_tags_row);
        tags = view.findViewById(R.id.serie_detail_tags);
        expirationDateTextView = view.findViewById(R.id.serie_detail_end_date);

        voteButton = view.findViewById(R.id.movie_detail_vote_button);

        mDescriptionButton = (TextView) view.findViewById(R.id.series_detail_description_button);
        mDescriptionButton.setTypeface(typeface);

        // Placeholder listener; initView replaces it with the one that switches to the synopsis
        // tab, and initView runs only when a network is available on resume.
        mDescriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        laMiaListaImg = (ImageView) view.findViewById(R.id.detail_mia_lista_btn);
        playIcon = (ImageView) view.findViewById(R.id.detail_play_btn);
        // These overlay views belong to the activity and are shared with whatever else the
        // activity shows; they are not part of this fragment's view tree.
        votingContainer = (RelativeLayout) getActivity().findViewById(R.id.voting_container);


        thumbUp = (ImageView) getActivity().findViewById(R.id.voting_container_thumb_up);
        thumbDown = (ImageView) getActivity().findViewById(R.id.voting_container_thumb_down);

        seasonMenu = getActivity().findViewById(R.id.season_menu);
        ImageView closeSeasonMenuImg = seasonMenu.findViewById(R.id.close_season_menu_img);
        LinearLayout closeSeasonMenuLayout = seasonMenu.findViewById(R.id.close_season_menu);

        mSeasonsButtonText = view.findViewById(R.id.serie_detail_seasons_text);
        mSeasonsButton = view.findViewById(R.id.serie_detail_seasons_button);
        mSeasonsButtonText.setTypeface(typeface);

        // A first tap on the seasons tab only brings back the episode list that the synopsis tab
        // hid; when the list is already visible, the tap opens the season menu overlay instead.
        // Each list (recycler or grid) is handled on its own, because only one of them may exist
        // in a given layout. The tab styling is then moved from the description button to the
        // seasons button.
        mSeasonsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEpisodesRecycler != null){
                    if(mEpisodesRecycler.getVisibility() == View.GONE){
                        mEpisodesRecycler.setVisibility(View.VISIBLE);
                    }else {
                        seasonMenu.setVisibility(View.VISIBLE);
                    }
                }
                if(mEpisodesGridLayout != null){
                    if( mEpisodesGridLayout.getVisibility() == View.GONE){
                        mEpisodesGridLayout.setVisibility(View.VISIBLE);
                    }else {
                        seasonMenu.setVisibility(View.VISIBLE);
                    }
                }
                mSeasonsButtonText.setTextColor(Color.parseColor("#27A1E9"));
                mSeasonsButton.setBackground(getResources().getDrawable(R.drawable.rectangle_stroke));
                mSeasonsButtonText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_season_arrow_on), null);
                mDescriptionButton.setTextColor(Color.parseColor("#FFFFFF"));
                mDescriptionButton.setBackground(null);

                tramaContainer.setVisibility(View.GONE);
            }
        });
        // The empty listener makes the layout clickable, so taps on it are consumed here and do
        // not reach the views under the menu; only the close image hides the menu.
        closeSeasonMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        closeSeasonMenuImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seasonMenu.setVisibility(View.GONE);
            }
        });

        // The four description text views are looked up only when the description screen exists in
        // this layout, and showSeriesDetailScreen checks the same view before writing to them.
        mDescriptionScreen = (ViewGroup) view.findViewById(R.id.series_description_screen);
        if(mDescriptionScreen != null){
            mDescSubtitleTV = (TextView) mDescriptionScreen.findViewById(R.id.desc_subtitle_textview);
            mDescSubtitleTV.setTypeface(typeface);
            mDescActorsTV = (TextView) mDescriptionScreen.findViewById(R.id.desc_actors_textview);
            mDescActorsTV.setTypeface(typeface);
            mDescDescriptionTV = (TextView) mDescriptionScreen.findViewById(R.id.desc_description_textview);
            mDescDescriptionTV.setTypeface(typeface);
            mDescValidityTV = (TextView) mDescriptionScreen.findViewById(R.id.desc_validity_textview);
            mDescValidityTV.setTypeface(typeface);
        }

        // An empty listener, so taps on the open description screen are consumed and do not reach
        // the views behind it.
        mDescriptionScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        favouriteButtonNew = (ImageView) getActivity().findViewById(R.id.detail_la_mia_lista);
        shareFacebook = (ImageView) getActivity().findViewById(R.id.detail_share);
        // The poster is widened past both screen edges by moveOutOfScreenPx. On tablets it is 3.5%
        // of the width when width/height is exactly 1.6 and 10% otherwise: 1280x800 gives 1.6 and
        // (int)(1280 * 0.035) = 44 px, while 1280x720 gives 128 px. On phones it is an integer
        // percentage from resources, so 1080 px at 10 gives 108 px.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        int moveOutOfScreenPx = 0;
        if (isTablet) {
            double ratio = (double) size.x / (double) size.y;
            double percentage = (ratio == 1.6) ? 0.035 : 0.1;
            int x = (int) ((double) screenWidth * percentage);
            moveOutOfScreenPx = x;
        }
        else {
            moveOutOfScreenPx = (screenWidth * getResources().getInteger(R.integer.percentage_out_poster_series_detail)) / 100;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSeriesPoster.getLayoutParams();
        if (isTablet) {
            // Negative left and right margins let the poster extend beyond the parent on both
            // sides by the computed amount; both branches use the same margins.
            layoutParams.setMargins(-moveOutOfScreenPx, 0, -moveOutOfScreenPx, 0);
        }
        else {
            layoutParams.setMargins(-moveOutOfScreenPx, 0, -moveOutOfScreenPx, 0);
        }
        mSeriesPoster.setLayoutParams(layoutParams);


    }


    /**
     * Wires the tabs, the vote, favourite, play, thumbs and share controls, then sets the initial
     * favourite icon. It runs on every resume with a network, so the listeners are replaced rather
     * than stacked.
     */
    private void initView() {
        mSeasonNumberingRecycler.setLayoutManager(new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Only tablets get a horizontal layout manager for the episode recycler here; on phones it
        // keeps whatever the layout file provides.
        if (getResources().getBoolean(R.bool.isTablet)) {
            mEpisodesRecycler.setLayoutManager(new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        if(mListEpisodes != null){
            mListEpisodes.setOnClickListener(this);
        }
        if (mDescriptionButton != null) {
            // The synopsis tab works only after inflateData has stored mSeriesContentInfo. It
            // mirrors the seasons tab: it moves the highlight, hides whichever episode list exists
            // and shows the synopsis container.
            mDescriptionButton.setOnClickListener(view -> {
                if (mSeriesContentInfo != null) {

                    mSeasonsButtonText.setTextColor(Color.parseColor("#FFFFFF"));
                    mSeasonsButton.setBackground(null);
                    mSeasonsButtonText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_season_arrow_off), null);
                    mDescriptionButton.setTextColor(Color.parseColor("#27A1E9"));
                    mDescriptionButton.setBackground(getResources().getDrawable(R.drawable.rectangle_stroke));

                    if (mEpisodesRecycler != null) {
                        mEpisodesRecycler.setVisibility(View.GONE);
                    }
                    if (mEpisodesGridLayout!= null) {
                        mEpisodesGridLayout.setVisibility(View.GONE);
                    }
                    tramaContainer.setVisibility(View.VISIBLE);
                }
            });
        }

        voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user gets the rating dialog for the source content; otherwise a
                // login dialog is shown instead.
                if (getDataModel().getUser() != null) {
                    ratingDialog = new RatingDialog(sourceContent, getServerDataManager());
                    ratingDialog.showOnlyOnce(getActivity().getSupportFragmentManager(), "RatingDialog");
                } else {
                    new LoginDialog().show(getFragmentManager(), "LoginDialog");
                }
            }
        });

        // This button opens and closes the voting overlay rather than a favourites list. While the
        // overlay is open it shows a close icon. When it closes, the icon shows the current vote:
        // positive, negative or none.
        if(favouriteButtonNew != null){
            favouriteButtonNew.setImageResource(R.drawable.ic_vota_no_focus);
            thumbUp.setImageResource(R.drawable.ic_vota_off_positivo_big);
            thumbDown.setImageResource(R.drawable.ic_vota_off_negative_big);
            favouriteButtonNew.setOnClickListener(v -> {
                if(votingContainer.getVisibility() == View.VISIBLE){
                    votingContainer.setVisibility(View.GONE);
                    if (isThumbUp) {
                        favouriteButtonNew.setImageResource(R.drawable.ic_vota_on_positive_big);
                    } else if(isThumbDown) {
                        favouriteButtonNew.setImageResource(R.drawable.ic_vota_on_negative_big);
                    } else {
                        favouriteButtonNew.setImageResource(R.drawable.ic_vota_no_focus);
                    }
                }else {
                    votingContainer.setVisibility(View.VISIBLE);
                    favouriteButtonNew.setImageResource(R.drawable.ic_voting_chiudi);
                }
            });
        }


        if(laMiaListaImg != null){
            laMiaListaImg.setOnClickListener(v -> {
                // Builds the favourite request from the source content: the category id only for
                // types other than EPISODE and VOD, and series or season ids only when they are
                // non-null and non-zero. Logged-out users get the login dialog.
                if(getDataModel().getUser() != null && sourceContent != null){
                    SetFavoriteParams params = new SetFavoriteParams();

                    params.setChannel(Constants.CHANNEL);
                    if (!sourceContent.getContentType().equalsIgnoreCase("EPISODE") && !sourceContent.getContentType().equalsIgnoreCase("VOD")) {
                        params.setCategoryId(sourceContent.getCategoryId());
                    }
                    if (sourceContent.getSeriesId() != null && sourceContent.getSeriesId() != 0) {
                        params.setSeriesId(sourceContent.getSeriesId());
                        params.setSeriesContentId(sourceContent.getSeriesContentId());
                    }
                    if (sourceContent.getSeasonId() != null && sourceContent.getSeasonId() != 0) {
                        params.setSeasonId(sourceContent.getSeasonId());
                        params.setSeasonContentId(sourceContent.getSeasonContentId());
                    }
                    params.setContentId(sourceContent.getContentId());
                    params.setContentType(sourceContent.getContentType());

                    // Favourites are kept in shared preferences as the toString of a string set,
                    // for example "[12, 34]". Stripping the brackets and splitting on ", " gives
                    // {"12", "34"}, so series 34 counts as a favourite. Membership is checked by
                    // series id, not content id.
                    String favoriteItemSharedPrefs = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);
                    if (favoriteItemSharedPrefs != null) {
                        favoriteItemSharedPrefs = favoriteItemSharedPrefs.replace("[", "").replace("]", "");
                        String[] newArray = favoriteItemSharedPrefs.split(", ");
                        final Set<String> set = new HashSet<>(Arrays.asList(newArray));

                        // An existing favourite asks for confirmation before sending "N".
                        // Otherwise "Y" is sent at once. In both cases the icon and the stored set
                        // change only when the 117 reply arrives.
                        if (set.contains(sourceContent.getSeriesId() + "")) {
                            if (getActivity() != null) {
                                CustomAlertDialog.makeDialog(getActivity(), null, "Sei sicuro di voler rimuovere il contenuto da \"La mia lista\"?", true, true, true, "Si", "No", Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener() {
                                    @Override
                                    public void onPositiveButtonPressed() {
                                        SetFavoriteParams newParams = new SetFavoriteParams();
                                        newParams = params;
                                        newParams.setIsFavorite("N");
                                        getServerDataManager().requestSetFavorite(newParams);
                                    }
                                }).show();
                            }
                        } else {
                            params.setIsFavorite("Y");
                            getServerDataManager().requestSetFavorite(params);
                        }
                    }

                }else {
                    new LoginDialog().show(getFragmentManager(), "LoginDialog");
                }
            });
        }

        if(playIcon != null){
            playIcon.setOnClickListener(v -> {
                if(getDataModel().getUser() != null){

                    // In grid mode the suggested row is found in mVHPool, and a click on it is
                    // simulated, so playback follows the same path as a tap on the row. In
                    // recycler mode the adapter supplies the suggested id and view holder. Nothing
                    // happens for logged-out users, or when no view holder is bound for that id.
                    if(mSuggestedEpisodeIdForCheck != null && mSuggestedEpisodeIdForCheck != 0){

                        SeasonEpisodesViewHolder vhToClick= mVHPool.get(mSuggestedEpisodeIdForCheck);
                        if(vhToClick != null){
                            vhToClick.simulateClickOnSuggestedContent(mSuggestedEpisodeIdForCheck);
                        }

                    } else {

                        if(mSeasonEpisodesAdapter != null) {
                            if( mSeasonEpisodesAdapter.getSuggestedEpisodeIdForCheck() != 0 ){
                                mSeasonEpisodesAdapter.updateSuggestedEpisodeId(mSeasonEpisodesAdapter.getSuggestedEpisodeId());
                                SeasonEpisodesViewHolder vhToClick= mSeasonEpisodesAdapter.getVHById(mSeasonEpisodesAdapter.getSuggestedEpisodeIdForCheck());
                                if( vhToClick != null){
                                    vhToClick.simulateClickOnSuggestedContent(mSeasonEpisodesAdapter.getSuggestedEpisodeIdForCheck());
                                }

                            }
                        }
                    }
                }
            });
        }

        if(votingContainer != null){
            // A tap on the overlay background closes it and restores the vote icon, just as the
            // voting button does.
            votingContainer.setOnClickListener(v -> {
                votingContainer.setVisibility(View.GONE);
                if (isThumbUp) {
                    favouriteButtonNew.setImageResource(R.drawable.ic_vota_on_positive_big);
                } else if(isThumbDown) {
                    favouriteButtonNew.setImageResource(R.drawable.ic_vota_on_negative_big);
                } else {
                    favouriteButtonNew.setImageResource(R.drawable.ic_vota_no_focus);
                }
            });
        }

        if(thumbUp != null){
            // The first tap selects thumbs-up, clears thumbs-down and sends rating 5 when a user
            // is logged in; a second tap clears the vote but sends nothing. In both cases the
            // overlay closes and the button icon changes after 1000 ms on a new Handler of the
            // main looper.
            thumbUp.setOnClickListener(v -> {
                if (!isThumbUp) {
                    thumbUp.setImageResource(R.drawable.ic_vota_on_positive_big);
                    thumbDown.setImageResource(R.drawable.ic_vota_off_negative_big);
                    isThumbUp = true;
                    isThumbDown = false;
                    new Handler().postDelayed(()->{
                        votingContainer.setVisibility(View.GONE);
                        favouriteButtonNew.setImageResource(R.drawable.ic_vota_on_positive_big);
                    }, 1000);
                    if(getDataModel().getUser() != null){
                        setRating(5);
                    }
                } else {
                    thumbUp.setImageResource(R.drawable.ic_vota_off_positivo_big);
                    isThumbUp = false;
                    isThumbDown = false;
                    new Handler().postDelayed(()->{
                        votingContainer.setVisibility(View.GONE);
                        favouriteButtonNew.setImageResource(R.drawable.ic_vota_no_focus);
                    }, 1000);
                }
            });
        }

        if(thumbDown != null) {
            // Mirror of thumbs-up: selecting sends rating 1, and deselecting sends nothing. The
            // overlay closes after the same 1000 ms delay.
            thumbDown.setOnClickListener(v -> {
                if (!isThumbDown) {
                    thumbDown.setImageResource(R.drawable.ic_vota_on_negative_big);
                    thumbUp.setImageResource(R.drawable.ic_vota_off_positivo_big);
                    isThumbUp = false;
                    isThumbDown = true;
                    new Handler().postDelayed(()->{
                        votingContainer.setVisibility(View.GONE);
                        favouriteButtonNew.setImageResource(R.drawable.ic_vota_on_negative_big);
                    }, 1000);
                    if(getDataModel().getUser() != null){
                        setRating(1);
                    }
                } else {
                    thumbDown.setImageResource(R.drawable.ic_vota_off_negative_big);
                    isThumbUp = false;
                    isThumbDown = false;
                    new Handler().postDelayed(()->{
                        votingContainer.setVisibility(View.GONE);
                        favouriteButtonNew.setImageResource(R.drawable.ic_vota_no_focus);
                    }, 1000);
                }
            });
        }

        if(shareFacebook != null) {
            // Sharing is wired only when enhancements are enabled; otherwise the button is hidden.
            // Any exception, for example when the seasons have not loaded and mSelectedPositionId
            // is still null, is caught and printed, so the tap does nothing.
            if (InfinityApplication.getInstance().areEnhancementsEnabled()) {
                shareFacebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (getDataModel().getUser() != null) {
                                ((BaseFragmentActivity) getActivity()).shareFacebook(mSeasons.get(mSelectedPositionId).getSeason());
                            } else {
                                new LoginDialog().show(getFragmentManager(), "LoginDialog");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                shareFacebook.setVisibility(View.GONE);
            }
        }

        // The starting favourite icon comes from the same stored set, matched by series id. When
        // the preference is absent, the icon from the layout stays.
        if(sourceContent != null && sourceContent.getSeriesId() != null){
            String favoriteItemSharedPrefs = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);
            if(favoriteItemSharedPrefs != null){
                favoriteItemSharedPrefs = favoriteItemSharedPrefs.replace("[", "").replace("]", "");
                String[] newArray = favoriteItemSharedPrefs.split(", ");
                final Set<String> set = new HashSet<>(Arrays.asList(newArray));

                if(set.contains(sourceContent.getSeriesId() + "")){
                    laMiaListaImg.setImageResource(R.drawable.ic_mia_lista_bianca_aggiunto_scheda);
                }else{
                    laMiaListaImg.setImageResource(R.drawable.ic_mia_lista_bianca_scheda);
                }
            }

        }

    }

    /**
     * Each call builds new view models and subscribes to the series details, the seasons and the
     * episodes, each subscription bound to the fragment lifecycle and delivered on the main
     * thread. It runs on every resume with a network and again after a device registration
     * succeeds (241). The identity map steps pass the data through unchanged.
     */
    private void initViewModel() {
        mSeriesDetailViewModel = new SeriesDetailViewModel();
        mSeriesRelatedViewModel = new SeriesRelatedDetailViewModel();

        mSeriesDetailViewModel
                .seriesDetail()
                .observeOn(Schedulers.computation())
                .map((AggregatedContentDetails data) -> {
                    return data;
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AggregatedContentDetails>() {
                    @Override
                    public void accept(AggregatedContentDetails data) throws Exception {
                        // Details without a variant list are ignored, because inflateData reads
                        // the first variant's pictures.
                        if(data.getVariantsList() != null){
                            inflateData(data);
                        }
                    }
                });

        mSeriesRelatedViewModel
                .seasons()
                .map((ArrayList<SeasonModel> data) -> {
                    return data;
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<SeasonModel>>() {
                    @Override
                    public void accept(ArrayList<SeasonModel> data) throws Exception {
                        // The first emission picks the season whose content id equals the source
                        // content's season content id; if several match, the last one wins. With
                        // ids [501, 502, 503] and source season 502, index 1 is selected. Later
                        // emissions keep mSelectedPositionId, and when nothing matches index 0 is
                        // used. The chosen season is then marked, its episodes and details are
                        // requested, and the season numbers, button text and season menu are
                        // rebuilt.
                        mSeasons = data;
                        if (mSeasons != null && mSeasons.size() > 0) {
                            SeasonModel selected = null;
                            if (mSelectedPositionId == null) {
                                for (int i = 0; i < mSeasons.size(); i++) {
                                    if (sourceContent != null && mSeasons.get(i).getSeason().getContentId().equals(sourceContent.getSeasonContentId())) {
                                        selected = mSeasons.get(i);
                                        mSelectedPositionId = i;
                                    }
                                }
                            } else {
                                selected = mSeasons.get(mSelectedPositionId);
                            }

                            if (selected == null) {
                                mSelectedPositionId = 0;
                                selected = mSeasons.get(mSelectedPositionId);
                            }
                            selected.setSelected(true);
                            loadEpisodes(selected);
                            mSeasonNumberAdapter = new SeasonNumbersAdapter(data, getResources().getBoolean(R.bool.isTablet));
                            mSeasonNumberingRecycler.setAdapter(mSeasonNumberAdapter);
                            mSeasonNumberingRecycler.getLayoutManager().scrollToPosition(mSelectedPositionId);
                            setSelectedSeason(selected.getSeason().getContentId(), selected.getSeason().getCategoryId());
                            mSeasonsButtonText.setText("STAGIONE " + selected.getSeasonNumber());

                            // The menu container lives in the activity and is emptied first, so
                            // repeated emissions do not duplicate entries; one entry is inflated
                            // per season.
                            LinearLayout seasonMenuFragmentContainer = (LinearLayout) getActivity().findViewById(R.id.season_menu_fragment_container);
                            seasonMenuFragmentContainer.removeAllViews();
                            for (SeasonModel sm : mSeasons) {
                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View child = inflater.inflate(R.layout.menu_category_item, seasonMenuFragmentContainer, false);
                                String stagioneNum = "Stagione " + sm.getSeasonNumber();
                                ((TextView) child.findViewById(R.id.menu_category_textview)).setText(stagioneNum.toLowerCase(Locale.getDefault()));
                                ((TextView) child.findViewById(R.id.menu_category_textview)).setTypeface(typeface);
                                seasonMenuFragmentContainer.addView(child);
                                // A menu entry sets the season ids before setSelectedSeason, so
                                // the 223 reply can be matched to this season. It then loads the
                                // episodes, shows the loading indicator that the episodes
                                // subscriber hides, and finds the new mSelectedPositionId by
                                // content id.
                                child.findViewById(R.id.menu_category_textview).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        selectedSeasonContentId = sm.getSeason().getContentId();
                                        selectedSeasonCategoryId = sm.getSeason().getCategoryId();
                                        setSelectedSeason(selectedSeasonContentId, selectedSeasonCategoryId);
                                        loadEpisodes(sm);
                                        showLoading();
                                        mSeasonsButtonText.setText("STAGIONE " + sm.getSeasonNumber());
                                        seasonMenu.setVisibility(View.GONE);
                                        for (int i = 0; i < mSeasons.size(); i++) {
                                            if (mSeasons.get(i).getSeason().getContentId().equals(selectedSeasonContentId)) {
                                                mSelectedPositionId = i;
                                            }
                                        }
                                    }
                                });

                                // Each season category whose content list is not yet in the data
                                // model is prefetched with showSeries "Y". The request is
                                // anonymous only when no user is logged in, and the category name
                                // is the first section title, or "" when there is none.
                                if (ServerDataManager.getInstance().getDataModel().getContentList(sm.getSeason().getCategoryId()) == null) {
                                    GetContentListParams params = new GetContentListParams(String.valueOf(sm.getSeason().getCategoryId()));
                                    params.setContentType(SERIES_CONST);
                                    params.setCallerPage(ServerDataManager.getInstance().getDataModel().getCallerPage());
                                    params.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
                                    params.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());
                                    params.setCategoryName(NavigationTracker.getSectionTitle() != null &&  NavigationTracker.getSectionTitle().size() > 0 ? (String) NavigationTracker.getSectionTitle().get(0) : "");
                                    if (ServerDataManager.getInstance().getDataModel().getUser() != null){
                                        params.setIsAnonymous(false);
                                    } else {
                                        params.setIsAnonymous(true);
                                    }
                                    params.setShowSeries("Y");
                                    ServerDataManager.getInstance().requestGetContentList(params);
                                }
                            }
                        }
                    }
                });



        mSeriesRelatedViewModel
                .episodes()
                .map((ArrayList<VideoData> data) -> {
                    return data;
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<VideoData>>() {
                    @Override
                    public void accept(ArrayList<VideoData> data) throws Exception {
                        // Episodes are ordered by order id compared as integers, so order ids 3,
                        // 1, 2 are listed as 1, 2, 3. The sort changes the emitted list in place.
                        Collections.sort(data, new Comparator<VideoData>() {
                            @Override
                            public int compare(VideoData p1, VideoData p2) {
                                return Integer.valueOf(p1.getOrderId()).compareTo(Integer.valueOf(p2.getOrderId()));
                            }
                        });

                        // The free-preview label is shown only when the episodes belong to the
                        // first season in mSeasons, found by comparing its content id with the
                        // first episode's season content id.
                        boolean showFreePreviewLabel = false;
                        if (mSeasons != null && mSeasons.size() > 0 && data != null && data.size() > 0) {
                            showFreePreviewLabel = mSeasons.get(0).getSeason().getContentId().equals(data.get(0).getSeasonContentId());
                        }
                        mSeasonEpisodesAdapter = new SeasonEpisodesAdapter(data, getResources().getBoolean(R.bool.isTablet), getActivity(), showFreePreviewLabel);
                        // The subtitles shown are those of the first episode; the reply arrives as
                        // 232, which also starts a rights check for that episode.
                        if(data!=null&&data.size()>0) {
                            requestSubtitlesList(data.get(0).getContentId());
                        }
                        if (mEpisodesRecycler != null) {
                            mEpisodesRecycler.setAdapter(mSeasonEpisodesAdapter);
                        }
                        // In grid mode each episode gets its own view holder, inflated without a
                        // parent and bound at its list position. It is stored under its content id
                        // and added to the grid with 10 px vertical padding. The grid is emptied
                        // only in setSelectedSeason, not here.
                        if(mEpisodesGridLayout!=null){
                            mEpisodes = data;
                            mVHPool = new ArrayMap<>();
                            for(int i = 0; i < data.size(); i++) {
                                LayoutInflater inflater = LayoutInflater.from(getContext());
                                View v = inflater.inflate(R.layout.vh_season_episode_phone,null);
                                SeasonEpisodesViewHolder vh = new SeasonEpisodesViewHolder(v, getContext());
                                vh.bindData(data.get(i), i, 0);
                                mVHPool.put(Integer.valueOf(data.get(i).getContentId()), vh);
                                vh.itemView.setPadding(0,10,0,10);
                                mEpisodesGridLayout.addView(vh.itemView);
                            }
                        }
                        hideLoading();

                        //Chiedo il suggerito
                        requestSuggestedContent();

                        //Chiedo il progresso salvato
                        if(mLoadedContentIds != null) {
                            // The loaded ids are replaced with this season's episodes before the
                            // bookmark request, so the 312 reply and the registration check refer
                            // to the season on screen.
                            mLoadedContentIds.clear();
                            for(VideoData public_data : data) {
                                mLoadedContentIds.add(public_data.getContentId());
                            }
                            requestContentListBookmarks(mLoadedContentIds);
                        }

                    }
                });
    }

    /**
     * Upper-cases the first character, so "stagione" becomes "Stagione". An empty string makes
     * substring throw.
     */
    private String capitalize(String str)
    {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Fills the header from the series details: the poster from the first variant's pictures, the
     * new or last-days label, titles, the parental icon, synopsis, cast, director, tags and
     * availability date. It ends by requesting the seasons. It needs a non-empty content info list
     * and a non-null arguments bundle.
     */
    private void inflateData(AggregatedContentDetails data) {
        getServerDataManager().getImageDetail(mSeriesPoster, data.getVariantsList().get(0).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.HEADER_NEW, (VideoData) null);

        mSeriesContentInfo = data.getContentInfoList().get(0);


        //  Properly set new / in scadenza label
        if(mInfoLabel != null && !TextUtils.isEmpty(mSeriesContentInfo.getIsNew()) && !TextUtils.isEmpty(mSeriesContentInfo.getIsLastDays())) {
            // The label is hidden when both flags are "N". It shows "new" when isNew is "Y"; any
            // other pair, such as isNew "N" with isLastDays "Y", shows the last-days text. The
            // label is left as it is when either flag is empty.
            if(mSeriesContentInfo.getIsNew().equals("N") && mSeriesContentInfo.getIsLastDays().equals("N")) {
                mInfoLabel.setVisibility(View.GONE);
            } else if(mSeriesContentInfo.getIsNew().equals("Y")) {
                mInfoLabel.setText(getContext().getString(R.string.content_label_isNew));
                mInfoLabel.setVisibility(View.VISIBLE);
            } else {
                mInfoLabel.setText(getContext().getString(R.string.content_label_lastDays));
                mInfoLabel.setVisibility(View.VISIBLE);
            }
        }

        Bundle args = getArguments();

        // The title is stored as the category name, because loadSeasons at the end of this method
        // reads it back through getCategoryName. Storing it after that call would send an empty or
        // older category name.
        args.putString("seriesCategoryKey", mSeriesContentInfo.getContentTitle());
        if(mListener != null)
            mListener.onSeriesDetailFragmentInteraction(mSeriesContentInfo.getContentTitle());

        mTitleTv.setText(mSeriesContentInfo.getContentTitle());
        mSubTitleTv.setText(mSeriesContentInfo.getAdditionalData().getContentSubTitle());
        if(mSeasonInfoText != null){
            mSeasonInfoText.setText(mSeriesContentInfo.getDescription());
        }

        // Parental level 1 uses the green icon, and levels 3, 4 and 5 use the ic_parental_rosso
        // icon. Any other value, including 2, falls to the ic_parental_giallo icon.
        switch (mSeriesContentInfo.getPcLevelVod()) {
            case 1:
                //Green
                mParentalControlIcon.setImageResource(R.drawable.ic_parental_verde);
                break;
            case 3:
                //Orange
                mParentalControlIcon.setImageResource(R.drawable.ic_parental_rosso);
                break;
            case 4:
                //Red
                mParentalControlIcon.setImageResource(R.drawable.ic_parental_rosso);
                break;
            case 5:
                //Black
                mParentalControlIcon.setImageResource(R.drawable.ic_parental_rosso);
                break;
            default:
                mParentalControlIcon.setImageResource(R.drawable.ic_parental_giallo);
                break;
        }

        // On tablets a subscription-type image is loaded only when the data model has values for
        // the content's subscription key, the thumbs URL is not empty and the icon view exists.
        // The image request also needs an Activity context.
        if(isTablet) {
            SubscriptionValues contentTipologyInfo = ServerDataManager.getInstance().getDataModel().getSubscriptionValuesByKey(data.getContentInfoList().get(0).getAdditionalData().getAbbonamento());
            if( contentTipologyInfo != null) {
                String urlImage = contentTipologyInfo.getImage();
                String thumbsUrl = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(urlImage);
                if(!thumbsUrl.isEmpty() && mContentTipologyIcon != null) {
                    if (getContext() instanceof Activity) {
                        GlideApp.with(getContext())
                                .load(thumbsUrl)
                                .into(mContentTipologyIcon);
                    }
                    mContentTipologyIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        if(mSeriesContentInfo != null) {
            seriesDetailSynopsis.setText(mSeriesContentInfo.getDescription());
            // Comma-separated names get a space after each comma, so "A,B" becomes "Con: A, B".
            // The director line is hidden when the directors value is null or empty.
            cast.setText("Con: " + mSeriesContentInfo.getActors().replace(",", ", "));
            if(mSeriesContentInfo.getDirectors() != null && !mSeriesContentInfo.getDirectors().equals("")){
                director.setText("Di: " + mSeriesContentInfo.getDirectors().replace(",", ", "));
            }else {
                director.setVisibility(View.GONE);
            }
        }

        if (tags != null) {
            // The genres are joined with ", " and the trailing separator is cut off: ["Drama",
            // "Crime"] becomes "Drama, Crime, " and then "Drama, Crime". An empty genre list hides
            // the whole tags row.
            ArrayList<GeneriElement> generi = data.getContentInfoList().get(0).getAdditionalData().getGeneri();
            String tagsString = "";
            for (int i = 0; i < generi.size(); i++) {
                tagsString += (generi.get(i).getGenere() + ", ");
            }

            if(tagsString.length() > 0) {
                tagsString = tagsString.charAt(tagsString.length() - 2) == ',' ? tagsString.substring(0, tagsString.length() - 2) : tagsString;
                tags.setMovementMethod(LinkMovementMethod.getInstance());

                tags.setText(tagsString, TextView.BufferType.SPANNABLE);
            }else {
                tagsRow.setVisibility(View.GONE);
            }
        }

        if(expirationDateTextView != null){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
            // The expiration date is in seconds and is multiplied by 1000 for Date, which expects
            // milliseconds; it is shown in the dd/MM/yy pattern.
            long timestamp = data.getContentInfoList().get(0).getExpirationDate();
            Date date = new Date(timestamp*1000L);

            expirationDateTextView.setText("Disponibile fino al " + simpleDateFormat.format(date));
        }

        loadSeasons();
    }

    /**
     * Nothing is requested without arguments. A missing series id reaches the request as -1, the
     * default of getSeriesId.
     */
    private void loadSeriesDetail() {
        if (getArguments() != null) {
            GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(getSeriesId());
            params.setChannel(Constants.CHANNEL_CHROME);
            mSeriesDetailViewModel.loadSeriesDetail.accept(params);
        }
    }

    private void loadSeriesNumbering(){
        // Reads the stored series content counts from shared preferences through SeriesUtils.
        mSeriesContentCounts = SeriesUtils.getSeriesContentCountFromSP(getContext());
    }

    /**
     * The same series content-list parameters go both to the view model, whose seasons stream
     * feeds the seasons subscriber, and straight to the server data manager.
     */
    private void loadSeasons() {
        mSeriesRelatedViewModel.loadSerieSeasons.accept(getContentListParams(getSeriesId(), getCategoryName(), SERIES_CONST));
        getServerDataManager().requestGetContentList(getContentListParams(getSeriesId(), getCategoryName(), SERIES_CONST));
    }

    /**
     * The rating bar shows the season's average rating before that season's episodes are
     * requested.
     */
    private void loadEpisodes(SeasonModel season) {
        if (mRatingView != null) {
            mRatingView.setRating((float) season.getSeason().getAverageRating());
        }
        mSeriesRelatedViewModel.loadSeriesEpisodes.accept(getContentListParams(season.getSeason().getContentId(), season.getSeason().getCategoryName(), SEASON_CONST));
    }

    /**
     * Content-list parameters for a series or a season, with a fixed caller context: caller page
     * "LEAFPAGE", caller page id 0, page name "HOMEPAGE" and never anonymous.
     */
    private GetContentListParams getContentListParams(int id, String categoryName, String contentType) {
        GetContentListParams params = new GetContentListParams(String.valueOf(id));
        params.setCallerPage("LEAFPAGE");
        params.setIsAnonymous(false);
        params.setCallerPageId(0);
        params.setCallerPageName("HOMEPAGE");
        params.setContentType(contentType);
        params.setCategoryName(categoryName);

        return params;
    }

    /**
     * -1 when there are no arguments or no "seriesContentIdKey".
     */
    private int getSeriesId() {
        if (getArguments() != null) {
            return getArguments().getInt("seriesContentIdKey", -1);
        }
        return -1;
    }

    /**
     * Empty until inflateData stores the series title under "seriesCategoryKey".
     */
    private String getCategoryName() {
        if (getArguments() != null) {
            return getArguments().getString("seriesCategoryKey", "");
        }
        return "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSeriesDetailFragmentInteractionListener) {
            mListener = (OnSeriesDetailFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSeriesDetailFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCastAvailabilityChanged(boolean isConnected) {

    }

    /**
     * EventBus registration is paired with onResume, so episode events are handled only while the
     * fragment is resumed and registration is never doubled.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        loadSeriesDetailIfInternetAvailable();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDCStop() {
    }

    @Override
    public void onDCResume() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiFailEvent event) {
    }

    /**
     * Moves the selection flag from the old season to the tapped one and refreshes the season
     * numbers. It then requests the season details (223) and episodes and shows loading until the
     * episodes arrive. The guard on mSeasons ensures mSelectedPositionId was already set by the
     * seasons subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SeasonNumberClickEvent event) {
        if (mSeasonNumberAdapter != null && mSeasons != null) {
            mSeasons.get(mSelectedPositionId).setSelected(false);
            mSelectedPositionId = event.getSelectedPositon();
            mSeasons.get(mSelectedPositionId).setSelected(true);
            mSeasonNumberAdapter.notifyDataSetChanged();
            selectedSeasonContentId = event.getSeasonModel().getSeason().getContentId();
            selectedSeasonCategoryId = event.getSeasonModel().getSeason().getCategoryId();
            setSelectedSeason(selectedSeasonContentId, selectedSeasonCategoryId);
            loadEpisodes(event.getSeasonModel());
            showLoading();
        }
    }

    /**
     * Starts the play chain: on a registered device with a logged-in user, episodeStartPlay
     * requests the episode details (232). That reply runs a rights check (236), which calls
     * handleCheckRights and then performPlayCheck, and the CDN reply (225) opens the player, with
     * or without an advertising request first. An unregistered device goes to device registration,
     * and a missing user gets the login dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EpisodeContentPlayClickEvent event) {
        showLoading();
        System.out.println("should start playback");
        selectedEpisodeContentId = event.getSelectedEpisodeContentId();
        mCurrentEpisodeAggregatedContentDetail = event.getSelectedAggregatedDetails();
        // When no season was picked explicitly, the ids come from the SeasonModel marked selected;
        // if several are marked, the last one wins.
        if (selectedSeasonContentId == null || selectedSeasonCategoryId == null) {
            for (SeasonModel season : mSeasons) {
                if (season.isSelected()) {
                    selectedSeasonContentId = season.getSeason().getSeasonContentId();
                    selectedSeasonCategoryId = season.getSeason().getCategoryId();
                }
            }
        }
        if(!InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice", false)){
            performRegisterDevice(selectedEpisodeContentId);

        } else if (getDataModel().getUser() == null) {
            mLoginDialog = new LoginDialog();
            mLoginDialog.show(getFragmentManager(), "LoginDialog");
        } else {
            episodeStartPlay(selectedEpisodeContentId);
        }
    }

    /**
     * Without device registration the download waits for registration. Otherwise the download
     * queue decides: no entry starts the download chain, a completed entry plays the local file,
     * and any other state means the download is already queued, so only the loading indicator is
     * hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EpisodeContentDownloadClickEvent event) {
        showLoading();
        if(!InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice", false)){
            performRegisterDevice(event.getSelectedEpisodeContentId());
        } else {

            DownloadVideoItem downloadVideoItem = DownloadQueue.getInstance().getItemById(event.getSelectedEpisodeContentId().intValue());
            if (downloadVideoItem == null) {
                selectedEpisodeContentId = event.getSelectedEpisodeContentId();
                mCurrentEpisodeAggregatedContentDetail = event.getSelectedAggregatedDetails();
                episodeStartDownload(event.getSelectedEpisodeContentId(), event.getDownloadButton());
            } else if (downloadVideoItem.getState().equals(DownloadState.COMPLETED)){
                hideLoading();
                performLocalPlay(downloadVideoItem.getContentId());
            } else {
                //L'utente ha già messo in coda il download
                hideLoading();
            }
        }
    }

    /**
     * The availability date defaults to the series expiration date. A non-empty validity in the
     * event, given in seconds since the epoch, replaces it; if it does not parse, the series date
     * is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EpisodeContentDescriptionClickEvent event) {

       String actors = "Con: " + event.getActorsText();
       String validity = DateFormat.format("dd/MM/yyyy", new Date(mSeriesContentInfo.getExpirationDate()*1000L)).toString();
       if(event.getValidity() != "" && event.getValidity() != null){
           try {
                validity = DateFormat.format("dd/MM/yyyy", new Date(Long.parseLong(event.getValidity())*1000L)).toString();
           }catch (Exception ex){
               ex.printStackTrace();
           }
       }
        showSeriesDetailScreen(event.getTitleText(), event.getSubTitleText(), actors, event.getDescriptionText(), validity);
    }

    /**
     * Handles server replies keyed by msg.what. In most branches msg.arg1 carries a content id or
     * cp id and msg.obj the payload, and many branches compare arg1 with selectedEpisodeContentId
     * to skip replies meant for other content. The handler is assigned to the base class's
     * mHandler field.
     */
    private void initializeHandler() {

        mHandler = new Handler() {

            @Override
            public void handleMessage(final Message msg)
            {
                switch (msg.what)
                {

                    // After the reply logged as GET_LOGIN_LOADED, the user profile is requested.
                    case 101:
                        if(MyConstants.LOG_IS_ENABLED) Log.v("###", "SeriesDetailFragment -> handleMessage(GET_LOGIN_LOADED)");
                        getServerDataManager().requestGetProfile();
                        break;

                    // The favourite reply is applied only when its arg1 is the source content id.
                    // "Y" shows the added icon and adds the series id to the stored set; anything
                    // else shows the plain icon and removes it. Writing the set's toString keeps
                    // the "[a, b]" form that the readers parse.
                    case 117:
                        if(MyConstants.LOG_IS_ENABLED) Log.v("###", "SeriesDetailFragment -> handleMessage(SET_FAVORITE_LOADED)");
                        if(sourceContent.getContentId() == msg.arg1){
                            if(laMiaListaImg != null){

                                if(((String)msg.obj).equalsIgnoreCase("Y")){
                                    laMiaListaImg.setImageResource(R.drawable.ic_mia_lista_bianca_aggiunto_scheda);

                                    Utils.showCustomToast(getString(R.string.added_to_favourites_message), getActivity(), 2000);
                                    String favoriteItemSharedPrefs = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);

                                    if (favoriteItemSharedPrefs != null) {
                                        favoriteItemSharedPrefs = favoriteItemSharedPrefs.replace("[", "").replace("]", "");
                                        String[] newArray = favoriteItemSharedPrefs.split(", ");
                                        final Set<String> set = new HashSet<>(Arrays.asList(newArray));
                                        set.add(sourceContent.getSeriesId() + "");

                                        InfinityApplication.getAppSharedPrefs().edit().putString("FavoriteVideoItems", set.toString()).apply();
                                    }
                                }else {
                                    laMiaListaImg.setImageResource(R.drawable.ic_mia_lista_bianca_scheda);
                                    Utils.showCustomToast(getString(R.string.removed_from_favourites_message), getActivity(), 2000);
                                    String favoriteItemSharedPrefs = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);

                                    if (favoriteItemSharedPrefs != null) {
                                        favoriteItemSharedPrefs = favoriteItemSharedPrefs.replace("[", "").replace("]", "");
                                        String[] newArray = favoriteItemSharedPrefs.split(", ");
                                        final Set<String> set = new HashSet<>(Arrays.asList(newArray));
                                        set.remove(sourceContent.getSeriesId() + "");

                                        InfinityApplication.getAppSharedPrefs().edit().putString("FavoriteVideoItems", set.toString()).apply();
                                    }
                                }
                            }
                        }
                        break;
                    // A failed favourite request changes nothing on screen; the two ids are only
                    // read.
                    case 118: {
                        if(MyConstants.LOG_IS_ENABLED) Log.v("###", "SeriesDetailFragment -> handleMessage(SET_FAVORITE_FAILED)");
                        int selectedContentId = sourceContent.getContentId();
                        int selectedContentIdFromFailed = msg.arg1;
                        break;
                    }

                    case 232:
                        if(MyConstants.LOG_IS_ENABLED) Log.v("###", "SeriesDetailFragment -> handleMessage(GET_EPISODE_AGGREGATED_CONTENT_DETAILS_LOADED)");
                        // Subtitle names of the first variant are joined, trimmed of the last ", "
                        // and upper-cased, so ["ita", "eng"] becomes "ITA, ENG". An empty result
                        // or "NA" shows "N/A".
                        if (msg.obj != null) {
                            ArrayList<SubtitlesLang> subtitles = ((AggregatedContentDetails) msg.obj).getVariantsList().get(0).getSubtitlesLangList();
                            if(subtitles!=null){
                                String subtitleStr="";
                                for(SubtitlesLang subtitle:subtitles){
                                    subtitleStr+=subtitle.getSubtitleLangName()+", ";
                                }
                                subtitleStr=(!subtitleStr.equals("")) ? subtitleStr.substring(0, subtitleStr.length() - 2) : "";
                                subtitleStr=subtitleStr.toUpperCase();
                                mAvailableSubtitlesTv.setText((subtitleStr.length()>0&&!subtitleStr.equals("NA"))?subtitleStr:"N/A");
                            }
                        }
                        // The rights check for the episode in arg1 starts here, using the details
                        // the data model now holds. Its reply is 236, where handleCheckRights runs
                        // the pending doAction.
                        loadRights(getDataModel().getEpisodeAggregatedContentDetails(msg.arg1).getVariantsList(), msg.arg1);
                        break;

                    // The bookmarks are requested again only when episodes have been loaded, since
                    // an empty id list has nothing to look up.
                    case 219:
                        // suggested episode for play loaded
                        requestSuggestedContent();
                        //Chiedo il progresso salvato
                        if (mLoadedContentIds != null && !mLoadedContentIds.isEmpty()){
                            requestContentListBookmarks(mLoadedContentIds);
                        }
                        break;

                    case 223: {
                        // aggregated content details loaded
                        if (checkingDeviceRegistration) {
                            // During a registration check the returned details are used only for a
                            // rights check on their first variant's cp id on the configured
                            // channel. That reply arrives as 236 with the in-progress preference
                            // set.
                            ArrayList<Variants> variantsList = ((AggregatedContentDetails) msg.obj).getVariantsList();
                            getServerDataManager().requestGetCheckAggregatedContentRights(variantsList, Integer.parseInt(variantsList.get(0).getCp_id()), Constants.getChannel());
                        } else if (selectedSeasonContentId != null && msg.arg1 == selectedSeasonContentId) {
                            if (MyConstants.LOG_IS_ENABLED) {
                                Log.v("###", "SeriesDetailFragment -> handleMessage(GET_AGGREGATED_CONTENT_DETAILS_LOADED)");
                            }
                            AggregatedContentDetails seasonDetails = (AggregatedContentDetails) msg.obj;
                            mSeasons.get(mSelectedPositionId).getSeason().setAggregatedContentDetails(seasonDetails);
                            Variants variants = seasonDetails.getVariantsList().get(0);
                            ArrayList<AudioLang> audioLangs = variants.getAudioLangList();
                            String audioStr = "";
                            // Audio names are joined and the trailing ", " removed: ["Italian",
                            // "English"] becomes "Italian, English". An empty result or "NA" is
                            // shown as "N/A".
                            for (AudioLang audio : audioLangs) {
                                audioStr += audio.getAudioLangName() + ", ";
                            }
                            String audioText = "";
                            if (!audioStr.equals("")) {
                                audioText = audioStr.substring(0, audioStr.length() - 2);
                            }
                            mAvailableAudioTv.setText(audioText.length() <= 0 || audioText.equals("NA") ? "N/A" : audioText);
                            // On an unregistered device a rights check is also sent for the
                            // season, and its cp id is kept in mRegistrationCheckCpId.
                            if (!InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice", false)) {
                                mRegistrationCheckCpId = Integer.parseInt(variants.getCp_id());
                                getServerDataManager().requestGetCheckAggregatedContentRights(seasonDetails.getVariantsList(), mRegistrationCheckCpId);
                            }
                        }
                        break;
                    }

                    case 236:
                        // When the in-progress preference is set, this reply is the result of the
                        // registration check. askToRegister becomes true if the device is still
                        // unregistered, a registered device reloads through loadData, and the flag
                        // and preference are both cleared. The early break keeps this reply away
                        // from the play and download handling below.
                        if (InfinityApplication.getAppSharedPrefs().getBoolean("deviceRegistrationCheckInProgress", false)) {
                            askToRegister = !InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice", false);
                            if (!askToRegister) {
                                loadData();
                            }
                            checkingDeviceRegistration = false;
                            InfinityApplication.getAppSharedPrefs().edit().putBoolean("deviceRegistrationCheckInProgress", false).apply();
                            break;
                        }
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(GET_CHECK_AGGREGATED_CONTENT_RIGHTS_LOADED)");
                        }
                        //se devo available x download hls
                        if (isCheckForInfSpan) {
                            isCheckForInfSpan = false;
                            getCDNForInfSpan(isFirstStart);
                        } else {
                            if (getDataModel().getUser() != null) {
                                handleCheckRights(msg.arg1);
                            }
                        }
                        // An unregistered device starts a registration check after every ordinary
                        // rights reply; the checkingDeviceRegistration flag allows only one such
                        // check at a time.
                        if(!InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice", false)) {
                            performDeviceRegistrationCheck();
                        }
                        hideLoading();
                        break;

                    case 237:
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(GET_CHECK_AGGREGATED_CONTENT_RIGHTS_FAILED)");
                        }
                        // se l'operazione è di download e la check fallisce vuol dire che non ho nessun diritto veso l'hls, effettuo il reEnque del download che andrà a buon fine con la sd
                        if (isCheckForInfSpan
                                && String.valueOf(msg.arg1).equalsIgnoreCase(Utils.getCpIdFromVariants(
                                content.getAggregatedContentDetails().getVariantsList(),
                                Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS))) {

                            // The HLS match uses the base class's content field, which
                            // performDownload sets from the data model.
                            hideLoading();
                            TVCDownloadManager.getInstance().reEnqueueDownloadById("" + content.getContentId());
                        }
                        hideLoading();
                        break;

                    case 123: {
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(GET_ADV_LOADED)");
                        }
                        // The advertising reply for the selected episode opens the player with
                        // that ad data and skin value 0. A failed advertising request (124) opens
                        // it with no ad data.
                        if (msg.arg1 == selectedEpisodeContentId) {
                            AdvXMLObject data = (AdvXMLObject) msg.obj;
                            startPlayer("VOD", "CATALOGUE", 0, data);
                        }
                        break;
                    }

                    case 124: {
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(GET_ADV_FAILED)");
                        }
                        if (msg.arg1 == selectedEpisodeContentId) {
                            startPlayer("VOD", "CATALOGUE", 0, null);
                        }
                        break;
                    }


                    case 306:
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(GET_AGGREGATED_CONTENT_DETAILS_CC_LOADED)");
                        }
                        // The cast details reply stops or reports what the cast device is playing,
                        // and then requests the CDN with the first variant's cp id. That cp id is
                        // kept in mCpIdCC, so the 225 branch and startPlayer recognise it. The
                        // cast channel is set only while a cast session is connected.
                        if (msg.arg1 == selectedEpisodeContentId) {
                            AggregatedContentDetails data = (AggregatedContentDetails) msg.obj;

                            doStopContent();

                            GetCDNParams cdn_params = new GetCDNParams();
                            cdn_params.setContentId(String.valueOf(selectedEpisodeContentId));
                            mCpIdCC=data.getVariantsList().get(0).getCp_id();
                            cdn_params.setCpId(mCpIdCC);

                            if(InfinityApplication.getCastManager(getActivity()) != null && InfinityApplication.getCastManager(getActivity()).isConnected()){
                                cdn_params.setChannel(getDataModel().getStringProperty("app.channelCC"));
                            }

                            cdn_params.setType("VOD");
                            getServerDataManager().requestGetCDN(cdn_params);
                        }
                        break;

                    case 307:
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(GET_AGGREGATED_CONTENT_DETAILS_CC_FAILED)");
                        }
                        if (msg.arg1 == selectedEpisodeContentId)
                            hideLoading();
                        break;

                    case 225:
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(GET_CDN_DATA_LOADED)");
                        }
                        // The CDN reply is used only for the selected episode's SS cp id or the
                        // cast cp id; other CDN replies pass through untouched. Whatever happens,
                        // the finally block hides the loading indicator.
                        try {
                            // L'operazione Get CDN online vale SOLO per SS
                            if (selectedEpisodeContentId != null && mCurrentEpisodeAggregatedContentDetail != null && (
                                    String.valueOf(msg.arg1).equalsIgnoreCase(Utils.getCpIdFromVariants(getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS)))
                                    || String.valueOf(msg.arg1).equals(mCpIdCC)) {
                                hideLoading();
                                // A preroll is considered only when VOD advertising is enabled and
                                // nothing is casting, either because there is no cast manager or
                                // because it is disconnected.
                                int showPreRoll = 0;
                                if (getDataModel().getStringProperty(Constants.ADV_FLAG.IS_ADV_VOD_ENABLE).equals(Constants.ADV_FLAG.RESPONSE_YES)) {
                                    if (InfinityApplication.getCastManager(getActivity()) != null) {
                                        if (!InfinityApplication.getCastManager(getActivity()).isConnected())
                                            showPreRoll = 1;
                                    } else {
                                        showPreRoll = 1;
                                    }
                                }
                                // When the episode contract also allows a preroll ("S"), the
                                // advertising request is sent and its reply (123 or 124) opens the
                                // player. Otherwise the player starts at once with skin value 1.
                                if (showPreRoll != 0 && mCurrentEpisodeAggregatedContentDetail != null && mCurrentEpisodeAggregatedContentDetail.getContentInfoList().get(0).getAdditionalData().getAreaContratto().getAdvPreroll().equals("S")) {
                                    GetAdvParams param = new GetAdvParams();
                                    param.setContentId(selectedEpisodeContentId);
                                    param.setSection("CATALOGUE");
                                    ServerDataManager.getInstance().requestGetADV(param);
                                } else {
                                    startPlayer("VOD", "CATALOGUE", 1, null);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            hideLoading();
                        }
                        break;

                    case 226: {
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(GET_CDN_DATA_FAILED)");
                        }
                        hideLoading();
                        // Error replies carry a map with an "errorCode". "KO_GEO_BLOCKING" shows
                        // the configured geoblocking message, or "N.A." when it is missing or
                        // empty; "ACN_3180" starts device registration for the selected episode.
                        // Any other code only hides the loading indicator.
                        @SuppressWarnings("unchecked") HashMap<String, String> errorMessage = (HashMap<String, String>) msg.obj;
                        if (null != errorMessage && !errorMessage.isEmpty()) {
                            String error_code = errorMessage.get("errorCode");
                            if(error_code != null && error_code.isEmpty() == false){
                                if(error_code.equalsIgnoreCase("KO_GEO_BLOCKING")){
                                    String geoBlockingMesage = getDataModel().getStringProperty("message.info.application.geoblocking");
                                    if (null == geoBlockingMesage || geoBlockingMesage.isEmpty()) {
                                        geoBlockingMesage = "N.A.";
                                    }
                                    CustomAlertDialog.makeDialog(getActivity(), null, geoBlockingMesage, false, true, false, getContext().getString(R.string.ok), null, Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener()).show();
                                }else if (error_code.equalsIgnoreCase("ACN_3180")) {
                                    performRegisterDevice(selectedEpisodeContentId);
                                }
                            }
                        }
                        break;
                    }

                    case 238: {
                        // CDN for download failed: on matching SD cp id the download service is started
                        InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(false);

                        @SuppressWarnings("unchecked") HashMap<String, String> errorMessageFailed = (HashMap<String, String>) msg.obj;
                        if (null != errorMessageFailed && !errorMessageFailed.isEmpty()) {
                            String error_code = errorMessageFailed.get("errorCode");
                            if(error_code != null && error_code.isEmpty() == false){
                                if(error_code.equalsIgnoreCase("KO_GEO_BLOCKING")){
                                    String geoBlockingMesage = getDataModel().getStringProperty("message.info.application.geoblocking");
                                    if (null == geoBlockingMesage || geoBlockingMesage.isEmpty()) {
                                        geoBlockingMesage = "N.A.";
                                    }
                                    CustomAlertDialog.makeDialog(getActivity(), null, geoBlockingMesage, false, true, false, getContext().getString(R.string.ok), null, Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener()).show();
                                    // These returns leave handleMessage entirely, so
                                    // downloadStartedFromFragment stays set and no download
                                    // service starts after a geoblocking or registration error.
                                    return;
                                }
                                if (error_code.equalsIgnoreCase("ACN_3180")) {
                                    performRegisterDevice(selectedEpisodeContentId);
                                    return;
                                }
                            }
                        }

                        // The flag is cleared first, so only one reply is handled per download
                        // request from this fragment. The service starts only when the reply's cp
                        // id equals the SD cp id of the current episode details. The intent
                        // carries those details, the source content and the series and season
                        // category ids.
                        if(downloadStartedFromFragment) {
                            downloadStartedFromFragment = false;
                            if (msg.arg1 == CDNUtils.getCpIdAsInt(mCurrentEpisodeAggregatedContentDetail, "SD")) {
                                Intent intent = new Intent(getActivity().getApplicationContext(), DownloadService.class);
                                intent.putExtra("start_download", true);
                                intent.putExtra("download_mode", 3);
                                intent.putExtra("cp_id", msg.arg1);
                                intent.putExtra("episode_content_id", selectedEpisodeContentId);
                                intent.putExtra("content_details", (Serializable) mCurrentEpisodeAggregatedContentDetail);
                                intent.putExtra("source_content", (Serializable) sourceContent);
                                intent.putExtra("series_category_id", sourceContent.getCategoryId());
                                intent.putExtra("season_category_id", selectedSeasonCategoryId);
                                startDownload(msg.arg1, intent);
                                hideLoading();
                            }
                        }
                        break;
                    }

                    case 256: {
                        // CDN for download failed: HLS cp id check
                        InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(false);

                        // Same error handling as the SD branch but without returning, so the
                        // download flag is cleared below in every case.
                        @SuppressWarnings("unchecked") HashMap<String, String> errorCDNMessage = (HashMap<String, String>) msg.obj;
                        if (null != errorCDNMessage && !errorCDNMessage.isEmpty()) {
                            String error_code = errorCDNMessage.get("errorCode");
                            if(error_code != null && error_code.isEmpty() == false){
                                if(error_code.equalsIgnoreCase("KO_GEO_BLOCKING")){
                                    String geoBlockingMesage = getDataModel().getStringProperty("message.info.application.geoblocking");
                                    if (null == geoBlockingMesage || geoBlockingMesage.isEmpty()) {
                                        geoBlockingMesage = "N.A.";
                                    }
                                    CustomAlertDialog.makeDialog(getActivity(), null, geoBlockingMesage, false, true, false, getContext().getString(R.string.ok), null, Gravity.CENTER, false, false, new CustomAlertDialog.CustomAlertDialogListener()).show();
                                }else if (error_code.equalsIgnoreCase("ACN_3180")) {
                                    performRegisterDevice(selectedEpisodeContentId);
                                }
                            }
                        }

                        if (downloadStartedFromFragment) {
                            downloadStartedFromFragment = false;
                            if (String.valueOf(msg.arg1).equalsIgnoreCase(Utils.getCpIdFromVariants(
                                    content.getAggregatedContentDetails().getVariantsList(),
                                    Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS))) {
                                hideLoading();
                            }
                        }
                        hideLoading();
                        break;
                    }

                    case 203: {
                        // array content list (suggested contents) loaded
                        String callId = (String) msg.obj;
                        ArrayList<GenericData> contents = getDataModel().getArrayContentList(callId);
                        if (contents != null) {
                            // Without the grid, the adapter takes the suggestions, scrolls to the
                            // suggested row when it has one and sets the overlay from its
                            // category; with the grid, updateSuggestedContents marks the row in
                            // mVHPool.
                            if(mEpisodesGridLayout == null){
                                mSeasonEpisodesAdapter.updateSuggestedContents(contents);
                                if(mSeasonEpisodesAdapter.getSuggestedEpisodeIdForCheck() != 0){
                                    mEpisodesRecycler.smoothScrollToPosition(mSeasonEpisodesAdapter.getSuggestedEpisodeIdPosition());
                                }
                                setOverlayLabelTablet(mSeasonEpisodesAdapter.getCategoryId());
                            } else {
                                updateSuggestedContents(contents);
                            }
                        }
                        break;
                    }

                    case 312:
                        if (MyConstants.LOG_IS_ENABLED)
                            Log.v("###", "SeriesDetailFragment -> handleMessage(GET_CONTENT_LIST_BOOKMARKS_LOADED)");

                        // The reply maps episode content ids to bookmark positions; it goes to the
                        // adapter in recycler mode or to the view-holder pool in grid mode.
                        if (mSeasonEpisodesAdapter != null) {
                            if(mEpisodesGridLayout == null ) {
                                mSeasonEpisodesAdapter.updateEpisodesPlaybackProgress((ArrayMap<Integer, Integer>) msg.obj);
                            } else {
                                updateEpisodesPlaybackProgress((ArrayMap<Integer, Integer>) msg.obj);
                            }
                        }
                        break;

                    case 239:
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(GET_PRICE_LOADED)");
                        }
                        // The price list for the selected episode is kept for performRent, which
                        // passes it to the purchase dialog.
                        if(msg.arg1 == selectedEpisodeContentId) {
                            solutionOfferPriceList = (ArrayList) msg.obj;
                        }
                        break;

                    case 243: {
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(PURCHASE_ITEM_PGW_LOADED)");
                        }
                        // After a purchase, successful or not (244), the rights are checked again,
                        // so the reply (236) shows the new state.
                        loadRights(mCurrentEpisodeAggregatedContentDetail.getVariantsList(), selectedEpisodeContentId);
                        hideLoading();
                        break;
                    }

                    case 244:
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(PURCHASE_ITEM_PGW_FAILED)");
                        }
                        loadRights(mCurrentEpisodeAggregatedContentDetail.getVariantsList(), selectedEpisodeContentId);
                        hideLoading();
                        break;

                    case 241:
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(REGISTER_DEVICE_LOADED)");
                        }
                        // A registration reply for the selected episode clears askToRegister and
                        // rebuilds the view models.
                        if (msg.arg1 == selectedEpisodeContentId) {
                            askToRegister = false;
                            initViewModel();
                        }
                        break;

                    case 242:
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(REGISTER_DEVICE_FAILED)");
                        }
                        break;

                    case 251:
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(DEVICE_LIST_LOADED)");
                        }
                        // The device list for the selected episode opens the registration dialog
                        // with its "MaxAllowedDevice" and "TotalDevice" counts.
                        if (msg.arg1 == selectedEpisodeContentId) {
                            hideLoading();
                            @SuppressWarnings("unchecked") HashMap<String, Integer> data = (HashMap<String, Integer>) msg.obj;
                            new RegisterDeviceDialog(data.get("MaxAllowedDevice"),
                                    data.get("TotalDevice"),
                                    selectedEpisodeContentId).show(getFragmentManager(), "RegisterDeviceDialog");
                        }
                        break;

                    case 250:
                        if (MyConstants.LOG_IS_ENABLED) {
                            Log.v("###", "SeriesDetailFragment -> handleMessage(DEVICE_LIST_FAILED)");
                        }

                        break;
                }
            }
        };
    }

    /**
     * Sends at most one registration check at a time. The preference tells the 236 branch that the
     * next rights reply is this check's result. The check uses the first loaded episode, so
     * mLoadedContentIds must not be empty when it is called.
     */
    private void performDeviceRegistrationCheck() {
        if(!checkingDeviceRegistration) {
            checkingDeviceRegistration = true;
            InfinityApplication.getAppSharedPrefs().edit().putBoolean("deviceRegistrationCheckInProgress", true).apply();
            GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(mLoadedContentIds.get(0));
            params.setChannel(Constants.getChannel());
            getServerDataManager().requestGetAggregatedContentDetails(params);
        }
    }

    /**
     * The cp id is the cast one while a cast session is connected, otherwise the episode's SS cp
     * id. The CDN reply's meta "result" must be "OK" to play. Otherwise, for VOD, the meta "code"
     * is decoded into a message, which is shown when decoding succeeds.
     */
    public void startPlayer(String contentType, String section, int adv, AdvXMLObject advXMLObject) {
        // The host activity is told that content is about to play, when it is a
        // BaseFragmentActivity.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setIfPlayContent(true);
        }

        // Both Integer.valueOf and parseInt throw on a cp id that is not numeric. The SS cp id
        // comes from the selected episode's cached details, so those must already be in the data
        // model.
        int cpId = 0;
        if (mCpIdCC != null && !mCpIdCC.isEmpty() && InfinityApplication.getCastManager(getActivity()) != null && InfinityApplication.getCastManager(getActivity()).isConnected()){
            cpId = Integer.valueOf(mCpIdCC);
        } else {
            cpId = Integer.parseInt(Utils.getCpIdFromVariants(getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId.intValue()).getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));
        }

        int bookmarkValue = 0;
        boolean isOk = false;
        // Every meta entry is scanned, and if several are named "result" the last one decides.
        for(MetaData meta : getDataModel().getCdnVod(cpId).getHead().getMeta()){
            if(meta.name.equals("result")){
                isOk =  meta.Content.equals("OK");
            }
        }

        if(isOk){
            String url = null;
            // VOD uses the bookmark from the episode rights and the URL from the VOD CDN data.
            // TRAILER uses the season's trailer CDN and restarts at 0. Any other type keeps the
            // bookmark but leaves the URL null.
            bookmarkValue = getDataModel().getAggregatedContentRightsList(selectedEpisodeContentId).getBookmark();
            if (contentType.equals("VOD")) {
                url = getDataModel().getCdnVod(cpId).getBody().getSwitchData().getVideo().getSrc();
            } else if (contentType.equals("TRAILER")) {
                url = getDataModel().getCdnTrailer(selectedSeasonContentId).getBody().getSwitchData().getVideo().getSrc();
                bookmarkValue = 0;
            }

            InfinityApplication.log.d("EPISODE BOOKMARK selectedEpisodeContentId[" + selectedEpisodeContentId + "][" + getDataModel().getAggregatedContentRightsList(selectedEpisodeContentId.intValue()).getBookmark() + "]");
            String contentTitle = null;
            if (null != sourceContent && null != sourceContent.getAggregatedContentDetails()
                    && null != sourceContent.getAggregatedContentDetails().getContentInfoList() && sourceContent.getAggregatedContentDetails().getContentInfoList().size() > 0
                    && null != sourceContent.getAggregatedContentDetails().getContentInfoList().get(0)) {
                contentTitle = sourceContent.getAggregatedContentDetails().getContentInfoList().get(0).getDescription();
            }

            String section1 = "";

            try {
                for (ContentData item : ((ContentData) getDataModel().getMenuItems().get(0)).getCategoryChilds()) {
                    section1 = (!TextUtils.isEmpty(item.getContentTitle())) ? item.getContentTitle() : item.getCategoryName();
                    int cat = mCurrentEpisodeAggregatedContentDetail.getContentInfoList().get(0).getAdditionalData().getCategoryID();
                    if( cat == item.getCategoryId()) {
                        break;
                    }
                }
            } catch(Exception ex) {}

            VideoCastManager vcm = InfinityApplication.getCastManager(getActivity());
            boolean isConnected = vcm != null ? vcm.isConnected() : false;


            // stoppo il chrome Cast
            try {
                // When the cast device is playing a different content id, its position is read and
                // playback is stopped before the new one starts. Parsing, connection and null
                // errors are only printed, and playback still goes ahead.
                if(isConnected) {
                    if(Integer.valueOf(vcm.getRemoteMediaInformation().getCustomData().optString("contentId")).intValue() != selectedEpisodeContentId.intValue()) {
                        MediaInfo item = vcm.getRemoteMediaInformation();
                        int position = 0;
                        try {
                            position = (int) vcm.getCurrentMediaPosition();
                        } catch (TransientNetworkDisconnectionException e) {
                            e.printStackTrace();
                        } catch (NoConnectionException e) {
                            e.printStackTrace();
                        }
                        vcm.stop();
                    }
                }
            } catch(NumberFormatException e) {
                e.printStackTrace();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            } catch (CastException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // The advertising player is used only when the first ad has a creative for the HLS
            // tablet media file id; any other case uses the plain player, and the ad data is
            // dropped.
            Intent intent = null;
            if (advXMLObject != null && PlayerUtils.getCreativeFromMediaFileId(((Ad) advXMLObject.getArrayAd().get(0)).getArrayCreative(), Constants.MEDIAFILE_ID.HLS_TABLET) != null) {
                intent = new Intent(getActivity(), AdvOrcaPlayerActivity.class);
                intent.putExtra("extra_adv_xml_object", advXMLObject);
            } else {
                intent = new Intent(getActivity(), StartPlayerActivity.class);
            }
            intent.putExtra("extra_key_skin", adv);
            intent.putExtra("is_episode", true);
            intent.putExtra("extra_content_id", selectedEpisodeContentId);
            intent.putExtra("extra_season_content_id", selectedSeasonContentId);
            intent.putExtra("extra_content_type", contentType);
            intent.putExtra("extra_category_id", selectedSeasonCategoryId);
            intent.putExtra("extra_bookmark", bookmarkValue);
            intent.putExtra("should_play_remote", isConnected);
            intent.putExtra("extra_cp_id", cpId);
            intent.putExtra("extra_cp_id_cc", mCpIdCC);
            intent.putExtra("extra_aggregated_details", (Serializable) mCurrentEpisodeAggregatedContentDetail);
            intent.putExtra("extra_source_content", (Serializable) sourceContent);
            intent.putExtra("video_url", url);

            // The episode's rights are dropped from the data model once the player is launched, so
            // the next play request has to run a fresh rights check.
            startActivityForResult(intent, 0);

            // remove the episode rights from the data model
            getDataModel().removeAggregatedContentRight(selectedEpisodeContentId);
        } else {

            if (contentType.equals("VOD")) {
                String code = "";
                // The first "code" meta entry is decoded into a message for the GetCDN service.
                // When decoding returns null, nothing is shown.
                for(MetaData meta : getDataModel().getCdnVod(cpId).getHead().getMeta()){
                    if(meta.name.equals("code")){
                        code = meta.Content;
                        break;
                    }
                }
                String errorMessage = getServerDataManager().decodeMessageError(Constants.getGetCDN(), code);
                if (errorMessage != null) {
                    CustomAlertDialog.makeDialog(getActivity(), null, errorMessage, false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
                }
            }
        }
    }

    /**
     * The service starts only when CDNUtils reports the cp id ready; otherwise the host activity,
     * which must be a BaseFragmentActivity, shows its CDN error.
     */
    protected void startDownload(int cp_id, Intent intent) {
        boolean isCdnReady = CDNUtils.isCdnReady(cp_id, false);
        if (!isCdnReady) {
            ((BaseFragmentActivity) getActivity()).showCdnError(cp_id);
        } else {
            getActivity().startService(intent);
        }
    }

    protected void loadRights(ArrayList<Variants> variants, int videoId) {
        // Removes the application's own listener for rights replies before asking for rights, then
        // requests them. The reply arrives here as 236 or 237.
        InfinityApplication.getInstance().removeBaseMessageListenerForgetCheckAggregatedContentRights();
        if(MyConstants.LOG_IS_ENABLED) Log.v("###", "SeriesDetailFragment -> loadRights() -> requestGetCheckAggregatedContentRights");
        getServerDataManager().requestGetCheckAggregatedContentRights(variants, videoId);
        // A pending push payload is cleared the first time rights are loaded, and
        // isFromPushNotification is raised to record where the flow began.
        if (InfinityApplication.pushValues != null && InfinityApplication.pushKeys != null) {
            InfinityApplication.pushValues = null;
            InfinityApplication.pushKeys = null;
            InfinityApplication.isFromPushNotification = true;
        }
        if(MyConstants.LOG_IS_ENABLED){
            Log.d("PUSH_NOTIFICATION", "SeriesDetailFragment");
        }

    }

    /**
     * Decides from the first rights variant. A non-empty solution-offer list means the content is
     * sold, so a price request goes out (239). Otherwise any pending doAction is either refused
     * with the courtesy message for the user's first cluster, sent to registration, or carried out
     * as a download or play for contents that are not T_VOD. doAction is then reset to "".
     */
    protected void handleCheckRights(int videoId) {
        if (((VariantsContentRights) getDataModel().getAggregatedContentRightsList(videoId).getVariantsList().get(0)).getSolutionOfferList() != null && ((VariantsContentRights) getDataModel().getAggregatedContentRightsList(videoId).getVariantsList().get(0)).getSolutionOfferList().size() > 0) {// controllo se il contenuto è a pagamento
            getServerDataManager().requestGetPrice(((VariantsContentRights) getDataModel().getAggregatedContentRightsList(videoId).getVariantsList().get(0)).getCp_id(), videoId);
        } else {
            //Contenuto o gratuito o non acquistabile
            if (doAction != null) {
                // Users whose first cluster is EXTRIALIST or EXSUBSCRIBER cannot play or download.
                // The message key is built from the lower-cased cluster name, for example
                // "message.info.courtesy.extrialist". The same message is shown when canWatch is
                // "N" for any action except "toggle".
                if ((doAction.equalsIgnoreCase("download") || doAction.equalsIgnoreCase("play")) && (((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName().equals("EXTRIALIST") || ((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName().equals("EXSUBSCRIBER"))) {
                    String errorMessage = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.courtesy." + ((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName().toLowerCase());
                    CustomAlertDialog.makeDialog(getActivity(), null, errorMessage,  false, true, false, "OK", "", Gravity.CENTER, false, false, null).show();
                } else if (((VariantsContentRights) getDataModel().getAggregatedContentRightsList(videoId).getVariantsList().get(0)).getCanWatch().equalsIgnoreCase("N") && !doAction.equalsIgnoreCase("toggle")) {
                    String errorMessage = ServerDataManager.getInstance().getDataModel().getStringProperty("message.info.courtesy." + ((ClusterData) getDataModel().getUser().getClusterList().get(0)).getClusterName().toLowerCase());
                    CustomAlertDialog.makeDialog(getActivity(), null, errorMessage, false, true, false, "OK", "", Gravity.CENTER, false, false, null).show();
                } else {
                    AggregatedContentRightsData aggregatedContentRightsData = getDataModel().getAggregatedContentRightsListFirstEntry();
                    if(getDataModel().getUser() != null && aggregatedContentRightsData != null && askToRegister) {
                        if (mCurrentEpisodeAggregatedContentDetail.getContentInfoList().get(0).getAdditionalData().getVodType() != Constants.VOD_TYPE.T_VOD) {
                            if (doAction.equalsIgnoreCase("download") || doAction.equalsIgnoreCase("play")) {
                                performRegisterDevice(videoId);
                            }
                        }
                    }
                    else {
                        if (doAction.equalsIgnoreCase("download")) {
                            if (mCurrentEpisodeAggregatedContentDetail.getContentInfoList().get(0).getAdditionalData().getVodType() != Constants.VOD_TYPE.T_VOD) {
                                performDownload(videoId, null);
                            }
                        }
                        if (doAction.equalsIgnoreCase("play")) {
                            if (mCurrentEpisodeAggregatedContentDetail.getContentInfoList().get(0).getAdditionalData().getVodType() != Constants.VOD_TYPE.T_VOD) {
                                performPlayCheck(videoId);
                            }
                        }
                    }
                }
                doAction = "";
            }
        }

    }

    /**
     * Reports the stop of whatever the connected cast device is playing when its "contentId"
     * differs from the base class's content id (0 when content is null). The duration and the
     * current position are sent as both the position and the previous position, on the cast
     * channel from the configuration. Every exception is caught and printed.
     */
    private void doStopContent() {
        if (MyConstants.LOG_IS_ENABLED) Log.v("###", "SeriesDetailFragment -> doStopContent()");
        int position = 0;
        boolean isConnected = false;
        VideoCastManager castManagerCreated = InfinityApplication.getCastManager(getActivity());
        if (castManagerCreated != null) isConnected = castManagerCreated.isConnected();
        if(isConnected) {
            try {
                MediaInfo remoteMedia = castManagerCreated.getRemoteMediaInformation();
                if(remoteMedia != null && remoteMedia.getCustomData() != null){
                    int videoId = content != null ? content.getContentId() : 0;
                    if(!(Integer.valueOf(castManagerCreated.getRemoteMediaInformation().getCustomData().optString("contentId")) == videoId)) {

                        MediaInfo item = castManagerCreated.getRemoteMediaInformation();
                        try {
                            position = (int) castManagerCreated.getCurrentMediaPosition();
                        } catch (TransientNetworkDisconnectionException e) {
                            e.printStackTrace();
                        } catch (NoConnectionException e) {
                            e.printStackTrace();
                        }

                        if(item != null){
                            int prevContentId = Integer.valueOf(item.getCustomData().optString("contentId"));
                            int previousPositionCast = position;
                            Utils.updateStopContent(true, castManagerCreated.getMediaDuration(), position, previousPositionCast, prevContentId, ServerDataManager.getInstance().getDataModel().getStringProperty("app.channelCC"));
                        }

                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Uses rights already in the data model; unlike the String overload, no detail request is
     * sent.
     */
    private void setSelectedEpisode(int contentId, boolean startPlayer) {
        selectedEpisodeContentId = contentId;
        handleCheckRights(contentId);
    }

    /**
     * doAction must be set before the request, because its reply (232) leads to the rights check
     * and handleCheckRights reads the action there.
     */
    private void setSelectedEpisode(int contentId, String type) {
        InfinityApplication.log.d("openEpisode setSelectedEpisode["+contentId+"]action["+type+"]");
        doAction = type;
        selectedEpisodeContentId = contentId;
        GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(contentId);
        getServerDataManager().requestEpisodeGetAggregatedContentDetails(params);
    }

    @Override
    protected void performPlayCheck(int selectedContentId) {
        boolean is3GPlayAllowed = false;
        boolean isWifiPlayAllowed = false;
        if (getDataModel().getEpisodeAggregatedContentDetails(selectedContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto().getSTRPCTabletWIFI().equals("1") ||
                getDataModel().getEpisodeAggregatedContentDetails(selectedContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto().getSTRPCTabletWIFI().equalsIgnoreCase("s")) {
            isWifiPlayAllowed = true;
        }
        if (getDataModel().getEpisodeAggregatedContentDetails(selectedContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto().getSTRPCTablet3G().equals("1") ||
                getDataModel().getEpisodeAggregatedContentDetails(selectedContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto().getSTRPCTablet3G().equalsIgnoreCase("s")) {
            is3GPlayAllowed = true;
        }
        NetworkUtil.NETWORK_CONNECTION_TYPE connectionType = ((InfinityApplication) getActivity().getApplication()).getCurrentConnectionType();
        if(Utils.isRooted()){
            CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.application.jailbreak.playback"),false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
        }else if (!is3GPlayAllowed && !isWifiPlayAllowed) {
            String noDownloadOver3GWAndIFI = getDataModel().getStringProperty("message.info.courtesy.nodownloadover3GWAndIFI");
            String message = noDownloadOver3GWAndIFI != null && !noDownloadOver3GWAndIFI.isEmpty() ? noDownloadOver3GWAndIFI : getActivity().getString(R.string.content_detail_not_download_content);
            CustomAlertDialog.makeDialog(getActivity(), null, message, false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
        } else if ((isWifiPlayAllowed && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI) || (is3GPlayAllowed && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE)) {
            selectedEpisodeContentId = selectedContentId;
            doStopContent();
            GetCDNParams params = new GetCDNParams();
            params.setContentId(String.valueOf(selectedContentId));
            params.setCpId(Utils.getCpIdFromVariants(getDataModel().getEpisodeAggregatedContentDetails(selectedContentId).getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));
            params.setChannel(Constants.getChannel());
            params.setType("VOD");
            getServerDataManager().requestGetCDN(params);
        } else {
            if (!isWifiPlayAllowed && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI) {
                CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.noplayoverWiFi"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
            }
            if (!is3GPlayAllowed && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE) {
                CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.noplayover3G"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
            }
        }
    }

    @Override
    protected void performLocalPlay(int contentId) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).setIfPlayContent(true);
        }

        VideoContainer data = Utils.getStoredContainer(String.valueOf(contentId));
        if(data != null && !data.isAlreadyPlayed()){
            data.setAlreadyPlayed();
            DownloadUtils.updateExpirationTime(data);
            Utils.updateVideoData(data);
        }
        if (data != null) {
            String categoryName = "";
            try {
                for (ContentData item : ((ContentData) getDataModel().getMenuItems().get(0)).getCategoryChilds()) {
                    String itemName = !TextUtils.isEmpty(item.getContentTitle()) ? item.getContentTitle() : item.getCategoryName();
                    int cat = data.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getCategoryID();
                    if( cat == item.getCategoryId()) {
                        categoryName = itemName;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            GenericData seriesSource = null;
            boolean isEpisode = false;
            // The item counts as an episode only when its season content id is present and greater
            // than 0. Only then is the stored season looked up for the series source.
            if (null != data.getVideoData() && null != data.getVideoData().getSeasonContentId() && data.getVideoData().getSeasonContentId() > 0) {
                isEpisode = true;
                SeasonContainer season = Utils.getStoredSeason(String.valueOf(data.getVideoData().getContentId()));
                if (null != season) {
                    seriesSource = season.getSourceContent();
                }
            }
            PlayerInitData playerInitData = new PlayerInitData(data.getVideoData().getContentId(),
                    data.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getContentTitle(),
                    categoryName,
                    data.getUrl(),
                    data.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getDescription(),
                    data.getVideoData().getAggregatedContentDetails().getVariantsList(),
                    "VOD", "CATALOGUE",
                    data.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getDuration(),
                    data.getBookmark(),
                    data.getVideoData().getContentId(), isEpisode ? "EPISODE" : "VOD"
                    , data.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getExpirationDate());
            if (isEpisode && seriesSource != null) {
                playerInitData.setSourceContent(seriesSource);
            }

            getDataModel().setPlayerInitData(playerInitData);

            Intent intent = new Intent(getActivity(), StartPlayerActivity.class);
            // A first variant of type VOD opens as a standalone item with its title. Anything else
            // opens as an episode, with the series source's category id when one was found and the
            // video's own category id otherwise.
            if (data.getVideoData().getAggregatedContentDetails().getVariantsList().get(0).getContentType().equalsIgnoreCase("VOD")) {
                intent.putExtra("is_episode", false);
                intent.putExtra("extra_content_title", data.getVideoData().getAggregatedContentDetails().getContentInfoList().get(0).getContentTitle());
            } else {
                intent.putExtra("is_episode", true);

                intent.putExtra("extra_content_type", "VOD");
                int categoryId = seriesSource != null ? seriesSource.getCategoryId() :  data.getVideoData().getCategoryId();
                intent.putExtra("extra_category_id", categoryId);
            }
            int cpId = CDNUtils.getCpIdAsInt(data.getVideoData(), "SD");
            intent.putExtra("video_url", data.getUrl());
            intent.putExtra("extra_content_id", contentId);
            intent.putExtra("extra_cp_id", cpId);
            intent.putExtra("extra_bookmark", data.getBookmark());
            intent.putExtra("should_play_remote", false);
            intent.putExtra("extra_is_from_download", true);
            intent.putExtra("extra_source_content", (Serializable) data.getVideoData());
            intent.putExtra("extra_subtitle_url_for_download", data.getSubtitleUrl());
            intent.putExtra("extra_aggregated_details", (Serializable) data.getVideoData().getAggregatedContentDetails());
            intent.putExtra("SHOWED_PROMO_KEY", false);
            startActivity(intent);
        }

    }

    @Override
    protected void performDownload(int selectedEpisodeContentId, View downloadIcon) {
        if (this.selectedEpisodeContentId != selectedEpisodeContentId) {
            this.selectedEpisodeContentId = selectedEpisodeContentId;
        }
        content = getDataModel().getVideoDataById(this.selectedEpisodeContentId);
        boolean is3GDownAllowed = false;
        boolean isWifiDownAllowed = false;
        if (getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNPCTabletWIFI().equals("1") ||
                getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNPCTabletWIFI().equalsIgnoreCase("s")) {
            isWifiDownAllowed = true;
        }
        if (getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNPCTablet3G().equals("1") ||
                getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNPCTablet3G().equalsIgnoreCase("s")) {
            is3GDownAllowed = true;
        }
        NetworkUtil.NETWORK_CONNECTION_TYPE connectionType = ((InfinityApplication) getActivity().getApplication()).getCurrentConnectionType();
        if(Utils.isRooted()){
            CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.application.jailbreak.download"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
        }else if (!is3GDownAllowed && !isWifiDownAllowed) {
            String stringMessage = getDataModel().getStringProperty("message.info.courtesy.nodownloadover3GWAndIFI");
            String message = TextUtils.isEmpty(stringMessage) ? getActivity().getString(R.string.content_detail_not_download_content) : stringMessage;
            CustomAlertDialog.makeDialog(getActivity(), null, message, false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
        } else {
            if (!isWifiDownAllowed && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI) {
                CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.noplayoverWiFi"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
            } else if (!is3GDownAllowed && connectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE) {
                CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.noplayover3G"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
            } else {
                // The download controller becomes active unless the user stopped it, so a user's
                // stop is kept.
                if (DownloadController.getDCStatus().equals(DownloadController.STATUS.STOPPED_BY_USER) == false) {
                    DownloadController.setDCStatus(DownloadController.STATUS.ACTIVE);
                }
                // A remaining download count of 0 or less shows the no-downloads-left message and
                // sends no request.
                if (((VariantsContentRights) getDataModel().getAggregatedContentRightsList(selectedEpisodeContentId).getVariantsList().get(0)).getDwnNumber() <= 0) {
                    CustomAlertDialog.makeDialog(getActivity(), null, getDataModel().getStringProperty("message.info.courtesy.nodownloadsleft"), false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null).show();
                } else {
                    showLoading();

                    GetCDNParams params = new GetCDNParams();
                    params.setContentId(String.valueOf(selectedEpisodeContentId));
                    params.setCpId(CDNUtils.getCpId(selectedEpisodeContentId, true, "SD"));
                    params.setType("VOD");
                    params.setFirstStart(true);
                    params.setIsDownload(true);
                    // Marks the CDN reply as belonging to this fragment; the 238 and 256 branches
                    // clear the flag again.
                    downloadStartedFromFragment = true;
                    getServerDataManager().requestGetCDNForDownload(params, "Y");
                }
            }
        }
    }


    @Override
    protected void performRegisterDevice(int videoId) {
        selectedEpisodeContentId = videoId;
        showLoading();
        getServerDataManager().requestGetDeviceList(videoId);
    }

    @Override
    protected void performRent(int selectedContentId) {
        selectedEpisodeContentId = selectedContentId;
        PurchaseDialog purchaseItemDialog = new PurchaseDialog(solutionOfferPriceList);
        purchaseItemDialog.showOnlyOnce(getFragmentManager(), "PurchaseDialog");
    }


    @Override
    protected void openEpisode(int contentId) {
        InfinityApplication.log.d("openEpisode contentId["+contentId+"]");
        doAction = "";
        setSelectedEpisode(contentId, false);
    }

    @Override
    protected void episodeStartPlay(int contentId) {
        setSelectedEpisode(contentId, "play");
    }

    @Override
    protected void episodeStartDownload(int contentId, View downloadButton) {
        DownloadVideoItem item = DownloadQueue.getInstance().getItemById(contentId);
        if (item == null) {
            setSelectedEpisode(contentId, "download");
        } else if (item.getState() == DownloadState.IN_QUEUE) {
            //L'utente ha già messo in coda il download
            hideLoading();
        }
    }

    @Override
    protected void getCDNForInfSpan(boolean isFirstStart) {
        InfinityApplication.getInstance().setAskingGetCDNForDownloadFromFragment(true);
        if (selectedEpisodeContentId == null) return;
        GetCDNParams params = new GetCDNParams();
        params.setChannel(Constants.CHANNEL);
        params.setContentId(String.valueOf(selectedEpisodeContentId));
        params.setCpId(Utils.getCpIdFromVariants(mCurrentEpisodeAggregatedContentDetail.getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS));
        params.setType("VOD");
        params.setFirstStart(isFirstStart);
        params.setIsDownload(true);
        getServerDataManager().requestGetCDNForDownload(params, "N");
    }

    @Override
    protected void getCheckAggregatedRigthForInfSpan(boolean isFirstStart) {
        isCheckForInfSpan = true;
        this.isFirstStart = isFirstStart;
        if (sourceContent != null && sourceContent.getAggregatedContentDetails() != null) {
            ServerDataManager.getInstance().requestGetCheckAggregatedContentRights(sourceContent.getAggregatedContentDetails().getVariantsList(), sourceContent.getContentId());
        }
    }


    @Override
    protected void subscriptionReactivation() {

        ReactiveSubscriptionDialog.ReactiveSubscriptionDialogListener dialogListener = new ReactiveSubscriptionDialog.ReactiveSubscriptionDialogListener() {

            @Override
            public void onReactiveSubscriptionLoaded() {
                loadData();
            }
        };
        ReactiveSubscriptionDialog dialog = new ReactiveSubscriptionDialog(dialogListener);
        dialog.showOnlyOnce(getFragmentManager(), "ReactiveSubscriptionDialog");
    }


    @Override
    public void loadData() {
        hideLoading();
        if(mLoginDialog != null) {
            mLoginDialog.hideDialog(getFragmentManager(), "LoginDialog");
        }
        if (mEpisodesRecycler != null) {
            mEpisodesRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSizeOfDownloadedContentById(String id, Number size) {
        Log.v("jdoe", id + ":" + size);
    }

    @Override
    public void startNotifyDownload(String id, String fileName, String cpId) {
        Log.v("jdoe", id + ":" + fileName + ":" + cpId);
    }

    @Override
    public void stopNotifyDownload(String id, String fileName, String cpId) {
    }

    @Override
    public void onError(TVCDownloadManager.DOWNLOAD_MANAGER_ERRORS ERROR_CODE) {

    }

    /**
     * In grid mode all per-season state (episodes, view holders, bookmarks, suggestions) is
     * cleared before the new season loads. The season details are then requested, and their reply
     * (223) fills the audio label. The channel is set only on an unregistered device.
     */
    private void setSelectedSeason(int seasonContentId, int categoryId) {
        if(mEpisodesGridLayout != null ){
            mEpisodes = new ArrayList<>();
            mEpisodesGridLayout.removeAllViews();
            mVHPool = new ArrayMap<>();
            mBookmarkList = new ArrayMap<>();
            mSuggestedContents = new ArrayList<>();
        }
        selectedSeasonContentId = seasonContentId;
        selectedSeasonCategoryId = categoryId;
        GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(selectedSeasonContentId);
        if(!InfinityApplication.getAppSharedPrefs().getBoolean("isRegisteredDevice", false)){
            params.setChannel(Constants.getChannel());
        }
        getServerDataManager().requestGetAggregatedContentDetails(params);
    }

    private void requestSuggestedContent(){
        // Suggestions are requested only for a logged-in user and arrive as 203.
        if (ServerDataManager.getInstance().getDataModel().getUser() != null) {
            GetArrayContentListParams getSuggestedPlayParams = getCurrentSectionCategoryId();
            getSuggestedPlayParams.setShowSeries("Y");
            ServerDataManager.getInstance().requestGetArrayContentList(getSuggestedPlayParams);
        }
    }

    private void requestContentListBookmarks(ArrayList<Integer> videoIds) {

        // Bookmarks are requested only for a logged-in user; the reply is 312.
        if (ServerDataManager.getInstance().getDataModel().getUser() != null) {
            GetContentListBookmarksParams params = new GetContentListBookmarksParams(videoIds);
            ServerDataManager.getInstance().requestGetContentListBookmarks(params);
        }
        // poster still at 0.99 alpha: load the poster image of the first episode
        if( videoIds.size() > 0 && mSeriesPoster.getAlpha() == 0.99f){
            getServerDataManager().getImageDetail(mSeriesPoster, videoIds.get(0) + "", Constants.PARAMS_IMAGE_SERVICE.HEADER_POSTER_HH, (VideoData) null);
            mSeriesPoster.setAlpha(1f);
        }
    }


    /**
     * Needs both the description screen and the listener; the listener gets the episode title and
     * the show event before the texts are filled in.
     */
    public void showSeriesDetailScreen(String title, String subTitle, String actors, String description, String validity) {
        if(mDescriptionScreen !=null && mListener != null) {
            mListener.onSeriesDetailFragmentInteraction(title);
            mListener.onSeriesDescriptionShowEvent(true);
            mDescSubtitleTV.setText(subTitle);
            mDescActorsTV.setText(actors);
            mDescDescriptionTV.setText(description);
            String validityText = "Disponibile fino al " + validity;
            mDescValidityTV.setText(validityText);
            mDescriptionScreen.setVisibility(View.VISIBLE);
        }
    }

    public void hideSeriesDetailScreen() {
        // INVISIBLE keeps the screen's layout space; the texts are cleared so the next episode
        // does not briefly show old values.
        if (mDescriptionScreen !=null && mListener != null) {
            mListener.onSeriesDescriptionShowEvent(false);
            mDescriptionScreen.setVisibility(View.INVISIBLE);
            mDescSubtitleTV.setText("");
            mDescActorsTV.setText("");
            mDescDescriptionTV.setText("");
            mDescValidityTV.setText("");
        }
    }

    /**
     * Builds the suggestion request from configured properties: the section id, category name and
     * type under "menu.stavivedendo", and the number of hits. It is anonymous only without a user,
     * and the caller page values come from the data model.
     */
    private GetArrayContentListParams getCurrentSectionCategoryId() {
        int sectionId = getDataModel().getIntegerProperty("menu.stavivedendo.id");
        String sectionName = getDataModel().getStringProperty("menu.stavivedendo.category.name");
        String sectionMediaType = getDataModel().getStringProperty("menu.stavivedendo.category.type");
        GetArrayContentListParams params = new GetArrayContentListParams(sectionId);
        params.setCategoryName(sectionName);
        params.setContentType(sectionMediaType);
        if(getDataModel().getUser() != null){
            params.setAnonymous(false);
        } else {
            params.setAnonymous(true);
        }
        params.setHits(getDataModel().getIntegerProperty("app.homepages.array.hits"));
        params.setCallerPage(getDataModel().getCallerPage());
        params.setCallerPageId(getDataModel().getCallerPageId());
        params.setCallerPageName(getDataModel().getCallerPageName());
        return params;
    }

    private void doGetNavSubAccountList() {
        // Asks for the sub-account list, tagged with the call id meant for a dialog.
        GetNavSubAccountListParams getNavSubAccountListParams = new GetNavSubAccountListParams();
        getNavSubAccountListParams.setCallId(GetNavSubAccountListParams.CALLED_FOR_DIALOG);
        getServerDataManager().requestGetNavSubAccountList(getNavSubAccountListParams);
    }

    /**
     * Callbacks for the host: a plain interaction when the view is created, the series or episode
     * title when known, and whether the description screen is shown.
     */
    public interface OnSeriesDetailFragmentInteractionListener {
        void onSeriesDetailFragmentInteraction();
        void onSeriesDetailFragmentInteraction(String seriesTitle);
        void onSeriesDescriptionShowEvent(boolean showDescription);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDownloadState(DownloadState state, int downloadingContentId, HashMap<String, Object> props) {
        Log.v("MyLogs", "SeriesDetailFragment -> onDownloadState(contentId:"+ downloadingContentId +"; state:"+ state.name() +")");
        if (mEpisodesGridLayout!=null) {
            if (mVHPool != null) {
                SeasonEpisodesViewHolder season = mVHPool.get(downloadingContentId);
                if (season != null && season.getVideoData().getContentId() == downloadingContentId) {
                    season.setDownloadState(state);
                }
            }
        } else if (null != mSeasonEpisodesAdapter) {
            SeasonEpisodesViewHolder season = mSeasonEpisodesAdapter.getVHById(downloadingContentId);
            if (season != null && season.getVideoData().getContentId() == downloadingContentId) {
                season.setDownloadState(state);
            }
        }
    }

    @Override
    protected void onDownloadProgress(int downloadingContentId, int progress) {
        Log.v("MyLogs", "SeriesDetailFragment -> onDownloadProgress(contentId:"+ downloadingContentId +"; progress:"+ progress +"%)");
        if (mEpisodesGridLayout!=null) {
            if (mVHPool != null) {
                SeasonEpisodesViewHolder season = mVHPool.get(downloadingContentId);
                if (season != null && season.getVideoData().getContentId() == downloadingContentId) {
                    season.setProgressText(progress);
                }
            }
        } else if (null != mSeasonEpisodesAdapter) {
            SeasonEpisodesViewHolder season = mSeasonEpisodesAdapter.getVHById(downloadingContentId);
            if (season != null &&  season.getVideoData().getContentId() == downloadingContentId) {
                season.setProgressText(progress);
            }
        }
    }

    // requests the details of the given episode to read its subtitles
    private void requestSubtitlesList(int contentId) {
        GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(contentId);
        getServerDataManager().requestEpisodeGetAggregatedContentDetails(params);
    }

    public void updateEpisodesPlaybackProgress(ArrayMap<Integer, Integer> bookmarks) {
        // A missing bookmark counts as 0, so that row shows no progress. It walks mVHPool, so it
        // is meant for grid mode after the episodes have been built.
        if (bookmarks != null){
            this.mBookmarkList = bookmarks;

            for(Integer key : mVHPool.keySet()){
                SeasonEpisodesViewHolder vh = mVHPool.get(key);
                if( vh != null){
                    int episodeBookmarkValue=0;
                    if(null != mBookmarkList.get(key)) {
                        episodeBookmarkValue = mBookmarkList.get(key);
                    }
                    vh.setBookMark(episodeBookmarkValue);
                    vh.updatePlaybackProgress();
                }
            }
        }
    }

    /**
     * Picks the suggested episode in grid mode. The first suggestion whose series id equals the
     * first episode's series id wins, and its row is marked only if it is in this season's pool.
     * With no match on the first season, the first episode is marked. With no match at all, the
     * play icon targets the first episode.
     */
    public void updateSuggestedContents(ArrayList<GenericData> contents) {
        this.mSuggestedContents = contents;
        //assegno i suggeriti agli episodi selezionati
        boolean suggestedEpisodeIdForBackAssSetted = false;

        // the first suggested content of the same series decides the suggested episode
        for(GenericData content : mSuggestedContents){
            // Only the first content of the same series counts; the loop stops there even when
            // that episode belongs to another season and is not marked.
            if(mEpisodes != null && mEpisodes.size() > 0 && content.getSeriesId().equals(mEpisodes.get(0).getSeriesId())){

                mSuggestedEpisodeId = content.getContentId();
                if( mVHPool.containsKey(mSuggestedEpisodeId)){
                    mVHPool.get(mSuggestedEpisodeId).markSuggested(true);
                    mSuggestedEpisodeIdForCheck = content.getContentId();
                    suggestedEpisodeIdForBackAssSetted = true;
                }
                break;

            }
        }

        if(mEpisodes != null && mEpisodes.size() > 0 && mSeasons != null && mSeasons.get(0) != null && mSeasons.get(0).getSeason() != null
                && mSeasons.get(0).getSeason().getContentId() != null
                && mEpisodes.get(0) != null
                && mEpisodes.get(0).getSeasonContentId() != null
                && (mSeasons.get(0).getSeason().getContentId() + "").equalsIgnoreCase(mEpisodes.get(0).getSeasonContentId() + "")) {

            if (!suggestedEpisodeIdForBackAssSetted){ // se non ha trovato niente per serie id
                mSuggestedEpisodeId = mEpisodes.get(0).getContentId();
                if( mVHPool.containsKey(mSuggestedEpisodeId)){
                    mVHPool.get(mSuggestedEpisodeId).markSuggested(true);
                    mSuggestedEpisodeIdForCheck = mEpisodes.get(0).getContentId();
                }
            }
        }

        // Even on seasons other than the first, the play icon needs a target, so it falls back to
        // the first listed episode without marking its row.
        if (mEpisodes != null && mEpisodes.size() > 0 && !suggestedEpisodeIdForBackAssSetted) {
            mSuggestedEpisodeIdForCheck = mEpisodes.get(0).getContentId();
        }
        setOverlayLabel();
    }

    /**
     * Builds the rating request from the source content with the same id rules as the favourite
     * request: the category id only for types other than EPISODE and VOD, and series or season ids
     * only when non-zero. The thumbs send 5 or 1.
     */
    private void setRating(int rating) {


        RatingParams params = new RatingParams();
        if (!sourceContent.getContentType().equalsIgnoreCase("EPISODE") && !sourceContent.getContentType().equalsIgnoreCase("VOD")) {
            params.setCategoryId(sourceContent.getCategoryId());
        }
        params.setItemId(sourceContent.getContentId());
        if (sourceContent.getSeriesId() != null && sourceContent.getSeriesId() != 0) {
            params.setSeriesId(sourceContent.getSeriesId());
            params.setSeriesContentId(sourceContent.getSeriesContentId());
        }
        if (sourceContent.getSeasonId() != null && sourceContent.getSeasonId() != 0) {
            params.setSeasonId(sourceContent.getSeasonId());
            params.setSeasonContentId(sourceContent.getSeasonContentId());
        }
        params.setItemType(sourceContent.getContentType());
        params.setRating(rating);

        getServerDataManager().requestSetRating(params);

    }

    /**
     * The overlay is hidden first and then shown only when enhancements, the fragment's
     * attachment, the detail-overlay property and the contaminazione property all allow it. It
     * also needs a category id and a non-empty thumbs URL for it. The category comes from the grid
     * holders, and the last one iterated wins. The URL is only checked; the overlay always uses
     * the same drawable.
     */
    private void setOverlayLabel()
    {
        boolean enableOverlay = getDataModel().getBooleanProperty(
                "app.overlay.detailViewImage"
        );

        if (!InfinityApplication.getInstance().areEnhancementsEnabled() || !isAdded() || !enableOverlay) return;

            overlayRent.setVisibility(View.GONE);
            String categoryId = "";
            for(Integer key : mVHPool.keySet()){
                SeasonEpisodesViewHolder vh = mVHPool.get(key);
                if( vh != null){
                    categoryId = vh.getCategoryId();
                }
            }

            if (getDataModel().getBooleanProperty("contaminazione_overlay_enabled") && categoryId != "") {
                String urlImage = ServerDataManager.getInstance().getDataModel().getContaminazioneImagesByKey(categoryId);
                String thumbsUrl = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(urlImage);
                if (!thumbsUrl.isEmpty()) {
                    overlayRent.setImageResource(R.drawable.ic_mediaset_play_overlay);
                    overlayRent.setVisibility(View.VISIBLE);
                }
            }

    }

    /**
     * Tablet version of setOverlayLabel, taking the category id from the adapter rather than from
     * the grid pool.
     */
    private void setOverlayLabelTablet(String categoryId)
    {
        boolean enableOverlay = getDataModel().getBooleanProperty(
                "app.overlay.detailViewImage"
        );

        if (!InfinityApplication.getInstance().areEnhancementsEnabled() || !isAdded() || !enableOverlay) return;

        overlayRent.setVisibility(View.GONE);

        if (getDataModel().getBooleanProperty("contaminazione_overlay_enabled") && categoryId != "") {
            String urlImage = ServerDataManager.getInstance().getDataModel().getContaminazioneImagesByKey(categoryId);
            String thumbsUrl = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(urlImage);
            if (!thumbsUrl.isEmpty()) {
                overlayRent.setImageResource(R.drawable.ic_mediaset_play_overlay);
                overlayRent.setVisibility(View.VISIBLE);
            }
        }
    }
}
