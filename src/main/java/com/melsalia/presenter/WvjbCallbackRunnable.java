/*
 * Passes a prepared JSON reply to a web bridge response callback when run, as
 * AutoLoginStateRunnable does, but it is built by ServiceInfoHandler. run does not use owner.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONObject;

class WvjbCallbackRunnable implements Runnable {

    private final WVJBWebViewClient.WVJBResponseCallback callback;
    private final JSONObject json;
    final ServiceInfoHandler owner;

    WvjbCallbackRunnable(ServiceInfoHandler owner, WVJBWebViewClient.WVJBResponseCallback callback, JSONObject json) {
        this.owner = owner;
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        this.callback.callback(this.json);
    }
}
