package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.MyGroups;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.ClientGroup;
import com.dalvobex.business.net.base_net.Client;
import com.dalvobex.business.ui.widget.GroupCustomSv;
import com.netease.nim.uikit.Utils.MemsActivity;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.ImStandIn;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.GroupApi;
import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group jobs: create, my groups, find, card and join, settings, members, the @-mention picker. */
public class GroupsTest extends AppTest {

    /** Users on the server who are friends of me ("友" + last two digits); their accids in order. */
    private static List<String> friends(Login me, String... mobiles) {
        List<String> ids = new ArrayList<>();
        for (String m : mobiles) {
            State.Account a = server().addUser(m, "x", "友" + m.substring(9), "20", "北京", "1");
            server().friendsOf(me.accid).put(a.accid(), new LinkedHashMap<>());
            server().friendsOf(a.accid()).put(me.accid, new LinkedHashMap<>());
            ids.add(a.accid());
        }
        return ids;
    }

    /** MainActivity on its mine tab; clicks the entry and follows the screen it asks for. */
    private static <T extends Activity> T fromMine(int entry, Class<T> screen) {
        MainActivity main = open(MainActivity.class);
        settle(0);
        started();
        main.findViewById(R.id.tab_mine_ll).performClick();
        settle(0);
        main.findViewById(entry).performClick();
        return follow(screen);
    }

