/*
 * Shows one gift's name, content and, once the gift is received, its code, and hands the gift to a
 * GiftSelectListener when the get button is tapped. Callers call show to fill and reveal it, and
 * hide to remove it from the layout. They call refresh again after the shown gift's received state
 * changes. The get button is disabled for received gifts, so the listener is only reached for
 * gifts not yet taken.
 */
package com.brilatra.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilatra.sdk.net.response.GiftItem;
import com.brilatra.sdk.ui.a.GiftAdapter;
import com.brilatra.sdk.util.ResUtils;

/**
 * 礼包详情: shows one gift over the list; its button takes the gift through the callback.
 */
public class GiftDetailView extends FrameLayout {

    private TextView titleText;
    private TextView contentText;
    private TextView codeText;
    private Button getButton;
    private GiftItem.GiftEntry gift;
    private GiftAdapter.GiftSelectListener callback;

    public GiftDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this view as its parent, so the child views below are found
        // in this view itself.
        LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "ml_view_gift_detail"), this);
        titleText = (TextView) findViewById(ResUtils.getIdId("tv_giftTitle"));
        contentText = (TextView) findViewById(ResUtils.getIdId("tv_giftContent"));
        codeText = (TextView) findViewById(ResUtils.getIdId("tv_giftCode"));
        getButton = (Button) findViewById(ResUtils.getIdId("btn_getGift"));
        getButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until both a listener and a gift have been set.
                if (callback != null && gift != null) {
                    callback.onGiftSelected(gift);
                }
            }
        });
    }

    public void setCallback(GiftAdapter.GiftSelectListener callback) {
        this.callback = callback;
    }

    public void show(GiftItem.GiftEntry gift) {
        // The gift is stored before refresh, because refresh reads the field rather than taking a
        // parameter.
        this.gift = gift;
        refresh();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden detail takes no space in the layout.
        setVisibility(View.GONE);
    }

    public void refresh() {
        // With no gift set yet, the views keep whatever the layout inflated.
        if (gift == null) {
            return;
        }
        titleText.setText(gift.getName());
        contentText.setText(gift.getContent());
        // The code is only shown for a received gift; otherwise the field is cleared, so a code
        // from a gift shown earlier does not remain.
        codeText.setText(gift.isReceived() ? gift.getCode() : "");
        getButton.setText(ResUtils.getString(gift.isReceived() ? "ml_gift_received" : "ml_get_gift"));
        // Disabling the button for a received gift is what stops a second selection of the same
        // gift.
        getButton.setEnabled(!gift.isReceived());
    }
}
