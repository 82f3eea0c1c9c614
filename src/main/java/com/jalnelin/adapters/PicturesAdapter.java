/*
 * Shows a grid of remote pictures for a list of PicturesModel entries, each with its formatted
 * update date. Views passed back for reuse are kept and fully rebound. Picasso fetches and scales
 * each image from the media server.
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
import com.jalnelin.model.PicturesModel;
import com.jalnelin.util.Font;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PicturesAdapter extends BaseAdapter {

	private Activity mActivity;

	private LayoutInflater mInflater;

	private ArrayList<PicturesModel> mArrayPicturesModel;

	/**
	 * Relative folder placed between the server's public base address and each picture name.
	 */
	private static final String BASE_URL_PICTURES = "assets/upload/pictures/";

	public PicturesAdapter(Activity activity,
			ArrayList<PicturesModel> picturesModel) {

		mActivity = activity;

		mArrayPicturesModel = picturesModel;

		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mArrayPicturesModel.size();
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
		View vCell = convertView;

		if (convertView == null) {
			vCell = mInflater.inflate(R.layout.pictures_adapter, null);
		}

		ImageView image = (ImageView) vCell.findViewById(R.id.pictures);
		
		TextView dateForPictures = (TextView) vCell.findViewById(R.id.date_for_picture);
		
		dateForPictures.setTypeface(Font.getTypeface(mActivity, "fonts/TWCenMT.TTF"));
		
		// The model's date formatter is called with that same model's updated-at value.
		dateForPictures.setText(mArrayPicturesModel.get(position).getDateFormated(mArrayPicturesModel.get(position).getUpdatedAt()));
		
		// For a picture named a.jpg, the address ends in assets/upload/pictures/a.jpg.
		final String url = "http://media.example/app/public/" + BASE_URL_PICTURES
				+ mArrayPicturesModel.get(position).getName();
		
		// Images are scaled to 143 by 173 pixels. The same placeholder shows while loading and
		// when loading fails.
		Picasso.with(mActivity).load(url).resize(143, 173)
				.placeholder(R.drawable.place_holder_pictures).error(R.drawable.place_holder_pictures).into(image);

		
		return vCell;
	}

}
