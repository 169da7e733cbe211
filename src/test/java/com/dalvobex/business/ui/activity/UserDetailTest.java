package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.ui.imoment.ImomentFriendActivity;
import com.dalvobex.business.util.StringUtils;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.LinkedHashMap;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A person's profile (UserDetailActivity): friend, stranger and own variants and their actions. */
public class UserDetailTest extends AppTest {

    private static State.Account user(String mobile, String nick) {
        return server().addUser(mobile, StringUtils.md5("123456"), nick, "20", "北京", "1");
    }

    private static void befriend(String a, String b) {
        server().friendsOf(a).put(b, new LinkedHashMap<>());
        server().friendsOf(b).put(a, new LinkedHashMap<>());
    }

    /** Opens the profile as UserDetailActivity.start does and waits until it has loaded. */
    private static UserDetailActivity profile(String accId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        i.putExtra("accId", accId);
        UserDetailActivity d = open(UserDetailActivity.class, i);
        waitUntil(() -> d.findViewById(R.id.sv).getVisibility() == View.VISIBLE && d.findViewById(R.id.sv).getParent() != null
                && !((TextView) d.findViewById(R.id.nick_tv)).getText().toString().isEmpty());
        return d;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(0);
    }

    /** Hands the result `from` set back to `to`, as Android does when `from` finishes. */
    private static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void friendProfileActions() {
        Login me = signIn("13800000001");
        State.Account f = user("13800000011", "张三");
        f.info.put("icon", "http://127.0.0.1:1/a.png");
        f.info.put("intro", "做写字楼");
        befriend(me.accid, f.accid());
        server().setVerify(f.accid(), "2");
        server().setVerify(me.accid, "2");
        CommonClient.getUserInfo(RuntimeEnvironment.getApplication(), me.accid, me.access_token);
        waitUntil(() -> "2".equals(LocalValue.getSingleString("verify")));
        UserDetailActivity d = profile(f.accid());
        String t = texts(d.getWindow().getDecorView());
        assertTrue(t, t.contains("张三") && t.contains("经纪人") && t.contains("做写字楼"));
        assertFalse(shown(d, R.id.add_friend_tv));
        assertTrue(shown(d, R.id.del_friend_tv) && shown(d, R.id.edit_remarks_ll) && shown(d, R.id.house_ll) && shown(d, R.id.friend_group_ll));

        d.findViewById(R.id.user_detail_call).performClick();
        assertEquals("tel:13800000011", shadowOf(d).getNextStartedActivity().getDataString());
        d.findViewById(R.id.user_detail_sms).performClick();
        assertEquals("smsto:13800000011", shadowOf(d).getNextStartedActivity().getDataString());
        d.findViewById(R.id.friend_group_ll).performClick();
        assertEquals(f.accid(), follow(ImomentFriendActivity.class).getIntent().getStringExtra("faccid"));
        d.findViewById(R.id.house_ll).performClick();
        assertEquals(f.accid(), shadowOf(d).getNextStartedActivity().getStringExtra("accId"));
        d.findViewById(R.id.edit_ann_ll).performClick();
        LookOverActivity look = follow(LookOverActivity.class);
        assertTrue(texts(look.getWindow().getDecorView()).contains("做写字楼"));
        d.findViewById(R.id.head_iv).performClick();
        follow(ImagePagerActivity.class);

        // remark
        d.findViewById(R.id.edit_remarks_ll).performClick();
        EditRemarksActivity edit = follow(EditRemarksActivity.class);
        ((EditText) edit.findViewById(R.id.edit_name)).setText("老张");
        edit.findViewById(R.id.header_back_right).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("老张", server().friendsOf(me.accid).get(f.accid()).get("alias"));
        returnResult(edit, d);
        assertEquals("老张", ((TextView) d.findViewById(R.id.name_tv)).getText().toString());

        // chat closes the profile and opens the chat titled with the remark
        d.findViewById(R.id.chat_tv).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("老张", chat.getStringExtra("title"));
        assertTrue(d.isFinishing());

        // delete
        UserDetailActivity d2 = profile(f.accid());
        d2.findViewById(R.id.del_friend_tv).performClick();
        confirm();
        waitUntil(() -> shown(d2, R.id.add_friend_tv));
        assertFalse(shown(d2, R.id.del_friend_tv));
        assertFalse(server().friendsOf(me.accid).containsKey(f.accid()));
        assertFalse(server().friendsOf(f.accid()).containsKey(me.accid));
    }

