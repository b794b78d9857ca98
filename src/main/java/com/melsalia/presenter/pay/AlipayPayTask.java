/*
 * Runs one Alipay checkout for AlipayPresenter: shows a loading dialog, hands the prepared order
 * string to the Alipay SDK, and posts the SDK's raw result, tagged with the order id, back as
 * code10101 unless the task was cancelled.
 */
package com.melsalia.presenter.pay;

import com.alipay.sdk.app.PayTask;
import com.melsalia.constants.ResultCodes;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.utils.DialogHelper;

/**
 * 调用支付宝SDK进行支付的工作任务
 */
class AlipayPayTask extends BackgroundTask {
    private final String payParams;
    private final String orderId;
    final AlipayPresenter presenter;

    AlipayPayTask(AlipayPresenter presenter, String orderId, String payParams) {
        this.presenter = presenter;
        this.orderId = orderId;
        this.payParams = payParams;
    }

    @Override
    public void run() {
        DialogHelper.showLoading(presenter.mContext, "", "正在加载中...", false, false, this);
        PayTask aliPay = new PayTask(presenter.mContext);
        final HttpResult result = new HttpResult();

        result.setOrderid(orderId);
        // pay blocks until the Alipay flow ends; the raw result string stored here is parsed later
        // by handleAlipayResult.
        result.setMessage(aliPay.pay(payParams, true));

        DialogHelper.dismissLoading(presenter.mContext);

        if (!isCancelled()) {
            presenter.handleResult(result, ResultCodes.code10101);
        }
    }
}
