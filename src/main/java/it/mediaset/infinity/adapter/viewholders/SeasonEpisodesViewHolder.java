/*
 * Renders one episode row of a season list and turns taps on it into EventBus events. bindData
 * stores the episode and clears any earlier details, then asks SeriesDetailViewModel for the
 * aggregated details by content id. The reply comes back through the subscription made in
 * initViewModel, which is tied to the activity lifecycle and runs on the main thread. That
 * subscription calls populateData, which fills the texts, badges, playback bar, download button
 * and thumbnail. Until that reply arrives, mAggregatedData stays null and onClick ignores taps.
 * The rights stream writes into the shared DataModel under the content id of the episode bound at
 * that moment.
 */
package it.mediaset.infinity.adapter.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantanor.downloadmanager.utils.MyConstants;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.GlideApp;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.DataModel;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.params.CheckAggregatedContentRightsParams;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.download.DownloadQueue;
import it.mediaset.infinity.download.DownloadState;
import it.mediaset.infinity.events.EpisodeContentDescriptionClickEvent;
import it.mediaset.infinity.events.EpisodeContentDownloadClickEvent;
import it.mediaset.infinity.events.EpisodeContentPlayClickEvent;
import it.mediaset.infinity.util.TypefaceCache;
import it.mediaset.infinity.utils.NetworkUtil;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinity.viewmodels.SeriesDetailViewModel;
import it.mediaset.infinity.viewmodels.SeriesRelatedDetailViewModel;
import it.mediaset.infinitytv.R;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeasonEpisodesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    /**
     * View references found once in inflateViews; the ones null-checked later may be absent in
     * some layouts.
     */
    TextView mEpisodeName;
    TextView mEpisodeDesc;
    ImageView mEpisodeImage;
    RxAppCompatActivity mActivityContext;
    private boolean isTablet;
    TextView mEpisodeValidity,mEpisodeExpiry;
    FrameLayout mPlayContainer,mDownloadContainer;
    TextView mSuggestionLabel;
    private int mPosition;
    private VideoData mVideoData;
    /**
     * Playback position in milliseconds; updatePlaybackProgress divides it by 1000 to match a bar
     * whose max is the duration in seconds.
     */
    private Integer mBookmark;
    private String mCategoryId;
    private SeriesDetailViewModel mSeriesDetailViewModel;
    private SeriesRelatedDetailViewModel mRelatedViewModel;
    /**
     * Null from bindData until populateData runs; onClick returns early while it is null.
     */
    private AggregatedContentDetails mAggregatedData;
    LinearLayout mMainPlayContainer;
    ProgressBar mPlaybackProgressBar;
    ProgressBar mLoadingProgressBar;
    RelativeLayout mMainDownloadContainer;
    View mDownloadArrow;
    TextView mDownloadProgressText;
    private View mEpisodeView;

    public VideoData getVideoData() {
        return mVideoData;
    }

    /**
     * Swaps the download arrow for a percentage label, e.g. 42 gives "42%"; it does not change the
     * container background.
     */
    public void setProgressText(int percentage) {
        mDownloadArrow.setVisibility(View.GONE);
        mDownloadProgressText.setVisibility(View.VISIBLE);
        mDownloadProgressText.setText(String.valueOf(percentage) + "%");
    }

    /**
     * Context must be an RxAppCompatActivity or the cast throws. Views are found before listeners
     * are set, and the activity is stored before initViewModel because bindToLifecycle needs it.
     */
    public SeasonEpisodesViewHolder(View itemView,Context con) {
        super(itemView);
        mEpisodeView=itemView;
        isTablet = con.getResources().getBoolean(R.bool.isTablet);
        inflateViews(itemView);
        setListeners();
        mActivityContext=(RxAppCompatActivity)con;
        initViewModel();
    }

    /**
     * Each holder owns its own pair of view models and subscriptions, and they are disposed by the
     * activity lifecycle rather than on recycle.
     */
    private void initViewModel(){
        mSeriesDetailViewModel = new SeriesDetailViewModel();
        mRelatedViewModel = new SeriesRelatedDetailViewModel();
        mSeriesDetailViewModel.seriesDetail().observeOn(Schedulers.computation()).map(seasonDetails -> seasonDetails).compose(mActivityContext.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AggregatedContentDetails>() {
                    @Override
                    public void accept(AggregatedContentDetails aggregatedContentDetails) throws Exception {
                        // Skips replies without both lists, since populateData reads element 0 of
                        // each.
                        if(aggregatedContentDetails.getVariantsList()!=null && aggregatedContentDetails.getContentInfoList()!=null ){
                            populateData(aggregatedContentDetails);
                        }
                    }
                });

        mRelatedViewModel.contentRights().map(data -> data)
                .compose(mActivityContext.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AggregatedContentRightsData>() {
                    @Override
                    public void accept(AggregatedContentRightsData aggregatedContentRightsData) throws Exception {
                        // Caches rights under the content id of the episode bound when the reply
                        // arrives, for later lookups from the shared DataModel.
                        ServerDataManager.getInstance().getDataModel().setAggregatedContentRightsList(aggregatedContentRightsData,mVideoData.getContentId());

                    }
                });
    }

    private void inflateViews(View itemView){

        Typeface typeface = TypefaceCache.create(itemView.getContext(),"fonts/raleway-light.ttf");
        mEpisodeName=(TextView)itemView.findViewById(R.id.episode_name);
        mEpisodeName.setTypeface(typeface);
        mEpisodeDesc=(TextView)itemView.findViewById(R.id.episode_description);
        mEpisodeImage=(ImageView)itemView.findViewById(R.id.episode_image);
        mEpisodeValidity = (TextView)itemView.findViewById(R.id.episode_validity);
        mEpisodeExpiry = (TextView)itemView.findViewById(R.id.episode_expiry);
        mSuggestionLabel = (TextView)itemView.findViewById(R.id.suggestion_label);
        mPlayContainer = (FrameLayout) itemView.findViewById(R.id.play_icon_container);
        mDownloadContainer = (FrameLayout) itemView.findViewById(R.id.download_icon_container);
        mDownloadProgressText = (TextView)itemView.findViewById(R.id.download_progress_text);
        mDownloadArrow  = itemView.findViewById(R.id.episode_download);
        mMainPlayContainer = (LinearLayout)itemView.findViewById(R.id.play_container);
        mLoadingProgressBar = (ProgressBar)itemView.findViewById(R.id.loading_progressBar);
        mMainDownloadContainer =(RelativeLayout) itemView.findViewById(R.id.download_container);
        mPlaybackProgressBar =(ProgressBar)itemView.findViewById(R.id.bookmark_progressBar);
    }

    /**
     * On tablets only the play and download icons are clickable; on phones the image and title
     * also open the description.
     */
    private void setListeners(){
        mPlayContainer.setOnClickListener(this);
        mDownloadContainer.setOnClickListener(this);
        if(!isTablet){
            mEpisodeImage.setOnClickListener(this);
            mEpisodeName.setOnClickListener(this);
        }
    }

    /**
     * Clearing mAggregatedData disables clicks on the recycled row until details for the new
     * content id arrive.
     */
    public void bindData(VideoData data, int position,Integer bookmark){
        mPosition=position;
        mVideoData = data;
        mBookmark = bookmark;
        mAggregatedData = null;
        loadEpisodeData(mVideoData.getContentId());
    }
    /**
     * Pushing params into the view model input triggers a request whose result arrives through the
     * seriesDetail stream.
     */
    private void loadEpisodeData(int contentId){
        GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(contentId);
        params.setChannel(Constants.CHANNEL_CHROME);
        mSeriesDetailViewModel.loadSeriesDetail.accept(params);
    }

    private void fetchContentRights(AggregatedContentDetails data){
        if(ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(mVideoData.getContentId())==null){
            CheckAggregatedContentRightsParams rightParams = new CheckAggregatedContentRightsParams();
            JSONObject obj = new JSONObject();
            JSONArray variantArr = new JSONArray();
            JSONObject varPlaceHolder = new JSONObject();
            try {

                varPlaceHolder.put("cp_id", Utils.getCpIdFromVariants(data.getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.HLS));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            variantArr.put(varPlaceHolder);
            try {
                obj.put("variantsList", variantArr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rightParams.setReqJSON(obj);
            rightParams.setChannel(Constants.CHANNEL);
            rightParams.setContentId(mVideoData.getContentId());
            System.out.println(obj);

        }
    }


    /**
     * Stores the details first so clicks work, then uses only the first content info and first
     * variant.
     */
    private void populateData(AggregatedContentDetails data){
        mAggregatedData=data;
        ContentInfo info = data.getContentInfoList().get(0);
        Variants variant = data.getVariantsList().get(0);
        mEpisodeName.setText(info.getAdditionalData().getContentSubTitle());
        mEpisodeDesc.setText( info.getAdditionalData().getTrama());

        if(mEpisodeValidity!=null){

            // Both flags must be non-empty or the badge is hidden. "N"/"N" hides it, and isNew "Y"
            // wins over last days. Any other pair shows the last-days label: isNew "N" with
            // isLastDays "Y" shows last days, and "Y"/"Y" shows new.
            if ((!TextUtils.isEmpty(info.getIsNew())) && !TextUtils.isEmpty(info.getIsLastDays())) {
                if(info.getIsNew().equals("N") && info.getIsLastDays().equals("N"))
                    mEpisodeValidity.setVisibility(View.GONE);
                else if(info.getIsNew().equals("Y")){
                    mEpisodeValidity.setText(mActivityContext.getString(R.string.content_label_isNew));
                    mEpisodeValidity.setVisibility(View.VISIBLE);
                }else{

                    mEpisodeValidity.setText(mActivityContext.getString(R.string.content_label_lastDays));
                    mEpisodeValidity.setVisibility(View.VISIBLE);
                }
            }else {
                mEpisodeValidity.setVisibility(View.GONE);
            }
        }

        if(mEpisodeExpiry!=null){

            // The expiration is in seconds. The 1000L literal makes the product a long, so
            // 2,000,000,000 s becomes 2,000,000,000,000 ms without int overflow. A non-positive
            // value clears the label text.
            if ((info.getExpirationDate()>0)){
                CharSequence text = "Disponibile fino al ";
               // DateFormat formats in the device's default time zone as day/month/year.
               String date  = (String) DateFormat.format("dd/MM/yyyy", new Date((info.getExpirationDate()*1000L)));
               text = text +date;
                mEpisodeExpiry.setText(text);

            } else {
                mEpisodeExpiry.setText("");
            }
        }

        if(mPlaybackProgressBar!=null) {
            // The bar only shows for a logged-in user. INVISIBLE keeps its layout space for
            // guests.
            if (ServerDataManager.getInstance().getDataModel().getUser() != null) {
                mPlaybackProgressBar.setMax(info.getDuration());
                updatePlaybackProgress();
                mPlaybackProgressBar.setVisibility(View.VISIBLE);
            } else
                mPlaybackProgressBar.setVisibility(View.INVISIBLE);
        }

        // Permission and network rules decide whether the download button exists at all; once it
        // does, the queue state picks the icon.
        if(!canDownloadUser(mAggregatedData)){
            mMainDownloadContainer.setVisibility(View.GONE);
        }else {
            mMainDownloadContainer.setVisibility(View.VISIBLE);

            DownloadQueue queue = DownloadQueue.getInstance();
            String id = String.valueOf(mVideoData.getContentId());
            // The queue is keyed by the content id as a string. A missing entry gives a solid
            // circle with the download arrow.
            if(!queue.contains(id)) {

                if (MyConstants.LOG_IS_ENABLED) {
                    Log.v("###","SeasonEpisodesViewHolder -> bindData: stopTrackingItem(#" + mPosition + ")");
                }
                mDownloadContainer.setBackgroundResource(R.drawable.ic_trans_circle);
                mDownloadProgressText.setVisibility(View.GONE);
                mDownloadArrow.setBackgroundResource(R.drawable.ic_keyframe_dawnload);
                mDownloadArrow.setVisibility(View.VISIBLE);
            } else if( queue.getStateForDownloadItem(id).equals(DownloadState.COMPLETED) ) {

                mDownloadContainer.setBackgroundResource(R.drawable.ic_trans_circle);
                mDownloadArrow.setBackgroundResource(R.drawable.ic_keyframe_play_download);
                mDownloadProgressText.setVisibility(View.GONE);
                mDownloadArrow.setVisibility(View.VISIBLE);
            } else if( queue.getStateForDownloadItem(id).equals(DownloadState.DOWNLOADING) ) {

                mDownloadContainer.setBackgroundResource(R.drawable.ic_trans_dotted_circle);

                int progress = queue.getItemById(id).getProgress();
                mDownloadProgressText.setText(String.valueOf(progress) + "%");
                mDownloadProgressText.setVisibility(View.VISIBLE);
                mDownloadArrow.setVisibility(View.GONE);

                if (MyConstants.LOG_IS_ENABLED) {
                    Log.v("###","SeasonEpisodesViewHolder -> bindData: startTrackingItem(#" + mPosition + ")");
                }
            } else {

                mDownloadContainer.setBackgroundResource(R.drawable.ic_trans_dotted_circle);
                mDownloadProgressText.setVisibility(View.GONE);
                mDownloadArrow.setBackgroundResource(R.drawable.ic_keyframe_dawnload);
                mDownloadArrow.setVisibility(View.VISIBLE);

                if (MyConstants.LOG_IS_ENABLED) {
                    Log.v("###","SeasonEpisodesViewHolder -> bindData: startTrackingItem(#" + mPosition + ")");
                }

            }
        }
        // Keeps the first category's id for callers reading getCategoryId.
        setCategoryId(info.getCategoryList().get(0).getCategoryId());
        String width = Constants.PARAMS_IMAGE_SERVICE.HORIZONTAL_COLLECTION;
        // Builds the thumbnail URL from the first variant's pictures at the horizontal collection
        // size.
        String url = ServerDataManager.getInstance().getImgUrlManager().createThumbsURL(variant.getUrlPictures(),width);
        GlideApp.with(mActivityContext).load(url).into(mEpisodeImage);
        // Restores the play container that showLoading hid.
        hideLoading();
    }

    @Subscribe
    public void onEvent(EpisodeContentDownloadClickEvent event) {
    }

    @Subscribe
    public void onEvent(EpisodeContentPlayClickEvent event) {
    }


    /**
     * Events carry the content id, the loaded details and the adapter position, so receivers need
     * not query this holder.
     */
    @Override
    public void onClick(View v) {
        System.out.println("in on click");
        if(mVideoData == null || mAggregatedData==null)
            return;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        switch(v.getId()){
            case R.id.play_icon_container:
                System.out.println("play click event");
                EventBus.getDefault().post(new EpisodeContentPlayClickEvent(mVideoData.getContentId(),mAggregatedData,mPosition));
                break;

            case R.id.download_icon_container:
                System.out.println("download click event sent");
                EventBus.getDefault().post(new EpisodeContentDownloadClickEvent(mVideoData.getContentId(),mAggregatedData,v,mPosition,SeasonEpisodesViewHolder.this));
                break;

            case R.id.episode_image:
            case R.id.episode_description:
            case R.id.episode_name:
                ContentInfo info = mAggregatedData.getContentInfoList().get(0);
                // Sends title, then subtitle with duration in whole minutes (2700 s gives
                // "(45min)"), then actors with a space after each comma ("A,B" gives "A, B"),
                // plot, and expiration seconds as text.
                EventBus.getDefault().post(new EpisodeContentDescriptionClickEvent(info.getContentTitle(),info.getAdditionalData().getContentSubTitle() + " (" + (info.getDuration() / 60) + "min)",info.getActors().replace(",",", "),info.getAdditionalData().getTrama(),info.getExpirationDate()+""));
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



    /**
     * Puts the placeholder poster in place and hides the play container with INVISIBLE, so the row
     * keeps its size while the spinner shows.
     */
    public void showLoading(){
        if(mLoadingProgressBar!=null)
            mLoadingProgressBar.setVisibility(View.VISIBLE);
        if(mMainPlayContainer!=null)
            mMainPlayContainer.setVisibility(View.INVISIBLE);

        if(mEpisodeImage!=null)
            GlideApp.with(mActivityContext).load(R.drawable.infinity_placeholder_poster_horizontal).into(mEpisodeImage);
    }

    public void hideLoading(){
        if(mLoadingProgressBar!=null)
            mLoadingProgressBar.setVisibility(View.INVISIBLE);
        if(mMainPlayContainer!=null)
         mMainPlayContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A network flag counts as granted when it is "1" or "s" in either case. Rooted devices always
     * get false, and so does a content with neither flag. Being on WiFi without the WiFi flag, or
     * on mobile without the other flag, also gives false. Anything else is true only for a
     * logged-in user whose first cluster is SUBSCRIBER, in any case. For example, WiFi "S" and 3G
     * "0" gives false on mobile and true on WiFi for a subscriber. A connection type that is
     * neither WiFi nor mobile only needs one flag.
     */
    public boolean canDownloadUser(AggregatedContentDetails value) {
        boolean result = false;
        int WIFIPermission = 0;
        int otherNetworkPermission = 0;
        DataModel dataModel = ServerDataManager.getInstance().getDataModel();
        // mostra il bottone di download ?
        if((value.getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNPCTabletWIFI().equals("1") ||
                value.getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNPCTabletWIFI().equalsIgnoreCase("s"))){
            WIFIPermission = 1;
        } else
            WIFIPermission = 0;
        if(value.getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNPCTablet3G().equals("1") ||
                value.getContentInfoList().get(0).getAdditionalData().getAreaContratto().getDWNPCTablet3G().equalsIgnoreCase("s")){
            otherNetworkPermission = 1;
        } else
            otherNetworkPermission = 0;
        NetworkUtil.NETWORK_CONNECTION_TYPE networkConnectionType = InfinityApplication.getInstance().getCurrentConnectionType();

        if(Utils.isRooted())
            return false;
        if (otherNetworkPermission == 0 && WIFIPermission == 0) {
            result = false;
        } else if(WIFIPermission == 0 && networkConnectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_WIFI ) { // WIFI Utente + Permessi della rete >> blocco
            result = false;
        } else if(otherNetworkPermission == 0 && networkConnectionType == NetworkUtil.NETWORK_CONNECTION_TYPE.TYPE_MOBILE ) { // MOBILE Utente + Permessi altri tipi di rete >> blocco
            result = false;
        } else {
            if(dataModel.getUser() != null && dataModel.getUser().getClusterList().get(0).getClusterName().equalsIgnoreCase("SUBSCRIBER"))
                result = true;
        }
        return result;
    }

    /**
     * GONE removes the label's space when the episode is not suggested.
     */
    public void markSuggested(boolean suggested){
        mSuggestionLabel.setVisibility(suggested?View.VISIBLE:View.GONE);
    }
    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setBookMark(Integer bookmark) {
        mBookmark = bookmark;
    }


    /**
     * mBookmark must be non-null when a user is logged in. A value under one second shows 0; for
     * example 90500 ms gives 90.
     */
    public void updatePlaybackProgress(){
        if(ServerDataManager.getInstance().getDataModel().getUser()!=null) {
            if(mBookmark>=1000)
                mPlaybackProgressBar.setProgress(mBookmark/1000);
            else
            mPlaybackProgressBar.setProgress(0);
        }
    }

    /**
     * Updates icons in response to download progress. NEW only changes the background. DOWNLOADING
     * shows the label but leaves its text for setProgressText, and any other state leaves the
     * views unchanged.
     */
    public void setDownloadState(DownloadState state) {

        switch (state) {
            case NEW:
                mDownloadContainer.setBackgroundResource(R.drawable.ic_trans_dotted_circle);
                break;
            case DOWNLOADING:
                mDownloadContainer.setBackgroundResource(R.drawable.ic_trans_dotted_circle);
                mDownloadProgressText.setVisibility(View.VISIBLE);
                mDownloadArrow.setVisibility(View.GONE);
                break;
            case COMPLETED:
                mDownloadContainer.setBackgroundResource(R.drawable.ic_trans_circle);
                mDownloadArrow.setBackgroundResource(R.drawable.ic_keyframe_play_download);
                mDownloadProgressText.setVisibility(View.GONE);
                mDownloadArrow.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Posts a play event for the given id at position 0, carrying whatever details this holder has
     * loaded, which may still be null.
     */
    public void simulateClickOnSuggestedContent(int contentId){
        EventBus.getDefault().post(new EpisodeContentPlayClickEvent(contentId,mAggregatedData,0));
    }
}
