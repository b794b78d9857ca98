/*
 * Handles a tap in the coupon popup. Tapping the selected coupon clears the choice, and tapping
 * another available coupon moves the selection to it. Either way the presenter's pay info and
 * price label are updated before the popup closes.
 */
package com.melsalia.presenter.pay;

import android.view.View;
import android.widget.AdapterView;

import com.melsalia.model.AFCouponAdapter;
import com.melsalia.model.AFCouponEntity;
import com.melsalia.widgets.AFPayLineLayout;

import java.util.ArrayList;

class CouponItemClickListener implements AdapterView.OnItemClickListener {
    final PayPresenter presenter;
    private final ArrayList couponList;
    private final AFCouponAdapter couponAdapter;
    private final AFPayLineLayout couponLine;

    CouponItemClickListener(PayPresenter presenter, ArrayList couponList, AFCouponAdapter couponAdapter, AFPayLineLayout couponLine) {
        this.presenter = presenter;
        this.couponList = couponList;
        this.couponAdapter = couponAdapter;
        this.couponLine = couponLine;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AFCouponEntity coupon = (AFCouponEntity) this.couponList.get(position);
        if (coupon.isAvailable()) {
            // Both branches first unflag the entry at selectedCouponIndex, so at most one coupon
            // stays flagged; e.g. with coupon 2 selected, tapping coupon 4 unflags 2, flags 4 and
            // stores index 4.
            if (coupon.isSelected()) {
                ((AFCouponEntity) this.couponList.get(this.presenter.selectedCouponIndex)).setSelected(false);
                this.couponAdapter.notifyDataSetChanged();
                this.presenter.selectedCoupon = null;
                // After a deselect the line shows how many coupons are usable instead of a
                // discount.
                this.couponLine.setValueText(this.presenter.countAvailableCoupons(this.couponList) + "张可用");
            } else {
                ((AFCouponEntity) this.couponList.get(this.presenter.selectedCouponIndex)).setSelected(false);
                coupon.setSelected(true);
                this.couponAdapter.notifyDataSetChanged();
                this.presenter.selectedCouponIndex = position;
                this.presenter.selectedCoupon = coupon;
                this.couponLine.setValueText("已优惠" + this.presenter.selectedCoupon.getAmount() + "元");
            }

            // selectedCoupon is null after a deselect; the price is read back after setUsedCoupon
            // so the label follows the new choice.
            this.presenter.mPayInfo.setUsedCoupon(this.presenter.selectedCoupon);
            this.presenter.mPayPriceTv.setText("所需支付：" + this.presenter.mPayInfo.getPrice() + "元");
        }

        // Taps on unavailable coupons change nothing but still close the popup.
        this.presenter.couponPopup.dismiss();
    }
}