    /**
     * follow() for the screens handed a member list in their extras: the intent goes through a
     * Parcel first, as on a device, so the screen gets its own copy and not GroupSettingActivity's list.
     */
    private static <T extends Activity> T followCopy(Class<T> screen) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return open(screen, copy);
    }

    /** Waits for the app to start a screen (after a server answer), then follows it. */
    private static <T extends Activity> T await(Class<T> screen) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(screen);
    }

    private static ListAdapter adapter(AdapterView<?> lv) {
        ListAdapter a = (ListAdapter) lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row i of the list as the app's adapter draws it. */
    private static View row(AdapterView<?> lv, int i) {
        return adapter(lv).getView(i, null, (ViewGroup) lv);
    }

    private static String group(String tid, String key) {
        return String.valueOf(GroupApi.snapshot(tid).get(key));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> members(String tid) {
        return (Map<String, String>) GroupApi.snapshot(tid).get("members");
    }

    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    private static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
    }

    /** Mine tab → my groups → the group's row → its team chat. */
    private static TeamMessageActivity chatFromMyGroups(String tid) {
        MyGroupsActivity mine = fromMine(R.id.my_group_tv, MyGroupsActivity.class);
        AdapterView<?> lv = (AdapterView<?>) mine.findViewById(R.id.lv);
        waitUntil(() -> adapter(lv).getCount() > 0);
        for (int i = 0; i < adapter(lv).getCount(); i++) {
            if (tid.equals(((MyGroups) adapter(lv).getItem(i)).getTid())) {
                row(lv, i).findViewById(R.id.item).performClick();
                break;
            }
        }
        return follow(TeamMessageActivity.class);
    }

    /** The team chat's "群设置" button → the loaded group settings. */
    private static GroupSettingActivity settings(TeamMessageActivity chat) {
        clickText(chat.getWindow().getDecorView(), "群设置");
        GroupSettingActivity s = follow(GroupSettingActivity.class);
        TextView count = (TextView) s.findViewById(R.id.mem_count_tv);
        waitUntil(() -> count.getText().toString().startsWith("群全部成员(") && s.findViewById(R.id.sv).isShown());
        settle(0);
        return s;
    }

    private static int requestCode;

    /** Follows the screen the caller started for a result. */
    private static <T extends Activity> T forResult(Activity caller, Class<T> screen) {
        ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
        started();
        requestCode = r.requestCode;
        return open(screen, r.intent);
    }

    /** Waits until the screen from forResult finishes, then hands its result to the caller. */
    private static void returnTo(Activity caller, Activity done) {
        waitUntil(done::isFinishing);
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        settle(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- create

    @Test
    public void createGroupWithTwoFriendsOpensItsChat() {
        Login me = signIn("13800000001");
        friends(me, "13800000002", "13800000003");
        MyGroupsActivity mine = fromMine(R.id.my_group_tv, MyGroupsActivity.class);
        TextView right = (TextView) mine.findViewById(R.id.header_back_right);
        waitUntil(() -> "创建群".equals(right.getText().toString()));
        right.performClick();
        GroupCreateActivity create = follow(GroupCreateActivity.class);
        AdapterView<?> lv = (AdapterView<?>) create.findViewById(R.id.group_lv);
        waitUntil(() -> adapter(lv).getCount() == 2);
        settle(0);
        assertTrue(texts(lv).contains("友02") && texts(lv).contains("友03"));
        row(lv, 0).findViewById(R.id.item).performClick();
        create.findViewById(R.id.header_back_right).performClick();
        settle(0);
        assertEquals("需要至少选择两位群成员", lastToast());
        row(lv, 1).findViewById(R.id.item).performClick();
        create.findViewById(R.id.header_back_right).performClick();
        TeamMessageActivity chat = await(TeamMessageActivity.class);
        String tid = chat.getIntent().getStringExtra("account");
        assertTrue(TeamDataCache.getInstance().getTeamById(tid).isMyTeam());
        assertEquals(me.accid, group(tid, "owner"));
        assertEquals(3, members(tid).size());
        assertTrue(texts(chat.getWindow().getDecorView()).contains("用户0001, 友02, 友03"));
    }

    @Test
    public void createGroupFromAOneToOneChat() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003", "13800000004");
        MineContactActivity contacts = fromMine(R.id.contact_tv, MineContactActivity.class);
        AdapterView<?> clv = (AdapterView<?>) contacts.findViewById(R.id.contact_lv);
        waitUntil(() -> adapter(clv).getCount() >= 3);
        for (int i = 0; i < adapter(clv).getCount(); i++) {
            if (f.get(0).equals(((User) adapter(clv).getItem(i)).getAccId())) row(clv, i).findViewById(R.id.item).performClick();
        }
        UserDetailActivity detail = follow(UserDetailActivity.class);
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("友02"));
        detail.findViewById(R.id.chat_tv).performClick();
        P2PMessageActivity p2p = follow(P2PMessageActivity.class);
        clickText(p2p.getWindow().getDecorView(), "聊天设置");
        ChatSettingActivity cs = follow(ChatSettingActivity.class);
        cs.findViewById(R.id.create_group_tv).performClick();
        FriendCreateGroupActivity create = follow(FriendCreateGroupActivity.class);
        AdapterView<?> lv = (AdapterView<?>) create.findViewById(R.id.group_lv);
        assertEquals(2, adapter(lv).getCount());
        row(lv, 1).findViewById(R.id.item).performClick();
        create.findViewById(R.id.header_back_right).performClick();
        TeamMessageActivity chat = await(TeamMessageActivity.class);
        String tid = chat.getIntent().getStringExtra("account");
        assertEquals(3, members(tid).size());
        assertTrue(members(tid).containsKey(f.get(0)) && members(tid).containsKey(f.get(2)));
        assertTrue(cs.isFinishing() && p2p.isFinishing() && create.isFinishing());
    }

    // ---- my groups

    @Test
    public void myGroupsAcceptIgnoreAndIgnoreAllRequests() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003", "13800000004", "13800000005");
        String g1 = GroupApi.create(me.accid, "看房群", f.get(0));
        String g2 = GroupApi.create(me.accid, "二手房群", f.get(0));
        String g3 = GroupApi.create(f.get(0), "友02的群", me.accid);
        GroupApi.request(g1, f.get(1), "我是友03");
        GroupApi.request(g1, f.get(2), "");
        GroupApi.request(g2, f.get(3), "");
        MyGroupsActivity mine = fromMine(R.id.my_group_tv, MyGroupsActivity.class);
        AdapterView<?> lv = (AdapterView<?>) mine.findViewById(R.id.lv);
        waitUntil(() -> adapter(lv).getCount() == 6);
        assertEquals("全部忽略", text(mine, R.id.header_back_right));
        View first = row(lv, 0);
        assertTrue(texts(first).contains("我是友03"));
        first.findViewById(R.id.jieshou_tv).performClick();
        waitUntil(() -> members(g1).containsKey(f.get(1)));
        settle(0);
        row(lv, 0).findViewById(R.id.hulue_tv).performClick();
        waitUntil(() -> !GroupApi.snapshot(g1).get("applicants").toString().contains(f.get(2)));
        assertFalse(members(g1).containsKey(f.get(2)));
        mine.findViewById(R.id.header_back_right).performClick();
        waitUntil(() -> "创建群".equals(text(mine, R.id.header_back_right)) && adapter(lv).getCount() == 3);
        assertEquals("[]", group(g2, "applicants"));
        assertFalse(members(g2).containsKey(f.get(3)));
        row(lv, 2).findViewById(R.id.item).performClick();
        assertEquals(g3, follow(TeamMessageActivity.class).getIntent().getStringExtra("account"));
        assertTrue(mine.isFinishing());
    }

    @Test
    public void ignoringASecondRequestWhileAnAcceptIsPendingKeepsTheRowUntilItCanBeSent() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003", "13800000004");
        String tid = GroupApi.create(me.accid, "看房群", f.get(0));
        GroupApi.request(tid, f.get(1), "");
        GroupApi.request(tid, f.get(2), "");
        MyGroupsActivity mine = fromMine(R.id.my_group_tv, MyGroupsActivity.class);
        AdapterView<?> lv = (AdapterView<?>) mine.findViewById(R.id.lv);
        waitUntil(() -> adapter(lv).getCount() == 3);
        row(lv, 0).findViewById(R.id.jieshou_tv).performClick();
        row(lv, 0).findViewById(R.id.hulue_tv).performClick();
        assertEquals(2, adapter(lv).getCount());
        waitUntil(() -> members(tid).containsKey(f.get(1)));
        settle(0);
        row(lv, 0).findViewById(R.id.hulue_tv).performClick();
        waitUntil(() -> "[]".equals(group(tid, "applicants")));
        assertFalse(members(tid).containsKey(f.get(2)));
        assertEquals(1, adapter(lv).getCount());
    }

    // ---- find

    @Test
    public void allGroupsAndSearchListPublicGroups() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002");
        String in = GroupApi.create(f.get(0), "地产交流群", me.accid);
        String out = GroupApi.create(f.get(0), "地产投资群");
        GroupApi.setModes(GroupApi.create(f.get(0), "地产私密群"), "0", "0");
        GroupApi.create(f.get(0), "装修群");
        AllGroupsActivity all = fromMine(R.id.all_group_tv, AllGroupsActivity.class);
        AdapterView<?> lv = (AdapterView<?>) all.findViewById(R.id.lv);
        waitUntil(() -> adapter(lv).getCount() == 3);
        all.findViewById(R.id.header_back_right).performClick();
        GroupSearchActivity search = follow(GroupSearchActivity.class);
        AdapterView<?> slv = (AdapterView<?>) search.findViewById(R.id.group_lv);
        ((EditText) search.findViewById(R.id.friend_add_text)).setText("地产");
        waitUntil(() -> adapter(slv).getCount() == 2);
        assertEquals(out, ((MyGroups) adapter(slv).getItem(1)).getTid());
        row(slv, 1).findViewById(R.id.item).performClick();
        assertEquals(out, follow(GroupCardActivity.class).getIntent().getStringExtra("tid"));
        row(slv, 0).findViewById(R.id.item).performClick();
        assertEquals(in, follow(TeamMessageActivity.class).getIntent().getStringExtra("account"));
    }

    @Test
    public void recommendedGroupsStripOpensCardsAndCreate() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002");
        String tid = GroupApi.create(f.get(0), "北京看房群");
        MineContactActivity contacts = fromMine(R.id.contact_tv, MineContactActivity.class);
        GroupCustomSv strip = find(contacts.getWindow().getDecorView(), GroupCustomSv.class);
        ViewGroup tiles = (ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
        waitUntil(() -> tiles.getChildCount() == 2);
        settle(0);
        tiles.getChildAt(1).findViewById(R.id.iv_item_recom_avatar).performClick();
        assertEquals(tid, follow(GroupCardActivity.class).getIntent().getStringExtra("tid"));
        tiles.getChildAt(0).findViewById(R.id.iv_item_recom_avatar).performClick();
        follow(GroupCreateActivity.class);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    // ---- card and join

    @Test
    public void groupCardShowsOwnerMembersAndAnnouncement() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003");
        String tid = GroupApi.create(f.get(0), "友02的群", f.get(1));
        GroupApi.announce(tid, "周末看房");
        GroupApi.create(server().addUser("13800000009", "x", "路人", "20", "北京", "1").accid(), "路人的群");
        GroupApi.create(f.get(0), "我也在的群", me.accid);
        GroupHasFriendActivity gf = fromMine(R.id.friend_in_group_tv, GroupHasFriendActivity.class);
        AdapterView<?> lv = (AdapterView<?>) gf.findViewById(R.id.lv);
        waitUntil(() -> adapter(lv).getCount() == 1);
        row(lv, 0).findViewById(R.id.item).performClick();
        GroupCardActivity card = follow(GroupCardActivity.class);
        waitUntil(() -> text(card, R.id.group_mem_tv).equals("2人"));
        assertEquals("友02", text(card, R.id.group_master_tv));
        assertEquals("友02的群", text(card, R.id.group_name_tv));
        assertEquals("不用验证", text(card, R.id.group_type_tv));
        card.findViewById(R.id.group_info_ll).performClick();
        assertEquals("周末看房", text(follow(LookOverActivity.class), R.id.content_tv));
        settle(0);
        card.findViewById(R.id.group_mem_ll).performClick();
        AllMemsActivity mems = followCopy(AllMemsActivity.class);
        AdapterView<?> mlv = (AdapterView<?>) mems.findViewById(R.id.group_lv);
        assertEquals(2, adapter(mlv).getCount());
        assertEquals(f.get(0), ((User) adapter(mlv).getItem(0)).getAccId());
    }

    @Test
    public void joinFollowsTheGroupsJoinMode() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002");
        String open = GroupApi.create(f.get(0), "开放群");
        String audit = GroupApi.create(f.get(0), "审核群");
        GroupApi.setModes(audit, "1", "1");
        String closed = GroupApi.create(f.get(0), "私密群");
        GroupApi.setModes(closed, "0", "0");
        GroupHasFriendActivity gf = fromMine(R.id.friend_in_group_tv, GroupHasFriendActivity.class);
        AdapterView<?> lv = (AdapterView<?>) gf.findViewById(R.id.lv);
        waitUntil(() -> adapter(lv).getCount() == 3);

        row(lv, 2).findViewById(R.id.item).performClick();
        GroupCardActivity card = follow(GroupCardActivity.class);
        waitUntil(() -> "不允许任何人加入".equals(text(card, R.id.group_type_tv)));
        card.findViewById(R.id.chat_tv).performClick();
        assertEquals("不允许加入该群", lastToast());
        assertTrue(started().isEmpty());

        row(lv, 1).findViewById(R.id.item).performClick();
        GroupCardActivity auditCard = follow(GroupCardActivity.class);
        waitUntil(() -> "需要验证".equals(text(auditCard, R.id.group_type_tv)));
        auditCard.findViewById(R.id.chat_tv).performClick();
        GroupJoinActivity join = follow(GroupJoinActivity.class);
        join.findViewById(R.id.header_back_right).performClick();
        waitUntil(() -> "您已申请加入，等待群主同意".equals(lastToast()));
        assertEquals("[" + me.accid + "]", group(audit, "applicants"));
        assertFalse(members(audit).containsKey(me.accid));

        row(lv, 0).findViewById(R.id.item).performClick();
        GroupCardActivity openCard = follow(GroupCardActivity.class);
        waitUntil(() -> "不用验证".equals(text(openCard, R.id.group_type_tv)));
        openCard.findViewById(R.id.chat_tv).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(members(open).containsKey(me.accid));
        assertTrue(TeamDataCache.getInstance().getTeamById(open).isMyTeam());
        confirm();
        assertEquals(open, follow(TeamMessageActivity.class).getIntent().getStringExtra("account"));
        assertTrue(gf.isFinishing() && openCard.isFinishing());
        assertFalse(members(closed).containsKey(me.accid));
    }

    // ---- settings

    @Test
    public void ownerRenamesSetsNicknameAndAnnouncement() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003", "13800000004", "13800000005", "13800000006", "13800000007", "13800000008");
        String tid = GroupApi.create(me.accid, "老群名", f.toArray(new String[0]));
        GroupSettingActivity s = settings(chatFromMyGroups(tid));
        assertEquals("群全部成员(8)", text(s, R.id.mem_count_tv));
        assertEquals(8, adapter((AdapterView<?>) s.findViewById(R.id.group_gv)).getCount());

        s.findViewById(R.id.group_name_ll).performClick();
        NameEditActivity name = forResult(s, NameEditActivity.class);
        ((EditText) name.findViewById(R.id.edit_name)).setText("新群名");
        name.findViewById(R.id.header_back_right).performClick();
        returnTo(s, name);
        assertEquals("新群名", text(s, R.id.group_name_tv));
        assertEquals("新群名", group(tid, "name"));
        assertEquals("新群名", TeamDataCache.getInstance().getTeamById(tid).getName());

        s.findViewById(R.id.niname_ll).performClick();
        NameEditActivity nick = forResult(s, NameEditActivity.class);
        ((EditText) nick.findViewById(R.id.edit_name)).setText("老王");
        nick.findViewById(R.id.header_back_right).performClick();
        returnTo(s, nick);
        assertEquals("老王", text(s, R.id.niname_tv));
        assertEquals("老王/1", members(tid).get(me.accid));

        s.findViewById(R.id.gonggao_master_ll).performClick();
        NameEditActivity ann = forResult(s, NameEditActivity.class);
        ((EditText) ann.findViewById(R.id.edit_name)).setText("周末看房");
        ann.findViewById(R.id.header_back_right).performClick();
        returnTo(s, ann);
        assertEquals("周末看房", text(s, R.id.gonggao_master_tv));
        assertEquals("周末看房", group(tid, "ann"));
        assertEquals("新群名", group(tid, "name"));
    }

    @Test
    public void switchesReachTheServerAndPinStaysLocal() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003");
        String tid = GroupApi.create(me.accid, "群", f.get(0), f.get(1));
        GroupSettingActivity s = settings(chatFromMyGroups(tid));
        s.findViewById(R.id.msg_notice_sb).performClick();
        waitUntil(() -> "/0".equals(members(tid).get(me.accid)));
        assertEquals("群组可被搜索\n", texts(s.findViewById(R.id.agree_ll)));
        assertEquals("群成员需群主认证\n", texts(s.findViewById(R.id.join_ll)));
        s.findViewById(R.id.agree_sb).performClick();
        waitUntil(() -> "0".equals(group(tid, "visible")));
        settle(0);
        s.findViewById(R.id.join_tv).performClick();
        waitUntil(() -> "1".equals(group(tid, "join")));
        s.findViewById(R.id.top_sb).performClick();
        assertEquals("[" + tid + "]", LocalValue.getSingleString("top").replace("\"", ""));
        s.findViewById(R.id.top_sb).performClick();
        assertEquals("[" + tid + "]", LocalValue.getSingleString("cancel_top").replace("\"", ""));
    }

    @Test
    public void searchableAndJoinSwitchesFlippedInQuickSuccessionBothReachTheServer() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003");
        String tid = GroupApi.create(me.accid, "群", f.get(0), f.get(1));
        GroupSettingActivity s = settings(chatFromMyGroups(tid));
        s.findViewById(R.id.agree_sb).performClick();
        s.findViewById(R.id.join_tv).performClick();
        waitUntil(() -> "0".equals(group(tid, "visible")) && "1".equals(group(tid, "join")));
    }

    @Test
    public void complaintIsTakenOncePerDay() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003");
        String tid = GroupApi.create(f.get(0), "群", me.accid, f.get(1));
        GroupSettingActivity s = settings(chatFromMyGroups(tid));
        s.findViewById(R.id.tousu_ll).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.eyi_tv).performClick();
        waitUntil(() -> "投诉成功".equals(lastToast()));
        assertEquals("1", group(tid, "complaints"));
        assertFalse(d.isShowing());
        s.findViewById(R.id.tousu_ll).performClick();
        assertEquals("已受理", lastToast());
        assertEquals(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void transferMakesTheMemberOwnerAndLeavesMeAMember() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003");
        String tid = GroupApi.create(me.accid, "群", f.get(0), f.get(1));
        GroupSettingActivity s = settings(chatFromMyGroups(tid));
        assertEquals(View.GONE, s.findViewById(R.id.quit_tv).getVisibility());
        s.findViewById(R.id.zhuanrang_ll).performClick();
        MasterTransferActivity t = followCopy(MasterTransferActivity.class);
        AdapterView<?> lv = (AdapterView<?>) t.findViewById(R.id.group_lv);
        assertEquals(2, adapter(lv).getCount());
        assertEquals(f.get(0), ((User) adapter(lv).getItem(0)).getAccId());
        row(lv, 0).findViewById(R.id.item).performClick();
        confirm();
        waitUntil(() -> t.isFinishing());
        assertEquals(f.get(0), group(tid, "owner"));
        assertTrue(members(tid).containsKey(me.accid));
        waitUntil(() -> s.findViewById(R.id.quit_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, s.findViewById(R.id.diss_group_tv).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.zhuanrang_ll).getVisibility());
    }

    @Test
    public void dissolveRemovesTheGroupFromMyGroupsAndTheChat() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003");
        String tid = GroupApi.create(me.accid, "群", f.get(0), f.get(1));
        String other = GroupApi.create(f.get(0), "别的群", me.accid);
        TeamMessageActivity chat = chatFromMyGroups(tid);
        GroupSettingActivity s = settings(chat);
        s.findViewById(R.id.diss_group_tv).performClick();
        waitUntil(() -> "解散群成功".equals(lastToast()));
        assertNull(GroupApi.snapshot(tid));
        assertNull(TeamDataCache.getInstance().getTeamById(tid));
        assertTrue(chat.isFinishing() && s.isFinishing());
        assertEquals(tid, LocalValue.getSingleString("delete_chat"));
        assertEquals(Collections.singletonList(other), myGroups());
    }

    @Test
    public void quitRemovesTheGroupFromMyGroupsAndTheChat() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003");
        String tid = GroupApi.create(f.get(0), "群", me.accid, f.get(1));
        TeamMessageActivity chat = chatFromMyGroups(tid);
        GroupSettingActivity s = settings(chat);
        s.findViewById(R.id.quit_tv).performClick();
        waitUntil(() -> "退群成功".equals(lastToast()));
        assertFalse(members(tid).containsKey(me.accid));
        assertFalse(TeamDataCache.getInstance().getTeamById(tid).isMyTeam());
        assertTrue(chat.isFinishing() && s.isFinishing());
        assertEquals(Collections.emptyList(), myGroups());
        clickText(chat.getWindow().getDecorView(), "群设置");
        assertEquals("您已退出该群", lastToast());
    }

    @Test
    public void aLeftTeamsChatStaysOutOfTheChatTabAfterAnotherIsLeft() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002");
        String a = GroupApi.create(f.get(0), "甲群", me.accid);
        String b = GroupApi.create(me.accid, "乙群", f.get(0));
        ImStandIn.receive(f.get(0), a, SessionTypeEnum.Team, "甲");
        ImStandIn.receive(f.get(0), b, SessionTypeEnum.Team, "乙");
        settings(chatFromMyGroups(a)).findViewById(R.id.quit_tv).performClick();
        waitUntil(() -> "退群成功".equals(lastToast()));
        settings(chatFromMyGroups(b)).findViewById(R.id.diss_group_tv).performClick();
        waitUntil(() -> "解散群成功".equals(lastToast()));
        settle(0);
        RecentContactsFragment.instance.update();
        ViewGroup root = (ViewGroup) RecentContactsFragment.instance.getView();
        assertEquals(0, ((AdapterView<?>) root.getChildAt(root.getChildCount() - 1)).getCount());
    }

    /** The tids my groups lists, opened anew from the mine tab. */
    private static List<String> myGroups() {
        MyGroupsActivity mine = fromMine(R.id.my_group_tv, MyGroupsActivity.class);
        waitUntil(() -> text(mine, R.id.header_back_right).matches("创建群|全部忽略"));
        List<String> tids = new ArrayList<>();
        ListAdapter a = adapter((AdapterView<?>) mine.findViewById(R.id.lv));
        for (int i = 0; i < a.getCount(); i++) tids.add(((MyGroups) a.getItem(i)).getTid());
        return tids;
    }

    @Test
    public void ownerOnlyRowsAreHiddenFromMembersAndRefusedByTheServer() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003", "13800000004", "13800000005", "13800000006", "13800000007", "13800000008");
        List<String> others = new ArrayList<>(f.subList(1, f.size()));
        others.add(me.accid);
        String tid = GroupApi.create(f.get(0), "群", others.toArray(new String[0]));
        GroupSettingActivity s = settings(chatFromMyGroups(tid));
        assertEquals(8, adapter((AdapterView<?>) s.findViewById(R.id.group_gv)).getCount());
        for (int id : new int[]{R.id.group_name_ll, R.id.zhuanrang_ll, R.id.agree_ll, R.id.join_ll, R.id.gonggao_master_ll, R.id.diss_group_tv}) {
            assertEquals(View.GONE, s.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, s.findViewById(R.id.quit_tv).getVisibility());
        int[] codes = new int[2];
        com.dalvobex.business.net.Client.enablePublic(s, tid, f.get(0), "0", me.access_token, stateError(codes, 0));
        ClientGroup.dissGroup(s, me.accid, tid, me.access_token, stateError(codes, 1));
        waitUntil(() -> codes[0] != 0 && codes[1] != 0);
        assertEquals("1", group(tid, "visible"));
        assertEquals(f.get(0), group(tid, "owner"));
    }

    private static <T> Client.RequestCallback<T> stateError(int[] codes, int i) {
        return new Client.RequestCallback<T>() {
            @Override
            public void onSuccess(T data) {
                codes[i] = 200;
            }

            @Override
            public void onStateError(int code, String msg) {
                codes[i] = code;
            }

            @Override
            public void onNetError(int httpCode) {
                codes[i] = -1;
            }
        };
    }

    // ---- members

    @Test
    public void allMembersFilterAndOpenAProfile() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003");
        String tid = GroupApi.create(me.accid, "群", f.get(0), f.get(1));
        GroupSettingActivity s = settings(chatFromMyGroups(tid));
        s.findViewById(R.id.all_mems_ll).performClick();
        AllMemsActivity all = followCopy(AllMemsActivity.class);
        AdapterView<?> lv = (AdapterView<?>) all.findViewById(R.id.group_lv);
        assertEquals(3, adapter(lv).getCount());
        ((EditText) all.findViewById(R.id.friend_add_text)).setText("友03");
        assertEquals(1, adapter(lv).getCount());
        row(lv, 0).findViewById(R.id.item).performClick();
        assertEquals(f.get(1), follow(UserDetailActivity.class).getIntent().getStringExtra("accId"));
    }

    @Test
    public void ownerAddsMembers() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003", "13800000004");
        String tid = GroupApi.create(me.accid, "群", f.get(0), f.get(1));
        GroupSettingActivity s = settings(chatFromMyGroups(tid));
        AdapterView<?> gv = (AdapterView<?>) s.findViewById(R.id.group_gv);
        gv.performItemClick(row(gv, 3), 3, 3);
        assertTrue(started().isEmpty());
        row(gv, 3).findViewById(R.id.image).performClick();
        AddGroupMemActivity add = followCopy(AddGroupMemActivity.class);
        AdapterView<?> lv = (AdapterView<?>) add.findViewById(R.id.group_lv);
        waitUntil(() -> adapter(lv).getCount() == 1);
        row(lv, 0).findViewById(R.id.item).performClick();
        add.findViewById(R.id.header_back_right).performClick();
        waitUntil(() -> "拉人入群成功".equals(lastToast()));
        assertTrue(members(tid).containsKey(f.get(2)));
        waitUntil(() -> "群全部成员(4)".equals(text(s, R.id.mem_count_tv)));
        assertTrue(add.isFinishing());
    }

    @Test
    public void memberAddsMembersThroughTheImServiceFirst() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003");
        String tid = GroupApi.create(f.get(0), "群", me.accid);
        GroupSettingActivity s = settings(chatFromMyGroups(tid));
        AdapterView<?> gv = (AdapterView<?>) s.findViewById(R.id.group_gv);
        assertEquals(3, adapter(gv).getCount());
        row(gv, 2).findViewById(R.id.image).performClick();
        AddGroupMemActivity add = followCopy(AddGroupMemActivity.class);
        AdapterView<?> lv = (AdapterView<?>) add.findViewById(R.id.group_lv);
        waitUntil(() -> adapter(lv).getCount() == 1);
        row(lv, 0).findViewById(R.id.item).performClick();
        add.findViewById(R.id.header_back_right).performClick();
        waitUntil(() -> "拉人入群成功".equals(lastToast()));
        assertTrue(members(tid).containsKey(f.get(1)));
        assertEquals(f.get(0), group(tid, "owner"));
    }

    @Test
    public void ownerRemovesAMember() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003");
        String tid = GroupApi.create(me.accid, "群", f.get(0), f.get(1));
        GroupSettingActivity s = settings(chatFromMyGroups(tid));
        AdapterView<?> gv = (AdapterView<?>) s.findViewById(R.id.group_gv);
        assertEquals(5, adapter(gv).getCount());
        row(gv, 4).findViewById(R.id.image).performClick();
        DelGroupMemActivity del = followCopy(DelGroupMemActivity.class);
        AdapterView<?> lv = (AdapterView<?>) del.findViewById(R.id.group_lv);
        assertEquals(2, adapter(lv).getCount());
        String gone = ((User) adapter(lv).getItem(0)).getAccId();
        row(lv, 0).findViewById(R.id.select_ll).performClick();
        waitUntil(() -> "踢人出群成功".equals(lastToast()));
        assertFalse(members(tid).containsKey(gone));
        assertEquals(1, adapter(lv).getCount());
        waitUntil(() -> "群全部成员(2)".equals(text(s, R.id.mem_count_tv)));
    }

    @Test
    public void thePickerOpenedForRemovalOffersTheMembersAndRemovesThePickedOne() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003", "13800000004");
        String tid = GroupApi.create(me.accid, "群", f.get(0), f.get(1));
        GroupSettingActivity s = settings(chatFromMyGroups(tid));
        AdapterView<?> gv = (AdapterView<?>) s.findViewById(R.id.group_gv);
        row(gv, 4).findViewById(R.id.image).performClick();
        // The picker gets what the removal screen is started with: "del" and the members.
        Intent del = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        s.startActivity(del.setClass(s, AddGroupMemActivity.class));
        AddGroupMemActivity pick = followCopy(AddGroupMemActivity.class);
        AdapterView<?> lv = (AdapterView<?>) pick.findViewById(R.id.group_lv);
        settle(0);
        assertEquals(3, adapter(lv).getCount());
        for (int i = 0; i < 3; i++) {
            if (f.get(0).equals(((User) adapter(lv).getItem(i)).getAccId())) row(lv, i).findViewById(R.id.item).performClick();
        }
        pick.findViewById(R.id.header_back_right).performClick();
        waitUntil(() -> "踢人入群成功".equals(lastToast()));
        assertFalse(members(tid).containsKey(f.get(0)));
        assertTrue(members(tid).containsKey(f.get(1)));
    }

    // ---- @-mention picker

    @Test
    public void atInATeamChatPicksAnotherMemberFromTheConfiguredServer() {
        Login me = signIn("13800000001");
        List<String> f = friends(me, "13800000002", "13800000003");
        String tid = GroupApi.create(me.accid, "群", f.get(0), f.get(1));
        ClientGroup.editNiName(RuntimeEnvironment.getApplication(), tid, me.accid, f.get(0), "小王", me.access_token, null);
        ClientGroup.editNiName(RuntimeEnvironment.getApplication(), tid, me.accid, f.get(1), "小赵", me.access_token, null);
        waitUntil(() -> "小赵/1".equals(members(tid).get(f.get(1))) && "小王/1".equals(members(tid).get(f.get(0))));
        TeamMessageActivity chat = chatFromMyGroups(tid);
        EditText input = find(chat.getWindow().getDecorView(), EditText.class);
        input.append("@");
        MemsActivity mems = forResult(chat, MemsActivity.class);
        AdapterView<?> lv = (AdapterView<?>) mems.findViewById(com.netease.nim.uikit.R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        EditText filter = (EditText) mems.findViewById(com.netease.nim.uikit.R.id.friend_add_text);
        filter.setText("小赵");
        assertEquals(1, lv.getAdapter().getCount());
        filter.setText("小");
        assertEquals(2, lv.getAdapter().getCount());
        filter.setText("小王");
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals(f.get(0), shadowOf(mems).getResultIntent().getStringExtra("calledList"));
        returnTo(chat, mems);
        assertEquals("@小王 ", input.getText().toString());
    }
}
