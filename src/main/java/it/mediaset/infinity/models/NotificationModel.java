/*
 * Holder for one notification entry: a new flag plus image source, title, body and date, all kept
 * as strings. The fields are set only in the constructor and are exposed through getters alone.
 */
package it.mediaset.infinity.models;

public class NotificationModel {

    private boolean isNew;
    private String mImageSource;
    private String mTitleText;
    private String mBodyText;
    private String mDateText;

    /**
     * Values are stored exactly as given, including nulls; nothing is validated or formatted.
     */
    public NotificationModel(boolean isNew, String mImageSource, String mTitleText, String mBodyText, String mDateText) {
        this.isNew = isNew;
        this.mImageSource = mImageSource;
        this.mTitleText = mTitleText;
        this.mBodyText = mBodyText;
        this.mDateText = mDateText;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getImageSource() {
        return mImageSource;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public String getBodyText() {
        return mBodyText;
    }

    public String getDateText() {
        return mDateText;
    }
}
