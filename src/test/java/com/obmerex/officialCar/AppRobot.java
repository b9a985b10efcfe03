package com.obmerex.officialCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens as a user would: waits for its background tasks and follows its intents. */
public final class AppRobot {
	private AppRobot() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper, its clock moving with real time, until the condition holds; AsyncTasks
	 * run on real threads meanwhile.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The limit is fifteen seconds of wall-clock time, after which the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Moves the looper clock on by 20 ms, so delayed posts such as countdowns and the
			// results of AsyncTasks run. The sleep gives background threads time to work.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for the next activity the app starts, checks its class and builds it from the intent. */
	public static <T extends Activity> T next(Class<T> cls) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is kept in a one-element
		// array that the lambda can write to.
		waitFor(cls.getSimpleName(), () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		// Built from the started intent so its extras reach the activity; setup() runs it up to
		// resumed.
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + Integer.toHexString(id), view);
		view.performClick();
		// Runs only what the click posted to the main looper; background work still needs waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static void waitForToast(String text) {
		// Only the latest toast counts. If an earlier step left a toast with the same text, this
		// returns at once.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
