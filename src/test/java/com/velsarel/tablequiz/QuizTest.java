/*
 * Checks the 30-question multiplication test, the five-level quiz and their two result screens.
 * Each quiz is played by reading the shown question and option labels, working out the product and
 * tapping the matching or a wrong option; the Intent that the screen then starts carries status,
 * score and level. The result tests check the wording, stars, stored high scores, timer shutdown
 * and the rate counter.
 */
package com.velsarel.tablequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;

import com.velsarel.common.dbManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The test, the level quiz and their result screens. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	/**
	 * Option buttons of the multiplication test, in order A to D.
	 */
	static final int[] OPTIONS = { R.id.btn_option_A, R.id.btn_option_B, R.id.btn_option_C, R.id.btn_option_D };
	/**
	 * Option views of the level quiz, in order A to D.
	 */
	static final int[] LEVEL_OPTIONS = { R.id.option_A, R.id.option_B, R.id.option_C, R.id.option_D };
	SharedPreferences prefs;

	@Before
	public void setUp() {
		Host.sounds();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The option of the test whose "a X b" gives the shown product, or -1. */
	static int rightOption(MultiplicationTest test) {
		// For example, with the shown product 12 and the options "3 X 4", "2 X 5", "6 X 3" and "2
		// X 7", the answer is 0.
		int product = Integer.parseInt(Host.text(test, R.id.test2));
		int right = -1;
		for (int i = 0; i < 4; i++) {
			String[] ab = Host.text(test, OPTIONS[i]).split(" X ");
			if (Integer.parseInt(ab[0]) * Integer.parseInt(ab[1]) == product) {
				// A second match fails the test, so the right option is never ambiguous.
				assertEquals("one right option", -1, right);
				right = i;
			}
		}
		return right;
	}

	@Test
	public void testRunsTheThirtyQuestionsInOrderToComp() {
		Host.seed();
		MultiplicationTest test = Host.open(MultiplicationTest.class);
		// The expected products come from LaunchActivity's question array, in the order the test
		// must show them.
		String[] products = new LaunchActivity().question_array;
		for (int q = 0; q < 30; q++) {
			assertEquals(products[q], Host.text(test, R.id.test2));
			Host.tap(test, OPTIONS[rightOption(test)]);
		}
		Intent result = Host.next(test);
		assertEquals(Testresult.class.getName(), result.getComponent().getClassName());
		assertEquals("Comp", result.getStringExtra("status"));
		// Thirty right answers give status Comp and a score of 30.
		assertEquals(30, result.getIntExtra("score", -1));
	}

	@Test
	public void wrongAnswerFailsWithTheScoreAndInfoPopupCloses() {
		Host.seed();
		MultiplicationTest test = Host.open(MultiplicationTest.class);
		Host.tap(test, OPTIONS[rightOption(test)]);
		// After one right answer the label moves on to question 2.
		assertEquals("Q.2 Guess the following?", Host.text(test, R.id.editText_question));

		// The Info popup must close from its own close image without ending the test.
		Host.tap(test, "Info");
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertTrue(popup.findViewById(R.id.imageView_close).performClick());
		assertFalse(popup.isShowing());

		// Only one option is right, so the next one round the ring is wrong; if the right one is D
		// (3), then (3 + 1) % 4 = 0 taps A.
		Host.tap(test, OPTIONS[(rightOption(test) + 1) % 4]);
		Intent result = Host.next(test);
		assertEquals("Fail", result.getStringExtra("status"));
		// The score counts the one right answer given before the miss.
		assertEquals(1, result.getIntExtra("score", -1));
		assertTrue(test.isFinishing());
	}

	@Test
	public void testResultShowsScoreAsksOneInterstitialAndMovesOn() {
		Testresult result = Host.open(Testresult.class, new Intent().putExtra("status", "Fail").putExtra("score", 5));
		assertEquals("Oops, Game Over !", Host.text(result, R.id.dialogTitle));
		// A Fail status gives the Game Over title and a message with the score.
		assertEquals("Missed this time.\n SCORE: 5", Host.text(result, R.id.dialogMessage));
		// A score of 5 in the test is rated Good.
		assertEquals("Good", Host.text(result, R.id.label_rate));
		// Showing the result clears interadd, since the check's default is true.
		assertFalse(prefs.getBoolean("interadd", true));
		Host.tap(result, R.id.restart);
		// Restart starts the test again.
		assertEquals(MultiplicationTest.class.getName(), Host.started(result));

		result = Host.open(Testresult.class, new Intent().putExtra("status", "Comp").putExtra("score", 30));
		assertEquals("Wow, Congrats !", Host.text(result, R.id.dialogTitle));
		Host.tap(result, R.id.menu);
		// Menu goes to the home menu.
		assertEquals(HomeScreen.class.getName(), Host.started(result));
	}

	/** Opens Result as ImageQuiz does, with the status, score and level. */
	static Result levelResult(String status, int score, int level) {
		return Host.open(Result.class, new Intent().putExtra("status", status).putExtra("score", score).putExtra("level", level));
	}

	@Test
	public void leavingResultEndsItsTimer() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Result is launched with no score, only the status and level, to check its timer.
		ActivityController<Result> screen = Host.launch(Result.class, new Intent().putExtra("status", "Comp").putExtra("level", 1));
		// Timer threads are named with a "Timer-" prefix, and exactly one new one must appear.
		List<Thread> timers = Host.startedSince(before, "Timer-");
		assertEquals(1, timers.size());
		screen.destroy();
		// The join is bounded so that a leftover thread fails the test rather than hanging it.
		timers.get(0).join(10000);
		assertFalse(timers.get(0).isAlive());
	}

	@Test
	public void ratingWordsAndStarsAtTheirEdges() {
		// Each case is score, stars and word: the stars are half the score, Poor goes up to 3,
		// Good is 4 to 7 and Excellent is 8 and up.
		Object[][] cases = { { 0, 0f, "Poor" }, { 3, 1.5f, "Poor" }, { 4, 2f, "Good" }, { 7, 3.5f, "Good" },
				{ 8, 4f, "Excellent" }, { 10, 5f, "Excellent" } };
		for (Object[] c : cases) {
			Result result = levelResult("Comp", (int) c[0], 1);
			assertEquals(c[2], Host.text(result, R.id.label_rate));
			// The rating must match exactly, so the delta is zero.
			assertEquals((float) c[1], ((RatingBar) result.findViewById(R.id.rtbProductRating)).getRating(), 0f);
		}
	}

	/** Plays one level question: the shown "a Xb" and the four options. */
	static int[] question(ImageQuiz quiz, int from, int to, int lowestMultiplier) {
		// The level label is "a Xb", so splitting on " X" gives "7" and "3" for "7 X3".
		String[] ab = Host.text(quiz, R.id.label_fruit_name).split(" X");
		int a = Integer.parseInt(ab[0]), b = Integer.parseInt(ab[1]);
		assertTrue(a + " in level range", a >= from && a <= to);
		// The multiplier runs from the level's lowest up to 9.
		assertTrue(b + " multiplier", b >= lowestMultiplier && b <= 9);
		Set<String> options = new HashSet<>();
		int right = -1;
		for (int i = 0; i < 4; i++) {
			String o = Host.text(quiz, LEVEL_OPTIONS[i]);
			options.add(o);
			if (o.equals("" + a * b))
				right = i;
		}
		// The four options must all differ, and one of them must be the product.
		assertEquals("four distinct options", 4, options.size());
		assertTrue("the right answer is offered", right >= 0);
		// Returns the product and the index of the right option.
		return new int[] { a * b, right };
	}

	@Test
	public void levelQuizAsksTenDistinctProductsThenComp() {
		// The level extra is a string, as the level screen sends it.
		ImageQuiz quiz = Host.open(ImageQuiz.class, new Intent().putExtra("level", "2"));
		assertEquals("Level:2", Host.text(quiz, R.id.level_no));
		Set<Integer> products = new HashSet<>();
		for (int q = 1; q <= 10; q++) {
			assertEquals("Q." + q + " Guess the following Number?", Host.text(quiz, R.id.ques));
			int[] p = question(quiz, 7, 12, 1);
			products.add(p[0]);
			Host.tap(quiz, LEVEL_OPTIONS[p[1]]);
			assertEquals("Correct Ans,Select Next", Host.text(quiz, R.id.ques));
			assertEquals(View.VISIBLE, quiz.findViewById(R.id.btn_next_main).getVisibility());
			// Next appears only after a right answer and moves on to the following question.
			Host.tap(quiz, R.id.btn_next_main);
		}
		// Ten questions give ten different products.
		assertEquals(10, products.size());
		Intent result = Host.next(quiz);
		assertEquals(Result.class.getName(), result.getComponent().getClassName());
		assertEquals("Comp", result.getStringExtra("status"));
		assertEquals(10, result.getIntExtra("score", -1));
		assertEquals(2, result.getIntExtra("level", -1));
	}

	@Test
	public void levelRangesAndWrongAnswerFails() {
		// Each row is the lowest and highest first factor and the lowest multiplier for levels 1
		// to 5; levels 4 and 5 start the multiplier at 5.
		int[][] ranges = { { 2, 6, 1 }, { 7, 12, 1 }, { 13, 18, 1 }, { 19, 24, 5 }, { 25, 30, 5 } };
		for (int level = 1; level <= 5; level++) {
			ImageQuiz quiz = Host.open(ImageQuiz.class, new Intent().putExtra("level", "" + level));
			int[] r = ranges[level - 1];
			int[] p = question(quiz, r[0], r[1], r[2]);
			Host.tap(quiz, LEVEL_OPTIONS[(p[1] + 1) % 4]);
			Intent result = Host.next(quiz);
			assertEquals("Fail", result.getStringExtra("status"));
			// A miss on the first question fails with a score of 0.
			assertEquals(0, result.getIntExtra("score", -1));
		}
	}

	@Test
	public void levelResultKeepsOnlyTheHigherScoreAndMovesOn() {
		dbManager db = new dbManager(RuntimeEnvironment.getApplication());
		db.open();
		// updateIfHiScore only changes existing rows, so the five level rows have to be created
		// first.
		db.insertScores();
		db.close();
		Result result = levelResult("Comp", 6, 3);
		assertEquals("Well Played.\n SCORE: 6", Host.text(result, R.id.dialogMessage));
		// A lower score of 2 must not replace the stored 6.
		levelResult("Fail", 2, 3);
		// Opens the database file directly, so the check does not go through dbManager.
		SQLiteDatabase stored = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("tablequiz.db").getPath(), null, 0);
		Cursor c = stored.rawQuery("SELECT score FROM scores WHERE level = 3", null);
		assertTrue(c.moveToFirst());
		assertEquals(6, c.getInt(0));
		c.close();
		stored.close();

		Host.tap(result, R.id.restartButton);
		Intent again = Host.next(result);
		assertEquals(ImageQuiz.class.getName(), again.getComponent().getClassName());
		// Restart opens the same level again, as the string "3".
		assertEquals("3", again.getStringExtra("level"));
		result = levelResult("Fail", 1, 3);
		Host.tap(result, R.id.levelButton);
		// The Level button returns to the level choice.
		assertEquals(level.class.getName(), Host.started(result));
	}

	@Test
	public void rateCounterWrapShowsTheRateDialog() {
		prefs.edit().putInt("rate_counter", 5).commit();
		// A counter of 5 goes up to 6 and shows no dialog.
		levelResult("Comp", 3, 2);
		assertEquals(6, prefs.getInt("rate_counter", 0));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		Result result = levelResult("Comp", 3, 2);
		// From 6 the counter wraps to 1 and shows the rate dialog.
		assertEquals(1, prefs.getInt("rate_counter", 0));
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		// Later only closes the dialog.
		assertTrue(rate.findViewById(R.id.btnlater).performClick());
		assertFalse(rate.isShowing());

		// Sets the counter back to 6 so that the next result shows the dialog again.
		prefs.edit().putInt("rate_counter", 6).commit();
		result = levelResult("Comp", 3, 2);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnrate).performClick());
		// Rate clears the rate flag and opens the market page in WebActivity.
		assertFalse(prefs.getBoolean("rate", true));
		Intent web = Host.next(result);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		WebActivity page = Host.open(WebActivity.class, web);
		// WebActivity has to load the same address as the market string.
		assertEquals(page.getString(R.string.url_self_market),
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
