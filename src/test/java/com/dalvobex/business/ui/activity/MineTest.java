package com.dalvobex.business.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.ui.imoment.ChoiceCityActivity;
import com.dalvobex.business.ui.widget.gallery.GalleryPopFragment;
import com.dalvobex.business.util.StringUtils;
import com.netease.nimlib.sdk.ImStandIn;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import stubs.server.ApiServer;
import stubs.server.MineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab's own screens: profile, settings and the account (membership) screens. */
public class MineTest extends AppTest {

    /** Opens the mine tab of the main screen. */
    private static MainActivity mineTab() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tab_mine_ll).performClick();
        settle(0);
        started();
        return main;
    }

    /** Follows the screen parent started for a result, acts on it and hands its result back. */
    private static <T extends Activity> T answer(Activity parent, Class<T> cls, Consumer<T> act) {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        T child = follow(cls);
        act.accept(child);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }

    private static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f.getAbsolutePath();
    }

    /** Picks the picture in the gallery the screen has just opened. */
    private static void pick(FragmentActivity a, String path) {
        settle(0);
        GalleryPopFragment g = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryPopFragment) g = (GalleryPopFragment) f;
        }
        g.getSelectList().add(path);
        g.getView().findViewById(R.id.complete).performClick();
        settle(0);
    }

    @Test
    public void profileEditsGoToTheServerAndTheMineTab() throws Exception {
        Login login = signIn("13800001001");
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_info_ll).performClick();
        MineDetailActivity detail = follow(MineDetailActivity.class);

        detail.findViewById(R.id.name_ll).performClick();
        answer(detail, InfoEditActivity.class, e -> {
            ((EditText) e.findViewById(R.id.edit_name)).setText("新昵称");
            e.findViewById(R.id.header_back_right).performClick();
        });
        waitUntil(() -> "新昵称".equals(server().user(login.accid).get("nick")));
        settle(0);
        assertEquals("新昵称", ((TextView) main.findViewById(R.id.name_tv)).getText().toString());

        detail.findViewById(R.id.mine_introduce_content).performClick();
        answer(detail, InfoEditActivity.class, e -> {
            ((EditText) e.findViewById(R.id.edit_name)).setText("做写字楼十年");
            e.findViewById(R.id.header_back_right).performClick();
        });
        waitUntil(() -> "做写字楼十年".equals(server().user(login.accid).get("intro")));

        detail.findViewById(R.id.city_ll).performClick();
        answer(detail, ChoiceCityActivity.class, c -> {
            ViewGroup hot = (ViewGroup) c.findViewById(R.id.remen_acv);
            waitUntil(() -> hot.getChildCount() > 1);
            TextView first = (TextView) hot.getChildAt(0).findViewById(R.id.textView);
            (first.getText().toString().equals("北京") ? hot.getChildAt(1).findViewById(R.id.textView) : first).performClick();
        });
        String city = ((TextView) detail.findViewById(R.id.mine_city)).getText().toString();
        assertTrue(!city.isEmpty() && !city.equals("北京"));
        waitUntil(() -> city.equals(server().user(login.accid).get("city")));

        detail.findViewById(R.id.head_iv).performClick();
        pick(detail, picture("head.png"));
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra("output");
        new File(picture("crop.png")).renameTo(new File(out.getPath()));
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, null);
        waitUntil(() -> ("file://" + out.getPath()).equals(((User) LocalValue.getSingleObject("userInfo", User.class)).getIcon()));
        assertTrue(server().user(login.accid).get("icon").startsWith(ApiServer.home()));
        User stored = (User) LocalValue.getSingleObject("userInfo", User.class);
        assertEquals("做写字楼十年", stored.getIntro());
        assertEquals(city, stored.getCity());
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void confirmLatestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        settle(0);
    }

    /** Types the old password into the settings screen's dialog and confirms it. */
    private static void oldPassword(MineSettingActivity set, String pwd) {
        set.findViewById(R.id.update_pwd).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_edit_pwdId)).setText(pwd);
        d.findViewById(R.id.dialog_text_pbutId).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != d || !d.isShowing());
    }

    @Test
    public void settingsCheckClearChangePasswordAboutAndLogOut() {
        Login login = signIn("13800001002");
        ImStandIn.receive("u99999", login.accid, SessionTypeEnum.P2P, "你好");
        MainActivity main = mineTab();
        main.findViewById(R.id.setting_tv).performClick();
        MineSettingActivity set = follow(MineSettingActivity.class);

        set.findViewById(R.id.check_update).performClick();
        UpdateAppActivity up = follow(UpdateAppActivity.class);
        assertTrue(((TextView) up.findViewById(R.id.tv)).getText().toString().startsWith("当前版本号V"));
        waitUntil(() -> "当前版本为最新版本".equals(lastToast()));

        set.findViewById(R.id.clear_notes).performClick();
        confirmLatestDialog();
        assertTrue(ImStandIn.recentContacts().isEmpty());

        set.findViewById(R.id.about_us).performClick();
        AboutUsActivity about = follow(AboutUsActivity.class);
        assertTrue(texts(about.getWindow().getDecorView()).contains("版本号"));

        oldPassword(set, "123456");
        UpdatePWDActivity pwd = follow(UpdatePWDActivity.class);
        ((EditText) pwd.findViewById(R.id.et_pwd1)).setText("654321");
        ((EditText) pwd.findViewById(R.id.et_pwd2)).setText("654321");
        pwd.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> LocalValue.getSingleObject("loginRes", Login.class) == null);
        assertEquals(StringUtils.md5("654321"), server().user(login.accid).pwd);
        follow(ThirdLoginActivity.class);

        signIn("13800001003");
        MineSettingActivity set2 = open(MineSettingActivity.class);
        set2.findViewById(R.id.exit_btn).performClick();
        confirmLatestDialog();
        assertNull(LocalValue.getSingleObject("loginRes", Login.class));
        follow(ThirdLoginActivity.class);
    }

    @Test
    public void passwordChangeRules() {
        Login login = signIn("13800001004");
        MineSettingActivity set = open(MineSettingActivity.class);
        oldPassword(set, "111111");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("密码输入错误。"));
        assertTrue(started().isEmpty());

        oldPassword(set, "123456");
        UpdatePWDActivity pwd = follow(UpdatePWDActivity.class);
        ((EditText) pwd.findViewById(R.id.et_pwd1)).setText("123456");
        ((EditText) pwd.findViewById(R.id.et_pwd2)).setText("123456");
        pwd.findViewById(R.id.btn_update).performClick();
        assertEquals("新密码与原密码一致，请重新输入新密码", lastToast());
        ((EditText) pwd.findViewById(R.id.et_pwd1)).setText("abcdef");
        ((EditText) pwd.findViewById(R.id.et_pwd2)).setText("abcdeg");
        pwd.findViewById(R.id.btn_update).performClick();
        assertEquals("两次密码不一致，请重新输入", lastToast());
        settle(0);
        assertEquals(StringUtils.md5("123456"), server().user(login.accid).pwd);
        assertTrue(LocalValue.getSingleObject("loginRes", Login.class) != null);

        UpdatePWDActivity.start(set, StringUtils.md5("123456"));
        UpdatePWDActivity started = follow(UpdatePWDActivity.class);
        ((EditText) started.findViewById(R.id.et_pwd1)).setText("123456");
        ((EditText) started.findViewById(R.id.et_pwd2)).setText("123456");
        started.findViewById(R.id.btn_update).performClick();
        assertEquals("新密码与原密码一致，请重新输入新密码", lastToast());
    }

    @Test
    public void accountScreensPlansRecordsNoticeAndPayPage() {
        Login login = signIn("13800001005");
        server().setEndTime(login.accid, "2099-01-31");
        MainActivity main = mineTab();
        main.findViewById(R.id.account_tv).performClick();
        MineAccount acc = follow(MineAccount.class);
        GridView gv = (GridView) acc.findViewById(R.id.group_gv);
        waitUntil(() -> gv.getAdapter().getCount() == 4);
        assertEquals("2099-01-31", ((TextView) acc.findViewById(R.id.phone_tv)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.endtime_tv)).getText().toString().contains("2099-01-31"));

        gv.performItemClick(gv.getChildAt(3), 3, 3);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("288元", ((TextView) pop.findViewById(R.id.account_pay_moneyId)).getText().toString());
        pop.findViewById(R.id.account_paytype_alipayId).performClick();
        pop.findViewById(R.id.account_paytId).performClick();
        MineApi.Data pay = server().area(MineApi.Data.class);
        waitUntil(() -> pay.orders.size() == 1);
        assertEquals("4", pay.orders.get(0).get("pId"));
        assertEquals("1", pay.orders.get(0).get("pNum"));
        assertEquals("3", pay.orders.get(0).get("payMethod"));
        settle(200);
        assertEquals("1", pay.orders.get(0).get("state"));
        assertEquals("2099-01-31", server().user(login.accid).get("endTime"));

        acc.findViewById(R.id.trad_ll).performClick();
        MineAccountNoteActivity note = follow(MineAccountNoteActivity.class);
        ListView records = (ListView) note.findViewById(R.id.listViewId);
        waitUntil(() -> records.getAdapter().getCount() == 1);

        acc.findViewById(R.id.account_privilege).performClick();
        MineAccountNoticeActivity privilege = follow(MineAccountNoticeActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.huiyuan),
                ((TextView) privilege.findViewById(R.id.account_explain)).getText().toString());
        acc.findViewById(R.id.account_notice).performClick();
        MineAccountNoticeActivity notice = follow(MineAccountNoticeActivity.class);
        assertTrue(((TextView) notice.findViewById(R.id.account_explain)).getText().toString().startsWith("购买须知（经纪人）"));
        byText(notice.getWindow().getDecorView(), "电话咨询").performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        byText(notice.getWindow().getDecorView(), "在线咨询").performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("[com.netease.nim.uikit.session.activity.P2PMessageActivity]", started().toString());

        Intent bank = new Intent(RuntimeEnvironment.getApplication(), MineAccountBank.class).putExtra("url", "http://127.0.0.1/pay/kq");
        MineAccountBank web = open(MineAccountBank.class, bank);
        assertEquals("http://127.0.0.1/pay/kq", shadowOf((WebView) web.findViewById(R.id.house_webId)).getLastLoadedUrl());
    }
}
