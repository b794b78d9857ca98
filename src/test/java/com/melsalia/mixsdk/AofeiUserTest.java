/*
 * Exercises AofeiUser and AofeiSDK through the JoySDK singleton. host fills the parameter map and
 * inits JoySDK with the game activity, then builds an AofeiUser, and each test reads the results
 * list that JoySDK fills. Entries start with a code, for example result 4 for login and result 11
 * for a failed pay. Most checks read the last one or two entries after waitFor has seen the code.
 * login, floatShown and payParams are the shared steps, and tearDown resets PayTask's static paid
 * flag.
 */
package com.melsalia.mixsdk;

import static com.melsalia.SdkTestSupport.click;
import static com.melsalia.SdkTestSupport.type;
import static com.melsalia.SdkTestSupport.view;
import static com.melsalia.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melsalia.SdkTestSupport;
import com.melsalia.activity.AFAccountActivity;
import com.melsalia.activity.AFPayActivity;
import com.melsalia.activity.AFWebActivity;
import com.melsalia.constants.SdkState;
import com.melsalia.mixsdk.constants.JoyStatus;
import com.melsalia.mixsdk.constants.JoyStatusLogin;
import com.melsalia.mixsdk.model.JoySDKParams;
import com.melsalia.mixsdk.model.PayParams;
import com.melsalia.mixsdk.model.UserExtraData;
import com.melsalia.model.UserSession;
import com.melsalia.sdk.AFSDK;
import com.melsalia.service.AFService;
import com.melsalia.service.ServiceBinder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platformserver.PlatformServer;

