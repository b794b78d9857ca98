/*
 * Asks the server to send a registration code when run. A loading dialog is shown around the call.
 * Unless the task was cancelled, the result goes to the presenter under code10000.
 */
package com.melsalia.presenter;

import com.melsalia.constants.ResultCodes;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.utils.DialogHelper;
import com.melsalia.web.SdkApi;

class SendPhoneCodeTask extends BackgroundTask {
    final PhoneRegisterPresenter presenter;
    private final String phone;
    SendPhoneCodeTask(PhoneRegisterPresenter presenter, String phone) {
        this.presenter = presenter;
        this.phone = phone;
    }
    @Override
    public void run() {
        DialogHelper.showLoading(this.presenter.mContext, "", "正在加载中...", false, false, this);
        HttpResult result = SdkApi.getInstance().sendRegisterCode(this.phone);
        DialogHelper.dismissLoading(this.presenter.mContext);
        if (!this.isCanceled()) {
            if (result.getCode() == 0) {
                // The time is recorded only for a result code of 0, so after a failed or cancelled
                // send the same number can be retried at once.
                PhoneRegisterPresenter.phoneSendTimes.put(this.phone, presenter.now());
            }
            this.presenter.handleResult(result, ResultCodes.code10000);
        }
    }
}
