/*
 * Mutable holder for type, content id, cp id and channel strings, plus first-start, download and
 * live flags and an asJson string. Each value is stored and returned unchanged.
 */
package it.mediaset.infinity.data.params;

public class GetCDNParams {

	private String type;
	/**
	 * The content id is a String here, unlike the int ids in the other holders.
	 */
	private String contentId;
	private String cpId;
	/**
	 * Starts true, so an instance reports a first start until setFirstStart(false) is called.
	 */
	private boolean isFirstStart = true;
	private boolean isDownload;
	private String channel;
    /**
     * Starts as "N" rather than null; download and live start false.
     */
    private String asJson = "N";
    private boolean isLive = false;


    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getContentId() {
        return contentId;
    }
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
    public String getCpId() {
        return cpId;
    }
    public void setCpId(String cpId) {
        this.cpId = cpId;
    }
    public boolean isFirstStart() {
        return isFirstStart;
    }
    public void setFirstStart(boolean isFirstStart) {
        this.isFirstStart = isFirstStart;
    }
    public boolean isDownload() {
        return isDownload;
    }
    /**
     * These setters carry an "Is" prefix (setIsDownload, setIsLive), while the getters are
     * isDownload and isLive.
     */
    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
    public String getChannel() {
        return channel;
    }
    public void setChannel(String channel) {
        this.channel = channel;
    }
    public String getAsJson() {
        return asJson;
    }
    public void setAsJson(String asJson) {
        this.asJson = asJson;
    }
    public boolean isLive() {
        return isLive;
    }
    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }



}
