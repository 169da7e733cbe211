/*
 * Lists the user's phone contacts as returned by the server, page by page, with a search box over
 * them. onCreate reads the device contacts through ContactReader. uploadContact compares them
 * entry by entry with the list stored under "phone_contact" and uploads them through upContact
 * when they differ. After the upload, or directly when they match, it loads page 1 through
 * loadMore and regState. regState and search both write into the shared list behind the adapter;
 * isLoad and isSearch keep each kind of request from overlapping itself, while currectPage and
 * canLoadMore steer pull-to-load.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_friend.PhoneContactAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientFind;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.ContactReader;
import com.dalvobex.business.ui.helper.PageChangeHolder;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PhoneContactActivity extends BaseActivity implements XListView.IXListViewListener {

	private EditText friend_add_text;
	private PhoneContactAdapter adapter;
	/**
	 * Last page loaded successfully; regState sets it only on success, so loadMore(false) asks for
	 * currectPage + 1.
	 */
	private int currectPage = 1;
	private boolean isLoad;
	private boolean isSearch;
	private XListView lv;
	/**
	 * Cleared when a page brings fewer than 20 users; onLoadMore then stops asking the server for
	 * more.
	 */
	private boolean canLoadMore = true;
	private Login login;
	private List<User> list = new ArrayList<User>();
	public static void start(Context context){
		Intent intent = new Intent(context, PhoneContactActivity.class);
		if (!(context instanceof Activity)){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		initView();
		// login is read before uploadContact because the contact read can end in loadMore, which
		// dereferences login.accid and login.access_token.
		login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
		which = getIntent().getIntExtra("which", 1);
		uploadContact(this);
		initChangeHolder();
		getChangeHolder().showLoadingView();
	}

	private void initView() {
		((TextView) findViewById(R.id.header_back_title)).setText("添加手机联系人");
		friend_add_text = (EditText) findViewById(R.id.friend_add_text);
		findViewById(R.id.friend_add_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Paging is switched off while search results are shown, so a pull cannot append
				// server pages to a filtered list.
				lv.setPullLoadEnable(false);
				lv.setPullRefreshEnable(false);
				// Digits-only input is sent as a mobile number and anything else as a name: "138"
				// searches by mobile, "Tom" by name.
				if (isNumeric(friend_add_text.getText().toString().trim())) {
					search(friend_add_text.getText().toString().trim(), "");
				} else
					search("", friend_add_text.getText().toString().trim());

			}
		});
		
		friend_add_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the box restores the full list: pull-to-load is re-enabled and page 1
				// is reloaded, replacing any search results.
				if (Tool.isEmptyStr(friend_add_text.getText().toString().trim())) {
					lv.setPullLoadEnable(true);
					lv.setPullRefreshEnable(false);
					loadMore(true);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		lv = (XListView) findViewById(R.id.lv);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(false);
		lv.setXListViewListener(this);
		adapter = new PhoneContactAdapter(this, list);
		lv.setAdapter(adapter);
	}
	
	public static boolean isNumeric(String str) {
		// The star lets an empty string match, so an empty box counts as numeric and search is
		// called with an empty mobile and an empty name.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	private void loadMore(boolean isRefresh) {
		// A refresh always requests page 1; otherwise the next page, e.g. page 3 after currectPage
		// 2. The page size argument passed is 0.
		regState(isRefresh ? 1 : currectPage + 1, 0, login.accid, login.access_token);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Once a short page has set canLoadMore to false, further pulls only disable loading, show
		// a toast and call lv.stop() instead of sending a request.
		if (!canLoadMore) {
			lv.setPullLoadEnable(false);
			ToastUtil.show("无更多数据");
			lv.stop();
		} else
			loadMore(false);
	}
	
	private int which;
	private List<ContactReader.Contact> contactResults = new ArrayList<>();
	private void uploadContact(Context context) {
		ContactReader.startRead(context, new ContactReader.OnContactReadCompleteListener() {
            @Override
            public void onComplete(@NonNull final List<ContactReader.Contact> result) {
            	// The fresh device contacts are compared position by position with the stored
            	// copy. The upload is skipped only when the sizes match and every memo and mobile
            	// is equal, so a mere reordering also counts as a change.
            	contactResults.clear();
            	contactResults.addAll(result);
            	List<ContactReader.Contact> list = (List) LocalValue.getSingleObject("phone_contact", ContactReader.Contact.class);
            	User user = (User) LocalValue.getSingleObject("userInfo", User.class);
            	Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);

            	if (!Tool.isEmptyList(list)) {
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
						} else {
							loadMore(true);
						}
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
		CommonClient.upContact(mobile, result, new CommonClient.PhoneContactInter() {
			@Override
			public void callback() {
				loadMore(true);
			}
        });
    }

	private void regState(int page, int ps, String accid, String tocken) {
		// A page request already in flight makes this call a no-op; the running request resets
		// isLoad and calls lv.stop() in its callback.
		if (isLoad) {
			return;
		}
		isLoad = true;
		ClientFind.regState(this, accid, tocken, page, ps,
				new Client.RequestCallback<List<User>>() {

					@Override
					public void onSuccess(List<User> result) {
						isLoad = false;
						 List<User> list;
						if(Tool.isEmptyList(result)){
							list = new ArrayList<>();
						}
						else{
							list = result;
						}
						// Page 1 replaces the list and later pages append to it; a null or empty
						// result adds nothing.
						if (page == 1)
							PhoneContactActivity.this.list.clear();
						PhoneContactActivity.this.list.addAll(list);
						adapter.notifyDataSetChanged();
						currectPage = page;
						// Fewer than 20 users is taken as the last page: e.g. 15 users on page 3
						// sets canLoadMore to false and hides pull-to-load.
						if (list.size() < 20) {
							canLoadMore = false;
							lv.setPullLoadEnable(false);
						} else {
							canLoadMore = true;
							lv.setPullLoadEnable(true);
						}
						if (Tool.isEmptyList(PhoneContactActivity.this.list)) {//显示内容空布局
							// The listener is set before showEmptyView so that the empty layout's
							// comment text is replaced when it appears.
							getChangeHolder().setOnViewChangeListener(new PageChangeHolder.SimpleOnViewChangeListener() {
								@Override
								public void onEmptyShow(View emptyView) {
									super.onEmptyShow(emptyView);
									((TextView) emptyView.findViewById(R.id.comment)).setText("请您先去手机设置权限管理里面修改权限");
								}
							});
							getChangeHolder().showEmptyView();
						}else {
					        getChangeHolder().showDataView(lv);
						}
						lv.stop();
					}
					@Override
					public void onNetError(int flag) {
						// On failure currectPage is left unchanged, so the next pull asks for the
						// same page again.
						isLoad = false;
						getChangeHolder().showErrorView();
						DLog.log("获取手机通讯录-网络故障");
						lv.stop();
					}

					@Override
					public void onStateError(int rspcode, String msg) {	
						isLoad = false;
						getChangeHolder().showErrorView();
						lv.stop();
					}
				});
	}
	
	private void search(String mobile, String name) {
		// isSearch is separate from isLoad, so a search is blocked only by another running search.
		if (isSearch) {
			return;
		}
		isSearch = true;
		ClientFind.searchPhoneState(this, mobile, name,
				new Client.RequestCallback<List<User>>() {

					@Override
					public void onSuccess(List<User> result) {
						isSearch = false;
						 List<User> list;
							if(Tool.isEmptyList(result)){
								list = new ArrayList<>();
							}
							else{
								list = result;
							}
						// Search results always replace the whole list; currectPage and
						// canLoadMore are left as they were.
						PhoneContactActivity.this.list.clear();
						PhoneContactActivity.this.list.addAll(list);
						adapter.notifyDataSetChanged();
						if (Tool.isEmptyList(PhoneContactActivity.this.list)) {//显示内容空布局
							getChangeHolder().setOnViewChangeListener(new PageChangeHolder.SimpleOnViewChangeListener() {
								@Override
								public void onEmptyShow(View emptyView) {
									super.onEmptyShow(emptyView);
									((TextView) emptyView.findViewById(R.id.comment)).setText("暂无数据");
								}
							});
							getChangeHolder().showEmptyView();
						}else {
					        getChangeHolder().showDataView(lv);
						}
					}

					@Override
					public void onNetError(int flag) {
						isSearch = false;
						getChangeHolder().showErrorView();
						DLog.log("搜索联系人-网络故障");
					}

					@Override
					public void onStateError(int rspcode, String msg) {	
						isSearch = false;
						getChangeHolder().showErrorView();
					}
				});
	}


}
