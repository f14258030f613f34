package com.accenture.infinity.tv.data.model;

/**
 * An audio track of the content, as the info panel names it.
 */
public class TrackInfo {

    private final String label;

    public TrackInfo(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
