/*
 * Runs one quiz round. onCreate reads the sound and vibration preferences, sets up the ad banner
 * and sound pool, and then LoadQues opens the database, fetches a question cursor and writes its
 * first row into four option views and a question view. Each answer tap goes through
 * onclick_option, which compares the tapped view's numeric tag with the answer column of the
 * current row. A match adds a point and advances the cursor in getNextQuestion, and a miss ends
 * the round. Either way the round closes in ShowResult, which hands the status and score to
 * Testresult and finishes this activity, while the shared cursor questionSet is closed in
 * onDestroy.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsarel.common.CustomizedExceptionHandler;
import com.velsarel.common.dbManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

public class MultiplicationTest extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener{
	ProgressDialog waitScreen ;
	AdRequest adRequest ;
	TextView level_number,question,btn_option_A,btn_option_B,btn_option_C,btn_option_D,factorsLabel,ques,textview1,textview2,textview3,textview4,btn_next;
	ImageView optImg1,optImg2,optImg3,optImg4;
	Dialog dialog ; 


	TextView dialogtext ;
	ImageView exitdialog;

	public static int Number_of_Questions=10;
	/**
	 * Number read from column 1 of the current cursor row and compared with the tapped option's
	 * tag, so the option tags must use the same numbering as that column.
	 */
	int correctAnswer;
	Random rand ;
	Activity activity;
	Vibrator mVibrator;
	SharedPreferences preferences;
	Intent result_intent;
	public static SoundPool sounds;
	dbManager db;
	Resources res;
	Cursor questionSet;
	boolean vibrate;
	boolean sound;
	Intent NoNetIntent;
	PhoneStateListener dataStateListener;
	TelephonyManager tMgr ;
	public static int soundId;
	int requestCode1 = 1;
	private AdView mAdView;
	/**
	 * Count of correct answers in this round; getNextQuestion also uses it to number the label, so
	 * after 2 correct answers the label reads Q.3.
	 */
	private int score=0;
	public int num1,num2,tableFrom,tableTo;
	String num3;
	boolean btn_click=false;
	boolean img_click=true;
	String level="";
	ArrayList<Integer> ansarray=new ArrayList<Integer>();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("at line no. 83", "*********");
		setContentView(R.layout.matchtest);
		activity=this;
		
		mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
		Log.d("at line no. 85", "*********");
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

		NoNetIntent =new Intent(this,NoNet.class);
		rand = new Random(); 

		Log.d("at line no. 123", "*********");
		Log.d("at line no. 128", "*********");


		btn_option_A = findViewById(R.id.btn_option_A);
		btn_option_B = findViewById(R.id.btn_option_B);
		btn_option_C = findViewById(R.id.btn_option_C);
		btn_option_D = findViewById(R.id.btn_option_D);


		question = findViewById(R.id.test2);
		ques = findViewById(R.id.editText_question);
		Log.d("at line no. 134", "*********");

		Log.d("at line no. 133", "*********");

		Log.d("at line no. 135", "*********");
		db = new dbManager(this);
		Log.d("at line no. 138", "*********");


		tMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both flags default to true until OptionActivity has stored them under the same keys
		// "vbr" and "snd".
		vibrate = preferences.getBoolean("vbr",true);
		sound = preferences.getBoolean("snd",true);

		// Pool of up to five simultaneous streams on the music stream; it is released in
		// onDestroy.
		sounds= new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);

		float curVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		sounds.play(soundId , curVolume, curVolume, 1, 0, 1f);


		result_intent = new Intent(activity,Testresult.class);
		Log.d("at line no. 144", "*********");
		// mVibrator is only looked up when vibrate is on, and getNextQuestion checks the same flag
		// before using it, so the two checks must stay in step.
		if(vibrate){
			mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		}
		Log.d("at line no. 147", "*********");
		// Must run after the option and question views are looked up above, because it writes the
		// first row into them.
		LoadQues();
		
		Log.d("at line no. 139", "*********");
		// Cancelling this dialog finishes the activity; showCustomDialog later replaces the field
		// with a new dialog that has no such listener.
		dialog=new Dialog(MultiplicationTest.this);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		
			public void onCancel(DialogInterface dialog) {
				finish();
				
			}
		});
		
		// Volume keys then adjust the music stream, which both the pool and the players use.
		MultiplicationTest.this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Log.d("at line no. 159", "*********");
	}
	/**
	 * status is "Fail" after a wrong answer or "Comp" after the last row, and both status and
	 * score travel to Testresult as extras; score is cleared before the activity finishes.
	 */
	public void ShowResult(String status){
	 	
   	 Log.d("In showResult status="+status+"**score="+score+"**level= ", "**");
   	
   		Log.d("problem at 178", "***");
   		result_intent.putExtra("status", status);
   		result_intent.putExtra("score", score);
   		
   		Log.d("problem at 165", "***");
   		startActivity(result_intent);
   		Log.d("problem at 167", "***");
   		score=0;             
   		finish();
		Log.d("problem at 178", "***");
   }
	public void onclick_option(View v){
		
		
		
		// Each option view carries its option number as a tag string, and a non-numeric tag throws
		// NumberFormatException here; for example, tag "3" with correctAnswer 3 scores a point.
		int buttonSelected = Integer.parseInt(v.getTag().toString());
		if (buttonSelected==correctAnswer){
			score=score+1;	
			getNextQuestion();
   	     
		}
         else {
        	 
        	// A single wrong answer ends the round at once with the score earned so far.
        	ShowResult("Fail");
         }
	}
	public void LoadQues(){
		score=0;
		db.open();
		Log.d("", "in loadQues");
		
		// The arguments 30 and 1 go straight to dbManager.getQuestionSet; the columns used below
		// are 1 for the answer number, 2 to 5 for the option texts and 6 for the question text.
		questionSet = db.getQuestionSet(30,1);
		Log.d("", "in loadQues at line 5");
		
		
		if (questionSet.moveToFirst()){
			Log.d("", "in loadQues at line 6");
			btn_option_A.setText(questionSet.getString(2));
			btn_option_B.setText(questionSet.getString(3));
			btn_option_C.setText(questionSet.getString(4));
			btn_option_D.setText(questionSet.getString(5));
			question.setText(questionSet.getString(6));
			correctAnswer = Integer.parseInt(questionSet.getString(1));
			Log.d("", "in loadQues at line 8");
		}
		else{
			Toast.makeText(activity, "Error in fetching questions", Toast.LENGTH_SHORT).show();
		}
		
		
		db.close();
		
		Log.d("", "in loadQues at line 10");
	}
	/**
	 * Advances the shared cursor; once it moves past the last row the round counts as complete, so
	 * the number of rows decides how many questions are asked.
	 */
	private void getNextQuestion(){
		if (questionSet.moveToNext()){
			if(vibrate)
				mVibrator.vibrate(300);
			PlaySound("Next");
			// Every call here follows a correct answer, so score equals the number answered and
			// score+1 is the next question's number.
			ques.setText("Q."+(score+1)+" Guess the following?");
			btn_option_A.setText(questionSet.getString(2));
			btn_option_B.setText(questionSet.getString(3));
			btn_option_C.setText(questionSet.getString(4));
			btn_option_D.setText(questionSet.getString(5));
			question.setText(questionSet.getString(6));
			correctAnswer = Integer.parseInt(questionSet.getString(1));
		
		} else{
			
			ShowResult("Comp");
			
		}
		
	}

	/**
	 * Releases each player that PlaySound created once its playback ends.
	 */
	public void onCompletion(MediaPlayer mp) {
		if (mp != null) 
			mp.release();
		
	}
	/**
	 * Creates a fresh MediaPlayer for each call, chosen by the key "Comp", "Fail" or "Next"; any
	 * other key, or the sound preference being off, plays nothing.
	 */
	public void PlaySound(String snd){
		MediaPlayer mp;
		if(sound)
		{
			if("Comp".equals(snd)){
				mp= MediaPlayer.create(getApplicationContext(), R.raw.music_guitar);
				mp.setOnCompletionListener(this);
				mp.start();
			}
			if("Fail".equals(snd)){
				mp= MediaPlayer.create(getApplicationContext(), R.raw.music_crash);
				mp.setOnCompletionListener(this);
				mp.start();
			}
			if("Next".equals(snd)){
				mp= MediaPlayer.create(getApplicationContext(), R.raw.welldone);
				mp.setOnCompletionListener(this);
				mp.start();
			}

		}

	}
	public void btn_infoclick(View v){
		showCustomDialog();
	}

	/**
	 * Builds a full-screen translucent help popup; its close image routes to onClick, which
	 * dismisses it.
	 */
	protected void showCustomDialog() {
		Log.e("In showCustomDialog","*********");
		dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.popup_layout);
		Log.e("In showCustomDialog dialog created","*********");
		dialogtext = dialog.findViewById(R.id.dialogtext);
		exitdialog = dialog.findViewById(R.id.imageView_close);
		dialogtext.setText("Click on the options to answer the question.");
		Log.e("In showCustomDialog button created","*********");
		try {
			exitdialog.setOnClickListener(this);
		} catch (Exception e3) {
			Log.e("Exception="+e3.getMessage().toString() ,"*********");
		}


		
		dialog.show();

	}
	private void loadingDialog(String msg){
		waitScreen = ProgressDialog.show(this, getResources().getString(R.string.app_name), msg, true);

	}
	/**
	 * Moves on only while the btn_click flag is true, and clears the flag first so that one tap
	 * advances once.
	 */
	public void btn_click(View v){
		if(btn_click){
			btn_click=false;
			img_click = true;
			getNextQuestion();


		}
	}
	/**
	 * Finishes the quiz, opens HomeScreen, and stops, releases and nulls the static LaunchActivity
	 * player before the default back handling.
	 */
	public void onBackPressed() {
		this.finish();
		startActivity(new Intent(this,HomeScreen.class));
		if (LaunchActivity.mp!=null) {
			LaunchActivity.mp.stop();
			LaunchActivity.mp.release();
			LaunchActivity.mp = null;
		}
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the question cursor opened in LoadQues and releases the sound pool.
		questionSet.close();
		sounds.release();
	}
	@Override
	public void onClick(View v) {
		// Only the popup's close image is handled; other ids fall through.
		switch (v.getId()) {
		case R.id.imageView_close:
			
			dialog.dismiss();
			break;
		

		}	

	}

}
