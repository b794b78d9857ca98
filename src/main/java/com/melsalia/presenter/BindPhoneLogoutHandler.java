/*
 * LogoutHandler variant that first reads the bound phone from the page's data. Only a visitor with
 * a non-empty phone has the current record converted, and the logout runs in every case, including
 * unparsable data.
 */
package com.melsalia.presenter;

import android.text.TextUtils;

import com.melsalia.model.UserSession;
import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A phone was bound in the user center: a visitor's record gives way to the phone account, then
 * the user is logged out to log in again with it.
 */
class BindPhoneLogoutHandler extends LogoutHandler {

    BindPhoneLogoutHandler(UserCenterPresenter presenter) {
        super(presenter);
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
        UserSession session = UserSession.getInstance();
        try {
            String phone = new JSONObject(String.valueOf(data)).optString("phone");
            if (session.isVisitor() && !TextUtils.isEmpty(phone)) {
                session.changeVisitorToAccount(session.getCurrentUserId(), phone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed after the try so a parsing failure still logs the user out.
        logout();
    }
}
