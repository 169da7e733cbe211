/*
 * Edits one text value picked by the "which" extra: onCreate sets the title, hint, length limit
 * and starting text for that case, and onClick acts on the same value. Most cases hand the entered
 * text back to the caller through setResult with a case-specific result code and then finish. Case
 * 13 instead sends a friend request through addFriend, and the screen closes only when that
 * request succeeds. The right header button turns blue and clickable only once the text differs
 * from the incoming "name" extra, both at start-up and on every edit through a text watcher.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

/**
 * 信息编辑详情
 */
public class InfoEditActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleTv;
	private EditText et;
	private TextView rightTv;
	/**
	 * Selects both the setup branch in onCreate and the action branch in onClick; a value with no
	 * case gets no title or hint, and saving does nothing.
	 */
	private int which;
	/**
	 * Read once in onCreate; only case 13 uses it, taking accid and access_token for the friend
	 * request.
	 */
	private Login loginRes;
	/**
	 * Set while a friend request is in flight so repeated taps send only one; only the two error
	 * callbacks reset it, because success finishes the activity.
	 */
	private boolean isLoadAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_name_edit);
		titleTv = (TextView) findViewById(R.id.header_back_title);
		rightTv = (TextView) findViewById(R.id.header_back_right);
		findViewById(R.id.header_back).setOnClickListener(this);
		rightTv.setText("保存");
		et = (EditText) findViewById(R.id.edit_name);
		loginRes = (Login) LocalValue.getSingleObject("loginRes",	Login.class);
		which = getIntent().getIntExtra("which", 0);//当前点击的是哪个Item跟进不同id来分别设置不同的名字
		final String name = getIntent().getStringExtra("name");
		if (!Tool.isEmptyStr(name)) {
			// The prefix "秘书-" is three characters, so substring(3) strips it: "秘书-abc" shows
			// "abc".
			if (!name.startsWith("秘书-")){
				et.setText(name);
			}else {
				// Because the shown text no longer equals the name extra, the check further down
				// enables the save button at once.
				et.setText(name.substring(3,name.length()));
			}
		}
		switch (which) {
		case 1:
			titleTv.setText("姓名");
			et.setHint("请输入姓名");
			break;
		case 4:
			titleTv.setText("公司名称");
			et.setHint("请输入公司名称");
			break;
		case 5:
			titleTv.setText("公司地址");
			et.setHint("请输入公司地址");
			break;
		case 6:
			titleTv.setText("公司电话");
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
			et.setHint("请输入公司电话");
			break;
		case 7:
			titleTv.setText("法人代表");
			et.setHint("请输入法人代表");
			break;
		case 9:
			titleTv.setText("经纪公司");
			et.setHint("请输入经纪公司");
			break;
		case 11:
			titleTv.setText("昵称");
			// Nickname input is capped at 9 characters; cases 12 and 15 use caps of 300 and 50.
			InputFilter[] filters = {new InputFilter.LengthFilter(9)};
			et.setFilters(filters);
			et.setHint("请输入昵称");
			break;
		case 12:
			titleTv.setText("个人简介");
			InputFilter[] filter = {new InputFilter.LengthFilter(300)};
			et.setFilters(filter);
			et.setHint("请输入个人简介");
			break;
		case 13:
			titleTv.setText("验证信息");
			rightTv.setText("发送");
			// The default request text comes from the cached user's nickname, not from the name
			// extra.
			User user = (User) LocalValue.getSingleObject("userInfo", User.class);
			if (!Tool.isEmptyStr(user.getNick())){
				et.setText("我是"+user.getNick()+"，想和你成为好友。");
			}else {
				et.setHint("希望加您为好友");
			}
			break;
		case 14:
			titleTv.setText("项目名称");
			rightTv.setText("确定");
			String pname = getIntent().getStringExtra("pname");
			if (!Tool.isEmptyStr(pname)) {
				et.setText(pname);
				et.setSelection(pname.length());//默认光标终点
			}else {
				et.setHint("请输入项目名称");
			}
			break;
		case 15:
			titleTv.setText("配套服务");
			rightTv.setText("保存");
			InputFilter[] filter1 = {new InputFilter.LengthFilter(50)};
			et.setFilters(filter1);
			et.setHint("输入配套服务");
			break;
		}

		// Sets the button's starting state: text equal to the name extra stays grey with no click
		// listener, and changed or prefixed text turns blue and clickable. Empty text is always
		// grey.
		if (!Tool.isEmptyStr(et.getText().toString())){
			String value = et.getText().toString();
			if (value.equals(name)){
				rightTv.setTextColor(getResources().getColor(R.color.line_gray));
			}else {
				rightTv.setTextColor(getResources().getColor(R.color.button_blue));
				rightTv.setOnClickListener(this);
			}
		}else {
			rightTv.setTextColor(getResources().getColor(R.color.line_gray));
		}
		//动态的监听输入框内容变化来适应右上角按钮的文字变化以及是否可点击
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so typing back the original name greys the button again.
				if (s.toString().equals(name)){
					rightTv.setTextColor(getResources().getColor(R.color.line_gray));
				}else {
					rightTv.setTextColor(getResources().getColor(R.color.button_blue));
					rightTv.setOnClickListener(InfoEditActivity.this);
				}
			}
		});
		Tool.showSoftInput(et);
		//设置光标到文本尾部
		Editable etext = et.getText();
		// Moves the cursor to the end after any prefill, so typing appends.
		Selection.setSelection(etext, etext.length());
	}

	@Override
	public void onClick(View v) {
		// Only the right header button runs a case; the back header view is the other registered
		// view and just closes.
		if (v.getId() == R.id.header_back_right) {
			String etStr = et.getText().toString().trim();
			switch (which) {
			// Only the nickname rejects empty input; the other cases pass an empty string through.
			case 11:
				if (noNull(etStr, "昵称")) {
					Intent intent = new Intent(this, MineDetailActivity.class);
					intent.putExtra("name", etStr);
					// Result codes 369, 879 and 555 tell the caller which field came back; cases
					// 14 and 15 both use 555.
					setResult(369, intent);
					((User) LocalValue.getSingleObject("userInfo", User.class)).setNick(etStr);
					finish();
				}
				break;
			case 12:
				Intent intent = new Intent(this, MineDetailActivity.class);
				intent.putExtra("name", etStr);
				setResult(879, intent);
				finish();
				break;
			case 13:
				String faccid = getIntent().getStringExtra("faccid");
				// Without a target id nothing is sent and the screen stays open.
				if (!Tool.isEmptyStr(faccid)){
					String uid = loginRes.accid;
					// An empty message falls back to the default request text.
					if (Tool.isEmptyStr(etStr)){
						etStr = "希望加您为好友";
					}
					addFriend(uid,faccid,etStr,loginRes.access_token);
				}
				break;
			case 14:
				// Cases 14 and 15 return the untrimmed text, unlike the other cases, which use
				// etStr.
				String title = et.getText().toString();
				Intent pnameIntent = new Intent(this, MineDetailActivity.class);
				pnameIntent.putExtra("title", title);
				setResult(555, pnameIntent);
				finish();
				break;
			case 15:
				Intent supportIntent = new Intent(this, SupportServiceActivity.class);
				supportIntent.putExtra("data", et.getText().toString());
				setResult(555, supportIntent);
				finish();
				break;
			}
		}else {
			finish();
		}
	}
	/**
	 * Returns false and shows a "<item>输入不能为空" toast when the trimmed text is empty.
	 */
	private boolean noNull(String etStr, String item) {
		boolean isTure = true;
		if (Tool.isEmptyStr(etStr)) {
			ToastUtil.show(item + "输入不能为空");
			isTure = false;
		}
		return isTure;
	}
	//添加好友
	private void addFriend(String uid,String fuid,String alias,String token) {
		if (!isLoadAdd) {
			isLoadAdd = true;
			com.dalvobex.business.net.Client.addUser(this, uid, fuid,alias, token, new Client.RequestCallback<User>() {

				@Override
				public void onSuccess(User addUser) {
					ToastUtil.show("已发送验证信息，等待好友验证");
					// Refreshes the connection list if that screen is alive, so the pending
					// request shows up there.
					if (ConnectionActivity.instance != null){
						ConnectionActivity.instance.update();
					}
					// When the "state" extra is "1", the "position" extra is passed back as
					// "addfuid" with result code 11.
					if (!Tool.isEmptyStr(getIntent().getStringExtra("state")) && getIntent().getStringExtra("state").equals("1")){
						Intent intent = new Intent(InfoEditActivity.this, RecommendActivity.class);
						intent.putExtra("addfuid",getIntent().getStringExtra("position"));
						setResult(11,intent);
					}
					InfoEditActivity.this.finish();
				}

				@Override
				public void onStateError(int code, String message) {
					isLoadAdd = false;
					ToastUtil.show("添加好友失败");
				}

				@Override
				public void onNetError(int what) {
					isLoadAdd = false;
					DLog.log("添加好友-网络故障");
				}
			});
		}
	}
}
