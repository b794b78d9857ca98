// Stand-in for the MobGame SDK's com.mobgame.utils.FunTrackingUtil (not served by any registry):
// the game's tracking events, recorded in events and logged instead of being sent.
package com.mobgame.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FunTrackingUtil {
    private static FunTrackingUtil instance;
    /** Events tracked, e.g. "trackReachALevel r1,s1,12", oldest first. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized FunTrackingUtil getInstance() {
        if (instance == null) {
            instance = new FunTrackingUtil();
        }
        return instance;
    }

    private void track(Context context, String event) {
        events.add(event);
        Log.i("FunTrackingUtil", event + " (" + context.getPackageName() + ")");
    }

    public void trackCreateCharactor(Context context, String roleId, String serverId) {
        track(context, "trackCreateCharactor " + roleId + "," + serverId);
    }

    public void trackReachALevel(Context context, String roleId, String serverId, String level) {
        track(context, "trackReachALevel " + roleId + "," + serverId + "," + level);
    }

    public void trackDownloadResourceStarted(Context context) {
        track(context, "trackDownloadResourceStarted");
    }

    public void trackDownloadResourceFinished(Context context) {
        track(context, "trackDownloadResourceFinished");
    }

    public void trackEvent(Context context, String name, HashMap<String, Object> params) {
        track(context, "trackEvent " + name + " " + params);
    }

    public void startExtractData(Context context) {
        track(context, "startExtractData");
    }

    public void finishExtractData(Context context) {
        track(context, "finishExtractData");
    }

    public void firstByteDownloadResource(Context context) {
        track(context, "firstByteDownloadResource");
    }

    public void downloadResourceByPercent(Context context, String percent) {
        track(context, "downloadResourceByPercent " + percent);
    }

    public void showStartGameScreen(Context context) {
        track(context, "showStartGameScreen");
    }

    public void trackFinishTutorial(Context context) {
        track(context, "trackFinishTutorial");
    }
}
