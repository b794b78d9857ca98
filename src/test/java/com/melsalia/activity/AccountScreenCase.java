/*
 * Shared set-up for the account screen tests: each test gets a fresh SDK environment, a new game
 * activity and an empty event recorder. open() runs init and then login, and returns the
 * AFAccountActivity the game started. The static helpers build server accounts, expected event
 * strings and device-recorded accounts, and find started activities.
 */
package com.melsalia.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melsalia.SdkTestSupport;
import com.melsalia.constants.AFConfig;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.UserSession;
import com.melsalia.sdk.AFSDK;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import platformserver.PlatformServer;

/** What the account screen's tests share: a game that has called init and login. */
abstract class AccountScreenCase {
    Activity game;
    SdkTestSupport.Events events;
    /**
     * JUnit makes a new instance per test, so a setting a test changes, such as
     * setBackPressedInValid, does not carry over.
     */
    final AFConfig config = SdkTestSupport.config();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.setUp();
        game = SdkTestSupport.newGame();
        events = new SdkTestSupport.Events();
    }

    @After
    public void tearDown() {
        SdkTestSupport.tearDown();
    }

    /** init (answered by the server) then login: the account screen the game gets. */
    AFAccountActivity open() {
        // Init runs once per event list; a test that clears events.list gets init again on its
        // next open.
        if (!events.has("init")) {
            AFSDK.instance().init(game, config, events);
            SdkTestSupport.waitFor(() -> events.has("init"));
        }
        AFSDK.instance().login(game, events);
        return SdkTestSupport.startNext(game, AFAccountActivity.class);
    }

    /** The server's "alice" (password secret1), ID-authenticated and adult or not. */
    static PlatformServer.Account alice(boolean idAuth) {
        PlatformServer.Account a = PlatformServer.addAccount("alice", "secret1", null);
        a.hadIDAuth = idAuth;
        // Adult status follows ID auth, so alice(true) needs no real-name step.
        a.isAdult = idAuth;
        return a;
    }

    /** The event of the account's login as the game's callback records it. */
    static String login(PlatformServer.Account a) {
        // For example login <uid>,<token>,alice.
        return "login " + a.uid + "," + a.token + "," + a.username;
    }

    static String text(Activity screen, String name) {
        return ((TextView) SdkTestSupport.view(screen, name)).getText().toString();
    }

    /** Records an account of the server on the device, as an earlier login did. */
    static void record(PlatformServer.Account a, boolean autoLogin) {
        // Loads the stored accounts before adding this one; cleanCurrent follows, and in the tests
        // that use this helper, the next token login is reported as a login, not a switch.
        UserSession.getInstance().buildAccountInfos(RuntimeEnvironment.getApplication());
        UserSession.getInstance().addAccount(new AFAccountEntity().setUsername(a.username)
                .setUserId(a.uid).setToken(a.token).setAutoLogin(autoLogin));
        UserSession.getInstance().cleanCurrent();
    }

    /** The next activity started of this type, skipping others started before it. */
    static Intent started(Activity from, Class<?> type) {
        Intent i;
        do {
            i = shadowOf(from).getNextStartedActivity();
            // Fails, with the class name as message, when the queue runs out before a match.
            assertNotNull(type.getName(), i);
        } while (!i.getComponent().getClassName().equals(type.getName()));
        return i;
    }

    static boolean shown(Activity screen, String name) {
        return SdkTestSupport.view(screen, name).isShown();
    }
}
