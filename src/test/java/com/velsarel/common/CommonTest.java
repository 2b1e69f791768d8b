/*
 * Checks the shared helpers under Robolectric: the XML reader's null and empty-string fallbacks,
 * the "F" reply of a failed form post, the seen-message and seen-update records, paged quiz rows,
 * and the exception handler's hand-off. Each test builds its own objects, and the handler test
 * puts back the default handler that it replaces.
 */
package com.velsarel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The rules of the shared classes that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	@Test
	public void parserGivesNullForUnparsableTextAndEmptyForAMissingTag() {
		XMLParser parser = new XMLParser();
		// "F" is what serverRequest returns on failure, and it is not XML, so parsing it gives
		// null.
		assertNull(parser.getDomElement("F"));
		Document doc = parser.getDomElement("<launch><msg><text>Hi</text></msg></launch>");
		Element msg = (Element) doc.getElementsByTagName("msg").item(0);
		assertEquals("Hi", parser.getValue(msg, "text"));
		// msg has no msg_id child, so getValue falls back to the empty string.
		assertEquals("", parser.getValue(msg, "msg_id"));
	}

	@Test
	public void failedRequestGivesF() throws Exception {
		List<NameValuePair> form = new ArrayList<>();
		form.add(new BasicNameValuePair("IMEI", "1"));
		// Binding port 0 gets a free port, and closing the socket at once leaves a port with
		// nothing listening, so the connection is refused.
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertEquals("F", Internet.serverRequest("http://localhost:" + closed + "/launch", form));

		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			// A 500 status with length -1 sends no body, which covers the non-2xx branch rather
			// than the exception branch.
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		server.start();
		try {
			assertEquals("F", Internet.serverRequest("http://localhost:" + server.getAddress().getPort() + "/", form));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void messagesAndOptionalUpdatesAreSeenOnceForcedOnesNever() {
		dbManager db = new dbManager(RuntimeEnvironment.getApplication());
		db.open();
		// Nothing has been seeded yet, so the quiz table is empty.
		assertFalse(db.isExistsTables());
		assertFalse(db.isSeenMsg(3));
		db.markAsSeenMsg(3);
		assertTrue(db.isSeenMsg(3));
		db.blackList(1, 9, 1);
		assertTrue(db.isSeenUpdate(1, 9, false));
		// Only the exact app id and vcode pair counts, so vcode 10 is unseen.
		assertFalse(db.isSeenUpdate(1, 10, false));
		// A forced query answers false even for the recorded pair.
		assertFalse(db.isSeenUpdate(1, 9, true));
		db.close();
	}

	@Test
	public void questionSetStartsAtTheGivenRowInStoredOrder() {
		dbManager db = new dbManager(RuntimeEnvironment.getApplication());
		db.open();
		for (int i = 1; i <= 3; i++)
			db.inserttabletest_Quiz("" + i, "a" + i, "b" + i, "c" + i, "d" + i, "q" + i);
		assertTrue(db.isExistsTables());
		// With three rows, starting at row 2 with a count of 30 gives offset 1 and limit 30, so
		// only rows 2 and 3 come back.
		android.database.Cursor c = db.getQuestionSet(30, 2);
		assertEquals(2, c.getCount());
		assertTrue(c.moveToFirst());
		String[] row = new String[6];
		for (int i = 0; i < 6; i++)
			row[i] = c.getString(i + 1);
		assertEquals("[2, a2, b2, c2, d2, q2]", java.util.Arrays.toString(row));
		c.close();
		db.close();
	}

	@Test
	public void uncaughtExceptionIsHandedOnToThePreviousHandler() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] got = new Throwable[1];
		try {
			// CustomizedExceptionHandler stores the default handler in its constructor, so the
			// stub has to be installed before the handler is built.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> got[0] = e);
			RuntimeException error = new RuntimeException("boom");
			new CustomizedExceptionHandler().uncaughtException(Thread.currentThread(), error);
			assertSame(error, got[0]);
		} finally {
			// The original default handler is restored even when the assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
