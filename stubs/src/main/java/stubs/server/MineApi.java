// Stand-in for the app's API server: the endpoints for the user's profile (nick/city/intro, head icon),
// certification (verify record, document uploads, ownership type) and membership (plans, coupons,
// orders), written from net.Client, ClientVerify/OkClientVerify, CertificationReleaseUtils, ClientPay
// and their screens. Billing is a stand-in: orders stay unpaid (state "1") and endTime never moves;
// certification uploads only put documents under review (verify "1").
package stubs.server;

import com.netease.nimlib.sdk.ImStandIn;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static stubs.server.ApiServer.ok;

public final class MineApi {

    /** Membership plans, coupons and orders. */
    public static final class Data {
        /** The 4 plans (month, quarter, half year, year) as OrderInfo. */
        final List<Map<String, Object>> plans = new ArrayList<>();
        /** accid -> coupons {id, amount, limit_amount, period_start, period_end} (issued by the operator). */
        final Map<String, List<Map<String, Object>>> coupons = new HashMap<>();
        /** All orders as TrateNote, oldest first, plus the owner's accid and the coupon used. */
        public final List<Map<String, Object>> orders = new ArrayList<>();
        int orderSeq;

        public Data() {
            plan("1", "月", 30, "10", " ", "0");
            plan("2", "季", 90, "9", "9折", "0");
            plan("3", "半年", 180, "8.5", "85折", "0");
            plan("4", "年", 360, "8", "8折", "1");
        }

        private void plan(String id, String unit, int price0, String discount0, String discount, String recommend) {
            String pPrice = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(price0 * Double.parseDouble(discount0) / 10);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", id);
            p.put("title", pPrice + "元/" + unit);
            p.put("price", price0 + "元");
            p.put("discount", discount);
            p.put("recommend", recommend);
            p.put("pPrice", pPrice);
            p.put("price0", String.valueOf(price0));
            p.put("discount0", discount0);
            plans.add(p);
        }

