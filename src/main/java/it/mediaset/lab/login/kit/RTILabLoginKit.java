/*
 * Drives Gigya-based login for the SDK and keeps the shared RTILab context's user in step with the
 * Gigya session. initialize() reads config, starts Gigya, opens the private preferences and sets
 * ready. It then dispatches a first user event and another each time the app resumes.
 * refreshUser() is the central path: it restores the cached user once from preferences and serves
 * it while still valid; otherwise it fetches accounts.getAccountInfo, stores the result and
 * returns a UserEvent for callers to dispatch. The screen-set methods show a Gigya screen set and,
 * on dismissal, compare sessions to decide whether to refresh or clear the user. The id token,
 * logout, notifyLogin and the pending-registration check all share the current* and TTL fields,
 * which the context user subscription also updates.
 */
package it.mediaset.lab.login.kit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import it.mediaset.lab.login.R;
import it.mediaset.lab.login.kit.internal.screenset.DismissScreenSetEvent;
import it.mediaset.lab.login.kit.internal.screenset.ErrorScreenSetEvent;
import it.mediaset.lab.login.kit.internal.screenset.GSScreenSetObservable;
import it.mediaset.lab.login.kit.internal.screenset.ScreenSetEvent;
import it.mediaset.lab.login.kit.model.GigyaUser;
import it.mediaset.lab.sdk.AnalyticsBridge;
import it.mediaset.lab.sdk.BackendException;
import it.mediaset.lab.sdk.InternalBridge;
import it.mediaset.lab.sdk.NotAuthenticatedException;
import it.mediaset.lab.sdk.RTILabConfigResolver;
import it.mediaset.lab.sdk.RTILabContextUpdater;
import it.mediaset.lab.sdk.RTILabKit;
import it.mediaset.lab.sdk.RTILabSDK;
import it.mediaset.lab.sdk.RTILabUser;
import it.mediaset.lab.sdk.UserAuthHandler;
import it.mediaset.lab.sdk.UserEvent;
import it.mediaset.lab.sdk.UserSignature;
import it.ixnenex.ctv.base.web.internal.AutoValueAdapterFactory;
import it.mediaset.lab.sdk.internal.RxActivityLifecycleCallbacks;
import it.mediaset.lab.sdk.internal.Util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Singleton wrapper for Gigya login screens
 */
public class RTILabLoginKit extends RTILabKit {

    /**
     * Serializes RTILabUser and PendingRegistrationCache and parses their cached JSON, using the
     * AutoValue adapter factory; parseErrorNotifyLogin uses a plain new Gson instead.
     */
    final Gson gson = new GsonBuilder()
        .registerTypeAdapterFactory(new AutoValueAdapterFactory())
        .create();

    private static final String TAG = "RTILabLoginKit";

    //Gigya screen sets configuration keys for ConfigResolver
    public static final String CONFIG_SCOPE = "rti.lab.loginKit";
    public static final String CONFIG_GIGYA_LOGIN_SCREENSETID = "rti.lab.loginKit.gigya.login.screenSetId";
    public static final String CONFIG_GIGYA_LOGIN_STARTPAGE = "rti.lab.loginKit.gigya.login.startPage";
    public static final String CONFIG_GIGYA_PROFILE_SCREENSETID = "rti.lab.loginKit.gigya.profile.screenSetId";
    public static final String CONFIG_GIGYA_PROFILE_STARTPAGE = "rti.lab.loginKit.gigya.profile.startPage";
    public static final String CONFIG_GIGYA_VERIFY_SCREENSETID = "rti.lab.loginKit.gigya.verify.screenSetId";
    public static final String CONFIG_GIGYA_VERIFY_STARTPAGE = "rti.lab.loginKit.gigya.verify.startPage";
    public static final String CONFIG_GIGYA_DEBUG = "rti.lab.loginKit.gigya.debug";
    /**
     * This screen set and start page pair is also matched in handleDismiss to detect that the
     * registration-completion screen was closed.
     */
    public static final String CONFIG_GIGYA_PENDING_REGISTRATION_SCREENSETID= "rti.lab.loginKit.gigya.pendingRegistrationScreensetId";
    public static final String CONFIG_GIGYA_PENDING_REGISTRATION_STARTPAGE= "rti.lab.loginKit.gigya.pendingRegistrationStartScreen";
    public static final String CONFIG_GIGYA_EMAIL_VERIFIED_SCREENSETID = "rti.lab.loginKit.gigya.emailVerified.screenSetId";
    public static final String CONFIG_GIGYA_EMAIL_VERIFIED_STARTPAGE = "rti.lab.loginKit.gigya.emailVerified.startPage";

    /**
     * The API key and domain are zipped in initialize, and only the first pair emitted is used to
     * init Gigya.
     */
    public static final String CONFIG_GIGYA_APIKEY = "rti.lab.loginKit.gigya.apiKey";
    public static final String CONFIG_GIGYA_APIDOMAIN = "rti.lab.loginKit.gigya.apiDomain";
    /**
     * Read in seconds and clamped to at least 86400 before being stored in
     * accountInfoTtlExpiration.
     */
    public static final String CONFIG_GIGYA_GET_ACCOUNT_INFO_TTL = "rti.lab.loginKit.gigya.getAccountInfoTtl";
    /**
     * The key string is used exactly as written; notifyLogin fails until this endpoint resolves to
     * a non-empty value.
     */
    public static final String CONFIG_GIGYA_NOTIFYLOGIN_ENDPOINT = "rti.lab.loginKit.gygya.notifyLogin.endpoint";

    /**
     * Gigya instance typed with GigyaUser; it is assigned in initialize and is null before that.
     */
    private Gigya gs;

    /**
     * 86400000 ms is 24 h; it is added to verifyLoginTtl to get verifyLoginTtlExpiration.
     */
    private static long VERIFY_LOGIN_TTL = 86400000L;
    /**
     * Held in seconds and multiplied by 1000 in refreshUser so it can be compared with millisecond
     * timestamps.
     */
    private volatile long accountInfoTtlExpiration = 86400;   // 24 * 60 * 60 s
    /**
     * Epoch milliseconds at which account info was last fetched, as set by parseUserWithGSAccount;
     * null when none is cached or the user went anonymous, which disables the expiry check.
     */
    private volatile Long accountInfoTtl;
    /**
     * Epoch milliseconds of the last verifyLogin save, or 0 after a logged-out reset.
     */
    private volatile Long verifyLoginTtl;
    /**
     * verifyLoginTtl plus 24 h, or -1 after a logged-out reset; isPendingRegistration serves its
     * cached flag only until this time.
     */
    private volatile long verifyLoginTtlExpiration;
    /**
     * currentSignature and currentUser are written by the context user subscription and by the
     * one-time cache restore in refreshUser.
     */
    private volatile UserSignature currentSignature;
    private volatile RTILabUser currentUser;
    /**
     * Written from the cache, from getAccountInfo results and from getJWT; read by getIdToken.
     */
    private RTILabIdToken currentIdToken;
    /**
     * Last known pending-registration result; persisted inside the VERIFY_LOGIN_CACHE entry.
     */
    private volatile boolean currentIsPendingRegistration;

