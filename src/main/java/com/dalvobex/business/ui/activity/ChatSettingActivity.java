package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.ImageDisplayer;
import com.dalvobex.business.util.Tool;

/**
 * 聊天设置 of a one-to-one chat (extras accid, name, icon): the partner's profile, the remark
 * editor and 发起群聊. The chat starters pass no icon and the chat tab no name, so the profile is
 * fetched; a name passed in is kept.
 */
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {

    /** Set while the screen lives; EditRemarksActivity shows a changed remark through it. */
    public static ChatSettingActivity instance;

    private String accid;
    private String name;
    private TextView nameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        instance = this;
        accid = getIntent().getStringExtra("accid");
        name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.header_back_title)).setText("聊天设置");
        nameTv = (TextView) findViewById(R.id.name_tv);
        nameTv.setText(name);
        final ImageView headIv = (ImageView) findViewById(R.id.head_iv);
        ImageDisplayer.displayImage(getIntent().getStringExtra("icon"), headIv, R.mipmap.default_icon);
        Login login = (Login) LocalValue.getSingleObject("loginRes", Login.class);
        com.dalvobex.business.net.Client.getUserInfo(this, login.accid, accid, login.access_token, new Client.RequestCallback<User>() {
            @Override
            public void onSuccess(User u) {
                ImageDisplayer.displayImage(u.getIcon(), headIv, R.mipmap.default_icon);
                if (Tool.isEmptyStr(name)) {
                    updateData(Tool.isEmptyStr(u.getAlias()) ? Tool.isEmptyStr(u.getNick()) ? u.getName() : u.getNick() : u.getAlias());
                }
            }

            @Override
            public void onStateError(int code, String msg) {
            }

            @Override
            public void onNetError(int httpCode) {
            }
        });
        findViewById(R.id.user_ll).setOnClickListener(this);
        findViewById(R.id.remark_tv).setOnClickListener(this);
        findViewById(R.id.create_group_tv).setOnClickListener(this);
    }

    public void updateData(String alias) {
        name = alias;
        nameTv.setText(alias);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_ll:
                UserDetailActivity.start(this, accid);
                break;
            case R.id.remark_tv:
                // The new remark comes back through updateData.
                Intent editRemarksIntent = new Intent(this, EditRemarksActivity.class);
                editRemarksIntent.putExtra("faccid", accid);
                editRemarksIntent.putExtra("alias", name);
                startActivity(editRemarksIntent);
                break;
            case R.id.create_group_tv:
                FriendCreateGroupActivity.start(this, accid, name);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
