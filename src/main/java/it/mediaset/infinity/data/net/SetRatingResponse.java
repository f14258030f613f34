/*
 * Parses the reply to a rating request. A valid reply creates a RatingData; otherwise rating stays
 * null. The item id comes from the request params, not from the reply.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.RatingData;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class SetRatingResponse extends BaseResponse {

   private RatingData rating;
   private int genericDataId ;
   private int categoryId;
   private RatingParams params;

   public SetRatingResponse(AbstractNetworkService requestor, int errorCode, RatingParams params) {
		super(requestor,errorCode);
		// params.getItemId() is read before params is stored, so a null params throws here.
		genericDataId = params.getItemId();
		this.params = params;
	}

   /**
    * Without params, genericDataId stays 0 and getParams returns null.
    */
   public SetRatingResponse(AbstractNetworkService requestor, int errorCode) {
		super(requestor,errorCode);
	}

   public RatingData getRating() {
       return rating;
   }

   /**
    * Returns the item id taken from the request params at construction, or 0 from the shorter
    * constructor.
    */
   public int getVideoContentId() {
       return genericDataId;
   }

   public int getCategoryId() {
       return categoryId;
   }

   public RatingParams getParams() {
	   return params;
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
		try {
			JSONObject jo = new JSONObject(json);
			commonFields(jo);

			// Only the reply status decides this step, and no field of resultObj is read into
			// rating.
			if (isValid()) {
				rating = new RatingData();
			}
		} catch (Exception e) {
			// Bad JSON marks the response invalid and leaves rating null.
			setValid(false);
			e.printStackTrace();
		}
	}

}
