/*
 * Collects series ids and season/episode counts in two separate lists. addSeriesCount turns text
 * values into a SeriesContentCount, treating null, "null" and "" as missing. Nothing links an id
 * to a count except the order in which callers add them.
 */
package it.mediaset.infinity.data.model;

import java.util.ArrayList;

public class SeriesContentCounts {
    /**
     * Filled by addSerieId independently of mSeriesContentCounts; the class does not keep the two
     * lists the same length.
     */
    ArrayList<String> mSeriesIds = new ArrayList<>();
    ArrayList<SeriesContentCount> mSeriesContentCounts = new ArrayList<>();

    public ArrayList<String> getmSeriesIds() {
        return mSeriesIds;
    }

    public void setmSeriesIds(ArrayList<String> mSeriesIds) {
        this.mSeriesIds = mSeriesIds;
    }

    public ArrayList<SeriesContentCount> getmSeriesContentCounts() {
        return mSeriesContentCounts;
    }

    public void setmSeriesContentCounts(ArrayList<SeriesContentCount> mSeriesContentCounts) {
        this.mSeriesContentCounts = mSeriesContentCounts;
    }

    public void addSerieId(String seriesId) {
        getmSeriesIds().add(seriesId);
    }

    /**
     * Parses each value with Integer.valueOf; missing values leave the field at 0. For example
     * ("12", "null") gives episodeCount 12 and seasonCount 0. Non-numeric text such as "x" throws
     * NumberFormatException before anything is added.
     */
    public void addSeriesCount(String episodeCount, String seasonCount) {
        SeriesContentCount count = new SeriesContentCount();
        if (seasonCount != null && !seasonCount.equals("null") && !seasonCount.equals(""))
            count.setSeasonCount(Integer.valueOf(seasonCount));
        if (episodeCount != null && !episodeCount.equals("null") && !episodeCount.equals(""))
            count.setEpisodeCount(Integer.valueOf(episodeCount));
        getmSeriesContentCounts().add(count);
    }

    /**
     * Non-static inner class, so each instance needs an enclosing SeriesContentCounts. Both counts
     * default to 0.
     */
    public class SeriesContentCount{
        int seasonCount;
        int episodeCount;

        public int getSeasonCount() {
            return seasonCount;
        }

        public void setSeasonCount(int seasonCount) {
            this.seasonCount = seasonCount;
        }

        public int getEpisodeCount() {
            return episodeCount;
        }

        public void setEpisodeCount(int episodeCount) {
            this.episodeCount = episodeCount;
        }
    }
}
