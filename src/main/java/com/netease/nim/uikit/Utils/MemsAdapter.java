package com.netease.nim.uikit.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.R;

import java.util.List;

/**
 * Group member list of MemsActivity: one row per member, showing the group nickname.
 */
public class MemsAdapter extends BaseAdapter {
    private Context context;
    private List<User> list;

    public MemsAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public User getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_mems_item, parent, false);
        }
        String nick = list.get(position).nickInGroup;
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(UtilContext.isEmptyStr(nick) ? "" : nick);
        return convertView;
    }
}
