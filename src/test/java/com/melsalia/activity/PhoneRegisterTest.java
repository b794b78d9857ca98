/*
 * Drives phone registration on AFAccountActivity by view id, with PlatformServer answering: a
 * number is submitted, a code is sent, and the code plus a password create the account. sendCode
 * is the shared first step and keeps the number in the phone field, which later
 * PlatformServer.lastCode lookups use. SmsInbox and receiveSms deliver messages to the screen
 * through a content provider on the sms authority. The last test follows the agreement link
 * instead.
 */
package com.melsalia.activity;

import static com.melsalia.SdkTestSupport.click;
import static com.melsalia.SdkTestSupport.type;
import static com.melsalia.SdkTestSupport.view;
import static com.melsalia.SdkTestSupport.waitFor;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest extends AccountScreenCase {
    /** The send times outlive a screen, so each test registers its own number. */
    private String phone;

    /**
     * Opens the account screen, goes from the register entry to the phone page, submits the number
     * and blocks until the code field shows. The number is stored first so that lastCode lookups
     * match it.
     */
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
        // Right after a send, the code button is disabled and its countdown label starts at 60s.
        assertFalse(codeBt.isEnabled());
        assertEquals("60s", codeBt.getText().toString());
        type(screen, "af_regist_phone_code_code_et", PlatformServer.lastCode(phone));
        ((AFPassWordLayout) view(screen, "af_regist_phone_code_password")).getPasswordEditText().setText("secret1");
        click(screen, "af_regist_phone_code_ok_bt");
        // Registration ends in a real-name prompt. Cancelling it lets the flow finish, which
        // leaves the login event second in the recorded list and the screen finishing.
        SdkTestSupport.clickDialog("af_tips_cancel_bt"); // real-name prompt: cancel
        PlatformServer.Account a = PlatformServer.account(phone);
        assertEquals(login(a), events.list.get(1));
        assertTrue(screen.isFinishing());
        assertNotNull(AccountStore.getInstance(screen).getAccount(phone));
    }

    /** The phone's SMS inbox: the unread messages, oldest first. */
    public static class SmsInbox extends ContentProvider {
        /**
         * Static, so it outlives each test, and the SMS test clears it first. Messages are
         * appended, so the list holds them oldest first.
         */
        static final List<String> unread = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every row has three values: the list index, 0 and the body. The caller's projection
            // therefore needs exactly three columns, since MatrixCursor rejects a row of any other
            // length. The loop walks backwards, so after two messages the rows come out as index 1
            // and then index 0, newest first.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = unread.size() - 1; i >= 0; i--) {
                cursor.addRow(new Object[]{i, 0, unread.get(i)});
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private static void receiveSms(AFAccountActivity screen, String body) {
        SmsInbox.unread.add(body);
        // Notifying the inbox URI makes observers on it query again. Idling the main looper then
        // runs the work they post before the caller reads the field.
        screen.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyTheCodeSmsFillsTheCodeField() {
        SmsInbox.unread.clear();
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        AFAccountActivity screen = sendCode("13800000015");
        shadowOf(screen.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        // A message that has digits but is not in the code message's form must leave the field
        // empty.
        receiveSms(screen, "Gate B12345 opens at nine");
        assertEquals("", text(screen, "af_regist_phone_code_code_et"));
        receiveSms(screen, "【傲飞】您的验证码是" + PlatformServer.lastCode(phone) + "，请勿泄露");
        assertEquals(PlatformServer.lastCode(phone), text(screen, "af_regist_phone_code_code_et"));
    }

    @Test
    public void aSecondRequestWithinSixtySecondsSendsNoNewCode() {
        AFAccountActivity screen = sendCode("13800000013");
        String code = PlatformServer.lastCode(phone);
        click(screen, "af_regist_phone_code_back");
        assertTrue(shown(screen, "af_regist_phone_phone_et"));
        click(screen, "af_regist_phone_next_bt");
        assertTrue(shown(screen, "af_regist_phone_code_code_et"));
        // assertSame demands the very same String, so going back and pressing next within the
        // countdown requested no new code.
        assertSame(code, PlatformServer.lastCode(phone));
    }

    @Test
    public void agreementLinkOpensTheDialogAndItsPage() {
        AFAccountActivity screen = open();
        // Calls the first clickable span of this text directly, as a tap on the link would.
        TextView agree = (TextView) view(screen, "af_textview_agree");
        ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        SdkTestSupport.clickDialog("af_layout_protocol_accept");
        assertEquals(ApiEndpoints.agreementUrl,
                started(screen, AFWebActivity.class).getStringExtra(AFWebActivity.EXTRA_URL));
    }
}
