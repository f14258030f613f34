/*
 * Parses the reply to a stop-content request into a StopContentData that carries the threshold
 * from resultObj. The raw body is logged at debug level before parsing. The base handler runs
 * afterwards, so stopContentData is ready by then.
 */
package it.mediaset.infinity.data.net;

import android.util.Log;

import it.mediaset.infinity.data.model.StopContentData;
import it.mediaset.infinity.data.params.StopContentParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class StopContentResponse extends BaseResponse {

   private StopContentData stopContentData;

   public StopContentResponse(AbstractNetworkService requestor, int errorCode, StopContentParams params) {
		super(requestor, errorCode);
	}

   public StopContentResponse(AbstractNetworkService requestor, int errorCode) {
		super(requestor, errorCode);
	}

   public StopContentData getStopContentData() {
       return stopContentData;
   }

   @Override
   public void handleResponse(byte[] str, String url) {
		parseData(str);
		super.handleResponse(str, url);
	}

   private void parseData(byte[] str) {
		if (str == null) {
			return;
		}
		String json = new String(str);
		// Logs the whole body with an empty tag.
		Log.d("", "StopContentData response[" + json + "]");
		try {
			JSONObject jo = new JSONObject(json);
			commonFields(jo);

			if (isValid()) {
				stopContentData = new StopContentData();
				// optInt gives 0 when threshold is missing or cannot be read as a number, so a
				// missing threshold comes out as 0.
				stopContentData.setThreshold(resultObj.optInt("threshold"));
			}
		} catch (Exception e) {
			// stopContentData stays null on bad JSON or on an invalid reply.
			setValid(false);
			e.printStackTrace();
		}
	}

}
