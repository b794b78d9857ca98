/*
 * Covers the forgotten-password path of AFAccountActivity: through the problem page to the reset
 * phone and code pages, ending in a login with the new password. It also checks the problem page's
 * help link and the case where that page is skipped.
 */
package com.melsalia.activity;

import static com.melsalia.SdkTestSupport.click;
import static com.melsalia.SdkTestSupport.type;
import static com.melsalia.SdkTestSupport.view;
import static com.melsalia.SdkTestSupport.waitFor;
import static org.junit.Assert.*;


import com.melsalia.constants.ApiEndpoints;
import com.melsalia.utils.crypto.EncodeUtils;
import com.melsalia.widgets.AFPassWordLayout;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends AccountScreenCase {
    static final String PHONE = "13800000002";

    @Test
    public void forgetThenCodeThenNewPasswordLogsInWhenIdAuthenticated() {
        // PHONE serves as both user name and phone. ID auth is marked done so that the reset can
        // end in a login.
        PlatformServer.Account a = PlatformServer.addAccount(PHONE, "secret1", PHONE);
        a.hadIDAuth = true;
        AFAccountActivity screen = open();
        click(screen, "af_login_no_record_forget_bt");
        click(screen, "af_problem_index_forget_bt");
        type(screen, "af_reset_phone_et", PHONE);
        click(screen, "af_reset_next_bt");
        waitFor(() -> shown(screen, "af_reset_code_code_et"));
        // The tips line masks the number and shows only its last three digits.
        assertEquals("短信验证码已发送至：********002", text(screen, "af_reset_code_tips_tv"));
        type(screen, "af_reset_code_code_et", PlatformServer.lastCode(PHONE));
        ((AFPassWordLayout) view(screen, "af_reset_code_password_et")).getPasswordEditText().setText("secret9");
        click(screen, "af_reset_code_ok_bt");
        waitFor(() -> events.has("login"));
        assertEquals(login(a), events.list.get(1));
        // PlatformServer keeps the password in the form that EncodeUtils.encode produces.
        assertEquals(EncodeUtils.encode("secret9"), a.password);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void problemPageContactOpensHelpAndForgetSkipsItWhenServiceIsOff() throws JSONException {
        AFAccountActivity screen = open();
        click(screen, "af_login_no_record_forget_bt");
        click(screen, "af_problem_index_contact_bt");
        assertEquals(ApiEndpoints.gmPageUrl,
                started(screen, AFWebActivity.class).getStringExtra(AFWebActivity.EXTRA_URL));

        // With this setting false, the forget button opens the reset phone page directly and skips
        // the problem page.
        PlatformServer.settings.put("serviceQqEnabled", false);
        // Cleared so that the second open starts from an empty event list.
        events.list.clear();
        screen = open();
        click(screen, "af_login_no_record_forget_bt");
        assertTrue(shown(screen, "af_reset_phone_et"));
    }
}
