/*
 * Shows the product categories stored in the local database as a list. On the first display, or
 * after a reset, it also starts a product download behind a progress dialog. Tapping a category
 * pushes MenuProductDetail onto the back stack under "RemoveMenuProductDetail", the name
 * MainActivity pops. The static download flag is shared with MainActivity.finish, which resets it.
 */
package com.jalnelin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnelin.adapters.ProductCategoryAdapter;
import com.jalnelin.database.LastUpdateProductCategoryDataSource;
import com.jalnelin.database.ProductCategoryDateSource;
import com.jalnelin.model.LastUpdateProductCategoryModel;
import com.jalnelin.model.ProductCategoryModel;
import com.jalnelin.parser.ProductsParser;
import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.ExternalMethods;
import com.jalnelin.util.HelpTitlesAndBackButton;

import java.util.ArrayList;

public class MenuProductCategory extends Fragment implements HelpTitlesAndBackButton{

	private ListView mListViewMenu;
	private ArrayList<ProductCategoryModel> mArrayProductCartegoryModel;
	private LastUpdateProductCategoryModel mLastUpdateProductCategoryModel;
	private LastUpdateProductCategoryDataSource mLastUpdateProductCategoryDataSource;
	private ProductCategoryDateSource mProductCategoryDateSource;
	private ProductCategoryAdapter mProductCategoryAdapter;
	private ProductsParser mProductsParser;
	
	/**
	 * Static flag that controls the product download, so that it only runs once
	 * until it is reset by onBackPressed().
	 **/
	private static int mNumDownload = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstancerState) {
		setTitle();
		setNumberControlBackButton();
		mLastUpdateProductCategoryDataSource = new LastUpdateProductCategoryDataSource(getActivity());
		mProductCategoryDateSource = new ProductCategoryDateSource(getActivity());
		// Inflated without a parent, so the root's layout parameters from the XML are not applied.
		final View view = inflater.inflate(R.layout.menu, null);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mArrayProductCartegoryModel = new ArrayList<ProductCategoryModel>();
		// The data source is opened just around the query and closed straight after it.
		mProductCategoryDateSource.open();
		mArrayProductCartegoryModel = mProductCategoryDateSource.selectAllProductCategory();
		mProductCategoryDateSource.close();
		
		mListViewMenu = (ListView)view.findViewById(R.id.listMenu);
		
		// With an empty table no adapter is set and the list stays blank. The download's
		// completion only closes the dialog and sets the flag; it does not reload this list.
		if (mArrayProductCartegoryModel.size() != 0) {
			mProductCategoryAdapter = new ProductCategoryAdapter(getActivity(), mArrayProductCartegoryModel);
			mListViewMenu.setAdapter(mProductCategoryAdapter);
		}
		
		if (mNumDownload == 0) {
			ExternalMethods.startProgressDialog(getActivity(), false, getActivity().getResources().getString(R.string.message_progress_dialog));
			mProductsParser = new ProductsParser(getActivity(), new ProductsParser.OnTaksCompletedProducstParser() {
				
				@Override
				public void onTaksCompletedProducstParser() {
					ExternalMethods.closeProgressDialog();
					mNumDownload = 1;
				}
			});
			mProductsParser.startDownlaodProducts();
		}
		
		mListViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The position indexes the same list that backs the adapter, so it maps to the
				// tapped category.
				int idProductCategory = mArrayProductCartegoryModel.get(position).getId();
				String nameCategory = mArrayProductCartegoryModel.get(position).getName();
				
				// The category id and name travel in the new fragment's arguments. The back-stack
				// name must match the one MenuProductDetail.onBackPressed and MainActivity pop.
				MainActivity.mFragmentManager.beginTransaction().replace(R.id.container, new MenuProductDetail(idProductCategory, nameCategory)).addToBackStack("RemoveMenuProductDetail").commit();
				
			}
		});
	}
	
	/**
	 * Called from MainActivity.finish. It resets the flag only after a completed download, so the
	 * next launch downloads again.
	 */
	public static void onBackPressed() {
		if (mNumDownload == 1) {
			mNumDownload = 0;
		}
	}
	
	@Override
	public void setNumberControlBackButton() {
		// 2 is this section's number in MainActivity's onClick and onBackPressed switches.
		ConstantsHelpers.NUM_BAKC_PRESSED = 2;
	}
	
	@Override
	public void setTitle() {
		MainActivity.setTitles(getActivity(), getResources().getString(R.string.title_menu));	
	}
}
