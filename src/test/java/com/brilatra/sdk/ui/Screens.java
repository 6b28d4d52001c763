package com.brilatra.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilatra.sdk.MLWSdk;
import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.open.SDKParams;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;
import com.brilatra.sdk.util.ClickGuard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support for the SDK screens: a game activity with the SDK initialized, and screen steps. */
public final class Screens {

    /**
     * These are granted in initGame before init, and denied in the permission test.
     */
    public static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET",
            "android.permission.READ_PHONE_STATE"};

    /** A plain activity as the game, with the SDK initialized against the sign-in stand-in. */
    public static Activity initGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MLWSdk.defaultSdk().initSdk(game, new SDKParams());
        // Init counts as done only when the config has arrived with a non-empty app name, not just
        // when the flag is set.
        waitFor(() -> SdkCore.isInitialized() && SdkCore.getConfig().getAppName().length() > 0);
        return game;
    }

    /** Calls the SDK's login, as the game does, and builds the login screen it opens. */
    public static AtyLoginRegister openLogin(Activity game) {
        MLWSdk.defaultSdk().login(game, new SDKParams());
        AtyLoginRegister login = next(game, AtyLoginRegister.class);
        // the player takes a moment: later taps and login calls are outside ClickGuard's window
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickGuard.WINDOW_MS));
        return login;
    }

    /** Logs the account in through the login screen. */
    public static void login(Activity game, String account, String password) {
        AtyLoginRegister login = openLogin(game);
        type(login, "edit_account", account);
        type(login, "edit_password", password);
        click(login, "btn_enterGame");
        waitFor(login::isFinishing);
    }

    /** Runs the main looper until the condition holds (server replies arrive on worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds in all. The condition is checked after each idle, so work posted by replies
        // has run first.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Sleeping lets worker threads deliver replies between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Builds the activity that {@code from} started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Runs posted work first, so a start posted to the looper has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // the system's permission request is not an activity of the app
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity from the started intent itself, so its extras reach the screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResUtils.getIdId(id));
    }

    public static void type(Activity activity, String id, String text) {
        TextView view = view(activity, id);
        view.setText(text);
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
        // Idles so the work posted by the click has run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void back(Activity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Saves a PNG of the view (an activity's decor view, a dialog's window) under target/screens. */
    public static void shot(View root, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        // A view that was never laid out has zero size, and createBitmap throws on that. It gets
        // 800 wide and at most 480 high.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screens.dir property moves the output. The default is target/screens.
        File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.out.println("screen: " + file);
    }

    /** Clicks the view under root that shows the text (a dialog's button). */
    public static boolean clickText(View root, String text) {
        // contentEquals compares against the CharSequence, which need not be a String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        // Depth-first search, where the first matching view is clicked.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Screens() {
    }
}
