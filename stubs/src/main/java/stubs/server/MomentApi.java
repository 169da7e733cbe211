// Stand-in for the app's API server: moments (lists by city or person, the map's grouped markers,
// detail, publishing, location, deleting), comments, likes, members, collections, reports and the
// province/city table, written from net.ClientImoment, net.ComClient and their callers (ui/imoment).
package stubs.server;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static stubs.server.ApiServer.answer;
import static stubs.server.ApiServer.ok;

public final class MomentApi {

    /** Provinces {id, name, pinyin initial} and, at the same index, their cities {id, name, pinyin initial, centre lat, centre lon}. */
    private static final String[][] PROVINCES = {
            {"11", "北京", "B"}, {"31", "上海", "S"}, {"44", "广东", "G"}, {"33", "浙江", "Z"}, {"32", "江苏", "J"}};
    private static final String[][][] CITIES = {
            {{"1", "北京", "B", "39.915", "116.404"}},
            {{"332", "上海", "S", "31.230", "121.474"}},
            {{"116", "广州", "G", "23.129", "113.264"}, {"118", "深圳", "S", "22.543", "114.058"}},
            {{"383", "杭州", "H", "30.274", "120.155"}, {"384", "宁波", "N", "29.868", "121.544"}},
            {{"220", "南京", "N", "32.060", "118.797"}, {"224", "苏州", "S", "31.299", "120.585"}}};
    /** Cities shown as "hot" (group 0 of allprovince). */
    private static final String[] HOT = {"1", "332", "116", "118", "383"};
    /** The map groups moments that lie within half a cell of the visible box cut into COLS x ROWS. */
    private static final int COLS = 4, ROWS = 6;
    /** Comments that come with the detail; the comment list pages go on after them. */
    private static final int DETAIL_COMMENTS = 10;

    public static final class Moment {
        public String mid, accId, content, tags, city, cityId, address, parentId;
        public Double lat, lon;
        public long time;
        public boolean deleted;
        public final List<Map<String, Object>> pics = new ArrayList<>();    // {url, width, height}
        public final List<String> ups = new ArrayList<>();           // likers, newest first
    }

    public static final class Comment {
        public String cid, mid, accId, content, replyAccId;
        public long time;
        public final List<String> ups = new ArrayList<>();
    }

    /** The area's state; tests read it and seed moments through it. */
    public static final class Data {
        public int seq;
        public final Map<String, Moment> moments = new LinkedHashMap<>();   // publish order
        public final Map<String, Comment> comments = new LinkedHashMap<>(); // publish order
        public final Map<String, Set<String>> collects = new HashMap<>();   // accid -> collected mids
        public final List<Map<String, String>> complaints = new ArrayList<>();
    }

