/*
 * Parses a price reply for one content id into a list of solution offers, each with its id,
 * prices, category description and currency. handleResponse runs parseData before the base class.
 * Only a valid reply with a non-null solutionOfferList fills the list. Exceptions mark the
 * response invalid.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.SolutionOfferPriceData;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPriceResponse extends BaseResponse {
    /**
     * Content id given by the caller at construction, not read from the reply.
     */
    private int contentID;
    /**
     * Null when the reply is invalid or lacks solutionOfferList; an empty array gives an empty
     * list.
     */
    private ArrayList<SolutionOfferPriceData> SolutionOfferPriceList;

    public GetPriceResponse(final AbstractNetworkService sourseService, int errorCode, int contentID) {
        super(sourseService, errorCode);
        this.contentID=contentID;
    }


    @Override
    public void handleResponse(final byte[] content, final String encoding) {
        parseData(content);
        super.handleResponse(content, encoding);
    }

    private void parseData(final byte[] content) {
        if (content != null) {
            String json = new String(content);
            JSONObject object;
            try {
                object = new JSONObject(json);
                commonFields(object);
                if (isValid()) {
                    if (resultObj.has("solutionOfferList") && !resultObj.isNull("solutionOfferList")) {
                        SolutionOfferPriceList = new ArrayList<>();
                        JSONArray jsonArrSolutionOfferList = resultObj.getJSONArray("solutionOfferList");
                        for(int i = 0; i < jsonArrSolutionOfferList.length(); i++)
                        {
                            SolutionOfferPriceData solutionOfferData = new SolutionOfferPriceData();
                            // getJSONObject throws for an entry that is not an object. The catch
                            // then marks the response invalid, and the offers parsed before that
                            // entry stay in the list.
                            JSONObject solutionOfferObj = jsonArrSolutionOfferList.getJSONObject(i);
                            // Missing string fields become empty strings through optString.
                            solutionOfferData.setSo_id(solutionOfferObj.optString("so_id"));
                            // optDouble gives NaN for a missing or non-numeric price, so an absent
                            // price reads as NaN, not 0.
                            solutionOfferData.setItemRecurringPrice(solutionOfferObj.optDouble("itemRecurringPrice"));
                            solutionOfferData.setItemPrice(solutionOfferObj.optDouble("itemPrice"));
                            solutionOfferData.setDiscountedRecurringPrice(solutionOfferObj.optDouble("discountedRecurringPrice"));
                            solutionOfferData.setDiscountedPrice(solutionOfferObj.optDouble("discountedPrice"));
                            solutionOfferData.setPriceCategoryDescription(solutionOfferObj.optString("priceCategoryDescription"));
                            solutionOfferData.setCurrency(solutionOfferObj.optString("currency"));
                            SolutionOfferPriceList.add(solutionOfferData);
                        }
                     }

                }

            } catch (Exception e) {
                setValid(false);
                e.printStackTrace();
            }
        }
    }

    public ArrayList<SolutionOfferPriceData> getSolutionOfferPriceList() {
        return SolutionOfferPriceList;
    }

    public void setSolutionOfferPriceList(ArrayList<SolutionOfferPriceData> solutionOfferPriceList) {
        SolutionOfferPriceList = solutionOfferPriceList;
    }

    public int getContentID() {
        return contentID;
    }

    public void setContentID(int contentID) {
        this.contentID = contentID;
    }
}
