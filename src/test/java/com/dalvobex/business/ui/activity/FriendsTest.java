package com.dalvobex.business.ui.activity;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.FriendApply;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.Client;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.util.StringUtils;
import com.netease.nimlib.sdk.ImStandIn;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friend requests, the blacklist and "my friends" (counts by type and company, labels). */
public class FriendsTest extends AppTest {

    private static State.Account user(String mobile, String nick, String type) {
        return server().addUser(mobile, StringUtils.md5("123456"), nick, type, "北京", "1");
    }

    private static void befriend(String a, String b) {
        server().friendsOf(a).put(b, new LinkedHashMap<>());
        server().friendsOf(b).put(a, new LinkedHashMap<>());
    }

    /** `from` asks `to` to be friends, through the app's own request, signed in on another phone. */
    static void apply(State.Account from, String to, String msg) {
        String token = (String) server().login(from).get("access_token");
        final boolean[] done = {false};
        Client.addUser(RuntimeEnvironment.getApplication(), from.accid(), to, msg, token, new com.dalvobex.business.net.base_net.Client.RequestCallback<User>() {
            public void onSuccess(User u) {
                done[0] = true;
            }

            public void onStateError(int code, String m) {
            }

            public void onNetError(int code) {
            }
        });
        waitUntil(() -> done[0]);
    }

