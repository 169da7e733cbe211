/*
 * Shows a pull-to-refresh list of nearby users, fetched from the server with the coordinates
 * stored in LocalValue. doMain builds the list and the loading, empty and error placeholders, then
 * calls load(true). load starts a thread that polls the stored coordinates for about two seconds
 * and calls nearbyPerson once they are present and differ from Double.MIN_VALUE. If they never
 * become usable, it shows the empty view with a permission hint. nearbyPerson lets one request
 * through at a time, and its callbacks fill the list and update the page, stamp and load-more
 * state that refresh and load-more rely on.
 */
package com.dalvobex.business.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_friend.NearbyPersonAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.localValue.UserInfoValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseFragment;
import com.dalvobex.business.ui.helper.PageChangeHolder;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyOwnerFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView lv;
    private List<User> list = new ArrayList<>();
    private NearbyPersonAdapter nearbyPersonAdapter;

    private PageChangeHolder changeHolder = new PageChangeHolder();
    private Login login;
    /**
     * The last page loaded successfully; load-more requests the page after it.
     */
    private int currectPage = 1;
    private boolean canLoadMore = true;//是否还可以加载更多
    private String latitude;
    private String longitude;
    /**
     * Passed unchanged into each request; set through setTypes before the first load.
     */
    private String types;

    public void setTypes(String types) {
        this.types = types;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_nearby_owner;
    }

    @Override
    public void doMain() {
        lv = (XListView) findView(R.id.lv);
        // Load-more stays off until a response returns a full enough page.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        nearbyPersonAdapter = new NearbyPersonAdapter(getActivity(), list);
        lv.setAdapter(nearbyPersonAdapter);
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        // Reads the "Latitude" and "Longitude" keys that the location listener of the square
        // screen writes.
        latitude = LocalValue.getCommonString("Latitude");
        longitude = LocalValue.getCommonString("Longitude");
        changeHolder.init(getActivity(),
                findView(R.id.container),
                R.layout.commen_loading,
                R.layout.commen_empty,
                R.layout.commen_error);
        changeHolder.showLoadingView();

        load(true);
    }

    /**
     * True while a request is in flight. It is set on the worker thread and cleared in the
     * callbacks, and volatile so each thread sees the latest value.
     */
    private volatile boolean isLoad;
    /**
     * The stamp from the last successful response, sent with the next request; null before the
     * first one.
     */
    private String stampIn ;
    /**
     * A field rather than a local, reset at the start of every run, so overlapping loads share it.
     */
    int waitTime = 0;
    private void load(final boolean isFrist) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // wait up to two seconds for a usable location fix
                waitTime = 0;
                // The sleep comes before each check, so even valid coordinates wait 300 ms. There
                // are seven checks at most, at waitTime 0 through 1800, which is about 2.1 s in
                // all.
                while (waitTime < 2000) {
                    try {
                        Thread.sleep(300);
                        if (!Tool.isEmptyStr(longitude) && !Tool.isEmptyStr(latitude)) {
                            // Double.MIN_VALUE + "" is compared as a string, so a stored value in
                            // exactly that text counts as no fix.
                            if (!longitude.equals(Double.MIN_VALUE + "") && !latitude.equals(Double.MIN_VALUE + "")) {
                                // A refresh asks for page 1; otherwise the next page is requested,
                                // e.g. after page 2 it asks for page 3.
                                nearbyPerson(longitude, latitude, types, isFrist ? 1 : currectPage + 1, stampIn);
                                break;
                            }
                        }
                        latitude = LocalValue.getCommonString("Latitude");
                        longitude = LocalValue.getCommonString("Longitude");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    waitTime += 300;
                }
                // Runs after the loop whether or not a request was sent, but only changes the view
                // when the coordinates are still unusable.
                if (Tool.isEmptyStr(longitude) || Tool.isEmptyStr(latitude) || longitude.equals(Double.MIN_VALUE + "") || latitude.equals(Double.MIN_VALUE + "")) {
                    Tool.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // Before the empty view is shown, this replaces its text with a prompt
                            // to change permissions in the phone's settings.
                            changeHolder.setOnViewChangeListener(new PageChangeHolder.SimpleOnViewChangeListener() {
                                @Override
                                public void onEmptyShow(View v) {
                                    super.onEmptyShow(v);
                                    ((TextView)v.findViewById(R.id.comment)).setText("请您先去手机设置权限管理里面修改权限");
                                }
                            });
                            changeHolder.showEmptyView();
                        }
                    }, 0);
                }
            }
        }).start();
    }

    /**
     * 附近的人
     */
    private synchronized void nearbyPerson(String longitude, String latitude, String types, final int page, final String stamp) {
        // Calls made while a request is in flight are dropped rather than queued.
        if (!isLoad) {
            isLoad = true;
            DLog.log("nearbyPerson" + longitude + "_____" + latitude);
            try {
                com.dalvobex.business.net.Client.nearbyPerson(getActivity(), UserInfoValue.get().accid, longitude, latitude, UserInfoValue.get().access_token, types, page, stamp, new Client.RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject res) throws JSONException {
                        isLoad = false;
                        List<User> l = JSON.parseArray(res.getString("data"), User.class);
                        stampIn = res.getString("stamp");
                        // An empty result is replaced by a fresh list so that the addAll and size
                        // calls below work.
                        if (Tool.isEmptyList(l)) {
                            l = new ArrayList<>();
                        }
                        // Page 1 replaces the list contents; later pages append to them.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(l);
                        nearbyPersonAdapter.notifyDataSetChanged();
                        currectPage = page;
                        if (!Tool.isEmptyList(list)) {
                            changeHolder.showDataView(lv);
                        } else {
                            changeHolder.showEmptyView();
                        }
                        // Paging ends when fewer than 19 rows come back: 18 rows turns load-more
                        // off, while 19 or more keeps it on.
                        if (l.size() + 1 < 20) {
                            canLoadMore = false;
                            lv.setPullLoadEnable(false);
                        } else {
                            canLoadMore = true;
                            lv.setPullLoadEnable(true);
                        }
                        // Ends the pull-to-refresh or load-more indicator.
                        lv.stop();
                    }

                    @Override
                    public void onStateError(int state, String errMsg) {
                        isLoad = false;
                        // The error view only replaces an empty list; rows that are already shown
                        // stay visible.
                        if (Tool.isEmptyList(list)) {
                            changeHolder.showErrorView();
                        }
                        lv.stop();
                    }

                    @Override
                    public void onNetError(int httpStatusCode) {
                        isLoad = false;
                        if (Tool.isEmptyList(list)) {
                            changeHolder.showErrorView();
                        }
                        lv.stop();
                        DLog.log("附近的人-网络故障");
                    }
                });
            } catch (Exception e) {
                DLog.log(e.toString());
            }
        }
    }

    @Override
    public void onRefresh() {
        load(true);
    }

    @Override
    public void onLoadMore() {
        // When the last response ended paging, this disables pull-load again, shows a "no more
        // data" toast and stops the indicator instead of loading.
        if (!canLoadMore) {
            lv.setPullLoadEnable(false);
            ToastUtil.show("无更多数据");
            lv.stop();
        } else {
            load(false);
        }
    }
}
