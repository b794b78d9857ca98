/*
 * Shows a list of notice URLs one page at a time in a WebView, with previous/next controls, a
 * "current/total" counter and a spinning loading indicator. initView finds the widgets, sets up
 * the WebView and loads the colours and arrows for enabled and disabled states. initData reads the
 * URL list and loads the first page. The click listeners move currentPage, reload the page and
 * call checkBtStatus to recolour the controls. The back key is ignored, so the close button is the
 * only way out.
 */
package com.melsalia.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsalia.base.BaseActivity;
import com.melsalia.constants.SdkState;
import com.melsalia.model.AFNoticeEntity;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.ScreenUtil;

import java.util.ArrayList;

public class AFNoticeActivity extends BaseActivity {

    /**
     * WebChromeClient reports progress from 0 to 100; the value 100 marks a finished load.
     */
    static int MAX_PROGRESS = 100;

    private View noticeRootView;

    private LinearLayout preLl;

    private Button preBt;

    private ImageView preArrowIv;

    private LinearLayout nextLl;

    private Button nextBt;

    private ImageView nextArrowIv;

    private int unableColor;

    private int enableColor;

    private Drawable leftEnable;

    private Drawable leftUnable;

    private Drawable rightEnable;

    private Drawable rightUnable;

    private ImageButton closeBt;

    TextView indexTv;

    /**
     * Zero-based index into urls; the counter text adds one to it.
     */
    int currentPage;

    /**
     * Stays 0 when getNotices returns null, and then no page is loaded.
     */
    int pageNum;

    /**
     * A raw list; each element is cast to String when it is loaded.
     */
    ArrayList urls;

    WebView webview;

    ImageView loadingIv;

    RotateAnimation rotateAnimation;

    @Override
    protected void clear() {

    }

    /**
     * Changes only colours and arrow drawables; both click areas stay active, so the page limits
     * are enforced in the click handlers. With pageNum 3: at page 0 previous is greyed and next is
     * live, at 1 both are live, and at 2 next is greyed.
     */
    final void checkBtStatus() {
        if (pageNum == 1) {
            preBt.setTextColor(unableColor);
            preArrowIv.setImageDrawable(leftUnable);
            nextBt.setTextColor(unableColor);
            nextArrowIv.setImageDrawable(rightUnable);
        } else if (currentPage <= 0) {
            preBt.setTextColor(unableColor);
            preArrowIv.setImageDrawable(leftUnable);
            nextBt.setTextColor(enableColor);
            nextArrowIv.setImageDrawable(rightEnable);

        } else if (currentPage >= pageNum - 1) {
            preBt.setTextColor(enableColor);
            preArrowIv.setImageDrawable(leftEnable);
            nextBt.setTextColor(unableColor);
            nextArrowIv.setImageDrawable(rightUnable);

        } else {
            preBt.setTextColor(enableColor);
            nextBt.setTextColor(enableColor);
            preArrowIv.setImageDrawable(leftEnable);
            nextArrowIv.setImageDrawable(rightEnable);
        }
    }

    /**
     * 自适应竖屏游戏.
     */
    private void dealCloseBtPosition(int notice_root_height){
            // Any nonzero orientation value moves the close button down by half the leftover
            // screen height. For example, a screen height of 1920 and a root height of 1200 give a
            // top margin of 360. The height passed in is the root's layout-params height, read
            // right after ScreenUtil.resizeView.
            if (SdkState.screenOrientation != 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeBt
                        .getLayoutParams();
                int offset_top = (ScreenUtil.getScreenHeight(this) - notice_root_height)/2;
                params.topMargin = offset_top;
                closeBt.setLayoutParams(params);
                closeBt.requestLayout();
            }

    }



    /**
     * Gives a one-based "current/total" string: currentPage 0 with pageNum 4 gives "1/4". The
     * result is empty when there are no pages.
     */
    final String getIndexStr() {
        String ret = "";
        if (pageNum > 0) {
            ret = new StringBuilder(String.valueOf(currentPage + 1)).append("/")
                    .append(pageNum).toString();
        }
        return ret;
    }

