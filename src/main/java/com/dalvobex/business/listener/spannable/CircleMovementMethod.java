package com.dalvobex.business.listener.spannable;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for texts with clickable spans: while a span is pressed its background takes
 * the color of clickableSpanBgColorRes and the click goes to the span on release; a press outside
 * any span tints the whole view with lineBgColorRes until release and is left to the view's own
 * click handling.
 */
public class CircleMovementMethod extends BaseMovementMethod {
    private final int clickableSpanBgColorRes;
    private final int lineBgColorRes;
    private ClickableSpan pressedSpan;
    private BackgroundColorSpan bgSpan;
    private boolean linePressed;
    private Drawable oldBackground;

    public CircleMovementMethod(int clickableSpanBgColorRes, int lineBgColorRes) {
        this.clickableSpanBgColorRes = clickableSpanBgColorRes;
        this.lineBgColorRes = lineBgColorRes;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            if (pressedSpan != null) {
                bgSpan = new BackgroundColorSpan(widget.getResources().getColor(clickableSpanBgColorRes));
                buffer.setSpan(bgSpan, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return true;
            }
            linePressed = true;
            oldBackground = widget.getBackground();
            widget.setBackgroundColor(widget.getResources().getColor(lineBgColorRes));
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            return pressedSpan != null;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            ClickableSpan span = pressedSpan;
            clear(widget, buffer);
            if (span != null) {
                if (action == MotionEvent.ACTION_UP && span == findSpan(widget, buffer, event)) {
                    span.onClick(widget);
                }
                return true;
            }
        }
        return false;
    }

    private void clear(TextView widget, Spannable buffer) {
        if (bgSpan != null) {
            buffer.removeSpan(bgSpan);
            bgSpan = null;
        }
        if (linePressed) {
            widget.setBackground(oldBackground);
            oldBackground = null;
            linePressed = false;
        }
        pressedSpan = null;
        Selection.removeSelection(buffer);
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
