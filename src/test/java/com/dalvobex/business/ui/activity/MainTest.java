package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.helper.RefreshTokenService;
import com.dalvobex.business.ui.imoment.IMomentDetailActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.ImStandIn;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.server.MomentApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in start: the main screen's tabs, and links and notifications that open through the start. */
public class MainTest extends AppTest {

    /** Starts the app as from a cold process start (Welcome's first entry) with the given intent. */
    private static MainActivity launchSignedIn(Intent launch) {
        open(WelcomeActivity.class, launch);
        waitUntil(() -> LocalValue.getSingleString("show_info") != null);
        settle(2000);
        return follow(MainActivity.class);
    }

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static MomentApi.Moment moment(String accid, String content) {
        MomentApi.Moment m = new MomentApi.Moment();
        m.mid = "m1";
        m.accId = accid;
        m.content = content;
        m.tags = m.parentId = "";
        m.city = "北京";
        m.cityId = "1";
        m.time = System.currentTimeMillis();
        server().area(MomentApi.Data.class).moments.put(m.mid, m);
        return m;
    }

    @Test
    public void theStartShowsTheThreeTabsWithTheirContent() throws Exception {
        Login me = signIn("13800000001");
        String friend = server().addUser("13800000002", "x", "老王", "21", "北京", "1").accid();
        server().setEndTime(me.accid, "2030-01-01");
        moment(friend, "朝阳门写字楼出租");
        ImStandIn.receive(friend, me.accid, SessionTypeEnum.P2P, "看房吗");
        MainActivity main = launchSignedIn(launcher());
        assertEquals(RefreshTokenService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        settle(0);
        assertTrue(screen(main).contains("邀请"));
        assertTrue(screen(main).contains("看房吗"));

        main.findViewById(R.id.tab_square_ll).performClick();
        waitUntil(() -> screen(main).contains("朝阳门写字楼出租"));
        assertTrue(screen(main).startsWith("北京\n"));
        assertFalse(screen(main).contains("看房吗"));

        main.findViewById(R.id.tab_mine_ll).performClick();
        settle(0);
        assertTrue(screen(main).startsWith("用户0001\n会员到期：2030-01-01\n我的资料"));
        assertFalse(screen(main).contains("朝阳门写字楼出租"));

        main.findViewById(R.id.tab_commune_ll).performClick();
        settle(0);
        assertTrue(screen(main).contains("看房吗"));
    }

    @Test
    public void eachMineEntryOpensItsScreen() {
        signIn("13800000001");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tab_mine_ll).performClick();
        settle(0);
        int[] ids = {R.id.mine_info_ll, R.id.contact_tv, R.id.phone_contact_tv, R.id.new_friend_tv, R.id.my_group_tv,
                R.id.friend_in_group_tv, R.id.all_group_tv, R.id.friend_active_tv, R.id.connection_tv,
                R.id.all_agent_tv, R.id.account_tv, R.id.setting_tv};
        Class<?>[] screens = {MineDetailActivity.class, MineContactActivity.class, PhoneContactFineActivity.class,
                FriendNewActivity.class, MyGroupsActivity.class, GroupHasFriendActivity.class, AllGroupsActivity.class,
                FriendDynamicActivity.class, ConnectionActivity.class, AllAgentActivity.class, MineAccount.class,
                MineSettingActivity.class};
        String[] titles = {"我的资料", "通讯录", "手机通讯录", "新朋友", "我的群", "朋友加入的群", "全部的群", "好友动态",
                "我的人脉", "经纪人", "购买会员", "设置"};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Activity a = follow(screens[i].asSubclass(Activity.class));
            settle(0);
            assertFalse(screens[i].getSimpleName(), a.isFinishing());
            assertTrue(screens[i].getSimpleName() + ": " + screen(a), screen(a).contains(titles[i]));
            started();
        }
    }

    @Test
    public void aSharedMomentLinkOrATappedNotificationOpensThroughTheStart() throws Exception {
        Login me = signIn("13800000001");
        String friend = server().addUser("13800000002", "x", "老王", "21", "北京", "1").accid();
        moment(friend, "朝阳门写字楼出租");
        launchSignedIn(new Intent(launcher()).putExtra("imomentId", "m1"));
        IMomentDetailActivity detail = follow(IMomentDetailActivity.class);
        waitUntil(() -> screen(detail).contains("朝阳门写字楼出租"));

        ImStandIn.receive(friend, me.accid, SessionTypeEnum.P2P, "看房吗");
        ArrayList<IMMessage> notified = new ArrayList<>();
        notified.add(new IMMessage("n1", friend, SessionTypeEnum.P2P, friend, "看房吗", System.currentTimeMillis()));
        launchSignedIn(new Intent(launcher()).putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", notified));
        P2PMessageActivity chat = follow(P2PMessageActivity.class);
        settle(0);
        assertTrue(screen(chat).contains(friend + ": 看房吗"));
    }
}
