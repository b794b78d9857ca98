/*
 * Turns the coupon row's arrow back to the down drawable when the coupon popup closes, undoing the
 * up arrow showCouponPopup sets on opening.
 */
package com.melsalia.presenter.pay;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melsalia.utils.ResourceUtil;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final PayPresenter presenter;
    private final ImageView iconView;

    PopupDismissListener(PayPresenter presenter, ImageView iconView) {
        this.presenter = presenter;
        this.iconView = iconView;
    }

    @Override
    public void onDismiss() {
        this.iconView.setImageDrawable(ResourceUtil.getDrawable(this.presenter.mContext, this.presenter.arrowDownIcon));
    }
}
