/*
 * Shows a small cast control box with a cover, a title, a subtitle and a play/pause button for the
 * media playing on the connected cast device. The fragment reads state through the superclass
 * accessors getRemoteMediaInformation, getPlaybackStatus and getDeviceName. Tapping the cover or
 * the text sends an aggregated-content-details request for the cast item's contentId and sets a
 * flag. The handler is registered with ServerDataManager only between onResume and onPause. When
 * the matching response arrives, it launches StartPlayerActivity with extras built from that
 * response and the cast item's custom data. The play/pause button toggles remote playback, and
 * setIconsAndText refreshes the whole box from the current state, downloading the cover on a
 * background task.
 */
package it.mediaset.infinity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.discretix.secureplayer.fragments.ChromecastBoxFragment;
import it.mediaset.infinity.util.LiveChannelOpenHelper;
import it.mediaset.infinity.utils.ImageUrlCreator;
import it.mediaset.infinitytv.R;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class InfinityChromecastBoxFragment extends ChromecastBoxFragment {

    private ImageView mPlayPauseImageView;
    private ImageView mCoverImageView;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    /**
     * Receives ServerDataManager responses, but only while the fragment is resumed, because
     * onResume adds it as a listener and onPause removes it.
     */
    private Handler mHandler;
    /**
     * Set only by the cover/text tap after a request is sent; the handler acts on a response only
     * while this is true and then clears it, so several taps before the reply still open the
     * player once.
     */
    private boolean isGetAggregatedGo = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs the superclass setup; the view it returns is discarded and the layout inflated
        // below is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.chromcast_box_fragment, container, false);

        mPlayPauseImageView = (ImageView) rootView.findViewById(R.id.playOrPauseImageView);
        mCoverImageView = (ImageView) rootView.findViewById(R.id.coverImageView);
        mTitleTextView = (TextView) rootView.findViewById(R.id.title_textview);
        mSubTitleTextView = (TextView) rootView.findViewById(R.id.subtitle_textview);
        final LinearLayout mTextLayout = (LinearLayout) rootView.findViewById(R.id.texts_linear_layout);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a logged-in user, remote media info, or custom data on
                // that media.
                if (!(ServerDataManager.getInstance().getDataModel().getUser() == null)) {
                        MediaInfo info = getRemoteMediaInformation();
                        if (info != null) {
                            JSONObject customData = info.getCustomData();
                            if (customData != null) {
                                // contentId is stored as a string in the custom data and parsed
                                // here, e.g. "12345" becomes 12345, which the handler later
                                // compares with msg.arg1.
                                GetAggregatedContentDetailsParams request = new GetAggregatedContentDetailsParams(Integer.valueOf(customData.optString("contentId")));
                                ServerDataManager.getInstance().requestGetAggregatedContentDetails(request);
                                isGetAggregatedGo = true;
                            }

                        }


                }

            }
        };

        mTextLayout.setOnClickListener(clickListener);
        mCoverImageView.setOnClickListener(clickListener);

        mPlayPauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(ServerDataManager.getInstance().getDataModel().getUser() == null)) {
                    // Taps in any state other than playing or paused (such as buffering or idle)
                    // are ignored.
                    if (MediaStatus.PLAYER_STATE_PLAYING == getPlaybackStatus()
                            || MediaStatus.PLAYER_STATE_PAUSED == getPlaybackStatus()) {
                        boolean isPlaying = MediaStatus.PLAYER_STATE_PLAYING == getPlaybackStatus();

                        if (isPlaying) {
                            pause();
                            mSubTitleTextView.setText(String.format("In pausa su %s ", getDeviceName()));
                        } else {
                            play();
                            mSubTitleTextView.setText(String.format("In play su %s ", getDeviceName()));
                        }
                        // Passes the new state: pausing a playing item gives false, which shows
                        // the play icon, and resuming gives true, which shows the pause icon.
                        changeIconPlayPause(!isPlaying);
                    }
                }
            }
        });

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // 223: aggregated content details response
                if (msg.what == 223 && getRemoteMediaInformation()!= null && getRemoteMediaInformation().getCustomData()!= null && msg.arg1 == Integer.valueOf(getRemoteMediaInformation().getCustomData().optString("contentId")) && isGetAggregatedGo){
                    // The current player init data is copied to the old slot before being cleared,
                    // so the order of these two calls matters.
                    ServerDataManager.getInstance().getDataModel().setOldPlayerInitData(ServerDataManager.getInstance().getDataModel().getPlayerInitData());
                    ServerDataManager.getInstance().getDataModel().setPlayerInitData(null);
                    isGetAggregatedGo = false;
                    AggregatedContentDetails aggregatedContentDetails = (AggregatedContentDetails) msg.obj;
                    Intent intent = new Intent(getActivity(), StartPlayerActivity.class);
                    // Only the first variant's content type decides the launch mode.
                    String type = aggregatedContentDetails.getVariantsList().get(0).getContentType();


                    // The match ignores case: VOD, LIVE and PPV open as a single item with skin 0
                    // and the cast title; any other type is treated as an episode.
                    if (type.equalsIgnoreCase("VOD") || type.equalsIgnoreCase("LIVE") || type.equalsIgnoreCase("PPV")){
                        intent.putExtra("extra_key_skin", 0);
                        intent.putExtra("is_episode", false);
                        intent.putExtra("extra_content_title", getRemoteMediaInformation().getCustomData().optString("videoTitle"));
                    } else {
                        intent.putExtra("extra_key_skin", 1);
                        intent.putExtra("is_episode", true);
                        intent.putExtra("extra_content_type", "VOD");
                        // optInt returns 0 when the key is absent or not numeric, so a missing
                        // category or season id is passed as 0.
                        intent.putExtra("extra_category_id", getRemoteMediaInformation().getCustomData().optInt("categoryId"));
                        intent.putExtra("extra_season_content_id", getRemoteMediaInformation().getCustomData().optInt("seasonContentId"));

                    }
                    // arg1 holds the matched content id, which is checked against the live channel
                    // list.
                    intent.putExtra("extra_is_live", LiveChannelOpenHelper.isLiveChannel((Integer) msg.arg1));
                    intent.putExtra("video_url", getRemoteMediaInformation().getCustomData().optString("urlManifest"));
                    // Episodes keep the "VOD" put above; other items get the first variant's own type.
                    if (!intent.hasExtra("extra_content_type")) {
                        intent.putExtra("extra_content_type", type);
                    }
                    intent.putExtra("extra_content_id", Integer.valueOf(getRemoteMediaInformation().getCustomData().optString("contentId")));
                    // The player starts from the beginning (bookmark 0) with the remote-playback
                    // flag set.
                    intent.putExtra("extra_bookmark", 0);
                    intent.putExtra("should_play_remote", true);
                    intent.putExtra("extra_cp_id_cc", getRemoteMediaInformation().getCustomData().optString("cp_id"));
                    intent.putExtra("extra_aggregated_details", aggregatedContentDetails);
                    startActivityForResult(intent, 0);
                }
            }
        };


        return rootView;
    }

    /**
     * Registering here pairs with the removal in onPause, so a response that arrives while paused
     * is missed and leaves isGetAggregatedGo set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mHandler != null) {
            ServerDataManager.getInstance().addBaseMessageListener(mHandler);
        }
        // These checks satisfy setIconsAndText's need for cast media that carries custom data.
        if (isCasting() && getRemoteMediaInformation() != null && getRemoteMediaInformation().getCustomData() != null) {
            setIconsAndText();
        }
    }

    @Override
    public void onPause() {
        if (mHandler != null) {
            ServerDataManager.getInstance().removeBaseMessageListener(mHandler);
        }
        super.onPause();
    }

    public void setIconsAndText() {
        // First true for playing or paused, then narrowed to playing only; in any other state the
        // icon is left unchanged and the subtitle reads as paused.
        boolean isPlaying = MediaStatus.PLAYER_STATE_PLAYING == getPlaybackStatus() || MediaStatus.PLAYER_STATE_PAUSED == getPlaybackStatus();
        if (isPlaying) {
            isPlaying = MediaStatus.PLAYER_STATE_PLAYING == getPlaybackStatus();
            changeIconPlayPause(isPlaying);
        }
        if (isPlaying) {
            mSubTitleTextView.setText(String.format("In play su %s ", getDeviceName()));
        } else {
            mSubTitleTextView.setText(String.format("In pausa su %s ", getDeviceName()));
        }

        // Reads customData without a null check, so callers need cast media with custom data.
        checkIsLiveOrPPV();

        // The placeholder shows until the download below succeeds; on failure it stays.
        mCoverImageView.setImageResource(R.drawable.infinity_placeholder_poster_big);
        ImageUrlCreator imageUrlCreator = new ImageUrlCreator();
        // The tablet and phone branches build the same VERTICAL_VH thumbnail URL from the
        // contentId.
        if (getResources().getBoolean(R.bool.isTablet)) {
            String imageUrl = imageUrlCreator.createThumbsURL(getRemoteMediaInformation().getCustomData().optString("contentId"), Constants.PARAMS_IMAGE_SERVICE.VERTICAL_VH);
            DownloadImageTask downloadImageTaskTablet = new DownloadImageTask(mCoverImageView);
            downloadImageTaskTablet.execute(imageUrl);
        } else {
            String imageUrl = imageUrlCreator.createThumbsURL(getRemoteMediaInformation().getCustomData().optString("contentId"), Constants.PARAMS_IMAGE_SERVICE.VERTICAL_VH);
            DownloadImageTask downloadImageTask = new DownloadImageTask(mCoverImageView);
            downloadImageTask.execute(imageUrl);
        }

        // getString throws JSONException when videoTitle is missing; the exception is printed and
        // the previous title stays.
        try {
            MediaInfo mediaInfo = getRemoteMediaInformation();
            if(mediaInfo != null)
                mTitleTextView.setText(mediaInfo.getCustomData().getString("videoTitle"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void checkIsLiveOrPPV() {
        // Exact, case-sensitive match on contentType, unlike the case-insensitive check in the
        // handler.
        boolean isLive = getRemoteMediaInformation().getCustomData().optString("contentType").equals("LIVE");
        boolean isPpv = getRemoteMediaInformation().getCustomData().optString("contentType").equals("PPV");

        if (isLive || isPpv) {
            // INVISIBLE hides the button for live and pay-per-view items but keeps its space in
            // the layout.
            mPlayPauseImageView.setVisibility(View.INVISIBLE);
        } else {
            mPlayPauseImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    private void changeIconPlayPause(boolean isPlaying) {
        if (isPlaying) {
            mPlayPauseImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_chromecast));

        } else {

            mPlayPauseImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_chromecast));
        }

    }

    /**
     * Fetches one image URL off the main thread and sets the decoded bitmap on the given view.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];
            Bitmap cover = null;
            InputStream in = null;
            try {
                in = new URL(urldisplay).openStream();
                cover = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.i("TVC exception", "eccezione downloadImageTask");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return cover;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread. A null result leaves the placeholder in place.
            if (result != null) {
                bmImage.setImageBitmap(result);
            }
        }
    }

}
