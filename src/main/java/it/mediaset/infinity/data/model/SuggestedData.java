/*
 * Extends VideoData with the same suggestion metadata as SuggestedContent: meta id, meta value,
 * suggestion text and visibility, but with no package name.
 */
package it.mediaset.infinity.data.model;

public class SuggestedData extends VideoData {
    private static final long serialVersionUID = 1L;
    private String metaId;
    private String metaValue;
    private String suggest;

    public SuggestedData(String id) {
        super(id);
    }

    /**
     * Returns the constant 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Defaults to false until setIsVisible is called.
     */
    private boolean isVisible;

    public String getMetaId() {
        return metaId;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public String getMetaValue() {
        return metaValue;
    }

    public void setMetaValue(String metaValue) {
        this.metaValue = metaValue;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisibile) {
        this.isVisible = isVisibile;
    }

    /**
     * A separate type from SuggestedContent.MetaValue, even though the constants are the same, so
     * values of one cannot be assigned to the other.
     */
    public enum MetaValue {
        TITOLO,
        ATTORE,
        REGISTA,
        GENERE,
        EMPTY
    }
}
