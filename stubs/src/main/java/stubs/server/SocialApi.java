// Stand-in for the app's API server: friends, friend applications, blacklist, labels, phone contacts,
// recommendations, friends' activity, invitations, nearby people, brokers, complaints and the secretary,
// written from net.Client, CommonClient, ClientFind, ClientHouse.Recommend and MishuClient/MishuRequest.
// Friendships stay two-way in State.friends; friend and blacklist changes are told to the IM stand-in.
// GET friends (the contact list with type/company filters) is AuthApi's.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.ImStandIn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.ApiServer.ok;

final class SocialApi {

    /** Nearby means within this distance of the asking user. */
    static final double NEAR_KM = 10;

    static final class Data {
        /** target accid -> (applicant accid -> FriendApply fields), newest first. */
        final Map<String, LinkedHashMap<String, Map<String, Object>>> applications = new HashMap<>();
        /** accid -> (label -> member accids). */
        final Map<String, LinkedHashMap<String, Set<String>>> labels = new HashMap<>();
        /** accid -> (mobile -> name) from his uploaded phone book. */
        final Map<String, LinkedHashMap<String, String>> contacts = new HashMap<>();
        /** accid -> {lng, lat} last uploaded. */
        final Map<String, double[]> locations = new HashMap<>();
        /** nearby stamp -> the accids found for it, nearest first. */
        final Map<String, List<String>> nearby = new HashMap<>();
        /** Friends' activity, oldest first: {accid, text, time}. */
        final List<Map<String, String>> log = new ArrayList<>();
        final List<Map<String, String>> complaints = new ArrayList<>();
        /** accid -> how many recommendations he has been shown ("换一换" moves on). */
        final Map<String, Integer> recommendShown = new HashMap<>();
        /** The secretary (customer care) account, made on first use. */
        String care;
        int stamps;
    }

    static void register(ApiServer s) {
        // SEARCH_PHONE: the user with that mobile as the asker sees him, or "" (parsed as null).
        s.route("GET", "users/mobile", r -> {
            State.Account me = r.user();
            State.Account a = ApiServer.state().userByMobile(mobile(r.need("mobile")));
            return ok(a == null ? "" : seenBy(me, a));
        });

        // ADD_FRIEND: uid (me) asks fuid, alias = the request message; a new request replaces an old one.
        s.route("POST", "applications", r -> {
            State st = ApiServer.state();
            State.Account me = r.user();
            State.Account f = st.user(r.need("fuid"));
            if (f == null || f == me) throw new ApiServer.Refused(400, "用户不存在");
            if (st.friendsOf(me.accid()).containsKey(f.accid())) throw new ApiServer.Refused(400, "你们已经是好友了");
            if (st.blacklistOf(f.accid()).contains(me.accid())) throw new ApiServer.Refused(400, "对方拒绝添加你为好友");
            Map<String, Object> apply = new LinkedHashMap<>();
            apply.put("inviteMsg", r.p("alias") == null ? "" : r.p("alias"));
            apply.put("state", "20");
            LinkedHashMap<String, Map<String, Object>> list = applicationsTo(f.accid());
            list.remove(me.accid());
            LinkedHashMap<String, Map<String, Object>> newest = new LinkedHashMap<>();
            newest.put(me.accid(), apply);
            newest.putAll(list);
            list.clear();
            list.putAll(newest);
            return ok(seenBy(me, f));
        });

        // FriendList: the requests sent to me, newest first (state "20" pending, "30" accepted).
        s.route("GET", "applications", r -> {
            State st = ApiServer.state();
            State.Account me = r.user();
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : applicationsTo(me.accid()).entrySet()) {
                State.Account a = st.user(e.getKey());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("accId", a.accid());
                m.put("nick", a.get("nick"));
                m.put("name", a.get("name"));
                m.put("icon", a.get("icon"));
                m.putAll(e.getValue());
                list.add(m);
            }
            return ok(list);
        });

