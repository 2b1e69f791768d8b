/*
 * A multiplication-table quiz screen: onCreate reads a level number from the launching intent,
 * turns it into a range of first factors, and then asks for the first question. getNextQuestion
 * builds a product question with four distinct numeric options. A correct tap in onclick_option
 * scores and shows a blinking next button, and btn_click then moves on; a wrong tap ends the run
 * through ShowResult with "Fail". After Number_of_Questions questions, ShowResult is called with
 * "Comp", which hands status, score and level to the Result activity and closes this one. The
 * img_click and btn_click flags alternate, so option taps and next taps are accepted only in turn.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsarel.common.CustomizedExceptionHandler;
import com.velsarel.common.dbManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

public class ImageQuiz extends Activity implements MediaPlayer.OnCompletionListener,
		View.OnClickListener {
	Activity activity;

	TelephonyManager tMgr;
	Intent result_intent;
	ArrayList<Integer> ansarray=new ArrayList<Integer>();
	TextView dialogtext;

	dbManager db;
	ProgressDialog waitScreen;
	int level_id;
	Random rand;
	int requestCode1 = 1;
	public int tableFrom;
	public int tableTo;
	private int score = 0;
	
	public int num1;
	public int num2;
	
	int correctAnswer;

	// *****************************AD Mob Ads********************************************
	private AdView mAdView;
	// ************************************************************************************

	ImageView img;
	ImageView imgbtn;
	Animation animation;

	// *******************************************VIBRATION AND
	// SOUND*************************************
	Vibrator mVibrator;
	boolean vibrate;
	boolean sound;
	SharedPreferences preferences;

	// *****************************************IMAGE VIEW AND BUTTONS*******************************************
	
	TextView factorsLabel;
	TextView opt1txt;
	TextView opt2txt;
	TextView opt3txt;
	TextView opt4txt;
	Button btn_next;
	TextView level_no;
	TextView ques;
	ImageView exitdialog;
	boolean btn_click = false;
	boolean img_click = true;
	String level = "";

	// ************** DIALOG BOX*********************

	Dialog dialog;

	// *****************Telephony State Listener********************
	PhoneStateListener dataStateListener;

	Intent NoNetIntent;

	TextView flower_name;

	@Override
	public void onCreate(Bundle savedInstanceState)

	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_quiz);

		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

		NoNetIntent = new Intent(this, NoNet.class);

		level = getIntent().getStringExtra("level");
		// A missing or non-numeric "level" extra makes parseInt throw, so the launcher has to
		// supply a number here.
		level_id = Integer.parseInt(level);

		level_no = findViewById(R.id.level_no);
		level_no.setText("Level:" + level_id);

		rand = new Random();

		// Levels 1 to 5 each pick an inclusive range for the first factor; level 3, for example,
		// quizzes the 13 to 18 tables. Any other level leaves both bounds at 0.
		if (level_id == 1) {
			this.tableFrom = 2;
			this.tableTo = 6;

		}

		if (level_id == 2) {
			this.tableFrom = 7;
			this.tableTo = 12;

		}

		if (level_id == 3) {
			this.tableFrom = 13;
			this.tableTo = 18;

		}

		if (level_id == 4) {
			this.tableFrom = 19;
			this.tableTo = 24;

		}

		if (level_id == 5) {
			this.tableFrom = 25;
			this.tableTo = 30;

		}

		Typeface.createFromAsset(getAssets(), "ViaGrande_Bold.ttf");

		mAdView = findViewById(R.id.adView);

		// Start loading the ad in the background.
		mAdView.loadAd(new AdRequest.Builder().build());

		factorsLabel = findViewById(R.id.label_fruit_name);

		opt1txt = findViewById(R.id.option_A);

		opt2txt = findViewById(R.id.option_B);

		opt3txt = findViewById(R.id.option_C);
		opt4txt = findViewById(R.id.option_D);
		btn_next = findViewById(R.id.btn_next_main);
		ques = findViewById(R.id.ques);

		// The next button stays hidden until a correct answer is chosen.
		btn_next.setVisibility(View.GONE);

		db = new dbManager(this);

		tMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);


		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Both preferences default to on when the keys have never been stored.
		vibrate = preferences.getBoolean("vbr", true);
		sound = preferences.getBoolean("snd", true);

		result_intent = new Intent(this, Result.class);
		if (vibrate) {
			mVibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

		}

		
		// Must run after the option views, the question label, the next button and the table range
		// are set, because getNextQuestion writes to all of them.
		getNextQuestion();
		
		
		// showCustomDialog later replaces this object with a new dialog that has no cancel
		// listener, so cancelling the info popup closes only the popup.
		dialog = new Dialog(this);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				ImageQuiz.this.finish();

			}
		});
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Used to make the next button blink: alpha goes from 1 to 0.2 in 500 ms and back,
		// repeating until btn_click clears it, so one full blink takes one second.
		animation = new AlphaAnimation(1, 0.2f); // Change alpha from fully
													// visible to mostly transparent

		animation.setDuration(500); // duration - half a second

		animation.setInterpolator(new LinearInterpolator()); // do not
																// alter
																// animation
																// rate

		animation.setRepeatCount(Animation.INFINITE); // Repeat animation
														// infinitely
		animation.setRepeatMode(Animation.REVERSE);

	}

	/**
	 * Reuses the same result intent for both outcomes. finish comes after startActivity so that
	 * back from the result screen does not return to a finished quiz.
	 */
	public void ShowResult(String status) {

		Log.d("In showResult status=" + status + "**score=" + score
				+ "**level=" + level + " ", "**");
		result_intent.putExtra("status", status);
		result_intent.putExtra("score", score);
		result_intent.putExtra("level", level_id);
		Log.d("problem at 165", "***");
		startActivity(result_intent);
		Log.d("problem at 167", "***");

		finish();
		Log.d("problem at 178", "***");

	}

	public void onclick_option(View v) {

		// Each option's tag is set in getNextQuestion to the number it shows, so this parses back
		// the chosen value.
		int buttonSelected = Integer.parseInt(v.getTag().toString());
		
		
		Log.d("onclick-option click", "**");
		// img_click is false between a correct answer and the next press, so extra taps on options
		// are ignored then.
		if (img_click) {
			if (buttonSelected == correctAnswer) { 

				score++;

				img_click = false;
				btn_click = true;

				PlaySound("Next");

				btn_next.setVisibility(View.VISIBLE);
				btn_next.startAnimation(animation);
				ques.setText("Correct Ans,Select Next");
				ques.setTextColor(Color.RED);
				ques.setTextSize(20);

			}// End of If
			else if (true) {
				ShowResult("Fail");

				
			}

		}

	}

	/**
	 * Variant handler that advances straight to the next question without the next button and
	 * without checking img_click.
	 */
	public void onclick_option1(View v) {

		int buttonSelected = Integer.parseInt(v.getTag().toString());
		Log.d("in onclick option" + buttonSelected, "");

		if (buttonSelected == correctAnswer) { 
			score++;
			Log.d("in onclick option", "");

			ques.setText("Correct Ans,Select Next");
			ques.setTextColor(Color.RED);
			ques.setTextSize(25);
			Log.d("in onclick option before nextquestion", "");
			Log.d("in onclick option after nextquestion", "");
			
			getNextQuestion();

		}// End of If
		else if (true) {
			ShowResult("Fail");

			

		}// End of else if

	}

	private void getNextQuestion() {
		Log.d("ansarray.size()="+ansarray.size()+"<" + Number_of_Questions, "***");
		if (ansarray.size() < Number_of_Questions) {
			// Because any wrong answer ends the run, score equals the number of questions already
			// answered, so score + 1 is the current question number.
			ques.setText("Q." + (score + 1) + " Guess the following Number?");
			ques.setTextColor(Color.WHITE);
			ques.setTextSize(18);
			btn_next.setVisibility(View.GONE);

			// num1 is drawn from the inclusive range [tableFrom, tableTo]; nextInt's bound is
			// exclusive, hence the +1. Level 2 gives 7..12.
			num1 = rand.nextInt(tableTo - tableFrom + 1) + tableFrom;

			// Levels 4 and 5 use a second factor of 5 to 9 (nextInt(5) + 5); the other levels use
			// 1 to 9.
			if (level_id != 4 && level_id != 5) {
				

				num2 = rand.nextInt(9) + 1;
				correctAnswer = num1 * num2;
				
				// Both factors are redrawn until the product was not asked earlier in this run; in
				// level 1, after 3 X4 gives 12, a later 2 X6 is rejected.
				while (ansarray.contains(correctAnswer)) {
					num1 = rand.nextInt(tableTo - tableFrom + 1) + tableFrom;
					num2 = rand.nextInt(9) + 1;
					correctAnswer = num1 * num2;
					
					
				}
					

			} else {
				

				num2 = rand.nextInt(5) + 5;
				correctAnswer = num1 * num2;
				
				while (ansarray.contains(correctAnswer)) {
					num1 = rand.nextInt(tableTo - tableFrom + 1) + tableFrom;
					num2 = rand.nextInt(5) + 5;
					correctAnswer = num1 * num2;
					
				}

			}
			
			// Records the answer for the uniqueness check. The list is never cleared, so its size
			// also counts the questions asked, which getNextQuestion compares against
			// Number_of_Questions.
			ansarray.add(correctAnswer);

			factorsLabel.setText(num1 + " X" + num2);
			
			

			
			// Wrong options are drawn from correctAnswer ± num1; for 7 X6 that is 35 to 49. With
			// num1 at least 2 in levels 1 to 5, the range holds at least five values, so three
			// distinct wrong options can always be found.
			int optionMax = correctAnswer+num1;
			int optionMin = correctAnswer-num1;
			int answer1=correctAnswer;
			int answer2=rand.nextInt((optionMax - optionMin) + 1) + optionMin;
			// Each loop redraws until the new value differs from every earlier one, keeping all
			// four answers distinct.
			while(answer2==answer1)
			{
				answer2 =  rand.nextInt((optionMax - optionMin) + 1) + optionMin;
				
			}
			int answer3=rand.nextInt((optionMax - optionMin) + 1) + optionMin;
			while(answer3==answer2||answer3==answer1)
			{
				answer3 =  rand.nextInt((optionMax - optionMin) + 1) + optionMin;
				
			}
			int answer4=rand.nextInt((optionMax - optionMin) + 1) + optionMin;
			while(answer4==answer3||answer4==answer2||answer4==answer1)
			{
				answer4 =  rand.nextInt((optionMax - optionMin) + 1) + optionMin;
				
			}

			// The four distinct answers are shuffled by picking from the array until each pick is
			// new, so setTextA to setTextD hold each answer exactly once.
			int[] ansarray_op = { answer1, answer2, answer3, answer4 };
			int setTextA = ansarray_op[rand.nextInt(ansarray_op.length)];
			int setTextB = ansarray_op[rand.nextInt(ansarray_op.length)];
			
			while(setTextB==setTextA)
			{
				setTextB = ansarray_op[rand.nextInt(ansarray_op.length)];
			}

			int setTextC = ansarray_op[rand.nextInt(ansarray_op.length)];
			while(setTextC==setTextB||setTextC==setTextA)
			{
				setTextC = ansarray_op[rand.nextInt(ansarray_op.length)];
			}

			int setTextD = ansarray_op[rand.nextInt(ansarray_op.length)];
			while(setTextD==setTextC||setTextD==setTextB||setTextD==setTextA)
			{
				setTextD = ansarray_op[rand.nextInt(ansarray_op.length)];
			}

			opt1txt.setText(String.valueOf(setTextA));
			opt2txt.setText(String.valueOf(setTextB));
			opt3txt.setText(String.valueOf(setTextC));
			opt4txt.setText(String.valueOf(setTextD));
			// Tags carry the same value as the text, so the click handlers can compare the tap
			// with correctAnswer.
			opt1txt.setTag(String.valueOf(setTextA));
			opt2txt.setTag(String.valueOf(setTextB));
			opt3txt.setTag(String.valueOf(setTextC));
			opt4txt.setTag(String.valueOf(setTextD));
			

		} else {

			// Reached once Number_of_Questions answers have been recorded, meaning every question
			// in the run was answered correctly.
			ShowResult("Comp");
			
		}// End of else

	}// End of getNextQuestion()

	public void btn_infoclick(View v) {
		showCustomDialog();

	}

	/**
	 * Shows the help popup full screen on a translucent theme; its close icon routes through this
	 * activity's onClick.
	 */
	protected void showCustomDialog() {
		Log.e("In showCustomDialog", "*********");
		dialog = new Dialog(
				this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		// setting custom layout to dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.popup_layout);
		Log.e("In showCustomDialog dialog created", "*********");
		dialogtext = dialog.findViewById(R.id.dialogtext);
		exitdialog = dialog.findViewById(R.id.imageView_close);
		dialogtext.setText("Click on the options to answer the question.");
		Log.e("In showCustomDialog button created", "*********");

		try {
			exitdialog.setOnClickListener(this);
		} catch (Exception e) {
			Log.e("Exception=" + e.getMessage().toString(), "*********");
		}

		dialog.show();

	}

	/**
	 * Releases each player that PlaySound creates, once its clip has finished playing.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != null) {
			mp.release();

		}

	}

	/**
	 * Only "Comp", "Fail" and "Next" match a clip, so any other key, such as the "nextbutton"
	 * passed by exit, plays nothing. No clip plays at all when the sound preference is off.
	 */
	public void PlaySound(String result) {
		MediaPlayer mp;
		if (sound) {
			if ("Comp".equals(result)) {
				mp = MediaPlayer.create(getApplicationContext(),
						R.raw.music_guitar);
				mp.setOnCompletionListener(this);
				mp.start();

			}
			
			if ("Fail".equals(result)) {

				mp = MediaPlayer.create(getApplicationContext(),
						R.raw.music_crash);
				mp.setOnCompletionListener(this);
				mp.start();

			}

			if ("Next".equals(result)) {

				mp = MediaPlayer.create(getApplicationContext(),
						R.raw.welldone);
				mp.setOnCompletionListener(this);
				mp.start();
			}
		}// Sound Pref is ON
		
	}

	private void loadingDialog(String message) {

		waitScreen = ProgressDialog.show(this,
				this.getResources().getString(R.string.app_name), message, true);
	}

	

	/**
	 * Clears the blinking, restores option taps and asks the next question; btn_click is true only
	 * after a correct answer.
	 */
	public void btn_click(View v) {
		if (btn_click) {
			btn_click = false;
			img_click = true;
			v.clearAnimation();

			getNextQuestion();
		}

	}

	/**
	 * Shared across instances; sets how many correct answers complete a run.
	 */
	public static int Number_of_Questions = 10;

	

	public void exit(View v) {
		PlaySound("nextbutton");
		finish();
	}

	/**
	 * Stops and releases the player held in LaunchActivity and nulls it, so a later start creates
	 * a fresh one, then returns to the home screen.
	 */
	@Override
	public void onBackPressed() {

		

		finish();

		startActivity(new Intent(this, HomeScreen.class));
		if (LaunchActivity.mp != null) {
			LaunchActivity.mp.stop();
			LaunchActivity.mp.release();
			LaunchActivity.mp = null;
		}

		super.onBackPressed();

	}

	/**
	 * Only the info popup's close icon is handled here; it dismisses whichever dialog
	 * showCustomDialog last created.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageView_close:
			dialog.dismiss();
			break;

		default:
			break;
		}

	}

}
