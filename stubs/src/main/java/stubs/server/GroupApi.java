// Stand-in for the app's API server: the group endpoints (create, dissolve, card, info, members, my groups,
// join requests, adding, kicking, quitting, owner transfer, settings, search, friends' and recommended
// groups, activity, complaints), written from ClientGroup, the group methods of net.Client and their
// callers. Every membership change is mirrored into the IM stand-in's teams (ImStandIn), as the real
// server tells the IM service; the IM-first flows (quit, a member's add, join by card) then bring the
// server in step through group/quit and group/adduser2.
package stubs.server;

import com.netease.nimlib.sdk.ImStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.ApiServer.ok;

public final class GroupApi {

    /** One member's settings in a group. */
    static final class Member {
        String nick = "";   // nickInGroup
        String mute = "1";  // "1" message reminders on, "0" off (as GroupSettingActivity sends it)
    }

    static final class Group {
        String tid, name, owner, cityId;
        String ann = "";
        String visible = "1"; // "1" found by search and listed, "0" not
        String join = "0";    // "1" joining needs the owner's approval, "0" not
        long act;             // last activity (group/act), for group/recommend
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    /** A pending request to join a group, answered by its owner. */
    static final class Apply {
        String tid, accid, msg;
    }

    static final class Data {
        final Map<String, Group> groups = new LinkedHashMap<>();
        final List<Apply> applies = new ArrayList<>();
        final List<Map<String, Object>> complaints = new ArrayList<>();
        int next = 1000001;
    }

