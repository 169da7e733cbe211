// Stand-in for the app's API server: the house endpoints (listing types, areas and business districts,
// publishing and editing through house/write and house/img, management, lists with their filter menus,
// search, the detail check and the detail, collections, reports, and the broker entrusts), written from
// ClientHouse, ClientProperty, HouseReleaseUtils and their callers. Listings are kept as the forms send
// them; every list, filter and page is computed from them. The areas and business districts of the four
// cities the app registers with (北京 1, 上海 332, 广州 116, 深圳 118), the listing types and the filter
// ranges are fixed tables. Entrusts are told to the IM service as the real server does, through the two
// system accounts the app's manifest names (house_qunfa, house_kuaidi).
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.ImStandIn;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import static stubs.server.ApiServer.answer;
import static stubs.server.ApiServer.ok;

final class HouseApi {

    /** A listing: the form fields as house/write received them, plus what the server keeps about it. */
    static final class House {
        String id, owner;
        Map<String, String> f = new LinkedHashMap<>();
        List<String> imgs = new ArrayList<>();
        List<Map<String, Object>> service = new ArrayList<>(); // {name, intro, price, priceUnit}
        List<String> support = new ArrayList<>();
        String ulstate = "1";   // "1" on shelf, "0" off shelf
        String stateDay = "";   // the day ulstate was last changed (once a day)
        long order;             // publish / refresh sequence: lists show the highest first
        int views;              // house/check calls
        final Map<String, Set<String>> reports = new HashMap<>(); // accid -> report types "1".."4"

        String get(String key) {
            String v = f.get(key);
            return v == null ? "" : v;
        }

        /** A numeric field, "0" when it was not sent. */
        String num(String key) {
            String v = get(key);
            return v.isEmpty() ? "0" : v;
        }

        String type1() {
            return get("houseType1");
        }

        String type2() {
            return get("houseType2");
        }
    }

    /** A building (楼盘), made from the first listing published under its name. */
    static final class Community {
        String id, name, address, buildYear, cityId, areaId, businessId;
    }

    /** One send of houses to brokers. */
    static final class Entrust {
        String from;
        List<String> to, houses;
        Date time;
    }

    static final class Data {
        final Map<String, House> houses = new LinkedHashMap<>();
        final Map<String, Community> communities = new LinkedHashMap<>();
        final Map<String, List<String>> collections = new HashMap<>(); // accid -> house ids, latest first
        final Map<String, String> refreshes = new HashMap<>();          // accid -> "day:count used"
        final List<Entrust> entrusts = new ArrayList<>();               // oldest first
        int next = 1001;
        int nextCommunity = 501;
        long seq;
    }

    // ---- fixed tables

    private static final String[][] CITIES = {{"1", "北京"}, {"332", "上海"}, {"116", "广州"}, {"118", "深圳"}};
    /** areaId, cityId, name */
    private static final String[][] AREAS = {
            {"101", "1", "朝阳区"}, {"102", "1", "海淀区"}, {"103", "1", "东城区"}, {"104", "1", "西城区"},
            {"33201", "332", "浦东新区"}, {"33202", "332", "黄浦区"}, {"33203", "332", "静安区"}, {"33204", "332", "徐汇区"},
            {"11601", "116", "天河区"}, {"11602", "116", "越秀区"}, {"11603", "116", "海珠区"},
            {"11801", "118", "福田区"}, {"11802", "118", "南山区"}, {"11803", "118", "罗湖区"}};
    /** businessId, areaId, name */
    private static final String[][] BUSINESSES = {
            {"10101", "101", "国贸"}, {"10102", "101", "望京"}, {"10103", "101", "三里屯"},
            {"10201", "102", "中关村"}, {"10202", "102", "五道口"}, {"10203", "102", "上地"},
            {"10301", "103", "东直门"}, {"10302", "103", "王府井"},
            {"10401", "104", "金融街"}, {"10402", "104", "西单"},
            {"3320101", "33201", "陆家嘴"}, {"3320102", "33201", "张江"}, {"3320103", "33201", "世纪公园"},
            {"3320201", "33202", "人民广场"}, {"3320202", "33202", "外滩"}, {"3320203", "33202", "新天地"},
            {"3320301", "33203", "南京西路"}, {"3320302", "33203", "静安寺"},
            {"3320401", "33204", "徐家汇"}, {"3320402", "33204", "漕河泾"},
            {"1160101", "11601", "珠江新城"}, {"1160102", "11601", "天河北"}, {"1160103", "11601", "体育中心"},
            {"1160201", "11602", "环市东"}, {"1160202", "11602", "北京路"},
            {"1160301", "11603", "琶洲"}, {"1160302", "11603", "江南西"},
            {"1180101", "11801", "福田中心区"}, {"1180102", "11801", "车公庙"}, {"1180103", "11801", "华强北"},
            {"1180201", "11802", "科技园"}, {"1180202", "11802", "后海"}, {"1180203", "11802", "蛇口"},
            {"1180301", "11803", "国贸"}, {"1180302", "11803", "东门"}};
    /** houseType1: what can be published (house/type). */
    private static final String[][] TYPES = {{"1.1", "写字楼出售"}, {"1.2", "写字楼出租"}, {"2.1", "商铺出售"},
            {"2.2", "商铺出租"}, {"3", "厂房仓库土地"}, {"4.1", "车位出售"}, {"4.2", "车位出租"}};
    /** houseType2: the project types. 13/14 are business centres and create spaces (rent only), 41 parking. */
    private static final String[][] TYPES2 = {{"11", "纯写字楼"}, {"12", "商住楼"}, {"15", "酒店式公寓"},
            {"13", "商务中心"}, {"14", "创客空间"}, {"21", "住宅底商"}, {"22", "商业街商铺"}, {"23", "写字楼配套"},
            {"24", "购物中心"}, {"31", "厂房"}, {"32", "仓库"}, {"33", "土地"}, {"41", "车位"}};
    /** houseType1 -> the houseType2 ids house/publish/v107 offers for it. */
    private static final Map<String, List<String>> PUBLISH = new HashMap<>();

