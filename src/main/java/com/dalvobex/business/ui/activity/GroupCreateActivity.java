/*
 * Lets the user pick contacts from a searchable, letter-indexed list, then either create a team
 * (type 0) or save the picks under a new label (type 1). onCreate reads the type, loads contacts
 * into userList and the adapter's list, and wires the side bar and search box. The confirm button
 * requires at least two picks and builds a comma-separated id string and a team name. Type 0 sends
 * createGroup and opens the new team's chat. Type 1 asks LabelSetNameActivity for a name, and
 * onActivityResult posts the label. The wait dialog shown on confirm is dismissed on validation
 * and request failures; createGroup success finishes the screen instead.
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

import com.dalvobex.business.R;
import com.dalvobex.business.adapter.FriendsAdapter;
import com.dalvobex.business.chatConfig.SFChatKit;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.listener.OneIntInterface;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.net.base_net.RequestParam;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.ui.widget.letter_index.SideBar;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 创建大群
 */
public class GroupCreateActivity extends BaseActivity implements View.OnClickListener {

    private FriendsAdapter fAdapter;
    public TextView dialog;
    private EditText friendAddText;
    public TextView backTv;
    private ListView lv;
    private SideBar sideBar;
    /**
     * Rows the adapter displays; rebuilt from userList or searchList on every change to the search
     * text.
     */
    private List<User> list = new ArrayList<>();
    /**
     * Every loaded contact except the current user, as filled by contact().
     */
    private List<User> userList = new ArrayList<>();
    /**
     * Scratch list of contacts matching the current search text.
     */
    private List<User> searchList = new ArrayList<>();
    private Login login;
    /**
     * Busy flag for pullToGroup.
     */
    private boolean isLoad;
    /**
     * Busy flag for createGroup, so repeated taps while a create request is pending send nothing
     * more.
     */
    private boolean isLoadCreate;
    private int type = 0;//创建大群还是标签  0,大群,  1,标签
    /**
     * Existing label names passed under "data" in type 1, used to reject a duplicate name.
     */
    private ArrayList<String> labelList;
    /**
     * Selected ids without the current user, joined by commas; kept for the label request in
     * onActivityResult.
     */
    private String strIds;

    public static void start(Context context) {
        context.startActivity(newInstance(context));
    }

    /**
     * When type is 1 the bundle must carry "data", because initAdv reads it as the label list.
     */
    public static void start(Context context, int type, Bundle bundle) {
        Intent intent = newInstance(context);
        intent.putExtra("type", type);//0,大群;1,标签
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, GroupCreateActivity.class);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is needed
        // there.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create);
        // Sets type and, for labels, labelList from the intent before any other setup uses them.
        initAdv();
        backTv = ((TextView) findViewById(R.id.header_back_right));
        backTv.setOnClickListener(this);
        backTv.setText("确定");
        friendAddText = (EditText) findViewById(R.id.friend_add_text);
        lv =(ListView)findViewById(R.id.group_lv);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        login = (Login) LocalValue.getSingleObject("loginRes", Login.class);

        fAdapter = new FriendsAdapter(this, list);
        lv.setAdapter(fAdapter);
        // The contact callback fills list, the same object the adapter was created with above.
        contact();
        // The adapter reports the selection count. One or more turns the button blue with the
        // count, e.g. three picks show "确定(3)"; zero restores the plain black "确定".
        fAdapter.setListener(new OneIntInterface() {
            @Override
            public void getCount(int size) {
                if (size >= 1) {
                    backTv.setTextColor(getResources().getColor(R.color.button_blue));
                    backTv.setText("确定("+size+")");
                } else {
                    backTv.setTextColor(getResources().getColor(R.color.black));
                    backTv.setText("确定");
                }
            }
        });

