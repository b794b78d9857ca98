/*
 * Dialog button listener that opens the system Wi-Fi settings screen, started from the Activity
 * the presenter derives from its context through asAccountActivity.
 */
package com.melsalia.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 打开wifi设置的点击
 */
class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    final AccountLoginPresenter presenter;

    WifiSettingsClickListener(AccountLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        presenter.asAccountActivity(presenter.mContext).startActivity(intent);
    }
}
