/*
 * Wraps a click listener in a ClickableSpan over part of a string, for link-like text such as
 * agreement notices.
 */
package com.melsalia.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

public class SpanUtil {

    /**
     * The text with the characters from start (inclusive) to end (exclusive) made a link that
     * calls the listener. The TextView needs a touch handler such as LinkMovementMethodOverride.
     */
    public static SpannableString makeClickable(final View.OnClickListener listener, String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        // For example, text "Agree to terms" with start 9 and end 14 links "terms". Indices
        // outside the text make setSpan throw IndexOutOfBoundsException. With EXCLUSIVE_EXCLUSIVE,
        // text typed at either edge stays outside the link.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
