/*
 * Turns series-detail requests into a replayed stream of results, and series-detail objects into a
 * stream of their titles. Callers push params into loadSeriesDetail and details into
 * setSeriesDetailCommand. The constructor wires each relay to its own BehaviorSubject, which gives
 * late subscribers the latest value.
 */
package it.mediaset.infinity.viewmodels;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import it.mediaset.infinity.controllers.SeriesDetailController;
import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;

/**
 * viewmodel per recuperare i dettagli della serie
 */
public final class SeriesDetailViewModel {
    public final PublishRelay<GetAggregatedContentDetailsParams> loadSeriesDetail = PublishRelay.create();
    public final PublishRelay<AggregatedContentDetails> setSeriesDetailCommand = PublishRelay.create();

    private final BehaviorSubject<AggregatedContentDetails> mSeriesDetailSubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mSeriesDetailNameSubject = BehaviorSubject.create();

    /**
     * distinct() drops any name this subscriber has already received at any earlier point, not
     * only a repeat of the previous one, so coming back to an earlier series emits nothing new.
     */
    public final Observable<String> seriesName() {
        return mSeriesDetailNameSubject.distinct();
    }

    public final Observable<AggregatedContentDetails> seriesDetail() {
        return mSeriesDetailSubject.distinctUntilChanged();
    }

    public SeriesDetailViewModel(SeriesDetailController c) {
        // concatMap runs one controller request at a time in arrival order. retry() resubscribes
        // to the relay after an error, so a failed load yields nothing while later loads still
        // flow.
        loadSeriesDetail.concatMap(c::getSeriesDetail).retry().subscribe(mSeriesDetailSubject::onNext);
        // The name stream receives the series title, read as the series page reads it.
        setSeriesDetailCommand.map(seriesDetail -> seriesDetail.getContentInfoList().get(0).getContentTitle()).retry().subscribe(mSeriesDetailNameSubject::onNext);
    }

    public SeriesDetailViewModel() {
        this(new SeriesDetailController(1));
    }
}
