/*
 * Runs a password login: it shows a loading dialog, calls SdkApi.loginWithPassword, dismisses the
 * dialog and, unless cancelled, passes the result to the presenter's handleResult with code10001.
 */
package com.melsalia.presenter;

import com.melsalia.constants.ResultCodes;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.utils.DialogHelper;
import com.melsalia.web.SdkApi;

class LoginTask extends BackgroundTask {
	final AccountLoginPresenter presenter;
	private final String username, passwd;

	LoginTask(AccountLoginPresenter presenter, String username, String password) {
		this.presenter = presenter;
		this.username = username;
		passwd = password;
	}

	@Override
	public void run() {
		DialogHelper.showLoading(presenter.mContext, "", "正在加载中...", false, false, this);
		HttpResult r = SdkApi.getInstance().loginWithPassword(username, passwd);
		DialogHelper.dismissLoading(presenter.mContext);
		// Cancellation is checked only after the request returns, so a cancelled login's result is
		// dropped without touching the session.
		if (isCancelled()) {
			return;
		}
		presenter.handleResult(r, ResultCodes.code10001);
	}
}
