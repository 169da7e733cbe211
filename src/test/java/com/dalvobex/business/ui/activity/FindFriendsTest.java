package com.dalvobex.business.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.net.Client;
import com.dalvobex.business.ui.widget.FriendCustomSv;
import com.dalvobex.business.util.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding people: recommendations and search by phone, the recommended strip, friends' activity, connections, agents. */
public class FindFriendsTest extends AppTest {

    private static State.Account user(String mobile, String nick, String type) {
        return server().addUser(mobile, StringUtils.md5("123456"), nick, type, "北京", "1");
    }

    private static void befriend(String a, String b) {
        server().friendsOf(a).put(b, new LinkedHashMap<>());
        server().friendsOf(b).put(a, new LinkedHashMap<>());
    }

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

    private static MainActivity mineTab() {
        MainActivity main = open(MainActivity.class);
        settle(0);
        started();
        main.findViewById(R.id.tab_mine_ll).performClick();
        settle(0);
        return main;
    }

    private static String profileOpened() {
        return follow(UserDetailActivity.class).getIntent().getStringExtra("accId");
    }

    @Test
    public void recommendsPeopleAndFindsByPhone() {
        Login me = signIn("13800000001");
        for (int i = 0; i < 12; i++) user("138000000" + (20 + i), "路人" + i, i % 2 == 0 ? "10" : "21");
        State.Account friend = user("13800000011", "老友", "20");
        befriend(me.accid, friend.accid());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class);
        i.putExtra("mark", "添加好友");
        RecommendActivity r = open(RecommendActivity.class, i);
        ListView lv = (ListView) r.findViewById(R.id.friend_add_list);
        waitUntil(() -> lv.getAdapter().getCount() == 10);
        String first = texts(row(lv, "路人"));
        assertTrue(first, first.contains("路人0\n业主") && !texts(lv).contains("老友"));
        lv.performItemClick(row(lv, "路人0"), 0, 0);
        assertEquals(server().userByMobile("13800000020").accid(), profileOpened());

        r.findViewById(R.id.tv_friend_huan).performClick();
        waitUntil(() -> lv.getAdapter().getCount() == 10 && !texts(lv).contains("路人0\n"));

        ((EditText) r.findViewById(R.id.friend_add_text)).setText("13800000011");
        r.findViewById(R.id.friend_add_button).performClick();
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(row(lv, "老友"), 0, 0);
        assertEquals(friend.accid(), profileOpened());

        r.findViewById(R.id.ll_tongxl).performClick();
        follow(PhoneContactActivity.class);
    }

    @Test
    public void recommendedStripOpensPeopleAndTheRecommendPage() {
        Login me = signIn("13800000001");
        State.Account a = user("13800000021", "路人甲", "10");
        user("13800000022", "路人乙", "21");
        MainActivity main = mineTab();
        main.findViewById(R.id.contact_tv).performClick();
        MineContactActivity c = follow(MineContactActivity.class);
        View strip = c.findViewById(R.id.contact_lv);
        FriendCustomSv sv = findStrip((ViewGroup) strip);
        ViewGroup items = (ViewGroup) ((ViewGroup) sv.getChildAt(0)).getChildAt(0);
        waitUntil(() -> items.getChildCount() == 2 && items.getChildAt(0).findViewById(R.id.iv_item_recom_avatar).hasOnClickListeners());
        assertEquals("业主\n加好友\n经纪人\n加好友\n", texts(items));
        items.getChildAt(0).findViewById(R.id.iv_item_recom_avatar).performClick();
        assertEquals(a.accid(), profileOpened());
        items.getChildAt(0).findViewById(R.id.view_item_recom_add).performClick();
        InfoEditActivity ask = follow(InfoEditActivity.class);
        assertEquals(a.accid(), ask.getIntent().getStringExtra("faccid"));

        // pull left past the end
        long t = SystemClock.uptimeMillis();
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 20, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 20, 0));
        sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 20, 0));
        settle(500);
        RecommendActivity r = follow(RecommendActivity.class);
        assertEquals("推荐好友", r.getIntent().getStringExtra("mark"));
    }

    private static FriendCustomSv findStrip(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof FriendCustomSv) return (FriendCustomSv) v;
            if (v instanceof ViewGroup && findStrip((ViewGroup) v) != null) return findStrip((ViewGroup) v);
        }
        return null;
    }

    @Test
    public void friendsActivityListsWhatFriendsDid() {
        Login me = signIn("13800000001");
        State.Account a = user("13800000011", "张三", "20");
        State.Account b = user("13800000012", "李四", "10");
        befriend(me.accid, a.accid());
        // 李四 asks 张三, who accepts on his phone
        FriendsTest.apply(b, a.accid(), "");
        String tokenA = (String) server().login(a).get("access_token");
        Client.verifyFriend(RuntimeEnvironment.getApplication(), a.accid(), b.accid(), tokenA, null);
        waitUntil(() -> server().friendsOf(a.accid()).containsKey(b.accid()));

        MainActivity main = mineTab();
        main.findViewById(R.id.friend_active_tv).performClick();
        FriendDynamicActivity dyn = follow(FriendDynamicActivity.class);
        ListView lv = (ListView) dyn.findViewById(R.id.lv);
        waitUntil(() -> texts(lv).contains("张三\n和李四成为了好友"));
        assertTrue(!texts(lv).contains("李四\n"));
        row(lv, "张三").findViewById(R.id.item).performClick();
        assertEquals(a.accid(), profileOpened());
    }

    @Test
    public void connectionsAreFriendsOfFriendsByCommonFriends() {
        Login me = signIn("13800000001");
        State.Account a = user("13800000011", "张三", "20");
        State.Account b = user("13800000012", "李四", "20");
        State.Account x = user("13800000013", "王五", "21");
        State.Account y = user("13800000014", "赵六", "12");
        befriend(me.accid, a.accid());
        befriend(me.accid, b.accid());
        befriend(a.accid(), x.accid());
        befriend(b.accid(), x.accid());
        befriend(a.accid(), y.accid());
        MainActivity main = mineTab();
        main.findViewById(R.id.connection_tv).performClick();
        ConnectionActivity c = follow(ConnectionActivity.class);
        ListView lv = (ListView) c.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        settle(0);
        assertEquals("王五\n公司经纪人,\n2\n加好友\n赵六\n个人产权,\n1\n加好友\n", texts(lv));
        row(lv, "赵六").findViewById(R.id.item).performClick();
        assertEquals(y.accid(), profileOpened());
        row(lv, "赵六").findViewById(R.id.add_ll).performClick();
        InfoEditActivity ask = follow(InfoEditActivity.class);
        ask.findViewById(R.id.header_back_right).performClick();
        waitUntil(ask::isFinishing);
        assertEquals("已发送验证信息，等待好友验证", lastToast());
    }

    @Test
    public void allAgentsListsBrokers() {
        Login me = signIn("13800000001");
        State.Account a = user("13800000011", "经纪甲", "21");
        user("13800000012", "业主乙", "10");
        mineTab().findViewById(R.id.all_agent_tv).performClick();
        AllAgentActivity all = follow(AllAgentActivity.class);
        ListView lv = (ListView) all.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() - 2 == 1);
        settle(0);
        assertTrue(texts(lv).contains("经纪甲") && !texts(lv).contains("业主乙"));
        row(lv, "经纪甲").findViewById(R.id.head_iv).performClick();
        assertEquals(a.accid(), profileOpened());
        row(lv, "经纪甲").findViewById(R.id.add_ll).performClick();
        assertEquals(a.accid(), follow(InfoEditActivity.class).getIntent().getStringExtra("faccid"));
    }
}
