/*
 * Shows a letter-indexed list of the user's friends, fetched from the server for the type and
 * company passed in the intent. onCreate reads the cached login and extras, wires the views
 * through initView, then calls contact. contact allows one request at a time and fills the
 * adapter's list on success or shows the error view. Tapping a row opens UserDetailActivity for
 * that friend.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.FriendTypeAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.letter_index.SideBar;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class FriendTypeActivity extends BaseActivity {

    private String type;
    private String company;
    private Login  login;

    private ListView lv;
    private SideBar sideBar;
    public TextView dialog;

    private List<User> list = new ArrayList<>();

    private FriendTypeAdapter fAdapter;
    private FrameLayout dataFl;
    private boolean isLoadContact;

    /**
     * Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
     * Android throw, so the flag is set only in that case.
     */
    public static void start(Context context, String type, String company) {
        Intent intent = new Intent(context, FriendTypeActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", type);
        intent.putExtra("company", company);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_type);
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        // type and company are sent unchanged as filters in the friend-list request.
        type = getIntent().getStringExtra("type");
        company = getIntent().getStringExtra("company");
        initView();
        initChangeHolder();
        getChangeHolder().showLoadingView();
        contact(this, login.accid, login.access_token, type, company);
    }

    private void initView() {
        // The title is set only when type is non-empty; otherwise the layout's own title text
        // stays.
        if (!Tool.isEmptyStr(type)) {
            ((TextView) findViewById(R.id.header_back_title)).setText("我的好友");
        }
        lv = (ListView) findViewById(R.id.lv);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // dataFl, not the ListView, is the view the holder shows on success.
        dataFl = (FrameLayout) findViewById(R.id.data);
        fAdapter = new FriendTypeAdapter(this, list);
        lv.setAdapter(fAdapter);
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (fAdapter != null && !fAdapter.isEmpty()) {
                    // getPositionForSection gives the first row for the touched letter or -1; "☆"
                    // has no section and scrolls to the top.
                    int position = fAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        lv.setSelection(position);
                    } else if (s.startsWith("☆")) {
                        lv.setSelection(0);
                    }
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes list directly because list is the adapter's backing
                // list and no header rows are added.
                UserDetailActivity.start(FriendTypeActivity.this, list.get(position).getAccId());
            }
        });
    }

    private void contact(Context context, String accid, String access_token, String type, String company) {
        // A request already in flight makes later calls return at once; every callback clears the
        // flag.
        if (isLoadContact) {
            return;
        }
        isLoadContact = true;
        DLog.log(accid + "  " + type + "  " + company);
        // The fully qualified name is needed because the imported Client is base_net.Client, which
        // supplies only the callback type.
        com.dalvobex.business.net.Client.friendList(context, accid, access_token, type, company, new Client.RequestCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {
                isLoadContact = false;
                list.clear();
                // users must be non-null for addAll. An empty result still shows the data view,
                // since there is no empty-view branch here.
                list.addAll(users);
                fAdapter.notifyDataSetChanged();
                getChangeHolder().showDataView(dataFl);
                DLog.log("获取通讯录");
            }

            @Override
            public void onStateError(int code, String msg) {
                isLoadContact = false;
                getChangeHolder().showErrorView();
            }

            @Override
            public void onNetError(int httpCode) {
                isLoadContact = false;
                getChangeHolder().showErrorView();
                DLog.log("获取通讯录-网络故障");
            }
        });
    }
}