    @Override
    protected void initData() {
        urls = AFNoticeEntity.getNotices();
        if (urls != null) {
            pageNum = urls.size();
        }
        // The spinner is also stopped and hidden here, as well as in AFWebChromeClient at progress
        // 100.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingIv.clearAnimation();
                loadingIv.setVisibility(View.GONE);
            }
        });

        if (pageNum > 0) {
            webview.loadUrl((String) urls.get(0));
            indexTv.setText(getIndexStr());
        }
        // Runs even with no pages, so the controls get their colours from the start.
        checkBtStatus();
    }

    @Override
    protected void initListener() {
        preLl.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The index is decremented before the limit check. With several pages, a step
                // below 0 is clamped back to 0 and nothing reloads.
                currentPage = currentPage - 1;
                if (pageNum == 1) {
                    checkBtStatus();
                    return;
                } else if (currentPage < 0) {
                    currentPage = 0;
                    checkBtStatus();
                    return;
                }
                webview.loadUrl((String) urls.get(currentPage));
                indexTv.setText(getIndexStr());
                checkBtStatus();
            }
        });
        nextLl.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // With pageNum 3 at index 2, the index becomes 3, is clamped back to 2, and the
                // page is not reloaded.
                currentPage = currentPage + 1;
                if (pageNum == 1) {
                    checkBtStatus();
                    return;
                } else if (currentPage > pageNum - 1) {
                    currentPage = pageNum - 1;
                    checkBtStatus();
                    return;
                }
                webview.loadUrl((String) urls.get(currentPage));
                indexTv.setText(getIndexStr());
                checkBtStatus();
            }
        });
        closeBt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AFNoticeActivity.this.finish();
            }
        });

    }

    @Override
    protected void initView() {
        // The layout is inflated by name and set as the content; each widget is then found by its
        // id name.
        View noticeLayout = getLayout("af_layout_notice");
        setContentView(noticeLayout);
        noticeRootView = noticeLayout.findViewById(ResourceUtil.getViewId(mContext, "af_notice_root"));
        ScreenUtil.resizeView(mContext,noticeRootView);
        preLl = (LinearLayout) noticeLayout.findViewById(ResourceUtil.getViewId(mContext, "af_notice_pre_ll"));
        preBt = (Button) noticeLayout.findViewById(ResourceUtil.getViewId(mContext, "af_notice_pre_bt"));
        preArrowIv = (ImageView) noticeLayout.findViewById(ResourceUtil.getViewId(mContext, "af_notice_arrow_left"));
        nextLl = (LinearLayout) noticeLayout.findViewById(ResourceUtil.getViewId(mContext, "af_notice_next_ll"));
        nextBt = (Button) noticeLayout.findViewById(ResourceUtil.getViewId(mContext, "af_notice_next_bt"));
        nextArrowIv = (ImageView) noticeLayout.findViewById(ResourceUtil.getViewId(mContext, "af_notice_arrow_right"));
        closeBt = (ImageButton) noticeLayout.findViewById(ResourceUtil.getViewId(mContext, "af_notice_close"));
        indexTv = (TextView) noticeLayout.findViewById(ResourceUtil.getViewId(mContext, "af_notice_page_index_tv"));
        webview = (WebView) noticeLayout.findViewById(ResourceUtil.getViewId(mContext, "af_notice_webview"));
        loadingIv = (ImageView) noticeLayout.findViewById(ResourceUtil.getViewId(mContext, "af_notice_loading_iv"));
        webview.setHorizontalScrollBarEnabled(false);
        // LOAD_DEFAULT uses a cached copy while it is valid and the network otherwise.
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.setWebChromeClient(new AFWebChromeClient());
        // The cast requires the root's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)noticeRootView.getLayoutParams();
        dealCloseBtPosition(layout.height);
        // The pivot is relative to the view itself, so 0.5f / 0.5f spins it
        // around its centre.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 1500 ms; the linear interpolator keeps the speed constant.
        rotateAnimation.setDuration(1500);
        // The spin repeats forever; it stops only through clearAnimation.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);

        // checkBtStatus in initData uses these colours and drawables, so initView must run first.
        unableColor = ResourceUtil.getColor(mContext, "af_notice_text_unable");
        enableColor = ResourceUtil.getColor(mContext, "af_notice_text");
        leftUnable = ResourceUtil.getDrawable(mContext, "af_notice_arrow_left_unable");
        leftEnable = ResourceUtil.getDrawable(mContext, "af_notice_arrow_left");
        rightUnable = ResourceUtil.getDrawable(mContext, "af_notice_arrow_right_unable");
        rightEnable = ResourceUtil.getDrawable(mContext, "af_notice_arrow_right");
    }

    /**
     * Left empty, so the back key never closes the notice; only closeBt finishes the activity.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Left empty because initListener attaches its own listeners to each control.
     */
    @Override
    protected void onClick(View view, int res_id) {

    }

    /**
     * Set on the WebView in initView; its progress callback starts the spinner during each load.
     */
    class AFWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A non-null getAnimation() means the spinner is running. At 100 the spinner is
            // stopped and hidden; below it, it is shown and started only when none is running.
            if (newProgress == MAX_PROGRESS) {
                loadingIv.clearAnimation();
                loadingIv.setVisibility(View.GONE);
            } else if (AFNoticeActivity.this.loadingIv.getAnimation() == null) {
                loadingIv.setVisibility(View.VISIBLE);
                AFNoticeActivity.this.loadingIv.startAnimation(rotateAnimation);
            }
        }
    }
}
