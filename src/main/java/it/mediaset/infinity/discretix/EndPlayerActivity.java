/*
 * Shows a landscape screen after playback ends. From it the user can rate what was just watched,
 * add items to a personal list and pick what to play next. onCreate reads the finished content and
 * its aggregated details from the intent extras and registers a Handler with the ServerDataManager
 * singleton. It then fills a ContentArray with one of three things: the remaining episodes of the
 * season, the episodes of the following season, or a server-fetched list of similar contents.
 * Tapping a play icon starts a chain of asynchronous requests whose replies arrive as numbered
 * messages in that Handler: content details, then a rights check, then a CDN lookup, and finally a
 * launch of StartPlayerActivity. The selection and episode fields are the shared state each reply
 * is matched against, and a rating is only sent to the server when the close button is pressed.
 */
package it.mediaset.infinity.discretix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.FragmentActivity;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.HomeActivity;
import it.mediaset.infinity.adapter.PlayerContentArrayAdapter;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetCDNParams;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.data.params.GetSimilarContentsParams;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinity.data.params.SetFavoriteParams;
import it.mediaset.infinity.listener.OnContentArrayInteractionListener;
import it.mediaset.infinity.navigation.NavigationManager;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.widget.ContentArray;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * State is kept in fields rather than passed along because every server reply comes back through
 * the one Handler and must be matched to the item the user last chose.
 */
