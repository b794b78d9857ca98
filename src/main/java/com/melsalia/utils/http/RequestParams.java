/*
 * Gathers the identity, device and channel fields each request carries, in three forms: HTTP
 * headers on a connection, entries in a form parameter map, and one JSON string. Device values are
 * read through a static Context that setContext stores, so it must be set before any of these
 * builders run. Channel values come from SdkState or from a key=value text file packed under
 * META-INF in the installed APK. Each lookup reopens and rescans that APK, so one header or map
 * fill reads it two or three times.
 */
package com.melsalia.utils.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.melsalia.constants.AFConfig;
import com.melsalia.constants.ApiEndpoints;
import com.melsalia.constants.SdkState;
import com.melsalia.constants.ServerUrls;
import com.melsalia.utils.AndroidVersion;
import com.melsalia.utils.DeviceInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    private static final String APP_ID = "appID";
    private static final String AD_ID = "adID";
    private static final String GROUP_ID = "groupID";
    private static final String OS_VERSION = "osVersion";
    private static final String SUBCHANNELID = "subChannelID";
    private static final String SUB_CHANNEL = "subChannel";
    private static final String VERSION_CODE = "versionCode";
    private static final String NETWORK_TYPE = "netWorkType";
    private static final String DEVICE_UID = "deviceUID";
    private static final String OLD_GUID = "oldGuid";
    private static final String CHANNEL = "channel";
    private static final String CHANNEL_LABEL = "channelLabel";
    private static final String PLATFORM_TAG = "platformTag";
    private static final String OS_TYPE = "osType";
    private static final String OS_TYPE_VALUE = "2";
    private static final String DEVICE = "device";
    private static final String IMEI = "imei";
    private static final String SDKVERSION = "sdkVersion";
    /**
     * Sub-channel used when neither SdkState nor the channel file supplies one.
     */
    public static final String DEFAULT_CHANNEL = ServerUrls.defaultSubChannel;
    public static final String EMPTY = "";
    /**
     * Looked up as "META-INF/" plus this name inside the APK.
     */
    private final static String CHANNEL_FILE = "joy_channel.txt";
    /**
     * Shared by every static method here and null until setContext runs.
     */
    private static Context context;

    /**
     * Substring test against ApiEndpoints.payBaseUrl; a null str throws NullPointerException.
     */
    public static boolean hasMarker(String str) {
        return str.contains(ApiEndpoints.payBaseUrl);
    }

    public static void setContext(Context con) {
        context = con;
    }

    /**
     * Sends the same names and values that putCommonParams puts in a map, so the two must change
     * together. addRequestProperty appends rather than replaces, so calling this twice on one
     * connection duplicates every header.
     */
    public static void addRequestHeaders(HttpURLConnection conn) {
        conn.addRequestProperty(APP_ID, SdkState.appId);
        conn.addRequestProperty(SDKVERSION, AFConfig.getSdkVersion());
        conn.addRequestProperty(VERSION_CODE, AFConfig.getSdkVersioncode());
        conn.addRequestProperty(OS_VERSION, String.valueOf(AndroidVersion.getOsVersion()));
        conn.addRequestProperty(DEVICE, AndroidVersion.getDeviceModel());
        conn.addRequestProperty(NETWORK_TYPE, AndroidVersion.getNetworkType(context));
        conn.addRequestProperty(DEVICE_UID, DeviceInfo.getDeviceUid(context));
        conn.addRequestProperty(OLD_GUID, AndroidVersion.getOldGuid(context));
        conn.addRequestProperty(CHANNEL, String.valueOf(SdkState.channel));
        // The same fixed value that buildCommonData sends as channelGroupID.
        conn.addRequestProperty(GROUP_ID, "3");
        conn.addRequestProperty(CHANNEL_LABEL, SdkState.platformCode);//渠道标识
        conn.addRequestProperty(PLATFORM_TAG, SdkState.platformTag);//游戏标识
        conn.addRequestProperty(SUB_CHANNEL, getSubChannel(RequestParams.context));//小渠道
        conn.addRequestProperty(SUBCHANNELID, getSubChannelId(RequestParams.context));//包渠道ID
        conn.addRequestProperty(AD_ID, getAdId(RequestParams.context));//广告id
        conn.addRequestProperty(IMEI, DeviceInfo.getImei(RequestParams.context));//imei
        conn.addRequestProperty(OS_TYPE, OS_TYPE_VALUE);//系统类型
    }

    /**
     * 构造联网公共数据
     */
    public static String buildCommonData() {
        // Several JSON keys differ from the header names, such as networkType versus netWorkType.
        // org.json drops a key whose value is null, and on a JSONException the fields put so far
        // are still returned.
        JSONObject data = new JSONObject();
        try {
            data.put("sdkVersion", AFConfig.getSdkVersion());//SDK版本号
            data.put("packageVersion", SdkState.packageVersion);//packageversion
            data.put("osVersion", String.valueOf(AndroidVersion.getOsVersion()));//Android系统版本号
            data.put("device", AndroidVersion.getDeviceModel());//手机型号
            data.put("networkType", AndroidVersion.getNetworkType(context));//网络类型
            data.put("deviceUID", DeviceInfo.getDeviceUid(context));//deviceUID
            data.put("imei", DeviceInfo.getImei(context));//imei
            StringBuilder sb = new StringBuilder();
            // Width and height joined by "x": 1080 and 1920 give "1080x1920".
            sb.append(DeviceInfo.getScreenWidth(context)).append("x").append(DeviceInfo.getScreenHeight(context));
            data.put("screen", sb.toString());//分辨率
            data.put("os", OS_TYPE_VALUE);//系统类型，传Android对应数字标志2
            data.put("operators", DeviceInfo.getOperator(context));//运营商
            data.put("mac", DeviceInfo.getMac(context));//mac
            data.put("channelGroupID", "3");//渠道组ID 3
            data.put("androidID", DeviceInfo.getAndroidId(context));//androidID
            data.put("manufacturer", DeviceInfo.getManufacturer());//厂商
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * 读取APK中META-INF目录下指定文件的键值对，文件不存在、为空或读取出错时返回null
     */
    public static HashMap readChannelFile(Context context, String channelFileName) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // sourceDir is the path of the installed APK, which is opened as a zip archive.
        String filePath = appInfo.sourceDir;
        String fullName = "META-INF/" + channelFileName;

        ZipFile apkFile = null;

        try {
            ZipEntry entry = null;

            apkFile = new ZipFile(filePath);

            Enumeration<? extends ZipEntry> em = apkFile.entries();

            String name = null;
            // A linear scan for an exact path match. entry keeps the last entry seen even without
            // a match, so name is what marks success.
            prefileloop:
            while (em.hasMoreElements()) {
                entry = em.nextElement();

                if (entry.getName().equals(fullName)) {
                    name = entry.getName();
                    break prefileloop;
                }
            }

            // getSize is -1 when the size is unknown, so such an entry is treated like a missing
            // file.
            if (!TextUtils.isEmpty(name) && entry.getSize() > 0) {
                String line = null;
                String[] value = null;
                BufferedReader reader = new BufferedReader(new InputStreamReader(apkFile.getInputStream(entry)));
                HashMap map = new HashMap();
                while (true) {
                    if ((line = reader.readLine()) == null) {
                        reader.close();
                        break;
                    }

                    // All spaces are stripped, so "adID = 12" becomes "adID=12" and values can
                    // never hold spaces. The limit of 2 keeps later '=' in the value: "k=a=b"
                    // gives "a=b". Lines without '=' are skipped, and a repeated key keeps its
                    // last value.
                    line = line.replaceAll(" ", "");
                    line = line.replace("\n", "");
                    value = line.split("=", 2);

                    if (value != null && value.length >= 2) {
                        map.put(value[0], value[1]);
                    }
                }

                // A file with no usable pairs returns null, the same as a missing file.
                if (map.size() > 0) {
                    return map;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The archive is closed on every path, including after an early return of the map.
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return null;
    }


    ///////////////////////////  以下是处理网络交互的数据 ///////////////////////////////////////////////////////////////////

    public static void putCommonParams(HashMap map) {
        map.put(APP_ID, SdkState.appId);
        map.put(SDKVERSION, AFConfig.getSdkVersion());
        map.put(VERSION_CODE, AFConfig.getSdkVersioncode());
        map.put(OS_VERSION, String.valueOf(AndroidVersion.getOsVersion()));
        map.put(DEVICE, AndroidVersion.getDeviceModel());
        map.put(NETWORK_TYPE, AndroidVersion.getNetworkType(context));
        map.put(DEVICE_UID, DeviceInfo.getDeviceUid(context));
        map.put(OLD_GUID, AndroidVersion.getOldGuid(context));
        map.put(CHANNEL, String.valueOf(SdkState.channel));
        map.put(GROUP_ID, "3");
        map.put(CHANNEL_LABEL, SdkState.platformCode);//渠道标识
        map.put(PLATFORM_TAG, SdkState.platformTag);//游戏标识
        map.put(SUB_CHANNEL, getSubChannel(RequestParams.context));//小渠道
        map.put(SUBCHANNELID, getSubChannelId(RequestParams.context));//包渠道ID
        map.put(AD_ID, getAdId(RequestParams.context));//广告id
        map.put(IMEI, DeviceInfo.getImei(RequestParams.context));//imei
        map.put(OS_TYPE, OS_TYPE_VALUE);//系统类型
    }

    /**
     * Order of precedence: a non-empty SdkState.subChannel, then the channel file, then
     * DEFAULT_CHANNEL.
     */
    public static String getSubChannel(Context context) {
        String subChannel = RequestParams.EMPTY;
        if (TextUtils.isEmpty(SdkState.subChannel)) {
            subChannel = RequestParams.lookupChannelValue(context, CHANNEL_FILE, SUB_CHANNEL);
            if (TextUtils.isEmpty(subChannel)) {
                subChannel = DEFAULT_CHANNEL;
            }
        } else {
            subChannel = SdkState.subChannel;
        }
        return subChannel;
    }

    /**
     * The file wins here, the reverse of getSubChannel. Only a missing value falls back, so a line
     * "subChannelID=" returns "" instead of SdkState.subChannelId.
     */
    public static String getSubChannelId(Context context) {
        String retSubChannelId = RequestParams.lookupChannelValue(context, CHANNEL_FILE, SUBCHANNELID);
        if (retSubChannelId == null) {
            retSubChannelId = String.valueOf(SdkState.subChannelId);
        }
        return retSubChannelId;
    }

    /**
     * Never returns null: a missing or empty file value becomes "".
     */
    public static String getAdId(Context context) {
        String adId = RequestParams.lookupChannelValue(context, CHANNEL_FILE, AD_ID);
        if (TextUtils.isEmpty(adId)) {
            adId = "";
        }
        return adId;
    }

    /**
     * Rereads the APK on every call and scans the keys with equals, so key must not be null.
     * Returns null when the file is absent or empty or lacks the key.
     */
    public static String lookupChannelValue(Context context, String channelFileName, String key) {
        HashMap<String, String> valueMap = RequestParams.readChannelFile(context, channelFileName);

        if (valueMap != null && valueMap.size() > 0) {
            for (String keyValue : valueMap.keySet()) {
                if (key.equals(keyValue)) {
                    return valueMap.get(keyValue);
                }
            }
        }
        return null;
    }

    /**
     * @return the context
     */
    public static Context getContext() {
        return context;
    }
}
