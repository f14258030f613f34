/*
 * Copies every key of the result object into a string-to-string map. handleResponse parses before
 * the inherited handling. When the envelope passes commonFields and isValid(), parseData stores
 * each key of resultObj with its string value.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPropertiesResponse extends BaseResponse {

    public GetPropertiesResponse(AbstractNetworkService service, int responseId) {
        super(service, responseId);
    }

    /**
     * Null until a valid reply is parsed; each valid parse replaces it with a new map.
     */
    private HashMap<String, String> propertiesList;

    public HashMap<String, String> getPropertiesList() {
        return propertiesList;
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
                    propertiesList = new HashMap<String, String>();

                    Iterator<String> iter = resultObj.keys();

                    while (iter.hasNext()) {
                        String key = iter.next();
                        // A key whose value getString rejects is skipped silently, so the
                        // remaining properties are still collected.
                        try {
                            String value = resultObj.getString(key);
                            propertiesList.put(key, value);
                        } catch (JSONException e) {
                        }
                    }
                }

            } catch (Exception e) {
                // Any other failure, such as unparseable JSON, marks the response invalid.
                setValid(false);
                e.printStackTrace();
            }
        }
    }
}
