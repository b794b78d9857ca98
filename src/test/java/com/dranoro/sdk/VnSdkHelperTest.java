/*
 * Robolectric tests of VnSdkHelper, which is chosen by sdkHelper vn. setUp resets shared state,
 * starts MTJMainActivity and keeps its helper and the MobGameSDK instance. The tests check the
 * MobGameSDK calls list, the FunTrackingUtil events and the engine messages. They cover
 * initialization, repeated and restarted logins keeping a token, payment errors, account
 * switching, one tracking event per extra-data type, rejection of bad JSON before any SDK call,
 * and lifecycle forwarding up to the session report on destroy.
 */
package com.dranoro.sdk;

import static com.dranoro.UnityGame.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.dranoro.UnityGame;
import com.dranoro.plugins.MTJMainActivity;
import com.mobgame.MobGameSDK;
import com.mobgame.utils.FunTrackingUtil;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import io.fabric.sdk.android.Fabric;

@RunWith(RobolectricTestRunner.class)
public class VnSdkHelperTest {
    private ActivityController<MTJMainActivity> controller;
    private MTJMainActivity game;
    private IBaseSdkHelper sdk;
    private MobGameSDK mobGame;

    @Before
    public void setUp() {
        UnityGame.setUp("vn", "official");
        controller = UnityGame.start();
        game = controller.get();
        sdk = game.getSdkHelper();
        // Taken after start, so this is the instance the activity created after setUp had cleared
        // the old one.
        mobGame = MobGameSDK.getInstance();
    }

    @Test
    public void loginPayAndSwitchAccountReachTheEngine() throws Exception {
        assertTrue(sdk instanceof VnSdkHelper);
        assertTrue(Fabric.isInitialized());
        // init must be the first recorded call; the lifecycle test reads the later calls by index
        // starting at 1.
        assertEquals("init YOUR_MOBGAME_APP_KEY", mobGame.calls.get(0));

        sdk.login();
        assertEquals(List.of("loginSuccess"), sent());
        String token = sdk.GetSDKToken();
        assertFalse(token.isEmpty());
        // A second login reports success again and keeps the same token.
        sdk.login();
        assertEquals(List.of("loginSuccess", "loginSuccess"), sent());
        assertEquals(token, sdk.GetSDKToken());

        sdk.Pay("{\"productId\":\"p1\",\"price\":\"10\"}");
        // A payment error is shown as a toast with its code and message. The engine gets nothing
        // for it, as the three messages checked next show.
        assertEquals("onError: 3; payment cancelled", ShadowToast.getTextOfLatestToast());
        sdk.switchLogin();
        assertEquals(List.of("loginSuccess", "loginSuccess", "onSwitchAccount"), sent());
    }

    @Test
    public void aRestartedGameWhoseSdkKeptTheSessionLogsInForAToken() {
        sdk.login();
        // A second activity is started without setUp, so the MobGameSDK state from the first login
        // remains, and the new helper still gets a token on login.
        IBaseSdkHelper restarted = UnityGame.start().get().getSdkHelper();
        restarted.login();
        assertFalse(restarted.GetSDKToken().isEmpty());
        assertEquals(List.of("loginSuccess", "loginSuccess"), sent());
    }

    @Test
    public void extraDataOfEachTypeIsTracked() throws Exception {
        String role = "{\"roleID\":\"r1\",\"serverID\":\"s1\",\"serverName\":\"S One\",\"roleName\":\"Ann\","
                + "\"roleLevel\":\"12\",\"vip\":3,\"p\":47.5}";
        // Sends one payload with every type from TYPE_SELECT_SERVER to TYPE_TUTORIALCOMPLETE. The
        // expected events follow the order of the loop, and the vip event carries roleID, levelVip
        // and serverID.
        for (int type = VnSdkHelper.TYPE_SELECT_SERVER; type <= VnSdkHelper.TYPE_TUTORIALCOMPLETE; type++) {
            sdk.SubmitExtraData(role, type);
        }
        // p may be a string. The test expects "99" to be reported as 90, just as 47.5 from the
        // loop is reported as 40.
        sdk.SubmitExtraData("{\"p\":\"99\"}", VnSdkHelper.TYPE_DOWN_PERCENT);
        assertEquals(List.of("trackCreateCharactor r1,s1", "trackReachALevel r1,s1,12",
                "trackDownloadResourceStarted", "trackDownloadResourceFinished",
                "trackEvent trackVipLevel {roleID=r1, levelVip=3, serverID=s1}", "startExtractData",
                "finishExtractData", "firstByteDownloadResource", "downloadResourceByPercent 40",
                "showStartGameScreen", "trackFinishTutorial", "downloadResourceByPercent 90"),
                FunTrackingUtil.getInstance().events);
        // Entering the game also configures MobGameSDK with the server ID, server name, role ID
        // and role name.
        assertTrue(mobGame.calls.contains("setUserConfig s1,S One,r1,Ann"));
    }

    @Test
    public void badPayloadsThrowAndReachNoSdkCall() {
        // Counts the calls made during startup, so the check below catches any call caused by the
        // bad payloads.
        int calls = mobGame.calls.size();
        assertThrows(JSONException.class, () -> sdk.Pay("{productId:"));
        // This JSON is valid but lacks fields the enter-game path reads, such as serverName and
        // roleName, and it still throws JSONException.
        assertThrows(JSONException.class, () -> sdk.SubmitExtraData(
                "{\"roleID\":\"r1\",\"serverID\":\"s1\"}", VnSdkHelper.TYPE_ENTER_GAME));
        assertEquals(calls, mobGame.calls.size());
    }

    @Test
    public void lifecycleReachesMobGameAndDestroyReportsTheSession() {
        long started = System.currentTimeMillis();
        // Each step is forwarded to MobGameSDK: first the focus change, then the activity result
        // for request code 7 with RESULT_OK (-1).
        controller.windowFocusChanged(true);
        Intent pick = new Intent(Intent.ACTION_PICK);
        game.startActivityForResult(pick, 7);
        // receiveResult delivers onActivityResult as if the picker had returned.
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // On API 26+ onDestroy ends the process after the report; the report is checked on API 25.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            controller.pause().stop().destroy();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        List<String> calls = mobGame.calls;
        assertEquals("onWindowFocusChanged true", calls.get(1));
        assertEquals("onActivityResult 7,-1", calls.get(2));
        // The fourth call is endSession followed by a number. It must lie between 0 and the
        // milliseconds the test has taken, plus 5000 ms of slack.
        long session = Long.parseLong(calls.get(3).substring("endSession ".length()));
        assertTrue(session >= 0 && session <= System.currentTimeMillis() - started + 5000);
    }
}
