package com.dalvobex.business.net.base_net;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.activity.ThirdLoginActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The answer envelope every server call goes through. */
public class SimpleNetCallbackTest extends AppTest {

    private final List<String> seen = new ArrayList<>();

    private Client.SimpleNetCallback callback() {
        return new Client.SimpleNetCallback(new Client.RequestCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                seen.add("success");
            }

            @Override
            public void onStateError(int tag, String msg) {
                seen.add(tag + ":" + msg);
            }

            @Override
            public void onNetError(int tag) {
                seen.add("net:" + tag);
            }
        }) {
            @Override
            public void onSuccess(JSONObject jo) {
                seen.add("ok:" + jo.optInt("code"));
            }
        };
    }

    @Test
    public void codesGoToTheirCallbacks() {
        callback().onSuccess("{\"code\":200}");
        callback().onSuccess("{\"code\":400,\"msg\":\"验证码错误\"}");
        callback().onSuccess("{\"code\":500}");
        callback().onSuccess("not json");
        assertEquals("[ok:200, 400:验证码错误, 500:错误, net:500]", seen.toString());
    }

    @Test
    public void aBannedAccountIsSignedOut() {
        signIn("13800000012");
        callback().onSuccess("{\"code\":403}");
        assertNull(LocalValue.getSingleObject("loginRes", Login.class));
        follow(ThirdLoginActivity.class);
        assertEquals(0, seen.size());
    }
}
