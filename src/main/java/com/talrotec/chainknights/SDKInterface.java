/*
 * Holds channel-SDK state and answers the channel-type calls routed from GameCommJNI. String
 * queries return stored ids, setter-style calls store data or forward it to the hosting activity,
 * and calls that must run on the UI side are posted as SDK_STATE codes to payHandler. The handler
 * casts the stored Activity to nativerpg and invokes its purchase, login, logout or exit method,
 * so setContext must have been called with that activity before any of these states is posted.
 */
package com.talrotec.chainknights;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class SDKInterface
{
	/**
	 * These codes overlap numerically with GameCommJNI's UI states, but they go to a different
	 * handler.
	 */
	public final static int SDK_STATE_PAY			= 10;
	public final static int SDK_STATE_LOGIN			= 11;
	public final static int SDK_STATE_EXIT			= 12;
	public final static int SDK_STATE_LOGIN_OUT		= 13;
	
	static public Activity context = null;
	static public String sdkid = "";
	static public String sessionid = "";
	static public String payInfo = "";
	static public String playerInfo = "";
	static public boolean isInit = false;
	
	public static void adkActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Always returns false. "ccplayLogin" only queues the login, and its result is not reported
	 * here.
	 */
	public static boolean channelMethodBoolAndStr2(String method, String string)
	{
		boolean ret = false;
		if (method.equals("ccplayLogin"))
		{
			toMessageUI(SDK_STATE_LOGIN);
		}
		return ret;
	}

	/**
	 * Returns -1 for every method.
	 */
	public static int channelMethodIntAndStr2(String method, String string)
	{
		int ret = -1;
		
		return ret;
	}

	public static String channelMethodStrAndStr2(String method, String string)
	{
		String ret = "";
		if (method.equals("getSDKID"))
		{
			ret = getSDKID();
		}
		else if (method.equals("getSessionID"))
		{
			ret = getSessionID();
		}
		return ret;
	}

	public static void channelMethodVoidAndStr2(String method, String string)
	{
		if (method.equals("submitExtendData"))
		{
			submitExtendData(string);
		}
		else if (method.equals("paymentInfo"))
		{
			paymentInfo(string);
		}
		else if (method.equals("channelSdkInit"))
		{
			sdkInit();
		}
		else if (method.equals("toSdkExit"))
		{
			toMessageUI(SDK_STATE_EXIT);
		}
		else if (method.equals("setIAPUserId"))
		{
			setIAPUserId(string);
		}
		else if (method.equals("paymentCheck"))
		{
			paymentCheck(string);
		}
		else if (method.equals("OnTransactionDone"))
		{
			OnTransactionDone(string);
		}
		else if (method.equals("ccplaySignOut"))
		{
			toMessageUI(SDK_STATE_LOGIN_OUT);
		}
	}

	public static void OnTransactionDone(String string)
	{
		
	}
	
	/**
	 * Bound to the Looper of the thread that first initialises this class, like GameCommJNI's
	 * handler.
	 */
	static Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_STATE_PAY:
				pay();
				break;
			case SDK_STATE_LOGIN:
				sdkLogin();
				break;
			case SDK_STATE_EXIT:
				sdkExit();
				break;
			case SDK_STATE_LOGIN_OUT:
				sdkLoginOut();
				break;
		}
		}
	};
	
	public static String getSDKID()
	{
		return sdkid;
	}

	public static String getSessionID()
	{
		return sessionid;
	}

	public static void pay()
	{
		((nativerpg)context).purchase(payInfo);
	}

	public static void paymentCheck(String string)
	{
		
	}

	public static void paymentInfo(String string)
	{
		// Stored before posting because the message carries only the code; pay reads payInfo when
		// the handler runs.
		payInfo = string;
		toMessageUI(SDK_STATE_PAY);
	}	
	
	public static void sdkInit()
	{
		isInit = true;
		return;
	}

	public static void sdkLogin()
	{
		((nativerpg)context).ccplayLogin();
	}

	public static void sdkLoginOut()
	{
		((nativerpg)context).ccplayLoginOut();
	}
    
	public static void sdkExit()
	{
		((nativerpg)context).appExit();
		return;
	}

	public static void sdkPause()
	{
		return;
	}

	public static void sdkResume()
	{
		return;
	}

	public static void sdkDestroy()
	{
		return;
	}

	public static void sdkNewIntent()
	{
		return;
	}	

	public static void setContext(Activity a)
	{
		context = a;
		// Also marks the SDK as initialised, so setContext alone is enough before states are
		// posted.
		sdkInit();
		return;
	}
	
	public static void setIAPUserId(String userId)
	{
		((nativerpg)context).setUserId(userId);
	}
	
	public static void submitExtendData(String info)
	{
		((nativerpg)context).ccplaySubmitTxtraData(info);
	}
	
	public static void toMessageUI(int state){
		payHandler.sendEmptyMessage(state);
	}
}
