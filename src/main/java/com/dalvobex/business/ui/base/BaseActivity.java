/*
 * Base class for the app's screens that links each page to the shared registry, analytics page
 * timing, one shared network client, one app-wide wait dialog and several UI helpers. onCreate
 * registers the page and handles a restore from saved state. onDestroy unregisters it, cancels on
 * the shared client and closes the wait dialog when this page owns it or nobody does. isResumed
 * goes true in onResume and false in onStop. AppActivities reads it through isAtTop to pick the
 * top page.
 */
package com.dalvobex.business.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.net.base_net.OKClient;
import com.dalvobex.business.ui.activity.MainActivity;
import com.dalvobex.business.ui.activity.WelcomeActivity;
import com.dalvobex.business.ui.helper.PageChangeHolder;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.UITool;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/** 界面基类 */
public abstract class BaseActivity extends AutoLayoutActivity {

	/**
	 * Static, so every page shares it; cancelAll is called on it whenever any page is destroyed.
	 */
	private static OKClient client = new OKClient(new OkHttpClient());// 网络请求的客户端
	/**
	 * One holder per tag, created on first request and kept for the page's lifetime.
	 */
	private final HashMap<String, PageChangeHolder> pageChangeHolderCache = new HashMap<String, PageChangeHolder>();// 视图切换holder缓存列表
	/**
	 * Static because the wait dialog is app-wide; it records which page opened it so destroying
	 * another page leaves it open.
	 */
	private static BaseActivity waitDialogOwner;// 当前加载对话框所属的页面

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivities.put(this);
		// savedInstanceState is non-null only when the system recreates the page from saved state.
		dealReBack(savedInstanceState!=null);
		DLog.log("进入了这个类中：：" + getClass().getSimpleName());
	}

	private void dealReBack(boolean reBack) {
		// A fresh start, or any restore of the welcome screen, continues normally.
		if (!reBack||getClass().getName().equals(WelcomeActivity.class.getName())) {
			return;
		}
		// A restored main screen first launches the welcome screen; any other restored page just
		// finishes, and in both cases the process is then ended.
		if (getClass().getName().equals(MainActivity.class.getName())){
			startActivity(new Intent(BaseActivity.this,WelcomeActivity.class));
		}
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/** 显示加载对话框 */
	public void showWaitDialog() {
		waitDialogOwner = this;
		// This runnable calls cancelAll on the shared client; the int overload passes no such
		// action.
		UITool.showWaitDialog(this, "加载中...", new Runnable() {
			@Override
			public void run() {
				client.cancelAll();
			}
		});
	}

	/** 显示加载对话框 */
	public void showWaitDialog(int x) {
		// x is never read; it only selects the overload without the cancel runnable.
		waitDialogOwner = this;
		UITool.showWaitDialog(this, "加载中...");
	}

	/** 关闭加载对话框 */
	public static void dismissWaitDialog() {
		waitDialogOwner = null;
		UITool.dismissWaitDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared in onStop, not onPause, so a paused but still visible page still counts as top.
		isResumed = true;
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Run on every resume, so a header_back view set in the layout after onCreate still gets
		// wired; pages without it are unaffected.
		onbackClick();
	}

	/**
	 * 返回键的监听
	 */
	public void onbackClick() {
		LinearLayout rl_back = (LinearLayout) findViewById(R.id.header_back);
		if (rl_back != null) {
			rl_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isResumed = false;
	}

	private boolean isResumed = false;

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so registry lookups made from here on no longer see
		// this page.
		AppActivities.remove(this);
		client.cancelAll();
		super.onDestroy();
		// Takes no context, so it is skipped while another page's wait dialog is showing.
		if (waitDialogOwner == null || waitDialogOwner == this) {
			waitDialogOwner = null;
			UITool.dismissWaitDialog();
		}
	}

	public void toast(String str, boolean isLong) {
		if (isLong)
			ToastUtil.showLong(str);
		else
			ToastUtil.show(str);
	}

	public void toast(String str) {
		toast(str, false);
	}

	/**
	 * Reflects isResumed, the flag maintained by onResume and onStop.
	 */
	public boolean isAtTop() {
		return isResumed;
	} // 用户回到此页面时，设置它为true，不再位于栈顶时，设置它为false

	/*** 改变页面的布局 */
	public PageChangeHolder getChangeHolder() {
		// All the no-argument holder helpers share this one default tag.
		return getChangeHolder("___default___");
	}

	public PageChangeHolder getChangeHolder(String tag) {
		// Get-or-create: the first call for a tag makes and caches a holder, and later calls
		// return that same instance.
		PageChangeHolder holder = null;
		if (pageChangeHolderCache.containsKey(tag))
			holder = pageChangeHolderCache.get(tag);
		else {
			holder = new PageChangeHolder();
			pageChangeHolderCache.put(tag, holder);
		}
		return holder;
	}

	public void initChangeHolder() {
		// Needs a view with id container in the current layout, so call after setContentView; no
		// refresh listener is wired here.
		getChangeHolder().init(this, findViewById(R.id.container),
				R.layout.commen_loading, R.layout.commen_empty,
				R.layout.commen_error);
	}

	public void initChangeHolder2() {
		getChangeHolder().init(this, findViewById(R.id.container),
				R.layout.commen_loading, R.layout.commen_empty,
				R.layout.commen_error_city);
		getChangeHolder().setOnErrorViewRefreshListener(
				new PageChangeHolder.OnErrorViewRefreshListener() {
					@Override
					public void onRefreshClick() {
						onErrorViewRefresh();
					}
				});
	}
	
	public void initChangeHolder3(int contentView, int emptyView,
			int errorView) {
		// contentView fills the slot where initChangeHolder passes the loading layout.
		getChangeHolder().init(this, findViewById(R.id.container), contentView,
				emptyView, errorView);
		getChangeHolder().setOnErrorViewRefreshListener(
				new PageChangeHolder.OnErrorViewRefreshListener() {
					@Override
					public void onRefreshClick() {
						onErrorViewRefresh();
					}
				});
	}

	/** 出错时，点击刷新的监听 */
	public void onErrorViewRefresh() {

	}

	public boolean selEditText(final EditText et, final String str) {

		// Each call adds another watcher, so calling twice on one field shows the toast twice
		// after an edit that empties it.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtil.isEmpty(et.getText().toString().trim()))
					ToastUtil.show(str + "不能为空");
			}
		});
		// Always true; the emptiness check only runs later, after each edit.
		return true;
	}

	/**
	 * Fragment切换
	 * 
	 * @param position
	 *            要切换到的布局的位置
	 */
	public boolean showFragment(int position, int id, Fragment[] pages) {
		// Hides the first visible fragment found, adds the target into container id if it isn't
		// added yet, then shows it. Example: with pages[0] visible, showFragment(1, id, pages)
		// hides pages[0] and adds and shows pages[1].
		boolean result = false;
		FragmentManager fm = getSupportFragmentManager();
		try {
			Fragment targetFragment = pages[position];
			Fragment nowFragment = null;
			FragmentTransaction t = fm.beginTransaction();
			if (fm.getFragments() != null)
				for (Fragment fragment : fm.getFragments())
					if (fragment.isVisible()) {
						nowFragment = fragment;
						break;
					}
			if (nowFragment != null) {
				t.hide(nowFragment);
			}
			if (!targetFragment.isAdded()) {

				t.add(id, targetFragment);
			}
			t.show(targetFragment);
			// Allows state loss, so a switch after the state is saved doesn't throw.
			t.commitAllowingStateLoss();
			result = true;

		} catch (Exception e) {
			// Any failure, such as a position outside pages, is logged and returns false.
			DLog.log("exception"+e.toString());
		}
		return result;
	}
	
	
