/*
 * Mutable holder for channel, device id, id type, pairing flag and device model strings, plus an
 * int content id. Each is stored and returned as is.
 */
package it.mediaset.infinity.data.params;

public class RegisterDeviceParams {

    private String channel;
    private String deviceID;
    private String deviceIDType;
    /**
     * The pairing flag is a String rather than a boolean, so nothing here restricts which values
     * it takes.
     */
    private String pairingEnabledFlag;
    private String deviceModel;
    /**
     * A primitive int that reads 0 until setContentID runs; the getter and setter use the
     * capital-ID spelling.
     */
    private int contentID;

    public String getChannel() {
        return channel;
    }
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDeviceID() {
        return deviceID;
    }
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceIDType() {
        return deviceIDType;
    }
    public void setDeviceIDType(String deviceIDType) {
        this.deviceIDType = deviceIDType;
    }

    public String getPairingEnabledFlag() {
        return pairingEnabledFlag;
    }
    public void setPairingEnabledFlag(String pairingEnabledFlag) {
        this.pairingEnabledFlag = pairingEnabledFlag;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getContentID() {
        return contentID;
    }

    public void setContentID(int contentID) {
        this.contentID = contentID;
    }
}
