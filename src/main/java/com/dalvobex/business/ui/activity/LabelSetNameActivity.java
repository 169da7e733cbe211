/*
 * Edits a tag name and returns it to whichever screen started this one, chosen by the "type"
 * extra: "add" for a new tag, "udp" to rename one whose current name arrives as "tagname". Save
 * returns the typed text with result 11, and the back action returns 12 with no name. type must be
 * supplied, since every branch calls type.equals on it.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Um;

public class LabelSetNameActivity extends BaseActivity implements View.OnClickListener{
	private EditText ed;
	String type;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_setname);

		Intent i=getIntent();
		type=i.getStringExtra("type");
		initUI();
		if(type.equals("udp")){
			ed.setText(i.getStringExtra("tagname"));
		}
	}

	private void initUI() {
		TextView headerTitle = (TextView) findViewById(R.id.header_back_title);
		headerTitle.setText("标签名称");

		TextView tv= (TextView) findViewById(R.id.header_back_right);
		ed= (EditText) findViewById(R.id.label_setnameId);
		tv.setText("保存");
		tv.setOnClickListener(this);

		ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Colours the save button blue only while the trimmed text is non-empty, as a hint
				// that saving will be accepted.
				if (!TextUtils.isEmpty(s.toString().trim())){
					tv.setTextColor(getResources().getColor(R.color.button_blue));
				}else {
					tv.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The check trims, but the returned name is the untrimmed text, so " work " passes and is
		// returned with its spaces.
		if (StringUtil.isEmpty(ed.getText().toString().trim())){//判空
			ToastUtil.show("标签名称为空");
			return;
		}

		if(type.equals("add")){
			Um.get().eve_createGroupChat(this);
			// The class named in this Intent does not route the result; Android delivers it to the
			// activity that started this one.
			Intent intent=new Intent(LabelSetNameActivity.this, GroupCreateActivity.class);
			intent.putExtra("name",ed.getText().toString());
			setResult(11,intent);
			finish();
		}
		else if(type.equals("udp")){
			Intent i=new Intent(LabelSetNameActivity.this,LabelShowHeadIconActivity.class);
			i.putExtra("name",ed.getText().toString());
			setResult(11,i);
			finish();
		}
	}

	/**
	 * 按返回键时设置返回值
	 */
	@Override
	public void onbackClick() {
		if(type.equals("add")){
			Um.get().eve_createGroupChat(this);
			Intent intent=new Intent(LabelSetNameActivity.this, GroupCreateActivity.class);
			setResult(12,intent);
			super.onbackClick();
		}
		else if(type.equals("udp")){
			Intent i=new Intent(LabelSetNameActivity.this,LabelShowHeadIconActivity.class);
			setResult(12,i);
			super.onbackClick();
		}
	}
}
