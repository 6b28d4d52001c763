/*
 * Explains why the SDK needs its permissions and offers a button that asks for them again through
 * MLWSdk. This page builds its own title instead of using the user-centre title helper. One click
 * handler serves all three controls.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilatra.sdk.MLWSdk;
import com.brilatra.sdk.util.ResUtils;

/**
 * 权限说明: why the SDK needs its permissions, with a button that asks for them again.
 */
public class FrgFlowPermission extends FrgBase implements View.OnClickListener {

    private View askAgainButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_flow_permission"), null);
        ((TextView) rootView.findViewById(ResUtils.getIdId("tv_title"))).setText(ResUtils.getString("ml_flow_permission_tip"));
        rootView.findViewById(ResUtils.getIdId("lyt_backArea")).setOnClickListener(this);
        rootView.findViewById(ResUtils.getIdId("v_cancel")).setOnClickListener(this);
        askAgainButton = rootView.findViewById(ResUtils.getIdId("btn_confirm"));
        askAgainButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the ask-again button requests permissions; the back area and the cancel view both
        // fall through to a back press.
        if (v == askAgainButton) {
            MLWSdk.defaultSdk().requestSDKPermission(activity);
        } else {
            activity.onBackPressed();
        }
    }
}
