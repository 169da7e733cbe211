package com.dalvobex.business.ui.house_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.ui.activity.HouseActivity;
import com.dalvobex.business.ui.activity.ImagePagerActivity;
import com.dalvobex.business.ui.activity.MainActivity;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.ui.activity.UserHouseActivity;
import com.dalvobex.business.ui.widget.SharePopupWindow;
import com.dalvobex.business.ui.widget.listview.XListView;
import com.dalvobex.business.ui.widget.selectmenu.DropDownMenu;
import com.dalvobex.business.util.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.ApiServer;
import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing houses: the lists with their filters and pages, the detail gate, the detail, collections. */
public class HousesTest extends AppTest {

    private static final OkHttpClient HTTP = new OkHttpClient();

    // ---- people and listings, made through the server's own endpoints

    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    /** Sets the signed-in user's certification and membership on the server and lets the app fetch them, as at start. */
    private static void state(Login me, String verify, String endTime) {
        server().setVerify(me.accid, verify);
        server().setEndTime(me.accid, endTime);
        CommonClient.getUserInfo(RuntimeEnvironment.getApplication(), me.accid, me.access_token);
        waitUntil(() -> verify.equals(LocalValue.getSingleString("verify"))
                && endTime.equals(((User) LocalValue.getSingleObject("userInfo", User.class)).getEndTime()));
    }

    private static Login member(String mobile) {
        Login me = signIn(mobile);
        state(me, "2", day(30));
        return me;
    }

    /** Another member who publishes listings: {accid, access_token}. */
    private static String[] publisher(String mobile) {
        State.Account a = server().addUser(mobile, StringUtils.md5("123456"), "房东" + mobile.substring(7), "10", "北京", "1");
        server().setVerify(a.accid(), "2");
        server().setEndTime(a.accid(), day(30));
        return new String[]{a.accid(), (String) server().login(a).get("access_token")};
    }

    private static JSONObject call(String method, String path, String[] who, String... kv) {
        FormBody.Builder form = new FormBody.Builder().add("accId", who[0]).add("access_token", who[1]);
        StringBuilder query = new StringBuilder("?accId=" + who[0] + "&access_token=" + who[1]);
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
            query.append('&').append(kv[i]).append('=').append(kv[i + 1]);
        }
        Request.Builder r = new Request.Builder();
        r = method.equals("GET") || method.equals("DELETE") ? r.url(ApiServer.home() + "v1/" + path + query).method(method, null)
                : r.url(ApiServer.home() + "v1/" + path).method(method, form.build());
        try (Response res = HTTP.newCall(r.build()).execute()) {
            return JSON.parseObject(res.body().string());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** An office for rent in 朝阳区/国贸 as the office form sends it; kv overrides fields. */
    private static Map<String, String> office(String... kv) {
        Map<String, String> f = new LinkedHashMap<>();
        String[] base = {"houseType1", "1.2", "houseType2", "11", "communityId", "0", "cityId", "1", "areaId", "101",
                "businessId", "10101", "title", "国贸大厦", "address", "北京 朝阳区 国贸 建国门外大街1号", "acreage", "150",
                "rentPrice", "4", "rentUnit", "2", "hasInvoice", "1", "hasPropertyCosts", "0", "propertyCosts", "20",
                "negotiable", "0", "payMethod1", "3", "payMethod2", "1", "floor", "10", "totalFloors", "30", "roomNo", "1001",
                "face", "南", "fitment", "3", "buildYear", "2008", "summary", "采光好", "contacts", "王先生", "phone", "13900000009"};
        for (int i = 0; i < base.length; i += 2) f.put(base[i], base[i + 1]);
        for (int i = 0; i < kv.length; i += 2) f.put(kv[i], kv[i + 1]);
        return f;
    }

    /** Publishes through house/write and returns the new listing's id (the first row of the publisher's management list). */
    private static String publish(String[] who, Map<String, String> fields) {
        List<String> kv = new ArrayList<>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            kv.add(e.getKey());
            kv.add(e.getValue());
        }
        JSONObject a = call("POST", "house/write", who, kv.toArray(new String[0]));
        assertEquals(a.toJSONString(), 200, (int) a.getInteger("code"));
        return call("GET", "house/manage", who, "pg", "1").getJSONArray("data").getJSONObject(0).getString("id");
    }

