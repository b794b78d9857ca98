/*
 * Drives the account screen in Robolectric against the in-process PlatformServer and checks each
 * login path through to the game's callback: password, recorded token, auto-login, visitor, the
 * real-name page, and the input and network guards. Each test registers server accounts and may
 * record some on the device. It then opens the screen through AccountScreenCase.open, taps views
 * found by resource name and waits for an event. Because open records init first, the first event
 * after it sits at index 1 of events.list. Tests that expect nothing to be sent assert that the
 * list still holds only that one entry.
 */
package com.melsalia.activity;

import static com.melsalia.SdkTestSupport.click;
import static com.melsalia.SdkTestSupport.type;
import static com.melsalia.SdkTestSupport.view;
import static com.melsalia.SdkTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsalia.SdkTestSupport;
import com.melsalia.constants.ApiEndpoints;
import com.melsalia.constants.UiStrings;
import com.melsalia.model.UserSession;
import com.melsalia.model.WVJBWebViewClient;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.db.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends AccountScreenCase {

    @Test
    public void passwordLoginRecordsTheAccountAndReachesTheGame() {
        // alice(true) makes the account ID-authenticated and adult, so no real-name prompt comes
        // between the login and the game's callback.
        PlatformServer.Account a = alice(true);
        AFAccountActivity screen = passwordLogin("secret1");
        waitFor(() -> events.has("login"));
        // The expected string has the form login <uid>,<token>,alice and is built from the
        // server's account, so it matches whatever token the server issued.
        assertEquals(login(a), events.list.get(1));
        assertTrue(screen.isFinishing());
        // A password login also stores the account on the device with the server's token, which is
        // what later token logins read.
        assertEquals(a.token, AccountStore.getInstance(screen).getAccount("alice").token);
    }

    /**
     * Types into the no-record view, which the screen shows when nothing is recorded on the
     * device, so callers must not have recorded an account first.
     */
    private AFAccountActivity passwordLogin(String password) {
        AFAccountActivity screen = open();
        type(screen, "af_login_no_record_username_et", "alice");
        type(screen, "af_login_no_record_password_et", password);
        click(screen, "af_login_no_record_login_bt");
        return screen;
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        alice(false);
        // The server holds secret1 for alice, so secret2 is rejected, and the server's message
        // goes unchanged into both the error event and the toast.
        AFAccountActivity screen = passwordLogin("secret2");
        waitFor(() -> events.has("error"));
        assertEquals("error 密码错误", events.list.get(1));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The screen stays open so the user can try again.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void recordedAccountLogsInByToken() {
        PlatformServer.Account a = alice(true);
        // Recording without autoLogin opens the screen on the record view with the username filled
        // in, waiting for a tap.
        record(a, false);
        AFAccountActivity screen = open();
        assertEquals("alice", text(screen, "af_login_record_username_et"));
        click(screen, "af_login_record_login_bt");
        waitFor(() -> events.has("login"));
        assertEquals(login(a), events.list.get(1));
    }

    @Test
    public void staleTokenOpensTheOtherAccountViewWithTheUsername() {
        PlatformServer.Account a = alice(false);
        record(a, false);
        // Changing the server's token after recording leaves an old token on the device, so the
        // token login fails on the server.
        a.token = "renewed";
        AFAccountActivity screen = open();
        click(screen, "af_login_record_login_bt");
        waitFor(() -> events.has("error"));
        // On that failure the screen switches to the other-account view, prefilled with the
        // recorded username so only a password is needed.
        assertTrue(shown(screen, "af_login_other_password_et"));
        assertEquals("alice", text(screen, "af_login_other_username_et"));
    }

    @Test
    public void autoLoginFlagLogsTheLatestAccountInWithoutATap() {
        PlatformServer.Account a = alice(true);
        // With autoLogin set on the recorded account, open alone starts the token login.
        record(a, true);
        open();
        waitFor(() -> events.has("login"));
        assertEquals(login(a), events.list.get(1));
    }

    @Test
    public void visitorConfirmsThenContinuesPastTheGuestTipAndRealNamePrompt() {
        AFAccountActivity screen = open();
        // The visitor path answers three dialogs in order: the confirmation, then the guest tip,
        // then the real-name prompt.
        click(screen, "af_login_vistor_ll");
        SdkTestSupport.clickDialog("af_tips_continue_bt");
        SdkTestSupport.clickDialog("af_tips_cancel_bt"); // guest tip: continue game
        SdkTestSupport.clickDialog("af_tips_cancel_bt"); // real-name prompt: cancel
        waitFor(() -> events.has("login"));
        // A visitor's server account is keyed by the device GUID, so the expected event is built
        // from the account found under DeviceInfo.getGuid.
        assertEquals(login(PlatformServer.account(DeviceInfo.getGuid(screen))), events.list.get(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void visitorBindPhoneReportsTheLoginAndOpensTheBindingPage() {
        AFAccountActivity screen = open();
        click(screen, "af_login_vistor_ll");
        SdkTestSupport.clickDialog("af_tips_continue_bt");
        // Choosing to bind a phone on the guest tip reports the login at once and starts a web
        // page at passportPageUrl; started skips any activity launched before it.
        SdkTestSupport.clickDialog("af_tips_continue_bt"); // guest tip: bind phone
        assertTrue(events.has("login"));
        assertEquals(ApiEndpoints.passportPageUrl,
                started(screen, AFWebActivity.class).getStringExtra(AFWebActivity.EXTRA_URL));
    }

    @Test
    public void noNetworkShowsTheWifiDialogAndSendsNothing() {
        AFAccountActivity screen = open();
        // Clearing the active network after the screen is open means the check happens at tap
        // time, not when the screen opens.
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(screen, "af_login_vistor_ll");
        SdkTestSupport.clickDialog("af_tips_continue_bt");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Only the init event is there, so no login went out.
        assertEquals(1, events.list.size());
    }

    @Test
    public void emptyOrShortInputGivesItsMessageAndSendsNothing() {
        AFAccountActivity screen = open();
        // An empty username is checked before the password.
        click(screen, "af_login_no_record_login_bt");
        assertEquals(UiStrings.enterUsername, ShadowToast.getTextOfLatestToast());
        type(screen, "af_login_no_record_username_et", "alice");
        // Five characters is short enough to trigger the length message.
        type(screen, "af_login_no_record_password_et", "12345");
        click(screen, "af_login_no_record_login_bt");
        assertEquals(UiStrings.passwordLength, ShadowToast.getTextOfLatestToast());
        // Neither failure opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, events.list.size());
    }

    @Test
    public void popupPicksAnotherRecordedAccountAndDeletesOne() {
        record(alice(false), false);
        record(PlatformServer.addAccount("bob", "secret2", null), false);
        AFAccountActivity screen = open();
        // first is the account the screen shows by default; the deletion below shows that row 0 of
        // the popup is that same account.
        String first = text(screen, "af_login_record_username_et");
        TextView other = (TextView) popupRow(screen, 1, "af_tv_username_accountlist");
        other.performClick();
        // Picking a row copies its username into the record view and dismisses the popup.
        assertEquals(other.getText().toString(), text(screen, "af_login_record_username_et"));
        assertFalse(shadowOf(screen.getApplication()).getLatestPopupWindow().isShowing());

        // popupRow taps the list toggle again, so the popup reopens before row 0's delete icon is
        // tapped.
        popupRow(screen, 0, "af_iv_delete_accountlist").performClick();
        assertNull(AccountStore.getInstance(screen).getAccount(first));
        assertEquals(1, AccountStore.getInstance(screen).getAllAccounts().size());
    }

    @Test
    public void backOnALoginViewCancelsUnlessTheGameTurnedBackOff() {
        AFAccountActivity screen = open();
        screen.onBackPressed();
        assertEquals("cancel", events.last());
        assertTrue(screen.isFinishing());

        // Clearing the list also drops the init event, so the next open runs init again, now with
        // the config changed by setBackPressedInValid.
        events.list.clear();
        config.setBackPressedInValid();
        screen = open();
        screen.onBackPressed();
        // With that setting back does nothing: no cancel event, and the screen stays.
        assertFalse(events.has("cancel"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loggingInAgainWhileLoggedInReportsASwitch() {
        PlatformServer.Account a = alice(true);
        AFAccountActivity screen = passwordLogin("secret1");
        waitFor(() -> events.has("login"));
        // The earlier login recorded alice, so this open shows the record view, and logging in
        // again while alice's session is active is reported as a switch.
        screen = open();
        click(screen, "af_login_record_login_bt");
        waitFor(() -> events.has("switch"));
        // The switch form is switch <uid>,alice, with no token.
        assertEquals("switch " + a.uid + ",alice", events.last());
    }

    @Test
    public void loginWithoutIdAuthGoesThroughTheIdAuthPageToTheGame() {
        PlatformServer.Account a = alice(false);
        AFAccountActivity screen = passwordLogin("secret1");
        // alice(false) has no ID auth, so a real-name prompt follows the password login;
        // continuing it starts AFWebActivity for a result.
        SdkTestSupport.clickDialog("af_tips_continue_bt"); // real-name prompt: go
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        // The page is built from the captured intent, and its result is handed back to the screen
        // later.
        AFWebActivity page = Robolectric.buildActivity(AFWebActivity.class, forResult.intent).setup().get();
        // The WebView is expected as the root's second child.
        WebView web = (WebView) ((ViewGroup) view(page, "af_layout_webview_root")).getChildAt(1);
        WVJBWebViewClient.JsInterface bridge =
                (WVJBWebViewClient.JsInterface) shadowOf(web).getJavascriptInterface("WVJBInterface");
        // Messages go through the bridge registered as WVJBInterface; callGetUserInfoNative with a
        // callbackId makes the page evaluate JavaScript that carries the user's uid.
        bridge.postMessage("{\"handlerName\":\"callGetUserInfoNative\",\"callbackId\":\"c1\"}");
        // Runs the work queued on the main looper so the bridge's reply is evaluated before the
        // assertion.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains(a.uid));
        // Closing with hadIDAuth and isAdult true finishes the page and marks the session adult.
        bridge.postMessage("{\"handlerName\":\"closeIDAuthPage\",\"data\":{\"hadIDAuth\":\"true\",\"isAdult\":\"true\"}}");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertTrue(UserSession.getInstance().getAdult());
        // Delivering RESULT_OK to the account screen resumes the login, which then reaches the
        // game as a normal login event.
        shadowOf(screen).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        waitFor(() -> events.has("login"));
        assertEquals(login(a), events.list.get(1));
    }

    /** Opens the recorded-accounts popup and returns the named view of one of its rows. */
    private static View popupRow(AFAccountActivity screen, int position, String name) {
        // Every call taps the toggle, so the popup read below is the one it just opened.
        click(screen, "af_login_record_list_ll");
        ListView list = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        // getView with a null convertView inflates a fresh row for that position, and the wanted
        // view is then found by resource name.
        return list.getAdapter().getView(position, null, list).findViewById(
                screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
    }
}
