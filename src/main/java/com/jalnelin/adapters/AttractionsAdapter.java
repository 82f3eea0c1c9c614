/*
 * Binds a list of AttractionsModel entries to a ListView. Rows alternate between a right-aligned
 * and a left-aligned layout, and each row shows the day, weekday text, month/year, description, an
 * optional highlight block and three action buttons. Every position has its own view type, so a
 * row is built and filled only when the ListView passes no view to reuse; a view handed back later
 * is returned unchanged. The calendar button asks for confirmation through DialogManager before
 * calling ExternalMethods. The two share buttons call ExternalMethods directly with the row's link
 * and description.
 */
package com.jalnelin.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelin.R;
import com.jalnelin.model.AttractionsModel;
import com.jalnelin.util.DialogManager;
import com.jalnelin.util.ExternalMethods;
import com.jalnelin.util.Font;

import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class AttractionsAdapter extends BaseAdapter {

	public ListView mListView;

	private Activity mActivity;

	private LayoutInflater inflater;

	/**
	 * Backing list, held by reference. Adapter positions index straight into it, and its size
	 * drives both getCount and getViewTypeCount.
	 */
	private ArrayList<AttractionsModel> mArrayListAttractionsModel;

	/**
	 * These row views are instance fields that are reassigned on every inflate, so after getView
	 * they refer only to the most recently built row. The click listeners do not read them.
	 */
	private TextView mDescription;

	private TextView mDay;

	private TextView mMonth;

	private TextView mDayStr;

	private LinearLayout mHighlight;

	/**
	 * Keeps the activity for resources, fonts and dialogs, and fetches the inflater from it once.
	 */
	public AttractionsAdapter(Activity act,
			ArrayList<AttractionsModel> listAttractions) {

		mActivity = act;

		mArrayListAttractionsModel = listAttractions;

		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mArrayListAttractionsModel.size();
	}

	/**
	 * Returns the position itself rather than the model, so callers get an index and look the
	 * entry up in the list themselves.
	 */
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
	 * Each row is its own type, numbered 0 to getCount()-1, which keeps every type below
	 * getViewTypeCount. With 5 rows the types are 0 to 4.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View vMain, ViewGroup parent) {

		View vCell = vMain;
		
		// Captured for the click listeners, which run later and look the row up again by this
		// index.
		final int postionfinal = position;

		// Equals position, so lookups by positionView and by position reach the same model.
		int positionView = getItemViewType(position);

		// Only a fresh view is filled in here. A view handed back for this type was built for this
		// same row, so it is returned as it stands.
		if (vMain == null) {
			
			// Numeric day of the event, turned into text with String.valueOf below.
			int day = mArrayListAttractionsModel.get(position).getDayFormated();

			// even rows use the right-aligned layout, odd rows the left-aligned one
			if (positionView % 2 == 0) {

				// Position 0 gives type 0 and this right layout; position 3 gives 3 % 2 = 1 and
				// the left layout in the else branch.
				vCell = inflater.inflate(R.layout.attractions_adapter_right,
						null);

				mHighlight = (LinearLayout) vCell.findViewById(R.id.highlight);
				mDescription = (TextView) vCell.findViewById(R.id.description);
				mDay = (TextView) vCell.findViewById(R.id.day);
				mMonth = (TextView) vCell.findViewById(R.id.month);
				mDayStr = (TextView) vCell.findViewById(R.id.dayStr);

				mMonth.setText(mArrayListAttractionsModel
						.get(position).getMonthYear());
				mDay.setText(String.valueOf(day));
				mDayStr.setText(mArrayListAttractionsModel
						.get(position).getDayStr());
				mDescription
						.setText(mArrayListAttractionsModel
								.get(position).getDescription());

				// Every text view in the row gets the same asset font through Font.getTypeface.
				mDescription.setTypeface(Font.getTypeface(mActivity,
						"fonts/TWCenMT.TTF"));

				mDay.setTypeface(Font.getTypeface(mActivity,
						"fonts/TWCenMT.TTF"));
				mDayStr.setTypeface(Font.getTypeface(mActivity,
						"fonts/TWCenMT.TTF"));
				mMonth.setTypeface(Font.getTypeface(mActivity,
						"fonts/TWCenMT.TTF"));

				mDescription.setTypeface(Font.getTypeface(mActivity,
						"fonts/TWCenMT.TTF"));

				// A highlight value of 0 hides the highlight block; any other value leaves it as
				// the layout defines it.
				if (mArrayListAttractionsModel.get(positionView).getHighlight() == 0) {
					mHighlight.setVisibility(View.GONE);
				}
					
					// Button IDs differ between the two layouts (_right here, _left below), so
					// each branch looks up its own.
					ImageButton addToCalendar = (ImageButton) vCell.findViewById(R.id.calendar_right);
					ImageButton shareOnTwiter = (ImageButton) vCell.findViewById(R.id.twiter_right);
					ImageButton shareOnFacebook = (ImageButton) vCell.findViewById(R.id.facebook_right);
					
			// Rows without a share link keep only the calendar button.
			if(mArrayListAttractionsModel.get(positionView).getShareLink().isEmpty()) {
				shareOnTwiter.setVisibility(View.GONE);
				shareOnFacebook.setVisibility(View.GONE);
			}
					
					// Opens a yes/no dialog. Its message joins the add-to-calendar text, the
					// description, the day label, the date from dateFormatedByDialgoManager and a
					// closing text, with a space between each part.
					addToCalendar.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							DialogManager.showAlertDialogWithYesCallBack(mActivity, AlertDialog.THEME_TRADITIONAL, 
									mActivity.getResources().getString(R.string.warning), 
									new StringBuilder(mActivity.getResources().getString(R.string.add_to_calendar)).append(" ")
									.append(mArrayListAttractionsModel.get(postionfinal).getDescription())
									.append(" ").append(mActivity.getResources().getString(R.string.day)).append(" ")
									.append(mArrayListAttractionsModel.get(postionfinal).dateFormatedByDialgoManager())
									.append(" ").append(mActivity.getResources().getString(R.string.final_text_alert)).toString(),
									"Sim", "N\u00e3o", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
											ExternalMethods.insertEventOnCalendar(mActivity, 
													mArrayListAttractionsModel.get(postionfinal).getDescription(), 
													mArrayListAttractionsModel.get(postionfinal).getDescription(), 
													mArrayListAttractionsModel.get(postionfinal).getCalByWhenStart(),
													mArrayListAttractionsModel.get(postionfinal).getCalByWhenEnd(), true);
											
										}
									});
							
						}
					});
					
					shareOnTwiter.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Passes the share link first, followed by the description twice.
							ExternalMethods.shareOnTwitter(mActivity, mArrayListAttractionsModel.get(postionfinal).getShareLink(), 
									mArrayListAttractionsModel.get(postionfinal).getDescription(),
									mArrayListAttractionsModel.get(postionfinal).getDescription());
							
						}
					});
					
					
					shareOnFacebook.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Argument order differs from the Twitter call: description first,
							// then link.
							ExternalMethods.shareOnFacebook(mActivity, mArrayListAttractionsModel.get(postionfinal).getDescription(),
									mArrayListAttractionsModel.get(postionfinal).getShareLink());
							
						}
					});

			} else {

				// Mirrors the right-side branch, using the left layout and its _left button IDs.
				vCell = inflater.inflate(R.layout.attractions_adapter_left,
						null);

				mHighlight = (LinearLayout) vCell.findViewById(R.id.highlight);
				mDescription = (TextView) vCell.findViewById(R.id.description);
				mDay = (TextView) vCell.findViewById(R.id.day);
				mMonth = (TextView) vCell.findViewById(R.id.month);
				mDayStr = (TextView) vCell.findViewById(R.id.dayStr);
				mMonth.setText(mArrayListAttractionsModel
						.get(position).getMonthYear());
				mDay.setText(String.valueOf(day));
				mDayStr.setText(mArrayListAttractionsModel
						.get(position).getDayStr());
				mDescription
						.setText(mArrayListAttractionsModel
								.get(position).getDescription());

				mDescription.setTypeface(Font.getTypeface(mActivity,
						"fonts/TWCenMT.TTF"));

				mDay.setTypeface(Font.getTypeface(mActivity,
						"fonts/TWCenMT.TTF"));
				mMonth.setTypeface(Font.getTypeface(mActivity,
						"fonts/TWCenMT.TTF"));

				mDescription.setTypeface(Font.getTypeface(mActivity,
						"fonts/TWCenMT.TTF"));
				
				mDayStr.setTypeface(Font.getTypeface(mActivity,
						"fonts/TWCenMT.TTF"));
				
				if (mArrayListAttractionsModel.get(positionView).getHighlight() == 0) {
					mHighlight.setVisibility(View.GONE);
				}
					
					ImageButton addToCalendar = (ImageButton) vCell.findViewById(R.id.calendar_left);
					ImageButton shareOnTwiter = (ImageButton) vCell.findViewById(R.id.twiter_left);
					ImageButton shareOnFacebook = (ImageButton) vCell.findViewById(R.id.facebook_left);
			
			if(mArrayListAttractionsModel.get(positionView).getShareLink().isEmpty()) {
				shareOnTwiter.setVisibility(View.GONE);
				shareOnFacebook.setVisibility(View.GONE);
			}
					
					addToCalendar.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							DialogManager.showAlertDialogWithYesCallBack(mActivity, AlertDialog.THEME_TRADITIONAL, mActivity.getResources().getString(R.string.warning), 
									new StringBuilder(mActivity.getResources().getString(R.string.add_to_calendar)).append(" ")
									.append(mArrayListAttractionsModel.get(postionfinal).getDescription())
									.append(" ").append(mActivity.getResources().getString(R.string.day)).append(" ")
									.append(mArrayListAttractionsModel.get(postionfinal).dateFormatedByDialgoManager())
									.append(" ").append(mActivity.getResources().getString(R.string.final_text_alert)).toString(),
									"Sim", "N\u00e3o", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
											ExternalMethods.insertEventOnCalendar(mActivity, 
													mArrayListAttractionsModel.get(postionfinal).getDescription(), 
													mArrayListAttractionsModel.get(postionfinal).getDescription(), 
													mArrayListAttractionsModel.get(postionfinal).getCalByWhenStart(),
													mArrayListAttractionsModel.get(postionfinal).getCalByWhenEnd(), true);
											
										}
									});
							
						}
					});
					
					shareOnTwiter.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							ExternalMethods.shareOnTwitter(mActivity, mArrayListAttractionsModel.get(postionfinal).getShareLink(), 
									mArrayListAttractionsModel.get(postionfinal).getDescription(),
									mArrayListAttractionsModel.get(postionfinal).getDescription());
							
						}
					});
					
					
					shareOnFacebook.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							ExternalMethods.shareOnFacebook(mActivity, mArrayListAttractionsModel.get(postionfinal).getDescription(),
									mArrayListAttractionsModel.get(postionfinal).getShareLink());
							
						}
					});

			}

		}
		// Either the row just built or the reused view, untouched.
		return vCell;
	}
}
