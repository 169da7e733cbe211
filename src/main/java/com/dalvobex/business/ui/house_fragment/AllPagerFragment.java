/*
 * Shows a paged list of brokers fetched from ClientHouse.getActiveBroker with the flag 0, with
 * pull-to-refresh, load-more, and item clicks that open UserDetailActivity. The constructor does
 * not start loading; initData fetches page 1 only while mList is still null. pg tracks the next
 * page and mList the brokers shown. Both are shared by the initial load, refresh and loadMore
 * callbacks. The click handler maps list positions onto mList with an offset of one.
 */
package com.dalvobex.business.ui.house_fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONException;
import com.dalvobex.business.entity.entity_house.BrokerBean;
import com.dalvobex.business.listener.BrokerListener;
import com.dalvobex.business.net.ClientHouse;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.ui.base.BaseBrokerPager;
import com.dalvobex.business.ui.widget.PullshareListView;
import com.dalvobex.business.util.ToastUtil;

import java.util.List;

public class AllPagerFragment extends BaseBrokerPager {

    /**
     * Sent as the active argument of the broker query. ActivePagerFragment sends 1.
     */
    private final int ACTIVE_0 = 0;
    /**
     * Next page to request: reset to 1 by the first load, set to 2 after a refresh, and increased
     * by each successful loadMore.
     */
    private int pg = 1;
    List<BrokerBean> mList;

    public AllPagerFragment(Context context, String accid, String access_token, BrokerListener listener) {
        super(context, accid, access_token, listener);
    }

    @Override
    public void initData() {
        // After a successful load, mList is non-null, so further initData calls do nothing. A
        // failed first load leaves it null, so a later call retries.
        if (mList == null && checkNet()) {
            showLoading();
            pg = 1;
            ClientHouse.getActiveBroker(context, accid, access_token, pg, ACTIVE_0, new Client.RequestCallback<List<BrokerBean>>() {
                @Override
                public void onSuccess(List<BrokerBean> data) throws JSONException {
                    pg++;
                    mList = data;
                    // An empty first page shows the no-data state rather than an empty list.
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
                // When offline, refresh re-binds the existing list, shows a toast and stops the
                // refresh animation.
                if (!checkNet()) {
                    ToastUtil.show("您的网络无连接");
                    showData();
                    adapter.setData(mList);
                    adapter.notifyDataSetChanged();
                    mListView.finshRefresh();
                } else {
                    ClientHouse.getActiveBroker(context, accid, access_token, 1, ACTIVE_0, new Client.RequestCallback<List<BrokerBean>>() {
                        @Override
                        public void onSuccess(List<BrokerBean> data) throws JSONException {
                            mList = data;
                            // Refresh has replaced the list with page 1, so loadMore continues
                            // from page 2.
                            pg = 2;
                            adapter.setData(mList);
                            adapter.notifyDataSetChanged();
                            mListView.finshRefresh();
                        }

                        @Override
                        public void onStateError(int code, String msg) {
                            // On a refresh failure, the old list stays on screen and only the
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
                ClientHouse.getActiveBroker(context, accid, access_token, pg, ACTIVE_0, new Client.RequestCallback<List<BrokerBean>>() {
                    @Override
                    public void onSuccess(List<BrokerBean> data) throws JSONException {
                        pg++;
                        // mList must already be non-null from a successful load or refresh for
                        // this append to work.
                        mList.addAll(data);
                        adapter.setData(mList);
                        adapter.notifyDataSetChanged();
                        // Fewer than ClientHouse.BROKER_PS items means no further pages. The end
                        // message stays for 1500 ms before the load finishes.
                        if (data.size() < ClientHouse.BROKER_PS) {
                            mListView.showNomoreData("暂时没有更多经纪人");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.finshLoad();
                                }
                            }, 1500);
                        } else {
                            mListView.finshLoad();
                        }
                    }

                    @Override
                    public void onStateError(int code, String msg) {
                        // pg stays unchanged on failure, so the next loadMore requests the same
                        // page. The retry message shows for 1500 ms.
                        mListView.showNomoreData("网络不给力，重新刷新");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.finshLoad();
                            }
                        }, 1500);
                    }

                    @Override
                    public void onNetError(int httpCode) {
                        mListView.showNomoreData("网络不给力，重新刷新");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.finshLoad();
                            }
                        }, 1500);
                    }
                });
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of mList indices. For example, with 5 brokers,
                // positions 1 to 5 open indices 0 to 4, while positions 0 and 6 are ignored.
                if (position - 1 == mList.size() || position == 0) {

                } else {
                    UserDetailActivity.start(context, mList.get(position - 1).getAccId());
                }
            }
        });
    }


}
