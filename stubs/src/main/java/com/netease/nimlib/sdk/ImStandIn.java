// Stand-in for the NetEase NIM SDK's server side and local message store: the in-memory state behind NIMClient's
// services. Its public static methods are the stand-in's server-side hook: the API server stand-in (same JVM)
// mirrors accounts' nicks, team and friend changes and delivers incoming messages through them, tests call reset() between tests,
// and the UIKit stand-in reads recent contacts and teams and watches for changes. Observers and futures answer
// on the main looper.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ImStandIn {

    private static final class Session {
        final String id;
        final SessionTypeEnum type;
        final List<IMMessage> messages = new ArrayList<>();
        int unread;
        long time;

        Session(String id, SessionTypeEnum type) {
            this.id = id;
            this.type = type;
        }
    }

    /** Signed-in account, null when logged out. */
    private static String account;
    /** owner account -> session key -> session. */
    private static final Map<String, Map<String, Session>> store = new HashMap<>();
    private static final Map<String, String> teamNames = new HashMap<>();
    private static final Map<String, Set<String>> teamMembers = new HashMap<>();
    private static final Map<String, String> nicks = new HashMap<>();   // account -> profile nick
    private static final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private static final List<Observer<FriendChangedNotify>> friendObservers = new ArrayList<>();
    private static final List<Observer<BlackListChangedNotify>> blackListObservers = new ArrayList<>();
    private static final List<Runnable> watchers = new ArrayList<>();

    static final Object SERVICE = new Services();

    // ---- hook for the API server stand-in and tests

    public static synchronized void teamCreated(String tid, String name, List<String> members) {
        teamNames.put(tid, name);
        teamMembers.put(tid, new LinkedHashSet<>(members));
        changed();
    }

    public static synchronized void teamMembersAdded(String tid, List<String> members) {
        if (teamMembers.containsKey(tid)) {
            teamMembers.get(tid).addAll(members);
            changed();
        }
    }

    public static synchronized void teamMembersRemoved(String tid, List<String> members) {
        if (teamMembers.containsKey(tid)) {
            teamMembers.get(tid).removeAll(members);
            changed();
        }
    }

    public static synchronized void teamDismissed(String tid) {
        teamNames.remove(tid);
        teamMembers.remove(tid);
        changed();
    }

    /** The account's profile nick, as the app server registers it when it makes the account or the nick changes. */
    public static synchronized void userNick(String account, String nick) {
        nicks.put(account, nick);
        changed();
    }

    /** Fires FriendChangedNotify when account is the signed-in one. */
    public static synchronized void friendsChanged(String account, List<String> added, List<String> deleted) {
        if (account.equals(ImStandIn.account)) {
            List<Friend> friends = new ArrayList<>();
            for (String a : added) {
                friends.add(new Friend(a));
            }
            post(friendObservers, new FriendChangedNotify(friends, deleted));
        }
    }

    /** Fires BlackListChangedNotify when account is the signed-in one. */
    public static synchronized void blackListChanged(String account, List<String> added, List<String> removed) {
        if (account.equals(ImStandIn.account)) {
            post(blackListObservers, new BlackListChangedNotify(added, removed));
        }
    }

    /** An incoming text message from `from` to `to` (an account, or a tid for Team). */
    public static synchronized void receive(String from, String to, SessionTypeEnum type, String text) {
        deliver(from, new IMMessage(UUID.randomUUID().toString(), to, type, from, text, System.currentTimeMillis()));
    }

    public static synchronized void reset() {
        account = null;
        store.clear();
        teamNames.clear();
        teamMembers.clear();
        nicks.clear();
        statusObservers.clear();
        friendObservers.clear();
        blackListObservers.clear();
        watchers.clear();
    }

    // ---- read by the UIKit stand-in

    /** Sessions of the signed-in account, latest first. */
    public static synchronized List<RecentContact> recentContacts() {
        List<Session> sessions = new ArrayList<>(mine().values());
        Collections.sort(sessions, (a, b) -> Long.compare(b.time, a.time));
        List<RecentContact> list = new ArrayList<>();
        for (Session s : sessions) {
            final String id = s.id;
            final SessionTypeEnum type = s.type;
            final int unread = s.unread;
            final String content = s.messages.isEmpty() ? null : s.messages.get(s.messages.size() - 1).getContent();
            list.add(new RecentContact() {
                public String getContactId() {
                    return id;
                }

                public SessionTypeEnum getSessionType() {
                    return type;
                }

                public int getUnreadCount() {
                    return unread;
                }

                public String getContent() {
                    return content;
                }
            });
        }
        return list;
    }

    /** The account's profile nick, or null when none is registered. */
    public static synchronized String nick(String account) {
        return nicks.get(account);
    }

    /** Deletes the signed-in account's recent contact (session) with contactId, for good. */
    public static synchronized void deleteRecentContact(String contactId, SessionTypeEnum type) {
        mine().remove(type + "/" + contactId);
    }

    /** The team, or null when unknown. */
    public static synchronized Team team(final String tid) {
        if (!teamMembers.containsKey(tid)) {
            return null;
        }
        return new Team() {
            public String getName() {
                synchronized (ImStandIn.class) {
                    return teamNames.get(tid);
                }
            }

            public boolean isMyTeam() {
                synchronized (ImStandIn.class) {
                    return teamMembers.containsKey(tid) && teamMembers.get(tid).contains(account);
                }
            }
        };
    }

    /** watcher runs on the main looper after each change of messages, unread counts or teams. */
    public static synchronized void watch(Runnable watcher, boolean register) {
        if (register) {
            watchers.add(watcher);
        } else {
            watchers.remove(watcher);
        }
    }

    // ---- internals

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static <T> void post(List<Observer<T>> observers, final T event) {
        final List<Observer<T>> copy = new ArrayList<>(observers);
        main(() -> {
            for (Observer<T> o : copy) {
                o.onEvent(event);
            }
        });
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        synchronized (ImStandIn.class) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }
    }

    private static void changed() {
        final List<Runnable> copy = new ArrayList<>(watchers);
        main(() -> {
            for (Runnable r : copy) {
                r.run();
            }
        });
    }

    private static <T> InvocationFuture<T> answer(final int code, final T result) {
        return callback -> main(() -> {
            if (code == 200) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }

    private static Map<String, Session> mine() {
        Map<String, Session> m = store.get(account);
        return m == null ? Collections.<String, Session>emptyMap() : m;
    }

    private static Session session(String owner, String id, SessionTypeEnum type) {
        Map<String, Session> m = store.get(owner);
        if (m == null) {
            m = new HashMap<>();
            store.put(owner, m);
        }
        String key = type + "/" + id;
        Session s = m.get(key);
        if (s == null) {
            s = new Session(id, type);
            m.put(key, s);
        }
        return s;
    }

    /** Stores the message for its sender and for the P2P peer or the team's other members. */
    private static void deliver(String from, IMMessage m) {
        add(from, m.getSessionId(), m, from, false);
        if (m.getSessionType() == SessionTypeEnum.P2P) {
            add(m.getSessionId(), from, m, from, true);
        } else if (teamMembers.containsKey(m.getSessionId())) {
            for (String member : teamMembers.get(m.getSessionId())) {
                if (!member.equals(from)) {
                    add(member, m.getSessionId(), m, from, true);
                }
            }
        }
        changed();
    }

    private static void add(String owner, String sessionId, IMMessage m, String from, boolean unread) {
        Session s = session(owner, sessionId, m.getSessionType());
        s.messages.add(new IMMessage(m.getUuid(), sessionId, m.getSessionType(), from, m.getContent(), m.getTime()));
        s.time = m.getTime();
        if (unread) {
            s.unread++;
        }
    }

    private static final class Services implements AuthService, AuthServiceObserver, MsgService, TeamService, FriendServiceObserve {

        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            synchronized (ImStandIn.class) {
                boolean ok = info.getAccount() != null && !info.getAccount().isEmpty()
                        && info.getToken() != null && !info.getToken().isEmpty();
                if (ok) {
                    account = info.getAccount();
                    post(statusObservers, StatusCode.LOGINED);
                    changed();
                }
                return answer(ok ? 200 : 302, info);
            }
        }

        @Override
        public void logout() {
            synchronized (ImStandIn.class) {
                account = null;
                post(statusObservers, StatusCode.UNLOGIN);
                changed();
            }
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            observe(statusObservers, observer, register);
        }

        @Override
        public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
            // the stand-in has no other devices, so there is nothing to report
        }

        @Override
        public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
            observe(friendObservers, observer, register);
        }

        @Override
        public void observeBlackListChangedNotify(Observer<BlackListChangedNotify> observer, boolean register) {
            observe(blackListObservers, observer, register);
        }

        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            synchronized (ImStandIn.class) {
                deliver(account, message);
                return answer(200, null);
            }
        }

        @Override
        public void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
            synchronized (ImStandIn.class) {
                Session s = mine().get(sessionType + "/" + sessionId);
                if (s != null && s.unread > 0) {
                    s.unread = 0;
                    changed();
                }
            }
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
            synchronized (ImStandIn.class) {
                Session s = mine().get(anchor.getSessionType() + "/" + anchor.getSessionId());
                List<IMMessage> all = s == null ? new ArrayList<IMMessage>() : s.messages;
                int at = -1;
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).isTheSame(anchor)) {
                        at = i;
                    }
                }
                List<IMMessage> result = new ArrayList<>();
                for (int i = 0; i < all.size(); i++) {
                    long t = all.get(i).getTime();
                    boolean newer = at >= 0 ? i > at : t > anchor.getTime();
                    boolean older = at >= 0 ? i < at : t < anchor.getTime();
                    if (direction == QueryDirectionEnum.QUERY_NEW ? newer : older) {
                        result.add(all.get(i));
                    }
                }
                if (result.size() > limit) {
                    result = new ArrayList<>(direction == QueryDirectionEnum.QUERY_NEW
                            ? result.subList(0, limit) : result.subList(result.size() - limit, result.size()));
                }
                if (!asc) {
                    Collections.reverse(result);
                }
                return answer(200, result);
            }
        }

        @Override
        public void deleteChattingHistory(IMMessage message) {
            synchronized (ImStandIn.class) {
                Session s = mine().get(message.getSessionType() + "/" + message.getSessionId());
                if (s != null) {
                    for (int i = 0; i < s.messages.size(); i++) {
                        if (s.messages.get(i).isTheSame(message)) {
                            s.messages.remove(i);
                            break;
                        }
                    }
                    changed();
                }
            }
        }

        @Override
        public void clearMsgDatabase(boolean clearRecent) {
            synchronized (ImStandIn.class) {
                if (clearRecent) {
                    mine().clear();
                } else {
                    for (Session s : mine().values()) {
                        s.messages.clear();
                        s.unread = 0;
                    }
                }
                changed();
            }
        }

        @Override
        public InvocationFuture<Void> quitTeam(String tid) {
            synchronized (ImStandIn.class) {
                boolean ok = teamMembers.containsKey(tid) && teamMembers.get(tid).remove(account);
                if (ok) {
                    changed();
                }
                return answer(ok ? 200 : 404, null);
            }
        }

        @Override
        public InvocationFuture<Void> addMembers(String tid, List<String> accounts) {
            synchronized (ImStandIn.class) {
                boolean ok = teamMembers.containsKey(tid);
                if (ok) {
                    teamMembers.get(tid).addAll(accounts);
                    changed();
                }
                return answer(ok ? 200 : 404, null);
            }
        }

        @Override
        public InvocationFuture<Team> applyJoinTeam(String tid, String postscript) {
            synchronized (ImStandIn.class) {
                boolean ok = teamMembers.containsKey(tid);
                if (ok) {
                    teamMembers.get(tid).add(account);
                    changed();
                }
                return answer(ok ? 200 : 404, team(tid));
            }
        }
    }
}
