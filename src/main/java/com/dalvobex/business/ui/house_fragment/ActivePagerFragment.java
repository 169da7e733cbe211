/*
 * Shows a paged list of brokers fetched from ClientHouse.getActiveBroker with the flag 1,
 * switching between loading, empty, data and error states. Loading starts as soon as the object is
 * constructed, because the constructor calls initData. pg holds the next page to request and mList
 * the brokers currently shown. Both are shared by the first load, pull-to-refresh and load-more
 * callbacks: refresh replaces the list from page 1, and loadMore appends page pg.
 */
package com.dalvobex.business.ui.house_fragment;

import android.content.Context;
import android.os.Handler;

import com.dalvobex.business.entity.entity_house.BrokerBean;
import com.dalvobex.business.listener.BrokerListener;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseBrokerPager;
import com.dalvobex.business.ui.widget.PullshareListView;
import com.dalvobex.business.util.ToastUtil;

import java.util.List;

import org.json.JSONException;

public class ActivePagerFragment extends BaseBrokerPager {
    /**
     * Sent as the active argument of the broker query. AllPagerFragment sends 0 instead.
     */
    private final int ACTIVE_1 = 1;
    /**
     * Next page to request. After the first load of page 1 it becomes 2, and each successful
     * loadMore adds one.
     */
    private int pg = 1;
    List<BrokerBean> mList;

    public ActivePagerFragment(Context context, String accid, String access_token, BrokerListener brokerListener) {
        super(context, accid, access_token, brokerListener);
        // Starts the first request during construction. It relies on the fields it uses, such as
        // context, accid and access_token, having been set by the superclass constructor just
        // before.
        initData();
    }

    @Override
    public void initData() {
        // When checkNet fails, no request is made and no state method is called here.
        if (checkNet()) {
            showLoading();
            ClientHouse.getActiveBroker(context, accid, access_token, pg, ACTIVE_1, new Client.RequestCallback<List<BrokerBean>>() {
                @Override
                public void onSuccess(List<BrokerBean> data) throws JSONException {
                    mList = data;
                    pg++;
                    // An empty first page shows the no-data state instead of the list.
                    if (mList.size() == 0) {
                        showNoData();
                    } else {
                        adapter.setData(mList);
                        adapter.notifyDataSetChanged();
                        showData();
                    }
                }

                @Override
                public void onStateError(int code, String msg) {
                    showStateError();
                }

                @Override
                public void onNetError(int httpCode) {
                    showNetError();
                }
            });
        }

    }

    @Override
    public void initListener() {
        mListView.setOnRefreshListener(new PullshareListView.OnRefreshListener() {
            @Override
            public void refresh() {
                // When offline, refresh keeps the brokers already shown, shows a toast and ends
                // the refresh animation.
                if (!checkNet()) {
                    ToastUtil.show("您的网络无连接");
                    showData();
                    adapter.setData(mList);
                    adapter.notifyDataSetChanged();
                    mListView.finshRefresh();
                } else {
                    // Refresh always asks for page 1, whatever pg currently is.
                    ClientHouse.getActiveBroker(context, accid, access_token, 1, ACTIVE_1, new Client.RequestCallback<List<BrokerBean>>() {
                        @Override
                        public void onSuccess(List<BrokerBean> data) throws JSONException {
                            mList = data;
                            // Page 1 now makes up the whole list, so the next loadMore must ask
                            // for page 2.
                            pg = 2;
                            adapter.setData(mList);
                            adapter.notifyDataSetChanged();
                            mListView.finshRefresh();
                        }

                        @Override
                        public void onStateError(int code, String msg) {
                            // On a refresh failure, the previous list is re-bound and only the
                            // spinner stops.
                            adapter.setData(mList);
                            adapter.notifyDataSetChanged();
                            mListView.finshRefresh();
                        }

                        @Override
                        public void onNetError(int httpCode) {
                            adapter.setData(mList);
                            adapter.notifyDataSetChanged();
                            mListView.finshRefresh();
                        }
                    });
                }
            }

            @Override
            public void loadMore() {
                ClientHouse.getActiveBroker(context, accid, access_token, pg, ACTIVE_1, new Client.RequestCallback<List<BrokerBean>>() {
                    @Override
                    public void onSuccess(List<BrokerBean> data) throws JSONException {
                        pg++;
                        // Appending needs mList to be non-null, which holds only after an earlier
                        // successful load or refresh.
                        mList.addAll(data);
                        adapter.setData(mList);
                        adapter.notifyDataSetChanged();
                        // A page shorter than ClientHouse.BROKER_PS is treated as the last one.
                        // The "no more brokers" footer stays for 1500 ms, then the load finishes.
                        if (data.size() < ClientHouse.BROKER_PS) {
                            mListView.showNomoreData("暂时没有更多经纪人");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.finshLoad();
                                }
                            },1500);
                        }else {
                            mListView.finshLoad();
                        }
                    }

                    @Override
                    public void onStateError(int code, String msg) {
                        // pg is not advanced on failure, so the next loadMore asks for the same
                        // page again. The retry message is shown for 1500 ms.
                        mListView.showNomoreData("网络不给力，重新刷新");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.finshLoad();
                            }
                        },1500);
                    }

                    @Override
                    public void onNetError(int httpCode) {
                        mListView.showNomoreData("网络不给力，重新刷新");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.finshLoad();
                            }
                        },1500);
                    }
                });
            }
        });
    }
}
