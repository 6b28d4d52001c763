package com.brilatra.sdk.core;

import static com.brilatra.sdk.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.brilatra.sdk.MLWSdk;
import com.brilatra.sdk.SdkTestBase;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.net.AppConfig;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.open.GameParamInfo;
import com.brilatra.sdk.open.SDKParams;
import com.brilatra.sdk.record.NoticeTracker;
import com.brilatra.sdk.ui.dialog.AnnouncementDialog;
import com.brilatra.sdk.util.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SdkInitTest extends SdkTestBase {
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity serves as the host that initSdk is given.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants the four permissions on the shadow application up front, so checks for them pass
        // in every test.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET",
                "android.permission.READ_PHONE_STATE");
    }

    @Test
    public void initFromManifestTakesTheReplysIds() throws Exception {
        // Starting from the release list makes the later assertSame show that init switched
        // hostList to the manifest's environment.
        AppInfoManager.hostList = Environment.OUTER_RELEASE;
        MLWSdk.defaultSdk().initSdk(activity, null);
        waitFor(SdkCore::isInitialized);
        // MLW_ENVIRONMENT outer_test, MLW_APP_ID ck_app in the manifest
        assertSame(Environment.OUTER_TEST, AppInfoManager.hostList);
        assertEquals("ck_app", AppConfig.getAppId());
        assertEquals("sc_ck_app", AppConfig.getScId());
        // Takes the value after '=' in the first ';'-separated entry of the device info, so
        // "a=1;b=2" gives "1".
        String imei = DeviceInfo.getDeviceInfo(app).split(";")[0].split("=")[1];
        assertEquals(imei, AppConfig.getMcId());
        assertTrue(NoticeTracker.getInstance().isNoticeSent());
        waitFor(() -> server.reports().contains("init"));
    }

    @Test
    public void theReplyHostGoesFirstOnce() throws Exception {
        String host = "http://localhost:" + Environment.PORT;
        server.replyHost = host;
        try {
            MLWSdk.defaultSdk().initSdk(activity, null);
            waitFor(SdkCore::isInitialized);
            // Without resetting, the second initSdk would find the SDK already initialized.
            resetInit();
            MLWSdk.defaultSdk().initSdk(activity, null);
            waitFor(SdkCore::isInitialized);
            // lastIndexOf 0 proves the host appears only at the front, so a second init does not
            // add it again; the size of 2 confirms it.
            assertEquals(0, AppInfoManager.hostList.lastIndexOf(host));
            assertEquals(2, AppInfoManager.hostList.size());
        } finally {
            // hostList is the shared OUTER_TEST list, so the added host must be taken out for
            // later tests.
            Environment.OUTER_TEST.remove(host);
        }
    }

    @Test
    public void withoutAppIdAndKeyInitStopsUntilTheGameGivesThem() throws Exception {
        // Edits the shadow package's meta-data in place; the finally block puts both values back
        // so the change does not outlive this test.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.remove("MLW_APP_ID");
        metaData.remove("MLW_APP_KEY");
        try {
            MLWSdk.defaultSdk().initSdk(activity, null);
            // The toast is posted to the main looper, so it must run before the text can be read.
            ShadowLooper.idleMainLooper();
            assertEquals("appId和appSign不能为空,请检查参数", ShadowToast.getTextOfLatestToast());
            // The pause gives init time to go further if it would, so the false below means it
            // really stopped.
            Thread.sleep(200);
            assertFalse(SdkCore.isInitialized());

            GameParamInfo game = new GameParamInfo();
            game.setAppId("game_app");
            game.setAppKey("game_key");
            // The game supplies the id and key under "gameParams", which lets the second initSdk
            // finish.
            MLWSdk.defaultSdk().initSdk(activity, new SDKParams().put("gameParams", game));
            waitFor(SdkCore::isInitialized);
            assertEquals("game_app", AppConfig.getAppId());
        } finally {
            metaData.putString("MLW_APP_ID", "ck_app");
            metaData.putString("MLW_APP_KEY", "ck_app_key");
        }
    }

    @Test
    public void withAPopupInitFinishesWhenTheAnnouncementCloses() throws Exception {
        server.popupShown = true;
        MLWSdk.defaultSdk().initSdk(activity, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AnnouncementDialog);
        assertFalse(SdkCore.isInitialized());
        ShadowDialog.getLatestDialog().dismiss();
        // Running the main looper after dismiss lets init complete, so isInitialized is true
        // without waiting.
        ShadowLooper.idleMainLooper();
        assertTrue(SdkCore.isInitialized());
    }
}
