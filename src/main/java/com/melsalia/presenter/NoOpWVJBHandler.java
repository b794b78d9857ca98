/*
 * Bridge handler that ignores each request and never answers the JavaScript callback.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient.WVJBHandler;
import com.melsalia.model.WVJBWebViewClient.WVJBResponseCallback;

class NoOpWVJBHandler implements WVJBHandler {
    @Override
    public void request(Object data, WVJBResponseCallback jsCallback) {
    }
}
