/*
 * Holds the data shown for one settings section: its kind, the group title, the section title, a
 * description and the key of the stored value. Subclasses fix the kind in their constructor, as
 * SettingsActionElement does with 2.
 */
package it.mediaset.infinity.user.settings;

/**
 * One section of the settings screen. The section type tells the kind: 0 switch, 1 list,
 * 2 action; the key names the stored value.
 */
public class BaseSettingsElement {

    /**
     * Defaults to 0, the switch kind, when no subclass or caller sets it.
     */
    private int sectionType;
    /**
     * The title of the group that the section belongs under, kept separate from the section's own
     * title.
     */
    private String groupCategoryTitle;
    private String sectionTitle;
    private String description;
    private String key;

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public String getGroupCategoryTitle() {
        return groupCategoryTitle;
    }

    public void setGroupCategoryTitle(String groupCategoryTitle) {
        this.groupCategoryTitle = groupCategoryTitle;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
