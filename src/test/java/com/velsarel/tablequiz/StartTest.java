/*
 * Robolectric tests that drive LaunchActivity through a first start and later starts, check what
 * Terms returns, and stand up a local HTTP server that records the launch request's posted form
 * and answers with a given XML reply. Each test runs Host.sounds() and gets a fresh dbManager
 * first. serve() must run before Host.start so that a listener is there for the request. tearDown
 * stops the server only when one was made.
 */
package com.velsarel.tablequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;
import com.velsarel.common.dbManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start, Terms and the launch request. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Stays null unless serve ran; stopping it with no delay frees port 8765 before the next test
	 * binds it again.
	 */
	HttpServer server;
	/**
	 * Holds each request body, URL-decoded whole, in the order received, so index 0 is the first
	 * start and index 1 is the second.
	 */
	final List<String> posted = new ArrayList<>();
	dbManager db;

	@Before
	public void setUp() {
		Host.sounds();
		db = new dbManager(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
	}

	/** A launch server on the address that url_launch names, answering with the reply. */
	void serve(String reply) throws Exception {
		// A backlog of 0 lets the system choose its default queue length.
		server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
		server.createContext("/launch", ex -> {
			// The whole body is decoded at once rather than field by field, so the assertions
			// match plain substrings such as "&uname=Asha".
			posted.add(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			// Passing the exact byte count makes the reply fixed-length rather than chunked.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** A seeded database whose user is stored with sync 0. */
	void seededWithUser() {
		Host.seed();
		db.open();
		db.updateUser("Asha", "2019-05-04");
		db.close();
	}

	@Test
	public void firstStartSeedsShowsTermsAndAgreeReachesHome() {
		LaunchActivity launch = Host.start();
		Intent terms = Host.next(launch);
		assertEquals(Terms.class.getName(), terms.getComponent().getClassName());
		// The wait dialog kept its message, yet it is already closed by the time Terms is asked
		// for.
		assertEquals("Initiating...Please Wait", shadowOf(launch.waitScreen).getMessage());
		assertFalse(launch.waitScreen.isShowing());

		db.open();
		// Getting 30 rows back shows that seeding finished before Terms was requested.
		Cursor c = db.getQuestionSet(30, 1);
		assertEquals(30, c.getCount());
		c.close();
		// No user row exists until Terms is agreed to.
		assertNull(db.getUserName());
		db.close();

		// No launch server answers: the request fails and the home menu still opens.
		shadowOf(launch).receiveResult(terms, Activity.RESULT_OK, null);
		// Even with the request failing, the user ends up named "name" with sync 1, as the checks
		// below show.
		assertEquals(NewApp.class.getName(), Host.started(launch));
		assertTrue(launch.isFinishing());
		db.open();
		assertEquals("name", db.getUserName());
		assertEquals(1, db.getSync());
		db.close();

		// A second start skips seeding and Terms.
		assertEquals(NewApp.class.getName(), Host.started(Host.start()));
	}

	@Test
	public void firstStartMovesOnFromSeedingOnTheMainThread() throws Exception {
		// Threads are snapshotted before create() so that startedSince can pick out the ones
		// onCreate spawned; the 10-second join bounds a hung thread.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).create().get();
		for (Thread seeding : Host.startedSince(before, "Thread-"))
			seeding.join(10000);
		// Seeding is over; the label and Terms wait for the main thread, where views may change.
		assertEquals("Initiating...Please Wait", Host.text(launch, R.id.statustag));
		// Nothing is queued until the main looper runs; after Host.started, Terms has opened and
		// the label has changed.
		assertNull(shadowOf(launch).peekNextStartedActivity());
		assertEquals(Terms.class.getName(), Host.started(launch));
		assertEquals("Loading...", Host.text(launch, R.id.statustag));
	}

	@Test
	public void backAfterTheStarterMusicEndsLeavesTheSplash() {
		LaunchActivity launch = Host.start();
		// A released player refuses stop() as a device's does.
		shadowOf(LaunchActivity.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Advancing the main looper by one second runs the work due in that time, which by the
		// test's name is the end of the starter music.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		launch.onBackPressed();
		assertTrue(launch.isFinishing());
	}

	@Test
	public void disagreeOrBackOnTermsEndsTheApp() {
		Terms terms = Host.open(Terms.class);
		// Disagree and Back both give RESULT_CANCELED, and only Agree gives RESULT_OK.
		Host.tap(terms, "Disagree");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(terms).getResultCode());
		assertTrue(terms.isFinishing());
		terms = Host.open(Terms.class);
		terms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(terms).getResultCode());
		terms = Host.open(Terms.class);
		Host.tap(terms, "Agree");
		assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());

		LaunchActivity launch = Host.start();
		Intent asked = Host.next(launch);
		// A cancelled Terms result finishes the launch screen without starting anything else.
		shadowOf(launch).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertTrue(launch.isFinishing());
		assertNull(shadowOf(launch).getNextStartedActivity());
	}

	@Test
	public void launchRequestPostsTheFieldsAndShowsTheMessageOnce() throws Exception {
		serve("<launch><msg><text>Try the 7 times table!</text><msg_id>7</msg_id></msg></launch>");
		seededWithUser();

		// sync 0: device info, name and birth date go with the four base fields.
		// The message opens last, over the home menu.
		LaunchActivity launch = Host.start();
		Intent msg = Host.next(launch);
		assertEquals(MsgDialog.class.getName(), msg.getComponent().getClassName());
		assertEquals(NewApp.class.getName(), Host.started(launch));
		assertEquals("Try the 7 times table!", msg.getStringExtra("msg"));
		String first = posted.get(0);
		// The body itself is the failure message, so a mismatch prints exactly what was posted.
		assertTrue(first, first.startsWith("dinfo=") && first.contains("&uname=Asha&bdate=2019-05-04&IMEI&app_id=1&vcode=1&ccode="));

		MsgDialog dialog = Host.open(MsgDialog.class, msg);
		assertEquals("Try the 7 times table!", Host.text(dialog, R.id.label_netmsg));

		// sync 1: only the base fields; the message was seen, so only the home menu opens.
		db.open();
		// Setting sync 1 switches the next request to the short form checked at index 1.
		db.setSync(1);
		db.close();
		launch = Host.start();
		assertEquals(NewApp.class.getName(), Host.started(launch));
		assertTrue(launch.isFinishing());
		assertNull(shadowOf(launch).getNextStartedActivity());
		assertTrue(posted.get(1), posted.get(1).startsWith("IMEI&app_id=1&vcode=1&ccode="));
	}

	@Test
	public void unparsableReplyStillReachesHome() throws Exception {
		// Truncated XML that cannot be parsed.
		serve("<launch><msg>");
		seededWithUser();
		LaunchActivity launch = Host.start();
		assertEquals(NewApp.class.getName(), Host.started(launch));
		// After a parse failure no MsgDialog follows the home menu.
		assertNull(shadowOf(launch).getNextStartedActivity());
	}
}
