// Stands in for the JPush SDK part cn.jiguang.core.storage.RecordDatabase: the SQLite table of event records.
// Query cursors come back on their first row, or null when empty.
package cn.jiguang.core.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDatabase extends SQLiteOpenHelper {
	private static final String[] COLUMNS = { "key", "identifier", "rid", "ip", "type", "errors", "count", "fast", "medium", "slow", "reserved" };
	private static RecordDatabase instance;
	private SQLiteDatabase db;

	private RecordDatabase(Context context) {
		super(context, "records.db", null, 1);
	}

	public static synchronized RecordDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new RecordDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE records (key TEXT PRIMARY KEY, identifier TEXT, rid TEXT, ip TEXT, type TEXT,"
				+ " errors INTEGER, count INTEGER, fast INTEGER, medium INTEGER, slow INTEGER, reserved INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean open(boolean writable) {
		try {
			db = writable ? getWritableDatabase() : getReadableDatabase();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// earliest (true) or latest (false) record time
	public long getTimeBound(boolean earliest) {
		Cursor c = db.rawQuery(earliest ? "SELECT MIN(time) FROM records" : "SELECT MAX(time) FROM records", null);
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public Cursor queryRecords() {
		return first(db.query("records", COLUMNS, null, null, null, null, null));
	}

	// records that carry timings
	public Cursor queryTimedRecords() {
		return first(db.query("records", COLUMNS, "fast + medium + slow > 0", null, null, null, null));
	}

	public Cursor queryRecord(String key) {
		return first(db.query("records", COLUMNS, "key = ?", new String[] { key }, null, null, null));
	}

	private static Cursor first(Cursor c) {
		if (c != null && !c.moveToFirst()) {
			c.close();
			return null;
		}
		return c;
	}

	public RecordEntry readRecord(Cursor c) {
		if (c == null || c.isAfterLast()) {
			return null;
		}
		return new RecordEntry(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
				c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10));
	}

	public boolean hasRecord(String key) {
		Cursor c = queryRecord(key);
		if (c == null) {
			return false;
		}
		c.close();
		return true;
	}

	public void updateRecord(String key, String identifier, String registrationId, String ip, String type,
			int errorTotal, int count, int fast, int medium, int slow, int reserved) {
		db.update("records", values(key, identifier, registrationId, ip, type, errorTotal, count, fast, medium, slow, reserved),
				"key = ?", new String[] { key });
	}

	public void insertRecord(String key, String identifier, String registrationId, String ip, String type,
			int errorTotal, int count, int fast, int medium, int slow, int reserved) {
		db.insert("records", null, values(key, identifier, registrationId, ip, type, errorTotal, count, fast, medium, slow, reserved));
	}

	private static ContentValues values(Object... row) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			values.put(COLUMNS[i], String.valueOf(row[i]));
		}
		values.put("time", System.currentTimeMillis());
		return values;
	}

	public void clearRecords() {
		db.delete("records", null, null);
	}
}