        // VERIFY_FRIEND: I accept faccid's request; both become friends (the app sends the greeting).
        s.route("PUT", "applications", r -> {
            State st = ApiServer.state();
            State.Account me = r.user();
            String f = r.need("faccid");
            Map<String, Object> apply = applicationsTo(me.accid()).get(f);
            if (apply == null) throw new ApiServer.Refused(400, "好友申请不存在");
            apply.put("state", "30");
            Map<String, Object> mine = applicationsTo(f).get(me.accid());
            if (mine != null) mine.put("state", "30");
            if (!st.friendsOf(me.accid()).containsKey(f)) {
                st.friendsOf(me.accid()).put(f, new LinkedHashMap<>());
                st.friendsOf(f).put(me.accid(), new LinkedHashMap<>());
                log(f, "和" + name(me) + "成为了好友");
                log(me.accid(), "和" + name(st.user(f)) + "成为了好友");
                ImStandIn.friendsChanged(me.accid(), Collections.singletonList(f), Collections.emptyList());
                ImStandIn.friendsChanged(f, Collections.singletonList(me.accid()), Collections.emptyList());
            }
            return ok(null);
        });

        // DELETE_FRIEND_APPLY: I ignore faccid's request.
        s.route("DELETE", "applications", r -> {
            applicationsTo(r.user().accid()).remove(r.need("faccid"));
            return ok(null);
        });

        // DELETE_FRIEND: ends the friendship on both sides (and drops each from the other's labels).
        s.route("DELETE", "friends", r -> {
            State st = ApiServer.state();
            String me = r.user().accid();
            String f = r.need("faccid");
            if (st.friendsOf(me).remove(f) != null) {
                st.friendsOf(f).remove(me);
                for (Set<String> members : labelsOf(me).values()) members.remove(f);
                for (Set<String> members : labelsOf(f).values()) members.remove(me);
                ImStandIn.friendsChanged(me, Collections.emptyList(), Collections.singletonList(f));
                ImStandIn.friendsChanged(f, Collections.emptyList(), Collections.singletonList(me));
            }
            return ok(null);
        });

        // UPDATE_FRIEND: my remark for a friend (shown as his alias in my lists).
        s.route("PUT", "friends/alias", r -> {
            State.Account me = r.user();
            String f = r.need("faccid");
            Map<String, Object> friendship = ApiServer.state().friendsOf(me.accid()).get(f);
            if (friendship == null) throw new ApiServer.Refused(400, "对方不是你的好友");
            friendship.put("alias", r.p("alias") == null ? "" : r.p("alias"));
            ImStandIn.friendsChanged(me.accid(), Collections.singletonList(f), Collections.emptyList());
            return ok(null);
        });