    private volatile boolean gigyaDebug;
    private volatile String gigyaPendingStartPage;
    private volatile String gigyaPendingScreenSet;
    private String gigyaNotifyLoginEndpoint;

    /**
     * Set only after gs.init and sharedPreferences are in place; showScreenSet,
     * showScreenSetWithParameters and logout refuse to run until it is true.
     */
    private volatile boolean ready;
    /**
     * Assigned in the init callback, just before ready is set.
     */
    private SharedPreferences sharedPreferences;

    private OkHttpClient okHttpClient;

    /**
     * The KEY_* names are extra properties merged into the user JSON stored under PREFS_USER_KEY;
     * VERIFY_LOGIN_CACHE is a separate entry.
     */
    private static final String KEY_ID_TOKEN = "idToken";
    private static final String KEY_ID_TOKEN_EXPIRATION = "idTokenExpiration";
    private static final String KEY_SIGNATURE = "uidSignature";
    private static final String KEY_SIGNATURE_TIMESTAMP = "signatureTimestamp";
    private static final String KEY_ACCOUNT_INFO_TTL = "accountInfoTtl";
    private static final String PREFS_USER_KEY = "user";
    private static final String VERIFY_LOGIN_CACHE = "verifyLoginCache";

    /**
     * logout emits here so that an in-flight getAccountInfo inside refreshUser is cut short by
     * takeUntil.
     */
    final PublishSubject<Object> loggedOutSubject = PublishSubject.create();

    /**
     * Makes refreshUser read preferences only on its first call; later state lives in memory.
     */
    boolean initFromCacheDone = false;

    /**
     * Protected constructor; instances are obtained through getInstance, which asks RTILabSDK for
     * the registered kit.
     */
    protected RTILabLoginKit(Context context,
                             RTILabConfigResolver configResolver,
                             InternalBridge internalBridge,
                             AnalyticsBridge analyticsBridge) {
        super(context, configResolver, internalBridge, analyticsBridge);
    }

    public static RTILabLoginKit getInstance() {
        return RTILabSDK.getKit(RTILabLoginKit.class);
    }

    /**
     * Step order matters: Gigya and the auth handler are set up first, then config values, and
     * last the init callback. That callback alone sets sharedPreferences and ready, dispatches the
     * first user event and starts listening for app resume.
     */
    @Override
    protected void initialize() {
        // The kit context is cast to Application, so any other Context type fails here with
        // ClassCastException.
        Gigya.setApplication((Application) getContext());
        gs = Gigya.getInstance(GigyaUser.class);
        InternalBridge internalBridge = getInternalBridge();
        okHttpClient = internalBridge.getBaseOkHttpClient();
        // The context updater calls back into this handler: refreshUserSignature forces a remote
        // refresh and dispatches the result. An anonymous result becomes a
        // NotAuthenticatedException instead of a signature.
        internalBridge.getContextUpdater().setUserAuthHandler(new UserAuthHandler() {
            @Override
            public Single<UserSignature> refreshUserSignature() {
                return refreshUser(true).map(userEvent -> {
                    internalBridge.getContextUpdater().dispatchUserEvent(userEvent);
                    if (userEvent.state() == UserEvent.State.ANONYMOUS) throw new NotAuthenticatedException();
                    return userEvent.lastProfileChangedSignature();
                });
            }
            @Override
            public Single<String> idToken() {
                return getIdToken();
            }
        });
        // Every user event dispatched on the shared context, including those this kit dispatches
        // itself, updates currentUser and currentSignature; refreshUser relies on this, since it
        // never sets them itself.
        RTILabSDK.getRTILabContext().user().subscribe(userEvent -> {
            currentUser = userEvent.profile();
            currentSignature = userEvent.lastProfileChangedSignature();

            // Going anonymous resets the verify cache (ttl 0, expiration -1, pending false) and
            // drops accountInfoTtl, so no stale TTL can force a refresh for the next user.
            if (userEvent.state() == UserEvent.State.ANONYMOUS) {
                saveVerifyLoginTtl(true);
                accountInfoTtl = null;
            }
        }, e -> Log.e(TAG, "RTILabContext user error", e));

        RTILabConfigResolver configResolver = getConfigResolver();

        //Get notifyLogin endpoint
        configResolver.get(CONFIG_GIGYA_NOTIFYLOGIN_ENDPOINT)
            .subscribe(endpoint -> {
                if (!TextUtils.isEmpty(endpoint))
                    this.gigyaNotifyLoginEndpoint = endpoint;
            }, e -> Log.e(TAG, "initialize: ", e));

        // Boolean.parseBoolean yields true only for "true" in any letter case; any other non-empty
        // value turns debug off.
        configResolver.get(CONFIG_GIGYA_DEBUG)
            .subscribe(value -> {
                if (!TextUtils.isEmpty(value))
                    gigyaDebug = Boolean.parseBoolean(value);
            }, e -> Log.e(TAG, "RTILabConfigResolver get(CONFIG_GIGYA_DEBUG) failed", e));

        configResolver.get(CONFIG_GIGYA_PENDING_REGISTRATION_STARTPAGE)
            .subscribe(value -> {
                if (!TextUtils.isEmpty(value))
                    gigyaPendingStartPage = value;
            }, e -> Log.e(TAG, "RTILabConfigResolver get(CONFIG_GIGYA_DEBUG) failed", e));

        configResolver.get(CONFIG_GIGYA_PENDING_REGISTRATION_SCREENSETID)
            .subscribe(value -> {
                if (!TextUtils.isEmpty(value))
                    gigyaPendingScreenSet = value;
            }, e -> Log.e(TAG, "RTILabConfigResolver get(CONFIG_GIGYA_DEBUG) failed", e));

        // For example, "3600" is raised to 86400, "172800" is kept as 172800, and a value that
        // tryParseInt returns null for leaves the current setting unchanged.
        configResolver.get(CONFIG_GIGYA_GET_ACCOUNT_INFO_TTL)
            .subscribe(ttlConfig -> {
                Integer ttlSec = Util.tryParseInt(ttlConfig);
                if (ttlSec != null) {
                    accountInfoTtlExpiration = (ttlSec < 86400) ? 86400 : ttlSec;
                }
            }, e -> Log.e(TAG, "RTILabConfigResolver get(CONFIG_GIGYA_DEBUG) failed", e));

        //Init Gigya with API key and domain
        Observable.zip(
            configResolver.get(CONFIG_GIGYA_APIKEY),
            configResolver.get(CONFIG_GIGYA_APIDOMAIN),
            Pair::create)
            .firstElement()
            .subscribe(value -> {
                // sharedPreferences is assigned before ready is set and notifyReady is called, so
                // anything allowed to run once ready can use the preferences.
                gs.init(value.first, value.second);
                sharedPreferences = getContext().getSharedPreferences("rti-lab-login-kit", Context.MODE_PRIVATE);
                ready = true;
                notifyReady();
                // At startup a valid session goes through refreshUser(false), which may answer
                // from cache; without a session the context is told the user is anonymous.
                if (hasValidGSSession()) {
                    /*
                     * If user has a valid GS session attempt a sync refresh of user info
                     */
                    refreshUser(false)
                        .subscribe(userEvent -> {
                            internalBridge.getContextUpdater().dispatchUserEvent(userEvent);
                        }, e -> Log.w(TAG, "init refreshUser failed ", e));
                } else {
                    internalBridge.getContextUpdater().dispatchUserEvent(UserEvent.create(UserEvent.State.ANONYMOUS));
                }

                /*
                 * Each time the app resumes attempt a sync refresh of user info, or clear user if he is logged out.
                 */
                Context appContext = getContext().getApplicationContext();
                if (appContext != null &&  appContext instanceof Application) {
                    new AppResumeObservable((Application) appContext)
                        .subscribe(resumed -> {
                            if (hasValidGSSession()) {
                                refreshUser(false)
                                    .subscribe(userEvent -> {
                                        internalBridge.getContextUpdater().dispatchUserEvent(userEvent);
                                    }, e -> Log.w(TAG, "init refreshUser failed ", e));
                            } else {
                                // An anonymous event is sent only while a user is known, so
                                // repeated resumes while logged out do not dispatch it again.
                                if (currentUser != null) {
                                    internalBridge.getContextUpdater().dispatchUserEvent(UserEvent.create(UserEvent.State.ANONYMOUS));
                                }
                            }
                        }, e -> Log.e(TAG, "AppResumeObservable error", e));
                } else {
                    Log.w(TAG, "Will not refresh user on app resume. getApplicationContext() isn't an Application");
                }
        }, e -> Log.e(TAG, "initialize failed", e));
    }

