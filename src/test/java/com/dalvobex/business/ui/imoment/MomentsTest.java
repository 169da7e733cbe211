package com.dalvobex.business.ui.imoment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dalvobex.business.AppTest;
import com.dalvobex.business.R;
import com.dalvobex.business.entity.Login;
import com.dalvobex.business.entity.entity_imoment.Imoment;
import com.dalvobex.business.ui.activity.ImagePagerActivity;
import com.dalvobex.business.ui.activity.MainActivity;
import com.dalvobex.business.ui.activity.UserDetailActivity;
import com.dalvobex.business.ui.widget.gallery.GalleryPopFragment;
import com.dalvobex.business.ui.widget.listview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import stubs.server.MomentApi;
import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moments from a signed-in start: the square tab's city list and map, choosing a city, publishing,
 * a moment's detail, a person's moments and setting a moment's place; then the rules they rest on
 * (paging, like counts, deleted moments, the city filter, marker groups). Moments are seeded on the
 * API stand-in's state, as another phone would have published them.
 */
public class MomentsTest extends AppTest {

    private static MomentApi.Data moments() {
        return server().area(MomentApi.Data.class);
    }

    /** A moment on the server, with one picture; lat null = not located. */
    private static MomentApi.Moment post(String accid, String content, String city, String cityId, Double lat, Double lon) throws Exception {
        MomentApi.Data d = moments();
        MomentApi.Moment m = new MomentApi.Moment();
        m.mid = "m" + (++d.seq);
        m.accId = accid;
        m.content = content;
        m.tags = "";
        m.parentId = "";
        m.city = city;
        m.cityId = cityId;
        m.lat = lat;
        m.lon = lon;
        m.time = System.currentTimeMillis() + d.seq;
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        Map<String, Object> pic = new LinkedHashMap<>();
        pic.put("url", server().saveFile(new State.Upload("p.png", "image/png", out.toByteArray())));
        pic.put("width", 40);
        pic.put("height", 30);
        m.pics.add(pic);
        d.moments.put(m.mid, m);
        return m;
    }

    private MainActivity main;

    /** MainActivity on its square tab (the list, "此刻"). */
    private MainActivity square() {
        main = open(MainActivity.class);
        settle(0);
        main.findViewById(R.id.tab_square_ll).performClick();
        settle(0);
        return main;
    }

    private static XListView list(Activity a) {
        return (XListView) a.findViewById(R.id.lv);
    }

