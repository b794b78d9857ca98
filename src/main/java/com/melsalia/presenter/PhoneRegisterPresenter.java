/*
 * Runs phone-number registration: requesting an SMS code, counting down on the code button,
 * filling the code in from incoming SMS, and submitting phone, code and password.
 * SendPhoneCodeTask and PhoneRegisterTask return their HttpResult through handleResult with
 * code10000 and code10004, and onResult picks a branch from that code. A static map of each
 * phone's last successful send time is shared by every instance and blocks a repeat request for
 * the same number within 60 units of now(). The constructor builds the views and registers the SMS
 * observer, and onDestroy unregisters it.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.database.ContentObserver;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsalia.activity.AFAccountActivity;
import com.melsalia.base.BasePresenter;
import com.melsalia.constants.ResultCodes;
import com.melsalia.constants.SdkState;
import com.melsalia.listener.AFLoginEvent;
import com.melsalia.listener.LinkMovementMethodOverride;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.AndroidVersion;
import com.melsalia.utils.DialogHelper;
import com.melsalia.utils.InputValidator;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.SpanUtil;
import com.melsalia.utils.ViewContainer;
import com.melsalia.widgets.AFPassWordLayout;
import com.melsalia.widgets.ButtonCountDown;

import java.util.HashMap;

public class PhoneRegisterPresenter  extends BasePresenter{
    /**
     * Fills in the code field from incoming SMS. It is registered in the constructor and
     * unregistered in onDestroy.
     */
    private ContentObserver smsObserver;
    private String agreeViewName;
    private TextView agreeText;
    private Button mRegistPhoneCodeBt;
    private Button codeButton;
    String codeEditName;
    private String codeButtonName;
    private ButtonCountDown countDown;
    /**
     * Maps each phone number to the now() value of its last successful code send, written by
     * SendPhoneCodeTask. The map is raw-typed, so reads cast the value to Long.
     */
    static HashMap phoneSendTimes;
    public PhoneRegisterPresenter(Activity aty, ViewContainer container, UserSession session) {
        super(aty,container,session);
        this.agreeViewName = "af_textview_agree";
        this.codeButtonName = "af_regist_phone_code_code_bt";
        this.codeEditName = "af_regist_phone_code_code_et";
        // The observer is created before it is registered, so registerSmsObserver receives a
        // non-null instance that runs its callbacks on the base class handler.
        this.smsObserver = new PhoneRegisterSmsObserver(this, super.mHandler);
        // initView looks up the agreement text and the code button, so it must run before anything
        // that uses them.
        initView();
        super.registerSmsObserver(this.smsObserver);
    }


    AFAccountActivity getAccountActivity(Activity activity) {
        return (AFAccountActivity) activity;
    }
    /**
     * Starts the send task, and when info is non-null shows the number at once, before the server
     * replies. resendCode passes null to leave the text alone.
     */
    private void sendCode(EditText phoneEdit,TextView info) {
        String phone = phoneEdit.getText().toString();
        new SendPhoneCodeTask(this, phone).start();
        if (info != null) {
            info.setText( "您的手机号码为：" +  phone);
        }
    }

    /**
     * Returns false only when the phone has a recorded send and now() minus that time is at most
     * 60. For example, with a send recorded at 1000, a check at 1050 gives 50, which is at most
     * 60, so the result is false; at 1061 the difference is 61 and the result is true. A number
     * never sent successfully is always allowed.
     */
    private boolean isSendAllowed(EditText phoneEdit) {
        String phone = phoneEdit.getText().toString();
        boolean allowed=true;
        if ((phoneSendTimes.containsKey(phone) && now() - ((Long) phoneSendTimes.get(phone)).longValue() <= 60L)){
            allowed=false;
            if (!phoneSendTimes.containsKey(phone) || now() - ((Long) phoneSendTimes.get(phone)).longValue() > 60L)
            {
                allowed=true;
            }
        }
       return allowed;
    }

    public void initView() {
        // Both views are found in the register_phone_input_code layout by resolving their id names
        // through ResourceUtil.
        this.agreeText = (TextView) mContainer.getLayout("register_phone_input_code").findViewById(ResourceUtil.getViewId(this.mContext, this.agreeViewName));
        // Tapping the link shows no highlight box.
        this.agreeText.setHighlightColor(Color.TRANSPARENT);
        // The span is given start 6 and end 10 (the length 11 minus 1), which bound the four
        // characters between the book-title marks. Tapping that span opens the agreement dialog.
        this.agreeText.setText(SpanUtil.makeClickable(new UserAgreementClickListener(this), "注册即同意《用户协议》", 6, "注册即同意《用户协议》".length() - 1));
        this.agreeText.setOnTouchListener(new LinkMovementMethodOverride());
        this.mRegistPhoneCodeBt = (Button)this.mContainer.getLayout("register_phone_input_code").findViewById(ResourceUtil.getViewId(this.mContext, this.codeButtonName));
    }
    /**
     * Resets any running countdown and sends a code again, without the 60 check or the display of
     * the number.
     */
    public void resendCode(EditText phoneEdit, Button sendCodeBt) {
        if (this.countDown != null) {
            this.countDown.reset();
        }
        this.codeButton = sendCodeBt;
        sendCode(phoneEdit,null);
    }
    /**
     * The phone is not checked here. The code is checked first and the password second, with
     * short-circuiting, and the task starts only when both pass.
     */
    public void register(EditText phoneEdit, EditText codeEdit, AFPassWordLayout pwdLayout) {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String pwd = pwdLayout.getPassword();
        if (InputValidator.checkCode(this.mContext, codeEdit) && InputValidator.checkPassword(this.mContext, pwdLayout)) {
            new PhoneRegisterTask(this, phone, pwd, code).start();
        }
    }
    /**
     * After the phone passes validation, a number already sent within the window causes no new
     * request. The code layout and the number are shown, so the user types the code that was
     * already sent.
     */
    public void requestCode(EditText phoneEdit, TextView info, Button sendCodeBt) {
        if (InputValidator.checkPhone(this.mContext, phoneEdit)) {
            if (this.isSendAllowed(phoneEdit)) {
                this.codeButton = sendCodeBt;
                this.sendCode(phoneEdit,info);
            } else {
                this.mContainer.showRegisterCodeLayout();
                if (info != null) {
                    info.setText( "您的手机号码为：" +  phoneEdit.getText().toString());
                }
            }
        }

    }



    @Override
    protected void onResult(Object obj, int actionType) {
        // code10004 carries the registration result from PhoneRegisterTask and code10000 the
        // code-send result from SendPhoneCodeTask. Any other code is ignored.
        switch (actionType) {
            case ResultCodes.code10004:
                HttpResult result = (HttpResult) obj;
                // A result code of 0 means success. The account is added to the session before the
                // dialog is shown, because the dialog's cancel path reads the current user id and
                // token.
                if (result.getCode() == 0) {
                    final AFAccountEntity account = (AFAccountEntity) result.getObj();
                    this.mUserSession.addAccount(account);
                    showRegisterSuccess();
                } else {
                    AFLoginEvent.onLoginError(result.getMessage());
                    AndroidVersion.showToast(this.mContext, result.getMessage());
                }
                return;
            case ResultCodes.code10000:
                handleGetPhoneCodeResult(obj);
                return;
            default:
                return;
        }
    }

    /**
     * Looks the code button up again from the activity, replacing any button stored by
     * requestCode. On success the countdown is created once for that button and then reused with
     * reset and start; on failure a countdown that exists is only reset.
     */
    private void handleGetPhoneCodeResult(Object obj) {
        HttpResult result = (HttpResult) obj;
        this.codeButton = (Button) this.getAccountActivity(this.mContext).getView(this.codeButtonName);
        if (result.getCode() == 0) {
            mContainer.showRegisterCodeLayout();
            if (countDown != null) {
                countDown.reset();
            } else {
                countDown = new ButtonCountDown(this.mContext, this.codeButton);
            }
            countDown.start();
            AndroidVersion.showToast(mContext, "验证码发送成功！");
        } else {
            AndroidVersion.showToast(mContext, result.getMessage());
            if (this.countDown != null) {
                this.countDown.reset();
            }
        }
    }

    /*
     * 注册成功后隐藏当前页面并显示提示框
     */
    private void showRegisterSuccess() {
        // The current layout takes no space behind the dialog.
        this.mContainer.getLayout(this.mContainer.getCurrentLayoutName()).setVisibility(View.GONE);
        // The callback either opens real-name authentication or reports login success and finishes
        // the activity.
        DialogHelper.showRealName(this.mContext, new PhoneRegisterDialogCallback(this));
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
        // When SdkState.isOverseas is false, the agreement text is hidden with INVISIBLE, so it
        // still takes up its space in the layout.
        if (!SdkState.isOverseas) {
            this.getAccountActivity(this.mContext).setViewVisible("af_textview_agree", View.INVISIBLE);
        }
    }

    static {
        // Created once when the class loads and shared by every instance.
        phoneSendTimes = new HashMap();
    }
}
