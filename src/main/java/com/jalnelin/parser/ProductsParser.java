/*
 * Keeps a local copy of the product catalogue in step with a server endpoint.
 * startDownlaodProducts reads the stored last-update row and starts a full download when there is
 * none. Otherwise it first fetches the server's last-update value, and checkLastUpdate compares it
 * with the stored one, wiping all four tables and downloading again when they differ. Network
 * access and JSON parsing run in AsyncTask doInBackground on a worker thread, while the
 * comparison, the table wipe and the completion callback run in onPostExecute on the main thread.
 * Both tasks share the json field, mArrayLastupdateProductsModel and mLastUpdateStr, so
 * startDownlaodProducts must run before either task.
 */
package com.jalnelin.parser;

import android.app.Activity;
import android.os.AsyncTask;

import com.jalnelin.database.LastUpdateProductsDataSource;
import com.jalnelin.database.PicturesProductsDateSource;
import com.jalnelin.database.PriceDataSource;
import com.jalnelin.database.ProductsDataSource;
import com.jalnelin.model.LastUpdateProductsModel;
import com.jalnelin.model.PicturesProductsModel;
import com.jalnelin.model.PricesModel;
import com.jalnelin.model.ProductsModel;
import com.jalnelin.util.CheckConnection;
import com.jalnelin.util.JSONParser;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.jalnelin.util.ConstantsHelpers.URL_BASE;

public class ProductsParser extends CheckConnection {
    private static final String URL_ALL_PRODUCTS = "api/all-products";
    /**
     * One parser instance serves both tasks, and makeHttpRequest is only called from
     * doInBackground, so it runs off the main thread.
     */
    private JSONParser mParser = new JSONParser();

    /**
     * May be null; both tasks check it before calling, so a parser without a listener still fills
     * the database.
     */
    private OnTaksCompletedProducstParser mOnTaksCompletedProducstParser = null;

    private JSONObject json;

    /**
     * The three lists are recreated at the start of every full download, so rows from an earlier
     * run are never inserted a second time by this class.
     */
    private ArrayList<ProductsModel> mArrayProductsModel;
    private ArrayList<PicturesProductsModel> mArrayPicturesProductsModel;
    private ArrayList<PricesModel> mArrayPricesModel;
    private ArrayList<LastUpdateProductsModel> mArrayLastupdateProductsModel;
    private ProductsDataSource mProductsDataSource;
    private LastUpdateProductsDataSource mLastUpdateProductsDataSource;
    private PicturesProductsDateSource mPicturesProductsDataSource;
    private PriceDataSource mPricesDataSource;
    private Activity mActivity;

    private JSONArray mArrayJsonProducts = null;
    private JSONArray mArrayJsonPictures = null;
    private JSONArray mArrayJsonPrices = null;

    private int mActionCheckDates = 0;
    /**
     * Filled by downloadLastUpdate on the worker thread and read by checkLastUpdate; onPostExecute
     * runs only after doInBackground returns, so the value is set before it is compared.
     */
    private String mLastUpdateStr;

    /**
     * The four data sources are built once here and opened and closed around each single
     * operation, so no connection stays open between tasks.
     */
    public ProductsParser(Activity activity, OnTaksCompletedProducstParser onTaskCompleted) {
        mProductsDataSource = new ProductsDataSource(activity);
        mLastUpdateProductsDataSource = new LastUpdateProductsDataSource(activity);
        mPicturesProductsDataSource = new PicturesProductsDateSource(activity);
        mPricesDataSource = new PriceDataSource(activity);
        mActivity = activity;
        mOnTaksCompletedProducstParser = onTaskCompleted;
    }

