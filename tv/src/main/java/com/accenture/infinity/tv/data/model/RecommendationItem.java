package com.accenture.infinity.tv.data.model;

/**
 * A recommended content: its card image, its background image and the page that opens it.
 */
public class RecommendationItem {

    private long id;
    private final String title;
    private final String cardImageUrl;
    private final String backgroundImageUrl;
    private String url;

    public RecommendationItem(long id, String title, String cardImageUrl, String backgroundImageUrl,
                              String url) {
        this.id = id;
        this.title = title;
        this.cardImageUrl = cardImageUrl;
        this.backgroundImageUrl = backgroundImageUrl;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The detail page replaces the url the item was read with.
     */
    public void setDetailUrl(String url) {
        this.url = url;
    }
}
