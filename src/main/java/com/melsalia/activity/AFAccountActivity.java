/*
 * Hosts every account screen of the SDK in one activity: login with or without a recorded account,
 * phone registration, password reset and a help index. A ViewContainer swaps between these
 * screens. initView builds the container and finds every widget by resource name. initData creates
 * three presenters that share the context, the container and the user session, and ties button
 * states to their inputs. initListener sends every click to onClick, which matches the clicked id
 * against resource names and hands the right widgets to a presenter. initData and initListener use
 * fields that findViews fills, so they need initView to have run first.
 */
package com.melsalia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsalia.base.BaseActivity;
import com.melsalia.constants.SdkState;
import com.melsalia.listener.AFLoginEvent;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.UserSession;
import com.melsalia.presenter.AccountLoginPresenter;
import com.melsalia.presenter.PhoneRegisterPresenter;
import com.melsalia.presenter.ResetPasswordPresenter;
import com.melsalia.utils.AppUtil;
import com.melsalia.utils.FloatManager;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.ViewContainer;
import com.melsalia.widgets.AFPassWordLayout;

import java.util.ArrayList;

public class AFAccountActivity extends BaseActivity {

    private EditText mLoginUsernameEt;

    private EditText mLoginPasswordEt;

    private Button mLoginForgetBt;

    private Button mLoginLoginBt;

    private LinearLayout mLoginVisitorLl;

    private LinearLayout mRegistFastLl;

    private LinearLayout mUserListLl;

    private TextView mLoginRecordUsernameTv;

    private Button mLoginRecordLoginBt;

    private LinearLayout mLoginOtherLl;

    private LinearLayout mLoginOtherBackLl;

    private Button mLoginOtherLoginBt;

    private LinearLayout mLoginOtherVisitorLl;

    private LinearLayout mLoginOtherFastLl;

    private EditText mLoginOtherUsernameEt;

    private EditText mLoginOtherPasswordEt;

    private Button mLoginOtherForgetBt;

    private LinearLayout mLoginRecordUsernameLl;

    private ImageView mLoginRecordListBt;

    private Button mRegistPhoneCodeBt;

    private EditText mRegistPhoneEt;

    private Button mRegistPhoneNextBt;

    private LinearLayout mRegistPhoneCodeBackLl;

    private LinearLayout mRegistPhoneBackLl;

    private TextView mRegistUsernameTv;

    private EditText mRegistCodeEt;

    private AFPassWordLayout mRegistPasswordPl;

    private Button mRegistOkBt;

    private Button mResetNextBt;

    private EditText mResetPhoneEt;

    private EditText mResetCodeEt;

    private AFPassWordLayout mResetPasswordPl;

    private LinearLayout mResetCodeBackLl;

    private LinearLayout mResetPhoneBackLl;

    private Button mResetCodeBt;

    private Button mResetResetBt;

    private TextView mResetCodeTipsTv;

    private Button mProblemIndexForgetBt;

    private Button mProblemIndexContactBt;

    private LinearLayout mProblemIndexBackLl;

    /**
     * The same container instance is passed to all three presenters. Screen switches made by a
     * presenter and the goBack calls in onClick therefore act on one shared state.
     */
    private ViewContainer mContainer;

    private AccountLoginPresenter mLoginPresenter;

    private PhoneRegisterPresenter mRegistPresenter;

    private ResetPasswordPresenter mRetrievePresenter;

    /**
     * Only the no-record login fields are emptied. The other-login, registration and reset inputs
     * keep their text.
     */
    @Override
    protected void clear() {
        mLoginUsernameEt.setText("");
        mLoginPasswordEt.setText("");

    }

    /**
     * Looks the view up by resource name through getView and returns an empty string when none is
     * found, so a missing view reads the same as an empty field. The cast throws
     * ClassCastException if the name belongs to a view that is not an EditText.
     */
    public String getEditTextContent(String name) {
        String res = "";
        EditText edit = (EditText) getView(name);
        if (edit != null) {
            res = edit.getText().toString();
        }
        return res;
    }

    /**
     * Works the same way as getEditTextContent. Since EditText extends TextView, this also reads
     * edit fields.
     */
    public String getTextViewContent(String name) {
        String res = "";
        TextView tv = (TextView) getView(name);
        if (tv != null) {
            res = tv.getText().toString();
        }
        return res;
    }

