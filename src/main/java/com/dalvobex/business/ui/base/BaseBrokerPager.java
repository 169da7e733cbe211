/*
 * Base for a list panel that is built as a plain view holder, not a fragment: it inflates a broker
 * list layout, attaches a BrokerAdapter and forwards row check changes to a BrokerListener. The
 * constructor inflates through initPager and then calls the subclass's initListener before the
 * adapter exists. Subclasses supply initData, which the error icon also calls to retry. The show
 * methods switch one shared overlay between states: mLoading with its progress bar, message text
 * and error icon.
 */
package com.dalvobex.business.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvobex.business.MyApplication;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_house.BrokerAdapter;
import com.dalvobex.business.entity.entity_house.BrokerBean;
import com.dalvobex.business.listener.BrokerListener;
import com.dalvobex.business.ui.widget.PullshareListView;

import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public abstract class BaseBrokerPager {

	public Context context;
	public View view;
	public PullshareListView mListView;
	public List<BrokerBean> mList;
	public BrokerAdapter adapter;
	/** 加载页面 */
	public LinearLayout mLoading;
	/** 进度条 */
	public ProgressBar mProgressBar;
	public TextView mTextView;
	public ImageView mError;
	public String accid;
	public String access_token;
	private BrokerListener brokerListener;
	/**
	 * Order matters: the views exist when initListener runs, but adapter is still null then.
	 */
	public BaseBrokerPager(Context context,String accid,String access_token,BrokerListener brokerListener) {
		this.context = context;
		this.accid = accid;
		this.access_token=access_token;
		this.brokerListener=brokerListener;
		// initPager also assigns view itself; the returned value is the same view.
		view = initPager();
		initListener();
		adapter=new BrokerAdapter(context);
		mListView.setAdapter(adapter);

		// A check carries the selected flag and a cancel carries only the id; with no listener
		// both are dropped.
		adapter.setItemCheckedListener(new BrokerAdapter.ItemCheckedListener() {
			@Override
			public void checkedSelected(String aAccId, boolean aSelected) {
				if (brokerListener!=null){
					brokerListener.addData(aAccId,  aSelected);

				}
			}

			@Override
			public void checkedCancel(String aAccId) {
				if (brokerListener!=null){
					brokerListener.cancelData(aAccId);
				}
			}
		});

		// Empty and error states both show this icon, so tapping either one reruns initData.
		mError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		
	}

	public abstract void initListener();
	
	public abstract void initData();

	public View initPager() {
		// Inflated with no parent, so the root's XML layout params are ignored until the caller
		// attaches it.
		view = LayoutInflater.from(context).inflate(R.layout.pager_broker, null);
		mListView = (PullshareListView) view.findViewById(R.id.lv_broker);
		// Pull-to-refresh is off; reloading goes through the error icon instead.
		mListView.setCanRefresh(false);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		mTextView = (TextView) view.findViewById(R.id.comment);
		mError = (ImageView) view.findViewById(R.id.iv_erro);
		mListView.setFooterDividersEnabled(false);
		mLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		return view;
	}

	/** 返回视图 */
	public View getView() {
		return view;
	}

	/** 判断当前网络是否可用 */
	public boolean checkNet() {
		// Without an active, available network this shows the no-network state and returns false;
		// it never calls initData.
		NetworkInfo activeNetworkInfo = MyApplication.getConnectivityManager().getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			return true;
		} else {
			showNoNet();
		}
		return false;
	}

	/** 通信或访问错误 */
	public void showStateError() {
		// The error and empty states change only the overlay and leave the list's visibility as it
		// was.
		mLoading.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mTextView.setText("获取失败，点击重新加载");
	}

	/** 访问网络错误 */
	public void showNetError() {
		mError.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mTextView.setText("网络不稳定，点击重新加载");
	}

	/** 无网络 */
	public void showNoNet() {
		mLoading.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mTextView.setText("哎呀！网络出了点小问题");
	}

	/** 加载数据时，加载 数据页面 */
	public void showLoading() {
		mLoading.setVisibility(View.VISIBLE);
		mError.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		// Only this state shows the progress bar and hides the error icon.
		mTextView.setText("定位加载中...");

	}

	/** 加载数据成功后，加载 数据页面 */
	public void showData() {
		// The progress bar and error icon are left as they were, but every other state call sets
		// both again.
		mLoading.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/** 无数据时 */
	public void showNoData() {
		mLoading.setVisibility(View.VISIBLE);
		mError.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mTextView.setText("客官，您的列表空空如也");
	}
}
