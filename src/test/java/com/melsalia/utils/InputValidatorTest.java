/*
 * Checks the input validators: each rejection must both return false and toast a specific
 * UiStrings message, which the rejected helper asserts together. Some checks read an EditText and
 * checkPassword also takes a raw string, and the overseas flag switches which rule the
 * reset-number check uses.
 */
package com.melsalia.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.EditText;

import com.melsalia.constants.SdkState;
import com.melsalia.constants.UiStrings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private EditText text(String s) {
        EditText e = new EditText(context);
        e.setText(s);
        return e;
    }

    private void rejected(boolean result, String message) {
        assertFalse(result);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @After
    public void tearDown() {
        // SdkState.isOverseas is static and one test sets it, so it is cleared to keep the
        // domestic rules for other tests.
        SdkState.isOverseas = false;
    }

    @Test
    public void eachCheckGivesItsMessageAndTheBoundsPass() {
        // A username of only spaces counts as empty.
        rejected(InputValidator.checkUsername(context, text("  ")), UiStrings.enterUsername);
        rejected(InputValidator.checkPassword(context, text("")), UiStrings.enterPassword);
        // Lengths 5 and 21 fail while 6 and 20 pass, so passwords must be 6 to 20 characters
        // inclusive.
        rejected(InputValidator.checkPassword(context, "12345"), UiStrings.passwordLength);
        rejected(InputValidator.checkPassword(context, "123456789012345678901"), UiStrings.passwordLength);
        rejected(InputValidator.checkCode(context, text("")), UiStrings.codeEmpty);
        // Five characters is too short, while six mixed letters and digits pass.
        rejected(InputValidator.checkCode(context, text("12345")), UiStrings.codeLength);
        // A number starting with 2 fails, as does an 11-character one with a letter; 13800000000
        // passes.
        rejected(InputValidator.checkPhone(context, text("2380000000")), UiStrings.phoneInvalid);
        rejected(InputValidator.checkPhone(context, text("1380000000a")), UiStrings.phoneInvalid);
        assertTrue(InputValidator.checkPassword(context, "123456")
                && InputValidator.checkPassword(context, "12345678901234567890")
                && InputValidator.checkCode(context, text("a1b2c3"))
                && InputValidator.checkPhone(context, text("13800000000")));
    }

    @Test
    public void resetNumberIsAnyTextOnlyOverseas() {
        // At home a reset number must be a phone number; overseas any non-blank text is accepted,
        // but blank is still rejected.
        rejected(InputValidator.checkResetPhone(context, text("alice@example.com")), UiStrings.phoneInvalid);
        SdkState.isOverseas = true;
        assertTrue(InputValidator.checkResetPhone(context, text("alice@example.com")));
        rejected(InputValidator.checkResetPhone(context, text(" ")), UiStrings.phoneInvalid);
    }
}
