package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_house.BrokerHouse;
import com.dalvobex.business.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 已委托经纪人的房源: each row shows the house picture, its title and the broker's name.
 */
public class BrokerHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<BrokerHouse> mList = new ArrayList<>();

    public BrokerHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows the given list and redraws; the caller does not notify.
     */
    public void setData(List<BrokerHouse> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BrokerHouse getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_broker_history, null);
            holder = new ViewHolder();
            holder.houseIv = (ImageView) convertView.findViewById(R.id.house_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrokerHouse house = mList.get(position);
        ImageDisplayer.displayImage(house.img, holder.houseIv);
        holder.titleTv.setText(house.title);
        holder.nameTv.setText(house.name);
        return convertView;
    }

    static final class ViewHolder {
        ImageView houseIv;
        TextView titleTv;
        TextView nameTv;
    }
}
