/*
 * Shows the result screen after the multiplication test. onCreate reads the score and status from
 * the intent, loads a banner ad and reads the interstitial ad unit ID from resources. It then sets
 * the title and message, plays a sound if the "snd" preference allows it, and maps the score onto
 * the rating bar. While the shared "interadd" flag is unset, it requests one interstitial and
 * clears the flag. onclick1 restarts the test or returns home, and the back key also releases the
 * shared LaunchActivity player.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velsarel.common.CustomAdListener;
import com.velsarel.common.CustomizedExceptionHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Testresult extends Activity implements MediaPlayer.OnCompletionListener {
	MediaPlayer mp;
	int score = 0;
	Button menu, restart, numberquiz;
	boolean sound;
	SharedPreferences preferences, preferencesnew;
	Activity activity;
	SharedPreferences.Editor editor, editornew;
	Animation animation;
	public static String interstitialID = "";
	Resources r;
	private AdView mAdView;
	RatingBar ratingBar;
	TextView ratingText;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("In result activity", "***");
		this.setContentView(R.layout.testresult);
		mAdView = findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		Log.d("In result adview set", "***");
		activity = this;
		r = getResources();
		// showadd uses this value as the ad unit ID, so it must be read before showadd runs.
		interstitialID = r.getString(R.string.interstitial);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		sound = preferences.getBoolean("snd", true);
		score = getIntent().getIntExtra("score", 0);

		TextView title = findViewById(R.id.dialogTitle);
		TextView msg = findViewById(R.id.dialogMessage);
		restart = findViewById(R.id.restart);
		menu = findViewById(R.id.menu);

		// Fading from alpha 1 to 0.1 over 500 ms and then reversing gives one full
		// fade-out-and-back cycle per second.
		animation = new AlphaAnimation(1, 0.1f);// Change alpha
																// from
																// fully
																// visible to
																// 0.1

		// set the interpolator which used when duration > 0
		animation.setInterpolator(new LinearInterpolator());
		// amount of time in millisecond
		animation.setDuration(500);
		// repeat the animation indefinitely
		animation.setRepeatCount(Animation.INFINITE);
		// animation will start from end point once ended.
		animation.setRepeatMode(Animation.REVERSE);

		ratingText = findViewById(R.id.label_rate);
		ratingBar = findViewById(R.id.rtbProductRating);
		// A "status" extra is required, and only "comp" or "fail", in any case, assigns mp, which
		// is started just below when sound is on. The completion message shows no score, while the
		// failure message does.
		if ("comp".equalsIgnoreCase(getIntent().getStringExtra("status")
				.toString())) {
			title.setText("Wow, Congrats !");
			msg.setText("Well Played.");
			mp = MediaPlayer.create(this, R.raw.music_guitar);
		}
		if ("fail".equalsIgnoreCase(getIntent().getStringExtra("status")
				.toString())) {
			title.setText("Oops, Game Over !");
			msg.setText("Missed this time.\n SCORE: " + score);
			mp = MediaPlayer.create(this, R.raw.music_crash);
		}
		if (sound)
			mp.start();
		ratePlayer();
		// Result reads and clears the same "interadd" key in the default preferences. Once either
		// screen has requested its interstitial, neither requests another.
		preferencesnew = PreferenceManager.getDefaultSharedPreferences(this);
		editornew = preferencesnew.edit();
		if (preferencesnew.getBoolean("interadd", true)) {
			showadd();
		}
	}

	private void showadd() {
		Log.e("interstitialID=" + interstitialID, "************");
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(interstitialID);
		interstitial.loadAd(new AdRequest.Builder().build());
		// show is called from onAdLoaded because the ad has nothing to display until loading
		// completes.
		interstitial.setAdListener(new CustomAdListener(this) {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				interstitial.show();
			}

		});
		editornew.putBoolean("interadd", false);
		editornew.commit();
	}

	/**
	 * Each case finishes this screen before starting the next one, so this screen is not left on
	 * the back stack.
	 */
	public void onclick1(View v) {
		switch (v.getId()) {
		case R.id.restart:
			this.finish();
			startActivity(new Intent(this, MultiplicationTest.class));
			break;
		case R.id.menu:
			this.finish();
			startActivity(new Intent(this, HomeScreen.class));
			break;
		}
		
	}

	public void ratePlayer() {
		// Each branch sets the rating to score / 2. A score of 3 gives 1.5 stars labelled "Poor",
		// 6 gives 3 stars labelled "Good", and 9 gives 4.5 stars labelled "Excellent".
		if (score >= 0 && score <= 3) {
			if (score == 0)
				ratingBar.setRating(0f);
			else
				ratingBar.setRating(score / 2f);
			ratingText.setText("Poor");
		}

		else if (score >= 4 && score <= 7) {
			ratingBar.setRating(score / 2f);
			ratingText.setText("Good");
		}

		else {

			if (score == 10)
				ratingBar.setRating(10 / 2f);
			else
				ratingBar.setRating(score / 2f);
			ratingText.setText("Excellent");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (LaunchActivity.mp != null) {
			LaunchActivity.mp.stop();
			LaunchActivity.mp.release();
			LaunchActivity.mp = null;
		}
		this.finish();
		startActivity(new Intent(this, HomeScreen.class));

	}

	/**
	 * Releases the player passed in once its playback completes.
	 */
	@Override
	public void onCompletion(MediaPlayer m) {
		if (m != null) {
			m.release();
		}
	}
}
