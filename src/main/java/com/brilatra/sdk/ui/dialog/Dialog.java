/*
 * Lays out views top to bottom in a vertical LinearLayout made in code; subclasses add text lines
 * and button rows in the order they should appear.
 */
package com.brilatra.sdk.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK's plain dialog: a column of views, built in code.
 */
public class Dialog extends android.app.Dialog {
    protected final LinearLayout content;

    public Dialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // This padding and the padding below are in raw pixels, not dp.
        content.setPadding(40, 30, 40, 30);
        setContentView(content);
    }

    protected TextView addText(CharSequence text, float size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // setTextSize(float) takes sp, so callers' 18 and 16 are sp sizes.
        view.setTextSize(size);
        view.setPadding(0, 10, 0, 10);
        content.addView(view);
        return view;
    }

    protected Button addButton(LinearLayout row, CharSequence text) {
        Button button = new Button(getContext());
        button.setText(text);
        // Width 0 with weight 1 gives every button in a row an equal share of the row's width.
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    protected LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        content.addView(row);
        return row;
    }
}
