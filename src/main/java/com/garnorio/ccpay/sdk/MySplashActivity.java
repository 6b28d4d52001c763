/*
 * Shows the inherited splash on a white background, then opens the activity named by the string
 * resource snowfish_splash_activity_name in this package and finishes, which leaves the splash off
 * the back stack.
 */
package com.garnorio.ccpay.sdk;

import android.content.Intent;
import android.graphics.Color;

import com.garnorio.ccpay.util.ResourceLookup;
import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

public class MySplashActivity extends SFOnlineSplashActivity {


    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }


    @Override
    public void onSplashStop() {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), ResourceLookup.getString(this, "snowfish_splash_activity_name"));
        startActivity(intent);
        finish();
    }
}
