package com.accenture.infinity.tv.data.common;

/**
 * A stored recommendation as WebViewActivity reads it: the large image is the background image.
 */
public class RecommendationItem extends com.accenture.infinity.tv.data.model.RecommendationItem {

    public RecommendationItem(long id, String title, String cardImageUrl, String backgroundImageUrl,
                              String url) {
        super(id, title, cardImageUrl, backgroundImageUrl, url);
    }

    public String getLargeImageUrl() {
        return getBackgroundImageUrl();
    }
}
