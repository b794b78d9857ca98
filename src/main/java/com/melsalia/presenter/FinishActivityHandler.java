/*
 * Finishes the official web presenter's activity when the web page calls this bridge handler. It
 * ignores the request data and sends no reply.
 */
package com.melsalia.presenter;

import com.melsalia.model.WVJBWebViewClient;

class FinishActivityHandler implements WVJBWebViewClient.WVJBHandler {

    final OfficialWebPresenter presenter;

    FinishActivityHandler(OfficialWebPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
        this.presenter.mContext.finish();
    }
}
