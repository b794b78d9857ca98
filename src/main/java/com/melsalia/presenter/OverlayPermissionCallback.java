package com.melsalia.presenter;

import android.content.Intent;
import android.net.Uri;

import com.melsalia.utils.AndroidVersion;
import com.melsalia.widgets.ConfirmCallback;

class OverlayPermissionCallback implements ConfirmCallback {
    final AFSDKPresenter floatManager;
    OverlayPermissionCallback(AFSDKPresenter floatManager) {
        this.floatManager = floatManager;
    }

    @Override
    public void onConfirm() {
        // Opens this package's overlay permission screen. On Meizu devices the general settings
        // screen is opened instead.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + OverlayPermissionCallback.this.floatManager.getActivity(OverlayPermissionCallback.this.floatManager.mContext).getPackageName()));
        String manufacturer = AndroidVersion.getManufacturer();
        if ("Meizu".equalsIgnoreCase(manufacturer)) {
            intent = new Intent("android.settings.SETTINGS");
        }

        try {
            OverlayPermissionCallback.this.floatManager.getActivity(OverlayPermissionCallback.this.floatManager.mContext).startActivityForResult(intent, 20002);
        } catch (Exception e) {
            e.printStackTrace();
            OverlayPermissionCallback.this.floatManager.init(OverlayPermissionCallback.this.floatManager.mContext);
        }
    }

    @Override
    public void onCancel() {
        // Declining sets float location 3 before init, so init uses that location.
        OverlayPermissionCallback.this.floatManager.config.setFloatViewLocation(3);
        OverlayPermissionCallback.this.floatManager.init(OverlayPermissionCallback.this.floatManager.mContext);
    }
}
