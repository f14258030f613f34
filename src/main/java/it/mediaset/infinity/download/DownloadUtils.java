/*
 * Turns movie and episode metadata into stored `VideoContainer` records and keeps those records in
 * step with download progress. The three serialize methods pick a picture, title, URL, duration
 * and subtitles, and fetch two cover images. They then save the container together with whatever
 * catalog context each caller supplies. The synchronized update methods reload a stored container
 * by content id, change its state, license or progress, and save it back. The remaining methods
 * turn day and hour counts into license expiry offsets in milliseconds.
 */
package it.mediaset.infinity.download;

import android.util.Log;

import com.lantanor.downloadmanager.utils.MyConstants;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.data.DataModel;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.VariantsContentRights;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.utils.Utils;

import java.util.ArrayList;

public class DownloadUtils {

    /**
     * A zero duration is replaced with 1000. A null `contentData` makes the method do nothing and
     * save no record.
     */
    public static void serializeVideo(String videoUrl, long duration, String[] subtitles, VideoData contentData) {
        String picSelected = "";
        if (duration == 0) {
            duration = 1000;
        }
        if (contentData != null) {

            if (contentData.getUrlPictures() != null) {
                picSelected = contentData.getUrlPictures();
                contentData.setUrlPictures(picSelected);
            }
            // The type check ignores case. For episodes the picture comes from the data model's
            // episode details looked up by id, otherwise from the content's own details. The title
            // and thumbnail URLs below always read `contentData`'s own details.
            if (contentData.getContentType().equalsIgnoreCase("EPISODE")) {
                AggregatedContentDetails aggregatedContentDetails = ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(contentData.getContentId());
                if (aggregatedContentDetails != null) {
                    picSelected = aggregatedContentDetails.getVariantsList().get(0).getUrlPictures();
                    aggregatedContentDetails.getVariantsList().get(0).setUrlPictures(picSelected);
                }
            } else {
                picSelected = contentData.getAggregatedContentDetails().getVariantsList().get(0).getUrlPictures();
                contentData.getAggregatedContentDetails().getVariantsList().get(0).setUrlPictures(picSelected);
            }
            VideoContainer contenuto = new VideoContainer();
            if (MyConstants.LOG_IS_ENABLED) {
                Log.v("###", "DownloadUtils -> serializeVideo()");
            }
            contenuto.setTitoloContenuto(contentData.getAggregatedContentDetails().
                    getContentInfoList().get(0).getAdditionalData().getContentUniqueTitle());
            contenuto.setUrl(videoUrl);
            contenuto.setDuration(duration);
            contenuto.setSubtitles(subtitles);
            String wsURL = ServerDataManager.getInstance().getDataModel().getStringProperty("app.url.media");

            // scarico le copertine orizzontali heade e scopertina verticale vh
            String urlHeaderImg = ServerDataManager.getInstance().getImgUrlManager().
                    createThumbsURL(wsURL, contentData.getAggregatedContentDetails().getVariantsList().get(0).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.HEADER);

            String urlVH = ServerDataManager.getInstance().getImgUrlManager().
                    createThumbsURL(wsURL, contentData.getAggregatedContentDetails().getVariantsList().get(0).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.VERTICAL_VH);

            contentData.setBaseUrl(wsURL);
            contenuto.setVideoData(contentData);
            try {
                // Image download failures are ignored, so a movie is still saved without its
                // covers.
                ServerDataManager.getInstance().downloadImage(urlHeaderImg);
                ServerDataManager.getInstance().downloadImage(urlVH);
            } catch (Exception e) {
            }
            // The extra catalog arguments are null for movies, so only the container itself is
            // stored.
            Utils.saveVideoData(contenuto, null, null, null, null);
        }
    }

