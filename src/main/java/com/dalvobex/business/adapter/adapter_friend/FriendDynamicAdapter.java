package com.dalvobex.business.adapter.adapter_friend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.TBazAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;

import java.util.List;

/**
 * 好友动态: each row shows a friend's avatar, shown name (alias, then nick, then name) and intro;
 * tapping the row opens the friend's detail screen.
 */
public class FriendDynamicAdapter extends TBazAdapter {

    public FriendDynamicAdapter(Context context, List<User> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_friend_dynamic_item, null);
            viewHolder.item = (LinearLayout) view.findViewById(R.id.item);
            viewHolder.headIv = (ImageView) view.findViewById(R.id.head_iv);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.contentTv = (TextView) view.findViewById(R.id.content_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final User user = (User) list.get(position);
        ImageDisplayer.displayImage(user.getIcon(), viewHolder.headIv, R.mipmap.default_icon);
        viewHolder.nameTv.setText(Tool.isEmptyStr(user.getAlias()) ?
                Tool.isEmptyStr(user.getNick()) ? "" + user.getName() : user.getNick() : user.getAlias());
        viewHolder.contentTv.setText(Tool.isEmptyStr(user.getIntro()) ? "" : user.getIntro());
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.start(v.getContext(), user.getAccId());
            }
        });
        return view;
    }

    static final class ViewHolder {
        LinearLayout item;
        ImageView headIv;
        TextView nameTv;
        TextView contentTv;
    }
}