@Override
public boolean dispatchTouchEvent(MotionEvent ev) {
	// Only a press start is checked; moves and releases pass straight through.
	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		View v = getCurrentFocus();
		if (isShouldHideInput(v, ev)) {
			hideSoftInput(v.getWindowToken());
		}
	}
	return super.dispatchTouchEvent(ev);
}

private boolean isShouldHideInput(View v, MotionEvent event) {
	if (v != null && (v instanceof EditText)) {
		// Example: a field at (100,200) sized 300x80 spans x 100–400 and y 200–280. A press at
		// (150,240) keeps the keyboard; one at (50,240) hides it. Comparisons are strict, so edge
		// pixels count as outside.
		int[] leftTop = { 0, 0 };
		//获取输入框当前的location位置
		v.getLocationInWindow(leftTop);
		int left = leftTop[0];
		int top = leftTop[1];
		int bottom = top + v.getHeight();
		int right = left + v.getWidth();
		if (event.getX() > left && event.getX() < right
				&& event.getY() > top && event.getY() < bottom) {
			// 点击的是输入框区域，保留点击EditText的事件
			return false;
		} else {
			return true;
		}
	}
	// No focused view, or a focused view that isn't a text field, never hides the keyboard.
	return false;
}

private void hideSoftInput(IBinder token) {
	// Does nothing when the view has no window token.
	if (token != null) {
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(token,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}



}
