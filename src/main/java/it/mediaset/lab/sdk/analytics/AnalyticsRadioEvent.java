/*
 * Builds radio analytics hits by merging the base event map with the radio content map, then
 * passes the result and the "radio_" string to SdkUtils.addPrefixOnMapKeys and returns what that
 * call gives back.
 */
package it.mediaset.lab.sdk.analytics;

import it.mediaset.lab.sdk.SdkUtils;
import it.ixnenex.ctv.base.web.annotation.AutoGson;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@AutoGson
public abstract class AnalyticsRadioEvent extends AnalyticsEvent
{
    private final String mapPrefix = "radio_";

    public static Builder builder() { return new AutoValue_AnalyticsRadioEvent.Builder(); }

    @Override
    public Map<String, ?> analyticsData() {
        // Copies the parent map into a typed HashMap. AnalyticsEvent.analyticsData always returns
        // a map, so requireNonNull does not throw for it. On a shared key, the content entry put
        // next replaces the event entry; content().analyticsData() is built afresh on each of its
        // two calls.
        Map<String, Object> result = new HashMap<>(Objects.requireNonNull(super.analyticsData()));
        if( content()!=null && content().analyticsData()!=null ) {
            result.putAll(content().analyticsData());
        }
        return SdkUtils.addPrefixOnMapKeys(result,mapPrefix);
    }

    @Override
    public String analyticsTitle() {
        return "radio:analytics";
    }

    @Override
    public abstract AnalyticsRadioContentData content();

    public abstract static class Builder extends AnalyticsEvent.Builder<Builder> {

        public abstract Builder content(AnalyticsRadioContentData content);

        public abstract Builder ad(AnalyticsAdData ad);

        public abstract AnalyticsRadioEvent build();
    }
}