    static {
        PUBLISH.put("1.1", Arrays.asList("11", "12", "15"));
        PUBLISH.put("1.2", Arrays.asList("11", "12", "15", "13", "14"));
        PUBLISH.put("2.1", Arrays.asList("21", "22", "23", "24"));
        PUBLISH.put("2.2", Arrays.asList("21", "22", "23", "24"));
        PUBLISH.put("3", Arrays.asList("31", "32", "33"));
        PUBLISH.put("4.1", Arrays.asList("41"));
        PUBLISH.put("4.2", Arrays.asList("41"));
    }

    /** Filter ranges {id, label, low, high}: a value v matches when low <= v < high. */
    private static final Object[][] ACREAGE = {{"1", "100m²以下", 0, 100}, {"2", "100-300m²", 100, 300},
            {"3", "300-500m²", 300, 500}, {"4", "500-1000m²", 500, 1000}, {"5", "1000m²以上", 1000, Integer.MAX_VALUE}};
    /** Rent, compared in 元/m²/天 whatever unit the listing was published with. */
    private static final Object[][] RENT = {{"1", "3元/m²/天以下", 0, 3}, {"2", "3-5元/m²/天", 3, 5},
            {"3", "5-8元/m²/天", 5, 8}, {"4", "8-12元/m²/天", 8, 12}, {"5", "12元/m²/天以上", 12, Integer.MAX_VALUE}};
    /** Sale price in 万元. */
    private static final Object[][] SALE = {{"1", "100万以下", 0, 100}, {"2", "100-300万", 100, 300},
            {"3", "300-500万", 300, 500}, {"4", "500-1000万", 500, 1000}, {"5", "1000万以上", 1000, Integer.MAX_VALUE}};
    private static final Object[][] PARK_RENT = {{"1", "300元/月以下", 0, 300}, {"2", "300-600元/月", 300, 600},
            {"3", "600-1000元/月", 600, 1000}, {"4", "1000元/月以上", 1000, Integer.MAX_VALUE}};
    private static final Object[][] PARK_SALE = {{"1", "10万以下", 0, 10}, {"2", "10-20万", 10, 20},
            {"3", "20-50万", 20, 50}, {"4", "50万以上", 50, Integer.MAX_VALUE}};
    private static final List<String> POSITIONS = Arrays.asList("地上", "地下");
    private static final List<String> SUPPORT_SERVICES = Arrays.asList("免费WiFi", "打印复印", "茶水间", "休息区",
            "中央空调", "停车位", "24小时门禁", "保洁服务");
    private static final List<String> SERVICE_ITEMS = Arrays.asList("工位", "独立办公室", "会议室", "前台接待",
            "工商注册", "财税代理", "法律咨询", "创业辅导");

    private static final int REFRESHES_PER_DAY = 5;
    /** Brokers a user may send houses to per day (house entrusts). */
    private static final int ENTRUSTS_PER_DAY = 20;
    /** IM accounts of the system contacts (manifest meta-data house_qunfa / house_kuaidi). */
    private static final String QUNFA = "housequnfa";
    private static final String KUAIDI = "housekuaidi";
    /** Form keys that are not listing fields. */
    private static final List<String> NOT_FIELDS = Arrays.asList("access_token", "accId", "id", "delImg", "imgUrl",
            "service", "support");

