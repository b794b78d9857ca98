/*
 * Runs requestInit on a background thread and copies the reply's fields into static switches in
 * SdkState, AFCouponEntity and AFNoticeEntity. Each field read uses the current value as its
 * default, so the task can run more than once and only what the server actually sends changes.
 * Nothing signals when the task finishes, so code that reads these switches sees the old values
 * until then.
 */
package com.melsalia.presenter;

import android.util.Log;

import com.melsalia.constants.SdkState;
import com.melsalia.model.AFCouponEntity;
import com.melsalia.model.AFNoticeEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.web.SdkApi;

import org.json.JSONObject;

/**
 * Reads the server's configuration for this game and channel into the SDK switches. A switch the
 * answer leaves out keeps its value; a failed request keeps them all.
 */
class ServerConfigFetchTask extends BackgroundTask {
    final AFSDKPresenter presenter;

    ServerConfigFetchTask(AFSDKPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        HttpResult r = SdkApi.getInstance().requestInit();
        JSONObject data = r.getmJsonData();
        // Here success is code 0, whereas the notice fetch checks result 1; a failure is only
        // logged.
        if (r.getCode() != 0 || data == null) {
            Log.w(AFSDKPresenter.TAG, "init config: " + r.getMessage());
            return;
        }
        SdkState.visitorLoginEnabled = data.optBoolean("featureEnabled", SdkState.visitorLoginEnabled);
        SdkState.realNameEnabled = data.optBoolean("realNameEnabled", SdkState.realNameEnabled);
        SdkState.serviceQq = data.optString("serviceQq", SdkState.serviceQq);
        SdkState.serviceQqEnabled = data.optBoolean("serviceQqEnabled", SdkState.serviceQqEnabled);
        SdkState.contactButtonEnabled = data.optBoolean("contactButtonEnabled",
                SdkState.contactButtonEnabled);
        SdkState.promptEnabled = data.optBoolean("promptEnabled", SdkState.promptEnabled);
        // Several switches read server keys whose names differ from the field: featureEnabled,
        // defaultEnabled, defaultFlag and extraFlag feed the visitor-login, ID-auth, minor-limit
        // and long-play switches.
        SdkState.idAuthRequired = data.optBoolean("defaultEnabled", SdkState.idAuthRequired);
        SdkState.minorLimitEnabled = data.optBoolean("defaultFlag", SdkState.minorLimitEnabled);
        SdkState.longPlayLimit = data.optBoolean("extraFlag", SdkState.longPlayLimit);
        SdkState.isOverseas = data.optBoolean("isOverseas", SdkState.isOverseas);
        AFCouponEntity.COUPON_SWITCH = data.optBoolean("couponSwitch", AFCouponEntity.COUPON_SWITCH);
        AFNoticeEntity.NOTICE_SWITCH = data.optBoolean("noticeSwitch", AFNoticeEntity.NOTICE_SWITCH);
    }
}
