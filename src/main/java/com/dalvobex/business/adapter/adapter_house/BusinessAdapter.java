/*
 * Shows each business-district entry from the shared base adapter's list by name and colors the
 * row at the base class's selectItem blue and all others black.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.entity_house.CityArea;

import java.util.List;

/**
 * 商圈的适配器
 */
public class BusinessAdapter extends SoFangBaseAdapter {
    public BusinessAdapter(Context ctx, List d) {
        super(ctx, d);
    }

    @Override
    public View getView(int position, View cView, ViewGroup parent) {
        ViewHolder vHolder = null;
        if (cView == null) {
            cView = inflater.inflate(R.layout.house_cityitem, null);
            vHolder = new ViewHolder(cView);
            cView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) cView.getTag();
        }
        // The list items must be CityArea objects, or this cast throws.
        vHolder.name.setText(((CityArea) data.get(position)).getName());
        // Both branches set a color, so recycled rows never carry a stale highlight.
        if (position == selectItem) {
            vHolder.name.setTextColor(ctx.getResources().getColor(R.color.radio_blue));
        } else {
            vHolder.name.setTextColor(ctx.getResources().getColor(R.color.black));
        }
        return cView;
    }
}
