/*
 * Runs on its own thread: a notices request, then the array is stored in AFNoticeEntity's static
 * list, and the screen is started from that same worker thread using the presenter's static
 * appContext.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melsalia.activity.AFNoticeActivity;
import com.melsalia.model.AFNoticeEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.utils.BackgroundTask;
import com.melsalia.web.SdkApi;

/**
 * Fetches the notice pages of the logged-in user and, when there are any, opens
 * AFNoticeActivity over the game's activity to page through them.
 */
class NoticeFetchTask extends BackgroundTask {
    final AFSDKPresenter presenter;

    NoticeFetchTask(AFSDKPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        HttpResult r = SdkApi.getInstance().fetchNotices(presenter.mContext);
        // Any result other than 1, or a reply without a JSON body, leaves the stored notices
        // untouched and opens nothing.
        if (r.getResult() != 1 || r.getmJsonData() == null) {
            return;
        }
        AFNoticeEntity.setNotices(r.getmJsonData().optJSONArray("notices"));
        Context context = AFSDKPresenter.appContext;
        // An empty notice list opens nothing; with no appContext the notices are stored but not
        // shown.
        if (!AFNoticeEntity.getNotices().isEmpty() && context != null) {
            Intent intent = new Intent(context, AFNoticeActivity.class);
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
