package com.dalvobex.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters that keep a raw data list; subclasses write getView and cast the
 * items. selectItem is the highlighted row (-1 = none).
 */
public abstract class SoFangBaseAdapter extends BaseAdapter {
    protected Context ctx;
    protected List data;
    protected LayoutInflater inflater;
    protected int selectItem = -1;

    public SoFangBaseAdapter(Context ctx, List data) {
        this.ctx = ctx;
        this.data = data;
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * Marks the chosen row and redraws the list.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
