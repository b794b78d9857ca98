/*
 * Answers the guest tip shown after a visitor login. Cancel completes the login if the account is
 * ID-verified and otherwise asks for real-name verification, while confirm reports success first
 * and then opens account binding.
 */
package com.melsalia.presenter;

import com.melsalia.model.AFAccountEntity;
import com.melsalia.utils.AppUtil;

class AuthTipCallback implements com.melsalia.widgets.ConfirmCallback {

	final AccountLoginPresenter presenter;
	private final int loginType;
	private final AFAccountEntity account;

	AuthTipCallback(AccountLoginPresenter presenter, int loginType, AFAccountEntity account) {
		this.presenter = presenter;
		this.loginType = loginType;
		this.account = account;
	}

	@Override
	public void onCancel() {
		if (account.isHadIDAuth()) {
			presenter.notifyLoginSuccess(loginType);
		} else {
			presenter.showRealNameDialog(loginType);
		}
	}

	@Override
	public void onConfirm() {
		presenter.notifyLoginSuccess(loginType);
		AppUtil.openBindAccount(presenter.mContext);
	}
}
