/*
 * Handles the real-name prompt that appears after a password reset for an account without ID
 * authentication. Confirming opens real-name authentication. Cancelling reports login success with
 * the session's current user id, token and username and finishes the activity, showing no toast.
 */
package com.melsalia.presenter;

import com.melsalia.listener.AFLoginEvent;
import com.melsalia.utils.AppUtil;
import com.melsalia.widgets.ConfirmCallback;

class ResetPasswordDialogCallback implements ConfirmCallback {
        final ResetPasswordPresenter presenter;
        ResetPasswordDialogCallback(ResetPasswordPresenter presenter) {
            this.presenter = presenter;
        }
        @Override
        public void onConfirm() {
            AppUtil.openRealNameAuth(this.presenter.mContext);
        }
        @Override
        public void onCancel() {
            AFLoginEvent.onLoginSuccess(this.presenter.mUserSession.getCurrentUserId(), this.presenter.mUserSession.getCurrentToken(), this.presenter.mUserSession.currentUsername);
            this.presenter.mContext.finish();
        }
    }
