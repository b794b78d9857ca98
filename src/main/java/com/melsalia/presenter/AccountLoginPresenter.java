/*
 * Drives the SDK login panel, with three kinds of login: password (LoginTask), recorded account
 * (AccountLoadTask) and visitor (HttpLoadTask, after an optional confirm dialog and a network
 * check). Every result comes back through onResult into handleLoginResult. That method updates the
 * UserSession and then shows a guest tip, shows a real-name dialog, or reports success through
 * AFLoginEvent and finishes the activity. The callback classes call back into this presenter when
 * the user answers a dialog. accountList and resetTipEnabled are set only in initData, so
 * showAccountList, checkVisitorThenLogin and showForgetPasswordView depend on initData having run
 * first.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsalia.activity.AFAccountActivity;
import com.melsalia.base.BasePresenter;
import com.melsalia.constants.ResultCodes;
import com.melsalia.constants.SdkState;
import com.melsalia.listener.AFLoginEvent;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserAdapter;
import com.melsalia.model.UserSession;
import com.melsalia.utils.AndroidVersion;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.DialogHelper;
import com.melsalia.utils.FloatManager;
import com.melsalia.utils.InputValidator;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.ViewContainer;
import com.melsalia.widgets.ConfirmDialog;

import java.util.ArrayList;

public class AccountLoginPresenter extends BasePresenter {
	/**
	 * View names rather than numeric ids; the activity's helpers and ResourceUtil resolve them at
	 * runtime.
	 */
	private String otherUsernameEditTextId = "af_login_other_username_et";
	private String otherPasswordEditTextId = "af_login_other_password_et";
	private String recordUsernameEditTextId = "af_login_record_username_et";
	private String listUpIconName = "af_login_list_up";
	String listDownIconName = "af_login_list_down";
	/**
	 * A new popup is created on every showAccountList call and replaces the previous reference.
	 */
	private PopupWindow accountListPopup;
	/**
	 * Holds AFAccountEntity items (they are cast that way in checkVisitorThenLogin); it stays null
	 * until initData runs.
	 */
	private ArrayList accountList;
	private boolean resetTipEnabled;

	public AccountLoginPresenter(Activity context, ViewContainer container,
			UserSession session) {
		super(context, container, session);
	}

	AFAccountActivity asAccountActivity(Activity activity) {
		return (AFAccountActivity) activity;
	}

	/**
	 * Reached when a non-visitor login succeeds without ID verification, or from AuthTipCallback;
	 * LoginRetryCallback decides what happens after the user answers.
	 */
	void showRealNameDialog(final int loginType) {
		// The current panel is hidden while the dialog is shown.
		mContainer.getView(mContainer.getCurrentViewId()).setVisibility(View.GONE);
		DialogHelper.showRealName(mContext, new LoginRetryCallback(this,
				loginType));
	}

	/**
	 * Visitor-only path; AuthTipCallback continues the login once the user answers the tip.
	 */
	private void showLoginMessageDialog(int loginType, AFAccountEntity account,
			String message) {
		mContainer.getView(mContainer.getCurrentViewId()).setVisibility(View.GONE);
		DialogHelper.showGuestTip(mContext, message, new AuthTipCallback(this,
				loginType, account));
	}

	/**
	 * A code of 0 means success, and r.getObj() is then read as the account; any other code is
	 * treated as failure with r.getMessage() as the reason.
	 */
	private void handleLoginResult(int loginType, Object data) {
		HttpResult r = (HttpResult) data;
		if (r.getCode() == 0) {
			AFAccountEntity acc = (AFAccountEntity) r.getObj();
			// 10001 账号密码登录，10002 已记录账号登录，10003 游客登录
			if (loginType == ResultCodes.code10003) {
				mUserSession.visitorUsername = acc.username;
				mUserSession.setVisitor(true);
				// The server name is kept in visitorUsername, while the stored entry is renamed to
				// VISITOR_PRE plus userId; completeLogin and checkVisitorThenLogin rely on that
				// prefix to recognise visitor accounts.
				acc.username = AFAccountEntity.VISITOR_PRE + acc.userId;
				UserSession.getInstance().addAccount(acc);
			} else if (loginType == ResultCodes.code10002) {
				UserSession.getInstance().updateTime(acc);
				mUserSession.setVisitor(false);
			} else if (loginType == ResultCodes.code10001) {
				mUserSession.addAccount(acc);
				mUserSession.setVisitor(false);
			}

			// A visitor login always stops at the guest tip, so its ID check is deferred to
			// AuthTipCallback.onCancel.
			if (loginType == ResultCodes.code10003) {
				showLoginMessageDialog(loginType, acc,
						r.getmJsonData().optString("msg"));
				return;
			}
			if (acc.isHadIDAuth()) {
				notifyLoginSuccess(loginType);
			} else {
				showRealNameDialog(loginType);
			}
		} else {
			// When a recorded account fails, the user is moved to the password form with that
			// username already filled in and the focus on the password field.
			if (loginType == ResultCodes.code10002) {
				mContainer.showOtherLoginView();
				asAccountActivity(mContext).setEditTextContent(otherUsernameEditTextId,
						asAccountActivity(mContext).getTextViewContent(recordUsernameEditTextId));
				asAccountActivity(mContext).setViewFocus(otherPasswordEditTextId);
			}
			AndroidVersion.showToast(mContext, r.getMessage());
			AFLoginEvent.onLoginError(r.getMessage());
		}
	}

	/**
	 * A visitor login reports visitorUsername, and every other login reports currentUsername; the
	 * account-switching flag chooses between the switch event and the success event. Finishing the
	 * activity closes the login UI.
	 */
	void notifyLoginSuccess(int loginType) {
		if (FloatManager.getInstance().isSwitchingAccount()) {
			if (loginType == ResultCodes.code10003)
				AFLoginEvent.onSwitchAccount(mUserSession.getCurrentUserId(),
						mUserSession.getCurrentToken(),
						mUserSession.visitorUsername);
			else
				AFLoginEvent.onSwitchAccount(mUserSession.getCurrentUserId(),
						mUserSession.getCurrentToken(),
						mUserSession.currentUsername);
		} else {
			if (loginType == ResultCodes.code10003)
				AFLoginEvent.onLoginSuccess(mUserSession.getCurrentUserId(),
						mUserSession.getCurrentToken(),
						mUserSession.visitorUsername);
			else
				AFLoginEvent.onLoginSuccess(mUserSession.getCurrentUserId(),
						mUserSession.getCurrentToken(),
						mUserSession.currentUsername);
		}
		mContext.finish();
	}

	final void checkNetwork() {
		// A null network type is taken to mean no connection. The dialog cannot be cancelled, so
		// the user must choose settings or cancel, and visitor login starts only when a network is
		// present.
		if (DeviceInfo.getNetworkType(mContext) == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(mContext.getString(ResourceUtil.getStringId(
					mContext, "af_layout_tip_open_wifi")));
			builder.setTitle(mContext.getString(ResourceUtil.getStringId(
					mContext, "af_layout_tip_sys_title")));
			builder.setPositiveButton(mContext.getString(ResourceUtil
					.getStringId(mContext, "af_layout_tip_goto_setting")),
					new WifiSettingsClickListener(this));
			builder.setNegativeButton(
					mContext.getString(ResourceUtil.getStringId(mContext,
							"af_layout_tip_cancel")), new NoOpClickListener(
							this));
			builder.setCancelable(false);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else {
			startVisitorLogin();
		}
	}

	public void login(EditText usernameEdit, EditText passwordEdit) {
		hideSoftInput(usernameEdit);
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		// Both fields are read before validation, but the task only starts if both checks pass; &&
		// skips the password check when the username fails.
		if (InputValidator.checkUsername(mContext, usernameEdit) && InputValidator.checkPassword(mContext, passwordEdit)) {
			new LoginTask(this, username, password).start();
		}
	}

	public void showAccountList(LinearLayout layout, TextView usernameView,
			ImageView arrowView) {
		// With an empty list nothing happens, and the arrow keeps its down icon.
		if (accountList.size() >= 1) {
			arrowView.setImageDrawable(ResourceUtil.getDrawable(mContext,
					listUpIconName));
			UserSession.getInstance().buildAccountInfos(
					mContext.getApplication());
			ListView listview = AndroidVersion.createListView(mContext);
			// The popup width matches the anchor layout's measured width, and the true flag makes
			// it focusable so it can take input.
			accountListPopup = new PopupWindow(listview,
					layout.getMeasuredWidth(), LayoutParams.WRAP_CONTENT, true);
			accountListPopup.setBackgroundDrawable(ResourceUtil.getDrawable(
					mContext, "af_login_userlist_shape"));
			accountListPopup.showAsDropDown(layout, 0, 0);
			accountListPopup.setOutsideTouchable(true);
			accountListPopup
					.setOnDismissListener(new PopupDismissListener(this,
							arrowView));
			listview.setAdapter(new UserAdapter(this.mContext, this.accountList,
					this.accountListPopup, usernameView, arrowView,
					mContainer));
		}
	}

	public void loginRecordedAccount(TextView textView) {
		new AccountLoadTask(this, textView).start();
	}

	/**
	 * loginType: 10001 password, 10002 recorded account, 10003 visitor.
	 */
	@Override
	protected void onResult(Object data, int loginType) {
		// Forwards to handleLoginResult with the arguments in the reverse order.
		handleLoginResult(loginType, data);
	}

	@Override
	public void initView() {

	}

	@Override
	protected void initData() {
		// This flag also decides which view showForgetPasswordView shows.
		resetTipEnabled = SdkState.serviceQqEnabled;
		accountList = mUserSession.buildAccountInfos(mContext.getApplication());
		if (resetTipEnabled) {
			asAccountActivity(mContext).setTextViewContent("af_reset_tips",
					"如需帮助，请联系客服QQ：" + SdkState.serviceQq);
		} else {
			asAccountActivity(mContext).setViewVisible("af_reset_tips", View.INVISIBLE);
		}

		if (!SdkState.contactButtonEnabled) {
			asAccountActivity(mContext).setViewVisible("af_problem_index_contact_bt",
					View.INVISIBLE);
		}
	}

	/**
	 * Unlike notifyLoginSuccess, this spots a visitor by the VISITOR_PRE prefix in currentUsername
	 * rather than by login type, and it does not finish the activity.
	 */
	public void completeLogin() {
		String username = mUserSession.currentUsername;
		if (mUserSession.currentUsername.contains(AFAccountEntity.VISITOR_PRE)) {
			username = mUserSession.visitorUsername;
		}
		if (FloatManager.getInstance().isSwitchingAccount()) {
			AFLoginEvent.onSwitchAccount(mUserSession.getCurrentUserId(),
					mUserSession.getCurrentToken(), username);
		} else {
			AFLoginEvent.onLoginSuccess(mUserSession.getCurrentUserId(),
					mUserSession.getCurrentToken(), username);
		}
	}

	public void showForgetPasswordView() {
		// With QQ help enabled, the problem index is shown; otherwise the user goes straight to
		// phone reset.
		if (resetTipEnabled) {
			mContainer.showProblemIndexView();
		} else {
			mContainer.showResetPhoneView();
		}
	}

	public void showResetPhoneView() {
		mContainer.showResetPhoneView();
	}

	public void checkVisitorThenLogin() {
		boolean noVisitorAccount = true;
		// A visitor account is any stored entry whose username contains VISITOR_PRE; the loop
		// stops at the first match.
		for (Object o : accountList) {
			if (((AFAccountEntity) o).username
					.contains(AFAccountEntity.VISITOR_PRE)) {
				noVisitorAccount = false;
				break;
			}
		}
		// Only the first visitor login asks for confirmation; NetworkCheckCallback runs
		// checkNetwork on confirm, and cancelling does nothing.
		if (noVisitorAccount) {
			ConfirmDialog dialog = new ConfirmDialog(mContext);
			dialog.setConfirmCallback(new NetworkCheckCallback(this));
			dialog.show();
		} else {
			checkNetwork();
		}
	}

	public void startVisitorLogin() {
		new HttpLoadTask(this).start();
	}

	public void showRegisterView() {
		mContainer.showRegisterPhoneView();
	}

	public void showRegisterViewFromOtherLogin() {
		mContainer.showRegisterPhoneView();
	}

	public void showOtherLoginView() {
		mContainer.showOtherLoginView();
	}
}
