/*
 * Holds the settings a game fills in before start-up, and SdkState.initialize copies each value
 * through the getters into its static fields. Only setFloatViewLocation and setScreenOrientation
 * check their input; the other setters store what they get. The static DEBUG flag is switched on
 * from SdkState, not from an instance.
 */
package com.melsalia.constants;

public class AFConfig {
    public static final int FLOAT_LEFT = 1; // 悬浮窗左
    public static final int FLOAT_RIGHT = 2; // 悬浮窗右
    public static final int FLOAT_HIDE = 3; // 不显示悬浮窗
    private static final String SDK_VERSIONCODE = "52956"; // SDK版本号

	public static final String SDK_VERSION = "3.4.2";
	private int screenOrientation = 0; // 显示方向
	private String appId; // 游戏ID
	private String appKey; // 游戏秘钥
	private String gameName; // 游戏名称
	private boolean debug = false; // 测试模式
	private String subChannel; // 子渠道名
	/**
	 * Kept unless setSubChannelId is called, so SdkState receives 10020000 when the game sets
	 * nothing.
	 */
	private int subChannelId = 10020000; // 子渠道参数
	private boolean separate = false; // 是否分包
	/**
	 * Process-wide and separate from the per-instance debug field; SdkState.initialize only ever
	 * sets it to true, and nothing shown turns it back off.
	 */
	public static boolean DEBUG = false;
	private int channel;
	private boolean backPressedInvalid = false; // 返回键默认可用
	private int floatViewLocation = FLOAT_LEFT; // 悬浮窗位置,默认出现在左边

	public static String getSdkVersion() {
		return SDK_VERSION;
	}

	public static String getSdkVersioncode() {
		return SDK_VERSIONCODE;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public int getChannel() {
		return channel;
	}

	public int getFloatViewLocation() {
		return floatViewLocation;
	}

	public String getGameName() {
		return gameName;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public boolean getSeparate() {
		return separate;
	}

	public String getSubChannel() {
		return subChannel;
	}

	public int getSubChannelId() {
		return subChannelId;
	}

	public boolean isBackPressedInvalid() {
		return backPressedInvalid;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * Takes no argument and can only turn the flag on; an instance has no way back to the default.
	 */
	public void setBackPressedInValid() {
		this.backPressedInvalid = true;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setFloatViewLocation(int floatViewLocation) {
		// Values outside 1 to 3 are dropped silently and the previous location stays, e.g. 4 on a
		// fresh object leaves FLOAT_LEFT.
		if (floatViewLocation >= FLOAT_LEFT && floatViewLocation <= FLOAT_HIDE) {
			this.floatViewLocation = floatViewLocation;
		}
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setScreenOrientation(int screenOrientation) {
		// Unlike the float location, a bad value is not ignored but resets to 0, e.g. 1 then 5
		// ends at 0.
		if (screenOrientation == 0 || screenOrientation == 1) {
			this.screenOrientation = screenOrientation;
		} else {
			this.screenOrientation = 0; // 非法值时使用0
		}
	}

	public void setSeparate(boolean separate) {
		this.separate = separate;
	}

	public void setSubChannel(String subChannel) {
		this.subChannel = subChannel;
	}

	public void setSubChannelId(int subChannelId) {
		this.subChannelId = subChannelId;
	}

}
