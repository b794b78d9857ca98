/*
 * WebView bridge client for a payment page: it keeps the Activity and answers the page's
 * callAliWebPayResult calls through AliPayResultHandler; orderId is accepted but not stored.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.webkit.WebView;

import com.melsalia.model.WVJBWebViewClient;

public class ALiWebPayPresenter extends WVJBWebViewClient {
    Activity mContext;

    public ALiWebPayPresenter(WebView webView, Activity context, String orderId) {
        super(webView, new NoopHandler());
        this.mContext = context;
        registerHandler("callAliWebPayResult", new AliPayResultHandler(this));
    }

}
