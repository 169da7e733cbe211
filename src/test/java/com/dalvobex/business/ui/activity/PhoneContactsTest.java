package com.dalvobex.business.ui.activity;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.helper.ContactReader;
import com.dalvobex.business.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import stubs.server.ApiServer;
import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone contacts (PhoneContactActivity, PhoneContactFineActivity) read from the phone's contacts provider. */
public class PhoneContactsTest extends AppTest {

    /** The phone's contacts provider: contacts (_id, display_name) and their phone numbers. */
    public static class Contacts extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>(); // {id, name, number or null}

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            synchronized (rows) {
                MatrixCursor c = new MatrixCursor(projection);
                boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                for (String[] r : rows) {
                    if (!phones) {
                        c.addRow(new Object[]{Long.parseLong(r[0]), r[1]});
                    } else if (r[2] != null && selection.equals("contact_id=" + r[0])) {
                        c.addRow(new Object[]{r[2]});
                    }
                }
                return c;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            synchronized (rows) {
                String id = String.valueOf(rows.size() + 1);
                rows.add(new String[]{id, v.getAsString(ContactsContract.Contacts.DISPLAY_NAME), v.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER)});
                return Uri.withAppendedPath(uri, id);
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void phoneBook() {
        Contacts.rows.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact to the phone, as the phone's contacts app would. */
    private static void addContact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, v);
    }

    private static State.Account user(String mobile, String nick) {
        return server().addUser(mobile, StringUtils.md5("123456"), nick, "20", "北京", "1");
    }

    private static View row(AbsListView lv, String text) {
        settle(0);
        for (int p = -1; p < lv.getCount(); p++) {
            if (p >= 0) {
                lv.setSelection(p);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (lv.getChildAt(i).isShown() && texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(lv));
    }

    private static void setUpPeople(Login me) {
        user("13800000011", "张三");
        State.Account f = user("13800000012", "老友");
        server().friendsOf(me.accid).put(f.accid(), new LinkedHashMap<>());
        server().friendsOf(f.accid()).put(me.accid, new LinkedHashMap<>());
        addContact("张三", "13800000011");
        addContact("老友", "+86 138-0000-0012");
        addContact("王小二", "13900000000");
        addContact("没号码", null);
    }

    private static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void phoneContactsShowRegisteredAndInvite() {
        Login me = signIn("13800000001");
        setUpPeople(me);
        MineContactActivity contacts = open(MineContactActivity.class);
        contacts.findViewById(R.id.add_phone_ll).performClick();
        PhoneContactActivity phone = follow(PhoneContactActivity.class);
        ListView lv = (ListView) phone.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() - 2 == 3);
        assertEquals(3, ((List<?>) LocalValue.getSingleObject("phone_contact", ContactReader.Contact.class)).size());
        View zhang = row(lv, "张三");
        assertTrue(zhang.findViewById(R.id.jiahaoyou_tv).isShown() && !zhang.findViewById(R.id.yaoqing_tv).isShown());
        assertFalse(texts(lv).contains("老友"));

        row(lv, "王小二").findViewById(R.id.yaoqing_tv).performClick();
        waitUntil(() -> "邀请短信发送成功".equals(lastToast()));
        assertEquals("13900000000", lastSms().getDestinationAddress());
        assertTrue(lastSms().getText(), lastSms().getText().startsWith("用户0001邀请您加入") && lastSms().getText().contains("http://127.0.0.1:"));

        row(lv, "张三").findViewById(R.id.jiahaoyou_tv).performClick();
        InfoEditActivity ask = follow(InfoEditActivity.class);
        ask.findViewById(R.id.header_back_right).performClick();
        waitUntil(ask::isFinishing);
        assertEquals("已发送验证信息，等待好友验证", lastToast());

        // search by name and by number
        ((EditText) phone.findViewById(R.id.friend_add_text)).setText("王");
        phone.findViewById(R.id.friend_add_button).performClick();
        waitUntil(() -> lv.getAdapter().getCount() - 2 == 1);
        row(lv, "王小二");
        ((EditText) phone.findViewById(R.id.friend_add_text)).setText("1380000001");
        phone.findViewById(R.id.friend_add_button).performClick();
        waitUntil(() -> lv.getAdapter().getCount() - 2 == 2);
        assertTrue(texts(row(lv, "张三")).contains("13800000011"));
    }

    @Test
    public void anInviteAnsweredAfterAnotherRowWasRemovedGoesToTheContactTapped() {
        Login me = signIn("13800000001");
        setUpPeople(me);
        PhoneContactActivity phone = open(PhoneContactActivity.class);
        ListView lv = (ListView) phone.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() - 2 == 3);
        synchronized (ApiServer.class) {
            // The server holds the invite link until 张三's row is gone.
            row(lv, "王小二").findViewById(R.id.yaoqing_tv).performClick();
            row(lv, "张三").findViewById(R.id.jiahaoyou_tv).performClick();
        }
        waitUntil(() -> "邀请短信发送成功".equals(lastToast()));
        assertEquals("13900000000", lastSms().getDestinationAddress());
        assertEquals(1, lv.getAdapter().getCount() - 2);
        assertFalse(texts(lv).contains("王小二"));
    }

    @Test
    public void aChangedPhoneBookIsUploadedAgain() {
        Login me = signIn("13800000001");
        setUpPeople(me);
        PhoneContactActivity phone = open(PhoneContactActivity.class);
        ListView lv = (ListView) phone.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() - 2 == 3);
        addContact("新同事", "13700000000");
        PhoneContactActivity again = open(PhoneContactActivity.class);
        ListView lv2 = (ListView) again.findViewById(R.id.lv);
        waitUntil(() -> lv2.getAdapter().getCount() - 2 == 4);
        assertTrue(texts(row(lv2, "新同事")).contains("13700000000"));
    }

    @Test
    public void wholePhoneBookByLetterWithActions() {
        Login me = signIn("13800000001");
        setUpPeople(me);
        MainActivity main = open(MainActivity.class);
        settle(0);
        started();
        main.findViewById(R.id.tab_mine_ll).performClick();
        settle(0);
        main.findViewById(R.id.phone_contact_tv).performClick();
        PhoneContactFineActivity fine = follow(PhoneContactFineActivity.class);
        ListView lv = (ListView) fine.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter().getCount() == 3);
        settle(0);
        assertEquals("老友\nL\n王小二\nW\n张三\nZ\n", texts(lv));

        row(lv, "老友").findViewById(R.id.item).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(d.findViewById(R.id.add_tv).isShown());
        d.findViewById(R.id.msg_tv).performClick();
        assertEquals("smsto:13800000012", shadowOf(fine).getNextStartedActivity().getDataString());

        row(lv, "张三").findViewById(R.id.item).performClick();
        d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("加好友", ((TextView) d.findViewById(R.id.add_tv)).getText().toString());
        d.findViewById(R.id.add_tv).performClick();
        assertEquals(server().userByMobile("13800000011").accid(), follow(InfoEditActivity.class).getIntent().getStringExtra("faccid"));

        row(lv, "王小二").findViewById(R.id.item).performClick();
        d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("邀请", ((TextView) d.findViewById(R.id.add_tv)).getText().toString());
        d.findViewById(R.id.add_tv).performClick();
        waitUntil(() -> "邀请短信发送成功".equals(lastToast()));
        assertEquals("13900000000", lastSms().getDestinationAddress());
        settle(0);
        assertEquals("老友\nL\n张三\nZ\n", texts(lv));
    }
}
