package com.dalvobex.business.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.dalvobex.business.entity.entity_imoment.ReplyBean;
import com.dalvobex.business.listener.spannable.SpannableClickable;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clickable spans for moment texts.
 */
public class SpanUtils {
    /** Mobile numbers, 400 numbers and landlines with an area code. */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}|400-?\\d{3}-?\\d{4}|0\\d{2,3}-?\\d{7,8}");

    public interface SpanClickListener<T> {
        void onSpanClick(T t);
    }

    /**
     * The text with each phone number made clickable; a click opens the dialer.
     */
    public static CharSequence getPhoneSpan(String text) {
        SpannableString span = new SpannableString(text);
        Matcher m = PHONE.matcher(text);
        while (m.find()) {
            final String phone = m.group();
            span.setSpan(new SpannableClickable() {
                @Override
                public void onClick(View widget) {
                    Tool.callPhone(widget.getContext(), phone);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * text holds "@nick" for each user, in order; each one becomes a span whose click reports that
     * user to listener.
     */
    public static SpannableStringBuilder getAtUserSpan(String text, final SpanClickListener<ReplyBean> listener, List<ReplyBean> users) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        int from = 0;
        for (final ReplyBean user : users) {
            String at = "@" + user.nick;
            int start = text.indexOf(at, from);
            if (start < 0) {
                continue;
            }
            sb.setSpan(new SpannableClickable() {
                @Override
                public void onClick(View widget) {
                    listener.onSpanClick(user);
                }
            }, start, start + at.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = start + at.length();
        }
        return sb;
    }
}