    static void register(ApiServer s) {
        // CREATE_GROUP: accid, tname, members "a,b,me", msg, type, verify; answers a top-level tid.
        s.route("POST", "group", r -> {
            State.Account me = r.user();
            Data d = data();
            Group g = new Group();
            g.tid = String.valueOf(d.next++);
            g.name = r.need("tname");
            g.owner = me.accid();
            g.cityId = me.get("cityId");
            g.join = "1".equals(r.p("verify")) ? "1" : "0";
            g.act = System.currentTimeMillis();
            g.members.put(me.accid(), new Member());
            for (String a : users(r.need("members"))) g.members.put(a, new Member());
            d.groups.put(g.tid, g);
            ImStandIn.teamCreated(g.tid, g.name, new ArrayList<>(g.members.keySet()));
            Map<String, Object> a = ok(null);
            a.put("tid", g.tid);
            return a;
        });

        // DISS_GROUP: owner only.
        s.route("DELETE", "group", r -> {
            Group g = owned(r);
            Data d = data();
            d.groups.remove(g.tid);
            d.applies.removeIf(x -> x.tid.equals(g.tid));
            ImStandIn.teamDismissed(g.tid);
            return ok(null);
        });

        // GROUP_CARD: the card of a group as someone outside it sees it. joinMode "0" open, "1" apply,
        // "2" closed (a group that is not public).
        s.route("GET", "group/card", r -> {
            r.user();
            Group g = group(r);
            State.Account owner = ApiServer.state().user(g.owner);
            Map<String, Object> m = brief(g);
            m.put("ownerNick", owner.get("nick"));
            m.put("ownerIcon", owner.get("icon"));
            m.put("joinMode", "0".equals(g.visible) ? "2" : g.join);
            m.put("count", String.valueOf(g.members.size()));
            m.put("announcement", g.ann);
            return ok(m);
        });

        // GROUP_INFO_USER: tid, uc (how many members to list), accid; for members only.
        s.route("GET", "group/info", r -> {
            State.Account me = r.user();
            Group g = member(r, me);
            Member mine = g.members.get(me.accid());
            Map<String, Object> m = brief(g);
            m.put("owner", g.owner);
            m.put("ann", g.ann);
            m.put("nick", mine.nick);
            m.put("mute", mine.mute);
            m.put("visible", g.visible);
            m.put("join", g.join);
            m.put("count", String.valueOf(g.members.size()));
            List<Object> members = members(g, me);
            int uc = r.p("uc") == null ? members.size() : Integer.parseInt(r.p("uc"));
            m.put("members", members.subList(0, Math.min(uc, members.size())));
            return ok(m);
        });

        // USER_OF_GROUP (also the UIKit's MemsActivity): the members as User, owner first.
        s.route("GET", "group/users", r -> {
            State.Account me = r.user();
            return ok(members(group(r), me));
        });

        // MY_GROUP: the groups I am in.
        s.route("GET", "group/mine", r -> {
            State.Account me = r.user();
            List<Object> list = new ArrayList<>();
            for (Group g : data().groups.values()) {
                if (g.members.containsKey(me.accid())) {
                    Map<String, Object> m = brief(g);
                    m.put("owner", g.owner);
                    list.add(m);
                }
            }
            return ok(list);
        });

        // APPLY_JOIN_GROUP: pending join requests to the groups I own.
        s.route("GET", "group/apply", r -> {
            State.Account me = r.user();
            State st = ApiServer.state();
            List<Object> list = new ArrayList<>();
            for (Apply x : data().applies) {
                Group g = data().groups.get(x.tid);
                if (!g.owner.equals(me.accid())) continue;
                Map<String, Object> m = brief(g);
                m.put("owner", g.owner);
                m.put("tname", g.name);
                m.put("accId", x.accid);
                m.put("nick", st.user(x.accid).get("nick"));
                m.put("msg", x.msg);
                m.put("isIn", g.members.containsKey(x.accid) ? "1" : "0");
                list.add(m);
            }
            return ok(list);
        });

        // APPLY_GROUP: accid, tid, msg. A group that needs approval keeps the request for its owner; an
        // open one takes the applicant at once; a group that is not public takes nobody.
        s.route("POST", "group/apply", r -> {
            State.Account me = r.user();
            Group g = group(r);
            if ("0".equals(g.visible)) throw new ApiServer.Refused(400, "不允许加入该群");
            if (g.members.containsKey(me.accid())) throw new ApiServer.Refused(400, "您已在该群中");
            if ("0".equals(g.join)) {
                add(g, Collections.singletonList(me.accid()));
                return ok(null);
            }
            Data d = data();
            d.applies.removeIf(x -> x.tid.equals(g.tid) && x.accid.equals(me.accid()));
            Apply x = new Apply();
            x.tid = g.tid;
            x.accid = me.accid();
            x.msg = r.p("msg") == null ? "" : r.p("msg");
            d.applies.add(x);
            return ok(null);
        });

        // ACCEPT_INVITATION: the owner answers faccid's request to join tid; agree "1" adds him.
        s.route("POST", "group/agree", r -> {
            Group g = owned(r);
            String faccid = r.need("faccid");
            Data d = data();
            if (!d.applies.removeIf(x -> x.tid.equals(g.tid) && x.accid.equals(faccid))) {
                throw new ApiServer.Refused(400, "该申请不存在");
            }
            if ("1".equals(r.p("agree")) && !g.members.containsKey(faccid)) add(g, Collections.singletonList(faccid));
            return ok(null);
        });

        // IGNORE_ALL: tid "t1,t2": drops the pending requests to those of my groups.
        s.route("PUT", "group/ignoreall", r -> {
            State.Account me = r.user();
            Data d = data();
            List<String> tids = Arrays.asList(r.need("tid").split(","));
            d.applies.removeIf(x -> tids.contains(x.tid) && d.groups.get(x.tid).owner.equals(me.accid()));
            return ok(null);
        });

        // PULL_GROUP: the owner adds members "a,b" directly.
        s.route("POST", "group/adduser", r -> {
            Group g = owned(r);
            add(g, users(r.need("members")));
            return ok(null);
        });

        // NORMAL_PULL_GROUP: a member adds members "a,b" (after the IM add), or someone joins an open
        // group by its card (accid = members = himself, after the IM join).
        s.route("POST", "group/adduser2", r -> {
            State.Account me = r.user();
            Group g = group(r);
            List<String> list = users(r.need("members"));
            if (!g.members.containsKey(me.accid())) {
                boolean joinsOpen = list.equals(Collections.singletonList(me.accid()))
                        && "1".equals(g.visible) && "0".equals(g.join);
                if (!joinsOpen) throw new ApiServer.Refused(400, "您不是该群成员");
            }
            add(g, list);
            return ok(null);
        });

        // OUT_GROUP: the owner removes members "a,b".
        s.route("POST", "group/kick", r -> {
            Group g = owned(r);
            List<String> list = new ArrayList<>(Arrays.asList(r.need("member").split(",")));
            if (list.contains(g.owner)) throw new ApiServer.Refused(400, "不能移除群主");
            for (String a : list) {
                if (!g.members.containsKey(a)) throw new ApiServer.Refused(400, "该用户不在群中");
            }
            remove(g, list);
            return ok(null);
        });

        // QUIT_GROUP_AUTO: member leaves (after the IM quit); only himself, and not the owner.
        s.route("POST", "group/quit", r -> {
            State.Account me = r.user();
            Group g = member(r, me);
            if (!me.accid().equals(r.p("member"))) throw new ApiServer.Refused(400, "只能退出自己");
            if (g.owner.equals(me.accid())) throw new ApiServer.Refused(400, "群主不能退群，请先转让群主或解散该群");
            remove(g, Collections.singletonList(me.accid()));
            return ok(null);
        });

        // TRANSFER_GROUP: owner only; nowner must be a member; leave "1" = the old owner leaves, "2" stays.
        s.route("PUT", "group/updateOwner", r -> {
            Group g = owned(r);
            String nowner = r.need("nowner");
            if (!g.members.containsKey(nowner) || nowner.equals(g.owner)) throw new ApiServer.Refused(400, "新群主须是本群其他成员");
            String old = g.owner;
            g.owner = nowner;
            if ("1".equals(r.p("leave"))) remove(g, Collections.singletonList(old));
            return ok(null);
        });

        // EDIT_GROUP: owner only; name and ann, "" = unchanged (the app sends the field it does not edit as "").
        s.route("PUT", "group/update", r -> {
            Group g = owned(r);
            if (r.p("ann") != null && !r.p("ann").isEmpty()) g.ann = r.p("ann");
            if (r.p("name") != null && !r.p("name").isEmpty()) {
                g.name = r.p("name");
                ImStandIn.teamCreated(g.tid, g.name, new ArrayList<>(g.members.keySet())); // renames the team
            }
            return ok(null);
        });

        // EDIT_NICK_NAME: accid's nick in the group; set by himself or by the owner.
        s.route("PUT", "group/changeNick", r -> {
            State.Account me = r.user();
            Group g = member(r, me);
            Member m = g.members.get(r.need("accid"));
            if (m == null) throw new ApiServer.Refused(400, "该用户不在群中");
            if (!me.accid().equals(r.p("accid")) && !me.accid().equals(g.owner)) throw new ApiServer.Refused(400, "只有群主可以修改他人的群昵称");
            m.nick = r.need("nick");
            return ok(null);
        });

        // MSG_NOTICE: my own reminder switch, mute "1"/"0".
        s.route("PUT", "group/changeMute", r -> {
            State.Account me = r.user();
            Group g = member(r, me);
            if (!me.accid().equals(r.p("accid"))) throw new ApiServer.Refused(400, "只能修改自己的消息提醒");
            g.members.get(me.accid()).mute = "1".equals(r.p("mute")) ? "1" : "0";
            return ok(null);
        });

        // ENABLE_PUBLIC: owner only; public "1"/"0" (group/info visible).
        s.route("PUT", "group/enablePublic", r -> {
            Group g = owned(r);
            g.visible = "1".equals(r.need("public")) ? "1" : "0";
            return ok(null);
        });

        // ENABLE_AUDIT: owner only; audit "1"/"0" (group/info join).
        s.route("PUT", "group/enableAudit", r -> {
            Group g = owned(r);
            g.join = "1".equals(r.need("audit")) ? "1" : "0";
            return ok(null);
        });

        // SEARCH_GROUP: public groups whose name holds kwd ("" = all), pg from 1, ps 20, isIn for me.
        s.route("GET", "group/search", r -> {
            State.Account me = r.user();
            String kwd = r.p("kwd") == null ? "" : r.p("kwd");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Group g : data().groups.values()) {
                if ("1".equals(g.visible) && g.name.contains(kwd)) {
                    Map<String, Object> m = brief(g);
                    m.put("isIn", g.members.containsKey(me.accid()) ? "1" : "0");
                    list.add(m);
                }
            }
            return ok(page(list, r));
        });

