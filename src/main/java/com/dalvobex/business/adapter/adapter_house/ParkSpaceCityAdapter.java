/*
 * Shows area names from parking-space sort data in a list and colors the selected row differently
 * once a selection exists.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.entity_house.ParkSpace;

import java.util.List;

public class ParkSpaceCityAdapter extends SoFangBaseAdapter {

    /**
     * This adapter's own selection index; -1 means nothing has been picked yet.
     */
    private int selectItem = -1;

    public ParkSpaceCityAdapter(Context ctx, List data) {
        super(ctx, data);
    }


    @Override
    public void setSelectItem(int number) {
        // Stores the index and redraws so getView can recolor every visible row.
        selectItem = number;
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
        ParkSpace.SortDataBean.AreaSortBean area = (ParkSpace.SortDataBean.AreaSortBean) data.get(position);
        vHolder.name.setText(area.getName());
        // Until a selection exists, the text color is left untouched. Rows keep the layout's
        // color, or whatever color a recycled view last had.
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
