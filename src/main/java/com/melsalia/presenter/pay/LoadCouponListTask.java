/*
 * Fetches the coupons usable for the given amount behind a loading dialog and, unless cancelled,
 * passes the reply to the presenter tagged code10106, where onCouponListResult turns it into the
 * coupon list. The activity and amount are fixed when the task is built.
 */
package com.melsalia.presenter.pay;

import android.app.Activity;

import com.melsalia.constants.ResultCodes;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.utils.DialogHelper;
import com.melsalia.web.SdkApi;

class LoadCouponListTask extends BackgroundTask {
    final PayPresenter presenter;
    private final Activity activity;
    private final float amount;

    LoadCouponListTask(PayPresenter presenter, Activity activity, float amount) {
        this.presenter = presenter;
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void run() {
        DialogHelper.showLoading(this.activity, "", "正在加载中...", false, false, this);
        HttpResult result = SdkApi.getInstance().fetchCouponList(this.activity, this.amount);
        DialogHelper.dismissLoading(this.activity);
        if (!this.isCancelled()) {
            this.presenter.handleResult(result, ResultCodes.code10106);
        }

    }
}
