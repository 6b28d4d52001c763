package com.brilatra.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brilatra.sdk.util.ResUtils;

/**
 * Covers a page while it loads, or shows the network error; only the error state can be tapped,
 * which asks the callback to retry.
 */
public class UserCenterNetStateTipView extends UserCenterTipView {

    private boolean error = false;

    public UserCenterNetStateTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        // Reset so that a tap while loading is not taken as a retry.
        error = false;
        setTipText(ResUtils.getString("ml_loading"));
        show();
    }

    public void showNetError() {
        error = true;
        setTipText(ResUtils.getString("ml_net_error_retry"));
        show();
    }

    @Override
    public void onClick(View v) {
        // Taps while loading are swallowed; only the error state reaches the callback.
        if (error) {
            super.onClick(v);
        }
    }
}
