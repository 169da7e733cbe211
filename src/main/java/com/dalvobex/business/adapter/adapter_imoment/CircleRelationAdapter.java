/*
 * Draws a list of TableBean tags as small coloured labels inside a bound CommuntityListView,
 * inflating new rows on every refresh instead of reusing them. The caller binds the view with
 * bindListView, loads entries with setDatas, then calls notifyDataSetChanged. That call clears the
 * view and adds one item_table row per entry. Each row's label background is tinted from the
 * entry's icon hex value.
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
import com.dalvobex.business.entity.entity_imoment.TableBean;
import com.dalvobex.business.ui.widget.CommuntityListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小标签适配器(用于关联圈)
 */
public class CircleRelationAdapter {
    private Context mContext;
    private List<TableBean> mDatas;

    public CircleRelationAdapter(Context context) {
        this.mContext = context;
        this.mDatas = new ArrayList<>();

    }

    private CommuntityListView mListview;


    /**
     * 绑定listview
     */
    public void bindListView(CommuntityListView listview) {
        // A null argument is ignored, so any earlier binding stays in place.
        if (null != listview) {
            this.mListview = listview;
        }
    }

    /**
     * 更新数据集合
     */
    public void setDatas(List<TableBean> datas) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // are not seen here; null simply empties it. Nothing is redrawn until notifyDataSetChanged
        // runs.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(datas);
    }

    /**
     * 获取数据集合
     */
    public List<TableBean> getDatas() {
        // Returns the internal list itself, not a copy, so edits made through it change what the
        // next redraw shows.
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
    public TableBean getItem(int position) {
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
        // A fresh row is inflated for every call; the label text falls back to an empty string
        // when tag is empty.
        View view = View.inflate(mContext, R.layout.item_table, null);
        TextView textTable = (TextView) view.findViewById(R.id.textTable);
        TableBean bean = getItem(position);
        //设置圈子背景
        GradientDrawable myGrad = (GradientDrawable) textTable.getBackground().mutate();
        myGrad.clearColorFilter();
        myGrad.setColor(Color.parseColor("#" + bean.icon));
        myGrad.clearColorFilter();
        textTable.setText(TextUtils.isEmpty(bean.tag) ? "" : bean.tag);
        return view;
    }

    /**
     * 更新数据设置
     */
    public void notifyDataSetChanged() {
        // Throws unless bindListView was given a view first. All old children are removed before
        // the empty check, so empty data leaves the view blank.
        if (null == mListview) {
            throw new NullPointerException("CommuntityListView为空");
        }
        mListview.removeAllViews();
        if (null == mDatas || mDatas.size() == 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Row i is inserted at child index i with full-width, wrap-content parameters, keeping the
        // data order.
        for (int i = 0; i < mDatas.size(); i++) {
            final int finalI1 = i;
            View itemView = getView(finalI1);
            if (null != itemView) {
                mListview.addView(itemView, i, layoutParams);
            } else {
                throw new NullPointerException("listview item layout is null");
            }
        }
    }

}
