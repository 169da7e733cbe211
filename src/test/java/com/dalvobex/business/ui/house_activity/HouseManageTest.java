package com.dalvobex.business.ui.house_activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.entity_house.Manage;
import com.dalvobex.business.ui.activity.HouseActivity;
import com.dalvobex.business.ui.activity.ServiceItemActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

import static com.dalvobex.business.ui.house_activity.HousePublishTest.api;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.back;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.click;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.confirm;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.helperFor;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.images;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.member;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.mine;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.photos;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.pressBack;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.root;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.shownForm;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.tapItem;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.fields;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.text;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.type;
import static com.dalvobex.business.ui.house_activity.HousePublishTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Managing my listings: the list, refresh, off / on shelf, delete and edit back into the form. */
public class HouseManageTest extends AppTest {

    /** A form POST on the API stand-in, as the signed-in user (sets up listings the test then manages). */
    static JSONObject post(Login me, String path, String... kv) throws IOException {
        StringBuilder body = new StringBuilder("access_token=" + me.access_token + "&accId=" + me.accid);
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.home() + "v1/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject a = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(a.toString(), 200, (int) a.getInteger("code"));
        return a;
    }

    /** An office to rent, as the office rent form sends it. */
    static void office(Login me, String title, String imgUrl) throws IOException {
        post(me, "house/write", "houseType1", "1.2", "houseType2", "11", "communityId", "0", "cityId", "1", "areaId", "101",
                "businessId", "10101", "title", title, "floor", "3", "totalFloors", "10", "roomNo", "301", "acreage", "120",
                "face", "南", "address", "北京 朝阳区 国贸 建国门外大街1号", "fitment", "3", "buildYear", "2010年建", "rentPrice", "6",
                "rentUnit", "2", "hasInvoice", "1", "hasPropertyCosts", "0", "propertyCosts", "10", "negotiable", "0",
                "payMethod1", "1", "payMethod2", "3", "contacts", "张三", "phone", "13800000000", "summary", "近地铁", "imgUrl", imgUrl);
    }

    static HouseManagementActivity management() {
        HouseActivity house = open(HouseActivity.class);
        click(root(house), R.id.guanli_ll);
        HouseManagementActivity manage = follow(HouseManagementActivity.class);
        waitUntil(() -> rows(manage).getCount() > 0);
        return manage;
    }

    static ListAdapter rows(HouseManagementActivity manage) {
        return ((HeaderViewListAdapter) ((ListView) manage.findViewById(R.id.lv_house_manage)).getAdapter()).getWrappedAdapter();
    }

    /** Taps a button of the row showing the title. */
    static void tapRow(HouseManagementActivity manage, String title, int button) {
        ListAdapter a = rows(manage);
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, (ListView) manage.findViewById(R.id.lv_house_manage));
            if (texts(row).contains(title)) {
                row.findViewById(button).performClick();
                HousePublishTest.idle(0);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Answers 确定 in the app's own confirm dialog and waits for the toast that follows. */
    static String sure() {
        ShadowToast.reset();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_text_pbutId).performClick();
        waitUntil(() -> lastToast() != null);
        return lastToast();
    }

