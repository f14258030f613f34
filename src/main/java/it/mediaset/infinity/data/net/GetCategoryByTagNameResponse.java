/*
 * Parses a JSON reply whose result object is itself a single content item, dispatched on its own
 * "contentType" field into a GenericData. Parsing runs before base handling, so genericData is set
 * first.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.params.GetCategoryByTagNameParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class GetCategoryByTagNameResponse extends BaseResponse {
    private GenericData genericData;

    private GetCategoryByTagNameParams params;

    public GetCategoryByTagNameResponse(AbstractNetworkService service, int requestId, GetCategoryByTagNameParams pars) {
        super(service, requestId);
        params = pars;
    }

    public GetCategoryByTagNameParams getParams() {
        return params;
    }

    public GenericData getGenericData() {
        return genericData;
    }

    @Override
    public void handleResponse(byte[] data, String message) {

        parseData(data);
        super.handleResponse(data, message);
    }

    /**
     * With null data or an invalid envelope, genericData stays null. A missing "contentType"
     * throws, and the catch marks the reply invalid.
     */
    private void parseData(byte[] data) {
        if (data != null) {
            String str = new String(data);
            JSONObject json = null;
            try {
                json = new JSONObject(str);
                commonFields(json);

                if (isValid()) {
                    ParserResponse parser = new ParserResponse();
                    genericData = parser.parseContentDataType(resultObj.getString("contentType"), resultObj);

                }
            } catch (Exception e) {
                setValid(false);
                e.printStackTrace();
            }
        }
    }
}