        // STATISTICS: my friends (as my contact list has them: without those I blacklisted) counted
        // by type, agent companies (types 21, 23), project companies (type 11) and labels.
        s.route("GET", "friends/group", r -> {
            State st = ApiServer.state();
            State.Account me = r.user();
            Map<String, Integer> types = new LinkedHashMap<>();
            Map<String, Integer> acomp = new LinkedHashMap<>();
            Map<String, Integer> pcomp = new LinkedHashMap<>();
            for (String f : st.friendsOf(me.accid()).keySet()) {
                if (st.blacklistOf(me.accid()).contains(f)) continue;
                State.Account a = st.user(f);
                String type = a.get("type");
                String company = a.get("company");
                types.merge(type, 1, Integer::sum);
                if (company == null || company.isEmpty()) continue;
                if (type.equals("21") || type.equals("23")) acomp.merge(company, 1, Integer::sum);
                if (type.equals("11")) pcomp.merge(company, 1, Integer::sum);
            }
            List<Object> tags = new ArrayList<>();
            for (Map.Entry<String, Set<String>> e : labelsOf(me.accid()).entrySet()) {
                tags.add(row("tag", e.getKey(), null, null, e.getValue().size()));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("type", counts(types, "type", null));
            data.put("acomp", counts(acomp, "company", "21,23"));
            data.put("pcomp", counts(pcomp, "company", "11"));
            data.put("tag", tags);
            return ok(data);
        });

        // LABEL_UDP GET: the members of my label tag.
        s.route("GET", "friends/tag", r -> {
            State st = ApiServer.state();
            State.Account me = r.user();
            Set<String> members = labelsOf(me.accid()).get(r.need("tag"));
            if (members == null) throw new ApiServer.Refused(400, "标签不存在");
            List<Object> list = new ArrayList<>();
            for (String f : members) list.add(seenBy(me, st.user(f)));
            return ok(list);
        });

        // LABEL_UDP POST: adds the friends in faccId ("a,b") to label tag, making the label if new.
        s.route("POST", "friends/tag", r -> {
            State st = ApiServer.state();
            String me = r.user().accid();
            Set<String> members = labelsOf(me).computeIfAbsent(r.need("tag"), k -> new LinkedHashSet<>());
            for (String f : split(r.p("faccId"))) {
                if (st.friendsOf(me).containsKey(f)) members.add(f);
            }
            return ok(null);
        });

        // LABEL_UDP PUT: renames label tagOld to tagNew, keeping its place.
        s.route("PUT", "friends/tag", r -> {
            LinkedHashMap<String, Set<String>> labels = labelsOf(r.user().accid());
            String old = r.need("tagOld");
            String now = r.need("tagNew");
            if (!labels.containsKey(old)) throw new ApiServer.Refused(400, "标签不存在");
            if (!old.equals(now) && labels.containsKey(now)) throw new ApiServer.Refused(400, "标签名已存在");
            LinkedHashMap<String, Set<String>> renamed = new LinkedHashMap<>();
            for (Map.Entry<String, Set<String>> e : labels.entrySet()) {
                renamed.put(e.getKey().equals(old) ? now : e.getKey(), e.getValue());
            }
            labels.clear();
            labels.putAll(renamed);
            return ok(null);
        });

        // LABEL_UDP DELETE: removes the members in faccId from label tag, or the whole label when
        // faccId is absent.
        s.route("DELETE", "friends/tag", r -> {
            LinkedHashMap<String, Set<String>> labels = labelsOf(r.user().accid());
            String tag = r.need("tag");
            if (!labels.containsKey(tag)) throw new ApiServer.Refused(400, "标签不存在");
            if (r.p("faccId") == null) {
                labels.remove(tag);
            } else {
                labels.get(tag).removeAll(split(r.p("faccId")));
            }
            return ok(null);
        });

        // Recommends: 10 people who are not yet my friends, in my phone book (or have me in theirs)
        // first, then by common friends, then my city; each call ("换一换") shows the next 10.
        s.route("GET", "friends/recommend", r -> {
            State.Account me = r.user();
            Data d = data();
            List<State.Account> people = strangers(me);
            Map<String, Integer> score = new HashMap<>();
            for (State.Account a : people) {
                boolean known = contactsOf(me.accid()).containsKey(a.get("mobile")) || contactsOf(a.accid()).containsKey(me.get("mobile"));
                boolean city = a.get("cityId") != null && a.get("cityId").equals(me.get("cityId"));
                score.put(a.accid(), (known ? 10000 : 0) + 10 * commonFriends(me, a) + (city ? 1 : 0));
            }
            people.sort(Comparator.comparing((State.Account a) -> -score.get(a.accid())));
            List<Object> list = new ArrayList<>();
            int shown = d.recommendShown.getOrDefault(me.accid(), 0);
            for (int i = 0; i < Math.min(10, people.size()); i++) {
                State.Account a = people.get((shown + i) % people.size());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("accId", a.accid());
                m.put("nick", a.get("nick"));
                m.put("icon", a.get("icon"));
                m.put("type", Integer.parseInt(a.get("type")));
                list.add(m);
            }
            d.recommendShown.put(me.accid(), people.isEmpty() ? 0 : (shown + list.size()) % people.size());
            return ok(list);
        });

        // FRIEND_DYNAMIC: my friends' activity, newest first, as User rows with the text in intro.
        s.route("GET", "friends/log", r -> {
            State st = ApiServer.state();
            State.Account me = r.user();
            List<Object> list = new ArrayList<>();
            List<Map<String, String>> log = data().log;
            for (int i = log.size() - 1; i >= 0; i--) {
                Map<String, String> e = log.get(i);
                if (!st.friendsOf(me.accid()).containsKey(e.get("accid"))) continue;
                Map<String, Object> u = seenBy(me, st.user(e.get("accid")));
                u.put("intro", e.get("text"));
                u.put("time", e.get("time"));
                list.add(u);
            }
            return ok(page(list, r.p("pg"), r.p("ps")));
        });

        // CONNECTION_PERSON: friends of my friends who are not yet mine, cc = common friends, most first.
        s.route("GET", "friends/more", r -> {
            State.Account me = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Account a : strangers(me)) {
                int cc = commonFriends(me, a);
                if (cc == 0) continue;
                Map<String, Object> u = seenBy(me, a);
                u.put("cc", String.valueOf(cc));
                list.add(u);
            }
            list.sort(Comparator.comparing((Map<String, Object> u) -> -Integer.parseInt((String) u.get("cc"))));
            return ok(list);
        });

