/*
 * Both answers of this ConfirmCallback call the presenter's logout with the static appContext, so
 * the dialog's outcome never changes the result; LogoutPromptListener reuses this as is.
 */
package com.melsalia.presenter;

import com.melsalia.widgets.ConfirmCallback;

/**
 * Closing the play-time limit dialog, whichever way, logs the non-adult user out.
 */
class LogoutDialogListener implements ConfirmCallback {
    final AFSDKPresenter presenter;

    LogoutDialogListener(AFSDKPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm() {
        presenter.logout(AFSDKPresenter.appContext);
    }

    @Override
    public void onCancel() {
        presenter.logout(AFSDKPresenter.appContext);
    }
}
