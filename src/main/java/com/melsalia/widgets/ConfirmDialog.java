/*
 * A two-button confirmation dialog built from af_layout_tip. The constructor looks up the title,
 * the message, both buttons and the divider between the buttons, and registers the dialog as the
 * click listener of both buttons. The setters restyle those views before or after show(). A click
 * dismisses the dialog and then reports confirm or cancel to the ConfirmCallback given to
 * setConfirmCallback. NoticeDialog and PromptDialog build on this.
 */
package com.melsalia.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsalia.utils.ResourceUtil;

/**
 * 确认对话框(af_layout_tip)，标题、内容和两个按钮，按钮结果交给ConfirmCallback
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final TextView mTitleTv;
    private final TextView mMessageTv;
    private final Button mRefuseBt;
    private final Button mConfirmBt;
    private final View mDivisionVw;
    /**
     * Null until setConfirmCallback is called; while it is null a click only dismisses the dialog.
     * Whatever callback is set when the click happens is the one used.
     */
    private ConfirmCallback mCallback;

    public ConfirmDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "AF_CustomDialog"));
        setContentView(ResourceUtil.getLayoutId(context, "af_layout_tip"));
        mTitleTv = (TextView) findViewById(ResourceUtil.getViewId(context, "af_layout_tips_titile"));
        mMessageTv = (TextView) findViewById(ResourceUtil.getViewId(context, "af_tips_tipbody_tv"));
        mRefuseBt = (Button) findViewById(ResourceUtil.getViewId(context, "af_tips_cancel_bt"));
        mConfirmBt = (Button) findViewById(ResourceUtil.getViewId(context, "af_tips_continue_bt"));
        mDivisionVw = findViewById(ResourceUtil.getViewId(context, "af_tips_divisionbtn_vw"));
        mRefuseBt.setOnClickListener(this);
        mConfirmBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so a callback that opens another dialog shows it on top.
        dismiss();
        if (mCallback == null) {
            return;
        }
        // Only the two buttons carry this listener, so any click other than on the confirm button
        // comes from the refuse button and counts as cancel.
        if (v == mConfirmBt) {
            mCallback.onConfirm();
        } else {
            mCallback.onCancel();
        }
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        mCallback = callback;
    }

    /**
     * Does not call super, so the text goes only into the layout's own title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleTv.setText(title);
    }

    public void setMessageText(String message) {
        mMessageTv.setText(message);
    }

    /**
     * Takes a CharSequence, so spans in the text, such as colors or links, are kept;
     * setMessageText takes a plain String.
     */
    public void setRichMessage(CharSequence message) {
        mMessageTv.setText(message);
    }

    /**
     * @param size 像素大小
     */
    public void setMessageTextSize(float size) {
        // COMPLEX_UNIT_PX means raw pixels with no density scaling, so 30f is 30 px on every
        // screen.
        mMessageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setMessageTextColor(int color) {
        mMessageTv.setTextColor(color);
    }

    public void setMessageGravity(int gravity) {
        mMessageTv.setGravity(gravity);
    }

    public void setConfirmText(String text) {
        mConfirmBt.setText(text);
    }

    public void setRefuseText(String text) {
        mRefuseBt.setText(text);
    }

    public void setConfirmTextColor(int color) {
        mConfirmBt.setTextColor(color);
    }

    public void setRefuseTextColor(int color) {
        mRefuseBt.setTextColor(color);
    }

    public void setConfirmButtonBackground(Drawable background) {
        mConfirmBt.setBackground(background);
    }

    public void setRefuseButtonBackground(Drawable background) {
        mRefuseBt.setBackground(background);
    }

    /**
     * 只保留确认按钮
     */
    public void hideRefuseButton() {
        // The divider is hidden as well, so no separator line is left beside the lone confirm
        // button.
        mRefuseBt.setVisibility(View.GONE);
        mDivisionVw.setVisibility(View.GONE);
    }
}
