/*
 * A modal loading indicator from af_layout_loading. create() builds it for an Activity, and
 * setMessage fills its text line. The af_loading animation is started in onStart and cleared in
 * onStop, so it runs only while the dialog is shown and starts again on each show.
 */
package com.melsalia.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsalia.utils.ResourceUtil;

/**
 * 加载对话框(af_layout_loading)：转动的图片和一行消息
 */
public class LoadingDialog extends Dialog {
    private final ImageView mLoadingIv;
    private final TextView mMessageTv;

    /**
     * Private, so instances come only from create(), which requires an Activity.
     */
    private LoadingDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "AF_CustomProgressDialog"));
        setContentView(ResourceUtil.getLayoutId(context, "af_layout_loading"));
        mLoadingIv = (ImageView) findViewById(ResourceUtil.getViewId(context, "af_loading_img"));
        mMessageTv = (TextView) findViewById(ResourceUtil.getViewId(context, "af_loading_tv"));
        // A tap outside the dialog does not close it; the back key keeps the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Activity activity) {
        return new LoadingDialog(activity);
    }

    public void setMessage(String message) {
        mMessageTv.setText(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The animation is loaded again from the af_loading anim resource on every start.
        mLoadingIv.startAnimation(AnimationUtils.loadAnimation(getContext(),
                ResourceUtil.getAnimId(getContext(), "af_loading")));
    }

    @Override
    protected void onStop() {
        mLoadingIv.clearAnimation();
        super.onStop();
    }
}
