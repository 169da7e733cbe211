/*
 * Binds each FriendStatistics.LabelTag in the inherited data to a row showing the tag text and its
 * count with the 人 suffix. Rows are reused through a ViewHolder kept as the view's tag.
 */
package com.dalvobex.business.adapter.adapter_friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.FriendStatistics;

import java.util.List;

/**
 * 好友圈
 */
public class MyLabelAdapter extends SoFangBaseAdapter {
    public MyLabelAdapter(Context context, List<FriendStatistics.LabelTag> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(ctx).inflate(R.layout.activity_my_good_friend_item, null);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.numTv = (TextView) view.findViewById(R.id.num_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every element must be a LabelTag for this cast. For example, tag "Team" with c of 5
        // shows "Team" and "5人".
        FriendStatistics.LabelTag labelTag = (FriendStatistics.LabelTag) data.get(position);
        viewHolder.nameTv.setText(labelTag.tag);
        viewHolder.numTv.setText(labelTag.c + "人");
        return view;
    }

    static final class ViewHolder {
        TextView nameTv;
        TextView numTv;
    }
}
