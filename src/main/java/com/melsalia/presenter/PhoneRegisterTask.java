/*
 * Submits a phone registration when run. It shows a loading dialog tied to this task, calls
 * registerWithPhone with phone, password and code, dismisses the dialog, and passes the HttpResult
 * to the presenter under code10004.
 */
package com.melsalia.presenter;

import com.melsalia.constants.ResultCodes;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.utils.DialogHelper;
import com.melsalia.web.SdkApi;

class PhoneRegisterTask extends BackgroundTask {
    final PhoneRegisterPresenter presenter;
    private final String code;
    private final String phone;
    private final String password;
    /**
     * The arguments come in the order phone, password, code, which is what
     * PhoneRegisterPresenter.register passes.
     */
    PhoneRegisterTask(PhoneRegisterPresenter presenter, String phone, String password, String code) {
        this.presenter = presenter;
        this.phone = phone;
        this.password = password;
        this.code = code;
    }
    @Override
    public void run() {
        DialogHelper.showLoading(this.presenter.mContext, "", "正在加载中...", false, false, this);
        HttpResult result = SdkApi.getInstance().registerWithPhone(this.phone, password, code);
        DialogHelper.dismissLoading(this.presenter.mContext);
        // The result of a cancelled task is dropped, so the presenter's state stays as it was.
        if (!this.isCanceled()) {
            this.presenter.handleResult(result, ResultCodes.code10004);
        }
    }
}
