/*
 * Background task that restores the account named in a TextView, with a loading dialog tied to
 * this task. Visitor names go to the presenter's visitor login; for other names the stored userId
 * and token are sent to fetchAccountByUid, and the result reaches handleResult with code10002
 * unless the task was cancelled meanwhile.
 */
package com.melsalia.presenter;

import android.widget.TextView;

import com.melsalia.constants.ResultCodes;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.utils.DialogHelper;
import com.melsalia.web.SdkApi;

/**
 * 切换账号的加载事件
 */
class AccountLoadTask extends BackgroundTask {
    final AccountLoginPresenter presenter;
    private final TextView textView;

    AccountLoadTask(AccountLoginPresenter presenter, TextView textView) {
        super();
        this.presenter = presenter;
        this.textView = textView;
    }

    @Override
    public void run() {
        DialogHelper.showLoading(presenter.mContext, "", "正在加载中...", false, false, this);

        String userName = textView.getText().toString();
        // Visitor names are displayed with VISITOR_REP in place of VISITOR_PRE, as
        // AFSDKPresenter.showWelcome does, so the marker identifies them.
        if (userName.contains(AFAccountEntity.VISITOR_REP)) {
            presenter.startVisitorLogin();
        } else {
            AFAccountEntity entity = UserSession.getInstance().queryAccount(userName);

            HttpResult result = SdkApi.getInstance().fetchAccountByUid(userName, entity.userId,
                    entity.token);

            DialogHelper.dismissLoading(presenter.mContext);

            if (!isCancelled()) {
                presenter.handleResult(result, ResultCodes.code10002);
            }
        }
    }
}
