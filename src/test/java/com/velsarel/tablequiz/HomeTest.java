/*
 * Checks that each home button and each level button starts the right screen, with a new screen
 * for every tap.
 */
package com.velsarel.tablequiz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home menu and the level choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		// Installs media info for the raw sounds so the screens can load them under Robolectric.
		Host.sounds();
	}

	@Test
	public void eachHomeButtonOpensItsScreen() {
		// Pairs of button text and the simple name of the screen it should start.
		String[][] buttons = { { "Learn", "Learn" }, { "Test", "MultiplicationTest" },
				{ "Levels", "level" }, { "Options", "OptionActivity" } };
		for (String[] b : buttons) {
			// Test, Levels and Options finish the home screen, so every tap gets a new one.
			NewApp home = Host.open(NewApp.class);
			Host.tap(home, b[0]);
			assertEquals(b[0], "com.velsarel.tablequiz." + b[1], Host.started(home));
		}
	}

	@Test
	public void eachLevelOpensTheQuizForThatLevel() {
		for (int n = 1; n <= 5; n++) {
			level levels = Host.open(level.class);
			Host.tap(levels, "Level " + n);
			Intent quiz = Host.next(levels);
			assertEquals(ImageQuiz.class.getName(), quiz.getComponent().getClassName());
			// The level goes over as a string, "1" to "5".
			assertEquals("" + n, quiz.getStringExtra("level"));
		}
	}
}
