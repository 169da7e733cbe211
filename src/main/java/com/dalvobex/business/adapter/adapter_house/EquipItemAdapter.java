/*
 * Shows a plain list of facility option strings, one text row per entry, using the shared base
 * adapter's list and view holder.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;

import java.util.List;

/**
 * 设施选项的适配器
 */
public class EquipItemAdapter extends SoFangBaseAdapter {
    public EquipItemAdapter(Context ctx, List<String> d) {
        super(ctx, d);
    }

    @Override
    public View getView(int position, View cView, ViewGroup parent) {
        ViewHolder vHolder;
        if (cView == null) {
            // Inflating with the parent (not attached) makes the row's root layout parameters take
            // effect.
            cView = inflater.inflate(R.layout.house_bes_item1, parent, false);
            vHolder = new ViewHolder(cView);
            cView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) cView.getTag();
        }
        // The list must contain Strings, because each entry is cast before display.
        vHolder.name.setText((String) data.get(position));

        return cView;
    }
}
