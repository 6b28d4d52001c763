/*
 * Builds a dialog on the SDK's own Dialog class, with an optional title, a message, and a row that
 * puts the negative button left of the positive one. The setters return the builder for chaining.
 * create reads the texts and the cancel flag when it runs, while the click handlers read the
 * builder's listener field at click time.
 */
package com.brilatra.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A two-button confirm dialog. The buttons do not close it: the listener decides.
 */
public class AlertDialogFactory {

    public interface AlertButtonListener {
        void onPositive(Dialog dialog);

        void onNegative(Dialog dialog);
    }

    public static class AlertDialogBuilder {
        private final Activity activity;
        private String title;
        private String message;
        /**
         * Both button texts default to these; only the positive one has a setter.
         */
        private String positiveText = "确定";
        private String negativeText = "取消";
        /**
         * Defaults to false, so back doesn't close the dialog unless setCancelable(true) is
         * called.
         */
        private boolean cancelable;
        private AlertButtonListener listener;

        public AlertDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public AlertDialogBuilder setButtonListener(AlertButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(activity);
            dialog.setCancelable(cancelable);
            // A null or empty title adds no row; the message row is always added, even when no
            // message was set.
            if (!TextUtils.isEmpty(title)) {
                dialog.addText(title, 18);
            }
            dialog.addText(message, 16);
            LinearLayout row = dialog.addRow();
            Button negative = dialog.addButton(row, negativeText);
            Button positive = dialog.addButton(row, positiveText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener each button just dismisses; with one, the dialog stays
                    // open until the listener closes it.
                    if (listener == null) {
                        dialog.dismiss();
                    } else {
                        listener.onNegative(dialog);
                    }
                }
            });
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        dialog.dismiss();
                    } else {
                        listener.onPositive(dialog);
                    }
                }
            });
            return dialog;
        }
    }
}
