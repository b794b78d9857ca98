/*
 * Bridge handler for the ID-auth page: it builds the shared user-info JSON with IDAuthPresenter's
 * app-key field name and sends it back through the bridge callback from the presenter's activity
 * thread.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * Answers the ID-auth page with the game and the logged-in user, on the UI thread.
 */
class IdAuthInfoHandler implements WVJBWebViewClient.WVJBHandler {
    final IDAuthPresenter presenter;

    IdAuthInfoHandler(IDAuthPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
        final JSONObject json = UserInfoHandler.userInfo(IDAuthPresenter.KEY_APP_KEY);
        presenter.mContext.runOnUiThread(() -> callback.callback(json));
    }
}
