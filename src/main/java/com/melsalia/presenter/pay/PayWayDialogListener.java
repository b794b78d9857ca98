/*
 * Starts the payment chosen in the purchase confirm dialog. "alipay" and "unionpay" go to their
 * methods, and any other pay way, including null, falls through to WeChat. Cancelling does
 * nothing.
 */
package com.melsalia.presenter.pay;

import android.text.TextUtils;

import com.melsalia.widgets.ConfirmCallback;

class PayWayDialogListener implements ConfirmCallback {
    final PayPresenter presenter;
    private final String payWay;

    PayWayDialogListener(PayPresenter presenter, String payWay) {
        this.presenter = presenter;
        this.payWay = payWay;
    }

    @Override
    public void onConfirm() {
        if (TextUtils.equals(this.payWay, "alipay")) {
            this.presenter.payByAlipay();
        } else if (TextUtils.equals(this.payWay, "unionpay")) {
            this.presenter.payByUnionPay();
        } else {
            this.presenter.payByWechat();
        }

    }

    @Override
    public void onCancel() {
    }
}
