/*
 * Shows, in a grid, the products of one category read from the local database, titled with the
 * category name. MenuProductCategory pushes it, and it leaves through the
 * "RemoveMenuProductDetail" back-stack entry. That pop comes either from its options menu item,
 * handled in MainActivity, or from back via onBackPressed. Tapping a product pushes ProductDetail
 * under "RemoveProductDetail".
 */
package com.jalnelin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalnelin.adapters.ProductsAdatper;
import com.jalnelin.database.ProductsDataSource;
import com.jalnelin.model.ProductsModel;
import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.HelpTitlesAndBackButton;

import java.util.ArrayList;

public class MenuProductDetail extends Fragment implements HelpTitlesAndBackButton{
	
	private ProductsDataSource mProductsDataSource;
	private ProductsAdatper mProductAdapter;
	private GridView mGridView;
	private ArrayList<ProductsModel> mProductsModel;
	private int mIdProductCategory;
	private String mNameCategory;
	
	
	/**
	 * Empty constructor used when the fragment is recreated; the id and name then come from the
	 * saved arguments.
	 */
	public MenuProductDetail() {
	}
	
	/**
	 * The category travels in the arguments, so a fragment the system recreates keeps it.
	 */
	public MenuProductDetail(int idProductCategory, String nameCategory) {
		Bundle arguments = new Bundle();
		arguments.putInt("idProductCategory", idProductCategory);
		arguments.putString("nameCategory", nameCategory);
		setArguments(arguments);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstancerState) {
		// Read before setTitle, which uses mNameCategory.
		mIdProductCategory = getArguments().getInt("idProductCategory");
		mNameCategory = getArguments().getString("nameCategory");
		// Lets this fragment add its remove item to the activity's options menu.
		setHasOptionsMenu(true);
		setTitle();
		setNumberControlBackButton();
		mProductsDataSource = new ProductsDataSource(getActivity());
		final View view = inflater.inflate(R.layout.menu_product_detail, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mProductsModel = new ArrayList<ProductsModel>();
		mProductsDataSource.open();
		// Loads only the products whose category id matches, opening the source just around the
		// query.
		mProductsModel = mProductsDataSource.selectProductsFromCategoryId(mIdProductCategory);
		mProductsDataSource.close();
		
		mGridView = (GridView)view.findViewById(R.id.grid_view);
	
		if (mProductsModel.size() != 0) {
			mProductAdapter = new ProductsAdatper(getActivity(), mProductsModel);
			mGridView.setAdapter(mProductAdapter);
		}

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				int idProduct = mProductsModel.get(position).getId();
				// Pushed under a name, so MainActivity can pop back to this grid.
				MainActivity.mFragmentManager.beginTransaction().replace(R.id.container, new ProductDetail(idProduct)).addToBackStack("RemoveProductDetail").commit();
			}
		});
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_remove_menu_product_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	public static void onBackPressed() {
		// The inclusive pop removes this grid and anything pushed after it, such as ProductDetail,
		// and restores the category list.
		MainActivity.mFragmentManager.popBackStack("RemoveMenuProductDetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	@Override
	public void setNumberControlBackButton() {
		// 7 tells MainActivity.onBackPressed to call this class's onBackPressed.
		ConstantsHelpers.NUM_BAKC_PRESSED = 7;	
	}
	
	@Override
	public void setTitle() {
		MainActivity.setTitles(getActivity(), mNameCategory);
	}
}
