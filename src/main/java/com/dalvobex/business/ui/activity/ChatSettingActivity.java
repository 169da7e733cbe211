package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvobex.business.R;
import com.dalvobex.business.ui.base.BaseActivity;
import com.dalvobex.business.util.ImageDisplayer;

/**
 * 聊天设置 of a one-to-one chat (extras accid, name, icon): the partner's profile, the remark
 * editor and 发起群聊.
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
        ImageDisplayer.displayImage(getIntent().getStringExtra("icon"), (ImageView) findViewById(R.id.head_iv), R.mipmap.default_icon);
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
