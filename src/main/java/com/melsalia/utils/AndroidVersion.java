/*
 * Static helpers over Build, the package manager, DeviceInfo and Toast, with no state of their
 * own. Device facts mostly forward to DeviceInfo. The network type becomes "" for request fields,
 * and package lookups fall back to "" or false when the package manager can't find the app. Both
 * toast helpers go through one private method, which runs at once on the main thread and posts to
 * the main looper from any other thread.
 */
package com.melsalia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Toast;

import com.melsalia.constants.SdkState;

import java.util.UUID;

/**
 * Platform and app facts plus the small UI helpers the SDK shares.
 */
public class AndroidVersion {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The Android release, e.g. "15".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return DeviceInfo.getManufacturer();
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    /**
     * DeviceInfo.getNetworkType for request fields: "" instead of null when offline.
     */
    public static String getNetworkType(Context context) {
        String type = DeviceInfo.getNetworkType(context);
        return type == null ? "" : type;
    }

    /**
     * The guid older versions sent: a name-based UUID of the Android id, so the server can match
     * an old install with the new random guid.
     */
    public static String getOldGuid(Context context) {
        // The same Android id always yields the same string, unlike the random value
        // DeviceInfo.getGuid stores. getBytes uses the platform's default charset.
        return UUID.nameUUIDFromBytes(DeviceInfo.getAndroidId(context).getBytes()).toString();
    }

    public static String getVersionName(Context context) {
        // Flags 0 ask only for the basic package info; versionName can be absent from the
        // manifest, hence the null check.
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when the app's manifest meta-data SdkState.modeKey ("MODE") is SdkState.testTag.
     */
    public static boolean isDebugEnabled(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Missing meta-data or a missing key gives false; the constant goes first so that a
            // null value cannot throw.
            return meta != null && SdkState.testTag.equals(meta.getString(SdkState.modeKey));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void toast(final Context context, final String msg, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        };
        // A Toast needs a looper thread; posting to the main looper lets worker threads, such as
        // BackgroundTask subclasses, show toasts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * A short toast; may be called from any thread.
     */
    public static void showToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * A long toast for messages the user must not miss; may be called from any thread.
     */
    public static void showMessage(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * The list used in the SDK's drop-down popups: no divider lines, transparent background.
     */
    public static ListView createListView(Context context) {
        ListView listView = new ListView(context);
        // Both the divider and its height are cleared; the transparent cache hint and selector
        // keep the popup's own background visible while scrolling and on press.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setVerticalScrollBarEnabled(false);
        return listView;
    }
}