    /**
     * Logged out gives ttl 0 and expiration -1 and stores pending false. Otherwise ttl is now:
     * saved at 1,000,000 ms, expiration is 1,000,000 + 86,400,000 = 87,400,000, and the current
     * pending flag is stored. Nothing is persisted while preferences are not yet set.
     */
    private void saveVerifyLoginTtl(boolean isLoggedOut) {
        Log.d(TAG, "loginFlow saveVerifyLoginTtl");
        verifyLoginTtl = isLoggedOut ? 0: System.currentTimeMillis();
        verifyLoginTtlExpiration = isLoggedOut? -1: verifyLoginTtl + VERIFY_LOGIN_TTL;

        if (sharedPreferences != null) {
            sharedPreferences.edit()
                    .putString(VERIFY_LOGIN_CACHE, generatePendingRegistrationCache(PendingRegistrationCache.create(verifyLoginTtl, !isLoggedOut && currentIsPendingRegistration)))
                    .apply();
        }
    }

    /**
     * Reads user info and signature from internal cache on first launch only when
     * {@link #initFromCacheDone} = false.
     * If valid user info and signature are not found:
     * -force userSignature/userInfo refresh (forceLogin = true)
     * -or user is not verified proceed to do a login sync, to get user verified state updated
     * -or user is in session refresh local cache
     *
     * @param forceRefresh If forceLogin, it does always a login
     * @return An observable for userEvent (loggedIn or anonymous)
     */
    private Single<UserEvent> refreshUser(boolean forceRefresh) {
        // Dereferences sharedPreferences, so this needs the init callback to have run.
        if (!initFromCacheDone) {
            String userInfoJson = sharedPreferences.getString(PREFS_USER_KEY, null);
            String verifyLoginCache = sharedPreferences.getString(VERIFY_LOGIN_CACHE, null);
            // Expiration is recomputed from the stored ttl. A logged-out cache stored ttl 0, which
            // gives an expiration of 86,400,000 ms after the epoch, long past, so
            // isPendingRegistration will not serve the cached flag.
            if (!TextUtils.isEmpty(verifyLoginCache)) {
                JsonObject input = gson.fromJson(verifyLoginCache, JsonObject.class);
                PendingRegistrationCache pendingRegistrationCache = gson.fromJson(input, PendingRegistrationCache.class);
                currentIsPendingRegistration = pendingRegistrationCache.isPendingRegistration();
                verifyLoginTtl = pendingRegistrationCache.verifyLoginTtl();
                verifyLoginTtlExpiration = verifyLoginTtl + VERIFY_LOGIN_TTL;
            }
            // Any parse failure clears all four restored fields together, so a partly read cache
            // never leaves a user without its TTL or a signature from another entry.
            if (!TextUtils.isEmpty(userInfoJson)) {
                try {
                    JsonObject input = gson.fromJson(userInfoJson, JsonObject.class);
                    currentUser = gson.fromJson(input, RTILabUser.class);
                    // The timestamp is read whenever the signature key exists;
                    // generateUserWithInfoJson always writes the two together.
                    if (input.get(KEY_SIGNATURE) != null) {
                        currentSignature = UserSignature.create(
                                currentUser.uid(), 
                                input.get(KEY_SIGNATURE).getAsString(),
                                input.get(KEY_SIGNATURE_TIMESTAMP).getAsString()
                        );
                    }
                    // The TTL key is required: if it is missing, get returns null, getAsLong
                    // throws, and the catch clears the whole restored user.
                    accountInfoTtl = input.get(KEY_ACCOUNT_INFO_TTL).getAsLong();

                    if (input.get(KEY_ID_TOKEN) != null) {
                        currentIdToken = RTILabIdToken.create(
                                input.get(KEY_ID_TOKEN).getAsString(),
                                input.get(KEY_ID_TOKEN_EXPIRATION).getAsLong()
                        );
                    }
                } catch (Exception e) {
                    currentUser = null;
                    currentSignature = null;
                    accountInfoTtl = null;
                    currentIdToken = null;
                    Log.e(TAG, "failed to read user from cache", e);
                }
            }
            initFromCacheDone = true;
        }
        // Fetched at time T with the default 86400 s window, the info counts as expired once now
        // exceeds T + 86,400,000 ms; a null accountInfoTtl never expires.
        boolean accountInfoTtlExpired = (accountInfoTtl != null) && (System.currentTimeMillis() > accountInfoTtl + accountInfoTtlExpiration * 1000);
        //force login if user's email isn't verified.
        if (!forceRefresh && currentUser != null && currentSignature != null &&
                (!currentUser.isVerified() ||
                        !getInternalBridge().hasUserSignatureRefresher() && accountInfoTtlExpired)) {
            Log.d(TAG, "refreshUser: User not verified do login");
            forceRefresh = true;
        }

        // This is the remote path: an explicit force, a forced refresh from the check above, or
        // nothing cached.
        if (forceRefresh || currentUser == null || currentSignature == null) {
            /*
             * Force user signature and user info refresh
             */
            return getUserFromGS()
                .takeUntil(loggedOutSubject.firstOrError())
                .flatMap(userWithInfo -> {
                    // Persisting runs on the io scheduler without blocking: the event is returned
                    // even if storing fails, and failures are only logged.
                    storeUserInfo(userWithInfo.user(), userWithInfo.signature(), userWithInfo.accountInfoTtl(), userWithInfo.idToken())
                            .subscribeOn(Schedulers.io())
                            .subscribe(() -> Log.d(TAG, "UserInfo successfully stored"), suberror -> Log.e(TAG, "Failed to store userInfo: ", suberror));
                    Log.d(TAG, "refreshUser: no data, do login");
                    // Only the TTL and id token are updated here; currentUser and currentSignature
                    // change when the caller dispatches the returned event.
                    accountInfoTtl = userWithInfo.accountInfoTtl();
                    currentIdToken = userWithInfo.idToken();
                    return Single.just(
                            UserEvent.create(UserEvent.State.LOGGED_IN, userWithInfo.user(), userWithInfo.signature())
                    );
            }).onErrorResumeNext(e -> {
                Log.w(TAG, "refreshUser onErrorResumeNext", e);
                if (hasValidGSSession()) {
                    /*
                     * If an error occurs but user has a valid GS session keep ctx state untouched
                     */
                    return Single.error(e);
                } else {
                    return Single.just(UserEvent.create(UserEvent.State.ANONYMOUS));
                }
            });
        } else {
            Log.d(TAG, "refreshUser: User verified and locally saved, not do login");
            // The cached user is verified and fresh enough, so no network call is made.
            return Single.just(UserEvent.create(UserEvent.State.LOGGED_IN, currentUser, currentSignature));
        }
    }

