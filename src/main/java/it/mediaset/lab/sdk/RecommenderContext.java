package it.mediaset.lab.sdk;

/**
 * Where a played item was recommended: the recommender's track id, the UX reference, the
 * normalized content title and the content id, sent with analytics events.
 */
public abstract class RecommenderContext {

    public abstract String trackId();

    public abstract String uxReference();

    public abstract String normalizedCTitle();

    public abstract String cId();
}
