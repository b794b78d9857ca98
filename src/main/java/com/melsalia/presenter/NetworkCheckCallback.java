/*
 * Confirm button of the first visitor-login prompt, which starts the presenter's network check;
 * cancel does nothing.
 */
package com.melsalia.presenter;

class NetworkCheckCallback implements
		com.melsalia.widgets.ConfirmCallback {

	final AccountLoginPresenter presenter;

	NetworkCheckCallback(AccountLoginPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm() {
		presenter.checkNetwork();
	}
}