        // GROUP_FRIEND: groups that my friends are in and I am not, public or not (a group that is
        // not public is only hidden from search; its card says nobody may join); c = member count.
        s.route("GET", "group/friends", r -> {
            State.Account me = r.user();
            Set<String> friends = ApiServer.state().friendsOf(me.accid()).keySet();
            List<Object> list = new ArrayList<>();
            for (Group g : data().groups.values()) {
                if (g.members.containsKey(me.accid())) continue;
                if (!Collections.disjoint(friends, g.members.keySet())) list.add(counted(g));
            }
            return ok(list);
        });

        // TUIJIAN_GROUP: public groups of the city (cityId; absent = all) that I am not in, most active
        // first, pg from 1, ps 20.
        s.route("GET", "group/recommend", r -> {
            State.Account me = r.user();
            String cityId = r.p("cityId");
            List<Group> groups = new ArrayList<>();
            for (Group g : data().groups.values()) {
                if ("1".equals(g.visible) && !g.members.containsKey(me.accid())
                        && (cityId == null || cityId.equals(g.cityId))) groups.add(g);
            }
            groups.sort((a, b) -> Long.compare(b.act, a.act));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Group g : groups) list.add(counted(g));
            return ok(page(list, r));
        });

        // GROUP_ACT: a member opened the group's chat; records its activity.
        s.route("POST", "group/act", r -> {
            State.Account me = r.user();
            member(r, me).act = System.currentTimeMillis();
            return ok(null);
        });

