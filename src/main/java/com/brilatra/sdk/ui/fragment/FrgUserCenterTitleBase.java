package com.brilatra.sdk.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.brilatra.sdk.util.ResUtils;

/**
 * User-centre page with the common title bar (ml_include_center_title): a title text and a back
 * control that is shown only where there is something to go back to.
 */
public class FrgUserCenterTitleBase extends FrgBase {

    private boolean backShown = false;

    protected void initTitle(View root, String titleStringName, boolean showBack) {
        TextView titleView = (TextView) root.findViewById(ResUtils.getIdId("tv_title"));
        titleView.setText(ResUtils.getString(titleStringName));
        View backArea = root.findViewById(ResUtils.getIdId("lyt_backArea"));
        // INVISIBLE rather than GONE keeps the back area's space in the layout, so the title does
        // not shift.
        backArea.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        // The listener is set even when hidden; an invisible view receives no taps.
        backArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        // Remembered for closeDetail, which reads it on every back press.
        backShown = showBack;
    }

    /**
     * 标题栏返回: the same as the back key, which AtyUserCenter routes to the open page.
     */
    protected void onBackClick() {
        activity.onBackPressed();
    }

    /**
     * Closes the gift detail; only the gift page has one.
     */
    protected void hideGiftDetail() {
    }

    /**
     * Called by AtyUserCenter on a back press: closes the detail this page's title offers to go
     * back from, and returns false when none is open.
     */
    public boolean closeDetail() {
        // Without a back control the press is left to AtyUserCenter. Otherwise it is consumed
        // here, even on pages whose hideGiftDetail does nothing.
        if (!backShown) {
            return false;
        }
        hideGiftDetail();
        return true;
    }
}
