package com.dalvobex.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.BlackUser;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.UITool;

import java.util.List;

/**
 * Blacklist rows. Tapping opens the user's detail page; a long press asks for confirmation and
 * then removes the user from the blacklist.
 */
public class BlackListAdapter extends TBazAdapter {
    public BlackListAdapter(Context context, List data) {
        super(context, data);
    }

    /**
     * Set while a removal request is in flight. It is shared by all rows, so only one request runs
     * at a time.
     */
    private boolean isLoad;


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_friend_new_item, null);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.accessTv = (TextView) view.findViewById(R.id.access_tv);
            viewHolder.addTv = (TextView) view.findViewById(R.id.add_tv);
            viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
            viewHolder.item = (LinearLayout) view.findViewById(R.id.item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The shared row layout's accept and add controls are always hidden on this list.
        viewHolder.addTv.setVisibility(View.GONE);
        viewHolder.accessTv.setVisibility(View.GONE);


        if (!TextUtils.isEmpty(((BlackUser) list.get(position)).getIcon())) { //头像地址不为空时
            ImageDisplayer.displayImage(((BlackUser) list.get(position)).getIcon(), viewHolder.iv);
        } else {
            viewHolder.iv.setImageResource(R.drawable.friendgroup_default_icon);
        }
        viewHolder.nameTv.setText("" + ((BlackUser) list.get(position)).getNick());

        viewHolder.item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The context must be a BaseActivity. The login record is read only when the
                // dialog is confirmed, and it must exist under "loginRes".
                UITool.showNoticeDialog((BaseActivity) context, new Runnable() {
                    @Override
                    public void run() {
                        Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
                        acBlackList(position, login.accid, ((BlackUser) list.get(position)).getAccId(), login.access_token);
                    }
                }, "", "是否移出黑名单");
                return true;
            }


        });
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.start(context, ((BlackUser) list.get(position)).getAccId());
            }
        });


        return view;
    }

    /**
     * Sends the removal request unless one is already pending. On success the row at the bound
     * position is removed and the list redrawn. Every callback clears isLoad so a later request
     * can run.
     */
    public void acBlackList(final int position, String accid, String faccid, String access_token) {
        if (isLoad) {
            return;
        }
        isLoad = true;
        // The fully qualified name is needed because the imported Client is the base_net class,
        // which only supplies the callback type.
        com.dalvobex.business.net.Client.acBlackList(context, accid, faccid, "1", "0", access_token, new Client.RequestCallback<Object>() {

            @Override
            public void onSuccess(Object data) {
                isLoad = false;
                list.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onStateError(int errorCode, String errorInfo) {
                isLoad = false;
            }

            @Override
            public void onNetError(int code) {
                isLoad = false;
                DLog.log("黑名单列表-网络故障");
            }

        });
    }

    final static class ViewHolder {
        TextView nameTv, accessTv, addTv;
        ImageView iv;
        LinearLayout item;
    }


}
