/*
 * Covers a logged-in session: the welcome toast and notices screen, role submission, logout
 * tearing down the float and heartbeat, and the playtime limits for minors. Each test starts from
 * SdkTestSupport.loggedInGame, which leaves player1 logged in against the fake PlatformServer. The
 * dialogs helper passes a time of day as seconds since midnight, and the expected counts assume
 * that time is read in UTC. That is why the default zone is forced to UTC for each test and
 * restored afterwards.
 */
package com.melsalia.sdk;

import static com.melsalia.SdkTestSupport.click;
import static com.melsalia.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melsalia.SdkTestSupport;
import com.melsalia.activity.AFNoticeActivity;
import com.melsalia.constants.SdkState;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.service.AFService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.TimeZone;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AFSDKSessionTest {
    private final SdkTestSupport.Events events = new SdkTestSupport.Events();
    /**
     * Saved so tearDown can put the JVM-wide default back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.setUp();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        SdkTestSupport.tearDown();
        TimeZone.setDefault(zone);
    }

    @Test
    public void loginGivesTheUserWelcomeAndNotices() throws Exception {
        PlatformServer.settings.put("notices", new JSONArray("['one','two','three']"));
        Activity game = SdkTestSupport.loggedInGame(events);
        AFAccountEntity user = AFSDK.instance().getCurrentUser();
        assertEquals(PlatformServer.account("player1").uid, user.userId);
        // An account with no bound phone gives an empty string, not null.
        assertEquals("", user.phoneNo);
        assertTrue(((TextView) view(game, "af_welcome_username_tv")).getText().toString().startsWith("player1"));
        assertEquals(android.os.Build.VERSION.RELEASE,
                new JSONObject(AFSDK.instance().getCommonInfo()).getString("osVersion"));

        // Login opens the notices screen asynchronously, so wait for its intent before starting
        // it.
        SdkTestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        AFNoticeActivity notices = SdkTestSupport.startNext(game, AFNoticeActivity.class);
        WebView page = (WebView) view(notices, "af_notice_webview");
        TextView index = (TextView) view(notices, "af_notice_page_index_tv");
        assertEquals("1/3", index.getText().toString());
        // Going back from the first page stays on 1/3.
        click(notices, "af_notice_pre_ll");
        assertEquals("1/3", index.getText().toString());
        // Three steps forward from page 1 stop at 3/3; the page index in the URL is zero-based, so
        // page 3 loads i=2.
        click(notices, "af_notice_next_ll");
        click(notices, "af_notice_next_ll");
        click(notices, "af_notice_next_ll");
        assertEquals("3/3", index.getText().toString());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/notice/page?i=2"));
        click(notices, "af_notice_pre_ll");
        assertEquals("2/3", index.getText().toString());
        View spinner = view(notices, "af_notice_loading_iv");
        // Part-way progress shows the spinner; once the page finishes and progress reaches 100, it
        // is gone.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, spinner.getVisibility());
        click(notices, "af_notice_close");
        assertTrue(notices.isFinishing());
    }

    @Test
    public void theRoleReachesTheServer() {
        SdkTestSupport.loggedInGame(events);
        AFRoleInfo role = new AFRoleInfo();
        role.setRoleId("r7");
        role.setRoleName("Knight");
        role.setServerId("s1");
        AFSDK.instance().setRoleInfo(role);
        AFSDK.instance().submitRoleInfo();
        String uid = PlatformServer.account("player1").uid;
        // Submission is asynchronous, so wait until the server holds a role for this uid; the
        // server stores the server id under serverID.
        SdkTestSupport.waitFor(() -> PlatformServer.role(uid) != null);
        assertEquals("Knight", PlatformServer.role(uid).get("roleName"));
        assertEquals("s1", PlatformServer.role(uid).get("serverID"));
    }

    @Test
    public void logoutEndsTheSessionHidesTheFloatAndStopsPolling() throws Exception {
        Activity game = SdkTestSupport.loggedInGame(events);
        AFService service = SdkTestSupport.service;
        // The private heartbeat timer is read by reflection to prove that polling starts at login
        // and stops at logout.
        Field timer = AFService.class.getDeclaredField("heartbeatTimer");
        timer.setAccessible(true);
        assertNotNull(timer.get(service));
        AFSDK.instance().showFloatingView();
        assertTrue(service.isShowing());

        AFSDK.instance().logout(game);
        assertEquals("logout", events.last());
        assertNull(AFSDK.instance().getCurrentUser());
        assertFalse(service.isShowing());
        assertNull(timer.get(service));
        // With no user, showFloatingView has no effect.
        AFSDK.instance().showFloatingView();
        assertFalse(service.isShowing());
    }

    /** Dialogs that pushOnlineTime(minutes, at hh:mm UTC) shows. */
    private int dialogs(int minutes, int hour, int minute) {
        // Counts dialogs shown by this one call. For example, 21:59 becomes 21*3600 + 59*60 =
        // 79140 seconds; the main looper is idled so that posted dialogs appear before counting.
        int before = ShadowDialog.getShownDialogs().size();
        AFSDK.instance().pushOnlineTime(String.valueOf(minutes), String.valueOf(hour * 3600 + minute * 60));
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getShownDialogs().size() - before;
    }

    @Test
    public void aMinorIsToldByTheHeartbeatAndLoggedOutAtTheLimits() {
        // The false argument logs in an account for which the SDK must report the teenager
        // callback.
        SdkTestSupport.loggedInGame(events, false);
        SdkTestSupport.waitFor(() -> events.has("teenager"));

        // 89 minutes at 21:59 gives nothing and 90 minutes at noon gives one, so the plain limit
        // is 90 minutes. Curfew runs from 22:00 inclusive to 08:00 exclusive, so 22:00 and 07:59
        // each give one and 08:00 gives none. 90 minutes at 23:00 gives two, one per limit.
        assertEquals(0, dialogs(89, 21, 59));
        assertEquals(1, dialogs(90, 12, 0));
        assertEquals(1, dialogs(0, 22, 0));
        assertEquals(1, dialogs(0, 7, 59));
        assertEquals(0, dialogs(0, 8, 0));
        assertEquals(2, dialogs(90, 23, 0));
        // With longPlayLimit on, the minute limit becomes 180: 179 gives nothing, 180 gives one.
        SdkState.longPlayLimit = true;
        assertEquals(0, dialogs(179, 12, 0));
        assertEquals(1, dialogs(180, 12, 0));
        // Static flag reset, so it cannot affect other tests.
        SdkState.longPlayLimit = false;

        // The continue button on a limit dialog logs the minor out.
        SdkTestSupport.clickDialog("af_tips_continue_bt");
        assertEquals("logout", events.last());
    }

    @Test
    public void anAdultHasNoLimits() {
        SdkTestSupport.loggedInGame(events);
        // An adult gets no dialog even past both the 180-minute limit and curfew, and no teenager
        // callback.
        assertEquals(0, dialogs(300, 23, 0));
        assertFalse(events.has("teenager"));
    }
}
