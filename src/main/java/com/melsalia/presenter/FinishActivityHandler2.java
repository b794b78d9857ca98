package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

/**
 * Closes the user-center page's activity (callClosePage, callCloseUserCenter); it never answers
 * the callback.
 */
class FinishActivityHandler2 implements WVJBWebViewClient.WVJBHandler {
    final UserCenterPresenter presenter;

    FinishActivityHandler2(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
        presenter.mContext.finish();
    }
}
