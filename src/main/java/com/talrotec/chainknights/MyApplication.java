/*
 * Forwards the application's create, terminate, configuration-change and base-context callbacks to
 * the pay SDK singleton, so the SDK follows the app lifecycle.
 */
package com.talrotec.chainknights;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.garnorio.ccpay.sdk.CCPaySdk;

public class MyApplication extends Application{
	@Override
    public void onCreate() {
        super.onCreate();
        CCPaySdk.getInstance().onCreate(this);
    }
	
	@Override
    public void onTerminate() {
        CCPaySdk.getInstance().onTerminate();
    }
	
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CCPaySdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    /**
     * Android calls this before onCreate, so the SDK receives the base context before its own
     * onCreate.
     */
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CCPaySdk.getInstance().attachBaseContext(this, base);
    }
}