        sideBar.setVisibility(View.VISIBLE);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row of the touched letter; if no row has it, the ☆ entry
                // scrolls to the top and any other letter does nothing.
                if (fAdapter != null && !fAdapter.isEmpty()) {
                    int ss = fAdapter.getPositionForSection(s.charAt(0));
                    if (ss != -1) {
                        lv.setSelection(ss);
                    } else {
                        if (s.startsWith("☆")) {
                            lv.setSelection(0);
                        }
                    }
                }
            }
        });

        friendAddText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //按名字模糊查询
                searchList.clear();
                // Each contact is matched on one display name, chosen as alias, then nick, then
                // name, by a case-sensitive substring test.
                for (User u : userList) {
                    //alias >> nick  >> name
                    String a = "";
                    if (!Tool.isEmptyStr(u.getAlias())) {//备注
                        a = u.getAlias();
                    } else if (!Tool.isEmptyStr(u.getNick())) {//昵称
                        a = u.getNick();
                    } else {
                        a += u.getName();//姓名
                    }
                    String aa = friendAddText.getText().toString();
                    if (a.contains(aa)) {
                        searchList.add(u);
                    }
                }
                list.clear();
                // No hits fall back to the full list, so a search that matches nothing shows
                // everyone rather than an empty list.
                if (Tool.isEmptyList(searchList)) {
                    list.addAll(userList);
                } else {
                    list.addAll(searchList);
                }
                //当搜索完清空搜索条件后list显示全部数组
                if (Tool.isEmptyStr(friendAddText.getText().toString())) {
                    list.clear();
                    list.addAll(userList);
                }
                fAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * 通讯录
     */
    private void contact() {
        CommonClient.getContactFromPf(this, login.accid, login.access_token, new CommonClient.ContactInter() {
            @Override
            public void callback(List<User> memsList) {
                userList.clear();
                // A null or empty response yields an empty userList.
                userList.addAll(Tool.isEmptyList(memsList) ? new ArrayList<User>() : memsList);
                // Drops entries whose accid equals the current user's, so the user cannot pick
                // themselves.
                for(int i = 0; i < userList.size(); i++){
                    if(userList.get(i).getAccId().equals(login.accid)){
                        userList.remove(userList.get(i));
                    }
                }
                // Appended to list, the object the adapter displays.
                list.addAll(userList);
                fAdapter.notifyDataSetChanged();
            }
        });
    }
    private void initAdv() {
        type = getIntent().getIntExtra("type",0);
        if (type == 0) {
            ((TextView) findViewById(R.id.header_back_title)).setText("创建大群");
        } else if (type == 1) {
            ((TextView) findViewById(R.id.header_back_title)).setText("创建标签");
            labelList = (ArrayList<String>) getIntent().getExtras().getSerializable("data");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        backTv.setFocusable(true);
        backTv.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back_right://创建群
                // The wait dialog is shown before validation, so each early return below must
                // dismiss it.
                showWaitDialog();
                ArrayList<String> selectedUserList = (ArrayList<String>) fAdapter.getSelectedList();
                List<User> selectedUser = fAdapter.getSelectedUsers();

                if(selectedUserList.size() <= 0){
                    ToastUtil.show("您尚未选择群成员");
                    BaseActivity.dismissWaitDialog();
                    return;
                }
                // Two picks is the minimum; a single pick is rejected just like none.
                if(selectedUserList.size() < 2){
                    ToastUtil.show("需要至少选择两位群成员");
                    BaseActivity.dismissWaitDialog();
                    return;
                }

                //排除自己的账号
                Login login = LocalValue.getSingleObject("loginRes", Login.class);
                User user = LocalValue.getSingleObject("userInfo", User.class);
                StringBuilder sb= new StringBuilder();
                // Example: picks "a" and "b" with own id "me" give strIds "a,b" (last comma cut)
                // and sb "a,b,me". The team's members include the creator, while the label ids do
                // not.
                for(String a:selectedUserList){
                    if(!login.accid.equals(a)){
                        sb.append(a+",");
                    }
                }
                strIds = sb.toString();
                strIds = strIds.substring(0,strIds.length() - 1);
                sb.append(login.accid);

                StringBuilder builder = new StringBuilder();
                // The team name starts with the creator's display name, then each selected
                // contact's, each chosen as alias, then nick, then name, and followed by ", ".
                builder.append( (Tool.isEmptyStr(user.getAlias()) ? (Tool.isEmptyStr(user.getNick()) ? "" + user.getName() : user.getNick()) : user.getAlias()) + ", ");
                for (User uuu:selectedUser){
                    builder.append( (Tool.isEmptyStr(uuu.getAlias()) ? (Tool.isEmptyStr(uuu.getNick()) ? "" + uuu.getName() : uuu.getNick()) : uuu.getAlias()) + ", ");
                }
                if(builder.length() > 0){
                    // Removes the comma of the final ", " separator; e.g. "Me, A, B, " becomes
                    // "Me, A, B " with a trailing space.
                    builder.deleteCharAt(builder.length() - 2);
                }
                DLog.log(builder.toString()+"@");
                if (type == 0) {
                    // Type 0 creates the team from sb's ids and the built name, passing "msg", "1"
                    // and "0" as fixed arguments.
                    createGroup(login.accid, builder.toString(), sb.toString(), "msg", "1", "0",login.access_token);
                } else if (type == 1) {
                    Intent intent = new Intent(this, LabelSetNameActivity.class);
                    intent.putExtra("type","add");
                    // The request code is type, i.e. 1; onActivityResult checks only the result
                    // code.
                    startActivityForResult(intent, type);
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Handles resultCode 11, which must carry a "name" extra; any other result only dismisses the wait dialog.
       if (resultCode != 11) {
           BaseActivity.dismissWaitDialog();
       }
       if (resultCode == 11) {
            // The name is trimmed before the duplicate check, so " work" matches an existing
            // "work".
            String name = data.getStringExtra("name");
            name = name.trim();
            if (labelList.contains(name)) {
                ToastUtil.showLong("标签("+ name + ")已经存在");
                BaseActivity.dismissWaitDialog();
            } else {
                RequestParam rp = new RequestParam();
                // The label request uses strIds, which excludes the current user.
                rp.add("faccId",strIds);
                rp.add("tag", name);
                com.dalvobex.business.net.Client.LabelUdp(GroupCreateActivity.this, rp, new Client.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) throws JSONException {
                        GroupCreateActivity.this.finish();
                        BaseActivity.dismissWaitDialog();
                    }

                    @Override
                    public void onStateError(int code, String msg) {
                        BaseActivity.dismissWaitDialog();
                        // Only state code 0 shows the server message; other codes just close the
                        // dialog.
                        if(code == 0)
                        ToastUtil.show(msg);
                   }

                    @Override
                    public void onNetError(int httpCode) {
                        BaseActivity.dismissWaitDialog();
                    }
                });
            }
        }
    }

    /**
     * 拉人入群
     * */
    private void pullToGroup(RequestParam params, String owner, String accid, final String tid, String members, String msg, String type, final String access_token) {
        // Each callback clears isLoad and dismisses the wait dialog.
        if (!isLoad) {
            isLoad = true;
            ClientGroup.pullGroup(this, owner, accid, tid, members, msg, type,  access_token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    isLoad = false;

                    //切换状态
                    BaseActivity.dismissWaitDialog();
                    ToastUtil.show("拉人入群成功");
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoad = false;
                    //切换状态
                    BaseActivity.dismissWaitDialog();
                    ToastUtil.show("拉人入群失败");
                }

                @Override
                public void onNetError(int httpCode) {
                    isLoad = false;
                    //切换状态
                    BaseActivity.dismissWaitDialog();
                    DLog.log("入群-网络故障");
                }
            });
        }
    }

    /**
     * 创建大群
     * */
    private void createGroup(String accid, String tname, String members, String msg, String type, String verify, String access_token) {
        if (!isLoadCreate) {
            isLoadCreate = true;
            ClientGroup.createGroup(this, accid,tname,members,msg,type, verify , access_token ,new Client.RequestCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    isLoadCreate = false;
                    ToastUtil.show("创建成功");
                    // The success payload is used as the new team's id to open its chat, then this
                    // screen finishes.
                    SFChatKit.startTeamChat(GroupCreateActivity.this, data);
                    finish();
                }

                @Override
                public void onStateError(int code, String msg) {
                    isLoadCreate = false;
                    BaseActivity.dismissWaitDialog();
                    ToastUtil.show("创建失败");
                }
                @Override
                public void onNetError(int httpCode) {
                    isLoadCreate = false;
                    BaseActivity.dismissWaitDialog();
                    DLog.log("建群-网络故障");
                }
            });
        }
    }
}
