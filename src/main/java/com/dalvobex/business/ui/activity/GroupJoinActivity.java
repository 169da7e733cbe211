/*
 * Sends a request to join the group whose id arrives in the "tid" extra, along with a message the
 * user can edit. onCreate pre-fills the message, loads the saved login and makes the header's
 * right-hand text the send button, which calls applyGroup. On success it refreshes any of
 * GroupHasFriendActivity, AllGroupsActivity and GroupSearchActivity that are alive, through their
 * static instance fields, and closes. On failure the screen stays open so the user can send again.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;

public class GroupJoinActivity extends BaseActivity {

	private EditText et;
	private boolean isLoad;
	private Login login;
	private String tid;
	
	public static void start(Context context,String tid){
		Intent intent = new Intent(context,GroupJoinActivity.class);
		// Read back under the same key in onCreate.
		intent.putExtra("tid", tid);
		if (!(context instanceof Activity)){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_join);
		((TextView) findViewById(R.id.header_back_title)).setText("加入该群");
		((TextView) findViewById(R.id.header_back_right)).setText("发送");
		((TextView) findViewById(R.id.header_back_right))
				.setTextColor(getResources().getColor(R.color.button_blue));
		et = (EditText) findViewById(R.id.edit_name);
		et.setText("希望加入该群…");
		et.requestFocus();
		login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
		tid = getIntent().getStringExtra("tid");
		findViewById(R.id.header_back_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The message is read at click time, so edits made after onCreate are what
						// gets sent.
						applyGroup(login.accid, tid,
								GroupJoinActivity.this.et.getText().toString(),
								login.access_token);
					}
				});
	}

	/**
	 * accid and access_token are final because the success callback reuses them to refresh
	 * GroupHasFriendActivity.
	 */
	public void applyGroup(final String accid, String tid, String sendMsg,
			final String access_token) {
		// Repeated taps while a request is pending send nothing; each callback clears the flag.
		if (!isLoad) {
			isLoad = true;
			com.dalvobex.business.net.Client.applyGroup(this, accid, tid,
					sendMsg, access_token, new Client.RequestCallback<Object>() {

						@Override
						public void onSuccess(Object data) {
							isLoad = false;
							ToastUtil.show("您已申请加入，等待群主同意");
							// Each null check skips screens that are not currently alive;
							// loadMore(true) reloads page 1 of those lists.
							if (GroupHasFriendActivity.instance != null) {
								GroupHasFriendActivity.instance.groupFriends(
										accid, access_token);
							}
							if (AllGroupsActivity.instance != null) {
								AllGroupsActivity.instance.loadMore(true);
							}
							if (GroupSearchActivity.instance != null) {
								GroupSearchActivity.instance.loadMore(true);
							}
							// The screen closes only on success.
							finish();
						}

						@Override
						public void onStateError(int state, String info) {
							isLoad = false;
							ToastUtil.show("申请加入群失败");
						}

						@Override
						public void onNetError(int errorCode) {
							// A network failure is only logged, with no toast, and the flag is
							// cleared so the user can tap send again.
							isLoad = false;
							DLog.log("申请加入的群-网络故障");
						}
					});

		}
	}

}
