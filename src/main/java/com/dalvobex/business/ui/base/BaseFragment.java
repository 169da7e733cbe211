/*
 * Base fragment that inflates its layout once and reuses the same root view each time its view is
 * recreated. The root is forced to fill its parent, and the subclass's doMain runs once the host
 * activity is created. Page start and end are reported to analytics on resume and pause. Like
 * BaseActivity, it offers a per-tag PageChangeHolder cache and a fragment switcher, but the
 * switcher works on the child fragment manager. Subclasses supply the layout id through
 * getContentViewResId.
 */
package com.dalvobex.business.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.helper.PageChangeHolder;
import com.dalvobex.business.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/** fragment的基类 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Cached root, kept while the fragment object lives, so child view contents stay intact when
	 * the view is recreated.
	 */
	private View view;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		if(view == null){
			// Inflated with no parent, so the XML root's layout params are dropped; onViewCreated
			// supplies match-parent ones.
			view = inflater.inflate(getContentViewResId(), null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewParent vp = view.getParent();
		if (vp != null) {
			ViewGroup vg = (ViewGroup) vp;
			// A view that still has a parent can't be attached elsewhere. This call removes every
			// child of that old parent, not just this view, and requests no layout.
			vg.removeAllViewsInLayout();
		}

		return view;
	}

	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both dimensions become MATCH_PARENT, creating params when none are set.
		if (getView() != null) {
			ViewGroup.LayoutParams lp = getView().getLayoutParams();
			if(lp == null){
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			getView().setLayoutParams(lp);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The view and activity both exist by now, so doMain can use findView and getActivity.
		doMain();
	}
	
	/**
	 * Returns null before the view exists; the result is cast to whatever type the caller assigns.
	 */
	protected <T extends View> T findView(int id) {
		if(getView() == null)
			return null;
		return getView().findViewById(id);
	}
	
	/**
	 * A BaseActivity host routes through its short toast; any other host calls ToastUtil directly.
	 */
	protected void toast(String str) {
		FragmentActivity act = getActivity();
		if(act instanceof BaseActivity){
			BaseActivity b_act = (BaseActivity) act;
			b_act.toast(str);
		}else{
			ToastUtil.show(str);
		}
	}
	

	public abstract int getContentViewResId();
	public abstract void doMain();
	
	

	/**
	 * Fragment切换
	 * 
	 * @param position
	 *            要切换到的布局的位置
	 */
	public boolean showFragment(int position, int id, Fragment[] pages) {
		boolean result = false;
		// Only fragments nested in this one are examined. A plain commit throws once the state is
		// saved, which is caught and gives false; failures are not logged.
		FragmentManager fm = getChildFragmentManager();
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
			t.commit();
			result = true;

		} catch (Exception e) {
		}
		return result;
	}

	
	/*** 改变页面的布局 */
	public PageChangeHolder getChangeHolder() {
		return getChangeHolder("___default___");
	}

	public PageChangeHolder getChangeHolder(String tag) {
		PageChangeHolder holder = null;
		if (pageChangeHolderCache.containsKey(tag))
			holder = pageChangeHolderCache.get(tag);
		else {
			holder = new PageChangeHolder();
			pageChangeHolderCache.put(tag, holder);
		}
		return holder;
	}

	/**
	 * findView returns null before onCreateView, so call this from doMain or later.
	 */
	public void initChangeHolder() {
		getChangeHolder().init(getActivity(), findView(R.id.container),
				R.layout.commen_loading, R.layout.commen_empty,
				R.layout.commen_error);
	}
	
	public void initChangeHolder2(int contentView, int emptyView,
			int errorView) {
		getChangeHolder().init(getActivity(), findView(R.id.container), contentView,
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

	/**
	 * Instance fields are set up before any method runs, so declaring this after its use is
	 * harmless.
	 */
	private final HashMap<String, PageChangeHolder> pageChangeHolderCache = new HashMap<String, PageChangeHolder>();// 视图切换holder缓存列表
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd under the simple class name; fragments send no session resume or
		// pause of their own.
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面  
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
