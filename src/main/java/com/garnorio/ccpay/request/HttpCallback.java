/*
 * Base callback with empty methods; subclasses override only the events they need.
 */
package com.garnorio.ccpay.request;

public class HttpCallback<T> {

	public void onFailure(int code, String msg) {
	}
	
	public void onSuccess(ResponseMeta meta, T body) {
	}

	public void onFinish() {
		
	}

	public void onStart() {
		
	}

}
