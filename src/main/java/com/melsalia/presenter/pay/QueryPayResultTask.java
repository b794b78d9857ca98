/*
 * Queries the result of the WeChat H5 order in the static PayPresenter.orderId behind a loading
 * dialog. Unless cancelled, it passes the reply on tagged code20003, which onResult leaves to the
 * subclass's handleOtherResult.
 */
package com.melsalia.presenter.pay;

import com.melsalia.constants.ResultCodes;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.utils.DialogHelper;
import com.melsalia.web.SdkApi;

class QueryPayResultTask extends BackgroundTask {
    final PayPresenter presenter;

    QueryPayResultTask(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        DialogHelper.showLoading(this.presenter.mContext, "", "查询支付结果...", false, false, this);
        // orderId is read when the task runs, so it is the id from the latest order reply.
        HttpResult result = SdkApi.getInstance().queryWechatH5PayResult(PayPresenter.orderId);
        DialogHelper.dismissLoading(this.presenter.mContext);
        if (!this.isCancelled()) {
            this.presenter.handleResult(result, ResultCodes.code20003);
        }

    }
}
