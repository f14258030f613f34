/*
 * Parses a content-rights check into an AggregatedContentRightsData holding the device
 * registration state, the bookmark and, for each variant, its watch rights and solution offers.
 * When a registration check is flagged as in progress, it also records the registration outcome in
 * the app's shared preferences. handleResponse parses before the base class runs.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.AggregatedContentRightsData;
import it.mediaset.infinity.data.model.SolutionOfferData;
import it.mediaset.infinity.data.model.VariantsContentRights;
import it.mediaset.infinity.data.params.CheckAggregatedContentRightsParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCheckAggregatedContentRightsResponse extends BaseResponse {

    private AggregatedContentRightsData aggregatedContentRightsData;
    /**
     * Set only by the four-argument constructor. The two-argument constructor leaves it at 0.
     */
    private int contentID;

    public GetCheckAggregatedContentRightsResponse(AbstractNetworkService service, int requestId, CheckAggregatedContentRightsParams params, int id) {
        super(service, requestId);
        contentID = id;
    }

    public GetCheckAggregatedContentRightsResponse(AbstractNetworkService service, int requestId) {
        super(service, requestId);
    }

    @Override
    public void handleResponse(byte[] data, String message) {
        parseData(data);
        super.handleResponse(data, message);
    }

    private void parseData(byte[] data) {

        if (data != null) {

            String str = new String(data);
            try {
                JSONObject json = new JSONObject(str);
                commonFields(json);
                // Created as soon as the JSON parses, so it is non-null even for an invalid reply.
                // It stays null only when the body is not JSON.
                aggregatedContentRightsData = new AggregatedContentRightsData();

                // A KO carrying error "ACN_3180" is turned into a success that means the device is
                // not registered. Validity and resultCode are overwritten, and resultObj is taken
                // straight from the reply when present.
                if (json.optString("resultCode").equalsIgnoreCase("KO") && json.optString("errorDescription").equalsIgnoreCase("ACN_3180")) {
                    setValid(true);
                    resultCode = "OK";
                    aggregatedContentRightsData.setDeviceRegisterd(false);
                    // The stored flag changes only while a registration check is marked in
                    // progress.
                    if (InfinityApplication.getAppSharedPrefs().getBoolean("deviceRegistrationCheckInProgress", false)) {
                        InfinityApplication.getAppSharedPrefs().edit().putBoolean("isRegisteredDevice", false).apply();
                    }
                    if (json.has("resultObj")) {
                        resultObj = json.getJSONObject("resultObj");
                    }
                }


                // This reads the raw JSON, not the overwritten resultCode. For the ACN_3180 case
                // the value is still "KO", so the two branches never both run.
                if (json.optString("resultCode").equalsIgnoreCase("OK")) {
                    aggregatedContentRightsData.setDeviceRegisterd(true);
                    // Unlike the not-registered case, the registered flag is stored only when a
                    // user is also loaded.
                    if (ServerDataManager.getInstance().getDataModel().getUser() != null && InfinityApplication.getAppSharedPrefs().getBoolean("deviceRegistrationCheckInProgress", false)) {
                        InfinityApplication.getAppSharedPrefs().edit().putBoolean("isRegisteredDevice", true).apply();
                    }
                }
                if (isValid()) {
                    // A missing bookmark gives 0. "variantsList" is required, and if it is absent
                    // the reply is marked invalid.
                    aggregatedContentRightsData.setBookmark(resultObj.optInt("bookmark"));
                    JSONArray jsonArray = resultObj.getJSONArray("variantsList");
                    ArrayList<VariantsContentRights> variantsContentRightsArrayList = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(j);
                        VariantsContentRights variantsContentRights = new VariantsContentRights();
                        variantsContentRights.setCanWatch(jsonObj.optString("canWatch"));
                        variantsContentRights.setCp_id(jsonObj.optString("cp_id"));
                        // optString and optInt give an empty string or 0 for missing keys, so a
                        // variant without "dwnNumber" reports 0.
                        variantsContentRights.setDwnNumber(jsonObj.optInt("dwnNumber"));

                        // A missing or null offer list leaves the variant's list unset rather than
                        // empty.
                        if (jsonObj.has("solutionOfferList") && !jsonObj.isNull("solutionOfferList")) {
                            JSONArray subjSon = jsonObj.getJSONArray("solutionOfferList");
                            ArrayList<SolutionOfferData> solutionOfferDatas = new ArrayList<>();
                            for (int k = 0; k < subjSon.length(); k++) {
                                JSONObject subJsonObj = subjSon.getJSONObject(k);
                                SolutionOfferData solutionOfferData = new SolutionOfferData();
                                solutionOfferData.setRentalPeriod(subJsonObj.optInt("rentalPeriod"));
                                // A missing validityPeriod reads as 0L, and missing rights or
                                // so_id read as empty strings.
                                solutionOfferData.setValidityPeriod(subJsonObj.optLong("validityPeriod"));
                                solutionOfferData.setRights(subJsonObj.optString("rights"));
                                solutionOfferData.setSo_id(subJsonObj.optString("so_id"));
                                solutionOfferDatas.add(solutionOfferData);
                            }
                            variantsContentRights.setSolutionOfferList(solutionOfferDatas);
                        }
                        variantsContentRightsArrayList.add(variantsContentRights);
                    }
                    aggregatedContentRightsData.setVariantsList(variantsContentRightsArrayList);
                }

            } catch (Exception e) {
                // Any failure, including a malformed variant, marks the reply invalid. The model
                // may keep fields set before the failure.
                setValid(false);
                e.printStackTrace();
            }
        }
    }

    public int getContentID() {
        return contentID;
    }

    public AggregatedContentRightsData getAggregatedContentRightsData() {
        return aggregatedContentRightsData;
    }

}
