/*
 * Shows the popup's title and content with one button that closes the dialog.
 */
package com.brilatra.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.net.response.LoginResponse;

/**
 * The announcement of the init reply. Init finishes when it closes.
 */
public class AnnouncementDialog extends Dialog {

    public AnnouncementDialog(Activity activity, LoginResponse.PopupInfo popup) {
        super(activity);
        setCancelable(true);
        addText(popup.getTitle(), 18);
        addText(popup.getContent(), 15);
        addButton(addRow(), "我知道了").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The dismiss listener, not the button, ends init, so closing by back (the dialog is
        // cancelable) also reaches onInitFinished.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SdkCore.onInitFinished();
            }
        });
    }
}
