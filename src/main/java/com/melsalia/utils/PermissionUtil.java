/*
 * Wraps runtime permission checks so callers need no version tests. Below Android 6 (API 23) every
 * query answers granted and a request does nothing.
 */
package com.melsalia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Runtime permissions; before Android 6 every declared permission is granted at install.
 */
public class PermissionUtil {

    public static boolean hasPermission(Activity activity, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer reaches the activity's onRequestPermissionsResult with this request code.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Sends a one-element array, so grantResults in the callback has one entry.
        requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 no request is made, so onRequestPermissionsResult is never called from
        // here. Callers should test hasPermission first rather than wait for the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Whether the float button may be drawn over other apps.
     */
    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists from API 23; before that, the overlay permission is
        // granted at install.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
