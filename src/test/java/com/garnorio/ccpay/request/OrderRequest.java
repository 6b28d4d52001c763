/*
 * A BaseRequest for tests that sends whatever is in fields, records each listener callback as a
 * string in events and exposes a settable priority. postAndWait sends the request and idles the
 * main looper until "finish" has been recorded, for about 10 seconds at most. Events are never
 * cleared, so assertions index into the list of everything seen so far.
 */
package com.garnorio.ccpay.request;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** Test request: posts its fields; parseResponse reads the code and the echoed order_id. */
public class OrderRequest extends BaseRequest {
	/**
	 * Copied into the request parameters by addParams; because it is a TreeMap it accepts null
	 * values, which the signing test relies on.
	 */
	public final TreeMap<String, Object> fields = new TreeMap<String, Object>();
	public final List<String> events = new ArrayList<String>();
	public int priority = 8;

	public OrderRequest(Context context, String apiName) {
		// The listener is passed as null and then assigned, because it has to record into this
		// instance's events list.
		super(context, null);
		this.apiName = apiName;
		this.listener = new ResponseListener() {
			public void onSuccess(Object data) { events.add("success " + ((Pair<?, ?>) data).second); }
			public void onFailure(int code, String msg) { events.add("failure " + code + " " + msg); }
			public void onFinish() { events.add("finish"); }
			public void onStart() { events.add("start"); }
		};
	}

	@Override
	public void addParams(TreeMap<String, Object> params) {
		params.putAll(fields);
	}

	@Override
	public Object parseResponse(JSONObject json) {
		JSONObject reply = json.optJSONObject(apiName);
		// A 200 reply without order_id counts as unreadable, while non-200 codes always give a
		// Pair carrying "msg".
		if (reply == null || (reply.optInt("code") == 200 && !reply.has("order_id"))) {
			return null;
		}
		int code = reply.optInt("code");
		return new Pair<Integer, String>(code, code == 200 ? reply.optString("order_id") : reply.optString("msg"));
	}

	@Override
	public int getPriority() {
		return priority;
	}

	/** Posts and idles the main looper until onFinish came; returns the events seen. */
	public List<String> postAndWait() throws InterruptedException {
		postRequest();
		// 400 rounds of 25 ms; the loop also ends early as soon as "finish" is in events.
		for (int i = 0; i < 400 && !events.contains("finish"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return events;
	}
}