    /** The contents of the list's rows, top first. */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof Imoment) out.add(((Imoment) o).content);
        }
        return out;
    }

    /** The visible TextView under root whose text is exactly text. */
    private static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void tap(View root, String text) {
        TextView t = find(root, text);
        assertNotNull("no " + text, t);
        t.performClick();
        settle(0);
    }

    /** A finger pulling the list down and letting go. */
    private static void pull(View lv) {
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 460; y += 50) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 460, 0));
    }

    @Test
    public void squareListShowsTheCityRefreshesAndLoadsMore() throws Exception {
        Login me = signIn("13800002001");
        for (int i = 0; i < 25; i++) post(me.accid, "帖" + i, "北京", "1", null, null);
        post(me.accid, "上海帖", "上海", "332", null, null);
        square();
        XListView lv = list(main);
        waitUntil(() -> rows(lv).size() == 20);
        assertEquals("帖24", rows(lv).get(0));
        tap(lv.getAdapter().getView(lv.getCount() - 1, null, lv), "查看更多");
        waitUntil(() -> rows(lv).size() == 25);
        assertFalse(rows(lv).contains("上海帖"));
        assertNull(find(lv.getAdapter().getView(lv.getCount() - 1, null, lv), "查看更多"));
        post(me.accid, "新帖", "北京", "1", null, null);
        pull(lv);
        waitUntil(() -> rows(lv).size() == 20 && rows(lv).get(0).equals("新帖"));
        main.findViewById(R.id.left_imom_ll).performClick();
        follow(ChoiceCityActivity.class);
    }

    private static void tapMarker(MapView v, Marker m) {
        MapStatus s = v.getMap().getMapStatus();
        LatLng ne = s.bound.northeast, sw = s.bound.southwest;
        float x = (float) ((m.getPosition().longitude - sw.longitude) / (ne.longitude - sw.longitude) * v.getWidth());
        float y = (float) ((ne.latitude - m.getPosition().latitude) / (ne.latitude - sw.latitude) * v.getHeight());
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(0);
    }

    private static List<Marker> markers(MapView v) {
        List<Marker> out = new ArrayList<>();
        for (Marker m : v.getMap().getMarkersInBounds(null)) if (m.getExtraInfo() != null) out.add(m);
        return out;
    }

    /** A finger dragging the map by (dx, dy) pixels. */
    private static void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    private static Marker marker(MapView map, int count) {
        for (Marker m : markers(map)) if (m.getExtraInfo().getInt("count") == count) return m;
        throw new AssertionError("no marker of " + count);
    }

    @Test
    public void mapShowsMomentsAsMarkersThatOpenTheMomentOrTheGroup() throws Exception {
        Login me = signIn("13800002002");
        post(me.accid, "甲", "北京", "1", 39.915, 116.404);
        post(me.accid, "乙", "北京", "1", 39.9151, 116.4041);
        MomentApi.Moment single = post(me.accid, "丙", "北京", "1", 39.88, 116.36);
        post(me.accid, "上海", "上海", "332", 39.9152, 116.4042);
        square();
        tap(main.findViewById(R.id.view_tab_switch), "此地");
        MapView map = (MapView) main.findViewById(R.id.mapview_imom_cidi);
        waitUntil(() -> markers(map).size() == 2);
        settle(0);
        assertEquals(2, markers(map).size());

        tapMarker(map, marker(map, 1));
        assertEquals(single.mid, follow(IMomentDetailActivity.class).getIntent().getStringExtra("mid"));
        tapMarker(map, marker(map, 2));
        ImomentConvergeActivity group = follow(ImomentConvergeActivity.class);
        waitUntil(() -> rows(list(group)).size() == 2);
        assertEquals(Arrays.asList("乙", "甲"), rows(list(group)));

        main.findViewById(R.id.iv_cidi_zoom_increase).performClick();
        waitUntil(() -> markers(map).size() == 1);
        assertEquals(13f, map.getMap().getMapStatus().zoom, 0);
        main.findViewById(R.id.iv_cidi_zoom_decrease).performClick();
        waitUntil(() -> markers(map).size() == 2);

        drag(map, 200, 100);
        settle(0);
        assertNotEquals(116.404, map.getMap().getMapStatus().target.longitude, 1e-6);
        main.findViewById(R.id.iv_cidi_location).performClick();
        settle(0);
        assertEquals(39.915, map.getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(116.404, map.getMap().getMapStatus().target.longitude, 1e-9);
    }

    /** Taps the row of the list (a header or an item) that shows text. */
    private static void tapRow(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (find(row, text) != null) {
                row.performClick();
                settle(0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String label(MainActivity main) {
        return ((TextView) main.findViewById(R.id.left_imom_tv)).getText().toString();
    }

    @Test
    public void choosingACityReloadsTheListAndTheMap() throws Exception {
        Login me = signIn("13800002003");
        post(me.accid, "京帖", "北京", "1", null, null);
        post(me.accid, "杭帖", "杭州", "383", 30.27, 120.15);
        post(me.accid, "苏帖", "苏州", "224", null, null);
        post(me.accid, "沪帖", "上海", "332", null, null);
        square();
        tap(main.findViewById(R.id.view_tab_switch), "此地");
        MapView map = (MapView) main.findViewById(R.id.mapview_imom_cidi);
        tap(main.findViewById(R.id.view_tab_switch), "此刻");
        XListView lv = list(main);
        waitUntil(() -> rows(lv).equals(Arrays.asList("京帖")));

        // a province, then its city
        main.findViewById(R.id.left_imom_ll).performClick();
        ChoiceCityActivity choice = follow(ChoiceCityActivity.class);
        waitUntil(() -> ((ViewGroup) choice.findViewById(R.id.remen_acv)).getChildCount() == 5);
        assertEquals("北京", ((TextView) choice.findViewById(R.id.city_tv)).getText().toString());
        ListView provinces = (ListView) choice.findViewById(R.id.city_lv);
        tapRow(provinces, "浙江");
        CityInProviceActivity inProvince = follow(CityInProviceActivity.class);
        ListView cities = (ListView) inProvince.findViewById(R.id.lv_mine_edit_addr);
        waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 2);
        tapRow(cities, "杭州");
        assertTrue(inProvince.isFinishing());
        shadowOf(choice).receiveResult(inProvince.getIntent(), shadowOf(inProvince).getResultCode(), shadowOf(inProvince).getResultIntent());
        assertTrue(choice.isFinishing());
        assertEquals("杭州", label(main));
        waitUntil(() -> rows(lv).equals(Arrays.asList("杭帖")));
        waitUntil(() -> markers(map).size() == 1);

        // search by pinyin: "s" takes the S cities, "z" keeps those whose pinyin has a Z
        main.findViewById(R.id.left_imom_ll).performClick();
        ChoiceCityActivity choice2 = follow(ChoiceCityActivity.class);
        waitUntil(() -> ((ViewGroup) choice2.findViewById(R.id.remen_acv)).getChildCount() == 5);
        assertNotNull(find(choice2.findViewById(R.id.use_acv), "杭州"));
        settle(0);
        ((TextView) choice2.findViewById(R.id.et_choice_search)).setText("s");
        ListView found = (ListView) choice2.findViewById(R.id.lv_choice_search);
        assertEquals(3, found.getAdapter().getCount());
        ((TextView) choice2.findViewById(R.id.et_choice_search)).setText("sz");
        assertEquals(2, found.getAdapter().getCount());
        tapRow(found, "苏州");
        waitUntil(() -> rows(lv).equals(Arrays.asList("苏帖")));

        // a hot city, a recent one and the located one
        main.findViewById(R.id.left_imom_ll).performClick();
        ChoiceCityActivity choice3 = follow(ChoiceCityActivity.class);
        waitUntil(() -> ((ViewGroup) choice3.findViewById(R.id.remen_acv)).getChildCount() == 5);
        tap(choice3.findViewById(R.id.remen_acv), "上海");
        waitUntil(() -> rows(lv).equals(Arrays.asList("沪帖")));
        main.findViewById(R.id.left_imom_ll).performClick();
        ChoiceCityActivity choice4 = follow(ChoiceCityActivity.class);
        tap(choice4.findViewById(R.id.use_acv), "杭州");
        waitUntil(() -> rows(lv).equals(Arrays.asList("杭帖")));
        main.findViewById(R.id.left_imom_ll).performClick();
        ChoiceCityActivity choice5 = follow(ChoiceCityActivity.class);
        ((View) choice5.findViewById(R.id.city_tv).getParent()).performClick();
        waitUntil(() -> rows(lv).equals(Arrays.asList("京帖")));
        assertEquals("北京", label(main));
    }

    /** The phone's media store: image rows inserted through the ContentResolver, listed newest first. */
    public static class Media extends ContentProvider {
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(0, values.getAsString(MediaStore.Images.Media.DATA));
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) c.addRow(new Object[]{p});
            return c;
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

    /** Photos taken on the phone: small JPEG files, each added to the media store. */
    private static void photos(int n) throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "photo" + i + ".jpg");
            ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", f);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            v.put(MediaStore.Images.Media.WIDTH, 120);
            v.put(MediaStore.Images.Media.HEIGHT, 90);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    private static GalleryPopFragment gallery(FragmentActivity a) {
        settle(0);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryPopFragment) return (GalleryPopFragment) f;
        }
        throw new AssertionError("no gallery");
    }

    /** Taps the cell of the grid (0 = camera). */
    private static void cell(GridView grid, int i) {
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.click).performClick();
    }

    @Test
    public void publishWithPicturesAPlaceAndASyncGoesToTheTopOfTheList() throws Exception {
        Login me = signIn("13800002004");
        post(me.accid, "旧帖", "北京", "1", null, null);
        photos(3);
        square();
        XListView lv = list(main);
        waitUntil(() -> rows(lv).size() == 1);
        main.findViewById(R.id.right_imom_ll).performClick();
        IMomentReleaseActivity release = follow(IMomentReleaseActivity.class);
        ((TextView) release.findViewById(R.id.et)).setText("新的动态");

        GridView tiles = (GridView) release.findViewById(R.id.gv);
        tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.image).performClick();
        GalleryPopFragment g = gallery(release);
        GridView grid = (GridView) g.getView().findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        cell(grid, 1);
        cell(grid, 3);
        g.getView().findViewById(R.id.complete).performClick();
        settle(0);
        assertEquals(3, tiles.getAdapter().getCount());

        ((View) release.findViewById(R.id.tv_publish_location).getParent()).performClick();
        LocationActivity place = follow(LocationActivity.class);
        ListView pois = (ListView) place.findViewById(R.id.lv_map_location);
        waitUntil(() -> pois.getAdapter().getCount() == 5);
        ((TextView) place.findViewById(R.id.et_location_content)).setText("咖啡");
        place.findViewById(R.id.tv_location_serach).performClick();
        waitUntil(() -> ((PoiInfo) pois.getAdapter().getItem(0)).name.equals("咖啡 1"));
        pois.performItemClick(null, 0, 0);
        assertTrue(place.isFinishing());
        shadowOf(release).receiveResult(place.getIntent(), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        assertEquals("咖啡 1", ((TextView) release.findViewById(R.id.tv_publish_location)).getText().toString());

        ((View) release.findViewById(R.id.iv_release_wx_circle).getParent()).performClick();
        release.findViewById(R.id.right_ll).performClick();
        waitUntil(release::isFinishing);
        assertEquals("同步成功", lastToast());
        assertEquals(Arrays.asList("新的动态", "旧帖"), rows(lv));
        MomentApi.Moment m = moments().moments.get(((Imoment) lv.getAdapter().getItem(1)).mid);
        assertEquals("新的动态", m.content);
        assertEquals(2, m.pics.size());
        assertEquals("咖啡 1", m.address);
        assertEquals("北京", m.city);
        assertNotNull(m.lat);
    }

    private static String user(String mobile, String nick) {
        return server().addUser(mobile, "x", nick, "20", "北京", "1").accid();
    }

    private static MomentApi.Comment comment(String mid, String accid, String content) {
        MomentApi.Data d = moments();
        MomentApi.Comment c = new MomentApi.Comment();
        c.cid = "c" + (++d.seq);
        c.mid = mid;
        c.accId = accid;
        c.content = content;
        c.replyAccId = "";
        c.time = System.currentTimeMillis();
        d.comments.put(c.cid, c);
        return c;
    }

    /** Opens the moment from the square list, as a user taps its row. */
    private IMomentDetailActivity openFromList(String content) {
        square();
        XListView lv = list(main);
        waitUntil(() -> rows(lv).contains(content));
        tapRow(lv, content);
        IMomentDetailActivity d = follow(IMomentDetailActivity.class);
        waitUntil(() -> d.findViewById(R.id.right_ll).isEnabled());
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The bound row of the comment list that shows content (bound afresh, as the list would). */
    private static View commentRow(IMomentDetailActivity d, String content) {
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.noScrollListview);
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            if (find(h.itemView, content) != null) return h.itemView;
        }
        throw new AssertionError("no comment " + content);
    }

    /** Picks an entry of the bottom menu that is showing. */
    private static void menu(String entry) {
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom_menu);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (entry.equals(lv.getAdapter().getItem(i))) {
                lv.performItemClick(null, i, i);
                settle(0);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    private static List<String> commentTexts(String mid) {
        List<String> out = new ArrayList<>();
        for (MomentApi.Comment c : moments().comments.values()) if (c.mid.equals(mid)) out.add(c.content);
        return out;
    }

    @Test
    public void detailLikesCommentsRepliesDeletesCopiesAndReports() throws Exception {
        Login me = signIn("13800002005");
        String author = user("13800002105", "作者");
        String other = user("13800002205", "路人");
        MomentApi.Moment m = post(author, "好天气", "北京", "1", null, null);
        m.ups.add(other);
        MomentApi.Comment c = comment(m.mid, other, "同感");
        IMomentDetailActivity d = openFromList("好天气");
        assertEquals("作者", text(d, R.id.tv_title));
        assertEquals("点赞 1", text(d, R.id.support_tv));
        assertEquals("评论 1", text(d, R.id.comment_tv));

        d.findViewById(R.id.support_ll).performClick();
        waitUntil(() -> "点赞 2".equals(text(d, R.id.support_tv)));
        assertEquals(Arrays.asList(me.accid, other), m.ups);
        d.findViewById(R.id.support_ll).performClick();
        waitUntil(() -> "点赞 1".equals(text(d, R.id.support_tv)));
        assertEquals(Arrays.asList(other), m.ups);

        commentRow(d, "同感").findViewById(R.id.zanBody).performClick();
        waitUntil(() -> c.ups.contains(me.accid));
        assertEquals("1", ((TextView) commentRow(d, "同感").findViewById(R.id.zanCount)).getText().toString());
        long later = System.currentTimeMillis() + 1500; // the row takes no second tap within 1.5 s (wall clock)
        waitUntil(() -> System.currentTimeMillis() > later);
        commentRow(d, "同感").findViewById(R.id.zanBody).performClick();
        waitUntil(() -> c.ups.isEmpty());
        assertEquals("0", ((TextView) commentRow(d, "同感").findViewById(R.id.zanCount)).getText().toString());

        d.findViewById(R.id.textComment).performClick();
        ((TextView) d.findViewById(R.id.commentEditText)).setText("我也觉得");
        d.findViewById(R.id.sendButton).performClick();
        waitUntil(() -> commentTexts(m.mid).contains("我也觉得"));
        settle(0);
        assertEquals("评论 2", text(d, R.id.comment_tv));
        commentRow(d, "我也觉得");

        commentRow(d, "同感").findViewById(R.id.item).performClick();
        menu("回复");
        ((TextView) d.findViewById(R.id.commentEditText)).setText("谢谢");
        d.findViewById(R.id.sendButton).performClick();
        waitUntil(() -> commentTexts(m.mid).contains("谢谢"));
        MomentApi.Comment reply = moments().comments.get("c" + moments().seq);
        assertEquals(other, reply.replyAccId);
        settle(0);
        assertEquals("评论 3", text(d, R.id.comment_tv));

        commentRow(d, "我也觉得").findViewById(R.id.item).performClick();
        menu("删除");
        waitUntil(() -> !commentTexts(m.mid).contains("我也觉得"));
        settle(0);
        assertEquals("评论 2", text(d, R.id.comment_tv));

        commentRow(d, "同感").findViewById(R.id.item).performClick();
        menu("复制");
        assertEquals("同感", ((ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        commentRow(d, "同感").findViewById(R.id.item).performClick();
        menu("举报");
        menu("广告");
        waitUntil(() -> moments().complaints.size() == 1);
        assertEquals(other, moments().complaints.get(0).get("guid"));
        assertEquals("8", moments().complaints.get(0).get("type"));
        waitUntil(() -> "举报成功，我们会尽快处理".equals(lastToast()));
    }

    /** Picks an entry of the title bar's menu (a popup). */
    private static void topMenu(IMomentDetailActivity d, String entry) {
        d.findViewById(R.id.right_ll).performClick();
        ((View) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry).getParent()).performClick();
        settle(0);
    }

    @Test
    public void detailMenuSharesReportsAndDeletesAndShowsLikersAndPictures() throws Exception {
        Login me = signIn("13800002006");
        String other = user("13800002106", "路人");
        MomentApi.Moment theirs = post(other, "他的帖", "北京", "1", null, null);
        MomentApi.Moment mine = post(me.accid, "我的帖", "北京", "1", null, null);
        mine.pics.add(new LinkedHashMap<>(mine.pics.get(0)));
        mine.ups.add(other);

        IMomentDetailActivity d = openFromList("他的帖");
        topMenu(d, "举报");
        menu("广告");
        waitUntil(() -> moments().complaints.size() == 1);
        assertEquals(other, moments().complaints.get(0).get("guid"));
        assertEquals("3", moments().complaints.get(0).get("type"));
        topMenu(d, "分享");
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share)).performItemClick(null, 2, 2);
        waitUntil(() -> "分享成功".equals(lastToast()));

        XListView lv = list(main);
        tapRow(lv, "我的帖");
        IMomentDetailActivity own = follow(IMomentDetailActivity.class);
        waitUntil(() -> own.findViewById(R.id.right_ll).isEnabled());
        own.findViewById(R.id.favoriteBody).performClick();
        MemberShowActivity likers = follow(MemberShowActivity.class);
        ListView people = list(likers);
        waitUntil(() -> people.getAdapter().getCount() == 3);
        assertNotNull(find(people.getAdapter().getView(1, null, people), "路人"));
        people.getAdapter().getView(1, null, people).findViewById(R.id.item).performClick();
        assertEquals(other, follow(UserDetailActivity.class).getIntent().getStringExtra("accId"));

        clickPicture(own.findViewById(R.id.multiImagView), 1);
        ImagePagerActivity pager = follow(ImagePagerActivity.class);
        assertEquals("2/2", text(pager, R.id.header_back_title));

        topMenu(own, "删除");
        waitUntil(own::isFinishing);
        assertTrue(mine.deleted);
        waitUntil(() -> rows(lv).equals(Arrays.asList("他的帖")));
    }

    /** Taps the n-th picture (an ImageView) inside the picture grid. */
    private static void clickPicture(View grid, int n) {
        List<View> pics = new ArrayList<>();
        collectImages(grid, pics);
        pics.get(n).performClick();
        settle(0);
    }

    private static void collectImages(View v, List<View> out) {
        if (v instanceof ImageView) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectImages(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void aPersonsMomentsFromTheProfileAsListAndMap() throws Exception {
        Login me = signIn("13800002007");
        String friend = user("13800002107", "老友");
        post(friend, "友甲", "北京", "1", 39.915, 116.404);
        post(friend, "友乙", "北京", "1", 39.9151, 116.4041);
        post(friend, "友丙", "上海", "332", null, null);
        post(me.accid, "我的", "北京", "1", 39.9152, 116.4042);
        square();
        XListView lv = list(main);
        waitUntil(() -> rows(lv).size() == 3);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (find(row, "友乙") != null) row.findViewById(R.id.head_iv).performClick();
        }
        UserDetailActivity profile = follow(UserDetailActivity.class);
        waitUntil(() -> "老友".equals(text(profile, R.id.name_tv)));
        profile.findViewById(R.id.friend_group_ll).performClick();
        ImomentFriendActivity theirs = follow(ImomentFriendActivity.class);
        assertEquals("老友的动态", text(theirs, R.id.title_tv));
        XListView flv = list(theirs);
        waitUntil(() -> rows(flv).equals(Arrays.asList("友丙", "友乙", "友甲")));

        tap(theirs.findViewById(R.id.view_tab_switch), "此地");
        MapView map = (MapView) theirs.findViewById(R.id.mapview_imom_cidi);
        waitUntil(() -> !markers(map).isEmpty());
        settle(0);
        tapMarker(map, marker(map, 2));
        ImomentConvergeActivity group = follow(ImomentConvergeActivity.class);
        waitUntil(() -> rows(list(group)).size() > 0);
        assertEquals(Arrays.asList("友乙", "友甲"), rows(list(group)));
    }

    @Test
    public void ownMomentWithoutAPlaceGetsOneFromItsRow() throws Exception {
        Login me = signIn("13800002008");
        MomentApi.Moment m = post(me.accid, "没地点", "北京", "1", null, null);
        square();
        XListView lv = list(main);
        waitUntil(() -> rows(lv).size() == 1);
        View row = lv.getAdapter().getView(1, null, lv);
        View locate = row.findViewById(R.id.dingwei_iv);
        assertEquals(View.VISIBLE, locate.getVisibility());
        locate.performClick();
        LocationActivity place = follow(LocationActivity.class);
        ListView pois = (ListView) place.findViewById(R.id.lv_map_location);
        waitUntil(() -> pois.getAdapter().getCount() == 5);
        pois.performItemClick(null, 1, 1);
        waitUntil(place::isFinishing);
        assertEquals("设置成功", lastToast());
        assertEquals("位置 2", m.address);
        assertEquals(39.917, m.lat, 1e-9);
        assertEquals("位置 2", ((TextView) row.findViewById(R.id.address_tv)).getText().toString());
        assertEquals(View.GONE, locate.getVisibility());
    }

    @Test
    public void aMomentDeletedMeanwhileShowsAsDeletedAndLeavesTheList() throws Exception {
        Login me = signIn("13800002009");
        String other = user("13800002109", "路人");
        MomentApi.Moment gone = post(other, "将删", "北京", "1", null, null);
        post(other, "还在", "北京", "1", null, null);
        square();
        XListView lv = list(main);
        waitUntil(() -> rows(lv).size() == 2);
        gone.deleted = true;
        tapRow(lv, "将删");
        IMomentDetailActivity d = follow(IMomentDetailActivity.class);
        waitUntil(() -> find(d.getWindow().getDecorView(), "客官，此帖子已被删除！") != null);
        d.findViewById(R.id.right_ll).performClick();
        assertEquals("此帖子已被移除", lastToast());
        d.findViewById(R.id.left_ll).performClick();
        assertTrue(d.isFinishing());
        settle(0);
        assertEquals(Arrays.asList("还在"), rows(lv));
    }

    @Test
    public void commentsPageOnAfterTheDetailsFirstTenWithoutRepeats() throws Exception {
        signIn("13800002010");
        String other = user("13800002110", "路人");
        MomentApi.Moment m = post(other, "热帖", "北京", "1", null, null);
        for (int i = 0; i < 25; i++) comment(m.mid, other, "评" + i);
        IMomentDetailActivity d = openFromList("热帖");
        assertEquals("评论 25", text(d, R.id.comment_tv));
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.noScrollListview);
        assertEquals(11, rv.getAdapter().getItemCount());
        commentRow(d, "评15");
        commentRow(d, "评24");
        RecyclerView.ViewHolder more = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(10));
        rv.getAdapter().bindViewHolder(more, 10);
        waitUntil(() -> rv.getAdapter().getItemCount() == 26);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 25; i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(h, i);
            seen.add(((TextView) h.itemView.findViewById(R.id.time_tv)).getText().toString());
        }
        assertEquals(25, seen.size());
    }

    @Test
    public void aPublishTheServerRefusesFailsVisiblyAndStaysOpen() throws Exception {
        Login me = signIn("13800002011");
        photos(1);
        IMomentReleaseActivity release = open(IMomentReleaseActivity.class);
        release.findViewById(R.id.right_ll).performClick();
        assertEquals("请选择至少一张图片", lastToast());
        GridView tiles = (GridView) release.findViewById(R.id.gv);
        tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.image).performClick();
        GalleryPopFragment g = gallery(release);
        GridView grid = (GridView) g.getView().findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        cell(grid, 1);
        g.getView().findViewById(R.id.complete).performClick();
        settle(0);
        server().users.remove(me.accid);
        release.findViewById(R.id.right_ll).performClick();
        waitUntil(() -> "发布失败，请重试".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(release.isFinishing());
        assertTrue(moments().moments.isEmpty());
    }
}
