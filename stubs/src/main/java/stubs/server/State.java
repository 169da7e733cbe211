// Stand-in for the app's API server: its in-memory data. ApiServer.reset() replaces the whole State, so
// everything here (and every area's data kept through area()) starts empty for each test.
package stubs.server;

import com.netease.nimlib.sdk.ImStandIn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class State {

    /** A user account. info holds the User fields exactly as the app reads them (accId, nick, ...). */
    public static final class Account {
        public final Map<String, Object> info = new LinkedHashMap<>();
        public String pwd;      // md5 as the app sends it; null for accounts made by a third-party bind
        String imToken;         // the IM token handed out as Login.token

        public String accid() {
            return (String) info.get("accId");
        }

        public String get(String field) {
            return (String) info.get(field);
        }
    }

    /** An uploaded file, served back under /files/N. */
    public static final class Upload {
        final String name;
        final String contentType;
        final byte[] data;

        public Upload(String name, String contentType, byte[] data) {
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final Map<String, Account> users = new LinkedHashMap<>();     // accid -> account
    public final Map<String, String> tokens = new HashMap<>();           // access_token -> accid
    public final Map<String, String> refreshTokens = new HashMap<>();    // refresh_token -> accid
    private final Map<String, String> smsCodes = new HashMap<>();        // mobile -> last code sent
    final Map<String, String> oauth = new HashMap<>();                   // login_type + ":" + uid -> accid
    /** accid -> (friend accid -> fields of that friendship shown on the friend, e.g. alias). */
    private final Map<String, Map<String, Map<String, Object>>> friends = new HashMap<>();
    private final Map<String, Set<String>> blacklist = new HashMap<>();   // accid -> accids he blacklisted
    private final List<Upload> files = new ArrayList<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final Random random = new Random();
    int appVersion = 1;
    int appMinimum = 1;
    String appUrl = "";

    /** Data of one area (e.g. SocialApi.Data), made with its no-arg constructor on first use. */
    public synchronized <T> T area(Class<T> type) {
        Object a = areas.get(type);
        if (a == null) {
            try {
                a = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            areas.put(type, a);
        }
        return type.cast(a);
    }

    public synchronized Account addUser(String mobile, String pwd, String nick, String type, String city, String cityId) {
        Account a = new Account();
        a.pwd = pwd;
        a.imToken = UUID.randomUUID().toString().replace("-", "");
        a.info.put("accId", "u" + (10001 + users.size()));
        a.info.put("mobile", mobile);
        a.info.put("nick", nick);
        a.info.put("name", "");
        a.info.put("type", type);
        a.info.put("verify", "0");
        a.info.put("vi", "0000");
        a.info.put("city", city);
        a.info.put("cityId", cityId);
        a.info.put("endTime", "");
        a.info.put("icon", "");
        users.put(a.accid(), a);
        ImStandIn.userNick(a.accid(), nick);
        return a;
    }

    public synchronized Account user(String accid) {
        return accid == null ? null : users.get(accid);
    }

    public synchronized Account userByMobile(String mobile) {
        for (Account a : users.values()) {
            if (a.get("mobile").equals(mobile)) return a;
        }
        return null;
    }

    public synchronized Account byToken(String accessToken) {
        return accessToken == null ? null : user(tokens.get(accessToken));
    }

    /** The user's friendships (friend accid -> fields), created empty on first use. */
    public synchronized Map<String, Map<String, Object>> friendsOf(String accid) {
        return friends.computeIfAbsent(accid, k -> new LinkedHashMap<>());
    }

    public synchronized Set<String> blacklistOf(String accid) {
        return blacklist.computeIfAbsent(accid, k -> new LinkedHashSet<>());
    }

    /** The User object as answered: the stored fields plus nowTime = today. */
    public synchronized Map<String, Object> userJson(Account a) {
        Map<String, Object> m = new LinkedHashMap<>(a.info);
        m.put("nowTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        return m;
    }

    /** Issues a new access/refresh token pair and answers the Login object. */
    public synchronized Map<String, Object> login(Account a) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, a.accid());
        refreshTokens.put(refresh, a.accid());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accid", a.accid());
        m.put("token", a.imToken);
        m.put("isRegistered", "1");
        m.put("access_token", access);
        m.put("refresh_token", refresh);
        m.put("userInfo", userJson(a));
        return m;
    }

    /** Generates a 6-digit code for the mobile and "sends" it (prints it: the SMS gateway is a device). */
    public synchronized String sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[api] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** The last code sent to the mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Checks and uses up the code sent to the mobile; a wrong or missing code is refused. */
    public synchronized void useSmsCode(String mobile, String vc) {
        if (vc == null || !vc.equals(smsCodes.get(mobile))) throw new ApiServer.Refused(400, "验证码错误");
        smsCodes.remove(mobile);
    }

    public synchronized String saveFile(Upload u) {
        files.add(u);
        return ApiServer.home() + "files/" + (files.size() - 1);
    }

    synchronized Upload file(String n) {
        try {
            int i = Integer.parseInt(n);
            return i >= 0 && i < files.size() ? files.get(i) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- Test / operator use only: nothing in the server calls these. Approval and membership are the
    // ---- operator's; the app's own requests can never set verify "2" or an endTime.

    /** Sets a user's certification state ("0" none, "1" under review, "2" approved, "3" refused). */
    public synchronized void setVerify(String accid, String verify) {
        users.get(accid).info.put("verify", verify);
    }

    /** Sets a user's membership end ("yyyy-MM-dd"; "" = no membership). */
    public synchronized void setEndTime(String accid, String endTime) {
        users.get(accid).info.put("endTime", endTime);
    }

    /** Sets the app version the server offers: versions below it get 209 with url; below minimum the update is forced. */
    public synchronized void setAppVersion(int version, int minimum, String url) {
        appVersion = version;
        appMinimum = minimum;
        appUrl = url;
    }
}
