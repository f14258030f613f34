package it.mediaset.infinity.user.settings;

/**
 * One row of the settings: its section type (0 switch, 1 list), titles, description and the
 * preference key its value is stored under.
 */
public class BaseSettingsElement {

    private int sectionType;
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
