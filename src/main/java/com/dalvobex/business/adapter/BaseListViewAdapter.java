package com.dalvobex.business.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that owns its data list: subclasses name the row layout, build a holder for a new
 * row and show one item in a holder.
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {
    private List<T> list = new ArrayList<>();

    public abstract int getItemLayoutId(int position);

    public abstract Object createViewHolder(View convertView, int position);

    public abstract void showItemData(Object holder, int position, T data);

    /**
     * Replaces the shown items and redraws the list.
     */
    public void setData(List<T> data) {
        list = data;
        notifyDataSetChanged();
    }

    public List<T> getAdapterList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(position), parent, false);
            holder = createViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        showItemData(holder, position, getItem(position));
        return convertView;
    }
}
