package com.velsarel.tablequiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home menu: Learn, the test, the level choice and Options. Learn's Back returns here, so this
 * screen stays below it; the others start a new home menu on Back, so this one closes.
 */
public class HomeScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
	}

	public void learn(View v) {
		startActivity(new Intent(this, Learn.class));
	}

	public void test(View v) {
		startActivity(new Intent(this, MultiplicationTest.class));
		finish();
	}

	public void levels(View v) {
		startActivity(new Intent(this, level.class));
		finish();
	}

	public void options(View v) {
		startActivity(new Intent(this, OptionActivity.class));
		finish();
	}
}
