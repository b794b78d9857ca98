/*
 * Drives the pay screen. initPayWayViews stores the pay-way rows and starts LoadPayInfoTask, whose
 * reply parsePayChannels turns into the channel names kept in payWayEntity, while loadCouponList
 * stores the coupon views and starts LoadCouponListTask, whose reply fills and preselects
 * mCouponList. Every task hands its HttpResult back tagged with a result code, and onResult routes
 * known codes to the handlers here and the rest to the subclass's handleOtherResult. The payBy
 * methods check the paying flag so one order is placed at a time. Order replies record the static
 * orderId and launch the UnionPay plugin, the WeChat SDK or an H5 page; onActivityResult and
 * onPayCancle report the outcome through AFPayEvent and close the activity.
 */
package com.melsalia.presenter.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsalia.activity.AFPayActivity;
import com.melsalia.base.BasePresenter;
import com.melsalia.constants.ApiEndpoints;
import com.melsalia.constants.ResultCodes;
import com.melsalia.listener.AFPayEvent;
import com.melsalia.model.AFCouponAdapter;
import com.melsalia.model.AFCouponEntity;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFPayWayEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.AndroidVersion;
import com.melsalia.utils.AppUtil;
import com.melsalia.utils.DialogHelper;
import com.melsalia.utils.FloatManager;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.ViewContainer;
import com.melsalia.widgets.AFPayLineLayout;
import com.melsalia.widgets.AFPayWayItemLayout;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mContext must be an AFPayActivity, since getPayActivity and several handlers cast it.
 */
public abstract class PayPresenter extends BasePresenter {
    /**
     * Channel of the payment last started, shared by all instances; onActivityResult reads it to
     * choose between UnionPay's pay_result extra and a resultCode extra.
     */
    public static String payChannel;
    /**
     * Candidate names per method in preference order; parsePayChannels keeps the first one the
     * server lists, so if both wechatH5 and wechatPay are listed, wechatH5 wins.
     */
    protected List unionPayChannels;
    protected List wechatChannels;
    protected List alipayChannels;
    /**
     * Set when a pay method starts its order task, and cleared when an order reply fails, WeChat
     * is too old, or code20001 arrives. While it is set, pay presses and onPayCancle just show a
     * toast.
     */
    protected boolean paying;
    protected IWXAPI wxApi;
    protected AFPayInfo mPayInfo;
    /**
     * Starts empty; its Ali, union and WeChat ways stay unset until onPayInfoResult parses the
     * channel list.
     */
    protected AFPayWayEntity payWayEntity;
    private String arrowUpIcon;
    /**
     * Order id from the latest successful order reply; static so QueryPayResultTask can read it
     * and onActivityResult can report it.
     */
    protected static String orderId;
    protected ArrayList mCouponList;
    protected AFPayWayItemLayout mLayoutWX;
    protected AFPayWayItemLayout mLayoutAliPay;
    protected AFPayLineLayout mLayoutCouponLine;
    protected AFPayWayItemLayout mLayoutUnion;
    protected LinearLayout mCouponListLl;
    protected TextView mPayPriceTv;
    protected LinearLayout mLinearBody;
    protected TextView mTvPayCanGetCouponAmount;
    /**
     * Coupon currently applied to mPayInfo, or null; CouponItemClickListener unflags the entry at
     * selectedCouponIndex before flagging a new one.
     */
    AFCouponEntity selectedCoupon;
    int selectedCouponIndex;
    /**
     * Rebuilt by each showCouponPopup call; CouponItemClickListener dismisses it after any tap.
     */
    PopupWindow couponPopup;
    String arrowDownIcon;
    /**
     * Set when a pay app or page was opened; AFPayActivity asks for the result when shown again.
     */
    public boolean payStarted;

    public PayPresenter(Activity context, ViewContainer container, UserSession session, AFPayInfo payInfo) {
        super(context, container, session);
        this.unionPayChannels = Arrays.asList("unionpay");
        this.wechatChannels = Arrays.asList("wechatH5", "wechatPay");
        this.alipayChannels = Arrays.asList("alipay");
        this.arrowUpIcon = "af_login_list_up";
        this.arrowDownIcon = "af_login_list_down";
        this.paying = false;
        this.mPayInfo = payInfo;
        this.payWayEntity = new AFPayWayEntity();
    }

    final AFPayActivity getPayActivity() {
        return (AFPayActivity) this.mContext;
    }

