/*
 * Binds each User in the inherited list to a connection row showing the nick, avatar, the value
 * from getCc and a label chosen from the numeric type code. The add area opens InfoEditActivity
 * with which=13 and the row's accId as faccid. Taps on the avatar or anywhere on the row open
 * UserDetailActivity for the same account. No state is kept beyond the list; every click handler
 * reads list.get(position) when it runs.
 */
package com.dalvobex.business.adapter.adapter_friend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.TBazAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.ui.activity.InfoEditActivity;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.util.ImageDisplayer;

import java.util.List;

public class ConnectionAdapter extends TBazAdapter {

    /**
     * getView casts every element to User, so the list must hold only User objects.
     */
    public ConnectionAdapter(Context c, List list) {
        super(c, list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is created and stored as the tag only for a newly inflated row. Recycled rows
        // reuse it without new lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            // With a null parent the inflater does not apply the root's layout_ attributes from
            // XML.
            view = LayoutInflater.from(context).inflate(R.layout.activity_connection_item, null);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.typeTv = (TextView) view.findViewById(R.id.type_tv);
            viewHolder.numTv = (TextView) view.findViewById(R.id.num_tv);
            viewHolder.addLl = (LinearLayout) view.findViewById(R.id.add_ll);
            viewHolder.iconIv = (ImageView) view.findViewById(R.id.head_iv);
            viewHolder.item = (LinearLayout) view.findViewById(R.id.item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The empty-string prefix makes a null nick display as "null". For the count, it turns
        // whatever getCc returns into text.
        viewHolder.nameTv.setText("" + ((User) list.get(position)).getNick());
        // R.mipmap.default_icon is passed along with the URL. Unlike the blacklist rows, there is
        // no separate empty-icon branch here.
        ImageDisplayer.displayImage(((User) list.get(position)).getIcon(), viewHolder.iconIv, R.mipmap.default_icon);
        viewHolder.numTv.setText("" + ((User) list.get(position)).getCc());
        viewHolder.addLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InfoEditActivity receives which=13 and the target account as faccid, and is
                // started from the adapter's context.
                Intent i = new Intent(context, InfoEditActivity.class);
                i.putExtra("which", 13);
                i.putExtra("faccid", ((User) list.get(position)).getAccId());
                context.startActivity(i);
            }
        });
        // getType must be a numeric string; null or non-numeric text throws NumberFormatException.
        // 11 and 12 are property-owner labels and 21 to 23 are broker labels. Any other code
        // clears typeTv.
        switch (Integer.parseInt(((User) list.get(position)).getType())) {
            case 11:
                viewHolder.typeTv.setText("公司产权,");
                break;
            case 12:
                viewHolder.typeTv.setText("个人产权,");
                break;

            case 21:
                viewHolder.typeTv.setText("公司经纪人,");
                break;
            case 22:
                viewHolder.typeTv.setText("独立经纪人,");
                break;
            case 23:
                viewHolder.typeTv.setText("经纪公司,");
                break;
            default:
                viewHolder.typeTv.setText("");
                break;
        }
        // The avatar and the whole row start the same detail screen, using the clicked view's
        // context.
        viewHolder.iconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.start(v.getContext(), ((User) list.get(position)).getAccId());
            }
        });
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.start(v.getContext(), ((User) list.get(position)).getAccId());
            }
        });
        return view;
    }

    /**
     * Caches a row's subviews and is stored as the row view's tag.
     */
    static final class ViewHolder {
        TextView nameTv;
        TextView typeTv;
        TextView numTv;
        LinearLayout addLl;
        ImageView iconIv;
        LinearLayout item;
    }
}
