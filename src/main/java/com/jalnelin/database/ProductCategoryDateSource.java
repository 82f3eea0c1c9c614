/*
 * Keeps product categories in a local SQLite table. Categories are written one model per insert
 * call, the whole table can be emptied, and rows are read back either as a list or as a single
 * model looked up by id. open() must be called before the other methods, since it assigns the
 * database they use, and close() releases the helper.
 */
package com.jalnelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnelin.model.ProductCategoryModel;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

public class ProductCategoryDateSource {


    //table name
    public static final String TABLE_PRODUCT_CATEGORIES = "productcategory";

    //Table collums name
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CREATED_AT = "created_at";
    public static final String KEY_UPDATED_AT = "updated_at";

    //Statement to Create the table
    public static final String CREATE_TABLE_PRODUCT_CATEGORIES = "CREATE TABLE " + TABLE_PRODUCT_CATEGORIES + " ("
            + KEY_ID + " TEXT ,"
            + KEY_NAME + " TEXT ,"
            + KEY_TYPE + " TEXT ,"
            + KEY_CREATED_AT + " TEXT ,"
            + KEY_UPDATED_AT + " TEXT )";


    //Objects to manipulate dB
    SQLiteDatabase database;
    /**
     * Created in the constructor; open() asks it for a writable database, and close() closes it.
     */
    SQLiteOpenHelper dbHelper;

    public ProductCategoryDateSource(Context context) {

        dbHelper = new DBOpenHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Writes exactly one category per call; nothing in the table stops a second row with the same
     * id.
     */
    public void insertAllProductCategory(ProductCategoryModel productCategory) {

        ContentValues valuesProductCategory = new ContentValues();

        valuesProductCategory.put(KEY_ID, productCategory.getId());
        valuesProductCategory.put(KEY_NAME, productCategory.getName());
        valuesProductCategory.put(KEY_TYPE, productCategory.getType());
        valuesProductCategory.put(KEY_CREATED_AT, productCategory.getCreatedAt());
        valuesProductCategory.put(KEY_UPDATED_AT, productCategory.getUpdatedAt());

        database.insert(TABLE_PRODUCT_CATEGORIES, null, valuesProductCategory);
    }

    /**
     * A null where clause deletes every category row; the log event is written first.
     */
    public void deleteAllProductCategory() {
        LogHelper.logEvent("DELETOU TODAS AS PRODUCT CATEGORY");
        database.delete(TABLE_PRODUCT_CATEGORIES, null, null);
    }

    public ArrayList<ProductCategoryModel> selectAllProductCategory() {

        ArrayList<ProductCategoryModel> selectAllProductCategory = new ArrayList<ProductCategoryModel>();
        // Rows whose id is 22 are left out of the list. Because the id column is declared TEXT,
        // SQLite compares each stored id with the text 22.
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCT_CATEGORIES + " WHERE id != 22";
        Cursor cursor = database.rawQuery(selectQuery, null);

        // With no rows the cursor is still closed, and an empty list comes back rather than null.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                ProductCategoryModel productCategory = new ProductCategoryModel();
                productCategory.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                productCategory.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                productCategory.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                productCategory.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_CREATED_AT)));
                productCategory.setUpdatedAt(cursor.getString(cursor.getColumnIndex(KEY_UPDATED_AT)));

                selectAllProductCategory.add(productCategory);
            }
            cursor.close();
            return selectAllProductCategory;
        } else {
            cursor.close();
            return selectAllProductCategory;
        }
    }

    /**
     * The id is concatenated into the query, so idCategory 4 gives SELECT * FROM productcategory
     * WHERE  id = 4; and a category stored with id 4 matches.
     */
    public ProductCategoryModel selectProductCategoryById(int idCategory) {
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCT_CATEGORIES + " WHERE  "
                + KEY_ID + " = " + idCategory + ";";
        Cursor cursor = database.rawQuery(selectQuery, null);

        ProductCategoryModel productCategory = new ProductCategoryModel();

        // If several rows share the id, each one overwrites the same model, so the last row read
        // wins. With no match, the model is returned with no setter called on it.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                productCategory.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                productCategory.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                productCategory.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                productCategory.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_CREATED_AT)));
                productCategory.setUpdatedAt(cursor.getString(cursor.getColumnIndex(KEY_UPDATED_AT)));

            }
            cursor.close();
            return productCategory;
        } else {
            cursor.close();
            return productCategory;
        }
    }
}
