/*
 * Holds the values a player needs for one video: identifiers, title and category, the video URL,
 * variants, type, section, timing values and optional logo URLs. The constructor fills thirteen
 * fields, while the source content object and the four logo URLs stay null until their setters are
 * called. Every field has a plain getter and setter with no validation, and object references such
 * as the variants list are kept as given rather than copied.
 */
package it.mediaset.infinity.data;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.Variants;

import java.util.ArrayList;

/**
 * Class holding all data relative
 * to the video which has to be played
 */
public class PlayerInitData {

    private int contentId;
    /**
     * Not set by the constructor; null until setSourceContent is called.
     */
    private GenericData sourceContent;
    private String contentTitle;
    private String contentCategory;
    private String videoUrl;
    private String description;
    /**
     * Held by reference: the constructor and setter keep the caller's list, so later changes on
     * either side are visible to both, and it is null if null was passed.
     */
    private ArrayList<Variants> variantsList;
    private int duration;
    private String section;

    /**
     * Like the other three logo URL fields, this is not a constructor parameter and stays null
     * until its setter runs.
     */
    private String serviceLogoTLUrl;
    private String serviceLogoTRUrl;
    private String serviceLogoBLUrl;
    private String serviceLogoBRUrl;
    private String videoType;
    private int bookmark;
    private int stopContentId;
    private String contenttype;
    private long expirationDate;



    /**
     * Parameter order differs from field order: videoType and section come before duration, then
     * bookmark and stopContentId; because the neighbouring String and int parameters share types,
     * swapped arguments still compile, so callers must match positions carefully.
     */
    public PlayerInitData(int contentId, String contentTitle, String contentCategory, String videoUrl, String description,
                          ArrayList<Variants> variantsList, String videoType, String section, int duration, int bookmark,
                          int stopContentId, String contenttype, long expirationDate){
                this.contentId = contentId;
                this.contentTitle = contentTitle;
                this.contentCategory = contentCategory;
                this.videoUrl = videoUrl;
                this.description = description;
                this.variantsList = variantsList;
                this.duration = duration;
                this.videoType = videoType;
                this.section = section;
                this.bookmark = bookmark;
                this.stopContentId = stopContentId;
                this.contenttype = contenttype;
                this.expirationDate = expirationDate;
    }



    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes the data held here.
     */
    public ArrayList<Variants> getVariantsList() {
        return variantsList;
    }

    public void setVariantsList(ArrayList<Variants> variantsList) {
        this.variantsList = variantsList;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    /**
     * Null unless setServiceLogoTLUrl was called, since the constructor does not set it.
     */
    public String getServiceLogoTLUrl() {
        return serviceLogoTLUrl;
    }

    public void setServiceLogoTLUrl(String serviceLogoTLUrl) {
        this.serviceLogoTLUrl = serviceLogoTLUrl;
    }

    public String getServiceLogoTRUrl() {
        return serviceLogoTRUrl;
    }

    public void setServiceLogoTRUrl(String serviceLogoTRUrl) {
        this.serviceLogoTRUrl = serviceLogoTRUrl;
    }

    public String getServiceLogoBLUrl() {
        return serviceLogoBLUrl;
    }

    public void setServiceLogoBLUrl(String serviceLogoBLUrl) {
        this.serviceLogoBLUrl = serviceLogoBLUrl;
    }

    public String getServiceLogoBRUrl() {
        return serviceLogoBRUrl;
    }

    public void setServiceLogoBRUrl(String serviceLogoBRUrl) {
        this.serviceLogoBRUrl = serviceLogoBRUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public int getStopContentId() {
        return stopContentId;
    }

    public void setStopContentId(int stopContentId) {
        this.stopContentId = stopContentId;
    }

    /**
     * May return null when setSourceContent has not been called after construction.
     */
    public GenericData getSourceContent() {
        return sourceContent;
    }

    public void setSourceContent(GenericData sourceContent) {
        this.sourceContent = sourceContent;
    }

    public String getContentCategory() {
        return contentCategory;
    }

    public void setContentCategory(String contentCategory) {
        this.contentCategory = contentCategory;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

}
