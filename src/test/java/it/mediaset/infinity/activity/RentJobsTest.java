package it.mediaset.infinity.activity;

import static it.mediaset.infinity.viaccessorca.PlayMovieJobsTest.count;
import static it.mediaset.infinity.viaccessorca.PlayMovieJobsTest.onScreen;
import static it.mediaset.infinity.viaccessorca.PlayMovieJobsTest.texts;
import static it.mediaset.infinity.viaccessorca.PlayMovieJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import it.mediaset.infinity.Start;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.model.VariantsContentRights;
import it.mediaset.infinity.download.DownloadManager;
import it.mediaset.infinity.navigation.NavigationManager;
import it.mediaset.infinity.navigation.NavigationStep;
import it.mediaset.infinity.viaccessorca.PlayMovieJobsTest;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Luca (stubs/backend/data/users.json), an ex-subscriber with two of his three devices, rents a paid
 * title from its detail page: this device is registered first (the third), then the billing stand-in refuses the
 * unpaid purchase; another phone of his then finds the device limit reached. His reactivated price opens the
 * reactivation of his subscription, which the billing stand-in refuses unpaid.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class RentJobsTest {

    private final PlayMovieJobsTest log = new PlayMovieJobsTest();
    private final List<Integer> received = new ArrayList<>();
    private final Handler listener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add(msg.what);
        }
    };

    @Before
    public void listen() {
        log.listen();
        ServerDataManager.getInstance().addBaseMessageListener(listener);
        // what the home page starts once the properties are in
        DownloadManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void restore() {
        DownloadManager.getInstance().shutdown(RuntimeEnvironment.getApplication());
        ServerDataManager.getInstance().removeBaseMessageListener(listener);
        log.restore();
    }

    @Test
    public void aPaidRentalIsRefusedUnpaidAndAFourthDeviceIsNotRegistered() {
        signIn("device-luca-new");
        Activity detail = detail(1002);

        // The device check's normal branch: the rent button asks to register this device, the third of three
        onScreen(detail, R.id.detail_rent_btn).performClick();
        Start.run(3000);
        assertTrue(count("GetAccountDeviceList -> \"OK\"") > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.registerDevice_confirm_button).performClick();
        Start.run(8000);
        assertTrue(count("RegisterDevice -> \"OK\"") > 0);

        // GetPrice's offer in the purchase dialog, the pin, and the billing stand-in's refusal
        assertTrue(count("GetPrice -> \"OK\"") > 0);
        onScreen(detail, R.id.detail_rent_btn).performClick();
        Start.run(2000);
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertTrue(texts(purchase), texts(purchase).contains("Prezzo €3,99"));
        ((EditText) purchase.findViewById(R.id.purchase_dialog_pin_et)).setText("5678");
        purchase.findViewById(R.id.purchase_dialog_pin_confirm_tv).performClick();
        Start.run(5000);
        assertTrue(count("PurchaseItemPGW -> \"KO\"") > 0);
        assertTrue(texts(ShadowDialog.getLatestDialog()), texts(ShadowDialog.getLatestDialog()).contains("Pagamento non disponibile"));

        // Registration refused: another phone of luca's, the account already has its three devices
        signIn("device-luca-other");
        Activity other = detail(1002);
        onScreen(other, R.id.detail_rent_btn).performClick();
        Start.run(3000);
        ShadowDialog.getLatestDialog().findViewById(R.id.registerDevice_confirm_button).performClick();
        Start.run(5000);
        assertTrue(count("RegisterDevice -> \"KO\"") > 0);
        assertTrue(texts(ShadowDialog.getLatestDialog()), texts(ShadowDialog.getLatestDialog()).contains("Hai raggiunto il numero massimo di dispositivi"));
    }

    @Test
    public void theReactivatedPriceOpensAReactivationThatIsRefusedUnpaid() {
        signIn("device-luca-phone");
        Activity detail = detail(1002);
        int refused = count("PurchaseItemPGW -> \"KO\"");
        int rights = count("CheckAggregatedContentRights -> \"OK\"");

        // The ex-subscriber's reactivated price opens the reactivation dialog, whose button asks the billing
        onScreen(detail, R.id.purchase_price_discount).performClick();
        Start.run(1000);
        Dialog reactivation = ShadowDialog.getLatestDialog();
        reactivation.findViewById(R.id.reactive_confirm_button).performClick();
        Start.run(8000);
        assertEquals(refused + 1, count("PurchaseItemPGW -> \"KO\""));
        assertFalse(reactivation.isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog()), texts(ShadowDialog.getLatestDialog()).contains("Pagamento non disponibile"));

        // the page loads again and the title is still locked: the rent offer stays, no right to watch
        assertTrue(count("CheckAggregatedContentRights -> \"OK\"") > rights);
        VariantsContentRights variant = (VariantsContentRights) ServerDataManager.getInstance().getDataModel()
                .getAggregatedContentRightsList(1002).getVariantsList().get(0);
        assertEquals("N", variant.getCanWatch());
        assertTrue(onScreen(detail, R.id.detail_rent_btn).isShown());
    }

    /** Signs luca in on a device, as the launcher's start (device id) and the login screen do. */
    private void signIn(String device) {
        ServerDataManager sdm = ServerDataManager.getInstance();
        sdm.getDataModel().setDeviceUniqueID(device);
        received.clear();
        sdm.requestProperties();
        waitFor(() -> received.contains(209), "no properties");
        sdm.requestLogin("luca", "password3", false, device, false);
        waitFor(() -> received.contains(101), "not signed in");
        sdm.requestGetProfile();
        waitFor(() -> received.contains(219), "no profile");
    }

    /** The detail page with the intent BaseFragmentActivity.startDetailActivity builds for a rail's tile. */
    private Activity detail(int contentId) {
        GenericData movie = new VideoData("VOD");
        movie.setContentId(contentId);
        ArrayList<GenericData> list = new ArrayList<>();
        list.add(movie);
        ServerDataManager.getInstance().getDataModel().setDetailData(list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("showSimilarContents", true)
                .putExtra("contentId", contentId).putExtra("categorytitle", "").putExtra("title", "");
        NavigationManager.getInstance().addNavigationStep(new NavigationStep(intent));
        Activity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Start.run(8000);
        return detail;
    }
}