        // UPLOAD_CONTACT: contacts = [{memo, mobile: [...]}]; replaces my stored phone book.
        s.route("POST", "user/contact", r -> {
            State.Account me = r.user();
            LinkedHashMap<String, String> book = contactsOf(me.accid());
            book.clear();
            JSONArray contacts = JSON.parseArray(r.need("contacts"));
            for (int i = 0; i < contacts.size(); i++) {
                JSONObject c = contacts.getJSONObject(i);
                JSONArray mobiles = c.getJSONArray("mobile");
                for (int j = 0; mobiles != null && j < mobiles.size(); j++) {
                    String m = mobile(mobiles.getString(j));
                    if (!m.isEmpty()) book.putIfAbsent(m, c.getString("memo") == null ? "" : c.getString("memo"));
                }
            }
            return ok(null);
        });

        // FRIEND_CONTACTS: my phone book with each number's account (accId "" = not registered) and
        // state ("30" friend, "20" I asked him, "0"); page pg of ps, all when they are "".
        s.route("GET", "friends/contacts", r -> ok(page(phoneBook(r.user(), null, null), r.p("pg"), r.p("ps"))));

        // SEARCH_FRIEND_CONTACTS: the phone book rows whose mobile or name contains what was sent.
        s.route("POST", "friends/search", r -> ok(phoneBook(r.user(), r.p("mobile"), r.p("memo"))));

        // AC_BLACK_LIST: block "1" puts faccid on my blacklist, "0" takes him off.
        s.route("POST", "blacklist", r -> {
            State st = ApiServer.state();
            String me = r.user().accid();
            String f = r.need("faccid");
            if (st.user(f) == null) throw new ApiServer.Refused(400, "用户不存在");
            List<String> one = Collections.singletonList(f);
            if ("1".equals(r.need("block"))) {
                if (st.blacklistOf(me).add(f)) ImStandIn.blackListChanged(me, one, Collections.emptyList());
            } else if (st.blacklistOf(me).remove(f)) {
                ImStandIn.blackListChanged(me, Collections.emptyList(), one);
            }
            return ok(null);
        });

        // BLACK_LIST: the people I blacklisted, in the order I did.
        s.route("GET", "blacklist", r -> {
            State st = ApiServer.state();
            List<Object> list = new ArrayList<>();
            for (String f : st.blacklistOf(r.user().accid())) {
                State.Account a = st.user(f);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("accId", a.accid());
                m.put("nick", a.get("nick"));
                m.put("icon", a.get("icon"));
                list.add(m);
            }
            return ok(list);
        });

        // COMPLAINT_PERSON: faccid, ct ("1".."5"), msg; kept for the operator.
        s.route("POST", "complain/person", r -> {
            State.Account me = r.user();
            String f = r.need("faccid");
            if (ApiServer.state().user(f) == null) throw new ApiServer.Refused(400, "用户不存在");
            Map<String, String> c = new LinkedHashMap<>();
            c.put("accid", me.accid());
            c.put("faccid", f);
            c.put("ct", r.need("ct"));
            c.put("msg", r.p("msg") == null ? "" : r.p("msg"));
            c.put("time", now());
            data().complaints.add(c);
            return ok(null);
        });

