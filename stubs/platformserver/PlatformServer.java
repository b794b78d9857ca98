// Stand-in for the SDK platform's HTTP server (account, pay, coupon and notice endpoints), for
// tests and examples: a small working replacement on 127.0.0.1 that takes the form posts of
// com.melsalia.utils.http.HttpRequester and answers each endpoint from its input and its
// in-memory state as {result, code, msg, data}: success is result 1 and code 0, a refusal result 0
// and its code (the WeChat H5 query, whose caller reads it so, answers result 0 for a known order).
// Signed requests are checked with EncodeUtils.sign and the app key given at start. SMS codes are
// printed, not sent. Start: mvn compile exec:java@server -Dserver.port=PORT -Dserver.appKey=APP_KEY.
// Tests: start(port, appKey), addAccount, lastCode(phone), pay(orderId), stop().
package platformserver;

import com.melsalia.utils.crypto.EncodeUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {

    /** One account of the platform; tests may set its flags. */
    public static class Account {
        public String uid, username, password, phone, token;
        public boolean hadIDAuth, isAdult;
    }

    /** Switches answered by init, pay channels, tourist pay, coupon offer and notice texts. */
    public static JSONObject settings;

    private static HttpServer server;
    private static String appKey;
    private static int nextUid;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Map<String, Map<String, String>> roles = new HashMap<String, Map<String, String>>();
    private static final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
    private static final Map<String, JSONArray> coupons = new HashMap<String, JSONArray>();
    private static final Set<String> newCoupon = new HashSet<String>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }

    /** Starts on 127.0.0.1 with empty state; port 0 picks a free port. Returns the port. */
    public static int start(int port, String key) throws IOException {
        stop();
        return open(port, key);
    }

    private static synchronized int open(int port, String key) throws IOException {
        appKey = key;
        nextUid = 100001;
        accounts.clear();
        codes.clear();
        roles.clear();
        orders.clear();
        coupons.clear();
        newCoupon.clear();
        try {
            settings = new JSONObject("{featureEnabled:true,realNameEnabled:false,serviceQq:'800000000',"
                    + "servicePhone:'000-00000000',serviceQqEnabled:true,contactButtonEnabled:true,"
                    + "promptEnabled:false,defaultEnabled:true,defaultFlag:true,extraFlag:false,isOverseas:false,"
                    + "couponSwitch:true,noticeSwitch:true,payChannel:['alipay','unionpay','wechatPay'],"
                    + "touristPay:false,canGetCouponAmount:0,notices:['Welcome']}");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PlatformServer::handle);
        server.start();
        System.out.println("PlatformServer on http://127.0.0.1:" + server.getAddress().getPort());
        return server.getAddress().getPort();
    }

    /** Stops outside the lock: stop waits for a request in progress, which needs the lock. */
    public static void stop() {
        HttpServer s;
        synchronized (PlatformServer.class) {
            s = server;
            server = null;
        }
        if (s != null) {
            s.stop(0);
        }
    }

    /** The last SMS code sent to this phone number, or null. */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Marks an order paid, as the pay provider's notice would. */
    public static synchronized void pay(String orderId) {
        orders.get(orderId).put("paid", "true");
    }

    /** The fields that created the order (its signed fields, cpExt, sdkExt), or null. */
    public static synchronized Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    /** The role last reported for the user, or null. */
    public static synchronized Map<String, String> role(String uid) {
        return roles.get(uid);
    }

    public static synchronized Account account(String username) {
        return accounts.get(username);
    }

    /** Adds an account that logs in with username and password. */
    public static synchronized Account addAccount(String username, String password, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        a.password = EncodeUtils.encode(password);
        a.phone = phone;
        a.token = newToken();
        accounts.put(username, a);
        return a;
    }

    /** Gives the user a coupon (fields as the coupon list answers them); the float shows a red dot. */
    public static synchronized void addCoupon(String uid, JSONObject coupon) {
        if (!coupons.containsKey(uid)) {
            coupons.put(uid, new JSONArray());
        }
        coupons.get(uid).put(coupon);
        newCoupon.add(uid);
    }

    private static String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            Map<String, String> p = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/notice/page")) {
                int i = Integer.parseInt(ex.getRequestURI().getQuery().substring(2));
                answer = "<html><body><p>" + settings.getJSONArray("notices").getString(i) + "</p></body></html>";
            } else {
                synchronized (PlatformServer.class) {
                    answer = answer(path, p, "http://" + ex.getRequestHeaders().getFirst("Host"))
                            .toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = "{\"result\":0,\"code\":500,\"msg\":\"" + e + "\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (answer.startsWith("<") ? "text/html" : "application/json")
                + "; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(String path, Map<String, String> p, String base) throws JSONException {
        if (p.containsKey("sign")) {
            return serverApi(path, p, base);
        }
        Map<String, String> signed = new HashMap<String, String>(p);
        for (String k : new String[] {"signature", "commonData", "cpExt", "sdkExt"}) {
            signed.remove(k);
        }
        if (!EncodeUtils.sign(signed, appKey).equals(p.get("signature"))) {
            return reply(0, 10001, "签名错误", null);
        }
        String name = p.get("username");
        Account a = name == null ? null : accounts.get(name);
        JSONObject d = new JSONObject();
        switch (path) {
            case "/android/init/index":
                return reply(1, 0, "success", settings);
            case "/android/login/afuser":
                if (a == null) {
                    return reply(0, 10021, "账号不存在", null);
                }
                if (!a.password.equals(p.get("password"))) {
                    return reply(0, 10022, "密码错误", null);
                }
                a.token = newToken();
                return reply(1, 0, "success", toJson(a));
            case "/android/login/token":
                a = session(p.get("uid"), p.get("accessToken"));
                return a == null ? reply(0, 10003, "登录已失效，请重新登录", null) : reply(1, 0, "success", toJson(a));
            case "/android/login/visitor":
                a = accounts.get(p.get("guid"));
                if (a == null) {
                    a = addAccount(p.get("guid"), newToken(), null);
                }
                return reply(1, 0, "success", toJson(a).put("msg", "您正在使用游客账号，为保障账号安全，请尽快绑定手机号"));
            case "/android/register/phoneCode":
            case "/android/register/phone":
                if (name == null || !name.matches("1\\d{10}")) {
                    return reply(0, 10026, "手机号格式错误", null);
                }
                if (a != null) {
                    return reply(0, 10023, "该手机号已注册", null);
                }
                if (path.endsWith("Code")) {
                    sendCode(name);
                    return reply(1, 0, "验证码已发送", d);
                }
                if (!checkCode(name, p.get("captcha"))) {
                    return reply(0, 10024, "验证码错误", null);
                }
                a = addAccount(name, "", name);
                a.password = p.get("password");
                return reply(1, 0, "注册成功", toJson(a));
            case "/android/password/phoneRetrieveCode":
            case "/android/password/phoneRetrieve":
                if (a == null) {
                    return reply(0, 10021, "账号不存在", null);
                }
                if (a.phone == null) {
                    return reply(0, 10025, "该账号未绑定手机", null);
                }
                if (path.endsWith("Code")) {
                    sendCode(a.phone);
                    return reply(1, 0, "验证码已发送", d.put("phone", a.phone));
                }
                if (!checkCode(a.phone, p.get("captcha"))) {
                    return reply(0, 10024, "验证码错误", null);
                }
                a.password = p.get("password");
                a.token = newToken();
                return reply(1, 0, "密码重置成功", toJson(a));
            case "/android/report/role":
                for (Account u : accounts.values()) {
                    if (u.uid.equals(p.get("userID"))) {
                        roles.put(u.uid, signed);
                        return reply(1, 0, "success", d);
                    }
                }
                return reply(0, 10021, "账号不存在", null);
        }
        a = session(p.get("uid"), p.get("accessToken"));
        if (a == null) {
            return reply(0, 10003, "登录已失效，请重新登录", null);
        }
        String channel = p.get("payChannel");
        switch (path) {
            case "/android/order/payChannel":
                return reply(1, 0, "success",
                        d.put("payChannel", settings.get("payChannel")).put("touristPay", settings.get("touristPay")));
            case "/android/order/index":
                String id = "AF" + System.currentTimeMillis() + (orders.size() + 1);
                Map<String, String> o = new HashMap<String, String>(p);
                o.remove("commonData");
                o.put("paid", "false");
                orders.put(id, o);
                JSONObject ext = new JSONObject().put("notifyUrl", base + "/android/notify/" + channel)
                        .put("tn", "TN" + id.substring(2));
                if (channel.startsWith("wechat")) {
                    Map<String, String> wx = new HashMap<String, String>();
                    wx.put("appid", "wx" + p.get("appID"));
                    wx.put("partnerid", p.get("appID"));
                    wx.put("prepay_id", "wx" + id);
                    wx.put("noncestr", newToken());
                    wx.put("timestamp", p.get("timestamp"));
                    wx.put("package", "Sign=WXPay");
                    wx.put("sign", EncodeUtils.sign(wx, appKey));
                    ext = new JSONObject(wx).put("notifyUrl", ext.get("notifyUrl"))
                            .put("mweb_url", base + "/android/wechat/h5?orderID=" + id);
                }
                return reply(1, 0, "success", d.put("orderID", id).put("extension", ext));
            case "/android/query/index":
                o = orders.get(p.get("orderID"));
                if (o == null || !a.uid.equals(o.get("uid"))) {
                    return reply(1, 10031, "订单不存在", null);
                }
                return reply(0, 0, "success", d.put("orderID", p.get("orderID"))
                        .put("extension", new JSONObject().put("trade_state", "true".equals(o.get("paid")) ? 0 : 1)));
            default:
                return reply(0, 404, "unknown path " + path, null);
        }
    }

    /** The serverapi host: hand-signed "sign" fields, token and userID; result 1 is success here. */
    private static JSONObject serverApi(String path, Map<String, String> p, String base) throws JSONException {
        String[] keys = path.endsWith("/dot") ? new String[] {"appID", "subChannelID", "token", "userID", "username"}
                : path.endsWith("/list") ? new String[] {"appID", "orderMoney", "subChannelID", "token", "userID"}
                : new String[] {"appID", "subChannelID", "token", "userID"};
        Map<String, String> signed = new HashMap<String, String>();
        for (String k : keys) {
            signed.put(k, p.get(k));
        }
        if (!EncodeUtils.sign(signed, appKey).equals(p.get("sign"))) {
            return reply(0, 10001, "签名错误", null);
        }
        Account a = session(p.get("userID"), p.get("token"));
        if (a == null) {
            return reply(0, 10003, "登录已失效，请重新登录", null);
        }
        JSONObject d = new JSONObject();
        if (path.endsWith("/dot")) {
            d.put("isShow", newCoupon.contains(a.uid));
        } else if (path.endsWith("/list")) {
            newCoupon.remove(a.uid);
            int amount = settings.optInt("canGetCouponAmount");
            // A coupon whose conditionAmount is above the order's money is left out for this order.
            JSONArray all = coupons.containsKey(a.uid) ? coupons.get(a.uid) : new JSONArray();
            JSONArray usable = new JSONArray();
            float orderMoney = Float.parseFloat(p.get("orderMoney"));
            for (int i = 0; i < all.length(); i++) {
                JSONObject coupon = all.getJSONObject(i);
                if (coupon.optInt("conditionAmount") <= orderMoney) {
                    usable.put(coupon);
                }
            }
            d.put("canGetCoupon", amount > 0 ? 1 : 0).put("canGetCouponAmount", amount)
                    .put("currentTime", System.currentTimeMillis() / 1000).put("coupons", usable);
        } else if (path.endsWith("/notice/index")) {
            JSONArray urls = new JSONArray();
            for (int i = 0; i < settings.getJSONArray("notices").length(); i++) {
                urls.put(base + "/notice/page?i=" + i);
            }
            d.put("notices", urls);
        } else {
            return reply(0, 404, "unknown path " + path, null);
        }
        return reply(1, 0, "success", d);
    }

    private static JSONObject reply(int result, int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("result", result).put("code", code).put("msg", msg).put("data", data);
    }

    private static JSONObject toJson(Account a) throws JSONException {
        return new JSONObject().put("uid", a.uid).put("accessToken", a.token).put("username", a.username)
                .put("phone", a.phone).put("hadIDAuth", a.hadIDAuth).put("isAdult", a.isAdult);
    }

    private static Account session(String uid, String token) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a.token.equals(token) ? a : null;
            }
        }
        return null;
    }

    private static void sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("PlatformServer SMS to " + phone + ": " + code);
    }

    private static boolean checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }
}
