/*
 * Shows the end-of-game screen for a quiz level. onCreate reads score, level and status from the
 * launching intent, sends the score to dbManager's high-score check, fills the title and message,
 * plays a sound and maps the score onto the rating bar. It also advances a rate-us counter in the
 * default shared preferences, which decides when showCustomDialog opens a dialog whose buttons
 * report back to onClick. While the "interadd" flag is unset, it requests one interstitial ad.
 * onDestroy tears down the timer and the media player that onCreate starts.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velsarel.common.CustomAdListener;
import com.velsarel.common.dbManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class Result extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener {
	Intent NoNetIntent, img_quiz;
	Button btn;
	int score = 0;
	MediaPlayer mp;
	Dialog dialog;
	Button btnLater;
	Button btnRate;
	SharedPreferences preferences,preferencesnew;
	Activity activity;
	SharedPreferences.Editor editor,editornew;public static String interstitialID="";
	boolean sound;
	 private InterstitialAd interstitial;
	ImageView slidingimage;

	private int[] IMAGE_IDS = { R.drawable.home_la, R.drawable.level_la,
			R.drawable.game_la, R.drawable.level_la };
	public int currentimageindex = 0;
	Resources r;

	RatingBar ratingBar;
	TextView ratingText;
	int level = 0;
	dbManager db;
	Timer myTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("In result activity", "***");
		this.setContentView(R.layout.gameover);
		db = new dbManager(this);
		AdView mAdView = findViewById(R.id.adView);
 	     mAdView.loadAd(new AdRequest.Builder().build());
	    Log.d("In result adview set", "***");
		activity = this;
		NoNetIntent = new Intent(this, NoNet.class);
		// Both extras default to 0 when absent, so a missing score is rated as zero.
		score = getIntent().getIntExtra("score", 0);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		sound = preferences.getBoolean("snd", true);
		level = getIntent().getIntExtra("level", 0);
		img_quiz = new Intent(this, ImageQuiz.class);
		Log.d("Before updatehiscore", "***");
		// The database is opened only around the high-score update and closed straight after.
		db.open();
		db.updateIfHiScore(level, score);
		db.close();
		TextView title = findViewById(R.id.dialogTitle);
		TextView msg = findViewById(R.id.dialogMessage);
		Button exit = findViewById(R.id.exitButton);
		Button restart = findViewById(R.id.restartButton);
		ratingText = findViewById(R.id.label_rate);
		ratingBar = findViewById(R.id.rtbProductRating);
		// The intent must carry a "status" extra. "comp" and "fail", in any letter case, each pick
		// the text and the sound, and mp is assigned only in these two branches, which the later
		// calls on mp depend on.
		if ("comp".equalsIgnoreCase(getIntent().getStringExtra("status")
				.toString())) {
			title.setText("Wow, Congrats !");
			msg.setText("Well Played.\n SCORE: " + score);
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
		editor=preferences.edit();
		// "rate" stays true until the rate button in the dialog is tapped. Until then, the counter
		// counts up only for levels above 1 and wraps from 6 back to 1. For example, at 5 with
		// level 3 it becomes 6, and the next visit stores 1 and shows the rate dialog. For levels 0
		// and 1 the stored value is written back unchanged.
		if(preferences.getBoolean("rate", true)){
		int rateus_counter = preferences.getInt("rate_counter", 0);

		if (rateus_counter == 6) {
			editor.putInt("rate_counter", 1);
			editor.commit();
			showCustomDialog();
			Log.e("editor.commit();","*********");

		} else {
			if(level>1){
			rateus_counter += 1;
			}
			editor.putInt("rate_counter", rateus_counter);
			editor.commit();
		}
		}

		
		mp.setOnCompletionListener(null);
		Handler mHandler = new Handler();

		// The runnable's body is empty, so each timer tick posts a no-op to the main thread.
		Runnable mUpdateResults = new Runnable() {

			public void run() {
			}

		};
		int delay = 100; // initial delay in ms

		int period = 4000; // repeat every 4 sec.

		// Cancelled in onDestroy.
		myTimer = new Timer();
		// The task runs on the timer's own thread and hands its work to mHandler, which was
		// created in onCreate and so is bound to the main thread. The first post comes after 100
		// ms, then one follows every 4000 ms.
		myTimer.scheduleAtFixedRate(new TimerTask() {

			public void run() {

				mHandler.post(mUpdateResults);

			}

		}, delay, period);
		System.gc();
		preferencesnew = PreferenceManager.getDefaultSharedPreferences(this);
		editornew=preferencesnew.edit();
		if (preferencesnew.getBoolean("interadd", true)) {
			showadd();
		}
	}
	private void showadd(){
		Log.e("interstitialID="+interstitialID, "************");
		// The ad is shown from onAdLoaded rather than right after loadAd, because it has nothing
		// to display until loading finishes.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new CustomAdListener(this){
              @Override
            public void onAdLoaded() {
                  super.onAdLoaded();
                            interstitial.show();
            }

        });
		// The flag is cleared as soon as loading starts, whether or not the ad later loads, so
		// later results screens skip the interstitial.
		editornew.putBoolean("interadd", false);
		editornew.commit();
	}

	public void onclick(View v) {

		switch (v.getId()) {
		case R.id.restartButton:
			this.finish();
			img_quiz.putExtra("level", "" + level);
			startActivity(img_quiz);
			break;
		case R.id.levelButton:
			startActivity(new Intent(this, level.class));
			this.finish();
		}
	}

	@Override
	public void onCompletion(MediaPlayer m) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the TimerTask, so it no longer posts to mHandler once the activity is
		// gone.
		myTimer.cancel();
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	/**
	 * Every branch sets the rating to score / 2. A score of 10 gives 5 stars, 5 gives 2.5 stars
	 * labelled "Good", and 2 gives 1 star labelled "Poor". The branches differ only in the label:
	 * up to 3 is "Poor", 4 to 7 is "Good", and the rest is "Excellent".
	 */
	public void ratePlayer() {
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

	protected void showCustomDialog() {

		Log.e("In showCustomDialog", "*********");
		dialog = new Dialog(this, android.R.style.Theme_Translucent );
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		editor.putBoolean("fblike", true);
		// The layout is chosen from the committed "fblike" value. Both layouts need btnlater and
		// btnrate, since both buttons get this activity as their click listener.
		if (preferences.getBoolean("fblike", true)) {
			dialog.setContentView(R.layout.fbdialog);
		} else {
			dialog.setContentView(R.layout.ratedialog);
		}
		Log.e("In showCustomDialog dialog created", "*********");
		btnLater = dialog.findViewById(R.id.btnlater);
		btnRate = dialog.findViewById(R.id.btnrate);
		Log.e("In showCustomDialog button created", "*********");
		// If a button is missing from the chosen layout, findViewById returns null, and the
		// resulting exception is logged here instead of ending the activity.
		try{
		btnLater.setOnClickListener(this);
		btnRate.setOnClickListener(this);
		}catch(Exception e){
			Log.e("Exception="+e.getMessage().toString(), "*********");
		}
		dialog.show();
		
	}

	@Override
	public void onClick(View v) {
		Intent goToMarket;
		// The target is built before the switch: WebActivity when "fblike" is true, otherwise a
		// view intent for the store URL in R.string.url_self_market.
		if (preferences.getBoolean("fblike", true)) {
			goToMarket = new Intent(getBaseContext(),
					WebActivity.class);
		} else {
			Uri uri = Uri.parse(getResources().getString(
					R.string.url_self_market));
			goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		}
		switch (v.getId()) {
		case R.id.btnlater:
			dialog.dismiss();
			break;
		case R.id.btnrate:
			// Writing "rate" as false stops onCreate from counting visits or showing the dialog
			// again. "Later" leaves it true, so the prompt returns after the counter wraps.
			editor.putBoolean("rate", false);
			editor.commit();
			startActivity(goToMarket);
			dialog.dismiss();
			break;
		}
	}

    @Override
    public void onBackPressed() {
    	this.finish();
		startActivity(new Intent(this, HomeScreen.class));
		// LaunchActivity.mp is a static player shared between screens. It is stopped, released and
		// set to null, so later null checks on it see it gone.
		if (LaunchActivity.mp != null) {
			LaunchActivity.mp.stop();
			LaunchActivity.mp.release();
			LaunchActivity.mp = null;
		}
        super.onBackPressed();
    }

}
