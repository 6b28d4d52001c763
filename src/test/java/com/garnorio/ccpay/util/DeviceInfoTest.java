/*
 * Checks that DeviceInfo's data goes out with requests and that the device identifiers survive a
 * simulated restart. restart clears DeviceInfo's static instance field by reflection, so the next
 * getInstance builds a fresh object that reads the current build values and stored preferences.
 * setUp grants the phone-state permission and initializes the SDK as user 10001 before each test.
 */
package com.garnorio.ccpay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.garnorio.ccpay.request.ApiClient;
import com.garnorio.ccpay.request.OrderRequest;
import com.garnorio.ccpay.sdk.SDK;
import com.garnorio.ccpay.server.BusApiServer;
import com.sun.net.httpserver.Headers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SDK.getInstance().init(app);
        SDK.getInstance().setUserId("10001");
    }

    /** A new process: the singleton is made again. */
    private DeviceInfo restart() throws Exception {
        // Setting the static field to null mimics a new process, in which the singleton would not
        // exist yet.
        Field instance = DeviceInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return DeviceInfo.getInstance(app);
    }

    @Test
    public void requestsCarryTheTokenAndTheDeviceHeaders() throws Exception {
        BusApiServer.start();
        // The build values are set before restart so the new DeviceInfo picks them up.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 7");
        DeviceInfo device = restart();
        ApiClient.getInstance().setToken("tok-123");
        new OrderRequest(app, "queryOrder").postAndWait();

        Headers headers = BusApiServer.getLastHeaders();
        // The token goes out wrapped as JSON under authorization_token in the X-Client-User
        // header.
        assertEquals("{\"authorization_token\":\"tok-123\"}", headers.getFirst("X-Client-User"));
        JSONObject event = new JSONObject(headers.getFirst("X-Client-Event"));
        assertEquals(device.imei, event.getString("imei"));
        // Spaces become '+': "Phone 7" is sent as "Phone+7", and device_name joins the
        // manufacturer and model as "Acme+Phone+7".
        assertEquals("Phone+7", event.getString("model_name"));
        assertEquals("Acme+Phone+7", event.getString("device_name"));
        assertEquals("ck_local_channel", event.getString("channel_name"));
        assertEquals(app.getPackageName(), event.getString("package_name"));
    }

    @Test
    public void imeiAndMacAreKeptAcrossRuns() throws Exception {
        DeviceInfo first = restart();
        assertNotEquals("null", first.imei);
        // The imei is written to the default shared preferences under "IMEI", which is what a
        // later run reads back.
        assertEquals(first.imei, PreferenceManager.getDefaultSharedPreferences(app).getString("IMEI", null));
        DeviceInfo second = restart();
        assertEquals(first.imei, second.imei);
        assertEquals(first.macAddress, second.macAddress);
        // Even with phone-state reading denied, a restart still yields the saved imei.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false); // as on Android 10+
        assertEquals(first.imei, restart().imei);
    }
}
