/*
 * Every ResponseListener method has an empty body here, plus an onProgress that the interface does
 * not declare.
 */
package com.garnorio.ccpay.request;

/**
 * 空实现，可方便的使用时只实现onSuccess、onFailure的方法
 */
public class EmptyResponseListener implements ResponseListener {
    public void onSuccess(Object responseData) {
    }

    public void onFailure(int statusCode, String responseData) {
    }

    public void onProgress(int maxProgress, int progress) {
    }

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onStart() {
		
	}
}
