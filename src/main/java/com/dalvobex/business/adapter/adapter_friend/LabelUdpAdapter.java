/*
 * Shows member cells of equal square size, followed by two extra cells for add and delete, so the
 * count is two more than the data. Member cells open the user's detail screen. The add cell calls
 * the listener with 1, and the delete cell calls it with 2 only when there is at least one member.
 * setOnclickListener supplies the listener that receives these codes.
 */
package com.dalvobex.business.adapter.adapter_friend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.SoFangBaseAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.ui.activity.OnClickListener;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;

import java.util.List;

public class LabelUdpAdapter extends SoFangBaseAdapter {
    private OnClickListener listener;
    /**
     * The cell side is a quarter of Tool.screenWidth, fixed when the adapter is created. With
     * integer division, a 1080 px width gives 270 px.
     */
    private int w = Tool.screenWidth / 4;
    /**
     * Each getView call overwrites this field with the cell it is building.
     */
    ViewGroup.LayoutParams layoutParams;

    public LabelUdpAdapter(Context context, List<User> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        // The extra two give the add cell index data.size() and the delete cell data.size()+1. For
        // example, 3 members give 5 cells.
        return super.getCount() + 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh cell and no listener or image
        // carries over from another position.
        View view = View.inflate(ctx, R.layout.activity_group_setting_item, null);
        View container = view.findViewById(R.id.container);
        layoutParams = container.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = w;
        container.setLayoutParams(layoutParams);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        if (position < data.size()) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailActivity.start(ctx, ((User) data.get(position)).getAccId());
                }
            });
        }

        if (position == data.size()) {
            image.setImageResource(R.mipmap.add_pic);
            tv.setVisibility(View.INVISIBLE);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a check, so it must be set before the add
                    // cell can be tapped.
                    listener.onClick(1);
                }
            });
        }

        if (position == data.size() + 1) {
            image.setImageResource(R.mipmap.icon_del_mem);
            tv.setVisibility(View.INVISIBLE);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no members, tapping the delete cell does nothing.
                    if (data.size() != 0)
                        listener.onClick(2);
                }
            });
        }

        if (position < data.size()) {
            // An empty icon leaves the layout's own image in the member cell.
            if (!TextUtils.isEmpty(((User) data.get(position)).getIcon())) {
                ImageDisplayer.displayImage(((User) data.get(position)).getIcon(), image);
            }
            // The group nick wins when non-empty. Otherwise the nick is shown, and the
            // empty-string prefix makes a null nick read "null".
            tv.setText(Tool.isEmptyStr(((User) data.get(position)).getNickInGroup()) ? "" + ((User) data.get(position)).getNick() : ((User) data.get(position)).getNickInGroup());
        }

        return view;
    }


    public void setOnclickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
