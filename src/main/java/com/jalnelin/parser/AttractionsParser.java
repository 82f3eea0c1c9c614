/*
 * Keeps the local attraction tables in step with the server listing and then notifies the caller.
 * startDownlaodAttractions loads the stored last-update rows. With none, it runs
 * downloadAttractions at once. Otherwise downloadLastUpdateAttractions fetches the server date in
 * the background, and checkLastUpdate compares the two on the UI thread: equal dates end the run,
 * and different ones empty both tables and chain into downloadAttractions. When a callback was
 * given, each path ends in one onTaksCompleted call, even if nothing was stored.
 */
package com.jalnelin.parser;

import android.app.Activity;
import android.os.AsyncTask;

import com.jalnelin.database.AttractionsDataSource;
import com.jalnelin.database.LastUpdateAttractionsDataSource;
import com.jalnelin.model.AttractionsModel;
import com.jalnelin.model.LastUpdateAttractionsModel;
import com.jalnelin.util.CheckConnection;
import com.jalnelin.util.JSONParser;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttractionsParser extends CheckConnection{

	private static final String URL_ALL_ATTRACTION = "api/all-attractions";
	
	
	/**
	 * Stored last-update rows loaded by startDownlaodAttractions. Both the background fetch and
	 * checkLastUpdate read index 0.
	 */
	private ArrayList<LastUpdateAttractionsModel> mArrayLastupdateAttractionsModel;
	
	private ArrayList<AttractionsModel> mArrayAttractionsModel;
	private JSONArray mArrayJsonAttractions = null;
	private JSONObject json;

	private JSONParser mParser = new JSONParser();
	
	private LastUpdateAttractionsDataSource mLastUpdateAttractionsDataSource;
	private AttractionsDataSource mAttractionsDataSource;
	/**
	 * Server date written by downloadLastUpdate on the background thread and read by
	 * checkLastUpdate in onPostExecute.
	 */
	private String mLastUpdateStr;
	private String mStatus;
	
	private Activity mActivity;
	
	private OnTaksCompleted mOnTaskCompleted = null;
	
	private int mActionCheckDates = 0;

	public AttractionsParser(Activity activity,OnTaksCompleted onTaskCompleted) {
		
		mLastUpdateAttractionsDataSource = new LastUpdateAttractionsDataSource(activity);
		mAttractionsDataSource = new AttractionsDataSource(activity);
		
		mActivity = activity;
		
		mOnTaskCompleted = onTaskCompleted;
		
	}

	/**
	 * Must run before either task, because it fills the list the update check reads. The database
	 * read happens on the calling thread, and only the network work goes to AsyncTasks.
	 */
	public void startDownlaodAttractions(){
		
		mArrayLastupdateAttractionsModel = new ArrayList<LastUpdateAttractionsModel>();
		
		mLastUpdateAttractionsDataSource.open();
		
		mArrayLastupdateAttractionsModel = mLastUpdateAttractionsDataSource.selectLastUpdate();
		
		mLastUpdateAttractionsDataSource.close();
		
		// Without a stored date there is nothing to compare, so the full listing is fetched
		// directly.
		if (mArrayLastupdateAttractionsModel.size() == 0) 
		{
			LogHelper.logEvent("ATTRACTION - TEM INTERNET MAS SEM DADOS NO BANCODE DADOS LOCAL");
			new downloadAttractions().execute();
		}else{
			LogHelper.logEvent("ATTRACTION - TEM INTERNET E A APP JA CONTEM DADOS, AGORA VAI CHEGAR AS DATAS");
			new downloadLastUpdateAttractions().execute();
		}
		
		
	}
	
	/**
	 * Returns 0 when the stored and server dates match ignoring case, and 1 otherwise. A null
	 * mLastUpdateStr compares unequal and so counts as a change. It needs at least one stored row,
	 * which holds because it is reached only from downloadLastUpdateAttractions, started only for
	 * a non-empty list.
	 */
	public int checkLastUpdate(){
		
		String lastUpdateFromLocalDataBase = mArrayLastupdateAttractionsModel.get(0).getLastUpdate();
		
		LogHelper.logEvent("DATA DO BANCO " + lastUpdateFromLocalDataBase + "DATA DO JSON " +mLastUpdateStr);

		int actionCheckDates;

		if (lastUpdateFromLocalDataBase.equalsIgnoreCase(mLastUpdateStr)) {
			LogHelper.logEvent(" ATTRACTION - DATAS IGUAIS ");
			actionCheckDates = 0;
		}else{
			
			// Both tables are cleared here because downloadAllAttraction inserts without deleting.
			// If that download then stores nothing, the next start finds no date and fetches
			// everything.
			actionCheckDates = 1;
			LogHelper.logEvent(" ATTRACTION -DATAS DIFERENTES ");
			mAttractionsDataSource.open();
			mAttractionsDataSource.deleteAllAtraction();
			mAttractionsDataSource.close();
			
			mLastUpdateAttractionsDataSource.open();
			mLastUpdateAttractionsDataSource.deleteAllLastUpdate();
			mLastUpdateAttractionsDataSource.close();
			
		}
		
		return actionCheckDates;
		
	}
	
	/**
	 * Fetches the whole listing but keeps only "last-update". With a null response, or one without
	 * that key, it reuses the stored value, so the check returns 0 and the cached data stays.
	 */
	private void downloadLastUpdate(){
				
		json = mParser.makeHttpRequest("http://api.example/public/" + URL_ALL_ATTRACTION, "GET", null);
		
		try {
			if (json == null || !json.has("last-update")){
							
				mLastUpdateStr = mArrayLastupdateAttractionsModel.get(0).getLastUpdate();
			
				
			}else{
				mLastUpdateStr = json.getString("last-update");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	

	/**
	 * The last-update row is written only after the attractions are stored. A JSONException in the
	 * loop therefore stores neither, and the next start downloads everything again.
	 */
	private void downloadAllAttraction(){
				
		json = mParser.makeHttpRequest("http://api.example/public/" + URL_ALL_ATTRACTION, "GET", null);
		
		try {
			
			mArrayAttractionsModel  = new ArrayList<AttractionsModel>();
			
			// A null response stores nothing and leaves the tables as they were, which may be
			// empty after checkLastUpdate.
			if (json != null) {
				
			
				// getString throws JSONException for a missing key, ending the method before
				// anything is written.
				String lastUpdate = json.getString("last-update");
				String status = json.getString("status");
				
				// Boolean.valueOf is true only for "true" in any case, so a status such as "1"
				// skips storing.
				boolean statusBool =  Boolean.valueOf(status);
				
				
				
				if (statusBool){
					
					
					
					LastUpdateAttractionsModel lastupdate = new LastUpdateAttractionsModel();
					
					lastupdate.setStatus(status);
					lastupdate.setLastUpdate(lastUpdate);
						
					mArrayJsonAttractions = json.getJSONArray("result");
						
						// Each field is read with a throwing getter, so one item missing a key
						// aborts the whole batch before any insert.
						for (int i = 0; i < mArrayJsonAttractions.length(); i++){
							
							JSONObject dataAttractions = mArrayJsonAttractions.getJSONObject(i);
							
							AttractionsModel attractions = new AttractionsModel();
							
							int id = dataAttractions.getInt("id");
							String name = dataAttractions.getString("name");
							String when = dataAttractions.getString("when");
							String description = dataAttractions.getString("description");
							String createdAt = dataAttractions.getString("created_at");
							String updatedAt = dataAttractions.getString("updated_at");
							int active = dataAttractions.getInt("active");
							String image = dataAttractions.getString("image");
							String shareLink = dataAttractions.getString("share_link");
							int highlight = dataAttractions.getInt("highlight");
							
							attractions.setId(id);
							attractions.setName(name);
							attractions.setWhen(when);
							attractions.setDescription(description);
							attractions.setCreatedAt(createdAt);
							attractions.setUpdatedAt(updatedAt);
							attractions.setActive(active);
							attractions.setImage(image);
							attractions.setShareLink(shareLink);
							attractions.setHighlight(highlight);
							
							mArrayAttractionsModel.add(attractions);
							
							
						}
						
					
						mAttractionsDataSource.open();
						mAttractionsDataSource.insertAttraction(mArrayAttractionsModel);
						mAttractionsDataSource.close();

						mLastUpdateAttractionsDataSource.open();
						mLastUpdateAttractionsDataSource.insertLastUpdate(lastupdate);
						mLastUpdateAttractionsDataSource.close();
						
					
				}
				
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Called on the UI thread once a sync path finishes.
	 */
	public interface OnTaksCompleted{
		
		void onTaksCompleted();
		
	}
	
	public class downloadLastUpdateAttractions extends AsyncTask<String, String, String>{
		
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
			
			
			// Runs on the UI thread, so the table deletions inside checkLastUpdate happen there
			// too. A changed date starts a full download, whose own onPostExecute fires the
			// callback.
			int check = checkLastUpdate();
			
			if (check == 0) {
				if (mOnTaskCompleted != null) {
					mOnTaskCompleted.onTaksCompleted();
				}
				
			}else{
				new downloadAttractions().execute();
			}
			
		}


		
		
	}
	
	public class downloadAttractions extends AsyncTask<String, String, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
		@Override
		protected String doInBackground(String... args) {
			
			downloadAllAttraction();
			return null;
		}
		
		@Override
		protected void onPostExecute(String file_url) {
			
			if (mOnTaskCompleted != null) {
				mOnTaskCompleted.onTaksCompleted();
			}
			
		}
		
	}
	
	
}
