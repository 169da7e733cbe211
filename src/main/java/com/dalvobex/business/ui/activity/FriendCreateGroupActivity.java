/*
 * Lets the user pick friends from the locally cached contact list and create a group chat with
 * them plus the friend currently being chatted with. onCreate loads the login, own profile and
 * cached contacts, drops that friend and the user from the contacts, and copies the result into
 * userList (the search pool) and list (what the adapter shows). A text watcher refilters list from
 * userList on each change. The header's right button builds a comma-separated member string and a
 * group name. createGroup then sends one request at a time, opens the new team chat on success and
 * closes the settings and one-to-one chat screens.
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
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.dalvobex.business.R;
import com.dalvobex.business.adapter.FriendsAdapter;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.AppActivities;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.letter_index.SideBar;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class FriendCreateGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * faccid and name come from the launching intent and identify the friend in the current chat;
     * that friend is removed from the pickable list and appended to the members separately.
     */
    private String faccid;
    private String name;

    private ListView lv;
    private SideBar sideBar;
    public TextView dialog;

    /**
     * users is the filtered contact copy; userList is the fixed pool searched by the text watcher;
     * list is the adapter's backing list, changed in place so notifyDataSetChanged sees it;
     * searchList is scratch space for one filter pass.
     */
    private List<User> users = new ArrayList<>();
    private List<User> searchList = new ArrayList<>();
    private List<User> userList = new ArrayList<>();
    private List<User> list = new ArrayList<>();

    private FriendsAdapter fAdapter;
    private EditText friendAddText;
    private TextView titleTv;
    private Login login;
    private User user;
    /**
     * Blocks a second create request while one is pending; every callback resets it.
     */
    private boolean isLoadCreate;

    public static void start(Context context, String faccid, String name) {
        Intent intent = new Intent(context, FriendCreateGroupActivity.class);
        intent.putExtra("faccid", faccid);
        intent.putExtra("name", name);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
        // Android throw, so the flag is set only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create);
        ((TextView) findViewById(R.id.header_back_title)).setText("发起群聊");
        titleTv = (TextView) findViewById(R.id.header_back_right);
        titleTv.setText("确定");
        friendAddText = (EditText) findViewById(R.id.friend_add_text);
        findViewById(R.id.header_back_right).setOnClickListener(this);

        // login must be non-null, since login.accid is dereferenced in the filter loop and in
        // onClick.
        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        user = (User) LocalValue.getSingleObject("userInfo", User.class);
        faccid = getIntent().getStringExtra("faccid");
        name = getIntent().getStringExtra("name");

        // Raw unchecked cast of the cached list; if it is null or empty, nothing is added and the
        // screen starts with an empty list.
        List<User> CONTACTUser = (List) LocalValue.getSingleObject("CONTACT_LIST", User.class);
        if (!Tool.isEmptyList(CONTACTUser)) {
            users.addAll(CONTACTUser);
        }
        lv = (ListView) findViewById(R.id.group_lv);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        if (!Tool.isEmptyList(users)) {
            // Removing by index while iterating: after a remove, i-- makes the next pass recheck
            // the element that shifted into slot i. For ids [A, F, B] with faccid F, F is removed
            // at i=1, i drops to 0, the loop raises it to 1 and B is checked. Each getAccId() must
            // be non-null.
            for (int i = 0; i < users.size(); i++) {
                //把和自己聊天的这个好友先剔除，后面再加
                if (users.get(i).getAccId().equals(faccid)) {
                    users.remove(i);
                    i--;
                    continue;
                }
                //把自己也剔除掉
                if (users.get(i).getAccId().equals(login.accid)) {
                    users.remove(i);
                    i--;
                }
            }
        }

        // 好友的显示列表
        list.clear();
        // list and userList get separate copies, so clearing list during a search never empties
        // the pool.
        list.addAll(users);
        userList.addAll(users);
        fAdapter = new FriendsAdapter(this, list);
        lv.setAdapter(fAdapter);
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (fAdapter != null && !fAdapter.isEmpty()) {
                    // getPositionForSection gives the first row for that letter or -1; the "☆"
                    // entry, which has no section, scrolls to the top instead.
                    int position = fAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        lv.setSelection(position);
                    } else if (s.startsWith("☆")) {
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
                // Each change rebuilds the result from userList, so filters never stack on earlier
                // results.
                searchList.clear();
                for (User user : userList) {
                    //优先用备注，没有备注再用昵称，没有昵称再用用户名
                    String str = Tool.isEmptyStr(user.getAlias()) ? (Tool.isEmptyStr(user.getNick()) ? "" + user.getName() : user.getNick()) : user.getAlias();
                    if (str.contains(friendAddText.getText().toString())) {
                        searchList.add(user);
                    }
                }
                list.clear();
                // When nothing matches, the full pool is shown instead of an empty list; an empty
                // query also restores the full pool.
                if (Tool.isEmptyList(searchList)) {
                    list.addAll(userList);
                } else {
                    list.addAll(searchList);
                }
                if (Tool.isEmptyStr(friendAddText.getText().toString())) {
                    list.clear();
                    list.addAll(userList);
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
        titleTv.setFocusable(true);
        titleTv.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_right:
                //创建群
                ArrayList<String> al = (ArrayList<String>) fAdapter.getSelectedList();
                List<User> usersSelected = fAdapter.getSelectedUsers();
                if (Tool.isEmptyList(al)) {
                    ToastUtil.show("您尚未选择群成员");
                    break;
                }
                if (al.size() < 1) {
                    ToastUtil.show("需要至少选择一位群成员");
                    break;
                }
                StringBuilder sb = new StringBuilder();
                // The user's own accid is skipped here and then appended once together with
                // faccid. Selected [B, C] with self S and friend F gives "B,C,S,F".
                for (String str : al) {
                    if (!login.accid.equals(str)) {
                        sb.append(str + ",");
                    }
                }
                sb.append(login.accid + "," + faccid);
                //群名称=我的昵称, 聊天好友的名字, 选中成员的昵称
                StringBuilder tname = new StringBuilder();
                // Example: own nick "Ann", name "Bob", one selected nick "Cy" builds "Ann, Bob,
                // Cy, "; deleting the char at length-2 removes the last comma, leaving "Ann, Bob,
                // Cy " with a trailing space. The length check always passes because ", " is
                // always appended.
                tname.append(user.getNick() + ", " + name + ", ");
                for (User u : usersSelected) {
                    tname.append(u.getNick() + ", ");
                }
                if (tname.length() > 0)
                    tname.deleteCharAt(tname.length() - 2);
                // intro, user_type and need_authentication are passed as the fixed strings "msg",
                // "1" and "0".
                createGroup(login.accid, tname.toString(), sb.toString(), "msg", "1", "0", login.access_token);

                break;
        }
    }

    private void createGroup(String accid, String tname, String members, String intro, String user_type, String need_authentication, String access_token) {
        if (isLoadCreate) {
            return;
        }
        isLoadCreate = true;
        ClientGroup.createGroup(this, accid, tname, members, intro, user_type, need_authentication, access_token, new Client.RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                isLoadCreate = false;
                ToastUtil.show("创建成功");
                // The string returned by the server is passed to startTeamChat to open the new
                // group's chat.
                SFChatKit.startTeamChat(FriendCreateGroupActivity.this, data);
                // The settings screen and the one-to-one chat are closed after the team chat
                // starts, so Back does not lead to them.
                AppActivities.finishActivity(ChatSettingActivity.class);
                if (P2PMessageActivity.instance != null) {
                    P2PMessageActivity.instance.finish();
                }
                finish();
            }

            @Override
            public void onStateError(int code, String msg) {
                isLoadCreate = false;
                ToastUtil.show("创建失败");
            }

            @Override
            public void onNetError(int httpCode) {
                isLoadCreate = false;
                // A network failure is only logged; unlike a state error, no toast is shown.
                DLog.log("建群-网络故障");
            }
        });
    }

}
