/*
 * Stores price rows in a local SQLite table and reads them back as PricesModel objects. The
 * constructor only builds the helper. open() must run before any insert, delete or select, because
 * those methods use the database it assigns, and close() releases the helper. Every column is
 * declared TEXT, so ids written as numbers are stored as text and turned back into ints by the
 * cursor on read.
 */
package com.jalnelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnelin.model.PricesModel;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

public class PriceDataSource {

    //table name
    public static final String TABLE_PRICES = "prices";

    //Table collums name
    public static final String KEY_ID = "id";
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_PORTION_ID = "portion_id";
    public static final String KEY_PRICE = "price";
    public static final String KEY_UPDATED_AT = "updated_at";
    public static final String KEY_CREATED_AT = "created_at";
    public static final String KEY_NAME = "name";


    //Statement to Create the table
    public static final String CREATE_TABLE_PRICES = "CREATE TABLE " + TABLE_PRICES + " ("
            + KEY_ID + " TEXT ,"
            + KEY_PRODUCT_ID + " TEXT ,"
            + KEY_PORTION_ID + " TEXT ,"
            + KEY_PRICE + " TEXT ,"
            + KEY_UPDATED_AT + " TEXT ,"
            + KEY_CREATED_AT + " TEXT ,"
            + KEY_NAME + " TEXT )";


    /**
     * Null until open() is called; every write and query below goes through it.
     */
    SQLiteDatabase database;
    SQLiteOpenHelper dbHelper;

    /**
     * Only creates the helper; no database connection exists until open() runs.
     */
    public PriceDataSource(Context context) {

        dbHelper = new DBOpenHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    //Insert every price of the list
    public void insertAllPrices(ArrayList<PricesModel> prices) {

        // Each element becomes its own insert with no transaction, and an empty list writes
        // nothing. The table has no key or unique column, so inserting the same list twice leaves
        // every price in it twice; deleteAllPrices is what clears the old rows.
        for (int i = 0; i < prices.size(); i++) {
            ContentValues valuesPrices = new ContentValues();

            valuesPrices.put(KEY_ID, prices.get(i).getId());
            valuesPrices.put(KEY_PRODUCT_ID, prices.get(i).getProductId());
            valuesPrices.put(KEY_PORTION_ID, prices.get(i).getPortionId());
            valuesPrices.put(KEY_PRICE, prices.get(i).getPrice());
            valuesPrices.put(KEY_UPDATED_AT, prices.get(i).getUpdatedAt());
            valuesPrices.put(KEY_CREATED_AT, prices.get(i).getCreatedAt());
            valuesPrices.put(KEY_NAME, prices.get(i).getName());

            database.insert(TABLE_PRICES, null, valuesPrices);
        }
    }

    /**
     * Passing a null where clause to delete removes every row of the table; the event is logged
     * before the delete runs.
     */
    public void deleteAllPrices() {
        LogHelper.logEvent("DELETOU TODAS AS PRODUCT PRICES");
        database.delete(TABLE_PRICES, null, null);
    }

    public ArrayList<PricesModel> selectAllPrices() {
        ArrayList<PricesModel> selectAllPrices = new ArrayList<PricesModel>();
        String selectQuery = "SELECT * FROM " + TABLE_PRICES;
        Cursor cursor = database.rawQuery(selectQuery, null);

        // Both branches close the cursor and return the same list, so a table with no rows yields
        // an empty list, never null.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PricesModel prices = new PricesModel();
                // The TEXT id, product and portion columns are read back with getInt, while the
                // price and both dates stay strings.
                prices.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                prices.setProductId(cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID)));
                prices.setPortionId(cursor.getInt(cursor.getColumnIndex(KEY_PORTION_ID)));
                prices.setPrice(cursor.getString(cursor.getColumnIndex(KEY_PRICE)));
                prices.setUpdatedAt(cursor.getString(cursor.getColumnIndex(KEY_UPDATED_AT)));
                prices.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_CREATED_AT)));
                prices.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));

                selectAllPrices.add(prices);
            }
            cursor.close();
            return selectAllPrices;
        } else {
            cursor.close();
            return selectAllPrices;
        }
    }

    public ArrayList<PricesModel> selectPricesByProductId(int idProduct) {
        ArrayList<PricesModel> selectPricesByProductId = new ArrayList<PricesModel>();
        // The id is concatenated into the SQL, so idProduct 7 gives SELECT * FROM prices WHERE
        // product_id = 7; SQLite compares the TEXT column with that number as the text 7, so a row
        // saved with product id 7 matches.
        String selectQuery = "SELECT * FROM " + TABLE_PRICES + " WHERE  "
                + KEY_PRODUCT_ID + " = " + idProduct + ";";
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PricesModel prices = new PricesModel();
                prices.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                prices.setProductId(cursor.getInt(cursor.getColumnIndex(KEY_PRODUCT_ID)));
                prices.setPortionId(cursor.getInt(cursor.getColumnIndex(KEY_PORTION_ID)));
                prices.setPrice(cursor.getString(cursor.getColumnIndex(KEY_PRICE)));
                prices.setUpdatedAt(cursor.getString(cursor.getColumnIndex(KEY_UPDATED_AT)));
                prices.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_CREATED_AT)));
                prices.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));

                selectPricesByProductId.add(prices);
            }
            cursor.close();
            return selectPricesByProductId;
        } else {
            cursor.close();
            return selectPricesByProductId;
        }
    }
}
