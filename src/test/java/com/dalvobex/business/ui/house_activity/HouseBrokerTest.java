package com.dalvobex.business.ui.house_activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.entity_house.BrokerBean;
import com.dalvobex.business.ui.activity.HouseActivity;
import com.dalvobex.business.util.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;
import stubs.server.State;

import static com.dalvobex.business.ui.house_activity.HouseManageTest.office;
import static com.dalvobex.business.ui.house_activity.HouseManageTest.post;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.api;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.click;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.member;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sending my houses to brokers (nearby, active and all brokers) and the history of these sends. */
public class HouseBrokerTest extends AppTest {

    /** A broker account; signed in (on some other phone) when login is true. */
    static Login broker(String mobile, String type, String nick, boolean login) {
        State.Account a = server().addUser(mobile, StringUtils.md5("123456"), nick, type, "北京", "1");
        return login ? JSON.parseObject(JSON.toJSONString(server().login(a)), Login.class) : null;
    }

    static HouseBrokerActivity brokers() {
        HouseActivity house = open(HouseActivity.class);
        click(root(house), R.id.weituo_ll);
        HouseBrokerActivity br = follow(HouseBrokerActivity.class);
        RecyclerView houses = (RecyclerView) br.findViewById(R.id.recyclerView_broker);
        waitUntil(() -> houses.getChildCount() > 0 && houses.getChildAt(0).findViewById(R.id.image_broker_item) != null);
        return br;
    }

    /** The broker list (of the three pages) that shows exactly these brokers, or null. */
    static ListView page(HouseBrokerActivity br, String nicks) {
        List<ListView> lists = new ArrayList<>();
        collect(root(br), lists);
        for (ListView lv : lists) {
            if (nicks(lv).equals(nicks)) return lv;
        }
        return null;
    }