    private void showTouristConfirm() {
        DialogHelper.showContinueRecharge(this.mContext, new PayTouristConfirmListener(this));
    }

    private void showTouristCancel() {
        DialogHelper.showBindPhone(this.mContext, new PayTouristCancelListener(this));
    }

    /**
     * An empty union way means parsePayChannels found no UnionPay name, so only the maintenance
     * toast shows. Otherwise payChannel is recorded for onActivityResult before the task starts.
     */
    public void payByUnionPay() {
        if (!TextUtils.isEmpty(this.payWayEntity.getUnionWay())) {
            if (!this.paying) {
                payChannel = "unionpay";
                this.startUnionPayRequest();
                this.paying = true;
            } else {
                AndroidVersion.showToast(this.mContext, "支付中");
            }
        } else {
            AndroidVersion.showToast(this.mContext, "正在维护中...");
        }

    }

    /**
     * Builds the PayReq from the order's extension object; the server keys prepay_id and package
     * map to prepayId and packageValue. wxApi must already be created by onWechatOrderResult.
     */
    protected void sendWechatPayRequest(HttpResult result) {
        JSONObject json = result.getmJsonData().optJSONObject("extension");
        PayReq req = new PayReq();
        req.appId = json.optString("appid");
        req.partnerId = json.optString("partnerid");
        req.prepayId = json.optString("prepay_id");
        req.nonceStr = json.optString("noncestr");
        req.timeStamp = json.optString("timestamp");
        req.sign = json.optString("sign");
        req.packageValue = json.optString("package");
        req.extData = "app data";
        this.wxApi.sendReq(req);
    }

    protected void afterStartPay() {
        this.payStarted = true;
    }

    protected void startAlipayRequest() {
        (new AlipayTask(this)).start();
    }

    protected void startUnionPayRequest() {
        (new UnionPayTask(this)).start();
    }

    public abstract void refreshPayView();

    public void queryPayResult() {
        (new QueryPayResultTask(this)).start();
    }

    /**
     * onCouponListResult later writes into these views and clears and refills couponData in place,
     * so they must be set and non-null before the reply arrives.
     */
    public void loadCouponList(float amount, Activity activity, ArrayList couponData, AFPayLineLayout layoutCouponLine, LinearLayout couponListLl, TextView payPriceTv, TextView tvPayCanGetCouponAmount) {
        this.mCouponList = couponData;
        this.mLayoutCouponLine = layoutCouponLine;
        this.mCouponListLl = couponListLl;
        this.mPayPriceTv = payPriceTv;
        this.mTvPayCanGetCouponAmount = tvPayCanGetCouponAmount;
        (new LoadCouponListTask(this, activity, amount)).start();
    }

    /**
     * Counts down from the list size once for each unavailable coupon; e.g. five coupons with two
     * unavailable give 3, and an empty list gives 0.
     */
    int countAvailableCoupons(ArrayList couponList) {
        int count = couponList.size();

        Iterator couponIterator = couponList.iterator();

        while (couponIterator.hasNext()) {
            AFCouponEntity coupon = (AFCouponEntity) couponIterator.next();
            if (!coupon.isAvailable()) {
                --count;
            }
        }

        return count;
    }

    /**
     * Does nothing for an empty list. Each call builds a fresh list view, adapter and popup over
     * the given list, so selection flags live in the coupon objects rather than in the view.
     */
    public void showCouponPopup(View tab, int width, AFPayLineLayout layoutCouponLine, ImageView imvArrow, ArrayList couponList) {
        if (couponList.size() >= 1) {
            ListView lv = AndroidVersion.createListView(this.mContext);
            AFCouponAdapter adapter = new AFCouponAdapter(this.mContext, couponList);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new CouponItemClickListener(this, couponList, adapter, layoutCouponLine));
            this.couponPopup = new PopupWindow(lv, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The background lets setOutsideTouchable close the popup on an outside tap; the
            // dismiss listener turns the arrow back down.
            this.couponPopup.setBackgroundDrawable(new BitmapDrawable());
            this.couponPopup.setOutsideTouchable(true);
            this.couponPopup.showAsDropDown(tab, 0, 0);
            this.couponPopup.setOnDismissListener(new PopupDismissListener(this, imvArrow));
            imvArrow.setImageDrawable(ResourceUtil.getDrawable(this.mContext, this.arrowUpIcon));
        }
    }

