/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both hidden by a
 * negative top padding equal to their measured height. onTouchEvent follows the drag and moves the
 * header through three states, PULL, RELIFE and REFRESH. switchState updates the arrow, progress
 * bar and texts for each state, and releasing in RELIFE calls the listener's refresh.
 * onScrollStateChanged shows the footer and calls loadMore when the list stops at its last row.
 * Callers end each cycle with finshRefresh or finshLoad, because isFrash and isLoadMore block
 * further load-more calls until they are reset.
 */
package com.dalvobex.business.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvobex.business.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullshareListView extends ListView implements
		AbsListView.OnScrollListener {

	private View mHead;
	private LinearLayout mLlRoot;
	private LinearLayout mLlHead;
	private ProgressBar mPb;
	private ImageView mImIco;
	private TextView mTvText;
	private TextView mTvTime;
	
	/**
	 * Measured height of the header's inner layout, used as the negative top padding that hides
	 * the header.
	 */
	private int headHight;
	private int left;
	private int right;
	private int bottom;
	
	private RotateAnimation up;
	private RotateAnimation down;
	
	/**
	 * Y where the gesture started; -1 means no start is recorded yet, so ACTION_MOVE takes its
	 * first position instead.
	 */
	private float startY=-1;
	private final int PULL=101;//下拉刷新状态
	private final int RELIFE=102;//松手刷新状态
	private final int REFRESH=103;//正在刷新状态
    private int mState=PULL;
    /**
     * Set while a load-more is pending, so another idle stop at the bottom does not call loadMore
     * again until finshLoad.
     */
    private boolean isLoadMore=false;
    /**
     * True from entering REFRESH until finshRefresh; while it is set, load-more is not triggered.
     */
    private boolean isFrash=false;

    private OnRefreshListener listener;
    
    private View footView;
    private TextView footTv;
    private ProgressBar foot_progressBar;
    private int measuredHeight;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;    
    /**
     * isRefresh and canRefresh must both be true for the pull gesture to be handled; if either is
     * false, touches go straight to ListView.
     */
    private boolean isRefresh=true;
    private boolean canRefresh=true;
	public PullshareListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The header is added before the footer. The widget registers itself as its own scroll
		// listener, so a later setOnScrollListener call from outside would stop load-more.
		setHeader();
		initAnimation();
		setFoot(); 
		setOnScrollListener(this);
	}

	public  PullshareListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public  PullshareListView(Context context) {
		this(context,null);
	}
	
	private void setHeader(){
		mHead = View.inflate(getContext(), R.layout.head_refresh, null);
		
		mLlRoot = (LinearLayout) mHead.findViewById(R.id.ll_root);
		mLlHead = (LinearLayout) mHead.findViewById(R.id.ll_head_refresh);
		mPb = (ProgressBar) mHead.findViewById(R.id.pb_head_refresh);
		mImIco = (ImageView) mHead.findViewById(R.id.iv_head_refersh);
		mTvText = (TextView) mHead.findViewById(R.id.tv_head_text);
		mTvTime = (TextView) mHead.findViewById(R.id.tv_head_time);
		
		// measure(0, 0) uses UNSPECIFIED specs, which gives the natural height before any layout
		// pass.
		mLlHead.measure(0, 0);
		headHight = mLlHead.getMeasuredHeight();
		
		left = mLlRoot.getPaddingLeft();
		right = mLlRoot.getPaddingRight();
		bottom = mLlRoot.getPaddingBottom();
		// A top padding of -headHight pulls the header fully out of view; for example, a 60 px
		// header gets padding -60.
		mLlRoot.setPadding(left,-headHight, right, bottom);
		
		addHeaderView(mLlRoot);
	}
	
	
	private void initAnimation() {
		// The arrow turns from 0 to -180 on entering RELIFE and from -180 to -360 on returning to
		// PULL; fillAfter keeps the final angle, so each animation starts where the previous one
		// ended.
		up = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		up.setDuration(300);
		up.setFillAfter(true);
		
		down = new RotateAnimation(-180, -360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		down.setDuration(300);
		down.setFillAfter(true);
	}
	
	private void setFoot(){
		footView=View.inflate(getContext(), R.layout.foot_loading, null);
		footTv=(TextView) footView.findViewById(R.id.tv_foot);
		foot_progressBar=(ProgressBar) footView.findViewById(R.id.pb_foot);
		footView.measure(0, 0);
		measuredHeight=footView.getMeasuredHeight();
		paddingLeft=footView.getPaddingLeft();
		paddingRight=footView.getPaddingRight();
		paddingBottom=footView.getPaddingBottom();
		// The footer starts hidden in the same way as the header.
		footView.setPadding(paddingLeft, -measuredHeight, paddingRight, paddingBottom);
		addFooterView(footView);
	}
	
	public void finshLoad(){
		this.isLoadMore=false;
		footView.setPadding(paddingLeft, -measuredHeight, paddingRight, paddingBottom);
		
	}
	
	/**
	 * Restores the hidden header and the PULL state once the listener's refresh work is done;
	 * until then, down and move touches in REFRESH are swallowed.
	 */
	public void finshRefresh(){
		mLlRoot.setPadding(left, -headHight, right, bottom);
		mImIco.setVisibility(View.VISIBLE);
		mPb.setVisibility(View.INVISIBLE);
		mState=PULL;
		isFrash=false;
		
		mTvText.setText("下拉刷新..");
		mTvTime.setText("上次更新 "+mTvTime.getText());
	}
	 
	public void showNomoreData(String msg){
		footTv.setText(msg);
		foot_progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canRefresh||!isRefresh) {
			return super.onTouchEvent(ev);
		}
		
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// During REFRESH, down and move events are consumed, so the list neither scrolls nor
			// starts a new pull.
			if (mState == REFRESH) {
				return true;
			} else {
				startY = ev.getY();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (mState == REFRESH) {
				return true;
			}

			if (startY == -1) {
				startY = ev.getY();
			}

			// 判断越界滑动
			float endY = ev.getY();
			int moveY = (int) (endY - startY);

			// The header follows a third of the drag distance, using integer division. With
			// headHight 60, moveY 150 gives -60 + 50 = -10 and stays in PULL; moveY 180 gives 0
			// and switches to RELIFE.
			int newPadding = -headHight + moveY / 3;

			// The header moves only after a drag of more than 100 px while the first row is
			// showing; returning true skips ListView's own scrolling.
			if ((moveY > 100)&&(this.getFirstVisiblePosition() == 0)) {
				mLlRoot.setPadding(left, newPadding, right, bottom);

				// Checking the current state means switchState and its animation run once each
				// time padding 0 is crossed, not on every move event.
				if ((mState == PULL) && (newPadding >= 0)) {
					mState = RELIFE;// 保证状态只切换一次
					switchState();
					return true;
				}
				      
				if ((mState == RELIFE) && (newPadding < 0)) {
					mState = PULL;
					switchState();
				}
				return true;
			}

			break;

		case MotionEvent.ACTION_UP:
			// Releasing past the threshold starts the refresh and keeps the header open at padding
			// 0 until finshRefresh; releasing in PULL snaps the header back.
			if (mState == RELIFE) {
				mState = REFRESH;
				switchState();
				if (listener != null) {
					listener.refresh();
				}
			} else if (mState == PULL) {
				mLlRoot.setPadding(left, -headHight, right, bottom);
			}
			break;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last position on screen and no load or refresh
		// is running; getCount includes the header and footer, so that last position is the
		// footer.
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE)&&(this.getLastVisiblePosition() == this.getCount()-1)&&(!isLoadMore)&&(!isFrash)) {
			footTv.setText("加载更多...");
			foot_progressBar.setVisibility(View.VISIBLE);
			isLoadMore=true;
			footView.setPadding(paddingLeft, 0, paddingRight, paddingBottom);
			//滚动到最后一个
			setSelection(this.getCount());
			if (listener!=null) {
				listener.loadMore();
			}
		}
		
	}
	/**
	 * Same as showNomoreData but with a fixed message; neither method clears isLoadMore, so
	 * finshLoad is still needed.
	 */
	public void noMoreData() {

		foot_progressBar.setVisibility(View.GONE);
		footTv.setText("没有更多的数据了");

	}

	public void setRefresh(boolean isRefresh){
		this.isRefresh=isRefresh;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Applies the visuals for the state already assigned to mState, so callers set mState first.
	 * Entering REFRESH also opens the header fully, stamps the current time and sets isFrash.
	 */
	private void switchState(){
		switch (mState) {
		case PULL:
			mImIco.startAnimation(down);
			mTvText.setText("下拉刷新..");
			break;
		case RELIFE:
			mImIco.startAnimation(up);
			mTvText.setText("松手刷新..");
			break;
		case REFRESH:
			mImIco.clearAnimation();
			mImIco.setVisibility(View.GONE);
			mPb.setVisibility(View.VISIBLE);
			mLlRoot.setPadding(left, 0, right, bottom);
			mTvText.setText("正在刷新..");
			String time = getTime();
			mTvTime.setText(time);
			isFrash=true;
			break;
		}
	}
	
	/**
	 * Formats the current local time as year-month-day hours:minutes:seconds, creating a new
	 * formatter on each call.
	 */
	private String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		return formatter.format(curDate);
	}
	
	public void setOnRefreshListener(OnRefreshListener onRefreshListener){
		this.listener=onRefreshListener;
	}
	
	public void setCanRefresh(boolean isEnableRefresh) {
		this.canRefresh = isEnableRefresh;
	}
	
	public interface OnRefreshListener {
		public void refresh();

		public void loadMore();
	}
}