    private static void collect(View v, List<ListView> out) {
        if (v.getId() == R.id.lv_broker) out.add((ListView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String nicks(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof BrokerBean) sb.append(sb.length() == 0 ? "" : ",").append(((BrokerBean) o).nick);
        }
        return sb.toString();
    }

    /** Ticks the broker's box in the list. */
    static void tick(ListView lv, String nick) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof BrokerBean && ((BrokerBean) o).nick.equals(nick)) {
                lv.getAdapter().getView(i, null, lv).findViewById(R.id.ll_checkbox_body).performClick();
                HousePublishTest.idle(0);
                return;
            }
        }
        throw new AssertionError("no broker " + nick);
    }

    static void tab(HouseBrokerActivity br, int id) {
        ((RadioButton) br.findViewById(id)).setChecked(true);
        settle(0);
    }

    @Test
    public void housesAreSentToBrokersFromEachPageAndTheHistoryShowsThem() throws IOException {
        broker("13900000001", "21", "李经纪", true);
        broker("13900000002", "22", "王经纪", false);
        Login near = broker("13900000003", "23", "赵经纪", true);
        post(near, "loc", "lng", "116.405", "lat", "39.916");
        Login me = member("13800000301", "10");
        office(me, "国贸大厦", "");
        office(me, "银泰中心", "");
        HouseBrokerHistoryNewActivity.start(RuntimeEnvironment.getApplication(), me.accid, me.access_token, 1, 0, 2);
        HouseBrokerHistoryNewActivity none = follow(HouseBrokerHistoryNewActivity.class);
        waitUntil(() -> texts(root(none)).contains("您还没有进行过群发"));
        HouseBrokerActivity br = brokers();
        assertFalse(br.findViewById(R.id.header_back_right).isShown());
        RecyclerView houses = (RecyclerView) br.findViewById(R.id.recyclerView_broker);
        assertEquals(2, houses.getAdapter().getItemCount());
        houses.getChildAt(1).findViewById(R.id.image_broker_item).performClick();
        assertEquals("1", ((android.widget.TextView) br.findViewById(R.id.text_num1)).getText().toString());

        waitUntil(() -> page(br, "李经纪,赵经纪") != null);
        tick(page(br, "李经纪,赵经纪"), "李经纪");
        tab(br, R.id.rb_new_all);
        waitUntil(() -> page(br, "李经纪,王经纪,赵经纪") != null);
        tick(page(br, "李经纪,王经纪,赵经纪"), "王经纪");
        tab(br, R.id.rb_new_fujin);
        for (int i = 0; i < 10 && page(br, "赵经纪") == null; i++) settle(2000);
        tick(page(br, "赵经纪"), "赵经纪");
        assertEquals("3", ((android.widget.TextView) br.findViewById(R.id.text_num2)).getText().toString());

        click(root(br), R.id.button);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gotodate) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.findViewById(R.id.goon).isShown());
        assertEquals(17, (int) api(me, "entrust", "pg=1&ps=12").getInteger("remainder"));
        done.findViewById(R.id.gotodate).performClick();
        HouseBrokerHistoryNewActivity history = follow(HouseBrokerHistoryNewActivity.class);
        waitUntil(() -> texts(root(history)).contains("国贸大厦"));
        assertFalse(texts(root(history)).contains("银泰中心"));
        assertEquals("房源群发", ((android.widget.TextView) history.findViewById(R.id.header_back_title)).getText().toString());
    }

    @Test
    public void brokersArePickedOnlyUpToWhatIsLeftForTheDay() throws IOException {
        Login me = member("13800000302", "10");
        office(me, "国贸大厦", "");
        StringBuilder sent = new StringBuilder();
        for (int i = 0; i < 19; i++) {
            broker("1391000" + String.format("%04d", i), "22", "经纪" + i, false);
            sent.append(sent.length() == 0 ? "" : ",").append(server().userByMobile("1391000" + String.format("%04d", i)).accid());
        }
        String house = api(me, "house/manage", "pg=1").getJSONArray("data").getJSONObject(0).getString("id");
        post(me, "entrust", "houseId", house, "aAccId", sent.toString());
        broker("13900000011", "21", "李经纪", true);
        broker("13900000012", "21", "周经纪", true);
        HouseBrokerActivity br = brokers();
        click(root(br), R.id.button);
        assertEquals("请选择房源和群发经纪人", lastToast());
        waitUntil(() -> page(br, "李经纪,周经纪") != null);
        ListView active = page(br, "李经纪,周经纪");
        tick(active, "李经纪");
        ShadowToast.reset();
        tick(active, "周经纪");
        assertEquals("今天您的委托次数已达上限", lastToast());
        ((RecyclerView) br.findViewById(R.id.recyclerView_broker)).getChildAt(0).findViewById(R.id.image_broker_item).performClick();
        click(root(br), R.id.button);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gotodate) != null);
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.goon).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, (int) api(me, "entrust", "pg=1&ps=12").getInteger("remainder"));

        click(root(br), R.id.button);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("群发次数已用完"));
    }

    @Test
    public void theTopFlagTappedBeforeTheHistoryArrivesGoesToTheTopAndTheHistoryStillLoads() throws IOException {
        Login me = member("13800000303", "10");
        office(me, "国贸大厦", "");
        broker("13900000021", "22", "李经纪", false);
        String house = api(me, "house/manage", "pg=1").getJSONArray("data").getJSONObject(0).getString("id");
        post(me, "entrust", "houseId", house, "aAccId", server().userByMobile("13900000021").accid());
        HouseBrokerHistoryNewActivity.start(RuntimeEnvironment.getApplication(), me.accid, me.access_token, 1, 0, 1);
        final HouseBrokerHistoryNewActivity history;
        synchronized (ApiServer.class) {
            // The server holds its answers until this block ends, so the tap comes before the first page.
            history = follow(HouseBrokerHistoryNewActivity.class);
            assertFalse(texts(root(history)).contains("国贸大厦"));
            click(root(history), R.id.topFlag);
        }
        waitUntil(() -> texts(root(history)).contains("国贸大厦"));
    }
}
