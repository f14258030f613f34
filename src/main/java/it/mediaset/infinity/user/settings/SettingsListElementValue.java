package it.mediaset.infinity.user.settings;

/**
 * One choice of a list setting: the label shown (key) and the property key stored (value).
 */
public class SettingsListElementValue {

    private final String key;
    private final String value;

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
