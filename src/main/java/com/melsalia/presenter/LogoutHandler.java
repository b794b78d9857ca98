/*
 * Bridge handler that ignores the request data and never answers the callback. logout() posts the
 * SDK logout and the finish of the presenter's activity together onto the UI thread, logout first,
 * so the page closes only after the session has ended.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

/**
 * Switch account from the user center: logs the user out (the game hears onLogout) and closes
 * the page. Runs on the UI thread, since logout hides the float button.
 */
class LogoutHandler implements WVJBWebViewClient.WVJBHandler {
    final UserCenterPresenter presenter;

    LogoutHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    void logout() {
        presenter.mContext.runOnUiThread(() -> {
            presenter.mSdk.logout(presenter.mContext);
            presenter.mContext.finish();
        });
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
        logout();
    }
}
