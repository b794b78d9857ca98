/*
 * Bridge handler that ignores the request data and answers with a JSON object of device model,
 * memory, OS version, game name and app id. The values are read from AndroidVersion, DeviceInfo
 * and SdkState at the time of the call.
 */
package com.melsalia.presenter;

import com.melsalia.constants.SdkState;
import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.utils.AndroidVersion;
import com.melsalia.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the user-center page with the device and game, under the keys the official pages use.
 * The reply runs on the UI thread.
 */
class DeviceInfoHandler implements WVJBWebViewClient.WVJBHandler {
    final UserCenterPresenter presenter;

    DeviceInfoHandler(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
        final JSONObject json = new JSONObject();
        try {
            json.put(OfficialWebPresenter.DEVICE, AndroidVersion.getDeviceModel());
            json.put(OfficialWebPresenter.MEMORY, DeviceInfo.getMemory());
            json.put(OfficialWebPresenter.OS_VERSION, AndroidVersion.getOsVersion());
            json.put(OfficialWebPresenter.GAME_NAME, SdkState.gameName);
            json.put(OfficialWebPresenter.APP_ID, SdkState.appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The answer is handed over on the UI thread; respond then posts the page update to the
        // main looper itself.
        presenter.mContext.runOnUiThread(() -> callback.callback(json));
    }
}
