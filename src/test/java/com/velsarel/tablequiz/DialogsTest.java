/*
 * Checks the update prompt, the no-network wait and the server message. It opens each screen with
 * the extras it reads, drives it by taps, Back key events or a Wi-Fi broadcast, and then checks
 * the result code and the records in dbManager. The setup only builds the dbManager, and each
 * check opens and closes it.
 */
package com.velsarel.tablequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;

import com.velsarel.common.dbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update prompt, the no-network wait and the server message. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	dbManager db;

	@Before
	public void setUp() {
		db = new dbManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds the update prompt for version name "2.0" and vcode 9; forced picks between the two
	 * flows.
	 */
	static Updater updater(boolean forced) {
		return Host.open(Updater.class, new Intent().putExtra("forced", forced).putExtra("vname", "2.0").putExtra("vcd", 9));
	}

	/**
	 * Sends a Back key-down straight to onKeyDown, which is the path the screens handle.
	 */
	static void back(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void forcedUpdateReturns169() {
		Updater forced = updater(true);
		assertEquals(forced.getString(R.string.text_force_update) + " 2.0", Host.text(forced, R.id.label_updatemsg));
		Host.tap(forced, "Exit");
		// A forced update ends with result code 169 after both Exit and Back.
		assertEquals(169, shadowOf(forced).getResultCode());
		forced = updater(true);
		back(forced);
		assertEquals(169, shadowOf(forced).getResultCode());
		db.open();
		// Passing forced=false makes isSeenUpdate look in seen_update; a forced query would answer
		// false whatever is stored.
		assertTrue("a forced update is not recorded", !db.isSeenUpdate(1, 9, false));
		db.close();
	}

	@Test
	public void optionalUpdateIsRecordedAndCancels() {
		Updater optional = updater(false);
		assertEquals(optional.getString(R.string.text_app_update) + " 2.0", Host.text(optional, R.id.label_updatemsg));
		db.open();
		// Showing the optional prompt alone records app 1 with vcode 9.
		assertTrue(db.isSeenUpdate(1, 9, false));
		db.close();
		back(optional);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(optional).getResultCode());

		optional = updater(false);
		Host.tap(optional, "Update");
		// Update opens the app's market address with ACTION_VIEW.
		Intent market = Host.next(optional);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse(optional.getString(R.string.url_self_market)), market.getData());
	}

	@Test
	public void noNetReturnsOkWhenWifiComesOnAndCancelsOtherwise() {
		NoNet wait = Host.open(NoNet.class, new Intent().putExtra("msg", "No network"));
		assertEquals("No network", Host.text(wait, R.id.label_netmsg));
		// A Wi-Fi enabled broadcast should end the wait by itself, without a tap.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		// The screen finishes through its receiver, so the test runs the looper until it does.
		Host.waitFor(wait::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());

		wait = Host.open(NoNet.class, new Intent().putExtra("msg", "No network"));
		// Cancel both cancels and finishes the screen.
		Host.tap(wait, "Cancel");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(wait).getResultCode());
		assertTrue(wait.isFinishing());
	}

	@Test
	public void serverMessageIsShownAndMarkedSeen() {
		MsgDialog msg = Host.open(MsgDialog.class, new Intent().putExtra("msg", "Hello").putExtra("msg_id", 4));
		assertEquals("Hello", Host.text(msg, R.id.label_netmsg));
		db.open();
		assertTrue(db.isSeenMsg(4));
		// Only the shown message id is marked, so id 5 stays unseen.
		assertTrue(!db.isSeenMsg(5));
		db.close();
		Host.tap(msg, R.id.btn_exit);
		assertTrue(msg.isFinishing());
	}
}
