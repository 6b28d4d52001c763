/*
 * Bridges native game code and Android: native code calls the commMethod*AndStr3 dispatchers with
 * a type, a method name and one string argument, and each dispatcher sends channel-type calls to
 * SDKInterface and common ones to a local helper chosen by matching the name. Helpers read device
 * and package data through the static context set by init, so init must run before any helper that
 * uses context or the clock. Requests that touch the UI are posted as state codes to myHandler,
 * which answers some of them by calling back into native code through nativeCommInterface.
 */
package com.talrotec.chainknights;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.Time;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class GameCommJNI {

	// 全局context
	public static Context context = null;
	
	/**
	 * Created in init and reused by getTime on each call.
	 */
	private static Time mTime = null;
	
	public static boolean isRun = false;
	// 空闲空间
	public static long availableSpare = 0;
	// 资源包路径
	public static String resPath = "";
	public static String packageName = "";
	// 待更新的资源包大小
	public static String updateSize = "";
	// 待更新的主包大小
	public static String updateApkSize = ""; 
	public static boolean isUpdateApk = false;
	
	public static String moviePath = "";
	
	public static boolean canSkip = true;
	
	// 通过handel使用dialog页面
	final public static int UI_STATE_UPDATE 		= 1;
	final public static int UI_STATE_EXIT 			= 2;
	final public static int UI_STATE_SMS 			= 3;
	final public static int UI_STATE_UPDATERES 		= 4;
	final public static int UI_STATE_RESNO			= 5;
	final public static int UI_STATE_LOGIN			= 6;
	final public static int UI_STATE_BACKGAME		= 7;
	final public static int UI_STATE_RESTARTLAND	= 8;
	final public static int UI_STATE_SDKEXIT		= 9;
	final public static int UI_STATE_EXITGAME		= 10;
	final public static int UI_STATE_BEGINUPDATE	= 11;
	
	public static int finishHandel = 0; 
	
	public static String splitStrBig = ";#;";
	public static String splitStrNormal = ";!;";
	
	/**
	 * Passed as the parameter string when a native callback takes no data.
	 */
	public static String NULL_STR = "null_str";
	public static String TYPE_COMMON = "common";
	public static String TYPE_CHANNEL = "channel";
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first initialises
	 * this class, so handleMessage runs on that thread. States with no case in this switch are
	 * received and ignored.
	 */
	static Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_STATE_EXIT:
				 exitMessage();
				break;
			case UI_STATE_UPDATERES:
				updateResMessage();
				break;
			case UI_STATE_LOGIN:
				// ====登录游戏===
				GameCommJNI.nativeCommInterface("nativeLoginGame",NULL_STR);
				break;
			case UI_STATE_BACKGAME:
				// ====返回游戏===
				GameCommJNI.nativeCommInterface("nativeBackGame",NULL_STR);
				break;
			// Sends the same native call as UI_STATE_LOGIN.
			case UI_STATE_RESTARTLAND: 
				// ====重连游戏===
				GameCommJNI.nativeCommInterface("nativeLoginGame",NULL_STR);
				break;
			case UI_STATE_EXITGAME: 
				// ====退出游戏===
				GameCommJNI.nativeCommInterface("nativeGameEnd",NULL_STR);
				break;
			case UI_STATE_BEGINUPDATE: 
				// ====开始更新===
				GameCommJNI.nativeCommInterface("nativeBeginUpdate",NULL_STR);
				break;
		}
		}
	};
	
	////====共用接口====////
	// 调用原生C++接口
	public static native void nativeCommInterface(String nativeFun,String jsonParams);
	
	/**
	 * Returns -1 when the type is not channel and no method name matches. The type is checked
	 * first, so a channel call never reaches the common names below. A null type or method throws
	 * NullPointerException.
	 */
	public static int commMethodIntAndStr3(String type,String method,String strParam){
		int ret = -1;
		if(type.equals(TYPE_CHANNEL)){
			ret = SDKInterface.channelMethodIntAndStr2(method, strParam);
		}else if(method.equals("getTotalMemory")){
			ret = GameCommJNI.getTotalMemory();
		}else if(method.equals("getVersionCode")){
			ret = GameCommJNI.getVersionCode();
		}else if(method.equals("getAvailableSpare")){
			ret = GameCommJNI.getAvailableSpare(strParam == "true");
		}
		return ret;
	}
	/**
	 * Returns false for unknown names.
	 */
	public static boolean commMethodBoolAndStr3(String type,String method,String strParam){
		boolean ret = false;
		if(type.equals(TYPE_CHANNEL)){
			ret = SDKInterface.channelMethodBoolAndStr2(method, strParam);
		}else if(method.equals("isConnect")){
			ret = GameCommJNI.isConnect();
		}
		return ret;
	}
	/**
	 * Returns an empty string for unknown names.
	 */
	public static String commMethodStrAndStr3(String type,String method,String strParam){
		String ret = "";
		if(type.equals(TYPE_CHANNEL)){
			ret = SDKInterface.channelMethodStrAndStr2(method, strParam);
		}else if(method.equals("getManifestInfo")){
			ret = GameCommJNI.getManifestInfo(strParam);
		}else if(method.equals("getVersionName")){
			ret = GameCommJNI.getVersionName();
		}else if(method.equals("getTime")){
			ret = GameCommJNI.getTime();
		}
		return ret;
	}
	public static void commMethodVoidAndStr3(String type,String method,String strParam){
		if(type.equals(TYPE_CHANNEL)){
			SDKInterface.channelMethodVoidAndStr2(method, strParam);
		}else if(method.equals("connectUrl")){
			GameCommJNI.connectUrl(strParam);
		}else if(method.equals("updateResMessage")){
			GameCommJNI.toUpdateRes(strParam);
		}else if(method.equals("Vibrate")){
			GameCommJNI.Vibrate(strParam);
		}else if(method.equals("toUpdateRes")){
			GameCommJNI.toUpdateRes(strParam);
		}else if(method.equals("exitMessage")){
			GameCommJNI.exitMessage();
		}else if(method.equals("terminateProcess")){
			GameCommJNI.terminateProcess();
		}else if(method.equals("toUpdateDialog")){
			GameCommJNI.toUpdateDialog();
		}else if(method.equals("cancelVibrate")){
			GameCommJNI.cancelVibrate();
		}else if(method.equals("toResNoDialog")){
			GameCommJNI.toResNoDialog();
		}else if(method.equals("toExitDialog")){
			GameCommJNI.toExitDialog();
		}else if(method.equals("totalExitGame")){
			GameCommJNI.totalExitGame();
		}
	}
	// ====震动====
	public static void Vibrate(String data){
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// Only the first comma-separated field is used, as the duration in milliseconds: for
		// "300,2" the device vibrates for 300 ms. A non-numeric first field throws
		// NumberFormatException.
		String[] arr = data.split(",");
		int time = Integer.parseInt(arr[0]);
		vibrator.vibrate(time);
	}
	//	====取消震动====
	public static void cancelVibrate(){
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
	}
	
	// ===================================跳转网页===================================
	public static void connectUrl(String content){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
		// CATEGORY_BROWSABLE limits matches to activities that accept links opened from a browser.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		context.startActivity(intent);
	}
	// ===================================获取游戏剩余空间大小（固定返回1000）===================================
	public static int getAvailableSpare(boolean type){ 
		return 1000;
	}
	
	private static void updateResMessage(){
	}
	
	//============================获取版本号和版本名================================
	
	public static int getVersionCode() {
		// Falls back to 1 if the package lookup throws, because the exception is swallowed.
		int versionCode = 1; 
		try { 
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0); 
			if(packageInfo != null){
				versionCode = packageInfo.versionCode;
				Log.d("cocos2d-x debug info", versionCode+"");
			}
		}catch (Exception e) {
		} 
		return versionCode;
	}
	
	//============================获取应用程序版本名================================
	public static String getVersionName() {
		// Falls back to "1.0.0" if the package lookup throws.
		String versionName = "1.0.0"; 
		try { 
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0); 
			if(packageInfo != null){
				versionName = packageInfo.versionName;
			}
		}catch (Exception e) {
		} 
		return versionName;
	}
	
	// ===================================退出消息（空实现）===================================
	public static void exitMessage(){
	}
	// ===================================关闭游戏===================================
	public static void terminateProcess(){
		// Kills this app's own process by pid, then calls System.exit(0) as a second way to end
		// it.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	// ===================================消息机制===================================
	// 通过handel使用dialog页面
	public static void toMessageUI(int state){
		// Only the state code is queued. Any data a state needs must be stored in a static field
		// first, as toUpdateRes does with updateSize.
		myHandler.sendEmptyMessage(state);
	}	
	// ===================================所需资源信息================================
	public static void toUpdateRes(String data){
		// Stored before posting so that the handler side can read the value when the message runs.
		updateSize = data;
		toMessageUI(UI_STATE_UPDATERES);
	}
	// ===================================主包更新提示================================
	public static void toUpdateDialog(){
		toMessageUI(UI_STATE_UPDATE);
	}

	// ===================================播放资源无法找到提示================================
	public static void toResNoDialog(){
		toMessageUI(UI_STATE_RESNO);
	}
	// ===================================退出提示================================
	public static void toExitDialog(){
		toMessageUI(UI_STATE_EXIT);
	}
	/**
	 * Ends the process exactly as terminateProcess does.
	 */
	public static void totalExitGame(){
		terminateProcess();
	}
	// ===================================播放指定路径下的短视频（不支持，始终返回false）================================
	public static boolean playMovieByFile(String path,int play_type,boolean play_canSkip){
		return false;
	}
	// ===================================获取系统总内存(MB)================================
	public static int getTotalMemory(){
	    // Parses the first line of /proc/meminfo. For "MemTotal:  3884572 kB", the text between
	    // ':' and 'k' trims to 3884572, and integer division by 1024 gives 3793 MB.
	    String memInfoPath = "/proc/meminfo";// 系统内存信息文件
	    String firstLine = null;
	    
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
	    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
	    am.getMemoryInfo(mi);
	    long mVMTotal = (mi.availMem / 1024 / 1024);

	    BufferedReader reader = null;
	    try {  
            FileReader fileReader = new FileReader(memInfoPath);//读取文件流  
            // The 8-character buffer only limits chunk size; readLine still returns the whole
            // first line.
            reader = new BufferedReader(fileReader, 8);  
            firstLine = reader.readLine();//读取meminfo第一行，系统总内存大小，单位KB  
	    }catch (FileNotFoundException e) {  
            e.printStackTrace();  
	    }catch (IOException e) {  
            e.printStackTrace();  
	    }finally {
            if(reader != null){
                try {
                    reader.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
	    }
		// If the file could not be read, firstLine is null and this throws NullPointerException. The
		// substring ends at the first 'k', so the line must contain the "kB" unit.
		return Integer.parseInt(firstLine.substring(firstLine.indexOf(':')+1, firstLine.indexOf('k')).trim()) / 1024;
	}
	// ===============================获取Manifest中的meta-data================================
	
	public static String getManifestInfo(String strParam){
		String value = null;    
		try {    
			// If the key is absent or the lookup throws, value stays null and "" is returned, as
			// for an unknown method.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);    
		   	if (appInfo != null) {    
		    	// metaData is null when the manifest declares no meta-data. The resulting
		    	// NullPointerException is caught, so that case also returns "".
		    	Bundle bundle = appInfo.metaData;
		    	value = bundle.getString(strParam); 
		   	}    
		} catch (Exception e) {    
			e.printStackTrace();
		}    
		// Bundle.getString returns null for a key whose value is not a String, such as an integer,
		// so such entries also yield "".
		return value == null ? "" : value.trim();    
    }
	
	// ===============================初始化类================================
	public static void init(Context activity){
		// Must run before any helper that uses context or getTime. Stores the context and creates
		// the shared Time instance.
		context = activity;
		mTime = new Time();
	}
	
	/**
	 * Forwards straight to the channel SDK without passing through the dispatchers.
	 */
	public static void submitExtendData(String strParam){
		SDKInterface.submitExtendData(strParam);
	}
	
	// ================================判断网络连接==============================
	public static boolean isConnect(){
		// Reports true only when an active network exists, reports itself connected and is in the
		// CONNECTED state. Any exception, including a null context, is logged and gives false.
		try{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null) {
					if (info.isConnected()) {
						if (info.getState() == NetworkInfo.State.CONNECTED)			
							return true;
					}
				}
			}
		}catch(Exception e){
			Log.d("cocos2d-x debug info", "---Java---GameCommJNI----isConnect---Exception---"+e.toString());
		}
		return false;
	}
	
	// ================================显示当前时间==============================
	public static String getTime() {
		// Uses local wall-clock time and zero-pads each field, so 9:05:03 becomes "09:05:03".
		// Throws if init has not created mTime.
		mTime.setToNow();
		int hour = mTime.hour;
		int minute = mTime.minute;
		int second = mTime.second;
		
		String h = hour > 9 ? hour + "" : "0" + hour;
		String m = minute > 9 ? minute + "" : "0" + minute;
		String s = second > 9 ? second + "" : "0" + second;
		return h + ":" + m + ":" + s;
	}
}
