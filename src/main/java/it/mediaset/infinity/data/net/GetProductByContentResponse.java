/*
 * Handles a reply whose body carries nothing to read beyond the common fields: parseData only runs
 * commonFields and isValid, and then the base class handles the bytes. A body that is not valid
 * JSON marks the response invalid, and a null body skips parsing.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class GetProductByContentResponse extends BaseResponse {

    public GetProductByContentResponse(final AbstractNetworkService sourseService, int errorCode) {
        super(sourseService, errorCode);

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
                isValid();

            } catch (Exception e) {
                setValid(false);
                e.printStackTrace();
            }
        }
    }
}
