/*
 * Web-page flavour of PayPresenter. A successful order query starts the channel by opening a
 * payment page with the order details and a sign string; when the pay view is refreshed,
 * OrderQueryTask asks the server for the outcome, and code20002 reports success or failure before
 * closing the activity.
 */
package com.melsalia.presenter.pay;

import android.app.Activity;

import com.melsalia.constants.ResultCodes;
import com.melsalia.listener.AFPayEvent;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.AndroidVersion;
import com.melsalia.utils.AppUtil;
import com.melsalia.utils.ViewContainer;
import com.melsalia.utils.crypto.EncodeUtils;

public class WebPayPresenter extends PayPresenter {

    public WebPayPresenter(Activity activity, ViewContainer container, UserSession session, AFPayInfo payInfo) {
        super(activity, container, session, payInfo);
    }

    @Override
    public void refreshPayView() {
        new OrderQueryTask(this).start();
    }

    @Override
    protected void handleOtherResult(Object obj, int msgWhat) {
        switch (msgWhat) {
            case ResultCodes.code10100://返回订单查询结果
                onQueryResult(obj);
                break;
            case ResultCodes.code20002://查询订单支付结果
                HttpResult result = (HttpResult) obj;
                // Only a result of 1 counts as paid; any other value is reported as failure.
                if (result.getResult() == 1) {
                    AFPayEvent.onPaySuccess(orderId);
                    mContext.finish();
                } else {
                    AFPayEvent.onPayError("支付失败");
                    mContext.finish();
                }
                paying = false;
                mContext.finish();
                break;
        }
    }

    @Override
    protected void startPayChannel(String payOrderId) {
        // 支付宝web接口参数准备
        String sign = EncodeUtils.encode(EncodeUtils.encode(payOrderId) +
                "_aliWeb_" + EncodeUtils.encode(String.valueOf(mPayInfo.getPrice() * 100f)));
        String productName = mPayInfo.getProductName();
        String productDesc = mPayInfo.getProductDesc();
        // The amount is the price times 100 as a float, so a price of 6 gives 600.0 and the link
        // carries money=600.0; the sign above uses the same text.
        float amount = mPayInfo.getPrice() * 100f;
        String link = "?body=" + productDesc
                + "&subject=" + productName
                + "&orderID=" + payOrderId
                + "&money=" + amount
                + "&sign=" + sign;

        AppUtil.openWebPay(mContext, link,payOrderId);
    }

    /**
     * 处理订单查询的结果
     */
    @Override
    protected void onQueryResult(Object obj) {
        HttpResult result = (HttpResult) obj;
        // Unlike the Alipay presenter, success here is getResult() == 1 rather than getCode() ==
        // 0.
        if (result.getResult() == 1) {
            orderId = result.getOrderid();
            startPayChannel(orderId);
            afterStartPay();
        } else {
            paying = false;
            AndroidVersion.showMessage(this.mContext, result.getMessage());
        }
    }


}
