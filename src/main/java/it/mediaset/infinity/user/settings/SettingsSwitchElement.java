/*
 * Switch-type settings element. Section type 0 lets SettingsFactory cast to it safely, and its
 * value defaults to false.
 */
package it.mediaset.infinity.user.settings;

public class SettingsSwitchElement extends BaseSettingsElement {

    private boolean value;

    public SettingsSwitchElement() {
        super();
        setSectionType(0);
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
