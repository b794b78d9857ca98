/*
 * Runs UnityEngineExample once per helper setting and prints what each setting recorded, asserting
 * nothing. start configures UnityGame with the helper and channel, grants the two permissions on
 * the application, and only then launches MTJMainActivity.
 */
package com.melsalia.examples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.dranoro.UnityGame;
import com.dranoro.plugins.MTJMainActivity;
import com.mobgame.MobGameSDK;
import com.mobgame.utils.FunTrackingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taiyou.Gtv3;

/**
 * Starts the Unity build's MTJMainActivity as the launcher does, with the MobGame helper
 * (mtj.sdkHelper = vn) and with the TaiYou helper (taiyou, gt.gameChannel = google_play), the storage
 * and audio permissions granted; runs UnityEngineExample on each and prints the messages the engine
 * got and what the channel stand-in recorded. The billing stand-ins answer unpaid.
 * mvn test -Dtest=UnityTour
 */
@RunWith(RobolectricTestRunner.class)
public class UnityTour {

    private static MTJMainActivity start(String sdkHelper, String gameChannel) {
        UnityGame.setUp(sdkHelper, gameChannel);
        // Granted before the launch, so the activity already holds both permissions when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        return UnityGame.start().get();
    }

    @Test
    public void mobGame() throws Exception {
        System.out.println("== MobGame helper (mtj.sdkHelper = vn)");
        // The MobGame case passes official as its game channel.
        new UnityEngineExample(start("vn", "official")).play();
        System.out.println("MobGameSDK recorded " + MobGameSDK.getInstance().calls);
        System.out.println("FunTrackingUtil recorded " + FunTrackingUtil.getInstance().events);
    }

    @Test
    public void taiYou() throws Exception {
        System.out.println("== TaiYou helper (mtj.sdkHelper = taiyou, gt.gameChannel = google_play)");
        new UnityEngineExample(start("taiyou", "google_play")).play();
        // Gtv3 keeps its recorded calls in a static field.
        System.out.println("Gtv3 recorded " + Gtv3.calls);
    }
}