    public void initPayWayViews(LinearLayout payLayout, AFPayWayItemLayout layoutWX, AFPayWayItemLayout layoutAliPay, AFPayWayItemLayout layoutUnion) {
        this.mLinearBody = payLayout;
        this.mLayoutWX = layoutWX;
        this.mLayoutAliPay = layoutAliPay;
        this.mLayoutUnion = layoutUnion;
        (new LoadPayInfoTask(this)).start();
    }

    /**
     * Trims each listed name, so " alipay " still matches. It then gives each method the first
     * candidate from its preference list that the server lists; a method with no match leaves that
     * way unset.
     */
    private void parsePayChannels(JSONObject json) {
        ArrayList channelList = new ArrayList();
        JSONArray array = json.optJSONArray("payChannel");
        int length = array.length();

        String item;
        for (int i = 0; i < length; ++i) {
            item = array.optString(i);
            channelList.add(item.trim());
        }

        Iterator channelIterator = this.unionPayChannels.iterator();

        while (channelIterator.hasNext()) {
            item = (String) channelIterator.next();
            if (channelList.contains(item)) {
                this.payWayEntity.setUnionWay(item);
                break;
            }
        }

        channelIterator = this.alipayChannels.iterator();

        while (channelIterator.hasNext()) {
            item = (String) channelIterator.next();
            if (channelList.contains(item)) {
                this.payWayEntity.setAliWay(item);
                break;
            }
        }

        channelIterator = this.wechatChannels.iterator();

        while (channelIterator.hasNext()) {
            item = (String) channelIterator.next();
            if (channelList.contains(item)) {
                this.payWayEntity.setWxPayWay(item);
                break;
            }
        }

    }

    @Override
    protected void onResult(Object obj, int msgWhat) {
        // code10100 and code20003, posted by the Alipay and query tasks, have no case here and
        // reach handleOtherResult; code20001 only ends the paying state.
        switch (msgWhat) {
            case ResultCodes.code10102:
                this.onUnionOrderResult(obj);
                break;
            case ResultCodes.code10103:
                this.onWechatOrderResult(obj);
                break;
            case ResultCodes.code10105:
                this.onPayInfoResult(obj);
                break;
            case ResultCodes.code10106:
                this.onCouponListResult(obj);
                break;
            case ResultCodes.code20001:
                this.paying = false;
                break;
            default:
                this.handleOtherResult(obj, msgWhat);
                break;
        }

    }

    /**
     * Writes the global ApiEndpoints.alipayNotifyUrl; a null or empty value keeps the previous
     * one.
     */
    protected void setNotifyUrl(String notifyUrl) {
        if (!TextUtils.isEmpty(notifyUrl)) {
            ApiEndpoints.alipayNotifyUrl = notifyUrl;
        }

    }

    public void showPayWayDialog(String payWay, String title, String content) {
        DialogHelper.showPurchaseConfirm(this.mContext, title, content, new PayWayDialogListener(this, payWay));
    }

    protected abstract void handleOtherResult(Object obj, int msgWhat);

    protected abstract void startPayChannel(String payOrderId);

    @Override
    public void onResume() {
    }

    @Override
    protected void initData() {
    }

    /**
     * On code 0 the order id is kept and the prepare id serves as the UnionPay transaction number;
     * any other code clears paying and shows the server's message.
     */
    public void onUnionOrderResult(Object obj) {
        HttpResult result = (HttpResult) obj;
        if (result.getCode() == 0) {
            orderId = result.getOrderid();
            String tn = result.getPrepareId();
            if (tn != null) {
                UPPayAssistEx.startPay(this.mContext, null, null, tn, "00");
                this.afterStartPay();
            }
        } else {
            this.paying = false;
            AndroidVersion.showToast(this.mContext, result.getMessage());
        }

    }

    protected abstract void onQueryResult(Object obj);

