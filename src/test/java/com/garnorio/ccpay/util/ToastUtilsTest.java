/*
 * Checks that ToastUtils shows a repeated text only once within its two-second window, while a
 * different text shows at once and becomes the latest toast.
 */
package com.garnorio.ccpay.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void sameTextWithinTwoSecondsShowsOnceOtherTextAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.showLongToast(app, "pay toast one");
        // Repeating the same text immediately is suppressed, so the count stays at 1.
        ToastUtils.showLongToast(app, "pay toast one");
        assertEquals(1, ShadowToast.shownToastCount());
        // A different text is not held back by the window and shows at once.
        ToastUtils.showLongToast(app, "pay toast two");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("pay toast two", ShadowToast.getTextOfLatestToast());
    }
}
