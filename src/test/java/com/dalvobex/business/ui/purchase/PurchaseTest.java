package com.dalvobex.business.ui.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.net.Const;
import com.dalvobex.business.ui.activity.HouseActivity;
import com.dalvobex.business.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubs.server.MineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying membership (billing stand-ins answer unpaid), coupons and the order history. */
public class PurchaseTest extends AppTest {

    private static String day(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static MineApi.Data pay() {
        return server().area(MineApi.Data.class);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The purchase screen with its plans loaded. */
    private static PurchaseMemberActivity purchase() {
        PurchaseMemberActivity p = open(PurchaseMemberActivity.class);
        waitUntil(() -> ((ViewGroup) p.findViewById(R.id.price_iv4)).getChildCount() == 1);
        return p;
    }

    private static void plan(PurchaseMemberActivity p, int id, String count) {
        p.findViewById(id).performClick();
        ((EditText) p.findViewById(R.id.purchase_time_et)).setText(count);
    }

    /** The rows the order history shows (header and footer left out). */
    private static List<View> rows(PurchaseNoteActivity h, int n) {
        ListView lv = (ListView) h.findViewById(R.id.lv);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n);
        java.util.ArrayList<View> out = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) out.add(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv));
        return out;
    }

    @Test
    public void buyFromTheHouseHubWithCouponAndAgreementEndsUnpaidInTheHistory() {
        Login login = signIn("13800002001");
        pay().addCoupon(login.accid, "20", "50", day(-1), day(1));
        MainActivity main = open(MainActivity.class);
        started();
        main.findViewById(R.id.tab_house_tv).performClick();
        HouseActivity hub = follow(HouseActivity.class);
        hub.findViewById(R.id.xufei_tv).performClick();
        PurchaseMemberActivity p = follow(PurchaseMemberActivity.class);
        waitUntil(() -> ((ViewGroup) p.findViewById(R.id.price_iv4)).getChildCount() == 1);
        assertEquals("0张可用", text(p, R.id.count_tv));

        plan(p, R.id.price_iv2, "2");
        assertEquals("1张可用", text(p, R.id.count_tv));
        assertEquals("季", text(p, R.id.unit_tv));
        assertEquals("162.00元", text(p, R.id.yingfu_tv));
        assertEquals(day(6), text(p, R.id.endtime_tv));

        p.findViewById(R.id.youhuiquan_ll).performClick();
        CouponActivity coupons = follow(CouponActivity.class);
        assertEquals("可用优惠券(1)", text(coupons, R.id.left_tv));
        coupons.findViewById(R.id.sure_btn).performClick();
        assertTrue(coupons.isFinishing());
        assertEquals("立即支付：142.00", text(p, R.id.fukuan_tv));

        p.findViewById(R.id.xieyi_tv).performClick();
        PurchaseAgreementActivity agreement = follow(PurchaseAgreementActivity.class);
        assertEquals(Const.PURCHASE_AGREEMENT, shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());

        p.findViewById(R.id.zfb_ll).performClick();
        p.findViewById(R.id.fukuan_tv).performClick();
        waitUntil(() -> "取消支付".equals(lastToast()));
        assertTrue(p.isFinishing());
        Map<String, Object> order = pay().orders.get(0);
        assertEquals("1", order.get("state"));
        assertEquals("3", order.get("payMethod"));
        assertEquals("2", order.get("pNum"));
        assertEquals("142.00", order.get("payPrice"));
        assertEquals("c1", order.get("couponId"));
        assertEquals("", server().user(login.accid).get("endTime"));
        PurchaseNoteActivity history = follow(PurchaseNoteActivity.class);
        String row = texts(rows(history, 1).get(0));
        assertTrue(row.contains("充值：142.00元") && row.contains("取消"));
    }

    @Test
    public void weChatPaymentLeavesTheOrderUnpaidAndTheEndTimeWhereItWas() {
        Login login = signIn("13800002002");
        server().setEndTime(login.accid, "2099-01-31");
        PurchaseMemberActivity p = purchase();
        plan(p, R.id.price_iv1, "1");
        assertEquals("2099-02-28", text(p, R.id.endtime_tv));
        p.findViewById(R.id.fukuan_tv).performClick();
        waitUntil(() -> pay().orders.size() == 1);
        settle(200);
        assertEquals("1", pay().orders.get(0).get("payMethod"));
        assertEquals("1", pay().orders.get(0).get("state"));
        assertEquals("2099-01-31", server().user(login.accid).get("endTime"));
        assertTrue(!p.isFinishing());
        p.findViewById(R.id.header_back_right_ll).performClick();
        follow(PurchaseNoteActivity.class);
    }

    @Test
    public void newEndDateCountsWholeMonthsFromTheEndOrFromTodayWhenExpired() {
        Login login = signIn("13800002003");
        server().setEndTime(login.accid, "2030-01-31");
        PurchaseMemberActivity p = purchase();
        assertEquals("2030-01-31", text(p, R.id.endtime_tv));
        plan(p, R.id.price_iv3, "3");
        assertEquals("2031-07-31", text(p, R.id.endtime_tv));
        plan(p, R.id.price_iv4, "2");
        assertEquals("2032-01-31", text(p, R.id.endtime_tv));
        assertEquals("576.00元", text(p, R.id.yingfu_tv));

        server().setEndTime(login.accid, "2001-05-01");
        PurchaseMemberActivity expired = purchase();
        plan(expired, R.id.price_iv1, "5");
        assertEquals(day(5), text(expired, R.id.endtime_tv));
    }

    @Test
    public void couponsAreSplitByTheirLimitAndExpiredOnesAreNotOffered() {
        Login login = signIn("13800002004");
        pay().addCoupon(login.accid, "5", "10", day(-1), day(1));
        pay().addCoupon(login.accid, "50", "200", day(-1), day(1));
        pay().addCoupon(login.accid, "8", "1", day(-3), day(-2));
        PurchaseMemberActivity p = purchase();
        assertEquals("1张可用", text(p, R.id.count_tv));
        plan(p, R.id.price_iv4, "1");
        assertEquals("2张可用", text(p, R.id.count_tv));
        plan(p, R.id.price_iv1, "1");
        p.findViewById(R.id.youhuiquan_ll).performClick();
        CouponActivity c = follow(CouponActivity.class);
        assertEquals("可用优惠券(1)", text(c, R.id.left_tv));
        assertEquals("不可用优惠券(1)", text(c, R.id.right_tv));
        c.findViewById(R.id.sure_btn).performClick();
        assertEquals("立即支付：25.00", text(p, R.id.fukuan_tv));
        p.findViewById(R.id.fukuan_tv).performClick();
        waitUntil(() -> pay().orders.size() == 1);
        assertEquals("25.00", pay().orders.get(0).get("payPrice"));
    }

    @Test
    public void historyCancelsAnUnpaidOrderAndPaysAnotherAgainWithoutPaying() {
        Login login = signIn("13800002005");
        PurchaseMemberActivity p = purchase();
        plan(p, R.id.price_iv1, "1");
        p.findViewById(R.id.fukuan_tv).performClick();
        waitUntil(() -> pay().orders.size() == 1);
        settle(0); // the app reads the pay method again when the first order's answer arrives
        p.findViewById(R.id.zfb_ll).performClick();
        p.findViewById(R.id.fukuan_tv).performClick();
        waitUntil(() -> "取消支付".equals(lastToast()));
        PurchaseNoteActivity h = follow(PurchaseNoteActivity.class);
        List<View> rows = rows(h, 2);

        rows.get(1).findViewById(R.id.quxiao_tv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "3".equals(pay().orders.get(0).get("state")));
        waitUntil(() -> texts(rows(h, 2).get(1)).contains("交易失败"));

        rows(h, 2).get(0).findViewById(R.id.fukuan_tv).performClick();
        settle(300);
        assertEquals("1", pay().orders.get(1).get("state"));
        assertEquals("", server().user(login.accid).get("endTime"));
    }
}
