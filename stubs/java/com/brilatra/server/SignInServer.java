package com.brilatra.server;

import com.brilatra.sdk.core.Environment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the login SDK's sign-in service (accounts, verification codes, user fields, gifts,
 * notices, reports, orders), which is not rebuilt. It listens on Environment.HOST:PORT (loopback),
 * keeps everything in memory, and answers each form POST "/api" with {code, msg, data}, code 0 on
 * success. A verification code it "sends" is printed and can be read with lastCode(phone).
 * Payments are handed to BillingStandIn, which answers unpaid.
 */
public class SignInServer implements HttpHandler {
    private static SignInServer running;

    /** Test and example settings of the init reply. */
    public volatile boolean popupShown;
    public volatile String replyHost;
    /** Whether gift/list offers the gifts (false: an empty list). */
    public volatile boolean giftsOffered = true;

    private final String baseUrl = "http://" + Environment.HOST + ":" + Environment.PORT;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Gift> gifts = new LinkedHashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<String> notices = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private final List<String> roles = new ArrayList<>();
    /** Servers that have been transferred: "id/name". */
    public final List<String> transferredServers = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 100001;

    private static class Account {
        String uid, account, passwordMd5, token, nickName = "", phone;
        long balance;
        boolean certified, hosted;
        int failures;
        final Map<String, String> giftCodes = new HashMap<>();
    }

    private static class Gift {
        String id, name, content;
        int type;
        boolean downloadable;
    }

    private static class Order {
        String id, uid, extra;
        int price;
        boolean paid;
    }

    /** A failed request: the status code and message that the reply carries. */
    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts the stand-in once; later calls return the running one. */
    public static synchronized SignInServer start() throws Exception {
        if (running == null) {
            SignInServer server = new SignInServer();
            HttpServer http = HttpServer.create(new InetSocketAddress(Environment.HOST, Environment.PORT), 0);
            http.createContext("/", server);
            http.start();
            running = server;
        }
        return running;
    }

    private SignInServer() {
        notices.add("欢迎来到游戏,祝您游戏愉快!");
        addGift("1", "新手礼包", "金币x1000, 体力x50", 1, false);
        addGift("2", "每日礼包", "金币x200", 1, false);
        addGift("3", "游戏中心礼包", "下载游戏中心后领取", 1, true);
    }

    private void addGift(String id, String name, String content, int type, boolean downloadable) {
        Gift gift = new Gift();
        gift.id = id;
        gift.name = name;
        gift.content = content;
        gift.type = type;
        gift.downloadable = downloadable;
        gifts.put(id, gift);
    }