    /**
     * Starts loading the products: a full download when the local database is empty,
     * otherwise a check of the last update date first.
     */
    public void startDownlaodProducts() {

        mArrayLastupdateProductsModel = new ArrayList<>();
        mLastUpdateProductsDataSource.open();
        // Replaces the empty list created just above; checkLastUpdate and downloadLastUpdate later
        // read element 0 of this result.
        mArrayLastupdateProductsModel = mLastUpdateProductsDataSource.selectLastUpdate(); //show the last update get from local database.
        mLastUpdateProductsDataSource.close();

        /***
         * There is no data in the local database, so everything is downloaded from the server
         * and saved into the local database.
         */
        if (mArrayLastupdateProductsModel.size() == 0) {

            LogHelper.logEvent("PRODUCTS - NAO NAO NAO NAO COMTEM DADOS NO BANCO DE DADOS ");

            LogHelper.logEvent("PRODUCTS - TEM INTERNET MAS SEM DADOS NO BANCODE DADOS LOCAL");
            // A new task instance is built on every call because an AsyncTask can be executed only
            // once.
            new downloadProducts().execute();
        } else {
            /***
             * There is data in the local database, so now the dates need to be checked.
             */

            LogHelper.logEvent("PRODUCTS - TEM INTERNET E A APP JA CONTEM DADOS, AGORA VAI CHEGAR AS DATAS");
            LogHelper.logEvent("PRODUCTS - COMTEM COMTEM COMTEM DADOS NO BANCO DE DADOS ");
            // Only this branch leads to checkLastUpdate, which is why its get(0) never meets an
            // empty list.
            new downloadLastUpdateProducts().execute();
        }
    }


    /**
     * *
     * This async task is used to check the last update done​​, to verify the last update date get from the local database, and last
     * update date get from server.
     * if the dates are egual, remains the same, if not, make another async task to get data from server.
     */

    public class downloadLastUpdateProducts extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        /**
         * getting the last update date from url
         */
        @Override
        protected String doInBackground(String... args) {
            downloadLastUpdate();
            return null;
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {

            // Runs on the main thread, so the table deletions inside checkLastUpdate finish before
            // the next download task is started.
            int check = checkLastUpdate();
            if (check == 0) {
                if (mOnTaksCompletedProducstParser != null) {
                    mOnTaksCompletedProducstParser.onTaksCompletedProducstParser();
                }
            } else {
                LogHelper.logEvent("ENTROU PRA FAZER O DOWNLOAD AGAIN");
                // The tables were already emptied by checkLastUpdate, so this full download
                // refills them from scratch, including a fresh last-update row.
                new downloadProducts().execute();
            }
        }

    }

