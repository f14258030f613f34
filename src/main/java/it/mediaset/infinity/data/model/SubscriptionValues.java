/*
 * Pairs an image reference with a label.
 */
package it.mediaset.infinity.data.model;

public class SubscriptionValues {
    private String mImage;
    private String mLabel;

    /**
     * Leaves both fields null until the setters are called.
     */
    public SubscriptionValues() {
    }

    public SubscriptionValues(String image, String label) {
        this.mImage = image;
        this.mLabel = label;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }
}
