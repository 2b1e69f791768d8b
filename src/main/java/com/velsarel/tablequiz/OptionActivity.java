/*
 * Settings screen for sound and vibration. Two toggle buttons mirror the "snd" and "vbr" booleans
 * in the default shared preferences, which MultiplicationTest also reads, and each toggle handler
 * writes its new state back at once with commit. Other handlers share the app by sending a JPEG of
 * a bundled image through a chooser, play a button sound, and return to HomeScreen. Back and exit
 * both lead to HomeScreen, and back also stops the static LaunchActivity player.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.velsarel.common.CustomizedExceptionHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.OutputStream;

public class OptionActivity extends Activity implements MediaPlayer.OnCompletionListener {
	ToggleButton toggleBtn_sound, toggleBtn_vibration;
	TelephonyManager tMgr;
	SharedPreferences preferences;
	boolean vibrate, sound;
	SharedPreferences.Editor editor;
	PhoneStateListener dataStateListener;
	Intent helpIntent, NoNetIntent;
	Activity activity;
	private AdView mAdView;
	MediaPlayer mp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("In option Activity", "***");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_btn);
		Log.d("after layout", "***");

		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		activity = this;

		mAdView = findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());

		toggleBtn_sound = findViewById(R.id.toggle_btn_sound);
		toggleBtn_vibration = findViewById(R.id.toggle_btn_vibration);
		tMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Read once here; PlaySound uses this copy, so flipping the sound toggle does not change
		// this screen's button sound until it is created again.
		sound = preferences.getBoolean("snd", true);

		editor = preferences.edit();
		editor.putBoolean("snd", true);
		editor.putBoolean("vbr", true);

		// Each toggle shows the stored value, or on when nothing has been stored yet.
		if (preferences.getBoolean("snd", true)) {
			toggleBtn_sound.setChecked(true);
		} else {
			toggleBtn_sound.setChecked(false);
		}
		if (preferences.getBoolean("vbr", true)) {
			toggleBtn_vibration.setChecked(true);
		} else {
			toggleBtn_vibration.setChecked(false);
		}

	}

	/**
	 * Runs after the click, so isChecked already holds the new state; commit writes it
	 * synchronously before returning.
	 */
	public void toggle_sound(View v) {
		editor = preferences.edit();
		if (toggleBtn_sound.isChecked()) {
			editor.putBoolean("snd", true);

		} else {
			editor.putBoolean("snd", false);

		}
		editor.commit();
	}

	public void toggle_vibration(View v) {
		editor = preferences.edit();
		if (toggleBtn_vibration.isChecked()) {
			editor.putBoolean("vbr", true);

		} else {
			editor.putBoolean("vbr", false);

		}
		editor.commit();
	}

	public void help(View v) {
		startActivity(helpIntent);
	}

	/**
	 * Decodes a bundled image, writes it as a JPEG at quality 100 into a new MediaStore entry, and
	 * attaches that entry's uri together with a subject and text to an ACTION_SEND chooser.
	 */
	public void share(View v) {
		PlaySound("nextbutton");
		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.feature_image);

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_SUBJECT, "KIDS LEARN TABLES");
		share.putExtra(
				Intent.EXTRA_TEXT,
				"\nKIDS LEARN TABLES\n\nI Found this App at \nhttp://play.google.com/store/apps/details?id=com.velsarel.tablequiz\n\n Check it out, I am sure you also download it");

		ContentValues values = new ContentValues();
		// Inserting empty ContentValues creates a new image entry whose content uri becomes the
		// stream target below.
		Uri uri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try {
			OutputStream outstream = getContentResolver().openOutputStream(uri);
			icon.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
			outstream.close();
		} catch (Exception e) {
			System.err.println(e.toString());
		}

		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(share, "Share Image"));

	}

	/**
	 * Plays the button sound, then closes this screen and opens HomeScreen.
	 */
	public void exit(View v) {
		PlaySound("nextbutton");
		finish();
		startActivity(new Intent(this, HomeScreen.class));
	}

	/**
	 * Only the key "nextbutton" plays anything, and only while the sound flag read in onCreate is
	 * true.
	 */
	public void PlaySound(String snd) {
		if (sound) {
			if ("nextbutton".equals(snd)) {
				MediaPlayer mp = MediaPlayer.create(getApplicationContext(),
						R.raw.button_sound);
				mp.setOnCompletionListener(this);
				mp.start();
			}

		}
	}

	/**
	 * The default handling runs first; then the launcher's static player is stopped, released and
	 * nulled, and HomeScreen is started.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		if (LaunchActivity.mp != null) {
			LaunchActivity.mp.stop();
			LaunchActivity.mp.release();
			LaunchActivity.mp = null;
		}
		finish();
		startActivity(new Intent(this, HomeScreen.class));
	}

	/**
	 * Releases each player created in PlaySound once its playback ends.
	 */
	public void onCompletion(MediaPlayer mp) {
		if (mp != null)
			mp.release();

	}
}
