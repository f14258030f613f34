package it.mediaset.infinity.user.settings;

/**
 * One choice of a list setting: the key is the label shown, the value is what gets stored.
 */
public class SettingsListElementValue {

    private String key;
    private String value;

    public SettingsListElementValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
