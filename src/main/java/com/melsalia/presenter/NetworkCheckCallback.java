package com.melsalia.presenter;

class NetworkCheckCallback implements
		com.melsalia.widgets.ConfirmCallback {

	final AccountLoginPresenter presenter;

	NetworkCheckCallback(AccountLoginPresenter p) {
		presenter = p;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm() {
		presenter.checkNetwork();
	}
}
