/*
 * Activity that links the Cocos2d-x runtime with CCPaySdk for login, logout, payment, exit and
 * player-data reporting. It reports outcomes to native code through
 * GameCommJNI.nativeCommInterface as an event name plus a string. Player data arrives as one
 * string of eight fields separated by #:;. That string is kept in the static playerInfo and parsed
 * again for each report or payment.
 */
package com.talrotec.chainknights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnorio.ccpay.bean.PlayUserInfo;
import com.garnorio.ccpay.sdk.CCPaySdk;
import com.garnorio.ccpay.util.ToastUtils;
import com.garnorio.ccsdk.SdkExitAppListener;
import com.garnorio.ccsdk.SdkLoginListener;
import com.garnorio.ccsdk.SdkLogoutListener;
import com.garnorio.ccsdk.SdkPayListener;
import com.garnorio.ccsdk.SdkUser;

import org.cocos2dx.lib.Cocos2dxActivity;

public class nativerpg extends Cocos2dxActivity {
	static {
		// Loads the native library named app when the class is first loaded.
		System.loadLibrary("app");
	}

	static final String TAG = "cocos2d-x debug info";
	static String userId = "";

	static Activity mainActivity = null;
	static String playerInfo = ""; // 用户数据

	public void OnTransactionDone(String arg0) {
	}

	public void appExit(){
		CCPaySdk.getInstance().exitApp(mainActivity,true,new SdkExitAppListener() {
			
			@Override
			public void onExitApp() {
				// Reports player data with type 5 before asking the SDK to kill the app.
				ccplaySubmitTxtraDataByType(5);
				CCPaySdk.getInstance().killApp(mainActivity);
				GameCommJNI.nativeCommInterface("gameAppExit","null");
			}
		});
	}
	/**
	 * CCPlay---登录接口
	 */
	public void ccplayLogin() {
		login(true);
	}

	/**
	 * CCPlay---注销接口
	 */
	public void ccplayLoginOut() {
		CCPaySdk.getInstance().logout(mainActivity);
		
	}

	/**
	 * CCPlay---用户数据提交接口，字段以"#:;"分隔：
	 * (类型)#:;(角色ID)#:;(游戏币)#:;(等级)#:;(角色名)#:;(VIP等级)#:;(角色创建时间)#:;(升级时间)
	 */
	public void ccplaySubmitTxtraData(String playerInfo) {
		// The first field must parse as an integer, or Integer.parseInt throws. The whole string
		// is stored even if it has fewer than eight fields.
		String[] temp = playerInfo.split("#:;");
		this.playerInfo = playerInfo;
		ccplaySubmitTxtraDataByType(Integer.parseInt(temp[0]));
	}

	public void ccplaySubmitTxtraDataByType(int submitDataType) {
		// Nothing is submitted until playerInfo holds at least eight fields, so reports made
		// before then are dropped.
		if(!this.playerInfo.equals("") &&(this.playerInfo.split("#:;").length) >= 8)
		CCPaySdk.getInstance().submitExtraData(getPlayUserInfo(submitDataType));
	}

	public PlayUserInfo getPlayUserInfo(int submitDataType) {
		long roleLevelUpTime = System.currentTimeMillis();
		PlayUserInfo playUserInfo = new PlayUserInfo();
		playUserInfo.setDataType(submitDataType);
		playUserInfo.setServerID(1);
		playUserInfo.setServerName("正式服");
		// Type 1 sends only the type and the fixed server values; every other type also copies the
		// role fields.
		if(1 != submitDataType){
			String[] temp = this.playerInfo.split("#:;");
			if (temp.length >= 8) {
				// Example: 4#:;r7#:;300#:;12#:;Hero#:;2#:;1000#:;2000 gives role r7, 300 coins,
				// level 12, name Hero, VIP 2, creation time 1000 and level-up time 2000. For any
				// other type, or when the last field is -1, the level-up time is the current time.
				if(!temp[7].equals("-1") && 4 == submitDataType){
					roleLevelUpTime = Long.parseLong(temp[7]);
				}
				playUserInfo.setMoneyNum(Integer.parseInt(temp[2])); //游戏币
				playUserInfo.setRoleCreateTime(Long.parseLong(temp[6])); //角色创建时间
				playUserInfo.setRoleGender(1); //性别
				playUserInfo.setRoleID(temp[1]); //角色ID
				playUserInfo.setRoleLevel(Integer.parseInt(temp[3])); //等级
				playUserInfo.setRoleLevelUpTime(roleLevelUpTime); //升级时间
				playUserInfo.setRoleName(temp[4]); //角色名称
				playUserInfo.setVip(temp[5]); //VIP
			}
		}
		return playUserInfo;
	}
	/**
	 * 该方法是在SDK初始化完成后需要初始化CCPlay SDK登出
	 */
	public void initCCPaySdkLoginOut() {
		CCPaySdk.getInstance().setOnLoginOutListener(new SdkLogoutListener() {
			@Override
			public void onLoginOut() {
				// 登出的处理
				ToastUtils.showLongToast(mainActivity, "账号注销了~");
				GameCommJNI.nativeCommInterface("signoutSuccess","null");
				login(false);
			}
		});
	}

