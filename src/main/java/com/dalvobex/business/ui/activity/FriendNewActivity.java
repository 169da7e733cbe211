/*
 * Shows incoming friend applications from the server in a list. onCreate sets up the list and
 * adapter, reads the cached login and fetches the applications once. The loading, empty, data and
 * error views switch on the result. The header's right button records an event through Um and
 * opens RecommendActivity to add friends.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.FriendNewAdapter;
import com.dalvobex.business.entity.FriendApply;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.Um;

import java.util.ArrayList;
import java.util.List;

public class FriendNewActivity extends BaseActivity implements View.OnClickListener{

    private FriendNewAdapter adapter;
    private List<FriendApply> list = new ArrayList<>();
    /**
     * Despite its name, this field holds the cached Login, whose accid and token authorise the
     * request.
     */
    private Login  user;
    private ListView newFriendsLv;
    private boolean isLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_listview);
        TextView tvTitle = (TextView) findViewById(R.id.header_back_title);
        TextView tvRight = (TextView) findViewById(R.id.header_back_right);
        tvTitle.setText("新朋友");
        tvRight.setText("添加好友");
        tvRight.setOnClickListener(this);
        newFriendsLv = (ListView) findViewById(R.id.lv);
        adapter = new FriendNewAdapter(this, list);
        newFriendsLv.setAdapter(adapter);
        user = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        initChangeHolder();
        // The cached login must exist here, since accid and access_token are read without a null
        // check.
        getFriendsList(user.accid, user.access_token);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_right:
                //添加好友
                Um.get().eve_addFriend(this);
                Intent intent = new Intent(this, RecommendActivity.class);
                // The literal "添加好友" is passed under the key "mark" to the opened screen.
                intent.putExtra("mark", "添加好友");
                startActivity(intent);
                break;
        }
    }

    private void getFriendsList(String accid, String access_token) {
        // Only one fetch may run at a time; each callback clears the flag.
        if (isLoad) {
            return;
        }
        isLoad = true;
        getChangeHolder().showLoadingView();
        // The fully qualified name is needed because the imported Client is base_net.Client, which
        // supplies only the callback type.
        com.dalvobex.business.net.Client.getFriendsList(this, accid, access_token, new Client.RequestCallback<List<FriendApply>>() {
            @Override
            public void onSuccess(List<FriendApply> data) {
                isLoad = false;
                DLog.log("获取新朋友列表成功");
                list.clear();
                // data must be non-null here, since addAll runs before the empty check.
                list.addAll(data);
                adapter.notifyDataSetChanged();
                if (Tool.isEmptyList(data)) {
                    getChangeHolder().showEmptyView();
                } else {
                    getChangeHolder().showDataView(newFriendsLv);
                }
            }

            @Override
            public void onStateError(int code, String msg) {
                isLoad = false;
                getChangeHolder().showErrorView();
                DLog.log("获取新朋友列表失败");
            }

            @Override
            public void onNetError(int httpCode) {
                isLoad = false;
                getChangeHolder().showErrorView();
                DLog.log("获取新朋友列表-网络故障");
            }
        });
    }
}
