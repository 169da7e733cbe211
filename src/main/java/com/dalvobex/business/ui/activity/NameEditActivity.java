/*
 * Provides one text-entry screen that is reused for several fields, with the mode chosen by the
 * "which" extra. initView uses the mode to set the title, hint, length cap and pre-filled text.
 * Save either sends a group request (member nickname, group name or bulletin) and finishes when
 * the server accepts it, or returns the text at once to UserDetailActivity. Results go back as
 * result codes with extras: 552 with "name" for the nickname, 758 with "group_name" for group
 * edits, 758 with "name" for a remark, and 4858 with "intro" for an introduction.
 */
package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.DLog;
import com.dalvobex.business.util.ToastUtil;
import com.dalvobex.business.util.Tool;

public class NameEditActivity extends BaseActivity {
    TextView textView;
    EditText editText;
    /**
     * Mode key from the intent; it is compared with equals in both initView and the Save handler,
     * so the extra must be present.
     */
    private String which;
    private String nick;
    private String name;
    private String groupName;
    /**
     * In-flight guards for the two requests; a second Save tap while a request is pending sends
     * nothing.
     */
    private boolean isLoad,isLoadGroup;
    private Login login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_name_edit);
        which = getIntent().getStringExtra("which");
        nick = getIntent().getStringExtra("nick");
        groupName = getIntent().getStringExtra("group_name");
        login = LocalValue.getSingleObject("loginRes",Login.class);
        initView();
    }

    private void initView() {
        textView = (TextView) findViewById(R.id.header_back_right);
        editText = (EditText) findViewById(R.id.edit_name);
        textView.setText("保存");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured at tap time, and editNiName's success callback later
                // returns this captured value rather than re-reading the field.
                name = editText.getText().toString();

                // These are separate ifs, not else-ifs, but the mode strings differ, so at most
                // one branch runs per tap.
                if (which.equals("GroupSettingActivity_niname")){
                    String tid = getIntent().getStringExtra("tid");
                    String owner= getIntent().getStringExtra("owner");
                    // Only the nickname is checked for emptiness; the group name and bulletin are
                    // sent even when blank.
                    if (Tool.isEmptyStr(name)){
                        ToastUtil.show("昵称不能为空");
                    } else {
                        editNiName(tid,owner,login.accid,name,login.access_token);
                    }
                }

                if (which.equals("GroupSettingActivity_groupname")){
                    String tid = getIntent().getStringExtra("tid");
                    String owner= getIntent().getStringExtra("owner");
                    // Group name and bulletin share editGroup: this mode sends an empty bulletin
                    // and the new name, and the bulletin mode below does the reverse.
                    editGroupName(tid,login.accid,owner,"",name,login.access_token);
                }

                if (which.equals("GroupSettingActivity_public")){
                    String tid = getIntent().getStringExtra("tid");
                    String owner= getIntent().getStringExtra("owner");

                    editGroupName(tid,login.accid,owner,editText.getText().toString(),"",login.access_token);
                }

                if (which.equals("UserDetailActivity")) {
                    // The remark is returned without any request. Its result code 758 is the same
                    // one editGroupName uses on success.
                    Intent intent = new Intent(NameEditActivity.this, UserDetailActivity.class);
                    intent.putExtra("name", name);
                    setResult(758, intent);
                    finish();
                }
                if (which.equals("UserDetailActivity_intro")) {
                    Intent intent = new Intent(NameEditActivity.this, UserDetailActivity.class);
                    intent.putExtra("intro", name);
                    setResult(4858, intent);
                    finish();
                }
            }
        });
        Tool.showSoftInput(editText);

        if (which.equals("GroupSettingActivity_niname")) {
            ((TextView) findViewById(R.id.header_back_title)).setText("我在本群的昵称");
            editText.setHint("请输入在本群的昵称");
            // Length caps: 9 characters for the nickname, 20 for the group name and 1000 for the
            // bulletin; the remark, introduction and companyCheck modes have no cap.
            InputFilter[] fs = {new InputFilter.LengthFilter(9)};
            editText.setFilters(fs);
        } else if (which.equals("companyCheck")) {
            ((TextView) findViewById(R.id.header_back_title)).setText("法人代表");
            editText.setHint("请输入法人代表");
        }else if (which.equals("UserDetailActivity")) {
            ((TextView) findViewById(R.id.header_back_title)).setText("修改备注");
            editText.setHint("请输入备注");
        }else if (which.equals("GroupSettingActivity_groupname")) {
            ((TextView) findViewById(R.id.header_back_title)).setText("群名称");
            if (!Tool.isEmptyStr(groupName)){
                editText.setText(groupName);
            }
            editText.setHint("请输入群名称");
            InputFilter[] fs = {new InputFilter.LengthFilter(20)};
            editText.setFilters(fs);
        }else if (which.equals("GroupSettingActivity_public")) {
            ((TextView) findViewById(R.id.header_back_title)).setText("群公告");
            String content = getIntent().getStringExtra("content");
            if (!Tool.isEmptyStr(content)){
                editText.setText(content);
            }
            editText.setHint("请输入群公告");
            InputFilter[] fs = {new InputFilter.LengthFilter(1000)};
            editText.setFilters(fs);
        }else if (which.equals("UserDetailActivity_intro")) {
            ((TextView) findViewById(R.id.header_back_title)).setText("个人简介");
            String content = getIntent().getStringExtra("content");
            if (!Tool.isEmptyStr(content)){
                editText.setText(content);
            }
            editText.setHint("请输入个人简介");
        }


        // This runs after the mode setup, so a non-empty "nick" extra replaces any group name or
        // content that was pre-filled above.
        if (!Tool.isEmptyStr(nick)) editText.setText(nick+"");
    }


    private void editNiName(String tid,String owner,String invitee,String customMemberName,String access_token){
        if (!isLoad){
            isLoad = true;
            // The logged-in user's accid is passed as the invitee, so the nickname change applies
            // to the current member.
            ClientGroup.editNiName(this, tid, owner, invitee, customMemberName, access_token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    isLoad = false;
                    Intent intent = new Intent(NameEditActivity.this, GroupSettingActivity.class);
                    intent.putExtra("name", name);
                    setResult(552, intent);
                    finish();
                }

                @Override
                public void onStateError(int state, String msg) {
                    isLoad = false;
                    ToastUtil.show("修改昵称失败");
                }

                @Override
                public void onNetError(int error) {
                    isLoad = false;
                    // A network failure only logs and re-enables Save; unlike a state error, no
                    // toast is shown.
                    DLog.log("修改昵称-网络故障");
                }
            });
        }
    }


    private void editGroupName(String tid,String uid,String owner,String bulletin,String newName,String access_token){
        if (!isLoadGroup){
            isLoadGroup = true;
            ClientGroup.editGroup(this, tid, uid, owner, bulletin, newName, access_token, new Client.RequestCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    isLoadGroup = false;
                    Intent intent = new Intent(NameEditActivity.this, GroupSettingActivity.class);
                    // Holds the field's text in both group modes, so after a bulletin edit this
                    // extra carries the bulletin text, not a name.
                    intent.putExtra("group_name", editText.getText().toString());
                    setResult(758, intent);
                    // Refreshes the group list if that screen is still alive. It is called before
                    // finish so the reload starts even while this screen closes.
                    if (MyGroupsActivity.instance != null){
                        MyGroupsActivity.instance.updateData();
                    }
                    finish();
                }

                @Override
                public void onStateError(int state, String msg) {
                    isLoadGroup = false;
                    ToastUtil.show("修改失败");
                }

                @Override
                public void onNetError(int error) {
                    isLoadGroup = false;
                    DLog.log("编辑群名称/群公告-网络故障");
                }
            });
        }
    }
}
