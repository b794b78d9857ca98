package com.melsalia.presenter;

import com.melsalia.constants.ResultCodes;
import com.melsalia.constants.SdkState;
import com.melsalia.model.UserSession;
import com.melsalia.utils.AppUtil;

class LoginRetryCallback implements
		com.melsalia.widgets.ConfirmCallback {

	final AccountLoginPresenter presenter;
	private final int loginType;

	LoginRetryCallback(AccountLoginPresenter presenter, int loginType) {
		this.presenter = presenter;
		this.loginType = loginType;
	}

	@Override
	public void onCancel() {
		// Visitors, or any login while idAuthRequired is off, proceed without ID verification.
		// Otherwise the session is cleared and login restarts.
		if (loginType == ResultCodes.code10003
				|| !SdkState.idAuthRequired)
			presenter.notifyLoginSuccess(loginType);
		else {
			UserSession.getInstance().cleanCurrent();
			AppUtil.restartLogin(presenter.mContext);
			presenter.mContext.finish();
		}
	}

	@Override
	public void onConfirm() {
		AppUtil.openIdAuth(presenter.mContext);

	}
}
