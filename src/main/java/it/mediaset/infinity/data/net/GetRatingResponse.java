/*
 * Reads a content item's average rating and the user's own rating from the rating service reply.
 * The three-argument constructor records the item id from RatingParams, and handleResponse parses
 * before the inherited handling. A top-level moviriPanic value of Y, in any letter case, forces
 * the response invalid regardless of what commonFields decided; otherwise a valid reply yields a
 * RatingData.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.RatingData;
import it.mediaset.infinity.data.params.RatingParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class GetRatingResponse extends BaseResponse {

    public GetRatingResponse(AbstractNetworkService service, int responseId, RatingParams params) {
        super(service, responseId);
        // Only this constructor sets the id; the two-argument form leaves it at 0.
        genericDataId = params.getItemId(); //dataId
    }
    public GetRatingResponse(AbstractNetworkService service, int responseId) {
        super(service, responseId);
    }

    private RatingData rating;
    private int genericDataId;
    private int categoryId;

    public RatingData getRating() {
        return rating;
    }

    /**
     * Returns the item id taken from RatingParams, or 0 when the object was built without params.
     */
    public int getVideoContentId() {
        return genericDataId;
    }

    public int getCategoryId() {
        return categoryId;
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

                if(respObject.optString("moviriPanic").equalsIgnoreCase("Y")) {
                    setValid(false);
                }else{
                    if(isValid()) {
                        rating = new RatingData();
                        // optDouble gives NaN when ratersAverageRating is absent, and optInt below
                        // gives 0 for a missing user rating.
                        rating.setRatersAverageRating(resultObj.optDouble("ratersAverageRating"));
                        try{
                            rating.setUserExplRating(resultObj.optInt("userExplRating"));
                        }catch (Exception e){
                            rating.setRatersAverageRating(0);
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                // Invalid JSON lands here; rating stays null unless it was created before the
                // failure.
                setValid(false);
                e.printStackTrace();
            }
        }
    }

}
