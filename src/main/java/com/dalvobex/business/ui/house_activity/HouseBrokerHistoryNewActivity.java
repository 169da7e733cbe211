/*
 * Shows house listings sent or received, as a chat-like list with the newest at the bottom;
 * pulling down loads older pages. Each page from ClientHouse.getNewBrokerHouse is reversed by
 * dealData and put at the front of mData, and pg counts which page to fetch next. Both start()
 * overloads pass the same extras, and the second also passes a chat id and session type so that
 * opening the screen clears that session's unread count. Flags read in onCreate from the locally
 * stored verify value and user end time set how the adapter shows rows. The topFlag banner jumps
 * back through the loaded rows and is hidden with a slide animation.
 */
package com.dalvobex.business.ui.house_activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_house.HouseBrokerHistoryActivityNewAdapter;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.entity.entity_house.ExpressBean;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class HouseBrokerHistoryNewActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    private RelativeLayout topFlag;
    /**
     * Next page to request; it starts at 1 and increases after each successful load, both initial
     * and refresh.
     */
    private int pg = 1;
    /**
     * 是否已认证，由本地保存的verify决定
     */
    private boolean isRenZheng = false;
    private TextView textNum;
    // 经纪人类型
    private String typeUser, verify;
    private String accid, access_token, id;
    private HouseBrokerHistoryNewActivity context;
    private HouseBrokerHistoryActivityNewAdapter adapter;
    private View error;
    private ObjectAnimator hidAnimation;
    /**
     * Page size sent to the server, stored as the caller's value plus 4; textNum and the topFlag
     * jump use it.
     */
    private int ps;
    private SessionTypeEnum sessionType;
    private int type;
    /**
     * Loaded items in display order, oldest first; it stays null until the first successful
     * response.
     */
    private List<ExpressBean> mData;
    private int flag = 1;
    private boolean isVip = false;
    /**
     * True while the initial request is in flight, so onRefresh does not send a second request for
     * the same page.
     */
    private boolean isInitLoading = false;
    //房源人群  精准 1 大量群发 0 默认是1
    private int people = 1;

    public static void start(Context context, String accid, String access_token, int type, int ps, int people) {
        Intent intent = new Intent(context, HouseBrokerHistoryNewActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        // 当从非activity启动activity时需要指定
        }
        intent.putExtra("accid", accid);
        intent.putExtra("access_token", access_token);
        intent.putExtra("type", type);
        intent.putExtra("ps", ps);
        intent.putExtra("people", people);
        context.startActivity(intent);

    }

    /**
     * start，同时清除该会话的未读数
     */
    public static void start(Context context, String accid, String access_token, int type, String id, SessionTypeEnum sessionType, int ps, int people) {
        Intent intent = new Intent(context, HouseBrokerHistoryNewActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        // 当从非activity启动activity时需要指定
        }
        intent.putExtra("accid", accid);
        intent.putExtra("access_token", access_token);
        intent.putExtra("type", type);
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("id", id);
        intent.putExtra("ps", ps);
        intent.putExtra("people", people);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_broker_history_new);
        context = this;
        Intent intent = getIntent();
        accid = intent.getStringExtra("accid");
        access_token = intent.getStringExtra("access_token");
        id = getIntent().getStringExtra("id");
        // A missing extra gives 0 + 4 = 4; a caller passing 10 gives ps = 14.
        ps = getIntent().getIntExtra("ps", 0) + 4;
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra("sessionType");
        type = intent.getIntExtra("type", 1);
        people = intent.getIntExtra("people", 1);
        context = this;

        typeUser = LocalValue.getSingleString("type");
        verify = LocalValue.getSingleString("verify");
        // Verify values "1", "0" and "3" count as not verified; any other value counts as
        // verified, including a missing one, since TextUtils.equals is false for null. For
        // example, "2" gives isRenZheng = true.
        if (TextUtils.equals("1", verify) || TextUtils.equals("0", verify) || TextUtils.equals("3", verify)) {
            isRenZheng = false;
        } else {
            isRenZheng = true;
        }
        User u = (User) LocalValue.getSingleObject("userInfo", User.class);
        // With no stored user, isVip keeps its false default. With a user, an empty end time or
        // the values "0" or "2" mean not VIP, and anything else means VIP.
        if (u != null) {
            if (Tool.isEmptyStr(u.getEndTime())) {
                isVip = false;
            } else {
                if (TextUtils.equals(u.getEndTime(), "0") || TextUtils.equals(u.getEndTime(), "2")) {
                    isVip = false;
                } else {
                    isVip = true;
                }
            }
        }

        // initView must run before initData and initListener, which use the list, adapter and
        // topFlag. initAnimation must run before any hidAnimation() call, since it creates the
        // animator.
        onParseIntent();
        initView();

        initData();
        initListener();
        initAnimation();
    }

    protected void onParseIntent() {
        // Clears the unread count only when both an id and a session type came with the Intent,
        // which only the second start() overload provides.
        if (!Tool.isEmptyStr(id) && sessionType != null) {
            NIMClient.getService(MsgService.class).clearUnreadCount(id, sessionType);
        }
    }

    /**
     * 隐藏动画
     */
    private void initAnimation() {
        // Slides topFlag 360 px to the right over 500 ms.
        hidAnimation = ObjectAnimator.ofFloat(topFlag, "translationX", new float[]{0f, 360f});
        hidAnimation.setDuration(500);
    }

    private void hidAnimation() {
        hidAnimation.start();
    }

    private void initListener() {
        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the list reaches its top row, a banner that is still visible is animated
                // out and then set to GONE.
                if (firstVisibleItem == 0) {
                    if (topFlag.getVisibility() == View.VISIBLE) {
                        hidAnimation();
                        topFlag.setVisibility(View.GONE);
                    }
                }
            }
        });
        topFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back ps rows from the last item when that many are loaded. For example, 20
                // items with ps 14 selects row 20 - 1 - 14 = 5; with fewer than ps items it goes
                // to row 0.
                if (mData != null && mData.size() >= ps) {
                    listView.setSelection(mData.size() - 1 - ps);
                } else {
                    listView.setSelection(0);
                }
                hidAnimation();
            }
        });

    }

    /**
     * @Function :初始化控件
     */
    private void initView() {
        topFlag = (RelativeLayout) findViewById(R.id.topFlag);
        if (people == 1) {
            topFlag.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.header_back_title)).setText("房源快递");
        } else {
            ((TextView) findViewById(R.id.header_back_title)).setText("房源群发");
            topFlag.setVisibility(View.GONE);
        }

        listView = (XListView) findViewById(R.id.listView);

        textNum = (TextView) findViewById(R.id.textNum);
        // At first the counter shows the full ps, including the added 4; initData later replaces
        // it with a value capped at ps - 4.
        textNum.setText(ps + "");

        error = findViewById(R.id.error);
        // Loading is only done by pulling down at the top, which fetches older pages; bottom
        // loading is turned off, so onLoadMore is never needed.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setHidHeadProgress();
        adapter = new HouseBrokerHistoryActivityNewAdapter(context, ps);
        adapter.setBoolean(isRenZheng, isVip);
        listView.setAdapter(adapter);
        adapter.setType(type);
    }


    /**
     * 获取房源记录
     */
    private void initData() {
        isInitLoading = true;
        ClientHouse.getNewBrokerHouse(context, accid, access_token, pg, type, ps, new Client.RequestCallback<List<ExpressBean>>() {
            @Override
            public void onSuccess(List<ExpressBean> data) throws JSONException {
                isInitLoading = false;
                // Advances the page even when the response is empty.
                pg++;
                // On the first success mData becomes the reversed page; after a retry, the new
                // page is placed in front of what is already loaded.
                if (mData == null) {
                    mData = dealData(data);
                } else {
                    mData.addAll(0, dealData(data));
                }
                if (mData.size() == 0) {
                    error.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.comment)).setText("您还没有进行过群发");
                } else {
                    adapter.setData(mData);
                    // Scrolls to the last, newest row.
                    listView.setSelection(mData.size() - 1);
                }
                // The counter is capped at the caller's page size. With ps 14, 12 items show "10"
                // and 6 items show "6".
                if (mData.size() > ps - 4) {
                    textNum.setText((ps - 4) + "");
                } else {
                    textNum.setText(mData.size() + "");
                }

            }

            @Override
            public void onStateError(int code, String msg) {
                isInitLoading = false;
                error.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNetError(int httpCode) {
                isInitLoading = false;
                error.setVisibility(View.VISIBLE);
            }
        }

        );
    }

    @Override
    public void onRefresh() throws JSONException {
        // A pull during the first load just ends the refresh animation, so the same pg is not
        // requested twice.
        if (isInitLoading) {
            listView.stopRefresh();
            return;
        }
        ClientHouse.getNewBrokerHouse(context, accid, access_token, pg, type, ps, new Client.RequestCallback<List<ExpressBean>>() {
            @Override
            public void onSuccess(List<ExpressBean> data) throws JSONException {
                pg++;
                if (mData == null) {
                    mData = dealData(data);
                } else {
                    // Older items go in front of the current list, keeping oldest-first order.
                    mData.addAll(0, dealData(data));
                }
                adapter.setData(mData);
                DLog.log("mData==" + mData.size());
                // Selects the index just past the newly added batch, so the rows that were on
                // screen before the pull stay near the top instead of jumping.
                listView.setSelection(data.size() + 1);
                listView.stopRefresh();
                // An empty page means there is nothing older, so pull-to-refresh is turned off and
                // a toast says this is the first listing.
                if (data.size() == 0) {
                    listView.setPullRefreshEnable(false);
                    if (people == 1) {
                        ToastUtil.show("这是您收到的第一条房源");
                    } else {
                        ToastUtil.show("这是您发出的第一条房源");
                    }
                }

            }

            @Override
            public void onStateError(int code, String msg) {
                listView.stopRefresh();
            }

            @Override
            public void onNetError(int httpCode) {
                listView.stopRefresh();
            }
        });
    }

    @Override
    public void onLoadMore() throws JSONException {

    }

    /**
     * Returns a new list with the items in reverse order; for example, a page [c, b, a] becomes
     * [a, b, c]. The input list is not changed.
     */
    private List<ExpressBean> dealData(List<ExpressBean> list) {
        List<ExpressBean> data = new ArrayList<>();
        for (ExpressBean bean : list) {
            data.add(0, bean);
        }
        return data;
    }
}
