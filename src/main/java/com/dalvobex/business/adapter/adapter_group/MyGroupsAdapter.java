/*
 * Binds the user's group rows and pending join-request rows to one list view, picking the layout
 * section per row from the entry's type field. Each row is re-read from the shared list on every
 * bind, and the logged-in account from local storage decides whether the owner badge shows. The
 * ignore and accept buttons send a reply through acceptInvitation, then drop the row from the list
 * and refresh. The isLoad flag ties these together: while one reply is in flight, further button
 * taps return early and send nothing.
 */
package com.dalvobex.business.adapter.adapter_group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.MyGroups;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.MyGroupsActivity;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.GroupHeadImg.CustomGroupImg;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群聊
 */

public class MyGroupsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the caller's list reference, not a copy, so the removals done by the ignore and accept
	 * handlers also change the caller's list.
	 */
	private List<MyGroups> list = new ArrayList<MyGroups>();
	public MyGroupsAdapter(Context context,List<MyGroups> list){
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_my_groups_item,null);
			viewHolder.groupNameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
			viewHolder.masterTv = (TextView) convertView.findViewById(R.id.master_tv);
			viewHolder.groupIv = (CustomGroupImg) convertView.findViewById(R.id.grid_iv);
			viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item);

			viewHolder.yanzhengLl = (LinearLayout) convertView.findViewById(R.id.yanzheng_ll);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.msgTv = (TextView) convertView.findViewById(R.id.msg_tv);
			viewHolder.hulueTv = (TextView) convertView.findViewById(R.id.hulue_tv);
			viewHolder.jieshouTv = (TextView) convertView.findViewById(R.id.jieshou_tv);
			viewHolder.okTv = (TextView) convertView.findViewById(R.id.ok_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Type 1 shows the normal group row; any other value hides it and shows the request
		// section instead, so a recycled view always has exactly one of the two visible.
		if (list.get(position).type == 1) {
			viewHolder.item.setVisibility(View.VISIBLE);
			viewHolder.yanzhengLl.setVisibility(View.GONE);
		} else {
			viewHolder.item.setVisibility(View.GONE);
			viewHolder.yanzhengLl.setVisibility(View.VISIBLE);
			// When isIn is "1" only the ok label shows; otherwise the accept and ignore buttons
			// show. getIsIn must not return null, since equals is called on it directly.
			if (list.get(position).getIsIn().equals("1")) {
				viewHolder.okTv.setVisibility(View.VISIBLE);
				viewHolder.jieshouTv.setVisibility(View.GONE);
				viewHolder.hulueTv.setVisibility(View.GONE);
			} else {
				viewHolder.okTv.setVisibility(View.GONE);
				viewHolder.jieshouTv.setVisibility(View.VISIBLE);
				viewHolder.hulueTv.setVisibility(View.VISIBLE);
			}
		}

		viewHolder.groupNameTv.setText(list.get(position).getName());
		// The stored login is read again on every bind and must exist, because accid is
		// dereferenced without a check; the click handlers below reuse this captured value for the
		// request.
		final Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
		if(login.accid.equals(list.get(position).getOwner())) {
			viewHolder.masterTv.setVisibility(View.VISIBLE);
		}else {
			viewHolder.masterTv.setVisibility(View.GONE);
		}
		// The position is kept in the tag, and the click handler reads it back from the view, so a
		// recycled view opens the chat for the row it currently shows.
		viewHolder.item.setTag(position);
		viewHolder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int p=(int) v.getTag();
				AppActivities.finishActivity(MyGroupsActivity.class);
				SFChatKit.startTeamChat((BaseActivity) context, list.get(p).getTid());
			}
		});

		viewHolder.nameTv.setText(list.get(position).getNick());
		// jie shortens the team name to about 16 bytes. If the shortened text equals the full
		// name, it is shown without an ellipsis; otherwise "..." is added inside the brackets.
		String jieStr=null;
		if(!Tool.isEmptyStr(list.get(position).getTname())){
			jieStr = jie(list.get(position).getTname());
		}else {
			jieStr="";
		}
		// A message that is empty or equals the default join text gets the bracketed team name
		// appended. Any other message is shown as it is.
		if(!Tool.isEmptyStr(list.get(position).getMsg()) && list.get(position).getMsg().equals("希望加入该群…")) {
			if(jieStr.equals(list.get(position).getTname())) {
				viewHolder.msgTv.setText(list.get(position).getMsg() + "[" + jieStr + "]");
			}else {
				viewHolder.msgTv.setText(list.get(position).getMsg() + "[" + jieStr + "...]");
			}
		}else if(Tool.isEmptyStr(list.get(position).getMsg())){
			if(jieStr.equals(list.get(position).getTname())) {
				viewHolder.msgTv.setText("希望加入该群…[" + jieStr + "]");
			}else {
				viewHolder.msgTv.setText("希望加入该群…[" + jieStr + "...]");
			}
		}else if(!Tool.isEmptyStr(list.get(position).getMsg())){
			if(!list.get(position).getMsg().equals("希望加入该群…")) {
				viewHolder.msgTv.setText(list.get(position).getMsg());
			}
		}

		viewHolder.hulueTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//忽略邀请
				if (isLoad) {
					return;
				}
				// Agree "0" declines. The row is removed right away, without waiting for the
				// server's reply, so a failed request only shows a toast.
				acceptInvitation(list.get(position).getAccId(), list.get(position).getTid(),login.accid,"", "0",login.access_token);
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		viewHolder.jieshouTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//接受邀请
				if (isLoad) {
					return;
				}
				TextView tag= (TextView) v.getTag() ;
				// Agree "1" accepts. It uses the same request path as ignore and is likewise
				// guarded by isLoad.
				acceptInvitation(list.get(position).getAccId(), list.get(position).getTid(),login.accid,"", "1",login.access_token);
				viewHolder.okTv.setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
				viewHolder.hulueTv.setVisibility(View.GONE);
				// Removal uses the position captured when this view was bound;
				// notifyDataSetChanged then rebinds every visible row with fresh positions.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		// Icons arrive as one comma-separated string that getBmps splits into the URL list the
		// group image widget expects.
		if (!Tool.isEmptyStr(list.get(position).getIcons())) {
			viewHolder.groupIv.init(getBmps(list.get(position).getIcons()));
		}else {
			viewHolder.groupIv.init(new ArrayList<String>());
		}
		return convertView;
	}
	static final class ViewHolder {
		TextView groupNameTv;
		TextView masterTv;
		CustomGroupImg groupIv;
		LinearLayout item;

		LinearLayout yanzhengLl;
		TextView nameTv;
		TextView msgTv;
		TextView hulueTv;
		TextView jieshouTv;
		TextView okTv;
	}

	/**
	 * Set to true just before an invitation request starts and cleared in every callback, so at
	 * most one reply is in flight at a time.
	 */
	private boolean isLoad;
	private ArrayList<String> getBmps(String icons){
		ArrayList<String> mBmps = new ArrayList<>();
		mBmps.clear();
		// String.split drops trailing empty pieces, so "a,b," yields [a, b], while ",a" yields
		// ["", a].
		String [] split = icons.split(",");
		for (int i = 0; i < split.length; i++) {
			mBmps.add(split[i]);
		}
		return mBmps;
	}
	//按字节长度截取字符串，累计达到16字节为止
	public static String jie(String s){
		// Characters are appended before their size is checked, so the one that crosses the limit
		// is kept. With UTF-8, 16 ASCII letters stop at exactly 16 bytes, but six 3-byte
		// characters stop at 18.
		StringBuilder sb=new StringBuilder();
		int totalCount=0;
		DLog.log(s+"~~~~~~~~~~~~~~~~~~~");
		DLog.log(s.toCharArray()+"@@@@@@@@@@@@@@@@@@@@@@@@@@");
		char[]cs=s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			sb.append(cs[i]);
			totalCount+=getCharLen(cs[i]);
			if(totalCount>=16){
				break;
			}
		}
		return sb.toString();
	}
	public static int getCharLen(char c) {
		// Counts bytes in the platform default charset, which is UTF-8 on Android, so ASCII counts
		// 1 and most CJK characters count 3.
		return (c + "").getBytes().length;
	}
	private void acceptInvitation(String faccid,String tid, String inviteId, String msg, String agree,String access_token) {
		// When a request is already running, the call is dropped silently rather than queued.
		if (!isLoad) {
			isLoad = true;
			ClientGroup.acceptInvitation(context, faccid, tid,inviteId, msg, agree,access_token, new Client.RequestCallback<Object>() {
				@Override
				public void onSuccess(Object data) {
					isLoad = false;
					DLog.log("接受邀请");
				}
				@Override
				public void onStateError(int code, String msg) {
					isLoad = false;
					ToastUtil.show("接受邀请失败");
				}

				@Override
				public void onNetError(int httpCode) {
					isLoad = false;
					DLog.log( "接受邀请-网络故障");
					ToastUtil.show("接受邀请失败");
				}
			});
		}
	}
}