    /**
     * Nothing runs until subscribed. apply() queues the preferences write asynchronously, and a
     * null JSON completes with an error instead.
     */
    private Completable storeUserInfo(RTILabUser user, UserSignature sig, long accountInfoTtl, RTILabIdToken idToken) {
        return Completable.create(subscriber -> {
            String userInfoJson = generateUserWithInfoJson(user, sig, accountInfoTtl, idToken);
            if (userInfoJson != null) {
                sharedPreferences.edit().putString(PREFS_USER_KEY, userInfoJson).apply();
                subscriber.onComplete();
            } else {
                subscriber.onError(new Throwable("Unable to generate UserInfo Json"));
            }
        });
    }

    /**
     * The user is serialized as a tree, then the TTL, the signature fields and the token fields
     * are added when present. If the user does not serialize to a JSON object, getAsJsonObject
     * throws IllegalStateException and null is returned.
     */
    private String generateUserWithInfoJson(RTILabUser user, UserSignature sig, long accountInfoTtl, RTILabIdToken idToken) {
        try {
            JsonObject userInfo = gson.toJsonTree(user).getAsJsonObject();
            userInfo.addProperty(KEY_ACCOUNT_INFO_TTL, accountInfoTtl);
            if (sig != null) {
                userInfo.addProperty(KEY_SIGNATURE, sig.signature());
                userInfo.addProperty(KEY_SIGNATURE_TIMESTAMP, sig.signatureTimestamp());
            }
            if (idToken != null) {
                userInfo.addProperty(KEY_ID_TOKEN, idToken.value());
                userInfo.addProperty(KEY_ID_TOKEN_EXPIRATION, idToken.expiration());
            }
            return gson.toJson(userInfo);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces the JSON stored under VERIFY_LOGIN_CACHE, which refreshUser reads back into
     * PendingRegistrationCache.
     */
    private String generatePendingRegistrationCache(PendingRegistrationCache cache) {
        JsonObject userInfo = gson.toJsonTree(cache).getAsJsonObject();
        return gson.toJson(userInfo);
    }

    /**
     * The ready check runs when this is called, not on subscription; only the first id and
     * start-page pair from config is used.
     */
    private Observable<ScreenSetEvent> showScreenSet(String screenSetIdKey, String startPageKey, Map<String, Object> parameters) {
        if (!ready) return Observable.error(new NotReadyException());

        return Observable.zip(
                getConfigResolver().get(screenSetIdKey),
                getConfigResolver().get(startPageKey),
                Pair::new)
                .firstOrError()
                .flatMapObservable(pair -> showScreenSetWithParameters(pair.first, pair.second, parameters)
                        .map(screenSetEvent -> {
                            // Error events are only logged and passed through;
                            // dismissHandlerTransformer reacts only to DismissScreenSetEvent.
                            if (screenSetEvent instanceof ErrorScreenSetEvent) {  //GigyaError
                                Log.d(TAG, "ErrorScreenSetEvent: " + screenSetEvent);
                            }
                            return screenSetEvent;
                        }));
    }

    /**
     * A caller's non-null map is modified in place. screenSet is always overwritten, lang defaults
     * to "it", app_rdns defaults to the package name, and startScreen is set only for a non-empty
     * start page. A non-String lang or app_rdns value throws ClassCastException at the casts
     * below.
     */
    private Observable<ScreenSetEvent> showScreenSetWithParameters(String screenSet, String startPage, Map<String, Object> parameters) {
        if (!ready) return Observable.error(new NotReadyException());

        if (parameters == null) {
            parameters = new HashMap<>();
        }
        parameters.put("screenSet", screenSet);

        if (TextUtils.isEmpty((String) parameters.get("lang"))) {
            parameters.put("lang", "it");
        }
        if (TextUtils.isEmpty((String) parameters.get("app_rdns"))) {
            parameters.put("app_rdns", getContext().getApplicationContext().getPackageName());
        }
        if (!TextUtils.isEmpty(startPage)) {
            parameters.put("startScreen", startPage);
        }
        // Ok, back or a tap outside completes the dialog Completable, so in debug mode the screen
        // set opens once the dialog is closed.
        if (gigyaDebug) {  //Show debug dialog before doing screenset (if enabled) to set screen.
            // andThen subscribes to the screen set only after the dialog Completable completes.
            return showDebugDialog(screenSet, startPage).andThen(new GSScreenSetObservable(parameters, screenSet, startPage));
        } else {
            return new GSScreenSetObservable(parameters, screenSet, startPage);
        }
    }

    /**
     * The dialog is shown on the first activity from RxActivityLifecycleCallbacks; nothing here
     * dismisses it or completes the emitter if that activity lookup fails.
     */
    private Completable showDebugDialog(String screenSet, String startPage) {
        return Completable.create(subscriber -> {
            Context context = getContext();
            if (context != null) {
                RxActivityLifecycleCallbacks.getInstance(context)
                    .getActivity()
                    .firstOrError()
                    .subscribe(activity -> {
                        // The format arguments go in the order start page, then screen set, and
                        // must match the placeholders in the debug message string.
                        String message = String.format(context.getString(R.string.gigya_dialog_debug_message), startPage, screenSet);
                        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                .setTitle(context.getString(R.string.gigya_dialog_debug_title))
                                .setMessage(message)
                                .setCancelable(true)
                                .setOnCancelListener(dialog -> subscriber.onComplete())
                                .setPositiveButton("Ok", (dialog, which) -> {
                                    // Completing and then cancelling also fires the cancel
                                    // listener, whose second onComplete has no effect because the
                                    // emitter has already terminated.
                                    subscriber.onComplete();
                                    dialog.cancel();
                                }).create();
                        alertDialog.show();
                    }, e -> Log.e(TAG, "GigyaDebug dialog error: ", e));
            }
        });
    }

    // Transform a dismissScreenSet event in a DismissEvent, if a successful login or registration has occurred,
    // do an sync request (getAccountInfo) to retrieve user signature and info.
    private final Function<Observable<ScreenSetEvent>, Single<DismissEvent>> dismissHandlerTransformer = upstream ->
            Single.defer(() -> {
                // defer takes the session snapshot at subscription time, before the screen set
                // opens, so handleDismiss can tell whether the screen set changed the session.
                SessionInfo initialSession = gs.getSession(); //Get session info from Gigya SDK for further comparison
                // Only the first dismiss counts; if upstream completes without one, firstOrError
                // fails with NoSuchElementException, and upstream errors pass straight through.
                return upstream.ofType(DismissScreenSetEvent.class).firstOrError()
                        .flatMap(dismissEvent -> {
                            Log.d(TAG, "DismissScreenSetEvent: " + dismissEvent);
                            // The DismissEvent is emitted only after handleDismiss completes, so
                            // subscribers see the context user already updated.
                            return handleDismiss(dismissEvent.cancelled(), initialSession, dismissEvent.screenSetId(), dismissEvent.startPage())
                                    .andThen(Single.just(DismissEvent.create(dismissEvent.cancelled(),
                                            dismissEvent.eventData(), dismissEvent.screenSetId(), dismissEvent.startPage())));
                        });
            });

    //Handle session and user change flows
    private Completable handleDismiss(boolean cancelled, SessionInfo initialSession, String screenSet, String startPage) {
        RTILabContextUpdater rtiLabContextUpdater = getInternalBridge().getContextUpdater();
        SessionInfo currentSession = gs.getSession();
        // Closing the registration-completion screen without cancelling, while pending, resets the
        // verify cache so the next isPendingRegistration asks the server again. A missing config
        // value makes equalsIgnoreCase return false, and notifyLogin's null ids skip this check.
        if (!cancelled && screenSet != null && startPage != null && screenSet.equalsIgnoreCase(gigyaPendingScreenSet) && startPage.equalsIgnoreCase(gigyaPendingStartPage) &&
                currentIsPendingRegistration) {
            saveVerifyLoginTtl(true);
        }

        // With no valid session the user becomes anonymous, but an event is dispatched only if a
        // user is currently known.
        if (currentSession == null || !currentSession.isValid()) {
            if (currentUser == null) { //user to anonymous
                return Completable.complete();
            } else {
                rtiLabContextUpdater.dispatchUserEvent(UserEvent.create(UserEvent.State.ANONYMOUS));
                return Completable.complete();
            }
        } else {           //valid current session, login or registration occurred or old session
            // A session with no snapshot, or with a different token, counts as a new login. After
            // the refresh is dispatched, saveVerifyLoginTtl(false) starts a new 24 h window with
            // the current pending flag.
            if (initialSession == null || !TextUtils.equals(initialSession.getSessionToken(), currentSession.getSessionToken())) {  //new session, may be anonymous -> logged in or new user
                //refresh signature and info
                return refreshUser(true)
                        .flatMapCompletable(userEvent -> {
                            rtiLabContextUpdater.dispatchUserEvent(userEvent);
                            saveVerifyLoginTtl(false);
                            return Completable.complete();
                        }).doOnError(e -> Log.w(TAG, "handleDismiss refreshUser failed for new session", e));
            } else { //same session. update only signature and info
                // Same token: a profile edit may have changed data, so the refresh is still
                // forced, but the verify cache is kept.
                return refreshUser(true)
                    .flatMapCompletable(userEvent -> {
                        rtiLabContextUpdater.dispatchUserEvent(userEvent);
                        return Completable.complete();
                    }).doOnError(e -> Log.w(TAG, "handleDismiss refreshUser failed for same session", e));
            }
        }
    }

    /**
     * Shows the default login screen set configured, with some optional custom screen init parameters
     *
     * @param screenParameters custom screen init parameters
     * @return A single for {@link DismissEvent}
     */
    public Single<DismissEvent> showLogin(Map<String, Object> screenParameters) {
        // The login, verify, profile, completion and email-verified variants all follow this
        // pattern: config keys give the screen set and start page, and the transformer turns its
        // dismissal into a DismissEvent after the user has been synced.
        return showScreenSet(CONFIG_GIGYA_LOGIN_SCREENSETID, CONFIG_GIGYA_LOGIN_STARTPAGE, screenParameters)
                .to(dismissHandlerTransformer);
    }

    /**
     * Shows the default login screen set configured
     *
     * @return A single for {@link DismissEvent}
     */
    public Single<DismissEvent> showLogin() {
        return showScreenSet(CONFIG_GIGYA_LOGIN_SCREENSETID, CONFIG_GIGYA_LOGIN_STARTPAGE, null)
                .to(dismissHandlerTransformer);
    }

    /**
     * Shows the default verify email screen set configured, with some optional custom screen init parameters
     *
     * @param screenParameters custom screen init parameters
     * @return A single for {@link DismissEvent}
     */
    public Single<DismissEvent> showVerify(Map<String, Object> screenParameters) {
        return showScreenSet(CONFIG_GIGYA_VERIFY_SCREENSETID, CONFIG_GIGYA_VERIFY_STARTPAGE, screenParameters)
                .to(dismissHandlerTransformer);
    }

    /**
     * Shows the default verify email screen set configured
     *
     * @return A single for {@link DismissEvent}
     */
    public Single<DismissEvent> showVerify() {
        return showScreenSet(CONFIG_GIGYA_VERIFY_SCREENSETID, CONFIG_GIGYA_VERIFY_STARTPAGE, null)
                .to(dismissHandlerTransformer);
    }

    /**
     * Shows the default profile screen set configured, with some optional custom screen init parameters
     *
     * @param screenParameters custom screen init parameters
     * @return A single for {@link DismissEvent}
     */
    public Single<DismissEvent> showProfile(Map<String, Object> screenParameters) {
        return showScreenSet(CONFIG_GIGYA_PROFILE_SCREENSETID, CONFIG_GIGYA_PROFILE_STARTPAGE, screenParameters)
                .to(dismissHandlerTransformer);
    }

    /**
     * Shows the default profile screen set configured.
     *
     * @return A single for {@link DismissEvent}
     */
    public Single<DismissEvent> showProfile() {
        return showScreenSet(CONFIG_GIGYA_PROFILE_SCREENSETID, CONFIG_GIGYA_PROFILE_STARTPAGE, null)
                .to(dismissHandlerTransformer);
    }

    /**
     * Show a custom screen set, with some optional custom screen init parameters
     *
     * @param startPage start page for the screen set
     * @param screenSet screen set id to show
     * @return A single for {@link DismissEvent}
     */
    public Single<DismissEvent> showScreenSetWithParam(String startPage, String screenSet) {
        // Unlike the config-key variants, this takes raw ids with the start page first and passes
        // them to the internal method in the opposite order.
        return showScreenSetWithParameters(screenSet, startPage, null).to(dismissHandlerTransformer);
    }

    /**
     * Uses the same pending-registration keys that handleDismiss matches against to reset the
     * verify cache.
     */
    public Single<DismissEvent> showCompleteRegistrationScreenset() {
        return showScreenSet(CONFIG_GIGYA_PENDING_REGISTRATION_SCREENSETID, CONFIG_GIGYA_PENDING_REGISTRATION_STARTPAGE, null)
                .to(dismissHandlerTransformer);
    }

    /**
     * Show a custom screen set, with some optional custom screen init parameters
     *
     * @param startPage start page for the screen set
     * @param screenSet screen set id to show
     * @param parameters custom screen init parameters
     * @return A single for {@link DismissEvent}
     */
    public Single<DismissEvent> showScreenSetWithParam(String startPage, String screenSet, Map<String, Object> parameters) {
        // A non-null parameters map is modified in place with the screen set, language, app id and
        // start screen entries.
        return showScreenSetWithParameters(screenSet, startPage, parameters)
                .to(dismissHandlerTransformer);
    }

    public Single<DismissEvent> showEmailVerified(Map<String, Object> screenParameters) {
        return showScreenSet(CONFIG_GIGYA_EMAIL_VERIFIED_SCREENSETID, CONFIG_GIGYA_EMAIL_VERIFIED_STARTPAGE, screenParameters)
                .to(dismissHandlerTransformer);
    }

    public Single<DismissEvent> showEmailVerified() {
        return showScreenSet(CONFIG_GIGYA_EMAIL_VERIFIED_SCREENSETID, CONFIG_GIGYA_EMAIL_VERIFIED_STARTPAGE, null)
                .to(dismissHandlerTransformer);
    }

    /**
     * Performs a sync logout from Gigya and clears user cache.
     *
     * @return A completable.
     */
    public Completable logout() {
        // The logout signal is emitted before the Gigya logout so an in-flight refreshUser ends as
        // anonymous instead of storing a user. putString with null removes the cached user. The
        // anonymous dispatch clears currentUser and resets the verify cache through the context
        // subscription.
        return Completable.create(subscriber -> {
            if (!ready) {
                subscriber.onError(new NotReadyException());
                return;
            }
            loggedOutSubject.onNext(new Object());
            gs.logout();
            sharedPreferences.edit().putString(PREFS_USER_KEY, null).apply();
            getInternalBridge().getContextUpdater().dispatchUserEvent(UserEvent.create(UserEvent.State.ANONYMOUS));
            subscriber.onComplete();
        });
    }

    /**
     * A session counts as present only when Gigya returns one and reports it valid.
     */
    private boolean hasValidGSSession() {
        SessionInfo sessionInfo = gs.getSession();
        return sessionInfo != null && sessionInfo.isValid();
    }

    /**
     * Bridges the Gigya callback into a Single. A nonzero error code ends it with
     * GSRequestException, after which the following onSuccess has no effect because the emitter
     * has already terminated.
     */
    private Single<GigyaApiResponse> sendGSRequest(String method, Map<String, Object> params) {
        return Single.create(emitter -> {
            gs.send(method, params, new GigyaCallback<GigyaApiResponse>() {
                @Override
                public void onSuccess(GigyaApiResponse gigyaApiResponse) {
                    if (gigyaApiResponse.getErrorCode() != 0) {
                        emitter.tryOnError(GSRequestException.create(gigyaApiResponse));
                    }
                    emitter.onSuccess(gigyaApiResponse);
                }
                @Override
                public void onError(GigyaError gigyaError) {
                    emitter.tryOnError(GSRequestException.create(gigyaError));
                }
            });
        });
    }

    /**
     * Requests profile, data, loginIDs, preferences and id_token, plus the hometown profile field,
     * and maps the response into user, signature, fetch time and token.
     */
    private Single<RTILabUserWithInfo> getUserFromGS() {
        Map<String, Object> params = new HashMap<>();
        params.put("include", "profile, data, loginIDs, preferences, id_token");
        params.put("extraProfileFields", "hometown");
        return sendGSRequest("accounts.getAccountInfo", params).map(this::parseUserWithGSAccount);
    }

    /**
     * Gets a GS id token and save it with current user data in private shared prefs.
     */
    private Single<String> getIdTokenFromGS() {
        // A missing id_token fails the Single. The new token is persisted together with the
        // current user off the calling thread, and only if a user is known.
        return sendGSRequest("accounts.getJWT", new HashMap<>()).map(response -> {
            String idToken = response.getField("id_token", String.class);
            if (idToken == null) throw new Exception("Unable to get idToken");
            currentIdToken = RTILabIdToken.create(idToken, getIdTokenExpiration(idToken));
            if (currentUser != null) {
                storeUserInfo(currentUser, currentSignature, accountInfoTtl, currentIdToken)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> Log.d(TAG, "UserInfo successfully stored"), suberror -> Log.e(TAG, "Failed to store userInfo: ", suberror));
            }
            return idToken;
        });
    }

    /**
     * Gets user idToken.
     * Returns current valid id token if present.
     * Performs a sync call to getJWT if needed.
     */
    private Single<String> getIdToken() {
        // Without a valid session, even a cached token is refused. An expiration of 0, which
        // getIdTokenExpiration returns when it cannot parse one, always triggers a fresh getJWT.
        if (!hasValidGSSession())
            return Single.error(new Throwable("There is no valid session. You must be logged to obtain idToken."));
        if (currentIdToken == null || (currentIdToken.expiration() <= System.currentTimeMillis()))
            return getIdTokenFromGS();
        return Single.just(currentIdToken.value());
    }

    // Extract exp claim from a valid jwt idToken
    private long getIdTokenExpiration(String idToken) {
        // The payload is the second dot-separated segment, decoded as URL-safe Base64; exp is in
        // seconds and is returned in milliseconds, so exp 2000 gives 2,000,000. Any parse failure
        // in the caught types gives 0.
        try {
            String[] encoded = idToken.split("\\.");
            if (encoded.length < 2) return 0;

            byte[] decoded = Base64.decode(encoded[1], Base64.URL_SAFE);
            String stringDecoded = new String(decoded, StandardCharsets.UTF_8);

            JsonObject base64JsonBody = new JsonParser().parse(stringDecoded).getAsJsonObject();
            JsonElement expClaim = base64JsonBody.get("exp");
            if (expClaim == null) return 0;
            else return expClaim.getAsLong() * 1000;
        } catch (UnsupportedOperationException | IllegalArgumentException | JsonParseException | IllegalStateException | ClassCastException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Fields stay null when the profile, data or loginIDs sections are absent, and the builder
     * receives those nulls.
     */
    private RTILabUserWithInfo parseUserWithGSAccount(GigyaApiResponse gigyaApiResponse) {
        Map<String, Object> info = gigyaApiResponse.asMap();
        GigyaUser user = gigyaApiResponse.parseTo(GigyaUser.class);

        Log.d(TAG, "parseUserWithGSAccount GigyaUser: " + user);
        String birthDate = null;
        Integer age = null;
        String city = null;
        String hometown = null;
        String email = null;
        String username = null;
        String firstName = null;
        String lastName = null;
        String gender = null;
        String provincia = null;
        if (user.getProfile() != null) {
            // Any part equal to -1 gives a null birth date; otherwise the day and month are padded
            // to two digits and the year to four, joined by dashes, so day 5 becomes 05.
            birthDate = (user.getProfile().getBirthDay() != -1 && user.getProfile().getBirthMonth() != -1 && user.getProfile().getBirthYear() != -1)
                    ? String.format(Locale.getDefault(),"%02d-%02d-%04d", user.getProfile().getBirthDay(), user.getProfile().getBirthMonth(), user.getProfile().getBirthYear()) : null;
            age = user.getProfile().getAge();
            city = user.getProfile().getCity();
            hometown = user.getProfile().getHometown();
            email = user.getProfile().getEmail();
            username = user.getProfile().getUsername();
            firstName = user.getProfile().getFirstName();
            lastName = user.getProfile().getLastName();
            gender = user.getProfile().getGender();
        }

        if (user.getData() != null) {
            provincia = user.getData().getProvincia();
        }

        // The login-ID username is used only when the profile supplies none.
        if (username == null && user.getLoginIDs() != null) {
            username = user.getLoginIDs().getUsername();
        }

        RTILabUser.Builder rtiLabUserBuilder = RTILabUser.builder()
                .uid(user.getUID())
                .city(city)
                .hometown(hometown)
                .email(email)
                .username(username)
                .loginProvider(user.getLoginProvider())
                .isVerified(user.isVerified())
                .isActive(user.isActive())
                .isLockedOut(false)
                .isRegistered(user.isRegistered())
                .firstName(firstName)
                .lastName(lastName)
                .birthDate(birthDate)
                .age(age)
                .gender(gender)
                .provincia(provincia);

        // preferences and data are taken as raw maps from the response with unchecked casts, so
        // they keep whatever nested structure Gigya returned.
        if (info != null) {
            if (info.containsKey("preferences")) {
                rtiLabUserBuilder.preferences((Map<String, Object>) info.get("preferences"));
            }
            if (info.containsKey("data")) {
                rtiLabUserBuilder.accountData((Map<String, Object>) info.get("data"));
            }
        }

        // The signature timestamp is stored as a String, matching how refreshUser rebuilds it from
        // the cache.
        UserSignature signature = UserSignature.create(user.getUID(), user.getUIDSignature(), String.valueOf(user.getSignatureTimestamp()));
        RTILabIdToken idToken = RTILabIdToken.create(user.getIdToken(), getIdTokenExpiration(user.getIdToken()));
        // The current time becomes accountInfoTtl, the fetch time from which refreshUser measures
        // expiry.
        return RTILabUserWithInfo.create(rtiLabUserBuilder.build(), signature, System.currentTimeMillis(), idToken);
    }

    /**
     * Notifies backend of a successful login and establishes a GS session on client
     *
     * @param scope login scope
     * @param uid uid string
     * @return A completable
     */
    public Completable notifyLogin(String scope, String uid) {
        // A missing endpoint and any scope other than "infinity" (compared case-insensitively)
        // both fail with the same exception.
        if (TextUtils.isEmpty(gigyaNotifyLoginEndpoint) || !"infinity".equalsIgnoreCase(scope)) {
            return Completable.error(new GigyaNotifyLoginEndpointNotProvided());
        }
        Uri.Builder builder = Uri.parse(gigyaNotifyLoginEndpoint).buildUpon();
        builder.appendQueryParameter("scope", scope)
                .appendQueryParameter("userId", uid)
                .appendQueryParameter("targetEnv", "mobile");

        Uri uri = builder.build();
        Request mRequest = new Request.Builder().url(uri.toString()).build();
        // On success the returned session is installed in Gigya, then handleDismiss runs with that
        // same session as the snapshot. The tokens match, so the same-session branch refreshes and
        // dispatches the user without resetting the verify cache.
        return getNewGigyaSession(okHttpClient, mRequest)
            .flatMapCompletable(sessionInfo -> {
                gs.setSession(sessionInfo);
                return handleDismiss(false, sessionInfo, null, null);
            });
    }

    /**
     * Any non-null success response maps to false. A GSRequestException with code above 300000
     * propagates. Any other error, including non-Gigya errors that keep code -1, maps to pending
     * only for code 206001 and saves the verify cache.
     */
    private Single<Boolean> doVerifiyLogin() {
        return sendGSRequest("accounts.verifyLogin", new HashMap<>())
                .map(response -> {
                    Log.d(TAG, "loginFlow doVerifiyLogin");
                    return response == null ? true : false;
                }).onErrorResumeNext(throwable -> {
                    int errorCode = -1;
                    if (throwable instanceof GSRequestException) {
                        errorCode = ((GSRequestException) throwable).response().getErrorCode();
                        if (errorCode > 300000) {
                            return Single.error(throwable);
                        }
                    }
                    boolean isPendingRegistration = errorCode == 206001 ? true : false;
                    currentIsPendingRegistration = isPendingRegistration;
                    saveVerifyLoginTtl(false);
                    return Single.just(isPendingRegistration);
                });
    }

    /**
     * Fails when no user is known or when a session exists but is invalid; a known user with no
     * session at all passes this check.
     */
    public Single<Boolean> isPendingRegistration() {
        if (currentUser == null || gs.getSession() != null && !gs.getSession().isValid()) {
            return Single.error(new NotAuthenticatedException());
        }
        // Saved at time T, the cached flag is served until T + 86,400,000 ms; after that, or after
        // a reset, verifyLogin is called.
        if (verifyLoginTtl != null && verifyLoginTtl != -1 && System.currentTimeMillis() <= verifyLoginTtlExpiration) {
            Log.d(TAG, "loginFlow cached value doVerifiyLogin");
            return Single.fromCallable(() -> currentIsPendingRegistration)
                    .cache();
        }
        Log.d(TAG, "isPendingRegistration loginFlow doVerify login");

        // On success the result is stored and a new 24 h window is saved.
        return doVerifiyLogin().doAfterSuccess(isPendingRegistration -> {
            currentIsPendingRegistration = isPendingRegistration;
            saveVerifyLoginTtl(false);
        });
    }

    // Create new session from notifyLogin endpoint
    private Single<SessionInfo> getNewGigyaSession(OkHttpClient okHttpClient, Request request) {
        // Disposing the Single cancels the OkHttp call; the request is enqueued, so its callbacks
        // run on OkHttp's threads.
        return Single.create(emitter -> {
            Call call = okHttpClient.newCall(request);
            emitter.setCancellable(call::cancel);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    emitter.tryOnError(e);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.d(TAG, "notifyLogin onResponse" + response);
                    // A non-2xx response is turned into a BackendException built from the error
                    // body.
                    if (!response.isSuccessful()) {
                        emitter.tryOnError(parseErrorNotifyLogin(response));
                    } else if (response.body() != null) {
                        // The body must contain a sessionInfo object with sessionToken,
                        // sessionSecret and expires_in; an absent object or empty token or secret
                        // ends in a BackendException.
                        JsonElement sessionElement = gson.fromJson(response.body().string(), JsonObject.class).get("sessionInfo");
                        JsonObject sessionObject = sessionElement != null && sessionElement.isJsonObject() ? sessionElement.getAsJsonObject() : null;
                        if (sessionObject != null) {
                            String sessionToken = sessionObject.get("sessionToken").getAsString();
                            String sessionSecret = sessionObject.get("sessionSecret").getAsString();
                            long expires = sessionObject.get("expires_in").getAsLong();
                            if (!TextUtils.isEmpty(sessionToken) && !TextUtils.isEmpty(sessionSecret)) {
                                SessionInfo sessionInfo = new SessionInfo(sessionToken, sessionSecret, expires);
                                emitter.onSuccess(sessionInfo);
                            } else {
                                emitter.tryOnError(new BackendException(null, "Missing token and secret key", response.code(), null));
                            }
                        } else {
                            emitter.tryOnError(new BackendException(null, "Missing token and secret key", response.code(), null));
                        }

                    } else {
                        emitter.tryOnError(new BackendException(null, response.message(), response.code(), null));
                    }
                }
            });
        });
    }

    /**
     * errorCode and errorMessage are used only when they are JSON primitives, otherwise ""; with
     * no body the HTTP status message is used instead.
     */
    final BackendException parseErrorNotifyLogin(Response response) throws IOException {
        BackendException backendException;
        if (response.body() != null) {
            JsonObject obj = new Gson().fromJson(response.body().string(), JsonObject.class);
            JsonElement errorCodeEl = obj.get("errorCode");
            JsonElement errorMessageEl = obj.get("errorMessage");

            backendException = new BackendException(
                    (errorCodeEl != null && errorCodeEl.isJsonPrimitive())
                            ? errorCodeEl.getAsString() : "",
                    (errorMessageEl != null && errorMessageEl.isJsonPrimitive())
                            ? errorMessageEl.getAsString() : "",
                    response.code(),
                    null
            );
        } else {
            backendException = new BackendException(null, response.message(), response.code(), null);
        }
        return backendException;
    }

    /**
     * Error returned by notifyLogin when the endpoint is unset or the scope is not accepted.
     */
    private class GigyaNotifyLoginEndpointNotProvided extends Exception {}
}