    @Override
    protected void initData() {
        // Only the first recorded account is shown. With an empty list, the record username view
        // keeps the text from its layout.
        ArrayList<AFAccountEntity> infos =
                mUserSession.buildAccountInfos(mContext.getApplication());
        if (infos.size() >= 1) {
            String username = infos.get(0).username;
            // Visitor names have VISITOR_PRE swapped for VISITOR_REP before display.
            // loginRecordedAccount is later given this text view, so it receives the swapped form.
            if (username.contains(AFAccountEntity.VISITOR_PRE)) {
                username = username.replace(AFAccountEntity.VISITOR_PRE,
                        AFAccountEntity.VISITOR_REP);
            }
            mLoginRecordUsernameTv.setText(username);
        }
        mLoginPresenter = new AccountLoginPresenter(mContext, mContainer, mUserSession);
        mRegistPresenter = new PhoneRegisterPresenter(mContext, mContainer, mUserSession);
        mRetrievePresenter = new ResetPasswordPresenter(mContext, mContainer, mUserSession);
        // Each binding ties a button to one input, or to two where the step also needs a password;
        // null marks a one-input binding.
        mLoginPresenter.bindButtonState(mLoginLoginBt, mLoginUsernameEt, null);
        mLoginPresenter.bindButtonState(mLoginOtherLoginBt, mLoginOtherUsernameEt, null);
        mRegistPresenter.bindButtonState(mRegistPhoneNextBt, mRegistPhoneEt, null);
        mRegistPresenter.bindButtonState(mRegistOkBt, mRegistCodeEt,
                mRegistPasswordPl.getPasswordEditText());
        mRetrievePresenter.bindButtonState(mResetNextBt, mResetPhoneEt, null);
        mRetrievePresenter.bindButtonState(mResetResetBt, mResetCodeEt,
                mResetPasswordPl.getPasswordEditText());
        // Both login username fields get the same input binding, so the no-record and other-login
        // forms behave alike.
        mLoginPresenter.bindUsernameInput(mLoginUsernameEt);
        mLoginPresenter.bindUsernameInput(mLoginOtherUsernameEt);
        // The first screen is shown only after all presenters exist, so any click on it already
        // has a presenter to reach.
        mContainer.showDefaultView(this);
    }

    @Override
    protected void initListener() {
        mLoginForgetBt.setOnClickListener(this);
        mLoginLoginBt.setOnClickListener(this);
        mRegistFastLl.setOnClickListener(this);
        mLoginVisitorLl.setOnClickListener(this);
        mUserListLl.setOnClickListener(this);
        mLoginRecordLoginBt.setOnClickListener(this);
        mLoginOtherLl.setOnClickListener(this);
        mLoginOtherBackLl.setOnClickListener(this);
        mLoginOtherLoginBt.setOnClickListener(this);
        mLoginOtherVisitorLl.setOnClickListener(this);
        mLoginOtherFastLl.setOnClickListener(this);
        mLoginOtherForgetBt.setOnClickListener(this);
        mRegistPhoneCodeBt.setOnClickListener(this);
        mRegistPhoneNextBt.setOnClickListener(this);
        mResetNextBt.setOnClickListener(this);
        mRegistPhoneCodeBackLl.setOnClickListener(this);
        mRegistPhoneBackLl.setOnClickListener(this);
        mRegistOkBt.setOnClickListener(this);
        mResetCodeBackLl.setOnClickListener(this);
        mResetPhoneBackLl.setOnClickListener(this);
        mResetCodeBt.setOnClickListener(this);
        mResetResetBt.setOnClickListener(this);
        mProblemIndexBackLl.setOnClickListener(this);
        mProblemIndexForgetBt.setOnClickListener(this);
        mProblemIndexContactBt.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The container is attached and its views set up before findViews looks them up by name.
        mContainer = new ViewContainer(this);
        mContainer.attach(this);
        mContainer.setupViews(this);
        findViews();
        FloatManager.hideFloat(mContext);
        // A view set to GONE takes no clicks, so the visitor branches in onClick cannot fire while
        // this flag is false.
        if (!SdkState.visitorLoginEnabled) {
            mLoginVisitorLl.setVisibility(View.GONE);
            mLoginOtherVisitorLl.setVisibility(View.GONE);
        }
    }

    public void setEditTextContent(String name, String content) {
        EditText edit = (EditText) getView(name);
        if (edit != null) {
            edit.setText(content);
        }
    }

    public void setTextViewContent(String name, String content) {
        TextView tv = (TextView) getView(name);
        if (tv != null) {
            tv.setText(content);
        }
    }

    public void setViewFocus(String name) {
        View view = getView(name);
        if (view != null) {
            view.requestFocus();
        }
    }

    public void setViewVisible(String name, int visibility) {
        View view = getView(name);
        view.setVisibility(visibility);
    }

