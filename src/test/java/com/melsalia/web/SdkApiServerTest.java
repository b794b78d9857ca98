/*
 * Drives SdkApi's phone registration and password login against PlatformServer and checks each
 * answer against the server's own state. Every test starts from an initialized AFSDK, because
 * setUp waits for its "init" event; tearDown undoes the setup. The SMS code is read back with
 * PlatformServer.lastCode. Codes 10022, 10023 and 10024 are the server's refusals for a wrong
 * password, an already registered phone and a wrong code.
 */
package com.melsalia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.melsalia.SdkTestSupport;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.sdk.AFSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

/** SdkApi against the platform server stand-in: every answer is computed by the server. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiServerTest {
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.setUp();
        SdkTestSupport.Events events = new SdkTestSupport.Events();
        AFSDK.instance().init(SdkTestSupport.newGame(), SdkTestSupport.config(), events);
        // init reports through events, so the test blocks here until "init" has been recorded,
        // before any SdkApi call runs.
        SdkTestSupport.waitFor(() -> events.has("init"));
    }

    @After
    public void tearDown() {
        SdkTestSupport.tearDown();
    }

    @Test
    public void registerWithThePrintedCodeThenLogInThenAWrongPasswordIsRefused() {
        SdkApi api = SdkApi.getInstance();
        assertEquals(0, api.sendRegisterCode(PHONE).getCode());
        // The server drops a code once it has been used, so the code has to be read before
        // registering.
        String code = PlatformServer.lastCode(PHONE);
        assertNotNull(code);

        HttpResult registered = api.registerWithPhone(PHONE, "secret1", code);
        assertEquals(0, registered.getCode());
        String uid = ((AFAccountEntity) registered.getObj()).userId;
        assertEquals(PlatformServer.account(PHONE).uid, uid);

        HttpResult login = api.loginWithPassword(PHONE, "secret1");
        assertEquals(0, login.getCode());
        AFAccountEntity account = (AFAccountEntity) login.getObj();
        assertEquals(uid, account.userId);
        // Each password login gives the account a new token, so the token must equal the account's
        // current one.
        assertEquals(PlatformServer.account(PHONE).token, account.token);

        HttpResult wrong = api.loginWithPassword(PHONE, "secret2");
        assertEquals(10022, wrong.getCode());
        assertNotEquals("", wrong.getMessage());
    }

    @Test
    public void aSecondRegistrationAndAWrongCodeAreRefused() {
        SdkApi api = SdkApi.getInstance();
        api.sendRegisterCode(PHONE);
        // Server codes are six digits, so "000000x" never matches; the phone is still
        // unregistered, so the answer is 10024 and not 10023.
        assertEquals(10024, api.registerWithPhone(PHONE, "secret1", "000000x").getCode());
        // This answer isn't checked, but the next call relies on the account now existing.
        api.registerWithPhone(PHONE, "secret1", PlatformServer.lastCode(PHONE));
        // The check for an existing account comes before a code is sent, so a registered phone
        // gets 10023.
        assertEquals(10023, api.sendRegisterCode(PHONE).getCode());
    }
}
