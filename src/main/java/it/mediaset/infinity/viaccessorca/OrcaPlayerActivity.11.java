package it.mediaset.infinity.viaccessorca;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.cast.MediaInfo;
import com.viaccessorca.voplayer.VOPlayer;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.adapter.ContentArrayAdapter;
import it.mediaset.infinity.adapter.MoreEpisodesContentArrayAdapter;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.MetaData;
import it.mediaset.infinity.data.params.GetArrayContentListParams;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.data.params.GetSimilarContentsParams;
import it.mediaset.infinity.data.params.SetFavoriteParams;
import it.mediaset.infinity.dialog.CustomAlertDialog;
import it.mediaset.infinity.dialog.GenericDialog;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.discretix.WatchNextEpisodeActivity;
import it.mediaset.infinity.discretix.secureplayer.player.views.custom.WatchNextEpisodeView;
import it.mediaset.infinity.discretix.view.AdditionalPlayerView;
import it.mediaset.infinity.listener.OnContentArrayInteractionListener;
import it.mediaset.infinity.navigation.NavigationTracker;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.widget.ContentArray;
import it.mediaset.infinitytv.R;
import java.util.ArrayList;
import java.util.HashMap;

public class OrcaPlayerActivity extends AppCompatActivity implements View.OnClickListener,
        VOPlayer.OnInfoListener, VOPlayer.OnPreparedListener, VOPlayer.OnSeekCompleteListener,
        VOPlayer.OnCompletionListener, VOPlayer.OnVideoSizeChangedListener,
        VOPlayer.OnBufferingUpdateListener, VOPlayer.OnDownloadUpdateListener,
        VOPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, Animation.AnimationListener,
        WatchNextEpisodeView.WatchNextEpisodeInterface, AdditionalPlayerView.AdditionalPlayerViewInterface {

    private ContentArray mMenuSimilarArray;
    protected int mPlaybackPosition;

    private Handler mAsyncHandler = null;

    private boolean mIsEpisode = false;
    private boolean mNextEpisodeClick;
    private boolean mPrevEpisodeClick;
    private int mNextEpisodeContentId;
    private int mPrevEpisodeContentId;
    private int mSelectedEpisodeContentId;
    private String mCpIdCC = "";
    private boolean mCanDisplayWatchNextEpisode;
    private boolean mIsControlsEnabled = true;
    private WatchNextEpisodeView mWatchNextEpisodeView;

    private int mCategoryId;

    private AggregatedContentDetails mContentDetails;
    private AggregatedContentDetails mContentDetailsCC;
    private MediaInfo mSelectedMedia;

    private AdditionalPlayerView mAdditionPlayerView;

    private boolean favourite = false;
    private GenericData mCurrentData = null;

    private boolean mOnWatchNext = false;

    /**
     * Shows the watch-next panel during the last 20000 ms of playback. It needs the feature
     * enabled, a network connection, loaded content details, the panel not already visible, and
     * the panel's own canBeDispalyed() check. Because of the visibility check, repeated position
     * updates reveal the panel only once.
     */
    private void displayWatchNextEpisode(int actualDuration, int currentPosition) {
        if(!mCanDisplayWatchNextEpisode){
            return;
        }
        if (NetworkUtil.getConnectivityStatus(this, true) != NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_NOT_CONNECTED
                && mContentDetails != null
                && (View.VISIBLE != mWatchNextEpisodeView.getVisibility())
                && currentPosition >= (actualDuration - 20000)
                && mWatchNextEpisodeView.canBeDispalyed()) {
            Animation slideInUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.watch_next_epidoe_slide_in_up);
            mWatchNextEpisodeView.setVisibility(View.VISIBLE);
            mWatchNextEpisodeView.bringToFront();
            mOnWatchNext = true;
            mWatchNextEpisodeView.startAnimation(slideInUp);
            // Player controls stay disabled while the panel is up. onCloseViewClick re-enables
            // visibility of the controls through toggleControlsVisibility.
            mIsControlsEnabled = false;
            if(!mWatchNextEpisodeView.isStartCountDown()){
                // The countdown ends 1000 ms before the reported end. For example, duration 600000
                // and position 585000 give a countdown of 14000 ms. The isStartCountDown() guard
                // keeps a later call from restarting a running countdown.
                mWatchNextEpisodeView.startCountDown(actualDuration - currentPosition - 1000);
            }
        }
    }

    /**
     * Launches StartPlayerActivity for the next or previous episode, then finishes this activity.
     * When the CDN answer is not authorized, only a VOD request shows an error. Any other video
     * type returns without feedback.
     */
    private void startPlayerEpisode(String videoType, String section, int skin) {
        Log.d("###", "startPlayerEpisode videoType -> " + videoType);
        Log.d("###", "                     section -> " + section);
        Log.d("###", "                        skin -> " + skin);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // The new episode starts from the beginning, and the watch-next panel is reset for it.
        mPlaybackPosition = 0;
        mWatchNextEpisodeView.reset();
        autoPlayNextEnabled = true;
        // A non-empty mCpIdCC takes precedence and must hold a decimal integer, or Integer.valueOf
        // throws. Otherwise the id comes from getCpId(3003).
        int cpId = (mCpIdCC != null) && !mCpIdCC.isEmpty() ? Integer.valueOf(mCpIdCC) : getCpId(3003);
        String errorMessage = "";
        boolean authorized = false;
        // There is no break, so the last "result" entry decides. With no such entry the request
        // counts as unauthorized.
        for (MetaData meta : ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getHead().getMeta()) {
            if (meta.name.equals("result")) {
                authorized = meta.Content.equals("OK");
            }
        }

        if (authorized) {
            String videoUrl = ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getBody().getSwitchData().getVideo().getSrc();

            Intent browsingIntent = new Intent(this, StartPlayerActivity.class);

            // The next-episode flag picks the content id, and anything else falls back to the
            // previous episode. When casting, the session is stopped before the hand-off, and the
            // chosen id is kept in mSelectedEpisodeContentId.
            if (!CastManager.isConnected()) {
                if(mNextEpisodeClick) {
                    browsingIntent.putExtra("extra_content_id", mNextEpisodeContentId);
                }
                else{
                    browsingIntent.putExtra("extra_content_id", mPrevEpisodeContentId);

                }
                browsingIntent.putExtra("should_play_remote", false);
                browsingIntent.putExtra("extra_aggregated_details", mContentDetails);
            } else {
                CastManager.getInstance(this).stop();
                if(mNextEpisodeClick) {
                    mSelectedEpisodeContentId = mNextEpisodeContentId;
                }else{
                    mSelectedEpisodeContentId = mPrevEpisodeContentId;

                }

                browsingIntent.putExtra("extra_content_id", mSelectedEpisodeContentId);
                browsingIntent.putExtra("should_play_remote", true);
                // While casting, the CC details go along only when a CC cp id is set.
                if(mCpIdCC != null && !mCpIdCC.isEmpty())
                    browsingIntent.putExtra("extra_aggregated_details", mContentDetailsCC);
                else
                    browsingIntent.putExtra("extra_aggregated_details", mContentDetails);
            }

            browsingIntent.putExtra("extra_cp_id", cpId);
            if(mCpIdCC != null && !mCpIdCC.isEmpty())
                browsingIntent.putExtra("extra_cp_id_cc", mCpIdCC);
            if(ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(mSelectedEpisodeContentId) != null){
                AggregatedContentRightsData data = ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(mSelectedEpisodeContentId);
                // A bookmark is passed only when it is positive, so the new player starts at 0
                // otherwise.
                if(data.getBookmark() > 0){
                    browsingIntent.putExtra("extra_bookmark",data.getBookmark());
                }
            }
            browsingIntent.putExtra("is_episode", true);
            browsingIntent.putExtra("extra_category_id", mCategoryId);
            // The season id is passed through unchanged, and -1 means the launching intent had
            // none.
            browsingIntent.putExtra("extra_season_content_id", getIntent().getIntExtra("extra_season_content_id", -1));
            browsingIntent.putExtra("video_url", videoUrl);
            browsingIntent.putExtra("EPISODE_SECTION", section);
            browsingIntent.putExtra("SKIN",skin);
            browsingIntent.putExtra("SHOWED_PROMO_KEY",promoWasShown);
            startActivityForResult(browsingIntent, 0);
            Log.d("###", "startPlayerEpisode() -> finish()");
            finish();
        } else {
            if (videoType.equals("VOD")) {
                 // Unlike the "result" lookup, the first "code" entry wins. The decoded message
                 // may be null, in which case no dialog is shown.
                 for (MetaData meta : ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getHead().getMeta()) {
                    if (meta.name.equals("code")) {
                        errorMessage = meta.Content;
                        break;
                    }
                }
                errorMessage = ServerDataManager.getInstance().decodeMessageError(Constants.getGetCDN(), errorMessage);
                if (errorMessage != null) {
                    // Phones get a CustomAlertDialog. Tablets get a GenericDialog shown once under
                    // the "GenericDialog" tag.
                    if (!isTablet) {
                        CustomAlertDialog alertDialog = CustomAlertDialog.makeDialog(this, null, errorMessage, false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
                        alertDialog.show();
                    } else {
                        GenericDialog genericDialog = new GenericDialog();
                        genericDialog.setMessage(errorMessage);
                        genericDialog.showOnlyOnce(getSupportFragmentManager(), "GenericDialog");
                    }
                }
                return;
            }
        }
    }



    private boolean autoPlayNextEnabled = true;
    private boolean promoWasShown = false;
    /**
     * Authorized playback is handed to WatchNextEpisodeActivity, which receives the previous/next
     * episode map exactly as this activity received it. Without a CC cp id the id comes from
     * getCpId(2002).
     */
    public void startPlayer(String videoType, String section, int skin) {
        Log.d("###", "startPlayer videoType -> " + videoType);
        Log.d("###", "              section -> " + section);
        Log.d("###", "                 skin -> " + skin);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        int cpId = (mCpIdCC != null) && !mCpIdCC.isEmpty() ? Integer.valueOf(mCpIdCC) : getCpId(2002);
        String errorMessage = "";
        boolean authorized = false;
        for (MetaData meta : ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getHead().getMeta()) {
            if (meta.name.equals("result")) {
                authorized = meta.Content.equals("OK");
            }
        }

        if (authorized) {
            HashMap<?, ?> previousNextEpisode = (HashMap<?, ?>) getIntent().getSerializableExtra("PREVIOUS_NEXT_EPISODE");
            Intent browsingIntent = new Intent(this, WatchNextEpisodeActivity.class);
            browsingIntent.putExtra("PREVIOUS_NEXT_EPISODE", previousNextEpisode);
            browsingIntent.putExtra("VIDEO_TYPE", videoType);
            browsingIntent.putExtra("extra_cp_id", cpId);
            browsingIntent.putExtra("EPISODE_SECTION", section);
            browsingIntent.putExtra("SKIN",skin);
            browsingIntent.putExtra("SHOWED_PROMO_KEY",promoWasShown);
            startActivity(browsingIntent);
            finish();
        } else {
            if (videoType.equals("VOD")) {
                for (MetaData meta : ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getHead().getMeta()) {
                    if (meta.name.equals("code")) {
                        errorMessage = meta.Content;
                        break;
                    }
                }
                errorMessage = ServerDataManager.getInstance().decodeMessageError(Constants.getGetCDN(), errorMessage);
                if (errorMessage != null) {
                    if (!isTablet) {
                        CustomAlertDialog alertDialog = CustomAlertDialog.makeDialog(this, null, errorMessage, false, true, true, "OK", "Annulla", Gravity.CENTER, false, false, null);
                        alertDialog.show();
                    } else {
                        GenericDialog genericDialog = new GenericDialog();
                        genericDialog.setMessage(errorMessage);
                        genericDialog.showOnlyOnce(getSupportFragmentManager(), "GenericDialog");
                    }
                }
                return;
            }
        }
    }

    /**
     * Uses the cached content list for mCategoryId when present and requests it otherwise. A
     * NullPointerException from the data model counts as "not cached".
     */
    private void requestSeriesPlaylist(boolean isMenuSimilarRequest) {
        boolean isPlaylistPopulated = false;
        try {
            if (ServerDataManager.getInstance().getDataModel().getContentList(mCategoryId) != null) {
                isPlaylistPopulated = true;
            }
        } catch (NullPointerException exc) {
            exc.printStackTrace();
        }
        if (!isPlaylistPopulated) {
            GetContentListParams getSectionPlaylistParams = new GetContentListParams(String.valueOf(mCategoryId));
            // A menu request asks for the season's contents, and any other request asks for the
            // series.
            if(isMenuSimilarRequest)
                getSectionPlaylistParams.setContentType("SEASON");
            else
                getSectionPlaylistParams.setContentType("SERIES");
            getSectionPlaylistParams.setCallerPage(ServerDataManager.getInstance().getDataModel().getCallerPage());
            getSectionPlaylistParams.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
            getSectionPlaylistParams.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());
            // The category name is the first tracked section title, or "" when none is tracked.
            getSectionPlaylistParams.setCategoryName(NavigationTracker.getSectionTitle()!=null && NavigationTracker.getSectionTitle().size() > 0 ? (String) NavigationTracker.getSectionTitle().get(0) : "");

            if(ServerDataManager.getInstance().getDataModel().getUser() != null) {
                getSectionPlaylistParams.setIsAnonymous(false);
            } else {
                getSectionPlaylistParams.setIsAnonymous(true);
            }

            ServerDataManager.getInstance().requestGetContentList(getSectionPlaylistParams);
            // Records which kind of list is pending. It is set only when a request is actually
            // sent.
            this.isForAdditionalView = isMenuSimilarRequest;
        } else {
            setMenuMoreEpisodesArrayContent();
        }
    }

    boolean isForAdditionalView = false;


        @Override
        public void onSetFavouriteClick() {
            // Toggles the favourite state first, then shows the panel's favourites confirmation.
            addFavorite();
            mAdditionPlayerView.setContentShowView(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SET_FAVORITES, null);
        }



    @Override
    public void onShowFavouriteClick() {
        GetArrayContentListParams getArrayFavouritesContentListParams = new GetArrayContentListParams(0);
        getArrayFavouritesContentListParams.setContentType("FAVOURITES");
        getArrayFavouritesContentListParams.setCategoryID(Constants.EMBEDDED_IDS.favourites);
        getArrayFavouritesContentListParams.setCategoryName("PLAYER");
        // The page size comes from the "app.homepages.array.hits" property.
        getArrayFavouritesContentListParams.setHits(ServerDataManager.getInstance().getDataModel().getIntegerProperty("app.homepages.array.hits"));
        getArrayFavouritesContentListParams.setCallerPage(ServerDataManager.getInstance().getDataModel().getCallerPage());
        getArrayFavouritesContentListParams.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
        getArrayFavouritesContentListParams.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());

        ServerDataManager.getInstance().requestGetArrayContentList(getArrayFavouritesContentListParams);
    }

    @Override
    public void onShowSimilarContentClick() {
        // The keep-alive is cleared before any request or panel change below.
        clearKeepAlive();

        // Episodes show the other episodes of their season. Other content shows similar titles,
        // cached when available and requested otherwise.
        if (mIsEpisode) {
            // Other episodes of the season
            requestSeriesPlaylist(true);
        } else {
            if (ServerDataManager.getInstance().getDataModel().getSimilarContents(getContentId()) != null) {
                setMenuSimilarArrayContent();
            } else {
                GetSimilarContentsParams getSimilarContentsParams = new GetSimilarContentsParams();
                getSimilarContentsParams.setContentId(getContentId());
                getSimilarContentsParams.setCallerPageId(ServerDataManager.getInstance().getDataModel().getCallerPageId());
                getSimilarContentsParams.setCallerPageName(ServerDataManager.getInstance().getDataModel().getCallerPageName());
                getSimilarContentsParams.setContentType("VOD");
                getSimilarContentsParams.setCallerPage("LEAFPAGE");
                ServerDataManager.getInstance().requestGetSimilarContents(getSimilarContentsParams);
            }
        }
    }

    @Override
    public void onShowDescriptionClick() {
        // The description is read from the cast media's custom data. JSONObject.optString yields
        // "" when the key is absent.
        mAdditionPlayerView.setContentShowView(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_DESCRIPTION, mSelectedMedia.getCustomData().optString("description"));
    }


    @Override
    public void onCloseViewClick() {
        mAdditionPlayerView.setVisibility(View.INVISIBLE);
        toggleControlsVisibility(true, false);
    }


    protected void setMenuSimilarArrayContent() {
        ContentArrayAdapter adapter = new ContentArrayAdapter(this, 0, ServerDataManager.getInstance().getDataModel().getSimilarContents(getContentId()), null);
        adapter.setHideRating(true);
        mAdditionPlayerView.setContentShowView(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_SIMILAR_CONTENT, adapter);
    }

    /**
     * A null or empty category id falls back to the embedded favourites category.
     */
    private void setMenuFavouritesArrayContent(String categoryId) {
        ContentArrayAdapter adapter = null;
        if (categoryId != null && !categoryId.isEmpty()) {
            adapter = new ContentArrayAdapter(this, 0, ServerDataManager.getInstance().getDataModel().getArrayContentList(categoryId), null);
        } else {
            adapter = new ContentArrayAdapter(this, 0, ServerDataManager.getInstance().getDataModel().getArrayContentList(String.valueOf(Constants.EMBEDDED_IDS.favourites)), null);

        }
        adapter.setHideRating(true);
        mAdditionPlayerView.setContentShowView(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_FAVORITES, adapter);

    }

    protected void setMenuMoreEpisodesArrayContent() {
        // Nothing is shown until the menu array exists.
        if (mMenuSimilarArray == null) {
            return;
        }
        mMenuSimilarArray.forceHeight(false);
        MoreEpisodesContentArrayAdapter adapter = new MoreEpisodesContentArrayAdapter(this, 0, ServerDataManager.getInstance().getDataModel().getContentList(getContentId()), null);
        adapter.setHideRating(true);
        mMenuSimilarArray.setIsForPlayer(true);
        mMenuSimilarArray.setAdapter(adapter);
        mAdditionPlayerView.setContentShowView(AdditionalPlayerView.ADDITIONAL_VIEW_SHOW.SHOW_OTHER_EPISODES, adapter);
        this.mMenuSimilarArray.setOnContentArrayInteractionListener(new OnContentArrayInteractionListener() {
            @Override
            public void onMoreClicked() {
            }

            @Override
            public void onTitleClicked() {
            }

            @Override
            public void onPlayIconClicked(ArrayList<GenericData> contentList, GenericData selectedData) {
            }

            // Selecting an episode stores its id in the data model and closes the player. The
            // other callbacks are deliberately no-ops.
            @Override
            public void onContentSelected(ArrayList<GenericData> contentList, GenericData selectedData) {
                ServerDataManager.getInstance().getDataModel().setSelectedEpisodeId(selectedData.getContentId());
                Log.d("###", "onContentSelected() -> finish()");
                finish();
            }

            @Override
            public void onLaMiaListaClicked(GenericData data, View v) {

            }
        });
    }

    /**
     * Builds and sends a favourite toggle. The local flag flips before the request is sent, so it
     * reflects the requested state rather than a confirmed one. "Y" adds the favourite and "N"
     * removes it.
     */
    private void addFavorite() {
        SetFavoriteParams addFavoriteParams = new SetFavoriteParams();
        addFavoriteParams.setChannel(Constants.CHANNEL);
        // The local copy shadows the field, so the checks below read one consistent reference.
        GenericData mCurrentData = this.mCurrentData;
        if (mIsEpisode) {
            // Without current data, an episode request carries only the channel and the favourite
            // flag.
            if (mCurrentData != null) {
                // Series and season ids are sent only when they are non-null and non-zero. The
                // category is sent only when non-zero.
                if (mCurrentData.getSeriesId() != null && (mCurrentData.getSeriesId().intValue() != 0)) {
                    addFavoriteParams.setSeriesId(mCurrentData.getSeriesId());
                    addFavoriteParams.setSeriesContentId(mCurrentData.getSeriesContentId());
                }
                if (mCurrentData.getSeasonId() != null && (mCurrentData.getSeasonId().intValue() != 0)) {
                    addFavoriteParams.setSeasonId(mCurrentData.getSeasonId());
                    addFavoriteParams.setSeasonContentId(mCurrentData.getSeasonContentId());
                }
                if (mCurrentData.getCategoryId() != 0) {
                    addFavoriteParams.setCategoryId(mCurrentData.getCategoryId());
                }
                addFavoriteParams.setContentId(mCurrentData.getContentId());
                addFavoriteParams.setContentType(mCurrentData.getContentType());
            }
            if (favourite) {
                addFavoriteParams.setIsFavorite("N");
                favourite = false;
            } else {
                addFavoriteParams.setIsFavorite("Y");
                favourite = true;
            }
        } else {
            // Non-episode content is always sent as VOD using this activity's content id.
            addFavoriteParams.setContentId(getContentId());
            addFavoriteParams.setContentType("VOD");
            if (!favourite) {
                addFavoriteParams.setIsFavorite("Y");
                favourite = true;
            } else {
                favourite = false;
                addFavoriteParams.setIsFavorite("N");
            }
        }
        ServerDataManager.getInstance().requestSetFavorite(addFavoriteParams);
    }

    private ImageView mPlayerSplashView = null;
    private void updatePlayerSplashView() {
        // The splash image is reloaded only when switching to another episode.
        if ((mNextEpisodeClick)||(mPrevEpisodeClick)) {
            ServerDataManager.getInstance().getImage(mPlayerSplashView, String.valueOf(getContentId()), Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);
        }
    }

    /**
     * Applies immersive full-screen flags after ms milliseconds. mAsyncHandler must already be
     * set, since it starts as null. With non-sticky IMMERSIVE, a swipe brings the bars back until
     * this is called again.
     */
    private void hideNavigationBar(int ms) {
        final View decorView = getWindow().getDecorView();
        mAsyncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);

            }
        }, ms);
    }
}
