/*
 * Binds Member search results into rows of a BaseListViewAdapter list. Three overrides supply the
 * row layout, a holder that caches the row's views, and the code that fills a holder from one
 * Member. In each row the settings icon is hidden, the head image and name are filled in, and
 * tapping the row opens that member's detail screen by accId. The stored Context is used only to
 * start that screen.
 */
package com.dalvobex.business.adapter.adapter_imoment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.BaseListViewAdapter;
import com.dalvobex.business.entity.entity_imoment.Member;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.util.ImageDisplayer;

/**
 * 显示查找的人数据
 */
public class FindMemberShowAdapter extends BaseListViewAdapter<Member> {
    private Context context;

    public FindMemberShowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Caches one row's views so binding does not look them up again.
     */
    class ViewHolder {
        LinearLayout item;
        ImageView ivHead;
        ImageView ivSet;
        TextView textName;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.cyuan_list_item;
    }

    @Override
    public Object createViewHolder(View convertView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item);
        viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.find_head_iv);
        viewHolder.ivSet = (ImageView) convertView.findViewById(R.id.iv_mem_set);
        viewHolder.textName = (TextView) convertView.findViewById(R.id.find_title_tv);

        return viewHolder;
    }

    @Override
    public void showItemData(Object holder, int position, final Member data) {
        // The holder must be the ViewHolder built by createViewHolder. The settings icon is hidden
        // for every row in this list.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.ivSet.setVisibility(View.GONE);
        // With no icon, the head image falls back to the default icon.
        if (!TextUtils.isEmpty(data.icon)) {
            ImageDisplayer.displayImage(data.icon, viewHolder.ivHead, R.mipmap.default_icon);
        } else {
            viewHolder.ivHead.setImageResource(R.mipmap.default_icon);
        }
        // Shows alias if set, otherwise nick, otherwise an empty string; e.g. an empty alias with
        // nick "Lin" shows "Lin".
        viewHolder.textName.setText(TextUtils.isEmpty(data.alias) ? (TextUtils.isEmpty(data.nick) ? "" : data.nick) : data.alias);
        // data is final so the listener opens the member bound to this row.
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.start(context, data.accId);
            }
        });
    }
}
