/*
 * Sends form-encoded POST requests for the request classes, and holds the session token and logout
 * listener they share through one lazily created instance. Each call to post builds a new loopj
 * client, can attach user and device headers, and hands the response to an ApiResponseHandler that
 * reports into the caller's HttpCallback.
 */
package com.garnorio.ccpay.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.garnorio.ccpay.util.ApiConfig;
import com.garnorio.ccpay.util.DeviceInfo;
import com.garnorio.ccpay.util.Logger;
import com.garnorio.ccsdk.SdkLogoutListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	/**
	 * All three constants are copied from ApiConfig when the class loads. BaseRequest signs with
	 * signSalt and sends apiKey with every request.
	 */
	public  static final String signSalt = ApiConfig.appKey;
	public  static final String apiKey = ApiConfig.sdkName; 
	public  static final String appSecret = ApiConfig.busApiUrl;
	private String authToken;
	private SdkLogoutListener mSdkLogoutListener;
	
	private static ApiClient instance;

	public static ApiClient getInstance() {
		synchronized (ApiClient.class) {
			if (instance == null) {
				instance = new ApiClient();
			}
		}
		return instance;
	}

	public void post(Context context, String url, RequestParams params, boolean isUseSynchronousMode, boolean isAddDefaultHeaders,
			HttpCallback<String> callback) {
		
		JSONObject userJsonObject = new JSONObject();
		try {
			// If setToken was never called, authToken is null; org.json's put with a null value
			// leaves the key out, so the header is an empty object.
			userJsonObject.put("authorization_token", authToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncHttpClient httpClient;
		if(isUseSynchronousMode){
			// SyncHttpClient runs the request and its callbacks on the calling thread, so
			// synchronous mode blocks until the response is handled.
			httpClient = new SyncHttpClient();
		}else{
			httpClient = new AsyncHttpClient();
		}
		httpClient.setTimeout(10000);// 设置10秒超时
		
		Logger.logInfo("isUseSynchronousMode:"+isUseSynchronousMode);
		Logger.logInfo("client:"+httpClient);
		if(isAddDefaultHeaders){
			httpClient.addHeader("X-Client-User", userJsonObject.toString());
			DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
			httpClient.addHeader("X-Client-Event", deviceInfo.toJsonString());
		}
		httpClient.post(context, url, params, new ApiResponseHandler(this,callback,context));
	}

	/**
	 * BaseRequest calls this when a reply carries code 1010. Nothing happens until
	 * setSdkLogoutListener has been given a listener.
	 */
	protected void onLoginOut() {
		if (null != mSdkLogoutListener) {
			mSdkLogoutListener.onLoginOut();
		}
	}

	public void setSdkLogoutListener(SdkLogoutListener listener) {
		this.mSdkLogoutListener = listener;
	}

	public void setToken(String token) {
		this.authToken = token;
	}
}
