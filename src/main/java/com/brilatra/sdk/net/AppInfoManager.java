/*
 * HTTP client for every server call. Each public method builds a form map and hands it to post,
 * which runs execute on a cached thread pool. execute adds appId, scId, mcId and the session
 * token, form-encodes the non-null values, posts to the first host in hostList and parses the JSON
 * reply. post then sends the data field as text to onSuccess, or turns a server code or any
 * exception into onError. sendRoleData alone calls execute on the caller's thread, so UI callers
 * of the others must repost.
 */
package com.brilatra.sdk.net;

import android.text.TextUtils;

import com.brilatra.sdk.core.Environment;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.params.InitParams;
import com.brilatra.sdk.net.params.LoginParams;
import com.brilatra.sdk.net.params.LogoutParams;
import com.brilatra.sdk.net.params.RegisterParams;
import com.brilatra.sdk.net.params.ResetPasswordParams;
import com.brilatra.sdk.net.params.SendCodeRequest;
import com.brilatra.sdk.open.PayInfo;
import com.brilatra.sdk.open.UserExtraData;
import com.brilatra.sdk.record.NoticeTracker;
import com.brilatra.sdk.util.IoUtils;
import com.brilatra.sdk.util.Logger2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client. Every call posts a form to "first host of hostList/api" and reads a JSON
 * reply {code, msg, data}; code 0 is success. Callbacks arrive on a worker thread.
 */
public class AppInfoManager {
    /**
     * This is the same list object as Environment.OUTER_RELEASE, so a change to either shows in
     * both. Only index 0 is used, and an empty list turns every request into the network-failure
     * error.
     */
    public static List<String> hostList = Environment.OUTER_RELEASE;
    private static final AppInfoManager INSTANCE = new AppInfoManager();
    /**
     * A cached pool starts a new thread when none is idle, so concurrent requests never wait
     * behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    public void sendInit(final InitParams params, final RequestCallback callback) {
        post("init", params.toMap(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // The notice flag is set only after a successful first-launch init, and before the
                // caller's callback runs.
                if (params.isFirstLaunch()) {
                    NoticeTracker.getInstance().setNoticeSent();
                }
                callback.onSuccess(response);
            }

            @Override
            public void onError(RequestError error) {
                callback.onError(error);
            }
        });
    }

    public void sendLogout(LogoutParams params, RequestCallback callback) {
        // The token comes from the params. The map then holds a "token" key, so execute adds no
        // session token, and a null value is simply left out.
        post("logout", map("token", params.getToken()), callback);
    }

    /** Runs on the calling thread; the reply is not needed. */
    public void sendRoleData(UserExtraData data) {
        // Any failure, network or parse, is logged and swallowed, and the caller learns nothing.
        Map<String, String> p = map("dataType", String.valueOf(data.getDataType()));
        p.put("serverId", data.getServerID());
        p.put("serverName", data.getServerName());
        p.put("roleId", data.getRoleID());
        p.put("roleName", data.getRoleName());
        try {
            execute("role", p);
        } catch (Exception e) {
            Logger2.e("sendRoleData: " + e);
        }
    }

    public void sendReport(String event, String detail) {
        Map<String, String> p = map("event", event);
        p.put("detail", detail);
        // With no callback, post discards the outcome.
        post("report", p, null);
    }

    public String getDownloadUrl() {
        // Read from the persisted init config, not requested from the server.
        return SdkCore.getConfig().getDownloadUrl();
    }

    public void login(LoginParams params, RequestCallback callback) {
        post("login", params.toMap(), callback);
    }

    public void register(RegisterParams params, RequestCallback callback) {
        // A null or empty phone selects register/quick, and any other phone selects
        // register/phone.
        post(TextUtils.isEmpty(params.getPhone()) ? "register/quick" : "register/phone", params.toMap(), callback);
    }

    public void sendCode(SendCodeRequest params, RequestCallback callback) {
        post("code/send", params.toMap(), callback);
    }

    public void resetPassword(ResetPasswordParams params, RequestCallback callback) {
        post("password/reset", params.toMap(), callback);
    }

    public void checkOldPassword(String oldPassword, RequestCallback callback) {
        post("password/check", map("oldPassword", oldPassword), callback);
    }

    public void modifyPassword(ResetPasswordParams params, RequestCallback callback) {
        post("password/modify", params.toMap(), callback);
    }

