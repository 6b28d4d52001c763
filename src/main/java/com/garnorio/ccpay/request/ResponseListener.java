package com.garnorio.ccpay.request;

/**
 * 用于返回请求结果的回调接口
 */
public interface ResponseListener {
	/**
	 * 请求成功
	 * @param responseData
	 */
	public void onSuccess(Object responseData);
	/**
	 * 请求失败
	 * @param statusCode
	 * @param responseData
	 */
	public void onFailure(int statusCode, String responseData);
	
	/**
	 * Called around every request, including cancelled ones.
	 */
	public void onFinish();
	public void onStart();
}
