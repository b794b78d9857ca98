/*
 * One label/value row of the pay screen. The label is fixed from the XML android:text at
 * construction; the value text and colour are set later by the pay screen. enableSelection makes
 * the row clickable, but the click handling itself is set by whoever owns the row.
 */
package com.melsalia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsalia.utils.ResourceUtil;

/**
 * 支付页的一行信息(af_layout_payinfo_line)：左边的名称取自布局中的android:text，右边是值
 */
public class AFPayLineLayout extends LinearLayout {
    private final TextView mValueTv;

    public AFPayLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "af_layout_payinfo_line"), this, true);
        TextView keyTv = (TextView) findViewById(ResourceUtil.getViewId(context, "af_layout_payinfo_line_leftinfo"));
        mValueTv = (TextView) findViewById(ResourceUtil.getViewId(context, "af_layout_payinfo_line_rightinfo"));
        // android:text is the only entry in the array, so it is index 0; without it the label
        // stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        keyTv.setText(a.getText(0));
        a.recycle();
    }

    public void setValueText(String text) {
        mValueTv.setText(text);
    }

    /**
     * Takes a colour value, not a resource id, for example from ResourceUtil.getColor.
     */
    public void setValueTextColor(int color) {
        mValueTv.setTextColor(color);
    }

    /**
     * 有优惠券时调用：这一行可以点击选择，值用正文颜色显示
     */
    public void enableSelection() {
        // Nothing in this class turns clickability off again.
        setClickable(true);
        mValueTv.setTextColor(ResourceUtil.getColor(getContext(), "af_text_black"));
    }
}
