/*
 * Checks the Learn grid, the table screen it opens and how that table is spoken. The grid's cell
 * intent is passed on to open the table, which also lets the test read the table's speech engines
 * and the rows of its list.
 */
package com.velsarel.tablequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Learn grid, a table and its spoken lines. */
@RunWith(RobolectricTestRunner.class)
public class LearnTest {

	AtomicInteger sounds;

	@Before
	public void setUp() {
		sounds = Host.sounds();
	}

	/**
	 * Joins the two factors and the answer of a row as "a x b = c" so it can be compared in one
	 * step.
	 */
	static String row(View row) {
		return ((TextView) row.findViewById(R.id.num1)).getText() + " x " + ((TextView) row.findViewById(R.id.num2)).getText()
				+ " = " + ((TextView) row.findViewById(R.id.ans)).getText();
	}

	@Test
	public void tappingSevenOpensTheSevenTimesTable() {
		Learn learn = Host.open(Learn.class);
		GridView grid = learn.findViewById(R.id.gridView1);
		ListAdapter cells = grid.getAdapter();
		// Cells run from table 2 to table 30, which is 29 cells.
		assertEquals(29, cells.getCount());
		// Position 5 holds the 7 table, since 2 + 5 = 7.
		View seven = cells.getView(5, null, grid);
		// The last position, 28, is the 30 table.
		assertEquals("30", ((TextView) cells.getView(28, null, grid).findViewById(R.id.table_no)).getText());
		grid.performItemClick(seven, 5, 5);
		Intent tableIntent = Host.next(learn);

		// Opens the table with the intent that the grid started, so it gets the number the grid
		// passed.
		table t = Host.open(table.class, tableIntent);
		assertEquals("7", Host.text(t, R.id.tv_2));
		ListAdapter rows = t.lv_table.getAdapter();
		assertEquals(10, rows.getCount());
		assertEquals("7 x 1 = 7", row(rows.getView(0, null, t.lv_table)));
		assertEquals("7 x 10 = 70", row(rows.getView(9, null, t.lv_table)));
	}

	@Test
	public void speakToggleReadsTheTable() {
		table four = Host.open(table.class, new Intent().putExtra("num1", 4));
		Host.tap(four, R.id.toggleButton1);
		String spoken = shadowOf(four.speechEngines[0]).getLastSpokenText();
		// The whole table goes to the first engine as one text, with the number words and digits
		// run together.
		assertEquals("FourintoOneequalto4FourintoTwoequalto8FourintoThreeequalto12FourintoFourequalto16"
				+ "FourintoFiveequalto20FourintoSixequalto24FourintoSevenequalto28FourintoEightequalto32"
				+ "FourintoNineequalto36FourintoTenequalto40", spoken);
		Host.tap(four, R.id.toggleButton1);
		// A second tap on the toggle stops the speech.
		assertTrue(shadowOf(four.speechEngines[0]).isStopped());

		table three = Host.open(table.class, new Intent().putExtra("num1", 3));
		Host.tap(three, R.id.toggleButton1);
		// The 3 table is spoken by ttsTertiary, with a phrase of its own.
		assertEquals("three three za nine", shadowOf(three.ttsTertiary).getLastSpokenText());

		table two = Host.open(table.class, new Intent().putExtra("num1", 2));
		Host.tap(two, R.id.toggleButton1);
		// The 2 table plays a recording rather than speech, so exactly one sound is loaded.
		assertEquals("the recording for 2 is played", 1, sounds.get());
	}

	@Test
	public void leavingATableShutsDownItsSpeech() {
		ActivityController<table> screen = Host.launch(table.class, new Intent().putExtra("num1", 3));
		table t = screen.get();
		screen.destroy();
		// Destroying the screen has to shut down all five engines, including ones that never
		// spoke.
		for (TextToSpeech engine : new TextToSpeech[] { t.ttsPrimary, t.ttsSecondary, t.ttsTertiary, t.ttsQuaternary, t.speechEngines[0] })
			assertTrue(shadowOf(engine).isShutdown());
	}
}
