/*
 * Mutable holder for a channel, an int content id, a language and a JSONObject. Each setter stores
 * its value and each getter returns it unchanged.
 */
package it.mediaset.infinity.data.params;

import org.json.JSONObject;

public class CheckAggregatedContentRightsParams {

    private String channel;
    private int contentId;
    private String language;
    /**
     * Kept by reference, so changes made to the object after setReqJSON are seen through
     * getReqJSON.
     */
    private JSONObject reqJSON;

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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }
}
