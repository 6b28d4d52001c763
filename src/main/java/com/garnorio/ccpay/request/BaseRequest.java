/*
 * Base for each API call: a subclass supplies its parameters and a parser, and postRequest builds
 * a signed JSON body, sends it through ApiClient and routes the reply through RequestCallback to
 * handleResponse. buildRequestBody must run before getToken, because it computes the token that
 * both the body and the URL carry. handleResponse treats code 1010 as a forced logout. Otherwise
 * it expects parseResponse to return a Pair whose first value 200 means success.
 */
package com.garnorio.ccpay.request;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.garnorio.ccpay.activity.ActivityFinisher;
import com.garnorio.ccpay.util.ApiConfig;
import com.garnorio.ccpay.util.Logger;
import com.garnorio.ccpay.util.SignUtils;
import com.garnorio.ccpay.sdk.SDK;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest extends Prioritized {        
    protected static final String TAG = BaseRequest.class.getSimpleName(); 
    public final static Pair<Integer, String> defaultError = new Pair<Integer, String>(-1, "Error");
    /**
     * When true, RequestCallback drops results and failures, but start and finish still reach the
     * listener.
     */
    public boolean mCancel;
    

    protected Context mContext;
    /**
     * Keys both the request and response JSON objects, fills the URL template and is part of the
     * signed string.
     */
    protected String apiName = "";
    protected String token = "";
    protected boolean tokenInited = false;
    protected ResponseListener listener;  
    
	public BaseRequest(Context context, ResponseListener listener) {
		super();
        this.mContext = context;
        this.listener = listener;
    }        
    
	public abstract void addParams(TreeMap<String, Object> params);

	public abstract Object parseResponse(JSONObject jsonObject);

    /**
     * The argument is not read. The token comes from the last buildRequestBody call; before that
     * call it is empty and an error is logged.
     */
    public String getToken(JSONObject requestBodyJSONObject) {
        if(!tokenInited){
            Log.e(TAG, "Error : "+apiName+"'s token is not inited");
        }
        return this.token;
    }

    public JSONObject buildRequestBody() {
        JSONObject requestBodyJSONObject = new JSONObject();
        JSONObject paramsJsonObjict = new JSONObject();
        try {
            // A TreeMap keeps keys in ascending order, so the signed string does not depend on the
            // order subclasses add parameters.
            TreeMap<String, Object> params = new TreeMap<String, Object>();
            //子类添加参数
            addParams(params);
            //统一添加的参数
            params.put("apiKey", ApiClient.apiKey);
            params.put("developerKey", SDK.getInstance().getDeveloper_key());
            params.put("packageId", SDK.getInstance().getAppId());
            params.put("user_id", SDK.getInstance().getUserId());
            params.put("sdk_packageName", SDK.getInstance().getSdkVersionPkg());
            params.put("sdk_versionCode", SDK.getInstance().getSdkVersionCode());
            params.put("channelId", com.garnorio.ccpay.util.ChannelUtils.getInstance(mContext).getChannel());
            
            Iterator it= params.entrySet().iterator();
            StringBuilder sb = new StringBuilder();
            while(it.hasNext()){
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                paramsJsonObjict.put(key, value);
                // Values that are null, empty or print as null are left out of the signed string.
                // Each entry is still passed to the JSON object.
                if(value != null && !"".equals(""+value) &&  !"null".equals(""+value) ){
                	sb.append(key).append("=").append(value).append("&");
                }
            }
            // Example: entries a=1, b="" and c=2 sign the string a=1&c=2& followed by apiName, an
            // ampersand and signSalt.
            token = SignUtils.sign(sb.append(apiName).append("&").append(ApiClient.signSalt).toString());
            tokenInited = true;
            paramsJsonObjict.put("token", token);
            requestBodyJSONObject.put(apiName, paramsJsonObjict);
        } catch (Exception e) {
        }
        // Any exception above is swallowed, so the returned object may be empty or only partly
        // built.
        return requestBodyJSONObject;
    }

    protected void handleResponse(String responseData) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseData);
        // getJSONObject throws JSONException when the reply has no object under apiName.
        // RequestCallback turns that into failure -1.
        JSONObject dataObject = jsonObject.getJSONObject(apiName);
        if(dataObject != null){
        	int resultCode = dataObject.optInt("code");
        	// Code 1010 closes every activity through ActivityFinisher, fires the logout listener
        	// and reports the failure without calling parseResponse.
        	if(resultCode == 1010){
        		ActivityFinisher.getInstance().finishAll();
        		ApiClient.getInstance().onLoginOut();
    			if (null != listener) {
    				listener.onFailure(resultCode, "您的账号已被修改密码，请重新登录！");
    			}
        		return;
        	}
        }
        Object data = parseResponse(jsonObject);
        if (data == null){
            if (null != listener) {
                listener.onFailure(-1, "数据解析出错" );
            }
        } else {
            Pair<Integer, String> ret = (Pair<Integer, String>) data;
            // A code of 200 passes the whole Pair to onSuccess. An exception thrown by the
            // listener there is only logged.
            if (ret != null && ret.first == 200) {
                if (null != listener) {
                	try{
                		listener.onSuccess(data);
                	} catch (Exception e) {
                		e.printStackTrace();
                		Log.i(TAG, "Exception:"+e.getMessage());
                	}
                }
            } else {
                if (null != listener) {
                    if (ret.second != null && ret.second instanceof String) {
                        listener.onFailure(ret.first, ret.second);
                    } else {
                        listener.onFailure(ret.first, "数据解析出错");
                    }
                }
            }
        }
    }
    
    public boolean isSynchronous() {
    	return false;
    }
    //是否添加HTTP 请求头
    public boolean shouldAddHeaders() {
		return true;
	}
   
    public void postRequest() {
        Logger.logInfo("postRequest");
        JSONObject requestBodyJSONObject = buildRequestBody();
        String token = getToken(requestBodyJSONObject);
        // The ApiConfig URL template is filled with apiName first and then the token.
        String url = String.format(ApiConfig.getBusApiUrl(),apiName,token);

        RequestParams params = new RequestParams();
        params.put("data", requestBodyJSONObject.toString());
        ApiClient.getInstance().post(mContext, url, params,isSynchronous(),shouldAddHeaders(), new RequestCallback(this));
    }

	@Override
	public int getPriority() {
		// Every request has priority 8 unless a subclass overrides this.
		return 8;
	}
}