    static void register(ApiServer s) {
        // House_Type: the listing kinds to publish; from=4 = the parking ones only.
        s.route("GET", "house/type", r -> {
            r.user();
            boolean parking = "4".equals(r.p("from"));
            List<Object> list = new ArrayList<>();
            for (String[] t : TYPES) {
                if (t[0].startsWith("4.") != parking) continue;
                list.add(map("id", t[0], "name", t[1], "img", ""));
            }
            return ok(list);
        });

        // House_ProType2: the project types of houseType.
        s.route("GET", "house/publish/v107", r -> {
            r.user();
            List<Object> list = new ArrayList<>();
            for (String id : PUBLISH.getOrDefault(r.need("houseType"), new ArrayList<>())) {
                list.add(map("id", id, "name", type2Name(id)));
            }
            return ok(list);
        });

        // House_CityArea: the areas of cityId (address picker, no "all" row).
        s.route("GET", "house/cityArea", r -> {
            r.user();
            List<Object> list = new ArrayList<>();
            for (String[] a : AREAS) {
                if (a[1].equals(r.need("cityId"))) list.add(map("areaId", a[0], "areaName", a[2]));
            }
            return ok(list);
        });

        // House_Business: the business districts of areaId (address picker).
        s.route("GET", "house/businessSort", r -> {
            r.user();
            List<Object> list = new ArrayList<>();
            for (String[] b : BUSINESSES) {
                if (b[1].equals(r.need("areaId"))) list.add(map("businessId", b[0], "businessName", b[2]));
            }
            return ok(list);
        });

        // House_cityarea: the business districts of areaId for the list filter; row 0 = the whole area.
        s.route("GET", "house/business", r -> {
            r.user();
            List<Object> list = new ArrayList<>();
            list.add(map("id", "", "name", "全部"));
            for (String[] b : BUSINESSES) {
                if (b[1].equals(r.need("areaId"))) list.add(map("id", b[0], "name", b[2]));
            }
            return ok(list);
        });

        // House_Release_Image: files img[] -> top-level imgUrl (comma list of the stored files' URLs).
        s.route("POST", "house/img", r -> {
            r.user();
            List<String> urls = r.fileUrls("img[]");
            if (urls.isEmpty()) throw new ApiServer.Refused(400, "请选择图片");
            Map<String, Object> a = answer(200, "上传成功");
            a.put("imgUrl", String.join(",", urls));
            return a;
        });

        // House_Release: publishes (no id) or edits (id, own listing) a listing. Multipart from the house
        // forms (imgUrl = new images, delImg = removed image URLs, service = JSON, support = comma list) or a
        // form body from the parking form.
        s.route("POST", "house/write", r -> {
            State.Account me = r.user();
            Data d = data();
            String type1 = r.need("houseType1");
            String type2 = r.need("houseType2");
            if (!PUBLISH.containsKey(type1) || !PUBLISH.get(type1).contains(type2)) throw new ApiServer.Refused(400, "房源类型错误");
            boolean isNew = empty(r.p("id"));
            House h;
            if (isNew) {
                h = new House();
                h.id = String.valueOf(d.next++);
                h.owner = me.accid();
                h.order = ++d.seq;
            } else {
                h = own(d, r.p("id"), me);
                if (r.p("delImg") != null) h.imgs.removeAll(Arrays.asList(r.p("delImg").split(",")));
            }
            Map<String, String> f = new LinkedHashMap<>(r.params);
            f.keySet().removeAll(NOT_FIELDS);
            // Offices and shops are x.1 sale / x.2 rent; land and parking send their trade.
            if (empty(f.get("trade"))) f.put("trade", type1.endsWith(".1") ? "1" : type1.endsWith(".2") ? "2" : "");
            h.f = f;
            if (r.p("imgUrl") != null) {
                for (String u : r.p("imgUrl").split(",")) {
                    if (!u.isEmpty()) h.imgs.add(u);
                }
            }
            h.service = new ArrayList<>();
            if (!empty(r.p("service"))) {
                for (Object o : JSON.parseArray(r.p("service"))) {
                    Map<?, ?> m = (Map<?, ?>) o;
                    h.service.add(map("name", str(m.get("name")), "intro", str(m.get("intro")),
                            "price", str(m.get("price")), "priceUnit", str(m.get("priceUnit"))));
                }
            }
            h.support = new ArrayList<>();
            if (r.p("support") != null) {
                for (String x : r.p("support").split(",")) {
                    if (!x.isEmpty()) h.support.add(x);
                }
            }
            community(d, h);
            d.houses.put(h.id, h);
            return answer(200, isNew ? "发布成功" : "修改成功");
        });

        // House_Manage: my listings (on and off shelf), 10 a page.
        s.route("GET", "house/manage", r -> {
            State.Account me = r.user();
            return ok(rows(page(houses(h -> h.owner.equals(me.accid())), num(r, "pg", 1), 10), HouseApi::manage));
        });

        // House_Delete: deletes my listing (and takes it out of every collection).
        s.route("DELETE", "house/delete", r -> {
            Data d = data();
            House h = own(d, r.need("id"), r.user());
            d.houses.remove(h.id);
            for (List<String> c : d.collections.values()) c.remove(h.id);
            return answer(200, "删除成功");
        });

        // House_Refresh: puts my on-shelf listing back on top. Top-level count = refreshes left today
        // ("0" this was the last one, "-1" none were left and nothing was done).
        s.route("PUT", "house/refresh", r -> {
            State.Account me = r.user();
            Data d = data();
            House h = own(d, r.need("id"), me);
            if (!"1".equals(h.ulstate)) throw new ApiServer.Refused(400, "该房源是下架状态，不能刷新");
            String[] used = d.refreshes.getOrDefault(me.accid(), "").split(":");
            int n = used[0].equals(today()) ? Integer.parseInt(used[1]) : 0;
            Map<String, Object> a = answer(200, "刷新成功");
            if (n >= REFRESHES_PER_DAY) {
                a.put("msg", "刷新次数已经用完");
                a.put("count", "-1");
                return a;
            }
            h.order = ++d.seq;
            d.refreshes.put(me.accid(), today() + ":" + (n + 1));
            a.put("count", String.valueOf(REFRESHES_PER_DAY - n - 1));
            return a;
        });

        // House_State: flips my listing on/off shelf, once a day. Top-level count (0 = unchanged) and ulstate.
        s.route("PUT", "house/state", r -> {
            House h = own(data(), r.need("id"), r.user());
            Map<String, Object> a = answer(200, "更换成功");
            if (h.stateDay.equals(today())) {
                a.put("msg", "今日已更换过");
                a.put("count", 0);
            } else {
                h.ulstate = "1".equals(h.ulstate) ? "0" : "1";
                h.stateDay = today();
                a.put("count", 1);
            }
            a.put("ulstate", h.ulstate);
            return a;
        });

        // House_ProName: buildings whose name contains keyword.
        s.route("GET", "house/searchcom", r -> {
            r.user();
            String kw = r.p("keyword") == null ? "" : r.p("keyword");
            List<Object> list = new ArrayList<>();
            for (Community c : data().communities.values()) {
                if (c.name.contains(kw) && list.size() < 20) list.add(map("id", c.id, "name", c.name));
            }
            return ok(list);
        });

        // House_ProHint: a building's name, address, build year and city / area / business district.
        s.route("GET", "house/hint", r -> {
            r.user();
            Community c = data().communities.get(r.need("communityId"));
            if (c == null) throw new ApiServer.Refused(400, "楼盘不存在");
            Map<String, Object> m = map("id", c.id, "communityName", c.name, "address", c.address, "buildYear", c.buildYear);
            m.put("city", map("cityId", c.cityId, "cName", cityName(c.cityId)));
            m.put("area", map("areaId", c.areaId, "aName", areaName(c.areaId)));
            m.put("business", map("businessId", c.businessId, "bName", businessName(c.businessId)));
            return ok(m);
        });

        // House_ProInfo: my listing as the edit forms read it (houseType2 as {houseType2Id, name}).
        s.route("GET", "house/info", r -> {
            State.Account me = r.user();
            House h = own(data(), r.need("id"), me);
            Map<String, Object> m = detail(h, me);
            m.put("houseType2", map("houseType2Id", h.type2(), "name", type2Name(h.type2())));
            return ok(m);
        });

        // BUZ_SPC_LIST: business centres (houseType2 13) or create spaces (14) of cityId, ps a page.
        s.route("GET", "house/service", r -> {
            r.user();
            String type2 = r.need("houseType2");
            String cityId = r.p("cityId");
            List<House> list = houses(h -> "1".equals(h.ulstate) && h.type2().equals(type2)
                    && (empty(cityId) || cityId.equals(h.get("cityId"))));
            return ok(rows(page(list, num(r, "pg", 1), num(r, "ps", 20)), h -> {
                Map<String, Object> m = map("id", h.id, "img", first(h.imgs), "title", h.get("title"),
                        "address", h.get("address"), "company", h.get("company"));
                m.put("service", h.service);
                return m;
            }));
        });

        // SUPPORT_SERVICE / SERVICE_ITEM: the fixed choices of the business centre forms.
        s.route("GET", "house/service/support", r -> {
            r.user();
            return ok(SUPPORT_SERVICES);
        });
        s.route("GET", "house/service/item", r -> {
            r.user();
            return ok(SERVICE_ITEMS);
        });

        // HOUSE_COLLECTION: fAccId's collected listings, ps a page; POST / DELETE collect / uncollect houseId.
        s.route("GET", "house/collect", r -> {
            State.Account me = r.user();
            String who = empty(r.p("fAccId")) ? me.accid() : r.p("fAccId");
            Data d = data();
            List<House> list = new ArrayList<>();
            for (String id : d.collections.getOrDefault(who, new ArrayList<>())) {
                if (d.houses.containsKey(id)) list.add(d.houses.get(id));
            }
            return ok(rows(page(list, num(r, "pg", 1), num(r, "ps", 20)), HouseApi::manage));
        });
        s.route("POST", "house/collect", r -> {
            State.Account me = r.user();
            Data d = data();
            House h = house(d, r.need("houseId"));
            List<String> c = d.collections.computeIfAbsent(me.accid(), k -> new ArrayList<>());
            if (c.contains(h.id)) throw new ApiServer.Refused(400, "您已经收藏过该房源");
            c.add(0, h.id);
            return answer(200, "收藏成功");
        });
        s.route("DELETE", "house/collect", r -> {
            State.Account me = r.user();
            data().collections.getOrDefault(me.accid(), new ArrayList<>()).remove(r.need("houseId"));
            return answer(200, "已取消收藏");
        });

        // HOUSE_JUBAO: reports houseId with the types "1".."4" (comma list), once per user.
        s.route("POST", "house/report", r -> {
            State.Account me = r.user();
            House h = house(data(), r.need("houseId"));
            if (h.reports.containsKey(me.accid())) throw new ApiServer.Refused(400, "您已经投诉过");
            Set<String> types = new LinkedHashSet<>();
            for (String t : r.need("type").split(",")) {
                if (Arrays.asList("1", "2", "3", "4").contains(t)) types.add(t);
            }
            if (types.isEmpty()) throw new ApiServer.Refused(400, "请选择投诉类型");
            h.reports.put(me.accid(), types);
            return answer(200, "投诉成功");
        });

        // HOUSE_DETAIL: the listing as the viewer sees it (isCollected, isReported, isBlack, isPay).
        s.route("GET", "house/detail", r -> {
            State.Account me = r.user();
            House h = house(data(), r.need("houseId"));
            return ok(detail(h, me));
        });

        // House_CheckCount: checks (and counts) a view of listing id before the detail opens. A refusal is
        // code 0 with the reason: the listing is gone or off shelf, or the viewer is not a certified member.
        s.route("GET", "house/check", r -> {
            State.Account me = r.user();
            House h = data().houses.get(r.need("id"));
            if (h == null) throw new ApiServer.Refused(0, "该房源已删除");
            boolean mine = h.owner.equals(me.accid());
            if (!mine && !"1".equals(h.ulstate)) throw new ApiServer.Refused(0, "该房源已下架");
            if (!"2".equals(me.get("verify"))) throw new ApiServer.Refused(0, "认证通过后才能查看房源详情");
            String end = me.get("endTime");
            if (empty(end)) throw new ApiServer.Refused(0, "您还不是会员,请办理会员再来查看详情");
            if (end.compareTo(today()) < 0) throw new ApiServer.Refused(0, "会员已经到期,请续费再来查看详情");
            if (!mine) h.views++;
            return ok(map("id", h.id, "count", String.valueOf(h.views)));
        });

        // House_xzl: on-shelf offices / shops / plants of houseType1 (1, 2, 3, 4; the x.1 / x.2 listings of
        // group x), filtered and paged (page 0 and 1 = the first 10), with the filter menus as top-level
        // sortData. Business centres, create spaces and parking have their own lists. No rows = code 0.
        s.route("GET", "house", r -> {
            r.user();
            String group = r.need("houseType1");
            String cityId = r.p("cityId");
            List<House> list = houses(h -> "1".equals(h.ulstate) && h.type1().split("\\.")[0].equals(group)
                    && !Arrays.asList("13", "14", "41").contains(h.type2())
                    && is(r.p("houseType2"), h.type2()) && is(cityId, h.get("cityId"))
                    && is(r.p("areaId"), h.get("areaId")) && is(r.p("businessId"), h.get("businessId"))
                    && is(r.p("trade"), h.get("trade"))
                    && inRange(ACREAGE, r.p("acreage"), dbl(h.get("acreage")))
                    && (empty(r.p("rentPrice")) || "2".equals(h.get("trade")) && inRange(RENT, r.p("rentPrice"), rentPerDay(h)))
                    && (empty(r.p("salePrice")) || "1".equals(h.get("trade")) && inRange(SALE, r.p("salePrice"), dbl(h.get("salePrice")))));
            List<Object> rows = rows(page(list, Math.max(num(r, "page", 1), 1), 10), HouseApi::property);
            if (rows.isEmpty()) return answer(0, "暂无房源信息");
            Map<String, Object> sort = map();
            sort.put("tradeSort", trades());
            sort.put("areaSort", areaSort(cityId));
            sort.put("acreageSort", sortRows(ACREAGE));
            sort.put("rentSort", sortRows(RENT));
            sort.put("saleSort", sortRows(SALE));
            Map<String, Object> a = ok(rows);
            a.put("sortData", sort);
            return a;
        });

        // House_search: on-shelf listings of houseType1 in cityId whose title, address, area or business
        // district contains title; 20 a page.
        s.route("GET", "house/search", r -> {
            r.user();
            String group = r.need("houseType1");
            String kw = r.p("title") == null ? "" : r.p("title");
            List<House> list = houses(h -> "1".equals(h.ulstate) && h.type1().split("\\.")[0].equals(group)
                    && !Arrays.asList("13", "14", "41").contains(h.type2()) && is(r.p("cityId"), h.get("cityId"))
                    && (h.get("title").contains(kw) || h.get("address").contains(kw)
                    || areaName(h.get("areaId")).contains(kw) || businessName(h.get("businessId")).contains(kw)));
            return ok(rows(page(list, num(r, "page", 1), 20), HouseApi::property));
        });

        // House_Person: faccId's on-shelf listings, 10 a page (page 0 and 1 = the first). No rows = code 0.
        s.route("GET", "house/user", r -> {
            r.user();
            String who = r.need("faccId");
            List<Object> rows = rows(page(houses(h -> h.owner.equals(who) && "1".equals(h.ulstate)),
                    Math.max(num(r, "page", 1), 1), 10), HouseApi::manage);
            return rows.isEmpty() ? answer(0, "暂无房源信息") : ok(rows);
        });

        // House_PARKING: on-shelf parking spaces, filtered (list: pg, trade, area, business district,
        // position, price range) or searched (page, keyWord), 10 a page (0 and 1 = the first), with the
        // filter menus as top-level sortData. No rows = code 0.
        s.route("GET", "house/parking", r -> {
            r.user();
            String cityId = r.p("cityId");
            String kw = r.p("keyWord");
            String position = r.p("position");
            List<House> list = houses(h -> "1".equals(h.ulstate) && "41".equals(h.type2())
                    && is(cityId, h.get("cityId")) && is(r.p("trade"), h.get("trade"))
                    && is(r.p("areaId"), h.get("areaId")) && is(r.p("businessId"), h.get("businessId"))
                    && (empty(position) || !POSITIONS.contains(position) || position.equals(h.get("position")))
                    && (empty(r.p("rentPrice")) || "2".equals(h.get("trade")) && inRange(PARK_RENT, r.p("rentPrice"), dbl(h.get("price"))))
                    && (empty(r.p("salePrice")) || "1".equals(h.get("trade")) && inRange(PARK_SALE, r.p("salePrice"), dbl(h.get("price"))))
                    && (empty(kw) || h.get("headline").contains(kw) || h.get("title").contains(kw) || h.get("address").contains(kw)));
            int pg = Math.max(num(r, "pg", num(r, "page", 1)), 1);
            List<Object> rows = rows(page(list, pg, 10), h -> map("id", h.id, "headline", h.get("headline"),
                    "title", h.get("title"), "position", h.get("position"), "price", h.get("price"),
                    "priceUnit", h.get("priceUnit"), "address", h.get("address")));
            if (rows.isEmpty()) return answer(0, "暂无车位信息");
            Map<String, Object> sort = map();
            sort.put("tradeSort", trades());
            sort.put("areaSort", areaSort(cityId));
            sort.put("rentPriceSort", sortRows(PARK_RENT));
            sort.put("salePriceSort", sortRows(PARK_SALE));
            List<String> positions = new ArrayList<>();
            positions.add("不限");
            positions.addAll(POSITIONS);
            sort.put("positionSort", positions);
            Map<String, Object> a = ok(rows);
            a.put("sortData", sort);
            return a;
        });

        // House_Get: my on-shelf listings that can be sent to brokers, ps a page, with the top-level ints
        // remainder (brokers I may still send to today) and entrustCount (sends so far).
        s.route("GET", "entrust", r -> {
            State.Account me = r.user();
            Data d = data();
            List<Object> rows = rows(page(houses(h -> h.owner.equals(me.accid()) && "1".equals(h.ulstate)),
                    num(r, "pg", 1), num(r, "ps", 12)), h -> brokerHouse(h, "", ""));
            int sent = 0;
            for (Entrust e : d.entrusts) {
                if (e.from.equals(me.accid())) sent++;
            }
            Map<String, Object> a = ok(rows);
            a.put("remainder", remainder(d, me.accid()));
            a.put("entrustCount", sent);
            return a;
        });

        // House_Release_New: sends my houses (houseId list) to brokers (aAccId list); each broker uses one
        // of today's sends. The IM service tells me (群发) and each broker (委托) about it.
        s.route("POST", "entrust", r -> {
            State.Account me = r.user();
            Data d = data();
            List<String> houses = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(r.need("houseId").split(","))));
            List<String> brokers = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(r.need("aAccId").split(","))));
            for (String id : houses) own(d, id, me);
            for (String a : brokers) {
                if (ApiServer.state().user(a) == null) throw new ApiServer.Refused(400, "经纪人不存在");
            }
            if (brokers.size() > remainder(d, me.accid())) throw new ApiServer.Refused(400, "今日剩余委托次数不足");
            Entrust e = new Entrust();
            e.from = me.accid();
            e.to = brokers;
            e.houses = houses;
            e.time = new Date();
            d.entrusts.add(e);
            ImStandIn.receive(QUNFA, me.accid(), SessionTypeEnum.P2P,
                    "您向" + brokers.size() + "位经纪人群发了" + houses.size() + "套房源");
            for (String a : brokers) {
                ImStandIn.receive(KUAIDI, a, SessionTypeEnum.P2P, me.get("nick") + "委托给您" + houses.size() + "套房源");
            }
            return answer(200, "委托成功");
        });

        // House_Releases_History: the brokers my houses were sent to, one row per house and broker, latest first.
        s.route("GET", "entrust/history", r -> {
            State.Account me = r.user();
            Data d = data();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Entrust e : latestFirst(d.entrusts)) {
                if (!e.from.equals(me.accid())) continue;
                for (String a : e.to) {
                    for (String id : e.houses) {
                        House h = d.houses.get(id);
                        if (h != null) list.add(brokerHouse(h, ApiServer.state().user(a).get("nick"), a));
                    }
                }
            }
            return ok(page(list, num(r, "pg", 1), num(r, "ps", 12)));
        });

        // House_Releases_NEW_History: the entrust timeline, latest first, ps a page. type 1 = my sends,
        // 2 = houses sent to me, 0 = both. Each card shows the sender and the houses still listed.
        s.route("GET", "entrust/list", r -> {
            State.Account me = r.user();
            State st = ApiServer.state();
            Data d = data();
            String type = r.p("type") == null ? "0" : r.p("type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Entrust e : latestFirst(d.entrusts)) {
                boolean sent = e.from.equals(me.accid());
                boolean got = e.to.contains(me.accid());
                if (!(type.equals("1") ? sent : type.equals("2") ? got : sent || got)) continue;
                State.Account from = st.user(e.from);
                Map<String, Object> m = map("img", from.get("icon"), "nick", from.get("nick"), "vi", from.get("vi"),
                        "accId", e.from, "type", typeLabel(from.get("type")),
                        "timeCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(e.time));
                List<Object> houses = new ArrayList<>();
                for (String id : e.houses) {
                    if (d.houses.containsKey(id)) houses.add(houseBean(d.houses.get(id)));
                }
                m.put("houses", houses);
                list.add(m);
            }
            return ok(page(list, num(r, "pg", 1), Math.max(num(r, "ps", 10), 1)));
        });
    }

    // ---- rows

    /** Property.DataEntity: a row of the house lists. */
    private static Map<String, Object> property(House h) {
        return map("id", h.id, "img", first(h.imgs), "vi", owner(h).get("vi"), "title", h.get("title"),
                "address", h.get("address"), "acreage", h.num("acreage"), "trade", h.num("trade"),
                "salePrice", h.num("salePrice"), "rentPrice", h.num("rentPrice"), "rentUnit", h.num("rentUnit"));
    }

    /** Manage.DataEntity: a row of my / a user's / collected listings; price is the display price. */
    private static Map<String, Object> manage(House h) {
        boolean parking = "41".equals(h.type2());
        Map<String, Object> m = map("id", h.id, "type", h.type1(), "houseType2", h.type2(), "img", first(h.imgs),
                "title", h.get("title"), "address", h.get("address"), "acreage", h.num("acreage"),
                "price", parking ? h.get("price") : priceText(h), "priceUnit", parking ? h.get("priceUnit") : "",
                "headline", h.get("headline"), "position", h.get("position"), "ulstate", h.ulstate,
                "vi", owner(h).get("vi"), "trade", h.num("trade"), "salePrice", h.num("salePrice"),
                "rentPrice", h.num("rentPrice"), "rentUnit", h.num("rentUnit"), "roomNo", h.get("roomNo"),
                "name", h.get("contacts"), "company", h.get("company"));
        m.put("service", h.service);
        return m;
    }

    /** HouseBean: a house of an entrust card; price and priceUnit as shown. */
    private static Map<String, Object> houseBean(House h) {
        boolean parking = "41".equals(h.type2());
        String[] price = parking ? new String[]{h.get("price"), h.get("priceUnit")} : price(h);
        Map<String, Object> m = map("houseId", h.id, "houseType1", h.type1(), "houseType2", h.type2(),
                "headline", h.get("headline"), "position", h.get("position"), "price", price[0], "priceUnit", price[1],
                "acreage", h.get("acreage"), "address", h.get("address"), "summary", h.get("summary"),
                "title", h.get("title"), "img", first(h.imgs), "url", detailUrl(h), "trade", h.get("trade"),
                "contacts", h.get("contacts"), "company", h.get("company"), "vi", owner(h).get("vi"));
        m.put("service", h.service);
        return m;
    }

    /** BrokerHouse: a house (and, in the history, the broker it went to). */
    private static Map<String, Object> brokerHouse(House h, String name, String aAccId) {
        return map("houseId", h.id, "title", "41".equals(h.type2()) ? h.get("headline") : h.get("title"),
                "img", first(h.imgs), "url", detailUrl(h), "name", name, "aAccId", aAccId);
    }

    /** HouseDetailEntity (house/info turns houseType2 into an object): every field non-null. */
    private static Map<String, Object> detail(House h, State.Account me) {
        State st = ApiServer.state();
        State.Account owner = owner(h);
        Map<String, Object> m = map();
        for (String k : Arrays.asList("title", "trade", "communityId", "floor", "totalFloors", "roomNo", "acreage",
                "face", "address", "buildYear", "fitment", "rentPrice", "rentUnit", "hasInvoice", "hasPropertyCosts",
                "propertyCosts", "negotiable", "salePrice", "summary", "contacts", "phone", "payMethod1", "payMethod2",
                "price", "priceUnit", "houseType1", "houseType2", "company", "position", "headline", "cityId",
                "areaId", "businessId")) {
            m.put(k, h.get(k));
        }
        m.put("id", h.id);
        m.put("accId", h.owner);
        m.put("areaName", areaName(h.get("areaId")));
        m.put("businessName", businessName(h.get("businessId")));
        m.put("city", map("cityId", h.get("cityId"), "cName", cityName(h.get("cityId"))));
        m.put("area", map("areaId", h.get("areaId"), "aName", areaName(h.get("areaId"))));
        m.put("business", map("businessId", h.get("businessId"), "bName", businessName(h.get("businessId"))));
        m.put("img", h.imgs);
        m.put("yImg", h.imgs);
        m.put("service", h.service);
        m.put("support", h.support);
        m.put("name", owner.get("nick"));
        m.put("icon", owner.get("icon"));
        m.put("type", owner.get("type"));
        m.put("vi", owner.get("vi"));
        m.put("payMethod", "1".equals(h.get("negotiable")) ? "面议"
                : empty(h.get("payMethod1")) ? "" : "押" + h.get("payMethod1") + "付" + h.get("payMethod2"));
        m.put("isCollected", data().collections.getOrDefault(me.accid(), new ArrayList<>()).contains(h.id) ? "1" : "0");
        m.put("isReported", h.reports.containsKey(me.accid()) ? "1" : "0");
        Map<String, Object> reported = map();
        for (int i = 1; i <= 4; i++) {
            int n = 0;
            for (Set<String> types : h.reports.values()) {
                if (types.contains(String.valueOf(i))) n++;
            }
            reported.put("type" + i, String.valueOf(n));
        }
        m.put("reported", reported);
        m.put("isBlack", st.blacklistOf(h.owner).contains(me.accid()) || st.blacklistOf(me.accid()).contains(h.owner) ? "1" : "0");
        boolean pay = h.owner.equals(me.accid()) || member(me);
        m.put("isPay", pay ? "1" : "0");
        m.put("isPayMsg", pay ? "您好，我看到您发布的房源“" + ("41".equals(h.type2()) ? h.get("headline") : h.get("title")) + "”，想了解一下详情。"
                : "开通会员后才能联系房源发布人");
        m.put("detailUrl", detailUrl(h));
        return m;
    }

    // ---- helpers

    private static Data data() {
        return ApiServer.state().area(Data.class);
    }

    private static House house(Data d, String id) {
        House h = d.houses.get(id);
        if (h == null) throw new ApiServer.Refused(400, "房源不存在");
        return h;
    }

    /** The listing id when it is the user's own; otherwise refused. */
    private static House own(Data d, String id, State.Account me) {
        House h = house(d, id);
        if (!h.owner.equals(me.accid())) throw new ApiServer.Refused(400, "无权操作该房源");
        return h;
    }

    private static State.Account owner(House h) {
        return ApiServer.state().user(h.owner);
    }

    /** The listings that match, latest published / refreshed first. */
    private static List<House> houses(Predicate<House> match) {
        List<House> list = new ArrayList<>();
        for (House h : data().houses.values()) {
            if (match.test(h)) list.add(h);
        }
        list.sort((a, b) -> Long.compare(b.order, a.order));
        return list;
    }

    private static List<Entrust> latestFirst(List<Entrust> entrusts) {
        List<Entrust> list = new ArrayList<>(entrusts);
        Collections.reverse(list);
        return list;
    }

    private static <T> List<T> page(List<T> all, int pg, int ps) {
        int from = Math.max(pg - 1, 0) * ps;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(from + ps, all.size())));
    }

    private static List<Object> rows(List<House> houses, Function<House, Map<String, Object>> row) {
        List<Object> list = new ArrayList<>();
        for (House h : houses) list.add(row.apply(h));
        return list;
    }

    /** Gives a listing published without a building (communityId "0") the building of its title. */
    private static void community(Data d, House h) {
        String t1 = h.type1();
        if (!(t1.startsWith("1.") || t1.startsWith("2.")) || Arrays.asList("13", "14").contains(h.type2())) return;
        if (d.communities.containsKey(h.get("communityId")) || empty(h.get("title"))) return;
        Community c = null;
        for (Community x : d.communities.values()) {
            if (x.name.equals(h.get("title")) && x.cityId.equals(h.get("cityId"))) c = x;
        }
        if (c == null) {
            c = new Community();
            c.id = String.valueOf(d.nextCommunity++);
            c.name = h.get("title");
            // The forms send "city area business street"; the building keeps the street.
            String[] parts = h.get("address").split(" ", 4);
            c.address = parts.length == 4 ? parts[3] : h.get("address");
            c.buildYear = h.get("buildYear");
            c.cityId = h.get("cityId");
            c.areaId = h.get("areaId");
            c.businessId = h.get("businessId");
            d.communities.put(c.id, c);
        }
        h.f.put("communityId", c.id);
    }

    private static int remainder(Data d, String accid) {
        int used = 0;
        String today = today();
        for (Entrust e : d.entrusts) {
            if (e.from.equals(accid) && new SimpleDateFormat("yyyy-MM-dd").format(e.time).equals(today)) used += e.to.size();
        }
        return Math.max(ENTRUSTS_PER_DAY - used, 0);
    }

    /** A certified member whose membership runs at least until today. */
    private static boolean member(State.Account a) {
        String end = a.get("endTime");
        return "2".equals(a.get("verify")) && !empty(end) && end.compareTo(today()) >= 0;
    }

    /** {price, unit} as the lists show them: sale in 万元, rent in its unit. */
    private static String[] price(House h) {
        if ("1".equals(h.get("trade"))) return new String[]{h.num("salePrice"), "万元"};
        switch (h.get("rentUnit")) {
            case "1":
                return new String[]{h.num("rentPrice"), "元/m²/月"};
            case "2":
                return new String[]{h.num("rentPrice"), "元/m²/天"};
            case "3":
                return new String[]{h.num("rentPrice"), "元/月"};
            default:
                return new String[]{h.get("rentPrice"), ""};
        }
    }

    private static String priceText(House h) {
        String[] p = price(h);
        return p[0].equals("0") ? "" : p[0] + p[1];
    }

    /** Rent in 元/m²/天 (rentUnit 1 元/m²/月, 2 元/m²/天, 3 元/月). */
    private static double rentPerDay(House h) {
        double v = dbl(h.get("rentPrice"));
        switch (h.get("rentUnit")) {
            case "1":
                return v / 30;
            case "2":
                return v;
            case "3":
                return v / 30 / dbl(h.get("acreage"));
            default:
                return Double.NaN;
        }
    }

    private static boolean inRange(Object[][] ranges, String id, double v) {
        if (empty(id)) return true;
        for (Object[] r : ranges) {
            if (r[0].equals(id)) return v >= (Integer) r[2] && v < (Integer) r[3];
        }
        return true;
    }

    /** A filter's menu rows: row 0 "不限" (id ""), then {id, type}. */
    private static List<Object> sortRows(Object[][] ranges) {
        List<Object> list = new ArrayList<>();
        list.add(map("id", "", "type", "不限"));
        for (Object[] r : ranges) list.add(map("id", r[0], "type", r[1]));
        return list;
    }

    private static List<Object> trades() {
        return Arrays.asList(map("id", "2", "type", "出租"), map("id", "1", "type", "出售"));
    }

    /** Row 0 "不限" (the whole city), then the areas of cityId. */
    private static List<Object> areaSort(String cityId) {
        List<Object> list = new ArrayList<>();
        list.add(map("id", "", "name", "不限"));
        for (String[] a : AREAS) {
            if (a[1].equals(cityId)) list.add(map("id", a[0], "name", a[2]));
        }
        return list;
    }

    private static String cityName(String id) {
        return name(CITIES, id, 1);
    }

    private static String areaName(String id) {
        return name(AREAS, id, 2);
    }

    private static String businessName(String id) {
        return name(BUSINESSES, id, 2);
    }

    private static String type2Name(String id) {
        return name(TYPES2, id, 1);
    }

    private static String name(String[][] table, String id, int col) {
        for (String[] row : table) {
            if (row[0].equals(id)) return row[col];
        }
        return "";
    }

    private static String typeLabel(String userType) {
        return userType != null && userType.startsWith("2") ? "经纪人" : "业主";
    }

    private static String detailUrl(House h) {
        return ApiServer.home() + "h5/house?id=" + h.id;
    }

    private static String first(List<String> list) {
        return list.isEmpty() ? "" : list.get(0);
    }

    /** Whether a filter value is unset or equals the listing's value. */
    private static boolean is(String filter, String value) {
        return empty(filter) || filter.equals(value);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static int num(Req r, String key, int def) {
        try {
            return Integer.parseInt(r.p(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
