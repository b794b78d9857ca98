/*
 * Keeps the server query in run and posts only the red-dot update to the main looper; a false
 * answer changes nothing.
 */
package com.melsalia.presenter;

import android.os.Handler;
import android.os.Looper;

import com.melsalia.utils.BackgroundTask;

/**
 * Asks the server whether a new coupon waits for the user and, if so, shows the red dot on the
 * float button (on the main thread).
 */
class CheckNewMessageRunnable extends BackgroundTask {
    final AFSDKPresenter presenter;

    CheckNewMessageRunnable(AFSDKPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.queryNewCoupon()) {
            // Posted rather than called so the view update runs on the main thread, whichever
            // thread run uses.
            new Handler(Looper.getMainLooper()).post(presenter::setNewMessageTip);
        }
    }
}
