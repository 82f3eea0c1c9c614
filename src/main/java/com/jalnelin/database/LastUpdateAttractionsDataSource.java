/*
 * Keeps a record of when attractions were downloaded, as rows of a last-update string and a status
 * string in the table named lastupdate. It follows the same open, work, close sequence as the
 * other data sources, with its own DBOpenHelper on the shared database file. The table has no key,
 * so each insertLastUpdate adds another row, and old entries go away only through
 * deleteAllLastUpdate.
 */
package com.jalnelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnelin.model.LastUpdateAttractionsModel;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

public class LastUpdateAttractionsDataSource {
	SQLiteOpenHelper dbHelper;
	SQLiteDatabase database;

	/**
	 * The table and its column share the name lastupdate, and DBOpenHelper drops the table by this
	 * constant on upgrade.
	 */
	public static final String TABLE_LASTUPDATE = "lastupdate";
	public static final String KEY_LASTUPDATE = "lastupdate";
	public static final String KEY_STATUS = "status";

	/**
	 * Run by DBOpenHelper.onCreate. The columns carry no constraints.
	 */
	public static final String CREATE_TABLE_LASTUPDATE = "CREATE TABLE "
			+ TABLE_LASTUPDATE + " (" + KEY_LASTUPDATE + " TEXT ," + KEY_STATUS
			+ " TEXT )";

	public LastUpdateAttractionsDataSource(Context context) {
		dbHelper = new DBOpenHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Get all last update from SQLite Database
	 * 
	 * @return ArrayList<LastUpdateAttractionsModel>
	 */
	public ArrayList<LastUpdateAttractionsModel> selectLastUpdate() {
		ArrayList<LastUpdateAttractionsModel> selectLastUpdate = new ArrayList<LastUpdateAttractionsModel>();

		String selectQuery = "SELECT * FROM " + TABLE_LASTUPDATE;

		Cursor cursor = null;
		// There is no ORDER BY, so callers cannot count on the newest entry being first or last.
		cursor = database.rawQuery(selectQuery, null);

		// An empty table gives an empty list, and the cursor is closed on both paths.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				LastUpdateAttractionsModel lastupdate = new LastUpdateAttractionsModel();
				lastupdate.setLastUpdate(cursor.getString(cursor
						.getColumnIndex(KEY_LASTUPDATE)));
				lastupdate.setStatus(cursor.getString(cursor
						.getColumnIndex(KEY_STATUS)));

				selectLastUpdate.add(lastupdate);
			}

			cursor.close();
			return selectLastUpdate;
		}

		cursor.close();
		return selectLastUpdate;
	}

	/**
	 * Insert last updated when the app downloaded the attractions
	 * 
	 * @param lastupdate
	 *            LastUpdateAttractionsModel
	 * @return LastUpdateAttractionsModel lastupdate
	 */
	public LastUpdateAttractionsModel insertLastUpdate(
			LastUpdateAttractionsModel lastupdate) {
		// The row id or -1 that insert returns is not passed on. The method hands back the same
		// model it was given, unchanged.
		ContentValues valuesLastUpdate = new ContentValues();
		valuesLastUpdate.put(KEY_LASTUPDATE, lastupdate.getLastUpdate());
		valuesLastUpdate.put(KEY_STATUS, lastupdate.getStatus());
		database.insert(TABLE_LASTUPDATE, null, valuesLastUpdate);

		return lastupdate;
	}

	/**
	 * Delete all last update saved
	 */
	public void deleteAllLastUpdate() {
		LogHelper.logEvent("DELETOU LAST UPDATE ATTRACTIONS");
		// A null where clause clears the whole table.
		database.delete(TABLE_LASTUPDATE, null, null);
	}

}
