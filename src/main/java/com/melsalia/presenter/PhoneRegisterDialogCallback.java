/*
 * Handles the real-name prompt that appears after a phone registration succeeds. Confirming opens
 * real-name authentication. Cancelling reports login success with the session's current user id,
 * token and username, shows a success toast, and finishes the activity.
 */
package com.melsalia.presenter;

import com.melsalia.listener.AFLoginEvent;
import com.melsalia.utils.AndroidVersion;
import com.melsalia.utils.AppUtil;
import com.melsalia.widgets.ConfirmCallback;

class PhoneRegisterDialogCallback implements ConfirmCallback {
    final PhoneRegisterPresenter presenter;
    PhoneRegisterDialogCallback(PhoneRegisterPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void onConfirm() {
        AppUtil.openRealNameAuth(this.presenter.mContext);
    }
    @Override
    public void onCancel() {
        AFLoginEvent.onLoginSuccess(this.presenter.mUserSession.getCurrentUserId(), this.presenter.mUserSession.getCurrentToken(), this.presenter.mUserSession.currentUsername);
        AndroidVersion.showToast(this.presenter.mContext, "注册成功！");
        this.presenter.mContext.finish();
    }
}
