/*
 * Validates the login, registration and reset form fields one at a time. Each check reads its
 * widget's text; on failure it shows one toast through fail and returns false, so callers can
 * chain checks with && and only the first failing one shows a message. Overseas mode
 * (SdkState.isOverseas) loosens only the reset screen's phone check.
 */
package com.melsalia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.melsalia.constants.SdkState;
import com.melsalia.constants.UiStrings;
import com.melsalia.widgets.AFPassWordLayout;

/**
 * Checks of the account screens' inputs. Each check toasts its UiStrings message and returns
 * false when the input fails.
 */
public class InputValidator {
    private static final String PHONE_PATTERN = "1\\d{10}";

    /**
     * Returns false so that each check can end with return fail(...); the toast is shown before
     * returning.
     */
    private static boolean fail(Context context, String message) {
        AndroidVersion.showToast(context, message);
        return false;
    }

    public static boolean checkUsername(Context context, EditText editText) {
        // The text is trimmed first, so a name made only of spaces counts as empty.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            return fail(context, UiStrings.enterUsername);
        }
        return true;
    }

    /**
     * Not empty and 6 to 20 characters long.
     */
    public static boolean checkPassword(Context context, String password) {
        // The password is not trimmed, so spaces count toward the length. Null and "" both get the
        // empty message.
        if (TextUtils.isEmpty(password)) {
            return fail(context, UiStrings.enterPassword);
        }
        // Both bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail.
        if (password.length() < 6 || password.length() > 20) {
            return fail(context, UiStrings.passwordLength);
        }
        return true;
    }

    public static boolean checkPassword(Context context, EditText editText) {
        return checkPassword(context, editText.getText().toString());
    }

    public static boolean checkPassword(Context context, AFPassWordLayout layout) {
        return checkPassword(context, layout.getPassword());
    }

    /**
     * The SMS code: not empty and six characters.
     */
    public static boolean checkCode(Context context, EditText editText) {
        String code = editText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return fail(context, UiStrings.codeEmpty);
        }
        // Only the length of the trimmed text is checked, so any six characters pass, letters
        // included.
        if (code.length() != 6) {
            return fail(context, UiStrings.codeLength);
        }
        return true;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkPhone(Context context, EditText editText) {
        // matches() must cover the whole trimmed text, so "12345678901" passes while a leading "+"
        // or a twelfth digit fails. Empty text also fails here, with the same message.
        if (!editText.getText().toString().trim().matches(PHONE_PATTERN)) {
            return fail(context, UiStrings.phoneInvalid);
        }
        return true;
    }

    /**
     * The reset screen's number: a mainland mobile number, or in overseas mode any non-empty
     * text (the field then keeps its free layout).
     */
    public static boolean checkResetPhone(Context context, EditText editText) {
        if (!SdkState.isOverseas) {
            return checkPhone(context, editText);
        }
        // Overseas numbers may have any format. Only text that is empty after trimming is
        // rejected, with the same message as an invalid mainland number.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            return fail(context, UiStrings.phoneInvalid);
        }
        return true;
    }
}
