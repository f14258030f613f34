/*
 * Serializable, Gson-mapped media variant: a cp_id, content and video types, a picture URL, and
 * lists of audio and subtitle languages. Both lists start null until set. toString reports only
 * cp_id and videoType.
 */
package it.mediaset.infinity.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Variants implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The JSON keys match the field names.
     */
    @SerializedName("cp_id")
    private String cp_id;
    @SerializedName("contentType")
    private String contentType;
    @SerializedName("urlPictures")
    private String urlPictures;
    @SerializedName("videoType")
    private String videoType;
    /**
     * Null until set; an absent JSON key leaves it null rather than empty.
     */
    @SerializedName("audioLangList")
    private ArrayList<AudioLang> audioLangList;
    /**
     * Null until set, with SubtitlesLang elements that are themselves Serializable.
     */
    @SerializedName("subtitlesLangList")
    private ArrayList<SubtitlesLang> subtitlesLangList;

    /**
     * Leaves every field null until it is set.
     */
    public Variants() {

    }

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUrlPictures() {
        return urlPictures;
    }

    public void setUrlPictures(String urlPictures) {
        this.urlPictures = urlPictures;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public ArrayList<AudioLang> getAudioLangList() {
        return audioLangList;
    }

    public void setAudioLangList(ArrayList<AudioLang> audioLangList) {
        this.audioLangList = audioLangList;
    }

    public ArrayList<SubtitlesLang> getSubtitlesLangList() {
        return subtitlesLangList;
    }

    public void setSubtitlesLangList(ArrayList<SubtitlesLang> subtitlesLangList) {
        this.subtitlesLangList = subtitlesLangList;
    }

    public String toString() {
        return "cp_id:" + cp_id + ",videoType:" + videoType;
    }
}
