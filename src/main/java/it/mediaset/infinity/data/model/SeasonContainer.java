package it.mediaset.infinity.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/*
* Gives more information on the season our content belongs to
* Seasonal content such as seriesId, seriesContentId
* */
public class SeasonContainer implements Serializable{
	private static final long serialVersionUID = 1L;

	private Integer seriesContentId; // id of series
	private Integer seriesId;

	private Integer seasonContentId; // id of the season
	private Integer seasonId;

	private GenericData sourceContent; // cached source content for the current season
	private ArrayList<GenericData> episodes; // cached episodes for the current season

	// episode id for episodes currently offline
	private ArrayList<String> offlineEpisodeIds = new ArrayList<String>();


	public Integer getSeriesContentId() {
		return seriesContentId;
	}

	public void setSeriesContentId(Integer seriesContentId) {
		this.seriesContentId = seriesContentId;
	}

	public Integer getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(Integer seriesId) {
		this.seriesId = seriesId;
	}

	public Integer getSeasonContentId() {
		return seasonContentId;
	}

	public void setSeasonContentId(Integer seasonContentId) {
		this.seasonContentId = seasonContentId;
	}

	public Integer getSeasonId() {
		return seasonId;
	}

	public void setSeasonId(Integer seasonId) {
		this.seasonId = seasonId;
	}

	public GenericData getSourceContent() { return sourceContent; }

	public void setSourceContent(GenericData sourceContent) { this.sourceContent = sourceContent; }

	/**
	 * Returns the live list, so adding through it bypasses the duplicate check in
	 * addOfflineEpisodeId.
	 */
	public ArrayList<String> getOfflineEpisodeIds() { return offlineEpisodeIds; }

	/**
	 * Must not receive null: addOfflineEpisodeId uses the list directly and would throw
	 * NullPointerException.
	 */
	public void setOfflineEpisodeIds(ArrayList<String> offlineEpisodeIds) { this.offlineEpisodeIds = offlineEpisodeIds; }

	public ArrayList<GenericData> getEpisodes() { return episodes; }

	public void setEpisodes(ArrayList<GenericData> episodes) { this.episodes = episodes; }

	public void addOfflineEpisodeId(String episodeId) {
		// Keeps each id at most once, in insertion order. The contains call scans the list, so
		// each add takes time linear in its size.
		if(offlineEpisodeIds.contains(episodeId) == false)
			offlineEpisodeIds.add(episodeId);
	}
}
