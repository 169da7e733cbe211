package com.dalvobex.business.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_friend.ConnectionAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientFind;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的人脉: the persons the server suggests as connections, each with an add-friend entry.
 */
public class ConnectionActivity extends BaseActivity {

    /** Set while the screen lives; InfoEditActivity reloads it after a friend request. */
    public static ConnectionActivity instance;

    private List<User> list = new ArrayList<>();
    private ConnectionAdapter adapter;
    private ListView lv;
    private Login login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        instance = this;
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        ((TextView) findViewById(R.id.header_back_title)).setText("我的人脉");
        lv = (ListView) findViewById(R.id.lv);
        adapter = new ConnectionAdapter(this, list);
        lv.setAdapter(adapter);
        initChangeHolder();
        getChangeHolder().showLoadingView();
        update();
    }

    public void update() {
        ClientFind.connectionPerson(this, login.accid, login.access_token, login.userInfo.getMobile(), new Client.RequestCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {
                list.clear();
                if (!Tool.isEmptyList(users)) {
                    list.addAll(users);
                }
                adapter.notifyDataSetChanged();
                if (list.isEmpty()) {
                    getChangeHolder().showEmptyView();
                } else {
                    getChangeHolder().showDataView(lv);
                }
            }

            @Override
            public void onStateError(int code, String msg) {
                getChangeHolder().showErrorView();
            }

            @Override
            public void onNetError(int httpCode) {
                getChangeHolder().showErrorView();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
