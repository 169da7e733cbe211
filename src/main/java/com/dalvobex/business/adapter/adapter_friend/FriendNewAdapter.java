/*
 * Lists incoming friend requests. Each FriendApply row shows the invite message or a default
 * greeting, the nick or name, the avatar, and an accept or add view chosen from the request state.
 * Tapping the accept view calls verifyFriend with the current user's accid and token from
 * UserInfoValue. On success the row's accId goes into accepted, the two views swap, and a fixed
 * P2P text message is sent to that account through the NIM message service. isLoad allows one
 * pending accept at a time, and accepted keeps the add view on rows that are rebound or recycled.
 */
package com.dalvobex.business.adapter.adapter_friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.FriendApply;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 新朋友列表
 */
public class FriendNewAdapter extends BaseAdapter {
    private Context context;
    private List<FriendApply> list = new ArrayList<>();
    /**
     * True while an accept request is pending. It is set in verifyFriend and cleared in every
     * callback.
     */
    private boolean isLoad;
    /**
     * The same kind of guard, used only by deleteFriend. It is independent of isLoad, so an accept
     * and a delete can be pending together.
     */
    private boolean isLoads;
    /**
     * AccIds whose request was accepted from this adapter; those rows show the add view.
     */
    private final Set<String> accepted = new HashSet<>();


    /**
     * The adapter keeps the caller's list object, so later changes the caller makes to it show
     * after a notify.
     */
    public FriendNewAdapter(Context context, List<FriendApply> list) {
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
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The holder is created and tagged only for a newly inflated row. Recycled rows read it
        // back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_friend_new_item, null);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.accessTv = (TextView) view.findViewById(R.id.access_tv);
            viewHolder.addTv = (TextView) view.findViewById(R.id.add_tv);
            viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
            viewHolder.item = (LinearLayout) view.findViewById(R.id.item);
            viewHolder.contentTv = (TextView) view.findViewById(R.id.content_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The content view is shown explicitly on every bind because this layout is shared with
        // the blacklist rows.
        viewHolder.contentTv.setVisibility(View.VISIBLE);
        // A null or empty invite message falls back to the default greeting text.
        viewHolder.contentTv.setText(Tool.isEmptyStr(list.get(position).getInviteMsg()) ? "希望加您为好友" : list.get(position).getInviteMsg());
        // With an empty nick the name is shown instead, and the empty-string prefix makes a null
        // name read "null".
        viewHolder.nameTv.setText(Tool.isEmptyStr(list.get(position).getNick()) ? "" + list.get(position).getName() : list.get(position).getNick());
        ImageDisplayer.displayImage(list.get(position).getIcon(), viewHolder.iv, R.mipmap.default_icon);
        // A row accepted here shows the add view. Otherwise a non-empty state must be numeric or
        // parseInt throws. 20 shows the accept view, 30 the add view, and any other number hides
        // both.
        if (accepted.contains(list.get(position).getAccId())) {
            viewHolder.addTv.setVisibility(View.VISIBLE);
            viewHolder.accessTv.setVisibility(View.GONE);
        } else if (!Tool.isEmptyStr(list.get(position).getState())) {
            if (Integer.parseInt(list.get(position).getState()) == 20) {
                viewHolder.addTv.setVisibility(View.GONE);
                viewHolder.accessTv.setVisibility(View.VISIBLE);
            } else if (Integer.parseInt(list.get(position).getState()) == 30) {
                viewHolder.addTv.setVisibility(View.VISIBLE);
                viewHolder.accessTv.setVisibility(View.GONE);
            } else {
                viewHolder.addTv.setVisibility(View.GONE);
                viewHolder.accessTv.setVisibility(View.GONE);
            }
        } else {
            viewHolder.addTv.setVisibility(View.GONE);
            viewHolder.accessTv.setVisibility(View.GONE);
        }
        // The accept view carries the add view as its tag, so the click handler can reach it
        // without the holder.
        viewHolder.accessTv.setTag(viewHolder.addTv);
        viewHolder.accessTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v.getTag();
                // The clicked accept view becomes hideTv and its tagged add view becomes showTv.
                // The target account comes from the position captured at this bind.
                verifyFriend(UserInfoValue.get().accid, list.get(position).getAccId(), UserInfoValue.get().access_token, tv, v);

            }
        });
        viewHolder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the detail screen for the applicant's account.
                UserDetailActivity.start(v.getContext(), list.get(position).getAccId());

            }
        });


        return view;
    }

    static final class ViewHolder {
        TextView nameTv;
        TextView accessTv;
        TextView addTv;
        ImageView iv;
        LinearLayout item;
        TextView contentTv;
    }


    /**
     * Ignored while another accept is pending. showTv and hideTv are the views swapped once the
     * server accepts.
     */
    private void verifyFriend(String accid, final String faccid, String access_token, final TextView showTv, final View hideTv) {
        if (!isLoad) {
            isLoad = true;
            com.dalvobex.business.net.Client.verifyFriend(context, accid, faccid, access_token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // faccid is recorded before the views change, so later rebinds of this row
                    // show the add view even though the row's state in the list is unchanged.
                    accepted.add(faccid);
                    showTv.setVisibility(View.VISIBLE);
                    hideTv.setVisibility(View.GONE);
                    isLoad = false;
                    // A text message addressed to faccid as a P2P session is built and sent with
                    // false as the second argument.
                    IMMessage message = MessageBuilder.createTextMessage(faccid, SessionTypeEnum.P2P, "我们已经是好友了，现在可以开始聊天了");
                    NIMClient.getService(MsgService.class).sendMessage(message, false);


                }

                @Override
                public void onStateError(int code, String msg) {
                    // Failures only clear the flag and show a toast or a log line. The row keeps
                    // its accept view, so it can be tapped again.
                    isLoad = false;
                    ToastUtil.show("同意失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    DLog.log("更新好友申请(同意)-网络故障");
                }
            });
        }
    }

    /**
     * Sends a delete request for faccid, guarded by isLoads. Success only logs, and the list is
     * left as it is.
     */
    private void deleteFriend(String accid, String faccid, String access_token) {
        if (!isLoads) {
            isLoads = true;
            com.dalvobex.business.net.Client.deleteFriend(context, accid, faccid, access_token, new Client.RequestCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            isLoads = false;
                            DLog.log("删除好友成功");

                        }

                        @Override
                        public void onStateError(int code, String msg) {
                            isLoads = false;
                            ToastUtil.show("删除好友失败");
                        }

                        @Override
                        public void onNetError(int httpCode) {
                            isLoads = false;
                            DLog.log("删除好友-服务器出错");
                        }
                    }

            );
        }
    }
}
