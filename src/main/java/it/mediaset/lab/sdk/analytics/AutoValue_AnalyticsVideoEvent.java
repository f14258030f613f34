/*
 * Holds one immutable video analytics event made of seventeen values, together with the mutable
 * builder that fills them in. Values flow from chained Builder setters into private slots. build
 * passes them to the private constructor only after checking that content was supplied. content is
 * the only required, non-null value; ad, typed as AnalyticsVideoAdData and placed after content in
 * every ordering here, is optional like the rest. equals, hashCode and toString all walk the
 * values in that same order and treat null as an absent value.
 */
package it.mediaset.lab.sdk.analytics;

import java.util.Map;

/**
 * Built only through Builder.build, because the constructor is private. Every field is final and
 * no method reassigns it once set.
 */
final class AutoValue_AnalyticsVideoEvent extends AnalyticsVideoEvent {
    private final String type;
    private final String playerName;
    private final String playerVersion;
    private final String playerUID;
    private final String playRequestUID;
    private final String behavior;
    private final AnalyticsReferer referer;
    /**
     * Holds the exact map reference passed to the builder, without copying it. Later changes to
     * that map by its owner show through networkMetrics(), equals, hashCode and toString.
     */
    private final Map<String, String> networkMetrics;
    private final Boolean autoPlay;
    private final AnalyticsError error;
    private final Double volume;
    private final String viewMode;
    private final String reason;
    private final String playReason;
    private final String deviceName;
    /**
     * The only field build ensures is non-null; equals and hashCode rely on that and skip its null
     * check.
     */
    private final AnalyticsVideoContentData content;
    /**
     * Unlike content, ad may be null, so equals and hashCode guard it like the other optional
     * values.
     */
    private final AnalyticsVideoAdData ad;

