/*
 * A compound password field. It inflates its own layout into itself, takes the input's hint from
 * the XML android:hint attribute, and switches the text between masked and plain on each click of
 * the eye icon. mVisible is the only state. updateVisibility turns it into input type, cursor
 * position and icon; it runs once at construction, so the field starts masked.
 */
package com.melsalia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsalia.utils.ResourceUtil;

/**
 * 密码输入框(af_layout_password_edit)：输入框加一个显示/隐藏密码的按钮。
 * 输入框的提示取自布局中的android:hint
 */
public class AFPassWordLayout extends LinearLayout implements View.OnClickListener {
    private final EditText mInputEt;
    private final ImageView mShowIv;
    private boolean mVisible = false;

    public AFPassWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "af_layout_password_edit"), this, true);
        mInputEt = (EditText) findViewById(ResourceUtil.getViewId(context, "af_layout_password_edit_input"));
        mShowIv = (ImageView) findViewById(ResourceUtil.getViewId(context, "af_layout_password_edit_btn_show"));
        // A one-entry attribute array, so index 0 is android:hint. Without a hint in the XML this
        // gives null and the input shows none. recycle releases the array, so it must come after
        // the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        mInputEt.setHint(a.getText(0));
        a.recycle();
        mShowIv.setOnClickListener(this);
        updateVisibility();
    }

    @Override
    public void onClick(View v) {
        mVisible = !mVisible;
        updateVisibility();
    }

    private void updateVisibility() {
        mInputEt.setInputType(InputType.TYPE_CLASS_TEXT | (mVisible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Changing the input type can move the cursor; this puts it back after the last character.
        mInputEt.setSelection(mInputEt.getText().length());
        mShowIv.setImageResource(ResourceUtil.getDrawableId(getContext(),
                mVisible ? "af_password_visible" : "af_password_unvisible"));
    }

    public EditText getPasswordEditText() {
        return mInputEt;
    }

    public String getPassword() {
        // Not trimmed, matching InputValidator.checkPassword, where spaces count toward the
        // length.
        return mInputEt.getText().toString();
    }
}
