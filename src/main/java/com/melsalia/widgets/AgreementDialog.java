/*
 * Shows the user-agreement page in a dialog. The constructor inflates af_layout_userprotocol and
 * starts loading ApiEndpoints.agreementUrl into its WebView before show() is called. Callers then
 * attach the accept and reject handlers. The dialog sets no click handlers of its own, so neither
 * button closes it unless the caller's listener does.
 */
package com.melsalia.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.melsalia.constants.ApiEndpoints;
import com.melsalia.utils.ResourceUtil;

/**
 * 用户协议对话框(af_layout_userprotocol)：协议页面和接受、拒绝按钮
 */
public class AgreementDialog extends Dialog {

    public AgreementDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "AF_CustomDialog"));
        setContentView(ResourceUtil.getLayoutId(context, "af_layout_userprotocol"));
        WebView webView = (WebView) findViewById(ResourceUtil.getViewId(context, "af_layout_userprotocol_webview"));
        webView.loadUrl(ApiEndpoints.agreementUrl);
    }

    public void setAcceptListener(View.OnClickListener listener) {
        findViewById(ResourceUtil.getViewId(getContext(), "af_layout_protocol_accept")).setOnClickListener(listener);
    }

    public void setRejectListener(View.OnClickListener listener) {
        findViewById(ResourceUtil.getViewId(getContext(), "af_layout_userprotocol_refuse")).setOnClickListener(listener);
    }
}
