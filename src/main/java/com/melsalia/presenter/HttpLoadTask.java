/*
 * Background task that asks the server for the account tied to this device's GUID while a loading
 * dialog is up, dismisses it and, unless cancelled during the request, passes the result to
 * handleResult with code10003.
 */
package com.melsalia.presenter;

import com.melsalia.constants.ResultCodes;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.DialogHelper;
import com.melsalia.web.SdkApi;

/**
 * 处理网络加载任务
 */
class HttpLoadTask extends BackgroundTask {
    final AccountLoginPresenter presenter;

    HttpLoadTask(AccountLoginPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void run() {
        DialogHelper.showLoading(presenter.mContext, "", "正在加载中...", false, false, this);

        HttpResult result = SdkApi.getInstance().fetchAccountByGuid(DeviceInfo.getGuid(presenter.mContext));

        DialogHelper.dismissLoading(presenter.mContext);

        if (!isCancelled()) {
            presenter.handleResult(result, ResultCodes.code10003);
        }
    }
}
