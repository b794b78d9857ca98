/*
 * Static hub for pay outcomes. setListener keeps one listener for the whole process, and each
 * onPay method forwards to it or does nothing when none is set. State lives in one static field
 * that is never cleared here, so a listener stays until it is replaced.
 */
package com.melsalia.listener;

import android.content.Context;

/**
 * Static hub for pay events, the pay side of AFLoginEvent. It holds at most one listener, and
 * every event is dropped while none is set.
 */
public class AFPayEvent {

    /**
     * Static, so it outlives any screen until setListener replaces it; passing null stops
     * delivery.
     */
    private static PayEventListener mPayEventListener;

    public static void onPaySuccess(String orderId) {
        // Each event checks for a listener first, so an event with none set is dropped, not
        // queued.
        if (mPayEventListener != null) {
            mPayEventListener.onSuccess(orderId);
        }
    }

    public static void onPayError(String errorMsg) {
        if (mPayEventListener != null) {
            mPayEventListener.onError(errorMsg);
        }
    }

    public static void onPayCancle() {
        if (mPayEventListener != null) {
            mPayEventListener.onCancle();
        }
    }

    /**
     * The context is ignored. Each call replaces the previous listener.
     */
    public static void setListener(Context context, PayEventListener payEventListener) {
        mPayEventListener = payEventListener;
    }

    public interface PayEventListener {
        void onSuccess(String orderId);

        void onError(String errorMsg);

        void onCancle();
    }
}
