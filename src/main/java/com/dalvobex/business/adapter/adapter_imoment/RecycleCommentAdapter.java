/*
 * Binds comment entries into recycled list rows: avatar, content text with phone-number spans, a
 * name line with an optional reply target, and a like counter. A like tap changes the bound
 * entry's count and the row's icon and colour on the spot, then reports the row position to the
 * listener. A tap on the row body reports its position too. isQuickClick keeps one timestamp for
 * the whole adapter, so a like tap on any row within 1500 ms of the last accepted like tap is
 * ignored.
 */
package com.dalvobex.business.adapter.adapter_imoment;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_imoment.MyComment;
import com.dalvobex.business.listener.CommentAdapterClickListener;
import com.dalvobex.business.listener.spannable.CircleMovementMethod;
import com.dalvobex.business.listener.spannable.SpannableClickable;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.SpanUtils;
import com.dalvobex.business.util.Tool;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RecycleCommentAdapter extends CommonAdapter<MyComment> {
    /**
     * Receives like taps and row taps by adapter position; both handlers call it with no null
     * check, so it must be supplied.
     */
    private CommentAdapterClickListener listener;
    /**
     * Time in milliseconds of the last accepted like tap, shared by every row; starting at 0 lets
     * the first tap through because the current time is far past 1500.
     */
    private long lastClickTime = 0;
    public RecycleCommentAdapter(Context context, List<MyComment> mDatas, int itemLayoutId, CommentAdapterClickListener listener) {
        // CommonAdapter takes the layout id before the list, so the arguments are passed in a
        // different order from this constructor's.
        super(context, itemLayoutId, mDatas);
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(ViewHolder helper, MyComment data, final int position) {
        final ImageView ivHead = helper.getView(R.id.iv);
        TextView textName = helper.getView(R.id.name_tv);
        TextView textCount = helper.getView(R.id.time_tv);
        final ImageView zanText = helper.getView(R.id.zan_tv);
        final TextView zanCount = helper.getView(R.id.zanCount);
        LinearLayout zanBody = helper.getView(R.id.zanBody);
        LinearLayout item = helper.getView(R.id.item);
        // A null or empty icon URL shows the default image instead of loading.
        if (!TextUtils.isEmpty(data.icon)) {
            ImageDisplayer.displayImage(data.icon, ivHead, R.mipmap.default_icon);
        } else {
            ((ImageView) helper.getView(R.id.iv)).setImageResource(R.mipmap.default_icon);
        }
        // The movement method lets the spans in the content text react to touches.
        final CircleMovementMethod countMovementMethod = new CircleMovementMethod(R.color.background, R.color.name_selector_color);
        textCount.setMovementMethod(countMovementMethod);
        // Null or empty content is shown as empty text rather than passed to SpanUtils.
        CharSequence countSpan = TextUtils.isEmpty(data.content) ? "" : SpanUtils.getPhoneSpan(data.content);
        textCount.setText(countSpan);
        zanCount.setText(data.upCount);
        // The blue icon appears only when the ups list has entries and isUped is 1; for example
        // isUped 1 with an empty ups list still shows the grey icon.
        if (!Tool.isEmptyList(data.ups)) {
            if (data.isUped == 1) {
                zanText.setImageResource(R.mipmap.dazan_lan);
                zanCount.setTextColor(zanText.getContext().getResources().getColor(R.color.colorBackground));
            } else {
                zanText.setImageResource(R.mipmap.dianzan_hui);
                zanCount.setTextColor(zanText.getContext().getResources().getColor(R.color.textColor61));
            }
        } else {
            zanText.setImageResource(R.mipmap.dianzan_hui);
            zanCount.setTextColor(zanText.getContext().getResources().getColor(R.color.textColor61));
        }
        CircleMovementMethod circleMovementMethod = new CircleMovementMethod(R.color.background, R.color.name_selector_color);
        textName.setMovementMethod(circleMovementMethod);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The name line is a clickable nick; when replyAccId has entries, the reply word and the
        // first entry's nick follow, and later entries are not shown.
        builder.append(setClickableSpan(data.nick, data.accId));
        if (!Tool.isEmptyList(data.replyAccId)) {
            builder.append("\b回复\b");
            builder.append(setClickableSpan(data.replyAccId.get(0).nick, data.replyAccId.get(0).accId));
        }
        textName.setText(builder);
        //点赞
        zanBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Accepted taps update the entry and row first and then notify the listener;
                    // rejected taps do neither.
                    if (!isQuickClick()) {
                        if (data.isUped == 1) {
                            // Decrement clamped at zero: "3" becomes "2", "0" becomes "0" since -1
                            // > 0 is false; a non-numeric upCount makes parseInt throw.
                            data.upCount = String.valueOf(Integer.parseInt(data.upCount) - 1 > 0 ? Integer.parseInt(data.upCount) - 1 : 0);
                            zanCount.setText(data.upCount);
                            zanText.setImageResource(R.mipmap.dianzan_hui);
                            zanCount.setTextColor(zanText.getContext().getResources().getColor(R.color.textColor61));
                        } else {
                            data.isUped = 0;
                            // Increment by one, for example "4" becomes "5".
                            data.upCount = String.valueOf(Integer.valueOf(data.upCount) + 1);
                            zanCount.setText(data.upCount);
                            zanText.setImageResource(R.mipmap.dazan_lan);
                            zanCount.setTextColor(zanText.getContext().getResources().getColor(R.color.colorBackground));
                        }
                        listener.partClickListence(position);
                    }
            }
        });
        // Row taps are not throttled by isQuickClick.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClickListence(position);
            }
        });
        //头像点击
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 设置点击的SpannableString
     * @param str
     * @param id
     * @return
     */
    private SpannableString setClickableSpan(String str, final String id) {
        SpannableString subjectSpanText = new SpannableString(str);
        // The span covers the whole string, from 0 to its length, and EXCLUSIVE_EXCLUSIVE keeps
        // text appended next to it in the builder outside the span.
        subjectSpanText.setSpan(new SpannableClickable() {
            @Override
            public void onClick(View widget) {
            }
        }, 0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }

    /**
     * 双击时不可点击
     *
     * @return 是否快速点击
     */
    public boolean isQuickClick() {
        // A rejected tap does not move lastClickTime, so the window counts from the last accepted
        // tap: accepted at 10000, a tap at 11000 is rejected, a tap at 11600 is accepted.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
