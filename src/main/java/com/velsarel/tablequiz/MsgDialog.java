/*
 * Shows a server message passed in the msg extra and marks its msg_id as seen as soon as the
 * screen opens, so LaunchActivity.msgForMe will not return it again. Leaving through exit or the
 * Back key sets RESULT_CANCELED.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velsarel.common.CustomizedExceptionHandler;
import com.velsarel.common.dbManager;

public class MsgDialog extends Activity{
	
	Button btn_exit;
	Activity activity;
	dbManager db;
	int msg_id;	
	Bundle b;
	TextView msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);  //hide title bar
		
		setContentView(R.layout.dialog);
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		
		btn_exit=findViewById(R.id.btn_exit);
		btn_exit.setText(" O K A Y  ");
		
		msg=findViewById(R.id.label_netmsg);
		// Needs extras to be present; a missing msg_id reads as 0 from the Bundle.
		b=getIntent().getExtras();
		msg.setText(b.getString("msg"));
		msg_id=b.getInt("msg_id");		
		
		
		activity=this;
		
		db=new dbManager(this);
		db.open();
		// Marked only once; an id that is already seen is left as it is.
		if(!db.isSeenMsg(msg_id))
			db.markAsSeenMsg(msg_id);
		db.close();
	}
	
	public void exit(View v){
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(RESULT_CANCELED);
			finish();
		}		
		return super.onKeyDown(keyCode, event);
	}

}
