package com.velsarel.tablequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test helpers: the host's media info, waiting for the app's threads, and first-run seeding. */
final class Host {
	private Host() {
	}

	/**
	 * Tells the host's media player what the raw files are, as a device's decoder would; the count
	 * grows with each sound that a screen loads.
	 */
	static AtomicInteger sounds() {
		AtomicInteger loaded = new AtomicInteger();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			loaded.incrementAndGet();
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		return loaded;
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity that a screen started, waiting for it. */
	static Intent next(Activity activity) {
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return got[0];
	}

	/** Starts LaunchActivity as Android would. */
	static LaunchActivity start() {
		return Robolectric.buildActivity(LaunchActivity.class).setup().get();
	}

	/** A first start up to Terms, which leaves the database seeded. */
	static void seed() {
		assertEquals(Terms.class.getName(), next(start()).getComponent().getClassName());
	}

	/** Starts the screen with the intent's extras, as Android would; its controller can end it. */
	static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return launch(screen, intent).get();
	}

	/** The live threads whose names start with the prefix, started since the snapshot. */
	static List<Thread> startedSince(Set<Thread> before, String prefix) {
		List<Thread> started = new ArrayList<>(Thread.getAllStackTraces().keySet());
		started.removeIf(t -> before.contains(t) || !t.getName().startsWith(prefix));
		return started;
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	/** Taps the view, as a user would. */
	static void tap(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	/** Taps the button that shows the text. */
	static void tap(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
		assertEquals(text, 1, found.size());
		assertTrue(found.get(0).performClick());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String started(Activity activity) {
		return next(activity).getComponent().getClassName();
	}
}
