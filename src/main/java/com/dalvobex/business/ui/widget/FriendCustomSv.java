/*
 * Hosts a horizontally scrolling row of recommended friends. An extra leftward drag past the row's
 * right end shifts the whole layout a little, and on release it springs back and opens the
 * recommendation page. The layout must hold a HorizontalScrollView as child 0, whose own child 0
 * is the item container. The constructor starts a request through ClientHouse; its success
 * callback inflates one item per entry and binds avatar, role label and two click targets. Touch
 * handling keeps events from the parent and lets the scroll view scroll until its end, then
 * intercepts and scrolls this layout itself.
 */
package com.dalvobex.business.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.RecommendVo;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.InfoEditActivity;
import com.dalvobex.business.ui.activity.RecommendActivity;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.Um;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 推荐好友横向列表，滑到末端继续左拉时跳转推荐好友页
 *
 */
public class FriendCustomSv extends LinearLayout {


    /**
     * Spring-back animation. It is non-null while running, and all touches are swallowed during
     * that time.
     */
    private ValueAnimator anim;
    private Context context;
    /**
     * Cached HorizontalScrollView at child 0, looked up on the first dispatched event.
     */
    private HorizontalScrollView child;
    /**
     * Raw X of the last down, used to measure how far the finger moved left.
     */
    private float interceptDownX;
    /**
     * Pixels the scroll view could still scroll right at the moment of the down, so overshoot is
     * counted only beyond that.
     */
    private float mChildChildDownXToOver;

    /**
     * Accumulated recommendations; item views and click tags index into it by position.
     */
    private List<RecommendVo.DataEntity> list = new ArrayList<>();
    /**
     * True while a recommendation request is pending; it blocks a second request until a callback
     * clears it.
     */
    private boolean isRelease;

    public FriendCustomSv(Context c, AttributeSet attr) {
        super(c, attr);
        context = c;
        setGravity(Gravity.NO_GRAVITY);

        getData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//禁止父控件拦截事件
            ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
        }

        // While springing back, events are consumed here and reach neither the children nor
        // onTouchEvent, so a new drag cannot fight the animation.
        if (anim != null && anim.isRunning()) {
            return true;
        }
        // Resolved lazily because children from layout inflation are added after the constructor
        // runs.
        if (child == null) {
            child = (HorizontalScrollView) getChildAt(0);

        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getRawX();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Distance left to the right end is content width minus scroll offset minus viewport
            // width. For example, content 1000, viewport 400 and scroll 500 give 100; at the end
            // it is 0.
            mChildChildDownXToOver = child.getChildAt(0).getMeasuredWidth() - child.getScrollX() - child.getWidth();
            interceptDownX = x;
        }

        int cc = child.getChildCount();


        if (cc > 0) {
            // Checks for leftward movement since the down first; otherwise the scroll view keeps
            // the event.
            if (interceptDownX - x > 0) {

                View child1 = child.getChildAt(0);
                //已滚动到最右端，由自身处理左拉
                if (child.getScrollX() + child.getWidth() >= child1.getMeasuredWidth()) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Left empty so a child's request, such as the scroll view's during a drag, does not switch
     * off this view's interception. The parent is still asked directly in dispatchTouchEvent.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every action is consumed: up starts the spring-back, move adjusts the shift, and the
        // others do nothing.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                startBackAnim();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getRawX();
                float dis = interceptDownX - x;

                // Overshoot is the leftward travel beyond the distance that remained at the down,
                // minus the touch slop, clamped to 0..150; the layout scrolls by half of it. For
                // example, remaining 100, travel 180 and slop 16 give 64, so scrollTo(32). Travel
                // that has not passed the end resets the shift to 0.
                if (dis - mChildChildDownXToOver > 0) {
                    int outDis = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (mChildChildDownXToOver < 1)//按下时已在末端，不再扣除触摸阈值
                        outDis = 0;
                    int t = (int) dis - (int) mChildChildDownXToOver - outDis;
                    if (t < 0)
                        t = 0;
                    if (t > 150)
                        t = 150;

                    scrollTo(t / 2, 0);

                } else {
                    scrollTo(0, 0);

                }
                return true;
        }

        return true;
    }

