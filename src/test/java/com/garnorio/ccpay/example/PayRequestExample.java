/*
 * Drives three order queries end to end and prints each listener callback rather than asserting.
 * The run method starts BusApiServer, grants the phone-state permission before SDK init, sets the
 * user id, token and logout listener, and opens a pay screen. Each query then goes through post,
 * which resets the shared finished flag, sends the request and idles the main looper until
 * printer's onFinish sets it again. The queries cover a plain request, a body altered after
 * signing, and a request sent after the password was changed, which ends by printing whether the
 * pay screen is finishing.
 */
package com.garnorio.ccpay.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.garnorio.ccpay.request.ApiClient;
import com.garnorio.ccpay.request.BaseRequest;
import com.garnorio.ccpay.request.Pair;
import com.garnorio.ccpay.request.ResponseListener;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.server.BusApiServer;
import com.garnorio.ccpay.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

/**
 * The pay SDK's request layer as its caller uses it: a request of its own (an order query)
 * posted through ApiClient, with the device headers, to the business API stand-in
 * (stubs/java/com/garnorio/ccpay/server/BusApiServer). Run by name:
 * mvn -q -o test -Dtest=PayRequestExample
 */
@RunWith(RobolectricTestRunner.class)
public class PayRequestExample {

    /** apiName "queryOrder": sends the order id and amount, reads the order id back. */
    static class QueryOrderRequest extends BaseRequest {
        private final String orderId;
        private final String amount;

        QueryOrderRequest(Context context, String orderId, String amount, ResponseListener listener) {
            super(context, listener);
            this.orderId = orderId;
            this.amount = amount;
            // apiName is set after the super call and is also the key parseResponse reads the
            // reply from, so both sides use "queryOrder".
            apiName = "queryOrder";
        }

        @Override
        public void addParams(TreeMap<String, Object> params) {
            params.put("order_id", orderId);
            params.put("amount", amount);
        }

        @Override
        public Object parseResponse(JSONObject json) {
            // The reply is nested under the apiName key; a missing object or one with no "code"
            // yields null instead of a Pair.
            JSONObject reply = json.optJSONObject(apiName);
            if (reply == null || !reply.has("code")) {
                return null;
            }
            int code = reply.optInt("code");
            // A code of 200 pairs with the echoed order id, any other code with "msg":
            // {"code":200,"order_id":"A-1001"} becomes (200, "A-1001").
            return new Pair<Integer, String>(code, code == 200 ? reply.optString("order_id") : reply.optString("msg"));
        }
    }

    /** A pay screen of the SDK, open while the requests run. */
    public static class PayScreen extends Activity {
    }

    /**
     * Shared by post and printer: post clears it before each request and onFinish sets it, ending
     * the wait.
     */
    private boolean finished;

    private void post(String what, BaseRequest request) throws InterruptedException {
        System.out.println("== " + what);
        finished = false;
        request.postRequest();
        // Up to 400 rounds of 25 ms, about 10 seconds; idling the main looper runs the listener
        // callbacks queued there.
        for (int i = 0; i < 400 && !finished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private ResponseListener printer() {
        return new ResponseListener() {
            public void onStart() { System.out.println("onStart"); }
            // The cast relies on parseResponse returning a Pair whenever it returns something.
            public void onSuccess(Object data) { System.out.println("onSuccess order " + ((Pair<?, ?>) data).second); }
            public void onFailure(int code, String msg) { System.out.println("onFailure " + code + " " + msg); }
            public void onFinish() { System.out.println("onFinish"); finished = true; }
        };
    }

    @Test
    public void run() throws Exception {
        BusApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before SDK init runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SDK.getInstance().init(app);
        // what the game has after its sign-in
        SDK.getInstance().setUserId("10001");
        ApiClient.getInstance().setToken("session-10001");
        ApiClient.getInstance().setSdkLogoutListener(() -> System.out.println("logout listener: onLoginOut"));
        // Prints the device JSON that requests carry in the X-Client-Event header.
        System.out.println("X-Client-Event " + DeviceInfo.getInstance(app).toJsonString());
        // The screen stays open through all three requests so its finishing state can be printed
        // at the end.
        Activity screen = Robolectric.buildActivity(PayScreen.class).setup().get();

        post("order A-1001", new QueryOrderRequest(app, "A-1001", "600", printer()));

        // The amount is removed after buildRequestBody has produced the signed body, so the fields
        // sent no longer match the signature.
        post("order A-1002, its amount taken out after signing", new QueryOrderRequest(app, "A-1002", "600", printer()) {
            @Override
            public JSONObject buildRequestBody() {
                JSONObject body = super.buildRequestBody();
                body.optJSONObject(apiName).remove("amount");
                return body;
            }
        });

        // Marks user 10001's password as changed on the server, so the next signed request from
        // that user is answered as such.
        BusApiServer.changePassword("10001");
        post("order A-1003 after the password was changed elsewhere", new QueryOrderRequest(app, "A-1003", "600", printer()));
        System.out.println("pay screen finished: " + screen.isFinishing());
        BusApiServer.stop();
    }
}
