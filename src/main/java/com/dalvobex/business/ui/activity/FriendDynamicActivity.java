/*
 * Shows a paged, pull-to-refresh list of friends' activity fetched from the server. onCreate shows
 * the loading view and requests page 1. onRefresh reloads page 1, and onLoadMore asks for the next
 * page only while the last page came back full. friendDynamic allows one request at a time,
 * replaces the list for page 1 and appends for later pages, then switches the holder between the
 * empty, data and error views.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_friend.FriendDynamicAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientFind;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class FriendDynamicActivity extends BaseActivity implements XListView.IXListViewListener { //好友动态

    private XListView lv;
    private List<User> list = new ArrayList<>();
    private FriendDynamicAdapter adapter;

    /**
     * The last page loaded successfully; it changes only on success, so a failed next-page request
     * retries the same page number.
     */
    private int currectPage = 1;
    /**
     * Set false once a page returns fewer than 20 items.
     */
    private boolean canLoadMore = true;
    private boolean isLoad;
    private Login login;

    //    创建intent跳转的start方法
    public static void start(Context context) {
        Intent intent = new Intent(context, FriendDynamicActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_xlv);
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        ((TextView) findViewById(R.id.header_back_title)).setText("好友动态");
        lv = (XListView) findViewById(R.id.lv);
        // Pull-to-load stays off until a full first page proves that more may exist.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        adapter = new FriendDynamicAdapter(this, list);
        lv.setAdapter(adapter);
        initChangeHolder();
        getChangeHolder().showLoadingView();

        loadMore(true);
    }

    /**
     * true restarts at page 1, false asks for the following page. With currectPage 3, false
     * requests page 4.
     */
    private void loadMore(boolean more) {
        friendDynamic(more ? 1 : currectPage + 1);
    }

    private void friendDynamic(final int j) {
        if (isLoad) {
            return;
        }
        isLoad = true;
        ClientFind.friendDynamic(FriendDynamicActivity.this, j, login.accid, login.access_token, new Client.RequestCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {
                isLoad = false;
                // A null or empty response counts as an empty page, so the size check below never
                // sees null.
                List<User> userList = Tool.isEmptyList(users) ? new ArrayList<User>() : users;
                if (j == 1) {
                    list.clear();
                }
                list.addAll(userList);
                adapter.notifyDataSetChanged();
                currectPage = j;
                // 20 is the page-size threshold: 20 items keep load-more enabled, 7 items mark the
                // last page and turn it off.
                if (userList.size() < 20) {
                    canLoadMore = false;
                    lv.setPullLoadEnable(false);
                } else {
                    canLoadMore = true;
                    lv.setPullLoadEnable(true);
                }
                if (Tool.isEmptyList(list)) {
                    getChangeHolder().showEmptyView();
                } else {
                    getChangeHolder().showDataView(lv);
                }
                // stop() ends the refresh or load animation, and it runs in every outcome.
                lv.stop();
            }
            @Override
            public void onStateError(int code, String msg) {
                isLoad = false;
                getChangeHolder().showErrorView();
                lv.stop();
            }
            @Override
            public void onNetError(int httpCode) {
                isLoad = false;
                getChangeHolder().showErrorView();
                DLog.log("好友动态-网络故障");
                lv.stop();
            }
        });
    }


    @Override
    public void onRefresh() {
        loadMore(true);
    }

    @Override
    public void onLoadMore() {
        // With no more pages, the pull is cancelled with a toast instead of a request.
        if (!canLoadMore) {
            lv.setPullLoadEnable(false);
            ToastUtil.show("无更多数据");
            lv.stop();
        } else {
            loadMore(false);
        }
    }
}
