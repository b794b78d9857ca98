/*
 * Bridge handler for the user center's float-button switch: the session flips and stores the flag,
 * the static UserCenterPresenter.isShowFloat is set to match, and the reply carries the new hidden
 * state under UserInfoHandler.HIDE_FLOAT.
 */
package com.melsalia.presenter;

import com.melsalia.model.UserSession;
import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flips the account's float-button choice (kept in its record) and answers the page with the new
 * state, on the UI thread. Hiding takes effect at once; showing again at the next showFloatingView.
 */
class ToggleFloatViewHandler implements WVJBWebViewClient.WVJBHandler {
    final UserCenterPresenter presenter;

    ToggleFloatViewHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
        final boolean hidden = UserSession.getInstance().changeFloatStatus();
        // FloatManager.showFloat reads isShowFloat, which is why showing only returns at its next
        // call.
        UserCenterPresenter.isShowFloat = !hidden;
        final JSONObject json = new JSONObject();
        try {
            json.put(UserInfoHandler.HIDE_FLOAT, hidden);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.mContext.runOnUiThread(() -> {
            // Only hiding is applied here; the reply is sent after it either way.
            if (hidden) {
                presenter.mSdk.hideFloatingView();
            }
            callback.callback(json);
        });
    }
}