    /** Reads account fields (PayConfig names); the reply holds each asked field. */
    public void getUserFields(String[] fields, RequestCallback callback) {
        // For example, {"balance","nickName"} is sent as fields=balance,nickName.
        post("user/fields", map("fields", TextUtils.join(",", fields)), callback);
    }

    public void updateNickName(String nickName, RequestCallback callback) {
        post("user/nickname", map("nickName", nickName), callback);
    }

    public void bindPhone(String phone, String verifyCode, RequestCallback callback) {
        Map<String, String> p = map("phone", phone);
        p.put("code", verifyCode);
        post("user/bindPhone", p, callback);
    }

    public void certify(String name, String idNumber, RequestCallback callback) {
        Map<String, String> p = map("name", name);
        p.put("idNumber", idNumber);
        post("user/certify", p, callback);
    }

    public void getNotices(RequestCallback callback) {
        // map(null, null) gives an empty map, so only the common identity fields are sent.
        post("notices", map(null, null), callback);
    }

    public void getGifts(RequestCallback callback) {
        post("gift/list", map(null, null), callback);
    }

    public void receiveGift(String giftId, RequestCallback callback) {
        post("gift/receive", map("giftId", giftId), callback);
    }

    /** Creates an order for the pay info; the reply holds "orderId". */
    public void createOrder(PayInfo info, RequestCallback callback) {
        Map<String, String> p = map("cpOrderId", info.getCpOrderId());
        p.put("productName", info.getProductName());
        p.put("price", String.valueOf(info.getPrice()));
        p.put("extra", info.getExtra());
        post("order/create", p, callback);
    }

    /** Hands the order to the billing service; an unpaid order comes back as an error. */
    public void payOrder(String orderId, String payWay, RequestCallback callback) {
        Map<String, String> p = map("orderId", orderId);
        p.put("payWay", payWay);
        post("order/pay", p, callback);
    }

    /**
     * Starts a mutable map holding one pair, or an empty map when key is null, so callers can add
     * more.
     */
    private static Map<String, String> map(String key, String value) {
        Map<String, String> p = new HashMap<>();
        if (key != null) {
            p.put(key, value);
        }
        return p;
    }

    private void post(final String api, final Map<String, String> params, final RequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RequestError error;
                String data = null;
                try {
                    JSONObject reply = execute(api, params);
                    // A reply with no code counts as -1, which is an error.
                    int code = reply.optInt("code", -1);
                    // A missing data field becomes the text "null", and onSuccess receives that
                    // text when code is 0.
                    data = String.valueOf(reply.opt("data"));
                    error = code == 0 ? null : new RequestError(code, reply.optString("msg"));
                } catch (Exception e) {
                    Logger2.e(api + ": " + e);
                    // Any exception, whether from the connection, an HTTP error status or JSON
                    // parsing, becomes code -1 with a fixed network message.
                    error = new RequestError(-1, "网络连接失败,请检查网络");
                }
                // Checked after the request, so calls without a callback, such as reports, are
                // still sent.
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    private JSONObject execute(String api, Map<String, String> params) throws Exception {
        // Copies the caller's map so that the identity fields added here do not change it.
        Map<String, String> all = new HashMap<>(params);
        all.put("appId", AppConfig.getAppId());
        all.put("scId", AppConfig.getScId());
        all.put("mcId", AppConfig.getMcId());
        // The session token is added only when the caller gave no token key. A token key with a
        // null value therefore sends no token at all.
        if (!all.containsKey("token")) {
            all.put("token", AccountManager.getToken());
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            // A null value is skipped along with its key, so {giftId=7, scId=null} sends giftId=7
            // and no scId. Pairs follow the HashMap's order.
            if (entry.getValue() != null) {
                body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        // The URL is the first host, then "/", then the api path, for example host + "/gift/list".
        HttpURLConnection connection = (HttpURLConnection) new URL(hostList.get(0) + "/" + api).openConnection();
        InputStream in = null;
        try {
            // Ten-second limits apply to connecting and to each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // The body is closed before getInputStream asks for the reply. A status of 400 or more
            // makes getInputStream throw, and post reports that as a network failure.
            out.close();
            in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            // The whole body is decoded as UTF-8 and must be a JSON object, or this throws.
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            IoUtils.closeQuietly(in);
            // Runs whether or not the read succeeded, after the stream is closed.
            connection.disconnect();
        }
    }
}
