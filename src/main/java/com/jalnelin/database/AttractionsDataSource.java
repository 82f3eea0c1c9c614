/*
 * Stores and reads the attractions list in a local SQLite table, one row per AttractionsModel,
 * with every column declared TEXT and no key. Each instance builds its own DBOpenHelper, so it
 * shares one database file with the other data sources, and DBOpenHelper runs the CREATE statement
 * exported here. open() must run before any insert, delete or select, because those all use the
 * database field it sets. Inserting the same list again adds duplicate rows instead of updating
 * them, so replacing the list takes deleteAllAtraction followed by insertAttraction.
 */
package com.jalnelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnelin.model.AttractionsModel;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

public class AttractionsDataSource {
	/**
	 * Set once by the constructor and used by open() and close().
	 */
	SQLiteOpenHelper dbHelper;
	/**
	 * Null until open() is called, and every query method dereferences it.
	 */
	SQLiteDatabase database;

	public static final String TABLE_ATTRACTIONS = "attractions";
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_DATEWHEN = "date_when";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_CREATED_AT = "created_at";
	public static final String KEY_UPDATED_AT = "updated_at";
	public static final String KEY_ACTIVE = "active";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_SHARE_LINK = "sharelink";
	public static final String KEY_HIGHLIGHT = "highlight";

	/**
	 * Run by DBOpenHelper.onCreate. There is no PRIMARY KEY or UNIQUE constraint, so the same id
	 * can appear in many rows.
	 */
	public static final String CREATE_TABLE_ATTRACTION = "CREATE TABLE "
			+ TABLE_ATTRACTIONS + " (" + KEY_ID + " TEXT ," + KEY_NAME
			+ " TEXT ," + KEY_DATEWHEN + " TEXT ," + KEY_DESCRIPTION + " TEXT ,"
			+ KEY_CREATED_AT + " TEXT ," + KEY_UPDATED_AT + " TEXT ,"
			+ KEY_ACTIVE + " TEXT ," + KEY_IMAGE + " TEXT ,"
			+ KEY_SHARE_LINK + " TEXT, " + KEY_HIGHLIGHT + " TEXT )";

	public AttractionsDataSource(Context context) {
		dbHelper = new DBOpenHelper(context);
	}

	/**
	 * On its first call, getWritableDatabase may create or upgrade the database file, which runs
	 * DBOpenHelper.onCreate or onUpgrade.
	 */
	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Insert Attraction to SQLite Database
	 * 
	 * @param attraction
	 *            ArrayList<AttractionsModel>
	 * @see com.jalnelin.model.AttractionsModel
	 */
	public void insertAttraction(ArrayList<AttractionsModel> attraction) {

		// Makes one insert per list element, each committed on its own. An empty list writes
		// nothing. When insert cannot write a row it returns -1, and the loop moves on to the next
		// element.
		for (int indexAtraction = 0; indexAtraction < attraction.size(); indexAtraction++) {
			ContentValues valuesAttractions = new ContentValues();
			valuesAttractions.put(KEY_ID,
					attraction.get(indexAtraction).getId());
			valuesAttractions.put(KEY_NAME, attraction.get(indexAtraction)
					.getName());
			valuesAttractions.put(KEY_DATEWHEN, attraction
					.get(indexAtraction).getWhen());
			valuesAttractions.put(KEY_DESCRIPTION, attraction
					.get(indexAtraction).getDescription());
			valuesAttractions.put(KEY_CREATED_AT, attraction
					.get(indexAtraction).getCreatedAt());
			valuesAttractions.put(KEY_UPDATED_AT, attraction
					.get(indexAtraction).getUpdatedAt());
			valuesAttractions.put(KEY_ACTIVE, attraction.get(indexAtraction)
					.getActive());
			valuesAttractions.put(KEY_IMAGE, attraction.get(indexAtraction)
					.getImage());
			valuesAttractions.put(KEY_SHARE_LINK, attraction
					.get(indexAtraction).getShareLink());
			valuesAttractions.put(KEY_HIGHLIGHT, attraction
					.get(indexAtraction).getHighlight());
			database.insert(TABLE_ATTRACTIONS, null, valuesAttractions);
		}

	}

	/**
	 * Delete all Attraction from SQLite Database
	 */
	public void deleteAllAtraction() {
		LogHelper.logEvent("DELETOU TODAS AS ATRAÇÕES");
		// A null where clause removes every row of the table.
		database.delete(TABLE_ATTRACTIONS, null, null);
	}

	/**
	 * Get all Attraction saved to SQLite Database
	 * 
	 * @return ArrayList<AttractionsModel> allAtractions
	 */
	public ArrayList<AttractionsModel> selectAllAttractions() {
		ArrayList<AttractionsModel> selectAllAttractions = new ArrayList<AttractionsModel>();

		String selectQuery = "SELECT * FROM " + TABLE_ATTRACTIONS;

		Cursor cursor = null;
		// There is no ORDER BY, so the order of the returned rows is whatever order SQLite yields.
		cursor = database.rawQuery(selectQuery, null);

		// Both branches close the cursor and return the same list, so an empty table yields an
		// empty list, never null.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				AttractionsModel attractions = new AttractionsModel();
				// id, active and highlight are read with getInt although their columns are TEXT.
				// SQLite converts the stored value, so text such as "42" reads as 42 and
				// non-numeric text reads as 0.
				attractions.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				attractions.setName(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				attractions.setWhen(cursor.getString(cursor
						.getColumnIndex(KEY_DATEWHEN)));
				attractions.setDescription(cursor.getString(cursor
						.getColumnIndex(KEY_DESCRIPTION)));
				attractions.setCreatedAt(cursor.getString(cursor
						.getColumnIndex(KEY_CREATED_AT)));
				attractions.setUpdatedAt(cursor.getString(cursor
						.getColumnIndex(KEY_UPDATED_AT)));
				attractions.setActive(cursor.getInt(cursor
						.getColumnIndex(KEY_ACTIVE)));
				attractions.setImage(cursor.getString(cursor
						.getColumnIndex(KEY_IMAGE)));
				attractions.setShareLink(cursor.getString(cursor
						.getColumnIndex(KEY_SHARE_LINK)));
				attractions.setHighlight(cursor.getInt(cursor
						.getColumnIndex(KEY_HIGHLIGHT)));

				selectAllAttractions.add(attractions);
			}

			cursor.close();
			return selectAllAttractions;
		}

		cursor.close();
		return selectAllAttractions;
	}

}
