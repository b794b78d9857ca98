/*
 * Builds, signs and sends the SDK's server requests: init, phone registration and login,
 * verification codes, password reset, token and visitor login, role reporting, coupons, notices,
 * pay channels and orders. Each public method creates an HttpResult for one ApiEndpoints URL,
 * fills a map from SdkState, UserSession and its arguments, posts it with a new HttpRequester, and
 * copies the JSON reply into the result through applyResponse. Most requests are signed with
 * EncodeUtils.sign over the map and sent with postWithCommonData. checkNewCoupon, fetchCouponList
 * and fetchNotices instead build a sign string by hand and use postWithParams. Exceptions thrown
 * inside each try go to handleError, which turns them into result codes and messages rather than
 * letting them escape.
 */
package com.melsalia.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.melsalia.constants.ApiEndpoints;
import com.melsalia.constants.SdkState;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.crypto.EncodeUtils;
import com.melsalia.utils.http.HttpRequester;
import com.melsalia.utils.http.RequestParams;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usernames are lowercased with Locale.ROOT, so the result is the same in every device locale.
 */
@SuppressLint("DefaultLocale")
/**
 * 接口请求
 *
 */
public class SdkApi {

	/**
	 * Eager singleton, created when the class loads; getInstance hands out this one object, so the
	 * rand field below is shared by every caller.
	 */
	private static SdkApi instance = new SdkApi();

	/**
	 * 构造支付下单请求参数
	 * 
	 * @param info
	 * @param paychannel
	 * @return
	 */
	private HashMap buildParams(AFPayInfo info, String paychannel) {
		// Epoch seconds, truncated by integer division: 1234567 ms gives "1234". It is put into
		// the map before signing, so the signature covers it.
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// 实际请求处理
		HashMap hashMap = new HashMap();
		// The role and server values below are read from the role held by UserSession at call
		// time, not from the AFPayInfo argument.
		hashMap.put("appID", SdkState.appId);
		hashMap.put("channelID", String.valueOf(SdkState.channel));
		hashMap.put("subChannelID", String.valueOf(SdkState.subChannelId));
		hashMap.put("accessToken", UserSession.getInstance().getCurrentToken());
		hashMap.put("roleID", UserSession.getInstance().getRoleInfo()
				.getRoleId());
		hashMap.put("roleName", UserSession.getInstance().getRoleInfo()
				.getRoleName());
		hashMap.put("roleLevel",
				String.valueOf(UserSession.getInstance().getRoleInfo()
						.getRoleLevel()));
		hashMap.put("serverID", UserSession.getInstance().getRoleInfo()
				.getServerId());
		hashMap.put("serverName", UserSession.getInstance().getRoleInfo()
				.getServerName());
		hashMap.put("payChannel", paychannel);
		// The price is scaled by 100 and turned into text with String.valueOf, so the value keeps
		// a decimal part: a price of 6 is sent as "600.0" and 12.5 as "1250.0".
		hashMap.put("money", String.valueOf(info.getPrice() * 100.0F));
		hashMap.put("notifyID", info.getNotifyUrl());
		hashMap.put("coin", String.valueOf(info.getCoin()));
		hashMap.put("currency", "RMB");
		hashMap.put("productID", info.getProductId());
		hashMap.put("productName", info.getProductName());
		hashMap.put("productDesc", info.getProductDesc());
		hashMap.put("cpOrderID", info.getCpOrderId());
		hashMap.put("uid", UserSession.getInstance().getCurrentUserId());
		hashMap.put("timestamp", timestamp);
		hashMap.put("deviceUID",
				DeviceInfo.getDeviceUid(RequestParams.getContext()));

		// cpExt、sdkExt 不参与签名
		String signature = EncodeUtils.sign(hashMap, SdkState.appKey);

		hashMap.put("cpExt", info.getExtInfo());

		// Each order gets a fresh random value, and building it also overwrites the shared rand
		// field.
		hashMap.put("sdkExt", buildSdkExt());

		hashMap.put("signature", signature);

		return hashMap;
	}

	/**
	 * Holds the last value made by buildSdkExt; it is overwritten on each payment-parameter build
	 * and kept on the singleton between calls.
	 */
	private long rand;

