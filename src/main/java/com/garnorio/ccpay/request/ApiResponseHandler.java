/*
 * Adapts loopj response events to an HttpCallback. Start and finish pass straight through, a 200
 * body is decoded to a string, and results are delivered only while ResourceLookup reports the
 * network available.
 */
package com.garnorio.ccpay.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garnorio.ccpay.util.Logger;
import com.garnorio.ccpay.util.ResourceLookup;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

class ApiResponseHandler extends AsyncHttpResponseHandler{
	final ApiClient owner;
	final HttpCallback callback;
	final Context context;

	ApiResponseHandler(ApiClient owner, HttpCallback callback, Context context) {
		this.owner = owner;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onFailure(int errorCode, Header[] headers, byte[] errorResponse, Throwable error) {
		// When the network is reported unavailable, the failure is dropped and the callback sees
		// only onFinish.
		if(ResourceLookup.isNetworkAvailable(context)){
			if (null != callback) {
				callback.onFailure(errorCode, "网络请求错误");
			}
		}
	}
	
	@Override
	public void onFinish() {
		if(null != callback){
			callback.onFinish();
		}
	}
	
	@Override
	public void onStart() {
		if(null != callback){
			callback.onStart();
		}
	}

	@Override
	public void onSuccess(int code, Header[] headers, byte[] content) {
		Logger.logInfo("onSuccess--------------------------");
		if(ResourceLookup.isNetworkAvailable(context)){
			// Success events with any other status code reach no result callback.
			if (code == HttpStatus.SC_OK) {
				try {
					// getCharset is the loopj handler's response charset. A decoding error is
					// reported as failure code -1.
					String resultData = new String(content, getCharset());
					if (null != callback) {
						callback.onSuccess(null, resultData);
					}
				} catch (Exception e) {
					if (null != callback) {
						callback.onFailure(-1, "网络请求错误");
					}
				}
			}
		}
	}
}
