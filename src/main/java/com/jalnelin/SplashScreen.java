package com.jalnelin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.jalnelin.database.AttractionsDataSource;
import com.jalnelin.database.ProductCategoryDateSource;
import com.jalnelin.model.AttractionsModel;
import com.jalnelin.model.ProductCategoryModel;
import com.jalnelin.parser.AttractionsParser;
import com.jalnelin.parser.MenuProductCategoriesParser;
import com.jalnelin.util.CheckConnection;
import com.jalnelin.util.DialogManager;
import com.jalnelin.util.ExternalMethods;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

/**
 * Launch screen that fills the local database from the server when online, then starts
 * MainActivity.
 */
public class SplashScreen extends CheckConnection implements Runnable {

	private AttractionsDataSource mAttractionsDataSource;
	private ProductCategoryDateSource mProductCategoryDateSource;
	private MenuProductCategoriesParser mProductCategoryParser;
	private AttractionsParser mAttractionsParser;
	/**
	 * Starts at 1 so that each of the two download callbacks adds one and the value reaches 3 only
	 * after both finish, in either order.
	 */
	private int mCallBackCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash_screen);

		/* Initialize the database product */
		mAttractionsDataSource = new AttractionsDataSource(this);
		mProductCategoryDateSource = new ProductCategoryDateSource(this);

		LogHelper.logEvent("VALORR do CallBack == " + mCallBackCount);

		/*
		 * Productcategory parser from server with the onTaks of AsyncTask to
		 * return to UI the finish parse and download
		 */
		mProductCategoryParser = new MenuProductCategoriesParser(this,
				new MenuProductCategoriesParser.OnTaksCompletedProductCategory() {

					@Override
					public void onTaksCompletedProductCategory() {

						LogHelper.logEvent("CALL BACK PRODUCTY CATEGORY");
						mCallBackCount++;

						// Only the second completed callback closes the dialog and starts the app.
						if (mCallBackCount == 3) {
							LogHelper
									.logEvent("ENTROU NO CALL BACK DO PRODUCTCATEGORY = 3 ");
							ExternalMethods.closeProgressDialog();
							startApplicationWithHandler();
						}
					}
				});

		/*
		 * Same as the productcategory parser but this is for the attractions
		 * parser download attractions from the server
		 */
		mAttractionsParser = new AttractionsParser(this,
				new AttractionsParser.OnTaksCompleted() {

					@Override
					public void onTaksCompleted() {
						LogHelper.logEvent("CALL BACK ATTRACITONS ");
						mCallBackCount++;
						if (mCallBackCount == 3) {
							LogHelper
									.logEvent("ENTROU NO CALL BACK DO ATTRACTIONS = 3 ");
							ExternalMethods.closeProgressDialog();
							startApplicationWithHandler();
						}
					}
				});

		/*
		 * Data already stored on the local database
		 */
		ArrayList<AttractionsModel> attractionModel = new ArrayList<AttractionsModel>();

		mAttractionsDataSource.open();
		attractionModel = mAttractionsDataSource.selectAllAttractions();
		mAttractionsDataSource.close();

		ArrayList<ProductCategoryModel> productCategory = new ArrayList<ProductCategoryModel>();

		mProductCategoryDateSource.open();
		productCategory = mProductCategoryDateSource.selectAllProductCategory();
		mProductCategoryDateSource.close();

		/*
		 * if the database are empty
		 */

		if (attractionModel.size() == 0 && productCategory.size() == 0) {

			/*
			 * and has internet access
			 */
			if (checkConexaoInternet(this)) {

				/* Go down the parstes with the data in the server */

				LogHelper
						.logEvent("NAO TEM DADOS E TEM INTERNET, CHAMA O PARSER E FAZ O DOWNLOAD");
				// The dialog is opened before both downloads start and is closed by whichever
				// callback brings the count to 3.
				ExternalMethods.startProgressDialog(this, false, getResources()
						.getString(R.string.message_progress_dialog));
				mProductCategoryParser.startDownladoProductCategoryParser();
				mAttractionsParser.startDownlaodAttractions();

			} else {

				/*
				 * if has no internet access, show message, open the wifi
				 * settings and close this screen
				 */

				LogHelper
						.logEvent("NAO TEM DADOS E NAO TEM INTERNET CHAMA O DIALOG");
				// With no data and no connection the app cannot start; the button opens Wi-Fi
				// settings and closes this screen.
				DialogManager.showAlertDialogWithNeutralCallBack(this, AlertDialog.THEME_TRADITIONAL,
						getResources().getString(R.string.warning), getResources().getString(R.string.warning_without_internet), getResources().getString(R.string.ok), 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(
										Settings.ACTION_WIFI_SETTINGS));
								finish();
							}

						});
			}
		} else {

			/*
			 * But if the databases has data and has Internet access either go
			 * down the parsers to compare the last update
			 */
			if (checkConexaoInternet(this)) {
				LogHelper
						.logEvent("TEM DADOS E TEM INTERNET CHAMA O PARSER IGUAL E VERIFICA A LAST-UPDATE");
				ExternalMethods.startProgressDialog(this, false, getResources()
						.getString(R.string.message_progress_dialog));
				mProductCategoryParser.startDownladoProductCategoryParser();
				mAttractionsParser.startDownlaodAttractions();

			} else {

				/*
				 * or just get the local data without compare to the data server
				 */
				LogHelper
						.logEvent("TEM DADOS E NAO TEM INTERNET ABRE DIRETO A APP COM OS DADOS LOCAL");
				// Offline with existing data skips the downloads and the dialog.
				startApplicationWithHandler();
			}
		}
	}

	/*
	 * Method that exist just to this activity start the
	 * MainActivity(HomeSystem) after 1000ms
	 */
	public void startApplicationWithHandler() {
		Handler handler = new Handler();
		handler.postDelayed(this, 1000);
	}

	@Override
	public void run() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the splash screen from the back stack.
		finish();
	}
}
