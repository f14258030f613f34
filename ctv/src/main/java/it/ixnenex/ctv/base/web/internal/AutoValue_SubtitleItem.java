/*
 * Immutable value holder for SubtitleItem in which url is required and the other three fields may
 * be null; equals, hashCode and toString cover all four fields in declaration order.
 */
package it.ixnenex.ctv.base.web.internal;

final class AutoValue_SubtitleItem extends SubtitleItem {

    private final String url;

    private final String mimeType;

    private final String language;

    private final Integer selectionFlag;

    /**
     * Takes the values in the same order as the accessors; only url is checked.
     */
    AutoValue_SubtitleItem(
        String url,
        String mimeType,
        String language,
        Integer selectionFlag) {
        // Enforces the one non-null field, so equals and hashCode below can call url methods
        // without a null check, and a missing url fails at construction rather than later.
        if (url == null) {
            throw new NullPointerException("Null url");
        }
        this.url = url;
        this.mimeType = mimeType;
        this.language = language;
        this.selectionFlag = selectionFlag;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public String language() {
        return language;
    }

    @Override
    public Integer selectionFlag() {
        return selectionFlag;
    }

    @Override
    public String toString() {
        return "SubtitleItem{"
            + "url=" + url + ", "
            + "mimeType=" + mimeType + ", "
            + "language=" + language + ", "
            + "selectionFlag=" + selectionFlag
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SubtitleItem) {
            SubtitleItem that = (SubtitleItem) o;
            // url is compared directly because it is never null on this side; the other side may
            // be any SubtitleItem and is read through its accessors.
            return this.url.equals(that.url())
                && (this.mimeType == null ? that.mimeType() == null : this.mimeType.equals(that.mimeType()))
                && (this.language == null ? that.language() == null : this.language.equals(that.language()))
                && (this.selectionFlag == null ? that.selectionFlag() == null : this.selectionFlag.equals(that.selectionFlag()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // url needs no null guard, while the other fields add 0 when null, so two items that
        // differ only in a null optional field still hash by their shared values.
        h$ ^= this.url.hashCode();
        h$ *= 1000003;
        h$ ^= (mimeType == null) ? 0 : this.mimeType.hashCode();
        h$ *= 1000003;
        h$ ^= (language == null) ? 0 : this.language.hashCode();
        h$ *= 1000003;
        h$ ^= (selectionFlag == null) ? 0 : this.selectionFlag.hashCode();
        return h$;
    }

}
