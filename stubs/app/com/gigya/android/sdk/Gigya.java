// Stand-in for the sign-in service SDK (not served): sessions and accounts come from the stand-in backend's users (its Login, GetProfile and Logout actions at the apiDomain given to init); the screen set is a plain user name and password screen.
package com.gigya.android.sdk;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.session.SessionInfo;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;
import com.gigya.android.sdk.ui.plugin.ScreenSetActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Gigya<T extends GigyaAccount> {

    /** No valid session. */
    public static final int ERROR_UNAUTHORIZED = 403005;
    /** Wrong user name or password on the login screen. */
    public static final int ERROR_INVALID_LOGIN = 403042;
    /** The backend could not be reached or gave no usable answer. */
    public static final int ERROR_GENERAL = 500001;
    /** An API name this stand-in does not serve. */
    public static final int ERROR_UNSUPPORTED_API = 400096;

    private static final String PREFS = "gigya-standin";
    private static final long ID_TOKEN_SECONDS = 3600;

    private static Application application;
    private static Gigya<? extends GigyaAccount> instance;

    private final Gson gson = new Gson();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "gigya-standin");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, ScreenSetRequest> screenSets = new HashMap<>();
    private int nextScreenSetId;
    private Class<T> accountClass;
    private String apiKey;
    private String baseUrl;
    private volatile SessionInfo session;

    public static void setApplication(Application app) {
        application = app;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <V extends GigyaAccount> Gigya<V> getInstance(Class<V> accountClass) {
        if (instance == null) {
            instance = new Gigya<>();
        }
        ((Gigya<V>) instance).accountClass = accountClass;
        return (Gigya<V>) instance;
    }

    @SuppressWarnings("unchecked")
    public static synchronized Gigya<GigyaAccount> getInstance() {
        if (instance == null) {
            return getInstance(GigyaAccount.class);
        }
        return (Gigya<GigyaAccount>) instance;
    }

    /**
     * The accounts are the stand-in backend's, at apiDomain (its URL, or host:port for plain
     * http). The stored session of an earlier run is restored.
     */
    public void init(String apiKey, String apiDomain) {
        // The key is stored but no request sends it, while the SDK attaches its API key to every
        // call to the service.
        this.apiKey = apiKey;
        String server = apiDomain;
        String base = server.startsWith("http://") || server.startsWith("https://") ? server : "http://" + server;
        this.baseUrl = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        String secret = prefs.getString("secret", null);
        long expiration = prefs.getLong("expiration", 0);
        if (token != null && secret != null) {
            long left = expiration == 0 ? 0 : (expiration - System.currentTimeMillis()) / 1000;
            session = expiration == 0 || left > 0 ? new SessionInfo(token, secret, left) : null;
        }
    }

    public SessionInfo getSession() {
        return session;
    }

    public void setSession(SessionInfo sessionInfo) {
        session = sessionInfo;
        SharedPreferences.Editor editor = prefs().edit();
        if (sessionInfo == null) {
            editor.clear();
        } else {
            editor.putString("token", sessionInfo.getSessionToken())
                    .putString("secret", sessionInfo.getSessionSecret())
                    .putLong("expiration", sessionInfo.getExpirationTime());
        }
        editor.apply();
    }

    /** Ends the session here at once and at the backend in the background. */
    public void logout() {
        SessionInfo ended = session;
        setSession(null);
        if (ended != null) {
            executor.execute(() -> {
                try {
                    call("Logout", null, ended);
                } catch (IOException ignored) {
                    // the local session is gone either way
                }
            });
        }
    }

    /**
     * Answers on the main thread. Every failure comes back through onSuccess, as a response
     * whose errorCode is not 0.
     */
    public void send(String api, Map<String, Object> params, GigyaCallback<GigyaApiResponse> callback) {
        // params are never read, unlike the SDK, which sends them with the request and passes a
        // non-zero errorCode to the callback's onError.
        SessionInfo current = session;
        executor.execute(() -> {
            String json = answer(api, current);
            mainHandler.post(() -> callback.onSuccess(new GigyaApiResponse(json)));
        });
    }

    /**
     * Opens the login screen (whatever the screen set) in an activity of its own. The caller's
     * params.context comes back in the hide event as a JSON string, with the entered user name
     * and password added as infinityu and infinityp.
     */
    public void showScreenSet(String screenSet, boolean fullScreen, Map<String, Object> params, GigyaPluginCallback<T> callback) {
        // fullScreen is ignored and screenSet only travels in the request; the SDK loads the named
        // web screen set, full screen or as a dialog.
        int id;
        synchronized (screenSets) {
            id = ++nextScreenSetId;
            screenSets.put(id, new ScreenSetRequest(screenSet, params, callback));
        }
        Intent intent = new Intent(application, ScreenSetActivity.class)
                .putExtra(ScreenSetActivity.EXTRA_REQUEST, id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    // ---------------------------------------------------------------- the screen set's side

    /** Used by ScreenSetActivity: takes the request of a shown screen set (once). */
    public ScreenSetRequest takeScreenSet(int id) {
        synchronized (screenSets) {
            return screenSets.remove(id);
        }
    }

    /** What a shown screen set reports to: its callback, and the login it runs. */
    public final class ScreenSetRequest {
        public final String screenSet;
        private final Map<String, Object> params;
        private final GigyaPluginCallback<T> callback;

        ScreenSetRequest(String screenSet, Map<String, Object> params, GigyaPluginCallback<T> callback) {
            this.screenSet = screenSet;
            this.params = params;
            this.callback = callback;
        }

        public void loaded() {
            Map<String, Object> event = new HashMap<>();
            event.put("eventName", "afterScreenLoad");
            event.put("currentScreen", params == null ? null : params.get("startScreen"));
            callback.onAfterScreenLoad(new GigyaPluginEvent(event));
        }

        public void canceled() {
            callback.onCanceled();
        }

        /**
         * Checks the user name and password with the backend's Login action in the background.
         * On success the session is set, onLogin and onHide follow and done gets true; otherwise
         * onError gets the errorCode and errorMessage, and done gets false.
         */
        public void login(String username, String password, ResultListener done) {
            executor.execute(() -> {
                Map<String, String> form = new HashMap<>();
                form.put("username", username);
                form.put("password", password);
                form.put("remember", "N");
                JsonObject error = new JsonObject();
                SessionInfo newSession = null;
                T account = null;
                try {
                    Reply reply = call("Login", form, null);
                    if ("OK".equals(str(reply.body, "resultCode")) && reply.cookies.containsKey("avs_cookie")) {
                        // The session is built from the backend's avs_cookie and JSESSIONID
                        // cookies with no expiry, rather than issued by the service as in the SDK.
                        newSession = new SessionInfo(reply.cookies.get("avs_cookie"), reply.cookies.get("JSESSIONID"), 0);
                        account = gson.fromJson(answer("accounts.getAccountInfo", newSession), accountClass);
                    } else {
                        error.addProperty("errorCode", ERROR_INVALID_LOGIN);
                        error.addProperty("errorMessage", str(reply.body, "errorDescription"));
                    }
                } catch (IOException | RuntimeException e) {
                    error.addProperty("errorCode", ERROR_GENERAL);
                    error.addProperty("errorMessage", String.valueOf(e.getMessage()));
                }
                SessionInfo loggedIn = newSession;
                T loggedAccount = account;
                mainHandler.post(() -> {
                    if (loggedIn != null) {
                        setSession(loggedIn);
                        callback.onLogin(loggedAccount);
                        Map<String, Object> event = new HashMap<>();
                        event.put("eventName", "hide");
                        event.put("reason", "finished");
                        event.put("context", context(username, password).toString());
                        callback.onHide(new GigyaPluginEvent(event), "finished");
                        done.onResult(true, null);
                    } else {
                        Map<String, Object> event = new HashMap<>();
                        event.put("eventName", "error");
                        event.put("errorCode", error.get("errorCode").getAsInt());
                        event.put("errorMessage", error.get("errorMessage").getAsString());
                        callback.onError(new GigyaPluginEvent(event));
                        done.onResult(false, error.get("errorMessage").getAsString());
                    }
                });
            });
        }

        private JsonObject context(String username, String password) {
            Object given = params == null ? null : params.get("context");
            JsonElement context = given instanceof String ? JsonParser.parseString((String) given) : gson.toJsonTree(given);
            JsonObject result = context != null && context.isJsonObject() ? context.getAsJsonObject() : new JsonObject();
            result.addProperty("infinityu", username);
            result.addProperty("infinityp", password);
            return result;
        }
    }

    public interface ResultListener {
        void onResult(boolean success, String errorMessage);
    }

    // ---------------------------------------------------------------- accounts

    /** The JSON answer of an accounts API for the session (run off the main thread). */
    private String answer(String api, SessionInfo current) {
        JsonObject out = new JsonObject();
        // Only these three accounts APIs are answered, all from the backend's GetProfile action;
        // any other name gets ERROR_UNSUPPORTED_API, where the SDK forwards every API to the
        // service.
        if (!api.equals("accounts.getAccountInfo") && !api.equals("accounts.getJWT") && !api.equals("accounts.verifyLogin")) {
            out.addProperty("errorCode", ERROR_UNSUPPORTED_API);
            out.addProperty("errorMessage", "unsupported API " + api);
            return out.toString();
        }
        if (current == null || !current.isValid()) {
            out.addProperty("errorCode", ERROR_UNAUTHORIZED);
            out.addProperty("errorMessage", "no valid session");
            return out.toString();
        }
        JsonObject profile;
        try {
            Reply reply = call("GetProfile", null, current);
            if (!"OK".equals(str(reply.body, "resultCode"))) {
                out.addProperty("errorCode", ERROR_UNAUTHORIZED);
                out.addProperty("errorMessage", str(reply.body, "errorDescription"));
                return out.toString();
            }
            profile = reply.body.getAsJsonObject("resultObj");
        } catch (IOException | RuntimeException e) {
            out.addProperty("errorCode", ERROR_GENERAL);
            out.addProperty("errorMessage", String.valueOf(e.getMessage()));
            return out.toString();
        }
        String uid = str(profile, "uid").isEmpty() ? str(profile, "accountUsername") : str(profile, "uid");
        long now = System.currentTimeMillis() / 1000;
        String idToken = idToken(uid, now, current.getSessionSecret());
        out.addProperty("errorCode", 0);
        out.addProperty("UID", uid);
        if (api.equals("accounts.getJWT")) {
            out.addProperty("id_token", idToken);
            return out.toString();
        }
        if (api.equals("accounts.verifyLogin")) {
            return out.toString();
        }
        // Keyed with the session secret over timestamp_UID, whereas the service signs UIDSignature
        // with a secret it holds itself.
        out.addProperty("UIDSignature", sign("HmacSHA1", current.getSessionSecret(), now + "_" + uid, false));
        out.addProperty("signatureTimestamp", now);
        out.addProperty("isActive", "ACTIVE".equalsIgnoreCase(str(profile, "crmAccountStatus")));
        // These flags and loginProvider are fixed, and preferences below is always empty, where
        // the SDK reports what the service stores for the account.
        out.addProperty("isRegistered", true);
        out.addProperty("isVerified", true);
        out.addProperty("loginProvider", "site");
        out.addProperty("id_token", idToken);
        // Profile, data and loginIDs carry only the few fields mapped from the backend profile,
        // each an empty string when the backend has no value.
        JsonObject data = profile.has("userProfileData") ? profile.getAsJsonObject("userProfileData") : new JsonObject();
        JsonObject p = new JsonObject();
        p.addProperty("username", str(profile, "accountUsername"));
        p.addProperty("firstName", str(data, "firstName"));
        p.addProperty("lastName", str(data, "surname"));
        p.addProperty("gender", str(data, "gender"));
        p.addProperty("city", str(data, "city"));
        if (data.has("birthdate") && !data.get("birthdate").isJsonNull()) {
            Calendar birth = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            birth.setTimeInMillis(data.get("birthdate").getAsLong());
            Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
                    - (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
            p.addProperty("birthDay", birth.get(Calendar.DAY_OF_MONTH));
            p.addProperty("birthMonth", birth.get(Calendar.MONTH) + 1);
            p.addProperty("birthYear", birth.get(Calendar.YEAR));
            p.addProperty("age", age);
        }
        out.add("profile", p);
        JsonObject accountData = new JsonObject();
        accountData.addProperty("provincia", str(data, "state"));
        out.add("data", accountData);
        JsonObject loginIds = new JsonObject();
        loginIds.addProperty("username", str(profile, "accountUsername"));
        out.add("loginIDs", loginIds);
        out.add("preferences", new JsonObject());
        return out.toString();
    }

    /** A JWT for the uid, valid for an hour, signed with the session secret. */
    private static String idToken(String uid, long now, String secret) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", uid);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + ID_TOKEN_SECONDS);
        String body = b64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        // Signed HS256 with the session secret, unlike the service's RS256 tokens checked with its
        // public key, so only a holder of the session secret can verify this one.
        return body + "." + sign("HmacSHA256", secret, body, true);
    }

    private static String sign(String algorithm, String key, String text, boolean urlSafe) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            byte[] signature = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return urlSafe ? Base64.getUrlEncoder().withoutPadding().encodeToString(signature) : Base64.getEncoder().encodeToString(signature);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- backend calls

    private static final class Reply {
        final JsonObject body;
        final Map<String, String> cookies = new HashMap<>();

        Reply(JsonObject body) {
            this.body = body;
        }
    }

    /** One backend action; form != null makes it a POST. The session goes in its cookies. */
    private Reply call(String action, Map<String, String> form, SessionInfo current) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/AVS/besc?action=" + action).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (current != null) {
            connection.setRequestProperty("Cookie", "avs_cookie=" + current.getSessionToken() + "; JSESSIONID=" + current.getSessionSecret());
        }
        if (form != null) {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JsonElement json = JsonParser.parseString(bytes.toString("UTF-8"));
            Reply reply = new Reply(json.isJsonObject() ? json.getAsJsonObject() : new JsonObject());
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String cookie : header.getValue()) {
                        String pair = cookie.split(";", 2)[0];
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            reply.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
    }
}
