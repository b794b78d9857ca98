/*
 * Asks the server to send a password reset code when run. A loading dialog is shown around the
 * call. Unless the task was cancelled, the result goes to the presenter under code10005.
 */
package com.melsalia.presenter;

import com.melsalia.constants.ResultCodes;
import com.melsalia.model.HttpResult;
import com.melsalia.web.SdkApi;

/*
 * 发送重置密码验证码任务
 */
class SendResetCodeTask extends com.melsalia.utils.BackgroundTask {
    final ResetPasswordPresenter presenter;
    private final String phone;
    SendResetCodeTask(ResetPasswordPresenter presenter, String phone) {
        this.presenter = presenter;
        this.phone = phone;
    }
    @Override
    public void run() {
        com.melsalia.utils.DialogHelper.showLoading(this.presenter.mContext, "", "正在加载中...", false, false, this);
        HttpResult result = SdkApi.getInstance().sendPasswordResetCode(this.phone);
        com.melsalia.utils.DialogHelper.dismissLoading(this.presenter.mContext);
        if (!this.isCanceled()) {
            if (result.getCode() == 0) {
                // Recorded only on success, so the 60 check blocks a repeat only after a send that
                // worked.
                ResetPasswordPresenter.sendTimes.put(this.phone, this.presenter.now());
                // Set before handleResult, so onResult stores the masked number under this phone.
                this.presenter.lastPhone = this.phone;
            }
            this.presenter.handleResult(result, ResultCodes.code10005);
        }
    }
}
