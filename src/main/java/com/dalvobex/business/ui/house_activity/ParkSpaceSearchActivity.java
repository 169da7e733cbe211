/*
 * Android screen that searches parking spaces by keyword within the user's city and shows the
 * paged results in a pull-to-refresh list. A search click, a pull-down refresh, a load-more
 * callback or the list coming to rest at its bottom each call initData, which sends cityId, page
 * and keyword to getParkingList. The isLoding flag lets only one request run at a time: each
 * trigger checks and sets it, and every callback clears it. isRefresh and isSearch mark requests
 * whose results replace the list rather than append, and failed appending requests roll the page
 * counter back.
 */
package com.dalvobex.business.ui.house_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_house.ParkingSpaceAdapter;
import com.dalvobex.business.entity.entity_house.ParkSpace;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientProperty;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.ToastUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车位搜索
 */
public class ParkSpaceSearchActivity extends BaseActivity implements
        AbsListView.OnScrollListener, XListView.IXListViewListener, View.OnClickListener {

    /**
     * Shared with the adapter, so callbacks change it in place and then call notifyDataSetChanged.
     */
    private List<ParkSpace.DataBean> list = new LinkedList<>();
    private ParkingSpaceAdapter padapter;
    private XListView listView;
    /**
     * One-based number of the page being requested; reset to 1 for a search or refresh.
     */
    private int page = 1;
    /**
     * Set by onScroll whenever the last row is on screen; read when scrolling stops.
     */
    private boolean isBut = false;
    private boolean isFirste = true;
    private boolean isRefresh = false;
    private boolean isLoding = false;
    private boolean isSearch = false;
    private String title;
    /**
     * Read from the stored userInfo JSON; stays null if that parse fails.
     */
    private String cid;
    private AutoCompleteTextView editText;
    private int houseType1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_contentview_search);
        initAdv();
        initUI();
        initChangeHolder();
    }

    private void initAdv() {
        // The adapter holds this same list instance, so later edits to list show up after a
        // notify.
        padapter = new ParkingSpaceAdapter(this, list);
        try {
            //获取当前用户所在城市id
            cid = new JSONObject(LocalValue.getSingleString("userInfo")).getString("cityId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        findViewById(R.id.friend_add_button).setOnClickListener(this);
        editText = ((AutoCompleteTextView) findViewById(R.id.house_ed_searchId));
        editText.setHint("搜索内容");
        listView = (XListView) findViewById(R.id.listView);
        listView.setAdapter(padapter);
        // With footer loading off, later pages are fetched when scrolling stops at the bottom.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        title = editText.getText().toString();
        // An empty keyword only shows a toast; no request is sent and the flags stay unchanged.
        if (StringUtil.isEmpty(title)) {
            ToastUtil.show("搜索内容不能为空");
        } else if (!isLoding) {//监听在执行不加载数据
            isLoding = true;
            showWaitDialog(1);
            // isSearch makes the success callback clear old results before adding page 1.
            isSearch = true;
            page = 1;
            initData();
        }
    }

    @Override
    public void onRefresh() throws JSONException {
        if (!isLoding) {
            isLoding = true;
            // A refresh reuses the last searched title as the keyword.
            page = 1;
            isRefresh = true;
            initData();
        }
    }

    @Override
    public void onLoadMore() throws JSONException {
        if (!isLoding) {
            isLoding = true;
            // If this request fails, onStateError or onNetError decrements page again.
            page++;
            initData();
        }
    }

    private void initData() {
        RequestParam rp = new RequestParam();
        rp.add("cityId", cid);
        rp.add("page", page + "");
        rp.add("keyWord", title);
        try {
            ClientProperty.getParkingList(rp, null, new Client.RequestCallback<List<ParkSpace.DataBean>>() {
                @Override
                public void onSuccess(List<ParkSpace.DataBean> data) throws JSONException {
                    // Example: a search fetches page 1 and replaces the list, then page 2 from
                    // scrolling is appended to it.
                    if (isRefresh || isSearch) {
                        list.clear();
                        isRefresh = false;
                        isSearch = false;
                    }
                    list.addAll(data);
                    padapter.notifyDataSetChanged();
                    getChangeHolder().showDataView(listView);
                    listView.stop();
                    isLoding = false;
                    dismissWaitDialog();
                }

                @Override
                public void onStateError(int code, String msg) {
                    ToastUtil.show(msg);
                    // A replacing request that fails empties the list; an appending one undoes its
                    // increment, so page 3 failing returns page to 2 and the next scroll asks for
                    // 3 again.
                    if (isRefresh || isSearch) {
                        list.clear();
                        getChangeHolder().showEmptyView();
                        isRefresh = false;
                        isSearch = false;
                    } else {
                        page--;
                    }
                    listView.stop();
                    isLoding = false;
                    dismissWaitDialog();
                }

                @Override
                public void onNetError(int httpCode) {
                    // Network errors leave the list contents as they were but still clear every
                    // request flag.
                    getChangeHolder().showErrorView();
                    if (!isRefresh && !isSearch) {
                        page--;
                    }
                    listView.stop();
                    isLoding = false;
                    isRefresh = false;
                    isSearch = false;
                    dismissWaitDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when the list has stopped and the last row is visible.
        if (isBut && scrollState == SCROLL_STATE_IDLE) {
            // Every stop at the bottom that starts a load asks for the next page.
            if (!isLoding) {
                isFirste = false;
                page++;
            }
            if (!isLoding) {
                isLoding = true;
                showWaitDialog(1);
                initData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Example: first row 5 with 10 rows visible and 15 in total means the last row is shown.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isBut = true;
        } else {
            isBut = false;
        }
    }
}
