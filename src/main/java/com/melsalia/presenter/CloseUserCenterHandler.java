/*
 * Bridge handler that ignores its data; finishing the presenter's activity is its only effect, so
 * any page responseCallback is left unanswered.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

/**
 * Closes the user-center page's activity (callClosePage, callCloseUserCenter); it never answers
 * the callback.
 */
class CloseUserCenterHandler implements WVJBWebViewClient.WVJBHandler {
    final UserCenterPresenter presenter;

    CloseUserCenterHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
        presenter.mContext.finish();
    }
}