    /** The last code sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<String> roles() {
        return new ArrayList<>(roles);
    }

    @Override
    public void handle(HttpExchange exchange) {
        String api = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        try {
            if (api.startsWith("download/")) {
                body = ("stand-in download of " + api).getBytes("UTF-8");
            } else {
                JSONObject reply = new JSONObject();
                try {
                    Object data;
                    synchronized (this) {
                        data = answer(api, readForm(exchange.getRequestBody()));
                    }
                    reply.put("code", 0).put("msg", "ok").put("data", data == null ? new JSONObject() : data);
                } catch (Failure f) {
                    reply.put("code", f.code).put("msg", f.getMessage());
                }
                body = reply.toString().getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static Map<String, String> readForm(InputStream in) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : text.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private Object answer(String api, Map<String, String> p) throws Exception {
        switch (api) {
            case "init":
                return init(p);
            case "register/quick":
                checkPassword(p.get("password"));
                return accountData(newAccount("mlw" + nextId, p.get("password"), null));
            case "register/phone":
                useCode(p.get("phone"), p.get("code"));
                if (accounts.containsKey(p.get("phone"))) {
                    throw new Failure(12, "该手机号已注册");
                }
                checkPassword(p.get("password"));
                return accountData(newAccount(p.get("phone"), p.get("password"), p.get("phone")));
            case "code/send":
                return sendCode(p);
            case "password/reset":
                useCode(p.get("phone"), p.get("code"));
                Account reset = find(p.get("phone"));
                checkPassword(p.get("newPassword"));
                reset.passwordMd5 = md5(p.get("newPassword"));
                reset.failures = 0;
                return null;
            case "login":
                return login(p);
            case "notices":
                return new JSONObject().put("notices", new JSONArray(notices));
            case "report":
                reports.add(p.get("event"));
                return null;
            default:
                return answerSignedIn(api, p, session(p.get("token")));
        }
    }

    private Object answerSignedIn(String api, Map<String, String> p, Account a) throws Exception {
        switch (api) {
            case "logout":
                a.token = null;
                return null;
            case "password/check":
                checkOld(a, p.get("oldPassword"));
                return null;
            case "password/modify":
                checkOld(a, p.get("oldPassword"));
                checkPassword(p.get("newPassword"));
                a.passwordMd5 = md5(p.get("newPassword"));
                return new JSONObject().put("password", a.passwordMd5);
            case "user/fields":
                JSONObject all = accountData(a);
                JSONObject fields = new JSONObject();
                for (String field : p.get("fields").split(",")) {
                    fields.put(field, all.opt(field));
                }
                return fields;
            case "user/nickname":
                if (empty(p.get("nickName"))) {
                    throw new Failure(1, "昵称不能为空");
                }
                a.nickName = p.get("nickName");
                return null;
            case "user/bindPhone":
                useCode(p.get("phone"), p.get("code"));
                a.phone = p.get("phone");
                return null;
            case "user/certify":
                if (empty(p.get("name")) || empty(p.get("idNumber"))) {
                    throw new Failure(1, "姓名和身份证号不能为空");
                }
                a.certified = true;
                return null;
            case "role":
                roles.add(a.uid + "/" + p.get("serverId") + "/" + p.get("roleId") + "/" + p.get("dataType"));
                return null;
            case "gift/list":
                JSONArray list = new JSONArray();
                for (Gift gift : giftsOffered ? gifts.values() : new ArrayList<Gift>()) {
                    list.put(new JSONObject().put("id", gift.id).put("name", gift.name).put("content", gift.content)
                            .put("type", gift.type).put("downloadable", gift.downloadable)
                            .putOpt("code", a.giftCodes.get(gift.id)));
                }
                return new JSONObject().put("gifts", list);
            case "gift/receive":
                if (!gifts.containsKey(p.get("giftId"))) {
                    throw new Failure(32, "礼包不存在");
                }
                if (a.giftCodes.containsKey(p.get("giftId"))) {
                    throw new Failure(33, "该礼包已领取");
                }
                String code = Long.toString(Math.abs(random.nextLong()), 36).toUpperCase();
                a.giftCodes.put(p.get("giftId"), code);
                return new JSONObject().put("code", code);
            case "order/create":
                return createOrder(a, p);
            case "order/pay":
                return payOrder(a, p);
            default:
                throw new Failure(404, "未知接口: " + api);
        }
    }

    /** The reply binds the device's id (mcId) and gives the app's channel id (scId). */
    private JSONObject init(Map<String, String> p) throws Exception {
        String appId = p.get("appId");
        if (empty(appId)) {
            throw new Failure(1, "appId不能为空");
        }
        JSONObject popup = new JSONObject().put("show", popupShown).put("title", "公告")
                .put("content", notices.isEmpty() ? "" : notices.get(notices.size() - 1));
        return new JSONObject().put("scId", "sc_" + appId).put("mcId", p.get("mcId")).put("debug", false)
                .putOpt("host", replyHost).put("popup", popup).put("appName", "MLW游戏中心").put("logoUrl", "")
                .put("downloadUrl", baseUrl + "/download/gamecenter.apk").put("clauseUrl", baseUrl + "/download/clause.html")
                .put("serviceQQ", "800000000").put("servicePhone", "400-000-0000").put("switchAccount", true);
    }

