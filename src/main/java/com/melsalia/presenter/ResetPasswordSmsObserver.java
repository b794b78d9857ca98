/*
 * Fills in the reset code when the SMS content changes. This happens only while the current layout
 * is get_pwd_input_code: it fetches a captcha with SmsCaptchaUtil and writes it into the field
 * named by codeEditName, but only when the captcha is exactly 6 characters long. Notifications
 * arrive on the presenter's handler.
 */
package com.melsalia.presenter;

import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.melsalia.utils.SmsCaptchaUtil;

class ResetPasswordSmsObserver extends ContentObserver {

    final ResetPasswordPresenter presenter;

    ResetPasswordSmsObserver(ResetPasswordPresenter presenter, Handler handler) {
        super(handler);
        this.presenter = presenter;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (this.presenter.mContainer.getCurrentLayoutName().equals("get_pwd_input_code")) {
            String captcha = SmsCaptchaUtil.fetchCaptcha(this.presenter.mContext);
            if (!TextUtils.isEmpty(captcha) && captcha.length() == 6) {
                this.presenter.getAccountActivity(this.presenter.mContext).setEditTextContent(this.presenter.codeEditName, captcha);
            }
        }
    }
}
