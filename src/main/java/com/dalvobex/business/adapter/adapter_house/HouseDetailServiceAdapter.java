package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.entity_house.ServiceItemEntity;
import com.dalvobex.business.util.Tool;

import java.util.List;

/**
 * 房源详情的服务列表: one group per service (name and price), which expands to the service's
 * introduction.
 */
public class HouseDetailServiceAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ServiceItemEntity> list;

    public HouseDetailServiceAdapter(Context context, List<ServiceItemEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public ServiceItemEntity getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getIntro();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_house_detail_service_group, parent, false);
        }
        ServiceItemEntity item = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(item.getName());
        // A missing or zero price shows no price, as in the service chips of the lists.
        TextView moneyTv = (TextView) convertView.findViewById(R.id.money_tv);
        if (!Tool.isEmptyStr(item.getPrice()) && !item.getPrice().equals("0")) {
            moneyTv.setText(item.getPrice() + item.getPriceUnit());
        } else {
            moneyTv.setText("");
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_house_detail_service_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.content_tv)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
