/*
 * Lets a group's members be added from the user's contacts or removed from the current members,
 * depending on the "add" or "del" mode passed to start. In add mode onCreate loads the contacts,
 * drops anyone already a member, and shows the rest. In del mode it shows the members it was
 * handed. The search box filters showList into list, which is the adapter's own backing list and
 * so must only be changed in place. On confirm, the selected accounts are joined with commas and
 * sent through ClientGroup; a non-owner adding members first goes through the NIM TeamService. A
 * successful call refreshes GroupSettingActivity if it is open, then closes this screen.
 */
package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.FriendsAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.letter_index.SideBar;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @ 添加群成员
 * @ 踢人
 */
public class AddGroupMemActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Holds its own copy of the members passed in. In add mode `list` is later cleared and
     * refilled with contacts, so onRefresh filters against this copy instead.
     */
    private XListView lv;
    private TextView titleTv;
    private FriendsAdapter fAdapter;
    /**
     * Backs the adapter, so it is only ever cleared and refilled in place. If it were reassigned
     * after the adapter is built, the list view would stop seeing updates.
     */
    private List<User> list = new ArrayList<>();
    private List<User> list1 = new ArrayList<>();//添加成员，已经在群成员中的用户
    /**
     * Full candidate set that search filters over: contacts minus members in add mode, the members
     * themselves in del mode.
     */
    private List<User> showList = new ArrayList<>();
    private Login login;
    /**
     * isLoad guards both server add calls and isLoadDiss guards removal, so a second tap while a
     * request is pending is dropped. Each callback resets its flag.
     */
    private boolean isLoad, isLoadDiss;
    private EditText friendAddText;
    private String addOrDel;//区分是添加还是删除群成员的操作
    private String owner, tid;//群拉人用的群主id,群id
    /**
     * Scratch buffer for the current search, rebuilt on every keystroke.
     */
    private List<User> searchList = new ArrayList<>();
    private FrameLayout fl;

    /**
     * Opens the picker. addOrDel is expected to be "add" or "del". With any other value,
     * confirming with a selection does nothing. The users in list are the current members: in
     * add mode they are hidden from the contacts shown, in del mode they are the rows shown.
     */
    public static void start(Context from,String owner, String tid, String addOrDel, ArrayList<User> list) {
        Intent intent = new Intent(from, AddGroupMemActivity.class);
        intent.putExtra("addOrDel", addOrDel);
        Bundle b = new Bundle();
        b.putSerializable("list", list);
        intent.putExtra("b", b);
        intent.putExtra("owner", owner);
        intent.putExtra("tid", tid);
        if (!(from instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    public TextView dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_mem);
        ((TextView) findViewById(R.id.header_back_title)).setText("添加成员");
        titleTv = (TextView) findViewById(R.id.header_back_right);
        titleTv.setText("确定");
        fl=(FrameLayout)findViewById(R.id.data);
        friendAddText = (EditText) findViewById(R.id.friend_add_text);
        lv = (XListView) findViewById(R.id.group_lv);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        findViewById(R.id.header_back_right).setOnClickListener(this);
        initChangeHolder();
        getChangeHolder().showLoadingView();
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        owner=getIntent().getStringExtra("owner");
        tid=getIntent().getStringExtra("tid");
        addOrDel = getIntent().getStringExtra("addOrDel");
        // When no members are passed in, list stays the empty list created at the field, so the
        // adapter still gets a non-null list.
        if (!Tool.isEmptyList((List<User>) getIntent().getBundleExtra("b").getSerializable("list"))) {
            list = ((List<User>) getIntent().getBundleExtra("b").getSerializable("list"));
        }
        if (!Tool.isEmptyList((List<User>) getIntent().getBundleExtra("b").getSerializable("list"))) {
            list1.addAll(((List<User>) getIntent().getBundleExtra("b").getSerializable("list")));
        }
        // The adapter is built on list after any reassignment above, so it and the text watcher
        // share the same object.
        fAdapter = new FriendsAdapter(AddGroupMemActivity.this, list);
        lv.setAdapter(fAdapter);
        // Removal picks among the members passed in, so the contacts are loaded only for adding.
        if ("del".equals(addOrDel)) {
            showList.addAll(list1);
            // Pull-to-refresh would load contacts through onRefresh, which only makes sense when
            // adding.
            lv.setPullRefreshEnable(false);
            getChangeHolder().showDataView(fl);
        } else {
            contact();
        }
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (fAdapter == null || fAdapter.isEmpty()) {
                    return;
                }
                // The first character of the touched letter picks the section. -1 means no row
                // starts with it, and only the "☆" entry then jumps to the top.
                int position = fAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv.setSelection(position);
                } else {
                    if (s.startsWith("☆")) {
                        lv.setSelection(0);
                    }
                }
            }
        });
        friendAddText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches against the display name, preferring alias, then nick, then name.
                // Filtering always runs over showList, the full contact set minus existing
                // members (the members themselves in del mode), so deleting characters widens the
                // result again.
                searchList.clear();
                for (User u : showList) {
                    String name = "";
                    if (Tool.isEmptyStr(u.getAlias())) {
                        if (Tool.isEmptyStr(u.getNick())) {
                            name += u.getName();
                        } else {
                            name = u.getNick();
                        }
                    } else {
                        name = u.getAlias();
                    }
                    // An empty query matches every name, so clearing the box restores the whole
                    // showList.
                    if (name.contains(friendAddText.getText().toString())) {
                        searchList.add(u);
                    }
                }
                list.clear();
                // When nothing matches, the full showList is shown rather than an empty list. For
                // example, typing "zz" with no hits still lists every candidate.
                if (Tool.isEmptyList(searchList)) {
                    list.addAll(showList);
                } else {
                    list.addAll(searchList);
                }
                if (Tool.isEmptyStr(friendAddText.getText().toString())) {
                    list.clear();
                    list.addAll(showList);
                }
                fAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the confirm header take focus when the screen returns.
        titleTv.setFocusable(true);
        titleTv.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_right:
                final Login user = (Login) LocalValue.getSingleObject("loginRes", Login.class);
                List<String> accList = fAdapter.getSelectedList();
                // Confirming with nothing selected just closes the screen without a request.
                if (Tool.isEmptyList(accList)) {
                    finish();
                    break;
                }
                List<User> infoList = fAdapter.getSelectedUsers();
                StringBuilder sb0 = new StringBuilder();
                for (User s : infoList) {
                    sb0.append(s.getName() + ",");
                }
                if (sb0.length() > 0) {
                    sb0.deleteCharAt(sb0.length() - 1);
                }

                if (addOrDel.equals("add")) {
                    // Joins the selected account ids, for example ["a","b"] into "a,b". Trimming
                    // the trailing comma is skipped when the builder is empty.
                    StringBuilder sb = new StringBuilder();
                    for (String s : accList) {
                        sb.append(s + ",");
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    // Only when the current user is the owner given to start is the server asked
                    // to pull members directly, with "msg" and "1" as the add way and role.
                    if(owner.equals(user.accid)){
                        pullToGroup(owner, user.accid, tid, sb.toString(), "msg", "1", user.access_token);
                    }else{
                        // 非群主：先通过云信拉人，再同步到服务端
                        yunxinNormalPullToGroup(user.accid, tid, sb.toString(),accList, user.access_token);
                    }
                } else if (addOrDel.equals("del")) {
                    StringBuilder sb = new StringBuilder();
                    for (String s : accList) {
                        sb.append(s + ",");
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    // Removal sends the owner id passed to start along with the joined ids,
                    // regardless of who is logged in.
                    outGroup(owner, tid, sb.toString(), user.access_token);
                }
                break;
        }
    }

    /**
     * 拉人入群组
     */
    private void pullToGroup(String owner, final String addAccid, final String tid, final String accOrTel, String addWay, String role, String token) {
        if (!isLoad) {
            isLoad = true;
            // isLoad is reset in all three callbacks, so a failed request can be retried by
            // confirming again.
            ClientGroup.pullGroup(AddGroupMemActivity.this, owner, addAccid, tid, accOrTel, addWay, role, token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    isLoad = false;
                    ToastUtil.show("拉人入群成功");
                    // instance is null when the settings screen is not alive, and then only this
                    // screen closes.
                    if (GroupSettingActivity.instance != null) {
                        GroupSettingActivity.instance.updateData();
                    }
                    finish();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                    ToastUtil.show("拉人入群失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    DLog.log("拉人入群-网络故障");
                }
            });
        }
    }
    /**
     * 普通拉人
     */
    private void yunxinNormalPullToGroup(final String addAccid, final String tid, final String accOrTel, List<String> accList,final String token) {
        // The server sync in normalPullToGroup runs only after the NIM call reports success or
        // code 810. A NIM exception or any other failure code stops here, and the server is never
        // told.
        NIMClient.getService(TeamService.class).addMembers(tid, accList).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                normalPullToGroup(addAccid, tid, accOrTel, token);
            }

            @Override
            public void onFailed(int i) {
                // 810 时仍同步到服务端
                if (i != 810) {
                    DLog.log("拉人入群失败onFailed" + i);
                    ToastUtil.show("拉人入群失败");
                }else{
                    normalPullToGroup(addAccid, tid, accOrTel, token);
                }

            }

            @Override
            public void onException(Throwable throwable) {
                DLog.log("拉人入群失败onException" + throwable.toString());
                ToastUtil.show("拉人入群失败");
            }
        });
    }
    /**
     * 普通拉人入群组
     */
    private void normalPullToGroup(String addAccid, final String tid, final String accOrTel,String token) {
        // Shares isLoad with pullToGroup, so a server add already in flight makes this call a
        // no-op.
        if (!isLoad) {
            isLoad = true;
            ClientGroup.normalPullGroup(AddGroupMemActivity.this, addAccid, tid, accOrTel,  token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    isLoad = false;
                    ToastUtil.show("拉人入群成功");
                    if (GroupSettingActivity.instance != null) {
                        GroupSettingActivity.instance.updateData();
                    }
                    finish();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                    ToastUtil.show("拉人入群失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    DLog.log("拉人入群-网络故障");
                }
            });
        }
    }
    /**
     * 群主踢人
     */
    private void outGroup(String accId, String tObject, String accOrTel, String token) {
        if (!isLoadDiss) {
            isLoadDiss = true;
            DLog.log(accId + "__" + tObject + "__" + accOrTel);
            // Uses its own isLoadDiss flag, so a pending removal does not block adds, and the
            // reverse.
            ClientGroup.outGroup(AddGroupMemActivity.this, accId, tObject, accOrTel, token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    isLoadDiss = false;
                    ToastUtil.show("踢人入群成功");
                    if (GroupSettingActivity.instance != null) {
                        GroupSettingActivity.instance.updateData();
                    }
                    finish();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadDiss = false;
                    ToastUtil.show("踢人入群失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoadDiss = false;
                    DLog.log("踢人入群-网络故障");
                }
            });
        }
    }
    /**
     * 通讯录
     */
    private void contact() {
        CommonClient.getContactFromPf(this, login.accid, login.access_token, new CommonClient.ContactInter() {
            @Override
            public void callback(List<User> contactList) {
                // With no contacts the empty view is shown, and the data view below is never
                // switched to.
                if (!Tool.isEmptyList(contactList))
                    showList.addAll(contactList);
                else {
                    getChangeHolder().showEmptyView();
                }
                // At this point list still holds the members passed in, so any contact whose accId
                // matches a member is removed from showList.
                for (int j = 0; j < list.size(); j++) {
                    for (int i = 0; i < showList.size(); i++) {
                        if (showList.get(i).getAccId().equals(list.get(j).getAccId())) {
                            showList.remove(i);
                        }
                    }
                }
                // After this, list no longer holds the members, which is why onRefresh filters
                // against list1.
                list.clear();
                list.addAll(showList);
                fAdapter.notifyDataSetChanged();
                if (!Tool.isEmptyList(contactList)) {
                    getChangeHolder().showDataView(fl);
                }
            }
        });
    }


    @Override
    public void onRefresh() throws JSONException {
        // Reloads contacts on pull-to-refresh, which is enabled only in add mode. showList is
        // cleared first, so results replace rather than add to the previous set.
        CommonClient.getContactFromNet(this, login.accid, login.access_token, new CommonClient.ContactInter() {

            @Override
            public void callback(List<User> contactList) {
                showList.clear();
                if (!Tool.isEmptyList(contactList))
                    showList.addAll(contactList);
                else {
                    getChangeHolder().showEmptyView();
                }

                for (User user : list1) {
                    DLog.log("user" + user.getAccId());
                }
                for (int j = 0; j < list1.size(); j++) {
                    for (int i = 0; i < showList.size(); i++) {
                        if (showList.get(i).getAccId().equals(list1.get(j).getAccId())) {
                            showList.remove(i);
                        }
                    }
                }
                list.clear();
                list.addAll(showList);
                fAdapter.notifyDataSetChanged();
                if (!Tool.isEmptyList(contactList)) {
                    getChangeHolder().showDataView(fl);
                }
                // Ends the pull-to-refresh state; contact() has no such call because the first
                // load is not started by a pull.
                lv.stop();
            }
        });
    }

    @Override
    public void onLoadMore() throws JSONException {

    }

}
