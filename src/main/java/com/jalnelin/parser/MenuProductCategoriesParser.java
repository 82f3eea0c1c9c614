/*
 * Syncs the local product-category tables with the server listing and then notifies the caller.
 * startDownladoProductCategoryParser loads the stored last-update rows. With none, it runs
 * downloadProductCategory. Otherwise downloadLastUpdatedProductCategory fetches the server date in
 * the background, and checkLastUpdate compares it on the UI thread, either ending the run or
 * clearing both tables and chaining into the full download. The stored rows, the fetched date and
 * the latest response are shared through fields, so the start method must run before either task.
 */
package com.jalnelin.parser;

import android.app.Activity;
import android.os.AsyncTask;

import com.jalnelin.database.LastUpdateProductCategoryDataSource;
import com.jalnelin.database.ProductCategoryDateSource;
import com.jalnelin.model.LastUpdateProductCategoryModel;
import com.jalnelin.model.ProductCategoryModel;
import com.jalnelin.util.CheckConnection;
import com.jalnelin.util.JSONParser;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuProductCategoriesParser extends CheckConnection {

	private static final String URL_ALL_PRODUCT_CATEGORY = "api/all-categories";

	private JSONParser mParser = new JSONParser();

	private JSONObject json;

	private JSONArray mArrayJsonProductCategory = null;

	private ArrayList<ProductCategoryModel> mArrayProductCartegoryModel;

	/**
	 * Stored last-update rows. Index 0 is read by downloadLastUpdate and checkLastUpdate, so on
	 * that path the list must be non-empty.
	 */
	private ArrayList<LastUpdateProductCategoryModel> mArrayLastUpdateProductCategoryModel;

	private ProductCategoryDateSource mProductCategoryDateSource;

	private LastUpdateProductCategoryDataSource mLastUpdateProductCategoryDataSource;

	private LastUpdateProductCategoryModel mLastUpdateProductCategoryModel;

	private OnTaksCompletedProductCategory mOnTaskCompletedProducCategory = null;

	/**
	 * Server date set on the background thread and read later in onPostExecute.
	 */
	private String mLastUpdateStr;

	private Activity mActivity;

	public MenuProductCategoriesParser(Activity activity,
			OnTaksCompletedProductCategory onTaskCompletedProducCategory) {

		mLastUpdateProductCategoryDataSource = new LastUpdateProductCategoryDataSource(
				activity);
		mProductCategoryDateSource = new ProductCategoryDateSource(activity);

		mActivity = activity;
		
		mOnTaskCompletedProducCategory = onTaskCompletedProducCategory;

	}

	/**
	 * The database read runs on the calling thread before any task starts. Running a task without
	 * this method would meet a null list, because the field is filled only here.
	 */
	public void startDownladoProductCategoryParser() {

		mArrayLastUpdateProductCategoryModel = new ArrayList<LastUpdateProductCategoryModel>();

		mLastUpdateProductCategoryDataSource.open();

		mArrayLastUpdateProductCategoryModel = mLastUpdateProductCategoryDataSource.selectLastUpdate();
		
		mLastUpdateProductCategoryDataSource.close();

		// No stored date leaves nothing to compare, so the full download runs without a date
		// check.
		if (mArrayLastUpdateProductCategoryModel.size() == 0) {
			LogHelper
					.logEvent("PRODUCTYCATEGORY - COM INTERNET MAS SEM DADOS NO BANCODE DADOS LOCAL");
			new downloadProductCategory().execute();
			
		} else {
			LogHelper
					.logEvent("PRODUCTYCATEGORY - COM INTERNET E A APP JA CONTEM DADOS, AGORA VAI CHEGAR AS DATAS");
			new downloadLastUpdatedProductCategory().execute();	
				
		}

	}
	
	public interface OnTaksCompletedProductCategory{

		void onTaksCompletedProductCategory();

	}

	/**
	 * Empties the table, stores each category in turn and then the last-update row. A
	 * JSONException part-way keeps the categories already inserted but no date, so the next start
	 * downloads them all again. Nothing is stored on a null response or a status other than
	 * "true" (any case).
	 */
	public void downloadParserProductCategory() {

		json = mParser.makeHttpRequest("http://api.example/public/" + URL_ALL_PRODUCT_CATEGORY,
		"GET", null);

		try {

			mArrayProductCartegoryModel = new ArrayList<ProductCategoryModel>();
			
			if (json != null) {

				// A missing "last-update" or "status" throws JSONException before the delete, so
				// the old categories survive.
				String lastUpdate = json.getString("last-update");

				String status = json.getString("status");

				// Only "true" in any case passes, so a status such as "1" or "yes" stores nothing.
				boolean statusBool = Boolean.valueOf(status);

				if (statusBool) {

					mLastUpdateProductCategoryModel = new LastUpdateProductCategoryModel();
					
					mLastUpdateProductCategoryModel.setStatus(status);

					mLastUpdateProductCategoryModel.setLastUpdate(lastUpdate);

					mArrayJsonProductCategory = json.getJSONArray("result");

					// The table is emptied only after "result" is found, so a response without it
					// keeps the old rows. This delete also covers the first-run path, where
					// checkLastUpdate never ran.
					mProductCategoryDateSource.open();
					mProductCategoryDateSource.deleteAllProductCategory();
					mProductCategoryDateSource.close();

					for (int i = 0; i < mArrayJsonProductCategory.length(); i++) {

						JSONObject dataProductCategory = mArrayJsonProductCategory
								.getJSONObject(i);

						ProductCategoryModel productCategory = new ProductCategoryModel();

						int id = dataProductCategory.getInt("id");
						String name = dataProductCategory.getString("name");
						String type = dataProductCategory.getString("type");
						String created_at = dataProductCategory
								.getString("created_at");
						String updated_at = dataProductCategory
								.getString("updated_at");

						productCategory.setId(id);
						productCategory.setName(name);
						productCategory.setType(type);
						productCategory.setCreatedAt(created_at);
						productCategory.setUpdatedAt(updated_at);

						// One open, insert and close per category, so n items open the database n
						// times, and each row is stored on its own.
						mProductCategoryDateSource.open();
						mProductCategoryDateSource
								.insertAllProductCategory(productCategory);
						mProductCategoryDateSource.close();

					}

					mLastUpdateProductCategoryDataSource.open();
					mLastUpdateProductCategoryDataSource.insertLastUpdate(mLastUpdateProductCategoryModel);
					mLastUpdateProductCategoryDataSource.close();

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the full listing only for "last-update". With a null response, or one without that
	 * key, it reuses the stored value, so checkLastUpdate returns 0 and the cache is kept.
	 */
	private void downloadLastUpdate() {
		
		json = mParser.makeHttpRequest("http://api.example/public/" + URL_ALL_PRODUCT_CATEGORY,
		"GET", null);

		try {
			if (json == null || !json.has("last-update")) {

				mLastUpdateStr = mArrayLastUpdateProductCategoryModel.get(0).getLastUpdate();

			} else {
				mLastUpdateStr = json.getString("last-update");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns 0 when the stored and server dates match ignoring case. Otherwise it clears both
	 * tables and returns 1, and a null mLastUpdateStr counts as a change. It needs a stored row,
	 * which holds because only downloadLastUpdatedProductCategory calls it.
	 */
	public int checkLastUpdate() {

		String lastUpdateFromLocalDataBase = mArrayLastUpdateProductCategoryModel
				.get(0).getLastUpdate();

		int actionCheckDates = 0;

		if (lastUpdateFromLocalDataBase.equalsIgnoreCase(mLastUpdateStr)) {
			
			LogHelper.logEvent("PRODUCTYCATEGORY DATAS IGUAIS ");
			actionCheckDates = 0;
		} else {

			LogHelper.logEvent("PRODUCTYCATEGORY DATAS DIFERENTES ");
			actionCheckDates = 1;
			
			// Clearing the date table here means that if the following download stores no date,
			// the next start fetches everything again.
			mProductCategoryDateSource.open();
			mProductCategoryDateSource.deleteAllProductCategory();
			mProductCategoryDateSource.close();
			
			mLastUpdateProductCategoryDataSource.open();
			mLastUpdateProductCategoryDataSource.deleteAllLastUpdate();
			mLastUpdateProductCategoryDataSource.close();
			
		}

		return actionCheckDates;

	}

	public class downloadProductCategory extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... args) {

			downloadParserProductCategory();

			return null;
		}

		/**
		 * Runs on the UI thread after the full download, whether or not anything was stored.
		 */
		@Override
		protected void onPostExecute(String file_url) {

			if (mOnTaskCompletedProducCategory != null) {
				mOnTaskCompletedProducCategory.onTaksCompletedProductCategory();
			}

		}

	}

	public class downloadLastUpdatedProductCategory extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... args) {

			downloadLastUpdate();

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			// Called on the UI thread, so the deletions in checkLastUpdate run there. A changed
			// date chains a new full-download task, which then fires the callback.
			int check = checkLastUpdate();

			if (check == 0) {
				if (mOnTaskCompletedProducCategory != null) {
					mOnTaskCompletedProducCategory.onTaksCompletedProductCategory();
				}
			} else {
				new downloadProductCategory().execute();
			}

		}

	}

}
