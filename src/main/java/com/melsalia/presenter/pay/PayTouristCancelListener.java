/*
 * Answers the dialog shown to a visitor when visitor payment is off. Confirming opens account
 * binding, and cancelling reports a cancelled payment; both close the pay activity.
 */
package com.melsalia.presenter.pay;

import com.melsalia.listener.AFPayEvent;
import com.melsalia.utils.AppUtil;
import com.melsalia.widgets.ConfirmCallback;

class PayTouristCancelListener implements ConfirmCallback {
    final PayPresenter presenter;

    PayTouristCancelListener(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm() {
        AppUtil.openAccountBinding(this.presenter.mContext);
        this.presenter.getPayActivity().finish();
    }

    @Override
    public void onCancel() {
        this.presenter.getPayActivity().finish();
        AFPayEvent.onPayCancle();
    }
}
