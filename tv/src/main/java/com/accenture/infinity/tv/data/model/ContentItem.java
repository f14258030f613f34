/*
 * Holds one result of the content service as plain mutable fields. Each field starts as null, or 0
 * for position, and changes only through its own setter. No setter checks its value, so null and
 * empty strings are kept as given.
 */
package com.accenture.infinity.tv.data.model;

/**
 * A search result of the content service.
 */
public class ContentItem {

    private String contentId;
    private String title;
    private String description;
    /**
     * The two poster fields are separate strings; nothing here builds either from contentId or
     * from each other.
     */
    private String posterHhUrl;
    private String posterVhUrl;
    private String contentType;
    private String seasonContentId;
    /**
     * seasonContentId, seasonId and categoryId are set independently; setting one leaves the
     * others as they were.
     */
    private String seasonId;
    private String categoryId;
    /**
     * position is written through setPosition alone; the class has no getter for it.
     */
    private int position;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPosterHhUrl() {
        return posterHhUrl;
    }

    public void setPosterHhUrl(String posterHhUrl) {
        this.posterHhUrl = posterHhUrl;
    }

    public String getPosterVhUrl() {
        return posterVhUrl;
    }

    public void setPosterVhUrl(String posterVhUrl) {
        this.posterVhUrl = posterVhUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getSeasonContentId() {
        return seasonContentId;
    }

    public void setSeasonContentId(String seasonContentId) {
        this.seasonContentId = seasonContentId;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
