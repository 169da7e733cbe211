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
 * 附近的人: each row shows the user's avatar, shown name (alias, then nick, then name) and user
 * type; tapping the row opens the user's detail screen.
 */
public class NearbyPersonAdapter extends TBazAdapter {

    public NearbyPersonAdapter(Context context, List<User> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_nearby_person_item, null);
            viewHolder.item = (LinearLayout) view.findViewById(R.id.item);
            viewHolder.headIv = (ImageView) view.findViewById(R.id.head_iv);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.typeTv = (TextView) view.findViewById(R.id.type_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final User user = (User) list.get(position);
        ImageDisplayer.displayImage(user.getIcon(), viewHolder.headIv, R.mipmap.default_icon);
        viewHolder.nameTv.setText(Tool.isEmptyStr(user.getAlias()) ?
                Tool.isEmptyStr(user.getNick()) ? "" + user.getName() : user.getNick() : user.getAlias());
        viewHolder.typeTv.setText(typeName(user.getType()));
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.start(v.getContext(), user.getAccId());
            }
        });
        return view;
    }

    /**
     * The same labels as the recommend list: 10-12 owners, 20-23 brokers; other codes show nothing.
     */
    private String typeName(String type) {
        if (Tool.isEmptyStr(type)) {
            return "";
        }
        switch (type) {
            case "10":
                return "业主";
            case "11":
                return "业主（公司产权）";
            case "12":
                return "业主（个人产权）";
            case "20":
            case "21":
            case "22":
            case "23":
                return "经纪人";
            default:
                return "";
        }
    }

    static final class ViewHolder {
        LinearLayout item;
        ImageView headIv;
        TextView nameTv;
        TextView typeTv;
    }
}
