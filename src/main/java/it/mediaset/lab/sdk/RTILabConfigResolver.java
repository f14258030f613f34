package it.mediaset.lab.sdk;

import io.reactivex.Observable;
import io.reactivex.annotations.SchedulerSupport;

/**
 * Resolves a property name URI to a stream of strings. The call does not run on any particular
 * scheduler.
 */
public interface RTILabConfigResolver {
    @SchedulerSupport(SchedulerSupport.NONE)
    Observable<String> get(String propertyNameUri);
}
