/*
 * Shows a paged, pull-to-refresh list of moments for the city that Tool.getCityName() returns.
 * doMain wires up the list and adapter, toggles the MainSquareFragment tab by scroll direction,
 * sets up the loading, empty and error views and a delete receiver, and then requests page 1.
 * Every request goes through cityImoment, which uses isLoad to refuse a second request while one
 * is pending. It merges results into the list the adapter renders and updates currectPage and
 * canLoadMore for later load-more calls. addNewPub puts a newly published moment at the top only
 * when its city matches the current one.
 */
package com.dalvobex.business.ui.imoment;

import android.view.MotionEvent;
import android.view.View;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_imoment.IMomentListAdapter;
import com.dalvobex.business.entity.entity_imoment.Imoment;
import com.dalvobex.business.net.ClientImoment;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.receiver.ImomentDeleteReceiver;
import com.dalvobex.business.ui.base.BaseFragment;
import com.dalvobex.business.ui.fragment.MainSquareFragment;
import com.dalvobex.business.ui.helper.PageChangeHolder;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.Um;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城此刻fragment
 */

public class IMomentCityFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView xListView;
    private IMomentListAdapter adapter;
    /**
     * The adapter renders this same list instance, so every change here must be followed by
     * adapter.notifyDataSetChanged().
     */
    private List<Imoment> list = new ArrayList<>();
    /**
     * True from the moment a request is sent until any of its three callbacks runs.
     */
    private boolean isLoad;
    /**
     * Last page loaded successfully; a load-more asks for this value plus one.
     */
    private int currectPage = 1;
    /**
     * Turns false once a page returns fewer than 20 items.
     */
    private boolean canLoadMore = true;
    private ImomentDeleteReceiver imomentDeleteReceiver;

    @Override
    public int getContentViewResId() {
        return R.layout.commen_xlistview;
    }

    @Override
    public void doMain() {
        xListView = (XListView) findView(R.id.lv);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter = new IMomentListAdapter(getActivity(), list, R.layout.fragment_imoment_list_item));
        // Compares each move event's Y with the previous one to decide whether the square tab
        // should be hidden or shown.
        xListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下的时候
                        oldY = event.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Y growing means the finger moved down the screen, which hides the tab;
                        // moving up shows it again.
                        if (event.getY() > oldY && MainSquareFragment.instance.isTabShowing) {
                            MainSquareFragment.instance.showTab(false);
                        } //下往上滑动
                        else if (event.getY() < oldY && !MainSquareFragment.instance.isTabShowing) {
                            MainSquareFragment.instance.showTab(true);
                        }
                        // The baseline follows every move, so direction is judged step by step
                        // rather than from the initial press.
                        oldY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles pulls itself.
                return false;
            }
        });
        initChangeHolder2(R.layout.commen_loading, R.layout.commen_empty_city, R.layout.commen_error_city);
        loadData(true);
        getChangeHolder().showLoadingView();


        // When a moment is deleted elsewhere, the entry with the same mid is removed from this
        // list.
        imomentDeleteReceiver = new ImomentDeleteReceiver(getContext(), new ImomentDeleteReceiver.OnImomentDeleteListener() {
            @Override
            public void onDelete(String mid) {
                for (Imoment imoment : list) {
                    if (imoment.mid.equals(mid)) {
                        list.remove(imoment);
                        adapter.notifyDataSetChanged();
                        DLog.log("删除此刻广播__已移除刷新");
                        // Stopping right after the removal is required, because continuing a
                        // for-each over a list just changed would throw
                        // ConcurrentModificationException.
                        break;
                    }

                }
            }
        });


    }

    private float oldY;

    /**
     * 加载数据首次进入加载和刷新
     *
     * @param isRefresh true代表首次加载或者刷新
     */
    public void loadData(final boolean isRefresh) {
        String cityName = Tool.getCityName();
        // A refresh always asks for page 1; with currectPage at 2, a load-more asks for page 3.
        cityImoment(cityName, isRefresh ? 1 : currectPage + 1);

    }

    private void cityImoment(String cityName, final int page) {
        // A call made while a request is pending is dropped rather than queued, so a refresh
        // during a load-more does nothing.
        if (!isLoad) {
            isLoad = true;
            ClientImoment.cityImoment(cityName, page, new Client.RequestCallback<List<Imoment>>() {
                @Override
                public void onSuccess(List<Imoment> data) {
                    isLoad = false;
                    List<Imoment> netList;
                    // A null or empty response counts as zero items and still runs the normal
                    // update path.
                    if (Tool.isEmptyList(data)) {
                        netList = new ArrayList<>();
                    } else {
                        netList = data;
                    }
                    // Page 1 replaces the whole list; later pages are appended.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(netList);
                    adapter.notifyDataSetChanged();
                    // Recorded only on success, so a failed load-more asks for the same page
                    // number again next time.
                    currectPage = page;
                    // A page under 20 items ends paging; for example, 7 items disables load-more,
                    // while exactly 20 keeps it on.
                    if (netList.size() < 20) {
                        canLoadMore = false;
                        xListView.setPullLoadEnable(false);
                    } else {
                        canLoadMore = true;
                        xListView.setPullLoadEnable(true);

                    }

                    // Checks the merged list, not just this page, so a later page that comes back
                    // empty keeps the existing items on screen.
                    if (Tool.isEmptyList(list)) {//被删没了展示
                        // The listener is installed before showEmptyView so that the publish
                        // button in the empty layout is wired when it appears.
                        getChangeHolder().setOnViewChangeListener(new PageChangeHolder.SimpleOnViewChangeListener() {
                            @Override
                            public void onEmptyShow(View emptyView) {
                                super.onEmptyShow(emptyView);
                                emptyView.findViewById(R.id.fabu_tv).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Um.get().eve_imomPublish(getActivity());
                                        // On a successful publish the new moment goes through
                                        // addNewPub, which also leaves the empty view.
                                        IMomentReleaseActivity.start(getActivity(), new IMomentReleaseActivity.OnPublishSuccessListener() {
                                            @Override
                                            public void onSuccess(Imoment imoment) {
                                                addNewPub(imoment);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        getChangeHolder().showEmptyView();
                    } else {
                        getChangeHolder().showDataView(xListView);
                    }
                    // Ends the pull-refresh or load-more animation in every success case.
                    xListView.stop();
                }

                @Override
                public void onStateError(int code, String msg) {
                    // Clears the pending flag and shows the error view, but installs no listener
                    // of its own.
                    isLoad = false;
                    xListView.stop();
                    getChangeHolder().showErrorView();
                    DLog.log("code:" + code + "--msg:" + msg);
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    DLog.log(httpCode + "!");
                    // Wires the error layout's button as a retry that reloads page 1 and shows the
                    // loading view.
                    getChangeHolder().setOnViewChangeListener(new PageChangeHolder.SimpleOnViewChangeListener() {
                        @Override
                        public void onErrorShow(View errorView) {
                            super.onErrorShow(errorView);
                            errorView.findViewById(R.id.fabu_tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onRefresh();
                                    getChangeHolder().showLoadingView();
                                }
                            });
                        }
                    });
                    getChangeHolder().showErrorView();
                    DLog.log("我的此刻请求-网络故障");
                    xListView.stop();
                }
            });

        }
    }

    /**
     * 添加新发布
     *
     * @param imoment
     */
    public void addNewPub(Imoment imoment) {
        // Only a moment with a non-empty city equal to the current city name is shown here;
        // anything else is ignored.
        if (imoment != null && !Tool.isEmptyStr(imoment.city) && imoment.city.equals(Tool.getCityName())) {//城市相同的添加
            list.add(0, imoment);
            adapter.notifyDataSetChanged();
            // When the first item arrives on an empty screen, the view switches back to the list.
            if (getChangeHolder().isShowEmptyView())
                getChangeHolder().showDataView(xListView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the delete receiver created in doMain.
        imomentDeleteReceiver.unRegister();
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // Once paging has ended, the pull is cancelled with a notice and no request is sent.
        if (!canLoadMore) {
            xListView.setPullLoadEnable(false);
            ToastUtil.show("无更多数据");
            xListView.stop();

        } else {
            loadData(false);
        }
    }


}
