/*
 * Shows each city district option by name and keeps its own selected index, highlighting that row
 * blue and the others black once a selection exists.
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
 * 城区的适配器
 */
public class CityAdapter extends SoFangBaseAdapter {
    /**
     * Holds this adapter's own selection, separate from the base class's; -1 means nothing is
     * selected yet.
     */
    private int selectItem = -1;

    public CityAdapter(Context ctx, List d) {
        super(ctx, d);
    }

    @Override
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();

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
        Property.SortDataEntity.AreaSortEntity p = (Property.SortDataEntity.AreaSortEntity) data.get
                (position);
        vHolder.name.setText(p.getName());
        // With no selection, no color is set at all, so rows keep the color from the layout or
        // from an earlier bind.
        if (selectItem != -1) {
            if (position == selectItem) {
                vHolder.name.setTextColor(ctx.getResources().getColor(R.color.radio_blue));
            } else {
                vHolder.name.setTextColor(ctx.getResources().getColor(R.color.black));
            }
        }

        return cView;
    }
}
