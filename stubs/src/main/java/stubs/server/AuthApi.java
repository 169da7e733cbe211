// Stand-in for the app's API server: sign-in and account endpoints (login, register, SMS codes, password,
// third-party login/bind, user info, show info, app version, contacts), written from ClientLogin,
// ClientHouse, net.Client and net.CommonClient.
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.ApiServer.answer;
import static stubs.server.ApiServer.ok;

final class AuthApi {

    static void register(ApiServer s) {
        // LOGIN: mobile + md5 pwd.
        s.route("POST", "tokens", r -> {
            State st = ApiServer.state();
            State.Account a = st.userByMobile(r.need("mobile"));
            if (a == null || a.pwd == null || !a.pwd.equals(r.p("pwd"))) throw new ApiServer.Refused(400, "手机号或密码错误");
            return ok(st.login(a));
        });

        // updateToken: refresh_token (used once) -> a new Login.
        s.route("PUT", "tokens", r -> {
            State st = ApiServer.state();
            String accid = st.refreshTokens.remove(r.need("refresh_token"));
            if (accid == null) throw new ApiServer.Refused(401, "登录过期");
            return ok(st.login(st.user(accid)));
        });

        // REGISTER: mobile, pwd (md5), vc, nick, type, city, cityId.
        s.route("POST", "users", r -> {
            State st = ApiServer.state();
            String mobile = r.need("mobile");
            if (st.userByMobile(mobile) != null) throw new ApiServer.Refused(400, "该手机号已注册");
            st.useSmsCode(mobile, r.p("vc"));
            State.Account a = st.addUser(mobile, r.need("pwd"), r.need("nick"), r.need("type"), r.p("city"), r.p("cityId"));
            return ok(st.login(a));
        });

        // SEND_CODE: mobile.
        s.route("POST", "verifycode", r -> {
            ApiServer.state().sendSmsCode(r.need("mobile"));
            return ok(null);
        });

        // CHECK_PHONE: top-level exists "1"/"0".
        s.route("GET", "mobile/check", r -> {
            Map<String, Object> a = ok(null);
            a.put("exists", ApiServer.state().userByMobile(r.need("mobile")) != null ? "1" : "0");
            return a;
        });

        // FIND_PWD: mobile, pwd (md5), vc; answers a Login.
        s.route("PUT", "users/pwd", r -> {
            State st = ApiServer.state();
            String mobile = r.need("mobile");
            State.Account a = st.userByMobile(mobile);
            if (a == null) throw new ApiServer.Refused(400, "该手机号未注册");
            st.useSmsCode(mobile, r.p("vc"));
            a.pwd = r.need("pwd");
            return ok(st.login(a));
        });

        // Update_OldPwd: checks the md5 old password; the caller reads the top-level msg.
        s.route("PUT", "users/oldPwd", r -> {
            State.Account a = r.user();
            if (a.pwd == null || !a.pwd.equals(r.p("pwd"))) throw new ApiServer.Refused(400, "原密码错误");
            return answer(200, "原密码正确");
        });

        // Update_MdfPwd: pwd (md5 old), pwd1 = pwd2 (md5 new).
        s.route("PUT", "users/modifyPwd", r -> {
            State.Account a = r.user();
            if (a.pwd == null || !a.pwd.equals(r.p("pwd"))) throw new ApiServer.Refused(400, "原密码错误");
            String pwd1 = r.need("pwd1");
            if (!pwd1.equals(r.p("pwd2"))) throw new ApiServer.Refused(400, "两次密码不一致");
            a.pwd = pwd1;
            return answer(200, "密码修改成功");
        });

        // THIRD_LOGIN: login_type + uid; isRegistered "1" with a Login when bound, else "0".
        s.route("POST", "user/oauth/login", r -> {
            State st = ApiServer.state();
            State.Account a = st.user(st.oauth.get(r.need("login_type") + ":" + r.need("uid")));
            if (a != null) return ok(st.login(a));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isRegistered", "0");
            return ok(data);
        });

        // THIRD_LOGIN_CHECK_PHONE: data.isRegistered (mobile has an account), data.isBinded (that
        // account is already bound for this login_type).
        s.route("POST", "user/oauth/check", r -> {
            State st = ApiServer.state();
            State.Account a = st.userByMobile(r.need("mobile"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isRegistered", a != null ? "1" : "0");
            data.put("isBinded", a != null && boundFor(st, a, r.p("login_type")) ? "1" : "0");
            return ok(data);
        });

        // THIRD_LOGIN_BINE_USER: binds login_type:uid to the mobile's account, creating it (type,
        // screen_name, profile_image_url, gender, city, cityId) when the mobile is new.
        s.route("POST", "user/oauth/bind", r -> {
            State st = ApiServer.state();
            String mobile = r.need("mobile");
            String loginType = r.need("login_type");
            String uid = r.need("uid");
            State.Account a = st.userByMobile(mobile);
            if (a != null && boundFor(st, a, loginType)) throw new ApiServer.Refused(400, "该手机号已绑定，请更换手机号");
            if (st.oauth.containsKey(loginType + ":" + uid)) throw new ApiServer.Refused(400, "该账号已绑定其他手机号");
            st.useSmsCode(mobile, r.p("vc"));
            if (a == null) {
                a = st.addUser(mobile, null, r.need("screen_name"), r.need("type"), r.p("city"), r.p("cityId"));
                if (r.p("profile_image_url") != null) a.info.put("icon", r.p("profile_image_url"));
                if (r.p("gender") != null) a.info.put("gender", r.p("gender"));
            }
            st.oauth.put(loginType + ":" + uid, a.accid());
            return ok(st.login(a));
        });

        // USER_INFO: the token's user, or faccid's user as the token's user sees him: state "30" =
        // friend, block "1" = blacklisted by the viewer, alias = the viewer's name for him.
        s.route("GET", "users", r -> {
            State st = ApiServer.state();
            State.Account me = r.user();
            State.Account a = r.p("faccid") == null ? me : st.user(r.p("faccid"));
            if (a == null) throw new ApiServer.Refused(400, "用户不存在");
            Map<String, Object> u = st.userJson(a);
            Map<String, Object> friendship = st.friendsOf(me.accid()).get(a.accid());
            u.put("state", friendship != null ? "30" : "0");
            u.put("block", st.blacklistOf(me.accid()).contains(a.accid()) ? "1" : "0");
            if (friendship != null) u.putAll(friendship);
            return ok(u);
        });

        // SHOW_INFO: ShowInfo {result, msg2} for the user's certification state (msg1 is never read).
        s.route("GET", "verify/check", r -> {
            String verify = r.user().get("verify");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("result", verify);
            switch (verify) {
                case "1":
                    data.put("msg2", "认证审核中,请稍后再试");
                    break;
                case "2":
                    data.put("msg2", "");
                    break;
                case "3":
                    data.put("msg2", "认证审核没有通过,请重新认证");
                    break;
                default:
                    data.put("msg2", "完成认证后即可使用房源功能");
            }
            return ok(data);
        });

        // UPDATE_APP: 200 when the sent version is current, else 209 with url and minimum.
        s.route("GET", "version", r -> {
            State st = ApiServer.state();
            if (Integer.parseInt(r.need("version")) >= st.appVersion) return answer(200, "当前版本为最新版本");
            Map<String, Object> a = answer(209, "发现新版本");
            a.put("url", st.appUrl);
            a.put("minimum", st.appMinimum);
            return a;
        });

        // CONTACT: the user himself and his friends as User[] (with the friendship's own fields,
        // e.g. alias), without those he blacklisted. With type (comma list) and/or company (""
        // = any): only the friends that match.
        s.route("GET", "friends", r -> {
            State st = ApiServer.state();
            State.Account me = r.user();
            String types = r.p("type");
            String company = r.p("company");
            List<Object> list = new ArrayList<>();
            if (types == null && company == null) list.add(st.userJson(me));
            for (Map.Entry<String, Map<String, Object>> f : st.friendsOf(me.accid()).entrySet()) {
                Map<String, Object> u = st.userJson(st.user(f.getKey()));
                if (st.blacklistOf(me.accid()).contains(f.getKey())) continue;
                if (types != null && !Arrays.asList(types.split(",")).contains(u.get("type"))) continue;
                if (company != null && !company.isEmpty() && !company.equals(u.get("company"))) continue;
                u.putAll(f.getValue());
                list.add(u);
            }
            return ok(list);
        });
    }

    private static boolean boundFor(State st, State.Account a, String loginType) {
        for (Map.Entry<String, String> e : st.oauth.entrySet()) {
            if (e.getValue().equals(a.accid()) && e.getKey().startsWith(loginType + ":")) return true;
        }
        return false;
    }
}
