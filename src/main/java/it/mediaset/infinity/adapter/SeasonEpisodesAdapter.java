/*
 * Binds a season's episodes to view holders and keeps a pool mapping each episode's content id to
 * the holder currently showing it. That pool lets bookmarks and the suggested-episode mark be
 * pushed into visible rows without rebinding. updateEpisodesPlaybackProgress and
 * updateSuggestedContents update those holders in place, and the suggested-id getters let callers
 * read the chosen episode and its position. Several methods read the first episode, so the list
 * must not be empty when they run.
 */
package it.mediaset.infinity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import it.mediaset.infinity.adapter.viewholders.SeasonEpisodesViewHolder;
import it.mediaset.infinity.data.model.GenericData;
import it.mediaset.infinity.data.model.VideoData;
import it.mediaset.infinitytv.R;

import java.util.ArrayList;

public class SeasonEpisodesAdapter extends RecyclerView.Adapter<SeasonEpisodesViewHolder> {
	private ArrayList<VideoData> mEpisodes;

	private boolean isTablet;
	private Context mActivityContext;

	private ArrayMap<Integer, SeasonEpisodesViewHolder> mVHPool;
	private ArrayMap<Integer, Integer> mBookmarkList;
	private ArrayList<GenericData> mSuggestedContents;

	private Integer mSuggestedEpisodeId;
	private Integer mSuggestedEpisodeIdForCheck;
	private Integer mSuggestedEpisodeIdPosition;

	private boolean isFirstSeason;

	public SeasonEpisodesAdapter(ArrayList<VideoData> mEpisodes, boolean isTablet, Context mActivityContext, boolean isFirstSeason) {
		this.mEpisodes = mEpisodes;
		this.isTablet = isTablet;
		this.mActivityContext = mActivityContext;
		this.mVHPool = new ArrayMap<>();
		this.mBookmarkList = new ArrayMap<>();
		this.mSuggestedContents = new ArrayList<>();
		this.isFirstSeason = isFirstSeason;
		// 0 means no suggested episode, and getSuggestedEpisodeIdPosition treats it that way.
		mSuggestedEpisodeId = mSuggestedEpisodeIdForCheck = mSuggestedEpisodeIdPosition = 0;
	}

	@Override
	public SeasonEpisodesViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		View view = isTablet ?
				LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_season_episode_tablet, parent, false) :
				LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_season_episode_phone, parent, false);

		return new SeasonEpisodesViewHolder(view, mActivityContext);
	}

	@Override
	public void onBindViewHolder(SeasonEpisodesViewHolder holder, int pos) {
		holder.showLoading();
		VideoData episode = mEpisodes.get(pos);
		Integer bookmarked = mBookmarkList.get(episode.getContentId());
		holder.bindData(episode, pos, bookmarked == null ? Integer.valueOf(0) : bookmarked);
		holder.markSuggested(mSuggestedEpisodeId.equals(episode.getContentId()));
		// A recycled holder may still be mapped to its previous episode; removing that entry first
		// keeps each holder under one id only.
		mVHPool.values().remove(holder);
		mVHPool.put(episode.getContentId(), holder);
	}

	@Override
	public int getItemCount() {
		return mEpisodes.size();
	}

	/**
	 * Replaces the bookmark map, then updates only the holders currently in the pool; rows bound
	 * later read the new map in onBindViewHolder. Episodes missing from the map get 0, and a null
	 * map is ignored.
	 */
	public void updateEpisodesPlaybackProgress(ArrayMap<Integer, Integer> bookmarkList) {
		if (bookmarkList != null) {
			this.mBookmarkList = bookmarkList;
			for (Integer episodeId : mVHPool.keySet()) {
				SeasonEpisodesViewHolder vh = mVHPool.get(episodeId);
				if (vh != null) {
					Integer bookmarked = mBookmarkList.get( episodeId );
					vh.setBookMark( bookmarked == null ? 0 : bookmarked );
					vh.updatePlaybackProgress();
				}
			}
		}
	}

	public void updateSuggestedContents( ArrayList<GenericData> suggestedContents ) {
		this.mSuggestedContents = suggestedContents;
		boolean isEpisodeInThisPage = false;
		// Uses the first suggested content from the same series as this season's first episode.
		// That episode counts as on this page only if its holder is in the pool, that is,
		// currently bound.
		for (GenericData suggestedEpisode : this.mSuggestedContents) {
			if (suggestedEpisode.getSeriesId().equals(mEpisodes.get(0).getSeriesId())) {
				mSuggestedEpisodeId = suggestedEpisode.getContentId();
				mSuggestedEpisodeIdForCheck = suggestedEpisode.getContentId();
				if (mVHPool.containsKey(mSuggestedEpisodeId)) {
					mVHPool.get(mSuggestedEpisodeId).markSuggested(true);
					isEpisodeInThisPage = true;
				}
				break;
			}
		}
		if(isFirstSeason && !isEpisodeInThisPage){
			mSuggestedEpisodeId = mEpisodes.get(0).getContentId();
			mSuggestedEpisodeIdForCheck = mEpisodes.get(0).getContentId();
			if (mVHPool.containsKey(mSuggestedEpisodeId)) {
				mVHPool.get(mSuggestedEpisodeId).markSuggested(true);
			}
		}
		// When the suggestion is not on this page, the id for check falls back to the first
		// episode, even if mSuggestedEpisodeId points elsewhere.
		if(!isEpisodeInThisPage) mSuggestedEpisodeIdForCheck = mEpisodes.get(0).getContentId();
	}

	public SeasonEpisodesViewHolder getVHById(int contentId) {
		return mVHPool.get(contentId);
	}

	public int getSuggestedEpisodeId( ) {
		return this.mSuggestedEpisodeId;
	}

	public int getSuggestedEpisodeIdForCheck( ) {
		return this.mSuggestedEpisodeIdForCheck;
	}

	public int getSuggestedEpisodeIdPosition( ) {
		if(mEpisodes != null && mEpisodes.size() > 0 && mSuggestedEpisodeId != 0){
			for (int i = 0; i < mEpisodes.size(); i++) {
				// Ids are compared as strings; if none matches, the position from an earlier call
				// (initially 0) is returned.
				if((mSuggestedEpisodeId+"").equalsIgnoreCase(mEpisodes.get(i).getContentId()+""))
				{
					mSuggestedEpisodeIdPosition = i;
					break;
				}
			}
		}
		return this.mSuggestedEpisodeIdPosition;
	}

	public void updateSuggestedEpisodeId(int contentId) {
		// Ids without a bound holder are ignored.
		if (mVHPool.containsKey(contentId)) {
			mSuggestedEpisodeIdForCheck = contentId;
		}
	}

	public String getCategoryId() {
		String last = "";
		// Returns the category of whichever pooled holder is visited last, or an empty string when
		// the pool is empty.
		for (Integer episodeId : mVHPool.keySet()) {
			SeasonEpisodesViewHolder vh = mVHPool.get(episodeId);
			if (vh != null) {
				last = vh.getCategoryId();
			}
		}
		return last;
	}
}
