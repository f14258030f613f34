/*
 * Turns JSON objects from service replies into the app's model objects, and one kind back again.
 * Each public parse method takes a type string and a JSON object and fills a new model field by
 * field. Most fields use the opt getters, so a missing key yields a default (empty string, 0, NaN
 * or false) instead of an exception. fromGenericDataToJsonObject goes the other way. The class has
 * no fields, so one instance can parse many items, as NewsResponse does in its loop. The private
 * methods walk an ad tree in which each level accepts either an array or a single object under the
 * same key.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.ContentData;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.NewsData;
import it.mediaset.infinity.data.model.SuggestedContent;
import it.mediaset.infinity.data.model.SuggestedData;
import it.mediaset.infinity.data.model.TagData;
import it.mediaset.infinity.data.model.Target_linkData;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.data.model.xml.Ad;
import it.mediaset.infinity.data.model.xml.AdvXMLObject;
import it.mediaset.infinity.data.model.xml.Creative;
import it.mediaset.infinity.data.model.xml.Impression;
import it.mediaset.infinity.data.model.xml.Linear;
import it.mediaset.infinity.data.model.xml.MediaFile;
import it.mediaset.infinity.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserResponse{
	

	/**
	 * Returns null when contentId is missing or not an integer: optString gives an empty string
	 * for a missing key, Integer.valueOf then throws, and no other field is read. For example,
	 * "123" yields a VideoData with contentId 123, while a missing key yields null.
	 */
	public VideoData parseVideoDataType(String type, JSONObject jsonObject){		
		VideoData data = new VideoData(type);
		
		try{
			data.setContentId(Integer.valueOf(jsonObject.optString("contentId")));
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		data.setContentSubtitle(jsonObject.optString("contentSubtitle"));
		data.setPcLevelVod(jsonObject.optString("pcLevelVod"));
		// Checking both presence and JSON null means that in either case the model keeps whatever
		// technicalPackage it already holds, instead of receiving a text form of null.
		if(jsonObject.has("technicalPackage") && !jsonObject.isNull("technicalPackage")){
			data.setTechnicalPackage(jsonObject.optString("technicalPackage"));
		}
		data.setContentTitle(jsonObject.optString("contentTitle"));
		data.setExtendedRatings(jsonObject.optString("pcExtendedRatings"));			
		data.setUrlPictures(jsonObject.optString("urlPictures"));
		data.setOrderId(jsonObject.optInt("orderId"));
		// optDouble returns NaN when the key is missing or not numeric, so an unrated item carries
		// NaN, not 0.
		data.setAverageRating(jsonObject.optDouble("averageRating"));
		data.setUserRating(jsonObject.optInt("userRating"));
		data.setLinkUrl(jsonObject.optString("linkUrl"));
		data.setLinkMode(jsonObject.optString("linkMode"));
		data.setSeriesContentId(jsonObject.optInt("seriesContentId"));
		data.setSeriesId(jsonObject.optInt("seriesId"));
		data.setSeasonContentId(jsonObject.optInt("seasonContentId"));
		data.setSeasonId(jsonObject.optInt("seasonId"));
		data.setIsMvrGenreArrayPlaceOrder(jsonObject.optBoolean("isMvrGenreArrayPlaceOrder", false));
		data.setIsMvrGenreArray(jsonObject.optBoolean("isMvrGenreArray", false));
		data.setMvrGenreArrayRequestHits(jsonObject.optInt("mvrGenreArrayRequestHits"));
		// additionalData may be a JSON string or a nested object, since optString turns an object
		// into its JSON text. Its LinkURL replaces the linkUrl read above. If that text does not
		// parse, the earlier linkUrl is kept. If it parses but has no LinkURL, linkUrl becomes an
		// empty string.
		if(jsonObject.has("additionalData")){
			try {
				String additionalDataString = jsonObject.optString("additionalData");
				JSONObject additionalDataJson = new JSONObject(additionalDataString);
				data.setLinkUrl(additionalDataJson.optString("LinkURL"));
			} catch (JSONException e) {				
				e.printStackTrace();
			}
		}
		
		return data;
	}
	
	/**
	 * contentId is set only when the key exists. A present but non-numeric value makes
	 * Integer.valueOf throw NumberFormatException, which is not caught here and reaches the
	 * caller.
	 */
	public SuggestedData parseSuggestedDataType(String type, JSONObject jsonObject){
		SuggestedData dataSuggest = new SuggestedData(type);			
		  if (jsonObject.has("contentId")) {
		    dataSuggest.setContentId(Integer.valueOf(jsonObject.optString("contentId")));
		    } 
		dataSuggest.setContentTitle(jsonObject.optString("contentTitle"));			
		dataSuggest.setUrlPictures(jsonObject.optString("urlPictures"));
		dataSuggest.setOrderId(jsonObject.optInt("orderId"));			    
		dataSuggest.setTechnicalPackage(jsonObject.optString("technicalPackage"));
		dataSuggest.setCategoryId(jsonObject.optInt("categoryId"));
		dataSuggest.setSeasonId(jsonObject.optInt("seasonId"));
		dataSuggest.setSeasonContentId(jsonObject.optInt("seasonContentId"));
		dataSuggest.setSeriesId(jsonObject.optInt("seriesId"));	
		dataSuggest.setSeriesContentId(jsonObject.optInt("seriesContentId"));
		// matchedMetadata is optional. Without it, metaId, metaValue, suggest and visibility keep
		// the model's own values.
		JSONObject jsonObjectMeta = jsonObject.optJSONObject("matchedMetadata");
		if(jsonObjectMeta != null){
			dataSuggest.setMetaId(jsonObjectMeta.optString("metaId"));
			dataSuggest.setMetaValue(jsonObjectMeta.optString("metaValue"));
			dataSuggest.setSuggest(jsonObjectMeta.optString("suggest"));
			// optString never returns null. Only "Y", in either case, turns visibility on; any
			// other value leaves it as the model set it.
			if(jsonObjectMeta.optString("isVisible") != null && jsonObjectMeta.optString("isVisible").equalsIgnoreCase("Y"))
				dataSuggest.setIsVisible(true);
		}
		return dataSuggest;
	}
	
	/**
	 * Builds a JSON object from a GenericData, with six fixed placeholder keys first. Putting a
	 * null value removes the key in org.json, so baseUrl and pcExtendedRating never appear in the
	 * result. If any put throws JSONException, the whole method returns null instead of a partly
	 * filled object.
	 */
	public JSONObject fromGenericDataToJsonObject(GenericData data){
		JSONObject jsonObjectDataType = new JSONObject();
		
		try {
			jsonObjectDataType.put("baseUrl", (Object)null);
			jsonObjectDataType.put("contentSubtitle", "");
			jsonObjectDataType.put("extendedRatings", "");
			jsonObjectDataType.put("pcExtendedRating", (Object)null);
			jsonObjectDataType.put("pcLevelVod", "");
			jsonObjectDataType.put("startDate", 0);
			jsonObjectDataType.put("aggregatedContentDetails", data.getAggregatedContentDetails());
			jsonObjectDataType.put("aggregatedContentDetailsChromeCast", data.getAggregatedContentDetailsChromeCast());
			jsonObjectDataType.put("averageRating", data.getAverageRating());
			jsonObjectDataType.put("categoryId", data.getCategoryId());
			jsonObjectDataType.put("categoryName", data.getCategoryName());
			jsonObjectDataType.put("categoryType", data.getCategoryType());
			jsonObjectDataType.put("contentDetail", data.getContentDetail());
			jsonObjectDataType.put("contentId", data.getContentId());
			jsonObjectDataType.put("contentTitle", data.getContentTitle());
			jsonObjectDataType.put("contentType", data.getContentType());
			jsonObjectDataType.put("isMvrGenreArray", data.getIsMvrGenreArray());
			jsonObjectDataType.put("isMvrGenreArrayPlaceOrder", data.getIsMvrGenreArrayPlaceOrder());
			jsonObjectDataType.put("isRated", data.isRated());
			jsonObjectDataType.put("linkMode", data.getLinkMode());
			jsonObjectDataType.put("linkUrl", data.getLinkUrl());
			jsonObjectDataType.put("mvrGenreArrayRequestHits", data.getMvrGenreArrayRequestHits());
			jsonObjectDataType.put("orderId", data.getOrderId());
			jsonObjectDataType.put("ratingData", data.getRatingData());
			jsonObjectDataType.put("seasonContentId", data.getSeasonContentId());
			jsonObjectDataType.put("seasonId", data.getSeasonId());
			jsonObjectDataType.put("seriesContentId", data.getSeriesContentId());
			jsonObjectDataType.put("seriesId", data.getSeriesId());
			jsonObjectDataType.put("technicalPackage", data.getTechnicalPackage());
			jsonObjectDataType.put("urlPictures", data.getUrlPictures());
			jsonObjectDataType.put("userRating", data.getUserRating());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return jsonObjectDataType;
	}
	
	
	/**
	 * Reads the same id, title, picture, order, package, category, season and series keys as
	 * parseSuggestedDataType. Instead of reading matchedMetadata, it fixes the metadata: metaId
	 * MVR_META_1, metaValue EMPTY, the title as the suggest text, and the item not visible. The
	 * same contentId rule applies: a non-numeric value throws.
	 */
	public SuggestedData parseSuggestedDataTypeForSearchContent(String type, JSONObject jsonObject){
		SuggestedData dataSuggest = new SuggestedData(type);			
		  if (jsonObject.has("contentId")) {
		    dataSuggest.setContentId(Integer.valueOf(jsonObject.optString("contentId")));
		    } 
		dataSuggest.setContentTitle(jsonObject.optString("contentTitle"));			
		dataSuggest.setUrlPictures(jsonObject.optString("urlPictures"));
		dataSuggest.setOrderId(jsonObject.optInt("orderId"));			    
		dataSuggest.setTechnicalPackage(jsonObject.optString("technicalPackage"));
		dataSuggest.setCategoryId(jsonObject.optInt("categoryId"));
		dataSuggest.setSeasonId(jsonObject.optInt("seasonId"));
		dataSuggest.setSeasonContentId(jsonObject.optInt("seasonContentId"));
		dataSuggest.setSeriesId(jsonObject.optInt("seriesId"));	
		dataSuggest.setSeriesContentId(jsonObject.optInt("seriesContentId"));
		dataSuggest.setMetaId("MVR_META_1");
		dataSuggest.setMetaValue(SuggestedData.MetaValue.EMPTY.name());
		dataSuggest.setSuggest(jsonObject.optString("contentTitle"));
		dataSuggest.setIsVisible(false);
		
		return dataSuggest;
	}
	
	
	
	
	/**
	 * contentId is read with optInt, so a missing or non-numeric id gives 0 rather than the null
	 * return seen in parseVideoDataType. A numeric string such as "42" is accepted as 42.
	 */
	public ContentData parseContentDataType(String type, JSONObject jsonObject) {
		
		ContentData contentData = new ContentData(type);
		
		contentData.setCategoryId(jsonObject.optInt("categoryId"));
		contentData.setCategoryName(jsonObject.optString("categoryName"));
		contentData.setCategoryType(jsonObject.optString("categoryType"));
		contentData.setContentId(jsonObject.optInt("contentId"));
		contentData.setContentTitle(jsonObject.optString("contentTitle"));
		contentData.setOrderId(jsonObject.optInt("orderId"));			
		contentData.setUrlPictures(jsonObject.optString("urlPictures"));
		contentData.setAverageRating(jsonObject.optDouble("averageRating"));
		contentData.setSeriesContentId(jsonObject.optInt("seriesContentId"));
		contentData.setSeriesId(jsonObject.optInt("seriesId"));
		contentData.setSeasonContentId(jsonObject.optInt("seasonContentId"));
		contentData.setSeasonId(jsonObject.optInt("seasonId"));
		contentData.setIsMvrGenreArrayPlaceOrder(jsonObject.optBoolean("isMvrGenreArrayPlaceOrder", false));
		contentData.setIsMvrGenreArray(jsonObject.optBoolean("isMvrGenreArray", false));
		contentData.setMvrGenreArrayRequestHits(jsonObject.optInt("mvrGenreArrayRequestHits"));
		contentData.setIsCategoryPage(jsonObject.optBoolean("isCategoryPage", false));
		if(jsonObject.has("technicalPackage") && !jsonObject.isNull("technicalPackage")){
			contentData.setTechnicalPackage(jsonObject.optString("technicalPackage"));
		}

		return contentData;
	}

	/**
	 * Combines the ContentData-style keys with the same fixed suggestion metadata as
	 * parseSuggestedDataTypeForSearchContent. Rating defaults follow optDouble and optInt, so a
	 * missing averageRating becomes NaN.
	 */
	public SuggestedContent parseSuggestContentDataType(String type, JSONObject jsonObject) {
		
		SuggestedContent suggestedContent = new SuggestedContent(type);
		
		suggestedContent.setCategoryId(jsonObject.optInt("categoryId"));
		suggestedContent.setCategoryName(jsonObject.optString("categoryName"));
		suggestedContent.setCategoryType(jsonObject.optString("categoryType"));
		suggestedContent.setContentId(jsonObject.optInt("contentId"));
		suggestedContent.setContentTitle(jsonObject.optString("contentTitle"));
		suggestedContent.setOrderId(jsonObject.optInt("orderId"));			
		suggestedContent.setUrlPictures(jsonObject.optString("urlPictures"));
		suggestedContent.setAverageRating(jsonObject.optDouble("averageRating"));
		suggestedContent.setSeriesContentId(jsonObject.optInt("seriesContentId"));
		suggestedContent.setSeriesId(jsonObject.optInt("seriesId"));
		suggestedContent.setSeasonContentId(jsonObject.optInt("seasonContentId"));
		suggestedContent.setSeasonId(jsonObject.optInt("seasonId"));
		suggestedContent.setMetaId("MVR_META_1");
		suggestedContent.setMetaValue(SuggestedData.MetaValue.EMPTY.name());
		suggestedContent.setSuggest(jsonObject.optString("contentTitle"));
		suggestedContent.setIsVisible(false);
		
		return suggestedContent;
	}

	/**
	 * The category id comes from the caller rather than from the JSON, so every tag parsed for one
	 * category shares it.
	 */
	public TagData parseTagDataType(String type, JSONObject jsonObject, int categoryId) {
		
		TagData tagData = new TagData(type);
		
		tagData.setTagId(jsonObject.optString("tagId"));
		tagData.setTagName(jsonObject.optString("tagName"));
		tagData.setOrderId(jsonObject.optInt("orderId"));
		tagData.setPrimaryTag(jsonObject.optBoolean("isPrimaryTag"));
		tagData.setScore(jsonObject.optInt("score"));			
		tagData.setEstimatedResults(jsonObject.optInt("estimatedResults"));
		tagData.setCategoryId(categoryId);
		
		return tagData;
	}
	
	/**
	 * Each field is copied only when present and not JSON null; otherwise the NewsData keeps its
	 * own value.
	 */
	public GenericData parserNewsDataType(String type, JSONObject jsonObject){		
		NewsData newsData = new NewsData(type);		
		if(jsonObject.has("title") && !jsonObject.isNull("title")){
			newsData.setTitle(jsonObject.optString("title"));
		}
		if(jsonObject.has("short_description") && !jsonObject.isNull("short_description")){
			newsData.setShort_description(jsonObject.optString("short_description"));
		}
		if(jsonObject.has("htmlContent") && !jsonObject.isNull("htmlContent")){
			newsData.setHtmlContent(jsonObject.optString("htmlContent"));
		}
		if(jsonObject.has("url") && !jsonObject.isNull("url")){
			newsData.setUrl(jsonObject.optString("url"));
		}		
		if(jsonObject.has("image_url_thumb") && !jsonObject.isNull("image_url_thumb")){
			try {
				// image_url_thumb must be an array, and only its first element is kept. An empty
				// array or a non-array value throws JSONException, which is caught, leaving the
				// thumbnail unset.
				newsData.setImage_url_thumb(jsonObject.getJSONArray("image_url_thumb").get(0).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}				
		if(jsonObject.has("style") && !jsonObject.isNull("style")){
			newsData.setStyle(jsonObject.optString("style"));
		}
		// target_link must be a JSON object. If it is not, getJSONObject throws, the error is
		// printed, and no Target_linkData is attached.
		if(jsonObject.has("target_link") && !jsonObject.isNull("target_link")){
			Target_linkData target_linkData = new Target_linkData();
			try {
				JSONObject t_l = jsonObject.getJSONObject("target_link");
				if(t_l.has("ref") && !t_l.isNull("ref")){
					target_linkData.setRef(t_l.optString("ref"));
				}
				if(t_l.has("type") && !t_l.isNull("type")){
					target_linkData.setType(t_l.optString("type"));
				}
				if(t_l.has("link_type") && !t_l.isNull("link_type")){
					target_linkData.setLink_type(t_l.optString("link_type"));
				}
				newsData.setTarget_link(target_linkData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	return newsData;
	}
	

	/**
	 * A null object yields an empty Ad. Without InLine, the Ad carries only its id, because
	 * Creatives are looked up inside InLine. Impression and Creative may each be an array or a
	 * single object. An empty array yields an empty list, and a missing key leaves the list empty
	 * as well.
	 */
	private Ad parseAd(JSONObject adObj) {
		Ad ad = new Ad();
		if(adObj != null){
			ad.setAdId(adObj.optString("id"));
			
			
			JSONObject inlineObj = adObj.optJSONObject("InLine");			
			if(inlineObj != null){			
				
				ad.setAdTitle(inlineObj.optString("AdTitle"));	
				
				
				ad.setAdSystem(inlineObj.optString("AdSystem"));
				ArrayList<Impression> arrayImpression = new ArrayList<Impression>();
				JSONArray arraySize = inlineObj.optJSONArray("Impression");
				if(arraySize != null){			
					if (arraySize.length() > 0) {
						for (int indexArrayAd = 0; indexArrayAd < arraySize.length(); indexArrayAd++) {
							// optJSONObject returns null for an element that is not an object;
							// parseImpression then returns an empty Impression, so the list keeps
							// one entry per array slot.
							JSONObject impressionObj = arraySize.optJSONObject(indexArrayAd);
							arrayImpression.add(parseImpression(impressionObj));
						}
					}
				}
				else{
					JSONObject impressionObj = inlineObj.optJSONObject("Impression");
					if(impressionObj != null){
						arrayImpression.add(parseImpression(impressionObj));
					}
				}
				ad.setArrayImpression(arrayImpression);					
			}
			
			
			
			JSONObject creativesObj = inlineObj != null ? inlineObj.optJSONObject("Creatives") : null;
			if(creativesObj != null){
				
				ArrayList<Creative> arrayCreative = new ArrayList<Creative>();
				JSONArray arraySize = creativesObj.optJSONArray("Creative");
				if(arraySize != null){
					if (arraySize.length() > 0) {
						for (int indexArrayCreatives = 0; indexArrayCreatives < arraySize.length(); indexArrayCreatives++) {
							JSONObject creativeObj = arraySize.optJSONObject(indexArrayCreatives);
							arrayCreative.add(parseCreative(creativeObj));
						}
					}
				}
				else{
					JSONObject creativeObj = creativesObj.optJSONObject("Creative");
					if(creativeObj != null)
						arrayCreative.add(parseCreative(creativeObj));
				}
				
				ad.setArrayCreative(arrayCreative);
			}
		}
		return ad;
	}

	/**
	 * A null input still produces an Impression, with its fields at their defaults. The URL is
	 * taken from the CDATA key.
	 */
	private Impression parseImpression(JSONObject impressionObj) {
		Impression impression = new Impression();
		if(impressionObj != null){
			impression.setImpressionId(impressionObj.optString("id"));
			impression.setUrl(impressionObj.optString("CDATA"));
		}
		return impression;
	}

	/**
	 * The Linear part is always parsed, even when absent, so a Creative built from a non-null
	 * object always carries a Linear, possibly empty.
	 */
	private Creative parseCreative(JSONObject creativeObj) {
		Creative creative = new Creative();
		if(creativeObj != null){
			creative.setCreativeAdId(creativeObj.optString("AdID"));
			creative.setCreativeId(creativeObj.optString("id"));
			creative.setLinear(parseLinear(creativeObj.optJSONObject("Linear")));
		}
		return creative;
	}

	private Linear parseLinear(JSONObject linearObj) {
		Linear linear = new Linear();
		if(linearObj != null){
			// Both times pass through Utils.convertTimeToMillisecond. A missing key hands it an
			// empty string.
			linear.setSkipOffset(Utils.convertTimeToMillisecond(linearObj.optString("skipoffset")));
			linear.setDuration(Utils.convertTimeToMillisecond(linearObj.optString("Duration")));
			
			JSONObject mediaFilesObj = linearObj.optJSONObject("MediaFiles");
			if(mediaFilesObj != null){
				JSONArray arrayList = mediaFilesObj.optJSONArray("MediaFile");
				ArrayList<MediaFile> arrayMediaFiles = new ArrayList<MediaFile>();
				// An empty MediaFile array matches neither branch, so the media list is set but
				// stays empty. Only a missing array falls back to reading a single MediaFile
				// object.
				if(arrayList != null && arrayList.length() > 0){
					for (int indexArrayMediaFile = 0; indexArrayMediaFile < arrayList.length(); indexArrayMediaFile++) {
						JSONObject mediaFileObj = arrayList.optJSONObject(indexArrayMediaFile);
						arrayMediaFiles.add(parseMediaFile(mediaFileObj));
					}
				}
				else if(arrayList == null){
					JSONObject mediaFileObj = mediaFilesObj.optJSONObject("MediaFile");
					if(mediaFileObj != null)
						arrayMediaFiles.add(parseMediaFile(mediaFileObj));
				}
				linear.setArrayMediaFiles(arrayMediaFiles);
			}
		}
		return linear;
	}

	private MediaFile parseMediaFile(JSONObject mediaFileObj) {
		MediaFile mediaFile = new MediaFile();
		if(mediaFileObj != null){
			mediaFile.setMediafileId(mediaFileObj.optString("id"));
			// A missing or non-numeric height or width throws NumberFormatException, which
			// nothing here catches.
			mediaFile.setHeight(Integer.parseInt(mediaFileObj.optString("height")));
			mediaFile.setWidth(Integer.parseInt(mediaFileObj.optString("width")));
			mediaFile.setType(mediaFileObj.optString("type"));
			mediaFile.setDelivery(mediaFileObj.optString("delivery"));
			// As with impressions, the media URL is taken from the CDATA key.
			mediaFile.setUrl(mediaFileObj.optString("CDATA"));
		}
		return mediaFile;
	}
}
