// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.session.activity, the app's fork): team chat screen, with the
// fork's static instance of the open screen.
package com.netease.nim.uikit.session.activity;

import android.os.Bundle;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class TeamMessageActivity extends MessageActivity {
    public static TeamMessageActivity instance;

    @Override
    protected SessionTypeEnum sessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
