/*
 * Maps a touch on a TextView to the character under the finger and fires the ClickableSpan found
 * there when the finger lifts. A down or up landing on a span is claimed, while any other touch is
 * handed back to the view.
 */
package com.melsalia.listener;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Lets a ClickableSpan in a TextView fire on tap without making the whole text a link
 * (LinkMovementMethod would also make it scroll and take focus). Touches outside a span are
 * left to the view.
 */
public class LinkMovementMethodOverride implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView widget = (TextView) v;
        int action = event.getAction();
        // Returning false for text without spans, for a missing layout, or for moves and cancels
        // leaves the event to the TextView's own handling.
        if (!(widget.getText() instanceof Spanned) || widget.getLayout() == null
                || (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN)) {
            return false;
        }
        // Turns the view point into a layout point by removing padding and adding scroll, e.g.
        // touch x 50 with 10 padding and 0 scroll gives layout x 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = ((Spanned) widget.getText()).getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        // Only the up fires the span; a down on a span is still consumed.
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        }
        return true;
    }
}