    /** Uploads a picture through house/img as the forms do; returns its URL. */
    private static String image(String[] who) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("accId", who[0]).addFormDataPart("access_token", who[1])
                .addFormDataPart("img[]", "a.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                .build();
        Request r = new Request.Builder().url(ApiServer.home() + "v1/house/img").post(body).build();
        try (Response res = HTTP.newCall(r).execute()) {
            return JSON.parseObject(res.body().string()).getString("imgUrl");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A business centre (13) or creative space (14) as its form sends it. */
    private static Map<String, String> centre(String type2, String title) {
        return office("houseType2", type2, "title", title, "company", title + "公司", "support", "免费WiFi,茶水间",
                "service", "[{\"name\":\"工位\",\"intro\":\"开放工位\",\"price\":\"800\",\"priceUnit\":\"元/月\"}]");
    }

    /** A parking space as the parking form sends it (trade 2 rent / 1 sale). */
    private static Map<String, String> parking(String headline, String trade, String position, String price) {
        Map<String, String> f = new LinkedHashMap<>();
        String[] kv = {"id", "", "houseType2", "41", "houseType1", trade.equals("1") ? "4.1" : "4.2", "communityId", "0",
                "address", "北京 朝阳区 国贸 建国门外大街1号", "title", "国贸大厦", "trade", trade, "cityId", "1", "areaId", "101",
                "businessId", "10101", "summary", "", "headline", headline, "position", position, "price", price,
                "priceUnit", trade.equals("1") ? "万元" : "元/月", "contacts", "王先生", "phone", "13900000009"};
        for (int i = 0; i < kv.length; i += 2) f.put(kv[i], kv[i + 1]);
        return f;
    }

    private static String[] me(Login login) {
        return new String[]{login.accid, login.access_token};
    }

    // ---- the screens

    private static Adapter rowsOf(ListView lv) {
        Adapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The rows' visible texts as freshly drawn. */
    private static List<String> rows(ListView lv) {
        Adapter a = rowsOf(lv);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) list.add(texts(a.getView(i, null, lv)));
        return list;
    }

    private static int count(ListView lv, String text) {
        return count(rows(lv), text);
    }

    private static int count(List<String> rows, String text) {
        int n = 0;
        for (String r : rows) {
            if (r.contains(text)) n++;
        }
        return n;
    }

    private static View row(ListView lv, int i) {
        return rowsOf(lv).getView(i, null, lv);
    }

    /** The list reports that it came to rest with its last row shown, as after a fling to the bottom. */
    private static void scrollToEnd(XListView lv) {
        int n = lv.getAdapter().getCount();
        lv.onScroll(lv, 0, n, n);
        lv.onScrollStateChanged(lv, 0);
    }

    /** Opens filter tab i of the menu and picks row pos of the list in popup. */
    private static void pick(DropDownMenu menu, int tab, ListView popupList, int pos) {
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab * 2).performClick();
        popupList.performItemClick(popupList.getAdapter().getView(pos, null, popupList), pos, pos);
    }

    private static String tab(DropDownMenu menu, int tab) {
        return ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(tab * 2)).getText().toString();
    }

    /** Waits until the app starts an activity (e.g. after a server answer) and follows it. */
    private static <T extends Activity> T next(Class<T> expected) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(expected);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    // ---- jobs

