/*
 * Base hosts for each environment, read by ApiEndpoints.initEndpoints when it builds the full
 * URLs. The fields are mutable, so assigning a new host before that call redirects every URL
 * derived from it. The SDK and pay hosts end without a slash while the server API hosts end with
 * one, which the joined paths rely on.
 */
package com.melsalia.constants;

/**
 * URL集中配置
 * 将不同环境的服务器地址集中管理
 */
public class ServerUrls {
	
	// ========== 主SDK API地址 ==========
	// dev环境
	public static String devSdkUrl = "https://api-dev.sdk.example";
	// qa环境
	public static String qaSdkUrl = "https://api-qa.sdk.example";
	// 正式环境
	public static String sdkUrl = "https://api.sdk.example";
	
	// ========== 支付API地址 ==========
	// dev环境
	public static String devPayUrl = "https://pay-dev.sdk.example";
	// qa环境
	public static String qaPayUrl = "https://pay-qa.sdk.example";
	// 正式环境
	public static String payUrl = "https://pay.sdk.example";
	
	// ========== H5页面地址 ==========
	// 测试H5地址
	public static String testH5Url = "https://test-h5.sdk.example/m/new/";
	// 正式H5地址
	public static String h5Url = "https://h5.sdk.example/m/new/";
	
	// ========== GM页面地址 ==========
	// 测试GM地址
	public static String testGmUrl = "https://test-h5.sdk.example/m/new/gm/";
	// 正式GM地址
	public static String gmUrl = "https://h5.sdk.example/m/new/gm/";
	
	// ========== 实名认证地址 ==========
	// 测试实名认证地址
	public static String testRealNameUrl = "https://test-h5.sdk.example/m/new/shiming.html";
	// 正式实名认证地址
	public static String realNameUrl = "https://h5.sdk.example/m/new/shiming.html";
	
	// ========== 服务器API ==========
	// alpha标记
	public static String alphaTag = "alpha";
	// 未配置小渠道时上报的默认值
	public static String defaultSubChannel = "default";
	// qa服务器
	public static String qaServerApiUrl = "http://serverapi.qa.sdk.example/";
	// 正式服务器
	public static String serverApiUrl = "http://serverapi.sdk.example/";
	
	/**
	 * Used only for the notice address; they hold the same hosts as the main server bases but can
	 * be changed without touching them.
	 */
	public static String qaServerApiUrlAlt = "http://serverapi.qa.sdk.example/";
	public static String serverApiUrlAlt = "http://serverapi.sdk.example/";

}
