/*
 * Shows the current account's blacklist in a plain list. blackList fetches it with the saved
 * login's accid and token, replaces the adapter's backing list, and shows the empty, data or error
 * view. It runs on create, behind the loading view, and again on each restart, while isLoad drops
 * any call made while a request is pending.
 */
package com.dalvobex.business.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_friend.BlackListAdapter;
import com.dalvobex.business.entity.BlackUser;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {

    private BlackListAdapter adapter;

    private ListView lv;
    private boolean isLoad;
    private Login login;
    /**
     * Backing list shared with the adapter; each successful load replaces its contents in place.
     */
    private List<BlackUser> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_listview);

        DLog.log("进入了这个类===" + this.getClass().getSimpleName());

        ((TextView) findViewById(R.id.header_back_title)).setText("黑名单");
        lv = (ListView) findViewById(R.id.lv);
        adapter = new BlackListAdapter(this, list);
        lv.setAdapter(adapter);
        // Read once here; both onCreate and onRestart take accid and access_token from it.
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        initChangeHolder();
        getChangeHolder().showLoadingView();
        blackList(login.accid, login.access_token);
    }

    private void blackList(String accid, String access_token) {
        if (!isLoad) {
            isLoad = true;
            com.dalvobex.business.net.Client.blackList(this, accid, access_token, new Client.RequestCallback<List<BlackUser>>() {
                @Override
                public void onSuccess(List<BlackUser> list2) {
                    isLoad = false;
                    // A full replace, not an append, so reloading on restart does not duplicate
                    // entries.
                    list.clear();
                    list.addAll(list2);
                    adapter.notifyDataSetChanged();
                    if (Tool.isEmptyList(list)) {
                        getChangeHolder().showEmptyView();
                    } else {
                        getChangeHolder().showDataView(lv);
                    }
                }

                @Override
                public void onStateError(int stateCode, String msg) {
                    isLoad = false;
                    getChangeHolder().showErrorView();
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    getChangeHolder().showErrorView();
                    DLog.log("黑名单-网络故障");
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        blackList(login.accid, login.access_token);
    }
}