    @Test
    public void officesFromTheHubListPageAndGreyTheRowsJustRead() {
        member("13800000201");
        String[] owner = publisher("13900000201");
        for (int i = 1; i <= 11; i++) publish(owner, office("title", "写字楼" + i));
        publish(owner, office("houseType1", "2.2", "houseType2", "22", "title", "商铺1"));
        hub().findViewById(R.id.xiezilou_ll).performClick();
        HouseShowActivity show = follow(HouseShowActivity.class);
        XListView lv = (XListView) show.findViewById(R.id.house_listId);
        waitUntil(() -> rowsOf(lv).getCount() == 10);
        assertTrue(rows(lv).get(0).contains("写字楼11") && rows(lv).get(0).contains("4元/m²/天"));
        scrollToEnd(lv);
        waitUntil(() -> rowsOf(lv).getCount() == 11);
        assertEquals(0, count(lv, "商铺"));

        int plain = show.getResources().getColor(R.color.color_black_30);
        int read = show.getResources().getColor(R.color.text_fubiao);
        assertEquals(plain, ((TextView) row(lv, 3).findViewById(R.id.house_nameId)).getCurrentTextColor());
        row(lv, 3).performClick();
        HouseDetailActivity detail = next(HouseDetailActivity.class);
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("写字楼8"));
        assertEquals(read, ((TextView) row(lv, 3).findViewById(R.id.house_nameId)).getCurrentTextColor());
        assertEquals(plain, ((TextView) row(lv, 4).findViewById(R.id.house_nameId)).getCurrentTextColor());
    }

    @Test
    public void filtersNarrowTheListAndTheirAllRowClearsThem() {
        member("13800000202");
        String[] owner = publisher("13900000202");
        publish(owner, office("title", "甲", "acreage", "150", "rentPrice", "4"));
        publish(owner, office("title", "乙", "businessId", "10102", "acreage", "600", "rentPrice", "10"));
        publish(owner, office("title", "丙", "houseType1", "1.1", "areaId", "102", "businessId", "10201", "acreage", "80", "salePrice", "250"));
        publish(owner, office("title", "丁", "houseType1", "1.1", "areaId", "102", "businessId", "10201", "acreage", "1200", "salePrice", "800"));
        Intent it = new Intent(RuntimeEnvironment.getApplication(), HouseShowActivity.class).putExtra("houseType1", 1);
        HouseShowActivity show = open(HouseShowActivity.class, it);
        XListView lv = (XListView) show.findViewById(R.id.house_listId);
        DropDownMenu menu = (DropDownMenu) show.findViewById(R.id.dropId);
        ListView trade = (ListView) show.popupViews.get(0).findViewById(R.id.com_lvId);
        ListView area = (ListView) show.popupViews.get(1).findViewById(R.id.property_listview1Id);
        ListView business = (ListView) show.popupViews.get(1).findViewById(R.id.property_listview2Id);
        ListView acreage = (ListView) show.popupViews.get(2).findViewById(R.id.com_lvId);
        ListView price = (ListView) show.popupViews.get(3).findViewById(R.id.com_lvId);
        waitUntil(() -> rowsOf(lv).getCount() == 4);

        pick(menu, 1, area, 1);
        waitUntil(() -> business.getAdapter() != null);
        business.performItemClick(null, 2, 2);
        waitUntil(() -> rowsOf(lv).getCount() == 1);
        assertEquals(1, count(lv, "乙"));
        assertEquals("望京", tab(menu, 1));
        pick(menu, 1, area, 0);
        waitUntil(() -> rowsOf(lv).getCount() == 4);
        assertEquals("区域", tab(menu, 1));

        pick(menu, 2, acreage, 2);
        waitUntil(() -> rowsOf(lv).getCount() == 1);
        assertEquals(1, count(lv, "甲"));
        pick(menu, 2, acreage, 0);
        waitUntil(() -> rowsOf(lv).getCount() == 4);

        pick(menu, 0, trade, 1);
        waitUntil(() -> rowsOf(lv).getCount() == 2);
        assertEquals("出售", tab(menu, 0));
        pick(menu, 3, price, 2);
        waitUntil(() -> rowsOf(lv).getCount() == 1);
        assertTrue(rows(lv).get(0).contains("丙") && rows(lv).get(0).contains("250万元"));
        pick(menu, 0, trade, 0);
        waitUntil(() -> count(lv, "甲") + count(lv, "乙") == 2);
        assertEquals("价格", tab(menu, 3));
        pick(menu, 3, price, 4);
        waitUntil(() -> rowsOf(lv).getCount() == 1 && count(lv, "乙") == 1);
    }

    @Test
    public void pagesFollowOnWithoutGapsAfterAFilter() {
        member("13800000203");
        String[] owner = publisher("13900000203");
        for (int i = 1; i <= 13; i++) publish(owner, office("title", "楼" + (char) ('A' + i)));
        Intent it = new Intent(RuntimeEnvironment.getApplication(), HouseShowActivity.class).putExtra("houseType1", 1);
        HouseShowActivity show = open(HouseShowActivity.class, it);
        XListView lv = (XListView) show.findViewById(R.id.house_listId);
        waitUntil(() -> rowsOf(lv).getCount() == 10);
        pick((DropDownMenu) show.findViewById(R.id.dropId), 2, (ListView) show.popupViews.get(2).findViewById(R.id.com_lvId), 0);
        settle(0);
        waitUntil(() -> rowsOf(lv).getCount() == 10);
        scrollToEnd(lv);
        waitUntil(() -> rowsOf(lv).getCount() == 13);
        List<String> shown = rows(lv);
        for (int i = 1; i <= 13; i++) assertEquals(1, count(shown, "楼" + (char) ('A' + i)));

    }

    @Test
    public void searchFromTheListFindsByKeyword() {
        member("13800000204");
        String[] owner = publisher("13900000204");
        publish(owner, office("title", "望京SOHO", "businessId", "10102"));
        publish(owner, office("title", "国贸大厦"));
        publish(owner, office("title", "中关村大厦", "areaId", "102", "businessId", "10201"));
        Intent it = new Intent(RuntimeEnvironment.getApplication(), HouseShowActivity.class).putExtra("houseType1", 1);
        open(HouseShowActivity.class, it).findViewById(R.id.house_ed_searchId).performClick();
        HouseSearchActivity search = follow(HouseSearchActivity.class);
        XListView lv = (XListView) search.findViewById(R.id.listView);
        ((EditText) search.findViewById(R.id.house_ed_searchId)).setText("大厦");
        search.findViewById(R.id.friend_add_button).performClick();
        waitUntil(() -> rowsOf(lv).getCount() == 2);
        assertEquals(1, count(lv, "中关村大厦"));
        ((EditText) search.findViewById(R.id.house_ed_searchId)).setText("望京");
        search.findViewById(R.id.friend_add_button).performClick();
        waitUntil(() -> rowsOf(lv).getCount() == 1);
        row(lv, 0).performClick();
        assertEquals(10, next(HouseDetailActivity.class).getIntent().getIntExtra("shareType", 0));
    }

    @Test
    public void warehouseTabsListPlantsWarehousesAndLand() {
        member("13800000205");
        String[] owner = publisher("13900000205");
        for (int i = 1; i <= 11; i++) publish(owner, office("houseType1", "3", "houseType2", "31", "title", "厂房" + i, "trade", "2"));
        publish(owner, office("houseType1", "3", "houseType2", "32", "title", "仓库一", "trade", "2"));
        publish(owner, office("houseType1", "3", "houseType2", "33", "title", "土地一", "trade", "1", "salePrice", "300"));
        hub().findViewById(R.id.cangku_ll).performClick();
        HouseCankuActivity canku = follow(HouseCankuActivity.class);
        waitUntil(() -> rowsOf(listIn(canku)).getCount() == 10);
        scrollToEnd(listIn(canku));
        waitUntil(() -> rowsOf(listIn(canku)).getCount() == 11);
        canku.findViewById(R.id.house_ck_rbtwoId).performClick();
        waitUntil(() -> rowsOf(listIn(canku)).getCount() == 1 && count(listIn(canku), "仓库一") == 1);
        canku.findViewById(R.id.house_ck_rbtreId).performClick();
        waitUntil(() -> rowsOf(listIn(canku)).getCount() == 1 && count(listIn(canku), "300万元") == 1);
        row(listIn(canku), 0).performClick();
        assertTrue(texts(next(HouseDetailActivity.class).getWindow().getDecorView()).length() > 0);
    }

    @Test
    public void businessCentresAndCreativeSpacesListAndOpenTheirDetail() {
        member("13800000206");
        String[] owner = publisher("13900000206");
        Map<String, String> c = centre("13", "启航商务中心");
        c.put("imgUrl", image(owner));
        publish(owner, c);
        publish(owner, centre("14", "梦想创客空间"));
        publish(owner, office("title", "普通写字楼"));
        HouseActivity hub = hub();
        hub.findViewById(R.id.shangwu_ll).performClick();
        BusinessCenterActivity bc = follow(BusinessCenterActivity.class);
        XListView lv = (XListView) bc.findViewById(R.id.lv);
        waitUntil(() -> rowsOf(lv).getCount() == 1);
        assertTrue(rows(lv).get(0).contains("启航商务中心公司") && rows(lv).get(0).contains("工位"));
        row(lv, 0).findViewById(R.id.itemRoot).performClick();
        HouseDetailActivity d = next(HouseDetailActivity.class);
        assertEquals(21, d.getIntent().getIntExtra("shareType", 0));
        waitUntil(() -> texts(d.getWindow().getDecorView()).contains("公        司:启航商务中心公司"));
        ExpandableListView services = (ExpandableListView) d.findViewById(R.id.hd_service_lv);
        assertTrue(texts(services.getExpandableListAdapter().getGroupView(0, false, null, services)).contains("800元/月"));
        ListView support = (ListView) d.findViewById(R.id.hd_peitao_lv);
        assertEquals("▪免费WiFi", texts(support.getAdapter().getView(0, null, support)).trim());

        hub.findViewById(R.id.chuangke_ll).performClick();
        CreateSpaceActivity cs = follow(CreateSpaceActivity.class);
        XListView lv2 = (XListView) cs.findViewById(R.id.lv);
        waitUntil(() -> rowsOf(lv2).getCount() == 1 && count(lv2, "梦想创客空间") == 1);
        row(lv2, 0).findViewById(R.id.itemRoot).performClick();
        HouseDetailActivity d2 = next(HouseDetailActivity.class);
        assertEquals(22, d2.getIntent().getIntExtra("shareType", 0));
        waitUntil(() -> texts(d2.getWindow().getDecorView()).contains("梦想创客空间"));
    }

    @Test
    public void parkingFiltersSearchesAndOpensItsDetail() {
        member("13800000207");
        String[] owner = publisher("13900000207");
        publish(owner, parking("地下车位甲", "2", "地下", "500"));
        publish(owner, parking("地上车位乙", "2", "地上", "300"));
        publish(owner, parking("地下车位丙", "1", "地下", "15"));
        hub().findViewById(R.id.parking_ll).performClick();
        ParkingSpaceActivity park = follow(ParkingSpaceActivity.class);
        XListView lv = (XListView) park.findViewById(R.id.house_listId);
        DropDownMenu menu = (DropDownMenu) park.findViewById(R.id.dropId);
        waitUntil(() -> rowsOf(lv).getCount() == 2);
        pick(menu, 3, (ListView) park.popupViews.get(3).findViewById(R.id.com_lvId), 2);
        waitUntil(() -> rowsOf(lv).getCount() == 1 && count(lv, "地下车位甲") == 1);
        assertTrue(rows(lv).get(0).contains("500"));
        pick(menu, 0, (ListView) park.popupViews.get(0).findViewById(R.id.com_lvId), 1);
        waitUntil(() -> rowsOf(lv).getCount() == 1 && count(lv, "地下车位丙") == 1);
        row(lv, 0).performClick();
        HouseDetailActivity d = next(HouseDetailActivity.class);
        assertEquals(23, d.getIntent().getIntExtra("shareType", 0));
        waitUntil(() -> "地下车位丙".equals(((TextView) d.findViewById(R.id.header_back_title)).getText().toString()));
        assertTrue(texts(d.getWindow().getDecorView()).contains("位置:地下"));

        park.findViewById(R.id.house_ed_searchId).performClick();
        ParkSpaceSearchActivity search = follow(ParkSpaceSearchActivity.class);
        ((EditText) search.findViewById(R.id.house_ed_searchId)).setText("地下");
        search.findViewById(R.id.friend_add_button).performClick();
        XListView slv = (XListView) search.findViewById(R.id.listView);
        waitUntil(() -> rowsOf(slv).getCount() == 2);
        row(slv, 0).performClick();
        assertEquals(23, next(HouseDetailActivity.class).getIntent().getIntExtra("shareType", 0));
    }

    @Test
    public void parkingListAndSearchPagesFollowOnWithoutRepeats() {
        member("13800000208");
        String[] owner = publisher("13900000208");
        for (int i = 1; i <= 12; i++) publish(owner, parking("车位" + (char) ('A' + i), "2", "地下", "500"));
        ParkingSpaceActivity park = open(ParkingSpaceActivity.class);
        XListView lv = (XListView) park.findViewById(R.id.house_listId);
        waitUntil(() -> rowsOf(lv).getCount() == 10);
        scrollToEnd(lv);
        settle(0);
        waitUntil(() -> rowsOf(lv).getCount() == 12);
        ParkSpaceSearchActivity search = open(ParkSpaceSearchActivity.class);
        XListView slv = (XListView) search.findViewById(R.id.listView);
        ((EditText) search.findViewById(R.id.house_ed_searchId)).setText("车位");
        search.findViewById(R.id.friend_add_button).performClick();
        waitUntil(() -> rowsOf(slv).getCount() == 10);
        scrollToEnd(slv);
        waitUntil(() -> rowsOf(slv).getCount() == 12);
        scrollToEnd(slv);
        settle(0);
        List<String> list = rows(lv);
        List<String> found = rows(slv);
        for (int i = 1; i <= 12; i++) {
            assertEquals(1, count(list, "车位" + (char) ('A' + i)));
            assertEquals(1, count(found, "车位" + (char) ('A' + i)));
        }
    }

    @Test
    public void aPersonsListingsFromTheProfilePageAndOpen() {
        member("13800000209");
        String[] owner = publisher("13900000209");
        String gone = publish(owner, office("title", "已删写字楼"));
        for (int i = 1; i <= 10; i++) publish(owner, office("title", "写字楼" + i));
        publish(owner, parking("地下车位甲", "2", "地下", "500"));
        Intent it = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("accId", owner[0]);
        open(UserDetailActivity.class, it).findViewById(R.id.house_ll).performClick();
        UserHouseActivity uh = follow(UserHouseActivity.class);
        XListView lv = (XListView) uh.findViewById(R.id.com_xlvId);
        waitUntil(() -> rowsOf(lv).getCount() == 10);
        assertTrue(rows(lv).get(0).contains("地下车位甲"));
        scrollToEnd(lv);
        waitUntil(() -> rowsOf(lv).getCount() == 12);
        row(lv, 0).performClick();
        assertEquals(23, next(HouseDetailActivity.class).getIntent().getIntExtra("shareType", 0));
        call("DELETE", "house/delete", owner, "id", gone);
        row(lv, 11).performClick();
        waitUntil(() -> "该房源已删除".equals(lastToast()));
        assertTrue(started().isEmpty());
    }

    @Test
    public void collectionsListOpenByKindAndLongPressUncollects() {
        Login me = member("13800000210");
        String[] owner = publisher("13900000210");
        String office = publish(owner, office("title", "收藏写字楼"));
        String centre = publish(owner, centre("13", "收藏商务中心"));
        String space = publish(owner, parking("收藏车位", "2", "地下", "500"));
        for (String id : new String[]{office, centre, space}) call("POST", "house/collect", me(me), "houseId", id);
        hub().findViewById(R.id.collection_ll).performClick();
        HouseCollectionActivity col = follow(HouseCollectionActivity.class);
        XListView lv = (XListView) col.findViewById(R.id.lv);
        waitUntil(() -> rowsOf(lv).getCount() == 3);
        assertTrue(rows(lv).get(0).contains("收藏车位") && rows(lv).get(0).contains("位置：地下"));
        row(lv, 0).findViewById(R.id.park_ll).performClick();
        assertEquals(23, next(HouseDetailActivity.class).getIntent().getIntExtra("shareType", 0));
        row(lv, 1).findViewById(R.id.buz_ll).performClick();
        assertEquals(21, next(HouseDetailActivity.class).getIntent().getIntExtra("shareType", 0));
        row(lv, 2).findViewById(R.id.ll_manage_pro).performClick();
        assertEquals(10, next(HouseDetailActivity.class).getIntent().getIntExtra("shareType", 0));

        row(lv, 1).findViewById(R.id.buz_ll).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rowsOf(lv).getCount() == 2 && count(lv, "收藏商务中心") == 0);
        assertEquals(2, call("GET", "house/collect", me(me), "pg", "1").getJSONArray("data").size());
    }

    @Test
    public void detailGateAnswersByCertificationMembershipAndTheServer() {
        Login me = signIn("13800000211");
        String[] owner = publisher("13900000211");
        String id = publish(owner, office());
        Intent it = new Intent(RuntimeEnvironment.getApplication(), HouseShowActivity.class).putExtra("houseType1", 1);
        XListView lv = (XListView) open(HouseShowActivity.class, it).findViewById(R.id.house_listId);
        waitUntil(() -> rowsOf(lv).getCount() == 1);
        ShadowDialog.reset();
        row(lv, 0).performClick();
        settle(0);
        assertEquals("", dialogText());
        state(me, "2", "");
        row(lv, 0).performClick();
        assertTrue(dialogText().contains("您还不是会员"));
        state(me, "2", day(-1));
        row(lv, 0).performClick();
        assertTrue(dialogText().contains("会员已经到期"));
        assertTrue(started().isEmpty());
        state(me, "2", day(0));
        row(lv, 0).performClick();
        next(HouseDetailActivity.class);
        call("DELETE", "house/delete", owner, "id", id);
        row(lv, 0).performClick();
        waitUntil(() -> "该房源已删除".equals(lastToast()));
        assertTrue(started().isEmpty());
    }

    private static HouseDetailActivity detail(int shareType, String id) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity.class)
                .putExtra("shareType", shareType).putExtra("id", id);
        HouseDetailActivity d = open(HouseDetailActivity.class, it);
        waitUntil(() -> d.findViewById(R.id.header_back_right_ll).isEnabled());
        return d;
    }

    private static View menuItem(HouseDetailActivity d, int id) {
        d.findViewById(R.id.header_back_right_ll).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void officeDetailShowsItsInfoAndCallsTextsChatsSharesCollectsAndReportsOnce() {
        Login me = member("13800000212");
        String[] owner = publisher("13900000212");
        Map<String, String> f = office("title", "详情写字楼");
        f.put("imgUrl", image(owner) + "," + image(owner));
        String id = publish(owner, f);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), HouseShowActivity.class).putExtra("houseType1", 1);
        XListView lv = (XListView) open(HouseShowActivity.class, it).findViewById(R.id.house_listId);
        waitUntil(() -> rowsOf(lv).getCount() == 1);
        row(lv, 0).performClick();
        HouseDetailActivity d = next(HouseDetailActivity.class);
        waitUntil(() -> d.findViewById(R.id.header_back_right_ll).isEnabled());
        String shown = texts(d.getWindow().getDecorView());
        for (String s : new String[]{"详情写字楼", "付款方式:押3付1", "租        金:4元/平米/天", "发        票:含发票",
                "物  业  费:20元/平米/月", "楼        层:第10层  共30层", "装修状况:精装", "1/2"}) {
            assertTrue(s, shown.contains(s));
        }
        ViewPager vp = (ViewPager) d.findViewById(R.id.hd_cover_vp);
        waitUntil(() -> vp.getChildCount() > 0);
        vp.getChildAt(0).performClick();
        follow(ImagePagerActivity.class);

        d.findViewById(R.id.house_callId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000009", call.getDataString());
        d.findViewById(R.id.house_sendmsmId).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("smsto:13900000009", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("详情写字楼"));
        d.findViewById(R.id.house_sendmsgId).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.netease.nim.uikit.session.activity.P2PMessageActivity", chat.getComponent().getClassName());
        assertEquals(owner[0], chat.getStringExtra("account"));

        menuItem(d, R.id.tv_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share instanceof SharePopupWindow && share.isShowing());
        share.getContentView().findViewById(R.id.share_wxId).performClick();
        assertTrue(!share.isShowing());

        menuItem(d, R.id.tv_collection).performClick();
        waitUntil(() -> "收藏成功".equals(lastToast()));
        assertEquals(id, call("GET", "house/collect", me(me), "pg", "1").getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals(View.GONE, menuItem(d, R.id.tv_collection).getVisibility());

        menuItem(d, R.id.tv_jubao).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.juBaoJiaParent_dialog_second_house_detail).performClick();
        report.findViewById(R.id.ok_dialog_second_house_detail).performClick();
        waitUntil(() -> "投诉成功！".equals(lastToast()));
        menuItem(d, R.id.tv_jubao).performClick();
        assertEquals("您已经投诉过", lastToast());
        HouseDetailActivity again = detail(10, id);
        assertEquals(View.GONE, menuItem(again, R.id.tv_collection).getVisibility());
        menuItem(again, R.id.tv_jubao).performClick();
        assertEquals("您已经投诉过", lastToast());
    }

    @Test
    public void contactNeedsTheServersLeaveAndOwnListingsHaveNoContactBar() {
        Login me = member("13800000213");
        String[] owner = publisher("13900000213");
        String id = publish(owner, office());
        server().setEndTime(me.accid, day(-1));
        HouseDetailActivity d = detail(10, id);
        d.findViewById(R.id.house_callId).performClick();
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("开通会员后才能联系房源发布人"));
        d.findViewById(R.id.house_sendmsmId).performClick();
        assertTrue(started().isEmpty());
        String mine = publish(me(me), office("title", "我的写字楼"));
        assertEquals(View.GONE, detail(10, mine).findViewById(R.id.bottomId).getVisibility());
        assertEquals(View.VISIBLE, detail(10, id).findViewById(R.id.bottomId).getVisibility());
    }

    private static HouseActivity hub() {
        MainActivity main = open(MainActivity.class);
        started();
        main.findViewById(R.id.tab_house_tv).performClick();
        return follow(HouseActivity.class);
    }

    private static XListView listIn(HouseCankuActivity canku) {
        return (XListView) canku.findViewById(R.id.com_xlvId);
    }
}
