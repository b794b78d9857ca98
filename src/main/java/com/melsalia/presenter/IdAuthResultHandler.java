/*
 * Receives the ID-verification result from a web page through the WVJB bridge. The fields
 * hadIDAuth and isAdult, compared case-insensitively with presenter.TRUE, set the matching
 * UserSession flags, and the activity then closes. If the JSON is malformed, only a stack trace is
 * printed and the activity stays open; jsCallback is not used.
 */
package com.melsalia.presenter;

import com.melsalia.model.UserSession;
import com.melsalia.model.WVJBWebViewClient.WVJBHandler;
import com.melsalia.model.WVJBWebViewClient.WVJBResponseCallback;
import com.melsalia.utils.AndroidVersion;

import org.json.JSONException;
import org.json.JSONObject;

class IdAuthResultHandler implements WVJBHandler {

	final IDAuthPresenter presenter; 
	IdAuthResultHandler(IDAuthPresenter presenter){
		this.presenter = presenter;
	}
	@Override
	public void request(Object data, WVJBResponseCallback jsCallback) {
		try {
			JSONObject jsonObject = new JSONObject(data.toString());
			String hadIDAuth = jsonObject.optString("hadIDAuth");
			String isAdult = jsonObject.optString("isAdult");

			if (presenter.TRUE.equalsIgnoreCase(hadIDAuth)) {
				AndroidVersion.showToast(presenter.mContext, "认证成功");
				UserSession.getInstance().setHadIDAuth(true);
			}
			// 是否成年
			if (presenter.TRUE.equalsIgnoreCase(isAdult)) {
				UserSession.getInstance().setAdult(true);
			}

			// This runs whenever the JSON parses, even if neither flag was set.
			presenter.mContext.finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
