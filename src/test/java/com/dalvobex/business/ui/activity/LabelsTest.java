package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.util.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friend labels: create (GroupCreateActivity type 1 + LabelSetNameActivity), members, rename, add, remove, delete. */
public class LabelsTest extends AppTest {

    private static void friend(Login me, String mobile, String nick) {
        State.Account f = server().addUser(mobile, StringUtils.md5("123456"), nick, "20", "北京", "1");
        server().friendsOf(me.accid).put(f.accid(), new LinkedHashMap<>());
        server().friendsOf(f.accid()).put(me.accid, new LinkedHashMap<>());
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

    private static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Starts the activity the app asked for last with the intent passed through a Parcel, as Android
     * passes it between activities (lists in the extras arrive as copies, a List as an ArrayList).
     */
    private static <T extends Activity> T followParcelled(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return open(expected, copy);
    }

    /** The labels "我的好友" shows, as "name count" lines. */
    private static String labels() {
        MyGoodFriendActivity my = open(MyGoodFriendActivity.class);
        waitUntil(() -> my.findViewById(R.id.sv).isShown());
        settle(0);
        return texts(my.findViewById(R.id.label_lv));
    }

    /** Names a label on LabelSetNameActivity (opened by `from` for a result) and hands the result back. */
    private static void nameLabel(Activity from, String name) {
        LabelSetNameActivity set = follow(LabelSetNameActivity.class);
        ((EditText) set.findViewById(R.id.label_setnameId)).setText(name);
        set.findViewById(R.id.header_back_right).performClick();
        returnResult(set, from);
    }

    @Test
    public void labelIsCreatedRenamedEditedAndDeleted() {
        Login me = signIn("13800000001");
        friend(me, "13800000011", "张三");
        friend(me, "13800000012", "李四");
        friend(me, "13800000013", "王五");
        MineContactActivity contacts = open(MineContactActivity.class);
        ListView clv = (ListView) contacts.findViewById(R.id.contact_lv);
        waitUntil(() -> clv.getAdapter().getCount() == 5);
        clv.findViewById(R.id.my_good_friend_ll).performClick();
        MyGoodFriendActivity my = follow(MyGoodFriendActivity.class);
        waitUntil(() -> my.findViewById(R.id.sv).isShown());

        // create
        my.findViewById(R.id.header_back_right).performClick();
        GroupCreateActivity create = follow(GroupCreateActivity.class);
        ListView lv = (ListView) create.findViewById(R.id.group_lv);
        assertEquals(3, lv.getAdapter().getCount());
        row(lv, "张三").findViewById(R.id.item).performClick();
        row(lv, "李四").findViewById(R.id.item).performClick();
        assertEquals("确定(2)", ((TextView) create.findViewById(R.id.header_back_right)).getText().toString());
        create.findViewById(R.id.header_back_right).performClick();
        nameLabel(create, "客户");
        waitUntil(create::isFinishing);
        assertEquals("客户\n2人\n", labels());

        // members
        MyGoodFriendActivity my2 = open(MyGoodFriendActivity.class);
        waitUntil(() -> my2.findViewById(R.id.sv).isShown());
        ListView labelLv = (ListView) my2.findViewById(R.id.label_lv);
        labelLv.performItemClick(row(labelLv, "客户"), 0, 0);
        LabelMemberListActivity members = follow(LabelMemberListActivity.class);
        ListView mlv = (ListView) members.findViewById(R.id.lv);
        waitUntil(() -> mlv.getAdapter().getCount() == 2);
        assertTrue(texts(mlv).contains("张三") && texts(mlv).contains("李四"));

        // edit: rename
        members.findViewById(R.id.header_back_right).performClick();
        LabelShowHeadIconActivity edit = followParcelled(LabelShowHeadIconActivity.class);
        edit.findViewById(R.id.yezhu_ll).performClick();
        nameLabel(edit, "同事");
        waitUntil(() -> "同事".equals(((TextView) edit.findViewById(R.id.owner_tv)).getText().toString()));
        assertEquals("同事\n2人\n", labels());

        // add a member: only 王五 is offered
        AbsListView gv = (AbsListView) edit.findViewById(R.id.group_gv);
        settle(0);
        gv.getChildAt(2).findViewById(R.id.image).performClick();
        LabelAddMember add = followParcelled(LabelAddMember.class);
        ListView alv = (ListView) add.findViewById(R.id.group_lv);
        assertEquals(1, alv.getAdapter().getCount());
        row(alv, "王五").findViewById(R.id.item).performClick();
        add.findViewById(R.id.header_back_right).performClick();
        waitUntil(add::isFinishing);
        returnResult(add, edit);
        assertEquals(5, gv.getAdapter().getCount());
        assertEquals("同事\n3人\n", labels());

        // remove a member
        settle(0);
        gv.getChildAt(4).findViewById(R.id.image).performClick();
        LabelDelMember del = followParcelled(LabelDelMember.class);
        ListView dlv = (ListView) del.findViewById(R.id.group_lv);
        row(dlv, "张三").findViewById(R.id.item).performClick();
        del.findViewById(R.id.header_back_right).performClick();
        waitUntil(del::isFinishing);
        returnResult(del, edit);
        assertEquals(4, gv.getAdapter().getCount());
        settle(0);
        assertFalse(texts(gv).contains("张三"));
        assertEquals("同事\n2人\n", labels());

        // delete the label
        edit.findViewById(R.id.delectId).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("", labels());
    }

    @Test
    public void aLabelNameIsTakenOnce() {
        Login me = signIn("13800000001");
        friend(me, "13800000011", "张三");
        friend(me, "13800000012", "李四");
        for (int n = 0; n < 2; n++) {
            MineContactActivity contacts = open(MineContactActivity.class);
            waitUntil(() -> ((ListView) contacts.findViewById(R.id.contact_lv)).getAdapter().getCount() == 4);
            MyGoodFriendActivity my = open(MyGoodFriendActivity.class);
            waitUntil(() -> my.findViewById(R.id.sv).isShown());
            my.findViewById(R.id.header_back_right).performClick();
            GroupCreateActivity create = follow(GroupCreateActivity.class);
            ListView lv = (ListView) create.findViewById(R.id.group_lv);
            row(lv, "张三").findViewById(R.id.item).performClick();
            row(lv, "李四").findViewById(R.id.item).performClick();
            create.findViewById(R.id.header_back_right).performClick();
            nameLabel(create, " 客户 ");
            settle(0);
            assertEquals(n == 0, create.isFinishing());
        }
        assertEquals("标签(客户)已经存在", lastToast());
        assertEquals("客户\n2人\n", labels());
    }

    @Test
    public void confirmingAddMembersWithNobodyPickedAsksForAMember() {
        Login me = signIn("13800000001");
        friend(me, "13800000011", "张三");
        friend(me, "13800000012", "李四");
        friend(me, "13800000013", "王五");
        MineContactActivity contacts = open(MineContactActivity.class);
        waitUntil(() -> ((ListView) contacts.findViewById(R.id.contact_lv)).getAdapter().getCount() == 5);
        MyGoodFriendActivity my = open(MyGoodFriendActivity.class);
        waitUntil(() -> my.findViewById(R.id.sv).isShown());
        my.findViewById(R.id.header_back_right).performClick();
        GroupCreateActivity create = follow(GroupCreateActivity.class);
        ListView lv = (ListView) create.findViewById(R.id.group_lv);
        row(lv, "张三").findViewById(R.id.item).performClick();
        row(lv, "李四").findViewById(R.id.item).performClick();
        create.findViewById(R.id.header_back_right).performClick();
        nameLabel(create, "客户");
        waitUntil(create::isFinishing);

        MyGoodFriendActivity my2 = open(MyGoodFriendActivity.class);
        waitUntil(() -> my2.findViewById(R.id.sv).isShown());
        ListView labelLv = (ListView) my2.findViewById(R.id.label_lv);
        labelLv.performItemClick(row(labelLv, "客户"), 0, 0);
        LabelMemberListActivity members = follow(LabelMemberListActivity.class);
        waitUntil(() -> ((ListView) members.findViewById(R.id.lv)).getAdapter().getCount() == 2);
        members.findViewById(R.id.header_back_right).performClick();
        LabelShowHeadIconActivity edit = followParcelled(LabelShowHeadIconActivity.class);
        AbsListView gv = (AbsListView) edit.findViewById(R.id.group_gv);
        settle(0);
        gv.getChildAt(2).findViewById(R.id.image).performClick();
        LabelAddMember add = followParcelled(LabelAddMember.class);
        assertTrue(texts(add.findViewById(R.id.group_lv)).contains("王五"));
        add.findViewById(R.id.header_back_right).performClick();
        settle(0);
        assertFalse(add.isFinishing());
        assertEquals("请选择成员", lastToast());
    }
}
