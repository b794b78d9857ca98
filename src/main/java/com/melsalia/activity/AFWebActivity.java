/*
 * Shows one SDK web page. initView builds a WebView in code with DOM storage on. initData picks a
 * presenter by EXTRA_TYPE, builds it with the view and this activity, then loads EXTRA_URL.
 * initListener ties page progress to the bar. Back walks the page history before leaving, and
 * onDestroy detaches and destroys the view.
 */
package com.melsalia.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melsalia.base.BaseActivity;
import com.melsalia.presenter.ALiWebPayPresenter;
import com.melsalia.presenter.IDAuthPresenter;
import com.melsalia.presenter.OfficialWebPresenter;
import com.melsalia.presenter.UserCenterPresenter;
import com.melsalia.utils.ResourceUtil;

/**
 * Shows one of the SDK's web pages; EXTRA_TYPE picks the presenter that bridges the page's
 * script calls.
 */
public class AFWebActivity extends BaseActivity {

    /**
     * Intent keys: the page type, the URL to load and, for the pay type, the order id.
     */
    public static final String EXTRA_TYPE = "af_web_type";
    public static final String EXTRA_URL = "af_web_url";
    public static final String EXTRA_ORDER_ID = "af_web_order_id";

    public static final int TYPE_USER_CENTER = 0;
    public static final int TYPE_ID_AUTH = 1;
    public static final int TYPE_OFFICIAL = 2;
    public static final int TYPE_PAY = 3;

    private WebView mWebView;

    private ProgressBar mProgressBar;

    @Override
    protected void initView() {
        setContentView(ResourceUtil.getLayoutId(this, "af_layout_webview"));
        mProgressBar = (ProgressBar) getView("af_webview_pb");
        // Built in code, not in the layout, and added to the root with full width and height.
        mWebView = new WebView(this);
        ((ViewGroup) getView("af_layout_webview_root")).addView(mWebView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    protected void initData() {
        // A missing or unknown type falls to the user center presenter.
        switch (getIntent().getIntExtra(EXTRA_TYPE, TYPE_USER_CENTER)) {
            case TYPE_ID_AUTH:
                new IDAuthPresenter(mWebView, this);
                break;
            case TYPE_OFFICIAL:
                new OfficialWebPresenter(mWebView, this);
                break;
            case TYPE_PAY:
                // Only the pay type reads the order id.
                new ALiWebPayPresenter(mWebView, this, getIntent().getStringExtra(EXTRA_ORDER_ID));
                break;
            default:
                new UserCenterPresenter(mWebView, this);
                break;
        }
        // The URL is loaded after the presenter is built, so the presenter's setup on the view
        // comes first.
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void initListener() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again when a later load reports less.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while there is one, and leaves the screen only from the
        // first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        // The view is detached from its parent before it is destroyed.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onClick(View v, int id) {
    }

    @Override
    protected void clear() {
        // Only the page history is cleared.
        mWebView.clearHistory();
    }
}
