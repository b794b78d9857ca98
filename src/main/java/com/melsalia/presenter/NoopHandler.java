/*
 * Accepts a call from the web bridge and does nothing, sending no reply.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

class NoopHandler implements WVJBWebViewClient.WVJBHandler {

    NoopHandler() {
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
    }
}
