/*
 * Picks the payment presenter for a channel name: "zhangzhi", in any letter case, gets
 * WebPayPresenter and every other value gets AlipayPresenter.
 */
package com.melsalia.presenter.pay;

import android.app.Activity;

import com.melsalia.model.AFPayInfo;
import com.melsalia.model.UserSession;
import com.melsalia.utils.ViewContainer;

public class PayPresenterFactory {

    public static PayPresenter create(String channelType, Activity activity, ViewContainer container, UserSession session, AFPayInfo payInfo) {
        // channelType must not be null, as it is the receiver of this call.
        if (channelType.equalsIgnoreCase("zhangzhi")) {
            return new WebPayPresenter(activity, container, session, payInfo);
        }

        return new AlipayPresenter(activity, container, session, payInfo);
    }
}
