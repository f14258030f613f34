/*
 * Pages through a list of episodes, creating a fresh EpisodeDetailFragment for each position from
 * the element at that index, cast to VideoData. All other constructor arguments are passed
 * unchanged to every fragment. The constructor also writes the static fields selectedContentId and
 * logSeriesProfilingLoading, which all instances share, so each new adapter overwrites them.
 */
package it.mediaset.infinity.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.fragment.EpisodeDetailFragment;

import java.util.ArrayList;

public class EpisodeDetailPagerAdapter extends FragmentStatePagerAdapter {


    private ArrayList<GenericData> data;
    private boolean showSimilarContents;
    /**
     * Static, so it is shared across instances; the constructor assigns it through this.
     */
    public static int selectedContentId=0;
    public static boolean logSeriesProfilingLoading=true;
    long startTime;
    private GenericData sourceContent;
    private int categoryId;
    private ArrayList<GenericData> episodeContentList;


    public EpisodeDetailPagerAdapter(FragmentManager fm, boolean showSimilarContents, ArrayList<GenericData> data, int contentId, long startTime, GenericData contentData, ArrayList<GenericData> episodeContentList, int categoryId) {
        super(fm);
        this.showSimilarContents = showSimilarContents;
        this.data = data;
        this.selectedContentId = contentId;
        this.startTime = startTime;
        this.logSeriesProfilingLoading=true;
        sourceContent = contentData;
        this.episodeContentList = episodeContentList;
        this.categoryId = categoryId;
    }

    @Override
    public Fragment getItem(int position) {

        // Throws ClassCastException if the element at this position is not a VideoData.
        VideoData data = (VideoData)this.data.get(position);
        EpisodeDetailFragment fragment = new EpisodeDetailFragment(false, showSimilarContents, data, startTime, sourceContent, episodeContentList, categoryId);

        return fragment;
    }



    @Override
    public int getCount() {
        return this.data.size();
    }
}
