/*
 * List-type settings element with section type 1. It holds a list of choices and the selected
 * value string, and getValueString maps the selection back to the choice whose value matches it.
 */
package it.mediaset.infinity.user.settings;

import java.util.ArrayList;

public class SettingsListElement extends BaseSettingsElement {

    private ArrayList<SettingsListElementValue> valueList;
    private String value;

    public SettingsListElement() {
        super();
        setSectionType(1);
        valueList = new ArrayList<SettingsListElementValue>();
    }

    public ArrayList<SettingsListElementValue> getValueList() {
        return valueList;
    }

    public void setValueList(ArrayList<SettingsListElementValue> list) {
        this.valueList = list;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The match ignores case. It returns the first matching choice's key, or null when the value
     * is null or matches no choice.
     */
    public String getValueString() {
        for (SettingsListElementValue item : valueList) {
            if (item.getValue().equalsIgnoreCase(value))
                return item.getKey();
        }
        return null;
    }
}