    /**
     * Used by the tablet path. `contentData` must be non-null and carry aggregated details with at
     * least one variant and one content info.
     */
    public static void serializeEpisode(String videoUrl, long duration, String[] subtitles, VideoData contentData,
                                        GenericData sourceContent, ArrayList<GenericData> catalogContentChilds, ArrayList<GenericData> catalogEpisodes) {

        String picSelected = "";
        if (duration == 0) {
            duration = 1000;
        }

        if (contentData.getUrlPictures() != null) {
            picSelected = contentData.getUrlPictures();
            contentData.setUrlPictures(picSelected);
        }

        picSelected = contentData.getAggregatedContentDetails().getVariantsList().get(0).getUrlPictures();
        contentData.getAggregatedContentDetails().getVariantsList().get(0).setUrlPictures(picSelected);

        VideoContainer contenuto = new VideoContainer();
        if (MyConstants.LOG_IS_ENABLED) {
            Log.v("###", "DownloadUtils -> serializeEpisode()");
        }
        contenuto.setTitoloContenuto(contentData.getAggregatedContentDetails().
                getContentInfoList().get(0).getAdditionalData().getContentUniqueTitle());
        contenuto.setUrl(videoUrl);
        contenuto.setDuration(duration);
        contenuto.setSubtitles(subtitles);
        String wsURL = ServerDataManager.getInstance().getDataModel().getStringProperty("app.url.media");
        String urlHeaderImg = ServerDataManager.getInstance().getImgUrlManager().
                createThumbsURL(wsURL, contentData.getAggregatedContentDetails().getVariantsList().get(0).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.HORIZONTAL_TRAILER);

        String urlVH = ServerDataManager.getInstance().getImgUrlManager().
                createThumbsURL(wsURL, contentData.getAggregatedContentDetails().getVariantsList().get(0).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.VERTICAL_VH);

        try {
            ServerDataManager.getInstance().downloadImage(urlHeaderImg);
            ServerDataManager.getInstance().downloadImage(urlVH);
        } catch (Exception e) {
        }

        contentData.setBaseUrl(wsURL);
        contenuto.setVideoData(contentData);
        // These calls sit outside the try, so an exception here reaches the caller and the
        // container is not saved.
        ServerDataManager.getInstance().downloadImage(urlHeaderImg);
        ServerDataManager.getInstance().downloadImage(urlVH);

        // The episode, its source content and both catalog lists are saved along with the
        // container.
        Utils.saveVideoData(contenuto, contentData, sourceContent, catalogContentChilds, catalogEpisodes);
    }

    /**
     * Used by the phone path. The episode's details are replaced with the data model's copy for
     * its id before any field is read from them.
     */
    public static void serializeEpisodePhone(String videoUrl, long duration, String[] subtitles, VideoData contentData,
                                             GenericData sourceContent, ArrayList<GenericData> catalogContentChilds, ArrayList<GenericData> catalogEpisodes) {

        String picSelected = "";
        if (duration == 0) {
            duration = 1000;
        }

        DataModel dataModel = ServerDataManager.getInstance().getDataModel();

        if (contentData.getUrlPictures() != null) {
            picSelected = contentData.getUrlPictures();
            contentData.setUrlPictures(picSelected);
        }

        contentData.setAggregatedContentDetails(dataModel.getEpisodeAggregatedContentDetails(contentData.getContentId()));
        picSelected = dataModel.getEpisodeAggregatedContentDetails(contentData.getContentId()).getVariantsList().get(0).getUrlPictures();
        dataModel.getEpisodeAggregatedContentDetails(contentData.getContentId()).getVariantsList().get(0).setUrlPictures(picSelected);

        VideoContainer contenuto = new VideoContainer();
        if (MyConstants.LOG_IS_ENABLED) {
            Log.v("###", "DownloadUtils -> serializeEpisodePhone()");
        }
        contenuto.setTitoloContenuto(contentData.getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getContentUniqueTitle());
        contenuto.setUrl(videoUrl);
        contenuto.setDuration(duration);
        contenuto.setSubtitles(subtitles);

        String wsURL = ServerDataManager.getInstance().getDataModel().getStringProperty("app.url.media");
        String urlHeaderImg = ServerDataManager.getInstance().getImgUrlManager().
                createThumbsURL(wsURL, dataModel.getEpisodeAggregatedContentDetails(contentData.getContentId()).getVariantsList().get(0).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.HORIZONTAL_TRAILER);

        String urlVH = ServerDataManager.getInstance().getImgUrlManager().
                createThumbsURL(wsURL, dataModel.getEpisodeAggregatedContentDetails(contentData.getContentId()).getVariantsList().get(0).getUrlPictures(), Constants.PARAMS_IMAGE_SERVICE.VERTICAL_VH);

        try {
            ServerDataManager.getInstance().downloadImage(urlHeaderImg);
            ServerDataManager.getInstance().downloadImage(urlVH);
        } catch (Exception e) {
        }

        contentData.setBaseUrl(wsURL);
        // The series content id is copied from the source content, which therefore must not be
        // null.
        contentData.setSeriesContentId(sourceContent.getSeriesContentId());
        contenuto.setVideoData(contentData);
        ServerDataManager.getInstance().downloadImage(urlHeaderImg);
        ServerDataManager.getInstance().downloadImage(urlVH);

        Utils.saveVideoData(contenuto, contentData, sourceContent, catalogContentChilds, catalogEpisodes);
    }

