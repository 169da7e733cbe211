package com.dalvobex.business.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import org.json.JSONException;

/**
 * ListView with a pull-to-refresh header and a load-more footer. Pulling the header past its full
 * height and releasing calls onRefresh; stopping the scroll on the footer, or tapping it, calls
 * onLoadMore. Both run until the caller calls stop(), stopRefresh() or stopLoadMore(), or until
 * the listener throws.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final float OFFSET_RADIO = 1.8f; // 下拉时的阻尼
    private static final int SCROLL_DURATION = 400;

    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;
    private Scroller mScroller;
    private float mLastY = -1;

    // 头部
    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContent;
    private HeaderLoadingView mHeaderProgress;
    private TextView mHeaderHint;
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mHideHeadProgress = false;

    // 底部
    private LinearLayout mFooterView;
    private TextView mFooterHint;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context);
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;

        // The header is a container whose height is the pulled distance. Its content sits at the
        // bottom, so pulling uncovers it from below.
        mHeaderViewHeight = (int) (60 * density);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setGravity(Gravity.CENTER);
        // The loading animation runs while it is attached, so it is added only during a refresh.
        mHeaderProgress = new HeaderLoadingView(context, null);
        mHeaderProgress.setLayoutParams(new LinearLayout.LayoutParams((int) (30 * density), (int) (30 * density)));
        mHeaderHint = new TextView(context);
        mHeaderHint.setPadding((int) (8 * density), 0, 0, 0);
        mHeaderHint.setText("下拉刷新");
        mHeaderContent.addView(mHeaderHint);
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        mFooterHint.setText("查看更多");
        mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density)));
        mFooterHint.setVisibility(View.GONE);
        addFooterView(mFooterView, null, false);
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 是否可以加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterHint.setVisibility(View.GONE);
            mFooterHint.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
            mFooterHint.setVisibility(View.VISIBLE);
            mFooterHint.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 隐藏头部的加载动画
     */
    public void setHidHeadProgress() {
        mHideHeadProgress = true;
        mHeaderContent.removeView(mHeaderProgress);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void stop() {
        stopRefresh();
        stopLoadMore();
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderContent.removeView(mHeaderProgress);
            mHeaderHint.setText("下拉刷新");
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    private int getVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeight((int) delta + getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            mHeaderHint.setText(getVisibleHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
        }
        setSelection(0);
    }

    /**
     * Scrolls the header back: fully closed, or to its full height while a refresh runs.
     */
    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        if (height == 0) {
            return;
        }
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void startRefresh() {
        mPullRefreshing = true;
        if (!mHideHeadProgress) {
            mHeaderContent.addView(mHeaderProgress, 0);
        }
        mHeaderHint.setText("正在加载...");
        if (mListViewListener != null) {
            try {
                mListViewListener.onRefresh();
            } catch (JSONException e) {
                e.printStackTrace();
                stopRefresh();
            }
        }
    }

    private void startLoadMore() {
        if (mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListViewListener != null) {
            try {
                mListViewListener.onLoadMore();
            } catch (JSONException e) {
                e.printStackTrace();
                stopLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    invokeOnScrolling();
                }
                break;
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() > mHeaderViewHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setVisibleHeight(mScroller.getCurrY());
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The list came to rest with the footer in view: load the next page.
        if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Scroll listener that is also told while the header springs back.
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh() throws JSONException;

        void onLoadMore() throws JSONException;
    }
}
