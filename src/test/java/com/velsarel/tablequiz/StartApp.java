package com.velsarel.tablequiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as Android would: LaunchActivity, Terms (agreed), then
 * the home menu and any server message; then a second start. Prints each screen's texts. Run by
 * the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static void show(View v, StringBuilder out) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append("\n  [").append(v.getClass().getSimpleName()).append("] ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				show(((ViewGroup) v).getChildAt(i), out);
	}

	static void show(Activity screen) {
		StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName());
		show(screen.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	static void follow(LaunchActivity launch) {
		Intent next = Host.next(launch);
		if (next.getComponent().getClassName().equals(Terms.class.getName())) {
			Terms terms = Host.open(Terms.class, next);
			show(terms);
			System.out.println("-- tap Agree");
			Host.tap(terms, "Agree");
			shadowOf(launch).receiveResult(next, shadowOf(terms).getResultCode(), null);
			next = Host.next(launch);
		}
		Intent home = next.getComponent().getClassName().equals(MsgDialog.class.getName()) ? Host.next(launch) : next;
		show(Host.open(NewApp.class, home));
		if (home != next)
			show(Host.open(MsgDialog.class, next));
	}

	@Test
	public void run() {
		Host.sounds();
		System.out.println("-- first start");
		LaunchActivity launch = Host.start();
		show(launch);
		System.out.println("  [dialog] " + shadowOf(launch.waitScreen).getMessage());
		follow(launch);
		System.out.println("-- second start");
		follow(Host.start());
	}
}
