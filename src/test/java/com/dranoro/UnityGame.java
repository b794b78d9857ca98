/*
 * Drives the game activity under Robolectric. setUp writes the two manifest meta-data values and
 * clears the state that the channel SDK classes keep in statics between tests. start builds
 * MTJMainActivity and runs it through setup(). sent() reads back what reached UnityPlayer. Tests
 * call setUp before start, so the activity sees the values chosen for that test.
 */
package com.dranoro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.dranoro.plugins.MTJMainActivity;
import com.mobgame.MobGameSDK;
import com.mobgame.utils.FunTrackingUtil;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import taiyou.Gtv3;

/**
 * The Unity build's game as the tests run it: MTJMainActivity started with the manifest settings a
 * test picks, fresh channel SDK stand-ins, and the messages that reached the engine.
 */
public final class UnityGame {
    private UnityGame() {
    }

    /** Sets the manifest meta-data (mtj.sdkHelper, gt.gameChannel) and clears the stand-ins. */
    public static void setUp(String sdkHelper, String gameChannel) {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the application's meta-data bundle in place inside the shadow package manager, so
        // later reads by the activity see these values.
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString(MTJMainActivity.META_SDK_HELPER, sdkHelper);
        meta.putString("gt.gameChannel", gameChannel);
        // Sets MobGameSDK's static instance to null by reflection, so the singleton from a
        // previous test is not reused.
        ReflectionHelpers.setStaticField(MobGameSDK.class, "instance", null);
        MobGameSDK.setPaid(false);
        FunTrackingUtil.getInstance().events.clear();
        // Gtv3 is reset through its own calls before its call log is cleared, so those reset calls
        // do not stay in the log.
        Gtv3.logout();
        Gtv3.onDestroy();
        Gtv3.setPaid(null);
        Gtv3.calls.clear();
        UnityPlayer.sent.clear();
    }

    /** Starts the game's activity as the launcher does. */
    public static ActivityController<MTJMainActivity> start() {
        // setup() runs create, start, postCreate and resume, so each test begins with a resumed
        // activity.
        return Robolectric.buildActivity(MTJMainActivity.class).setup();
    }

    /** The messages the engine got, e.g. "loginSuccess". */
    public static List<String> sent() {
        List<String> list = new ArrayList<>();
        for (String s : UnityPlayer.sent) {
            // Keeps the text after the first colon, so an entry such as a:loginSuccess becomes
            // loginSuccess. An entry with no colon is kept whole, because indexOf returns -1.
            list.add(s.substring(s.indexOf(':') + 1));
        }
        return list;
    }
}
