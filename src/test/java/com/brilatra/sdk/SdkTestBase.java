package com.brilatra.sdk;

import static com.brilatra.sdk.ui.Screens.waitFor;

import android.app.Application;

import com.brilatra.sdk.core.Environment;
import com.brilatra.sdk.core.GlobalContext;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.net.params.RegisterParams;
import com.brilatra.sdk.util.ClickGuard;
import com.brilatra.server.SignInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.concurrent.ThreadPoolExecutor;

/** Starts the sign-in stand-in and gives each test a fresh SDK state. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected SignInServer server;

    @Before
    public void setUpSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalContext.setContext(app);
        // Another build's test JVM may hold the stand-in's fixed port for a while.
        for (int i = 0; server == null; i++) {
            try {
                server = SignInServer.start();
            } catch (BindException e) {
                // 240 retries of 500 ms give the port about two minutes before the bind failure is
                // rethrown.
                if (i == 240) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        server.popupShown = false;
        server.replyHost = null;
        server.giftsOffered = true;
        // Tests that change the host list rely on starting from OUTER_TEST.
        AppInfoManager.hostList = Environment.OUTER_TEST;
        resetInit();
        // With lastClick at minus the window, the guard window ends at time zero, so a test's
        // first click is not swallowed.
        setStatic(ClickGuard.class, "lastClick", -ClickGuard.WINDOW_MS);
    }

    /** Lets the requests a test left in flight answer now, so that they land in no later test. */
    @After
    public void drainRequests() throws Exception {
        Field field = AppInfoManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(AppInfoManager.getInstance());
        // Waits at most 500 × 10 ms = 5 s, then carries on even if requests are still active.
        for (int i = 0; i < 500 && pool.getActiveCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    /** Marks the SDK as not initialized (the SDK itself never goes back). */
    protected static void resetInit() throws Exception {
        setStatic(SdkCore.class, "initialized", false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Registers an account on the stand-in without signing it in here; returns its name. */
    protected static String register(String password) throws Exception {
        RegisterParams params = new RegisterParams();
        params.setPassword(password);
        final String[] reply = new String[1];
        AppInfoManager.getInstance().register(params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onError(RequestError error) {
                // An error gives {}, so getString("account") throws and fails the calling test.
                reply[0] = "{}";
            }
        });
        waitFor(() -> reply[0] != null);
        return new JSONObject(reply[0]).getString("account");
    }
}
