/*
 * Shows the detail screen for one product. onCreateView reads the product id from the arguments,
 * creates the three data sources and the inflater, and inflates the layout; onViewCreated depends
 * on all of these, so it must run after. onViewCreated reads the product row, its picture row and
 * its price rows. It then fills the name and description, adds one inflated row per price, shows
 * the buy button only for a non-empty promo link, and loads the picture with Picasso. The static
 * onBackPressed pops this screen's back stack entry.
 */
package com.jalnelin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelin.database.PicturesProductsDateSource;
import com.jalnelin.database.PriceDataSource;
import com.jalnelin.database.ProductsDataSource;
import com.jalnelin.model.PicturesProductsModel;
import com.jalnelin.model.PricesModel;
import com.jalnelin.model.ProductsModel;
import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.ExternalMethods;
import com.jalnelin.util.Font;
import com.jalnelin.util.HelpTitlesAndBackButton;
import com.jalnelin.util.LogHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductDetail extends Fragment implements HelpTitlesAndBackButton {

	private View mView;
	/**
	 * Filled from the "idProduct" argument in onCreateView and used as the key for the product,
	 * picture and price queries.
	 */
	private int mIdProduct;
	private ProductsDataSource mProductsDataSource;
	private ProductsModel mProductsModel;
	private PicturesProductsDateSource mPicturesProductsDataSource;
	private PicturesProductsModel mPicturesProductsModel;
	private PriceDataSource mPricesDataSource;
	private ArrayList<PricesModel> mPricesModel;
	/**
	 * Receives one inflated prices_adapter row for each price found.
	 */
	private LinearLayout mContainerPrices;
	/**
	 * Joined after the server base address and before the picture name; a picture named "a.jpg"
	 * becomes base + "assets/upload/products/a.jpg".
	 */
	private static final String BASE_URL_PICTURES_PRODUCTS = "assets/upload/products/";
	private LayoutInflater mInflater;

	public ProductDetail() {
	}

	/**
	 * The id travels in the arguments, so a fragment the system recreates keeps it; it is used for
	 * all three table lookups in onViewCreated.
	 */
	public ProductDetail(int idProduct) {
		Bundle arguments = new Bundle();
		arguments.putInt("idProduct", idProduct);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstancerState) {
		// Read from the arguments here, not kept from the constructor, so a fragment the system
		// rebuilds with the no-argument constructor still finds the id its arguments carried.
		this.mIdProduct = getArguments().getInt("idProduct");

		// Without this, onCreateOptionsMenu below is never called for this fragment.
		setHasOptionsMenu(true);
		setNumberControlBackButton();
		setTitle();

		/* Inflater for the Prices Adapter */
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);

		/* Initialize the Products Table */
		mProductsDataSource = new ProductsDataSource(getActivity());
		mProductsModel = new ProductsModel();

		/* Initialize the PicturesProducts Table */
		mPicturesProductsDataSource = new PicturesProductsDateSource(
				getActivity());
		mPicturesProductsModel = new PicturesProductsModel();

		/* Initialize the Prices */
		mPricesDataSource = new PriceDataSource(getActivity());
		mPricesModel = new ArrayList<PricesModel>();

		// Inflated once; the price container is looked up inside it so that onViewCreated can add
		// rows to it.
		mView = inflater.inflate(R.layout.product_detail, null);

		/* Obj to include the prices on the subview */
		mContainerPrices = (LinearLayout) mView
				.findViewById(R.id.containerPrices);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Each data source is opened only around its single query and closed right after, before
		// the next source is opened.
		mProductsDataSource.open();
		mProductsModel = mProductsDataSource.selectProductById(mIdProduct);
		mProductsDataSource.close();

		mPicturesProductsDataSource.open();
		mPicturesProductsModel = mPicturesProductsDataSource
				.selectPicturesByProductId(mIdProduct);
		mPicturesProductsDataSource.close();

		/** Get the prices from database */
		mPricesDataSource.open();
		mPricesModel = mPricesDataSource.selectPricesByProductId(mIdProduct);
		mPricesDataSource.close();

		// With zero prices no rows are added, and the container stays empty.
		if (mPricesModel.size() != 0) {

			for (int i = 0; i < mPricesModel.size(); i++) {

				// A new row is inflated on every pass, so each price gets its own pair of
				// TextViews before being appended in list order.
				View viewContainer = mInflater.inflate(R.layout.prices_adapter,
						null);
				TextView typePrice = (TextView) viewContainer
						.findViewById(R.id.typePrice);
				TextView price = (TextView) viewContainer
						.findViewById(R.id.price);

				typePrice.setTypeface(Font.getTypeface(getActivity(),
						"fonts/TWCenMT.TTF"));
				price.setTypeface(Font.getTypeface(getActivity(),
						"fonts/TWCenMT.TTF"));

				typePrice.setText(mPricesModel.get(i).getName());
				// The price is appended to "R$ " by string concatenation, so it shows in whatever
				// form its string conversion gives.
				price.setText("R$ "+mPricesModel.get(i).getPrice());

				/*
				 * Add the each price to container linearLayout
				 */
				mContainerPrices.addView(viewContainer);

			}
		}

		TextView descriptionProduct = (TextView) view
				.findViewById(R.id.description_product);
		TextView nameProduct = (TextView) view.findViewById(R.id.name_product);

		/*
		 * Btn to buy some product
		 */
		ImageButton promoButton = (ImageButton) view
				.findViewById(R.id.buttonBuy);
		// Hidden first, so the button shows only when the promo link check below passes.
		promoButton.setVisibility(View.GONE);

		/*
		 * if the products not has promo the button is gone else the button
		 * visible and enable to click
		 */

		if (!mProductsModel.getPromo_link().isEmpty()) {
			promoButton.setVisibility(View.VISIBLE);
			promoButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The link is read from mProductsModel when the button is clicked, not when
					// the listener is set.
					ExternalMethods.openWeblink(getActivity(),
							mProductsModel.getPromo_link());
				}
			});

		} else {
			promoButton.setVisibility(View.GONE);
		}

		/*
		 * Set typeface on view description and name
		 */
		descriptionProduct.setTypeface(Font.getTypeface(getActivity(),
				"fonts/TWCenMT.TTF"));
		nameProduct.setTypeface(Font.getTypeface(getActivity(),
				"fonts/TWCenMT.TTF"));

		ImageView image = (ImageView) view.findViewById(R.id.image_product);
		String imageProductUrl = mPicturesProductsModel.getName();

		descriptionProduct.setText(mProductsModel.getDescription());
		nameProduct.setText(mProductsModel.getName());

		// The image request is made only when the picture row has a name; otherwise the ImageView
		// keeps what the layout gives it.
		if (imageProductUrl != null) {
			LogHelper
					.logEvent("ENTORU NESSA PORRRRA "+ "http://server.example/public/"+ BASE_URL_PICTURES_PRODUCTS
							+ imageProductUrl);

			// Picasso downloads asynchronously and sets the bitmap on the ImageView when the
			// download finishes.
			Picasso.with(getActivity())
					.load("http://server.example/public/"
							+ BASE_URL_PICTURES_PRODUCTS
							+ imageProductUrl).into(image);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_remove_productdetail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Static, so the activity can call it without an instance; POP_BACK_STACK_INCLUSIVE also pops
	 * the "RemoveProductDetail" entry itself, not just the entries above it.
	 */
	public static void onBackPressed() {
		MainActivity.mFragmentManager.popBackStack("RemoveProductDetail",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void setTitle() {

	}

	@Override
	public void setNumberControlBackButton() {
		// Writes a shared static value that each screen overwrites when it is created; this screen
		// writes 8 and Video writes 11.
		ConstantsHelpers.NUM_BAKC_PRESSED = 8;
	}
}
