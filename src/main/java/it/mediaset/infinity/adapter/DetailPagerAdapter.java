/*
 * Provides one detail fragment per item for a ViewPager. It uses FragmentStatePagerAdapter, so
 * off-screen pages can be destroyed and recreated. VOD items, and every item on tablets, get a
 * VODDetailFragment. On phones any other item is resolved through a stored container and season
 * looked up by content id, using EpisodeDetailFragment when either is found and VODDetailFragment
 * otherwise. The selected content id and the profiling flag are static, so each new adapter
 * overwrites them for all instances.
 */
package it.mediaset.infinity.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import it.mediaset.infinity.InfinityApplication;
import it.mediaset.infinity.activity.EpisodeDetailActivity;
import it.mediaset.infinity.data.ServerDataManager;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.SeasonContainer;
import it.mediaset.infinity.data.model.VideoContainer;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinity.fragment.BaseDetailFragment;
import it.mediaset.infinity.fragment.EpisodeDetailFragment;
import it.mediaset.infinity.fragment.VODDetailFragment;
import it.mediaset.infinity.utils.Utils;

import java.util.ArrayList;

public class DetailPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<GenericData> data;
	private boolean showSimilarContents;
	public static int selectedContentId;
	long startTime;
	/**
	 * Reset to true by both constructors.
	 */
	public static boolean logSeriesProfilingLoading = true;
	
	// Is From Download Case
	boolean mIsFromDownalod = false;
	
	/**
	 * Builds an adapter for the non-download case; the list is kept by reference.
	 */
	public DetailPagerAdapter(FragmentManager fm, boolean showSimilar, ArrayList<GenericData> dataPager,int selectedContentId, long loadTime) {
		super(fm);
		showSimilarContents = showSimilar;
		data = dataPager;
		DetailPagerAdapter.selectedContentId = selectedContentId;
		this.startTime = loadTime;
		logSeriesProfilingLoading = true;
	}
	
	public DetailPagerAdapter(FragmentManager fm, boolean showSimilar, ArrayList<GenericData> dataPager,int selectedContentId, long loadTime, boolean frmDownload) {
		super(fm);
		showSimilarContents = showSimilar;
		data = dataPager;
		DetailPagerAdapter.selectedContentId = selectedContentId;
		this.startTime = loadTime;
		logSeriesProfilingLoading = true;
		mIsFromDownalod = frmDownload;
	}

	@Override
	public Fragment getItem(int posizione) {
		BaseDetailFragment fragment = null;
		// Each item given a VOD fragment is cast to VideoData, so these items must be VideoData
		// instances.
		if(data.get(posizione).getContentType().equals("VOD")) {
			return new VODDetailFragment(showSimilarContents, (VideoData)data.get(posizione),
			startTime, mIsFromDownalod);
		} else if(InfinityApplication.getInstance().isTablet()) {
			return new VODDetailFragment(showSimilarContents, (VideoData)data.get(posizione),
			startTime, mIsFromDownalod);
		} else {
			SeasonContainer season = null;
			VideoData ep = null;
			// The container is found by the item's id, and the season by the id of the container's
			// video, not the item's id.
			VideoContainer container = Utils.getStoredContainer(String.valueOf(data.get(posizione).getContentId()));
			if(container!=null) {
				season = Utils.getStoredSeason(String.valueOf(container.getVideoData().getContentId()));
				ep = container.getVideoData();
			}
			// Before the fragment is built, the episode's aggregated details go into the data
			// model and its id into EpisodeDetailActivity.selectedContentID.
			if(ep!=null) {
				ServerDataManager.getInstance().getDataModel().setEpisodeAggregatedContentDetails
						(ep.getAggregatedContentDetails(),ep.getContentId());

				EpisodeDetailActivity.selectedContentID = String.valueOf(ep.getContentId());
				fragment = new EpisodeDetailFragment(mIsFromDownalod, showSimilarContents, (VideoData)data.get(posizione),
				startTime, ep, season.getEpisodes(), season.getSourceContent().getCategoryId());
			} else if(season!=null) {
				fragment = new EpisodeDetailFragment(mIsFromDownalod, showSimilarContents, (VideoData)data.get(posizione),
						startTime, null, season.getEpisodes(), season.getSourceContent().getCategoryId());
			} else {
				return new VODDetailFragment(showSimilarContents, (VideoData)data.get(posizione),
				startTime, mIsFromDownalod);
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return data!=null?data.size():0;
	}
}
