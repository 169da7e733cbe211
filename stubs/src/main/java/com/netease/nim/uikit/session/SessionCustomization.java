// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit.session): per-chat look, title-bar buttons and result hook.
package com.netease.nim.uikit.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    public int backgroundColor;
    public ArrayList<OptionsButton> buttons;

    /** The chat screen hands its onActivityResult here. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public abstract static class OptionsButton implements Serializable {
        public String text;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