    /**
     * Animates the layout's scroll from its current offset to 0 over 100 ms, cancelling any
     * earlier run.
     */
    private void startBackAnim() {

        if (anim != null)
            anim.cancel();
        anim = ValueAnimator.ofInt(getScrollX(), 0);
        anim.setDuration(100);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                scrollTo(value, 0);
                // The update with value 0 is the last one; it records the analytics event and
                // opens the recommendation page. When the shift was already 0, the first update
                // qualifies. Cancelling stops further updates so the page opens once, and clearing
                // anim lets dispatchTouchEvent forward touches again.
                if (value == 0) {
                    Um.get().eve_addFriend(context);
                    Intent intent = new Intent(context,RecommendActivity.class);
                    intent.putExtra("mark","推荐好友");
                    context.startActivity(intent);
                    anim.cancel();
                    anim = null;

                }
            }
        });
        anim.start();
    }

    private void getData() {
        if (isRelease)
            return;
        isRelease = true;
        // Reads the stored login and user records; their account id, token and mobile are the
        // request parameters.
        final Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        final User user = (User) LocalValue.getSingleObject("userInfo", User.class);
        String accid = login.accid;
        String access_token = login.access_token;
        String mobile = user.getMobile();
        ClientHouse.Recommend(context, accid, access_token, mobile, new Client.RequestCallback<List<RecommendVo.DataEntity>>() {
            @Override
            public void onSuccess(List<RecommendVo.DataEntity> data) throws JSONException {
                isRelease = false;
                List<RecommendVo.DataEntity> netList;
                // A result that Tool.isEmptyList reports as empty adds nothing; data is appended
                // to list, not replacing it.
                if (Tool.isEmptyList(data)) {
                    netList = new ArrayList<RecommendVo.DataEntity>();
                } else {
                    netList = data;
                }

                list.addAll(netList);

                if (!Tool.isEmptyList(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        // Inflates and attaches one item view per entry of the accumulated list
                        // into the container. Container child i must then be entry i, which holds
                        // only while the container starts empty.
                        LayoutInflater.from(context).inflate(R.layout.fragment_friend_customsv_item, (ViewGroup) ((HorizontalScrollView) getChildAt(0)).getChildAt(0), true);
                    }
                    // Binding runs in a task posted to the view's message queue after the
                    // inflation above, and looks each item up again by index.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < list.size(); i++) {
                                final ImageView iv = (ImageView) ((ViewGroup) ((HorizontalScrollView) getChildAt(0)).getChildAt(0)).getChildAt(i).findViewById(R.id.iv_item_recom_avatar);
                                ImageDisplayer.displayImage(list.get(i).getIcon(), iv, R.mipmap.default_icon);
                                TextView tv = (TextView) ((ViewGroup) ((HorizontalScrollView) getChildAt(0)).getChildAt(0)).getChildAt(i).findViewById(R.id.tv_item_recom_nick);
                                // Types 10 to 12 show one role label and 20 to 23 the other; any
                                // other type keeps the layout's text.
                                switch (list.get(i).getType()) {
                                    case 10:
                                    case 11:
                                    case 12:
                                        tv.setText("业主");
                                        break;
                                    case 20:
                                    case 21:
                                    case 22:
                                    case 23:
                                        tv.setText("经纪人");
                                        break;
                                }
                                final LinearLayout addLl = (LinearLayout) ((ViewGroup) ((HorizontalScrollView) getChildAt(0)).getChildAt(0)).getChildAt(i).findViewById(R.id.view_item_recom_add);
                                // Position tags let each click handler find its entry. The add
                                // button opens InfoEditActivity with which 13, the friend's
                                // account id, nick and state "2".
                                addLl.setTag(i);
                                addLl.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Integer tag = (Integer) v.getTag();

                                        Intent intent = new Intent(context, InfoEditActivity.class);
                                        intent.putExtra("which", 13);
                                        intent.putExtra("faccid", list.get(tag).getAccId());
                                        intent.putExtra("nick", list.get(tag).getNick());
                                        intent.putExtra("state", "2");
                                        context.startActivity(intent);
                                    }
                                });
                                iv.setTag(i);
                                iv.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Integer tag = (Integer) v.getTag();
                                        // An avatar tap opens that user's detail page.
                                        UserDetailActivity.start(context, list.get(tag).getAccId());

                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onStateError(int code, String msg) {
                // Errors only clear the pending flag; the row stays as it was.
                isRelease = false;
            }

            @Override
            public void onNetError(int httpCode) {
                isRelease = false;
                DLog.log("网络故障");
            }
        });

    }

}
