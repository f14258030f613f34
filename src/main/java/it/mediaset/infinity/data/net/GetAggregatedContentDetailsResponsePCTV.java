/*
 * Parses a variants reply and appends its first variant to an AggregatedContentDetails passed in
 * by the caller. The model given to the four-argument constructor is changed in place, so the
 * caller's own reference sees the added variant. handleResponse parses before it hands over to the
 * base class, and any parse error marks the response invalid.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.AggregatedContentDetails;
import it.mediaset.infinity.data.model.AudioLang;
import it.mediaset.infinity.data.model.SubtitlesLang;
import it.mediaset.infinity.data.model.Variants;
import it.mediaset.infinity.data.params.GetAggregatedContentDetailsParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAggregatedContentDetailsResponsePCTV extends BaseResponse {
	
	private GetAggregatedContentDetailsParams params;
	private AggregatedContentDetails aggregated;

	public GetAggregatedContentDetailsResponsePCTV(AbstractNetworkService service, int requestCode, GetAggregatedContentDetailsParams params, AggregatedContentDetails aggregated) {
		super(service, requestCode);
		this.params = params;
		this.aggregated = aggregated;
	}

	/**
	 * aggregated stays null with this constructor, so a valid reply that carries a variantsList
	 * throws inside parseData and is marked invalid.
	 */
	public GetAggregatedContentDetailsResponsePCTV(AbstractNetworkService service, int requestCode) {
		super(service, requestCode);
	}

	public void handleResponse(byte[] results, String url) {
		
		parseData(results);
		super.handleResponse(results, url);
	}
	
	private void parseData(byte[] results){
		
		if(results!=null){
			
			String responseAsString = new String(results);
			
			try{
				JSONObject result = new JSONObject(responseAsString);
				commonFields(result);
				if(isValid()) {
					JSONArray ja;
					JSONObject jsonChildNode;

					//parsing ArrayList<Variants> variantsList
					if(resultObj.has("variantsList") && !resultObj.isNull("variantsList")) {
						ja = resultObj.getJSONArray("variantsList");
						// Appends to the model's existing list instead of a new one; that list
						// must be non-null, otherwise add throws and the reply is marked invalid.
						ArrayList<Variants> variantsList = aggregated.getVariantsList();
						// Only element 0 is read, so any further variants in the reply are
						// ignored, and an empty array leaves the list unchanged.
						if(ja.length() > 0)
						{
							Variants variant = new Variants();
							jsonChildNode = ja.getJSONObject(0);
							variant.setContentType(jsonChildNode.optString("contentType"));
							variant.setCp_id(jsonChildNode.optString("cp_id"));
							variant.setUrlPictures(jsonChildNode.optString("urlPictures"));
							// videoType is always set to SS here rather than read from the reply.
							variant.setVideoType("SS");
							
							//parsing audioLangList
							if(jsonChildNode.has("audioLangList") && !jsonChildNode.isNull("audioLangList")) {
								ArrayList<AudioLang> audioLangList = new ArrayList<>();
								JSONArray ja2 = jsonChildNode.getJSONArray("audioLangList");
								for(int i2=0; i2<ja2.length(); i2++)
								{
									AudioLang audioLang = new AudioLang();
									JSONObject jo2 = ja2.getJSONObject(i2);
									audioLang.setAudioId(jo2.optString("audioId"));
									audioLang.setAudioLangName(jo2.optString("audioLangName"));
									audioLang.setIsPreferred(jo2.optString("isPreferred"));
									audioLangList.add(audioLang);
								}
								variant.setAudioLangList(audioLangList);
							}
							
							//parsing subtitlesLangList
							if(jsonChildNode.has("subtitlesLangList") && !jsonChildNode.isNull("subtitlesLangList")) {
								ArrayList<SubtitlesLang> subtitlesLangList = new ArrayList<>();
								JSONArray ja2 = jsonChildNode.getJSONArray("subtitlesLangList");
								for(int i2=0; i2<ja2.length(); i2++)
								{
									JSONObject jo2 = ja2.getJSONObject(i2);
									SubtitlesLang subtitlesLang = new SubtitlesLang();
									subtitlesLang.setSubtitleId(jo2.optString("subtitleId"));
									subtitlesLang.setSubtitleLangName(jo2.optString("subtitleLangName"));
									subtitlesLangList.add(subtitlesLang);
								}
								variant.setSubtitlesLangList(subtitlesLangList);
							}
							variantsList.add(variant);
						}
						// Sets back the same list instance that the variant was just added to.
						aggregated.setVariantsList(variantsList);
					}	
				}
			}catch (Exception e) {
				setValid(false);
				e.printStackTrace();
			}
		}
		
	}

	public AggregatedContentDetails getAggregated() {
		return aggregated;
	}

	public GetAggregatedContentDetailsParams getParams() {
		return params;
	}

}
