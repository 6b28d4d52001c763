package com.garnorio.ccpay.server;

import com.garnorio.ccpay.util.ApiConfig;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the pay SDK's business API server (not part of the project). Listens on
 * 127.0.0.1 at ApiConfig.busApiPort, path /ccpay/api/{apiName}. It reads the form field
 * "data" ({apiName:{fields..., token}}), recomputes the token the way BaseRequest signs it
 * (the sorted fields whose value is not null, "" or "null" as k=v&, then apiName, "&" and
 * the salt ApiConfig.appKey; MD5 hex) and answers {apiName:{code,msg,...}}: 200 with the
 * request's fields for a good token, 1002 for a bad one, and 1010 for a user whose password
 * was changed (changePassword, called by a test or the example). One line per request is
 * printed.
 */
public class BusApiServer {
    public static final int CODE_OK = 200, CODE_BAD_TOKEN = 1002, CODE_PASSWORD_CHANGED = 1010;
    private static final String PATH = "/ccpay/api/";

    private static HttpServer server;
    private static final Set<String> changedPasswords = ConcurrentHashMap.newKeySet();
    private static volatile Headers lastHeaders;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", ApiConfig.busApiPort), 0);
        server.createContext(PATH, BusApiServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The user's password was changed elsewhere: its next requests answer 1010. */
    public static void changePassword(String userId) {
        changedPasswords.add(userId);
    }

    /** The headers of the last request received. */
    public static Headers getLastHeaders() {
        return lastHeaders;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        lastHeaders = exchange.getRequestHeaders();
        String apiName = exchange.getRequestURI().getPath().substring(PATH.length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject result;
        try {
            result = answer(apiName, formField(body, "data"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        System.out.println("BusApiServer " + apiName + " -> " + result.optInt("code") + " " + result.optString("msg"));
        byte[] reply;
        try {
            reply = new JSONObject().put(apiName, result).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static JSONObject answer(String apiName, String data) throws JSONException {
        JSONObject fields = new JSONObject(data).getJSONObject(apiName);
        if (!fields.optString("token").equals(sign(fields, apiName))) {
            return new JSONObject().put("code", CODE_BAD_TOKEN).put("msg", "签名错误");
        }
        if (changedPasswords.contains(fields.optString("user_id"))) {
            return new JSONObject().put("code", CODE_PASSWORD_CHANGED).put("msg", "密码已修改");
        }
        JSONObject result = new JSONObject().put("code", CODE_OK).put("msg", "ok");
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!"token".equals(key)) {
                result.put(key, fields.get(key));
            }
        }
        return result;
    }

    private static String sign(JSONObject fields, String apiName) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!"token".equals(key)) {
                sorted.put(key, fields.opt(key));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : sorted.entrySet()) {
            String value = String.valueOf(e.getValue());
            if (e.getValue() != null && !value.isEmpty() && !"null".equals(value)) {
                sb.append(e.getKey()).append('=').append(value).append('&');
            }
        }
        sb.append(apiName).append('&').append(ApiConfig.appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