    /**
     * Only the identity-auth request is handled, and resultCode is not checked. Login completes
     * when the user is a visitor, has passed ID auth, or ID auth is not required. Otherwise the
     * current session is cleared and the login screen is shown again. finish() only schedules the
     * activity's end, so completeLogin still runs on a live presenter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppUtil.REQUEST_ID_AUTH) {
            if (UserSession.getInstance().isVisitor() ||
                    UserSession.getInstance().getHadIDAuth() ||
                    !SdkState.idAuthRequired) {
                mContext.finish();
                mLoginPresenter.completeLogin();
            } else {
                UserSession.getInstance().cleanCurrent();
                AppUtil.showLogin(mContext);
                mContext.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts only on the two login root screens, where it fires the cancel event and closes
        // the activity. On any other screen, and on a root screen when backPressedInvalid is set,
        // it does nothing; leaving those screens is done through their own back buttons.
        String dialogState = mContainer.getCurrentViewTag();
        if (dialogState.equals("login_no_record") || dialogState.equals("login_record")) {
            if (SdkState.backPressedInvalid) {
                return;
            }
            AFLoginEvent.onLoginCancle();
            super.onBackPressed();
        }
    }

    /**
     * Ids are resolved from resource names on each click, and the first match wins. Several names
     * share one action: both forget buttons open the forget-password screen, both visitor entries
     * run the visitor check, and every back id calls goBack. The two login buttons differ only in
     * their fields. af_login_other_login_bt passes the other-login username and password, while
     * af_login_no_record_login_bt passes the no-record pair.
     */
    @Override
    public void onClick(View v, int id) {
        if (id == ResourceUtil.getViewId(mContext, "af_login_no_record_login_bt")) {
            mLoginPresenter.login(mLoginUsernameEt, mLoginPasswordEt);
        } else if (id == ResourceUtil.getViewId(mContext, "af_login_no_record_forget_bt")) {
            mLoginPresenter.showForgetPasswordView();
        } else if (id == ResourceUtil.getViewId(mContext, "af_login_vistor_ll")) {
            mLoginPresenter.checkVisitorThenLogin();
        } else if (id == ResourceUtil.getViewId(mContext, "af_login_regist_ll")) {
            mLoginPresenter.showRegisterView();
        } else if (id == ResourceUtil.getViewId(mContext, "af_login_record_list_ll")) {
            mLoginPresenter.showAccountList(mLoginRecordUsernameLl, mLoginRecordUsernameTv,
                    mLoginRecordListBt);
        } else if (id == ResourceUtil.getViewId(mContext, "af_login_record_login_bt")) {
            mLoginPresenter.loginRecordedAccount(mLoginRecordUsernameTv);
        } else if (id == ResourceUtil.getViewId(mContext, "af_login_record_other_ll")) {
            mLoginPresenter.showOtherLoginView();
        } else if (id == ResourceUtil.getViewId(mContext, "af_login_other_back")) {
            mContainer.goBack();
        } else if (id == ResourceUtil.getViewId(mContext, "af_login_other_login_bt")) {
            mLoginPresenter.login(mLoginOtherUsernameEt, mLoginOtherPasswordEt);
        } else if (id == ResourceUtil.getViewId(mContext, "af_login_other_visitor_ll")) {
            mLoginPresenter.checkVisitorThenLogin();
        } else if (id == ResourceUtil.getViewId(mContext, "af_login_other_regist_ll")) {
            mLoginPresenter.showRegisterViewFromOtherLogin();
        } else if (id == ResourceUtil.getViewId(mContext, "af_login_other_forget_bt")) {
            mLoginPresenter.showForgetPasswordView();
        } else if (id == ResourceUtil.getViewId(mContext, "af_regist_phone_next_bt")) {
            // The next step gets the username text view and the code button along with the phone
            // field. A later resend gets only the phone field and the code button.
            mRegistPresenter.requestCode(mRegistPhoneEt, mRegistUsernameTv, mRegistPhoneCodeBt);
        } else if (id == ResourceUtil.getViewId(mContext, "af_regist_phone_code_code_bt")) {
            mRegistPresenter.resendCode(mRegistPhoneEt, mRegistPhoneCodeBt);
        } else if (id == ResourceUtil.getViewId(mContext, "af_regist_phone_code_ok_bt")) {
            mRegistPresenter.register(mRegistPhoneEt, mRegistCodeEt,
                    mRegistPasswordPl);
        } else if (id == ResourceUtil.getViewId(mContext, "af_regist_phone_code_back")) {
            mContainer.goBack();
        } else if (id == ResourceUtil.getViewId(mContext, "af_regist_phone_back")) {
            mContainer.goBack();
        } else if (id == ResourceUtil.getViewId(mContext, "af_reset_code_code_bt")) {
            // In the reset flow, the code-screen button resends with the phone field alone.
            // af_reset_next_bt below also passes the tips view.
            mRetrievePresenter.sendResetCode(mResetPhoneEt);
        } else if (id == ResourceUtil.getViewId(mContext, "af_reset_code_ok_bt")) {
            mRetrievePresenter.resetPassword(mResetPhoneEt, mResetCodeEt,
                    mResetPasswordPl);
        } else if (id == ResourceUtil.getViewId(mContext, "af_reset_next_bt")) {
            mRetrievePresenter.requestResetCode(mResetPhoneEt, mResetCodeTipsTv);
        } else if (id == ResourceUtil.getViewId(mContext, "af_reset_code_back")) {
            mContainer.goBack();
        } else if (id == ResourceUtil.getViewId(mContext, "af_reset_phone_back")) {
            mContainer.goBack();
        } else if (id == ResourceUtil.getViewId(mContext, "af_problem_index_back")) {
            mContainer.goBack();
        } else if (id == ResourceUtil.getViewId(mContext, "af_problem_index_forget_bt")) {
            mLoginPresenter.showResetPhoneView();
        } else if (id == ResourceUtil.getViewId(mContext, "af_problem_index_contact_bt")) {
            mRetrievePresenter.openHelp();
        }
    }

