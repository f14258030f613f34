/*
 * Wraps the API service calls behind the series detail screen: series details, season and episode
 * lists, last viewed content, aggregated rights and series numbering. Each request is subscribed
 * on the io scheduler and logs errors without consuming them. Each one maps a null body to an
 * empty object or list. Service and cluster values are read from the shared ServerDataManager data
 * model on every call. Season numbers are resolved against the numbering returned by SeriesUtils.
 */
package it.mediaset.infinity.controllers;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;
import it.mediaset.infinity.data.model.ClusterData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SeasonModel;
import it.mediaset.infinity.data.model.SeriesContentCounts;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.params.CheckAggregatedContentRightsParams;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetArrayContentListParams;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.networking.MediaSetApiFactory;
import it.mediaset.infinity.networking.MediaSetApiService;
import it.mediaset.infinity.utils.SeriesUtils;

import java.util.ArrayList;

public class SeriesDetailController {

    /**
     * Set only by the constructors taking a timeout or a service; the no-argument constructor
     * leaves it null, so every request method needs one of the other two.
     */
    private MediaSetApiService mApiService;
    private static final String TAG = "SeriesDetailController";

    public SeriesDetailController() {

    }

    /**
     * Builds a service from the factory with the given timeout and delegates to the service
     * constructor.
     */
    public SeriesDetailController(int timeout) {
        this(MediaSetApiFactory.newApi(timeout));
    }

    public SeriesDetailController(MediaSetApiService apiService) {
        this.mApiService = apiService;
    }

