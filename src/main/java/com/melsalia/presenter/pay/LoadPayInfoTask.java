/*
 * Fetches the enabled pay channels behind a loading dialog and, unless cancelled, passes the reply
 * to the presenter tagged code10105, where onPayInfoResult parses the channels and decides whether
 * the pay screen is shown.
 */
package com.melsalia.presenter.pay;

import com.melsalia.constants.ResultCodes;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.utils.DialogHelper;
import com.melsalia.web.SdkApi;

class LoadPayInfoTask extends BackgroundTask {
    final PayPresenter presenter;

    LoadPayInfoTask(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        DialogHelper.showLoading(this.presenter.mContext, "", "正在加载中...", false, false, this);
        HttpResult result = SdkApi.getInstance().fetchPayChannels();
        DialogHelper.dismissLoading(this.presenter.mContext);
        if (!this.isCancelled()) {
            this.presenter.handleResult(result, ResultCodes.code10105);
        }

    }
}
