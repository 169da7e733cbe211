/*
 * Shows a paged list of all groups, fetched by a searchGroup request with an empty keyword, and
 * opens group search from the header's right button. loadMore chooses the page, and allGroup sends
 * the request while the isLoad flag blocks overlapping calls. Its callback merges the results into
 * the list the adapter shares, then picks the empty, data or error view. currectPage and
 * canLoadMore carry paging state between the callbacks and onLoadMore, and the static instance
 * points at the activity from onCreate until onDestroy.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_group.AllGroupsAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.MyGroups;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.Um;

import java.util.ArrayList;
import java.util.List;

public class AllGroupsActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Set in onCreate and cleared to null in onDestroy.
     */
    public static AllGroupsActivity instance;

    public static void start(Context context) {
        Intent intent = new Intent(context, AllGroupsActivity.class);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added in
        // that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private AllGroupsAdapter adapter;
    private XListView lv;

    /**
     * Backing list handed to the adapter; callbacks change it in place and then notify the
     * adapter, so assigning a new list to this field would detach it from the adapter.
     */
    private List<MyGroups> list = new ArrayList<>();
    private Login login;
    private boolean isLoad;
    /**
     * Last page loaded successfully; it starts at 1 and only onSuccess advances it, so a failed
     * request leaves the next page number unchanged.
     */
    private int currectPage = 1;
    private boolean canLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contact);
        instance = this;
        ((TextView) findViewById(R.id.header_back_title)).setText("全部的群");
        lv = (XListView) findViewById(R.id.lv);
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        adapter = new AllGroupsAdapter(this, list);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(false);
        lv.setXListViewListener(this);
        lv.setAdapter(adapter);

        findViewById(R.id.header_back_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Um.get().eve_searchGroupChat(AllGroupsActivity.this);
                GroupSearchActivity.start(AllGroupsActivity.this);
            }
        });
        initChangeHolder();
        // Requests page 1 before the loading view is shown; the list starts empty, so the reset
        // has nothing to clear.
        loadMore(true);
        getChangeHolder().showLoadingView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
    public void loadMore(boolean isReset) {

        // A reset asks for page 1; otherwise it asks for the page after the last one loaded, e.g.
        // currectPage 3 gives page 4. The keyword is empty so that every group is listed.
        allGroup("", isReset ? 1 : currectPage + 1, login.accid, login.access_token);

    }

    private void allGroup(String kwd, final int page, String accid, String access_token) {
        // While a request is in flight, further calls are dropped rather than queued; each of the
        // three callbacks clears the flag.
        if (!isLoad) {
            isLoad = true;
            com.dalvobex.business.net.Client.searchGroup(this, kwd, page, accid, access_token, new Client.RequestCallback<List<MyGroups>>() {
                @Override
                public void onSuccess(List<MyGroups> list) {
                    isLoad = false;
                    // A null or empty result becomes an empty list, so the addAll and size calls
                    // below still work.
                    if (Tool.isEmptyList(list)) {
                        list = new ArrayList<>();
                    }
                    // Page 1 replaces the contents; later pages append to them.
                    if (page == 1) {
                        AllGroupsActivity.this.list.clear();
                    }
                    AllGroupsActivity.this.list.addAll(list);

                    adapter.notifyDataSetChanged();
                    currectPage = page;

                    // Fewer than 20 results is taken as the last page: e.g. 12 groups on page 2
                    // leaves currectPage at 2 and turns load-more off, while exactly 20 keeps it
                    // on.
                    if (list.size() < 20) {
                        canLoadMore = false;
                        lv.setPullLoadEnable(false);
                    } else {
                        canLoadMore = true;
                        lv.setPullLoadEnable(true);
                    }
                    // Checks the merged field list, not this page's result, so an empty later page
                    // keeps the data view.
                    if (Tool.isEmptyList(AllGroupsActivity.this.list)) {
                        getChangeHolder().showEmptyView();
                    } else {
                        getChangeHolder().showDataView(lv);
                    }
                    // lv.stop() is called on every outcome, including the two error callbacks
                    // below.
                    lv.stop();
                }

                @Override
                public void onStateError(int stateCode, String msg) {
                    isLoad = false;
                    getChangeHolder().showErrorView();
                    DLog.log("全部群请求失败");
                    lv.stop();
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    getChangeHolder().showErrorView();
                    DLog.log("全部群请求-网络故障");
                    lv.stop();
                }
            });
        }
    }

    /**
     * Left empty; pull-to-refresh is switched off in onCreate.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Once paging has ended, the footer is turned off again, a toast is shown and lv.stop() is
        // called without sending any request.
        if (!canLoadMore) {
            lv.setPullLoadEnable(false);
            ToastUtil.show("无更多数据");
            lv.stop();
        } else {
            loadMore(false);
        }
    }
}
