/*
 * Shows what is being cast (title, cover, subtitle naming the device) and lets the user pause or
 * resume it or open the player for it. onCreateView binds the views and click handlers and creates
 * mHandler; onResume registers mHandler with ServerDataManager and refreshes the UI when casting,
 * and onPause unregisters it. Tapping the cover or texts requests aggregated content details and
 * arms startPlayerOnDetailsResponse; the handler then starts StartPlayerActivity from the matching
 * response. All content fields come from the JSON custom data of the current cast MediaInfo.
 */
package it.mediaset.infinity.cast.fragment;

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

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.discretix.StartPlayerActivity;
import it.mediaset.infinity.utils.ImageUrlCreator;
import it.mediaset.infinitytv.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;

public class CastFragment extends BaseCastFragment {

    private ImageView mPlayPauseImageView;
    private ImageView mCoverImageView;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private Handler mHandler;
    /**
     * True only between a details request from a tap and the handled response; the handler ignores
     * responses while it is false.
     */
    private boolean startPlayerOnDetailsResponse = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.cast_fragment, container, false);

        mPlayPauseImageView = (ImageView) rootView.findViewById(R.id.playOrPauseImageView);
        mCoverImageView = (ImageView) rootView.findViewById(R.id.coverImageView);
        mTitleTextView = (TextView) rootView.findViewById(R.id.title_textview);
        mSubTitleTextView = (TextView) rootView.findViewById(R.id.subtitle_textview);
        LinearLayout textLinearLayout = (LinearLayout) rootView.findViewById(R.id.texts_linear_layout);
        // Does nothing when no user is logged in; otherwise asks for details of the cast content
        // so the handler can open the player.
        View.OnClickListener goToDetailsPage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ServerDataManager.getInstance().getDataModel().getUser() != null) {
                    // The content id is read as a string from the cast custom data and parsed to
                    // an int for the request.
                    GetAggregatedContentDetailsParams params = new GetAggregatedContentDetailsParams(Integer.valueOf(getMediaInfo().getCustomData().optString("contentId")));
                    ServerDataManager.getInstance().requestGetAggregatedContentDetails(params);
                    // Armed after the request is sent, and the handler clears it, so one tap
                    // launches the player at most once.
                    startPlayerOnDetailsResponse = true;
                }
            }
        };

        textLinearLayout.setOnClickListener(goToDetailsPage);
        mCoverImageView.setOnClickListener(goToDetailsPage);

        mPlayPauseImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ServerDataManager.getInstance().getDataModel().getUser() != null) {
                    // isPlaying is read before the call and the icon is set to its opposite: if it
                    // was playing, pause() runs, the subtitle shows the paused text and
                    // changeIconPlayPause(false) shows the play icon.
                    if (CastManager.isCasting()) {
                        boolean isPlaying = CastManager.isPlaying();
                        if (isPlaying) {
                            pause();
                            mSubTitleTextView.setText(String.format("In pausa su %s ", getDeviceName()));
                        } else {
                            play();
                            mSubTitleTextView.setText(String.format("In play su %s ", getDeviceName()));
                        }
                        changeIconPlayPause(!isPlaying);
                    }
                }

            }
        });
        // Created here so it exists before onResume registers it as a message listener.
        createResponseHandler();
        return rootView;
    }

    /**
     * This method handles the response to getAggregatedContentDetails request.
     */
    private void createResponseHandler() {
        mHandler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Acts only for message code 223, only when arg1 equals the current cast content
                // id, and only while a tap is pending; other messages pass through.
                if (msg.what == 223 && msg.arg1 == Integer.valueOf(getMediaInfo().getCustomData().optString("contentId")) && startPlayerOnDetailsResponse) {

                    // Clears any earlier player init data before the new player starts.
                    ServerDataManager.getInstance().getDataModel().setPlayerInitData(null);
                    startPlayerOnDetailsResponse = false;
                    AggregatedContentDetails aggregatedContentDetails = (AggregatedContentDetails) msg.obj;
                    Intent intent = new Intent(getActivity(), StartPlayerActivity.class);
                    // The content type is taken from the first variant of the details.
                    String contentType = aggregatedContentDetails.getVariantsList().get(0).getContentType();
                    // VOD, LIVE and PPV (any case) are opened as non-episodes with the cast title;
                    // any other type is opened as an episode, with its type forced to VOD and the
                    // category id from the cast data.
                    if (contentType.equalsIgnoreCase("VOD") || contentType.equalsIgnoreCase("LIVE") || contentType.equalsIgnoreCase("PPV")) {
                        intent.putExtra("is_episode", false);
                        intent.putExtra("extra_content_title", getMediaInfo().getCustomData().optString("videoTitle"));
                    } else {
                        intent.putExtra("is_episode", true);
                        intent.putExtra("extra_content_type", "VOD");
                        intent.putExtra("extra_category_id", getMediaInfo().getCustomData().optInt("categoryId"));
                    }

                    intent.putExtra("video_url", getMediaInfo().getCustomData().optString("urlManifest"));
                    // Only the non-episode branch reaches this: a LIVE response gets
                    // extra_content_type LIVE here, while the episode branch has already set VOD.
                    if (!intent.hasExtra("extra_content_type")) {
                        intent.putExtra("extra_content_type", contentType);
                    }
                    intent.putExtra("extra_content_id", Integer.valueOf(getMediaInfo().getCustomData().optString("contentId")));
                    // Starts from position 0 and marks playback as remote.
                    intent.putExtra("extra_bookmark", 0);
                    intent.putExtra("should_play_remote", true);
                    intent.putExtra("extra_cp_id_cc", getMediaInfo().getCustomData().optString("cp_id"));
                    intent.putExtra("extra_aggregated_details", aggregatedContentDetails);
                    startActivityForResult(intent, 0);

                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so a response that arrives while paused is not handled
        // and the pending flag stays set.
        if (mHandler != null) {
            ServerDataManager.getInstance().addBaseMessageListener(mHandler);
        }
        if (CastManager.isCasting()) {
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
        // Stays false when not casting, so the subtitle then shows the paused text and the icon is
        // left as it was.
        boolean isPlaying = false;

        if (CastManager.isCasting()) {
            isPlaying = CastManager.isPlaying();
            changeIconPlayPause(isPlaying);
        }
        if (isPlaying) {
            mSubTitleTextView.setText(String.format("In play su %s ", getDeviceName()));
        } else {
            mSubTitleTextView.setText(String.format("In pausa su %s ", getDeviceName()));
        }
        // Hides the play/pause button for LIVE and PPV content.
        checkIsLiveOrPPV();

        // The placeholder is shown at once; DownloadImageTask replaces it only if the download
        // decodes to a bitmap.
        mCoverImageView.setImageResource(R.drawable.infinity_placeholder_poster);
        ImageUrlCreator imageUrlCreator = new ImageUrlCreator();
        // Tablets get the SPLASH_PLAYER image type and other devices VERTICAL_VH, both built from
        // the content id.
        if (getResources().getBoolean(R.bool.isTablet)) {
            String imgUrl = imageUrlCreator.createThumbsURL(getMediaInfo().getCustomData().optString("contentId"), Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);
            new DownloadImageTask(mCoverImageView).execute(imgUrl);
        } else {
            String imgUrl = imageUrlCreator.createThumbsURL(getMediaInfo().getCustomData().optString("contentId"), Constants.PARAMS_IMAGE_SERVICE.VERTICAL_VH);
            new DownloadImageTask(mCoverImageView).execute(imgUrl);
        }

        try {
            MediaInfo mediaInfo = getMediaInfo();
            if (mediaInfo != null) {
                // getString throws when videoTitle is absent; the catch logs it and leaves the
                // previous title in place.
                mTitleTextView.setText(mediaInfo.getCustomData().getString("videoTitle"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkIsLiveOrPPV() {
        // Exact, case-sensitive compare; a missing contentType gives an empty string, so the
        // button stays visible.
        boolean isLive = getMediaInfo().getCustomData().optString("contentType").equals("LIVE");
        boolean isPPV = getMediaInfo().getCustomData().optString("contentType").equals("PPV");

        if (isLive || isPPV) {
            mPlayPauseImageView.setVisibility(View.INVISIBLE);
        } else {
            mPlayPauseImageView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isStartPlayerOnDetailsResponse() {
        return startPlayerOnDetailsResponse;
    }

    /**
     * Lets a caller arm or cancel the pending player launch that the handler checks.
     */
    public void setStartPlayerOnDetailsResponse(boolean startPlayerOnDetailsResponse) {
        this.startPlayerOnDetailsResponse = startPlayerOnDetailsResponse;
    }

    private void changeIconPlayPause(boolean isPlaying) {
        if (isPlaying) {
            // True shows the pause icon (tap to pause), false shows the play icon.
            mPlayPauseImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_pause_light));
        } else {
            mPlayPauseImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_play_light));
        }
    }

    /**
     * Downloads one image on a background thread and sets it on the given view on the main thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String urlDisplay = urls[0];
            Bitmap cover = null;
            InputStream in = null;
            try {
                in = new URL(urlDisplay).openStream();
                cover = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.i("TVC exception", "eccezione downloadImageTask");
            } finally {
                // The stream is closed whether decoding worked or not; close errors are ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return cover;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result keeps the placeholder already on the view.
            if (result != null) {
                imageView.setImageBitmap(result);
            }
        }
    }

}
