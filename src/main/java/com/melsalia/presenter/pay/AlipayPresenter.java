package com.melsalia.presenter.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.melsalia.constants.ApiEndpoints;
import com.melsalia.listener.AFPayEvent;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.HttpResult;
import com.melsalia.model.PayResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.AndroidVersion;
import com.melsalia.utils.PayUtils;
import com.melsalia.utils.ViewContainer;

public class AlipayPresenter extends PayPresenter {

    public AlipayPresenter(Activity activity, ViewContainer container, UserSession session, AFPayInfo payInfo) {
        super(activity, container, session, payInfo);
    }

    @Override
    public void refreshPayView() {
    }

    @Override
    protected void handleOtherResult(Object json, int what) {
        switch (what) {
            case 10100://返回订单查询结果
                onQueryResult(json);
                break;
            case 20003: {
                HttpResult result = (HttpResult) json;

                if (result.getResult() == 0) {
                    if (result.getmJsonData().optJSONObject("extension").optInt("trade_state") == 0) {
                        AFPayEvent.onPaySuccess(orderId);
                    } else {
                        AFPayEvent.onPayError("支付失败");
                    }
                    mContext.finish();
                } else {
                    AFPayEvent.onPayError("支付失败");
                    mContext.finish();
                }
                paying = false;
                mContext.finish();
                break;
            }
            case 10101: {
                handleAlipayResult(json);
                break;
            }
        }


    }

    @Override
    protected void startPayChannel(String json) {
        String orderInfo = PayUtils.buildOrderInfo(mPayInfo.getProductName(),
                mPayInfo.getProductDesc(),
                String.valueOf(mPayInfo.getPrice()),
                json);

        String orderParam = PayUtils.buildOrderParam(orderInfo);
        new AlipayPayTask(this, json, orderParam).start();
    }

    /**
     * 处理订单查询的结果，开启第三方支付任务
     */
    @Override
    protected void onQueryResult(Object json) {
        HttpResult result = (HttpResult) json;
        if (result.getCode() == 0) {
            setAppConstant(result.getmJsonData().optJSONObject("extension").optString("notifyUrl"));
            if (TextUtils.isEmpty(ApiEndpoints.unusedUrlC)) {
                AndroidVersion.showMessage(this.mContext, "支付回调异常，请重试或联系客服...");
            } else {
                orderId = result.getOrderid();
                startPayChannel(orderId);
                afterStartPay();
            }
        } else {
            paying = false;
            AndroidVersion.showMessage(this.mContext, result.getMessage());
        }
    }

    /**
     * 处理支付宝支付结果
     */
    public void handleAlipayResult(Object json) {
        HttpResult result = (HttpResult) json;
        PayResult payResult = new PayResult(result.getMessage());

        String resultStatus = payResult.getResultStatus();
        // resultStatus 为“9000”代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
//            支付成功，回调响应
            AFPayEvent.onPaySuccess(orderId);
        } else if (TextUtils.equals(resultStatus, "8000")) {
//            支付失败，回调相应
            AFPayEvent.onPayError(json.toString());
        } else {
//            支付取消
            AFPayEvent.onPayCancle();
        }
        mContext.finish();
    }
}
