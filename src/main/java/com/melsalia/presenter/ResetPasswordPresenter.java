/*
 * Runs password reset by phone: requesting an SMS code, showing the masked number it was sent to,
 * filling the code in from SMS, and submitting phone, code and new password. SendResetCodeTask and
 * ResetPasswordTask return through handleResult with code10005 and code10006, and onResult picks a
 * branch from that code. Two static maps are shared by every instance: one holds each phone's last
 * successful send time and blocks a repeat within 60 units of now(); the other holds each phone's
 * masked number for showing again. lastPhone, set by the send task on success, is the key for the
 * masked number.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.database.ContentObserver;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsalia.activity.AFAccountActivity;
import com.melsalia.base.BasePresenter;
import com.melsalia.constants.ResultCodes;
import com.melsalia.constants.SdkState;
import com.melsalia.listener.AFLoginEvent;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.AndroidVersion;
import com.melsalia.utils.AppUtil;
import com.melsalia.utils.DialogHelper;
import com.melsalia.utils.InputValidator;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.ViewContainer;
import com.melsalia.widgets.AFPassWordLayout;
import com.melsalia.widgets.ButtonCountDown;
import com.melsalia.widgets.ConfirmDialog;

import java.util.HashMap;

public class ResetPasswordPresenter extends BasePresenter {

    private ContentObserver smsObserver;
    private String codeButtonName;
    private ButtonCountDown countDown;
    /**
     * Maps the phone as typed to the masked number built from the server reply, so a blocked
     * repeat request can still show where the code was sent.
     */
    private static HashMap<String, String> maskedPhones = new HashMap();
    /**
     * SendResetCodeTask sets this before calling handleResult, so onResult stores the masked
     * number under the phone that was actually sent.
     */
    String lastPhone = "";
    /**
     * Maps each phone to the now() value of its last successful reset code send. The map is
     * raw-typed, so reads cast the value to Long.
     */
    static HashMap sendTimes = new HashMap();
    private String tipsViewName;
    String codeEditName;

    public ResetPasswordPresenter(Activity activity, ViewContainer container, UserSession session) {
        super(activity, container, session);
        this.tipsViewName = "af_reset_code_tips_tv";
        this.codeButtonName = "af_reset_code_code_bt";
        this.codeEditName = "af_reset_code_code_et";
        this.smsObserver = new ResetPasswordSmsObserver(this, super.mHandler);
        // Registration starts SMS notifications; onDestroy must unregister the observer.
        registerSmsObserver(this.smsObserver);
    }

    /*
     * 获取短信验证码
     */
    public void sendResetCode(EditText phoneNums) {
        // Sends the code with no 60 check. requestResetCode is the path that performs that check.
        String phone = phoneNums.getText().toString();
        new SendResetCodeTask(this, phone).start();
    }

    /*
     * 请求获取短信验证码
     */
    public void requestResetCode(EditText phoneNums, TextView tipsTV) {
        // This result is not used here. Only checkResetPhone decides whether to go on.
        this.validatePhone(phoneNums);
        if (InputValidator.checkResetPhone(this.mContext, phoneNums)) {
            if (this.isSendAllowed(phoneNums)) {
                this.sendResetCode(phoneNums);
            } else {
                this.mContainer.showResetCodeLayout();
                if (phoneNums != null) {
                    String maskedPhone = maskedPhones.get(phoneNums.getText().toString());
                    // If no masked number is stored for this phone, the tips text keeps its
                    // current content.
                    if (maskedPhone != null) {
                        tipsTV.setText("短信验证码已发送至：" + maskedPhone);
                    }
                }
            }
        }
    }

    AFAccountActivity getAccountActivity(Activity activity) {
        return (AFAccountActivity) activity;
    }

    /*
     * 是否允许发送短信验证码
     */
    private boolean isSendAllowed(EditText phoneNums) {
        // Returns false only when the phone has a recorded send and now() minus that time is at
        // most 60. For example, with a send at 2000, a check at 2060 gives 60, so the result is
        // false; at 2061 the result is true.
        String phone = phoneNums.getText().toString();
        boolean allowed=true;
        if (sendTimes.containsKey(phone)
                && this.now() - ((Long) sendTimes.get(phone)).longValue() <= 60L) {
            allowed=false;
            if (!sendTimes.containsKey(phone)
                    || this.now() - ((Long) sendTimes.get(phone)).longValue() > 60L) {
                allowed=true;
            }
        }

       return allowed;
    }

    /*
     * 重置密码
     */
    public void resetPassword(EditText phoneNums, EditText code, AFPassWordLayout pwd) {
        // The phone is passed on without a check. The code is checked first, and the password is
        // read and then checked; the task starts only after both pass.
        String phone = phoneNums.getText().toString();
        String captcha = code.getText().toString();
        if (InputValidator.checkCode(this.mContext, code)) {
            String password = pwd.getPassword();
            if (InputValidator.checkPassword(this.mContext, pwd)) {
                new ResetPasswordTask(this, phone, captcha, password).start();
            }
        }
    }

    /*
     * 重置密码成功，并且还没有绑定身份ID，显示绑定身份的提示框
     */
    private void showResetSuccess() {
        // Hiding the current layout keeps the form from showing behind the real-name dialog.
        this.mContainer.getLayout(this.mContainer.getCurrentLayoutName()).setVisibility(View.GONE);
        DialogHelper.showRealName(this.mContext, new ResetPasswordDialogCallback(this));
    }

    public void openHelp() {
        AppUtil.openHelp(this.mContext);
    }

    @Override
    protected void onResult(Object obj, int actionType) {
        // code10005 carries the send result from SendResetCodeTask and code10006 the reset result
        // from ResetPasswordTask.
        switch (actionType) {
            case ResultCodes.code10005:
                HttpResult result = (HttpResult) obj;
                Button codeButton = (Button) this.getAccountActivity(this.mContext).getView(this.codeButtonName);
                if (result.getCode() == 0) {
                    this.mContainer.showResetCodeLayout();
                    if (countDown != null) {
                        countDown.reset();
                    } else {
                        countDown = new ButtonCountDown(this.mContext, codeButton);
                    }
                    countDown.start();
                    AndroidVersion.showToast(this.mContext, "验证码发送成功！");
                    // The number is taken from the response JSON, not from the input. Its first 8
                    // characters become 8 asterisks, so an 11-digit number keeps only its last 3
                    // digits. A value shorter than 8 characters becomes exactly 8 asterisks, and
                    // an empty value is stored and shown as it is.
                    String phone = result.getmJsonData().optString("phone");
                    if (!TextUtils.isEmpty(phone)) {
                        phone = new StringBuilder(phone).replace(0, 8, "********").toString();
                    }

                    // Stored under lastPhone, the number typed for the send that just succeeded.
                    maskedPhones.put(this.lastPhone, phone);
                    this.getAccountActivity(this.mContext).setTextViewContent(this.tipsViewName, "短信验证码已发送至：" + phone);
                } else if (result.getCode() == 10025) {
                    ConfirmDialog tipDialog = new ConfirmDialog(this.mContext);
                    tipDialog.setMessageText("" + this.mContext.getString(ResourceUtil.getStringId(this.mContext, "af_layout_email_tip_body")) + SdkState.serviceQq);
                    tipDialog.setConfirmText(this.mContext.getString(ResourceUtil.getStringId(this.mContext, "af_layout_tip_goto")));
                    tipDialog.setRefuseText(this.mContext.getString(ResourceUtil.getStringId(this.mContext, "af_layout_tip_cancel")));
                    tipDialog.setConfirmCallback(new ResetPasswordTipCallback(this));
                    tipDialog.show();
                } else {
                    // Any other failure shows the server message and stops the countdown, so the
                    // button can be pressed again.
                    AndroidVersion.showToast(this.mContext, result.getMessage());
                    if (this.countDown != null) {
                        this.countDown.reset();
                    }
                }
                break;
            case ResultCodes.code10006:
                HttpResult resetResult = (HttpResult) obj;
                // On success the account is added before the session is read below. If ID
                // authentication is already done, login success is reported and the activity
                // finishes; otherwise the real-name prompt follows.
                if (resetResult.getCode() == 0) {
                    AndroidVersion.showToast(this.mContext, "重置密码成功！");
                    AFAccountEntity account = (AFAccountEntity) resetResult.getObj();
                    this.mUserSession.addAccount(account);
                    if (account.isHadIDAuth()) {
                        AFLoginEvent.onLoginSuccess(this.mUserSession.getCurrentUserId(), this.mUserSession.getCurrentToken(), this.mUserSession.currentUsername);
                        this.mContext.finish();
                    } else {
                        this.showResetSuccess();
                    }
                } else {
                    AndroidVersion.showToast(this.mContext, resetResult.getMessage());
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops SMS notifications once the presenter is destroyed.
        if (this.smsObserver != null) {
            this.mContext.getContentResolver().unregisterContentObserver(this.smsObserver);
        }
    }

    @Override
    protected void initData() {
        // The phone field is restricted only when SdkState.isOverseas is false. Otherwise it
        // accepts any input allowed by the layout.
        if (!SdkState.isOverseas) {
            EditText phoneEdit = (EditText) this.getAccountActivity(this.mContext).getView("af_reset_phone_et");
            // The filter caps input at 11 characters, and
            // DigitsKeyListener accepts only the digits 0 to 9.
            phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            phoneEdit.setKeyListener(new DigitsKeyListener());
        }
    }
}
