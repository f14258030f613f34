package it.mediaset.lab.sdk.internal;

import android.os.Looper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

public final class Preconditions {
    private Preconditions() {
    }

    /**
     * True on the main thread. Elsewhere the observer gets a disposable and an
     * IllegalStateException, and the caller must stop.
     */
    public static boolean checkMainThread(Observer<?> observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposables.empty());
            observer.onError(new IllegalStateException(
                    "Expected to be called on the main thread but was " + Thread.currentThread().getName()));
            return false;
        }
        return true;
    }
}
