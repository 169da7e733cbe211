package com.dalvobex.business.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.activity.MainActivity;
import com.dalvobex.business.ui.house_activity.HouseBrokerHistoryNewActivity;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.ImStandIn;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat tab of MainActivity: recent contacts, the badge, the popup and the list's rows. */
public class ChatTabTest extends AppTest {

    private MainActivity main;

    private Login start(String mobile) {
        Login me = signIn(mobile);
        main = open(MainActivity.class);
        settle(0);
        return me;
    }

    private String friend(String mobile) {
        return server().addUser(mobile, "x", "友" + mobile.substring(9), "21", "北京", "1").accid();
    }

    private static ListView recentList() {
        ViewGroup root = (ViewGroup) RecentContactsFragment.instance.getView();
        return (ListView) root.getChildAt(root.getChildCount() - 1);
    }

    /** Taps the recent contact whose row starts with the text. */
    private static void tapRecent(String start) {
        ListView lv = recentList();
        for (int i = 0; i < lv.getCount(); i++) {
            if (String.valueOf(lv.getItemAtPosition(i)).startsWith(start)) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no recent contact " + start);
    }

    private String badge() {
        TextView tv = (TextView) main.findViewById(R.id.tab_unread_tv);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    private static View fixedRow(String text) {
        ViewGroup root = (ViewGroup) RecentContactsFragment.instance.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void recentContactsCountUnreadOnTheTabAndAChatReadsThem() {
        Login me = start("13800000101");
        String a = friend("13800000102");
        String b = friend("13800000103");
        assertEquals("", badge());
        ImStandIn.receive(a, me.accid, SessionTypeEnum.P2P, "你好");
        ImStandIn.receive(a, me.accid, SessionTypeEnum.P2P, "在吗");
        ImStandIn.receive(b, me.accid, SessionTypeEnum.P2P, "看房");
        settle(0);
        assertEquals("3", badge());
        assertTrue(texts(main.getWindow().getDecorView()).contains("友02  在吗  (2)"));

        tapRecent("友02");
        P2PMessageActivity chat = follow(P2PMessageActivity.class);
        settle(0);
        assertTrue(texts(chat.getWindow().getDecorView()).startsWith("友02\n"));
        assertTrue(texts(chat.getWindow().getDecorView()).contains(a + ": 你好"));
        assertEquals("1", badge());
        assertTrue(texts(main.getWindow().getDecorView()).contains("友02  在吗\n"));
    }

    @Test
    public void theStatusBarFollowsTheImConnection() {
        Login me = start("13800000111");
        TextView bar = (TextView) main.findViewById(R.id.status_desc_label);
        NIMClient.getService(AuthService.class).logout();
        settle(0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("当前网络不可用", bar.getText().toString());
        NIMClient.getService(AuthService.class).login(new LoginInfo(me.accid, me.token));
        settle(0);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void thePopupCreatesSearchesAndAdds() {
        start("13800000121");
        int[] items = {R.id.cg_ll, R.id.sg_ll, R.id.af_ll};
        String[] screens = {"GroupCreateActivity", "GroupSearchActivity", "RecommendActivity"};
        for (int k = 0; k < items.length; k++) {
            main.findViewById(R.id.header_right).performClick();
            PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            pw.getContentView().findViewById(items[k]).performClick();
            assertFalse(pw.isShowing());
            Intent i = next();
            assertEquals(screens[k], i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            if (k == 2) assertEquals("添加好友", i.getStringExtra("mark"));
        }
    }

    /** The screen the app started last. */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theListRowsOpenRecommendAndCreateGroup() {
        start("13800000131");
        String[] rows = {"推荐好友", "创建群聊"};
        String[] screens = {"RecommendActivity", "GroupCreateActivity"};
        for (int k = 0; k < rows.length; k++) {
            fixedRow(rows[k]).performClick();
            Intent i = next();
            assertEquals(screens[k], i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            if (k == 0) assertEquals("推荐好友", i.getStringExtra("mark"));
        }
    }

    @Test
    public void theSecretaryRowOpensTheSecretarysChatAndHidesOnceItIsARecentContact() {
        Login me = start("13800000141");
        fixedRow("客服秘书").performClick();
        waitUntil(() -> LocalValue.getSingleString("gongshemishu") != null);
        String care = LocalValue.getSingleString("gongshemishu");
        settle(0);
        P2PMessageActivity chat = follow(P2PMessageActivity.class);
        assertTrue(texts(chat.getWindow().getDecorView()).startsWith("客服秘书\n聊天设置"));
        assertEquals(View.VISIBLE, fixedRow("客服秘书").getVisibility());
        ImStandIn.receive(care, me.accid, SessionTypeEnum.P2P, "您好，有什么可以帮您");
        settle(0);
        assertEquals(View.GONE, RecentContactsFragment.instance.mishuLl.getVisibility());
    }

    @Test
    public void rolesRowIsShownOnlyBeforeCertificationAndOpensOnlyForRoleTypes() {
        Login me = signIn("13800000151");
        LocalValue.deleteSingleString("verify");
        server().setVerify(me.accid, "1");
        main = open(MainActivity.class);
        waitUntil(() -> "1".equals(LocalValue.getSingleString("verify")));
        settle(0);
        assertEquals(View.GONE, RecentContactsFragment.instance.rolesLl.getVisibility());
        assertEquals("房源(未认证)", ((TextView) main.findViewById(R.id.tab_house_tv)).getText().toString());

        Login other = signIn("13800000152");
        server().user(other.accid).info.put("type", "0");
        LocalValue.saveSingleString("type", "0");
        main = open(MainActivity.class);
        settle(0);
        started();
        fixedRow("身份认证").performClick();
        assertTrue(started().isEmpty());
    }

    @Test
    public void aTapOnAHouseAccountOpensTheHouseHistory() {
        Login me = start("13800000161");
        ImStandIn.receive("housekuaidi", me.accid, SessionTypeEnum.P2P, "新房源");
        ImStandIn.receive("housequnfa", me.accid, SessionTypeEnum.P2P, "群发");
        settle(0);
        started();
        assertEquals("2", badge());
        for (String row : new String[]{"housekuaidi", "housequnfa"}) {
            tapRecent(row);
            follow(HouseBrokerHistoryNewActivity.class);
            settle(0);
        }
        assertEquals("", badge());
    }
}