    /**
     * Copies each argument into its field with no validation. The content requirement is enforced
     * earlier, in Builder.content and Builder.build, the only caller.
     */
    private AutoValue_AnalyticsVideoEvent(
            String type,
            String playerName,
            String playerVersion,
            String playerUID,
            String playRequestUID,
            String behavior,
            AnalyticsReferer referer,
            Map<String, String> networkMetrics,
            Boolean autoPlay,
            AnalyticsError error,
            Double volume,
            String viewMode,
            String reason,
            String playReason,
            String deviceName,
            AnalyticsVideoContentData content,
            AnalyticsVideoAdData ad) {
        this.type = type;
        this.playerName = playerName;
        this.playerVersion = playerVersion;
        this.playerUID = playerUID;
        this.playRequestUID = playRequestUID;
        this.behavior = behavior;
        this.referer = referer;
        this.networkMetrics = networkMetrics;
        this.autoPlay = autoPlay;
        this.error = error;
        this.volume = volume;
        this.viewMode = viewMode;
        this.reason = reason;
        this.playReason = playReason;
        this.deviceName = deviceName;
        this.content = content;
        this.ad = ad;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    public String playerName() {
        return playerName;
    }

    @Override
    public String playerVersion() {
        return playerVersion;
    }

    @Override
    public String playerUID() {
        return playerUID;
    }

    @Override
    public String playRequestUID() {
        return playRequestUID;
    }

    @Override
    public String behavior() {
        return behavior;
    }

    @Override
    public AnalyticsReferer referer() {
        return referer;
    }

    @Override
    public Map<String, String> networkMetrics() {
        return networkMetrics;
    }

    @Override
    public Boolean autoPlay() {
        return autoPlay;
    }

    @Override
    public AnalyticsError error() {
        return error;
    }

    @Override
    public Double volume() {
        return volume;
    }

    @Override
    public String viewMode() {
        return viewMode;
    }

    @Override
    public String reason() {
        return reason;
    }

    @Override
    public String playReason() {
        return playReason;
    }

    @Override
    public String deviceName() {
        return deviceName;
    }

    @Override
    public AnalyticsVideoContentData content() {
        return content;
    }

    @Override
    public AnalyticsVideoAdData ad() {
        return ad;
    }

    @Override
    public String toString() {
        // Prints every value as name=value in declaration order, ending with content and then ad.
        // Absent values appear as the text null.
        return "AnalyticsVideoEvent{"
                + "type=" + type + ", "
                + "playerName=" + playerName + ", "
                + "playerVersion=" + playerVersion + ", "
                + "playerUID=" + playerUID + ", "
                + "playRequestUID=" + playRequestUID + ", "
                + "behavior=" + behavior + ", "
                + "referer=" + referer + ", "
                + "networkMetrics=" + networkMetrics + ", "
                + "autoPlay=" + autoPlay + ", "
                + "error=" + error + ", "
                + "volume=" + volume + ", "
                + "viewMode=" + viewMode + ", "
                + "reason=" + reason + ", "
                + "playReason=" + playReason + ", "
                + "deviceName=" + deviceName + ", "
                + "content=" + content + ", "
                + "ad=" + ad
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any AnalyticsVideoEvent, reading the other side only through its
        // accessors. A different subclass carrying the same values therefore counts as equal from
        // this side.
        if (o instanceof AnalyticsVideoEvent) {
            AnalyticsVideoEvent that = (AnalyticsVideoEvent) o;
            // Each optional value matches when both sides are null, or when this side's equals
            // accepts the other side's value. Evaluation stops at the first mismatch. content is
            // compared directly, because build rejects a missing content.
            return ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
                    && ((this.playerName == null) ? (that.playerName() == null) : this.playerName.equals(that.playerName()))
                    && ((this.playerVersion == null) ? (that.playerVersion() == null) : this.playerVersion.equals(that.playerVersion()))
                    && ((this.playerUID == null) ? (that.playerUID() == null) : this.playerUID.equals(that.playerUID()))
                    && ((this.playRequestUID == null) ? (that.playRequestUID() == null) : this.playRequestUID.equals(that.playRequestUID()))
                    && ((this.behavior == null) ? (that.behavior() == null) : this.behavior.equals(that.behavior()))
                    && ((this.referer == null) ? (that.referer() == null) : this.referer.equals(that.referer()))
                    && ((this.networkMetrics == null) ? (that.networkMetrics() == null) : this.networkMetrics.equals(that.networkMetrics()))
                    && ((this.autoPlay == null) ? (that.autoPlay() == null) : this.autoPlay.equals(that.autoPlay()))
                    && ((this.error == null) ? (that.error() == null) : this.error.equals(that.error()))
                    && ((this.volume == null) ? (that.volume() == null) : this.volume.equals(that.volume()))
                    && ((this.viewMode == null) ? (that.viewMode() == null) : this.viewMode.equals(that.viewMode()))
                    && ((this.reason == null) ? (that.reason() == null) : this.reason.equals(that.reason()))
                    && ((this.playReason == null) ? (that.playReason() == null) : this.playReason.equals(that.playReason()))
                    && ((this.deviceName == null) ? (that.deviceName() == null) : this.deviceName.equals(that.deviceName()))
                    && this.content.equals(that.content())
                    && ((this.ad == null) ? (that.ad() == null) : this.ad.equals(that.ad()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1; for each value in declaration order it multiplies by 1000003 and then XORs
        // in the value's hash, with null contributing 0. The int products overflow and wrap
        // without error: when type and playerName are both null, h$ goes 1, then 1000003, then
        // -721379959.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (type == null) ? 0 : this.type.hashCode();
        h$ *= 1000003;
        h$ ^= (playerName == null) ? 0 : this.playerName.hashCode();
        h$ *= 1000003;
        h$ ^= (playerVersion == null) ? 0 : this.playerVersion.hashCode();
        h$ *= 1000003;
        h$ ^= (playerUID == null) ? 0 : this.playerUID.hashCode();
        h$ *= 1000003;
        h$ ^= (playRequestUID == null) ? 0 : this.playRequestUID.hashCode();
        h$ *= 1000003;
        h$ ^= (behavior == null) ? 0 : this.behavior.hashCode();
        h$ *= 1000003;
        h$ ^= (referer == null) ? 0 : this.referer.hashCode();
        h$ *= 1000003;
        h$ ^= (networkMetrics == null) ? 0 : this.networkMetrics.hashCode();
        h$ *= 1000003;
        h$ ^= (autoPlay == null) ? 0 : this.autoPlay.hashCode();
        h$ *= 1000003;
        h$ ^= (error == null) ? 0 : this.error.hashCode();
        h$ *= 1000003;
        h$ ^= (volume == null) ? 0 : this.volume.hashCode();
        h$ *= 1000003;
        h$ ^= (viewMode == null) ? 0 : this.viewMode.hashCode();
        h$ *= 1000003;
        h$ ^= (reason == null) ? 0 : this.reason.hashCode();
        h$ *= 1000003;
        h$ ^= (playReason == null) ? 0 : this.playReason.hashCode();
        h$ *= 1000003;
        h$ ^= (deviceName == null) ? 0 : this.deviceName.hashCode();
        h$ *= 1000003;
        // content is hashed without a guard, matching equals. The final step XORs in ad's hash, so
        // a null ad leaves h$ as the last multiplication produced it.
        h$ ^= this.content.hashCode();
        h$ *= 1000003;
        h$ ^= (ad == null) ? 0 : this.ad.hashCode();
        return h$;
    }

    /**
     * Mutable and separate from the events it makes. Each setter replaces one slot and returns
     * this. Calling build again yields another event from whatever the slots hold at that time.
     */
    static final class Builder extends AnalyticsVideoEvent.Builder {
        private String type;
        private String playerName;
        private String playerVersion;
        private String playerUID;
        private String playRequestUID;
        private String behavior;
        private AnalyticsReferer referer;
        private Map<String, String> networkMetrics;
        private Boolean autoPlay;
        private AnalyticsError error;
        private Double volume;
        private String viewMode;
        private String reason;
        private String playReason;
        private String deviceName;
        private AnalyticsVideoContentData content;
        private AnalyticsVideoAdData ad;
        /**
         * Package-private, so only code inside this package can construct a builder.
         */
        Builder() {
        }
        @Override
        public AnalyticsVideoEvent.Builder type(String type) {
            // Setters other than content accept null, which clears any earlier value and leaves it
            // absent in the next built event.
            this.type = type;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder playerName(String playerName) {
            this.playerName = playerName;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder playerVersion(String playerVersion) {
            this.playerVersion = playerVersion;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder playerUID(String playerUID) {
            this.playerUID = playerUID;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder playRequestUID(String playRequestUID) {
            this.playRequestUID = playRequestUID;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder behavior(String behavior) {
            this.behavior = behavior;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder referer(AnalyticsReferer referer) {
            this.referer = referer;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder networkMetrics(Map<String, String> networkMetrics) {
            // Stores the caller's map reference directly; the built event receives that same map
            // object.
            this.networkMetrics = networkMetrics;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder autoPlay(Boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder error(AnalyticsError error) {
            this.error = error;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder volume(Double volume) {
            this.volume = volume;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder viewMode(String viewMode) {
            this.viewMode = viewMode;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder reason(String reason) {
            this.reason = reason;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder playReason(String playReason) {
            this.playReason = playReason;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder deviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder content(AnalyticsVideoContentData content) {
            // Throws as soon as null is passed, so once content is set, its setter cannot reset it
            // to null.
            if (content == null) {
                throw new NullPointerException("Null content");
            }
            this.content = content;
            return this;
        }
        @Override
        public AnalyticsVideoEvent.Builder ad(AnalyticsVideoAdData ad) {
            // Accepts null, leaving ad absent, since build does not require it.
            this.ad = ad;
            return this;
        }
        @Override
        public AnalyticsVideoEvent build() {
            // Gathers the names of unset required properties, each prefixed with a space. Only
            // content is checked, so a builder without content fails with the message "Missing
            // required properties: content".
            String missing = "";
            if (this.content == null) {
                missing += " content";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Argument order must match the constructor, which takes ad last. Many parameters
            // share the String type, so a swap would compile and silently mix up values.
            return new AutoValue_AnalyticsVideoEvent(
                    this.type,
                    this.playerName,
                    this.playerVersion,
                    this.playerUID,
                    this.playRequestUID,
                    this.behavior,
                    this.referer,
                    this.networkMetrics,
                    this.autoPlay,
                    this.error,
                    this.volume,
                    this.viewMode,
                    this.reason,
                    this.playReason,
                    this.deviceName,
                    this.content,
                    this.ad);
        }
    }

}
