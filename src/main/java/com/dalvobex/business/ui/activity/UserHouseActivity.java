/*
 * Shows the houses of the account passed in the "accId" extra as a paged XListView. initExter
 * makes the first request behind a wait dialog. Pull-to-refresh restarts at page 1 and replaces
 * the rows, and stopping a scroll at the bottom requests the next page and appends it. All three
 * paths share initData and one callback, where isRefresh decides whether rows are replaced and
 * isLoding stops page loads from overlapping. A failed page load steps page back, so the next
 * scroll asks for the same page again.
 */
package com.dalvobex.business.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_house.MyHouseAdapter;
import com.dalvobex.business.entity.entity_house.Manage;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.listview.XListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class UserHouseActivity extends BaseActivity implements AbsListView.OnScrollListener,
        XListView.IXListViewListener{
    private MyHouseAdapter adapter;
    private XListView listView;
    /**
     * The first request asks for page 0. The first bottom scroll then raises page twice, once for
     * isFirste and once in initLoading, so the next request is page 2.
     */
    private int page=0;
    private LinearLayout lempty,lerror;
    private List<Manage.DataEntity> list = new LinkedList<>();
    /**
     * True while the last row is visible; onScroll updates it and onScrollStateChanged reads it.
     */
    boolean isBut = false;
    /**
     * Cleared by the first bottom scroll or by a refresh, so the extra page step happens at most
     * once.
     */
    boolean isFirste = true;
    boolean isLoding = false;
    boolean isRefresh = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_house);
        initUI();
        initExter();
    }

    private void initUI(){
        adapter = new MyHouseAdapter(this,list);
        TextView title = (TextView) findViewById(R.id.header_back_title);
        title.setText("房源");
        listView = (XListView) findViewById(R.id.com_xlvId);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
        // Pull-up loading is off, and onLoadMore is empty; paging is driven only by the scroll
        // listener.
        listView.setPullLoadEnable(false);
        lempty = (LinearLayout) findViewById(R.id.emptyId);
        lerror = (LinearLayout) findViewById(R.id.errorId);
    }

    private void initData() {

        RequestParam rp = new RequestParam();
        rp.add("page", "" + page);
        rp.add("faccId", getIntent().getStringExtra("accId"));
        ClientProperty.personHouse(this, rp, new Client.RequestCallback<List<Manage.DataEntity>>() {

            @Override
            public void onSuccess(List<Manage.DataEntity> data) throws JSONException {
                // During a refresh, the old rows are cleared only when new data arrives, so the
                // list stays filled while the request runs.
                if (isRefresh) {
                    list.clear();
                    isRefresh = false;
                }
                list.addAll(data);
                adapter.notifyDataSetChanged();
                listView.stop();
                isLoding = false;
                // A success hides both the empty and error views, even when the page returned no
                // rows.
                lempty.setVisibility(View.GONE);
                lerror.setVisibility(View.GONE);
                BaseActivity.dismissWaitDialog();
            }

            @Override
            public void onStateError(int code, String msg) {
                // A state error clears the list and shows the empty view only during a refresh.
                // During a page load it stops the list's loading state and steps the page back.
                if (!isRefresh) page--;
                if (isRefresh) {
                    list.clear();
                    lempty.setVisibility(View.VISIBLE);
                    lerror.setVisibility(View.GONE);
                    listView.setEmptyView(lempty);
                    isRefresh = false;
                }
                isLoding = false;
                listView.stop();
                BaseActivity.dismissWaitDialog();
            }

            @Override
            public void onNetError(int httpCode) {
                lerror.setVisibility(View.VISIBLE);
                listView.setEmptyView(lerror);
                lempty.setVisibility(View.GONE);
                // Example: a failed load of page 3 sets page back to 2, so the next bottom scroll
                // requests page 3 again.
                if (!isRefresh) page--;
                isRefresh = false;
                isLoding = false;
                listView.stop();
                BaseActivity.dismissWaitDialog();
            }
        });
    }

    private void initExter() {
        // This skips the initial load while a refresh is already running.
        if (!isRefresh) {
            isRefresh = true;
            showWaitDialog();
            initData();
        }
    }

    private void initLoading() {
        if (!isLoding) {
            // page is raised before the request is sent, and isLoding then blocks more page loads
            // until a callback clears it.
            page++;
            initData();
            isLoding = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only when scrolling comes to rest with the last row on screen.
        if (isBut && scrollState == SCROLL_STATE_IDLE) {
            if (isFirste) {
                isFirste = false;
                page++;
            }
            initLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: rows 10 to 19 visible out of 20 gives 10 + 10 = 20, so the bottom is reached.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            isBut = true;
        } else {
            isBut = false;
        }
    }

    @Override
    public void onRefresh() throws JSONException {
        if (!isRefresh) {
            // After a refresh isFirste is false, so the next bottom scroll moves page from 1 to 2.
            page = 1;
            isFirste = false;
            isRefresh = true;
            initData();
        }
    }

    @Override
    public void onLoadMore() throws JSONException {

    }

}
