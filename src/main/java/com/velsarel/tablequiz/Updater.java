/*
 * Shows an update notice built from the intent extras "forced", "vname" and "vcd". For an optional
 * update, it records the new version code against this app's ID in dbManager unless that version
 * is already marked as seen. update opens the store page. exit and the back key finish with result
 * 169 for a forced update and RESULT_CANCELED otherwise, so the caller can tell the two cases
 * apart.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velsarel.common.CustomizedExceptionHandler;
import com.velsarel.common.dbManager;

public class Updater extends Activity {
	int SELF_APP_ID;

	Bundle b;
	boolean is_forced;
	dbManager db;
	TextView msg;
	Activity activity;
Resources r;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog);
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		activity = this;
		db = new dbManager(this);
		r=getResources();
		SELF_APP_ID=r.getInteger(R.integer.self_app_id);
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with its extras set.
		b = getIntent().getExtras();

		is_forced = b.getBoolean("forced");
		String name = b.getString("vname");
		int newAppVcode = b.getInt("vcd");

		// Forced updates skip the database, so only optional versions are recorded.
		if (!is_forced) {
			db.open();
			if (!(db.isSeenUpdate(SELF_APP_ID, newAppVcode, is_forced)))
				db.blackList(SELF_APP_ID, newAppVcode, 1);
			db.close();
		}
		msg = findViewById(R.id.label_updatemsg);
		if (is_forced) {

			msg.setText(r.getString(R.string.text_force_update) + " " + name);

		} else {
			
			msg.setText(r.getString(
					R.string.text_app_update)
					+ " " + name);
			
		}

	}

	public void update(View v) {
		 Intent intent = new Intent(Intent.ACTION_VIEW);
		 intent.setData(Uri.parse(r.getString(
					R.string.url_self_market)));
		 startActivity(intent);
		this.finish();
	}

	public void exit(View v) {
		if (is_forced) {
			setResult(169);
		} else {
			setResult(RESULT_CANCELED);
		}
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (is_forced) {
				setResult(169);
			} else {
				setResult(RESULT_CANCELED);
			}
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	
}
