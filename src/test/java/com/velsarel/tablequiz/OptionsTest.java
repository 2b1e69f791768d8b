/*
 * Checks that the sound and vibration toggles are written to the default preferences and honoured
 * by a later test screen, and that Share sends an image and text through the chooser. A seeded
 * database lets MultiplicationTest load its questions.
 */
package com.velsarel.tablequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.ToggleButton;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The options screen: its toggles and Share. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	AtomicInteger sounds;

	@Before
	public void setUp() {
		sounds = Host.sounds();
	}

	@Test
	public void togglesAreStoredAndTheNextQuizHonoursThem() {
		// MultiplicationTest reads the quiz rows, so a first start has to seed them.
		Host.seed();
		OptionActivity options = Host.open(OptionActivity.class);
		// Sound starts switched on.
		assertTrue(((ToggleButton) options.findViewById(R.id.toggle_btn_sound)).isChecked());
		Host.tap(options, R.id.toggle_btn_sound);
		Host.tap(options, R.id.toggle_btn_vibration);
		Context app = RuntimeEnvironment.getApplication();
		// The check uses a default of true, so false can only come from a stored value.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("snd", true));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("vbr", true));
		// A new options screen shows the stored off state.
		assertFalse(((ToggleButton) Host.open(OptionActivity.class).findViewById(R.id.toggle_btn_vibration)).isChecked());

		// The count of loaded sounds before the quiz; it must not change if sound is off.
		int before = sounds.get();
		MultiplicationTest test = Host.open(MultiplicationTest.class);
		Host.tap(test, QuizTest.OPTIONS[QuizTest.rightOption(test)]);
		// The second question's label shows that the right answer was taken.
		assertEquals("Q.2 Guess the following?", Host.text(test, R.id.editText_question));
		assertEquals("no sound", before, sounds.get());
		assertFalse("no vibration", shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void shareSendsTheImageAndTextThroughTheChooser() {
		OptionActivity options = Host.open(OptionActivity.class);
		Host.tap(options, "Share");
		// The Share button plays its click sound, so exactly one sound has loaded.
		assertEquals("the button sound plays", 1, sounds.get());
		Intent chooser = Host.next(options);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared item is a JPEG stream with the app's text.
		assertEquals("image/jpeg", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("KIDS LEARN TABLES"));
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

		Host.tap(options, "Exit");
		// Exit goes back to a new home menu.
		assertEquals(HomeScreen.class.getName(), Host.started(options));
	}
}
