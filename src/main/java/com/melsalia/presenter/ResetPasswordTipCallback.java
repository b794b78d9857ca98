/*
 * Handles the tip dialog shown when a reset code request returns 10025. Confirming opens customer
 * service and cancelling does nothing.
 */
package com.melsalia.presenter;

import com.melsalia.utils.AppUtil;
import com.melsalia.widgets.ConfirmCallback;

class ResetPasswordTipCallback implements ConfirmCallback {
        final ResetPasswordPresenter presenter;
        ResetPasswordTipCallback(ResetPasswordPresenter presenter) {
            this.presenter = presenter;
        }
        @Override
        public void onConfirm() {
            AppUtil.openCustomerService(this.presenter.mContext);
        }
        @Override
        public void onCancel() {
        }
    }
