/*
 * Declares the HTTP calls that services built by MediaSetApiFactory expose, each returning an
 * RxJava Observable of a parsed model. Most calls share the /AVS/besc path and differ in the
 * action and other query parameters. The endpoint code given to the factory must match the method
 * that is called; otherwise no adapter matches the return type and Gson maps the whole envelope by
 * reflection.
 */
package it.mediaset.infinity.networking;

import io.reactivex.Observable;

import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SeriesContentCounts;
import it.mediaset.infinity.data.model.VideoData;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MediaSetApiService {


	/**
	 * A relative path, resolved against the factory's base URL; with the series-numbering code its
	 * body is read by SeriesContentCountDeserializer.
	 */
	@GET("jsonutil/areapromoepisodes.json")
    Observable<SeriesContentCounts> getSeriesNumbering();

	@GET("/AVS/besc")
	Observable<AggregatedContentDetails> getSeriesDetail(@Query("action") String action, @Query("channel") String channel, @Query("service") String service, @Query("contentId") Integer contentId);

	/**
	 * Retrofit omits query parameters whose value is null, but the int callerPageId is always
	 * sent.
	 */
	@GET("/AVS/besc")
	Observable<ArrayList<VideoData>> getListOfSeasons(@Query("action") String action, @Query("channel") String channel, @Query("service") String service, @Query("categoryId") String categoryId, @Query("contentType") String contentType,
													  @Query("isAnonymous") Boolean isAnonymous, @Query("callerPage") String callerPage, @Query("categoryName") String categoryName, @Query("callerPageId") int callerPageId,
													  @Query("callerPageName") String callerPageName, @Query("userClusterName") String userClusterName, @Query("contentId") String contentId);

	@GET("/AVS/besc")
	Observable<ArrayList<VideoData>> getListOfEpisodes(@Query("action") String action, @Query("channel") String channel, @Query("service") String service, @Query("categoryId") String categoryId, @Query("contentType") String contentType,
													  @Query("isAnonymous") Boolean isAnonymous, @Query("callerPage") String callerPage, @Query("categoryName") String categoryName, @Query("callerPageId") int callerPageId,
													  @Query("callerPageName") String callerPageName, @Query("userClusterName") String userClusterName, @Query("contentId") String contentId);

	/**
	 * Takes the same query set as the episode and season lists, except that categoryId is an int
	 * and so is always sent, and contentId is an Integer.
	 */
	@GET("/AVS/besc")
	Observable<ArrayList<GenericData>> getLastViewedContent(@Query("action") String action, @Query("channel") String channel, @Query("service") String service, @Query("categoryId") int categoryId, @Query("contentType") String contentType,
													 @Query("isAnonymous") Boolean isAnonymous, @Query("callerPage") String callerPage, @Query("categoryName") String categoryName, @Query("callerPageId") int callerPageId,
													 @Query("callerPageName") String callerPageName, @Query("userClusterName") String userClusterName, @Query("contentId") Integer contentId);

	/**
	 * Action, channel, service and language go in the URL query, while reqJSON travels
	 * form-encoded in the POST body.
	 */
	@FormUrlEncoded
	@POST("/AVS/besc")
	Observable<AggregatedContentRightsData> getAggreagtedRightsOfContent(@Query("action") String action, @Query("channel") String channel, @Query("service") String service, @Query("language") String language, @Field("reqJSON") String reqJSON );


}