    static void register(ApiServer s) {
        // IMOMENT_CIKE: filterMode "1" = fAccId's moments, "3" = the city's; with a box (the map
        // marker's) only the located moments inside it. Newest first, pg/ps pages.
        s.route("GET", "moments/list", r -> {
            State.Account me = viewer(r);
            List<Moment> list = select(r);
            double[] box = box(r);
            List<Object> out = new ArrayList<>();
            for (Moment m : list) {
                if (box == null || inside(m, box)) out.add(item(m, me));
            }
            return ok(page(out, r));
        });

        // IMOMENT_CIDI: the located moments of the person (mode 1) or city (mode 3) inside the sent
        // box, grouped: a moment joins the first group whose newest moment lies within half a grid
        // cell (the box cut into COLS x ROWS) of it. Each group answers its newest moment, its count
        // and the box around its members (which moments/list then lists). Without a box (the first
        // load) it answers only where the map opens; the app moves there and asks for that box.
        s.route("GET", "moments/map", r -> {
            viewer(r);
            List<Moment> located = new ArrayList<>();
            for (Moment m : select(r)) {
                if (m.lat != null) located.add(m);
            }
            double[] box = box(r); // {n, e, s, w}
            Map<String, Object> data = new LinkedHashMap<>();
            if (box == null) {
                double[] c = centre(r, located);
                data.put("centerLocation", latLon(c[0], c[1]));
                data.put("mapLevel", 12f);
                data.put("moments", new ArrayList<>());
                return ok(data);
            }
            data.put("centerLocation", latLon((box[0] + box[2]) / 2, (box[1] + box[3]) / 2));
            data.put("mapLevel", r.p("mapLevel") == null || r.p("mapLevel").isEmpty() ? 12f : Float.parseFloat(r.p("mapLevel")));
            data.put("top_right", latLon(box[0], box[1]));
            data.put("bottom_left", latLon(box[2], box[3]));
            double w = (box[1] - box[3]) / COLS, h = (box[0] - box[2]) / ROWS;
            List<List<Moment>> groups = new ArrayList<>();
            for (Moment m : located) {
                if (!inside(m, box)) continue;
                List<Moment> in = null;
                for (List<Moment> g : groups) {
                    if (Math.abs(g.get(0).lat - m.lat) <= h / 2 && Math.abs(g.get(0).lon - m.lon) <= w / 2) {
                        in = g;
                        break;
                    }
                }
                if (in == null) groups.add(in = new ArrayList<>());
                in.add(m);
            }
            List<Object> markers = new ArrayList<>();
            for (List<Moment> group : groups) {
                Moment first = group.get(0);
                double[] g = extent(group);
                Map<String, Object> mk = new LinkedHashMap<>();
                mk.put("mid", first.mid);
                mk.put("count", group.size());
                Object thumbnail = "";
                for (Moment m : group) {
                    if (thumbnail.equals("") && !m.pics.isEmpty()) thumbnail = m.pics.get(0).get("url");
                }
                mk.put("thumbnail", thumbnail); // the app draws no marker without one
                mk.put("location", latLon(first.lat, first.lon));
                mk.put("top_right", latLon(g[0], g[1]));
                mk.put("bottom_left", latLon(g[2], g[3]));
                markers.add(mk);
            }
            data.put("moments", markers);
            return ok(data);
        });

        // COMMON_MOMENTS GET: the detail. A deleted or unknown moment answers no comments.
        s.route("GET", "common/moments", r -> {
            State.Account me = viewer(r);
            Data d = data();
            Moment m = d.moments.get(r.p("mid"));
            Map<String, Object> data = new LinkedHashMap<>();
            if (m == null || m.deleted) return ok(data);
            State.Account author = ApiServer.state().user(m.accId);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("accId", m.accId);
            info.put("parentId", m.parentId);
            info.put("parentType", "moment");
            info.put("nick", author.get("nick"));
            info.put("icon", author.get("icon"));
            info.put("timeUpdate", time(m.time));
            info.put("tags", m.tags);
            info.put("content", m.content);
            info.put("thumbnail", m.pics.isEmpty() ? "" : m.pics.get(0).get("url"));
            info.put("address", m.address);
            if (m.lat != null) info.put("location", latLon(m.lat, m.lon));
            info.put("isUped", m.ups.contains(me.accid()) ? 1 : 0);
            info.put("isCollected", collected(me, m) ? 1 : 0);
            info.put("pics", m.pics);
            data.put("moments", info);
            List<Object> ups = new ArrayList<>();
            for (String a : m.ups) ups.add(brief(a));
            data.put("upCount", String.valueOf(m.ups.size()));
            data.put("ups", ups);
            List<Object> comments = comments(m, me);
            data.put("commentCount", String.valueOf(comments.size()));
            data.put("comments", comments.subList(0, Math.min(DETAIL_COMMENTS, comments.size())));
            data.put("shareUrl", shareUrl(m));
            return ok(data);
        });

        // RELEASE_IMOM: multipart, accId (no token), content, tags, lon/lat/address of a picked
        // place, city (resolved against the city table), pics[]. Answers data.moment.
        s.route("POST", "common/moments", r -> {
            State.Account me = viewer(r);
            Data d = data();
            Moment m = new Moment();
            m.mid = "m" + (++d.seq);
            m.accId = me.accid();
            m.content = r.p("content") == null ? "" : r.p("content");
            m.tags = r.p("tags") == null ? "" : r.p("tags");
            m.parentId = r.p("parentId") == null ? "" : r.p("parentId");
            m.time = System.currentTimeMillis();
            setCity(m, r.p("city"), r.p("cityId"));
            if (!empty(r.p("lat")) && !empty(r.p("lon"))) {
                m.lat = Double.parseDouble(r.p("lat"));
                m.lon = Double.parseDouble(r.p("lon"));
                m.address = r.p("address");
            }
            for (String url : r.fileUrls("pics[]")) {
                Map<String, Object> pic = new LinkedHashMap<>();
                pic.put("url", url);
                State.Upload f = ApiServer.state().file(url.substring(url.lastIndexOf('/') + 1));
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.data));
                pic.put("width", img == null ? 0 : img.getWidth());
                pic.put("height", img == null ? 0 : img.getHeight());
                m.pics.add(pic);
            }
            d.moments.put(m.mid, m);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("moment", item(m, me));
            return ok(data);
        });

        // COMMON_MOMENTS PUT: the author sets the location (and city when sent) of his moment.
        s.route("PUT", "common/moments", r -> {
            Moment m = own(r, viewer(r));
            m.lat = Double.parseDouble(r.need("lat"));
            m.lon = Double.parseDouble(r.need("lon"));
            m.address = r.p("address");
            if (!empty(r.p("city"))) setCity(m, r.p("city"), null);
            return answer(200, "设置成功");
        });

        // COMMON_MOMENTS DELETE: the author deletes his moment.
        s.route("DELETE", "common/moments", r -> {
            own(r, viewer(r)).deleted = true;
            return answer(200, "删除成功");
        });

        // COMMON_COMMENT GET: the comments after the ones the detail carries, newest first.
        s.route("GET", "common/comment", r -> {
            State.Account me = viewer(r);
            List<Object> all = comments(live(r.need("mid")), me);
            return ok(page(all.subList(Math.min(DETAIL_COMMENTS, all.size()), all.size()), r));
        });

        // COMMON_COMMENT POST: accId (no token), mid, content, replyAccId ("" = top level).
        s.route("POST", "common/comment", r -> {
            State.Account me = viewer(r);
            Moment m = live(r.need("mid"));
            Data d = data();
            Comment c = new Comment();
            c.cid = "c" + (++d.seq);
            c.mid = m.mid;
            c.accId = me.accid();
            c.content = r.need("content");
            c.replyAccId = r.p("replyAccId") == null ? "" : r.p("replyAccId");
            c.time = System.currentTimeMillis();
            d.comments.put(c.cid, c);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cid", c.cid);
            return ok(data);
        });

        // COMMON_COMMENT DELETE: dcId, by its writer or the moment's author.
        s.route("DELETE", "common/comment", r -> {
            State.Account me = viewer(r);
            Data d = data();
            Comment c = d.comments.get(r.need("dcId"));
            if (c == null) throw new ApiServer.Refused(400, "评论不存在");
            if (!me.accid().equals(c.accId) && !me.accid().equals(d.moments.get(c.mid).accId)) {
                throw new ApiServer.Refused(400, "无权删除");
            }
            d.comments.remove(c.cid);
            return answer(200, "删除成功");
        });

        // COMMON_UP POST/DELETE: like / unlike a moment (mid) or a comment (cid); answers 200.
        s.route("POST", "common/up", r -> {
            State.Account me = viewer(r);
            List<String> ups = ups(r);
            if (!ups.contains(me.accid())) ups.add(0, me.accid());
            return answer(200, "点赞成功");
        });
        s.route("DELETE", "common/up", r -> {
            State.Account me = viewer(r);
            ups(r).remove(me.accid());
            return answer(200, "已取消点赞");
        });

        // COMMON_UP GET: the likers of a moment (mid) or a comment (cid) as Member[], paged.
        s.route("GET", "common/up", r -> {
            State.Account me = viewer(r);
            List<Object> out = new ArrayList<>();
            for (String a : ups(r)) out.add(member(me, a));
            return ok(page(out, r));
        });

        // COMMON_MEMBER: the people of a moment (parentId): its author (position 1), then the
        // commenters and likers (position 0); position filters when sent; paged when pg is sent.
        s.route("GET", "common/member", r -> {
            State.Account me = viewer(r);
            Moment m = data().moments.get(r.need("parentId"));
            List<Object> out = new ArrayList<>();
            if (m != null && !m.deleted) {
                Set<String> people = new LinkedHashSet<>();
                people.add(m.accId);
                for (Comment c : data().comments.values()) {
                    if (c.mid.equals(m.mid)) people.add(c.accId);
                }
                people.addAll(m.ups);
                for (String a : people) {
                    int position = a.equals(m.accId) ? 1 : 0;
                    if (r.p("position") == null || r.p("position").equals(String.valueOf(position))) out.add(member(me, a));
                }
            }
            return ok(r.p("pg") == null ? out : page(out, r));
        });

        // COMMON_MOMENTS_COLLECT POST/DELETE: collect / uncollect a moment (collectId).
        s.route("POST", "common/moments/collect", r -> {
            State.Account me = viewer(r);
            live(r.need("collectId"));
            data().collects.computeIfAbsent(me.accid(), k -> new LinkedHashSet<>()).add(r.p("collectId"));
            return answer(200, "收藏成功");
        });
        s.route("DELETE", "common/moments/collect", r -> {
            State.Account me = viewer(r);
            data().collects.computeIfAbsent(me.accid(), k -> new LinkedHashSet<>()).remove(r.need("collectId"));
            return answer(200, "已取消收藏");
        });

        // SYS_COMPLAIN: a report (guid, msg, type, cityId, parentId, parentType, parentName) is kept;
        // data is JSON text with msg.
        s.route("POST", "sys/complain", r -> {
            State.Account me = viewer(r);
            Map<String, String> c = new LinkedHashMap<>();
            c.put("accId", me.accid());
            c.put("guid", r.need("guid"));
            for (String k : new String[]{"msg", "type", "cityId", "parentId", "parentType", "parentName"}) {
                c.put(k, r.p(k) == null ? "" : r.p(k));
            }
            boolean again = false;
            for (Map<String, String> old : data().complaints) {
                again |= old.get("accId").equals(me.accid()) && old.get("guid").equals(c.get("guid")) && old.get("type").equals(c.get("type"));
            }
            data().complaints.add(c);
            return ok("{\"msg\":\"" + (again ? "您已举报过，我们会尽快处理" : "举报成功，我们会尽快处理") + "\"}");
        });

        // GET_PROVINCE_SORT: group 0 = the hot cities {id = city id, name}, then the provinces by
        // pinyin initial {id = province id, name}.
        s.route("GET", "allprovince", r -> {
            viewer(r);
            List<Object> out = new ArrayList<>();
            List<Object> hot = new ArrayList<>();
            for (String id : HOT) hot.add(idName(id, city(id, null)[1]));
            out.add(group("热门城市", hot));
            Map<String, List<Object>> byLetter = new TreeMap<>();
            for (String[] p : PROVINCES) byLetter.computeIfAbsent(p[2], k -> new ArrayList<>()).add(idName(p[0], p[1]));
            for (Map.Entry<String, List<Object>> e : byLetter.entrySet()) out.add(group(e.getKey(), e.getValue()));
            return ok(out);
        });

        // CHOICE_CITY: all cities by upper-case pinyin initial {aname, val[{cityId, cityName}]}.
        s.route("GET", "allCitys", r -> {
            viewer(r);
            Map<String, List<Object>> byLetter = new TreeMap<>();
            for (String[][] cities : CITIES) {
                for (String[] c : cities) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("cityId", c[0]);
                    info.put("cityName", c[1]);
                    byLetter.computeIfAbsent(c[2], k -> new ArrayList<>()).add(info);
                }
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : byLetter.entrySet()) out.add(group(e.getKey(), e.getValue()));
            return ok(out);
        });

        // GET_CITY_WITH_PRO: the cities of provinceId {cityId, city, name}.
        s.route("GET", "citylist", r -> {
            viewer(r);
            String pid = r.need("provinceId");
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < PROVINCES.length; i++) {
                if (!PROVINCES[i][0].equals(pid)) continue;
                for (String[] c : CITIES[i]) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("cityId", c[0]);
                    m.put("city", c[1]);
                    m.put("name", c[1]);
                    out.add(m);
                }
            }
            return ok(out);
        });
    }

    private static Data data() {
        return ApiServer.state().area(Data.class);
    }

    /** The caller: the token's account when a token is sent, else the accId's (most moment calls send no token). */
    private static State.Account viewer(Req r) {
        if (r.p("access_token") != null) return r.user();
        State.Account a = ApiServer.state().user(r.p("accId"));
        if (a == null) throw new ApiServer.Refused(401, "登录过期");
        return a;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A moment that exists and is not deleted. */
    private static Moment live(String mid) {
        Moment m = data().moments.get(mid);
        if (m == null || m.deleted) throw new ApiServer.Refused(400, "此帖子已被删除");
        return m;
    }

    /** The sent moment, which must be the caller's own. */
    private static Moment own(Req r, State.Account me) {
        Moment m = live(r.need("mid"));
        if (!m.accId.equals(me.accid())) throw new ApiServer.Refused(400, "无权操作");
        return m;
    }

    /** The like list the request names: a comment's (cid) or a moment's (mid). */
    private static List<String> ups(Req r) {
        if (!empty(r.p("cid"))) {
            Comment c = data().comments.get(r.p("cid"));
            if (c == null) throw new ApiServer.Refused(400, "评论不存在");
            return c.ups;
        }
        return live(r.need("mid")).ups;
    }

    /** The moments of the sent filterMode ("1" fAccId's, "3" the city's), newest first. */
    private static List<Moment> select(Req r) {
        String mode = r.need("filterMode");
        if (!mode.equals("1") && !mode.equals("3")) throw new ApiServer.Refused(400, "filterMode错误");
        String city = cityName(r.p("city"));
        List<Moment> out = new ArrayList<>();
        for (Moment m : data().moments.values()) {
            if (m.deleted) continue;
            boolean match = mode.equals("1") ? m.accId.equals(r.p("fAccId"))
                    : (!empty(r.p("cityId")) && r.p("cityId").equals(m.cityId)) || (!empty(city) && city.equals(m.city));
            if (match) out.add(0, m);
        }
        return out;
    }

    /** The sent corners as {n, e, s, w}, or null when they are empty. */
    private static double[] box(Req r) {
        if (empty(r.p("top_right_lat"))) return null;
        return new double[]{Double.parseDouble(r.p("top_right_lat")), Double.parseDouble(r.p("top_right_lon")),
                Double.parseDouble(r.p("bottom_left_lat")), Double.parseDouble(r.p("bottom_left_lon"))};
    }

    private static boolean inside(Moment m, double[] b) {
        return m.lat != null && m.lat <= b[0] && m.lon <= b[1] && m.lat >= b[2] && m.lon >= b[3];
    }

    /** The box {n, e, s, w} around the moments. */
    private static double[] extent(List<Moment> list) {
        double[] b = {-90, -180, 90, 180};
        for (Moment m : list) {
            b[0] = Math.max(b[0], m.lat);
            b[1] = Math.max(b[1], m.lon);
            b[2] = Math.min(b[2], m.lat);
            b[3] = Math.min(b[3], m.lon);
        }
        return b;
    }

    /**
     * Where the map opens when no box is sent: the city's centre (mode 3), else the newest located
     * moment, else the centre of the person's (mode 1) or viewer's own city, else the first city.
     */
    private static double[] centre(Req r, List<Moment> located) {
        boolean person = r.p("filterMode").equals("1");
        String[] c = person ? null : city(r.p("cityId"), cityName(r.p("city")));
        if (c == null && !located.isEmpty()) return new double[]{located.get(0).lat, located.get(0).lon};
        State.Account a = ApiServer.state().user(person ? r.p("fAccId") : r.p("accId"));
        if (c == null && a != null) c = city(a.get("cityId"), cityName(a.get("city")));
        if (c == null) c = CITIES[0][0];
        return new double[]{Double.parseDouble(c[3]), Double.parseDouble(c[4])};
    }

    /** A table city by id, else by name, or null. */
    private static String[] city(String id, String name) {
        for (String[][] cities : CITIES) {
            for (String[] c : cities) {
                if (c[0].equals(id) || c[1].equals(name)) return c;
            }
        }
        return null;
    }

    /** The city name as the app keeps it: without the trailing "市" that location services add. */
    private static String cityName(String s) {
        return s != null && s.length() > 2 && s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
    }

    private static void setCity(Moment m, String city, String cityId) {
        String[] c = city(empty(cityId) ? null : cityId, cityName(city));
        m.city = c != null ? c[1] : cityName(city);
        m.cityId = c != null ? c[0] : "";
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    /** The moment's web page address that shares carry (a plain link; this server serves no page). */
    private static String shareUrl(Moment m) {
        return ApiServer.home() + "v1/moments/share?mid=" + m.mid;
    }

    private static boolean collected(State.Account me, Moment m) {
        return me != null && data().collects.getOrDefault(me.accid(), new LinkedHashSet<>()).contains(m.mid);
    }

    /** A moment as the lists read it (Imoment). */
    private static Map<String, Object> item(Moment m, State.Account me) {
        State.Account author = ApiServer.state().user(m.accId);
        String first = m.pics.isEmpty() ? "" : (String) m.pics.get(0).get("url");
        List<Object> urls = new ArrayList<>();
        for (Map<String, Object> p : m.pics) urls.add(p.get("url"));
        int comments = 0;
        for (Comment c : data().comments.values()) {
            if (c.mid.equals(m.mid)) comments++;
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("mid", m.mid);
        o.put("accId", m.accId);
        o.put("nick", author.get("nick"));
        o.put("icon", author.get("icon"));
        o.put("parentId", m.parentId);
        o.put("parentType", "moment");
        o.put("content", m.content);
        o.put("tags", m.tags);
        o.put("cover", first);
        o.put("thumbnail", first);
        o.put("pics", urls);
        o.put("picsCount", String.valueOf(m.pics.size()));
        o.put("timeCreate", time(m.time));
        o.put("timeUpdate", time(m.time));
        o.put("city", m.city);
        o.put("cityId", m.cityId);
        o.put("address", m.address);
        o.put("hasLocation", m.lat != null ? "1" : "0");
        if (m.lat != null) {
            o.put("lat", String.valueOf(m.lat));
            o.put("lon", String.valueOf(m.lon));
            o.put("location", latLon(m.lat, m.lon));
        }
        o.put("upCount", String.valueOf(m.ups.size()));
        o.put("commentCount", String.valueOf(comments));
        o.put("isUped", me != null && m.ups.contains(me.accid()) ? "1" : "0");
        o.put("isCollected", collected(me, m) ? 1 : 0);
        o.put("shareUrl", shareUrl(m));
        return o;
    }

    /** The moment's comments (MyComment), newest first. */
    private static List<Object> comments(Moment m, State.Account me) {
        List<Object> out = new ArrayList<>();
        for (Comment c : data().comments.values()) {
            if (!c.mid.equals(m.mid)) continue;
            Map<String, Object> o = brief(c.accId);
            o.put("cid", c.cid);
            o.put("content", c.content);
            o.put("timeUpdate", time(c.time));
            o.put("upCount", String.valueOf(c.ups.size()));
            o.put("isUped", c.ups.contains(me.accid()) ? 1 : 0);
            List<Object> reply = new ArrayList<>();
            if (!c.replyAccId.isEmpty()) reply.add(brief(c.replyAccId));
            o.put("replyAccId", reply);
            List<Object> ups = new ArrayList<>();
            for (String a : c.ups) ups.add(brief(a));
            o.put("ups", ups);
            out.add(0, o);
        }
        return out;
    }

    /** {accId, nick, icon} of an account. */
    private static Map<String, Object> brief(String accid) {
        State.Account a = ApiServer.state().user(accid);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("accId", accid);
        o.put("nick", a == null ? "" : a.get("nick"));
        o.put("icon", a == null ? "" : a.get("icon"));
        return o;
    }

    /** A Member row as the viewer sees it (alias = his name for a friend). */
    private static Map<String, Object> member(State.Account me, String accid) {
        Map<String, Object> o = brief(accid);
        Map<String, Object> friendship = ApiServer.state().friendsOf(me.accid()).get(accid);
        o.put("alias", friendship == null ? null : friendship.get("alias"));
        return o;
    }

    /** One page (pg from 1, ps default 20) of the list. */
    private static List<Object> page(List<Object> all, Req r) {
        int pg = empty(r.p("pg")) ? 1 : Math.max(1, Integer.parseInt(r.p("pg")));
        int ps = empty(r.p("ps")) ? 20 : Integer.parseInt(r.p("ps"));
        int from = Math.min((pg - 1) * ps, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + ps, all.size())));
    }

    private static Map<String, Object> latLon(double lat, double lon) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("lat", lat);
        o.put("lon", lon);
        return o;
    }

    private static Map<String, Object> idName(String id, String name) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("name", name);
        return o;
    }

    private static Map<String, Object> group(String aname, List<Object> val) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("aname", aname);
        o.put("val", val);
        return o;
    }
}
