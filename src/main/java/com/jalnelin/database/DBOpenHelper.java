/*
 * Opens the one SQLite file that every data source shares. It builds, and on upgrade rebuilds, all
 * eight tables from the CREATE statements and table-name constants those classes export.
 */
package com.jalnelin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnelin.util.LogHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	// VERY IMPORTANT TO NOT CHANGE DATABASE_NAME
	private static final String DATABASE_NAME = "jalnelin";
	/**
	 * Raising this number makes the next open on an existing install run onUpgrade, which discards
	 * all stored data.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file does not yet exist. A table added here reaches existing
	 * installs only through a version bump.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AttractionsDataSource.CREATE_TABLE_ATTRACTION);
		db.execSQL(LastUpdateAttractionsDataSource.CREATE_TABLE_LASTUPDATE);
		db.execSQL(ProductCategoryDateSource.CREATE_TABLE_PRODUCT_CATEGORIES);
		db.execSQL(LastUpdateProductCategoryDataSource.CREATE_TABLE_LASTUPDATE);
		db.execSQL(PicturesProductsDateSource.CREATE_TABLE_PICTURES);
		db.execSQL(LastUpdateProductsDataSource.CREATE_TABLE_LASTUPDATE);
		db.execSQL(ProductsDataSource.CREATE_TABLE_PRODUCTS);
		db.execSQL(PriceDataSource.CREATE_TABLE_PRICES);
		LogHelper.logEvent("Table has been created");
	}

	/**
	 * Drops all eight tables whatever oldVersion and newVersion are, then recreates them empty, so
	 * every table stays empty until it is filled again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + AttractionsDataSource.TABLE_ATTRACTIONS);
		db.execSQL("DROP TABLE IF EXISTS " + LastUpdateAttractionsDataSource.TABLE_LASTUPDATE);
		db.execSQL("DROP TABLE IF EXISTS " + ProductCategoryDateSource.TABLE_PRODUCT_CATEGORIES);
		db.execSQL("DROP TABLE IF EXISTS " + LastUpdateProductCategoryDataSource.TABLE_LASTUPDATE_PRODUCT_CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + PicturesProductsDateSource.TABLE_PICTURES);
		db.execSQL("DROP TABLE IF EXISTS " + LastUpdateProductsDataSource.TABLE_LASTUPDATE_PRODUCTS);
		db.execSQL("DROP TABLE IF EXISTS " + ProductsDataSource.TABLE_PRODUCTS);
		db.execSQL("DROP TABLE IF EXISTS " + PriceDataSource.TABLE_PRICES);
		onCreate(db);
	}
	
}
