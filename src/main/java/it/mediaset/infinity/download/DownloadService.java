/*
 * Runs the download pipeline as a started Android service, which the app drives with intent extras
 * rather than by binding. An intent either initialises the download manager, resumes pending
 * downloads, shuts everything down, or asks for one movie or episode to be downloaded. A download
 * request reads the content's duration, the CDN video URL for the `cpId` and its subtitles. It
 * then persists the metadata through `DownloadUtils` and hands the content id and `cpId` to
 * `DownloadManager`. The tablet episode path also builds and stores a `PlayerInitData` in the
 * shared data model.
 */
package it.mediaset.infinity.download;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.viaccessorca.exceptions.VOException;

import it.mediaset.infinity.cast.CastManager;
import it.mediaset.infinity.data.PlayerInitData;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.ContentInfo;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.VideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Each download request is handled synchronously on the thread that calls `onStartCommand`. Any
 * `VOException` from a download method is printed and swallowed, so the service keeps running.
 */
public class DownloadService extends Service {

    public static final String EXTRA_INIT_DOWNLOAD = "init_download";
    public static final String EXTRA_START_DOWNLOAD = "start_download";
    public static final String EXTRA_CP_ID = "cp_id";
    public static final String EXTRA_DOWNLOAD_MODE = "download_mode";
    public static final String EXTRA_SEASON_CATEGORY_ID = "season_category_id";
    public static final String EXTRA_SERIES_CATEGORY_ID = "series_category_id";
    public static final String EXTRA_CONTENT_DETAILS = "content_details";
    public static final String EXTRA_SOURCE_CONTENT = "source_content";
    public static final String EXTRA_EPISODE_CONTENT_ID = "episode_content_id";
    public static final String EXTRA_CONTENT_DATA = "content_data";
    public static final String EXTRA_CATEGORY_ID = "category_id";
    public static final String EXTRA_CONTENT_LIST = "content_list";
    public static final String EXTRA_RESUME_DOWNLOAD = "resume_download";
    public static final String EXTRA_SHUTDOWN = "shutdown_download";
    /**
     * Values accepted in `EXTRA_DOWNLOAD_MODE`; each selects one of the three download methods
     * below.
     */
    public static final int MOVIE = 1;
    public static final int EPISODE = 2;
    public static final int EPISODE_TABLET = 3;
    private static final Object mutex = new Object();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // `START_STICKY` lets the system recreate the service with a null intent, so a missing
        // intent or missing extras must be treated as a no-op.
        if (intent != null && intent.getExtras() != null) {
            // The flags are checked in a fixed order: init, then resume, then shutdown, then
            // download. An intent carrying several flags only runs the first one that is true.
            if (intent.getBooleanExtra(EXTRA_INIT_DOWNLOAD, false)) {
                DownloadManager.init(getApplicationContext());
            } else if (intent.getBooleanExtra(EXTRA_RESUME_DOWNLOAD, false)) {
                // Resume can arrive before any init intent, so the manager is created on demand
                // before `resumeDownloads` is called.
                if (DownloadManager.getInstance() == null) {
                    DownloadManager.init(getApplicationContext());
                }
                DownloadManager.getInstance().resumeDownloads(false);
            } else if (intent.getBooleanExtra(EXTRA_SHUTDOWN, false)) {
                shutdown();
            } else {
                boolean startDownload = intent.getBooleanExtra(EXTRA_START_DOWNLOAD, false);
                int cpId = intent.getIntExtra(EXTRA_CP_ID, 0);
                int downloadMode = intent.getIntExtra(EXTRA_DOWNLOAD_MODE, 0);
                // Both ints default to 0 when absent, so an intent lacking `cpId` or mode is
                // ignored. A mode above 3 falls through to the empty default branch.
                if (startDownload && cpId > 0 && downloadMode > 0) {
                    switch (downloadMode) {
                        case MOVIE:
                            try {
                                downloadMovie(cpId, intent.getExtras());
                            } catch (VOException e) {
                                e.printStackTrace();
                            }
                            break;
                        case EPISODE:
                            try {
                                downloadEpisode(cpId, intent.getExtras());
                            } catch (VOException e) {
                                e.printStackTrace();
                            }
                            break;
                        case EPISODE_TABLET:
                            try {
                                downloadEpisodeTablet(cpId, intent.getExtras());
                            } catch (VOException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients talk to the service only through started intents.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task stops any local server and the download manager, then ends the
        // service itself.
        shutdown();
        stopSelf();
    }

    private void shutdown() {
        if (DownloadManager.getInstance() != null) {
            // The local server is stopped before the manager's own shutdown. The cast manager is
            // shut down even when no download manager was ever created.
            if (DownloadManager.getInstance().isLocalServerRunning()) {
                DownloadManager.getInstance().stopLocalServer();
            }
            DownloadManager.getInstance().shutdown(this);
        }
        CastManager.shutdown();
    }

    private void downloadMovie(int cpId, Bundle extras) throws VOException {
        // Requires `EXTRA_CONTENT_DATA` to hold a `VideoData`. The duration comes from the first
        // content info of that object's own aggregated details.
        VideoData contentData = (VideoData) extras.getSerializable(EXTRA_CONTENT_DATA);
        int contentId = contentData.getContentId();
        int duration = 0;

        try {
            duration = contentData.getAggregatedContentDetails().getContentInfoList().get(0).getDuration();
        } catch (Exception e) {
        }

        // Any failure reading the duration (missing details, empty list) leaves it at 0. The
        // request is then dropped silently without starting a download.
        if (duration == 0) {
            return;
        }

        String videoUrl = ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getBody().getSwitchData().getVideo().getSrc();
        String[] subtitles = ServerDataManager.getInstance().getSubtitles(contentId, contentData.getAggregatedContentDetails());
        // Metadata is persisted before `startDownload`, so a stored container already exists when
        // the manager reports progress or state for this content id.
        DownloadUtils.serializeVideo(videoUrl, duration, subtitles, contentData);
        DownloadManager.getInstance().startDownload(contentId, cpId);
    }

    private void downloadEpisode(int cpId, Bundle extras) throws VOException {

        int contentId = extras.getInt(EXTRA_EPISODE_CONTENT_ID, 0);
        VideoData contentData = (VideoData) extras.getSerializable(EXTRA_CONTENT_DATA);
        int categoryId = extras.getInt(EXTRA_CATEGORY_ID, 0);
        GenericData sourceContent = (GenericData) extras.getSerializable(EXTRA_SOURCE_CONTENT);
        ArrayList<GenericData> sourceContentChilds = (ArrayList<GenericData>) extras.get(EXTRA_CONTENT_LIST);

        int duration = 0;

        try {
            // Unlike the movie path, the duration is looked up in the shared data model by episode
            // id, not read from the passed `VideoData`.
            duration = ServerDataManager.getInstance().getDataModel().getEpisodeAggregatedContentDetails(contentId).getContentInfoList().get(0).getDuration();
        } catch (Exception e) {
        }

        if (duration == 0) {
            return;
        }

        String videoUrl = ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getBody().getSwitchData().getVideo().getSrc();
        String[] subtitles = ServerDataManager.getInstance().getSubtitles(contentId);
        // The category id from the extras is written onto the `VideoData` before serialization, so
        // the stored record carries it.
        contentData.setCategoryId(categoryId);
        // The `EXTRA_CONTENT_LIST` children go in as the `catalogEpisodes` argument, and null is
        // passed for `catalogContentChilds`.
        DownloadUtils.serializeEpisodePhone(videoUrl, duration, subtitles, contentData, sourceContent, null, sourceContentChilds);
        DownloadManager.getInstance().startDownload(contentId, cpId);
    }

    private void downloadEpisodeTablet(int cpId, Bundle extras) throws VOException {

        AggregatedContentDetails aggregatedContentDetails = (AggregatedContentDetails) extras.getSerializable(EXTRA_CONTENT_DETAILS);
        GenericData sourceContent = (GenericData) extras.getSerializable(EXTRA_SOURCE_CONTENT);
        int contentId = extras.getInt(EXTRA_EPISODE_CONTENT_ID, 0);
        int seasonCategoryId = extras.getInt(EXTRA_SEASON_CATEGORY_ID, 0);
        int seriesCategoryId = extras.getInt(EXTRA_SERIES_CATEGORY_ID, 0);

        int duration = 0;

        ContentInfo ci = null;
        try {
            // `ci`, the first content info of the passed details, supplies the duration and later
            // the title, expiration date and category used to find the series.
            ci = aggregatedContentDetails.getContentInfoList().get(0);
            duration = ci.getDuration();
        } catch (Exception e) {
        }

        if (duration == 0) {
            return;
        }

        // stays null when no series matches, becomes empty on lookup failure
        String seriesName = null;
        try {
            ArrayList<GenericData> menuItems = ServerDataManager.getInstance().getDataModel().getMenuItems();
            // The first menu item is taken to hold the series list. An empty menu, a failed cast
            // or a null `ci` field throws and yields an empty series name. Example: if `ci` has
            // category ID 42 and a child with category id 42 has no title, its category name is
            // used.
            List<ContentData> series = ((ContentData) menuItems.get(0)).getCategoryChilds();
            for (ContentData c : series) {
                String currSeriesName = null;
                if (!TextUtils.isEmpty(c.getContentTitle())) {
                    currSeriesName = c.getContentTitle();
                } else {
                    currSeriesName = c.getCategoryName();
                }
                if (ci.getAdditionalData().getCategoryID() == c.getCategoryId()) {
                    seriesName = currSeriesName;
                    break;
                }
            }
        } catch (Exception e) {
            seriesName = "";
        }

        String videoUrl = ServerDataManager.getInstance().getDataModel().getCdnVod(cpId).getBody().getSwitchData().getVideo().getSrc();

        // The description falls back to an empty string when the source content lacks details or
        // content info.
        String description = "";
        try {
            description = sourceContent.getAggregatedContentDetails().getContentInfoList().get(0).getDescription();
        } catch (Exception e) {
        }

        int bookmark = ServerDataManager.getInstance().getDataModel().getAggregatedContentRightsList(contentId).getBookmark();

        // Everything the player needs offline is packed here. The type strings are fixed as VOD,
        // CATALOGUE and EPISODE, and the bookmark comes from the rights list for this content.
        PlayerInitData initData = new PlayerInitData(seasonCategoryId,
                ci.getContentTitle(),
                seriesName,
                videoUrl,
                description,
                aggregatedContentDetails.getVariantsList(),
                "VOD", "CATALOGUE",
                duration,
                bookmark,
                contentId,
                "EPISODE",
                ci.getExpirationDate());

        // The init data is stored in the shared data model, replacing whatever was set there
        // before.
        ServerDataManager.getInstance().getDataModel().setPlayerInitData(initData);

        ArrayList<GenericData> sourceContentChilds = ServerDataManager.getInstance().getDataModel().getContentList(seriesCategoryId);
        ArrayList<GenericData> sourceEpisodes = ServerDataManager.getInstance().getDataModel().getContentList(seasonCategoryId);

        // `contentData` is the season episode whose id equals `contentId`, with the passed details
        // attached. It stays null if the season list is null or has no match.
        VideoData contentData = null;
        if (sourceEpisodes != null) {
            for (GenericData episode : sourceEpisodes) {
                if (episode.getContentId() != null && episode.getContentId().equals(contentId)) {
                    episode.setAggregatedContentDetails(aggregatedContentDetails);
                    contentData = (VideoData) episode;
                    break;
                }
            }
        }

        String[] subtitles = ServerDataManager.getInstance().getSubtitles(contentId);

        // A source content without a category takes the season category id before serialization.
        if (sourceContent.getCategoryId() == 0) {
            sourceContent.setCategoryId(seasonCategoryId);
        }
        DownloadUtils.serializeEpisode(videoUrl, duration, subtitles, contentData, sourceContent, sourceContentChilds, sourceEpisodes);
        DownloadManager.getInstance().startDownload(contentId, cpId);
    }
}
