/*
 * Shows up to six liker avatars as a row of small images in a bound CommuntityListView. setDatas
 * stores the full Favoirte list, but getCount caps the visible number at six. notifyDataSetChanged
 * clears the view and inflates one avatar per entry, up to that cap. Each avatar is loaded from
 * icon through ImageDisplayer, or set to the default icon when icon is empty.
 */
package com.dalvobex.business.adapter.adapter_imoment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_imoment.Favoirte;
import com.dalvobex.business.ui.widget.CommuntityListView;
import com.dalvobex.business.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 小头像数据（用于点赞条显示）
 */
public class FavoriteIconAdapter {

    private Context mContext;
    private List<Favoirte> mDatas;

    public FavoriteIconAdapter(Context context) {
        this.mContext = context;
        this.mDatas = new ArrayList<>();

    }

    private CommuntityListView mListview;


    /**
     * 绑定listview
     */
    public void bindListView(CommuntityListView listview) {
        // Null is ignored.
        if (null != listview) {
            this.mListview = listview;
        }
    }

    /**
     * 更新数据集合
     */
    public void setDatas(List<Favoirte> datas) {
        // Copies into the internal list; null clears it. Nothing redraws until
        // notifyDataSetChanged.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(datas);
    }

    /**
     * 获取数据集合
     */
    public List<Favoirte> getDatas() {
        return mDatas;
    }

    /**
     * item总数
     */
    public int getCount() {
        // Caps the count at six: ten favourites give 6, four give 4, none give 0. getItem and
        // getDatas still reach the whole list.
        return mDatas == null ? 0 : (mDatas.size() < 6 ? mDatas.size() : 6);
    }


    /**
     * 获取item
     */
    public Favoirte getItem(int position) {
        if (mDatas == null) {
            return null;
        }
        if (position >= mDatas.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return mDatas.get(position);
    }

    /**
     * item设置参数
     */
    private View getView(final int position) {
        // With no icon the default image is set directly; otherwise ImageDisplayer loads icon with
        // the default icon as its placeholder.
        View convertView = View.inflate(mContext, R.layout.activity_imoment_detail_gv_item, null);
        ImageView imageHead = (ImageView) convertView.findViewById(R.id.zan_iv);
        Favoirte bean = getItem(position);
        if (!TextUtils.isEmpty(bean.icon)) {
            ImageDisplayer.displayImage(bean.icon, imageHead, R.mipmap.default_icon);
        } else {
            imageHead.setImageResource(R.mipmap.default_icon);
        }
        return convertView;
    }

    /**
     * 更新数据设置
     */
    public void notifyDataSetChanged() {
        // Throws unless a view was bound; old avatars are removed before the empty check.
        if (null == mListview) {
            throw new NullPointerException("CommuntityListView为空");
        }
        mListview.removeAllViews();
        if (null == mDatas || mDatas.size() == 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bounding the loop by getCount instead of the list size is what limits the strip to six
        // avatars.
        for (int i = 0; i < getCount(); i++) {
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
