/*
 * Tracks when products were downloaded in the lastupdateproducts table, each row holding a
 * last-update string and a status string. Instances reach the shared database through their own
 * DBOpenHelper and must be opened before use and closed afterwards. Unlike the category variant,
 * insertLastUpdate returns nothing.
 */
package com.jalnelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnelin.model.LastUpdateProductsModel;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

public class LastUpdateProductsDataSource {
	SQLiteOpenHelper dbHelper;
	SQLiteDatabase database;

	public static final String TABLE_LASTUPDATE_PRODUCTS = "lastupdateproducts";
	public static final String KEY_LASTUPDATE = "lastupdate";
	public static final String KEY_STATUS = "status";

	/**
	 * Run by DBOpenHelper.onCreate. There is no key, so rows are never replaced, only added.
	 */
	public static final String CREATE_TABLE_LASTUPDATE = "CREATE TABLE "
			+ TABLE_LASTUPDATE_PRODUCTS + " (" + KEY_LASTUPDATE
			+ " TEXT ," + KEY_STATUS + " TEXT )";

	public LastUpdateProductsDataSource(Context context) {
		dbHelper = new DBOpenHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * The model's lastUpdatedAt property maps to the lastupdate column, both here and in
	 * insertLastUpdate. An empty table returns an empty list.
	 */
	public ArrayList<LastUpdateProductsModel> selectLastUpdate() {
		ArrayList<LastUpdateProductsModel> selectLastUpdate = new ArrayList<LastUpdateProductsModel>();

		String selectQuery = "SELECT * FROM "
				+ TABLE_LASTUPDATE_PRODUCTS;

		Cursor cursor = null;
		cursor = database.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				LastUpdateProductsModel lastupdate = new LastUpdateProductsModel();
				lastupdate.setLastUpdatedAt(cursor.getString(cursor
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
	 * Every call adds a row, and the table keeps growing until deleteAllLastUpdate clears it.
	 */
	public void insertLastUpdate(LastUpdateProductsModel lastupdate) {
		LogHelper.logEvent("INSERIU LASTUPDATE PRODUCT CATEGORY");
		ContentValues valuesLastUpdate = new ContentValues();
		valuesLastUpdate.put(KEY_LASTUPDATE, lastupdate.getLastUpdatedAt());
		valuesLastUpdate.put(KEY_STATUS, lastupdate.getStatus());
		database.insert(TABLE_LASTUPDATE_PRODUCTS, null, valuesLastUpdate);
	}

	public void deleteAllLastUpdate() {
		LogHelper.logEvent("DELETOU LAST UPDATE");
		// A null where clause removes all rows.
		database.delete(TABLE_LASTUPDATE_PRODUCTS, null, null);
	}

}
