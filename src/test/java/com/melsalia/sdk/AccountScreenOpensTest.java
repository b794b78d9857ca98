/*
 * Checks that calling login right after init, before init has reported, still ends with init
 * reported once. The account screen must then open on the no-history login form with its username,
 * password and login views. Login itself adds nothing to the recorded events.
 */
package com.melsalia.sdk;

import static com.melsalia.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melsalia.SdkTestSupport;
import com.melsalia.activity.AFAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreenOpensTest {

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.setUp();
    }

    @After
    public void tearDown() {
        SdkTestSupport.tearDown();
    }

    @Test
    public void initThenLoginOpensTheAccountScreenWithItsLoginViews() {
        Activity game = SdkTestSupport.newGame();
        SdkTestSupport.Events events = new SdkTestSupport.Events();
        AFSDK.instance().init(game, SdkTestSupport.config(), events);
        AFSDK.instance().login(game, events);
        // Init reports asynchronously, so wait for it before comparing the list.
        SdkTestSupport.waitFor(() -> events.has("init"));
        assertEquals(List.of("init"), events.list);

        AFAccountActivity screen = SdkTestSupport.startNext(game, AFAccountActivity.class);
        assertTrue(view(screen, "af_login_no_record_username_et").isShown());
        assertTrue(view(screen, "af_login_no_record_password_et").isShown());
        assertTrue(view(screen, "af_login_no_record_login_bt").isShown());
    }
}