    /**
     * Only a non-null reply with result 1 and a JSON body is applied; otherwise list and views
     * keep their state, and only a null reply shows a toast.
     */
    private void onCouponListResult(Object obj) {
        if (obj == null) {
            DialogHelper.showToast(this.mContext, "获取代金券列表失败...");
        } else {
            HttpResult result = (HttpResult) obj;
            if (result.getResult() == 1) {
                JSONObject json = result.getmJsonData();
                if (json != null) {
                    int canGetCoupon = json.optInt("canGetCoupon");
                    int canGetCouponAmount = json.optInt("canGetCouponAmount");
                    if (canGetCoupon == 1) {
                        this.mPayInfo.setCanGetCoupon(true);
                        this.mPayInfo.setCanGetCouponAmount(canGetCouponAmount);
                        if (canGetCouponAmount > 0) {
                            // the amount goes right before "元代金券"
                            StringBuilder text = new StringBuilder("可获得元代金券");
                            // For an amount of 5 this gives "可获得5元代金券".
                            text.insert(3, String.valueOf(canGetCouponAmount));
                            this.mTvPayCanGetCouponAmount.setText(text.toString());
                        }
                    }

                    // Clearing in place means the list passed to loadCouponList, and any popup
                    // built on it, see the new coupons; each coupon is built with the server's
                    // currentTime.
                    this.mCouponList.clear();
                    long currentTime = json.optLong("currentTime");
                    JSONArray array = json.optJSONArray("coupons");

                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject object = array.optJSONObject(i);
                        AFCouponEntity coupon = new AFCouponEntity(object, currentTime);
                        this.mCouponList.add(coupon);
                    }

                    if (this.mCouponList.size() > 0) {
                        this.mLayoutCouponLine.enableSelection();
                        // Sorting by the coupons' own ordering and then reversing puts the
                        // highest-ordered coupon first. That coupon is preselected only if it is
                        // available, which also updates the price label and the orange discount
                        // text.
                        Collections.sort(this.mCouponList);
                        Collections.reverse(this.mCouponList);
                        if (((AFCouponEntity) this.mCouponList.get(0)).isAvailable()) {
                            ((AFCouponEntity) this.mCouponList.get(0)).setSelected(true);
                            this.selectedCoupon = (AFCouponEntity) this.mCouponList.get(0);
                            this.mPayInfo.setUsedCoupon(this.selectedCoupon);
                            this.mPayPriceTv.setText("所需支付：" + this.mPayInfo.getPrice() + "元");
                            this.mLayoutCouponLine.setValueText("已优惠" + ((AFCouponEntity) this.mCouponList.get(0)).getAmount() + "元");
                            this.mLayoutCouponLine.setValueTextColor(this.mContext.getResources().getColor(ResourceUtil.getColorId(this.mContext, "af_text_orange")));
                        }
                    } else {
                        // With no coupons the whole coupon row is hidden.
                        this.mCouponListLl.setVisibility(View.GONE);
                    }

                    return;
                }
            }
        }

    }

    /**
     * A null reply, a nonzero code or a missing JSON body all report a pay error and close the
     * activity.
     */
    private void onPayInfoResult(Object obj) {
        if (obj == null) {
            AFPayEvent.onPayError("获取支付信息失败...");
            this.getPayActivity().finish();
        } else {
            HttpResult result = (HttpResult) obj;
            if (result.getCode() == 0) {
                this.mLinearBody.setVisibility(View.VISIBLE);
                JSONObject json = result.getmJsonData();
                if (json != null) {
                    this.parsePayChannels(json);
                    // Unavailable Alipay and UnionPay rows stay with a disabled icon, while a
                    // missing WeChat channel hides its row but keeps its space.
                    if (TextUtils.isEmpty(this.payWayEntity.getAliWay())) {
                        this.mLayoutAliPay.setIcon(ResourceUtil.getDrawableId(this.mContext, "af_icon_alipay_unable"));
                    }

                    if (TextUtils.isEmpty(this.payWayEntity.getUnionWay())) {
                        this.mLayoutUnion.setIcon(ResourceUtil.getDrawableId(this.mContext, "af_icon_union_unable"));
                    }

                    if (TextUtils.isEmpty(this.payWayEntity.getWxPayWay())) {
                        this.mLayoutWX.setVisibility(View.INVISIBLE);
                    }

                    boolean touristPay = json.optBoolean("touristPay");
                    // Visitors never reach setRootVisible here. With touristPay the continue
                    // dialog must be confirmed first; otherwise the bind-phone dialog shows and
                    // closes the screen on either answer.
                    if (this.mUserSession.isVisitor()) {
                        if (touristPay) {
                            this.showTouristConfirm();
                            return;
                        }

                        this.showTouristCancel();
                        return;
                    }

                    this.getPayActivity().setRootVisible(View.VISIBLE);
                    return;
                }
            }

            AFPayEvent.onPayError("获取支付信息失败...");
            this.getPayActivity().finish();
        }

    }

    /**
     * On code 0 the order id and WeChat app id are saved to FloatManager's preferences and a
     * WeChat API is created for that app id, so the reply must carry extension.appid.
     */
    protected void onWechatOrderResult(Object obj) {
        HttpResult result = (HttpResult) obj;
        if (result.getCode() == 0) {
            orderId = result.getOrderid();
            JSONObject json = result.getmJsonData();
            String appId = json.optJSONObject("extension").optString("appid");
            FloatManager.getPreferences().putString("mOrderId", orderId);
            FloatManager.getPreferences().putString("wxAppId", appId);
            this.wxApi = WXAPIFactory.createWXAPI(this.mContext, appId, false);
            // the installed WeChat must be new enough to support payment
            if (this.wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
                // The chosen WeChat way picks the route, compared ignoring case: wechatPay sends
                // the SDK PayReq, wechatH5 opens the mweb page.
                if (this.payWayEntity.getWxPayWay().equalsIgnoreCase("wechatPay")) {
                    this.sendWechatPayRequest(result);
                } else if (this.payWayEntity.getWxPayWay().equalsIgnoreCase("wechatH5")) {
                    this.startMwebPay(result);
                } else {
                    AndroidVersion.showToast(this.mContext, "不支持的支付方式");
                }
                this.afterStartPay();
            } else {
                // A WeChat below the pay-supporting API level clears paying so another method can
                // be tried.
                this.paying = false;
                AndroidVersion.showToast(this.mContext, "请先安装微信");
            }
        } else {
            this.paying = false;
            AndroidVersion.showToast(this.mContext, result.getMessage());
        }

    }

    private void startMwebPay(HttpResult result) {
        JSONObject json = result.getmJsonData();
        JSONObject extension = json.optJSONObject("extension");
        String url = extension.optString("mweb_url");
        String payOrderId = json.optString("orderID");
        AppUtil.openPayUrl(this.mContext, url, payOrderId);
    }

    /**
     * A null intent does nothing and leaves the activity open; otherwise one outcome is reported
     * and the activity finishes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // UnionPay answers with pay_result success, fail or cancel, and any other value
            // reports nothing but still closes the screen. Other channels count only a resultCode
            // of success; any other or missing value counts as cancel.
            if (TextUtils.equals(payChannel, "unionpay")) {
                String payResult = data.getExtras().getString("pay_result");
                if (payResult.equalsIgnoreCase("success")) {
                    AFPayEvent.onPaySuccess(orderId);
                } else if (payResult.equalsIgnoreCase("fail")) {
                    AFPayEvent.onPayError("支付失败");
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    AFPayEvent.onPayCancle();
                }
            } else {
                String code = data.getExtras().getString("resultCode");
                if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("success")) {
                    AFPayEvent.onPaySuccess(orderId);
                } else {
                    AFPayEvent.onPayCancle();
                }
            }

            this.mContext.finish();
        }

    }

    /**
     * While an order is being placed the cancel is refused with a toast; otherwise a cancel is
     * reported and the activity closes.
     */
    public void onPayCancle() {
        if (this.paying) {
            AndroidVersion.showToast(this.mContext, "支付中");
        } else {
            AFPayEvent.onPayCancle();
            this.mContext.finish();
        }

    }

    /**
     * Same guards as payByUnionPay: an empty Ali way shows the maintenance toast, and a press
     * while paying just shows a toast.
     */
    public void payByAlipay() {
        if (!TextUtils.isEmpty(this.payWayEntity.getAliWay())) {
            if (!this.paying) {
                payChannel = "alipay";
                this.startAlipayRequest();
                this.paying = true;
            } else {
                AndroidVersion.showToast(this.mContext, "支付中");
            }
        } else {
            AndroidVersion.showToast(this.mContext, "正在维护中...");
        }

    }

    /**
     * payChannel is wechatPay even when the route is wechatH5; onActivityResult only tells
     * unionpay apart from the rest.
     */
    public void payByWechat() {
        if (!this.paying) {
            payChannel = "wechatPay";
            this.startWechatPayRequest();
            this.paying = true;
        } else {
            AndroidVersion.showToast(this.mContext, "支付中");
        }

    }

    /**
     * Setting paying here too means a subclass calling this directly also blocks further pay
     * presses.
     */
    protected void startWechatPayRequest() {
        this.paying = true;
        (new WechatPayTask(this)).start();
    }
}
