/*
 * Runs when the web page calls this bridge handler. It sets the global SdkState.floatEnabled flag
 * to true, asks the SDK presenter singleton to refresh the float view, and sends no reply.
 */
package com.melsalia.presenter;

import com.melsalia.constants.SdkState;
import com.melsalia.model.WVJBWebViewClient;

class EnableFloatHandler implements WVJBWebViewClient.WVJBHandler {

    final UserCenterPresenter presenter;

    EnableFloatHandler(final UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
        SdkState.floatEnabled = true;
        AFSDKPresenter.getInstance().refreshFloat();
    }
}
