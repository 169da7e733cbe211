/*
 * Shows MyGroups rows as a composite head and a group name. On tap, a group not yet joined
 * (getIsIn "0") opens GroupCardActivity, and a joined one ("1") finishes GroupSearchActivity and
 * starts its team chat. A two-step join is also held here: yunxinNormalPullToGroup asks the NIM
 * TeamService to join the team first, and only on success calls normalPullToGroup to send the
 * server request. After the server accepts, a dialog offers the chat, and GroupHasFriendActivity
 * reloads its groups if its instance is set.
 */
package com.dalvobex.business.adapter.adapter_group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.dalvobex.business.R;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.MyGroups;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.GroupCardActivity;
import com.dalvobex.business.ui.activity.GroupHasFriendActivity;
import com.dalvobex.business.ui.activity.GroupSearchActivity;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.GroupHeadImg.CustomGroupImg;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchAdapter extends BaseAdapter {

	private List<MyGroups> list = new ArrayList<>();
	private Context context;

	public GroupSearchAdapter(Context context, List<MyGroups> list) {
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

	/*
	 *  is_in:该群是否已经加入0代表未加入1代表已加入 
	 **/
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled through the ViewHolder tag, so the name, click listener and head are
		// all set again on every bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_group_search_item, null);
			viewHolder.headIv = (CustomGroupImg) convertView.findViewById(R.id.head_iv);
			viewHolder.item = (LinearLayout) convertView.findViewById(R.id.item);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null name shows as the text "null" because of the "" concatenation.
		viewHolder.nameTv.setText(""+ list.get(position).getName());
		viewHolder.item.setTag(position);
		viewHolder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is read again at tap time using the captured position; values other
				// than "0" and "1" do nothing.
				if (list.get(position).getIsIn().equals("0")) {
					GroupCardActivity.start(context, list.get(position).getTid());
				} else if (list.get(position).getIsIn().equals("1")) {
			    	AppActivities.finishActivity(GroupSearchActivity.class);
					// The cast requires the adapter's context to be a BaseActivity.
					SFChatKit.startTeamChat((BaseActivity)context, list.get(position).getTid());
				}
			}
		});
		
		// An empty icon string still calls init with an empty list, so a recycled row drops the
		// previous group's images.
		if(!Tool.isEmptyStr(list.get(position).getIcons())){
			viewHolder.headIv.init(getBmps(list.get(position).getIcons()));
		}else{
			viewHolder.headIv.init(new ArrayList<String>());
		}
		
		return convertView;
	}

	/**
	 * 将逗号分隔的头像地址拆成列表
	 */
	private ArrayList<String> getBmps(String icons) {
		// For example "a,b" gives [a, b]; String.split drops trailing empty pieces, so "a,b," also
		// gives two entries.
		ArrayList<String> mBmps = new ArrayList<>();
		mBmps.clear();
		String[] split = icons.split(",");
		for (int i = 0; i < split.length; i++) {
			mBmps.add(split[i]);
		}
		return mBmps;
	}

	class ViewHolder {
		CustomGroupImg headIv;
		LinearLayout item;
		TextView nameTv;
	}

	private void yunxinNormalPullToGroup(final String accid, final String tid, final String members, final String access_token){
		// The SDK join runs first; a failure or exception ends here with a toast, and the server
		// is never asked.
		NIMClient.getService(TeamService.class).applyJoinTeam(tid, "").setCallback(new RequestCallback<Team>() {
			@Override
			public void onSuccess(Team team) {
				DLog.log("云信入群成功");
				normalPullToGroup(accid, tid, members, access_token);
			}

			@Override
			public void onFailed(int i) {
				DLog.log("拉人入群失败" + i);
				ToastUtil.show("入群失败");
			}

			@Override
			public void onException(Throwable throwable) {
				DLog.log("拉人入群失败" + throwable.toString());
				ToastUtil.show("入群失败");
			}
		});
	}

	/**
	 * 群聊天拉人入群
	 */
	private boolean isLoad;
	private void normalPullToGroup(final String accid, final String tid, final String members, final String access_token){
		// isLoad stops a second call from sending another request until one of the three callbacks
		// clears it.
		if(!isLoad){
			isLoad = true;
			ClientGroup.normalPullGroup(context, accid, tid, members, access_token, new Client.RequestCallback<Object>() {
				
				@Override
				public void onSuccess(Object data) {
					isLoad = false;
					// The Runnable given to the notice dialog finishes GroupSearchActivity and
					// then starts the team chat for tid.
					UITool.showNoticeDialog((BaseActivity) context, new Runnable() {
						@Override
						public void run() {
							AppActivities.finishActivity(GroupSearchActivity.class);
							SFChatKit.startTeamChat((BaseActivity) context , tid);
						}
					}, "", "已加入该群，是否去聊天？");
					// The static instance is checked for null because GroupHasFriendActivity may
					// not be open; when it is set, it reloads with the same accid and token.
					if(GroupHasFriendActivity.instance != null){
						GroupHasFriendActivity.instance.groupFriends(accid, access_token);
					}
				}
				
				@Override
				public void onStateError(int code, String msg) {
					isLoad = false;
					ToastUtil.show("拉人入群失败");
				}
				
				@Override
				public void onNetError(int e) {
					isLoad = false;
	           		// A network failure only logs; the user sees no toast.
	           		DLog.log("拉人入群-网络故障");
				}
			});
		}
	}
}
