/*
 * Shows the customer-service QQ and phone number from SdkCore's config, and dials that phone
 * number when the button is tapped.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.net.response.LoginResponse;
import com.brilatra.sdk.util.IntentUtils;
import com.brilatra.sdk.util.ResUtils;

/**
 * 联系客服: the service QQ and phone of the init config; the phone can be dialled.
 */
public class FrgContactUs extends FrgUserCenterTitleBase {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_contact_us"), null);
        initTitle(rootView, "ml_contact_service", true);
        // The config is captured once, so the dial button uses the same phone number the page
        // displays.
        final LoginResponse config = SdkCore.getConfig();
        ((TextView) rootView.findViewById(ResUtils.getIdId("tv_serviceQQ"))).setText("QQ: " + config.getServiceQQ());
        ((TextView) rootView.findViewById(ResUtils.getIdId("tv_serviceInfo"))).setText("电话: " + config.getServicePhone());
        rootView.findViewById(ResUtils.getIdId("btn_dial")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IntentUtils opens the dialler for the configured number; the page itself makes
                // no checks on the value.
                IntentUtils.dialPhone(activity, config.getServicePhone());
            }
        });
        return rootView;
    }
}
