package com.melsalia.activity;

import static com.melsalia.SdkTestSupport.click;
import static com.melsalia.SdkTestSupport.type;
import static com.melsalia.SdkTestSupport.view;
import static com.melsalia.SdkTestSupport.waitFor;
import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.melsalia.SdkTestSupport;
import com.melsalia.constants.ApiEndpoints;
import com.melsalia.utils.db.AccountStore;
import com.melsalia.widgets.AFPassWordLayout;
import com.melsalia.widgets.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest extends AccountScreenCase {
    /** The send times outlive a screen, so each test registers its own number. */
    private String phone;

    private AFAccountActivity sendCode(String phone) {
        this.phone = phone;
        AFAccountActivity screen = open();
        click(screen, "af_login_regist_ll");
        type(screen, "af_regist_phone_phone_et", phone);
        click(screen, "af_regist_phone_next_bt");
        waitFor(() -> shown(screen, "af_regist_phone_code_code_et"));
        return screen;
    }

    @Test
    public void codeThenPasswordRegistersRecordsAndReportsOnCancel() {
        AFAccountActivity screen = sendCode("13800000011");
        TextView codeBt = (TextView) view(screen, "af_regist_phone_code_code_bt");
        assertFalse(codeBt.isEnabled());
        assertEquals("60s", codeBt.getText().toString());
        type(screen, "af_regist_phone_code_code_et", PlatformServer.lastCode(phone));
        ((AFPassWordLayout) view(screen, "af_regist_phone_code_password")).getPasswordEditText().setText("secret1");
        click(screen, "af_regist_phone_code_ok_bt");
        SdkTestSupport.clickDialog("af_tips_cancel_bt"); // real-name prompt: cancel
        PlatformServer.Account a = PlatformServer.account(phone);
        assertEquals(login(a), events.list.get(1));
        assertTrue(screen.isFinishing());
        assertNotNull(AccountStore.getInstance(screen).getAccount(phone));
    }

    @Test
    public void aSecondRequestWithinSixtySecondsSendsNoNewCode() {
        AFAccountActivity screen = sendCode("13800000013");
        String code = PlatformServer.lastCode(phone);
        click(screen, "af_regist_phone_code_back");
        assertTrue(shown(screen, "af_regist_phone_phone_et"));
        click(screen, "af_regist_phone_next_bt");
        assertTrue(shown(screen, "af_regist_phone_code_code_et"));
        assertSame(code, PlatformServer.lastCode(phone));
    }

    @Test
    public void agreementLinkOpensTheDialogAndItsPage() {
        AFAccountActivity screen = open();
        TextView agree = (TextView) view(screen, "af_textview_agree");
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        SdkTestSupport.clickDialog("af_layout_protocol_accept");
        assertEquals(ApiEndpoints.agreementUrl,
                started(screen, AFWebActivity.class).getStringExtra(AFWebActivity.EXTRA_URL));
    }
}
