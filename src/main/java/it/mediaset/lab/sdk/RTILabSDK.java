/*
 * Process-wide singleton that wires up the SDK. with() stores the instance, starts network-state
 * tracking and builds one OkHttp client with TLS 1.2 and a fixed User-Agent header. It then
 * reflectively constructs and initializes each requested kit, and all of them share one
 * InternalBridge and one AnalyticsBridge. The static accessors reach the instance through
 * singleton(), which throws until with() has run, and getKit finds kits by the exact class that
 * was passed to with().
 */
package it.mediaset.lab.sdk;

import android.content.Context;

import io.reactivex.Single;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Entry point of the SDK. with() builds the shared context, the base OkHttp client and each kit
 * once; a later call is a no-op.
 */
public final class RTILabSDK {

    /**
     * Declared volatile so that readers outside the synchronized with() see the published
     * instance.
     */
    private static volatile RTILabSDK instance;

    final Context appContext;
    final RTILabContext context;
    private final Map<Class<? extends RTILabKit>, RTILabKit> kits = new LinkedHashMap<>();

    private RTILabSDK(Context appContext) {
        this.appContext = appContext;
        this.context = new RTILabContext();
    }

    @SafeVarargs
    public static synchronized void with(Context ctx, RTILabConfigResolver configResolver, Class<? extends RTILabKit>... kitClasses) {
        if (instance != null) {
            return;
        }
        Context appContext = ctx.getApplicationContext();
        RTILabSDK sdk = new RTILabSDK(appContext);
        // The instance is published before any kit is built, so a kit's initialize() can already
        // call singleton() or getRTILabContext().
        instance = sdk;
        NetworkStateObservable.initializeNetworkState(appContext);
        String userAgent = SdkUtils.getUserAgent(appContext);
        // The User-Agent is computed once, and the interceptor sets that header on every request
        // sent by this client.
        OkHttpClient client = SdkUtils.enableTls12(new OkHttpClient.Builder())
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build()))
                .build();
        InternalBridge internalBridge = new InternalBridge(sdk.context.updater, false, client);
        AnalyticsBridge analyticsBridge = new AnalyticsBridge();
        for (Class<? extends RTILabKit> kitClass : kitClasses) {
            try {
                // Each kit class must declare a constructor with exactly these four parameter
                // types; setAccessible lets that constructor be protected or private.
                Constructor<? extends RTILabKit> constructor = kitClass.getDeclaredConstructor(
                        Context.class, RTILabConfigResolver.class, InternalBridge.class, AnalyticsBridge.class);
                constructor.setAccessible(true);
                RTILabKit kit = constructor.newInstance(appContext, configResolver, internalBridge, analyticsBridge);
                // The kit is registered before initialize runs, so during initialize getKit finds
                // this kit and the ones before it in the argument order, but not the ones after
                // it.
                sdk.kits.put(kitClass, kit);
                kit.initialize();
            } catch (ReflectiveOperationException e) {
                // ReflectiveOperationException covers both a missing constructor and one that
                // throws, and either case surfaces as IllegalArgumentException naming the kit.
                throw new IllegalArgumentException("Cannot create kit " + kitClass.getName(), e);
            }
        }
    }

    static RTILabSDK singleton() {
        if (instance == null) {
            throw new IllegalStateException("RTILabSDK.with() has not been called");
        }
        return instance;
    }

    public static <T extends RTILabKit> T getKit(Class<T> kitClass) {
        // The lookup uses the exact class as the key, so asking for a superclass of a registered
        // kit throws.
        RTILabKit kit = singleton().kits.get(kitClass);
        if (kit == null) {
            throw new IllegalStateException(kitClass.getName() + " was not passed to RTILabSDK.with()");
        }
        return kitClass.cast(kit);
    }

    public static RTILabContext getRTILabContext() {
        return singleton().context;
    }

    /**
     * Works before with(): the id comes from the shared device id provider alone.
     */
    public static Single<String> getDeviceId(Context context) {
        // Only the androidId of the provider's AndroidIdData is passed on; the other fields are
        // dropped.
        return SharedDeviceIdProvider.getInstance(context.getApplicationContext()).deviceId().map(AndroidIdData::androidId);
    }

    /**
     * No advertising id service is bundled with the SDK, so the answer is always empty.
     */
    public static Single<Optional<String>> getAdvertisingId(Context context) {
        return Single.just(Optional.empty());
    }
}
