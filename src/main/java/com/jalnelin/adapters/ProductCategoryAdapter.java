/*
 * Lists product categories, each with a bundled drawable chosen by the category id and the
 * category name in a custom font. As in the attractions list, every position has its own view
 * type. Here, though, a reused view is still rebound on each call.
 */
package com.jalnelin.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelin.R;
import com.jalnelin.model.ProductCategoryModel;
import com.jalnelin.util.Font;

import java.util.ArrayList;

public class ProductCategoryAdapter extends BaseAdapter {

	private Activity mActivity;

	private LayoutInflater mInflater;

	private ArrayList<ProductCategoryModel> mProductCategory;

	public ProductCategoryAdapter(Activity activity,
			ArrayList<ProductCategoryModel> productCategory) {

		mActivity = activity;

		mProductCategory = productCategory;

		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mProductCategory.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// one view type per row; at least one is required even for an empty list
	@Override
	public int getViewTypeCount() {
		return Math.max(1, getCount());
	}

	/**
	 * Position n is type n, so the list only hands back a view that was built for the same row.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (convertView == null) {
			view = mInflater.inflate(R.layout.menu_adapter, null);
		}

		// drawables are named menu_category_<category id>
		String picName = String.valueOf(mProductCategory.get(position)
				.getId());

		// A category with id 7 maps to drawable/menu_category_7, whatever its position in the
		// list.
		picName = "menu_category_" + picName;

		String uri = "drawable/" + picName;

		// Resolved by name within this app's package; the type comes from the drawable/ prefix.
		int imageResource = mActivity.getResources().getIdentifier(uri, null,
				mActivity.getPackageName());

		ImageView imageCategory = (ImageView) view
				.findViewById(R.id.imageMaiProductyCategory);

		Drawable res = mActivity.getResources().getDrawable(imageResource);

		imageCategory.setImageDrawable(res);

		TextView titleCategoryProduct = (TextView) view
				.findViewById(R.id.textTitleProductCategory);

		titleCategoryProduct.setTypeface(Font.getTypeface(mActivity,
				"fonts/TWCenMT.TTF"));

		// The name comes from the same model whose id chose the image.
		titleCategoryProduct.setText(mProductCategory.get(position)
				.getName());

		return view;
	}
}
