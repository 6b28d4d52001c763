/*
 * Bridges HttpCallback events for one BaseRequest to its ResponseListener, passing success bodies
 * to handleResponse.
 */
package com.garnorio.ccpay.request;

import com.garnorio.ccpay.util.ResourceLookup;

import org.json.JSONException;

class RequestCallback extends HttpCallback<String> {
	final BaseRequest request;

	RequestCallback(BaseRequest request) {
		this.request = request;
	}
	
	@Override
	public void onSuccess(ResponseMeta meta, String body) {
		super.onSuccess(meta, body);
		// Results and failures are dropped when the request is cancelled or the network is
		// reported unavailable. Start and finish are always forwarded.
		if(ResourceLookup.isNetworkAvailable(request.mContext) && !request.mCancel){
			try {
				request.handleResponse(body);
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON error goes through onFailure below, so the same checks apply before the
				// listener hears code -1.
				this.onFailure(-1, "网络请求错误");
			}		
		}
	}	
	
	@Override
	public void onFailure(int code, String msg) {
		super.onFailure(code, msg);
		if(ResourceLookup.isNetworkAvailable(request.mContext) && !request.mCancel){
    		if (null != request.listener) {
    			request.listener.onFailure(code, msg);
    		}			
		}
	}
	
	@Override
	public void onFinish() {
		if (null != request.listener) {
			request.listener.onFinish();
		}
	}
	
	@Override
	public void onStart() {
		if (null != request.listener) {
			request.listener.onStart();
		}
	}
}
