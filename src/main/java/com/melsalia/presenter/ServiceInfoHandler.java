/*
 * Answers the web page's service-info request with a JSON object of device model, memory, OS
 * version, game name and app id, keyed by OfficialWebPresenter's constants. The reply is handed to
 * a WvjbCallbackRunnable along with the callback and posted through the page Activity's
 * runOnUiThread.
 */
package com.melsalia.presenter;

import com.melsalia.constants.SdkState;
import com.melsalia.model.WVJBWebViewClient.WVJBHandler;
import com.melsalia.model.WVJBWebViewClient.WVJBResponseCallback;
import com.melsalia.utils.AndroidVersion;
import com.melsalia.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

class ServiceInfoHandler implements WVJBHandler {
    final OfficialWebPresenter presenter;

    ServiceInfoHandler(OfficialWebPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, final WVJBResponseCallback jsCallback) {
        JSONObject json = new JSONObject();

        // If a put throws, the exception is only printed and the keys added before it are still
        // sent, since the reply below runs either way.
        try {
            json.put(OfficialWebPresenter.DEVICE, AndroidVersion.getDeviceModel());
            json.put(OfficialWebPresenter.MEMORY, DeviceInfo.getMemory());
            json.put(OfficialWebPresenter.OS_VERSION, AndroidVersion.getOsVersion());
            json.put(OfficialWebPresenter.GAME_NAME, SdkState.gameName);
            json.put(OfficialWebPresenter.APP_ID, SdkState.appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        presenter.mContext.runOnUiThread(new WvjbCallbackRunnable(this, jsCallback, json));
    }
}
