/*
 * Binds a list of AFCouponEntity objects to coupon popup rows, reusing recycled rows and looking
 * every child view up by resource name through ResourceUtil. Each row shows the coupon's text plus
 * a derived time-left label and a mark chosen from availability and selection. The last row swaps
 * its divider for a closing one.
 */
package com.melsalia.model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsalia.constants.UiStrings;
import com.melsalia.utils.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the pay screen's coupon popup (af_item_couponselect): name, period, time left, the
 * minimum order and a select mark (selected / selectable / unavailable).
 */
public class AFCouponAdapter extends BaseAdapter {
    private final Activity mContext;
    /**
     * The caller's raw list; getView casts each item to AFCouponEntity, so anything else in it
     * throws ClassCastException.
     */
    private final ArrayList mCoupons;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

    public AFCouponAdapter(Activity context, ArrayList coupons) {
        this.mContext = context;
        this.mCoupons = coupons;
    }

    @Override
    public int getCount() {
        return mCoupons.size();
    }

    @Override
    public Object getItem(int position) {
        return mCoupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View find(View row, String name) {
        return row.findViewById(ResourceUtil.getViewId(mContext, name));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(ResourceUtil.getLayoutId(mContext, "af_item_couponselect"), parent, false);
        AFCouponEntity coupon = (AFCouponEntity) mCoupons.get(position);

        ((TextView) find(row, "af_select_coupon_item_name")).setText(coupon.getName());
        ((TextView) find(row, "af_select_coupon_item_valid_date")).setText(UiStrings.usagePeriod
                + dateFormat.format(new Date(coupon.getStartTime() * 1000)) + "-"
                + dateFormat.format(new Date(coupon.getEndTime() * 1000)));
        ((TextView) find(row, "af_select_coupon_item_expire_date"))
                .setText(coupon.isAvailable() ? expireText(coupon.getRemainingSeconds()) : "");
        StringBuilder condition = new StringBuilder(UiStrings.fullAmountUsable);
        // The amount goes after the first character of the UiStrings text, so that text must have
        // its number slot at index 1.
        condition.insert(1, coupon.getConditionAmount());
        ((TextView) find(row, "af_select_coupon_item_conditional_amount"))
                .setText(condition.toString());

        // Unavailable is tested first, so a coupon that is selected but expired still shows the
        // unavailable mark.
        String mark = !coupon.isAvailable() ? "af_coupon_select_unavailable"
                : coupon.isSelected() ? "af_coupon_select_press" : "af_coupon_select_normal";
        ((ImageView) find(row, "af_select_coupon_item_select_button"))
                .setImageDrawable(ResourceUtil.getDrawable(mContext, mark));

        boolean last = position == getCount() - 1;
        find(row, "af_select_coupon_item_divider").setVisibility(last ? View.GONE : View.VISIBLE);
        find(row, "af_select_coupon_item_last_divider").setVisibility(last ? View.VISIBLE : View.GONE);
        return row;
    }

    /**
     * Time left in the largest whole unit: days, hours, minutes, or under a minute.
     */
    static String expireText(long seconds) {
        if (seconds >= 86400) {
            // Integer division truncates, e.g. 90000 seconds gives 1 day and 7199 seconds gives 1
            // hour.
            return seconds / 86400 + UiStrings.expiresInDays;
        } else if (seconds >= 3600) {
            return seconds / 3600 + UiStrings.expiresInHours;
        } else if (seconds >= 60) {
            return seconds / 60 + UiStrings.expiresInMinutes;
        }
        return UiStrings.expiresWithinMinute;
    }
}
