/*
 * Answers the prompt for the draw-over-other-apps permission on behalf of the SDK presenter.
 * Confirming opens the overlay permission screen for this package, or the general settings screen
 * on Meizu devices, and waits for a result under ResultCodes.code20002. Cancelling sets the float
 * view location to FLOAT_HIDE. Both cancelling and a failure to start the screen run
 * presenter.init again, so setup goes on without the permission screen.
 */
package com.melsalia.presenter;

import android.content.Intent;
import android.net.Uri;

import com.melsalia.constants.AFConfig;
import com.melsalia.constants.ResultCodes;
import com.melsalia.utils.AndroidVersion;
import com.melsalia.widgets.ConfirmCallback;

class OverlayPermissionCallback implements ConfirmCallback {
    final AFSDKPresenter presenter;
    OverlayPermissionCallback(AFSDKPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + presenter.getActivity(presenter.mContext).getPackageName()));
        String manufacturer = AndroidVersion.getManufacturer();
        // The match ignores case, so any spelling of the maker name in upper or lower case takes
        // the settings path.
        if ("Meizu".equalsIgnoreCase(manufacturer)) {
            intent = new Intent("android.settings.SETTINGS");
        }

        try {
            presenter.getActivity(presenter.mContext).startActivityForResult(intent, ResultCodes.code20002);
        } catch (Exception e) {
            e.printStackTrace();
            presenter.init(presenter.mContext);
        }
    }

    @Override
    public void onCancel() {
        presenter.config.setFloatViewLocation(AFConfig.FLOAT_HIDE);
        presenter.init(presenter.mContext);
    }
}
