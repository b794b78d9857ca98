/*
 * Passes a prepared JSON reply to a web bridge response callback when run. AutoLoginStateHandler
 * posts it with runOnUiThread, so the callback runs on the UI thread; run does not use owner.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONObject;

class AutoLoginStateRunnable implements Runnable {

    private final WVJBWebViewClient.WVJBResponseCallback callback;
    private final JSONObject json;
    final AutoLoginStateHandler owner;

    AutoLoginStateRunnable(final AutoLoginStateHandler owner, WVJBWebViewClient.WVJBResponseCallback callback, JSONObject json) {
        this.owner = owner;
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        this.callback.callback(this.json);
    }
}
