package com.melsalia.presenter;

import com.melsalia.model.AFAccountEntity;
import com.melsalia.utils.AppUtil;

class AuthTipCallback implements com.melsalia.widgets.ConfirmCallback {

	final AccountLoginPresenter presenter;
	private final int loginType;
	private final AFAccountEntity account;

	AuthTipCallback(AccountLoginPresenter p, int t, AFAccountEntity entity) {
		presenter = p;
		loginType = t;
		account = entity;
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
		// Success is reported before the bind-account screen opens.
		presenter.notifyLoginSuccess(loginType);
		AppUtil.openBindAccount(presenter.mContext);
	}
}
