/*
 * Reports whether an item is a favourite from the outcome of the common validity check on the
 * server reply. handleResponse parses the bytes first and then calls the base class.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.params.GetFavoriteParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class GetFavouriteResponse extends BaseResponse {
    private boolean isFavorite = false;
    /**
     * Taken from the params' item id in the three-argument constructor and left at 0 by the other
     * one; nothing in this class reads it.
     */
    private int genericDataId;

    public GetFavouriteResponse(final AbstractNetworkService sourseService, int errorCode) {
        super(sourseService, errorCode);
    }

    public GetFavouriteResponse(final AbstractNetworkService sourseService, int errorCode,
                                GetFavoriteParams param) {
        super(sourseService, errorCode);
        genericDataId = param.getItemId();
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
                    // A valid reply means favourite. An invalid reply clears the flag only when it
                    // has no errorDescription, so a described error keeps the earlier value, which
                    // is false by default.
                    isFavorite = true;
                } else {
                    if (!object.has("errorDescription")) {
                        isFavorite = false;
                    }
                }
            } catch (Exception e) {
                setValid(false);
                e.printStackTrace();
            }
        }
    }

    public boolean isFavorite() {
        return isFavorite;
    }
}
