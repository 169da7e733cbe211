package com.dalvobex.business;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalvobex.business.adapter.adapter_friend.ContactAdapter;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.net.Client;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.util.CheckPath;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the helper classes the jobs rest on: ID numbers, pinyin order, list paging, token refresh. */
public class CoreRulesTest extends AppTest {

    @Test
    public void idCardNumbersNeedARealBirthDateAndProvince() throws Exception {
        assertTrue(CheckPath.IDCardValidate("440304198501011235"));
        assertFalse(CheckPath.IDCardValidate("11010519900230001x"));  // 30 February
        assertFalse(CheckPath.IDCardValidate("110105209901010012"));  // born in 2099
        assertFalse(CheckPath.IDCardValidate("000105194912310024"));  // no province 00
    }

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
    public void xListViewLoadsOnePageAtATimeAndRefreshesOnAFullPull() {
        XListView lv = new XListView(RuntimeEnvironment.getApplication());
        lv.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        int[] calls = new int[2];
        lv.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() { calls[0]++; }
            public void onLoadMore() { calls[1]++; }
        });
        ListAdapter a = lv.getAdapter();
        TextView more = (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0);
        assertEquals(View.GONE, more.getVisibility());
        lv.setPullLoadEnable(true);
        more.performClick();
        more.performClick();
        assertEquals(1, calls[1]);
        assertEquals("正在加载...", more.getText().toString());
        lv.stop();
        assertEquals("查看更多", more.getText().toString());
        more.performClick();
        assertEquals(2, calls[1]);
        lv.stopLoadMore();

        pull(lv, 50);
        assertEquals(0, calls[0]);
        pull(lv, 400);
        assertEquals(1, calls[0]);
        more.performClick();
        assertEquals(2, calls[1]);
        lv.stopRefresh();
        more.performClick();
        assertEquals(3, calls[1]);
        lv.setPullLoadEnable(false);
        assertEquals(View.GONE, more.getVisibility());
    }

    private static void pull(XListView lv, float distance) {
        lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
        lv.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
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