    /**
     * The action name comes from Constants and the service from the app.service property; channel
     * and content id come from the params, and a null result becomes an empty
     * AggregatedContentDetails.
     */
    public Observable<AggregatedContentDetails> getSeriesDetail(GetAggregatedContentDetailsParams getAggregatedContentDetailsParams) {
        return mApiService.getSeriesDetail(Constants.getAggregatedContentDetails(), getAggregatedContentDetailsParams.getChannel(), getService(), getAggregatedContentDetailsParams.getContentId())
                .subscribeOn(Schedulers.io()).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        System.out.println(throwable.getMessage());
                    }
                }).map(aggregatedContentDetails -> {
                    if (aggregatedContentDetails == null) {
                        return new AggregatedContentDetails();
                    } else {
                        return aggregatedContentDetails;
                    }
                });
    }

    /**
     * Turns the season list into SeasonModel entries, all unselected, each with a season number
     * taken from stored numbering or, failing that, from its position.
     */
    public Observable<ArrayList<SeasonModel>> getSeasonsList(GetContentListParams getContentListParams) {
        // The category id is sent both as the fourth and as the last argument, and the cluster
        // name is resolved anew for this call.
        return mApiService.getListOfSeasons(Constants.getContentListAction(),
                getContentListParams.getChannel(),
                getService(),
                getContentListParams.getCategoryId(),
                getContentListParams.getContentType(),
                getContentListParams.getIsAnonymous(),
                getContentListParams.getCallerPage(),
                getContentListParams.getCategoryName(),
                getContentListParams.getCallerPageId(),
                getContentListParams.getCallerPageName(),
                getClusterName(),
                getContentListParams.getCategoryId())
                .subscribeOn(Schedulers.io()).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        System.out.println(throwable.getMessage());
                    }
                }).map(videoDataList -> {
                    ArrayList<SeasonModel> seasonModelList = new ArrayList<>();
                    // A null list yields an empty result rather than an error.
                    if (videoDataList != null) {
                        // Numbering is read once per response, not once per season.
                        SeriesContentCounts seriesContentCounts = getSeriesNumbering();
                        for (int i = 0; i < videoDataList.size(); i++) {
                            // Looks up the season's content id, as a string, among the stored
                            // series ids; the same index is then used in the stored counts list to
                            // get the season count.
                            int index = seriesContentCounts.getmSeriesIds().indexOf(String.valueOf(videoDataList.get(i).getContentId()));
                            SeasonModel model = new SeasonModel();
                            // Example: with three seasons whose second id is missing from the
                            // stored ids, that season gets number 2 from its position, while the
                            // other two take their stored counts.
                            if (index != -1) {
                                model.setSeason(videoDataList.get(i));
                                model.setSeasonNumber(seriesContentCounts.getmSeriesContentCounts().get(index).getSeasonCount());
                                model.setSelected(false);
                            } else { // fallback to the position in the list
                                model.setSeason(videoDataList.get(i));
                                model.setSeasonNumber(i + 1);
                                model.setSelected(false);
                            }
                            seasonModelList.add(model);
                        }
                    }

                    return seasonModelList;
                });
    }

    private SeriesContentCounts getSeriesNumbering() {

        return SeriesUtils.getSeriesContentCountFromSP(InfinityApplication.getContext());
    }

    /**
     * Same parameters as the season list, including the category id twice, but the episodes are
     * passed through unchanged, and a null list becomes an empty one.
     */
    public Observable<ArrayList<VideoData>> getEpisodesList(GetContentListParams getContentListParams) {
        return mApiService.getListOfEpisodes(Constants.getContentListAction(),
                getContentListParams.getChannel(),
                getService(),
                getContentListParams.getCategoryId(),
                getContentListParams.getContentType(),
                getContentListParams.getIsAnonymous(),
                getContentListParams.getCallerPage(),
                getContentListParams.getCategoryName(),
                getContentListParams.getCallerPageId(),
                getContentListParams.getCallerPageName(),
                getClusterName(),
                getContentListParams.getCategoryId())
                .subscribeOn(Schedulers.io()).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        System.out.println(throwable.getMessage());
                    }
                }).map(videoDataList -> {
                    if (videoDataList == null) {
                        return new ArrayList<VideoData>();
                    } else {
                        return videoDataList;
                    }
                });
    }


    /**
     * Uses the array content list action with the same argument layout as the content list calls;
     * a null result becomes an empty list.
     */
    public Observable<ArrayList<GenericData>> getLastViewedContent(GetArrayContentListParams getArrayContentListParams) {
        return mApiService.getLastViewedContent(Constants.getArrayContentList(),
                getArrayContentListParams.getChannel(),
                getService(),
                getArrayContentListParams.getCategoryID(),
                getArrayContentListParams.getContentType(),
                getArrayContentListParams.isAnonymous(),
                getArrayContentListParams.getCallerPage(),
                getArrayContentListParams.getCategoryName(),
                getArrayContentListParams.getCallerPageId(),
                getArrayContentListParams.getCallerPageName(),
                getClusterName(),
                getArrayContentListParams.getCategoryID())
                .subscribeOn(Schedulers.io()).doOnError(new Consumer<Throwable>() {
                    // Nothing is logged here, but the error still propagates to the subscriber.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }).map(genericDataList -> {
                    if (genericDataList == null) {
                        return new ArrayList<GenericData>();
                    } else {
                        return genericDataList;
                    }
                });
    }

    /**
     * The channel comes from Constants rather than the params, and the request JSON is sent as its
     * string form together with the language.
     */
    public Observable<AggregatedContentRightsData> getAgregatedContentRights(CheckAggregatedContentRightsParams params) {
        return mApiService.getAggreagtedRightsOfContent(Constants.getCheckAggregatedContentRights(),
                Constants.getChannel(),
                getService(),
                params.getLanguage(),
                params.getReqJSON().toString())
                .subscribeOn(Schedulers.io()).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.v(TAG, throwable.getMessage());
                    }
                }).map(aggregatedContentRightsData -> {
                    if (aggregatedContentRightsData == null) {
                        return new AggregatedContentRightsData();
                    } else {
                        return aggregatedContentRightsData;
                    }
                });
    }

    /**
     * The numbering endpoint is called with no arguments; a null result becomes an empty
     * SeriesContentCounts.
     */
    public Observable<SeriesContentCounts> getSeriesContentCounts(String catId) {
        return mApiService.getSeriesNumbering()
                .subscribeOn(Schedulers.io()).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.v(TAG, throwable.getMessage());
                    }
                }).map(seriesContentCounts -> {
                    if (seriesContentCounts == null) {
                        return new SeriesContentCounts();
                    } else {
                        return seriesContentCounts;
                    }
                });
    }


    /**
     * Read from the data model on every request, so a changed property applies to the next call.
     */
    private String getService() {
        return ServerDataManager.getInstance().getDataModel().getStringProperty("app.service");
    }


    /**
     * Returns the name of the user's first cluster, or "ANONYMOUS" when any link in the chain from
     * manager to name is null or the list is empty; any exception is logged and the default kept.
     */
    private String getCluster() {

        String value = "ANONYMOUS";
        try {
            if (ServerDataManager.getInstance() != null && null != ServerDataManager.getInstance().getDataModel()
                    && ServerDataManager.getInstance().getDataModel().getUser() != null
                    && null != ServerDataManager.getInstance().getDataModel().getUser().getClusterList()
                    && ServerDataManager.getInstance().getDataModel().getUser().getClusterList().size() > 0
                    && null != ServerDataManager.getInstance().getDataModel().getUser().getClusterList().get(0)
                    && null != ServerDataManager.getInstance().getDataModel()
                    .getUser().getClusterList().get(0).getClusterName()) {
                value = ServerDataManager.getInstance().getDataModel().getUser().getClusterList()
                        .get(0).getClusterName();
            }
        } catch (Exception e) {
            Log.d("Eccezione getCluster", e.toString());
        }


        return value;

    }

    /**
     * A panic flag equal to "y", in any case, forces "ANONYMOUS" without looking at the user; any
     * other value uses the user's cluster.
     */
    private String getClusterName() {

        if (InfinityApplication.getMoviriPanic().equalsIgnoreCase("y")) {
            return "ANONYMOUS";
        } else {
            return getCluster();
        }
    }


}
