/*
 * A tappable line of tip text that reports taps to an optional Callback. The view registers itself
 * as its own click listener, so subclasses can override onClick to decide which taps reach the
 * callback; UserCenterNetStateTipView does this and passes only taps made in its error state.
 */
package com.brilatra.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilatra.sdk.util.ResUtils;

/**
 * 用户中心的提示条: a line of text; a tap hands the view to the callback.
 */
public class UserCenterTipView extends FrameLayout implements View.OnClickListener {

    private TextView tipText;
    private Callback callback;

    public UserCenterTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "ml_view_usercenter_tip"), this);
        tipText = (TextView) findViewById(ResUtils.getIdId("tv_content"));
        // The whole view is the click target, not just the text.
        setOnClickListener(this);
    }

    public void setTipText(String text) {
        tipText.setText(text);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, taps are ignored.
        if (callback != null) {
            callback.onTipClick(this);
        }
    }

    /**
     * The tip view passes itself to the callback, so one callback can serve several tip views.
     */
    public interface Callback {
        void onTipClick(UserCenterTipView tipView);
    }
}
