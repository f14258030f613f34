/*
 * Plain mutable holder for six values: five strings and one int content id. Each has a getter and
 * setter that store and return it unchanged, and nothing is checked or derived.
 */
package it.mediaset.infinity.data.params;

public class CheckContentRightsParams {

    /**
     * Channel, cp_id, type, userPin and language all start null until their setters run.
     */
    private String channel;
    /**
     * Primitive int, so it reads 0 until set and can never be null.
     */
    private int contentId;
    private String cp_id;
    private String type;
    private String userPin;
    private String language;

    public String getChannel() {
        return channel;
    }
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getContentId() {
        return contentId;
    }
    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getCp_id() {
        return cp_id;
    }
    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getUserPin() {
        return userPin;
    }
    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
