/*
 * Reads only the user's own rating for an item, following the same steps as the average-rating
 * response. The item id comes from RatingParams, and a moviriPanic value of Y forces the response
 * invalid. Otherwise a valid reply yields a RatingData.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.RatingData;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class GetUserRatingResponse extends BaseResponse {

    public GetUserRatingResponse(AbstractNetworkService service, int responseId, RatingParams params) {
        super(service, responseId);
        genericDataId = params.getItemId(); //dataId
    }
    public GetUserRatingResponse(AbstractNetworkService service, int responseId) {
        super(service, responseId);
    }

    private RatingData rating;
    private int genericDataId;

    public RatingData getRating() {
        return rating;
    }

    /**
     * Returns the id taken from RatingParams, or 0 when the two-argument constructor was used.
     */
    public int getGenericDataId() {
        return genericDataId;
    }

    @Override
    public void handleResponse(byte[] response, String cache) {
        parseData(response);

        super.handleResponse(response, cache);
    }

    private void parseData(byte[] response) {
        if (response != null) {
            String json = new String(response);

            try {
                JSONObject respObject = new JSONObject(json);

                commonFields(respObject);

                // The panic check runs after commonFields and overrides it: Y in any letter case
                // makes the response invalid and leaves rating null.
                if(respObject.optString("moviriPanic").equalsIgnoreCase("Y")) {
                    setValid(false);
                }else{
                    if(isValid()) {
                        rating = new RatingData();
                        // The average is always set to 0 here. Only userExplRating is read from
                        // the reply, and it becomes 0 when absent.
                        rating.setRatersAverageRating(0);
                        rating.setUserExplRating(resultObj.optInt("userExplRating"));
                    }
                }

            } catch (Exception e) {
                setValid(false);
                e.printStackTrace();
            }
        }
    }

}