	/**
	 * CCPlay---登录接口
	 */
	public void login(boolean mustLogin) {
		// ccplayLogin passes true as mustLogin; the logout listener and purchase pass false.
		CCPaySdk.getInstance().login(this, mustLogin, new SdkLoginListener() {
			@Override
			public void onLoginSuccess(SdkUser sdkUser) {
				ToastUtils.showLongToast(mainActivity, "登录成功~");
				CCPaySdk.getInstance().showFloating(mainActivity);
				// On success, player data is reported with type 3, and uid and token are sent to
				// native code joined by a colon.
				ccplaySubmitTxtraDataByType(3);
				GameCommJNI.nativeCommInterface("loginCCPlaySuccess",sdkUser.uid+":"+sdkUser.token);
			}

			@Override
			public void onLoginFail(String failMsg) {
				ToastUtils.showLongToast(mainActivity, "登录失败~");
				GameCommJNI.nativeCommInterface("loginCCPlayFailed","login CCPlay error ("+failMsg+")");
			}

			@Override
			public void onLoginCancel() {
				ToastUtils.showLongToast(mainActivity, "登录取消~");
				GameCommJNI.nativeCommInterface("loginCCPlayCancel","login CCPlay cancel");
			}
		});
	}

	/**
	 * 支付方法，parameters格式为 商品id:商品名称:商品详情
	 */
	public void purchase(String parameters) {
		// Without a login, the purchase is abandoned and a login is started instead; the purchase
		// is not resumed afterwards.
		if (!CCPaySdk.getInstance().isLogin()) {
			ToastUtils.showLongToast(mainActivity, "请登录后操作~");
			login(false);
			return;
		}

		// Example: p1:Gold:100 gold gives payId p1, name Gold and detail 100 gold. Fewer than
		// three parts returns silently, and extra parts are ignored.
		String[] parameterArray = parameters.split(":");
		if (parameterArray.length < 3) {
			return;
		}
		String orderId = String.valueOf(System.currentTimeMillis()); // 订单号
		String orderName = parameterArray[1]; // 商品名称
		String product_detail = parameterArray[2]; // 商品详情
		String payId = parameterArray[0]; // 商品id
		// Built as type 4, so the level-up time from the stored string is used when present.
		PlayUserInfo playUserInfo = getPlayUserInfo(4);
		/**
		 * CCPlaySDK---支付接口，此处用时间戳作为订单号
		 */
		CCPaySdk.getInstance().pay4OLGame(mainActivity, orderId, orderName,
				product_detail, "", payId,playUserInfo, new SdkPayListener() {
					@Override
					public void onPayResult(int status, String orderId,
							String failMsg) {
						String msg = "";
						switch (status) {
						// Only status 200 notifies native code, with the order id the SDK returns.
						// An unknown status shows an empty toast.
						case 200:
							msg = "支付成功\n";
							GameCommJNI.nativeCommInterface("paysuccess",orderId);
							break;
						case 201:
							msg = "支付失败\n";
							break;
						case 202:
							msg = "支付结果未知\n";
							break;
						case 203:
							msg = "支付取消\n";
							break;
						default:
							break;
						}
						ToastUtils.showLongToast(mainActivity, msg);
					}
				});
	}

	public void paymentCheck(String paraSn) {
	}
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		GameCommJNI.init(this);
		// mainActivity must be set before the SDK starts, since the SDK callbacks show toasts
		// through it.
		SDKInterface.setContext(this);
		mainActivity = this;		
		/** 初始化SDK */
		CCPaySdk.getInstance().init(this);
		/** 该方法是在SDK初始化完成后需要声明周期配合调用*/
		CCPaySdk.getInstance().onCreate(this);
		/** 该方法是在SDK初始化完成后需要初始化CCPlaySDK的登出接口*/
		initCCPaySdkLoginOut();
	}
	@Override	
	public void onResume() {
		super.onResume();
		// Each lifecycle method calls super first and then forwards the same event to CCPaySdk.
		CCPaySdk.getInstance().onResume(this);
	}
	@Override	
	protected void onRestart() {
		super.onRestart();
		CCPaySdk.getInstance().onRestart(this);
	}
	@Override	
	public void onStart() {
		super.onStart();
		CCPaySdk.getInstance().onStart(this);
	}
	@Override	
	public void onDestroy() {
		super.onDestroy();
		CCPaySdk.getInstance().onDestroy(this);
	}
	@Override	
	public void onPause() {
		super.onPause();
		CCPaySdk.getInstance().onPause(this);
	}
	@Override	
	public void onStop() {
		super.onStop();
		CCPaySdk.getInstance().onStop(this);
	}
    /**
     * 屏蔽返回键
     */
	@Override	
    public void onBackPressed() {
        
    }
	@Override	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CCPaySdk.getInstance().onActivityResult(mainActivity, requestCode, resultCode, data);
	}

	public void setUserId(String userId){
		// Writes the static userId, so the value is shared by every instance.
		this.userId = userId;
	}

}
