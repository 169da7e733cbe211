/*
 * Shows a horizontal strip of recommended groups and turns a leftward pull past the strip's end
 * into opening the full group list. The constructor fetches groups for the stored user's city. It
 * fills the inner container of the first child, a HorizontalScrollView, with a create entry
 * followed by one avatar per group. dispatchTouchEvent stops the parent from intercepting and
 * blocks input during the return animation. onInterceptTouchEvent takes the gesture once the strip
 * sits at its right end, and onTouchEvent shifts this layout with the finger, then on release
 * animates back and opens the list.
 */
package com.dalvobex.business.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.GroupInfo;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.AllGroupsActivity;
import com.dalvobex.business.ui.activity.GroupCardActivity;
import com.dalvobex.business.ui.activity.GroupCreateActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GroupCustomSv extends LinearLayout {
    /**
     * Only ever appended to; position i here matches the view tag set on group i's avatar.
     */
    private List<GroupInfo> list = new ArrayList<>();
    private Context context;
    private ValueAnimator anim;
    private HorizontalScrollView child;
    private float mChildChildDownXToOver;//!<初始点击的X坐标距离over的长度
    /**
     * Raw screen X of the last ACTION_DOWN; both the intercept test and the pull distance in
     * onTouchEvent are measured from it.
     */
    private float interceptDownX;

    public GroupCustomSv(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getData();
        setGravity(Gravity.NO_GRAVITY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.requestDisallowInterceptTouchEvent(true);//此句代码实现拦截父控件，view通知parent，不许拦截！
        }
        if (anim != null && anim.isRunning()) {
            return true;//在动画过程中，让activity不会进行事件的分发。不寻问拦截。如果在拦截里进行处理，onTouch没有进行事件的处理
        }
        // Cached before super dispatches, because onInterceptTouchEvent reads child without a null
        // check.
        if (child == null) {
            child = (HorizontalScrollView) getChildAt(0);//代表可滑动ScrollView
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            View childChild = child.getChildAt(0);
            int childWidthCurrent=childChild.getMeasuredWidth();
            // Remaining scroll distance to the right end at touch-down. Example: content 1000,
            // scrollX 600, viewport 360 gives 40; 0 means the strip was already at its end.
            mChildChildDownXToOver=childWidthCurrent-child.getScrollX()-child.getWidth();
            interceptDownX = ev.getRawX();
        }
        // The gesture is taken only while moving left with scrollX plus viewport width at least
        // the content width; otherwise the scroll view keeps handling it.
        int childCount = child.getChildCount();
        if (childCount>0) {
            //代表向左滑动
            boolean b = interceptDownX - ev.getRawX() > 0;
            if (b) {
                View childChild = child.getChildAt(0);
                int childWidth=childChild.getMeasuredWidth();
                int current=child.getScrollX()+child.getWidth();
                if (current>=childWidth) {
                    //代表滚动视图到达终点
                    return true;//交给自己onTouch方法，不通知父控件处理
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Left empty so a child's request, such as the scroll view's while it drags, is dropped;
     * onInterceptTouchEvent is then still called on each move and can take over at the end.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * True while the recommendation request is in flight; every callback clears it, and getData
     * returns early while it is set.
     */
    private boolean isRelease;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                startBackAnim();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the pull beyond the remaining scroll distance moves this layout. Example:
                // remaining 40, slop 16, moved 100 gives 44 and scrollTo(22). Starting at the end
                // (remaining under 1) skips the slop, so moving 100 gives 50. moveXToOver is
                // capped at 150, so the shift is at most 75.
                float mMoveX = interceptDownX - event.getRawX();
                boolean b = mMoveX-mChildChildDownXToOver>0;//代表超出可视区域
                if (b) {
                    int mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (mChildChildDownXToOver<1) {
                        mScaledTouchSlop=0;
                    }
                    int moveXToOver= (int) mMoveX-(int)mChildChildDownXToOver-mScaledTouchSlop;
                    if (moveXToOver<0) {
                        moveXToOver=0;
                    }
                    if(moveXToOver>150){
                        moveXToOver=150;
                    }
                    scrollTo(moveXToOver/2,0);
                }else {
                    scrollTo(0,0);
                }
                break;
        }
        return true;
    }

    /**
     * Animates scrollX back to 0 over 100 ms, cancelling any earlier animator first; while it
     * runs, dispatchTouchEvent consumes every event.
     */
    private void startBackAnim() {
        if (anim != null) {
            anim.cancel();
        }
        anim = ValueAnimator.ofInt(getScrollX(), 0);
        anim.setDuration(100);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value= (int) valueAnimator.getAnimatedValue();
                scrollTo(value, 0);
                // Reaching 0 opens the all-groups screen; the animator is then dropped so
                // dispatchTouchEvent stops blocking input.
                if (value==0) {
                    AllGroupsActivity.start(context);
                    anim.cancel();
                    anim=null;
                }
            }
        });
        anim.start();
    }

    private void getData() {
        //防止多次网络请求
        if (isRelease) {
            return;
        }
        isRelease = true;
        /**
         * 联网获取推荐圈子列表
         */
        User user = (User) LocalValue.getSingleObject("userInfo",User.class);
        ClientGroup.tuijianGroup(user.getCityId(), 1, new Client.RequestCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> tuiJianListGroup) throws JSONException {
                isRelease = false;
                // Normalised to an empty list so the create entry is still added when nothing
                // comes back.
                if (Tool.isEmptyList(tuiJianListGroup)) {
                    tuiJianListGroup=new ArrayList<>();
                }
                list.addAll(tuiJianListGroup);
                //创建的位置
                View view = LayoutInflater.from(context).inflate(R.layout.fragment_group_customsv_item_add, (ViewGroup) ((HorizontalScrollView) getChildAt(0)).getChildAt(0), true);
                final View viewById = view.findViewById(R.id.iv_item_recom_avatar);
                post(new Runnable() {
                    @Override
                    public void run() {
                        viewById.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                GroupCreateActivity.start(context);
                            }
                        });
                    }
                });
                if (!Tool.isEmptyList(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        LayoutInflater.from(context).inflate(R.layout.fragment_group_customsv_item, (ViewGroup) ((HorizontalScrollView) getChildAt(0)).getChildAt(0), true);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Binding is posted to run after the items are attached; the tag
                            // carries the position so the click handler can look up the group's
                            // tid.
                            for (int i = 0; i < list.size(); i++) {
                                ViewGroup groupInfo = (ViewGroup) ((HorizontalScrollView) getChildAt(0)).getChildAt(0);
                                View itemLl = groupInfo.getChildAt(i + 1);
                                ImageView iv = (ImageView) itemLl.findViewById(R.id.iv_item_recom_avatar);
                                ImageDisplayer.displayImage(list.get(i).getIcons(), iv, R.mipmap.default_icon);//没设置圆形图片
                                iv.setTag(i);
                                iv.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Integer p = (Integer) view.getTag();
                                        GroupCardActivity.start(context, list.get(p).getTid());
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onStateError(int state, String error) {
                isRelease = false;
            }

            @Override
            public void onNetError(int e) {
                isRelease = false;
                DLog.log("网络故障");
            }
        });
    }
}
