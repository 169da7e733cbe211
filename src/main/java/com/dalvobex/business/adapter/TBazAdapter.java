package com.dalvobex.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the friend/group list adapters: keeps the context, the raw list and an inflater;
 * subclasses write getView.
 */
public abstract class TBazAdapter extends BaseAdapter {
    protected Context context;
    protected List list;
    protected LayoutInflater inflater;

    public TBazAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