        /** Adds a coupon for the user (operator/test use; the app's requests never issue one). */
        public Map<String, Object> addCoupon(String accid, String amount, String limitAmount, String start, String end) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", "c" + (1 + coupons.values().stream().mapToInt(List::size).sum()));
            c.put("amount", amount);
            c.put("limit_amount", limitAmount);
            c.put("period_start", start);
            c.put("period_end", end);
            coupons.computeIfAbsent(accid, k -> new ArrayList<>()).add(c);
            return c;
        }
    }

    static void register(ApiServer s) {
        // EDIT_USER_INFO: nick, city, intro; "" leaves a field unchanged.
        s.route("PUT", "users/info", r -> {
            State.Account a = r.user();
            for (String k : Arrays.asList("nick", "city", "intro")) {
                String v = r.p(k);
                if (v != null && !v.isEmpty()) a.info.put(k, v);
            }
            ImStandIn.userNick(a.accid(), a.get("nick"));
            return ok(null);
        });

        // EDIT_HEAD: icon = base64 image; kept as a file and set as the user's icon URL.
        s.route("POST", "users/icon", r -> {
            State.Account a = r.user();
            byte[] img = Base64.getMimeDecoder().decode(r.need("icon"));
            boolean png = img.length > 1 && img[0] == (byte) 0x89 && img[1] == 'P';
            a.info.put("icon", ApiServer.state().saveFile(new State.Upload(png ? "icon.png" : "icon.jpg", png ? "image/png" : "image/jpeg", img)));
            return ok(null);
        });

        // VERIFY GET: the user's record with verify, verify_id, verify_licence, verify_house (never null).
        s.route("GET", "verify", r -> ok(ApiServer.state().userJson(verifyRecord(r.user()))));

        // VERIFY POST (form or multipart): type "11"/"12" chooses the ownership (clears the
        // certification); otherwise one document (ID card, business licence or deed) goes under review.
        s.route("POST", "verify", r -> {
            State.Account a = verifyRecord(r.user());
            Map<String, Object> u = a.info;
            String type = r.p("type");
            if (type != null) {
                if (!type.equals("11") && !type.equals("12")) throw new ApiServer.Refused(400, "产权类型错误");
                if (!Arrays.asList("10", "11", "12").contains(a.get("type"))) throw new ApiServer.Refused(400, "经纪人无需选择业主产权");
                if (a.get("verify").equals("1") || a.get("verify").equals("2")) throw new ApiServer.Refused(400, "认证后将不可修改");
                u.put("type", type);
                u.put("verify", "0");
                for (String k : Arrays.asList("verify_id", "verify_licence", "verify_house")) u.put(k, "0");
                for (String k : Arrays.asList("idnum", "idpic1", "idpic2", "company", "companyPhone", "corp", "licenceNo", "licencePic", "housePic")) u.remove(k);
                u.put("name", "");
            } else if (r.p("idnum") != null) {
                u.put("name", r.need("name"));
                u.put("gender", r.need("gender"));
                u.put("idnum", r.need("idnum"));
                putIfSent(r, u, "idpic1", "idpic2");
                if (u.get("idpic1") == null || u.get("idpic2") == null) throw new ApiServer.Refused(400, "请上传身份证正反面照片");
                u.put("verify_id", "1");
            } else if (r.p("licenceNo") != null) {
                for (String k : Arrays.asList("company", "companyPhone", "corp", "licenceNo")) u.put(k, r.need(k));
                putIfSent(r, u, "licencePic");
                if (u.get("licencePic") == null) throw new ApiServer.Refused(400, "必须上传营业执照照片!");
                u.put("verify_licence", "1");
            } else if (r.p("housePic") != null) {
                u.put("housePic", r.need("housePic"));
                u.put("verify_house", "1");
            } else {
                throw new ApiServer.Refused(400, "缺少认证信息");
            }
            if (type == null) u.put("verify", "1");
            u.put("vi", a.get("verify") + a.get("verify_id") + a.get("verify_licence") + a.get("verify_house"));
            return ok(null);
        });

        // VERIFY_IMG: stores pics[]; top-level imgUrl, comma-joined in upload order.
        s.route("POST", "verify/imgs", r -> {
            r.user();
            List<String> urls = r.fileUrls("pics[]");
            if (urls.isEmpty()) throw new ApiServer.Refused(400, "需要选择图片");
            Map<String, Object> m = ok(null);
            m.put("imgUrl", String.join(",", urls));
            return m;
        });

        // Account_getInfo: data = the 4 plans, coupon = the user's coupons valid today, endTime = the
        // date a new purchase counts from (the membership end, or today when none or expired).
        s.route("GET", "product", r -> {
            State.Account a = r.user();
            Data d = ApiServer.state().area(Data.class);
            String today = today();
            List<Object> valid = new ArrayList<>();
            for (Map<String, Object> c : d.coupons.getOrDefault(a.accid(), new ArrayList<>())) {
                if (((String) c.get("period_start")).compareTo(today) <= 0 && ((String) c.get("period_end")).compareTo(today) >= 0) valid.add(c);
            }
            String end = a.get("endTime");
            Map<String, Object> m = ok(d.plans);
            m.put("coupon", valid);
            m.put("endTime", end != null && end.compareTo(today) > 0 ? end : today);
            return m;
        });

        // Account_putInfo POST: pId, pNum, payMethod (1 WeChat / 3 Alipay), couponId?; the order is
        // priced from the plan and the coupon, stored unpaid, and answered with the payment request.
        s.route("POST", "order", r -> {
            State.Account a = r.user();
            Data d = ApiServer.state().area(Data.class);
            Map<String, Object> plan = d.plans.stream().filter(p -> p.get("id").equals(r.p("pId"))).findFirst()
                    .orElseThrow(() -> new ApiServer.Refused(400, "套餐不存在"));
            int num = Integer.parseInt(r.need("pNum"));
            if (num < 1) throw new ApiServer.Refused(400, "请输入购买时长");
            String method = r.need("payMethod");
            float price = Float.parseFloat((String) plan.get("pPrice")) * num;
            float coupon = 0;
            String couponId = r.p("couponId");
            if (couponId != null && !couponId.isEmpty()) {
                String today = today();
                Map<String, Object> c = d.coupons.getOrDefault(a.accid(), new ArrayList<>()).stream()
                        .filter(x -> x.get("id").equals(couponId)).findFirst()
                        .orElseThrow(() -> new ApiServer.Refused(400, "优惠券不存在"));
                if (((String) c.get("period_start")).compareTo(today) > 0 || ((String) c.get("period_end")).compareTo(today) < 0
                        || price < Float.parseFloat((String) c.get("limit_amount"))) throw new ApiServer.Refused(400, "优惠券不可用");
                coupon = Float.parseFloat((String) c.get("amount"));
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++d.orderSeq));
            o.put("pId", plan.get("id"));
            o.put("pNum", String.valueOf(num));
            // pPrice as the app sends it (total less the coupon): the history shows it as "充值".
            o.put("pPrice", money(Math.max(0, price - coupon)));
            o.put("payPrice", money(Math.max(0, price - coupon)));
            o.put("state", "1");
            o.put("payMethod", method);
            o.put("timeCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            o.put("price", money(price));
            o.put("accid", a.accid());
            o.put("couponId", couponId == null ? "" : couponId);
            d.orders.add(o);
            return ok(payRequest(o));
        });

        // Account_putInfo GET: the user's orders, newest first, page pg (1-based) of ps (20).
        s.route("GET", "order", r -> {
            State.Account a = r.user();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> o : ApiServer.state().area(Data.class).orders) {
                if (o.get("accid").equals(a.accid())) mine.add(0, note(o));
            }
            int pg = Math.max(1, Integer.parseInt(r.p("pg") == null ? "1" : r.p("pg")));
            int ps = Integer.parseInt(r.p("ps") == null ? "20" : r.p("ps"));
            int from = Math.min(mine.size(), (pg - 1) * ps);
            return ok(new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + ps))));
        });

        // Account_cancelOrder: an unpaid order of the user becomes "3" (failed, not payable).
        s.route("PUT", "order/cancel", r -> {
            unpaidOrder(r, "订单不可取消").put("state", "3");
            return ok(null);
        });

        // Account_payAgain: top-level payMethod and the payment request of an unpaid order.
        s.route("GET", "orderpay", r -> {
            Map<String, Object> o = unpaidOrder(r, "订单不可支付");
            Map<String, Object> m = ok(payRequest(o));
            m.put("payMethod", o.get("payMethod"));
            return m;
        });
    }

    /** The account with the certification states filled in ("0" when never set). */
    private static State.Account verifyRecord(State.Account a) {
        for (String k : Arrays.asList("verify_id", "verify_licence", "verify_house")) a.info.putIfAbsent(k, "0");
        return a;
    }

    private static void putIfSent(Req r, Map<String, Object> u, String... keys) {
        for (String k : keys) {
            if (r.p(k) != null && !r.p(k).isEmpty()) u.put(k, r.p(k));
        }
    }

    /** The user's order orderNo; refused with msg unless it is still unpaid. */
    private static Map<String, Object> unpaidOrder(Req r, String msg) {
        State.Account a = r.user();
        String no = r.need("orderNo");
        for (Map<String, Object> o : ApiServer.state().area(Data.class).orders) {
            if (o.get("orderNo").equals(no) && o.get("accid").equals(a.accid())) {
                if (!o.get("state").equals("1")) throw new ApiServer.Refused(400, msg);
                return o;
            }
        }
        throw new ApiServer.Refused(400, "订单不存在");
    }

    /** The order as TrateNote (without the server's own keys). */
    private static Map<String, Object> note(Map<String, Object> o) {
        Map<String, Object> n = new LinkedHashMap<>(o);
        n.remove("accid");
        n.remove("couponId");
        return n;
    }

    /** What the app hands to the payment SDK: orderStr for Alipay, the signed fields for WeChat. */
    private static Map<String, Object> payRequest(Map<String, Object> o) {
        Map<String, Object> d = new LinkedHashMap<>();
        if (o.get("payMethod").equals("3")) {
            d.put("orderStr", "out_trade_no=" + o.get("orderNo") + "&total_amount=" + o.get("payPrice") + "&subject=会员");
        } else {
            d.put("prepayid", "wx" + o.get("orderNo"));
            d.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.put("sign", md5("noncestr=" + d.get("noncestr") + "&prepayid=" + d.get("prepayid") + "&timestamp=" + d.get("timestamp")));
        }
        return d;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String money(float v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
