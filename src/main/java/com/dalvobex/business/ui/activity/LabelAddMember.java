/*
 * Shows the user's contacts minus the tag's current members and the user's own account, lets
 * several be ticked, and sends the picks to the server as additions to the named tag. onCreate
 * runs initAdv before initUI because initUI hands the list view the adapter that initAdv builds.
 * The caller passes the tag name and current members in the extras. On server success the chosen
 * users go back with result 11, and leaving any other way returns the default 12 set up front.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.FriendsAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.letter_index.SideBar;
import com.dalvobex.business.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;

/**
 * 添加标签成员
 */
public class LabelAddMember extends BaseActivity {
	private ListView listView;
	private TextView dialog;
	private SideBar sideBar;
	private FriendsAdapter adapter;
	private TextView rTv;
	private List<User> list = new ArrayList<>();// 标签所选的成员
	/**
	 * Cached contact list, pruned in initAdv to the people who can still be added; this is what
	 * the adapter shows.
	 */
	private List<User> allList = new ArrayList<>();//总的array
	private String name;//标签名称

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create);
		
		initAdv();
		initUI();
	}

	private void initAdv() {
		Intent i = getIntent();
		Bundle b= i.getExtras();
		name=b.getString("name");
		list.addAll((Collection<? extends User>) b.getSerializable("data"));
		allList.addAll((Collection<? extends User>) LocalValue.getSingleObject("CONTACT_LIST",User.class));

		// 去掉已在标签中的成员和自己
		for(int x=0;x<list.size();x++){
			int count=allList.size();
			for(int y=0;y<count;y++){
				if(allList.get(y).getAccId().equals(list.get(x).getAccId()) || allList.get(y).getAccId().equals(UserInfoValue.get().accid)){
					allList.remove(y);
					count--;
					y--;
				}
			}
		}
		// Drops the current user again, which matters when the tag has no members and the loop
		// above never runs.
		for(int y=0;y<allList.size();y++){
			if(allList.get(y).getAccId().equals(UserInfoValue.get().accid)){
				allList.remove(y);
				y--;
			}
		}

		adapter = new FriendsAdapter(this, allList);
		// Default result for backing out: the caller acts only on 11 for this request, so 12
		// leaves its member grid unchanged.
		setResult(12, new Intent(LabelAddMember.this,LabelShowHeadIconActivity.class));
	}

	private void initUI() {
		TextView headerTitle = (TextView) findViewById(R.id.header_back_title);
		headerTitle.setText("选择添加的标签成员");

		findViewById(R.id.searchId).setVisibility(View.GONE);
		rTv = (TextView) findViewById(R.id.header_back_right);
		rTv.setText("确定");
		listView = (ListView) findViewById(R.id.group_lv);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		listView.setAdapter(adapter);
		sideBar.setVisibility(View.VISIBLE);
		sideBar.setOnTouchingLetterChangedListener(
				new SideBar.OnTouchingLetterChangedListener() {

																@Override
																public void onTouchingLetterChanged(String s) {
																	// Jumps to the first row of the touched letter's
																	// section; -1 means there is no such section, and
																	// the star entry scrolls to the top instead.
																	if(adapter!=null && !adapter.isEmpty()){
																		int position = adapter.getPositionForSection(s.charAt(0));
																		if (position != -1) {
																			listView.setSelection(position);
																		}else if(s.startsWith("☆")){
																			listView.setSelection(0);
																		}
																	}
																}
															}
		);

		// 确定添加成员
		rTv.setOnClickListener(
				new View.
						OnClickListener() {
					@Override
					public void onClick(View v) {
						addMembers();
					}
				}
		);
	}



	/*
	 * 添加标签成员
	 */
	private void addMembers() {
		// Selected entries are joined with commas for faccId, e.g. [a, b] gives "a,b," and the
		// substring drops the last comma to give "a,b"; the empty check comes first because
		// substring(0, -1) would throw.
		List<String> list = adapter.getSelectedList();
		if (list.isEmpty()) {
			ToastUtil.show("请选择成员");
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i) + ",");
		}
		String strId = sb.toString();
		strId = strId.substring(0, strId.length()-1);

		//网络请求
		RequestParam rp=new RequestParam();
		rp.add("faccId",strId);
		rp.add("tag",name);
		com.dalvobex.business.net.Client.LabelUdp(this,rp, new Client.RequestCallback<String>() {
			@Override
			public void onSuccess(String data) throws JSONException {
				Intent i=new Intent(LabelAddMember.this,LabelShowHeadIconActivity.class);
				Bundle b=new Bundle();
				// Returns the selected User objects, not just the ids, so the caller can add them
				// to its grid without another request.
				b.putSerializable("data",(Serializable)adapter.getSelectedUsers());
				i.putExtras(b);
				setResult(11,i);
				finish();
			}

			@Override
			public void onStateError(int code, String msg) {
				ToastUtil.show(msg);

			}

			@Override
			public void onNetError(int httpCode) {
				ToastUtil.show("网络错误");
			}
		});
	}
}
