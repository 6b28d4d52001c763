/*
 * Shows one row per gift from a list the caller supplies. A received gift shows its code and a
 * disabled button. An unreceived gift shows its content and an enabled button that passes the gift
 * to the listener. The list starts empty, so the adapter can be attached before any data arrives.
 */
package com.brilatra.sdk.ui.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brilatra.sdk.net.response.GiftItem;
import com.brilatra.sdk.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表: one row per gift; the row's button takes the gift through the listener.
 */
public class GiftAdapter extends BaseAdapter {

    private final Context context;
    private final GiftSelectListener listener;
    private List<GiftItem.GiftEntry> gifts = new ArrayList<GiftItem.GiftEntry>();

    public GiftAdapter(Context context, GiftSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param notify whether to redraw the list at once
     */
    public void setGifts(List<GiftItem.GiftEntry> gifts, boolean notify) {
        this.gifts = gifts;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public List<GiftItem.GiftEntry> getGifts() {
        return gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when none is passed in for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "ml_item_gift"), parent, false);
        }
        // The text line shows the code for a received gift and the description otherwise, so one
        // text view serves both states.
        final GiftItem.GiftEntry gift = gifts.get(position);
        ((TextView) convertView.findViewById(ResUtils.getIdId("tv_giftTitle"))).setText(gift.getName());
        ((TextView) convertView.findViewById(ResUtils.getIdId("tv_giftContent"))).setText(gift.isReceived() ? gift.getCode() : gift.getContent());
        Button getButton = (Button) convertView.findViewById(ResUtils.getIdId("btn_getGift"));
        getButton.setText(ResUtils.getString(gift.isReceived() ? "ml_gift_received" : "ml_get_gift"));
        // Disabling the button for received gifts keeps taps from reaching the listener a second
        // time for the same gift.
        getButton.setEnabled(!gift.isReceived());
        // The handler is replaced on every bind so a reused row reports the gift now at this
        // position.
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGiftSelected(gift);
            }
        });
        return convertView;
    }

    public interface GiftSelectListener {
        void onGiftSelected(GiftItem.GiftEntry gift);
    }
}
