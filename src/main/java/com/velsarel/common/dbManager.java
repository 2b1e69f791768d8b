package com.velsarel.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store: the device/user row, the quiz rows of the test, the level high scores,
 * and the server messages and updates already seen.
 */
public class dbManager {
	static final String DB_NAME = "tablequiz.db";
	static final int DB_VERSION = 1;

	final OpenHelper helper;
	SQLiteDatabase db;

	public dbManager(Context context) {
		helper = new OpenHelper(context);
	}

	static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE user (imei TEXT, name TEXT, bdate TEXT, skipped INTEGER DEFAULT 0, sync INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE tabletest_quiz (_id INTEGER PRIMARY KEY AUTOINCREMENT, answer TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT, question TEXT)");
			db.execSQL("CREATE TABLE scores (level INTEGER PRIMARY KEY, score INTEGER)");
			db.execSQL("CREATE TABLE seen_msg (msg_id INTEGER PRIMARY KEY)");
			db.execSQL("CREATE TABLE seen_update (app_id INTEGER, vcode INTEGER, status INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	/** True once the quiz rows are seeded. */
	public boolean isExistsTables() {
		return DatabaseUtils.queryNumEntries(db, "tabletest_quiz") > 0;
	}

	public String getIMEI() {
		return userColumn("imei");
	}

	public String getUserName() {
		return userColumn("name");
	}

	public String getBday() {
		return userColumn("bdate");
	}

	public int getSkipped() {
		String v = userColumn("skipped");
		return v == null ? 0 : Integer.parseInt(v);
	}

	public int getSync() {
		String v = userColumn("sync");
		return v == null ? 0 : Integer.parseInt(v);
	}

	private String userColumn(String column) {
		Cursor c = db.query("user", new String[] { column }, null, null, null, null, null, "1");
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public void insertUser(String imei, int sync) {
		ContentValues v = new ContentValues();
		v.put("imei", imei);
		v.put("sync", sync);
		db.insert("user", null, v);
	}

	public void updateUser(String name, String bdate) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("bdate", bdate);
		db.update("user", v, null, null);
	}

	public void setSync(int sync) {
		ContentValues v = new ContentValues();
		v.put("sync", sync);
		db.update("user", v, null, null);
	}

	public void inserttabletest_Quiz(String answer, String option1, String option2, String option3,
			String option4, String question) {
		ContentValues v = new ContentValues();
		v.put("answer", answer);
		v.put("option1", option1);
		v.put("option2", option2);
		v.put("option3", option3);
		v.put("option4", option4);
		v.put("question", question);
		db.insert("tabletest_quiz", null, v);
	}

	/**
	 * Up to count quiz rows in stored order, starting at row number from (1 is the first). Columns:
	 * 0 id, 1 the right option's number, 2..5 the option texts, 6 the question.
	 */
	public Cursor getQuestionSet(int count, int from) {
		return db.query("tabletest_quiz",
				new String[] { "_id", "answer", "option1", "option2", "option3", "option4", "question" },
				null, null, null, null, "_id", (from - 1) + "," + count);
	}

	/** One row per level 1..5, score 0. */
	public void insertScores() {
		for (int level = 1; level <= 5; level++) {
			ContentValues v = new ContentValues();
			v.put("level", level);
			v.put("score", 0);
			db.insert("scores", null, v);
		}
	}

	/** Stores the score for the level only when it beats the stored one. */
	public void updateIfHiScore(int level, int score) {
		db.execSQL("UPDATE scores SET score = ? WHERE level = ? AND score < ?",
				new Object[] { score, level, score });
	}

	public boolean isSeenMsg(int msgId) {
		return DatabaseUtils.queryNumEntries(db, "seen_msg", "msg_id = ?",
				new String[] { String.valueOf(msgId) }) > 0;
	}

	public void markAsSeenMsg(int msgId) {
		ContentValues v = new ContentValues();
		v.put("msg_id", msgId);
		db.insert("seen_msg", null, v);
	}

	/** A forced update is never taken as seen; an optional one once blackList recorded it. */
	public boolean isSeenUpdate(int appId, int vcode, boolean forced) {
		return !forced && DatabaseUtils.queryNumEntries(db, "seen_update", "app_id = ? AND vcode = ?",
				new String[] { String.valueOf(appId), String.valueOf(vcode) }) > 0;
	}

	public void blackList(int appId, int vcode, int status) {
		ContentValues v = new ContentValues();
		v.put("app_id", appId);
		v.put("vcode", vcode);
		v.put("status", status);
		db.insert("seen_update", null, v);
	}
}
