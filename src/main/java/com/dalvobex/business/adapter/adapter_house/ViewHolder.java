/*
 * Holds the one name TextView that the sort-option adapters look up per inflated row.
 */
package com.dalvobex.business.adapter.adapter_house;

import android.view.View;
import android.widget.TextView;

import com.dalvobex.business.R;

 class ViewHolder {
    public TextView name;

    public ViewHolder(View v) {
        name = (TextView) v.findViewById(R.id.vholder_nameId);
    }
}