    @Test
    public void strangerProfileAsksToBeFriends() {
        Login me = signIn("13800000001");
        State.Account s = user("13800000011", "张三");
        server().setVerify(s.accid(), "2"); // listings show only when I am certified too
        UserDetailActivity d = profile(s.accid());
        assertTrue(shown(d, R.id.add_friend_tv) && shown(d, R.id.black_ll) && shown(d, R.id.tousu_ll));
        assertFalse(shown(d, R.id.del_friend_tv) || shown(d, R.id.edit_remarks_ll) || shown(d, R.id.friend_group_ll) || shown(d, R.id.house_ll));

        d.findViewById(R.id.add_friend_tv).performClick();
        InfoEditActivity ask = follow(InfoEditActivity.class);
        assertEquals("我是用户0001，想和你成为好友。", ((EditText) ask.findViewById(R.id.edit_name)).getText().toString());
        ask.findViewById(R.id.header_back_right).performClick();
        waitUntil(ask::isFinishing);
        assertEquals("已发送验证信息，等待好友验证", lastToast());
        String token = (String) server().login(s).get("access_token");
        Login his = new Login();
        his.accid = s.accid();
        his.access_token = token;
        assertEquals("我是用户0001，想和你成为好友。", FriendsTest.requestsTo(his).get(0).getInviteMsg());

        // someone who blacklisted me cannot be asked
        server().blacklistOf(s.accid()).add(me.accid);
        d.findViewById(R.id.add_friend_tv).performClick();
        InfoEditActivity again = follow(InfoEditActivity.class);
        again.findViewById(R.id.header_back_right).performClick();
        waitUntil(() -> "添加好友失败".equals(lastToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void ownProfileEditsTheIntro() {
        Login me = signIn("13800000001");
        UserDetailActivity d = profile(me.accid);
        assertTrue(shown(d, R.id.chat_tv) && shown(d, R.id.friend_group_ll));
        assertFalse(shown(d, R.id.add_friend_tv) || shown(d, R.id.del_friend_tv) || shown(d, R.id.black_ll) || shown(d, R.id.tousu_ll));
        d.findViewById(R.id.edit_ann_ll).performClick();
        NameEditActivity edit = follow(NameEditActivity.class);
        EditText et = (EditText) edit.findViewById(R.id.edit_name);
        assertEquals("主人很懒，不曾留下一言", et.getText().toString());
        et.setText("专做商铺");
        edit.findViewById(R.id.header_back_right).performClick();
        returnResult(edit, d);
        assertEquals("专做商铺", ((TextView) d.findViewById(R.id.ann_conent_tv)).getText().toString());
    }

    @Test
    public void aPersonCanBeComplainedAboutOnceIn24Hours() {
        signIn("13800000001");
        State.Account s = user("13800000011", "张三");
        UserDetailActivity d = profile(s.accid());
        d.findViewById(R.id.tousu_ll).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.xujia_tv).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals("投诉成功", lastToast());

        d.findViewById(R.id.tousu_ll).performClick();
        assertEquals("已受理", lastToast());
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        LocalValue.saveSingleObject("tousu", Collections.singletonList(s.accid() + "+" + (System.currentTimeMillis() - 25 * 3600 * 1000L)));
        d.findViewById(R.id.tousu_ll).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
