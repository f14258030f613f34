/*
 * Carries five text values from a click on an episode's description to whoever handles the event.
 * Each value is set once in the constructor and read back unchanged through its own getter.
 */
package it.mediaset.infinity.events;

public class EpisodeContentDescriptionClickEvent {
    private String mTitleText;
    private String mSubTitleText;
    private String mActorsText;
    private String mDescriptionText;
    private String mValidity;

    /**
     * Arguments are stored exactly as given, with no null or empty check, so any getter may return
     * null.
     */
    public EpisodeContentDescriptionClickEvent(String titleText, String subTitleText, String actorsText, String descriptionText, String validity) {
        mTitleText = titleText;
        mSubTitleText = subTitleText;
        mActorsText = actorsText;
        mDescriptionText = descriptionText;
        mValidity = validity;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public String getSubTitleText() {
        return mSubTitleText;
    }

    public String getActorsText() {
        return mActorsText;
    }

    public String getDescriptionText() {
        return mDescriptionText;
    }

    public String getValidity() {
        return mValidity;
    }
}
