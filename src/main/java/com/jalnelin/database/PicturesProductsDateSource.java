/*
 * Caches product pictures in the pictures table, one row per picture holding its id, name, owning
 * product id, timestamps, description and state. Rows are written in bulk from a list and read
 * back in three ways: all at once, as every picture of one product, or as a single model for one
 * product. It shares the database file through its own DBOpenHelper, so open() must come before
 * the other calls. Every column is TEXT and there is no key, so inserting the same list twice
 * doubles the rows.
 */
package com.jalnelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnelin.model.PicturesProductsModel;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

public class PicturesProductsDateSource {

	SQLiteOpenHelper dbHelper;
	/**
	 * Set by open() and null before that.
	 */
	SQLiteDatabase database;

	public static final String TABLE_PICTURES = "pictures";
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_PRODUCT_ID = "product_id";
	public static final String KEY_CREATED_AT = "created_at";
	public static final String KEY_UPDATED_AT = "updated_at";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_STATE = "state";

	/**
	 * Run by DBOpenHelper.onCreate.
	 */
	public static final String CREATE_TABLE_PICTURES = "CREATE TABLE "
			+ TABLE_PICTURES + " (" + KEY_ID + " TEXT ," + KEY_NAME
			+ " TEXT ," + KEY_PRODUCT_ID + " TEXT ," + KEY_CREATED_AT
			+ " TEXT ," + KEY_UPDATED_AT + " TEXT ," + KEY_DESCRIPTION
			+ " TEXT ," + KEY_STATE + " TEXT )";

	public PicturesProductsDateSource(Context context) {
		dbHelper = new DBOpenHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Writes one row per element, each as its own insert. A row that insert cannot write returns
	 * -1 and the loop continues. An empty list writes nothing.
	 */
	public void insertAllPictures(ArrayList<PicturesProductsModel> pictures) {
		for (int index = 0; index < pictures.size(); index++) {
			ContentValues valuesPictures = new ContentValues();
			valuesPictures.put(KEY_ID, pictures.get(index).getId());
			valuesPictures.put(KEY_NAME, pictures.get(index).getName());
			valuesPictures.put(KEY_PRODUCT_ID, pictures.get(index).getProductId());
			valuesPictures.put(KEY_CREATED_AT, pictures.get(index).getCreatedAt());
			valuesPictures.put(KEY_UPDATED_AT, pictures.get(index).getUpdatedAt());
			valuesPictures.put(KEY_DESCRIPTION, pictures.get(index).getDescription());
			// The model's states property fills the state column.
			valuesPictures.put(KEY_STATE, pictures.get(index).getStates());
			database.insert(TABLE_PICTURES, null, valuesPictures);
		}

	}

	public void deleteAllPictures() {
		LogHelper.logEvent("DELETOU TODAS AS PRODUCT PICTURES");
		// With no where clause, every picture of every product is removed.
		database.delete(TABLE_PICTURES, null, null);
	}

	public ArrayList<PicturesProductsModel> selectAllPictures() {
		ArrayList<PicturesProductsModel> selectAllPictures = new ArrayList<PicturesProductsModel>();

		String selectQuery = "SELECT * FROM " + TABLE_PICTURES;

		Cursor cursor = null;
		cursor = database.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PicturesProductsModel pictures = new PicturesProductsModel();
				// id and product_id are read with getInt from TEXT columns. SQLite converts
				// numeric text, so "7" reads as 7, while non-numeric text reads as 0.
				pictures.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				pictures.setName(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				pictures.setProductId(cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID)));
				pictures.setCreatedAt(cursor.getString(cursor
						.getColumnIndex(KEY_CREATED_AT)));
				pictures.setUpdatedAt(cursor.getString(cursor
						.getColumnIndex(KEY_UPDATED_AT)));
				pictures.setDescription(cursor.getString(cursor
						.getColumnIndex(KEY_DESCRIPTION)));
				pictures.setStates(cursor.getString(cursor
						.getColumnIndex(KEY_STATE)));

				selectAllPictures.add(pictures);
			}

			cursor.close();
			return selectAllPictures;
		}

		cursor.close();
		return selectAllPictures;
	}

	public ArrayList<PicturesProductsModel> selectPicturesFromProductId(int idProduct) {
		ArrayList<PicturesProductsModel> selectAllPictures = new ArrayList<PicturesProductsModel>();

		// idProduct is an int, so it goes straight into the SQL. For 12 the query is SELECT * FROM
		// pictures WHERE  product_id = 12; and SQLite applies the column's TEXT affinity to the
		// literal, comparing it as '12'.
		String selectQuery = "SELECT * FROM " + TABLE_PICTURES + " WHERE "
				+ " " + KEY_PRODUCT_ID + " = " + idProduct + ";";

		Cursor cursor = null;
		cursor = database.rawQuery(selectQuery, null);

		// With no matching row the result is an empty list, and the cursor is closed on both
		// paths.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PicturesProductsModel pictures = new PicturesProductsModel();
				pictures.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				pictures.setName(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				pictures.setProductId(cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID)));
				pictures.setCreatedAt(cursor.getString(cursor
						.getColumnIndex(KEY_CREATED_AT)));
				pictures.setUpdatedAt(cursor.getString(cursor
						.getColumnIndex(KEY_UPDATED_AT)));
				pictures.setDescription(cursor.getString(cursor
						.getColumnIndex(KEY_DESCRIPTION)));
				pictures.setStates(cursor.getString(cursor
						.getColumnIndex(KEY_STATE)));

				selectAllPictures.add(pictures);
			}

			cursor.close();
			return selectAllPictures;
		}

		cursor.close();
		return selectAllPictures;
	}

	/**
	 * Returns one model and never null. The model is created before the query, so a product with
	 * no pictures gets a model on which no setter has run.
	 */
	public PicturesProductsModel selectPicturesByProductId(int idProduct) {
		String selectQuery = "SELECT * FROM " + TABLE_PICTURES + " WHERE "
				+ " " + KEY_PRODUCT_ID + " = " + idProduct + ";";

		Cursor cursor = null;
		cursor = database.rawQuery(selectQuery, null);
		PicturesProductsModel pictures = new PicturesProductsModel();
		if (cursor.getCount() > 0) {
			// Each matching row overwrites the same model, so when a product has several pictures
			// the last row the cursor yields is what comes back. For rows A then B, the result
			// carries B's fields.
			while (cursor.moveToNext()) {
				pictures.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				pictures.setName(cursor.getString(cursor
						.getColumnIndex(KEY_NAME)));
				pictures.setProductId(cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID)));
				pictures.setCreatedAt(cursor.getString(cursor
						.getColumnIndex(KEY_CREATED_AT)));
				pictures.setUpdatedAt(cursor.getString(cursor
						.getColumnIndex(KEY_UPDATED_AT)));
				pictures.setDescription(cursor.getString(cursor
						.getColumnIndex(KEY_DESCRIPTION)));
				pictures.setStates(cursor.getString(cursor
						.getColumnIndex(KEY_STATE)));

			}

			cursor.close();
			return pictures;
		}

		cursor.close();
		return pictures;
	}

}
