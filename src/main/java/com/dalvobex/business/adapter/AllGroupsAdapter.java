package com.dalvobex.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.MyGroups;
import com.dalvobex.business.ui.activity.AllGroupsActivity;
import com.dalvobex.business.ui.activity.GroupCardActivity;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.GroupHeadImg.CustomGroupImg;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists MyGroups rows. Tapping a row opens the group card or the team chat, depending on the isIn
 * flag.
 */
public class AllGroupsAdapter extends TBazAdapter {
    public AllGroupsAdapter(Context context, List list) {
        super(context, list);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_group_search_item, null);
            viewHolder.headIv = (CustomGroupImg) convertView.findViewById(R.id.head_iv);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The "" + prefix turns a null name into the text "null" instead of throwing.
        viewHolder.nameTv.setText("" + ((MyGroups) list.get(position)).getName());
        // init is called on both branches, so every bind passes this row's icon list. An empty
        // icon string passes an empty list.
        if (!Tool.isEmptyStr(((MyGroups) list.get(position)).getIcons())) {
            viewHolder.headIv.init(getBmps(((MyGroups) list.get(position)).getIcons()));
        } else {
            viewHolder.headIv.init(new ArrayList<String>());
        }
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isIn "0" opens the group card and "1" opens the chat. Any other value does
                // nothing. The "1" branch needs the context to be a BaseActivity.
                if (((MyGroups) list.get(position)).getIsIn().equals("0")) {
                    GroupCardActivity.start(context, ((MyGroups) list.get(position)).getTid());
                } else if (((MyGroups) list.get(position)).getIsIn().equals("1")) {
                    // The group list activity is finished before the chat is started.
                    AppActivities.finishActivity(AllGroupsActivity.class);
                    SFChatKit.startTeamChat((BaseActivity) context, ((MyGroups) list.get(position)).getTid());

                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        CustomGroupImg headIv;
        TextView nameTv;
        LinearLayout item;
    }

    /**
     * Splits a comma-separated icon string into a list. "a,b" gives [a, b]. String.split drops
     * trailing empties, so "a,,b," gives [a, "", b].
     */
    private ArrayList<String> getBmps(String s) {
        ArrayList<String> mBmps = new ArrayList<String>();
        mBmps.clear();
        String[] strs = s.split(",");
        for (int i = 0; i < strs.length; i++) {
            mBmps.add(strs[i]);
        }
        return mBmps;

    }
}
