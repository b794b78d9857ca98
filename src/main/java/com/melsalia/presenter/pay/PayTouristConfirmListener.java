/*
 * Answers the continue dialog shown to visitors when visitor payment is allowed. Confirming
 * reveals the pay screen, and cancelling closes the pay activity without reporting an event.
 */
package com.melsalia.presenter.pay;

import android.view.View;

import com.melsalia.widgets.ConfirmCallback;

class PayTouristConfirmListener implements ConfirmCallback {
    final PayPresenter presenter;

    PayTouristConfirmListener(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm() {
        this.presenter.getPayActivity().setRootVisible(View.VISIBLE);
    }

    @Override
    public void onCancel() {
        this.presenter.getPayActivity().finish();
    }
}
