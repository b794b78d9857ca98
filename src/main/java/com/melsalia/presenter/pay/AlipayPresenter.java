/*
 * Alipay-SDK flavour of PayPresenter. A successful order query (code10100) stores the notify URL
 * and order id, builds the order parameters and launches AlipayPayTask; that task posts the SDK's
 * raw result back as code10101, which handleAlipayResult maps to success, error or cancel before
 * closing the activity. A server-side trade check arriving as code20003 is also handled here. The
 * orderId and paying fields inherited from PayPresenter carry state between these steps.
 */
package com.melsalia.presenter.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.melsalia.constants.ApiEndpoints;
import com.melsalia.constants.ResultCodes;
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

    /**
     * Nothing to poll for this channel; the outcome reaches handleAlipayResult through
     * AlipayPayTask.
     */
    @Override
    public void refreshPayView() {
    }

    @Override
    protected void handleOtherResult(Object obj, int msgWhat) {
        // Codes other than the three below are ignored here.
        switch (msgWhat) {
            case ResultCodes.code10100://返回订单查询结果
                onQueryResult(obj);
                break;
            case ResultCodes.code20003: {
                HttpResult result = (HttpResult) obj;

                if (result.getResult() == 0) {
                    // Success needs both an overall result of 0 and extension.trade_state of 0;
                    // any other trade_state counts as failure.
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
            case ResultCodes.code10101: {
                handleAlipayResult(obj);
                break;
            }
        }


    }

    @Override
    protected void startPayChannel(String payOrderId) {
        // The price is passed in its String.valueOf form, so a price of 6.0f becomes "6.0".
        String orderInfo = PayUtils.buildOrderInfo(mPayInfo.getProductName(),
                mPayInfo.getProductDesc(),
                String.valueOf(mPayInfo.getPrice()),
                payOrderId);

        String orderParam = PayUtils.buildOrderParam(orderInfo);
        new AlipayPayTask(this, payOrderId, orderParam).start();
    }

    /**
     * 处理订单查询的结果，开启第三方支付任务
     */
    @Override
    protected void onQueryResult(Object obj) {
        HttpResult result = (HttpResult) obj;
        if (result.getCode() == 0) {
            setNotifyUrl(result.getmJsonData().optJSONObject("extension").optString("notifyUrl"));
            // Payment starts only if ApiEndpoints.alipayNotifyUrl is non-empty after the call
            // above; otherwise only a message is shown.
            if (TextUtils.isEmpty(ApiEndpoints.alipayNotifyUrl)) {
                AndroidVersion.showMessage(this.mContext, "支付回调异常，请重试或联系客服...");
            } else {
                orderId = result.getOrderid();
                startPayChannel(orderId);
                afterStartPay();
            }
        } else {
            // A non-zero code stops the flow and shows the server's message.
            paying = false;
            AndroidVersion.showMessage(this.mContext, result.getMessage());
        }
    }

    /**
     * 处理支付宝支付结果
     */
    public void handleAlipayResult(Object obj) {
        HttpResult result = (HttpResult) obj;
        PayResult payResult = new PayResult(result.getMessage());

        // A null or unknown status falls to the cancel branch; for example "6001" reports
        // onPayCancle.
        String resultStatus = payResult.getResultStatus();
        // resultStatus 为“9000”代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
//            支付成功，回调响应
            AFPayEvent.onPaySuccess(orderId);
        } else if (TextUtils.equals(resultStatus, "8000")) {
//            支付失败，回调相应
            AFPayEvent.onPayError(obj.toString());
        } else {
//            支付取消
            AFPayEvent.onPayCancle();
        }
        // The activity is closed whatever the status.
        mContext.finish();
    }
}
