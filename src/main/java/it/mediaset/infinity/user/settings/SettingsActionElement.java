package it.mediaset.infinity.user.settings;

/**
 * Section type 2 marks action elements, which open a screen instead of holding a value.
 */
public class SettingsActionElement extends BaseSettingsElement {

    public SettingsActionElement() {
        super();
        setSectionType(2);
    }
}
