package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

/**
 * Closes the user center; it never answers the callback.
 */
class ExitActivityHandler implements WVJBWebViewClient.WVJBHandler {
    final UserCenterPresenter presenter;

    ExitActivityHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
        presenter.mContext.finish();
    }
}
