/*
 * Checks small rules in util and manager: Validator's phone, MD5 and password formats,
 * ClickGuard's time window, and NoticeTracker's auto-login flag, which is kept per account and
 * feeds AccountManager.isRegistered. The cases sit at the edges of each rule.
 */
package com.brilatra.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilatra.sdk.SdkTestBase;
import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.record.NoticeTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RulesTest extends SdkTestBase {

    @Test
    public void validatorRules() {
        // These cases accept an 11-digit number starting with 1 and reject one starting with 2 or
        // one with only 10 digits.
        assertTrue(Validator.isPhone("13800138000"));
        assertFalse(Validator.isPhone("23800138000"));
        assertFalse(Validator.isPhone("1380013800"));
        // These cases accept 32 hex digits in either case and reject 31 digits or a non-hex 'g'.
        assertTrue(Validator.isMd5("0123456789abcdefABCDEF0123456789"));
        assertFalse(Validator.isMd5("0123456789abcdef0123456789abcde"));
        assertFalse(Validator.isMd5("g123456789abcdef0123456789abcdef"));
        // These cases accept 6 to 16 letters or digits: 16 passes, while 17, a space or only 5
        // characters fail.
        assertTrue(Validator.checkPassword("abc123"));
        assertTrue(Validator.checkPassword("abcdef0123456789"));
        assertFalse(Validator.checkPassword("abcdef01234567890"));
        assertFalse(Validator.checkPassword("abc 12"));
        assertFalse(Validator.checkPassword("abc12"));
        // A rejected password posts a toast; idling the main looper lets it show before its text
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("密码须为6-16位字母或数字!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clickGuardSwallowsTapsInsideTheWindow() {
        // The first tap passes and an immediate second is swallowed; WINDOW_MS minus 1 ms later a
        // tap is still swallowed, and a full WINDOW_MS after that one passes again.
        assertFalse(ClickGuard.isFastClick());
        assertTrue(ClickGuard.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickGuard.WINDOW_MS - 1));
        assertTrue(ClickGuard.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickGuard.WINDOW_MS));
        assertFalse(ClickGuard.isFastClick());
    }

    @Test
    public void autoLoginIsKeptPerAccount() throws Exception {
        AccountInfo first = new AccountInfo(new JSONObject().put("account", "first"));
        AccountInfo second = new AccountInfo(new JSONObject().put("account", "second"));
        AccountManager.setAccountInfo(first);
        assertTrue(AccountManager.isRegistered());
        // Turning auto-login off while "first" is the current account changes only that account's
        // flag, so "second" keeps the default of on.
        NoticeTracker.getInstance().setAutoLogin(false);
        assertFalse(NoticeTracker.getInstance().isAutoLogin("first"));
        assertTrue(NoticeTracker.getInstance().isAutoLogin("second"));
        // With auto-login off, a stored account no longer signs in by itself.
        assertFalse(AccountManager.isRegistered());
        // Switching to "second", whose flag is still on, makes the stored account count as
        // registered again.
        AccountManager.setAccountInfo(second);
        assertTrue(AccountManager.isRegistered());
    }
}