public class EndPlayerActivity extends FragmentActivity {
    /**
     * Receives ServerDataManager replies on the thread that created it. It is registered in
     * onCreate and unregistered in onDestroy, so replies stop once the screen is destroyed.
     */
    private Handler mHandler;
    private boolean isTablet;
    /**
     * The item this screen was opened for. It is set from the intent extra and read by the close
     * button, the rating setup, the favourites logic and the similar lookups.
     */
    private GenericData mCurrentGenericData;
    /**
     * Id of the finished content. A similar-contents reply is applied only when its arg1 equals
     * this value.
     */
    private int mContentId;
    private ContentArray mMenuSimilarArray;
    /**
     * Whole-star vote chosen by the user. 0 means no vote, and only a value above 0 is sent when
     * the screen is closed.
     */
    private int currentVote = 0;
    private float oldVote = 0;
    /**
     * Read by the rights replies for the next episode: when true, the reply shows the next-episode
     * panel instead of fetching a stream, and the flag is reset to false once consumed.
     */
    private boolean isForVoteContent = false;
    private GenericData mBundleGenericData;
    /**
     * Item whose play icon was tapped in the list. Later replies are matched against its content
     * id, and its details reply fills the two fields below.
     */
    private GenericData mSimilarContentSelected = null;
    /**
     * Variants and first ContentInfo of the tapped similar item, taken from its details reply.
     * They supply its cp id and title when it is launched.
     */
    private ArrayList<Variants> mSimilarContentSelectedVariantList = null;
    private ContentInfo mSimilarContentSelectedContentInfo = null;
    /**
     * Episode used for next-episode playback. Replies matching its content id drive the
     * next-episode path, and startNewEpisode reads its ids when the finished episode was the last
     * of its season.
     */
    private GenericData mNewEpisode;
    /**
     * Aggregated details of the finished content as received in the intent. Its first variant
     * decides the splash image source and the id used for similar contents.
     */
    private AggregatedContentDetails mBundleAggContentDetails;
    private AppCompatRatingBar mRatingBar;
    private float scale;
    /**
     * Read by the rights reply for the next episode: when true and the rights are cached, playback
     * starts directly, and the flag is reset to false once consumed.
     */
    private boolean isForNextPrevEpisode = false;
    /**
     * Details from the latest matching details reply. startNewEpisode takes its cp id and title
     * from here, and the similar-item launch forwards it.
     */
    private AggregatedContentDetails mCurrentAggregateContentDetails;
    /**
     * Decides the type label given to the similar list when the similar-contents reply arrives. It
     * is true only when the finished episode is the last one of its series.
     */
    private boolean showSimilarContentTypeEpisode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // isTablet gates the updates to the rating bar's stars in several handler cases.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        scale = getResources().getDisplayMetrics().density;
        // Both extras must be present; otherwise onCreate finishes the activity without building
        // anything.
        mBundleAggContentDetails = (AggregatedContentDetails) getIntent().getSerializableExtra("extra_aggregated_details");
        mBundleGenericData = (GenericData) getIntent().getSerializableExtra("extra_source_content");

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // On message 217, the list is rebuilt from the cached similar contents of the
                    // finished item and labelled EPISODE or VOD by showSimilarContentTypeEpisode.
                    // Replies for any other id are ignored.
                    case 217:
                        if (msg.arg1 == mContentId) {
                            if (showSimilarContentTypeEpisode) {
                                setMenuSimilarArrayContent(ServerDataManager.getInstance().getDataModel().getSimilarContents(mContentId), "EPISODE");
                            } else {
                                setMenuSimilarArrayContent(ServerDataManager.getInstance().getDataModel().getSimilarContents(mContentId), "VOD");
                            }
                        }
                        break;
                    case 223:
                        // On message 223, the details are accepted only for the tapped similar
                        // item or the next episode. They are kept, and a rights check is requested
                        // for the same content id.
                        if ((mSimilarContentSelected != null && msg.arg1 == mSimilarContentSelected.getContentId()) ||
                                (mNewEpisode != null && msg.arg1 == mNewEpisode.getContentId())) {

                            mCurrentAggregateContentDetails = (AggregatedContentDetails) msg.obj;
                            if (mSimilarContentSelected != null) {
                                // Assumes the reply carries at least one ContentInfo; its title is
                                // used when the similar item is launched.
                                mSimilarContentSelectedContentInfo = mCurrentAggregateContentDetails.getContentInfoList().get(0);
                                mSimilarContentSelectedVariantList = mCurrentAggregateContentDetails.getVariantsList();
                                ServerDataManager.getInstance().requestGetCheckAggregatedContentRights(mCurrentAggregateContentDetails.getVariantsList(), mSimilarContentSelected.getContentId());
                            } else {
                                ServerDataManager.getInstance().requestGetCheckAggregatedContentRights(mCurrentAggregateContentDetails.getVariantsList(), mNewEpisode.getContentId());
                            }
                        }
                        break;
                    // On message 232 for the next episode: if its rights are not yet cached, the
                    // check is requested again from the cached episode details. Once they are
                    // cached, the pending flag decides whether to show the panel or start
                    // playback.
                    case 232:
                        if (mNewEpisode != null && msg.arg1 == mNewEpisode.getContentId()) {
                            if (ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(mNewEpisode.getContentId()) == null) {
                                ServerDataManager.getInstance().requestGetCheckAggregatedContentRights(ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(mNewEpisode.getContentId()).getVariantsList(), mNewEpisode.getContentId());

                            } else {
                                if (isForVoteContent) {
                                    isForVoteContent = false;
                                    setLayoutNextEpisode(mNewEpisode);
                                } else if (isForNextPrevEpisode) {
                                    isForNextPrevEpisode = false;
                                    startNewEpisode();
                                }
                            }
                        }
                        break;
                    // On message 236 for the next episode, this either shows the pending panel or
                    // asks for the CDN address of the SS variant in the latest details. The
                    // similar-item check below is independent, so one message can serve both.
                    case 236:
                        if (mNewEpisode != null && msg.arg1 == mNewEpisode.getContentId()) {
                            if (isForVoteContent) {
                                isForVoteContent = false;
                                setLayoutNextEpisode(mNewEpisode);
                            } else {
                                GetCDNParams params = new GetCDNParams();
                                params.setContentId(String.valueOf(mNewEpisode.getContentId()));
                                params.setCpId(Utils.getCpIdFromVariants(mCurrentAggregateContentDetails.getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));
                                params.setType("VOD");
                                ServerDataManager.getInstance().requestGetCDN(params);
                            }
                        }
                        if (mSimilarContentSelected != null && msg.arg1 == mSimilarContentSelected.getContentId()) {
                            GetCDNParams params = new GetCDNParams();
                            params.setContentId(String.valueOf(mSimilarContentSelected.getContentId()));
                            params.setCpId(Utils.getCpIdFromVariants(mSimilarContentSelectedVariantList, Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));
                            params.setType("VOD");
                            ServerDataManager.getInstance().requestGetCDN(params);
                        }
                        break;
                    // On message 225, arg1 is compared as text with a cp id rather than a content
                    // id. For example, arg1 7 matches when the SS variant's cp id is "7", and the
                    // player is launched for whichever pending item owns that cp id.
                    case 225:
                        if (mSimilarContentSelected != null && String.valueOf(msg.arg1).equalsIgnoreCase(Utils.getCpIdFromVariants(mSimilarContentSelectedVariantList, Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS))) {
                            startPlayerSelectedSimilarContent();
                        }
                        if (mNewEpisode != null && String.valueOf(msg.arg1).equalsIgnoreCase(Utils.getCpIdFromVariants(mCurrentAggregateContentDetails.getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS))) {
                            startNewEpisode();
                        }
                        break;
                    case 233:
                        if (mNewEpisode != null && msg.arg1 == mNewEpisode.getContentId()) {
                        }
                        break;
                    case 224:
                        if (mSimilarContentSelected != null && msg.arg1 == mSimilarContentSelected.getContentId()) {
                        }
                        break;
                    // Tablet-only reset of the displayed stars; currentVote is left unchanged.
                    case 115:
                        if (isTablet)
                            mRatingBar.setRating(0);
                        break;
                    // Loads the saved rating. An EPISODE takes it from the intent's item and other
                    // types from mCurrentGenericData. The stars change only on tablets, but the
                    // bar is made visible on every device.
                    case 111:
                        if (mBundleGenericData.getContentType().equals("EPISODE")) {
                            if (isTablet) {
                                mRatingBar.setRating(mBundleGenericData.getUserRating());
                            }
                            currentVote = mBundleGenericData.getUserRating();
                        } else {
                            if (isTablet) {
                                mRatingBar.setRating(mCurrentGenericData.getUserRating());
                            }
                            currentVote = mCurrentGenericData.getUserRating();
                        }
                        mRatingBar.setVisibility(View.VISIBLE);
                        break;
                    // Shows the vote already chosen again and records it as the previous vote.
                    case 114:
                        if (isTablet)
                            mRatingBar.setRating(currentVote);
                        mRatingBar.setVisibility(View.VISIBLE);
                        float dVote = Float.valueOf(currentVote);
                        oldVote = dVote;
                        Handler handler = new Handler();
                        break;
                    // Clears both the displayed and the pending vote, so closing afterwards sends
                    // nothing.
                    case 110:
                        mRatingBar.setRating(0);
                        currentVote = 0;
                        break;
                    // msg.obj is the favourite flag string: Y shows the added toast, and any other
                    // value shows the removed one, both with a duration argument of 2000.
                    case 117:
                        if (((String) msg.obj).equalsIgnoreCase("Y")) {
                            Utils.showCustomToast(getString(R.string.added_to_favourites_message), EndPlayerActivity.this, 2000);
                        } else {
                            Utils.showCustomToast(getString(R.string.removed_from_favourites_message), EndPlayerActivity.this, 2000);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Registered before any request is sent from onCreate, so replies to those requests reach
        // this handler.
        if (mHandler != null) {
            ServerDataManager.getInstance().addBaseMessageListener(mHandler);
        }

        setContentView(R.layout.vote_content_after_play);

        if (mBundleGenericData != null && mBundleAggContentDetails != null) {
            // EPISODE content is looked up by its content id and other types by the first
            // variant's picture URL. The variants list must hold at least one entry.
            if (mBundleAggContentDetails.getVariantsList().get(0).getContentType().equals("EPISODE")) {
                ServerDataManager.getInstance().getImage((ImageView) findViewById(R.id.vote_content_splash_image), String.valueOf(mBundleGenericData.getContentId()), Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);
            } else {
                ServerDataManager.getInstance().getImage((ImageView) findViewById(R.id.vote_content_splash_image), mBundleAggContentDetails.getVariantsList().get(0).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);
            }
            // From here on the intent's item is the current item; the rating, favourites and
            // similar lookups read it through mCurrentGenericData.
            mCurrentGenericData = mBundleGenericData;
            mContentId = mCurrentGenericData.getContentId();
            ((ImageView) findViewById(R.id.player_controller_close_image_view)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a vote above 0 is sent; in either case the screen closes.
                    if (currentVote > 0) {
                        RatingParams params = new RatingParams();
                        // For types other than EPISODE and VOD, the category id is taken from
                        // ContentData or VideoData.
                        if (!(mCurrentGenericData.getContentType().equalsIgnoreCase("EPISODE") ||
                                mCurrentGenericData.getContentType().equalsIgnoreCase("VOD"))) {
                            if (mCurrentGenericData instanceof ContentData) {
                                params.setCategoryId((((ContentData) mCurrentGenericData).getCategoryId()));
                            } else if (mCurrentGenericData instanceof VideoData) {
                                params.setCategoryId((((VideoData) mCurrentGenericData).getCategoryId()));
                            }
                        }
                        params.setItemId(mCurrentGenericData.getContentId());
                        // Series and season ids are added only when set and non-zero, so a VOD
                        // with neither sends just item id, type and rating.
                        if (mCurrentGenericData.getSeriesId() != null && mCurrentGenericData.getSeriesId() != 0) {
                            params.setSeriesId(mCurrentGenericData.getSeriesId());
                            params.setSeriesContentId(mCurrentGenericData.getSeriesContentId());
                        }
                        if (mCurrentGenericData.getSeasonId() != null && mCurrentGenericData.getSeasonId() != 0) {
                            params.setSeasonId(mCurrentGenericData.getSeasonId());
                            params.setSeasonContentId(mCurrentGenericData.getSeasonContentId());
                        }
                        params.setItemType(mCurrentGenericData.getContentType());
                        params.setRating(currentVote);
                        ServerDataManager.getInstance().requestSetRating(params);
                    }
                    finish();
                }
            });
            // Must follow the assignment of mCurrentGenericData above, because setRatingView reads
            // it.
            setRatingView();


