/*
 * Loads and shows the members of one tag, named by the "tagname" extra, in an alphabetically
 * indexed list. onCreate builds an empty list and its adapter, wires the views and shows a loading
 * state, then requests the members. On success they are appended to that same list and the data
 * view replaces the loading one; either error callback shows the error view instead. The edit
 * button hands the current members and tag name to LabelShowHeadIconActivity and closes this
 * screen, so the back stack does not keep this list.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.FriendTypeAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.letter_index.SideBar;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class LabelMemberListActivity extends BaseActivity {
	private ListView listView;
	private TextView dialog;
	private SideBar sideBar;
	private FrameLayout mlayout;
	private FriendTypeAdapter adapter;
	private TextView rTv;
	private List<User> list;
	private String name;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_meblist);

		initAdv();
		initView();
		initData();
	}

	private void initAdv(){
		name=getIntent().getStringExtra("tagname");
		list=new LinkedList<>();
		// initData appends into this list object and then notifies the adapter, so keep the same
		// list rather than assigning a new one.
		adapter = new FriendTypeAdapter(this, list);
	}

	private void initView() {
		TextView headerTitle = (TextView) findViewById(R.id.header_back_title);
		headerTitle.setText("人员");
		rTv= (TextView) findViewById(R.id.header_back_right);
		rTv.setText("修改");
		mlayout= (FrameLayout) findViewById(R.id.data);
		listView = (ListView) findViewById(R.id.lv);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

																@Override
																public void onTouchingLetterChanged(String s) {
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

		rTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i=new Intent(LabelMemberListActivity.this,LabelShowHeadIconActivity.class);
				Bundle b=new Bundle();
				// If pressed before loading finishes, the list is still empty and an empty member
				// set is passed on.
				b.putSerializable("data", (Serializable) list);
				b.putString("tagname",name);
				i.putExtras(b);
				startActivity(i);
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The row position indexes list directly, as no header rows are added to this list
				// view.
				UserDetailActivity.start(LabelMemberListActivity.this,list.get(i).getAccId());
			}
		});


		//修改状态
		initChangeHolder();
		getChangeHolder().showLoadingView();

	}

	private void initData() {
		RequestParam rp=new RequestParam();
		rp.add("tag",name);
		com.dalvobex.business.net.Client.LabelMember(this,rp,new Client.RequestCallback<List<User>>() {
			@Override
			public void onSuccess(List<User> data) throws JSONException {
				list.addAll(data);
				adapter.notifyDataSetChanged();
				getChangeHolder().showDataView(mlayout);
			}

			@Override
			public void onStateError(int code, String msg) {
				getChangeHolder().showErrorView();

			}

			@Override
			public void onNetError(int httpCode) {
				getChangeHolder().showErrorView();
			}
		});
	}
}
