/*
 * Submits a password reset when run. It shows a loading dialog tied to this task, calls
 * resetPasswordWithCode with phone, code, new password and an empty fourth argument, dismisses the
 * dialog, and passes the result to the presenter under code10006.
 */
package com.melsalia.presenter;

import com.melsalia.constants.ResultCodes;
import com.melsalia.model.HttpResult;
import com.melsalia.web.SdkApi;

/*
 * 重置密码任务
 */
class ResetPasswordTask extends com.melsalia.utils.BackgroundTask {
    final ResetPasswordPresenter presenter;
    private final String code;
    private final String password;
    private final String phone;
    /**
     * The arguments come in the order phone, code, password, unlike PhoneRegisterTask;
     * ResetPasswordPresenter passes them in this order.
     */
    ResetPasswordTask(ResetPasswordPresenter presenter, String phone, String code, String password) {
        this.presenter = presenter;
        this.phone = phone;
        this.code = code;
        this.password = password;
    }
    @Override
    public void run() {
        com.melsalia.utils.DialogHelper.showLoading(this.presenter.mContext, "", "正在加载中...", false, false, this);
        HttpResult result = SdkApi.getInstance().resetPasswordWithCode(this.phone, this.code, password, "");
        com.melsalia.utils.DialogHelper.dismissLoading(this.presenter.mContext);
        // The result of a cancelled task is dropped, so no toast or navigation happens.
        if (!isCanceled()) {
            this.presenter.handleResult(result, ResultCodes.code10006);
        }
    }
}
