/*
 * Builds each backend address as a static string by joining a base host from ServerUrls with a
 * fixed path, picking QA or production hosts from SdkState.debug. SdkState.initialize calls
 * initEndpoints right after it sets debug, so the flag must be settled before the call. The fields
 * stay null until then, and a later call recomputes them for the current flag.
 */
package com.melsalia.constants;

/**
 * API端点配置
 * 集中管理所有后端API地址，根据环境自动切换
 */
public class ApiEndpoints {
	
	// ========== 主SDK后台接口 ==========
	public static String baseUrl;
	public static String payBaseUrl;
	public static String fallbackUrl;
	public static String initUrl;
	public static String registerPhoneUrl;
	public static String registerCodeUrl;
	public static String afUserLoginUrl;
	public static String visitorLoginUrl;
	public static String tokenLoginUrl;
	public static String retrievePasswordCodeUrl;
	public static String retrievePasswordUrl;
	public static String reportRoleUrl;
	public static String agreementUrl;
	public static String passportPageUrl;
	public static String realNamePageUrl;
	public static String h5PageUrl;
	public static String gmPageUrl;
	
	// ========== 支付接口 ==========
	public static String aliPayOrderUrl;
	public static String wechatOrderUrl;
	public static String payChannelUrl;
	public static String orderIndexUrl;
	public static String unionOrderIndexUrl;
	public static String wechatOrderIndexUrl;
	public static String payReserveUrl;
	public static String orderReserveUrl;
	public static String platformType;
	public static String queryOrderUrl;
	public static String queryIndexUrl;
	public static String queryReserveUrl;
	// 支付宝回调地址，下单结果中的notifyUrl
	public static String alipayNotifyUrl;
	
	// ========== 服务器接口 ==========
	public static String serverApiBaseUrl;
	public static String dotUrl;
	public static String couponListUrl;
	public static String noticeUrl;
	public static String crashLogUrl;
	
	/**
	 * 初始化所有API端点
	 * 在SdkState.initialize()时调用
	 */
	public static void initEndpoints() {
		// 选择主SDK服务器
		baseUrl = SdkState.debug ? ServerUrls.qaSdkUrl : ServerUrls.sdkUrl;
		
		// 初始化接口
		initUrl = baseUrl + "/android/init/index";
		
		// 用户相关接口
		afUserLoginUrl = baseUrl + "/android/login/afuser";
		// baseUrl has no trailing slash, so every path here starts with one; dropping it would
		// glue the path onto the host name.
		visitorLoginUrl = baseUrl + "/android/login/visitor";
		tokenLoginUrl = baseUrl + "/android/login/token";
		registerPhoneUrl = baseUrl + "/android/register/phone";
		registerCodeUrl = baseUrl + "/android/register/phoneCode";
		retrievePasswordUrl = baseUrl + "/android/password/phoneRetrieve";
		retrievePasswordCodeUrl = baseUrl + "/android/password/phoneRetrieveCode";
		
		// 游戏相关接口
		reportRoleUrl = baseUrl + "/android/report/role";
		
		// H5页面地址
		passportPageUrl = SdkState.debug ? 
				"https://test-www.sdk.example/m/passport/index.html" : 
				"https://www.sdk.example/m/passport/index.html";
		// The page addresses are whole URLs taken from ServerUrls, not built from baseUrl, so they
		// switch environment independently of the API host.
		realNamePageUrl = SdkState.debug ? 
				ServerUrls.testRealNameUrl : 
				ServerUrls.realNameUrl;
		h5PageUrl = SdkState.debug ? ServerUrls.testH5Url : ServerUrls.h5Url;
		gmPageUrl = SdkState.debug ? ServerUrls.testGmUrl : ServerUrls.gmUrl;
		// Must be assigned before dotUrl and couponListUrl are built below; its value ends with a
		// slash, which is why those paths have none.
		serverApiBaseUrl = SdkState.debug ? 
				ServerUrls.qaServerApiUrl : 
				ServerUrls.serverApiUrl;
		
		// 用户协议地址（统一正式环境）
		agreementUrl = "https://www.sdk.example/sdk/agreement.html";
		
		// ========== 支付API配置 ==========
		payBaseUrl = SdkState.debug ? ServerUrls.qaPayUrl : ServerUrls.payUrl;
		// Pay paths hang off payBaseUrl, a separate host chosen by the same debug flag, so pay and
		// login hosts can be moved apart in ServerUrls.
		aliPayOrderUrl = payBaseUrl + "/aliweb/order-pay";
		wechatOrderUrl = payBaseUrl + "/wechatzx/order-pay";
		payChannelUrl = payBaseUrl + "/android/order/payChannel";
		orderIndexUrl = payBaseUrl + "/android/order/index";
		// The three order-index fields get the same address; editing one line leaves the other two
		// unchanged.
		unionOrderIndexUrl = payBaseUrl + "/android/order/index";
		wechatOrderIndexUrl = payBaseUrl + "/android/order/index";
		// A fixed marker, the same in both environments, kept beside the URLs.
		platformType = "AND_SDK";
		queryOrderUrl = payBaseUrl + "/query/order";
		queryIndexUrl = payBaseUrl + "/android/query/index";
		
		// ========== 服务器API ==========
		dotUrl = serverApiBaseUrl + "dot";
		couponListUrl = serverApiBaseUrl + "coupon/index/list";
		// The notice address uses the Alt bases, whose values match the main server bases in
		// ServerUrls but can be changed on their own.
		noticeUrl = (SdkState.debug ? ServerUrls.qaServerApiUrlAlt : 
				ServerUrls.serverApiUrlAlt) + "notice/index";
		
		// 崩溃日志接口
		crashLogUrl = SdkState.debug ? 
				"http://crash-log.qa.sdk.example/track/log" : 
				"http://crash-log.sdk.example/track/log";
	}
}
