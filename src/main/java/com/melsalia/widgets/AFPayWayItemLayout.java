/*
 * A payment-method button built from its own layout. The icon and caption come from the XML
 * android:src and android:text at construction, and setIcon can swap the icon afterwards.
 */
package com.melsalia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsalia.utils.ResourceUtil;

/**
 * 支付方式按钮(af_pay_payway_item)：图标取自布局中的android:src，名称取自android:text
 */
public class AFPayWayItemLayout extends LinearLayout {
    private final ImageView mIconIv;

    public AFPayWayItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "af_pay_payway_item"), this, true);
        mIconIv = (ImageView) findViewById(ResourceUtil.getViewId(context, "af_pay_icon_item"));
        TextView textTv = (TextView) findViewById(ResourceUtil.getViewId(context, "af_pay_payway_text"));
        // Indices follow this array: 0 is android:src and 1 is android:text. A missing attribute
        // gives null, leaving no icon or an empty caption.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        mIconIv.setImageDrawable(a.getDrawable(0));
        textTv.setText(a.getText(1));
        a.recycle();
    }

    public void setIcon(int resId) {
        // Takes a drawable resource id, for example from ResourceUtil.getDrawableId.
        mIconIv.setImageResource(resId);
    }
}
