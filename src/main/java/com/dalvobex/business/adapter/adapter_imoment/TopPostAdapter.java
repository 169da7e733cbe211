/*
 * Fills a CommuntityListView with one row per pinned moment, building new views instead of
 * recycling them. Callers bind a view with bindListView, load items with setDatas, then call
 * notifyDataSetChanged, which throws if no view is bound. That call clears the view and inflates a
 * row per item, and each row's tap forwards its index to the list view's item click listener.
 */
package com.dalvobex.business.adapter.adapter_imoment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_imoment.CommunityTopMoment;
import com.dalvobex.business.ui.widget.CommuntityListView;

import java.util.ArrayList;
import java.util.List;

public class TopPostAdapter {
    private CommuntityListView mListview;
    private List<CommunityTopMoment> mDatas;
    private Context mContext;

    public TopPostAdapter(Context context) {
        mContext = context;
        // The list is only assigned here and later cleared and refilled, so the null checks in
        // getCount and getItem never take their null branch.
        mDatas = new ArrayList<>();
    }

    public void bindListView(CommuntityListView listView) {
        // A null argument is ignored and the earlier binding stays.
        if (listView != null) {
            mListview = listView;
        }
    }

    public void setDatas(List<CommunityTopMoment> datas) {
        // Passing null clears the rows on the next refresh.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        mDatas.clear();
        // Element references are copied into the adapter's own list, so later changes to the
        // caller's list are not seen until setDatas is called again.
        mDatas.addAll(datas);
    }

    public List<CommunityTopMoment> getDatas() {
        // Returns the internal list itself; changes made through it show after the next
        // notifyDataSetChanged.
        return mDatas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public CommunityTopMoment getItem(int position) {
        if (mDatas != null) {
            // Only the upper bound is checked here; a negative position reaches List.get, which
            // throws IndexOutOfBoundsException.
            if (position >= mDatas.size()) {
                throw new ArrayIndexOutOfBoundsException();
            }
            return mDatas.get(position);
        }
        return null;
    }

    /**
     * 得到每个item的视图
     *
     * @param position
     * @return
     */
    private View getView(final int position) {
        View convertView = View.inflate(mContext, R.layout.item_top_post, null);
        TextView textViewName = (TextView) convertView.findViewById(R.id.textTopPost);
        CommunityTopMoment communityTopMoment = getItem(position);
        String title;
        // Title choice: the title if present; otherwise content cut to its first 11 characters
        // when longer than 10 (15 characters give 11, 10 give all 10); otherwise the picture count
        // with a picture-count suffix.
        if (TextUtils.isEmpty(communityTopMoment.title)) {
            if (!TextUtils.isEmpty(communityTopMoment.content)) {
                if (communityTopMoment.content.length() > 10) {
                    title = communityTopMoment.content.substring(0, 11);
                } else {
                    title = communityTopMoment.content;
                }
            } else {
                title = communityTopMoment.picsCount + "张图片";
            }
        } else {
            title = communityTopMoment.title;
        }
        textViewName.setText(communityTopMoment.nick + "的帖子 " + title);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item click listener is fetched on every tap, so it must be set on the list
                // view before a row is tapped.
                mListview.getOnItemClickListener().onItemClick(position);
            }
        });
        return convertView;
    }

    public void notifyDataSetChanged() {
        if (mListview == null) {
            throw new NullPointerException("CommuntityListView为空");
        }
        // All child views are removed first, so repeated calls do not duplicate rows, and an empty
        // list leaves the view empty.
        mListview.removeAllViews();
        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mDatas.size(); i++) {
            View view = getView(i);
            if (view == null) {
                throw new NullPointerException("listview item layout is null");
            }
            mListview.addView(view, i, layoutParams);
        }
    }
}
