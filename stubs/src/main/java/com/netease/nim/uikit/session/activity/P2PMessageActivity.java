// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.session.activity, the app's fork): one-to-one chat screen, with the
// fork's static instance of the open screen.
package com.netease.nim.uikit.session.activity;

import android.os.Bundle;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class P2PMessageActivity extends MessageActivity {
    public static P2PMessageActivity instance;

    @Override
    protected SessionTypeEnum sessionType() {
        return SessionTypeEnum.P2P;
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
