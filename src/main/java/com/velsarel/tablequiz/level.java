/*
 * Level choice screen: one click handler serves all the level buttons, and Back leads to a new
 * home menu.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** Level choice: each level button, tagged "1".."5", opens ImageQuiz for that level. */
public class level extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);
	}

	public void play(View v) {
		Intent quiz = new Intent(this, ImageQuiz.class);
		// The tag becomes a string extra, so the button tagged "3" opens ImageQuiz with level "3".
		quiz.putExtra("level", v.getTag().toString());
		startActivity(quiz);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// HomeScreen finished itself when it opened this screen, so Back has to start a new home
		// menu.
		startActivity(new Intent(this, HomeScreen.class));
	}
}
