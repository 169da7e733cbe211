package com.dalvobex.business.ui.fragment;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.ui.activity.BlackListActivity;
import com.dalvobex.business.ui.activity.MainActivity;
import com.dalvobex.business.ui.activity.MineContactActivity;
import com.dalvobex.business.ui.activity.RecommendActivity;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.util.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The contacts page (mine tab "通讯录" → MineContactActivity → ContacsFragment). */
public class ContactsTest extends AppTest {

    private static State.Account user(String mobile, String nick) {
        return server().addUser(mobile, StringUtils.md5("123456"), nick, "20", "北京", "1");
    }

    private static void befriend(String a, String b) {
        server().friendsOf(a).put(b, new LinkedHashMap<>());
        server().friendsOf(b).put(a, new LinkedHashMap<>());
    }

    /** Opens the contacts the way a user does: main screen, mine tab, "通讯录". */
    private static MineContactActivity openContacts() {
        MainActivity main = open(MainActivity.class);
        settle(0);
        started();
        main.findViewById(R.id.tab_mine_ll).performClick();
        settle(0);
        main.findViewById(R.id.contact_tv).performClick();
        return follow(MineContactActivity.class);
    }

    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof User) names.add(((User) o).getShowName());
        }
        return names;
    }

    @Test
    public void contactsAreSortedByPinyinWithHeaderEntries() {
        Login me = signIn("13800000001");
        befriend(me.accid, user("13800000011", "张三").accid());
        befriend(me.accid, user("13800000012", "李四").accid());
        befriend(me.accid, user("13800000013", "Anna").accid());
        MineContactActivity c = openContacts();
        ListView lv = (ListView) c.findViewById(R.id.contact_lv);
        waitUntil(() -> names(lv).size() == 4);
        settle(0);
        assertEquals("[Anna, 李四, 用户0001, 张三]", names(lv).toString());

        lv.findViewById(R.id.black_ll).performClick();
        follow(BlackListActivity.class);
        c.findViewById(R.id.header_right).performClick();
        RecommendActivity r = follow(RecommendActivity.class);
        assertTrue(texts(r.getWindow().getDecorView()).contains("添加好友"));
        c.findViewById(R.id.header_back).performClick();
        assertTrue(c.isFinishing());
    }

    /** Touches the side bar on a letter, as a finger would. */
    private static void touchLetter(View sideBar, String letter) {
        String letters = "☆ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        float y = (letters.indexOf(letter) + 0.5f) * sideBar.getHeight() / letters.length();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void letterBarJumpsToTheFirstContactOfTheLetter() {
        Login me = signIn("13800000001");
        String[] nicks = {"艾一", "白二", "蔡三", "丁四", "鄂五", "范六", "高七", "何八", "金九", "孔十", "刘一", "马二", "宁三", "欧四", "潘五", "钱六"};
        for (int i = 0; i < nicks.length; i++) befriend(me.accid, user("138000001" + (10 + i), nicks[i]).accid());
        MineContactActivity c = openContacts();
        ListView lv = (ListView) c.findViewById(R.id.contact_lv);
        waitUntil(() -> names(lv).size() == 17);
        settle(0);
        touchLetter(c.findViewById(R.id.sidrbar), "M");
        settle(0);
        assertEquals("马二", ((User) lv.getItemAtPosition(lv.getFirstVisiblePosition())).getShowName());
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
    }

    /** Taps the contact row that shows the name. */
    private static void tapRow(ListView lv, String name) {
        settle(0);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (texts(lv.getChildAt(i)).contains(name)) {
                lv.getChildAt(i).findViewById(R.id.item).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void blacklistedOrDeletedFriendsLeaveTheContacts() {
        Login me = signIn("13800000001");
        State.Account a = user("13800000011", "张三");
        State.Account b = user("13800000012", "李四");
        befriend(me.accid, a.accid());
        befriend(me.accid, b.accid());
        MineContactActivity c = openContacts();
        ListView lv = (ListView) c.findViewById(R.id.contact_lv);
        waitUntil(() -> names(lv).size() == 3);

        tapRow(lv, "李四");
        UserDetailActivity d = follow(UserDetailActivity.class);
        waitUntil(() -> d.findViewById(R.id.black_ll).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.black_sb).performClick();
        confirm();
        waitUntil(() -> !names(lv).contains("李四"));
        assertTrue(server().blacklistOf(me.accid).contains(b.accid()));
        waitUntil(() -> d.findViewById(R.id.del_friend_tv).getVisibility() == View.GONE);
        assertFalse(d.findViewById(R.id.add_friend_tv).getVisibility() == View.VISIBLE);
        ListView lv2 = (ListView) openContacts().findViewById(R.id.contact_lv);
        waitUntil(() -> names(lv2).size() == 2);
        assertFalse(names(lv2).contains("李四"));

        // off the blacklist again (switch back on his profile): he returns
        d.findViewById(R.id.black_sb).performClick();
        confirm();
        waitUntil(() -> names(lv).contains("李四") && names(lv2).contains("李四"));

        // 张三 ends the friendship from his phone: he leaves at once
        String token = (String) server().login(a).get("access_token");
        com.dalvobex.business.net.Client.deleteFrid(c, a.accid(), token, me.accid, null);
        waitUntil(() -> !names(lv).contains("张三") && !names(lv2).contains("张三"));
        assertEquals(2, names(lv).size());
    }
}
