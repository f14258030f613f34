/*
 * Sends ServerDataManager requests to the backend one at a time. Each test checks the reply code
 * its listener receives and what the data model holds afterwards. The cases cover category
 * listing, detail parsing, the details failure path, boolean properties, similar contents, word
 * search, login, and a favourite set after login. Every test starts with properties loaded (reply
 * 209), and the listener is removed after each one.
 */
package it.mediaset.infinity.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.data.params.GetContentListParams;
import it.mediaset.infinity.data.params.GetSimilarContentsParams;
import it.mediaset.infinity.data.params.SearchContentsParams;
import it.mediaset.infinity.data.params.SetFavoriteParams;

/**
 * The app's requests, made through ServerDataManager and answered on its listeners, against the
 * stand-in backend on this machine (pointed at through Constants.LOCAL_BACKEND).
 */
@RunWith(Start.Runner.class)
public class ServerDataManagerBackendTest {

    private final List<Message> received = new ArrayList<>();
    private final Handler listener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied because the looper recycles the handled Message once this returns.
            received.add(Message.obtain(msg));
        }
    };
    private ServerDataManager sdm;

    @Before
    public void setUp() {
        sdm = ServerDataManager.getInstance();
        sdm.addBaseMessageListener(listener);
        sdm.requestProperties();
        Start.await(received, 209);
    }

    @After
    public void tearDown() {
        sdm.removeBaseMessageListener(listener);
    }


    /**
     * Keeps the backend's order, so list assertions also check it.
     */
    private static List<Integer> ids(List<GenericData> items) {
        List<Integer> ids = new ArrayList<>();
        for (GenericData gd : items) {
            ids.add(gd.getContentId());
        }
        return ids;
    }

    @Test
    public void catalogueListsTheCategoryInOrder() {
        GetContentListParams params = new GetContentListParams("11");
        params.setContentType("CATEGORY_LEAF");
        params.setHits(20);
        sdm.requestGetContentList(params);

        // Either 104 or 105 ends the wait; arg1 must be the numeric category id, 11, parsed from
        // the string "11" the params were built with.
        assertEquals(11, Start.await(received, 105, 104).arg1);
        // Content lists are kept per category id; the two titles must come back in this order.
        assertEquals(java.util.Arrays.asList(1001, 1003), ids(sdm.getDataModel().getContentList(11)));
    }

    @Test
    public void detailParsesContentInfoAndVariants() {
        sdm.requestGetAggregatedContentDetails(new GetAggregatedContentDetailsParams(1001));

        assertEquals(223, Start.await(received, 223, 224).what);
        assertEquals("Il Grande Viaggio", sdm.getDataModel().getAggregatedContentDetails().getContentInfoList().get(0).getContentTitle());
        assertEquals("S", sdm.getDataModel().getAggregatedContentDetails().getContentInfoList().get(0).getAdditionalData().getAreaContratto().getADVPubblicita());
        assertEquals("11", sdm.getDataModel().getAggregatedContentDetails().getContentInfoList().get(0).getCategoryList().get(0).getCategoryId());
        // getCpId gives the SD variant's cp id as a string, taken from the same parsed details.
        assertEquals("60011", it.mediaset.infinity.utils.CDNUtils.getCpId(sdm.getDataModel().getAggregatedContentDetails(), "SD"));
    }

    @Test
    public void unknownContentReachesTheFailurePath() {
        sdm.requestGetAggregatedContentDetails(new GetAggregatedContentDetailsParams(999999));

        Message failed = Start.await(received, 223, 224);
        assertEquals(224, failed.what);
        // On failure obj holds the backend's error text, which must begin with ACN_; it also
        // serves as the assertion message.
        assertTrue(String.valueOf(failed.obj), String.valueOf(failed.obj).startsWith("ACN_"));
    }

    @Test
    public void propertiesReadAsBooleanFromOneAndZero() {
        // Both keys come from the properties loaded in setUp.
        assertTrue(sdm.getDataModel().getBooleanProperty("app.logging.enable"));
        assertFalse(sdm.getDataModel().getBooleanProperty("app.logging.sendAfterError"));
    }

    @Test
    public void anonymousUserGetsSimilarContentsOfASeries() {
        GetSimilarContentsParams params = new GetSimilarContentsParams();
        params.setContentId(2000);
        params.setContentType("SERIES");
        params.setCallerPage("LEAFPAGE");
        sdm.requestGetSimilarContents(params);

        // No login happens in this test, so the request is anonymous; either 217 or 218 ends the
        // wait and only 217 passes.
        assertEquals(217, Start.await(received, 217, 218).what);
    }

    @Test
    public void searchFindsTitlesByWord() {
        sdm.requestSearchContents(new SearchContentsParams("viaggio"));

        Start.await(received, 119);
        // Word search fills the popup result list, not the one the filtered search uses.
        assertEquals(java.util.Collections.singletonList(1001), ids(sdm.getDataModel().getSearchPopupResult()));
    }

    @Test
    public void loginWithWrongPasswordFailsAndRightOneSucceeds() {
        sdm.requestLogin("mario", "wrong", false, "device-test", false);
        // Both codes are awaited, so the first login reply decides, and a wrong password must give
        // 100.
        assertEquals(100, Start.await(received, 100, 101).what);

        sdm.requestLogin("mario", "password1", false, "device-test", false);
        assertEquals(101, Start.await(received, 100, 101).what);
        // A successful login leaves a backend cookie on the network service.
        assertTrue(sdm.getNetworkService().getBECookieValue() != null);
    }

    @Test
    public void favouriteIsRememberedForTheSession() {
        sdm.requestLogin("mario", "password1", false, "device-test", false);
        Start.await(received, 101);
        SetFavoriteParams fav = new SetFavoriteParams();
        fav.setContentId(1002);
        fav.setContentType("VOD");
        fav.setIsFavorite("Y");
        sdm.requestSetFavorite(fav);
        // arg1 of reply 117 echoes the content id that was marked favourite.
        assertEquals(1002, Start.await(received, 117).arg1);

        GetContentListParams params = new GetContentListParams("90");
        params.setContentType("FAVOURITES");
        sdm.requestGetContentList(params);
        Start.await(received, 105);
        // The favourite set earlier in the session appears in the FAVOURITES list, kept under id
        // 90.
        assertTrue(ids(sdm.getDataModel().getContentList(90)).contains(1002));
    }
}