    private JSONObject sendCode(Map<String, String> p) throws Exception {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Failure(20, "手机号格式不正确");
        }
        boolean exists = accounts.containsKey(phone);
        if ("2".equals(p.get("type")) && !exists) {
            throw new Failure(4, "账号不存在");
        }
        if (!"2".equals(p.get("type")) && exists) {
            throw new Failure(12, "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[sign-in stand-in] verification code for " + phone + ": " + code);
        return null;
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        Account a;
        if (!empty(p.get("loginToken"))) {
            a = null;
            for (Account each : accounts.values()) {
                if (each.uid.equals(p.get("uid"))) {
                    a = each;
                }
            }
            if (a == null || !p.get("loginToken").equals(a.token)) {
                throw new Failure(7, "登录已过期,请重新登录");
            }
            return accountData(a);
        }
        a = find(p.get("account"));
        if (a.failures >= 5) {
            throw new Failure(6, "账号异常: 密码错误次数过多,账号已锁定");
        }
        String given = p.get("password");
        if (!a.passwordMd5.equals("true".equals(p.get("pwdMd5")) ? given : md5(given))) {
            a.failures++;
            throw new Failure(5, "账号或密码错误");
        }
        a.failures = 0;
        a.token = UUID.randomUUID().toString();
        return accountData(a);
    }

    private JSONObject createOrder(Account a, Map<String, String> p) throws Exception {
        int price = Integer.parseInt(p.get("price"));
        if (price <= 0) {
            throw new Failure(40, "订单金额不正确");
        }
        Order order = new Order();
        order.id = "O" + (nextId++);
        order.uid = a.uid;
        order.price = price;
        order.extra = p.get("extra");
        orders.put(order.id, order);
        return new JSONObject().put("orderId", order.id);
    }

    /** Recharge orders (extra "blackBean") add one black bean per yuan once paid. */
    private JSONObject payOrder(Account a, Map<String, String> p) throws Exception {
        Order order = orders.get(p.get("orderId"));
        if (order == null || !order.uid.equals(a.uid)) {
            throw new Failure(42, "订单不存在");
        }
        if (!order.paid) {
            if (!BillingStandIn.charge(order.id, order.price)) {
                throw new Failure(41, "订单未支付");
            }
            order.paid = true;
            if ("blackBean".equals(order.extra)) {
                a.balance += order.price / 100;
            }
        }
        return new JSONObject().put("orderId", order.id).put("balance", a.balance);
    }

    private Account newAccount(String name, String password, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(nextId++);
        a.account = name;
        a.passwordMd5 = md5(password);
        a.phone = phone;
        a.token = UUID.randomUUID().toString();
        accounts.put(name, a);
        return a;
    }

    private JSONObject accountData(Account a) throws JSONException {
        JSONArray servers = new JSONArray();
        for (String server : transferredServers) {
            String[] idName = server.split("/", 2);
            servers.put(new JSONObject().put("id", idName[0]).put("name", idName[1]));
        }
        return new JSONObject().put("uid", a.uid).put("account", a.account).put("password", a.passwordMd5)
                .put("pwdMd5", true).put("token", a.token).put("nickName", a.nickName).put("balance", a.balance)
                .put("phoneBound", a.phone != null).put("certified", a.certified).put("hosted", a.hosted)
                .put("servers", servers);
    }

    private Account find(String name) throws Failure {
        Account a = name == null ? null : accounts.get(name);
        if (a == null) {
            throw new Failure(4, "账号不存在");
        }
        return a;
    }

    private Account session(String token) throws Failure {
        for (Account a : accounts.values()) {
            if (token != null && token.equals(a.token)) {
                return a;
            }
        }
        throw new Failure(10, "请先登录");
    }

    private void useCode(String phone, String code) throws Failure {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Failure(21, "验证码错误");
        }
        codes.remove(phone);
    }

    private static void checkPassword(String password) throws Failure {
        if (password == null || !password.matches("[0-9a-zA-Z]{6,16}")) {
            throw new Failure(22, "密码须为6-16位字母或数字");
        }
    }

    private static void checkOld(Account a, String oldPassword) throws Failure {
        if (oldPassword == null || !a.passwordMd5.equals(md5(oldPassword))) {
            throw new Failure(23, "原密码错误");
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
