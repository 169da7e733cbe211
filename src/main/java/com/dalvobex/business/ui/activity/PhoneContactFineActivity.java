/*
 * Shows every contact the server returns for the user in one list, with a letter side bar that
 * jumps to sections. Startup follows the same path as the paged contact screen: ContactReader
 * reads the device contacts, and uploadContact checks them against the stored "phone_contact" list
 * to decide whether to upload them through upContact. Both branches end in loadMore, which fetches
 * everything in a single regState request. isLoad and isLoadUp keep the fetch and the upload from
 * being started twice.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_friend.PhoneContactFindAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientFind;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.ContactReader;
import com.dalvobex.business.ui.helper.PageChangeHolder;
import com.dalvobex.business.ui.widget.letter_index.SideBar;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactFineActivity extends BaseActivity  {

	private PhoneContactFindAdapter adapter;
	private int currectPage = 1;
	private boolean isLoad;
	private boolean isLoadUp;
	private ListView lv;
	private FrameLayout fl;
	private SideBar sideBar;
	public TextView dialog;
	private Login login;
	private List<User> list = new ArrayList<User>();
	
	public static void start(Context context){
		Intent intent = new Intent(context, PhoneContactFineActivity.class);
		if (!(context instanceof Activity)){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contact_find);
		initView();
		login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
		uploadContact(this);
		initChangeHolder();
		// The loading view stays until a regState callback swaps in the data, empty or error view.
		getChangeHolder().showLoadingView();
	}

	private void initView() {
		((TextView) findViewById(R.id.header_back_title)).setText("手机通讯录");
		lv = (ListView) findViewById(R.id.lv);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		fl = (FrameLayout) findViewById(R.id.data);

		sideBar.setTextView(dialog);
		adapter = new PhoneContactFindAdapter(this, list);
		lv.setAdapter(adapter);
		sideBar.setVisibility(View.VISIBLE);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null && !adapter.isEmpty()) {
					// A result of -1 is treated as no matching entry. In that case only the "☆"
					// letter moves the list to the top; any other missing letter leaves the list
					// where it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						lv.setSelection(position);
					} else if (s.startsWith("☆")) {
						lv.setSelection(0);
					}
				}
			}
		});
	}


	private void loadMore(boolean isRefresh) {
		// isRefresh is ignored: every call fetches the full list at once rather than a page.
		regState(login.accid, login.access_token);//一次性获取所有熟人
	}
	
	private List<ContactReader.Contact> contactResults = new ArrayList<>();
	private void uploadContact(Context context) {
		ContactReader.startRead(context, new ContactReader.OnContactReadCompleteListener() {
            @Override
            public void onComplete(@NonNull final List<ContactReader.Contact> result) {
            	contactResults.clear();
            	contactResults.addAll(result);
            	List<ContactReader.Contact> list = (List) LocalValue.getSingleObject("phone_contact", ContactReader.Contact.class);
            	User user = (User) LocalValue.getSingleObject("userInfo", User.class);
				Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);

            	if (!Tool.isEmptyList(list)) {
					// The upload is skipped only when the stored list has the same size and every
					// memo and mobile match at the same index. Otherwise the contacts are uploaded
					// first and then loaded in the upload callback.
					if (list.size() == result.size()) {
						boolean isChange = false;
						for (int i = 0; i < list.size(); i++) {
							ContactReader.Contact nowStr = list.get(i);
							ContactReader.Contact fromStr = result.get(i);
							if (!nowStr.memo.equals(fromStr.memo) || !nowStr.mobile.equals(fromStr.mobile)) {
								isChange = true;
								break;
							}
						}
						
						if (isChange) {
							upContact(user.getMobile(), result);
						} else
							loadMore(true);
					} else {

						upContact(user.getMobile(), result);
					}
				} else {

					upContact(user.getMobile(), result);
				}
            }
        });
	}


    private void upContact(String mobile, List<ContactReader.Contact> result) {
		// isLoadUp is set before the request and never cleared in this class, so only the first
		// call per activity instance starts an upload.
		if (isLoadUp)
			return;

		isLoadUp = true;
		CommonClient.upContact(mobile, result, new CommonClient.PhoneContactInter() {
			@Override
			public void callback() {
				loadMore(true);
			}
		});
    }

	private void regState(String accid, String tocken) {
		if (isLoad) {
			return;
		}
		isLoad = true;
		// Page 1 with a page size of 10000 fetches all contacts in one request, so the adapter
		// holds every entry the side bar can jump to.
		ClientFind.regState(this, accid, tocken, 1, 10000,
				new Client.RequestCallback<List<User>>() {

					@Override
					public void onSuccess(List<User> result) {
						isLoad = false;
						// Results are appended without clearing the list first, so each successful
						// fetch adds to what is already shown.
						list.addAll(result);
						adapter.notifyDataSetChanged();
						if (Tool.isEmptyList(list)) {//显示内容空布局
							getChangeHolder().setOnViewChangeListener(new PageChangeHolder.SimpleOnViewChangeListener() {
								@Override
								public void onEmptyShow(View emptyView) {
									super.onEmptyShow(emptyView);
									((TextView) emptyView.findViewById(R.id.comment)).setText("请您先去手机设置权限管理里面修改权限");
								}
							});
							getChangeHolder().showEmptyView();
						}else {
					        getChangeHolder().showDataView(fl);
						}
					}
					@Override
					public void onNetError(int flag) {
						// Both error paths reset isLoad so that a later loadMore can try again.
						isLoad = false;
						getChangeHolder().showErrorView();
						DLog.log("获取手机通讯录-网络故障");
					}

					@Override
					public void onStateError(int rspcode, String msg) {	
						isLoad = false;
						getChangeHolder().showErrorView();
					}
				});
	}
}
