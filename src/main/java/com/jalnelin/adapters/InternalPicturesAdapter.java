/*
 * Fills a grid with images from the app's bundled drawables, chosen by row number, and sets a
 * caption from a list of strings under each one. A view passed for reuse is kept, and its image
 * and caption are set again on every call.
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
import com.jalnelin.util.Font;
import com.jalnelin.util.LogHelper;

import java.util.ArrayList;

public class InternalPicturesAdapter extends BaseAdapter {

	private Activity mActivity;

	private LayoutInflater mInflater;

	private ArrayList<String> mInternalPictures;

	public InternalPicturesAdapter(Activity activity,
			ArrayList<String> internalPictures) {

		mActivity = activity;

		mInternalPictures = internalPictures;

		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mInternalPictures.size();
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
			view = mInflater
					.inflate(R.layout.adapter_gridview_internal_pictures, null);
		}

		// drawables are named grid_internal_pictures_1, _2, ... by row
		String picID = String.valueOf(position + 1);

		// Position 0 becomes grid_internal_pictures_1, and position 4 becomes
		// grid_internal_pictures_5.
		picID = "grid_internal_pictures_" + picID;

		String uri = "drawable/" + picID;

		LogHelper.logEvent("URL FINAL " + uri);

		// getIdentifier takes the resource type from the drawable/ prefix in the name, so no
		// separate type argument is passed.
		int imageResource = mActivity.getResources().getIdentifier(uri, null,
				mActivity.getPackageName());

		ImageView imageCategory = (ImageView) view
				.findViewById(R.id.gridPictures);

		Drawable res = mActivity.getResources().getDrawable(imageResource);

		imageCategory.setImageDrawable(res);

		TextView titleSubscribe = (TextView) view.findViewById(R.id.subscribe);

		titleSubscribe.setTypeface(Font.getTypeface(mActivity,
				"fonts/TWCenMT.TTF"));

		// Captions use the same index as the images, so the list order must match the numbered
		// drawables.
		titleSubscribe.setText(mInternalPictures.get(position));

		return view;
	}

}
