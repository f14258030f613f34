/*
 * Mutable holder for a channel, a cp id and a JSONObject, each returned exactly as last set.
 */
package it.mediaset.infinity.data.params;

import org.json.JSONObject;

public class GetPriceParams {

    private String channel;
    /**
     * Kept by reference, so edits to the object after setReqJSON show through getReqJSON.
     */
    private JSONObject reqJSON;
    private String cp_id;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public JSONObject getReqJSON() {
        return reqJSON;
    }

    public void setReqJSON(JSONObject reqJSON) {
        this.reqJSON = reqJSON;
    }

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }
}
