/*
 * Runs when the web page calls this bridge handler. It calls UserSession.changeAutoLoginStatus(),
 * stores the returned value in a JSON object under UserCenterPresenter.AUTOLOGINSTATE, and hands
 * the reply to AutoLoginStateRunnable on the UI thread.
 */
package com.melsalia.presenter;

import com.melsalia.model.UserSession;
import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginStateHandler implements WVJBWebViewClient.WVJBHandler {

    final UserCenterPresenter presenter;

    AutoLoginStateHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
        JSONObject json = new JSONObject();

        try {
            // If put throws, the stack trace is printed and the callback still receives the JSON
            // object, which then lacks the key.
            json.put(UserCenterPresenter.AUTOLOGINSTATE, UserSession.getInstance().changeAutoLoginStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.presenter.mContext.runOnUiThread(new AutoLoginStateRunnable(this, callback, json));
    }
}
