/*
 * Robolectric tests of TaiYouSdkHelper as the game sees it. Each test starts MTJMainActivity with
 * a chosen sdkHelper and gameChannel, and either grants the storage and microphone permissions up
 * front or leaves them unanswered. The tests then drive the helper and check both the messages
 * sent to the engine and the call log in Gtv3.calls. They cover the full login, role, pay and
 * logout flow, the taiyou:0 and google_play setup, and the permission path in which a denial is
 * explained, the permissions are asked for again, and a further denial ends the process.
 */
package com.dranoro.sdk;

import static com.dranoro.UnityGame.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.dranoro.UnityGame;
import com.dranoro.plugins.MTJMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.security.Permission;
import java.util.List;

import taiyou.Gtv3;

@RunWith(RobolectricTestRunner.class)
public class TaiYouSdkHelperTest {
    /**
     * The two permissions the helper is expected to request. start() either grants them up front
     * or leaves them to be answered through answer().
     */
    private static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    private static ActivityController<MTJMainActivity> start(String sdkHelper, String gameChannel, boolean granted) {
        UnityGame.setUp(sdkHelper, gameChannel);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        }
        return UnityGame.start();
    }

    /** Answers the permission request as the system does. */
    private static void answer(MTJMainActivity game, int result) {
        // Builds the result intent the platform would deliver, with the same result for both
        // permissions. It is passed to Activity's hidden dispatchRequestPermissionsResult, so the
        // activity's onRequestPermissionsResult runs as it would on a device.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ASKED)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        ReflectionHelpers.callInstanceMethod(Activity.class, game, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, TaiYouSdkHelper.REQUEST_PERMISSION_CODE),
                ClassParameter.from(Intent.class, data));
    }

    @Test
    public void loginRoleDataPayAndLogoutReachTheEngine() throws Exception {
        ActivityController<MTJMainActivity> controller = start("taiyou", "official", true);
        IBaseSdkHelper sdk = controller.get().getSdkHelper();
        // Pins the whole startup sequence in order, from activity creation through initialization
        // with the zh-TW locale to the resume hook. Clearing the log afterwards leaves only the
        // calls made by the flow below.
        assertEquals(List.of("onCreate MTJMainActivity", "setTestMode false", "setPressBackCallback",
                "setAes YOUR_AES_KEY,YOUR_AES_IV,YOUR_MD5_KEY", "startInitialize zh-TW", "onStart",
                "onAppResume"), Gtv3.calls);
        Gtv3.calls.clear();

        sdk.login();
        // Login reaches the engine as loginSuccess straight away, with no looper idling.
        assertEquals(List.of("loginSuccess"), sent());
        assertEquals("gt1", sdk.GetUserName());
        String role = "{\"roleID\":\"r1\",\"serverID\":\"7\",\"roleLevel\":\"12\"}";
        // One role JSON is sent with three types. The log shows create mapped to createRole, enter
        // mapped to loginWithServerId plus showing the floating menu, and level-up mapped to
        // achievedLevel with roleLevel 12.
        sdk.SubmitExtraData(role, VnSdkHelper.TYPE_CREATE_ROLE);
        sdk.SubmitExtraData(role, VnSdkHelper.TYPE_ENTER_GAME);
        sdk.SubmitExtraData(role, VnSdkHelper.TYPE_LEVEL_UP);
        String pay = "{\"serverId\":7,\"itemId\":\"gem60\",\"name\":\"Ann\",\"roleId\":\"r1\"}";
        // Both Pay calls start the same billing. Before setPaid the first call sends nothing to
        // the engine; after it the second call yields paySuccess.
        sdk.Pay(pay);
        Gtv3.setPaid("0.99");
        sdk.Pay(pay);
        sdk.logout();
        // Pause, stop and destroy appear in the log as onAppPause, onStop and onDestroy.
        controller.pause().stop().destroy();
        // logout reaches the engine as onSwitchAccount.
        assertEquals(List.of("loginSuccess", "paySuccess", "onSwitchAccount"), sent());
        assertEquals(List.of("startLogin gt1", "createRole", "loginWithServerId r1,7",
                "setFloatingMenuVisible true", "achievedLevel 12", "startGtBilling 7,gem60,r1,Ann",
                "startGtBilling 7,gem60,r1,Ann", "logout gt1",
                "onAppPause", "onStop", "onDestroy"), Gtv3.calls);
        assertEquals(5120000, sdk.GetSubChannelID());
    }

    @Test
    public void googlePlayBuildPaysThroughGoogleBilling() throws Exception {
        // With this meta-data the log shows setTestMode true, and the sub-channel ID and the
        // billing call both differ from the official channel.
        MTJMainActivity game = start("taiyou:0", "google_play", true).get();
        IBaseSdkHelper sdk = game.getSdkHelper();
        assertTrue(Gtv3.calls.contains("setTestMode true"));
        assertEquals(5100000, sdk.GetSubChannelID());
        sdk.login();
        // This payload carries cpOrderId, and the billing call uses it instead of name and roleId.
        String pay = "{\"serverId\":7,\"itemId\":\"gem60\",\"name\":\"Ann\",\"roleId\":\"r1\",\"cpOrderId\":\"o1\"}";
        sdk.Pay(pay);
        Gtv3.setPaid("0.99");
        sdk.Pay(pay);
        // Idles the main looper before checking, so any posted results have arrived. The unpaid
        // attempt gives payFail and the paid one gives paySuccess.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loginSuccess", "payFail", "paySuccess"), sent());
        assertTrue(Gtv3.calls.contains("startGoogleBilling 7,gem60,o1"));

        // Without cpOrderId, reading the JSON fails. The helper catches the error, shows a toast
        // that starts with the exception, and sends nothing further to the engine.
        sdk.Pay("{\"serverId\":7,\"itemId\":\"gem60\",\"name\":\"Ann\",\"roleId\":\"r1\"}");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("调用充值失败org.json.JSONException"));
        assertEquals(3, sent().size());
    }

    @Test
    public void deniedPermissionsAreAskedAgainThenExplainedBeforeTheSdkStarts() {
        // With no permissions granted, the activity requests both at start and holds back
        // initialization.
        MTJMainActivity game = start("taiyou", "official", false).get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(ASKED, asked.requestedPermissions);
        game.getSdkHelper().login();
        // A login before initialization is answered with loginFail.
        assertEquals(List.of("loginFail"), sent());

        // After the first denial a dialog explains the request instead of asking again at once, so
        // the last permission request is still the original one.
        answer(game, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(asked, shadowOf(game).getLastRequestedPermission());
        // Pressing the positive button asks again once the looper has run, which produces a new
        // request object; the SDK has still not started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(asked, shadowOf(game).getLastRequestedPermission());
        assertFalse(Gtv3.calls.contains("startInitialize zh-TW"));

        // Grants the permissions first so that permission checks agree with the result passed to
        // answer; only then does initialization start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        answer(game, PackageManager.PERMISSION_GRANTED);
        assertTrue(Gtv3.calls.contains("startInitialize zh-TW"));
    }

    @Test
    public void aThirdDenialQuitsTheGame() {
        // One denial opens the explanation, and its button requests the permissions again. The
        // denial answered inside assertThrows then makes the activity call System.exit(0).
        MTJMainActivity game = start("taiyou", "official", false).get();
        answer(game, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // System.exit is refused, so the test sees the game quit instead of the JVM ending.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other check includes the setSecurityManager(null) call in finally,
            // which would otherwise be refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException quit = assertThrows(SecurityException.class, () ->
                    answer(game, PackageManager.PERMISSION_DENIED));
            assertEquals("exit 0", quit.getMessage());
        } finally {
            // Removed in finally, so later tests in the same JVM run without this manager.
            System.setSecurityManager(null);
        }
        // The SDK still never initialized.
        assertFalse(Gtv3.calls.contains("startInitialize zh-TW"));
    }
}
