/*
 * Builds a Retrofit service for the content API. Each call to newApi makes a fresh OkHttp client
 * and a Gson holding the one deserializer that unwraps the chosen endpoint's response, then wraps
 * both in a proxy for MediaSetApiService. The client logs traffic and shares cookies with the
 * store returned by AbstractHttpTask.getCookieStore. Every call sends that store's cookies, and
 * every Set-Cookie in a response is written back to the same store.
 */
package it.mediaset.infinity.networking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import it.mediaset.infinity.Constants;
import it.mediaset.infinity.networking.deserializers.GetAggregatedContentRightsDeserializer;
import it.mediaset.infinity.networking.deserializers.GetArrayContentListDeserializer;
import it.mediaset.infinity.networking.deserializers.GetContentListDeserializer;
import it.mediaset.infinity.networking.deserializers.SeriesContentCountDeserializer;
import it.mediaset.infinity.networking.deserializers.SeriesDetailDeserializer;
import it.mediaset.infinity.util.net.engine.AbstractHttpTask;
import it.mediaset.infinitytv.BuildConfig;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MediaSetApiFactory {

	/**
	 * Endpoint codes for newApi; each one chooses which deserializer the Gson converter registers,
	 * and a code outside 1 to 6 registers none.
	 */
	public final static int API_ENDPOINT_SERIES_DETAIL = 1;
	public final static int API_ENDPOINT_SERIES_NUMBERING = 2;
	public final static int API_ENDPOINT_EPISODES_LIST = 3;
	public final static int API_ENDPOINT_LAST_VIEWED_CONTENT = 4;
	public final static int API_ENDPOINT_SEASONS_LIST = 5;
	public final static int API_ENDPOINT_EPISODE_RIGHTS=6;
	/**
	 * Read once when the class is initialised, so every service built here shares this scheme and
	 * host, and the service's paths resolve against it.
	 */
	private static final String API_BASEURL = Constants.getHostScheme() + "://" + Constants.getHost();

	// use this method for default logging
	public static MediaSetApiService newApi(int apiEndpoint) {
		// Nothing is cached, so each call builds a new client, Gson and service proxy.
		OkHttpClient.Builder client = getLogEnabledClient();
		return newApi(client, apiEndpoint);
	}

	private static OkHttpClient.Builder getLogEnabledClient() {
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		// Only debug builds log full request and response bodies, headers included.
		logging.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

		OkHttpClient.Builder client = new OkHttpClient.Builder();
		// Added first, so this application interceptor logs the request before the cookie
		// interceptor adds its Cookie header, and logs the response after its cookies are stored.
		client.addInterceptor(logging);
        // sends the stored cookies and stores the ones set by the response
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder();
                // Stored cookies go out together in one Cookie header, name=value only. Path and
                // expiry are not checked before sending.
                List<Cookie> cookieList = AbstractHttpTask.getCookieStore().getCookies();
                if(cookieList != null && !cookieList.isEmpty()){
                    StringBuilder cookieHeader = new StringBuilder();
                    for (Cookie cookie:cookieList) {
                        if (cookieHeader.length() > 0) {
                            cookieHeader.append("; ");
                        }
                        cookieHeader.append(cookie.getName()).append("=").append(cookie.getValue());
                    }
                    requestBuilder.addHeader("Cookie", cookieHeader.toString());
                }

                Response response =  chain.proceed(requestBuilder.build());
                List<String> cookieSetList = response.headers("Set-Cookie");
                if(cookieSetList != null && !cookieSetList.isEmpty()){
                    for (String cookieValue:cookieSetList){
                        // The first part, split only at its first equals sign, gives the name and
                        // value, so sid=a=b; Path=/ yields name sid and value a=b. A first part
                        // with no equals sign throws, and the exception propagates out of
                        // intercept.
                        String[] cookieValues = cookieValue.split(";");
                        BasicClientCookie basicClientCookie = new BasicClientCookie(cookieValues[0].trim().split("=", 2)[0],cookieValues[0].trim().split("=", 2)[1]);
                        // Attribute names are matched ignoring case, and only Path and Expires are
                        // copied; the Expires text is parsed with the Date(String) constructor.
                        for (String cookieSet:cookieValues) {
                            if (cookieSet.trim().split("=")[0].equalsIgnoreCase("path")) {
                                basicClientCookie.setPath(cookieSet.trim().split("=")[1]);
                            }
                            if (cookieSet.trim().split("=")[0].equalsIgnoreCase("expires")) {
                                basicClientCookie.setExpiryDate(new Date(cookieSet.trim().split("=")[1]));
                            }
                        }
                        List<Cookie> currentCookies =  AbstractHttpTask.getCookieStore().getCookies();
                        boolean isAddedAtBottom = false;
                        // Each stored cookie whose name matches ignoring case is replaced at its
                        // index in the list getCookies returns, and addCookie runs only when
                        // nothing matched. For example, a store holding SID that receives sid ends
                        // with the new sid in SID's slot.
                        for (int i = 0; i<currentCookies.size(); i++) {
                            if(currentCookies.get(i).getName().equalsIgnoreCase(basicClientCookie.getName())) {
                                AbstractHttpTask.getCookieStore().getCookies().set(i, basicClientCookie);
                                isAddedAtBottom = true;
                            }
                        }
                        if(!isAddedAtBottom){
                            AbstractHttpTask.getCookieStore().addCookie(basicClientCookie);
                        }
                    }
                }
                return response;
            }
        });
		return client;
	}

	public static MediaSetApiService newApi(OkHttpClient.Builder client, int apiEndpoint) {

		GsonBuilder gsonBuilder = new GsonBuilder();
		// Gson applies a registered adapter only to its exact type, so each code registers the
		// adapter whose TYPE equals its service method's return type. Episodes and seasons share
		// one adapter because both return ArrayList<VideoData>. The default case leaves Gson to
		// map the body by reflection.
		switch (apiEndpoint){
			case API_ENDPOINT_SERIES_DETAIL:
				// deserializza oggetti del tipo AggregatedContentDetails
				gsonBuilder.registerTypeAdapter(SeriesDetailDeserializer.TYPE, new SeriesDetailDeserializer());
				break;
			case API_ENDPOINT_SERIES_NUMBERING:
				// deserializza oggetti del tipo SeriesContentCounts
				gsonBuilder.registerTypeAdapter(SeriesContentCountDeserializer.TYPE, new SeriesContentCountDeserializer());
				break;
			case API_ENDPOINT_EPISODES_LIST:
			case API_ENDPOINT_SEASONS_LIST:
				// deserializza liste di VideoData
				gsonBuilder.registerTypeAdapter(GetContentListDeserializer.TYPE, new GetContentListDeserializer());
				break;
			case API_ENDPOINT_LAST_VIEWED_CONTENT:
				// deserializza liste di GenericData
				gsonBuilder.registerTypeAdapter(GetArrayContentListDeserializer.TYPE, new GetArrayContentListDeserializer());
				break;
			case API_ENDPOINT_EPISODE_RIGHTS:
				// deserializza oggetti del tipo AggregatedContentRightsData
				gsonBuilder.registerTypeAdapter(GetAggregatedContentRightsDeserializer.TYPE, new GetAggregatedContentRightsDeserializer());
				break;
			default:
				break;
		}
		Gson gson = gsonBuilder.create();

		// The client is built here, so interceptors added to the builder after this call do not
		// reach this service; the RxJava2 adapter lets the methods return Observable.
		return new Retrofit.Builder()
				.client(client.build())
				.baseUrl(API_BASEURL)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build().create(MediaSetApiService.class);
	}


}
