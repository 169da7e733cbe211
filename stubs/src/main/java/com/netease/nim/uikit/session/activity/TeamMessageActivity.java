// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.session.activity, the app's fork): team chat screen, with the
// fork's static instance of the open screen; typing "@" opens the fork's member picker (MemsActivity) and its pick
// is written into the input.
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.netease.nim.uikit.Utils.MemsActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class TeamMessageActivity extends MessageActivity {
    private static final int AT_MEMBER = 16;
    public static TeamMessageActivity instance;

    @Override
    protected SessionTypeEnum sessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@') {
                    Intent intent = new Intent(TeamMessageActivity.this, MemsActivity.class);
                    intent.putExtra("teamId", getIntent().getStringExtra("account"));
                    startActivityForResult(intent, AT_MEMBER);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** The picked member ("calledList" account, "memName" group nick) goes into the input after the "@". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AT_MEMBER && resultCode == RESULT_OK) {
            edit.getText().insert(edit.getSelectionStart(), data.getStringExtra("memName") + " ");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
