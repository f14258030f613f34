/*
 * Picks two settings out of a list of name/value pairs returned by the settings service. After
 * commonFields has checked the envelope, parseData walks the top-level resultObj array and matches
 * names case-insensitively. Entries with other names are ignored, and the two getters return
 * whatever the last parse stored.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.params.GetSettingsParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSettingsResponse extends BaseResponse {

    private int liveCategoryId;
    /**
     * Stays "N" unless a SHOW_FAKE_HOME entry supplies another value.
     */
    private String showCategoryHome = "N";

    public GetSettingsResponse(AbstractNetworkService service, int responseId) {
            super(service, responseId);
    }

    public GetSettingsResponse(AbstractNetworkService service, int responseId, GetSettingsParams params) {
        super(service, responseId);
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

                if(isValid()) {
                    // The array is read from respObject directly, not from the inherited
                    // resultObj.
                    JSONArray array = respObject.getJSONArray("resultObj");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        String name = obj.optString("name");

                        if(name.equalsIgnoreCase("SHOW_FAKE_HOME")){
                            showCategoryHome = obj.optString("value");
                        }

                        if(name.equalsIgnoreCase("LIVE_CATEGORY_ID")){
                            // The value string is parsed as an int, so "12" gives 12. An empty or
                            // non-numeric value throws, and the catch below turns that into an
                            // invalid response. If the name appears twice, the later entry wins.
                            liveCategoryId = Integer.valueOf(obj.optString("value"));
                        }
                    }
                }

            } catch (Exception e) {
                setValid(false);
                e.printStackTrace();
            }
        }
    }

    public int getLiveCategoryId() { return liveCategoryId;}
    public String getShowCategoryHome(){return showCategoryHome;}

}
