/*
 * userInfo is the shared builder: it reads SdkState and the UserSession singleton into one JSON
 * object and takes the app-key field name from the caller, so both pages get the same fields under
 * their own app-key key. request adds the current account's auto-login and hide-float flags to
 * that object, then sends it from the presenter's activity thread.
 */
package com.melsalia.presenter;

import com.melsalia.constants.SdkState;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.UserSession;
import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the user-center page with the game and the logged-in user, the account's auto-login
 * and float-button choices included. The reply runs on the UI thread.
 */
class UserInfoHandler implements WVJBWebViewClient.WVJBHandler {
    /**
     * Key shared with ToggleFloatViewHandler, so both replies name the hide-float flag the same
     * way.
     */
    static final String HIDE_FLOAT = "isHideFloat";
    final UserCenterPresenter presenter;

    UserInfoHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The fields both the user-center and the ID-auth page read; keys left out on JSONException.
     */
    static JSONObject userInfo(String appKeyName) {
        UserSession session = UserSession.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put(OfficialWebPresenter.APP_ID, SdkState.appId);
            // The key is a parameter because each presenter names its app-key field:
            // UserCenterPresenter.KEY_APP_KEY here, IDAuthPresenter.KEY_APP_KEY for the ID-auth
            // page.
            json.put(appKeyName, SdkState.appKey);
            json.put("username", session.getCurrentUsername());
            json.put("uid", session.getCurrentUserId());
            json.put("token", session.getCurrentToken());
            json.put("phone", session.currentPhoneNo);
            json.put("isVisitor", session.isVisitor());
            json.put("hadIDAuth", session.getHadIDAuth());
            json.put("isAdult", session.getAdult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
        final JSONObject json = userInfo(UserCenterPresenter.KEY_APP_KEY);
        AFAccountEntity account = UserSession.getInstance()
                .queryAccount(UserSession.getInstance().currentUsername);
        try {
            // If no record is stored for the username, both keys are left out and the page gets
            // only the base fields.
            if (account != null) {
                json.put(UserCenterPresenter.AUTOLOGINSTATE, account.isAutoLogin);
                json.put(HIDE_FLOAT, account.isHideFloat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.mContext.runOnUiThread(() -> callback.callback(json));
    }
}
