/*
 * Shows the signed-in user's groups with any pending join requests placed above them, using the
 * login stored under "loginRes". Loading is a chain: myGroups replaces the shared list with joined
 * groups (type 1), then applyJoinGroup puts requests (type 2) at the front, records their ids in
 * tids, sets the header button label and picks the data or empty view. The header button's current
 * label decides its action: ignoreAll sends tids and reloads the chain, or the create-group screen
 * opens. The static instance lets other screens call updateData while this one is alive.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.adapter_group.MyGroupsAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.MyGroups;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;
import com.dalvobex.business.util.Um;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyGroupsActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv;
    private List<MyGroups> list = new ArrayList<>();
    private MyGroupsAdapter adapter;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists;
     * NameEditActivity uses it to trigger a reload after editing a group.
     */
    public static MyGroupsActivity instance;
    private TextView rightTv;
    private Login login;
    /**
     * Comma-joined tids of the pending join requests, for example "12,34". It is only overwritten
     * when the latest request list is non-empty, so an earlier value stays when a later load
     * returns none.
     */
    private String tids;
    /**
     * One in-flight flag per request; while a flag is true, another call to that method returns
     * without sending anything. Every callback resets its own flag.
     */
    private boolean isLoad,isLoadJoin,isLoadIg;

    public static void start(Context from) {
        Intent it = new Intent(from, MyGroupsActivity.class);
        // A Context that is not an Activity can only start an activity in a new task, hence the
        // flag.
        if (!(from instanceof Activity)) {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commen_listview);
        instance = this;
        initView();
        login = LocalValue.getSingleObject("loginRes",Login.class);
        initChangeHolder();
        // Relies on a stored login being present. The loading view stays until applyJoinGroup
        // or a failed request replaces it.
        myGroups(login.accid,login.access_token);
        getChangeHolder().showLoadingView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.header_back_title)).setText("我的群");
        rightTv = (TextView) findViewById(R.id.header_back_right);
        rightTv.setOnClickListener(this);

        lv = (ListView)findViewById(R.id.lv);
        adapter = new MyGroupsAdapter(this,list);
        lv.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // The label is set only by applyJoinGroup and ignoreAll, so a click before the first load
        // finishes matches neither branch unless the layout text happens to match.
        if (vid == R.id.header_back_right) {
            if (rightTv.getText().toString().equals("全部忽略")){
                // The ignore-all label appears only when the same applyJoinGroup callback also set
                // tids from a non-empty list, so tids is filled here.
                ignoreAll(tids,login.access_token);
            } else if (rightTv.getText().toString().equals("创建群")) {
                //群聊    发起群聊
                Um.get().eve_createGroupChat(this);
                GroupCreateActivity.start(this);
            }

        }
    }

    /**
     * Public reload entry point. It is dropped if a load is already running.
     */
    public void updateData(){
        myGroups(login.accid,login.access_token);
    }

    private void myGroups(String accid,String access_token){
        if (!isLoad){
            isLoad = true;
            ClientGroup.myGroups(this, accid, access_token, new Client.RequestCallback<List<MyGroups>>() {
                @Override
                public void onSuccess(List<MyGroups> myGroupses) {
                    isLoad = false;
                    // The list is cleared only here, so a failed request keeps the old rows
                    // behind the error view.
                    list.clear();
                    for (MyGroups mg:myGroupses){
                        // Type 1 marks joined groups; applyJoinGroup marks requests with type 2 so
                        // both kinds can share one list and adapter.
                        mg.type = 1;
                    }
                    list.addAll(myGroupses);

                    // Requests are fetched only after the joined groups succeed, so the view
                    // switches once, after both parts are in the list.
                    applyJoinGroup(accid,access_token);
                }

                @Override
                public void onStateError(int state, String msg) {
                    isLoad = false;
                    getChangeHolder().showErrorView();
                }

                @Override
                public void onNetError(int error) {
                    isLoad = false;
                    DLog.log("获取我加入的群-网络故障");
                    getChangeHolder().showErrorView();
                }
            });
        }
    }

    private void applyJoinGroup(String accid,String access_token){
        if (!isLoadJoin){
            isLoadJoin = true;
            ClientGroup.applyJoinGroup(this, accid, access_token, new Client.RequestCallback<List<MyGroups>>() {
                @Override
                public void onSuccess(List<MyGroups> myGroupses) {
                    isLoadJoin = false;
                    StringBuilder sb = new StringBuilder();
                    for (MyGroups mg:myGroupses){
                        mg.type = 2;
                        // Every tid gets a trailing comma, e.g. tids 12 and 34 give "12,34,"; the
                        // next step removes the last comma to make "12,34".
                        sb.append(mg.getTid()+",");
                    }
                    if (!Tool.isEmptyStr(sb.toString())){
                        sb.deleteCharAt(sb.length()-1);
                        tids = sb.toString();
                    }

                    if (!Tool.isEmptyList(myGroupses)){
                        // Inserting at index 0 puts requests above the joined groups.
                        list.addAll(0,myGroupses);
                        rightTv.setText("全部忽略");
                    } else {
                        rightTv.setText("创建群");
                    }
                    // Needed because the list was changed in place: cleared and refilled in
                    // myGroups and prepended to here.
                    adapter.notifyDataSetChanged();

                    // The empty view appears only when there are neither joined groups nor
                    // requests.
                    if (Tool.isEmptyList(list)){
                        getChangeHolder().showEmptyView();
                    } else {
                        getChangeHolder().showDataView(lv);
                    }
                }

                @Override
                public void onStateError(int state, String msg) {
                    isLoadJoin = false;
                    // On this failure the list already holds the new joined groups, but the
                    // adapter is not notified here; the error view covers them.
                    getChangeHolder().showErrorView();
                }

                @Override
                public void onNetError(int error) {
                    isLoadJoin = false;
                    getChangeHolder().showErrorView();
                }
            });
        }
    }


    private void ignoreAll(String tid,String access_token){
        if (!isLoadIg){
            isLoadIg = true;
            com.dalvobex.business.net.Client.ignoreAll(this, tid, access_token, new Client.RequestCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    isLoadIg = false;
                    // The label is set at once; the reload below sets it again when applyJoinGroup
                    // finishes.
                    rightTv.setText("创建群");
                    myGroups(login.accid,login.access_token);
                }

                @Override
                public void onStateError(int state, String msg) {
                    // Failures leave the list, label and tids unchanged and show nothing to the
                    // user.
                    isLoadIg = false;
                }

                @Override
                public void onNetError(int error) {
                    isLoadIg = false;
                    DLog.log("忽略全部加群请求-网络故障");
                }
            });
        }
    }
}
