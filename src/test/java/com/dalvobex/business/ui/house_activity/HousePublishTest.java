package com.dalvobex.business.ui.house_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.User;
import com.dalvobex.business.localValue.LocalValue;
import com.dalvobex.business.net.CommonClient;
import com.dalvobex.business.ui.activity.HouseActivity;
import com.dalvobex.business.ui.activity.InfoEditActivity;
import com.dalvobex.business.ui.activity.MainActivity;
import com.dalvobex.business.ui.activity.ServiceItemActivity;
import com.dalvobex.business.ui.activity.SupportServiceActivity;
import com.dalvobex.business.ui.widget.gallery.GalleryPopFragment;
import com.dalvobex.business.util.pickerview.lib.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing houses: choose the kind, fill each form with its helper screens and pickers, drafts. */
public class HousePublishTest extends AppTest {

    /** The phone's media store as the gallery reads it: the image files the test put on disk. */
    public static class Media extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) c.addRow(new Object[]{p});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A signed-in, certified member, as the app stores the user after fetching it at start; type "10" owner, "20" broker. */
    static Login member(String mobile, String type) {
        Login login = signIn(mobile);
        server().user(login.accid).info.put("type", type);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, 1);
        String end = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        server().setVerify(login.accid, "2");
        server().setEndTime(login.accid, end);
        CommonClient.getUserInfo(RuntimeEnvironment.getApplication(), login.accid, login.access_token);
        waitUntil(() -> end.equals(((User) LocalValue.getSingleObject("userInfo", User.class)).getEndTime()));
        return login;
    }

    /** Small real JPEG files on disk, listed in the media store. */
    static void images(int n) throws IOException {
        Media.paths.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
            img.setRGB(i, i, 0xff0000);
            File f = new File(dir, "p" + i + ".jpg");
            ImageIO.write(img, "jpg", f);
            Media.paths.add(f.getAbsolutePath());
        }
    }

    private static Intent request;

    /** Opens the helper screen that the host (or one of its fragments) started for a result. */
    static <T extends Activity> T helperFor(Activity host, Class<T> cls) {
        ShadowActivity.IntentForResult req = shadowOf(host).getNextStartedActivityForResult();
        assertTrue("no " + cls.getSimpleName(), req != null && req.intent.getComponent().getClassName().equals(cls.getName()));
        request = req.intent;
        return open(cls, req.intent);
    }

    /** Hands the finished helper screen's result back to the host, as Android does. */
    static void back(Activity host, Activity helper) {
        assertTrue(helper.isFinishing());
        shadowOf(host).receiveResult(request, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());
        idle(0);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
    }

    /** Runs what the main thread has to do now and in the next ms (no network wait). */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the views, joined by "/". */
    static String fields(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() == 0 ? "" : "/").append(text(root, id));
        return sb.toString();
    }

    /** The values of the keys ("a.b" = key b of object a), joined by "/". */
    static String values(JSONObject o, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String[] ab = k.split("\\.");
            sb.append(sb.length() == 0 ? "" : "/").append(ab.length == 1 ? o.getString(k) : o.getJSONObject(ab[0]).getString(ab[1]));
        }
        return sb.toString();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The form fragment the publish screen shows. */
    static View shownForm(HouseReleaseDetailActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getView();
        }
        throw new AssertionError("no form shown");
    }

    /** The position of the row showing the label. */
    static int index(ListView lv, String label) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(label)) return i;
        }
        throw new AssertionError("no row " + label);
    }

    static void clickRow(ListView lv, String label) {
        int i = index(lv, label);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        idle(0);
    }

    /** Taps the row's own click target (the app's adapters listen on R.id.item). */
    static void tapItem(ListView lv, String label) {
        click(lv.getAdapter().getView(index(lv, label), null, lv), R.id.item);
    }

    /** Turns the shown wheel picker's wheels to the given items and confirms. */
    static void pick(Activity a, int[] wheels, int[] items) {
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) root(a).findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        root(a).findViewById(R.id.btnSubmit).performClick();
        idle(1000);
    }

    /** The kinds to publish (from=4: parking spaces), then the form of one kind. */
    static HouseSelectReleaseTypeActivity chooser(boolean parking) {
        HouseSelectReleaseTypeActivity.start(RuntimeEnvironment.getApplication(), parking);
        HouseSelectReleaseTypeActivity choose = follow(HouseSelectReleaseTypeActivity.class);
        ListView kinds = (ListView) choose.findViewById(R.id.lv_house_release);
        waitUntil(() -> kinds.getAdapter().getCount() > 0);
        waitForUser(choose);
        return choose;
    }

    /** Waits for the user's name, mobile and city the screen fetches for the forms (a tap before that fails). */
    static void waitForUser(HouseSelectReleaseTypeActivity choose) {
        waitUntil(() -> {
            try {
                java.lang.reflect.Field data = HouseSelectReleaseTypeActivity.class.getDeclaredField("data");
                data.setAccessible(true);
                return data.get(choose) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    static HouseReleaseDetailActivity form(String kind) {
        clickRow((ListView) chooser(false).findViewById(R.id.lv_house_release), kind);
        HouseReleaseDetailActivity form = follow(HouseReleaseDetailActivity.class);
        assertEquals(101, HouseReleaseDetailBaseActivity.list1.size());
        return form;
    }

    static void chooseType(HouseReleaseDetailActivity form, String label) {
        click(shownForm(form), R.id.pub_buz_typeId);
        HouseProjectTypeActivity types = follow(HouseProjectTypeActivity.class);
        ListView lv = (ListView) types.findViewById(R.id.lv_house_release);
        waitUntil(() -> lv.getAdapter() != null);
        clickRow(lv, label);
        assertTrue(types.isFinishing());
    }

    /** The building name: a known one is picked from the search (55), a new one typed (555). */
    static void name(Activity host, View form, int id, String title, boolean known) {
        click(form, id);
        HouseProNameActivity name = helperFor(host, HouseProNameActivity.class);
        type(root(name), R.id.search_et_input, title);
        if (known) {
            ListView lv = (ListView) name.findViewById(R.id.lv_pname);
            waitUntil(() -> lv.getAdapter().getCount() > 0);
            clickRow(lv, title);
            waitUntil(name::isFinishing);
        } else {
            settle(0);
            click(root(name), R.id.search_btn_back);
        }
        back(host, name);
    }

    static void address(Activity host, View form, int id, String area, String business, String street) {
        click(form, id);
        HouseProjectAddress addr = helperFor(host, HouseProjectAddress.class);
        click(root(addr), R.id.tv_address);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView areas = (ListView) pop.findViewById(R.id.property_listview1Id);
        waitUntil(() -> areas.getAdapter() != null);
        clickRow(areas, area);
        ListView biz = (ListView) pop.findViewById(R.id.property_listview2Id);
        waitUntil(() -> biz.getAdapter() != null);
        clickRow(biz, business);
        type(root(addr), R.id.et_address_detail, text(root(addr), R.id.et_address_detail) + street);
        click(root(addr), R.id.header_back_right);
        back(host, addr);
    }

    /** Picks the first n pictures of the phone's gallery in SelectPhotoActivity and confirms. */
    static void photos(Activity host, View form, int n) {
        click(form, R.id.ll_item_upload);
        SelectPhotoActivity photos = helperFor(host, SelectPhotoActivity.class);
        gallery(photos, n);
        click(root(photos), R.id.header_back_right);
        back(host, photos);
    }

    /** Opens the gallery from the picture grid's add cell and ticks the first n of the phone's pictures. */
    static void gallery(SelectPhotoActivity photos, int n) {
        GridView gv = (GridView) photos.findViewById(R.id.gv);
        gv.getAdapter().getView(gv.getAdapter().getCount() - 1, null, gv).findViewById(R.id.image).performClick();
        idle(0);
        GalleryPopFragment gallery = null;
        for (Fragment f : photos.getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryPopFragment) gallery = (GalleryPopFragment) f;
        }
        GridView grid = (GridView) gallery.getView().findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == Media.paths.size() + 1);
        for (int i = 1; i <= n; i++) grid.getAdapter().getView(i, null, grid).findViewById(R.id.click).performClick();
        click(gallery.getView(), R.id.complete);
    }

    static void intro(Activity host, View form, String text) {
        click(form, R.id.tv_item_introduction);
        IntroDuctionActivity intro = helperFor(host, IntroDuctionActivity.class);
        type(root(intro), R.id.et_intro, text);
        click(root(intro), R.id.header_back_right);
        back(host, intro);
    }

    /** Sends the form and opens the management screen the app goes to. */
    static HouseManagementActivity publish(View form, int button, String toast) {
        ShadowToast.reset();
        click(form, button);
        waitUntil(() -> toast.equals(lastToast()));
        HouseManagementActivity manage = follow(HouseManagementActivity.class);
        waitUntil(() -> ((ListView) manage.findViewById(R.id.lv_house_manage)).getAdapter().getCount() > 2);
        return manage;
    }

    /** The list the house screen's tile opens shows the listing. */
    static void listed(HouseActivity house, int tile, Class<? extends Activity> list, String title) {
        click(root(house), tile);
        Activity a = follow(list);
        waitUntil(() -> texts(root(a)).contains(title));
    }

    /** A GET on the API stand-in, as the signed-in user. */
    static JSONObject api(Login me, String path, String query) throws IOException {
        URL url = new URL(ApiServer.home() + "v1/" + path + "?access_token=" + me.access_token + "&" + query);
        try (InputStream in = url.openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** My listings as the server keeps them (house/info of each managed one), latest first. */
    static List<JSONObject> mine(Login me) throws IOException {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : api(me, "house/manage", "pg=1").getJSONArray("data")) {
            list.add(api(me, "house/info", "id=" + ((JSONObject) o).getString("id")).getJSONObject("data"));
        }
        return list;
    }

    @Test
    public void officeRentIsPublishedWithEveryHelperScreenAndShowsInTheLists() throws IOException {
        Login me = member("13800000101", "20");
        images(2);
        MainActivity main = open(MainActivity.class);
        started();
        click(root(main), R.id.tab_house_tv);
        HouseActivity house = follow(HouseActivity.class);
        click(root(house), R.id.fabu_ll);
        HouseSelectReleaseTypeActivity choose = follow(HouseSelectReleaseTypeActivity.class);
        ListView kinds = (ListView) choose.findViewById(R.id.lv_house_release);
        waitUntil(() -> kinds.getAdapter().getCount() == 5);
        waitForUser(choose);
        clickRow(kinds, "写字楼出租");
        HouseReleaseDetailActivity form = follow(HouseReleaseDetailActivity.class);
        View f = shownForm(form);

        chooseType(form, "纯写字楼");
        name(form, f, R.id.tv_item_pname, "国贸大厦", false);
        ((View) f.findViewById(R.id.tv_item_alayer).getParent()).performClick();
        pick(form, new int[]{R.id.alayers, R.id.tlayers}, new int[]{4, 9});
        type(f, R.id.et_item_room, "301");
        type(f, R.id.et_item_size, "120");
        click(f, R.id.tv_item_face);
        pick(form, new int[]{R.id.face}, new int[]{1});
        address(form, f, R.id.tv_item_paddress, "朝阳区", "国贸", "建国门外大街1号");
        click(f, R.id.tv_item_yearbuilt);
        pick(form, new int[]{R.id.face}, new int[]{3});
        click(f, R.id.rb_item_softcover);
        type(f, R.id.et_item_rentprice, "6");
        type(f, R.id.et_item_proprice, "10");
        type(f, R.id.et_item_mortgage, "1");
        type(f, R.id.et_item_pay, "3");
        click(f, R.id.iv_item_invoice);
        intro(form, f, "交通便利");
        int year = Calendar.getInstance().get(Calendar.YEAR) - 3;
        assertEquals("纯写字楼/国贸大厦/3/10/南/北京 朝阳区 国贸 建国门外大街1号/" + year + "年建/交通便利", fields(f, R.id.pub_buz_typeId,
                R.id.tv_item_pname, R.id.tv_item_alayer, R.id.tv_item_tglayer, R.id.tv_item_face, R.id.tv_item_paddress,
                R.id.tv_item_yearbuilt, R.id.tv_item_introduction));
        photos(form, f, 2);

        HouseManagementActivity manage = publish(f, R.id.btn_item_ok, "发布成功");
        assertTrue(texts(root(manage)).contains("6元/m²/天"));
        JSONObject h = mine(me).get(0);
        assertEquals("1.2/11/1/101/10101", values(h, "houseType1", "houseType2.houseType2Id", "cityId", "areaId", "businessId"));
        assertEquals("国贸大厦/3/10/301/120/南/" + year + "年建/2/6/2/1/0/10/1/3/交通便利/13800000101", values(h, "title", "floor",
                "totalFloors", "roomNo", "acreage", "face", "buildYear", "fitment", "rentPrice", "rentUnit", "hasInvoice",
                "hasPropertyCosts", "propertyCosts", "payMethod1", "payMethod2", "summary", "phone"));
        assertEquals(2, h.getJSONArray("yImg").size());

        listed(house, R.id.xiezilou_ll, HouseShowActivity.class, "国贸大厦");
    }

    /** Fills whatever the form shows, the same way for each kind. */
    static void fillShown(HouseReleaseDetailActivity form, String type, String title, boolean known) {
        fillShown(form, type, title, known, 1);
    }

    static void fillShown(HouseReleaseDetailActivity form, String type, String title, boolean known, int pictures) {
        View f = shownForm(form);
        chooseType(form, type);
        if (type.equals("土地")) {
            click(f, R.id.tv_item_pname);
            InfoEditActivity name = helperFor(form, InfoEditActivity.class);
            type(root(name), R.id.edit_name, title);
            click(root(name), R.id.header_back_right);
            back(form, name);
        } else {
            name(form, f, R.id.tv_item_pname, title, known);
        }
        assertEquals(title, text(f, R.id.tv_item_pname));
        if (f.findViewById(R.id.tv_item_alayer).isShown()) {
            ((View) f.findViewById(R.id.tv_item_alayer).getParent()).performClick();
            idle(0);
            pick(form, new int[]{R.id.alayers, R.id.tlayers}, new int[]{2, 5});
            click(f, R.id.tv_item_face);
            pick(form, new int[]{R.id.face}, new int[]{0});
        }
        if (f.findViewById(R.id.et_item_room).isShown()) type(f, R.id.et_item_room, "101");
        type(f, R.id.et_item_size, "200");
        if (!known) address(form, f, R.id.tv_item_paddress, "海淀区", "中关村", "海淀大街8号");
        if (f.findViewById(R.id.tv_item_yearbuilt).isShown()) {
            click(f, R.id.tv_item_yearbuilt);
            pick(form, new int[]{R.id.face}, new int[]{10});
        }
        if (f.findViewById(R.id.et_item_rentprice).isShown()) type(f, R.id.et_item_rentprice, "30000");
        if (f.findViewById(R.id.et_item_proprice).isShown()) type(f, R.id.et_item_proprice, "8");
        if (f.findViewById(R.id.et_item_mortgage).isShown()) {
            type(f, R.id.et_item_mortgage, "2");
            type(f, R.id.et_item_pay, "6");
        }
        if (f.findViewById(R.id.iv_item_invoice).isShown()) click(f, R.id.iv_item_invoice);
        if (f.findViewById(R.id.et_item_zprice).isShown()) type(f, R.id.et_item_zprice, "450");
        if (pictures > 0) photos(form, f, pictures);
    }

    @Test
    public void officeSaleShopsAndLandArePublishedEachWithItsOwnFields() throws IOException {
        Login me = member("13800000102", "20");
        images(1);
        HouseReleaseDetailActivity form = form("写字楼出售");
        fillShown(form, "商住楼", "中关村大厦", false);
        publish(shownForm(form), R.id.btn_item_ok, "发布成功");

        form = form("商铺出租");
        fillShown(form, "住宅底商", "中关村大厦", true);
        ((Spinner) shownForm(form).findViewById(R.id.spn_item_zjtype)).setSelection(2);
        publish(shownForm(form), R.id.btn_item_ok, "发布成功");

        form = form("商铺出售");
        fillShown(form, "购物中心", "中关村大厦", true);
        publish(shownForm(form), R.id.btn_item_ok, "发布成功");

        form = form("厂房仓库土地");
        fillShown(form, "土地", "北郊地块", false);
        click(shownForm(form), R.id.iv_item_sell);
        type(shownForm(form), R.id.et_item_zprice, "1200");
        HouseManagementActivity manage = publish(shownForm(form), R.id.btn_item_ok, "发布成功");
        assertTrue(texts(root(manage)).contains("1200万元"));

        List<JSONObject> mine = mine(me);
        assertEquals(4, mine.size());
        StringBuilder got = new StringBuilder();
        for (JSONObject h : mine) {
            got.append(values(h, "houseType1", "houseType2.houseType2Id", "title", "trade", "salePrice", "rentPrice", "rentUnit",
                    "hasInvoice", "floor", "business.bName")).append(' ');
        }
        assertEquals("3/33/北郊地块/1/1200/////中关村 2.1/24/中关村大厦/1/450/////中关村 2.2/21/中关村大厦/2//30000/3/1//中关村 "
                + "1.1/12/中关村大厦/1/450////1/中关村 ", got.toString());
    }

    @Test
    public void businessCentreAndCreateSpaceArePublishedWithTheirServices() throws IOException {
        Login me = member("13800000103", "10");
        images(2);
        for (String kind : new String[]{"商务中心", "创客空间"}) {
            HouseReleaseDetailActivity form = form("写字楼出租");
            chooseType(form, kind);
            View f = shownForm(form);
            LinearLayout services = (LinearLayout) f.findViewById(R.id.listView1Id);
            waitUntil(() -> services.getChildCount() == 1);
            click(services.getChildAt(0), R.id.house_buz_unitId);
            ServiceMoneyActivity money = helperFor(form, ServiceMoneyActivity.class);
            tapItem((ListView) money.findViewById(R.id.lv), "元/工位/月");
            back(form, money);
            type(services.getChildAt(0), R.id.house_buz_priceId, "800");
            click(f, R.id.pub_buz_fuxmId);
            click(services.getChildAt(1), R.id.name_ll);
            ServiceItemActivity item = helperFor(form, ServiceItemActivity.class);
            ListView items = (ListView) item.findViewById(R.id.lv);
            waitUntil(() -> items.getAdapter().getCount() > 0);
            tapItem(items, "会议室");
            back(form, item);
            type(services.getChildAt(1), R.id.house_buz_describId, "可容纳20人");
            click(f, R.id.pub_buz_ptfwId);
            SupportServiceActivity support = helperFor(form, SupportServiceActivity.class);
            ListView supports = (ListView) support.findViewById(R.id.lv);
            waitUntil(() -> supports.getAdapter().getCount() > 0);
            tapItem(supports, "免费WiFi");
            tapItem(supports, "茶水间");
            click(root(support), R.id.header_back_right);
            back(form, support);
            if (kind.equals("商务中心")) {
                name(form, f, R.id.pub_buz_nameId, "望京中心", false);
                type(f, R.id.pub_buz_cnameId, "望京商务有限公司");
            } else {
                type(f, R.id.house_buz_ckameId, "望京创客");
            }
            address(form, f, R.id.pub_buz_addId, "朝阳区", "望京", "阜通东大街6号");
            type(f, R.id.pub_buz_intrId, "拎包入驻");
            photos(form, f, 2);
            publish(f, R.id.pub_buz_pubId, "发布成功");
        }
        List<JSONObject> mine = mine(me);
        assertEquals("14/望京创客", values(mine.get(0), "houseType2.houseType2Id", "title"));
        JSONObject buz = mine.get(1);
        assertEquals("13/望京中心/望京商务有限公司/1/101/10102", values(buz, "houseType2.houseType2Id", "title", "company", "cityId",
                "areaId", "businessId"));
        StringBuilder services = new StringBuilder();
        for (Object o : buz.getJSONArray("service")) services.append(values((JSONObject) o, "name", "intro", "price", "priceUnit")).append(' ');
        assertEquals("工位//800/元/工位/月 会议室/可容纳20人// ", services.toString());
        assertEquals(new HashSet<>(Arrays.asList("免费WiFi", "茶水间")), new HashSet<>(buz.getJSONArray("support").toJavaList(String.class)));
        assertEquals(2, buz.getJSONArray("yImg").size());
        HouseActivity house = open(HouseActivity.class);
        listed(house, R.id.shangwu_ll, BusinessCenterActivity.class, "望京中心");
        listed(house, R.id.chuangke_ll, CreateSpaceActivity.class, "望京创客");
    }

    @Test
    public void parkingSpaceIsPublishedWithItsPosition() throws IOException {
        Login me = member("13800000104", "20");
        clickRow((ListView) chooser(true).findViewById(R.id.lv_house_release), "车位出租");
        ParkingSpaceReleaseActivity park = follow(ParkingSpaceReleaseActivity.class);
        View f = root(park);
        type(f, R.id.title_et, "地下B2层固定车位");
        name(park, f, R.id.loupanmingcheng_ll, "金融街中心", false);
        address(park, f, R.id.addr_ll, "西城区", "金融街", "金融大街9号");
        click(f, R.id.position_ll);
        ParkingUpDownActivity updown = helperFor(park, ParkingUpDownActivity.class);
        click(root(updown), R.id.down_tv);
        back(park, updown);
        assertEquals("地下", text(f, R.id.position_tv));
        type(f, R.id.money_et, "800");
        HouseManagementActivity manage = publish(f, R.id.release_tv, "发布成功");
        String shown = texts(root(manage));
        assertTrue(shown, shown.contains("地下B2层固定车位") && shown.contains("位置：地下") && shown.contains("800元/月"));
        JSONObject h = mine(me).get(0);
        assertEquals("4.2/41/2/金融街中心/地下/800/元/月/1/104/10401", values(h, "houseType1", "houseType2.houseType2Id", "trade",
                "title", "position", "price", "priceUnit", "cityId", "areaId", "businessId"));
        listed(open(HouseActivity.class), R.id.parking_ll, ParkingSpaceActivity.class, "地下B2层固定车位");
    }

    /** The phone's back key, pressed and released. */
    static void pressBack(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    /** Answers "确定" in the notice dialog showing the message. */
    static void confirm(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message, d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString()));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void leavingAFormKeepsItsDraftAndOpeningItAgainRestoresIt() throws IOException {
        Login me = member("13800000105", "20");
        images(1);
        HouseReleaseDetailActivity form = form("写字楼出租");
        fillShown(form, "纯写字楼", "望京SOHO", false);
        pressBack(form);
        assertFalse(form.isFinishing());
        confirm("是否取消发布?");
        assertTrue(form.isFinishing());

        form = form("写字楼出租");
        confirm("是否恢复上次填写信息？");
        View f = shownForm(form);
        assertEquals("纯写字楼/望京SOHO/1/6/101/200/南北/北京 海淀区 中关村 海淀大街8号/" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "年建",
                fields(f, R.id.pub_buz_typeId, R.id.tv_item_pname, R.id.tv_item_alayer, R.id.tv_item_tglayer, R.id.et_item_room,
                        R.id.et_item_size, R.id.tv_item_face, R.id.tv_item_paddress, R.id.tv_item_yearbuilt));
        // The sign-in ran out meanwhile: the picture upload is refused, and the form stays usable.
        server().tokens.remove(me.access_token);
        ShadowToast.reset();
        click(f, R.id.btn_item_ok);
        waitUntil(() -> lastToast() != null);
        assertEquals("上传图片失败登录过期", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        pressBack(form);
        confirm("是否取消发布?");

        ParkingSpaceReleaseActivity.start(RuntimeEnvironment.getApplication(), 1, "0", null);
        ParkingSpaceReleaseActivity park = follow(ParkingSpaceReleaseActivity.class);
        type(root(park), R.id.title_et, "地上临街车位");
        type(root(park), R.id.money_et, "25");
        pressBack(park);
        assertFalse(park.isFinishing());
        confirm("是否取消发布?");
        assertTrue(park.isFinishing());
        ParkingSpaceReleaseActivity.start(RuntimeEnvironment.getApplication(), 1, "0", null);
        park = follow(ParkingSpaceReleaseActivity.class);
        confirm("是否恢复上次填写信息？");
        assertEquals("地上临街车位/25", text(root(park), R.id.title_et) + "/" + text(root(park), R.id.money_et));
    }

    @Test
    public void listingsPublishedFromRestoredDraftsKeepTheirLocation() throws IOException {
        Login me = member("13800000107", "20");
        images(1);
        for (String[] kind : new String[][]{{"写字楼出租", "纯写字楼"}, {"商铺出售", "购物中心"}}) {
            HouseReleaseDetailActivity form = form(kind[0]);
            fillShown(form, kind[1], "望京SOHO", kind[0].equals("商铺出售"));
            pressBack(form);
            confirm("是否取消发布?");
            form = form(kind[0]);
            confirm("是否恢复上次填写信息？");
            publish(shownForm(form), R.id.btn_item_ok, "发布成功");
        }
        for (JSONObject h : mine(me)) assertEquals("1/102/10201", values(h, "cityId", "areaId", "businessId"));
        listed(open(HouseActivity.class), R.id.xiezilou_ll, HouseShowActivity.class, "望京SOHO");
    }

    @Test
    public void formsAreRefusedUntilTheirRequiredFieldsAreFilled() throws IOException {
        Login me = member("13800000106", "10");
        images(1);
        HouseReleaseDetailActivity form = form("写字楼出租");
        View f = shownForm(form);
        click(f, R.id.btn_item_ok);
        assertEquals("请选择项目类型", lastToast());
        fillShown(form, "纯写字楼", "望京SOHO", false, 0);
        type(f, R.id.et_item_size, "");
        click(f, R.id.btn_item_ok);
        assertEquals("请输入面积", lastToast());
        type(f, R.id.et_item_size, "200");
        click(f, R.id.btn_item_ok);
        assertEquals("请选择图片", lastToast());

        chooseType(form, "商务中心");
        View buz = shownForm(form);
        waitUntil(() -> ((LinearLayout) buz.findViewById(R.id.listView1Id)).getChildCount() == 1);
        click(buz, R.id.pub_buz_pubId);
        assertEquals("请填写项目名称", lastToast());

        ParkingSpaceReleaseActivity.start(RuntimeEnvironment.getApplication(), 2, "0", null);
        ParkingSpaceReleaseActivity park = follow(ParkingSpaceReleaseActivity.class);
        click(root(park), R.id.release_tv);
        assertEquals("请填写标题", lastToast());
        type(root(park), R.id.title_et, "车位");
        click(root(park), R.id.release_tv);
        assertEquals("请选择地址", lastToast());
        settle(200);
        assertTrue(api(me, "house/manage", "pg=1").getJSONArray("data").isEmpty());
    }

    @Test
    public void anAddressKeptWithoutItsAreaOpensAgainWithItInTheDetailField() throws IOException {
        member("13800000108", "20");
        HouseReleaseDetailActivity form = form("写字楼出租");
        chooseType(form, "纯写字楼");
        View f = shownForm(form);
        address(form, f, R.id.tv_item_paddress, "朝阳区", "国贸", "建国门外大街1号");
        click(f, R.id.tv_item_paddress);
        HouseProjectAddress addr = helperFor(form, HouseProjectAddress.class);
        type(root(addr), R.id.et_address_detail, "建国门外大街1号");
        click(root(addr), R.id.header_back_right);
        back(form, addr);
        assertEquals("建国门外大街1号", text(f, R.id.tv_item_paddress));

        click(f, R.id.tv_item_paddress);
        addr = helperFor(form, HouseProjectAddress.class);
        assertEquals("建国门外大街1号", text(root(addr), R.id.et_address_detail));
        assertEquals("", text(root(addr), R.id.tv_address));
    }

    @Test
    public void confirmingThePicturesAgainUnchangedUploadsEachPictureOnce() throws IOException {
        Login me = member("13800000109", "20");
        images(1);
        HouseReleaseDetailActivity form = form("商铺出售");
        fillShown(form, "购物中心", "中关村大厦", false);
        View f = shownForm(form);
        click(f, R.id.ll_item_upload);
        SelectPhotoActivity photos = helperFor(form, SelectPhotoActivity.class);
        click(root(photos), R.id.header_back_right);
        back(form, photos);
        publish(f, R.id.btn_item_ok, "发布成功");
        assertEquals(1, mine(me).get(0).getJSONArray("yImg").size());
    }

    @Test
    public void aBuildingNameTypedWhileTheSearchIsAnsweredIsSearchedToo() throws IOException {
        member("13800000111", "20");
        images(1);
        HouseReleaseDetailActivity form = form("写字楼出售");
        fillShown(form, "商住楼", "中关村大厦", false);
        publish(shownForm(form), R.id.btn_item_ok, "发布成功");

        form = form("商铺出租");
        chooseType(form, "住宅底商");
        click(shownForm(form), R.id.tv_item_pname);
        HouseProNameActivity name = helperFor(form, HouseProNameActivity.class);
        synchronized (ApiServer.class) {
            // The server holds its answer to "北" until the field reads "中关".
            type(root(name), R.id.search_et_input, "北");
            type(root(name), R.id.search_et_input, "中关");
        }
        ListView lv = (ListView) name.findViewById(R.id.lv_pname);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
    }

    @Test
    public void theServiceRowLeftAfterDeletingTheFirstTakesTheNamePickedForIt() throws IOException {
        member("13800000110", "10");
        HouseReleaseDetailActivity form = form("写字楼出租");
        chooseType(form, "商务中心");
        View f = shownForm(form);
        LinearLayout services = (LinearLayout) f.findViewById(R.id.listView1Id);
        waitUntil(() -> services.getChildCount() == 1);
        click(f, R.id.pub_buz_fuxmId);
        click(services.getChildAt(0), R.id.house_buz_delId);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(1, services.getChildCount());

        click(services.getChildAt(0), R.id.name_ll);
        ServiceItemActivity item = helperFor(form, ServiceItemActivity.class);
        ListView items = (ListView) item.findViewById(R.id.lv);
        waitUntil(() -> items.getAdapter().getCount() > 0);
        tapItem(items, "会议室");
        back(form, item);
        assertEquals("会议室", text(services.getChildAt(0), R.id.house_buz_nameId));
    }
}
