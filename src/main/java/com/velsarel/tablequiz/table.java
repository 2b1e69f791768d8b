/*
 * Shows the multiplication table for the number passed in the launching intent as the extra "num1"
 * (default 1), with rows n×1 through n×10, and can play or speak it aloud. onCreate fills three
 * static arrays and hands them to an inner list adapter that builds one row per entry. It also
 * creates several text-to-speech engines, and each one sets its locale only once its init callback
 * reports a status other than ERROR. toggle reads speakToggle and either starts audio for tables
 * 2, 3 and 4 or stops all sound. onDestroy shuts down the engines and releases the player.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.Locale;

public class table extends Activity implements MediaPlayer.OnCompletionListener,View.OnClickListener{
	 ListView lv_table;
/**
 * Word forms of one to ten, used only when building the spoken text for table 4.
 */
public static String[] titles = new String[] { "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};
	
	/**
	 * These arrays are shared by onCreate, toggle and the adapter, and slot i holds row i+1.
	 * Because they are static, each new instance overwrites them with its own table.
	 */
	static final String[] table_num1 = new String[10];
	static final int[] table_num2 = new int[10];
	static final int[] table_ans = new int[10];
	static int num1,num3;
	
	ToggleButton speakToggle;
	private MediaPlayer mediaPlayer;
	AssetFileDescriptor musicFile;
	TextToSpeech ttsPrimary;
	TextToSpeech ttsSecondary;
	TextToSpeech ttsTertiary;
	TextToSpeech ttsQuaternary;
	/**
	 * Only slot 0 is ever created; the other nine stay null.
	 */
	TextToSpeech [] speechEngines = new TextToSpeech[10];
	
	private AdView mAdView;
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        Log.d("IN line 23","***");
		setContentView(R.layout.table);
		
		// AdMob stuff
				mAdView = findViewById(R.id.adView);
				mAdView.loadAd(new AdRequest.Builder().build()); 
			
		
		Log.d("IN line 24","***");
		lv_table = findViewById(R.id.lv_table);
		// Falls back to 1 when the intent carries no "num1" extra.
		num1 = table.this.getIntent().getIntExtra("num1", 1);
		this.num3 = num1;
		
		TextView tv_2 = findViewById(R.id.tv_2);
		
		tv_2.setText(""+num1);
		
		speakToggle = findViewById(R.id.toggleButton1);
		
		
		Log.d("IN line 28","***");
		
		
		  this.mediaPlayer = null;
		  
		 // The language cannot be set until the engine reports that it is ready, so it is set in
		 // the init callback rather than right after construction.
		 ttsPrimary = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
								@Override   
								public void onInit(int status) {   
									if(status != TextToSpeech.ERROR) {   
										//if there is no error then set language   
										ttsPrimary.setLanguage(Locale.UK);  	   
									}
								}
						      });
		 

		 ttsSecondary = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			 	@Override   
			 	public void onInit(int status) {   
			 		if(status != TextToSpeech.ERROR) {   
			 			//if there is no error then set language   
			 			ttsSecondary.setLanguage(Locale.UK);   
			 		}
			 	}
			 });
		 
		 ttsTertiary = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {   
			 @Override   
			 public void onInit(int status) {   
				 if(status != TextToSpeech.ERROR) {   
					 //if there is no error then set language   
					 ttsTertiary.setLanguage(Locale.UK);
				 } 
			 }
		 });
		 
		 ttsQuaternary = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {   
			 @Override   
			 public void onInit(int status) {   
				 if(status != TextToSpeech.ERROR) {   
					 //if there is no error then set language   
					 ttsQuaternary.setLanguage(Locale.UK);   
				 } 
			 }
		 });
		 
		     // On init this engine starts a thread that sets a speech rate of 0.4 and US English,
		     // but only when status is not ERROR. The intent value read on the next line is
		     // discarded.
		     speechEngines[0] = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {  
				
					 @Override   
					 public void onInit(final int status) { 
						 table.this.getIntent().getIntExtra("num1", 1);
					        	   Thread thread = new Thread(new Runnable() { 
					        		   @Override
					        		   public void run() {							 	 
					        			   if(status != TextToSpeech.ERROR) 
					        			   {    
					        				   //if there is no error then set language  
					        				   speechEngines[0].setSpeechRate(0.4f);
					        				   speechEngines[0].setLanguage(Locale.US);
					        			   }  
    	               
					        		   }
					        	   }); 
			        	   thread.start();
			        	   }
					
				
				});
		 
		 
		 	// Example: with num1 = 7, table_num2 becomes 1..10, table_ans becomes 7, 14, ..., 70,
		 	// and table_num1 becomes "1".."10".
		 	for(int i=0;i<10;i++){
			 table_num2[i] = i+1;
			 table_ans[i] = (i+1)*num1;
			 table_num1[i] = ""+(i+1);
		 }
		 
		  Log.d("IN line 36","***");
		  // table_num1 is the adapter's item list, so its length of ten fixes the row count. The
		  // other arrays are read by row position.
		  lv_table.setAdapter(new MobileArrayAdapter(this, table_num1,table_num2,table_ans,num1));
		  Log.d("IN line 38","***");
		  
	}
	public  void toggle(View v){
		
		Log.d("*****************IN speech function***************","***");
        
		if(speakToggle.isChecked()){
			// The table number is read again from the intent, not from num1, so both use the same
			// default of 1.
			int tableNumber = table.this.getIntent().getIntExtra("num1", 1);
			
			if(tableNumber == 2){
					
				// Any table number other than 2, 3 or 4 produces no sound.
				playSong(R.raw.tabletwo,0);
				
			}
			
			if (tableNumber == 3){
				// Each phrase goes to its own engine, so a flush on one engine does not cancel the
				// phrases queued on the others.
				ttsPrimary.speak("three one za three", TextToSpeech.QUEUE_FLUSH, null);
				ttsPrimary.setSpeechRate(0.5f);
				
				 ttsSecondary.speak("three two za six", TextToSpeech.QUEUE_FLUSH, null);
				 ttsSecondary.setSpeechRate(0.5f);
				
				ttsTertiary.speak("three three za nine", TextToSpeech.QUEUE_FLUSH, null);
				ttsTertiary.setSpeechRate(0.2f);
			}
			
			
			if (tableNumber == 4) {
				// For table 4 the text starts "FourintoOneequalto4FourintoTwoequalto8" and runs
				// through the tenth entry, which ends "Tenequalto40".
				String utterance = "Fourinto"+titles[0]+"equalto" + table_ans[0]+"Fourinto"+
							titles[1]+"equalto" + table_ans[1]+"Fourinto"+
							titles[2]+"equalto" + table_ans[2]+"Fourinto"+
							titles[3]+"equalto" + table_ans[3]+"Fourinto"+
							titles[4]+"equalto" + table_ans[4]+"Fourinto"+
							titles[5]+"equalto" + table_ans[5]+"Fourinto"+
							titles[6]+"equalto" + table_ans[6]+"Fourinto"+
							titles[7]+"equalto" + table_ans[7]+"Fourinto"+
							titles[8]+"equalto" + table_ans[8]+"Fourinto"+
							titles[9]+"equalto" + table_ans[9];
				
					speechEngines[0].speak(utterance, TextToSpeech.QUEUE_FLUSH, null);
					speechEngines[0].setSpeechRate(0.5f);
				
			}
			
			
			
		}else{
			
			// speechEngines[0] and the three named engines are stopped here, and the player is
			// stopped only if one exists.
			speechEngines[0].stop();
			ttsPrimary.stop();
			ttsSecondary.stop();
			ttsTertiary.stop();
			if (mediaPlayer != null)
				mediaPlayer.stop();
			
		}
	}
	
	
	
	/**
	 * Returns a prepared player, or null if setDataSource or prepare throws an IOException. The
	 * completion listener is attached only when lowSound is false.
	 */
	private MediaPlayer buildMediaPlayer(int resourceID, boolean lowSound){

		MediaPlayer mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

		if (!lowSound) {
			mp.setOnCompletionListener(this);
		}

		musicFile = getResources().openRawResourceFd(resourceID);

		try {  
			// The offset and length are needed because a raw resource descriptor can point into a
			// larger file. The descriptor is closed once the source is set and before prepare.
			mp.setDataSource(musicFile.getFileDescriptor(), musicFile.getStartOffset(), musicFile.getLength());
			musicFile.close();
			mp.prepare(); 

		} catch (IOException e) {
			mp = null;
		}
		return mp;
	}

	/**
	 * isSong is passed through as lowSound. On failure a toast is shown and mediaPlayer stays
	 * null, so the later null checks skip it.
	 */
	public void playAudio(int resourceID, boolean isSong) {
		mediaPlayer = buildMediaPlayer(resourceID, isSong);

		if (mediaPlayer != null) {
			mediaPlayer.start();
		} else {

			Toast.makeText(this, "Error in building music player", Toast.LENGTH_LONG).show();
			return;
		}
	}

	public void playSong(int songResourceID, int count) {

		// The previous player is stopped and released first, so this activity holds at most one
		// player at a time.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}
	   playAudio(songResourceID, false);
	}
    
	/**
	 * Builds each list row from the arrays and number it was given, not from the activity's
	 * statics.
	 */
	public class MobileArrayAdapter extends ArrayAdapter<String> {

		private final Context context;
		String[] table_num1 ;
		private final int[] table_num2;
		private final int[] table_ans;
		private final int num1;
		public MobileArrayAdapter(Context context,String[] table_num1, 
					int[] table_num2,int[] table_ans, int num1){
			
			super(context, R.layout.table_listview, table_num1);
			this.context = context;
			this.table_num1 = table_num1;
			this.table_num2 = table_num2;
			this.table_ans = table_ans;
			this.num1 = num1;
			Log.d("IN line 56","***");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.d("IN line 63","***");
		// A new row is inflated on every call, whatever convertView holds.
		View rowView = inflater.inflate(R.layout.table_listview, parent, false);
		Log.d("IN line 66","***");
		TextView textViewnum1 = rowView.findViewById(R.id.num1);
		TextView textViewnum2 = rowView.findViewById(R.id.num2);
		TextView textViewans = rowView.findViewById(R.id.ans);
		Log.d("IN line 70","***");

		
		// Example: with num1 = 7 and position 2, the row shows 7, 3 and 21.
		textViewnum1.setText(""+num1);
		textViewnum2.setText(""+table_num2[position]);
		textViewans.setText(""+table_ans[position]);
		
		Log.d("IN line 74","***");
		return rowView;
		}
	}
	/**
	 * Receives end-of-playback events for players built with lowSound false, but the body does
	 * nothing.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All five engines that were created are shut down here, which releases their resources
		// along with the activity.
		ttsPrimary.shutdown();
		ttsSecondary.shutdown();
		ttsTertiary.shutdown();
		ttsQuaternary.shutdown();
		speechEngines[0].shutdown();
		if (mediaPlayer != null)
			mediaPlayer.release();
	}
	@Override
	public void onClick(View arg0) {
		
	}
}
