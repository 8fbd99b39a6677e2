/*
 * Finds the launcher through the package manager, so the test follows the manifest instead of a
 * fixed class. It then polls for the splash's next started activity while it advances the main
 * looper. Finally it draws the main window into a bitmap and writes that bitmap out as a PNG.
 */
package com.zallabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zallabex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: the stub server on loopback, then the launcher activity of the manifest as
 * Android starts it (the Application first), until the splash hands over to the main screen, whose
 * picture is saved under target/. Not part of the test run (its name is no test's name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server is started first so that the app's addresses point at it before any activity
		// loads data.
		StubServer server = TestSupport.server();
		System.out.println("Stub server: " + server.baseUrl());

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zallabex");
		// The launcher's class name is turned into a class so Robolectric can build it with the
		// launch intent.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

		// Gives the splash up to 30 s of wall time. Each pass advances looper time by 100 ms and
		// sleeps 10 ms, which lets loads on other threads finish.
		long end = System.currentTimeMillis() + 30000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError("the splash did not open the main screen");
		}
		// The main screen is built from the intent the splash started, so any extras the splash
		// set reach it.
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Lets the fares feed arrive before the picture.
		for (long until = System.currentTimeMillis() + 3000; System.currentTimeMillis() < until; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}

		View screen = main.getWindow().getDecorView();
		// The size comes from the decor view, which setup has laid out. A width or height of zero
		// would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target", "app-start.png").getAbsoluteFile();
		// mkdirs creates target/ when it does not exist yet, and its result is ignored.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen: " + main.getClass().getName());
		System.out.println("Picture: " + file);
	}
}
