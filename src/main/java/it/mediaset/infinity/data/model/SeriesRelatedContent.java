/*
 * Holds a series id and the episodes collected for it, added one at a time through addEpisode.
 */
package it.mediaset.infinity.data.model;

import java.util.ArrayList;

public class SeriesRelatedContent {

    /**
     * -1 stays here until setSeriesId is called.
     */
    int mSeriesId = -1;
    ArrayList<VideoData> mEpisodes = new ArrayList<>();

    public int getSeriesId() {
        return mSeriesId;
    }

    public void setSeriesId(int seriesId) {
        mSeriesId = seriesId;
    }

    public ArrayList<VideoData> getEpisodes() {
        return mEpisodes;
    }

    public void setEpisodes(ArrayList<VideoData> mContents) {
        mEpisodes = mContents;
    }

    public void addEpisode(VideoData episode){
        mEpisodes.add(episode);
    }
}
