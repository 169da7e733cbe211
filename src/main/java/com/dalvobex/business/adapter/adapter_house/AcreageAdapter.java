/*
 * Shows each area-range option from the shared base adapter's list in a single text row and colors
 * the row at the base class's selectItem blue, all others black.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.entity_house.Property;

import java.util.List;

/**
 * 面积的适配器
 */
public class AcreageAdapter extends SoFangBaseAdapter {
    public AcreageAdapter(Context ctx, List d) {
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
        // The list items must be AcreageSortEntity, or this cast throws.
        vHolder.name.setText(((Property.SortDataEntity.AcreageSortEntity) data.get(position)).getType());
        // Both branches set a color, so a recycled row never keeps the highlight from an earlier
        // position.
        if (position == selectItem) {
            vHolder.name.setTextColor(ctx.getResources().getColor(R.color.radio_blue));
        } else {
            vHolder.name.setTextColor(ctx.getResources().getColor(R.color.black));
        }
        return cView;
    }
}
