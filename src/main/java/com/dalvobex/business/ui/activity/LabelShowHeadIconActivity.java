/*
 * Acts as the edit screen for one tag: shows the tag name and a grid of its members, and starts
 * the rename, add-member and delete-member screens for a result. The member list from the "data"
 * extra is the one the grid shows and is also passed to the add and delete screens.
 * onActivityResult updates it in place by request code (101 rename, 102 delete, 103 add) and then
 * notifies the adapter. Deleting the whole tag, here or by removing every member, closes this
 * screen.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_friend.LabelUdpAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.NoScrollGv;
import com.dalvobex.business.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;

public class LabelShowHeadIconActivity extends BaseActivity implements View.OnClickListener{
	private  LabelUdpAdapter adapter;
	private List<User> list=new ArrayList<>();
	private NoScrollGv gv;
	private String name;
	private TextView tagName;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_showicon);
		initAdv();
		initUI();
	}


	private void initAdv() {
		Intent i=getIntent();
		Bundle b= i.getExtras();
		list.addAll((ArrayList<? extends User>) b.getSerializable("data"));
		name=b.getString("tagname");

		adapter = new LabelUdpAdapter(this, list);
		// The adapter reports 1 for its add cell and 2 for its delete cell; both receive the tag
		// name and the current member list.
		adapter.setOnclickListener(new OnClickListener() {
			@Override
			public void onClick(int i) {
				Bundle b=new Bundle();
				b.putString("name",name);
				if(i==1){
					Intent i1=new Intent(LabelShowHeadIconActivity.this,LabelAddMember.class);
					b.putSerializable("data",(Serializable) list);
					i1.putExtras(b);
					startActivityForResult(i1,103);
				}else if(i==2){
					Intent i2=new Intent(LabelShowHeadIconActivity.this,LabelDelMember.class);
					b.putSerializable("data",(Serializable) list);
					i2.putExtras(b);
					startActivityForResult(i2,102);
				}
			}
		});
	}


	private void initUI() {
		TextView headerTitle = (TextView) findViewById(R.id.header_back_title);
		headerTitle.setText("我的标签");

		tagName= (TextView) findViewById(R.id.owner_tv);
		tagName.setText(name);
		gv = (NoScrollGv) findViewById(R.id.group_gv);
		gv.setAdapter(adapter);

		findViewById(R.id.yezhu_ll).setOnClickListener(this);
		findViewById(R.id.delectId).setOnClickListener(this);
	}


	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		// Only result 11 from the rename screen carries a new name; 12 means the user backed out.
		if(requestCode==101 ){//重命名
			if(resultCode==11){
				RequestParam rp=new RequestParam();
				// The name field and the header text change only after the server confirms.
				rp.add("tagOld",name);
				final String newName=data.getStringExtra("name");
				rp.add("tagNew",newName);

				// Both error callbacks are empty, so on failure the old name simply stays.
				com.dalvobex.business.net.Client.LabelUdpName(this,rp, new Client.RequestCallback<String>() {
					@Override
					public void onSuccess(String data) throws JSONException {
						name=newName;
						tagName.setText(name);
					}

					@Override
					public void onStateError(int code, String msg) {

					}

					@Override
					public void onNetError(int httpCode) {

					}
				});

			}
		}else if(requestCode==102 ){//删除成员

			// 12 means every member was ticked for removal, which deletes the tag itself.
			if(resultCode==12){//删除此标签
				finish();
			}else if (resultCode==11){
				// Removes each member whose account id is among the returned ids; after a removal
				// i and count step back and the inner loop breaks, so the element shifted into
				// slot i is checked next, e.g. with [A,B,C] and ids [B], B goes at i=1 and C is
				// then tested at i=1.
				final List<String> list=data.getStringArrayListExtra("data");
				int count=this.list.size();
				for(int i=0;i<count;i++){
					for(int j=0;j<list.size();j++){
						if(this.list.get(i).getAccId().equals(list.get(j))){
							this.list.remove(i);
							count--;
							i--;
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}else if (requestCode==103){
			if(resultCode==11){
				Bundle b=data.getExtras();
				// The add screen returns the chosen User objects, which are appended as they are,
				// with no fresh server fetch.
				list.addAll((Collection<? extends User>) b.getSerializable("data"));
				adapter.notifyDataSetChanged();
			}
		}
	}

	//删除标签
	private void delLabel(){
		RequestParam rp=new RequestParam();
		// Uses the shown text, which matches name after a confirmed rename; faccId is null, as in
		// LabelDelMember when every member is ticked.
		rp.add("tag",tagName.getText().toString());
		rp.add("faccId",null);
		com.dalvobex.business.net.Client.LabelDelete(this,rp, new Client.RequestCallback<String>() {
			@Override
			public void onSuccess(String data) throws JSONException {
				finish();
			}

			@Override
			public void onStateError(int code, String msg) {
				ToastUtil.show("删除标签失败");
			}

			@Override
			public void onNetError(int httpCode) {
				ToastUtil.show("删除标签失败");
			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.yezhu_ll:
				Intent i=new Intent(LabelShowHeadIconActivity.this,LabelSetNameActivity.class);
				i.putExtra("type","udp");i.putExtra("tagname",tagName.getText());
				startActivityForResult(i,101);
				break;
			case R.id.delectId:
				delLabel();
				break;
		}

	}
}
