/*
 * Fetches the seasons, episodes, recently viewed items, content counts and content rights of a
 * series, each on its own pipeline. A caller pushes params into a load relay, and the constructor
 * maps them through a controller call into a BehaviorSubject. The matching public method exposes
 * that subject with duplicate filtering. The pipelines share no state, and each one gets its own
 * controller built with a different number.
 */
package it.mediaset.infinity.viewmodels;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import it.mediaset.infinity.controllers.SeriesDetailController;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SeasonModel;
import it.mediaset.infinity.data.model.SeriesContentCounts;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.params.CheckAggregatedContentRightsParams;
import it.mediaset.infinity.data.params.GetArrayContentListParams;
import it.mediaset.infinity.data.params.GetContentListParams;

import java.util.ArrayList;

/**
 * viewmodel per recuperare i dettagli di una serie
 * serie -> stagioni -> episodi
 */
public final class SeriesRelatedDetailViewModel {
    public final PublishRelay<GetContentListParams> loadSerieSeasons = PublishRelay.create();
    public final PublishRelay<GetContentListParams> loadSeriesEpisodes = PublishRelay.create();
    public final PublishRelay<GetArrayContentListParams> loadLastViewedContent = PublishRelay.create();
    public final PublishRelay<String> loadSeriesCounts = PublishRelay.create();
    public final PublishRelay<CheckAggregatedContentRightsParams> loadAggregatedCOntentRights = PublishRelay.create();
    public final PublishRelay<ArrayList<GenericData>> setSeasonsListCommand = PublishRelay.create();
    public final PublishRelay<ArrayList<GenericData>> setEpisodesListCommand = PublishRelay.create();
    public final PublishRelay<ArrayList<GenericData>> setLastViewedContentListCommand = PublishRelay.create();
    public final PublishRelay<SeriesContentCounts> setSeriesContentCommand = PublishRelay.create();

    /**
     * Each subject holds the latest result and replays it to new subscribers, so a screen that
     * subscribes after a load still gets the data.
     */
    private final BehaviorSubject<ArrayList<SeasonModel>> mSeasonsListSubject = BehaviorSubject.create();
    private final BehaviorSubject<ArrayList<VideoData>> mEpisodesListSubject = BehaviorSubject.create();
    private final BehaviorSubject<ArrayList<GenericData>> mLastViewedContentListSubject = BehaviorSubject.create();
    private final BehaviorSubject<SeriesContentCounts> mSeriesDetailCountsSubject = BehaviorSubject.create();
    private final BehaviorSubject<AggregatedContentRightsData> mDataRightsSubject = BehaviorSubject.create();

    /**
     * distinct() suppresses any season list equal to one this subscriber already got. episodes()
     * uses distinctUntilChanged() instead, which only drops an immediate repeat.
     */
    public final Observable<ArrayList<SeasonModel>> seasons() {
        return mSeasonsListSubject.distinct();
    }

    public final Observable<ArrayList<VideoData>> episodes() {
        return mEpisodesListSubject.distinctUntilChanged();
    }

    public final Observable<ArrayList<GenericData>> lastViewedContent() {
        return mLastViewedContentListSubject.distinct();
    }

    public final Observable<SeriesContentCounts> seriesNumbering() {
        return mSeriesDetailCountsSubject.distinct();
    }

    public final Observable<AggregatedContentRightsData> contentRights() {
        return mDataRightsSubject.distinct();
    }

    /**
     * Every chain uses concatMap, so requests are served one at a time in the order they were
     * pushed. Each also uses retry(), so an error resubscribes to the relay instead of ending the
     * chain. The failed request produces no value, and its subject keeps its previous one.
     */
    public SeriesRelatedDetailViewModel() {
        //serie -> stagioni
        loadSerieSeasons.concatMap(getController(5)::getSeasonsList).retry().subscribe(mSeasonsListSubject::onNext);
        //stagioni -> episodi
        loadSeriesEpisodes.concatMap(getController(3)::getEpisodesList).retry().subscribe(mEpisodesListSubject::onNext);
        //lista degli ultimi contenuti visualizzati
        loadLastViewedContent.concatMap(getController(4)::getLastViewedContent).retry().subscribe(mLastViewedContentListSubject::onNext);
        //conteggi dei contenuti della serie
        loadSeriesCounts.concatMap(getController(2)::getSeriesContentCounts).retry().subscribe(mSeriesDetailCountsSubject::onNext);
        //diritti del contenuto aggregato
        loadAggregatedCOntentRights.concatMap(getController(6)::getAgregatedContentRights).retry().subscribe(mDataRightsSubject::onNext);
    }

    /**
     * Returns a new controller on each call, so no two pipelines share an instance.
     */
    private SeriesDetailController getController(int cmd){
        return new SeriesDetailController(cmd);
    }
}
