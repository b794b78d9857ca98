/*
 * Runnable form of presenter.checkNewMessage; it holds the presenter so it can be posted to a
 * Handler with a delay.
 */
package com.melsalia.presenter;

/**
 * Posted one minute after login: checks again for a new coupon.
 */
class DelayedCouponRunnable implements Runnable {
    final AFSDKPresenter presenter;

    DelayedCouponRunnable(AFSDKPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.checkNewMessage();
    }
}
