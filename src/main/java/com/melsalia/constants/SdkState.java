/*
 * Keeps the SDK's state in static fields that any code can read. initialize copies the game's
 * AFConfig into them, rebuilds the endpoint URLs and fills in device and package details from the
 * Context. Fields that initialize doesn't assign, such as the switches and service contacts, keep
 * their defaults here.
 */
package com.melsalia.constants;

import android.app.Activity;
import android.content.Context;

import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.AndroidVersion;

public class SdkState {
	public static final String testTag = "sampletag";
	public static final String aofeiTag = "aofei";
	public static final String modeKey = "MODE";
	public static String appId;
	public static String appKey;
	public static int channel;
	public static String gameName;
	public static String subChannel;
	public static int subChannelId; // 子渠道参数
	public static String deviceId;
	public static String servicePhone = "000-00000000";
	public static String serviceQq = "800000000";
	public static String packageName;
	public static String platformCode; // 根据channel不同为zyzs或zycs
	public static boolean aofeiPlatform = true; // 平台标记是否为aofei
	public static String platformTag; // 资源af_platform_tag的值
	/**
	 * Starts as true, but initialize always overwrites it from the config before building
	 * endpoints.
	 */
	public static boolean debug = true; // 默认为测试模式
	public static boolean backPressedInvalid = false; // 返回键默认可用
	public static int screenOrientation = 0; // 显示方向
	public static int floatViewLocation = AFConfig.FLOAT_LEFT;
	public static boolean reservedSwitch = false;
	public static boolean idAuthRequired = true;
	public static boolean visitorLoginEnabled = false;
	public static boolean spareSwitch = false;
	public static boolean separate = false; // 是否分包
	public static boolean minorLimitEnabled = true; // 默认为true
	public static boolean longPlayLimit = false;
	public static String packageVersion = ""; // 游戏包版本名
	public static boolean realNameEnabled = false; // 初始化后提示实名认证
	public static boolean serviceQqEnabled = false; // 显示客服QQ
	public static boolean contactButtonEnabled = true; // 显示联系客服按钮
	public static boolean isOverseas = false; // 海外版，不限制手机号输入
	public static boolean promptEnabled = false; // 允许弹出提示框
	public static boolean floatEnabled = false; // 悬浮窗红点

	public static void initialize(Context context, AFConfig config) {
		// debug is set before ApiEndpoints.initEndpoints because the endpoints pick hosts from it;
		// swapping the order would build URLs for the previous mode.
		if (config.isDebug()) {
			debug = true;
		} else {
			debug = false;
		}
		ApiEndpoints.initEndpoints();
		appId = config.getAppId();
		appKey = config.getAppKey();
		channel = config.getChannel();
		gameName = config.getGameName();
		subChannel = config.getSubChannel();
		subChannelId = config.getSubChannelId();
		backPressedInvalid = config.isBackPressedInvalid();
		platformTag = context.getString(ResourceUtil.getStringId(context,
				"af_platform_tag"));
		
		// Exact, case-sensitive match: only the tag "aofei" sets the flag, and any other string
		// clears it.
		aofeiPlatform = platformTag.equals(aofeiTag);
		screenOrientation = config.getScreenOrientation();
		deviceId = AndroidVersion.getDeviceId(context);
		packageName = context.getPackageName();
		packageVersion = AndroidVersion.getVersionName(context);
		// Channel 1002 maps to zyzs; every other value, including an unset 0, maps to zycs.
		platformCode = channel == 1002 ? "zyzs" : "zycs";
		floatViewLocation = config.getFloatViewLocation();
		separate = config.getSeparate();
		if (AndroidVersion.isDebugEnabled(context)) {
			AFConfig.DEBUG = true;
		}
		// The tip needs an Activity; when called with an application Context, test mode stays
		// silent.
		if (debug && context instanceof Activity) {
			AndroidVersion.showMessage(context, UiStrings.testModeTip);
		}
	}
}