    /** The list row that shows the text, scrolled into view as a user would. */
    private static View row(AbsListView lv, String text) {
        settle(0);
        for (int p = -1; p < lv.getCount(); p++) {
            if (p >= 0) {
                lv.setSelection(p);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(lv));
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
    }

    private static MainActivity mineTab() {
        MainActivity main = open(MainActivity.class);
        settle(0);
        started();
        main.findViewById(R.id.tab_mine_ll).performClick();
        settle(0);
        return main;
    }

    /** The requests the server holds for me (null until it answers). */
    static List<FriendApply> requestsTo(Login me) {
        final List<List<FriendApply>> got = new ArrayList<>();
        Client.getFriendsList(RuntimeEnvironment.getApplication(), me.accid, me.access_token, new com.dalvobex.business.net.base_net.Client.RequestCallback<List<FriendApply>>() {
            public void onSuccess(List<FriendApply> l) {
                got.add(l);
            }

            public void onStateError(int code, String m) {
            }

            public void onNetError(int code) {
            }
        });
        waitUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    private static List<String> contactNames(MineContactActivity c) {
        ListView lv = (ListView) c.findViewById(R.id.contact_lv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof User) names.add(((User) o).getShowName());
        }
        return names;
    }

    @Test
    public void acceptingARequestMakesBothFriendsGreetsAndShowsInContacts() {
        Login me = signIn("13800000001");
        CommonClient.contact(RuntimeEnvironment.getApplication(), me.accid, me.access_token); // as sign-in does
        waitUntil(() -> LocalValue.getSingleObject("CONTACT_LIST", User.class) != null);
        State.Account a = user("13800000011", "张三", "20");
        State.Account b = user("13800000012", "李四", "10");
        apply(a, me.accid, "我是张三");
        apply(b, me.accid, "");
        MainActivity main = mineTab();
        main.findViewById(R.id.new_friend_tv).performClick();
        FriendNewActivity news = follow(FriendNewActivity.class);
        ListView lv = (ListView) news.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertTrue(texts(row(lv, "李四")).contains("希望加您为好友"));
        row(lv, "张三").findViewById(R.id.access_tv).performClick();
        waitUntil(() -> server().friendsOf(me.accid).containsKey(a.accid()));
        assertTrue(server().friendsOf(a.accid()).containsKey(me.accid));
        assertFalse(server().friendsOf(me.accid).containsKey(b.accid()));
        assertEquals(1, lv.getAdapter().getCount());
        settle(0);
        RecentContact chat = ImStandIn.recentContacts().get(0);
        assertEquals(a.accid(), chat.getContactId());
        assertEquals("我们已经是好友了，现在可以开始聊天了", chat.getContent());

        main.findViewById(R.id.contact_tv).performClick();
        MineContactActivity c = follow(MineContactActivity.class);
        waitUntil(() -> contactNames(c).contains("张三"));
        assertFalse(contactNames(c).contains("李四"));
    }

    @Test
    public void ignoringARequestDropsIt() {
        Login me = signIn("13800000001");
        State.Account a = user("13800000011", "张三", "20");
        apply(a, me.accid, "我是张三");
        MainActivity main = mineTab();
        main.findViewById(R.id.new_friend_tv).performClick();
        FriendNewActivity news = follow(FriendNewActivity.class);
        ListView lv = (ListView) news.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        row(lv, "张三").findViewById(R.id.item).performLongClick();
        confirm();
        assertEquals(0, lv.getAdapter().getCount());
        waitUntil(() -> requestsTo(me).isEmpty());
        assertTrue(server().friendsOf(me.accid).isEmpty());
        news.findViewById(R.id.header_back_right).performClick();
        assertEquals("添加好友", follow(RecommendActivity.class).getIntent().getStringExtra("mark"));
    }

    @Test
    public void blacklistListsAndLongPressRemoves() {
        Login me = signIn("13800000001");
        State.Account a = user("13800000011", "张三", "20");
        State.Account b = user("13800000012", "李四", "10");
        server().blacklistOf(me.accid).add(a.accid());
        server().blacklistOf(me.accid).add(b.accid());
        BlackListActivity black = open(BlackListActivity.class);
        ListView lv = (ListView) black.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        row(lv, "李四").findViewById(R.id.item).performClick();
        assertEquals(b.accid(), follow(UserDetailActivity.class).getIntent().getStringExtra("accId"));
        row(lv, "张三").findViewById(R.id.item).performLongClick();
        confirm();
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("[" + b.accid() + "]", server().blacklistOf(me.accid).toString());
        assertTrue(texts(lv).contains("李四"));
    }

    @Test
    public void myFriendsCountsByTypeAndCompanyAndOpensTheLists() {
        Login me = signIn("13800000001");
        String[][] people = {{"业主甲", "10", ""}, {"业主乙", "12", ""}, {"万达项目", "11", "万达"},
                {"链家一", "21", "链家"}, {"链家二", "23", "链家"}};
        for (int i = 0; i < people.length; i++) {
            State.Account f = user("1380000001" + i, people[i][0], people[i][1]);
            f.info.put("company", people[i][2]);
            befriend(me.accid, f.accid());
        }
        server().blacklistOf(me.accid).add(server().userByMobile("13800000010").accid());
        MyGoodFriendActivity my = open(MyGoodFriendActivity.class);
        waitUntil(() -> my.findViewById(R.id.sv).isShown());
        String t = texts(my.getWindow().getDecorView());
        assertTrue(t, t.contains("2人\n") && t.contains("链家\n2人") && t.contains("万达\n1人"));
        assertEquals("2人", ((android.widget.TextView) my.findViewById(R.id.owner_tv)).getText().toString());

        my.findViewById(R.id.yezhu_ll).performClick();
        FriendTypeActivity owners = follow(FriendTypeActivity.class);
        ListView lv = (ListView) owners.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertTrue(texts(lv).contains("业主乙") && texts(lv).contains("万达项目"));
        ListView jingji = (ListView) my.findViewById(R.id.jingji_lv);
        jingji.performItemClick(row(jingji, "链家"), 0, 0);
        FriendTypeActivity agents = follow(FriendTypeActivity.class);
        ListView lv2 = (ListView) agents.findViewById(R.id.lv);
        waitUntil(() -> lv2.getAdapter().getCount() == 2);
        lv2.performItemClick(row(lv2, "链家二"), 1, 1);
        assertEquals(server().userByMobile("13800000014").accid(), follow(UserDetailActivity.class).getIntent().getStringExtra("accId"));
    }

    @Test
    public void aSecondAcceptWhileTheFirstIsPendingKeepsTheRowToAcceptLater() {
        Login me = signIn("13800000001");
        State.Account a = user("13800000011", "张三", "20");
        State.Account b = user("13800000012", "李四", "10");
        apply(a, me.accid, "我是张三");
        apply(b, me.accid, "我是李四");
        MainActivity main = mineTab();
        main.findViewById(R.id.new_friend_tv).performClick();
        FriendNewActivity news = follow(FriendNewActivity.class);
        ListView lv = (ListView) news.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        View first = row(lv, "张三").findViewById(R.id.access_tv);
        View second = row(lv, "李四").findViewById(R.id.access_tv);
        first.performClick();
        second.performClick();
        assertEquals(1, lv.getAdapter().getCount());
        waitUntil(() -> server().friendsOf(me.accid).containsKey(a.accid()));
        assertFalse(server().friendsOf(me.accid).containsKey(b.accid()));
        row(lv, "李四").findViewById(R.id.access_tv).performClick();
        waitUntil(() -> server().friendsOf(me.accid).containsKey(b.accid()));
        assertEquals(0, lv.getAdapter().getCount());
    }
}
