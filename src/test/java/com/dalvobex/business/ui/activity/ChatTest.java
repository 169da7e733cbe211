package com.dalvobex.business.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.ImStandIn;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;

import stubs.server.GroupApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chats reached from the chat tab: one-to-one with its settings, a team, and the system messages. */
public class ChatTest extends AppTest {

    private MainActivity main;
    private Login me;

    private void start(String mobile) {
        me = signIn(mobile);
        main = open(MainActivity.class);
        settle(0);
    }

    /** A friend of mine on the server. */
    private String friend(String mobile, String nick) {
        String a = server().addUser(mobile, "x", nick, "21", "北京", "1").accid();
        server().friendsOf(me.accid).put(a, new LinkedHashMap<>());
        server().friendsOf(a).put(me.accid, new LinkedHashMap<>());
        return a;
    }

    private static void tapRecent(String start) {
        ViewGroup root = (ViewGroup) RecentContactsFragment.instance.getView();
        ListView lv = (ListView) root.getChildAt(root.getChildCount() - 1);
        for (int i = 0; i < lv.getCount(); i++) {
            if (String.valueOf(lv.getItemAtPosition(i)).startsWith(start)) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no recent contact " + start);
    }

    /** The chat screen's view with the text (a button or the input). */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void send(View chat, String text) {
        find(chat, EditText.class, null).setText(text);
        find(chat, Button.class, "发送").performClick();
        settle(0);
    }

    @Test
    public void aFriendsChatSendsAndShowsTextButNotAnEmptyMessage() {
        start("13800000201");
        String a = friend("13800000202", "老王");
        ImStandIn.receive(a, me.accid, SessionTypeEnum.P2P, "你好");
        settle(0);
        tapRecent("老王");
        View chat = follow(P2PMessageActivity.class).getWindow().getDecorView();
        settle(0);
        send(chat, "在的");
        send(chat, "");
        assertTrue(texts(chat).contains(a + ": 你好\n我: 在的\n"));
        assertFalse(texts(chat).contains("我: \n"));
        assertTrue(texts(main.getWindow().getDecorView()).contains("老王  在的\n"));
    }

    @Test
    public void chatSettingsEditTheRemarkAndShowTheProfile() {
        start("13800000211");
        String a = friend("13800000212", "老王");
        ImStandIn.receive(a, me.accid, SessionTypeEnum.P2P, "你好");
        settle(0);
        tapRecent("老王");
        P2PMessageActivity chat = follow(P2PMessageActivity.class);
        find(chat.getWindow().getDecorView(), Button.class, "聊天设置").performClick();
        ChatSettingActivity settings = follow(ChatSettingActivity.class);
        TextView name = (TextView) settings.findViewById(R.id.name_tv);
        waitUntil(() -> "老王".equals(name.getText().toString()));

        settings.findViewById(R.id.remark_tv).performClick();
        EditRemarksActivity remark = follow(EditRemarksActivity.class);
        assertEquals("老王", ((EditText) remark.findViewById(R.id.edit_name)).getText().toString());
        ((EditText) remark.findViewById(R.id.edit_name)).setText("王总");
        remark.findViewById(R.id.header_back_right).performClick();
        waitUntil(remark::isFinishing);
        assertEquals("王总", server().friendsOf(me.accid).get(a).get("alias"));
        assertEquals("王总", name.getText().toString());
        assertTrue(texts(main.getWindow().getDecorView()).contains("王总  你好"));

        settings.findViewById(R.id.user_ll).performClick();
        UserDetailActivity detail = follow(UserDetailActivity.class);
        assertEquals(a, detail.getIntent().getStringExtra("accId"));
    }

    @Test
    public void aTeamChatShowsMessagesAndOpensTheGroupSettings() {
        start("13800000221");
        String a = friend("13800000222", "老王");
        String tid = GroupApi.create(me.accid, "看房群", a);
        ImStandIn.receive(a, tid, SessionTypeEnum.Team, "大家好");
        settle(0);
        long before = act(tid);
        tapRecent("看房群");
        waitUntil(() -> act(tid) > before);
        TeamMessageActivity chat = follow(TeamMessageActivity.class);
        settle(0);
        View v = chat.getWindow().getDecorView();
        send(v, "好的");
        assertTrue(texts(v).startsWith("看房群\n群设置\n" + a + ": 大家好\n我: 好的\n"));
        find(v, Button.class, "群设置").performClick();
        GroupSettingActivity gs = follow(GroupSettingActivity.class);
        assertEquals(tid, gs.getIntent().getStringExtra("tid"));
    }

    private static long act(String tid) {
        return (Long) GroupApi.snapshot(tid).get("act");
    }

    @Test
    public void systemMessagesShowTheHistoryClearTheUnreadAndDeleteOnLongPress() {
        start("13800000231");
        ImStandIn.receive("sysmsg", me.accid, SessionTypeEnum.P2P, "认证已通过");
        ImStandIn.receive("sysmsg", me.accid, SessionTypeEnum.P2P, "会员即将到期");
        settle(0);
        assertEquals("2", ((TextView) main.findViewById(R.id.tab_unread_tv)).getText().toString());
        tapRecent("sysmsg");
        SysInfoActivity sys = follow(SysInfoActivity.class);
        settle(0);
        assertTrue(texts(sys.getWindow().getDecorView()).contains("认证已通过"));
        assertTrue(texts(sys.getWindow().getDecorView()).contains("会员即将到期"));
        assertEquals(View.GONE, main.findViewById(R.id.tab_unread_tv).getVisibility());

        ListView lv = (ListView) sys.findViewById(R.id.lv);
        View row = null;
        for (int i = 0; i < lv.getChildCount() && row == null; i++) {
            if (texts(lv.getChildAt(i)).contains("认证已通过")) row = lv.getChildAt(i).findViewById(R.id.item);
        }
        row.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        assertFalse(texts(sys.getWindow().getDecorView()).contains("认证已通过"));
        SysInfoActivity again = open(SysInfoActivity.class, sys.getIntent());
        settle(0);
        assertFalse(texts(again.getWindow().getDecorView()).contains("认证已通过"));
        assertTrue(texts(again.getWindow().getDecorView()).contains("会员即将到期"));
    }
}
