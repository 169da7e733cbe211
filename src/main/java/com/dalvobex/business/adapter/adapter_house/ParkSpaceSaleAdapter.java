/*
 * Lists sale-price sort options by their type text and colors the row at the inherited selectItem
 * index differently from the rest. Each row uses the shared city item layout.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.entity_house.ParkSpace;

import java.util.List;

public class ParkSpaceSaleAdapter extends SoFangBaseAdapter {
    public ParkSpaceSaleAdapter(Context ctx, List data) {
        super(ctx, data);
    }

    @Override
    public View getView(int position, View cView, ViewGroup parent) {
        // A holder is created once per inflated view and fetched from the tag when the view is
        // reused.
        ViewHolder vHolder;
        if (cView == null) {
            cView = inflater.inflate(R.layout.house_cityitem, null);
            vHolder = new ViewHolder(cView);
            cView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) cView.getTag();
        }
        // Every element must be a SalePriceSortBean; the cast throws for any other element type.
        ParkSpace.SortDataBean.SalePriceSortBean sort = (ParkSpace.SortDataBean.SalePriceSortBean) data.get(position);
        vHolder.name.setText(sort.getType());
        // Both branches set a color, so a recycled row never keeps an old highlight.
        if (position == selectItem) {
            vHolder.name.setTextColor(ctx.getResources().getColor(R.color.radio_blue));
        } else {
            vHolder.name.setTextColor(ctx.getResources().getColor(R.color.black));
        }

        return cView;
    }
}
