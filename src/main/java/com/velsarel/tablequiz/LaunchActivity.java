/*
 * Runs the splash screen that prepares the local database and contacts the launch server, then
 * hands off to NewApp. onCreate reads settings and device details and calls proceed. When the quiz
 * tables are missing, proceed seeds them from a bundled CSV on a worker thread; checkUser then
 * either shows Terms or goes straight to launchRequest. launchRequest posts device and user fields
 * on a worker thread, and launchH, on the main thread, parses the reply, may queue an unseen
 * server message, opens NewApp and finishes. A static MediaPlayer plays the intro music and is
 * released when it completes or on Back.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsarel.common.AnimationsContainer;
import com.velsarel.common.CSVReader;
import com.velsarel.common.CustomizedExceptionHandler;
import com.velsarel.common.Internet;
import com.velsarel.common.XMLParser;
import com.velsarel.common.dbManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LaunchActivity extends Activity implements MediaPlayer.OnCompletionListener{
	
	String user_name;
	String bdate;
	int SELF_APP_ID;
	int SELF_APP_VCODE;
	String URL_LAUNCH;
	String URL_SAVE_USER;
	int city_id;
	String city_name;
	Intent appStarter;	
	String msg_for_me;
	String imei_no;
	int msg_id;
	String deviceInfo;
	boolean sound;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	ConnectivityManager conMan;
	TextView msgLabel;	
	TelephonyManager tMgr;	
	ProgressDialog waitScreen;	
	Activity activity;
	int syncValue;
	int skipValue;
	String launchResp,userResp;
	dbManager db;	
	PhoneStateListener dataStateListener;	
	Resources r;	
	List<String[]> list;
	static MediaPlayer mp;
	Button btn_retry;
	Document docLauncher,docUser;
	XMLParser parserLauncher,parserUser;
	ArrayList<NameValuePair> nameValuePairs1,launchParams;
	/**
	 * Request codes for onActivityResult; only REQ_CODE_TERMS is started with
	 * startActivityForResult in this class, so any other result finishes the activity.
	 */
	int REQ_CODE_USERINFO=1,REQ_CODE_UPDATER=2,REQ_CODE_NEWAPP=3,REQ_CODE_MSG=4,RES_CODE_FORCE=169;
	int REQ_CODE_TERMS=5;
	ImageView popcorn;
	Intent userInfo,updater,newAppIntent,msgIntent,termsIntent;	
	CustomGifView gifView;CustomGifView2 gifView2;
	AnimationsContainer.FramesSequenceAnimation anim;
	Intent appdialog;
	ArrayList<String> al_market_links,al_app_names,al_image_urls;
	ArrayList<Integer> al_app_ids,al_vcodes;
	int newAppVcode,app_ids[];String[] app_names,image_urls,market_links;
	String newAppVname,user_country,image_url;
	int vcodes[];
	boolean is_forced_update;
	/**
	 * launchH sets this true right before every finish it makes; being static, it stays true for
	 * later instances in the same process.
	 */
	public static boolean this_finish=false;
	boolean onPause_active=false;
	/**
	 * Thirty entries, paired by index with the rows of tabletest.csv in loadDB: row i is stored
	 * together with question_array[i].
	 */
	String question_array[] = {"6","12","15","16","20","42","56","54","90","88","72","65","98","105","144","136","108","114","180","147","132","115","192","175","104","189","224","261","210","270" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.processing);
		// Installed before the rest of setup, so a crash in any later step, on this or any other
		// thread, goes to the custom handler.
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		Log.d("In vegetable", "********");

		activity=this;
		
		msgLabel=findViewById(R.id.statustag);
		
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		
		// Music plays unless the snd preference has been saved as false.
		sound=preferences.getBoolean("snd", true);
			
		
		userInfo=new Intent(this, UserInfo.class);
		appStarter=new Intent(this,NewApp.class);
		updater=new Intent(this,Updater.class);
		newAppIntent=new Intent(this,NewApp.class);
		msgIntent=new Intent(this,MsgDialog.class);
		termsIntent=new Intent(this,Terms.class);
		appdialog=new Intent(this,Appdialog.class);
		
		SharedPreferences.Editor editornew=preferences.edit();
		preferences.getBoolean("interadd", true);
		// interadd is written as true on every launch, whatever value it held before.
		editornew.putBoolean("interadd",true);
	    	editornew.commit();
		
		r=getResources();
		Log.d("after getResources", "********");
		URL_LAUNCH=r.getString(R.string.url_launch);
		URL_SAVE_USER=r.getString(R.string.url_user_day);
		SELF_APP_ID=r.getInteger(R.integer.self_app_id);
		SELF_APP_VCODE=r.getInteger(R.integer.self_vcode);
		Log.d("before TelephonyManager", "********");
		tMgr=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// This device id is sent as IMEI in every launch request and seeds the user row in loadDB.
		imei_no=tMgr.getDeviceId();	
		

	    
	    gifView = findViewById(R.id.gifview);             
	    gifView2 = findViewById(R.id.gifview2);
		
		
		
		// Lets the hardware volume keys change the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		user_country="N.A.";
		
		// Prefers the network country code, then the SIM's. For example, an empty network code and
		// a SIM code of "de" give "de". If both are blank or either call throws, the value stays
		// N.A.
		try{  
			String c=tMgr.getNetworkCountryIso();
			if(c.trim().length()>0){
				user_country=c;
			}else{
				String cnt=tMgr.getSimCountryIso();
				if(cnt.trim().length()>0)	
					user_country=cnt;				
			}
		}catch(Exception e){}		
		
		db=new dbManager(this);	
		Log.d("before Internet.isOn(activity)", "********");
		if (Internet.isOn(activity)) {
			msgLabel.setText("Loading...");
			msgLabel.setTag("Y");
			Log.d("goto proceed()", "********");
			proceed();
		} else {
			msgLabel.setText("Loading...");
			msgLabel.setTag("Y");
			Log.d("goto proceed()", "********");
			proceed();
		}
		
		// With seeding, proceed returns at once, so the music plays while the worker is still
		// filling the tables.
		if(sound)
			startMusic();		
		
	}
	
    /**
     * Runs on the worker thread started by proceed. It makes sure a user row exists for this
     * device with the second value 0, copies each CSV row into the quiz table along with its
     * question_array entry, then calls insertScores. Each row needs at least five columns and the
     * file at most thirty rows, or the indexing throws.
     */
    public void loadDB(){
		
		db.open();		
		Log.d("In loadDB","***************************************");
		if(db.getIMEI()==null){
			db.insertUser(imei_no,0);		
		}
		
		list =parseCSV("tabletest.csv");
		int length=list.size();
		Log.d("In loadDB  list.size()="+length,"***************************************");
		for(int i=0;i<length;i++) {
			
			String[] column =list.get(i);
			Log.d("In loadDb " +i + " column[0]="+column[0]+"**column[1]="+column[1]+"***column[2]="+column[2],"****");
			Log.d("column[3]="+column[3]+"**question_array[i]="+question_array[i],"****");
			
			db.inserttabletest_Quiz(column[0],column[1],column[2],column[3],column[4],question_array[i]);
		    }
		
		db.insertScores();
				db.close();
	
	}
   
   /**
    * Reads the named asset one line at a time, giving one String array per CSV line in file order.
    * An IOException is printed and the rows read so far are returned, so a missing file gives an
    * empty list.
    */
   public List<String[]> parseCSV(String fileName){
		
	    List<String[] >list = new ArrayList<String[]>();
		   try {
		  CSVReader reader = new CSVReader(new InputStreamReader(getAssets().open(fileName)));
		    String[] nextLine;
		    while ((nextLine = reader.readNext()) != null) {
		        
		            list.add(nextLine);
		      }
		    reader.close();
		} catch (IOException e1) {
		
			e1.printStackTrace();
		}
        return list;
}
   
   
	/**
	 * Seeding must finish before checkUser, so the user and skip values come from the seeded
	 * tables. When seeding is needed, the worker hands checkUser to the main thread after the dialog
	 * closes, since checkUser changes the label.
	 */
	public void proceed(){		
		Log.d("before db open()", "*************");
		db.open();	
		Log.d("db open()", "*************");
		if (!db.isExistsTables()){
			msgLabel.setText("Initiating...Please Wait");
			// Closed here because loadDB opens the database again on the worker thread.
			db.close();
					
			loadingDialog("Initiating...Please Wait");
			new Thread() {
				public void run() {
					Log.d("before loadDB()", "*************");
					loadDB();
					Log.d("after loadDB()", "*************");
					waitScreen.dismiss();
					runOnUiThread(new Runnable() { public void run() { checkUser(); } });
				}
			}.start();
			
			
		} else {
			Log.d("before checkUser()", "*************");
			db.close();
			checkUser();
			Log.d("after checkUser()", "*************");
		}
	
	}
	
	/**
	 * Reads the user name, birth date, skip flag and sync flag in one open-close pass. Terms opens
	 * only when the skip value is 0 and no name is stored. A stored name or a non-zero skip value
	 * goes straight to launchRequest.
	 */
	public void checkUser(){
		msgLabel.setText("Loading...");
		
		db.open();
		user_name=db.getUserName();
		bdate=db.getBday();
		skipValue=db.getSkipped();
		syncValue=db.getSync();
		db.close();
		
		//Terms
		if(skipValue==0 && user_name==null){
			startActivityForResult(termsIntent, REQ_CODE_TERMS);	
		}
		else{
			launchRequest();
		}
	}
	
	/**
	 * Handles the Terms result. On RESULT_OK with still no stored user, a placeholder name and
	 * date are saved and sync is set to 1, so launchRequest sends only the four common fields. Any
	 * other request code, or a Terms result other than OK, finishes the activity.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){		
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQ_CODE_TERMS && resultCode==RESULT_OK){
			if(skipValue==0 && user_name==null){
				userInfo.putExtra("src",1);
				user_name = "name";
				bdate = "bdate";
				db.open();					
				db.updateUser(user_name,bdate);		
				db.setSync(1);
				db.close();
				syncValue=1;			
				launchRequest();			
			}
			
		}else{
			finish();
		}
		
	}
	
	/**
	 * Builds the POST fields and sends them on a new thread. With syncValue 0 it first adds device
	 * details, name and birth date, giving seven fields; otherwise it sends four. For example,
	 * after Terms sets sync to 1, the list holds only IMEI, app_id, vcode and ccode.
	 */
	public void launchRequest(){		
		if(syncValue==0){	
			deviceInfo = "";	
        	// Each part starts with a newline, so the finished text begins with a line break.
        	deviceInfo=deviceInfo+"\n OS Version: " + Build.VERSION.RELEASE;
        	deviceInfo=deviceInfo+"\n OS API Level: " + android.os.Build.VERSION.SDK;
        	deviceInfo=deviceInfo+"\n Manufacturer: "+ android.os.Build.MANUFACTURER;
        	deviceInfo=deviceInfo+"\n Model (and Product): " + android.os.Build.MODEL + " ("+ android.os.Build.PRODUCT + ")"; 
        	deviceInfo=deviceInfo+"\n Device: " + android.os.Build.DEVICE;			
			launchParams=new ArrayList<NameValuePair>(7);
			launchParams.add(new BasicNameValuePair("dinfo",deviceInfo));
			launchParams.add(new BasicNameValuePair("uname",user_name));
			launchParams.add(new BasicNameValuePair("bdate",bdate));
		}
		else{			
			launchParams=new ArrayList<NameValuePair>(4);		
		}
		
		launchParams.add(new BasicNameValuePair("IMEI",imei_no));
		launchParams.add(new BasicNameValuePair("app_id",""+SELF_APP_ID));
    	launchParams.add(new BasicNameValuePair("vcode",""+SELF_APP_VCODE));
    	launchParams.add(new BasicNameValuePair("ccode",user_country));
    	
    	new Thread() {			
			public void run() {					
				launchResp = Internet.serverRequest(URL_LAUNCH,launchParams);
				// The reply is handed to launchH 2500 ms after it arrives, so the splash stays up
				// at least that long. launchH belongs to the main thread because it is created
				// with the activity. The timer ends its thread once the task has run.
				Timer timer=new Timer();
				timer.schedule(new TimerTask (){
					public void run() {
						launchH.sendEmptyMessage(0);		
						timer.cancel();
					}		
				}, 2500);						
			}
		}.start();		
	}

	/**
	 * Returns true only when the XML parses, holds at least one element with the given tag, and
	 * the status child of the first such element reads exactly save. Unparsable XML or no matching
	 * element gives false.
	 */
	public boolean isUserSaved(String xml,String tag){
		
		boolean v=false;
		XMLParser parser = new XMLParser();
			
		Document doc=parser.getDomElement(xml);
		if(doc!=null){
			NodeList nl=doc.getElementsByTagName(tag);
			int len=nl.getLength();
			if(len>0){				
				Element e = (Element)nl.item(0);				 
		        String check = parser.getValue(e, "status");
		        v=(check.equals("save"))?true:false;		        
			}						
		}
		return v;
	}
	
	
	/**
	 * Reads the reply that launchH has already parsed into docLauncher. The first msg element
	 * yields its text only when both text and msg_id are non-empty and the database has not marked
	 * that id as seen. The id is kept in msg_id for MsgDialog. When the country value of the first
	 * alink element is 1, its id goes to Internet.setCountry. A non-numeric msg_id or country
	 * value throws NumberFormatException.
	 */
	public String msgForMe(){
		
		String msg=null;
		NodeList nl=docLauncher.getElementsByTagName("msg");
		int len=nl.getLength();
		if(len>0){
			Element e = (Element)nl.item(0);				 
	        String s=parserLauncher.getValue(e, "text");
	        String idmsg=parserLauncher.getValue(e, "msg_id");
	        if(!s.equals("") && !idmsg.equals("")){
		        msg_id=Integer.parseInt(idmsg);
		        db.open();
		        msg=(!db.isSeenMsg(msg_id))?s:null;
		        db.close();
	        }
		}
        
        nl=docLauncher.getElementsByTagName("alink");
        len=nl.getLength();
		if(len>0){
			Element e = (Element)nl.item(0);				 
	        String s=parserLauncher.getValue(e, "country");
	        String s2=parserLauncher.getValue(e, "id");
	        if(!s.equals("")){
	        	if(Integer.parseInt(s)==1)
	        		Internet.setCountry(s2);	        	
	        }
        }
		
		return msg;
	
	}
	
	/**
	 * Watches the mobile data state and reruns proceed. A connected event reruns it only when the
	 * label tag is N and Wi-Fi is off. A disconnected event reruns it whenever Wi-Fi is off, and a
	 * suspended event always does. Each path sets the tag to Y first, so a later connected event
	 * does nothing while the tag stays Y.
	 */
	public void NetListener(){
		
		
		dataStateListener=new PhoneStateListener(){
		public void onDataConnectionStateChanged(int state){
			boolean isWifiOn=conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
			switch (state) {
				case TelephonyManager.DATA_CONNECTED:
					if(msgLabel.getTag().equals("N") && !isWifiOn){
						msgLabel.setText("Loading...");
						msgLabel.setTag("Y");
						proceed();	
					}
					break;
				case TelephonyManager.DATA_DISCONNECTED:
					if(!isWifiOn){
						msgLabel.setText("Loading...");
						msgLabel.setTag("Y");
						proceed();	
					}
					break;
				case TelephonyManager.DATA_SUSPENDED:
					msgLabel.setText("Loading...");
					msgLabel.setTag("Y");
					proceed();					
					break;
			}
		}
		};
	    
		tMgr.listen(dataStateListener,PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}
	
	/**
	 * Every branch ends by opening NewApp and finishing. A reply of "F" skips parsing, and parsed
	 * XML first updates msg_for_me and the country; an unseen message then opens MsgDialog over
	 * NewApp. Nothing opens once the user has left with Back.
	 */
	private Handler launchH=new Handler(){
		public void handleMessage(Message msg){
			if (isFinishing()) return;
			if (launchResp.equals("F")) {
				clearAnim();
				if(mp!=null)
					mp.setOnCompletionListener(null);
				startActivity(newAppIntent);
				Log.d("**********finish LaunchActivitry******","****Start HomeScreen Activity");
				this_finish=true;
				finish();
			}else{
				parserLauncher = new XMLParser(); 
				docLauncher = parserLauncher.getDomElement(launchResp);
				if(docLauncher!=null){
					msg_for_me = msgForMe();	
					clearAnim();
					if(mp!=null)
						mp.setOnCompletionListener(null);
					startActivity(newAppIntent);
					if(msg_for_me!=null) startActivity(msgIntent.putExtra("msg", msg_for_me).putExtra("msg_id", msg_id));
					Log.d("**********finish LaunchActivitry******","****Start HomeScreen Activity");
					this_finish=true;
					finish();
				}
				else{
					clearAnim();
					startActivity(newAppIntent);
					this_finish=true;
					finish();
				}
			}
		}		
	};
	
	/**
	 * Wi-Fi state receiver, registered only in Start. Disabled with mobile data off reruns
	 * proceed. Enabled reruns it only when the tag is N and mobile data is off. Any exception is
	 * swallowed.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
	     public void onReceive(Context context, Intent intent) {          
	        try {
	        	boolean isSimNetOn=conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
	            int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
	            switch(extraWifiState){
	                case WifiManager.WIFI_STATE_DISABLED:
	                	if(!isSimNetOn){
	                		msgLabel.setText("Loading...");
	                		msgLabel.setTag("Y");
	                		proceed();
	                	}
	                    break;
	                case WifiManager.WIFI_STATE_ENABLED:
	                	if (msgLabel.getTag().equals("N") && !isSimNetOn) {	                			
	                		msgLabel.setText("Loading...");
	                		msgLabel.setTag("Y");
	                		proceed();	
	                	}	                	
	                    break;
	            }
	        } catch (Exception e) {
	        }
	           
	     }
	};
	/**
	 * Also removes the phone-state listener and the Wi-Fi receiver. Setting receiver to null keeps
	 * a second finish from unregistering it again. The try swallows errors such as unregistering a
	 * receiver that Start never registered.
	 */
	@Override
	public void finish(){
		super.finish();
		try{
		tMgr.listen(dataStateListener, PhoneStateListener.LISTEN_NONE);
	    	dataStateListener = null;
		if (receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		} catch(Exception e){}
	}
	
	public void startMusic(){
		// mp is static, so the player outlives this activity. onCompletion releases and clears it.
		mp=MediaPlayer.create(getApplicationContext(), R.raw.music_starter);
		mp.setOnCompletionListener(this);
		mp.start();
	}
	
	/**
	 * Stops the frame animation if one was set; when anim is null it does nothing.
	 */
	public void clearAnim(){
		if (anim!= null) 
			anim.stop();		
	}
	
	/**
	 * Shows an indeterminate dialog titled with the app name. It is kept in waitScreen so the
	 * seeding worker can dismiss it.
	 */
	private void loadingDialog(String msg) {
		waitScreen = ProgressDialog.show(this, r.getString(R.string.app_name), msg, true);
	}
	
	/**
	 * Runs proceed and then starts both network watchers. onCreate does not call this, so the
	 * watchers run only after something calls Start.
	 */
	public void Start(){
			if(Internet.isOn(activity)){
				msgLabel.setText("Loading...");
				msgLabel.setTag("Y");
				proceed();
			}else{
				msgLabel.setText("Loading...");
				msgLabel.setTag("Y");
				proceed();
			}
			
			NetListener();
			registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
	}
	@Override
	public void onCompletion(MediaPlayer mp){
		if(mp!=null)
			mp.release();	
		if(mp==LaunchActivity.mp)
			LaunchActivity.mp=null;
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		if(mp!=null){
			mp.setOnCompletionListener(null);
			mp.stop();
			mp.release();
			mp=null;
		}
	
	}
}
