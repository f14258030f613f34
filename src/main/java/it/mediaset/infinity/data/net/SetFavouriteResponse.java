/*
 * Parses the reply to a set-favourite request into a single flag, isFavorite, which becomes true
 * when commonFields reports the reply valid. The base handler runs after parsing, so the flag is
 * ready by then.
 */
package it.mediaset.infinity.data.net;

import it.mediaset.infinity.data.params.SetFavoriteParams;
import it.mediaset.infinity.util.net.engine.AbstractNetworkService;

import org.json.JSONObject;

public class SetFavouriteResponse extends BaseResponse {

	private SetFavoriteParams params;
	private boolean isFavorite = false;

	public SetFavouriteResponse(AbstractNetworkService requestor, int errorCode, SetFavoriteParams params) {
		super(requestor, errorCode);
		this.params = params;
	}

	public SetFavoriteParams getParams() {
		return params;
	}

	public boolean isFavorite() {
		return isFavorite;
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
			boolean valid = isValid();
			// An invalid reply that has errorDescription leaves isFavorite unchanged, and one
			// without it sets the flag to false. A JSON failure marks the response invalid and
			// also leaves the flag as it was.
			if (valid) {
				isFavorite = true;
			} else if (!jo.has("errorDescription")) {
				isFavorite = false;
			}
		} catch (Exception e) {
			setValid(false);
			e.printStackTrace();
		}
	}
}
