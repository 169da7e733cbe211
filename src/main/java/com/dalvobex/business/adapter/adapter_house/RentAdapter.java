/*
 * Shows rent sort options as single-line rows, each row's text taken from a RentSortEntity's type.
 * It inflates house_cityitem once and keeps the views in the package ViewHolder through the view
 * tag. The row whose position equals the inherited selectItem is tinted radio_blue.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.entity_house.Property;

import java.util.List;

public class RentAdapter extends SoFangBaseAdapter {

    public RentAdapter(Context ctx, List d) {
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
        vHolder.name.setText(((Property.SortDataEntity.RentSortEntity) data.get(position)).getType());
        // Both branches set a color so a recycled row never keeps the highlight from its previous
        // position.
        if (position == selectItem) {
            vHolder.name.setTextColor(ctx.getResources().getColor(R.color.radio_blue));
        } else {
            vHolder.name.setTextColor(ctx.getResources().getColor(R.color.black));
        }

        return cView;
    }
}
