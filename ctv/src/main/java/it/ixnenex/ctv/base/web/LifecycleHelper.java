package it.ixnenex.ctv.base.web;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lifecycle state names, kept as plain strings so they can be passed on unchanged.
 */
public class LifecycleHelper {

    public static final String CREATED = "CREATED";
    public static final String STARTED = "STARTED";
    public static final String RESUMED = "RESUMED";


    /**
     * Delegate used by LifecycleHelper to know the lifecycle state of the app
     */
    interface Delegate {

        /**
         * @return the lifecycle state of the app
         * @see LifecycleHelper.LifecycleState
         */
        @LifecycleState
        String getLifecycleState();
    }

    /**
     * SOURCE retention means this is only a compile-time check. At runtime the states are ordinary
     * String values.
     */
    @StringDef({CREATED, STARTED, RESUMED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LifecycleState {
    }
}
