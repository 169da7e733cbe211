/*
 * Lists phone contacts as rows showing mobile number and memo, with an invite button for contacts
 * whose account id is empty and an add-friend button for the rest. The constructor keeps the
 * caller's list reference rather than copying it, so both actions remove the contact from that
 * shared list and then call notifyDataSetChanged to redraw. Inviting goes through inviteQRcode,
 * which fetches an invite URL and sends an SMS once it arrives. The isLoad flag allows only one
 * such request at a time.
 */
package com.dalvobex.business.adapter.adapter_friend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.InfoEditActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactAdapter extends BaseAdapter {

    /**
     * The empty initial list is always replaced by the constructor's argument, so removals made
     * here also change the caller's list.
     */
    private List<User> list = new ArrayList<>();
    private Context context;
    /**
     * True while an invite URL request is in flight. It is set in inviteQRcode and cleared in each
     * of its three callbacks, so invite taps during a request are ignored.
     */
    private boolean isLoad;

    public PhoneContactAdapter(Context context, List<User> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        //加载布局
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_phone_contact_item, null);

            viewHolder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
            viewHolder.jiahaoyouTv = (TextView) convertView.findViewById(R.id.jiahaoyou_tv);
            viewHolder.yaoqingTv = (TextView) convertView.findViewById(R.id.yaoqing_tv);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.addTv = (TextView) convertView.findViewById(R.id.add_tv);
            viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }


        // Reset to visible first because a recycled row may have been hidden by the state check
        // below for a different contact.
        viewHolder.item.setVisibility(View.VISIBLE);
        viewHolder.phoneTv.setText(list.get(position).getMobile() + "");
        viewHolder.nameTv.setText(list.get(position).getMemo() + "");
        // getAccId(), and getState() for contacts with an account, must be non-null because equals
        // is called on them. addTv is hidden in both branches, so only one action button shows per
        // row.
        if (list.get(position).getAccId().equals("")) {
            viewHolder.yaoqingTv.setVisibility(View.VISIBLE);
            viewHolder.jiahaoyouTv.setVisibility(View.GONE);
            viewHolder.addTv.setVisibility(View.GONE);
        } else {
            viewHolder.yaoqingTv.setVisibility(View.GONE);
            viewHolder.jiahaoyouTv.setVisibility(View.VISIBLE);
            viewHolder.addTv.setVisibility(View.GONE);

            // A contact with an account whose state equals "30" has its whole item hidden, though
            // it still counts in getCount.
            if (list.get(position).getState().equals("30")) {
                viewHolder.item.setVisibility(View.GONE);
            }
        }
        //邀请好友
        viewHolder.yaoqingTv.setTag(viewHolder.addTv);
        // Listeners are set again on every bind so they capture this call's position rather than
        // the position the recycled row last showed.
        viewHolder.yaoqingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteQRcode(1, position);
            }
        });
        viewHolder.jiahaoyouTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes which=13 and the contact's account id as faccid, then removes the row at
                // once without waiting for any result from InfoEditActivity.
                Intent i = new Intent(context, InfoEditActivity.class);
                i.putExtra("which", 13);
                i.putExtra("faccid", list.get(position).getAccId());
                context.startActivity(i);
                list.remove(position);
                notifyDataSetChanged();

            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView phoneTv;
        TextView yaoqingTv;
        TextView nameTv;
        TextView addTv;
        TextView jiahaoyouTv;
        LinearLayout item;

    }

    /**
     * flag is passed to inviteUrl unchanged. On success the SMS goes to the contact that was at
     * the tapped position when the request started, and that contact's row is then removed.
     */
    private void inviteQRcode(int flag, final int position) {

        if (!isLoad) {
            isLoad = true;
            // list.remove(contact) removes by object using equals, so it drops the first matching
            // entry even if indexes changed while the request ran.
            final User contact = list.get(position);
            com.dalvobex.business.net.Client.inviteUrl(context, flag, new Client.RequestCallback<String>() {
                @Override
                public void onSuccess(String url) {
                    isLoad = false;
                    // The sender's nickname comes from the user info saved in LocalValue under the
                    // key "userInfo".
                    User u = (User) LocalValue.getSingleObject("userInfo", User.class);
                    DLog.log(contact.getMobile());
                    String msg = u.getNick() + "邀请您加入空否" + url + " 空否是商业地产社交人脉圈。";
                    com.dalvobex.business.util.Tool.sendMobileMsg(contact.getMobile(), msg, null, null);
                    ToastUtil.show("邀请短信发送成功");
                    list.remove(contact);
                    notifyDataSetChanged();
                }

                @Override
                public void onStateError(int code, String msg) {
                    // Both failure callbacks only clear the flag and log, leaving the list
                    // unchanged so the user can tap invite again.
                    isLoad = false;
                    DLog.log("获取邀请URL失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    DLog.log("获取邀请URL-网络故障");
                }
            });
        }
    }

}
