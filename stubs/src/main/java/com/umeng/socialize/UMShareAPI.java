// Stand-in for the Umeng socialize SDK's UMShareAPI (a sign-in service that can't be had): getPlatformInfo completes
// asynchronously on the main looper with a profile made from the platform's name (uid/openid "<platform>-uid",
// access_token "<platform>-token", screen_name/userName "<platform> user", no avatar, gender "1"); every platform
// counts as installed; there are no platform screens whose results onActivityResult would have to take.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String name = platform.toString().toLowerCase();
        final Map<String, String> data = new HashMap<>();
        data.put("uid", name + "-uid");
        data.put("openid", name + "-uid");
        data.put("access_token", name + "-token");
        data.put("screen_name", name + " user");
        data.put("userName", name + " user");
        data.put("profile_image_url", "");
        data.put("icon_url", "");
        data.put("gender", "1");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }
}
