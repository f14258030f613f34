package it.ixnenex.ctv.base.web;

import android.os.Handler;

/**
 * Utility class used for reading a value from the thread where the Handler was created/attached.
 * This class is useful for quick retrievals of one-time access values.
 */
public class SyncHandlerValueReader<T> implements Runnable {
    /**
     * Reads a value on the handler's thread while the caller blocks.
     */
    private final Handler handler;

    /**
     * Volatile so the waiting thread sees the value written on the handler thread.
     */
    private volatile T result;
    private volatile boolean done = false;
    private final ReadFunc<T> readFunc;

    protected SyncHandlerValueReader(Handler handler, ReadFunc<T> readFunc) {
        this.handler = handler;
        this.readFunc = readFunc;
    }

    @Override
    public void run() {
        result = readFunc.get();
        // done
        synchronized (this) {
            done = true;
            notify();
        }
    }

    /**
     * Blocks until run() completes on the handler thread. It must not be called on that thread,
     * because the posted run() could not execute while this waits.
     */
    T get() {
        // post-read
        handler.post(this);

        // wait for the read unless it has already completed
        boolean interrupted = false;
        synchronized (this) {
            // Checking done under the same lock as run() covers a read that finishes before wait()
            // is reached.
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        return result;
    }

    /**
     * Support functional interface
     */
    interface ReadFunc<T> {

        T get();
    }
}
