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
 * 好友按公司分组: each row shows a company and how many friends work there.
 */
public class MyGoodFriendAdapter extends SoFangBaseAdapter {

    public MyGoodFriendAdapter(Context context, List<FriendStatistics.StatisticsType> list) {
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
        FriendStatistics.StatisticsType type = (FriendStatistics.StatisticsType) data.get(position);
        viewHolder.nameTv.setText(type.company);
        viewHolder.numTv.setText(type.c + "人");
        return view;
    }

    static final class ViewHolder {
        TextView nameTv;
        TextView numTv;
    }
}
