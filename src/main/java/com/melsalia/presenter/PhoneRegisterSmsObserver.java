/*
 * Fills in the registration code when the SMS content changes. This happens only while the current
 * layout is register_phone_input_code: it fetches a captcha with SmsCaptchaUtil and writes it into
 * the field named by codeEditName, but only when the captcha is exactly 6 characters long.
 * Notifications arrive on the handler passed in by the presenter.
 */
package com.melsalia.presenter;

import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.melsalia.utils.SmsCaptchaUtil;

class PhoneRegisterSmsObserver extends ContentObserver {

    final PhoneRegisterPresenter presenter;

    PhoneRegisterSmsObserver(PhoneRegisterPresenter presenter, Handler handler) {
        super(handler);
        this.presenter = presenter;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (this.presenter.mContainer.getCurrentLayoutName().equals("register_phone_input_code")) {
            String captcha = SmsCaptchaUtil.fetchCaptcha(this.presenter.mContext);
            // An empty captcha, or one of any length other than 6, is dropped and the field keeps
            // its current text.
            if (!TextUtils.isEmpty(captcha) && captcha.length() == 6) {
                this.presenter.getAccountActivity(this.presenter.mContext).setEditTextContent(this.presenter.codeEditName, captcha);
            }
        }
    }
}
