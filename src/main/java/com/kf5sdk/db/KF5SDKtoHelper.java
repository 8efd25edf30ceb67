package com.kf5sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kf5sdk.model.Message;

/**
 * Keeps whether each ticket has been read, one row per ticket id.
 */
public class KF5SDKtoHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ticket_read.db";

	private static final int VERSION = 1;

	private static final String TABLE = "ticket_read";

	private static final String ID = "ticket_id";

	private static final String READ = "is_read";

	public KF5SDKtoHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ticket_id is the primary key, so each ticket has at most one row; is_read holds 1 or 0.
		db.execSQL("create table " + TABLE + " (" + ID + " text primary key, " + READ + " integer not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Inserts the ticket's read flag, or replaces the one stored for its id.
	 */
	public void updateBoolRead(Message message) {
		ContentValues values = new ContentValues();
		values.put(ID, message.getId());
		values.put(READ, message.isRead() ? 1 : 0);
		// CONFLICT_REPLACE turns a second write for the same id into an overwrite instead of an
		// error.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * A ticket with no row has not been read.
	 */
	public boolean isRead(String id) {
		// The primary key allows at most one matching row.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { READ }, ID + " = ?",
				new String[] { id }, null, null, null);
		// Any stored value other than 1 counts as unread.
		boolean read = cursor.moveToFirst() && cursor.getInt(0) == 1;
		cursor.close();
		return read;
	}
}
