/*
 * Shared setup for the SDK tests. setUp starts PlatformServer on a free loopback port, points
 * every ServerUrls field at it, and clears the static instance field of each SDK singleton by
 * reflection. It also grants the phone and SMS permissions and overlay drawing, and binds a real
 * AFService so the SDK's bindService reaches it. The helpers build game activities, follow the
 * activities and dialogs the SDK opens, find views by resource name, and run the main looper while
 * server calls finish on background threads. Events records each callback as a string; tearDown
 * stops the server.
 */
package com.melsalia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melsalia.activity.AFAccountActivity;
import com.melsalia.constants.AFConfig;
import com.melsalia.constants.ServerUrls;
import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;
import com.melsalia.listener.PayCallback;
import com.melsalia.sdk.AFSDK;
import com.melsalia.service.AFService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/**
 * What the tests share: the platform server stand-in on loopback with ServerUrls pointed at it,
 * fresh SDK singletons, a game activity with the permissions a player grants, and callbacks that
 * record what reaches the game.
 */
public final class SdkTestSupport {
    /**
     * APP_KEY goes both to the server at start and into config(), so both sides use the same key.
     */
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "key-1001";
    /** The service the SDK binds (it holds the float button). */
    public static AFService service;

    private SdkTestSupport() {
    }

    /** Starts a fresh server, points the SDK at it and clears the SDK's singletons. */
    public static void setUp() throws Exception {
        // Port 0 lets the server pick any free port, and start returns the port it chose.
        int port = PlatformServer.start(0, APP_KEY);
        String url = "http://127.0.0.1:" + port;
        ServerUrls.sdkUrl = url;
        ServerUrls.payUrl = url;
        // The two API URLs keep a trailing slash; sdkUrl and payUrl do not.
        ServerUrls.serverApiUrl = url + "/";
        ServerUrls.serverApiUrlAlt = url + "/";
        for (String name : new String[]{"com.melsalia.sdk.AFSDK", "com.melsalia.presenter.AFSDKPresenter",
                "com.melsalia.model.UserSession", "com.melsalia.utils.db.AccountStore",
                "com.melsalia.utils.FloatManager", "com.melsalia.mixsdk.AofeiSDK", "com.melsalia.mixsdk.JoySDK"}) {
            // Every listed class must declare a static field named instance; a missing class or
            // field makes setUp throw.
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        // Overlay drawing is allowed so the float window can be added.
        ShadowSettings.setCanDrawOverlays(true);
        // Registers this service's binder as the result of binding AFService, so a bindService
        // call from the SDK connects to this instance.
        service = Robolectric.buildService(AFService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AFService.class), service.onBind(new Intent()));
    }

    public static void tearDown() {
        PlatformServer.stop();
    }

    public static Activity newGame() {
        // A plain Activity, brought up to resumed, acts as the game.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static AFConfig config() {
        AFConfig config = new AFConfig();
        config.setAppId(APP_ID);
        config.setAppKey(APP_KEY);
        return config;
    }

    /**
     * A game whose user logged in on the login view with a server account (ID-authed, adult);
     * the account is PlatformServer.account("player1").
     */
    public static Activity loggedInGame(Events events) {
        return loggedInGame(events, true);
    }

    /** The same, with an adult or a non-adult player. */
    public static Activity loggedInGame(Events events, boolean adult) {
        // Registers player1 on the server, marked as ID-authed and as adult or not, as requested.
        PlatformServer.Account account = PlatformServer.addAccount("player1", "secret1", "13800000001");
        account.hadIDAuth = true;
        account.isAdult = adult;
        Activity game = newGame();
        AFSDK.instance().init(game, config(), events);
        AFSDK.instance().login(game, events);
        waitFor(() -> events.has("init"));
        // Builds the AFAccountActivity from the intent the game started. The screen is looked for
        // only after init has been reported.
        AFAccountActivity screen = startNext(game, AFAccountActivity.class);
        type(screen, "af_login_no_record_username_et", "player1");
        type(screen, "af_login_no_record_password_et", "secret1");
        click(screen, "af_login_no_record_login_bt");
        // Returns once any login callback has arrived; that entry holds the user ID, token and
        // username.
        waitFor(() -> events.has("login"));
        return game;
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    public static void waitFor(BooleanSupplier condition) {
        // Polls for at most 10 s. Each pass runs pending main-thread work, checks the condition,
        // then sleeps 20 ms so background threads can progress. A result posted by a background
        // thread is seen on the next pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here.
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity the game's activity started last. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // launch.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static View view(Activity activity, String name) {
        // Resolves the ID by name in the activity's package. If no view is found, the assertion
        // fails with the name as its message.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View v = activity.findViewById(id);
        assertNotNull(name, v);
        return v;
    }

    public static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    public static void click(Activity activity, String name) {
        view(activity, name).performClick();
        // Idles the main looper so any work the click posted has run before the test continues.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a shown dialog to hold a view of this name, then taps the latest such view. */
    public static void clickDialog(String name) {
        // Waits because the dialog may be shown later, from a background result; the lookup then
        // runs again for the click.
        waitFor(() -> dialogView(name) != null);
        dialogView(name).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View dialogView(String name) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog, so when several shown dialogs hold a view of that name
        // the latest one wins. Dialogs that are no longer showing are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            View v = dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id",
                    dialog.getContext().getPackageName()));
            if (v != null && dialog.isShowing()) {
                return v;
            }
        }
        return null;
    }

    /** Records each callback the game gets as "name" or "name arg,arg". */
    public static class Events implements InitCallback, LoginCallback, PayCallback {
        /**
         * Written only through add under this object's lock; has and last read under the same
         * lock.
         */
        public final List<String> list = new ArrayList<>();

        private synchronized void add(String e) {
            list.add(e);
        }

        /**
         * True if any entry starts with the prefix; for example, has("login") matches "login
         * 1,abc,player1".
         */
        public synchronized boolean has(String prefix) {
            for (String e : list) {
                if (e.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }

        public synchronized String last() {
            // null when nothing has been recorded yet.
            return list.isEmpty() ? null : list.get(list.size() - 1);
        }

        /**
         * Init success, login success and pay success are all onSuccess overloads told apart by
         * their parameters. The one-String overload is the pay result and is recorded as paid.
         */
        public void onSuccess() { add("init"); }
        public void onSuccess(String userId, String token, String username) { add("login " + userId + "," + token + "," + username); }
        /**
         * Switch entries leave out the token, unlike login entries.
         */
        public void onSwitchAccount(String userId, String token, String username) { add("switch " + userId + "," + username); }
        public void onError(String errorMsg) { add("error " + errorMsg); }
        public void onCancle() { add("cancel"); }
        public void onLogout() { add("logout"); }
        public void onTeenager() { add("teenager"); }
        public void onSuccess(String msg) { add("paid " + msg); }
    }
}