    /**
     * Both overloads are static synchronized and share the class lock, so two reload-modify-save
     * cycles on a stored container cannot interleave. A content id with no stored container is
     * skipped.
     */
    synchronized public static void updateSerializedData(int contentId, DownloadState state) {
        VideoContainer contenuto = Utils.getStoredContainer(String.valueOf(contentId));
        if (contenuto != null) {
            contenuto.setState(state);
            // NEW clears the license flag. INITIALIZED marks the license downloaded and sets its
            // end 7 days (604,800,000 ms) from now. Other states only replace the state.
            if (DownloadState.NEW.equals(state)) {
                contenuto.setLicenseDownloaded(false);
            } else if (DownloadState.INITIALIZED.equals(state)) {
                contenuto.setLicenseDownloaded(true);
                contenuto.setLicenseEndTime(System.currentTimeMillis() + getDefaultExpTime());
            }
            Utils.saveVideoData(contenuto, null, null, null, null);
        }
    }

    synchronized public static void updateSerializedData(int contentId, DownloadVideoItem item) {
        VideoContainer contenuto = Utils.getStoredContainer(String.valueOf(contentId));
        if (contenuto != null) {

            // The stored URL is switched to the local server URL. Size is progress share times
            // estimated size: 40% of 1500 MB gives 600.0 MB.
            contenuto.setUrl(item.getLocalServerUrl());
            contenuto.setDownloadPercentage(item.getProgress());
            contenuto.setSizeOfDownloadedContent(item.getProgress() / (float) 100 * item.getEstimatedSizeInMB());
            contenuto.setState(item.getState());
            Utils.saveVideoData(contenuto, null, null, null, null);
        }
    }

    /**
     * The long literal makes the multiplication run in long. 30 days is 2,592,000,000 ms, which
     * would overflow an int.
     */
    private static long getDwnExpTime(int days) {
        return days * 86400000L;
    }

    public static long getDefaultExpTime() {
        return getDwnExpTime(7);
    }

    /**
     * 48 hours gives 172,800,000 ms.
     */
    private static long getDwnExpTimeAfterPlay(int hours) {
        return hours * 3600000L;
    }

    public static long getDefaultDwnExpTimeAfterPlay() {
        return getDwnExpTimeAfterPlay(48); //48 ore
    }

    /**
     * Only sets the end time on the container and does not save it, so the caller must persist the
     * change.
     */
    public static void updateExpirationTime(VideoContainer contenuto) {
        try {
            int contentId = contenuto.getVideoData().getContentId();

            // The rights come from the first variant of the content's rights list in the data
            // model.
            VariantsContentRights vc = (VariantsContentRights) ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(contentId).getVariantsList().get(0);

            // An unplayed download gets the variant's day allowance; once played, it gets the hour
            // allowance instead.
            if (!contenuto.isAlreadyPlayed()) {
                int dwnDays = vc.getDwnDays();
                contenuto.setLicenseEndTime(System.currentTimeMillis() + getDwnExpTime(dwnDays));
            } else {
                // non riproducibilità
                int dwnHours = vc.getDwnHours();
                contenuto.setLicenseEndTime(System.currentTimeMillis() + getDwnExpTimeAfterPlay(dwnHours));
            }
        } catch (Exception e) {
            // Any failure (missing rights, empty list, failed cast) falls back to 7 days for
            // unplayed downloads or 48 hours for played ones.
            if (!contenuto.isAlreadyPlayed()) {
                contenuto.setLicenseEndTime(System.currentTimeMillis() + getDefaultExpTime());
            } else {
                // non riproducibilità
                contenuto.setLicenseEndTime(System.currentTimeMillis() + getDefaultDwnExpTimeAfterPlay());
            }
        }
    }
}
