/*
 * Shows a paged list of moments for one query. The launching screen passes a mode, a city, two
 * corner coordinates and an account id; init reads them back from the intent, and getImoments
 * sends them with a page number. Only pull-up loading is on: a reply of 20 items keeps loading
 * open, and a shorter one ends it. isLoad lets only one request run at a time, and currectPage
 * moves only on success. A delete broadcast removes the matching moment from the shown list, and
 * the receiver is released in onDestroy.
 */
package com.dalvobex.business.ui.imoment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_imoment.IMomentListAdapter;
import com.dalvobex.business.entity.entity_imoment.Imoment;
import com.dalvobex.business.net.ClientImoment;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.receiver.ImomentDeleteReceiver;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class ImomentConvergeActivity extends BaseActivity implements XListView.IXListViewListener {
    private List<Imoment> list = new ArrayList<>();
    private IMomentListAdapter adapter;
    private XListView xListView;

    /**
     * Last page that loaded successfully. loadData asks for the one after it.
     */
    private int currectPage = 1;
    /**
     * Becomes false once a page returns fewer than 20 items. onLoadMore then refuses to fetch.
     */
    private boolean canLoadMore = true;

    private String mode;

    /**
     * Corner coordinates kept as strings from the intent. getImoments sends them without parsing.
     */
    private String trLat;
    private String trLon;
    private String blLat;
    private String blLon;
    private String city;

    private String fAccId;

    /**
     * The four coordinate strings go to the request unchanged, and so does fAccId (the person of
     * a mode-1 map).
     */
    public static void start(Activity activity,
                             String mode,
                             String city,
                             String trLat,
                             String trLon,
                             String blLat,
                             String blLon,
                             String fAccId) {
        Intent intent = new Intent();
        intent.setClass(activity, ImomentConvergeActivity.class);
        intent.putExtra("mode", mode);

        intent.putExtra("trLat", trLat);
        intent.putExtra("trLon", trLon);
        intent.putExtra("blLat", blLat);
        intent.putExtra("blLon", blLon);
        intent.putExtra("city", city);
        intent.putExtra("fAccId", fAccId);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imom_converge);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        mode = intent.getStringExtra("mode");
        trLat = intent.getStringExtra("trLat");
        trLon = intent.getStringExtra("trLon");
        blLat = intent.getStringExtra("blLat");
        blLon = intent.getStringExtra("blLon");
        city = intent.getStringExtra("city");

        fAccId = intent.getStringExtra("fAccId");

        xListView = (XListView) findViewById(R.id.lv);
        // Load-more is on and pull-to-refresh is off, which is why onRefresh below is empty.
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter = new IMomentListAdapter(this, list, R.layout.fragment_imoment_list_item));

        initChangeHolder();
        // The first request asks for page 1. The loading view covers the screen until a callback
        // swaps in the data, empty or error view.
        loadData(true);
        getChangeHolder().showLoadingView();

        imomentDeleteReceiver = new ImomentDeleteReceiver(this, new ImomentDeleteReceiver.OnImomentDeleteListener() {
            @Override
            public void onDelete(String mid) {
                // Removes only the first moment with that mid. The break is required, since
                // continuing a for-each after list.remove can throw
                // ConcurrentModificationException. An unknown mid leaves the list unchanged.
                for (Imoment imoment : list) {
                    if (imoment.mid.equals(mid)){
                        list.remove(imoment);
                        adapter.notifyDataSetChanged();
                        DLog.log("删除此刻广播__已移除刷新");
                        break;
                    }
                }
            }
        });
    }

    /**
     * Set while a request is in flight. Further calls to getImoments return at once, so a second
     * load-more is dropped, not queued.
     */
    private boolean isLoad;

    public void loadData(boolean isFresh) {
        // Fresh loads ask for page 1, otherwise the next page. After page 2 loads, load-more asks
        // for 3; if that fails, currectPage stays at 2, so the next try asks for 3 again.
        getImoments(isFresh ? 1 : currectPage + 1);
    }

    @Override
    public void onErrorViewRefresh() {
        super.onErrorViewRefresh();
        // A retry from the error view restarts at page 1.
        loadData(true);
        getChangeHolder().showLoadingView();
    }

    private ImomentDeleteReceiver imomentDeleteReceiver;

    private void getImoments(final int page) {
        if (isLoad) {
            return;
        }
        isLoad = true;
        // The argument order differs from the intent: the box goes as trLon, trLat, blLon, blLat.
        // The two empty strings are sent as they are.
        ClientImoment.imomentCiKe(fAccId,
                mode,
                "",
                city,
                "",
                page,
                trLon,
                trLat,
                blLon,
                blLat,
                new Client.RequestCallback<List<Imoment>>() {
                    @Override
                    public void onSuccess(List<Imoment> data) {
                        isLoad = false;
                        // A null or empty reply counts as an empty page, so page 1 with no data
                        // clears the list and shows the empty view.
                        List<Imoment> netList = Tool.isEmptyList(data) ? new ArrayList<Imoment>() : data;
                        // Page 1 replaces the list; later pages append to it.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(netList);
                        adapter.notifyDataSetChanged();
                        // 成功时步进页面
                        currectPage = page;
                        // For example, a page of 20 keeps load-more on, while a page of 7 turns it
                        // off, and onLoadMore then only shows a toast.
                        if (netList.size() < 20) {
                            // 一页20条，不够20条说明下一页无数据
                            canLoadMore = false;
                            xListView.setPullLoadEnable(false);
                        } else {
                            canLoadMore = true;
                            xListView.setPullLoadEnable(true);
                        }

                        if (Tool.isEmptyList(list)) {
                            getChangeHolder().showEmptyView();
                        } else {

                            getChangeHolder().showDataView(xListView);
                        }
                        xListView.stop();

                    }

                    @Override
                    public void onStateError(int code, String msg) {
                        isLoad = false;
                        xListView.stop();
                        // Errors show the error view even when earlier pages are on screen. Its
                        // refresh restarts at page 1.
                        getChangeHolder().showErrorView();
                        DLog.log("我的此刻stateError");
                        ImomentConvergeActivity.this.toast(null == msg ? "server error " : msg);
                    }

                    @Override
                    public void onNetError(int httpCode) {
                        isLoad = false;
                        xListView.stop();
                        getChangeHolder().showErrorView();
                        DLog.log("我的此刻请求-网络故障");
                        ImomentConvergeActivity.this.toast("网络异常");
                    }
                });
    }

    @Override
    public void onRefresh() {
        // no support refresh
    }

    @Override
    public void onLoadMore() {
        // Reached only after a short page. Load-more is switched off again and the list is stopped
        // without sending a request.
        if (!canLoadMore) {
            xListView.setPullLoadEnable(false);
            ToastUtil.show("无更多数据");
            xListView.stop();
            return;
        }
        loadData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the receiver made in init, so delete broadcasts stop reaching this list once
        // the screen is gone.
        imomentDeleteReceiver.unRegister();
    }
}
