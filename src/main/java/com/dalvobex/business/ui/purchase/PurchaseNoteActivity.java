/*
 * Shows recharge records in a pull-to-refresh, pull-to-load list filled page by page from
 * ClientPay.getAccountNote. loadData picks the page: a refresh requests page 1 and clears the
 * list, while loading more requests currectPage + 1. Each successful response is appended, and a
 * page shorter than 20 items turns off load-more. Success and failure both stop the list's refresh
 * indicator and choose the empty or data view from the accumulated list.
 */
package com.dalvobex.business.ui.purchase;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_purchase.PurchaseNoteAdapter;
import com.dalvobex.business.entity.enter_pay.TrateNote;
import com.dalvobex.business.listener.ORunnable;
import com.dalvobex.business.net.ClientPay;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PurchaseNoteActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView lv;

    private PurchaseNoteAdapter adapter;
    private ArrayList<TrateNote> list;
    private int page = 0;

    private boolean isLoading = false;
    private boolean canLoading = true;
    private boolean isBut = false;
    // 当前在第几页
    private int currectPage = 1;
    // 是否可以上拉加载更多
    private boolean canLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_xlv);
        list = new ArrayList<TrateNote>();

        // The adapter's callback reloads from page 1, so an action inside a row refreshes the
        // whole list.
        adapter = new PurchaseNoteAdapter(PurchaseNoteActivity.this, list, new ORunnable() {
            @Override
            public void run(Object obj) {
                loadData(true);
            }
        });

        initChangeHolder();
        initUI();
        getChangeHolder().showLoadingView();
        // The first load is a refresh, so it requests page 1.
        loadData(true);
    }

    private void initUI() {
        // top
        ((TextView) findViewById(R.id.header_back_title)).setText("充值记录");

        // lv
        lv = (XListView) findViewById(R.id.lv);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.setAdapter(adapter);
    }

    public void loadData(boolean isRefresh) {
        // For example, after two successful pages currectPage is 2, so loading more requests page
        // 3.
        initData(isRefresh ? 1 : currectPage + 1);
    }

    // 请求指定页的充值记录
    private void initData(final int page) {
        RequestParam p = new RequestParam();
        p.add("pg", page + "");
        ClientPay.getAccountNote(p, new Client.RequestCallback<List<TrateNote>>() {
            @Override
            public void onSuccess(List<TrateNote> data) throws JSONException {
                List<TrateNote> netList;
                // 当请求成功并且数据集合不为空数据才进行展示
                if (Tool.isEmptyList(data)) {
                    netList = new ArrayList<TrateNote>();
                } else {
                    netList = data;
                }
                // Only a page-1 response clears the list; later pages append, which keeps the
                // records in page order.
                if (page == 1) {// 刷新
                    list.clear();
                }
                list.addAll(netList);
                adapter.notifyDataSetChanged();

                // currectPage only advances on success, so a failed load-more retries the same
                // page next time.
                currectPage = page;

                // 不足一页则没有更多数据
                if (netList.size() < 20) {
                    canLoadMore = false;
                    lv.setPullLoadEnable(false);
                } else {
                    canLoadMore = true;
                    lv.setPullLoadEnable(true);
                }

                // The view is chosen from the whole list, not the latest page, so an empty later
                // page still shows the rows already loaded.
                if (Tool.isEmptyList(list)) {
                    getChangeHolder().showEmptyView();
                } else {
                    getChangeHolder().showDataView(lv);
                }

                isLoading = false;
                lv.stop();
            }

            @Override
            public void onStateError(int code, String msg) {
                isLoading = false;
                dismissWaitDialog();
                ToastUtil.show(msg);
                showAfterError();
            }

            @Override
            public void onNetError(int httpCode) {
                isLoading = false;
                dismissWaitDialog();
                ToastUtil.show("网络错误");
                showAfterError();
            }

        });
    }

    // 请求失败后停止列表并替换加载视图
    private void showAfterError() {
        // Stops the refresh or load indicator and replaces the loading view; rows that were
        // already loaded stay visible after an error.
        lv.stop();
        if (Tool.isEmptyList(list)) {
            getChangeHolder().showEmptyView();
        } else {
            getChangeHolder().showDataView(lv);
        }
    }

    @Override
    public void onRefresh() throws JSONException {
        loadData(true);
    }

    @Override
    public void onLoadMore() throws JSONException {
        // The XListView can still fire after the last page, so this guard shows a toast instead of
        // requesting another page.
        if (!canLoadMore) {
            lv.setPullLoadEnable(false);
            ToastUtil.show("无更多数据");
            lv.stop();
        } else {
            loadData(false);
        }
    }

}