    static String titles(HouseManagementActivity manage) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < rows(manage).getCount(); i++) t.add(((Manage.DataEntity) rows(manage).getItem(i)).getTitle());
        return String.join(",", t);
    }

    @Test
    public void myListingsAreRefreshedTakenDownAndDeleted() throws IOException {
        Login me = member("13800000201", "20");
        office(me, "国贸大厦", "");
        office(me, "银泰中心", "");
        HouseManagementActivity manage = management();
        assertEquals("银泰中心,国贸大厦", titles(manage));

        tapRow(manage, "国贸大厦", R.id.ll_manage_update);
        assertEquals("刷新成功,今日还有4次", sure());
        assertEquals("国贸大厦", api(me, "house/manage", "pg=1").getJSONArray("data").getJSONObject(0).getString("title"));

        tapRow(manage, "银泰中心", R.id.ll_manage_shelves);
        assertEquals("更换成功，今日无法再次更换。", sure());
        waitUntil(() -> rows(manage).getCount() == 2);
        assertTrue(texts(root(manage)).contains("上架"));
        assertEquals("0", api(me, "house/manage", "pg=1").getJSONArray("data").getJSONObject(1).getString("ulstate"));
        assertEquals(1, api(me, "house", "houseType1=1&cityId=1&page=1").getJSONArray("data").size());
        tapRow(manage, "银泰中心", R.id.ll_manage_update);
        assertEquals("该房源是下架状态，不能刷新", lastToast());

        tapRow(manage, "国贸大厦", R.id.ll_manage_delete);
        assertEquals("删除成功", sure());
        assertEquals("银泰中心", titles(manage));
        assertEquals(1, api(me, "house/manage", "pg=1").getJSONArray("data").size());

        click(root(manage), R.id.header_back_right);
        follow(HouseSelectReleaseTypeActivity.class);
    }

    /** Waits for the screen the app opens once the server answered. */
    static <T extends android.app.Activity> T opened(Class<T> cls) {
        waitUntil(() -> {
            android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(cls.getName());
        });
        return follow(cls);
    }

    @Test
    public void editingGoesBackIntoTheFormWithItsData() throws IOException {
        Login me = member("13800000202", "10");
        images(1);
        String a = ApiServer.home() + "files/70", b = ApiServer.home() + "files/71";
        office(me, "国贸大厦", a + "," + b);
        HouseManagementActivity manage = management();
        tapRow(manage, "国贸大厦", R.id.ll_manage_modify);
        HouseReleaseDetailActivity form = opened(HouseReleaseDetailActivity.class);
        View f = shownForm(form);
        assertEquals("纯写字楼/国贸大厦/3/10/301/120/南/北京 朝阳区 国贸 建国门外大街1号/2010年建/6/近地铁/张三/确认修改",
                fields(f, R.id.pub_buz_typeId, R.id.tv_item_pname, R.id.tv_item_alayer, R.id.tv_item_tglayer, R.id.et_item_room,
                        R.id.et_item_size, R.id.tv_item_face, R.id.tv_item_paddress, R.id.tv_item_yearbuilt, R.id.et_item_rentprice,
                        R.id.tv_item_introduction, R.id.tv_item_cname, R.id.btn_item_ok));
        type(f, R.id.et_item_rentprice, "7");
        click(f, R.id.ll_item_upload);
        SelectPhotoActivity photos = helperFor(form, SelectPhotoActivity.class);
        GridView gv = (GridView) photos.findViewById(R.id.gv);
        gv.getAdapter().getView(0, null, gv).findViewById(R.id.delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HousePublishTest.gallery(photos, 1);
        click(root(photos), R.id.header_back_right);
        back(form, photos);
        manage = HousePublishTest.publish(f, R.id.btn_item_ok, "修改成功");
        JSONObject h = mine(me).get(0);
        assertEquals("7/国贸大厦/1", values(h, "rentPrice", "title") + "/" + mine(me).size());
        assertEquals(2, h.getJSONArray("yImg").size());
        assertEquals(b, h.getJSONArray("yImg").getString(0));

        post(me, "house/write", "houseType1", "1.2", "houseType2", "13", "cityId", "1", "areaId", "101", "businessId", "10102",
                "title", "望京中心", "company", "望京商务", "address", "北京 朝阳区 望京 阜通东大街6号", "contacts", "张三", "phone", "13800000000",
                "summary", "拎包入驻", "support", "免费WiFi,茶水间", "imgUrl", a,
                "service", "[{\"name\":\"工位\",\"intro\":\"\",\"price\":\"800\",\"priceUnit\":\"元/工位/月\"},"
                        + "{\"name\":\"会议室\",\"intro\":\"20人\",\"price\":\"200\",\"priceUnit\":\"元/小时\"}]");
        manage = management();
        tapRow(manage, "望京中心", R.id.ll_manage_modify);
        form = opened(HouseReleaseDetailActivity.class);
        View bc = shownForm(form);
        LinearLayout services = (LinearLayout) bc.findViewById(R.id.listView1Id);
        assertEquals("望京中心/望京商务/北京 朝阳区 望京 阜通东大街6号/2/2", fields(bc, R.id.pub_buz_nameId, R.id.pub_buz_cnameId,
                R.id.pub_buz_addId) + "/" + services.getChildCount() + "/" + ((ListView) bc.findViewById(R.id.listView2Id)).getAdapter().getCount());
        assertEquals("会议室/200/元/小时/20人", fields(services.getChildAt(1), R.id.house_buz_nameId, R.id.house_buz_priceId,
                R.id.house_buz_unitId, R.id.house_buz_describId));
        click(services.getChildAt(0), R.id.name_ll);
        ServiceItemActivity item = helperFor(form, ServiceItemActivity.class);
        ListView items = (ListView) item.findViewById(R.id.lv);
        waitUntil(() -> items.getAdapter().getCount() > 0);
        tapItem(items, "前台接待");
        back(form, item);
        click(services.getChildAt(0), R.id.house_buz_unitId);
        ServiceMoneyActivity money = helperFor(form, ServiceMoneyActivity.class);
        tapItem((ListView) money.findViewById(R.id.lv), "元/工位/日");
        back(form, money);
        assertEquals("前台接待/元/工位/日 会议室/元/小时", fields(services.getChildAt(0), R.id.house_buz_nameId, R.id.house_buz_unitId)
                + " " + fields(services.getChildAt(1), R.id.house_buz_nameId, R.id.house_buz_unitId));
        click(bc, R.id.pub_buz_fuxmId);
        assertEquals("独立办公室", text(services.getChildAt(2), R.id.house_buz_nameId));
        HousePublishTest.publish(bc, R.id.pub_buz_pubId, "修改成功");
        StringBuilder got = new StringBuilder();
        for (Object o : mine(me).get(0).getJSONArray("service")) got.append(((JSONObject) o).getString("name")).append(' ');
        assertEquals("前台接待 会议室 独立办公室 ", got.toString());

        post(me, "house/write", "houseType1", "4.2", "houseType2", "41", "trade", "2", "communityId", "0", "cityId", "1",
                "areaId", "104", "businessId", "10401", "address", "北京 西城区 金融街 金融大街9号", "title", "金融街中心",
                "headline", "B2层车位", "position", "地下", "price", "800", "priceUnit", "元/月", "contacts", "张三", "phone", "13800000000",
                "summary", "");
        manage = management();
        tapRow(manage, "B2层车位", R.id.ll_manage_modify);
        ParkingSpaceReleaseActivity park = opened(ParkingSpaceReleaseActivity.class);
        assertEquals("B2层车位/金融街中心/地下/800", fields(root(park), R.id.title_et, R.id.name_tv, R.id.position_tv, R.id.money_et));
        type(root(park), R.id.money_et, "900");
        HousePublishTest.publish(root(park), R.id.release_tv, "修改成功");
        assertEquals("900/3", mine(me).get(0).getString("price") + "/" + mine(me).size());
    }

    @Test
    public void refreshesAreCountedPerDayAndTheShelfStateChangesOnceADay() throws IOException {
        Login me = member("13800000203", "20");
        office(me, "国贸大厦", "");
        HouseManagementActivity manage = management();
        List<String> toasts = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            tapRow(manage, "国贸大厦", R.id.ll_manage_update);
            toasts.add(sure());
        }
        assertEquals("[刷新成功,今日还有4次, 刷新成功,今日还有3次, 刷新成功,今日还有2次, 刷新成功,今日还有1次, "
                + "刷新成功,今日刷新次数已达上限。, 刷新次数已经用完，不能再刷新。]", toasts.toString());

        tapRow(manage, "国贸大厦", R.id.ll_manage_shelves);
        assertEquals("更换成功，今日无法再次更换。", sure());
        waitUntil(() -> texts(root(manage)).contains("上架"));
        tapRow(manage, "国贸大厦", R.id.ll_manage_shelves);
        assertEquals("更换失败。", sure());
        assertEquals("0", api(me, "house/manage", "pg=1").getJSONArray("data").getJSONObject(0).getString("ulstate"));
    }

    @Test
    public void aParkingDraftLeftFromAnEditIsPublishedAsANewListing() throws IOException {
        Login me = member("13800000204", "20");
        post(me, "house/write", "houseType1", "4.2", "houseType2", "41", "trade", "2", "communityId", "0", "cityId", "1",
                "areaId", "104", "businessId", "10401", "address", "北京 西城区 金融街 金融大街9号", "title", "金融街中心",
                "headline", "B2层车位", "position", "地下", "price", "800", "priceUnit", "元/月", "contacts", "张三", "phone", "13800000000",
                "summary", "");
        HouseManagementActivity manage = management();
        tapRow(manage, "B2层车位", R.id.ll_manage_modify);
        ParkingSpaceReleaseActivity park = opened(ParkingSpaceReleaseActivity.class);
        type(root(park), R.id.title_et, "B3层车位");
        pressBack(park);
        confirm("是否取消修改?");

        ParkingSpaceReleaseActivity.start(RuntimeEnvironment.getApplication(), 2, "0", null);
        park = follow(ParkingSpaceReleaseActivity.class);
        confirm("是否恢复上次填写信息？");
        ShadowToast.reset();
        click(root(park), R.id.release_tv);
        waitUntil(() -> lastToast() != null);
        assertEquals("发布成功", lastToast());
        assertEquals("B3层车位,B2层车位", mine(me).get(0).getString("headline") + "," + mine(me).get(1).getString("headline"));
    }
}