        // INVITE_URL: data = my invitation (download) link; flag 1 QQ/SMS, 2 WeChat.
        s.route("GET", "h5/downurl", r -> ok(inviteUrl(r.user()) + "&flag=" + r.need("flag")));

        // INVITE_URL_ZING: data = {android, ios} links for the QR codes.
        s.route("GET", "invite", r -> {
            String url = inviteUrl(r.user());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("android", url + "&os=android");
            data.put("ios", url + "&os=ios");
            return ok(data);
        });

        // CUMMUNE: the secretary account (accId, nick), one system user made on first use.
        s.route("GET", "customcare", r -> {
            r.user();
            return ok(ApiServer.state().userJson(care()));
        });

        // UPLOAD_LOC: lng, lat = my current place.
        s.route("POST", "loc", r -> {
            State.Account me = r.user();
            data().locations.put(me.accid(), new double[]{Double.parseDouble(r.need("lng")), Double.parseDouble(r.need("lat"))});
            return ok(null);
        });

        // NEARBY_PERSON: the users whose last place is within NEAR_KM of lng, lat (of types, when
        // sent), nearest first, 20 a page. Page 1 takes a new snapshot answered as top-level stamp;
        // later pages read the snapshot of the stamp sent back.
        s.route("GET", "loc/users", r -> {
            State st = ApiServer.state();
            State.Account me = r.user();
            Data d = data();
            int pg = Math.max(1, Integer.parseInt(r.need("pg")));
            String stamp = r.p("stamp");
            List<String> found = d.nearby.get(stamp);
            if (pg == 1 || found == null) {
                double lng = Double.parseDouble(r.need("lng"));
                double lat = Double.parseDouble(r.need("lat"));
                List<String> types = r.p("types") == null ? null : split(r.p("types"));
                Map<String, Double> km = new HashMap<>();
                for (Map.Entry<String, double[]> e : d.locations.entrySet()) {
                    State.Account a = st.user(e.getKey());
                    if (a == me || (types != null && !types.contains(a.get("type")))) continue;
                    double dist = km(lng, lat, e.getValue()[0], e.getValue()[1]);
                    if (dist <= NEAR_KM) km.put(a.accid(), dist);
                }
                found = new ArrayList<>(km.keySet());
                found.sort(Comparator.comparing(km::get));
                stamp = String.valueOf(++d.stamps);
                d.nearby.put(stamp, found);
            }
            List<Object> list = new ArrayList<>();
            for (String f : found) list.add(seenBy(me, st.user(f)));
            Map<String, Object> a = ok(page(list, String.valueOf(pg), "20"));
            a.put("stamp", stamp);
            return a;
        });