    public class downloadProducts extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            downloadProducts();
            return null;

        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {

            // Fires whether or not anything was stored: a null response or a caught exception
            // inside downloadProducts still reaches this callback.
            if (mOnTaksCompletedProducstParser != null) {
                mOnTaksCompletedProducstParser.onTaksCompletedProducstParser();
            }

        }

    }

    /**
     * This method is used to check the if the dates are equals or not.
     *
     * @return 0 if dates are equals, 1 if dates and diferents
     */
    public int checkLastUpdate() {

        // Only element 0 is read; any further stored rows are ignored.
        String lastUpdateFromLocalDataBase = mArrayLastupdateProductsModel.get(0).getLastUpdatedAt();

        LogHelper.logEvent("DATA DO BANCO " + lastUpdateFromLocalDataBase + "DATA DO JSON " + mLastUpdateStr);
        int actionCheckDates;
        /**
         * First you must know if the dates are equals.
         */
        if (lastUpdateFromLocalDataBase.equalsIgnoreCase(mLastUpdateStr)) {
            LogHelper.logEvent(" PRODUCT - DATAS IGUAIS ");
            // The comparison ignores case, so values that differ only in letter case count as
            // equal and nothing is deleted.
            actionCheckDates = 0;

        } else { //The dates are difererns

            LogHelper.logEvent(" PRODUCT -DATAS DIFERENTES ");
            actionCheckDates = 1;

            /***
             * The server data has changed, so the data of all the tables is deleted
             * before it is downloaded again from the server.
             */

            mProductsDataSource.open();
            // All four tables are cleared, the last-update row included, so if the following
            // download stores nothing, the next start finds no date and does a full download
            // instead of comparing against the old one.
            mProductsDataSource.deleteAllProducts();
            mProductsDataSource.close();

            mLastUpdateProductsDataSource.open();
            mLastUpdateProductsDataSource.deleteAllLastUpdate();
            mLastUpdateProductsDataSource.close();

            mPricesDataSource.open();
            mPricesDataSource.deleteAllPrices();
            mPricesDataSource.close();

            mPicturesProductsDataSource.open();
            mPicturesProductsDataSource.deleteAllPictures();
            mPicturesProductsDataSource.close();
        }
        return actionCheckDates;
    }

    /***
     * This method make the first check out to know if is there any change in the last update.
     * When the server gives no answer, or one without last-update, the local last update date is kept.
     */
    private void downloadLastUpdate() {
        //Requesting data
        json = mParser.makeHttpRequest(URL_BASE + URL_ALL_PRODUCTS, "GET", null);

        try {
            // A missing response or key copies the stored date, so checkLastUpdate sees equal
            // values and keeps the existing data instead of wiping it when the server cannot be
            // reached.
            if (json == null || !json.has("last-update")) {
                mLastUpdateStr = mArrayLastupdateProductsModel.get(0).getLastUpdatedAt();
            } else mLastUpdateStr = json.getString("last-update");

        } catch (JSONException e) {
            // If getString throws, mLastUpdateStr keeps its earlier value, null on a fresh
            // instance, and equalsIgnoreCase on null returns false, so checkLastUpdate then takes
            // the deleting branch.
            e.printStackTrace();
        }
    }

    /***
     * Method is used to make the download from server to local database.
     */
    private void downloadProducts() {
        //Requesting data
        json = mParser.makeHttpRequest(URL_BASE + URL_ALL_PRODUCTS, "GET", null);

        try {

            // Fresh lists per call; a parse failure midway leaves them partly filled, but nothing
            // is inserted, since all inserts follow the loop.
            mArrayProductsModel = new ArrayList<>();
            mArrayPicturesProductsModel = new ArrayList<>();
            mArrayPricesModel = new ArrayList<>();

            if (json != null) {
                // Once a response exists both keys are required; if either is absent, getString
                // throws and the whole download ends without storing anything.
                String lastUpdate = json.getString("last-update");
                String status = json.getString("status");

                // Boolean.valueOf yields true only for "true" in any letter case; any other
                // status, including "1", stores nothing.
                boolean statusBool = Boolean.valueOf(status);

                if (statusBool) {

                    LastUpdateProductsModel lastupdate = new LastUpdateProductsModel();
                    lastupdate.setStatus(status);
                    lastupdate.setLastUpdatedAt(lastUpdate);

                    // Each element of result is one product carrying its own nested pictures and
                    // prices arrays.
                    mArrayJsonProducts = json.getJSONArray("result");

                    // Example: two products, each with three pictures and two prices, yield six
                    // picture rows, four price rows and two product rows, plus one last-update
                    // row.
                    for (int i = 0; i < mArrayJsonProducts.length(); i++) {

                        JSONObject dataProducts = mArrayJsonProducts.getJSONObject(i);
                        // Pictures and prices are flattened into lists shared by all products;
                        // each row keeps its own product_id, which is what links it back to its
                        // product.
                        mArrayJsonPictures = dataProducts.getJSONArray("pictures");

                        for (int f = 0; f < mArrayJsonPictures.length(); f++) {
                            JSONObject dataPictures = mArrayJsonPictures.getJSONObject(f);
                            PicturesProductsModel pictures = new PicturesProductsModel();

                            int id = dataPictures.getInt("id");
                            String name = dataPictures.getString("name");
                            int productId = dataPictures.getInt("product_id");
                            String createdAt = dataPictures.getString("created_at");
                            String updatedAt = dataPictures.getString("updated_at");
                            String description = dataPictures.getString("description");
                            String state = dataPictures.getString("state");

                            pictures.setId(id);
                            pictures.setName(name);
                            pictures.setProductId(productId);
                            pictures.setCreatedAt(createdAt);
                            pictures.setUpdatedAt(updatedAt);
                            pictures.setDescription(description);
                            pictures.setStates(state);

                            mArrayPicturesProductsModel.add(pictures);

                        }
                        mArrayJsonPrices = dataProducts.getJSONArray("prices");

                        for (int p = 0; p < mArrayJsonPrices.length(); p++) {

                            JSONObject dataPrices = mArrayJsonPrices.getJSONObject(p);
                            PricesModel prices = new PricesModel();

                            int id = dataPrices.getInt("id");
                            int productId = dataPrices.getInt("product_id");
                            int portionId = dataPrices.getInt("portion_id");
                            String price = dataPrices.getString("price");
                            String updatedAt = dataPrices.getString("updated_at");
                            String createdAt = dataPrices.getString("created_at");
                            String name = dataPrices.getString("name");

                            prices.setId(id);
                            prices.setProductId(productId);
                            prices.setPortionId(portionId);
                            prices.setPrice(price);
                            prices.setCreatedAt(createdAt);
                            prices.setUpdatedAt(updatedAt);
                            prices.setName(name);

                            mArrayPricesModel.add(prices);
                        }
                        //GET ALL DATA FROM PRODUCTS
                        ProductsModel produtcs = new ProductsModel();

                        // The product's own fields are read after its children, so a missing
                        // product field throws after its pictures and prices were added to the
                        // lists, but the exception still ends the method before any insert.
                        int id = dataProducts.getInt("id");
                        String name = dataProducts.getString("name");
                        String description = dataProducts.getString("description");
                        int categoryId = dataProducts.getInt("category_id");
                        int active = dataProducts.getInt("active");
                        String createdAt = dataProducts.getString("created_at");
                        String updatedAt = dataProducts.getString("updated_at");
                        String promoLink = dataProducts.getString("promo_link");

                        produtcs.setId(id);
                        produtcs.setName(name);
                        produtcs.setDescription(description);
                        produtcs.setCategoryId(categoryId);
                        produtcs.setActive(active);
                        produtcs.setCreatedAt(createdAt);
                        produtcs.setUpdatedAt(updatedAt);
                        produtcs.setPromo_link(promoLink);

                        mArrayProductsModel.add(produtcs);

                    }

                    //Inserting all PRICES
                    mPricesDataSource.open();
                    // Each data source is opened only for its own insert and closed right after,
                    // following the same pattern as the deletions in checkLastUpdate.
                    mPricesDataSource.insertAllPrices(mArrayPricesModel);
                    mPricesDataSource.close();

                    //Insrting all PICTURES
                    mPicturesProductsDataSource.open();
                    mPicturesProductsDataSource.insertAllPictures(mArrayPicturesProductsModel);
                    mPicturesProductsDataSource.close();

                    //Insrting all PRODUCTS
                    mProductsDataSource.open();
                    mProductsDataSource.insertAllProduct(mArrayProductsModel);
                    mProductsDataSource.close();

                    //Inserting the LAST UPDATE only once everything is stored
                    mLastUpdateProductsDataSource.open();
                    // Because this row is written last, startDownlaodProducts finds an empty
                    // last-update table after any run that ended before this point and starts a
                    // full download again.
                    mLastUpdateProductsDataSource.insertLastUpdate(lastupdate);
                    mLastUpdateProductsDataSource.close();

                }

            }
        } catch (JSONException e) {
            // Parse errors are only printed; the task still reaches onPostExecute and the listener
            // is called just as on success.
            e.printStackTrace();
        }
    }

    /**
     * Called from onPostExecute, so implementations run on the main thread; it carries no result,
     * so callers read the tables to see what was stored.
     */
    public interface OnTaksCompletedProducstParser {
        void onTaksCompletedProducstParser();
    }
}
