/*
 * Shows the screen that appears after an episode ends, and decides from intent extras whether the
 * season has a next episode; if it does, it offers a button that launches StartPlayerActivity for
 * that episode. onCreate picks one of three branches from the PREVIOUS_NEST_EPISODE map and fills
 * the splash image and titles from the shared ServerDataManager data model. In the next-episode
 * branch it also stores the next episode's ids in fields, which the button's click listener reads
 * later. The click builds the player intent from cached content details, rights and CDN data,
 * stops a cast session that is playing different content, then starts the player and closes this
 * screen.
 */
package it.mediaset.infinity.discretix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.PlayerInitData;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.utils.Utils;
import it.mediaset.infinitytv.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 
 * Class which show "Watch next Episode" screen
 *
 */
public class WatchNextEpisodeActivity extends FragmentActivity {

    /**
     * Player data cached in the model; here it only guards the title updates and supplies the
     * series title shown above the next episode.
     */
    private PlayerInitData playerInitData;
    /**
     * Ids of the next episode, set in the next-episode branch of onCreate and read when the button
     * is clicked; the season id keeps its default 0 when the episode is not found in the category
     * list.
     */
    private int selectedEpisodeContentId;
    private int selectedEpisodeSeasonContentId;
    private int selectedCategorytId;
    /**
     * Listener registered with ServerDataManager in onCreate and removed in onDestroy; both calls
     * skip it when it is null.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mHandler != null) {
            ServerDataManager.getInstance().addBaseMessageListener(mHandler);
        }

        setContentView(R.layout.activity_watch_next_episode);

        playerInitData = ServerDataManager.getInstance().getDataModel().getPlayerInitData();

        // The exit button only closes the screen without starting anything.
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        Bundle extras;

        extras = getIntent().getExtras();
        // The map carries ORDER_ID, NUM_EPIDOSE_SEASON, NEXT_CONTENT_ID and CATEGORY_ID; its
        // absence and an end-of-season position both lead to the same layout without the next
        // button.
        HashMap<String, Integer> hashSeasonData = (HashMap<String, Integer>) extras
                .get("PREVIOUS_NEST_EPISODE");
        // No season data: hide the next button and show the current episode's splash image
        // together with the title passed in CURRENT_TITLE.
        if (hashSeasonData == null) {
            findViewById(R.id.nextEp).setVisibility(View.GONE);
            GenericData genericData = (GenericData) getIntent().getSerializableExtra("CURRENT_EPISODE");
            // setta l'immagine
            ImageView iv = (ImageView) findViewById(R.id.infinity_player_splash_image);
            if (genericData != null && genericData.getContentId() != null)
                ServerDataManager.getInstance().getImage(iv, String.valueOf(genericData.getContentId()), Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);
            // setta il titolo fiction
            TextView fiction = (TextView) findViewById(R.id.infinity_player_splash_categoryname);
            fiction.setText(getIntent().getStringExtra("CURRENT_TITLE"));
        }
        // if not end of season
        else if (hashSeasonData.get("ORDER_ID").intValue() != hashSeasonData.get("NUM_EPIDOSE_SEASON").intValue()) {
            // Reached when the episode's ORDER_ID differs from the season's episode count; for
            // example order 3 of 10 lands here, while order 10 of 10 falls to the end-of-season
            // branch.
            selectedEpisodeContentId = hashSeasonData.get("NEXT_CONTENT_ID");
            selectedCategorytId = hashSeasonData.get("CATEGORY_ID");
            GenericData selectedContent = null;
            // Scans the category's content list for the next episode's id to get its season id and
            // the item used for the image and title; with no match, both the image and the episode
            // title stay unset.
            for (GenericData g : ServerDataManager.getInstance().getDataModel().getContentList(selectedCategorytId)) {
                if (g.getContentId().intValue() == selectedEpisodeContentId) {
                    selectedEpisodeSeasonContentId = g.getSeasonContentId();
                    selectedContent = g;
                    break;
                }
            }

            // setta l'immagine
            ImageView iv = (ImageView) findViewById(R.id.infinity_player_splash_image);
            if (selectedContent != null)
                ServerDataManager.getInstance().getImage(iv, String.valueOf(selectedContent.getContentId()), Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);
            // setta il titolo
            if (playerInitData != null && selectedContent != null) {

                TextView tv = (TextView) findViewById(R.id.infinity_player_splash_title);
                tv.setText(selectedContent.getContentTitle());
            }
            // setta il titolo fiction

            TextView fiction = (TextView) findViewById(R.id.infinity_player_splash_categoryname);
            // The category label shows the series title from the player data, not the
            // CURRENT_TITLE extra used by the other two branches.
            if (playerInitData != null) {
                fiction.setText(playerInitData.getContentTitle());
            }

            findViewById(R.id.nextEp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Intent intent = new Intent(WatchNextEpisodeActivity.this, StartPlayerActivity.class);

                    String videoType = getIntent().getStringExtra("VIDEO_TYPE");
                    String section = getIntent().getStringExtra("SECTION");
                    // The skin index is forwarded as extra_key_skin, and is 0 when the caller did
                    // not pass SKIN.
                    final int skinContainer = getIntent().getIntExtra("SKIN", 0);
                    intent.putExtra("extra_key_skin", skinContainer);

                    int cpId;

                    // The cp id comes from the SS variant in the next episode's cached aggregated
                    // details and selects the CDN entry read below.
                    cpId = Integer.parseInt(Utils.getCpIdFromVariants(ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getVariantsList(), Constants.VARIANT_VIDEO_TYPE_CONTAINER.VARIANT_VIDEO_TYPES.SS));
                    intent.putExtra("is_episode", true);
                    // The bookmark is read now, before the rights entry for this episode is
                    // removed after the player starts.
                    int bookMark = ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(selectedEpisodeContentId).getBookmark();
                    String cdnVod = null;
                    // Only VOD content resolves a CDN source; for any other video type, video_url
                    // is put as null.
                    if (videoType.equals("VOD")) {
                        cdnVod = ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getBody().getSwitchData().getVideo().getSrc();
                    }
                    InfinityApplication.log.d("EPISODE BOOKMARK "
                            +"selectedEpisodeContentId[" + selectedEpisodeContentId + "]"+ "[" + ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(selectedEpisodeContentId).getBookmark() + "]");
                    intent.putExtra("extra_content_id", selectedEpisodeContentId);
                    intent.putExtra("extra_season_content_id", selectedEpisodeSeasonContentId);
                    intent.putExtra("extra_content_type", videoType);
                    intent.putExtra("extra_category_id", selectedCategorytId);
                    intent.putExtra("extra_bookmark", bookMark);
                    intent.putExtra("extra_aggregated_details", ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId));
                    intent.putExtra("video_url", cdnVod);

                    GenericData currentEpisode = null;

                    // seek for the menu category of the episode
                    try {
                        // Walks the second-level categories of the first menu item until one
                        // matches the episode's category id, logging each; any exception here is
                        // caught so the intent is still built.
                        for (ContentData contentData : ((ContentData) ServerDataManager.getInstance().getDataModel().getMenuItems().get(0)).getCategoryChilds()) {
                            String contentTitle = contentData.getContentTitle();
                            if (contentTitle == null || contentTitle.equalsIgnoreCase(""))
                                contentTitle = contentData.getCategoryName();
                            InfinityApplication.log.d("MENU_ITEM contentTitle["
                                    + contentTitle + "]" + "category["
                                    + contentData.getCategoryId() + "]["
                                    + ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getCategoryID() + "]");

                            if (ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(selectedEpisodeContentId).getContentInfoList().get(0).getAdditionalData().getCategoryID() == contentData.getCategoryId()) {
                                break;
                            }
                        } // for secon levels
                    } catch (Exception e) {
                    }

                    // Same content-list search as in onCreate; if the episode is absent,
                    // extra_source_content is put as null.
                    for (GenericData g : ServerDataManager.getInstance().getDataModel().getContentList(selectedCategorytId)) {
                        if (g.getContentId().intValue() == selectedEpisodeContentId) {
                            currentEpisode = g;
                            break;
                        }
                    }

                    intent.putExtra("extra_source_content", currentEpisode);

                    boolean shouldPlayRemote = false;
                    // The player is told to play remotely whenever a cast device is connected,
                    // whether or not the remote media gets stopped below.
                    VideoCastManager manager = InfinityApplication.getCastManager(WatchNextEpisodeActivity.this);
                    if (manager != null) {
                        shouldPlayRemote = manager.isConnected();
                        if (shouldPlayRemote){
                            try {
                                // If the receiver is playing a different content id, it is stopped
                                // before the player starts; optString returns an empty string when
                                // contentId is missing, so Integer.valueOf throws a
                                // NumberFormatException that is caught and printed, and playback
                                // keeps running.
                                JSONObject customData = manager.getRemoteMediaInformation().getCustomData();
                                Integer currentCastContentId = Integer.valueOf(customData.optString("contentId"));
                                if (currentCastContentId.intValue() != selectedEpisodeContentId) {
                                    manager.stop();
                                }

                            } catch (NumberFormatException e) {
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
                        }
                    }

                    intent.putExtra("should_play_remote", shouldPlayRemote);
                    // Forwards whether the promo was already shown, defaulting to false.
                    intent.putExtra("SHOWED_PROMO_KEY", getIntent().getBooleanExtra("SHOWED_PROMO_KEY", false));
                    startActivityForResult(intent, 0);


                    // Drops the cached rights of the next episode; its bookmark was already copied
                    // into the intent.
                    ServerDataManager.getInstance().getDataModel().removeAggregatedContentRight(selectedEpisodeContentId);

                    // Finishing removes this screen from the back stack, so leaving the player
                    // does not return here.
                    finish();

                }
            });
        }
        // end of season
        else {
            // End of season: same layout as when no season data was passed.
            findViewById(R.id.nextEp).setVisibility(View.GONE);
            GenericData genericData = (GenericData) getIntent().getSerializableExtra("CURRENT_EPISODE");
            // setta l'immagine
            ImageView iv = (ImageView) findViewById(R.id.infinity_player_splash_image);
            if (genericData != null && genericData.getContentId() != null)
                ServerDataManager.getInstance().getImage(iv, String.valueOf(genericData.getContentId()), Constants.PARAMS_IMAGE_SERVICE.SPLASH_PLAYER);
            // setta il titolo fiction
            TextView fiction = (TextView) findViewById(R.id.infinity_player_splash_categoryname);
            fiction.setText(getIntent().getStringExtra("CURRENT_TITLE"));
        }

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same handler that onCreate registered.
        if (mHandler != null) {
            ServerDataManager.getInstance().removeBaseMessageListener(mHandler);
        }
    }

}