    /**
     * Only the registration and reset presenters get an onDestroy call, and it comes before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        mRegistPresenter.onDestroy();
        mRetrievePresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Every name here must match an id that onClick compares against; a renamed id breaks both the
     * lookup and the click routing. Each cast throws ClassCastException if the layout's view has
     * another type, for example the TextView bound to af_login_record_username_et.
     */
    private void findViews() {
        mLoginUsernameEt = (EditText) getView("af_login_no_record_username_et");
        mLoginPasswordEt = (EditText) getView("af_login_no_record_password_et");
        mLoginForgetBt = (Button) getView("af_login_no_record_forget_bt");
        mLoginLoginBt = (Button) getView("af_login_no_record_login_bt");
        mLoginVisitorLl = (LinearLayout) getView("af_login_vistor_ll");
        mRegistFastLl = (LinearLayout) getView("af_login_regist_ll");
        mUserListLl = (LinearLayout) getView("af_login_record_list_ll");
        mLoginRecordLoginBt = (Button) getView("af_login_record_login_bt");
        mLoginRecordUsernameTv = (TextView) getView("af_login_record_username_et");
        mLoginOtherLl = (LinearLayout) getView("af_login_record_other_ll");
        mLoginOtherBackLl = (LinearLayout) getView("af_login_other_back");
        mLoginRecordListBt = (ImageView) getView("af_login_record_list_bt");
        mLoginOtherLoginBt = (Button) getView("af_login_other_login_bt");
        mLoginOtherPasswordEt = (EditText) getView("af_login_other_password_et");
        mLoginOtherUsernameEt = (EditText) getView("af_login_other_username_et");
        mLoginOtherVisitorLl = (LinearLayout) getView("af_login_other_visitor_ll");
        mLoginOtherFastLl = (LinearLayout) getView("af_login_other_regist_ll");
        mLoginOtherForgetBt = (Button) getView("af_login_other_forget_bt");
        mLoginRecordUsernameLl = (LinearLayout) getView("af_login_record_username_ll");
        mRegistPhoneCodeBt = (Button) getView("af_regist_phone_code_code_bt");
        mRegistPhoneEt = (EditText) getView("af_regist_phone_phone_et");
        mRegistPhoneNextBt = (Button) getView("af_regist_phone_next_bt");
        mRegistPhoneCodeBackLl = (LinearLayout) getView("af_regist_phone_code_back");
        mRegistPhoneBackLl = (LinearLayout) getView("af_regist_phone_back");
        mRegistUsernameTv = (TextView) getView("af_regist_phone_username_tv");
        mRegistCodeEt = (EditText) getView("af_regist_phone_code_code_et");
        mRegistPasswordPl = (AFPassWordLayout) getView("af_regist_phone_code_password");
        mRegistOkBt = (Button) getView("af_regist_phone_code_ok_bt");
        mResetNextBt = (Button) getView("af_reset_next_bt");
        mResetPhoneEt = (EditText) getView("af_reset_phone_et");
        mResetCodeEt = (EditText) getView("af_reset_code_code_et");
        mResetPasswordPl = (AFPassWordLayout) getView("af_reset_code_password_et");
        mResetCodeBackLl = (LinearLayout) getView("af_reset_code_back");
        mResetPhoneBackLl = (LinearLayout) getView("af_reset_phone_back");
        mResetCodeBt = (Button) getView("af_reset_code_code_bt");
        mResetResetBt = (Button) getView("af_reset_code_ok_bt");
        mResetCodeTipsTv = (TextView) getView("af_reset_code_tips_tv");
        mProblemIndexBackLl = (LinearLayout) getView("af_problem_index_back");
        mProblemIndexForgetBt = (Button) getView("af_problem_index_forget_bt");
        mProblemIndexContactBt = (Button) getView("af_problem_index_contact_bt");
    }

    /**
     * Does the same as tapping the record login button, using whatever name the record text view
     * shows. It needs initData to have created the presenter.
     */
    public void autoLogin() {
        mLoginPresenter.loginRecordedAccount(mLoginRecordUsernameTv);
    }
}
