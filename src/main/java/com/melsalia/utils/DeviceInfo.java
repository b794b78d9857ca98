/*
 * Static readers for the device facts sent with requests: ids (Android id, IMEI, a digest-based
 * uid and a stored random guid), network type, screen size, operator, MAC address and total
 * memory. Calls that can throw or need a permission are wrapped so they return "" instead. Only
 * getGuid keeps state, in the private "af_device" preferences. It is synchronized, so two first
 * calls in one process cannot each write a different guid.
 */
package com.melsalia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.melsalia.utils.crypto.EncodeUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * What the requests report about the device. Every value that can't be read is "" (the request
 * fields can't carry null), except getNetworkType, which is null when offline.
 */
public class DeviceInfo {
    private static final String PREFS = "af_device";
    private static final String KEY_GUID = "guid";

    public static String getAndroidId(Context context) {
        // Settings.Secure can return null, so null is mapped to "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The IMEI where the platform still gives it (READ_PHONE_STATE, old releases), else "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the permission, and on newer releases
            // for ordinary apps; the catch turns that into "" as well.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMEI, or the Android id where there is none.
     */
    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        return TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    /**
     * A stable id of this device: digest of the Android id, maker and model.
     */
    public static String getDeviceUid(Context context) {
        // The three strings are joined without separators before EncodeUtils.encode, so the same
        // inputs always give the same uid.
        return EncodeUtils.encode(getAndroidId(context) + Build.MANUFACTURER + Build.MODEL);
    }

    /**
     * The install's visitor guid: made once at random and kept in the app's preferences.
     */
    public static synchronized String getGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The null default marks the first call; after that the stored guid is returned for as
        // long as the app's data exists.
        String guid = prefs.getString(KEY_GUID, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            // apply writes to disk asynchronously, but the in-memory preferences hold the value at
            // once, so a second call in this process reads it back.
            prefs.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G" or the platform's type name; null when there is no connected
     * network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        // Wi-Fi is matched by connection type before any subtype is checked; other non-mobile
        // types, such as Ethernet, report no listed subtype and fall through to the type name.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Example: an LTE subtype returns "4G"; a subtype not listed, such as TD-SCDMA, returns
        // the type name, which for mobile data is "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // NETWORK_TYPE_NR is a compile-time constant, so this case compiles against a recent
            // SDK and matches only on releases that report NR.
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return info.getTypeName();
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name needs no permission; a device without a network operator gives "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMac(Context context) {
        try {
            // The application context is used for WifiManager so that no activity is held; any
            // failure, including a null manager, yields "". Newer releases return a fixed
            // placeholder instead of the real address.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Total memory as /proc/meminfo gives it, in MB, e.g. "3724MB"; "" if unreadable.
     */
    public static String getMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Stripping every non-digit leaves the kB figure: "MemTotal: 3813376 kB" gives
                    // 3813376, and integer division 3813376 / 1024 = 3724, so the result is
                    // "3724MB".
                    long kb = Long.parseLong(line.replaceAll("\\D", ""));
                    return kb / 1024 + "MB";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every path, including the early return from inside the loop.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }
}
