/*
 * Bridge handler that turns the page's data into the pay activity's result and then closes that
 * activity. Data that is not a JSON object yields an empty resultCode.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.content.Intent;

import com.melsalia.model.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web pay page reports its outcome: it goes back to the pay screen as the result's
 * "resultCode" extra ("success" or another code), and the page closes.
 */
class AliPayResultHandler implements WVJBWebViewClient.WVJBHandler {
    final ALiWebPayPresenter presenter;

    AliPayResultHandler(ALiWebPayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
        String code = "";
        try {
            // String.valueOf turns null data into the text "null", which fails to parse as an
            // object and leaves code empty.
            code = new JSONObject(String.valueOf(data)).optString("resultCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("resultCode", code));
        presenter.mContext.finish();
    }
}
