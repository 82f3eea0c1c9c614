/*
 * Lists products, each with its name and a remote photo. For every row it opens the pictures data
 * source, looks up the picture record for the product's id and closes the source again. It then
 * builds the image address from the record's name and lets Picasso load it. Reused views are
 * rebound on each call.
 */
package com.jalnelin.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelin.R;
import com.jalnelin.database.PicturesProductsDateSource;
import com.jalnelin.model.PicturesProductsModel;
import com.jalnelin.model.ProductsModel;
import com.jalnelin.util.Font;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductsAdatper extends BaseAdapter {

	private Activity mActivity;

	private LayoutInflater mInflater;

	private ArrayList<ProductsModel> mArrayProductsModel;

	/**
	 * Created once in the constructor, then opened and closed around each lookup in getView.
	 */
	private PicturesProductsDateSource mPicturesProductsDataSource;

	private ArrayList<PicturesProductsModel> mPicturesProductsModel;

	/**
	 * Overwritten with each row's lookup result, so it holds only the most recent row's picture.
	 */
	private PicturesProductsModel mPictureProductModel;

	private static final String BASE_URL_SERVER_PICTURES = "assets/upload/products/";

	public ProductsAdatper(Activity activity,
			ArrayList<ProductsModel> productsModel) {

		mActivity = activity;

		mArrayProductsModel = productsModel;

		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mPicturesProductsDataSource = new PicturesProductsDateSource(
				activity);
		mPicturesProductsModel = new ArrayList<PicturesProductsModel>();
		mPictureProductModel = new PicturesProductsModel();
		
	}

	@Override
	public int getCount() {
		return mArrayProductsModel.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (convertView == null) {
			view = mInflater.inflate(R.layout.product_adapter, null);
		}

		// get picture
		mPicturesProductsDataSource.open();
		// The query runs between open() and close(), and close() follows at once, before any view
		// work.
		mPictureProductModel = mPicturesProductsDataSource
				.selectPicturesByProductId(mArrayProductsModel.get(position)
						.getId());
		mPicturesProductsDataSource.close();

		String imageName = "";

		// With no picture record, imageName stays empty and the address ends at the products
		// folder.
		if (mPictureProductModel != null) {
			imageName = mPictureProductModel.getName();
		}

		ImageView imageProduct = (ImageView) view
				.findViewById(R.id.imageProduct);

		TextView textTopBarName = (TextView) view
				.findViewById(R.id.textTopBarName);

		textTopBarName.setTypeface(Font.getTypeface(mActivity,
				"fonts/TWCenMT.TTF"));

		textTopBarName.setText(mArrayProductsModel.get(position).getName());

		final String urlFinallyPicture = "http://media.example/app/public/" + BASE_URL_SERVER_PICTURES
				+ imageName;
		
		// Scaled to 800 by 533 pixels. The same placeholder stands in while loading and on error.
		Picasso.with(mActivity).load(urlFinallyPicture).resize(800, 533)
				.placeholder(R.drawable.placeholder_product).error(R.drawable.placeholder_product).into(imageProduct);
		

		return view;
	}

}