	/**
	 * Returns a JSON object text holding a new random rand field, e.g. {"rand":42}. A
	 * JSONException is only printed, which leaves "{}".
	 */
	private String buildSdkExt() {
		JSONObject jsonObject = new JSONObject();
		rand = new Random().nextLong();
		try {
			jsonObject.put("rand", rand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Turns a caught exception into a result code and message on httpResult: 3 for
	 * SocketTimeoutException and any unlisted type, 4 for UnknownHostException, ConnectException
	 * or SSLPeerUnverifiedException, 5 for JSONException, 6 for FileNotFoundException and 7 for
	 * ProtocolException. Only result and message change, so any code or data set earlier by
	 * applyResponse stays in place.
	 */
	public static void handleError(HttpResult httpResult, Exception e) {
		if (e instanceof SocketTimeoutException) {
			httpResult.setResult(3);
			httpResult.setMessage("连接超时");
		} else if (e instanceof UnknownHostException) {
			httpResult.setResult(4);
			httpResult.setMessage("网络异常");
		} else if (e instanceof ConnectException) {
			httpResult.setResult(4);
			httpResult.setMessage("网络异常");
		} else if (e instanceof SSLPeerUnverifiedException) {
			httpResult.setResult(4);
			httpResult.setMessage("访问出错，请正确设置本机系统日期时间后重试！");
		} else if (e instanceof JSONException) {
			httpResult.setResult(5);
			httpResult.setMessage("服务器返回json异常");
		} else if (e instanceof FileNotFoundException) {
			httpResult.setResult(6);
			httpResult.setMessage("系统异常6");
		} else if (e instanceof ProtocolException) {
			httpResult.setResult(7);
			httpResult.setMessage("系统异常7");
		} else {
			httpResult.setResult(3);
			// This fallback shares code 3 with timeouts, so only the class name in the message
			// tells them apart, e.g. "未知异常\njava.lang.NullPointerException".
			httpResult.setMessage("未知异常\n" + e.getClass().getName());
		}
		e.printStackTrace();
	}

	public static SdkApi getInstance() {
		return instance;
	}

	/**
	 * Builds signed parameters for an existing order: uid, token, pay channel and order id, plus
	 * the common app, channel and time fields. Unlike buildParams, nothing is added after signing
	 * except the signature.
	 */
	private HashMap buildOrderParams(String orderId, String paychannel) {
		// 实际请求处理
		HashMap hashMap = new HashMap();
		hashMap.put("uid", UserSession.getInstance().getCurrentUserId());
		hashMap.put("accessToken", UserSession.getInstance().getCurrentToken());
		hashMap.put("payChannel", paychannel);
		hashMap.put("orderID", orderId);
		hashMap.put("appID", SdkState.appId);
		hashMap.put("channelID", SdkState.channel + "");
		hashMap.put("subChannelID", SdkState.subChannelId + "");
		hashMap.put("timestamp",
				String.valueOf(System.currentTimeMillis() / 1000));
		
		String signature = EncodeUtils.sign(hashMap, SdkState.appKey);

		hashMap.put("signature", signature);

		return hashMap;
	}

	// 请求渠道初始化
	public HttpResult requestInit() {
		// Sends only the common signed set (appID, channelID, subChannelID, timestamp) and reads
		// nothing from UserSession.
		HttpResult httpResult = new HttpResult(ApiEndpoints.initUrl);

		try {

			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

			HashMap hashMap = new HashMap();

			hashMap.put("appID", SdkState.appId);
			hashMap.put("channelID", String.valueOf(SdkState.channel));
			hashMap.put("subChannelID", String.valueOf(SdkState.subChannelId));
			hashMap.put("timestamp", timestamp);

			// The signature is computed before it is put into the map, so the "signature" key
			// never feeds its own input. Every map-signed request below follows the same order.
			String signature = EncodeUtils.sign(hashMap, SdkState.appKey);

			hashMap.put("signature", signature);

			String jsonResult = new HttpRequester().postWithCommonData(
					httpResult.getUrl(), hashMap);

			// A reply that is not a JSON object throws JSONException here, which handleError
			// reports as result 5.
			JSONObject jsonObject = new JSONObject(jsonResult);

			// 实体化
			applyResponse(httpResult, jsonObject);

		} catch (Exception e) {
			// 异常处理
			handleError(httpResult, e);
		}

		return httpResult;
	}

	// 登录
	public HttpResult registerWithPhone(String tel, String password, String captcha) {

		// This runs before the try, so a null tel throws NullPointerException to the caller
		// instead of being recorded in httpResult. The lowercased value is the one sent and the
		// one stored on the account.
		tel = tel.toLowerCase(Locale.ROOT);

		HttpResult httpResult = new HttpResult(ApiEndpoints.registerPhoneUrl);

		try {

			// Only the encoded password goes into the map; the raw password is never sent.
			String encodePwd = EncodeUtils.encode(password);
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

			HashMap hashMap = new HashMap();

			hashMap.put("appID", SdkState.appId);
			hashMap.put("channelID", String.valueOf(SdkState.channel));
			hashMap.put("subChannelID", String.valueOf(SdkState.subChannelId));
			hashMap.put("username", tel);
			hashMap.put("password", encodePwd);
			hashMap.put("captcha", captcha);
			hashMap.put("timestamp", timestamp);

			// 获得签名
			String signature = EncodeUtils.sign(hashMap, SdkState.appKey);
			hashMap.put("signature", signature);

			// 网络请求，返回JSON字符串
			String jsonResult = new HttpRequester().postWithCommonData(
					httpResult.getUrl(), hashMap);

			// 处理返回的json
			JSONObject jsonObject = new JSONObject(jsonResult);
			applyResponse(httpResult, jsonObject);
			// The account is built only for code 0, and optInt in applyResponse also turns a
			// missing "code" into 0. getJSONObject throws if data is absent; handleError then sets
			// result 5 while code stays 0, so a caller can see code 0 with result 5 and no obj.
			if (httpResult.getCode() == 0) {
				AFAccountEntity account = AFAccountEntity
						.getEntityFromJson(jsonObject.getJSONObject("data"));

				account.setUsername(tel);
				httpResult.setObj(account);
			}

		} catch (Exception e) {
			// 异常处理
			handleError(httpResult, e);
		}

		return httpResult;
	}

	// 账号密码登陆
	public HttpResult loginWithPassword(String userPhone, String pwd) {
		// As in registerWithPhone, a null userPhone throws before the try.
		userPhone = userPhone.toLowerCase(Locale.ROOT);

		HttpResult httpResult = new HttpResult(ApiEndpoints.afUserLoginUrl);
		try {
			// pwd is replaced by its encoded form. That encoded value, not the raw password, is
			// what getEntityFromJson receives below.
			pwd = EncodeUtils.encode(pwd);

			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			HashMap hashMap = new HashMap();

			hashMap.put("username", userPhone);
			hashMap.put("password", pwd);
			hashMap.put("appID", SdkState.appId);
			hashMap.put("channelID", String.valueOf(SdkState.channel));
			hashMap.put("subChannelID",
					String.valueOf(SdkState.subChannelId));
			hashMap.put("timestamp", timestamp);

			// 获得签名
			String signature = EncodeUtils.sign(hashMap, SdkState.appKey);
			hashMap.put("signature", signature);

			// 网络请求，返回JSON字符串
			String jsonResult = new HttpRequester().postWithCommonData(
					httpResult.getUrl(), hashMap);

			// 处理返回的json
			JSONObject jsonObject = new JSONObject(jsonResult);

			applyResponse(httpResult, jsonObject);

			if (httpResult.getCode() == 0) {
				AFAccountEntity account = AFAccountEntity.getEntityFromJson(
						jsonObject.getJSONObject("data"), pwd);

				// The account's username is the lowercased input, not a value read from the reply.
				account.setUsername(userPhone);

				httpResult.setObj(account);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 异常处理
			handleError(httpResult, e);
		}

		return httpResult;
	}

	/**
	 * Uses the hand-built sign scheme with postWithParams instead of map signing. There is no
	 * channelID or timestamp, and subChannelID comes from RequestParams.getSubChannelId(context)
	 * rather than from SdkState.
	 */
	public HttpResult checkNewCoupon(Context context) {
		HttpResult resultinfo = new HttpResult(ApiEndpoints.dotUrl);
		JSONObject jsonObject;
		String jsonResult;

		try {
			String username = UserSession.getInstance()
					.getCurrentUsername();
			String userid = UserSession.getInstance().getCurrentUserId();
			String token = UserSession.getInstance().getCurrentToken();
			HashMap<String, String> params = new HashMap<String, String>();

			// 数据签名
			params.put("appID", SdkState.appId);
			params.put("username", username);
			params.put("subChannelID", RequestParams.getSubChannelId(context));
			params.put("token", token);
			params.put("userID", userid);
			// The sign text lists the map's five fields in alphabetical key order, joined with
			// "&", and appends EncodeUtils.encode(appKey) with no separator before encoding the
			// whole string. For values a, s, t, u and n the input is
			// "appID=a&subChannelID=s&token=t&userID=u&username=n" followed by the encoded key. A
			// field added to params has to be added here in the same place to keep the two in
			// step.
			params.put(
					"sign",
					EncodeUtils
							.encode("appID="
									+ SdkState.appId
									+ "&subChannelID="
									+ RequestParams
											.getSubChannelId(context)
									+ "&token="
									+ token
									+ "&userID="
									+ userid
									+ "&username="
									+ username
									+ EncodeUtils
											.encode(SdkState.appKey)));
			jsonResult = new HttpRequester().postWithParams(resultinfo.getUrl(),
					params);
			jsonObject = new JSONObject(jsonResult);
			this.applyResponse(resultinfo, jsonObject);
		} catch (Exception e) {
			// 异常处理
			this.handleError(resultinfo, e);
		}
		return resultinfo;
	}

	/**
	 * Asks for a reset code for username exactly as given, without lowercasing. On success only
	 * the applyResponse fields are set; no account object is built.
	 */
	public HttpResult sendPasswordResetCode(String username) {
		HttpResult httpResult = new HttpResult(
				ApiEndpoints.retrievePasswordCodeUrl);
		HashMap params;

		try {
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

			params = new HashMap();

			params.put("appID", SdkState.appId);
			params.put("channelID", String.valueOf(SdkState.channel));
			params.put("subChannelID", String.valueOf(SdkState.subChannelId));
			params.put("timestamp", timestamp);
			params.put("username", username);

			// 获得签名
			String signature = EncodeUtils.sign(params, SdkState.appKey);
			params.put("signature", signature);

			// 网络请求，返回JSON字符串
			String jsonResult = new HttpRequester().postWithCommonData(
					httpResult.getUrl(), params);

			// 2.处理返回的json
			JSONObject jsonObject = new JSONObject(jsonResult);

			// 3.实体化
			applyResponse(httpResult, jsonObject);

		} catch (Exception e) {
			// 4.异常处理
			handleError(httpResult, e);
		}
		return httpResult;
	}

	/**
	 * Same request shape as sendPasswordResetCode, sent to registerCodeUrl.
	 */
	public HttpResult sendRegisterCode(String username) {

		HttpResult httpResult = new HttpResult(ApiEndpoints.registerCodeUrl);

		try {

			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

			HashMap params = new HashMap();

			params.put("appID", SdkState.appId);
			params.put("channelID", String.valueOf(SdkState.channel));
			params.put("subChannelID",
					String.valueOf(SdkState.subChannelId));
			params.put("username", username);
			params.put("timestamp", timestamp);

			// 获得签名
			String signature = EncodeUtils.sign(params, SdkState.appKey);
			params.put("signature", signature);

			// 网络请求，返回JSON字符串
			String jsonResult = new HttpRequester().postWithCommonData(
					httpResult.getUrl(), params);

			// 2.处理返回的json
			JSONObject jsonObject = new JSONObject(jsonResult);

			// 3.实体化
			applyResponse(httpResult, jsonObject);
		} catch (Exception e) {
			// 4.异常处理
			handleError(httpResult, e);
		}

		return httpResult;
	}

	/**
	 * Logs in again with a stored uid and access token. username is never sent; it only labels the
	 * returned account.
	 */
	public HttpResult fetchAccountByUid(String username, String uid,
			String accessToken) {

		HttpResult httpResult = new HttpResult(ApiEndpoints.tokenLoginUrl);

		try {
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

			HashMap params = new HashMap();

			params.put("uid", uid);
			params.put("appID", SdkState.appId);
			params.put("channelID", String.valueOf(SdkState.channel));
			params.put("subChannelID",
					String.valueOf(SdkState.subChannelId));
			params.put("accessToken", accessToken);
			params.put("timestamp", timestamp);

			// 获得签名
			String signature = EncodeUtils.sign(params, SdkState.appKey);
			params.put("signature", signature);

			// 网络请求，返回JSON字符串
			String jsonResult = new HttpRequester().postWithCommonData(
					httpResult.getUrl(), params);

			// 2.处理返回的json
			JSONObject jsonObject = new JSONObject(jsonResult);

			// 3.实体化
			applyResponse(httpResult, jsonObject);

			if (httpResult.getCode() == 0) {
				AFAccountEntity account = AFAccountEntity
						.getEntityFromJson(jsonObject.getJSONObject("data"));
				account.setUsername(username);
				httpResult.setObj(account);
			}
		} catch (Exception e) {
			// 4.异常处理
			handleError(httpResult, e);
		}

		return httpResult;
	}

	/**
	 * Visitor login keyed by guid, which also becomes the account's username.
	 */
	public HttpResult fetchAccountByGuid(String guid) {
		HttpResult httpResult = new HttpResult(ApiEndpoints.visitorLoginUrl);
		String jsonResult;
		HashMap params;
		HttpRequester httpRequester;
		try {
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			httpRequester = new HttpRequester();
			params = new HashMap();

			params.put("guid", guid);
			params.put("appID", SdkState.appId);
			params.put("channelID", String.valueOf(SdkState.channel));
			params.put("subChannelID",
					String.valueOf(SdkState.subChannelId));
			params.put("timestamp", timestamp);

			// 获得签名
			String signature = EncodeUtils.sign(params, SdkState.appKey);
			params.put("signature", signature);

			// 网络请求，返回JSON字符串
			jsonResult = httpRequester.postWithCommonData(httpResult.getUrl(),
					params);

			// 2.处理返回的json
			JSONObject jsonObject = new JSONObject(jsonResult);

			// 3.实体化
			applyResponse(httpResult, jsonObject);

			if (httpResult.getCode() == 0) {
				// optJSONObject returns null instead of throwing when data is missing. Here, then,
				// a missing data reaches getEntityFromJson as null rather than going to
				// handleError.
				AFAccountEntity account = AFAccountEntity
						.getEntityFromJson(jsonObject.optJSONObject("data"));
				account.setUsername(guid);
				httpResult.setObj(account);
			}

		} catch (Exception e) {
			handleError(httpResult, e);
		}
		return httpResult;
	}

	// 不发起请求，仅返回对应地址的结果对象
	public HttpResult notImplemented(String username) {
		return new HttpResult(ApiEndpoints.queryOrderUrl);
	}

	// 以 wechatH5 支付渠道提交订单号
	public HttpResult queryWechatH5PayResult(String orderId) {
		// The order query always uses the "wechatH5" pay channel; buildOrderParams supplies the
		// signed order fields.
		HttpResult httpResult = new HttpResult(ApiEndpoints.queryIndexUrl);

		try {
			String jsonResult = new HttpRequester().postWithCommonData(
					httpResult.getUrl(), buildOrderParams(orderId, "wechatH5"));

			applyResponse(httpResult, new JSONObject(jsonResult));

		} catch (Exception e) {
			// 异常处理
			handleError(httpResult, e);
		}
		return httpResult;
	}

	/**
	 * Creates an order at orderIndexUrl from buildParams. On code 0, the orderID from the reply is
	 * copied onto httpResult.
	 */
	public HttpResult submitPayOrder(AFPayInfo info, String nickName,
			String tel, String paychannel) {

		HttpResult httpResult = new HttpResult(ApiEndpoints.orderIndexUrl);
		String jsonResult;

		try {

			HttpRequester httpRequester = new HttpRequester();

			HashMap hashMap = buildParams(info, paychannel);

			jsonResult = httpRequester.postWithCommonData(httpResult.getUrl(),
					hashMap);

			JSONObject jsonObject = new JSONObject(jsonResult);

			// 3.实体化
			applyResponse(httpResult, jsonObject);

			if (httpResult.getCode() == 0) {
				// If data is absent, json is null and the next call throws NullPointerException,
				// which handleError files under result 3 with the class name. optString returns ""
				// for a missing orderID, so orderid is then set to "".
				JSONObject json = jsonObject.optJSONObject("data");
				if (json.optString("orderID") != null) {
					httpResult.setOrderid(json.optString("orderID"));
				}
			}

		} catch (Exception e) {
			// 异常
			handleError(httpResult, e);
		}
		return httpResult;
	}

	/**
	 * Same order build as submitPayOrder, posted to wechatOrderIndexUrl. It also reads
	 * extension.prepay_id into prepareId.
	 */
	public HttpResult submitPrepayOrder(AFPayInfo info, String uin,
			String nickName, String channel) {

		HttpResult httpResult = new HttpResult(
				ApiEndpoints.wechatOrderIndexUrl);
		String jsonResult;
		JSONObject jsonObject;

		try {

			HttpRequester httpRequester = new HttpRequester();

			HashMap hashMap = buildParams(info, channel);

			jsonResult = httpRequester.postWithCommonData(httpResult.getUrl(),
					hashMap);

			jsonObject = new JSONObject(jsonResult);

			// 3.实体化
			applyResponse(httpResult, jsonObject);

			if (httpResult.getCode() == 0) {
				JSONObject json = jsonObject.optJSONObject("data");
				if (json.optString("orderID") != null) {
					httpResult.setOrderid(json.optString("orderID"));
					// extension is optional here: when it is missing, optJSONObject gives null and
					// prepareId stays unset. A missing prepay_id inside it gives "".
					JSONObject jsonExt = json.optJSONObject("extension");
					if (jsonExt != null) {
						httpResult.setPrepareId(jsonExt.optString("prepay_id"));
					}
				}
			}

		} catch (Exception e) {
			// 异常
			handleError(httpResult, e);
		}
		return httpResult;
	}

	/**
	 * Same as submitPrepayOrder but against unionOrderIndexUrl, reading the "tn" value into
	 * prepareId.
	 */
	public HttpResult submitPayOrderWithTn(AFPayInfo info, String uin,
			String nickName, String channel) {

		HttpResult httpResult = new HttpResult(ApiEndpoints.unionOrderIndexUrl);
		String jsonResult;
		JSONObject jsonObject;

		try {

			HttpRequester httpRequester = new HttpRequester();

			HashMap hashMap = buildParams(info, channel);

			jsonResult = httpRequester.postWithCommonData(httpResult.getUrl(),
					hashMap);

			jsonObject = new JSONObject(jsonResult);

			// 3.实体化
			applyResponse(httpResult, jsonObject);

			if (httpResult.getCode() == 0) {
				JSONObject json = jsonObject.optJSONObject("data");
				if (json.optString("orderID") != null) {
					httpResult.setOrderid(json.optString("orderID"));
					// getJSONObject throws JSONException when extension is missing. Unlike
					// submitPrepayOrder, the call then ends in handleError with result 5, after
					// orderid has already been set.
					JSONObject jsonExt = json.getJSONObject("extension");
					if (jsonExt != null) {
						httpResult.setPrepareId(jsonExt.optString("tn"));
					}
				}
			}

		} catch (Exception e) {

			// 异常
			handleError(httpResult, e);
		}
		return httpResult;
	}

	/**
	 * Lists coupons for an order amount using the hand-built sign scheme described at
	 * checkNewCoupon, with orderMoney placed between appID and subChannelID.
	 */
	public HttpResult fetchCouponList(Activity activity, float amount) {

		HttpResult httpResult = new HttpResult(ApiEndpoints.couponListUrl);

		String jsonResult;
		HashMap params;
		JSONObject jsonObject;

		try {

			params = new HashMap();

			String strToken = UserSession.getInstance().getCurrentToken();

			params.put("appID", SdkState.appId);
			params.put("subChannelID",
					RequestParams.getSubChannelId(activity));
			params.put("token", strToken);
			params.put("userID", UserSession.getInstance()
					.getCurrentUserId());
			params.put("orderMoney", String.valueOf(amount));
			// The map value and the sign text both render amount through Float.toString, so they
			// match: 6f appears as "6.0" and 12.5f as "12.5" in each.
			String signText = "appID="
					+ SdkState.appId
					+ "&orderMoney="
					+ amount
					+ "&subChannelID="
					+ RequestParams
							.getSubChannelId(activity)
					+ "&token="
					+ strToken
					+ "&userID="
					+ UserSession.getInstance()
							.getCurrentUserId()
					+ EncodeUtils.encode(SdkState.appKey);
			params.put("sign", EncodeUtils.encode(signText));

			// 网络请求，返回JSON字符串
			jsonResult = new HttpRequester().postWithParams(httpResult.getUrl(),
					params);

			jsonObject = new JSONObject(jsonResult);

			// 实体化
			applyResponse(httpResult, jsonObject);

		} catch (Exception e) {
			// 异常处理
			handleError(httpResult, e);
		}
		return httpResult;

	}

	/**
	 * Copies result, code, data and msg from the reply. The opt getters return defaults instead of
	 * throwing: 0 for a missing result or code, null for data and "" for msg, so a reply of {}
	 * gives result 0 and code 0.
	 */
	public void applyResponse(HttpResult httpResult, JSONObject jsonObject) {
		// The catch handles exceptions from a null jsonObject or from HttpResult's setters,
		// reporting them the same way as a JSON failure: result 5.
		try {
			httpResult.setResult(jsonObject.optInt("result"));
			httpResult.setCode(jsonObject.optInt("code"));
			httpResult.setmJsonData(jsonObject.optJSONObject("data"));
			httpResult.setMessage(jsonObject.optString("msg"));

		} catch (Exception e) {
			e.printStackTrace();

			httpResult.setResult(5);
			httpResult.setMessage("服务器返回json异常");
		}
	}

	/**
	 * userId is sent as userID. Only role and server ids and names are reported, not the role
	 * level.
	 */
	public HttpResult uploadRoleInfo(String userId,
			AFRoleInfo roleInfo) {

		HttpResult httpResult = new HttpResult(ApiEndpoints.reportRoleUrl);

		try {

			HashMap hashMap = new HashMap();
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

			hashMap.put("appID", SdkState.appId);
			hashMap.put("channelID", String.valueOf(SdkState.channel));
			hashMap.put("subChannelID", String.valueOf(SdkState.subChannelId));
			hashMap.put("userID", userId);
			hashMap.put("roleID", roleInfo.getRoleId());
			hashMap.put("roleName", roleInfo.getRoleName());
			hashMap.put("serverID", roleInfo.getServerId());
			hashMap.put("serverName", roleInfo.getServerName());
			// roleInfo is dereferenced inside the try, so a null roleInfo becomes a
			// NullPointerException that handleError reports as result 3.
			hashMap.put("timestamp", timestamp);

			// 获取签名
			String signature = EncodeUtils.sign(hashMap, SdkState.appKey);
			hashMap.put("signature", signature);

			// 参数提交
			String jsonResult = new HttpRequester().postWithCommonData(
					httpResult.getUrl(), hashMap);

			// 2.处理返回的json
			JSONObject jsonObject = new JSONObject(jsonResult);

			// 3.实体化
			applyResponse(httpResult, jsonObject);

		} catch (Exception e) {
			// 异常
			handleError(httpResult, e);
		}

		return httpResult;

	}

	public HttpResult resetPasswordWithCode(String username, String captcha,
			String password, String repassword) {
		// Resets the password with a captcha and sends the encoded new password. On code 0 it also
		// returns an account built from data and labelled with username as passed.
		HttpResult httpResult = new HttpResult(ApiEndpoints.retrievePasswordUrl);

		try {

			String encodePwd = EncodeUtils.encode(password);
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

			HashMap hashMap = new HashMap();

			hashMap.put("appID", SdkState.appId);
			hashMap.put("channelID", String.valueOf(SdkState.channel));
			hashMap.put("subChannelID", String.valueOf(SdkState.subChannelId));
			hashMap.put("timestamp", timestamp);
			hashMap.put("username", username);
			hashMap.put("password", encodePwd);
			hashMap.put("captcha", captcha);

			// 获得签名
			String signature = EncodeUtils.sign(hashMap, SdkState.appKey);
			hashMap.put("signature", signature);

			// 网络请求，返回JSON字符串
			String jsonResult = new HttpRequester().postWithCommonData(
					httpResult.getUrl(), hashMap);
			// 处理返回的json
			JSONObject jsonObject = new JSONObject(jsonResult);
			applyResponse(httpResult, jsonObject);
			if (httpResult.getCode() == 0) {
				AFAccountEntity account = AFAccountEntity
						.getEntityFromJson(jsonObject.getJSONObject("data"));
				account.setUsername(username);
				httpResult.setObj(account);
			}

		} catch (Exception e) {
			// 异常处理
			handleError(httpResult, e);
		}

		return httpResult;
	}

	/**
	 * Same hand-built signing scheme as checkNewCoupon, without username.
	 */
	public HttpResult fetchNotices(Context context) {
		HttpResult resultinfo = new HttpResult(ApiEndpoints.noticeUrl);
		JSONObject jsonObject;

		String jsonResult;

		try {
			HttpRequester httpRequester = new HttpRequester();

			HashMap params = new HashMap();
			String strUserId = UserSession.getInstance()
					.getCurrentUserId();
			String strToken = UserSession.getInstance()
					.getCurrentToken();

			params.put("appID", SdkState.appId);
			params.put("subChannelID", RequestParams.getSubChannelId(context));
			params.put("userID", strUserId);
			params.put("appID", SdkState.appId);
			params.put("token", strToken);
			// For values a, s, t and u the input is "appID=a&subChannelID=s&token=t&userID=u"
			// followed by the encoded app key, and the whole string is then encoded.
			String signText = "appID="
					+ SdkState.appId
					+ "&subChannelID="
					+ RequestParams
							.getSubChannelId(context)
					+ "&token=" + strToken + "&userID="
					+ strUserId
					+ EncodeUtils.encode(SdkState.appKey);
			params.put("sign", EncodeUtils.encode(signText));

			jsonResult = httpRequester.postWithParams(resultinfo.getUrl(),
					params);

			jsonObject = new JSONObject(jsonResult);

			this.applyResponse(resultinfo, jsonObject);

		} catch (Exception e) {
			// 异常
			this.handleError(resultinfo, e);
		}
		return resultinfo;
	}

	/**
	 * Fetches the pay channels for the logged-in user, map-signed with uid and accessToken from
	 * UserSession. The returned list stays in the data that applyResponse stores.
	 */
	public HttpResult fetchPayChannels() {
		HttpResult resultinfo = new HttpResult(ApiEndpoints.payChannelUrl);
		JSONObject jsonObject;

		String jsonResult;

		try {
			HttpRequester httpRequester = new HttpRequester();

			HashMap params = new HashMap();
			String strTimeStamp = String.valueOf(System.currentTimeMillis()
					/ (1000));

			params.put("appID", SdkState.appId);
			params.put("channelID", String.valueOf(SdkState.channel));
			params.put("subChannelID",
					String.valueOf(SdkState.subChannelId));
			params.put("accessToken", UserSession
					.getInstance().getCurrentToken());
			params.put("uid", UserSession.getInstance()
					.getCurrentUserId());
			params.put("timestamp", strTimeStamp);

			// 获取签名
			String strSignature = EncodeUtils.sign(params, SdkState.appKey);
			params.put("signature", strSignature);

			jsonResult = httpRequester.postWithCommonData(resultinfo.getUrl(),
					params);

			jsonObject = new JSONObject(jsonResult);

			this.applyResponse(resultinfo, jsonObject);

		} catch (Exception e) {

			// 异常
			this.handleError(resultinfo, e);
		}
		return resultinfo;
	}

}
