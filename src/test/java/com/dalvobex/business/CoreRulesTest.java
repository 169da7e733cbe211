package com.dalvobex.business;

import android.view.View;
import android.view.ViewGroup;

import com.dalvobex.business.adapter.adapter_friend.ContactAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.net.Client;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Rules the jobs rest on: the contacts' pinyin order and the token refresh. */
public class CoreRulesTest extends AppTest {

    @Test
    public void contactsSortByPinyinLetterWithUnnamedUnderZAndOthersLast() {
        List<User> list = new ArrayList<>();
        for (String nick : new String[]{"张三", "123", "李四", "", "bob", "周五"}) {
            User u = new User();
            u.setNick(nick);
            list.add(u);
        }
        ContactAdapter adapter = new ContactAdapter(RuntimeEnvironment.getApplication(), list);
        List<String> order = new ArrayList<>();
        for (User u : list) order.add(u.getShowName() + "/" + u.getName_pinyin());
        assertEquals("[bob/B, 李四/L, 张三/Z, /Z, 周五/Z, 123/#]", order.toString());
        assertEquals(2, adapter.getPositionForSection('Z'));
        assertEquals(5, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('A'));
        ViewGroup parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(View.VISIBLE, adapter.getView(2, null, parent).findViewById(R.id.letter_tv).getVisibility());
        assertEquals(View.GONE, adapter.getView(3, null, parent).findViewById(R.id.letter_tv).getVisibility());
    }

    @Test
    public void aRefreshTokenGivesANewAcceptedLogin() {
        Login login = signIn("13800000001");
        Login[] renewed = new Login[1];
        Client.updateToken(RuntimeEnvironment.getApplication(), login.refresh_token, new com.dalvobex.business.net.base_net.Client.RequestCallback<Login>() {
            public void onSuccess(Login data) { renewed[0] = data; }
            public void onStateError(int code, String msg) { }
            public void onNetError(int httpCode) { }
        });
        waitUntil(() -> renewed[0] != null);
        assertEquals(login.accid, server().byToken(renewed[0].access_token).accid());
        assertEquals(login.accid, server().refreshTokens.get(renewed[0].refresh_token));
        assertNull(server().refreshTokens.get(login.refresh_token));
    }
}