        // House_Broker_Active: brokers (types 2x) other than me; active "1" = only those signed in
        // (holding a token); page pg of ps.
        s.route("GET", "agent", r -> {
            State st = ApiServer.state();
            State.Account me = r.user();
            boolean active = "1".equals(r.p("active"));
            List<Object> list = new ArrayList<>();
            for (State.Account a : st.users.values()) {
                if (a == me || !a.get("type").startsWith("2")) continue;
                if (active && !st.tokens.containsValue(a.accid())) continue;
                list.add(seenBy(me, a));
            }
            return ok(page(list, r.p("pg"), r.p("ps")));
        });
    }

    private static Data data() {
        return ApiServer.state().area(Data.class);
    }

    private static LinkedHashMap<String, Map<String, Object>> applicationsTo(String accid) {
        return data().applications.computeIfAbsent(accid, k -> new LinkedHashMap<>());
    }

    private static LinkedHashMap<String, Set<String>> labelsOf(String accid) {
        return data().labels.computeIfAbsent(accid, k -> new LinkedHashMap<>());
    }

    private static LinkedHashMap<String, String> contactsOf(String accid) {
        return data().contacts.computeIfAbsent(accid, k -> new LinkedHashMap<>());
    }

    private static State.Account care() {
        Data d = data();
        State st = ApiServer.state();
        if (d.care == null) d.care = st.addUser("", null, "客服秘书", "0", "", "").accid();
        return st.user(d.care);
    }

    /** The user as `me` sees him: state "30" and my alias when he is my friend. */
    private static Map<String, Object> seenBy(State.Account me, State.Account a) {
        State st = ApiServer.state();
        Map<String, Object> u = st.userJson(a);
        Map<String, Object> friendship = st.friendsOf(me.accid()).get(a.accid());
        u.put("state", friendship != null ? "30" : "0");
        if (friendship != null) u.putAll(friendship);
        return u;
    }

    /** Everyone but me, my friends, my blacklist and the secretary. */
    private static List<State.Account> strangers(State.Account me) {
        State st = ApiServer.state();
        List<State.Account> list = new ArrayList<>();
        for (State.Account a : st.users.values()) {
            if (a == me || a.accid().equals(data().care) || st.friendsOf(me.accid()).containsKey(a.accid())
                    || st.blacklistOf(me.accid()).contains(a.accid())) continue;
            list.add(a);
        }
        return list;
    }

    private static int commonFriends(State.Account me, State.Account a) {
        State st = ApiServer.state();
        int n = 0;
        for (String f : st.friendsOf(a.accid()).keySet()) {
            if (st.friendsOf(me.accid()).containsKey(f)) n++;
        }
        return n;
    }

    /** My phone book rows {mobile, memo, accId, state}, optionally only those matching mobile or memo. */
    private static List<Object> phoneBook(State.Account me, String mobile, String memo) {
        State st = ApiServer.state();
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> c : contactsOf(me.accid()).entrySet()) {
            if (c.getKey().equals(me.get("mobile"))) continue;
            if (mobile != null && !c.getKey().contains(mobile(mobile))) continue;
            if (memo != null && !c.getValue().contains(memo)) continue;
            State.Account a = st.userByMobile(c.getKey());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mobile", c.getKey());
            m.put("memo", c.getValue());
            m.put("accId", a == null ? "" : a.accid());
            String state = "0";
            if (a != null && st.friendsOf(me.accid()).containsKey(a.accid())) {
                state = "30";
            } else if (a != null && applicationsTo(a.accid()).containsKey(me.accid())) {
                state = "20";
            }
            m.put("state", state);
            list.add(m);
        }
        return list;
    }

    private static void log(String accid, String text) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("accid", accid);
        e.put("text", text);
        e.put("time", now());
        data().log.add(e);
    }

    private static String name(State.Account a) {
        String nick = a.get("nick");
        return nick == null || nick.isEmpty() ? a.get("name") : nick;
    }

    private static String inviteUrl(State.Account me) {
        return ApiServer.home() + "h5/download?inviter=" + me.accid();
    }

    private static List<Object> counts(Map<String, Integer> counts, String key, String type) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) list.add(row(key, e.getKey(), "type", type, e.getValue()));
        return list;
    }

    private static Map<String, Object> row(String key, String value, String key2, String value2, int c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        if (value2 != null) m.put(key2, value2);
        m.put("c", String.valueOf(c));
        return m;
    }

    /** Page pg (from 1) of ps rows; everything when either is missing or "". */
    private static List<Object> page(List<Object> list, String pg, String ps) {
        if (pg == null || pg.isEmpty() || ps == null || ps.isEmpty()) return list;
        int size = Integer.parseInt(ps);
        int from = Math.min(list.size(), (Math.max(1, Integer.parseInt(pg)) - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static List<String> split(String s) {
        return s == null || s.isEmpty() ? new ArrayList<>() : Arrays.asList(s.split(","));
    }

    /** A phone number as stored: digits only, without the country code 86. */
    private static String mobile(String s) {
        String m = s.replaceAll("[^0-9]", "");
        return m.length() == 13 && m.startsWith("86") ? m.substring(2) : m;
    }

    /** Great-circle distance in km. */
    private static double km(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
