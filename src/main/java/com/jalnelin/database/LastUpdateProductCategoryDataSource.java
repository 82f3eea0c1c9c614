/*
 * Records when product categories were last fetched, as rows of a last-update string and a status
 * string in the lastupdateproductcategory table. Each instance reaches the shared database through
 * its own DBOpenHelper. open() has to come before selectLastUpdate, insertLastUpdate or
 * deleteAllLastUpdate, since all three use the database field it sets.
 */
package com.jalnelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnelin.model.LastUpdateProductCategoryModel;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

public class LastUpdateProductCategoryDataSource {
	SQLiteOpenHelper dbHelper;
	SQLiteDatabase database;

	/**
	 * This is a separate table from the attractions table named lastupdate, although both use the
	 * same column names.
	 */
	public static final String TABLE_LASTUPDATE_PRODUCT_CATEGORY = "lastupdateproductcategory";
	public static final String KEY_LASTUPDATE = "lastupdate";
	public static final String KEY_STATUS = "status";

	public static final String CREATE_TABLE_LASTUPDATE = "CREATE TABLE "
			+ TABLE_LASTUPDATE_PRODUCT_CATEGORY + " (" + KEY_LASTUPDATE
			+ " TEXT ," + KEY_STATUS + " TEXT )";

	public LastUpdateProductCategoryDataSource(Context context) {
		dbHelper = new DBOpenHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns every stored row in the order SQLite yields them, or an empty list when there are
	 * none. The cursor is closed before either return.
	 */
	public ArrayList<LastUpdateProductCategoryModel> selectLastUpdate() {
		ArrayList<LastUpdateProductCategoryModel> selectLastUpdate = new ArrayList<LastUpdateProductCategoryModel>();

		String selectQuery = "SELECT * FROM "
				+ TABLE_LASTUPDATE_PRODUCT_CATEGORY;

		Cursor cursor = null;
		cursor = database.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				LastUpdateProductCategoryModel lastupdate = new LastUpdateProductCategoryModel();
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
	 * Appends a row even when one already exists, so replacing the entry takes a call to
	 * deleteAllLastUpdate first. Returns its argument rather than the new row id.
	 */
	public LastUpdateProductCategoryModel insertLastUpdate(
			LastUpdateProductCategoryModel lastupdate) {
		LogHelper.logEvent("INSERIU LASTUPDATE PRODUCT CATEGORY");
		ContentValues valuesLastUpdate = new ContentValues();
		valuesLastUpdate.put(KEY_LASTUPDATE, lastupdate.getLastUpdate());
		valuesLastUpdate.put(KEY_STATUS, lastupdate.getStatus());
		database.insert(TABLE_LASTUPDATE_PRODUCT_CATEGORY, null, valuesLastUpdate);

		return lastupdate;
	}

	public void deleteAllLastUpdate() {
		LogHelper.logEvent("DELETOU LAST UPDATE");
		// Passing null as the where clause removes all rows.
		database.delete(TABLE_LASTUPDATE_PRODUCT_CATEGORY, null, null);
	}

}
