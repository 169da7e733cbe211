/*
 * Searches groups by keyword as the user types and shows the results in an XListView that pages by
 * pull-to-load. Text changes start a page-1 search, while onLoadMore goes through loadMore(false)
 * to ask for the next page. searchGroup and its callbacks share isLoad, searchSeq, currectPage and
 * canLoadMore, and searchSeq lets a newer page-1 search discard replies to older ones. A retry tap
 * on the error view reloads page 1. A static instance field, set in onCreate and cleared in
 * onDestroy, lets GroupJoinActivity refresh the results after a join request.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_group.GroupSearchAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.MyGroups;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.helper.PageChangeHolder;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private EditText et;
	private List<MyGroups> list = new ArrayList<MyGroups>();
	private GroupSearchAdapter adapter;
	private XListView lv;
	/**
	 * The last page loaded successfully; only onSuccess updates it, so a failed load-more retries
	 * the same page next time.
	 */
	private int currectPage = 1;
	private Login login;
	public static GroupSearchActivity instance;
	private TextView titleTv;

	public static void start(Context context) {
		Intent intent = new Intent(context, GroupSearchActivity.class);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_search);
		instance = this;
		login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
		initView();
		initChangeHolder();
		getChangeHolder().setOnViewChangeListener(
				new PageChangeHolder.SimpleOnViewChangeListener() {

					@Override
					public void onErrorShow(View errorView) {
						super.onErrorShow(errorView);
						// The retry listener is attached each time the error view is shown; it
						// reloads page 1 with the current text.
						errorView.findViewById(R.id.error).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										getChangeHolder().showLoadingView();
										loadMore(true);
									}
								});
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.header_back_title);
		titleTv.setText("搜索群");
		et = (EditText) findViewById(R.id.friend_add_text);
		lv = (XListView) findViewById(R.id.group_lv);
		// Pull-to-load stays off until a full page arrives; pull-to-refresh stays off and
		// onRefresh does nothing.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		lv.setXListViewListener(this);
		adapter = new GroupSearchAdapter(this, list);
		lv.setAdapter(adapter);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit that leaves non-empty text starts a page-1 search; clearing the text
				// empties the list locally without a request.
				if (!Tool.isEmptyStr(et.getText().toString())) {
					searchGroup(et.getText().toString(), 1, login.accid,
							login.access_token);
				} else {
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleTv.setFocusable(true);
		titleTv.setFocusableInTouchMode(true);
	}

	/**
	 * A fresh load asks for page 1; otherwise the next page, so after page 2 has loaded this
	 * requests page 3.
	 */
	public void loadMore(boolean isFresh) {
		int page = 0;
		if (isFresh) {
			page = 1;
		} else {
			page = currectPage + 1;
		}
		searchGroup(et.getText().toString(), page, login.accid,
				login.access_token);
	}

	private boolean isLoad;
	/**
	 * Incremented for each request sent; every callback compares it with the value captured when
	 * its request began.
	 */
	private int searchSeq;

	private void searchGroup(final String key, final int page, String accid,
			String access_token) {
		// A load-more call made while a search is in flight is ignored. A page 1 search replaces
		// the one in flight, whose reply is then dropped.
		if (!isLoad || page == 1) {
			getChangeHolder().showLoadingView();
			isLoad = true;
			// If "ab" is sent as seq 3 and "abc" as seq 4, a late reply for seq 3 is ignored, so
			// results for an old keyword never mix in, and isLoad stays set for the newer request.
			final int seq = ++searchSeq;
			com.dalvobex.business.net.Client.searchGroup(this, key, page, accid, access_token,
					new Client.RequestCallback<List<MyGroups>>() {

						@Override
						public void onSuccess(List<MyGroups> data) {
							if (seq != searchSeq) {
								return;
							}
							isLoad = false;
							if (Tool.isEmptyList(data)) {
								// Null or empty data becomes an empty list so that addAll and
								// size() below work.
								data = new ArrayList<MyGroups>();
							}
							// Page 1 replaces the rows; later pages append.
							if (page == 1) {
								list.clear();
							}
							list.addAll(data);
							adapter.notifyDataSetChanged();
							currectPage = page;
							if (!Tool.isEmptyList(list)) {
								getChangeHolder().showDataView(lv);
							} else {
								getChangeHolder().showEmptyView();
							}
							// A short page is taken as the last one: 20 results keep pull-to-load
							// on, while 7 turn it off and set canLoadMore to false.
							if (data.size() < 20) {
								canLoadMore = false;
								lv.setPullLoadEnable(false);
							} else {
								canLoadMore = true;
								lv.setPullLoadEnable(true);
							}
							lv.stop();
						}

						@Override
						public void onStateError(int state, String info) {
							if (seq != searchSeq) {
								return;
							}
							isLoad = false;
							DLog.log("搜索群失败");
							getChangeHolder().showErrorView();
						}

						@Override
						public void onNetError(int errorCode) {
							if (seq != searchSeq) {
								return;
							}
							isLoad = false;
							getChangeHolder().showErrorView();
							DLog.log(" 搜索群-网络故障");
						}
					});

		}
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Starts true and is then set from the size of each successful page.
	 */
	private boolean canLoadMore = true;

	@Override
	public void onLoadMore() {
		// When no page remains, the pull is ended with a "no more data" toast instead of a
		// request.
		if (!canLoadMore) {
			lv.setPullLoadEnable(false);
			ToastUtil.show("无更多数据");
			lv.stop();
		} else {
			loadMore(false);
		}
	}

}
