/*
 * Checks search paging, the search filter type, a rating round trip and a failed details request
 * through ServerDataManager. Each answer arrives as a Message on a main-looper Handler and is
 * stored in received, where Start.await looks for the codes a step waits on. setUp registers the
 * listener and waits for the properties reply 209 before any test makes a request.
 */
package it.mediaset.infinity.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.RatingData;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinity.data.params.SearchContentsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rules the detail and search pages rest on, through the app's data manager against the stand-in
 * backend: search paging, the search-in filter, a rating round trip and an unknown content id.
 */
@RunWith(Start.Runner.class)
public class DetailSearchRulesTest {

    /**
     * Filled on the main looper with copies of each reply, because the original Message is
     * recycled after handling.
     */
    private final List<Message> received = new ArrayList<>();
    private final Handler listener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
        }
    };
    private ServerDataManager sdm;

    @Before
    public void setUp() {
        sdm = ServerDataManager.getInstance();
        sdm.addBaseMessageListener(listener);
        // Properties are loaded first; each test's requests run only after reply 209 has been
        // seen.
        sdm.requestProperties();
        Start.await(received, 209);
    }

    @Test
    public void aNextPageIsAppendedToTheResults() {
        SearchContentsParams params = new SearchContentsParams("casa");
        // With 3 hits per page, offset acts as a page index: offset 1 gives results 1 to 3 and
        // offset 2 gives 4 to 6, since the next page adds 1 rather than 3.
        params.setHits(3);
        params.setOffset(1);
        sdm.requestSearchContentsFilters(params);
        Start.await(received, 228);
        List<String> first = titles(sdm.getDataModel().getSearchResult());
        int total = sdm.getDataModel().getSearchTotalResult();
        assertEquals(3, first.size());
        assertTrue("total " + total, total > 3);

        // The data model keeps the params of the last filtered search; the paging request reuses
        // them with only the offset moved.
        SearchContentsParams next = sdm.getDataModel().getSearchFilterParams();
        next.setOffset(next.getOffset() + 1);   // as the result grid asks for the next page
        sdm.requestSearchContentsPaging(next);
        Start.await(received, 234);
        List<String> all = titles(sdm.getDataModel().getSearchResult());
        // Paging appends rather than replaces. A total of 5 gives 5 titles and a total of 10 gives
        // 6; the first page stays in front and no title appears twice.
        assertEquals(Math.min(6, total), all.size());
        assertEquals(first, all.subList(0, 3));
        assertEquals(all.size(), all.stream().distinct().count());
    }

    @Test
    public void theSearchInFilterNarrowsTheFieldsSearched() {
        SearchContentsParams params = new SearchContentsParams("Paolo Blu");
        params.setHits(20);
        params.setOffset(1);
        // CAST limits matching to cast names, so the words find the single title they appear in,
        // while TITLE,DIRECTOR over the same words finds nothing.
        params.setFilterType("CAST");
        sdm.requestSearchContentsFilters(params);
        Start.await(received, 228);
        assertEquals(Arrays.asList("Il Grande Viaggio"), titles(sdm.getDataModel().getSearchResult()));

        params = new SearchContentsParams("Paolo Blu");
        params.setHits(20);
        params.setOffset(1);
        params.setFilterType("TITLE,DIRECTOR");
        sdm.requestSearchContentsFilters(params);
        Start.await(received, 228);
        assertEquals(new ArrayList<String>(), titles(sdm.getDataModel().getSearchResult()));
    }

    @Test
    public void aRatingGivenIsTheUsersRatingWhenAskedAgain() {
        sdm.requestLogin("mario", "password1", false, "device-test", false);
        // Either login reply, 100 or 101, ends the wait; which one came is not checked here.
        Start.await(received, 100, 101);
        GenericData shown = new VideoData("VOD");
        shown.setContentId(1004);
        // The rating answer is written onto the matching item of the detail data, so the item is
        // placed there first and its rating is read back from it afterwards.
        sdm.getDataModel().setDetailData(new ArrayList<>(Arrays.asList(shown)));
        RatingParams vote = new RatingParams();
        vote.setItemId(1004);
        vote.setItemType("VOD");
        vote.setRating(2);
        sdm.requestSetRating(vote);
        Start.await(received, 114);

        RatingParams ask = new RatingParams();
        ask.setItemId(1004);
        ask.setItemType("VOD");
        sdm.requestGetUserRating(ask);
        // arg1 of reply 111 carries the id of the item asked about.
        assertEquals(1004, Start.await(received, 111).arg1);
        RatingData rating = shown.getRatingData();
        assertEquals(Integer.valueOf(2), rating.getUserExplRating());
    }

    @Test
    public void anUnknownContentIdGivesTheNotAvailableText() {
        sdm.requestGetAggregatedContentDetails(new GetAggregatedContentDetailsParams(999999));
        // Both codes end the wait, so an unexpected success fails the assertion instead of timing
        // out.
        Message failed = Start.await(received, 223, 224);
        assertEquals(224, failed.what);
        assertEquals(999999, failed.arg1);
        // Even on failure the data model holds details, whose first info has the not-available
        // description.
        assertEquals("Contenuto non disponibile",
                sdm.getDataModel().getAggregatedContentDetails().getContentInfoList().get(0).getDescription());
    }

    /**
     * Keeps the result order, so list equality also checks order.
     */
    private static List<String> titles(List<GenericData> items) {
        List<String> titles = new ArrayList<>();
        for (GenericData g : items) {
            titles.add(g.getContentTitle());
        }
        return titles;
    }

}
