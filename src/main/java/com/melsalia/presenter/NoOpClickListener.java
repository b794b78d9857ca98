/*
 * Dialog button listener whose onClick does nothing, for buttons that need a listener but no
 * action of their own.
 */
package com.melsalia.presenter;

import android.content.DialogInterface;

/**
 * 无操作的点击listener
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    final AccountLoginPresenter presenter;

    NoOpClickListener(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
