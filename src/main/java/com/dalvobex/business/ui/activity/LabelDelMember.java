/*
 * Lists the tag's current members so the user can tick those to remove, then asks the server to
 * delete them from the tag. Ticking every member counts as deleting the whole tag: no id list is
 * sent and the result is 12, which makes the caller close too. A partial pick sends comma-joined
 * ids and returns them under "data" with result 11 so the caller can drop them from its grid.
 * Backing out leaves the default 13.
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
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.letter_index.SideBar;
import com.dalvobex.business.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LabelDelMember extends BaseActivity {
	private ListView lv;
	public TextView dialog;
	private SideBar sideBar;
	private String name;
	FriendsAdapter adapter;
	public TextView rTv;
	List<User> list=new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create);
		initAdv();
		initUI();
	}

	private void initAdv() {
		Intent i=getIntent();
		list= (List<User>) i.getExtras().getSerializable("data");
		name=i.getExtras().getString("name");
		adapter = new FriendsAdapter(this, list);
		// The caller does not handle 13 for this request, so leaving without confirming changes
		// nothing there.
		setResult(13,new Intent(LabelDelMember.this,LabelShowHeadIconActivity.class));//设置返回值
	}

	private void initUI() {
		TextView headerTitle = (TextView) findViewById(R.id.header_back_title);
		headerTitle.setText("选择删除标签成员");

		findViewById(R.id.searchId).setVisibility(View.GONE);
		rTv = (TextView) findViewById(R.id.header_back_right);
		rTv.setText("确定");
		lv = (ListView) findViewById(R.id.group_lv);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		lv.setAdapter(adapter);
		sideBar.setVisibility(View.VISIBLE);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if(adapter!=null && !adapter.isEmpty()){
					int position = adapter.getPositionForSection(s.charAt(0));
					if(position != -1){
						lv.setSelection(position);
					}else if(s.startsWith("☆")){
						lv.setSelection(0);
					}
				}
			}
		});

		rTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				delete();
			}
		});
	}

	private void delete(){
		// This local list shadows the field; this.list below is the full member list passed in.
		final List<String> list=new ArrayList<>();//待删除的用户
		list.addAll(adapter.getSelectedList());
		String str=null;
		int i1 = 0;

		// A selection as large as the member list means all were ticked; in this branch str stays
		// null and faccId is sent as null. With an empty member list an empty selection also lands
		// here, since 0 equals 0.
		if (list.size()==this.list.size()){//全选删除标签
			i1 = 0;
		}else {
			i1 = 1;
			// Skips the request when nothing is ticked; the join below, like "a,b," trimmed to
			// "a,b", needs at least one entry.
			if (list.isEmpty()) {
				return;
			}
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i) + ",");
			}
			str = sb.toString();
			str = str.substring(0, str.length() - 1);
		}

		//网络请求
		RequestParam rp=new RequestParam();
		rp.add("tag",name);
		rp.add("faccId",str);
		// Copied into a final variable so the callback can read it.
		final int finalI1 = i1;
		com.dalvobex.business.net.Client.LabelDelete(this,rp, new Client.RequestCallback<String>() {
			@Override
			public void onSuccess(String data) throws JSONException {
				Intent i=new Intent(LabelDelMember.this,LabelShowHeadIconActivity.class);
				if(finalI1 == 0)
					setResult(12,i);
				else if(finalI1 == 1){
					i.putStringArrayListExtra("data",(ArrayList)list);
					setResult(11,i);
				}
				finish();
			}

			@Override
			public void onStateError(int code, String msg) {
				ToastUtil.show(msg);
			}

			@Override
			public void onNetError(int httpCode) {
				ToastUtil.show("网络错误，删除失败");
			}
		});

	}

}
