/*
 * Lists blocked users from the inherited list as BlackUser rows, reusing the friend-item layout
 * with its accept and add views hidden. A tap opens the user's detail screen. A long press shows a
 * notice dialog whose Runnable reads the stored login and calls acBlackList. On success, that
 * request removes the row and refreshes the list. The isLoad flag is shared by the request and its
 * callbacks, so only one request runs at a time.
 */
package com.dalvobex.business.adapter.adapter_friend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.TBazAdapter;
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

public class BlackListAdapter extends TBazAdapter {
    /**
     * True while an acBlackList request is pending. It is set before the call and cleared in each
     * of the three callbacks, so further confirmations are ignored until the server replies.
     */
    private boolean isLoad;

    /**
     * getView casts every element to BlackUser, so the list must hold only BlackUser objects.
     */
    public BlackListAdapter(Context ctx, List list) {
        super(ctx, list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a new row is inflated.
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
        // Both action views belong to the shared layout and are hidden on every bind, because
        // blocked rows offer neither action.
        viewHolder.addTv.setVisibility(View.GONE);
        viewHolder.accessTv.setVisibility(View.GONE);
        // A null or empty icon falls back to the default drawable. Setting it explicitly also
        // replaces any image a recycled row still shows.
        if (!TextUtils.isEmpty(((BlackUser) list.get(position)).getIcon())) {
            ImageDisplayer.displayImage(((BlackUser) list.get(position)).getIcon(), viewHolder.iv);
        } else {
            viewHolder.iv.setImageResource(R.drawable.friendgroup_default_icon);
        }
        // The empty-string prefix makes a null nick display as the text "null" rather than
        // throwing.
        viewHolder.nameTv.setText("" + ((BlackUser) list.get(position)).getNick());
        viewHolder.item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The context is cast to BaseActivity, so the adapter must be built with an
                // activity of that type or the cast throws ClassCastException.
                UITool.showNoticeDialog((BaseActivity) context, new Runnable() {
                    @Override
                    public void run() {
                        // The login is read from local storage under the key loginRes. Its accid
                        // and access_token identify the caller, and the row's accId is the target
                        // account.
                        Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
                        acBlackList(position, login.accid, ((BlackUser) list.get(position)).getAccId(), login.access_token);
                    }
                }, "", "是否移出黑名单");
                // Returning true consumes the long press, so the item's click listener does not
                // run on release.
                return true;
            }
        });
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap opens the detail screen for this row's account.
                UserDetailActivity.start(context, ((BlackUser) list.get(position)).getAccId());
            }
        });
        return view;
    }

    /**
     * Caches a row's subviews and is stored as the row view's tag.
     */
    static final class ViewHolder {
        TextView nameTv;
        TextView accessTv;
        TextView addTv;
        ImageView iv;
        LinearLayout item;
    }


    /**
     * Sends the change for faccid on behalf of accid with the fixed arguments "1" and "0", and
     * does nothing while another request is pending. position is the index removed on success.
     */
    public void acBlackList(final int position, String accid, String faccid, String access_token) {
        if (!isLoad) {
            isLoad = true;

            com.dalvobex.business.net.Client.acBlackList(context, accid, faccid, "1", "0", access_token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    isLoad = false;
                    // Removing by index and then notifying redraws the list without that row.
                    // Every later row moves up one index.
                    list.remove(position);
                    notifyDataSetChanged();
                }

                @Override
                public void onStateError(int code, String msg) {
                    // State and network errors only clear the flag, so the row stays and the long
                    // press can be repeated.
                    isLoad = false;
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    DLog.log("黑名单列表-网络故障");
                }
            });

        }

    }
}
