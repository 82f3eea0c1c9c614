/*
 * Stores products in a local SQLite table and reads them back as ProductsModel objects. A list is
 * inserted row by row, the table can be emptied, and products are read as a whole list, as one
 * category's list sorted by name, or as one product by id. open() has to run before any of these
 * because it assigns the database they query, and close() releases the helper. The id, category id
 * and active flag sit in TEXT columns and are converted back with getInt on read.
 */
package com.jalnelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnelin.model.ProductsModel;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

public class ProductsDataSource {

    //Table name
    public static final String TABLE_PRODUCTS = "products";

    //Table collums name
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_CREATED_AT = "created_at";
    public static final String KEY_UPDATED_AT = "updated_at";
    public static final String KEY_PROMO_LINK = "promo_link";

    //Statement to Create the table
    public static final String CREATE_TABLE_PRODUCTS = "CREATE TABLE " + TABLE_PRODUCTS + " ("
            + KEY_ID + " TEXT ,"
            + KEY_NAME + " TEXT ,"
            + KEY_DESCRIPTION + " TEXT ,"
            + KEY_CATEGORY_ID + " TEXT ,"
            + KEY_ACTIVE + " TEXT ,"
            + KEY_CREATED_AT + " TEXT ,"
            + KEY_UPDATED_AT + " TEXT ,"
            + KEY_PROMO_LINK + " TEXT )";


    /**
     * Set only by open(); the insert, delete and select methods use it directly.
     */
    SQLiteDatabase database;
    SQLiteOpenHelper dbHelper;

    /**
     * Only builds the helper; the connection is opened in open().
     */
    public ProductsDataSource(Context context) {
        dbHelper = new DBOpenHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }


    /**
     * Each product becomes its own insert with no transaction, and an empty list inserts nothing.
     * No column is a key, so inserting a product already in the table adds a second row for it.
     */
    public void insertAllProduct(ArrayList<ProductsModel> products) {

        for (int i = 0; i < products.size(); i++) {
            ContentValues valuesProducts = new ContentValues();

            valuesProducts.put(KEY_ID, products.get(i).getId());
            valuesProducts.put(KEY_NAME, products.get(i).getName());
            valuesProducts.put(KEY_DESCRIPTION, products.get(i).getDescription());
            valuesProducts.put(KEY_CATEGORY_ID, products.get(i).getCategoryId());
            valuesProducts.put(KEY_ACTIVE, products.get(i).getActive());
            valuesProducts.put(KEY_CREATED_AT, products.get(i).getCreatedAt());
            valuesProducts.put(KEY_UPDATED_AT, products.get(i).getUpdatedAt());
            valuesProducts.put(KEY_PROMO_LINK, products.get(i).getPromo_link());

            database.insert(TABLE_PRODUCTS, null, valuesProducts);
        }
    }

    /**
     * Deleting with a null where clause empties the table; the log event runs before the delete.
     */
    public void deleteAllProducts() {
        LogHelper.logEvent("DELETOU TODAS AS PRODUCT CATEGORY");
        database.delete(TABLE_PRODUCTS, null, null);
    }

    public ArrayList<ProductsModel> selectAllProducts() {

        ArrayList<ProductsModel> selectAllProduct = new ArrayList<ProductsModel>();
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS;
        Cursor cursor = database.rawQuery(selectQuery, null);

        // An empty table gives an empty list, never null, and the cursor is closed on both
        // branches.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ProductsModel products = new ProductsModel();
                products.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                products.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                products.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                products.setCategoryId(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));
                // Like the id columns, active is read with getInt from its TEXT column.
                products.setActive(cursor.getInt(cursor.getColumnIndex(KEY_ACTIVE)));
                products.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_CREATED_AT)));
                products.setUpdatedAt(cursor.getString(cursor.getColumnIndex(KEY_UPDATED_AT)));
                products.setPromo_link(cursor.getString(cursor.getColumnIndex(KEY_PROMO_LINK)));

                selectAllProduct.add(products);
            }
            cursor.close();
            return selectAllProduct;
        } else {
            cursor.close();
            return selectAllProduct;
        }
    }

    public ArrayList<ProductsModel> selectProductsFromCategoryId(int idCategory) {
        ArrayList<ProductsModel> selectAllProduct = new ArrayList<ProductsModel>();
        // For example, idCategory 3 gives SELECT * FROM products WHERE  category_id = 3 ORDER BY
        // "name"; SQLite takes the double-quoted name as the column. Products therefore come back
        // in text order of their names, and under the default collation uppercase letters sort
        // before lowercase ones.
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE  "
                + KEY_CATEGORY_ID + " = " + idCategory + " ORDER BY \"" + KEY_NAME + "\";";
        Cursor cursor = database.rawQuery(selectQuery, null);
        // A category with no products gives an empty list after the cursor is closed.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ProductsModel products = new ProductsModel();
                products.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                products.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                products.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                products.setCategoryId(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));
                products.setActive(cursor.getInt(cursor.getColumnIndex(KEY_ACTIVE)));
                products.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_CREATED_AT)));
                products.setUpdatedAt(cursor.getString(cursor.getColumnIndex(KEY_UPDATED_AT)));
                products.setPromo_link(cursor.getString(cursor.getColumnIndex(KEY_PROMO_LINK)));


                selectAllProduct.add(products);
            }
            cursor.close();
            return selectAllProduct;
        } else {
            cursor.close();
            return selectAllProduct;
        }
    }

    public ProductsModel selectProductById(int idProduct) {

        // For example, idProduct 12 gives SELECT * FROM products WHERE id = 12; that number is
        // matched against the TEXT id column as the text 12.
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCTS + " WHERE "
                + KEY_ID + " = " + idProduct + ";";
        Cursor cursor = database.rawQuery(selectQuery, null);

        ProductsModel products = new ProductsModel();

        // When more than one row has the id, every row is copied onto the same model and the last
        // one wins. When none does, the model is returned untouched rather than null.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                products.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                products.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                products.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                products.setCategoryId(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));
                products.setActive(cursor.getInt(cursor.getColumnIndex(KEY_ACTIVE)));
                products.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_CREATED_AT)));
                products.setUpdatedAt(cursor.getString(cursor.getColumnIndex(KEY_UPDATED_AT)));
                products.setPromo_link(cursor.getString(cursor.getColumnIndex(KEY_PROMO_LINK)));

            }
            cursor.close();
            return products;
        } else {
            cursor.close();
            return products;
        }
    }
}
