/*
 * Shows the message passed in the "msg" extra and waits for a network connection. It listens both
 * for Wi-Fi reaching the enabled state and for mobile data connecting, and either event calls
 * setSuccess, which returns RESULT_OK to the caller. The Cancel button and the back key return
 * RESULT_CANCELED instead. finish is overridden so that every exit path also stops the phone-state
 * listener and unregisters the Wi-Fi receiver.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velsarel.common.CustomizedExceptionHandler;

public class NoNet extends Activity {

	Activity activity;
	PhoneStateListener dataStateListener;
	TextView msg;
	TelephonyManager tMgr ;
	Button btn_exit;
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog);
        Thread.setDefaultUncaughtExceptionHandler( new CustomizedExceptionHandler());
          
        btn_exit = findViewById(R.id.btn_exit);
        btn_exit.setText("Cancel");
        msg = findViewById(R.id.label_netmsg);
        
        
        // The starting intent must carry an extras bundle; without one getExtras returns null and
        // this line throws.
        msg.setText(getIntent().getExtras().getString("msg")); 
        activity=this;
        tMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // Both listeners are active from here until finish, so whichever network comes up first
        // ends the screen.
        NetListener();
        registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
       
	
    }
	public void exit(View v){
		
		setResult(RESULT_CANCELED);
		finish();
	}
	/**
	 * receiver is set to null after unregistering, so a second call skips unregisterReceiver; any
	 * exception during this cleanup is ignored.
	 */
	public void finish(){
		super.finish();
		try{
			tMgr.listen(dataStateListener,PhoneStateListener.LISTEN_NONE);
		     dataStateListener = null;
		     if( receiver != null) unregisterReceiver(receiver); receiver=null;}catch (Exception e) {}
		
	}
	/**
	 * The back key sets the cancelled result and finishes, but the event is still passed on to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode,
	         KeyEvent event) {if (keyCode == KeyEvent.KEYCODE_BACK){setResult(RESULT_CANCELED);finish();}
			return super.onKeyDown(keyCode, event);}
	
	
	/**
	 * Reads the "wifi_state" extra, defaulting to unknown; only the enabled state counts as
	 * success, and every other state, including enabling, is ignored.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver(){
        public void onReceive(Context c, Intent intent){
        	try{
          int currentWifiState = intent.getIntExtra("wifi_state",
                  WifiManager.WIFI_STATE_UNKNOWN);
          switch (currentWifiState) {
          
          case WifiManager.WIFI_STATE_ENABLED:
          	setSuccess();
              break;
		default:
			break;
          }
        	}catch (Exception e) {
        	}
        }
       
	};
	public void NetListener(){
 		  dataStateListener = new PhoneStateListener(){
	           
	  	    // Finish as soon as mobile data is connected
	  	    @Override
	  	public void onDataConnectionStateChanged(int state)
	  	    {
	  	        switch (state) {	
	  		case TelephonyManager.DATA_CONNECTED:
	  			setSuccess();
	  			break;
	  		default:
	  			break;
	  		}
	  	    }  
	  };
	  // Registers the listener for data connection changes only; finish unregisters it with
	  // LISTEN_NONE.
	  tMgr.listen(dataStateListener,PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
     }
	/**
	 * Returns RESULT_OK with an empty intent as data, then finish does the listener cleanup.
	 */
	public void setSuccess(){
		
      
        // Activity finished ok, return the data
        setResult(RESULT_OK, new Intent());
		finish();
		
	}
   
}
