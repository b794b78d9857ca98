/*
 * Asks the server, through SdkApi's notImplemented call with the presenter's orderId, whether a
 * web payment went through while a loading dialog is shown, then returns the HttpResult to
 * WebPayPresenter as code20002 unless cancelled.
 */
package com.melsalia.presenter.pay;

import com.melsalia.constants.ResultCodes;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.utils.DialogHelper;
import com.melsalia.web.SdkApi;

/**
 * 向服务器查询订单支付结果的异步任务
 */
class OrderQueryTask extends BackgroundTask {
    final WebPayPresenter presenter;

    OrderQueryTask(WebPayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        DialogHelper.showLoading(presenter.mContext, "", "查询支付结果...", false, false, this);
        HttpResult result = SdkApi.getInstance().notImplemented(presenter.orderId);
        DialogHelper.dismissLoading(presenter.mContext);
        if (!isCancelled()) {
            presenter.handleResult(result, ResultCodes.code20002);
        }
    }
}
