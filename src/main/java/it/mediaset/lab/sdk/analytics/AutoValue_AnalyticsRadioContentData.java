/*
 * Concrete immutable implementation of AnalyticsRadioContentData holding nine values: type,
 * channelId, channelName and genre, plus the nullable url, playhead, artist, track and isrc. The
 * nested Builder collects values in mutable fields, and build() hands them to the private
 * constructor, which is the only way to create an instance. equals, hashCode and toString all read
 * every one of the nine fields, so two instances with the same values are interchangeable as map
 * keys or in sets.
 */
package it.mediaset.lab.sdk.analytics;

import androidx.annotation.Nullable;

final class AutoValue_AnalyticsRadioContentData extends AnalyticsRadioContentData {

    private final String type;

    private final String channelId;

    private final String channelName;

    private final String genre;

    private final String url;

    private final String artist;

    private final String track;

    private final Integer playhead;

    private final String isrc;

    private AutoValue_AnalyticsRadioContentData(
            String type,
            String channelId,
            String channelName,
            String genre,
            @Nullable String url,
            @Nullable Integer playhead,
            @Nullable String artist,
            @Nullable String track,
            @Nullable String isrc) {
        this.type = type;
        this.channelId = channelId;
        this.channelName = channelName;
        this.genre = genre;
        this.url = url;
        this.playhead = playhead;
        this.artist = artist;
        this.track = track;
        this.isrc = isrc;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    public String channelId() {
        return channelId;
    }

    @Override
    public String channelName() {
        return channelName;
    }

    @Override
    public String genre() {
        return genre;
    }

    @Nullable
    @Override
    public String url() {
        return url;
    }

    @Nullable
    @Override
    public Integer playhead() {
        return playhead;
    }

    @Nullable
    @Override
    public String artist() {
        return artist;
    }

    @Nullable
    @Override
    public String track() {
        return track;
    }

    @Nullable
    @Override
    public String isrc() {
        return isrc;
    }

    /**
     * Lists every field in the constructor's parameter order, and null values print as "null".
     */
    @Override
    public String toString() {
        return "AnalyticsRadioContentData{"
                + "type=" + type + ", "
                + "channelId=" + channelId + ", "
                + "channelName=" + channelName + ", "
                + "genre=" + genre + ", "
                + "url=" + url + ", "
                + "playhead=" + playhead + ", "
                + "artist=" + artist + ", "
                + "track=" + track + ", "
                + "isrc=" + isrc
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any AnalyticsRadioContentData, not just this class, and compares through the
        // other object's accessors, so an instance can equal another implementation that holds the
        // same values. Each field matches when both sides are null or equals() holds.
        if (o instanceof AnalyticsRadioContentData) {
            AnalyticsRadioContentData that = (AnalyticsRadioContentData) o;
            return (this.type == null ? that.type() == null : this.type.equals(that.type()))
                    && (this.channelId == null ? that.channelId() == null : this.channelId.equals(that.channelId()))
                    && (this.channelName == null ? that.channelName() == null : this.channelName.equals(that.channelName()))
                    && (this.genre == null ? that.genre() == null : this.genre.equals(that.genre()))
                    && (this.url == null ? that.url() == null : this.url.equals(that.url()))
                    && (this.playhead == null ? that.playhead() == null : this.playhead.equals(that.playhead()))
                    && (this.artist == null ? that.artist() == null : this.artist.equals(that.artist()))
                    && (this.track == null ? that.track() == null : this.track.equals(that.track()))
                    && (this.isrc == null ? that.isrc() == null : this.isrc.equals(that.isrc()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the fields in a fixed order: start at 1, multiply by 1000003, then XOR in the
        // next field's hash, with null counting as 0; int overflow simply wraps. For example,
        // after the first step h is 1000003 XOR type.hashCode(). Because the same nine fields feed
        // equals, two equal instances of this class get the same hash.
        int h = 1;
        h *= 1000003;
        h ^= (this.type == null) ? 0 : this.type.hashCode();
        h *= 1000003;
        h ^= (this.channelId == null) ? 0 : this.channelId.hashCode();
        h *= 1000003;
        h ^= (this.channelName == null) ? 0 : this.channelName.hashCode();
        h *= 1000003;
        h ^= (this.genre == null) ? 0 : this.genre.hashCode();
        h *= 1000003;
        h ^= (this.url == null) ? 0 : this.url.hashCode();
        h *= 1000003;
        h ^= (this.playhead == null) ? 0 : this.playhead.hashCode();
        h *= 1000003;
        h ^= (this.artist == null) ? 0 : this.artist.hashCode();
        h *= 1000003;
        h ^= (this.track == null) ? 0 : this.track.hashCode();
        h *= 1000003;
        h ^= (this.isrc == null) ? 0 : this.isrc.hashCode();
        return h;
    }

    /**
     * Fields start as null and setters store values without checks, so build() on an untouched
     * builder yields an instance whose nine values are all null.
     */
    static final class Builder extends AnalyticsRadioContentData.Builder {
        private String type;
        private String channelId;
        private String channelName;
        private String genre;
        private String url;
        private Integer playhead;
        private String artist;
        private String track;
        private String isrc;

        /**
         * Each setter returns this same builder, typed as the parent builder, so calls can be
         * chained.
         */
        @Override
        public AnalyticsRadioContentData.Builder type(String type) {
            this.type = type;
            return this;
        }

        @Override
        public AnalyticsRadioContentData.Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        @Override
        public AnalyticsRadioContentData.Builder channelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        @Override
        public AnalyticsRadioContentData.Builder genre(String genre) {
            this.genre = genre;
            return this;
        }

        @Override
        public AnalyticsRadioContentData.Builder url(@Nullable String url) {
            this.url = url;
            return this;
        }

        @Override
        public AnalyticsRadioContentData.Builder playhead(@Nullable Integer playhead) {
            this.playhead = playhead;
            return this;
        }

        @Override
        public AnalyticsRadioContentData.Builder artist(@Nullable String artist) {
            this.artist = artist;
            return this;
        }

        @Override
        public AnalyticsRadioContentData.Builder track(@Nullable String track) {
            this.track = track;
            return this;
        }

        @Override
        public AnalyticsRadioContentData.Builder isrc(@Nullable String isrc) {
            this.isrc = isrc;
            return this;
        }

        /**
         * Can be called more than once: each call creates a new instance from the builder's
         * current values, so later setter calls do not affect instances already built.
         */
        @Override
        public AnalyticsRadioContentData build() {
            return new AutoValue_AnalyticsRadioContentData(
                    this.type,
                    this.channelId,
                    this.channelName,
                    this.genre,
                    this.url,
                    this.playhead,
                    this.artist,
                    this.track,
                    this.isrc);
        }
    }

}
