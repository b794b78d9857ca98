/*
 * WebView bridge client for the identity-verification page: IdAuthInfoHandler serves
 * callGetUserInfoNative and IdAuthResultHandler serves closeIDAuthPage, with NoopHandler passed as
 * the default handler.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.webkit.WebView;

import com.melsalia.model.WVJBWebViewClient;

public class IDAuthPresenter extends WVJBWebViewClient {
    static final String KEY_APP_KEY = "afappkey";
    String TRUE = "true";
    Activity mContext;

    public IDAuthPresenter(WebView webView, Activity context) {
        super(webView, new NoopHandler());
        this.mContext = context;

        registerHandler("callGetUserInfoNative", new IdAuthInfoHandler(this));
        registerHandler("closeIDAuthPage", new IdAuthResultHandler(this));
    }
}
