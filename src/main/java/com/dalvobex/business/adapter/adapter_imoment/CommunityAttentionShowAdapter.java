/*
 * Renders community entries as rows in a bound CommuntityListView, rebuilding every row on each
 * refresh. setDatas loads entries into the adapter's own list, and notifyDataSetChanged inflates
 * one item_community_recomment row per entry. Each row shows the name, a coloured head badge with
 * a short label, and the lastMoment text. Row taps are forwarded by position to the listener that
 * the bound view returns from getOnItemClickListener.
 */
package com.dalvobex.business.adapter.adapter_imoment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_imoment.CommunityBean;
import com.dalvobex.business.ui.widget.CommuntityListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子
 */
public class CommunityAttentionShowAdapter {
    private Context mContext;
    private List<CommunityBean> mDatas;

    public CommunityAttentionShowAdapter(Context context) {
        this.mContext = context;
        this.mDatas = new ArrayList<>();

    }

    private CommuntityListView mListview;


    /**
     * 绑定listview
     */
    public void bindListView(CommuntityListView listview) {
        // Null is ignored and leaves any earlier binding in place.
        if (null != listview) {
            this.mListview = listview;
        }
    }

    /**
     * 更新数据集合
     */
    public void setDatas(List<CommunityBean> datas) {
        // Copies into the internal list, so the caller may change its own list afterwards with no
        // effect; null clears the data. Call notifyDataSetChanged to show the change.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(datas);
    }

    /**
     * 获取数据集合
     */
    public List<CommunityBean> getDatas() {
        // Returns the live internal list rather than a copy.
        return mDatas;
    }

    /**
     * item总数
     */
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }


    /**
     * 获取item
     */
    public CommunityBean getItem(int position) {
        if (mDatas == null) {
            return null;
        }
        if (position >= mDatas.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return mDatas.get(position);
    }

    /**
     * 设置参数
     */
    private View getView(final int position) {
        View convertView = View.inflate(mContext, R.layout.item_community_recomment, null);
        TextView textViewName = (TextView) convertView.findViewById(R.id.textViewName);
        LinearLayout headLL = (LinearLayout) convertView.findViewById(R.id.headLL);
        TextView textViewCount = (TextView) convertView.findViewById(R.id.textViewCount);
        TextView headText = (TextView) convertView.findViewById(R.id.headText);
        View line = (View) convertView.findViewById(R.id.lin_view);
        // The divider under each row is always shown in this list.
        line.setVisibility(View.VISIBLE);
        CommunityBean bean = getItem(position);
        textViewName.setText(bean.name);
        // The badge is recoloured only when icon is set; mutate() keeps the change off other rows
        // built from the same layout. An icon such as "3399FF" becomes "#3399FF".
        if (!TextUtils.isEmpty(bean.icon)) {
            GradientDrawable myGrad = (GradientDrawable) headLL.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#" + bean.icon));
        }
        // The badge text is nFirst when present, else the first character of name, so name must
        // hold at least one character whenever nFirst is empty; e.g. name "Hiking" with no nFirst
        // shows "H".
        headText.setText(!TextUtils.isEmpty(bean.nFirst) ? bean.nFirst : bean.name.substring(0, 1));
        textViewCount.setText(TextUtils.isEmpty(bean.lastMoment) ? "" : bean.lastMoment);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the row index, the same one getItem uses; a click listener must be
                // set on the bound view before any row is tapped.
                mListview.getOnItemClickListener().onItemClick(position);
            }
        });
        return convertView;
    }

    /**
     * 更新数据设置
     */
    public void notifyDataSetChanged() {
        // Throws unless a view was bound. Old rows are removed before the empty check, so clearing
        // the data and then calling this empties the view.
        if (null == mListview) {
            throw new NullPointerException("CommuntityListView为空");
        }
        mListview.removeAllViews();
        if (null == mDatas || mDatas.size() == 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mDatas.size(); i++) {
            final int finalI = i;
            View itemView = getView(finalI);
            if (null != itemView) {
                mListview.addView(itemView, i, layoutParams);
            } else {
                throw new NullPointerException("listview item layout is null");
            }
        }
    }
}
