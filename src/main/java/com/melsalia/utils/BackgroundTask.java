/*
 * Each start() spawns a new thread, so calling it twice runs run() twice on the same object. The
 * flag is volatile so the worker thread sees an onCancelled made on the UI thread.
 */
package com.melsalia.utils;

/**
 * Work that runs on its own thread. A cancelled task (the loading dialog's back press calls
 * onCancelled) keeps running but must not deliver its result: run() checks isCancelled first.
 */
public abstract class BackgroundTask implements Runnable {
    private volatile boolean cancelled = false;

    public void start() {
        new Thread(this).start();
    }

    public void onCancelled() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Same as isCancelled.
     */
    public boolean isCanceled() {
        return isCancelled();
    }
}