        // COMPLAINT_GROUP: accid, tid, ct (reason "1".."5"), msg; kept for the operator.
        s.route("POST", "complain/term", r -> {
            State.Account me = r.user();
            Group g = group(r);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("accid", me.accid());
            c.put("tid", g.tid);
            c.put("ct", r.need("ct"));
            c.put("msg", r.p("msg"));
            c.put("time", System.currentTimeMillis());
            data().complaints.add(c);
            return ok(null);
        });
    }

    // ---- Test / operator use only: nothing in the server calls these.

    /** A group made by owner with the members (as group POST does); its tid. */
    public static String create(String owner, String name, String... members) {
        synchronized (ApiServer.class) {
            Data d = data();
            Group g = new Group();
            g.tid = String.valueOf(d.next++);
            g.name = name;
            g.owner = owner;
            g.cityId = ApiServer.state().user(owner).get("cityId");
            g.act = System.currentTimeMillis();
            g.members.put(owner, new Member());
            for (String a : members) g.members.put(a, new Member());
            d.groups.put(g.tid, g);
            ImStandIn.teamCreated(g.tid, g.name, new ArrayList<>(g.members.keySet()));
            return g.tid;
        }
    }

    /** Sets visible ("1" public, "0" not: closed to joining) and join ("1" needs approval, "0" open). */
    public static void setModes(String tid, String visible, String join) {
        synchronized (ApiServer.class) {
            Group g = data().groups.get(tid);
            g.visible = visible;
            g.join = join;
        }
    }

    /** Sets the group's announcement. */
    public static void announce(String tid, String ann) {
        synchronized (ApiServer.class) {
            data().groups.get(tid).ann = ann;
        }
    }

    /** A pending request of accid to join tid. */
    public static void request(String tid, String accid, String msg) {
        synchronized (ApiServer.class) {
            Apply x = new Apply();
            x.tid = tid;
            x.accid = accid;
            x.msg = msg;
            data().applies.add(x);
        }
    }

    /**
     * The group as stored: name, owner, ann, visible, join, act (last activity, group/act), members
     * (accid -> "nick/mute"), applicants, complaints (count); null when there is no such group.
     */
    public static Map<String, Object> snapshot(String tid) {
        synchronized (ApiServer.class) {
            Group g = data().groups.get(tid);
            if (g == null) return null;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", g.name);
            m.put("owner", g.owner);
            m.put("ann", g.ann);
            m.put("visible", g.visible);
            m.put("join", g.join);
            m.put("act", g.act);
            Map<String, String> members = new LinkedHashMap<>();
            for (Map.Entry<String, Member> e : g.members.entrySet()) members.put(e.getKey(), e.getValue().nick + "/" + e.getValue().mute);
            m.put("members", members);
            List<String> applicants = new ArrayList<>();
            for (Apply x : data().applies) if (x.tid.equals(tid)) applicants.add(x.accid);
            m.put("applicants", applicants);
            int c = 0;
            for (Map<String, Object> x : data().complaints) if (tid.equals(x.get("tid"))) c++;
            m.put("complaints", c);
            return m;
        }
    }

    private static Data data() {
        return ApiServer.state().area(Data.class);
    }

    private static Group group(Req r) {
        Group g = data().groups.get(r.need("tid"));
        if (g == null) throw new ApiServer.Refused(400, "该群不存在");
        return g;
    }

    private static Group member(Req r, State.Account me) {
        Group g = group(r);
        if (!g.members.containsKey(me.accid())) throw new ApiServer.Refused(400, "您不是该群成员");
        return g;
    }

    /** The group of tid when the token's user owns it; anyone else is refused. */
    private static Group owned(Req r) {
        State.Account me = r.user();
        Group g = group(r);
        if (!g.owner.equals(me.accid())) throw new ApiServer.Refused(400, "只有群主可以进行此操作");
        return g;
    }

    /** The accounts of a comma list; an unknown one is refused. */
    private static List<String> users(String list) {
        Set<String> set = new LinkedHashSet<>();
        for (String a : list.split(",")) {
            if (a.isEmpty()) continue;
            if (ApiServer.state().user(a) == null) throw new ApiServer.Refused(400, "用户不存在");
            set.add(a);
        }
        return new ArrayList<>(set);
    }

    private static void add(Group g, List<String> accids) {
        for (String a : accids) g.members.putIfAbsent(a, new Member());
        ImStandIn.teamMembersAdded(g.tid, accids);
    }

    private static void remove(Group g, List<String> accids) {
        g.members.keySet().removeAll(accids);
        ImStandIn.teamMembersRemoved(g.tid, accids);
    }

    /** tid, name and icons (the first 9 members' icons, comma separated). */
    private static Map<String, Object> brief(Group g) {
        List<String> icons = new ArrayList<>();
        for (String a : g.members.keySet()) {
            if (icons.size() == 9) break;
            String icon = ApiServer.state().user(a).get("icon");
            icons.add(icon == null ? "" : icon);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tid", g.tid);
        m.put("name", g.name);
        m.put("icons", String.join(",", icons));
        return m;
    }

    private static Map<String, Object> counted(Group g) {
        Map<String, Object> m = brief(g);
        m.put("c", String.valueOf(g.members.size()));
        return m;
    }

    /** The members as User, owner first, with nickInGroup and my own fields for each (e.g. alias). */
    private static List<Object> members(Group g, State.Account me) {
        State st = ApiServer.state();
        List<String> order = new ArrayList<>(g.members.keySet());
        order.remove(g.owner);
        order.add(0, g.owner);
        List<Object> list = new ArrayList<>();
        for (String a : order) {
            Map<String, Object> u = st.userJson(st.user(a));
            Map<String, Object> friendship = st.friendsOf(me.accid()).get(a);
            if (friendship != null) u.putAll(friendship);
            u.put("nickInGroup", g.members.get(a).nick);
            list.add(u);
        }
        return list;
    }

    /** Page pg (from 1) of ps rows (20 when not sent). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> list, Req r) {
        int pg = r.p("pg") == null || r.p("pg").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.p("pg")));
        int ps = r.p("ps") == null || r.p("ps").isEmpty() ? 20 : Integer.parseInt(r.p("ps"));
        int from = Math.min((pg - 1) * ps, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + ps, list.size())));
    }
}
