package it.mediaset.lab.login.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.ui.plugin.ScreenSetActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.observers.TestObserver;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.Start;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.lab.sdk.BackendException;
import it.mediaset.lab.sdk.GeoLocationProvider;
import it.mediaset.lab.sdk.RTILabSDK;
import it.mediaset.lab.sdk.UserEvent;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The login kit as the app drives it: InfinityApplication.initGigyaSdk (HomeActivity, once the
 * backend's properties are loaded) with GigyaConfigResolver, SplashDialog's login screen, the
 * menu's logout and HomeActivity's notifyLogin, against the stand-in backend's users. The SDK is
 * a process-wide singleton, so the whole flow is one test. Beside it, the SDK's location provider
 * against a server of its own.
 */
@RunWith(Start.Runner.class)
public class RTILabLoginKitTest {

    private final List<Message> received = new CopyOnWriteArrayList<>();

    @Test
    public void loginGivesTheBackendAccountAsLoggedInUserAndLogoutGivesAnonymous() {
        InfinityApplication app = (InfinityApplication) RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        ServerDataManager sdm = ServerDataManager.getInstance();
        sdm.addBaseMessageListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        });
        sdm.requestProperties();
        Start.await(received, 209);
        app.initGigyaSdk();
        // The app initialises again after disposeAll(): the second call must leave the kit as it is.
        InfinityApplication.disposeAll();
        app.initGigyaSdk();
        RTILabLoginKit kit = RTILabLoginKit.getInstance();
        kit.ready().test().assertComplete();
        List<UserEvent> events = new CopyOnWriteArrayList<>();
        RTILabSDK.getRTILabContext().user().subscribe(events::add);
        assertEquals(UserEvent.State.ANONYMOUS, events.get(events.size() - 1).state());

        // A wrong password: the screen reports the error to the kit and stays; leaving it cancels.
        TestObserver<DismissEvent> refused = kit.showLogin(loginModel()).test();
        ActivityController<ScreenSetActivity> screen = openScreen(app);
        TextView error = find(screen.get().getWindow().getDecorView(), TextView.class, null);
        submit(screen, "mario", "wrong");
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(ShadowLog.getLogsForTag("RTILabLoginKit").stream()
                .anyMatch(log -> log.msg.startsWith("ErrorScreenSetEvent") && log.msg.contains(String.valueOf(Gigya.ERROR_INVALID_LOGIN))));
        refused.assertNoValues();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        refused.assertValue(DismissEvent::cancelled);
        assertEquals(UserEvent.State.ANONYMOUS, events.get(events.size() - 1).state());

        // The right password: a LOGGED_IN event with the backend's account, and the credentials
        // handed back in the context, as SplashDialog reads them.
        TestObserver<DismissEvent> login = kit.showLogin(loginModel()).test();
        screen = openScreen(app);
        submit(screen, "mario", "password1");
        waitFor(() -> login.valueCount() == 1);
        DismissEvent dismissed = login.values().get(0);
        assertFalse(dismissed.cancelled());
        JsonObject context = new Gson().fromJson((String) dismissed.eventData().get("context"), JsonObject.class);
        assertEquals("infinity", context.get("scope").getAsString());
        assertEquals("mario", context.get("infinityu").getAsString());
        assertEquals("password1", context.get("infinityp").getAsString());
        UserEvent loggedIn = events.get(events.size() - 1);
        assertEquals(UserEvent.State.LOGGED_IN, loggedIn.state());
        assertEquals("mario", loggedIn.profile().username());
        assertEquals("Mario", loggedIn.profile().firstName());
        assertEquals("Rossi", loggedIn.profile().lastName());
        assertEquals(loggedIn.profile().uid(), loggedIn.lastProfileChangedSignature().userUid());
        assertNotNull(loggedIn.lastProfileChangedSignature().signature());
        // The app then logs in at the backend with the signed uid.
        assertEquals(101, Start.await(received, 100, 101).what);
        screen.pause().stop().destroy();

        // The menu's logout button.
        kit.logout().subscribe(() -> {
            sdm.requestdoLogOut();
            InfinityApplication.setIsFromLogout(true);
        });
        assertEquals(UserEvent.State.ANONYMOUS, events.get(events.size() - 1).state());
        assertEquals(null, Gigya.getInstance().getSession());
        Start.await(received, 215);
        received.clear();

        // notifyLogin: a backend login (its avs_cookie) becomes the kit's session; an unknown one is refused.
        sdm.requestLogin("anna", "password2", false, "device-test", false);
        Start.await(received, 101);
        TestObserver<Void> notified = kit.notifyLogin("infinity", sdm.getNetworkService().getAvsCookie().getValue()).test();
        waitFor(notified::isTerminated);
        notified.assertComplete();
        assertEquals(UserEvent.State.LOGGED_IN, events.get(events.size() - 1).state());
        assertEquals("Anna", events.get(events.size() - 1).profile().firstName());
        TestObserver<Void> refusedNotify = kit.notifyLogin("infinity", "unknown").test();
        waitFor(refusedNotify::isTerminated);
        refusedNotify.assertError(e -> e instanceof BackendException && "ACN_2003".equals(((BackendException) e).getErrorCode()));
    }

    /** A location answer with an empty body is only logged: the next refresh asks again. */
    @Test
    public void geoLocationAsksAgainAfterAnEmptyAnswer() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/geo", exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            GeoLocationProvider provider = new GeoLocationProvider(new OkHttpClient(),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/geo");
            provider.refresh().test().awaitDone(10, TimeUnit.SECONDS).assertComplete();
            provider.refresh().test().awaitDone(10, TimeUnit.SECONDS).assertComplete();
            assertEquals(2, asked.get());
        } finally {
            server.stop(0);
        }
    }


    /** The parameters SplashDialog passes to showLogin. */
    private static Map<String, Object> loginModel() {
        Map<String, Object> params = new HashMap<>();
        params.put("scope", "infinity");
        Map<String, Object> model = new HashMap<>();
        model.put("context", params);
        return model;
    }

    private static ActivityController<ScreenSetActivity> openScreen(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen set was opened", intent);
        return Robolectric.buildActivity(ScreenSetActivity.class, intent).setup();
    }

    private static void submit(ActivityController<ScreenSetActivity> screen, String username, String password) {
        View root = screen.get().getWindow().getDecorView();
        find(root, EditText.class, "Nome utente").setText(username);
        find(root, EditText.class, "Password").setText(password);
        find(root, Button.class, "Accedi").performClick();
    }

    /** The first view of the type whose hint or text is the label; a null label: the hidden message text. */
    private static <V extends TextView> V find(View view, Class<V> type, String label) {
        if (type.isInstance(view)) {
            TextView t = (TextView) view;
            boolean match = label == null ? t.getClass() == TextView.class && t.getVisibility() == View.GONE
                    : label.equals(String.valueOf(t.getHint())) || label.equals(String.valueOf(t.getText()));
            if (match) {
                return type.cast(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds: the stand-in answers from a background thread. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
