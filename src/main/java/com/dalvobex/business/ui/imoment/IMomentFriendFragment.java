/*
 * Shows a paged, pull-to-refresh list of moments for the account held in faccid. doMain sets up
 * the list, the adapter, tab toggling on ImomentFriendActivity by scroll direction, the loading,
 * empty and error views and a delete receiver, then requests page 1. Every request passes through
 * mineImoment, where isLoad blocks overlapping calls and the callback merges pages into the list
 * the adapter shows, tracking currectPage and canLoadMore. faccid must be assigned before doMain
 * runs, since the first load reads it. addNewPub accepts any non-null moment without checking its
 * city.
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
import com.dalvobex.business.ui.helper.PageChangeHolder;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.Um;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友此刻
 */

public class IMomentFriendFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView xListView;
    private IMomentListAdapter adapter;
    /**
     * Shared with the adapter; each change here is followed by notifyDataSetChanged.
     */
    private List<Imoment> list = new ArrayList<>();
    /**
     * Set while a request is pending and cleared by whichever callback answers.
     */
    private boolean isLoad;
    /**
     * Account id sent with every page request; it is read at each load, not only at start.
     */
    public String faccid;
    private int currectPage = 1;
    /**
     * Cleared when a page brings back fewer than 20 items.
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
        // Hides or shows the activity's tab depending on whether the finger moves down or up
        // between move events.
        xListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下的时候
                        oldY = event.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A larger Y than the previous event means a downward finger motion, which
                        // hides the tab.
                        if (event.getY() > oldY && ImomentFriendActivity.instance.isTabShowing) {
                            ImomentFriendActivity.instance.showTab(false);
                        } //下往上滑动
                        else if (event.getY() < oldY && !ImomentFriendActivity.instance.isTabShowing) {
                            ImomentFriendActivity.instance.showTab(true);
                        }
                        // Updating the baseline on each move makes direction relative to the last
                        // event.
                        oldY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Not consuming the event keeps scrolling and pull gestures working.
                return false;
            }
        });
        // The empty state uses the mine layout, while the error state reuses the city layout.
        initChangeHolder2(R.layout.commen_loading, R.layout.commen_empty_mine, R.layout.commen_error_city);
        loadData(true);
        getChangeHolder().showLoadingView();

        // Deletes broadcast elsewhere remove the matching mid from this list.
        imomentDeleteReceiver = new ImomentDeleteReceiver(getContext(), new ImomentDeleteReceiver.OnImomentDeleteListener() {
            @Override
            public void onDelete(String mid) {
                for (Imoment imoment : list) {
                    if (imoment.mid.equals(mid)) {
                        list.remove(imoment);
                        adapter.notifyDataSetChanged();
                        DLog.log("删除此刻广播__已移除刷新");
                        // Leaving the loop at once avoids iterating a list that has just been
                        // modified.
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
    public void loadData(boolean isRefresh) {
        DLog.log("faccid" + faccid);
        // Example: refresh requests page 1; after pages 1 and 2 loaded, a load-more requests page
        // 3.
        mineImoment(faccid, isRefresh ? 1 : currectPage + 1);
    }

    private void mineImoment(String fuid, final int page) {
        // Extra calls during a pending request are dropped, not queued.
        if (!isLoad) {
            isLoad = true;
            ClientImoment.mineImoment(fuid, page, new Client.RequestCallback<List<Imoment>>() {
                @Override
                public void onSuccess(List<Imoment> data) {
                    isLoad = false;
                    List<Imoment> netList;
                    // Null and empty responses are handled as an empty page.
                    if (Tool.isEmptyList(data)) {
                        netList = new ArrayList<>();
                    } else {
                        netList = data;
                    }
                    // Page 1 discards earlier items, and any other page is appended.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(netList);
                    adapter.notifyDataSetChanged();
                    // A failed request leaves this unchanged, so retrying asks for the same page.
                    currectPage = page;
                    // Fewer than 20 items is taken as the final page; for example, 12 items
                    // disables load-more.
                    if (netList.size() < 20) {
                        canLoadMore = false;
                        xListView.setPullLoadEnable(false);
                    } else {
                        canLoadMore = true;
                        xListView.setPullLoadEnable(true);

                    }

                    // Tests the full list, so an empty later page does not hide loaded items.
                    if (Tool.isEmptyList(list)) {//被删没了展示

                        // Set before showEmptyView so the empty layout's publish button gets its
                        // click handler.
                        getChangeHolder().setOnViewChangeListener(new PageChangeHolder.SimpleOnViewChangeListener() {

                            @Override
                            public void onEmptyShow(View emptyView) {
                                super.onEmptyShow(emptyView);
                                emptyView.findViewById(R.id.fabu_tv).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Um.get().eve_imomPublish(getActivity());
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
                    // Stops the refresh or load-more indicator after any successful response.
                    xListView.stop();
                }

                @Override
                public void onStateError(int code, String msg) {
                    // Shows the error view without installing a retry listener.
                    isLoad = false;
                    xListView.stop();
                    getChangeHolder().showErrorView();
                    DLog.log("code:" + code + "--msg:" + msg);
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    // The error layout's button retries by reloading page 1 and showing the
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
        // Any non-null moment is put first, with no city or owner check.
        if (imoment != null) {
            list.add(0, imoment);
            adapter.notifyDataSetChanged();
            // Leaves the empty view once the list has an item.
            if (getChangeHolder().isShowEmptyView())
                getChangeHolder().showDataView(xListView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the delete receiver set up in doMain.
        imomentDeleteReceiver.unRegister();

    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // With no more pages, the pull is cancelled and a notice is shown instead of a request.
        if (!canLoadMore) {
            xListView.setPullLoadEnable(false);
            ToastUtil.show("无更多数据");
            xListView.stop();

        } else {
            loadData(false);
        }
    }


}
