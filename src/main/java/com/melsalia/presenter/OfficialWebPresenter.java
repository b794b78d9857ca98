/*
 * WebView bridge client for the official web page: ServiceInfoHandler answers callGetServiceInfo
 * and FinishActivityHandler answers callClosePage, with NoOpWVJBHandler as default. The static
 * strings are the JSON keys ServiceInfoHandler writes.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.webkit.WebView;

import com.melsalia.model.WVJBWebViewClient;

public class OfficialWebPresenter extends WVJBWebViewClient {
    public static String DEVICE = "device";
    public static String MEMORY = "memory";
    public static String OS_VERSION = "osVersion";
    public static String GAME_NAME = "gameName";
    public static String APP_ID = "appId";
    Activity mContext;

    public OfficialWebPresenter(WebView webView, Activity context) {
        super(webView, new NoOpWVJBHandler());

        this.mContext = context;

        registerHandler("callGetServiceInfo", new ServiceInfoHandler(this));
        registerHandler("callClosePage", new FinishActivityHandler(this));
    }
}
