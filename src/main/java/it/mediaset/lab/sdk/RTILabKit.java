package it.mediaset.lab.sdk;

import android.content.Context;

import io.reactivex.Completable;
import io.reactivex.subjects.CompletableSubject;

/**
 * Base of every kit. RTILabSDK.with() creates it through its protected constructor and calls
 * initialize(); ready() completes when the kit calls notifyReady().
 */
public abstract class RTILabKit {

    private final Context context;
    private final RTILabConfigResolver configResolver;
    private final InternalBridge internalBridge;
    private final AnalyticsBridge analyticsBridge;
    private final CompletableSubject readySubject = CompletableSubject.create();

    protected RTILabKit(Context context, RTILabConfigResolver configResolver, InternalBridge internalBridge, AnalyticsBridge analyticsBridge) {
        this.context = context;
        this.configResolver = configResolver;
        this.internalBridge = internalBridge;
        this.analyticsBridge = analyticsBridge;
    }

    protected abstract void initialize();

    protected Context getContext() {
        return context;
    }

    protected RTILabConfigResolver getConfigResolver() {
        return configResolver;
    }

    protected InternalBridge getInternalBridge() {
        return internalBridge;
    }

    protected void notifyReady() {
        readySubject.onComplete();
    }

    public Completable ready() {
        return readySubject;
    }

    /**
     * Thrown by a kit call made before the kit finished initializing.
     */
    public static class NotReadyException extends Exception {
        public NotReadyException() {
            super("Kit not ready");
        }
    }
}