            // For an EPISODE, the cached season list is scanned for its highest order id to tell
            // whether the finished episode is the last one. Example: order ids 1 to 8 with a
            // current id of 5 means more episodes follow, while a current id of 8 means it is the
            // last.
            if (mBundleGenericData.getContentType().equals("EPISODE")) {
                mMenuSimilarArray = findViewById(R.id.player_controller_similar_contents);
                ArrayList<GenericData> contentData = ServerDataManager.getInstance().getDataModel().getContentList(mCurrentGenericData.getSeasonId());
                int maxOrderId = 0;
                // With no cached season list maxOrderId stays 0, so any episode with a non-zero
                // order id takes the same-season branch.
                if (contentData != null) {
                    for (GenericData data : contentData) {
                        if (data.getOrderId() > maxOrderId)
                            maxOrderId = data.getOrderId();
                    }
                }

                if (mCurrentGenericData.getOrderId() != maxOrderId) {
                    setMenuSimilarArrayContent(ServerDataManager.getInstance().getDataModel().getContentList(mCurrentGenericData.getSeasonId()), "EPISODE");
                    // Posted to the view's queue so the scroll runs after the adapter change has
                    // been handled.
                    mMenuSimilarArray.post(new Runnable() {
                        @Override
                        public void run() {
                            mMenuSimilarArray.scrollViewTo(mCurrentGenericData.getOrderId());
                        }
                    });
                } else {
                    // last episode of the season: look up the following season of the series
                    Integer nextSeasonId = 0;
                    // The series' content list holds its seasons in order, and the entry after the
                    // one whose category id equals the finished episode's season id is taken.
                    // Example: seasons 31, 32, 33 with season 32 give 33, while season 33 is last,
                    // so nextSeasonId stays 0.
                    ArrayList<GenericData> seasonData = ServerDataManager.getInstance().getDataModel().getContentList(mCurrentGenericData.getSeriesId());
                    if (seasonData != null) {
                        for (int i = 0; i < seasonData.size(); i++) {
                            if (i + 1 < seasonData.size() && seasonData.get(i).getCategoryId() == mCurrentGenericData.getSeasonId().intValue()) {
                                if (seasonData.get(i + 1) != null) {
                                    nextSeasonId = seasonData.get(i + 1).getCategoryId();
                                }
                            }
                        }
                    }
                    // When a next season is found, its episodes are shown only if already cached,
                    // and no request is made for them here. With none found, the server is asked
                    // for similar contents, which are labelled EPISODE when they arrive.
                    if (nextSeasonId != 0) {
                        ArrayList<GenericData> nextEpisodeData = ServerDataManager.getInstance().getDataModel().getContentList(nextSeasonId);
                        if (nextEpisodeData != null)
                            setMenuSimilarArrayContent(nextEpisodeData, "EPISODE");
                    } else {
                        showSimilarContentTypeEpisode = true;
                        showSimilarContent();
                    }
                }

            } else {
                // Non-episode content always gets server-suggested similar contents, labelled VOD.
                showSimilarContentTypeEpisode = false;
                showSimilarContent();
            }

        } else {
            finish();
        }

    }

    /**
     * Requests similar contents for the finished item. The reply comes back to the handler, which
     * fills the array using showSimilarContentTypeEpisode.
     */
    private void showSimilarContent() {
        mMenuSimilarArray = findViewById(R.id.player_controller_similar_contents);
        GetSimilarContentsParams params = new GetSimilarContentsParams();
        // For episodes the request uses the item's own id and type. Otherwise the id is recovered
        // from the first variant's picture URL by removing the offline image token, so that URL
        // must reduce to a plain integer or Integer.valueOf throws NumberFormatException.
        if (mBundleAggContentDetails.getVariantsList().get(0).getContentType().equals("EPISODE")) {
            params.setContentId(mCurrentGenericData.getContentId());
            params.setContentType(mCurrentGenericData.getContentType());
        } else {
            params.setContentId(Integer.valueOf(mBundleAggContentDetails.getVariantsList().get(0).getUrlPictures().replaceAll(Constants.OFFLINE_IMAGE_TOKEN, "")));
            params.setContentType(mBundleAggContentDetails.getVariantsList().get(0).getContentType());
        }
        params.setCallerPage("LEAFPAGE");
        params.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
        params.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());
        ServerDataManager.getInstance().requestGetSimilarContents(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops replies from reaching views of a destroyed activity.
        if (mHandler != null) {
            ServerDataManager.getInstance().removeBaseMessageListener(mHandler);
        }
    }

    /**
     * Shows a known rating at once, or asks the server for it when the item carries none; in both
     * cases it then listens for the user's changes.
     */
    private void setRatingView() {
        mRatingBar = findViewById(R.id.rating_ratingview);
        float dVote;


        // A positive cached rating is shown right away. The EPISODE branch reads
        // mBundleGenericData, which at this point is the same object as mCurrentGenericData.
        if ((mCurrentGenericData != null) && (mCurrentGenericData.getUserRating() > 0)) {

            mRatingBar.setVisibility(View.VISIBLE);
            if (mBundleGenericData.getContentType().equals("EPISODE")) {
                dVote = mBundleGenericData.getUserRating();
                mRatingBar.setRating(dVote);
                currentVote = mBundleGenericData.getUserRating();
            } else {
                dVote = mCurrentGenericData.getUserRating();
                mRatingBar.setRating(dVote);
                currentVote = mCurrentGenericData.getUserRating();
            }
            oldVote = dVote;
        } else {
            // With no rating yet, the request mirrors the one sent on close, minus the rating, and
            // is made only for a logged-in user. Otherwise the bar keeps its layout default.
            RatingParams params = new RatingParams();

            if (!(mCurrentGenericData.getContentType().equalsIgnoreCase("EPISODE") ||
                    mCurrentGenericData.getContentType().equalsIgnoreCase("VOD"))) {
                if (mCurrentGenericData instanceof ContentData) {
                    params.setCategoryId((((ContentData) mCurrentGenericData).getCategoryId()));
                } else if (mCurrentGenericData instanceof VideoData) {
                    params.setCategoryId((((VideoData) mCurrentGenericData).getCategoryId()));
                }
            }

            params.setItemId(mCurrentGenericData.getContentId());

            if (mCurrentGenericData.getSeriesId() != null && mCurrentGenericData.getSeriesId() != 0) {
                params.setSeriesId(mCurrentGenericData.getSeriesId());
                params.setSeriesContentId(mCurrentGenericData.getSeriesContentId());
            }

            if (mCurrentGenericData.getSeasonId() != null && mCurrentGenericData.getSeasonId() != 0) {
                params.setSeasonId(mCurrentGenericData.getSeasonId());
                params.setSeasonContentId(mCurrentGenericData.getSeasonContentId());
            }

            params.setItemType(mCurrentGenericData.getContentType());

            if (ServerDataManager.getInstance().getDataModel().getUser() != null) {
                ServerDataManager.getInstance().requestGetUserRating(params);
            }
        }
        // Tracks the user's choice. The cast truncates, so 3.5 stars becomes a vote of 3.
        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            currentVote = (int) rating;
            mRatingBar.setRating(rating);
        });
    }

    /**
     * Replaces the list panel with a single next-episode panel. It reads the episode's aggregated
     * details from the cache, so they must already be loaded for nextContent.
     */
    private void setLayoutNextEpisode(final GenericData nextContent) {
        // When the application flag is anything other than n (case-insensitive), the episode panel
        // is hidden and nothing else is shown.
        if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("n")) {
            findViewById(R.id.extra_vod_linear_layout).setVisibility(View.GONE);
            findViewById(R.id.extra_episode_linear_layout).setVisibility(View.VISIBLE);
            ImageView nextEpisodeImageView = findViewById(R.id.episode_detail_key_frame);
            TextView nextEpisodeTitleTextView = findViewById(R.id.title_episode_vote_content_text_view);
            TextView nextEpisodeDescriptionTextView = findViewById(R.id.description_episode_vote_content_text_view);
            findViewById(R.id.ic_play_arrow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Play starts the chain for mNewEpisode, not for the nextContent argument:
                    // details, then rights, then CDN, then startNewEpisode.
                    GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(mNewEpisode.getContentId());
                    ServerDataManager.getInstance().requestGetAggregatedContentDetails(params);
                }
            });
            ServerDataManager.getInstance().getImage(nextEpisodeImageView, nextContent.getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.HORIZONTAL_TRAILER);
            findViewById(R.id.container_play_icon).setVisibility(View.VISIBLE);
            TextView nextEpisodeTitle = findViewById(R.id.header_title_episode_text_view);
            nextEpisodeTitle.setText("Guarda il prossimo episodio");
            nextEpisodeTitle.setVisibility(View.VISIBLE);
            // The title shows the content-info title and, on the next line, the episode's own
            // title.
            nextEpisodeTitleTextView.setText(ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(nextContent.getContentId()).getContentInfoList().get(0).getContentTitle() + "\n" + nextContent.getContentTitle());
            nextEpisodeDescriptionTextView.setText(ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(nextContent.getContentId()).getContentInfoList().get(0).getDescription());
        } else {
            findViewById(R.id.extra_episode_linear_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the array with data and wires its callbacks. A contentType of EPISODE switches the
     * adapter and array to episode layout and changes the header text.
     */
    protected void setMenuSimilarArrayContent(final ArrayList<GenericData> data, String contentType) {
        if (InfinityApplication.getInstance().getMoviriPanic().equalsIgnoreCase("n")) {
            // Any exception while building the list is printed and swallowed, leaving the screen
            // in whatever state it had reached.
            try {
                PlayerContentArrayAdapter playerContentArrayAdapter = new PlayerContentArrayAdapter(this, 0, data, null, true, contentType.equalsIgnoreCase("EPISODE"));
                playerContentArrayAdapter.setHideRating(true);
                mMenuSimilarArray.setHideMoreElement(true);
                mMenuSimilarArray.setIsForPlayer(true);
                mMenuSimilarArray.setAdapter(playerContentArrayAdapter, contentType.equalsIgnoreCase("EPISODE"));
                // The list panel and the next-episode panel are exclusive: showing one hides the
                // other.
                findViewById(R.id.extra_episode_linear_layout).setVisibility(View.GONE);
                findViewById(R.id.extra_vod_linear_layout).setVisibility(View.VISIBLE);
                TextView datatextView = findViewById(R.id.extra_vod_linear_layout_title);
                if (contentType.equalsIgnoreCase("EPISODE")) {
                    datatextView.setText("Guarda anche");
                } else {
                    datatextView.setText("Guarda anche o aggiungi a \"La mia lista\"");
                }


                mMenuSimilarArray.setOnContentArrayInteractionListener(new OnContentArrayInteractionListener() {

                    @Override
                    public void onTitleClicked() {

                    }

                    @Override
                    public void onContentSelected(final ArrayList<GenericData> data, GenericData selectedContent) {
                        // Only VOD selections navigate. The choice and its list are stored on the
                        // application, navigation history is cleared and HomeActivity is opened;
                        // this activity is not finished here.
                        if (contentType.equalsIgnoreCase("VOD")) {
                            InfinityApplication.getInstance().setSelectedContentFromEndPlayer(selectedContent);
                            InfinityApplication.getInstance().setDataFromEndPlayer(data);
                            NavigationManager.getInstance().cleanHistory();
                            NavigationTracker.resetNavigation();
                            Intent intent = new Intent(EndPlayerActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onMoreClicked() {

                    }

                    @Override
                    public void onPlayIconClicked(ArrayList<GenericData> data, GenericData selectedContent) {
                        // Storing the selection first lets the details reply be matched against it
                        // in the handler.
                        mSimilarContentSelected = selectedContent;
                        GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(mSimilarContentSelected.getContentId());
                        ServerDataManager.getInstance().requestGetAggregatedContentDetails(params);
                        // If the season list of its series is not cached, it is requested
                        // alongside; the reply fills the data model and is not awaited here.
                        if (ServerDataManager.getInstance().getDataModel().getContentList(mSimilarContentSelected.getSeriesId()) == null) {
                            GetContentListParams getContentListParams = new GetContentListParams(String.valueOf(mSimilarContentSelected.getSeriesId()));
                            getContentListParams.setContentType("SEASON");
                            getContentListParams.setCallerPage(ServerDataManager.getInstance().getDataModel().getCallerPage());
                            getContentListParams.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
                            getContentListParams.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());
                            // Only the first section title is sent as the category name, and only
                            // when one exists.
                            if (NavigationTracker.getSectionTitle() != null && !NavigationTracker.getSectionTitle().isEmpty()) {
                                getContentListParams.setCategoryName(NavigationTracker.getSectionTitle().get(0));
                            }
                            getContentListParams.setIsAnonymous(ServerDataManager.getInstance().getDataModel().getUser() == null);
                            getContentListParams.setShowSeries("Y");

                            ServerDataManager.getInstance().requestGetContentList(getContentListParams);
                        }
                    }

                    @Override
                    public void onLaMiaListaClicked(GenericData selectedContent, View laMiaListaLabel) {
                        addFavorite(selectedContent, laMiaListaLabel);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            findViewById(R.id.extra_vod_linear_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Needs the CDN and rights entries cached by the replies that precede it: if either is missing
     * the lookups throw, and parseInt throws if the cp id is not numeric.
     */
    private void startPlayerSelectedSimilarContent() {
        int cpId = Integer.parseInt(Utils.getCpIdFromVariants(mSimilarContentSelectedVariantList, Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));
        String playList = ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getBody().getSwitchData().getVideo().getSrc();
        int bookmark = ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(mSimilarContentSelected.getContentId()).getBookmark();

        // The item and its details are passed under the same extra names this activity reads in
        // onCreate.
        Intent similarContentIntent = new Intent(EndPlayerActivity.this, StartPlayerActivity.class);
        similarContentIntent.putExtra("extra_key_skin", 0);
        similarContentIntent.putExtra("extra_content_id", mSimilarContentSelected.getContentId());
        similarContentIntent.putExtra("extra_category_id", mSimilarContentSelected.getSeasonId());
        similarContentIntent.putExtra("extra_cp_id", cpId);
        similarContentIntent.putExtra("extra_content_title", mSimilarContentSelectedContentInfo.getContentTitle());
        similarContentIntent.putExtra("video_url", playList);
        similarContentIntent.putExtra("extra_content_type", mSimilarContentSelected.getContentType());
        similarContentIntent.putExtra("extra_bookmark", bookmark);
        similarContentIntent.putExtra("extra_aggregated_details", mCurrentAggregateContentDetails);
        similarContentIntent.putExtra("extra_source_content", mSimilarContentSelected);
        similarContentIntent.putExtra("is_episode", mSimilarContentSelected.getContentType().equals("EPISODE"));
        // The promo flag is carried over, defaulting to false when absent.
        similarContentIntent.putExtra("SHOWED_PROMO_KEY", this.getIntent().getBooleanExtra("SHOWED_PROMO_KEY", false));
        startActivity(similarContentIntent);
        // Finishing leaves the new player in place of this screen.
        finish();
    }

    /**
     * Starts the next episode from the PREVIOUS_NEXT_EPISODE map in the intent, or from
     * mNewEpisode when the finished episode closed its season.
     */
    protected void startNewEpisode() {
        // Clears any previous player start data before a new start, even when the method then
        // returns early.
        ServerDataManager.getInstance().getDataModel().setPlayerInitData(null);
        int contentId = 0, categoryId = 0, lastEpisode = 0, orderId = 0;
        // Without the map there is no known next episode, and the method returns.
        HashMap<String, Integer> valuesMap = (HashMap<String, Integer>) getIntent().getExtras().get("PREVIOUS_NEXT_EPISODE");
        int cpId;
        if (valuesMap == null) {
            return;
        } else {
            // Each key must be present, because unboxing a missing value throws
            // NullPointerException.
            lastEpisode = valuesMap.get("NUM_EPISODE_SEASON");
            orderId = valuesMap.get("ORDER_ID");
            contentId = valuesMap.get("NEXT_CONTENT_ID");
            categoryId = valuesMap.get("CATEGORY_ID");
            int seriesId = 0;
            // Example: NUM_EPISODE_SEASON 10 and ORDER_ID 10 mean the finished episode ends the
            // season. The ids then come from mNewEpisode, and its content id is also sent as the
            // season content id; without mNewEpisode nothing is played. With ORDER_ID 4,
            // NEXT_CONTENT_ID and CATEGORY_ID are taken from the map.
            if (orderId == lastEpisode) {
                if (mNewEpisode != null) {
                    contentId = mNewEpisode.getContentId();
                    seriesId = contentId;
                    categoryId = mNewEpisode.getSeasonId();
                } else {
                    return;
                }
            }

            // The cp id comes from the latest details, and the stream address from the CDN entry
            // cached for that cp id.
            cpId = Integer.parseInt(Utils.getCpIdFromVariants(mCurrentAggregateContentDetails.getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));
            String playList = ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getBody().getSwitchData().getVideo().getSrc();
            Intent similarContentIntent = new Intent(EndPlayerActivity.this, StartPlayerActivity.class);
            similarContentIntent.putExtra("is_episode", true);
            similarContentIntent.putExtra("extra_content_id", contentId);
            similarContentIntent.putExtra("extra_cp_id", cpId);
            // A zero seriesId means the map path was used, so the season content id from the
            // incoming intent is passed on.
            if (seriesId != 0) {
                similarContentIntent.putExtra("extra_season_content_id", seriesId);
            } else {
                similarContentIntent.putExtra("extra_season_content_id", getIntent().getExtras().getInt("extra_season_content_id"));
            }
            similarContentIntent.putExtra("extra_content_type", getIntent().getExtras().getString("CONTENT_TYPE"));
            similarContentIntent.putExtra("extra_category_id", categoryId);
            similarContentIntent.putExtra("should_play_remote", false);
            similarContentIntent.putExtra("extra_content_title", mCurrentAggregateContentDetails.getContentInfoList().get(0).getContentTitle());
            similarContentIntent.putExtra("video_url", playList);
            // This second extra_content_type put replaces the earlier one, so the player receives
            // VOD.
            similarContentIntent.putExtra("extra_content_type", "VOD");
            similarContentIntent.putExtra("extra_aggregated_details", mCurrentAggregateContentDetails);
            similarContentIntent.putExtra("SHOWED_PROMO_KEY", this.getIntent().getBooleanExtra("SHOWED_PROMO_KEY", false));
            startActivityForResult(similarContentIntent, 0);
            finish();
        }
    }

    /**
     * Toggles the item in the user's list, using the button's alpha as the state: 1.0 means not
     * added and 0.99 means added. The server is told Y or N accordingly.
     */
    private void addFavorite(GenericData content, View laMiaListaTextView) {
        SetFavoriteParams params = new SetFavoriteParams();
        params.setChannel(Constants.CHANNEL);
        // Non-VOD items send their series, season and category ids where set and are stored
        // locally by series id. VOD items send only content id and type and are stored by content
        // id.
        if (!content.getContentType().equalsIgnoreCase("VOD")) {
            if (content != null) {
                if (content.getSeriesId() != null && content.getSeriesId() != 0) {
                    params.setSeriesId(content.getSeriesId());
                    params.setSeriesContentId(content.getSeriesContentId());
                }

                if (content.getSeasonId() != null && content.getSeasonId() != 0) {
                    params.setSeasonId(content.getSeasonId());
                    params.setSeasonContentId(content.getSeasonContentId());
                }

                if (content.getCategoryId() != 0) {
                    params.setCategoryId(content.getCategoryId());
                }

                params.setContentId(content.getContentId());
                params.setContentType(content.getContentType());
            }
            // The local list is a Set saved with toString, such as [12, 34], and read back by
            // stripping the brackets and splitting on comma-space. Adding 56 stores the three ids
            // in hash order. The list is updated only when a saved one already exists.
            if (laMiaListaTextView.getAlpha() == 1.0f) {
                params.setIsFavorite("Y");
                laMiaListaTextView.setAlpha(0.99f);
                ((ImageView) laMiaListaTextView).setImageResource(R.drawable.ic_endplayer_la_mia_lista_aggiunto);
                String fvList = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);
                if (fvList != null) {
                    String[] splitted = fvList.replace("[", "").replace("]", "").split(", ");
                    Set<String> set = new HashSet<String>(Arrays.asList(splitted));
                    set.add("" + content.getSeriesId());
                    InfinityApplication.getAppSharedPrefs().edit().putString("FavoriteVideoItems", set.toString()).apply();
                }
            } else {
                // Removal restores alpha 1.0 and the plain icon and drops the series id from the
                // saved list.
                params.setIsFavorite("N");
                laMiaListaTextView.setAlpha(1.0f);
                ((ImageView) laMiaListaTextView).setImageResource(R.drawable.ic_endplayer_la_mia_lista);
                String fvList = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);
                if (fvList != null) {
                    String[] splitted = fvList.replace("[", "").replace("]", "").split(", ");
                    Set<String> set = new HashSet<String>(Arrays.asList(splitted));
                    set.remove("" + content.getSeriesId());
                    InfinityApplication.getAppSharedPrefs().edit().putString("FavoriteVideoItems", set.toString()).apply();
                }
            }
        } else {
            params.setContentId(content.getContentId());
            params.setContentType("VOD");
            // Same toggle as above, but the saved list is keyed by content id.
            if (laMiaListaTextView.getAlpha() == 1.0f) {
                params.setIsFavorite("Y");
                laMiaListaTextView.setAlpha(0.99f);
                ((ImageView) laMiaListaTextView).setImageResource(R.drawable.ic_endplayer_la_mia_lista_aggiunto);
                String fvList = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);
                if (fvList != null) {
                    String[] splitted = fvList.replace("[", "").replace("]", "").split(", ");
                    Set<String> set = new HashSet<String>(Arrays.asList(splitted));
                    set.add("" + content.getContentId());
                    InfinityApplication.getAppSharedPrefs().edit().putString("FavoriteVideoItems", set.toString()).apply();
                }
            } else {
                params.setIsFavorite("N");
                laMiaListaTextView.setAlpha(1.0f);
                ((ImageView) laMiaListaTextView).setImageResource(R.drawable.ic_endplayer_la_mia_lista);
                String fvList = InfinityApplication.getAppSharedPrefs().getString("FavoriteVideoItems", null);
                if (fvList != null) {
                    String[] splitted = fvList.replace("[", "").replace("]", "").split(", ");
                    Set<String> set = new HashSet<String>(Arrays.asList(splitted));
                    set.remove("" + content.getContentId());
                    InfinityApplication.getAppSharedPrefs().edit().putString("FavoriteVideoItems", set.toString()).apply();
                }
            }
        }
        // The server request goes out last, after the button and saved list have already been
        // updated.
        ServerDataManager.getInstance().requestSetFavorite(params);
    }
}