/** AofeiUser and AofeiSDK driven as the JoySDK host drives them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AofeiUserTest {
    /**
     * Read under its own monitor in reported. Some tests clear it so that later results can be
     * checked alone.
     */
    private List<String> results;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.setUp();
        results = JoySDK.getInstance().getResults();
        game = SdkTestSupport.newGame();
    }

    @After
    public void tearDown() {
        PayTask.setPaid(false);
        SdkTestSupport.tearDown();
    }

    /**
     * Always sets the app id and key, then adds the arguments as key and value pairs, so their
     * count must be even: an odd count reads past the array's end. For example,
     * host("BackPressedInValid", "true") inits JoySDK with three entries.
     */
    private AofeiUser host(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        map.put("AoFei_AppID", SdkTestSupport.APP_ID);
        map.put("AoFei_AppKEY", SdkTestSupport.APP_KEY);
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        JoySDK.getInstance().init(game, new JoySDKParams(map));
        return new AofeiUser(game);
    }

    /**
     * Plain prefix match, so a wait for result 1 is also satisfied by a result 10 or result 11
     * line.
     */
    private boolean reported(String prefix) {
        synchronized (results) {
            for (String r : results) {
                if (r.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** An adult account with ID auth done, so login ends without the real-name step. */
    private static PlatformServer.Account account(String name) {
        PlatformServer.Account a = PlatformServer.addAccount(name, "secret1", null);
        a.hadIDAuth = true;
        a.isAdult = true;
        return a;
    }

    private Activity login(AofeiUser user, String name) {
        user.login();
        AFAccountActivity screen = SdkTestSupport.startNext(game, AFAccountActivity.class);
        // Picks the form from what the screen shows. The no_record fields are used if the empty
        // form is up. Otherwise the other-account entry is clicked first and the af_login_other_
        // ids are used.
        String form = view(screen, "af_login_no_record_username_et").isShown() ? "no_record" : "other";
        if (form.equals("other")) {
            click(screen, "af_login_record_other_ll");
        }
        type(screen, "af_login_" + form + "_username_et", name);
        type(screen, "af_login_" + form + "_password_et", "secret1");
        click(screen, "af_login_" + form + "_login_bt");
        return screen;
    }

    private boolean floatShown() {
        // A one-element array lets the connection callback, which runs later, hand the service
        // back to this method.
        AFService[] service = new AFService[1];
        game.getApplicationContext().bindService(new Intent(game, AFService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder b) { service[0] = ((ServiceBinder) b).getService(); }
            public void onServiceDisconnected(ComponentName name) { }
        }, 0);
        // Waits for the connection before asking the service whether the float is showing.
        waitFor(() -> service[0] != null);
        return service[0].isShowing();
    }

    @Test
    public void constructionInitsTheSdkFromTheHostParams() {
        host("isHorizontal", "PORTRAIT", "JOY_Channel", "1002", "subChannel", "sub", "Joy_ChannelSub", "7",
                "gameName", "Game", "is_debug", "false");
        waitFor(() -> reported("result 1"));
        assertEquals(List.of("result 1 aofei sdk init success"), results);
        // PORTRAIT in isHorizontal becomes screenOrientation 1. The strings 1002 and 7 are parsed
        // into channel and subChannelId.
        assertEquals(1, SdkState.screenOrientation);
        assertEquals(SdkTestSupport.APP_ID, SdkState.appId);
        assertEquals(1002, SdkState.channel);
        assertEquals("sub", SdkState.subChannel);
        assertEquals(7, SdkState.subChannelId);
        assertFalse(SdkState.debug);
    }

    @Test
    public void constructionWithoutAnActivityReportsInitFailed() {
        // JoySDK gets a null context, so building AofeiUser reports only result 2 with the AFSDK
        // init message.
        JoySDK.getInstance().init(null, new JoySDKParams(new HashMap<>()));
        new AofeiUser(game);
        assertEquals(List.of("result 2 context is null in AFSDK init()."), results);
    }

    @Test
    public void loginReportsTheAccountAndShowsTheFloat() throws Exception {
        PlatformServer.Account a = account("player1");
        AofeiUser user = host();
        login(user, "player1");
        waitFor(() -> reported("result 4"));
        // A login adds two entries: the loginResult JSON second to last, and result 4 with the
        // token last.
        String json = results.get(results.size() - 2);
        assertTrue(json, json.startsWith("loginResult "));
        JSONObject data = new JSONObject(json.substring("loginResult ".length()));
        assertEquals(a.token, data.getString("token"));
        assertEquals(a.uid, data.getString("uid"));
        assertEquals("player1", data.getString("username"));
        assertEquals("20190212", data.getString("sdkVersion"));
        assertEquals("result 4 token=" + a.token, results.get(results.size() - 1));
        assertTrue(floatShown());
    }

    @Test
    public void wrongPasswordOrBackReportsLoginFailed() {
        // The stored password differs from the secret1 that login types, so the login is refused.
        PlatformServer.addAccount("player1", "other", null);
        AofeiUser user = host();
        Activity screen = login(user, "player1");
        waitFor(() -> reported("result 5"));
        assertEquals("result 5 login failed.errorMsg:密码错误", results.get(results.size() - 1));
        // Pressing back on the open screen adds a second result 5, this time for a cancel.
        screen.onBackPressed();
        assertEquals("result 5 login canceled.", results.get(results.size() - 1));
    }

    @Test
    public void backIsIgnoredWhenTheHostSaysSo() {
        // BackPressedInValid true makes the account screen ignore back: it stays open and reports
        // no failure.
        AofeiUser user = host("BackPressedInValid", "true");
        user.login();
        Activity screen = SdkTestSupport.startNext(game, AFAccountActivity.class);
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertFalse(reported("result 5"));
    }

    @Test
    public void loginAgainSwitchesTheAccount() throws Exception {
        account("player1");
        PlatformServer.Account b = account("player2");
        AofeiUser user = host();
        login(user, "player1");
        waitFor(() -> reported("result 4"));
        login(user, "player2");
        waitFor(() -> reported("switchAccount"));
        // A second login on the same AofeiUser reports switchAccount with the new uid, followed by
        // result 4 with the new token.
        String json = results.get(results.size() - 2);
        assertEquals(b.uid, new JSONObject(json.substring("switchAccount ".length())).getString("uid"));
        assertEquals("result 4 token=" + b.token, results.get(results.size() - 1));
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheHost() {
        account("player1");
        AofeiUser user = host();
        login(user, "player1");
        waitFor(() -> reported("result 4"));
        user.logout();
        assertEquals("logout", results.get(results.size() - 1));
        // Besides reporting, logout clears AFSDK's current user and hides the float.
        assertNull(AFSDK.instance().getCurrentUser());
        assertFalse(floatShown());
    }

    private PayParams payParams() {
        PayParams p = new PayParams();
        p.setProductId("gem60");
        p.setProductName("60 gems");
        p.setProductDesc("a pile of gems");
        // The Alipay test expects this price of 6 to be recorded as money 600.0, and role level 12
        // as the string 12.
        p.setPrice(6);
        p.setCoinNum(60);
        p.setOrderID("cp-1");
        p.setExtension("ext-1");
        p.setRoleId("r1");
        p.setRoleName("Hero");
        p.setRoleLevel(12);
        p.setServerId("s1");
        p.setServerName("Server One");
        return p;
    }

    @Test
    public void payByAlipayReportsTheOrder() {
        account("player1");
        login(host(), "player1");
        waitFor(() -> reported("result 4"));
        // Set before pay, so the Alipay payment started from the confirm dialog comes back paid.
        PayTask.setPaid(true);
        AofeiSDK.getInstance().pay(payParams());
        AFPayActivity screen = SdkTestSupport.startNext(game, AFPayActivity.class);
        waitFor(() -> view(screen, "af_layout_pay_root").isShown());
        // The server line's right-hand text shows the server name taken from the params.
        assertEquals("Server One", ((TextView) view(screen, "af_layout_pay_server_line").findViewById(
                screen.getResources().getIdentifier("af_layout_payinfo_line_rightinfo", "id", screen.getPackageName()))).getText().toString());
        click(screen, "af_layout_payway_alipay");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(screen.getResources().getIdentifier("af_tips_continue_bt", "id",
                screen.getPackageName())).performClick();
        waitFor(() -> reported("result 10"));
        // result 10 carries the platform order id after its prefix, and that id is used to look
        // the order up on PlatformServer.
        String orderId = results.get(results.size() - 1).substring("result 10 ".length());
        Map<String, String> order = PlatformServer.order(orderId);
        assertNotNull(orderId, order);
        assertEquals("gem60", order.get("productID"));
        assertEquals("cp-1", order.get("cpOrderID"));
        assertEquals("ext-1", order.get("cpExt"));
        assertEquals("12", order.get("roleLevel"));
        assertEquals("600.0", order.get("money"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payClosedOrBeforeLoginReportsPayFailed() {
        account("player1");
        AofeiUser user = host();
        AofeiSDK.getInstance().pay(payParams());
        // Before login, pay fails at once with result 11, so no wait is needed.
        assertEquals("result 11 Call AFSDK.login first.", results.get(results.size() - 1));
        login(user, "player1");
        waitFor(() -> reported("result 4"));
        AofeiSDK.getInstance().pay(payParams());
        AFPayActivity screen = SdkTestSupport.startNext(game, AFPayActivity.class);
        // Closing the pay screen also reports result 11.
        click(screen, "af_layout_pay_close");
        assertEquals("result 11 cancle", results.get(results.size() - 1));
    }

    @Test
    public void hostCallsReachTheSdk() {
        account("player1");
        AofeiUser user = host();
        login(user, "player1");
        waitFor(() -> reported("result 4"));
        // Takes the account screen start queued by login off the shadow's queue, so the next read
        // sees what showAccountCenter starts.
        shadowOf(game).getNextStartedActivity();
        assertTrue(user.showAccountCenter());
        assertEquals(AFWebActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Status 4 starts a web activity just as the account center does, while status 2 only sets
        // SdkState.floatViewLocation.
        user.setFloatStatus(4);
        assertEquals(AFWebActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        user.setFloatStatus(2);
        assertEquals(2, SdkState.floatViewLocation);

        UserExtraData role = new UserExtraData();
        role.setRoleID("r9");
        role.setRoleLevel("33");
        role.setServerID(5);
        // The numeric server id 5 is stored in the session as the string 5.
        user.submitExtraData(role);
        assertEquals("5", UserSession.getInstance().getRoleInfo().getServerId());
        role.setRoleLevel("max");
        try {
            // A non-numeric level throws NumberFormatException out to the caller and leaves the
            // stored level at 33.
            user.submitExtraData(role);
            fail("a non-numeric level reaches the caller");
        } catch (NumberFormatException expected) {
            assertEquals(33, UserSession.getInstance().getRoleInfo().getRoleLevel());
        }

        assertTrue(user.isSupportMethod("submitExtraData"));
        assertFalse(user.isSupportMethod("pay"));
        // exit reports exit as the last entry and finishes the game activity.
        user.exit();
        assertEquals("exit", results.get(results.size() - 1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void hostActivityEventsReachTheSdkThroughOneCallback() {
        account("player1");
        host();
        // host runs twice, so JoySDK is initialised twice before the AofeiUser used for login is
        // built.
        AofeiUser user = host();
        login(user, "player1");
        waitFor(() -> reported("result 4"));
        assertTrue(floatShown());
        // Pause and resume from the host hide and show the float, while the login status stays
        // Initialized.
        JoySDK.getInstance().onPause();
        assertFalse(floatShown());
        JoySDK.getInstance().onResume();
        assertTrue(floatShown());
        assertEquals(JoyStatusLogin.Initialized, JoyStatus.getInstance().getJoyStatus());

        // Cleared so the check below sees only what onActivityResult produces.
        results.clear();
        // This request code with RESULT_OK makes the SDK init again, which leaves exactly one
        // result 1 entry.
        JoySDK.getInstance().onActivityResult(20002, Activity.RESULT_OK, null);
        waitFor(() -> reported("result 1"));
        assertEquals(List.of("result 1 aofei sdk init success"), results);

        JoySDK.getInstance().onRequestPermissionsResult(20003, new String[0], new int[0]);
        // This permissions result starts the account screen on the game.
        assertTrue(SdkTestSupport.startNext(game, AFAccountActivity.class) != null);

        JoySDK.getInstance().onDestroy();
        // After onDestroy, the application records at least one unbound service connection.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
    }
}
