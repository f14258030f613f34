/*
 * Fetches a location (city, country name, region name) over HTTP and republishes it as a stream of
 * Optional values. refresh() calls getGeoLocation(), which either returns the cached Optional or
 * sends one GET to the configured url. It parses the first entry of the JSON "location" array into
 * lastGeoLocation and then pushes the result into the subject that geoLocation() exposes. The
 * cache and the pending-request field are shared between calls, and HTTP failures fall back to the
 * last known value.
 */
package it.mediaset.lab.sdk;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import it.mediaset.lab.sdk.internal.GeoLocationData;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GeoLocationProvider {
    private static final String TAG = GeoLocationProvider.class.getSimpleName();
    /**
     * 15 × 60 × 1000 = 900000 ms, compared against the age of the cached value's timeStamp().
     */
    private static final long EXPIRE_PERIOD = 15 * 60 * 1000;

    private Optional<GeoLocationData> lastGeoLocation;
    private final BehaviorSubject<Optional<GeoLocationData>> geoLocationDataBehaviorSubject;
    /**
     * Set while a fetch runs and cleared by the network-error path and the response-handling path.
     * getGeoLocation() treats a non-null value as "already fetching".
     */
    private volatile Request request;
    private OkHttpClient okHttpClient;
    private String url;

    public GeoLocationProvider(OkHttpClient okHttpClient, String url) {
        this.okHttpClient = okHttpClient;
        this.url = url;
        this.lastGeoLocation = Optional.empty();
        this.geoLocationDataBehaviorSubject = BehaviorSubject.createDefault(lastGeoLocation);
    }

    private Single<Optional<GeoLocationData>> getGeoLocation() {
        // A call made while a fetch is pending gets the current cached Optional, which is empty
        // until the first fetch succeeds, and does not start a second request.
        if (isLastGeoLocationValid() || request != null) {
            return Single.just(lastGeoLocation);
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return Single.error(new Throwable("fetchGeoLocation error: invalid url - " + url));
        }
        request = new Request.Builder()
                .url(httpUrl
                        .newBuilder()
                        .build())
                .build();
        // Builds a separate client with 120 s call, connect and read timeouts and a 10 s write
        // timeout, leaving the shared client's settings unchanged.
        return SdkUtils.getOkHttpResponseAsync(okHttpClient.newBuilder()
                .callTimeout(120, TimeUnit.SECONDS)
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build(), request)
                .doOnError(throwable -> {
                    Log.d(TAG, "fetchGeoLocation error: ", throwable);
                    request = null;
                })
                .map(response -> {
                    // Malformed, empty or incomplete JSON (a location without city, countryName
                    // or regionName) is only logged, and the previous value is returned. The
                    // response is closed in every case.
                    try {
                        if (response.body() != null) {
                            JsonArray locationArray = (new Gson()).fromJson(response.body().charStream(), JsonObject.class).getAsJsonArray("location");
                            if (locationArray != null && locationArray.size() > 0) {
                                JsonObject location = locationArray.get(0).getAsJsonObject();
                                lastGeoLocation = Optional.of(GeoLocationData.create(location.get("city").getAsString(), location.get("countryName").getAsString(), location.get("regionName").getAsString()));
                                Log.d(TAG, "Successfully received geoLocation: " + lastGeoLocation);
                            }
                        }
                    } catch (JsonIOException | JsonSyntaxException | IllegalStateException | ClassCastException | NullPointerException | UnsupportedOperationException e) {
                        e.printStackTrace();
                    } finally {
                        response.close();
                    }
                    request = null;
                    return lastGeoLocation;
                })
                .onErrorReturnItem(lastGeoLocation);
    }

    private boolean isLastGeoLocationValid() {
        // Example: a value stamped at 1,000,000 ms and read at 1,500,000 ms is 500,000 ms old,
        // below 900,000, so it is still valid. Read at 1,950,000 ms, it is stale.
        return lastGeoLocation.isPresent() && System.currentTimeMillis() - lastGeoLocation.get().timeStamp() < EXPIRE_PERIOD;
    }

    public Observable<Optional<GeoLocationData>> geoLocation() {
        // Two empty values, or two present values with the same timeStamp(), count as unchanged.
        // Re-pushing the cached value after a short-circuited refresh therefore does not reach
        // subscribers again. New subscribers first receive the latest value, which starts out
        // empty.
        return geoLocationDataBehaviorSubject
                .distinctUntilChanged((t1, t2) -> (!t1.isPresent() && !t2.isPresent())
                        || (t1.isPresent() && t2.isPresent() && t1.get().timeStamp() == t2.get().timeStamp()));
    }

    public Completable refresh() {
        // An invalid url ends the Completable with an error. Errors from the HTTP call are
        // replaced by the cached value, so those refreshes still complete normally.
        return getGeoLocation()
                .map(optGeoData -> {
                    geoLocationDataBehaviorSubject.onNext(optGeoData);
                    return optGeoData;
                })
                .ignoreElement();
    }
}
