/*
 * Holds read-only tracking data about one ad slot and creative, filled in through a self-typed
 * Builder whose values the package-private constructor copies into final fields. Callers chain the
 * builder setters and then hand the builder to a subclass constructor; after that, the getters
 * return the copied values and toString renders them. Every field is optional: nothing checks for
 * null, so a value the builder never set stays null in the built object.
 */
package it.mediaset.lab.sdk.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AnalyticsAdData
{
    /**
     * These are the expected values for slotPositionClass, but the setter accepts any string, so
     * they are a convention, not a check.
     */
    public static final String POSITION_CLASS_PREROLL = "preroll";
    public static final String POSITION_CLASS_MIDROLL = "midroll";
    public static final String POSITION_CLASS_POSTROLL = "postroll";

    /**
     * SOURCE retention keeps this marker out of the class files, so it documents the position
     * strings but enforces nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdPosition {}

    public String slotId() { return slotId; }

    public String slotPositionClass() { return slotPositionClass; }

    public String instanceId() { return instanceId; }

    /**
     * Boxed Integer getters like this one return null when the builder never set the value, so
     * unboxing the result into an int throws NullPointerException.
     */
    public Integer slotPlayhead() { return slotPlayhead; }

    public Integer creativePlayhead() { return creativePlayhead; }

    public Integer creativeDuration() { return creativeDuration; }

    public Integer totalSlotCount() { return totalSlotCount; }

    public Integer instancesCount() { return instancesCount; }

    public Integer instanceCurrentIndex() { return instanceCurrentIndex; }

    public String creativeApi() { return creativeApi; }

    public String universalAdId() { return universalAdId; }

    @Override
    public String toString() {
        return "AnalyticsAdData{" +
                "slotId='" + slotId + '\'' +
                ", slotPositionClass='" + slotPositionClass + '\'' +
                ", slotPlayhead=" + slotPlayhead +
                ", instanceId='" + instanceId + '\'' +
                ", creativePlayhead=" + creativePlayhead +
                ", creativeDuration=" + creativeDuration +
                ", totalSlotCount=" + totalSlotCount +
                ", instancesCount=" + instancesCount +
                ", instanceCurrentIndex=" + instanceCurrentIndex +
                ", creativeApi='" + creativeApi + '\'' +
                '}';
    }

    /**
     * Each field is final and assigned once in the constructor, and String and Integer are
     * immutable, so a built object cannot change afterwards.
     */
    private final String slotId;
    private final String slotPositionClass;
    private final Integer slotPlayhead;
    private final String instanceId;
    private final Integer creativePlayhead;
    private final Integer creativeDuration;
    private final Integer totalSlotCount;
    private final Integer instancesCount;
    private final Integer instanceCurrentIndex;
    private final String creativeApi;
    private final String universalAdId;

    /**
     * Copies every builder field, so changing the builder after this call does not affect the
     * built object, and one builder can seed several instances.
     */
    AnalyticsAdData(Builder builder) {
        slotPositionClass = builder.slotPositionClass;
        slotId = builder.slotId;
        slotPlayhead = builder.slotPlayhead;
        instanceId = builder.instanceId;
        creativePlayhead = builder.creativePlayhead;
        creativeDuration = builder.creativeDuration;
        totalSlotCount = builder.totalSlotCount;
        instancesCount = builder.instancesCount;
        instanceCurrentIndex = builder.instanceCurrentIndex;
        creativeApi = builder.creativeApi;
        universalAdId = builder.universalAdId;
    }

    /**
     * T is the concrete subclass builder, e.g. a class declared as extending
     * Builder<ItsOwnBuilder>, so each setter returns that subclass type and one chain can mix base
     * and subclass setters.
     */
    abstract static class Builder<T extends Builder<T>>
    {
        private String slotId;
        private String slotPositionClass;
        private Integer slotPlayhead;
        private String instanceId;
        private Integer creativePlayhead;
        private Integer creativeDuration;
        private Integer totalSlotCount;
        private Integer instancesCount;
        private Integer instanceCurrentIndex;
        private String creativeApi;
        private String universalAdId;

        public Builder() {}

        /**
         * The unchecked cast holds only when T is the builder's own class, as the T extends
         * Builder<T> bound expects. Calling the same setter twice keeps the later value.
         */
        public T slotId(String slotId) {
            this.slotId = slotId;
            return (T) this;
        }

        public T slotPositionClass(String slotPositionClass) {
            this.slotPositionClass = slotPositionClass;
            return (T) this;
        }

        public T slotPlayhead(Integer slotPlayhead) {
            this.slotPlayhead = slotPlayhead;
            return (T) this;
        }

        public T instanceId(String instanceId) {
            this.instanceId = instanceId;
            return (T) this;
        }

        public T creativePlayhead(Integer creativePlayhead) {
            this.creativePlayhead = creativePlayhead;
            return (T) this;
        }

        public T creativeDuration(Integer creativeDuration) {
            this.creativeDuration = creativeDuration;
            return (T) this;
        }

        public T totalSlotCount(Integer totalSlotCount) {
            this.totalSlotCount = totalSlotCount;
            return (T) this;
        }

        public T instancesCount(Integer instancesCount) {
            this.instancesCount = instancesCount;
            return (T) this;
        }

        public T instanceCurrentIndex(Integer instanceCurrentIndex) {
            this.instanceCurrentIndex = instanceCurrentIndex;
            return (T) this;
        }

        public T creativeApi(String creativeApi) {
            this.creativeApi = creativeApi;
            return (T) this;
        }

        public T universalAdId(String universalAdId) {
            this.universalAdId = universalAdId;
            return (T) this;
        }
    }
}
