/*
 * Shows the app's terms as formatted text and returns the user's answer to the calling activity.
 * agree finishes with RESULT_OK, while disagree and the back key both finish with RESULT_CANCELED.
 * The caller therefore treats anything short of agreeing as a refusal.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velsarel.common.CustomizedExceptionHandler;

public class Terms extends Activity{
	Activity activity;
	TextView msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms);
		// Replaces the process-wide default handler for uncaught exceptions, so it applies to
		// every thread, not only this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		// The text is HTML markup that Html.fromHtml below turns into styled text, so the headings
		// get their colours and each <br /> becomes a line break.
		String msgText ="<font color='#8AAE19'> 1. User Credentials :</font> <br /><br />App collects some user information,device information for the purpose of identifying you for serving some features & functionalities. We value your privacy & assure that your data is safe and sound with us and will not be shared with any entity,organisation or individual without your consent. <br />";
		msgText +="<br /><font color='#8AAE19'> 2. Availability & Internet Delays :</font> <br /><br />The availability and functionality of the Services depend on various factors and elements, including software, hardware and communication networks, and partially provided by third parties, including your network provider.<br />";
		msgText +="<br /><font color='#8AAE19'> 3. Advertisements :</font> <br /><br />The application is not responsible for any of the claims made by the advertiser.<br />";
		msgText +="<br /><br /><font color='#5DAED7'>By selecting agree, you accept terms and conditions.</font><br />";
		msg = findViewById(R.id.label_terms_msg);
		msg.setText(Html.fromHtml(msgText));
		activity=this;
	}

	public void agree(View v) {
		setResult(RESULT_OK);
		this.finish();
	}

	public void disagree(View v) {
		setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before finish so the caller receives it, and super still handles the
		// key afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
	       setResult(RESULT_CANCELED);
			this.finish();
	         }

	return super.onKeyDown(keyCode, event);
	}

}
