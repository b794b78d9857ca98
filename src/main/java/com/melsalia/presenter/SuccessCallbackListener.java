/*
 * Both answers end with initCallback.onSuccess, so this dialog never makes init fail. Confirm
 * first starts the real-name page for a result, on the activity that presenter.getActivity returns
 * for appContext, and reports success without waiting for that page.
 */
package com.melsalia.presenter;

import com.melsalia.utils.AppUtil;
import com.melsalia.widgets.ConfirmCallback;

/**
 * Answer to the real-name dialog shown at init: "go" opens the real-name page; either way init
 * has succeeded.
 */
class SuccessCallbackListener implements ConfirmCallback {
    final AFSDKPresenter presenter;

    SuccessCallbackListener(AFSDKPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm() {
        AppUtil.openRealNameAuth(presenter.getActivity(AFSDKPresenter.appContext));
        presenter.initCallback.onSuccess();
    }

    @Override
    public void onCancel() {
        presenter.initCallback.onSuccess();
    }
}
