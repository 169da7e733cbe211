/*
 * Shows the groups that the logged-in user's friends have joined, loaded once when the screen is
 * created. onCreate binds the adapter to the shared list, reads the saved login and starts
 * groupFriends, whose callback refills the list and switches the page holder to the data, empty or
 * error view. A static instance field lives only between onCreate and onDestroy, so
 * GroupJoinActivity can trigger a reload after a join request succeeds.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_group.GroupHasFriendAdapter;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.GroupInfo;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.UITool;

import java.util.ArrayList;
import java.util.List;

public class GroupHasFriendActivity extends BaseActivity {

	/**
	 * The adapter holds this same list object, so results are copied into it in place; assigning a
	 * new list would leave the adapter showing the old one.
	 */
	private List<GroupInfo> list = new ArrayList<GroupInfo>();
	private ListView lv;
	private GroupHasFriendAdapter adapter;
	/**
	 * Non-null only while the activity exists; GroupJoinActivity calls groupFriends through it.
	 */
	public static GroupHasFriendActivity instance;

	public static void start(Context context) {
		Intent intent = new Intent(context, GroupHasFriendActivity.class);
		// Starting an activity from a non-Activity context requires a new task, so the flag is
		// added only in that case.
		if (!(context instanceof Activity)){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commen_listview);
		instance = this;
		((TextView)findViewById(R.id.header_back_title)).setText("朋友加入的群");
		lv = (ListView) findViewById(R.id.lv);
		adapter = new GroupHasFriendAdapter(this, list);
		lv.setAdapter(adapter);
		// The saved login supplies the accid and access_token that the request sends.
		final Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
		initChangeHolder();
		getChangeHolder().showLoadingView();
		groupFriends(login.accid, login.access_token);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * The chat opens only after the user confirms the dialog; this screen is then closed through
	 * AppActivities.
	 */
	public void goChat(final String tid) {
		UITool.showNoticeDialog(this, new Runnable() {
			@Override
			public void run() {
				SFChatKit.startTeamChat(GroupHasFriendActivity.this, tid);
				AppActivities.finishActivity(GroupHasFriendActivity.class);
			}
		}, "", "已加入该群，是否去聊天？");
	}

	/**
	 * Blocks overlapping requests; every callback branch clears it so a failed request does not
	 * block the next call.
	 */
	private boolean isLoad;

	public void groupFriends(String accid, String access_token) {
		// A call made while a request is pending is dropped, not queued.
		if (!isLoad) {
			isLoad = true;
			com.dalvobex.business.net.Client.groupFriends(this, accid, access_token,
					new Client.RequestCallback<List<GroupInfo>>() {

						@Override
						public void onSuccess(List<GroupInfo> data) {
							isLoad = false;
							// Clearing before adding makes a repeated call, such as the refresh
							// from GroupJoinActivity, replace the rows rather than duplicate them.
							list.clear();
							list.addAll(data);
							adapter.notifyDataSetChanged();
							if (Tool.isEmptyList(list)) {
								getChangeHolder().showEmptyView();
							} else {
								getChangeHolder().showDataView(lv);
							}
						}

						@Override
						public void onStateError(int state, String info) {
							isLoad = false;
							getChangeHolder().showErrorView();
						}

						@Override
						public void onNetError(int errorCode) {
							// Network errors show the same error view as state errors and are also
							// logged.
							isLoad = false;
							getChangeHolder().showErrorView();
							DLog.log("朋友加入的群-网络故障");
						}
					});

		}
	}
}
