package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.entity_house.CityAreaBean;

import java.util.List;

/**
 * 选地址时的区域列表: area names, the chosen row in blue.
 */
public class AddressCityAreaAdapter extends SoFangBaseAdapter {
    public AddressCityAreaAdapter(Context ctx, List<CityAreaBean.DataEntity> d) {
        super(ctx, d);
    }

    @Override
    public View getView(int position, View cView, ViewGroup parent) {
        ViewHolder vHolder;
        if (cView == null) {
            cView = inflater.inflate(R.layout.house_cityitem, null);
            vHolder = new ViewHolder(cView);
            cView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) cView.getTag();
        }
        vHolder.name.setText(((CityAreaBean.DataEntity) data.get(position)).getAreaName());
        if (position == selectItem) {
            vHolder.name.setTextColor(ctx.getResources().getColor(R.color.radio_blue));
        } else {
            vHolder.name.setTextColor(ctx.getResources().getColor(R.color.black));
        }
        return cView;
    }
}
