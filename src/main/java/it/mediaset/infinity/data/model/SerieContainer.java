/*
 * Serializable holder for one series view: the series and season identifiers, the content item it
 * came from, its season list, and a list of offline season ids. Every field is read and written
 * through plain accessors, and only addOfflineSeasonId applies a rule (no duplicates).
 */
package it.mediaset.infinity.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SerieContainer implements Serializable {

	private static final long serialVersionUID = 1;

	private Integer seriesContentId;
	private Integer seriesId;
	private Integer seasonContentId;
	private Integer seasonId;
	private GenericData sourceContent;

	/**
	 * Starts empty so addOfflineSeasonId can append at once; passing null to setOfflineSeasonIds
	 * would make that method throw NullPointerException.
	 */
	private ArrayList<String> offlineSeasonIds = new ArrayList<>();
	/**
	 * Unlike offlineSeasonIds this starts null, so callers must check for null before iterating.
	 */
	private ArrayList<GenericData> seasons;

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

	public GenericData getSourceContent() {
		return sourceContent;
	}

	public void setSourceContent(GenericData sourceContent) {
		this.sourceContent = sourceContent;
	}

	public ArrayList<String> getOfflineSeasonIds() {
		return offlineSeasonIds;
	}

	public void setOfflineSeasonIds(ArrayList<String> offlineSeasonIds) {
		this.offlineSeasonIds = offlineSeasonIds;
	}

	public ArrayList<GenericData> getSeasons() {
		return seasons;
	}

	public void setSeasons(ArrayList<GenericData> seasons) {
		this.seasons = seasons;
	}

	/**
	 * Appends only when no equal string is already present, found by a linear contains scan, so
	 * adding "3" twice leaves one entry.
	 */
	public void addOfflineSeasonId(String seasonId) {
		if(!offlineSeasonIds.contains(seasonId))
			offlineSeasonIds.add(seasonId);
	}
}
