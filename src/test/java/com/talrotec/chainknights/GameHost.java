package com.talrotec.chainknights;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Does the host's part: starts the app from its launcher entry and performs the engine's calls. */
final class GameHost {
	/**
	 * LIBAPP_LOG, when set, replaces the default log path.
	 */
	static final File CALL_LOG = new File(System.getenv("LIBAPP_LOG") == null ? "target/native/calls.log" : System.getenv("LIBAPP_LOG"));

	/** Drives the lifecycle of the activity that shows last. */
	static ActivityController<? extends Activity> controller;

	/** Starts the launcher activity and follows each activity it starts; returns the one that shows last. */
	static Activity start(File screens) throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity shown = null;
		// Each activity gets 2 s of main-looper time to start its successor. The loop ends when
		// one starts none.
		while (intent != null) {
			// setup() creates, starts and resumes the activity. controller ends up on the last
			// activity.
			controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
			shown = controller.get();
			System.out.println("showing " + shown.getClass().getName());
			// The screenshot is taken before idling, so it shows the screen as first drawn.
			if (screens != null) screenshot(shown, new File(screens, shown.getClass().getSimpleName() + ".png"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			intent = shadowOf(shown).getNextStartedActivity();
		}
		return shown;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// A component class missing from the classpath becomes an IllegalStateException naming
			// it.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no activity " + intent.getComponent(), e);
		}
	}

	static void screenshot(Activity activity, File png) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so the decor must have been laid out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + png);
	}

	/** One engine call as the native game makes it ("int", "bool", "str" or "void"); returns what it gave back. */
	static String call(String kind, String type, String method, String param) {
		String ret;
		switch (kind) {
			case "int": ret = String.valueOf(GameCommJNI.commMethodIntAndStr3(type, method, param)); break;
			case "bool": ret = String.valueOf(GameCommJNI.commMethodBoolAndStr3(type, method, param)); break;
			case "str": ret = GameCommJNI.commMethodStrAndStr3(type, method, param); break;
			// Any kind besides int, bool and str is run as void.
			default: GameCommJNI.commMethodVoidAndStr3(type, method, param); ret = "(void)";
		}
		// Work the call posted to the main looper runs before the result returns.
		shadowOf(Looper.getMainLooper()).idle();
		return ret;
	}

	/** What the native game received since the given count of lines. */
	static List<String> nativeCalls(int since) throws IOException {
		List<String> lines = CALL_LOG.exists() ? Files.readAllLines(CALL_LOG.toPath()) : new ArrayList<>();
		// A since value beyond the log's length gives an empty list instead of an exception.
		return lines.subList(Math.min(since, lines.size()), lines.size());
	}
}
