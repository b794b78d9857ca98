/*
 * Uses MixHostExample as a host app would. Building it starts SDK init, login opens the account
 * screen, and buyGems opens the pay screen. Progress is read from the JoySDK result list, and each
 * step waits for its result code before the next step starts.
 */
package com.melsalia.examples;

import static com.melsalia.SdkTestSupport.click;
import static com.melsalia.SdkTestSupport.type;
import static com.melsalia.SdkTestSupport.view;
import static com.melsalia.SdkTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alipay.sdk.app.PayTask;
import com.melsalia.SdkTestSupport;
import com.melsalia.activity.AFAccountActivity;
import com.melsalia.activity.AFPayActivity;
import com.melsalia.mixsdk.JoySDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import platformserver.PlatformServer;

/**
 * Runs MixHostExample against the server stand-in and plays the player's part: logs in on the
 * account screen and pays by Alipay (the billing stand-in is set to answer paid here).
 * mvn test -Dtest=MixHostExampleTest prints what the host gets ("JoySDK result ...").
 */
@RunWith(RobolectricTestRunner.class)
public class MixHostExampleTest {

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.setUp();
    }

    @After
    public void tearDown() {
        // PayTask's paid flag is static, so it is reset here before other tests run.
        PayTask.setPaid(false);
        SdkTestSupport.tearDown();
    }

    private static boolean reported(String prefix) {
        List<String> results = JoySDK.getInstance().getResults();
        // Holds the list's monitor while scanning it.
        synchronized (results) {
            return results.stream().anyMatch(r -> r.startsWith(prefix));
        }
    }

    @Test
    public void hostLogsInAndPays() {
        PlatformServer.Account account = PlatformServer.addAccount("player1", "secret1", null);
        account.hadIDAuth = true;
        account.isAdult = true;
        Activity game = SdkTestSupport.newGame();
        MixHostExample host = new MixHostExample(game, SdkTestSupport.APP_ID, SdkTestSupport.APP_KEY);
        // Prefixes end in a space, so a result 10 line cannot satisfy a wait for result 1.
        waitFor(() -> reported("result 1 "));

        host.login();
        Activity login = SdkTestSupport.startNext(game, AFAccountActivity.class);
        type(login, "af_login_no_record_username_et", "player1");
        type(login, "af_login_no_record_password_et", "secret1");
        click(login, "af_login_no_record_login_bt");
        waitFor(() -> reported("result 4 "));

        host.buyGems();
        Activity pay = SdkTestSupport.startNext(game, AFPayActivity.class);
        waitFor(() -> view(pay, "af_layout_pay_root").isShown());
        click(pay, "af_layout_payway_alipay");
        // Set after choosing Alipay and before confirming, so the payment that confirm starts
        // comes back paid.
        PayTask.setPaid(true);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog has its own views, so its continue button is looked up on the dialog
        // by resource name.
        confirm.findViewById(pay.getResources().getIdentifier("af_tips_continue_bt", "id", pay.getPackageName()))
                .performClick();
        waitFor(() -> reported("result 10 "));
        assertTrue(pay.isFinishing());
    }
}
