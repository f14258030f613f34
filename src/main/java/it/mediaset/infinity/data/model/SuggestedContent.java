/*
 * Extends ContentData with suggestion metadata: a meta id, a meta value, the suggestion text, a
 * visibility flag and a package name. metaValue is kept as a String, and the nested MetaValue enum
 * is not applied to it here.
 */
package it.mediaset.infinity.data.model;

public class SuggestedContent extends ContentData{

    private static final long serialVersionUID = 1L;
    private String metaId;
    private String metaValue;
    private String suggest;

    public SuggestedContent(String id) {
        super(id);
    }

    /**
     * Static accessor that returns the constant 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Declared after the constructor, but still defaults to false; tecnicalPackage defaults to
     * null.
     */
    private boolean isVisible;
    private String tecnicalPackage;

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

    /**
     * The setter is named setIsVisible while the getter is isVisible.
     */
    public void setIsVisible(boolean isVisibile) {
        this.isVisible = isVisibile;
    }

    public String getTecnicalPackage() {
        return tecnicalPackage;
    }

    public void setTecnicalPackage(String tecnicalPackage) {
        this.tecnicalPackage = tecnicalPackage;
    }


    /**
     * Converting metaValue needs MetaValue.valueOf, which throws IllegalArgumentException for text
     * that matches no constant. This is a different type from SuggestedData.MetaValue.
     */
    public enum MetaValue {
        TITOLO,
        ATTORE,
        REGISTA,
        GENERE,
        EMPTY
    }
}
