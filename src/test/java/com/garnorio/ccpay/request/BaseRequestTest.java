/*
 * Tests BaseRequest through OrderRequest against BusApiServer: the parsed success, failure codes
 * for a bad signature, an unreadable reply and a dead server, the password-changed path that
 * finishes SDK screens and logs out, which fields are signed, and priority ordering. setUp grants
 * the phone-state permission, initializes the SDK as user 10001 and starts the server before each
 * test. Failures are read from index 1 of the recorded events, the entry between "start" and
 * "finish".
 */
package com.garnorio.ccpay.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.server.BusApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
	/** A pay SDK screen (its class lies under com.garnorio.ccpay). */
	public static class PayScreen extends Activity {
	}

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		SDK.getInstance().init(app);
		SDK.getInstance().setUserId("10001");
		BusApiServer.start();
	}

	/**
	 * Builds a queryOrder request whose only own field is the order id.
	 */
	private OrderRequest order(String orderId) {
		OrderRequest request = new OrderRequest(app, "queryOrder");
		request.fields.put("order_id", orderId);
		return request;
	}

	@Test
	public void signedRequestGetsTheParsedResult() throws Exception {
		// A correct signed request yields start, then success carrying the echoed order id, then
		// finish.
		assertEquals(Arrays.asList("start", "success A-1", "finish"), order("A-1").postAndWait());
	}

	@Test
	public void otherCodesAndUnreadableRepliesReachOnFailure() throws Exception {
		// The body is altered after signing, changing order_id from A-2 to A-9, so the server
		// rejects the signature with 1002.
		OrderRequest tampered = new OrderRequest(app, "queryOrder") {
			@Override
			public JSONObject buildRequestBody() {
				JSONObject body = super.buildRequestBody();
				try {
					body.getJSONObject(apiName).put("order_id", "A-9");
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				return body;
			}
		};
		tampered.fields.put("order_id", "A-2");
		assertEquals("failure 1002 签名错误", tampered.postAndWait().get(1));
		// With no fields the reply carries no order id, parseResponse returns null, and the
		// failure arrives as -1 with the parse message.
		assertEquals("failure -1 数据解析出错", new OrderRequest(app, "queryOrder").postAndWait().get(1));
	}

	@Test
	public void passwordChangedFinishesSdkScreensAndLogsOut() throws Exception {
		// PayScreen lives under com.garnorio.ccpay and the game uses a plain Activity; only the
		// SDK screen is expected to finish.
		Activity screen = Robolectric.buildActivity(PayScreen.class).setup().get();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> loggedOut = new ArrayList<String>();
		ApiClient.getInstance().setSdkLogoutListener(() -> loggedOut.add("out"));
		// Switches to user 30003 before that user's password is marked as changed, so this request
		// triggers the 1010 path.
		SDK.getInstance().setUserId("30003");
		BusApiServer.changePassword("30003");

		assertEquals("failure 1010 您的账号已被修改密码，请重新登录！", order("A-3").postAndWait().get(1));
		assertTrue(screen.isFinishing());
		assertFalse(game.isFinishing());
		assertEquals(Arrays.asList("out"), loggedOut);
	}

	@Test
	public void networkFailureReachesOnFailure() throws Exception {
		// With the server stopped the failure code is 0, and the finally block starts it again.
		BusApiServer.stop();
		try {
			assertEquals("failure 0 网络请求错误", order("A-4").postAndWait().get(1));
		} finally {
			BusApiServer.start();
		}
	}

	@Test
	public void bodyHasAllFieldsAndSignsTheNonEmptyOnes() throws Exception {
		OrderRequest request = order("A-5");
		// Every listed key appears in the body under the api name, including "token", which is the
		// signature the later steps compare.
		JSONObject fields = request.buildRequestBody().getJSONObject("queryOrder");
		for (String key : new String[] {"order_id", "apiKey", "developerKey", "packageId", "user_id",
				"sdk_packageName", "sdk_versionCode", "channelId", "token"}) {
			assertTrue(key, fields.has(key));
		}
		String token = fields.getString("token");

		// An empty string, the text "null" and a null value leave the token unchanged, so these
		// fields are not part of what is signed.
		request.fields.put("empty", "");
		request.fields.put("nullText", "null");
		request.fields.put("nothing", null);
		assertEquals(token, request.buildRequestBody().getJSONObject("queryOrder").getString("token"));

		// Changing a signed field changes the token.
		request.fields.put("order_id", "A-6");
		assertNotEquals(token, request.buildRequestBody().getJSONObject("queryOrder").getString("token"));
	}

	@Test
	public void requestsSortHighestPriorityFirst() {
		// "usual" keeps the default priority of 8, between 1 and 10, and sorting puts the highest
		// priority first: 10, 8, 1.
		OrderRequest low = order("low"), high = order("high"), usual = order("usual");
		low.priority = 1;
		high.priority = 10;
		List<OrderRequest> queue = new ArrayList<OrderRequest>(Arrays.asList(low, usual, high));
		Collections.sort(queue);
		assertEquals(Arrays.asList(high, usual, low), queue);
	}
}
