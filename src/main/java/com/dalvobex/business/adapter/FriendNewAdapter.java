/*
 * Shows incoming friend requests, each row with a name, an avatar, an invite message and an accept
 * button or "added" label chosen by the request state. Tapping accept calls verifyFriend and
 * removes the row at once, without waiting for the server. A long press shows a confirmation
 * dialog and then calls deleteFriend and removes the row. A successful accept sends a P2P text
 * message through NIM's MsgService. isLoad and isLoads each allow one pending request of their
 * kind.
 */
package com.dalvobex.business.adapter;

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
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友Adapter
 *
 */
public class FriendNewAdapter extends BaseAdapter {
	private Context context;
	private List<FriendApply> list=new ArrayList<FriendApply>();
	/**
	 * Set while an accept request is pending; it blocks further accept taps.
	 */
	private boolean isLoad;
	/**
	 * Set while an ignore (delete) request is pending; it blocks further confirmations.
	 */
	private boolean isLoads;
	public FriendNewAdapter(Context context, List<FriendApply> list) {
		this.context = context;
		this.list=list;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_friend_new_item, null);
			holder.nameTv=(TextView) convertView.findViewById(R.id.name_tv);
			holder.accessTv=(TextView) convertView.findViewById(R.id.access_tv);
			holder.addTv=(TextView) convertView.findViewById(R.id.add_tv);
			holder.iv=(ImageView) convertView.findViewById(R.id.iv);
			holder.item=(LinearLayout) convertView.findViewById(R.id.item);
			holder.contentTv=(TextView) convertView.findViewById(R.id.content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// The message view is shown again on every bind because a recycled row may have been
			// changed. An empty invite message falls back to a default text, and state 30 replaces
			// it further down.
			holder.contentTv.setVisibility(View.VISIBLE);
			holder.contentTv.setText(!Tool.isEmptyStr(list.get(position).getInviteMsg())?list.get(position).getInviteMsg():"希望加您为好友");
			// When the nick is empty the name is shown, and ""+ turns a null name into the text
			// "null".
			holder.nameTv.setText(Tool.isEmptyStr(list.get(position).getNick())?""+list.get(position).getName():list.get(position).getNick());
			ImageDisplayer.displayImage(list.get(position).getIcon(), holder.iv, R.mipmap.default_icon);
			if(!Tool.isEmptyStr(list.get(position).getState())){
				// State is parsed as an int, so a non-numeric value throws NumberFormatException.
				// 20 shows the accept button; 30 shows the added label and "已通过验证". Any other
				// value hides both views.
				if(Integer.parseInt(list.get(position).getState())==20){
					holder.addTv.setVisibility(View.GONE);
					holder.accessTv.setVisibility(View.VISIBLE);
				}else if(Integer.parseInt(list.get(position).getState())==30){
					holder.addTv.setVisibility(View.VISIBLE);
					holder.accessTv.setVisibility(View.GONE);
					holder.contentTv.setText("已通过验证");
				}else {
					holder.addTv.setVisibility(View.GONE);
					holder.accessTv.setVisibility(View.GONE);
				}
			}else {
				holder.addTv.setVisibility(View.GONE);
				holder.accessTv.setVisibility(View.GONE);
			}
			// The accept view carries the added label in its tag, so the click handler can show
			// the label and hide itself without a holder lookup.
			holder.accessTv.setTag(holder.addTv);
			holder.accessTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Login loginRes=(Login)LocalValue.getSingleObject("loginRes", Login.class);
					DLog.log(list.get(position).getAccId()+"!!!!");
					// While an accept is pending, the tap returns here and the row is not removed
					// either.
					if(isLoad){
						return;
					}
					// The row is removed right after the request is sent, before any callback
					// runs. A failed request only shows a toast and does not bring the row back.
					verifyFriend(loginRes.accid, list.get(position).getAccId(), loginRes.access_token);
					((TextView)v.getTag()).setVisibility(View.VISIBLE);
					v.setVisibility(View.GONE);
					// The row is removed by the position captured at bind time.
					list.remove(position);
					notifyDataSetChanged();
				}
			});
			holder.item.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// context is cast to BaseActivity, so this adapter must be built with a
					// BaseActivity or the long press throws ClassCastException.
					UITool.showNoticeDialog((BaseActivity)context, new Runnable() {
						
						@Override
						public void run() {
							//确定拒绝好友
							if(isLoads){
								return;
							}
							Login loginRes=(Login)LocalValue.getSingleObject("loginRes", Login.class);
							deleteFriend(loginRes.accid, list.get(position).getAccId(), loginRes.access_token);
							// The row is removed by object, looked up through the captured
							// position.
							list.remove(list.get(position));
							notifyDataSetChanged();
						}
					}, "", "确认忽略");
					// Returning false reports the long press as not consumed.
					return false;
				}
			});
			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserDetailActivity.start(v.getContext(), list.get(position).getAccId());
				}
			});
		return convertView;
	}
	final static class ViewHolder {
		TextView nameTv;
		ImageView iv;
		TextView accessTv;
		LinearLayout item;
		TextView addTv;
		TextView contentTv;
	}
	/**
	 * The request goes out only when isLoad is false, and each callback clears it. The click
	 * handler also checks isLoad before calling this method.
	 */
	private void verifyFriend(String accid,final String  faccid,String access_token){
		//同意加好友
		if(!isLoad){
		isLoad=true;	
		com.dalvobex.business.net.Client.verifyFriend(context, accid, faccid, access_token, new Client.RequestCallback<Object>() {
			
			@Override
			public void onSuccess(Object data) {
				isLoad=false;
				// This greeting is sent to the new friend only after the server reports success.
				IMMessage textMessage = MessageBuilder.createTextMessage(
						faccid,
						SessionTypeEnum.P2P,
						"我们已经是好友了，现在可以开始聊天了");
				NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
			}
			
			@Override
			public void onStateError(int code, String msg) {
				isLoad=false;
				ToastUtil.show( "同意失败");
			}
			
			@Override
			public void onNetError(int httpCode) {
				isLoad=false;
				DLog.log("更新好友申请(同意)-网络故障");
			}
		});
		}
	}
	/**
	 * The request goes out only when isLoads is false. Success is only logged because the row has
	 * already been removed by the caller.
	 */
	private void  deleteFriend(String accid,String faccid,String access_token){
    	if(!isLoads){
    		isLoads=true;
    		com.dalvobex.business.net.Client.deleteFriend(context, accid, faccid, access_token, new Client.RequestCallback<Object>() {
				@Override
				public void onSuccess(Object data) {
					isLoads=false;
					DLog.log("删除好友成功");
				}
				@Override
				public void onStateError(int code, String msg) {
					isLoads=false;
					ToastUtil.show( "删除好友失败");
				}
				@Override
				public void onNetError(int httpCode) {
					isLoads=false;
					DLog.log("删除好友-服务器出错");
				}
			});
		}
	}
}
