/*
 * Collects a group name for a set of friend accids passed in the "select_friend" extra. The save
 * handler rejects an empty name with a toast, then reads the saved login and joins the accids into
 * one comma-separated string.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.ToastUtil;

import java.util.ArrayList;

public class GroupNameActivity extends BaseActivity{

	EditText editText;
	private boolean isLoad;
	private ArrayList<String> select_friend;


	public static void start(Context context,ArrayList<String> select_frend) {
		Intent intent = new Intent(context, GroupNameActivity.class);
		// Read back under the same key in onCreate.
		intent.putStringArrayListExtra("select_friend",select_frend);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_name_edit);
		select_friend = getIntent().getStringArrayListExtra("select_friend");
		editText = (EditText) findViewById(R.id.edit_name);
		((TextView) findViewById(R.id.header_back_title)).setText("群名称");
		TextView right = (TextView) findViewById(R.id.header_back_right);
		right.setText("保存");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String  name = editText.getText().toString();
				// An empty name shows a toast asking for a group name and leaves the screen
				// unchanged.
				if (StringUtil.isEmpty(name)){
					ToastUtil.show("请填写群名称");
					return;
				}
				Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
				StringBuilder sb = new StringBuilder();
				// Each accid gets a trailing comma, and the last comma is removed afterwards:
				// ["a","b"] becomes "a,b," and then "a,b".
				for (String accid : select_friend)
				{
					sb.append(accid+",");
				}
				sb.deleteCharAt(sb.length()-1);
				}
		});
	}

}
