/*
 * Turns a JSON reply carrying a video source and size into a CDNData tree. The head holds three
 * meta entries and a root layout, and the body holds a switch video with the source. parseData
 * first copies src, height, width and checkCacheResult from the resultObj object into public
 * fields, and the create helpers then read those fields, so that order must hold. handleResponse
 * passes null bytes to the base class instead of the raw reply. contentId, cpId and type come only
 * from the constructor.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.BodyData;
import it.mediaset.infinity.data.model.CDNData;
import it.mediaset.infinity.data.model.HeadData;
import it.mediaset.infinity.data.model.LayOutData;
import it.mediaset.infinity.data.model.MetaData;
import it.mediaset.infinity.data.model.RootLayout;
import it.mediaset.infinity.data.model.SwitchData;
import it.mediaset.infinity.data.model.SwitchDataVideo;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCDNJsonResponse extends BaseResponse {

	private CDNData cndData;
	
	public String src;
	public String height;
	public String width;
	public String checkCacheResult;
	private String contentId;
	private String cpId;
	private String type;

	public GetCDNJsonResponse(AbstractNetworkService service, int CODE,
			String contentId, String cpId, String type) {
		super(service, CODE);
		this.contentId = contentId;
		this.cpId = cpId;
		this.type = type;
	}

	@Override
	public void handleResponse(byte[] results, String url) {
		parseData(results);
		super.handleResponse(null, url);
	}

	private void parseData(byte[] results) {

		if (results != null) {

			String responseAsString = new String(results);
			JSONObject jo;
			
			try {
				jo = new JSONObject(responseAsString);
				this.commonFields(jo);

				// Built whatever validity commonFields reports; this parser never checks isValid.
				cndData = new CDNData();

				HeadData headData = new HeadData();

				// Reads the top-level systemTime, which is 0 when missing, into the inherited
				// field that is copied into cndData below.
				this.systemTime = jo.optLong("systemTime");
				
				// optJSONObject gives null when resultObj is missing or not an object; the four
				// fields then keep their earlier values, which are null on a first parse.
				JSONObject jor = jo.optJSONObject("resultObj"); 
				if(jor != null)
				{
					src = jor.optString("src"); 
					height = jor.optString("height");
					width = jor.optString("width");
					checkCacheResult = jor.optString("checkCacheResult");
				}
				
				ArrayList<MetaData> metalist = createMetalistArray();
				LayOutData layOutData = createLayoutData();
				BodyData bodyData = createBodyData();

				headData.setMeta(metalist);
				headData.setLayOut(layOutData);

				cndData.setHead(headData);
				cndData.setBody(bodyData);
				cndData.setSystemTime(systemTime);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}

	}

	public String getContentId() {
		return contentId;
	}
	
	public String getCpId() {
		return cpId;
	}
	
	public String getType() {
		return type;
	}

	public CDNData getCndData() {
		return cndData;
	}

	/**
	 * Builds the meta entries in a fixed order: id holds cpId, result holds the inherited
	 * resultCode and code holds errorDescription.
	 */
	private ArrayList<MetaData> createMetalistArray() {

		MetaData metaData;
		ArrayList<MetaData> arrayList = new ArrayList<>();

		metaData = new MetaData();
		metaData.setName("id");
		metaData.setContent(cpId);
		arrayList.add(metaData);

		metaData = new MetaData();
		metaData.setName("result");
		metaData.setContent(resultCode);
		arrayList.add(metaData);

		metaData = new MetaData();
		metaData.setName("code");
		metaData.setContent(this.errorDescription);
		arrayList.add(metaData);
		
		return arrayList;
	}

	private LayOutData createLayoutData() {
		
		LayOutData layOutData = new LayOutData();
		RootLayout rootLayout = new RootLayout();
		rootLayout.setHeight(height);
		rootLayout.setWidth(width);

		layOutData.setRoot(rootLayout);
		
		return layOutData;
	}

	private BodyData createBodyData() {
		
		BodyData bodyData = new BodyData();
		SwitchData switchData = new SwitchData();
		SwitchDataVideo switchDataVideo = new SwitchDataVideo();

		switchDataVideo.setSrc(src);
		switchData.setVideo(switchDataVideo);
		bodyData.setSwitchData(switchData);
		
		return bodyData;
	}

}
