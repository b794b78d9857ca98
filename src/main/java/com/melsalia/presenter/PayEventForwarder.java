/*
 * Passes each AFPayEvent outcome straight to the PayCallback given at construction, with the same
 * order id or message. The presenter is held but never read here, and no SDK state changes.
 */
package com.melsalia.presenter;

import com.melsalia.listener.AFPayEvent;
import com.melsalia.listener.PayCallback;

/**
 * Hands the pay screen's outcome on to the game's PayCallback.
 */
class PayEventForwarder implements AFPayEvent.PayEventListener {
    final AFSDKPresenter presenter;
    private final PayCallback callback;

    PayEventForwarder(AFSDKPresenter presenter, PayCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String orderId) {
        callback.onSuccess(orderId);
    }

    @Override
    public void onError(String errorMsg) {
        callback.onError(errorMsg);
    }

    @Override
    public void onCancle() {
        callback.onCancle();
    }
}
