/*
 * Shows a fixed account screen of three text views in the asset font. It registers itself as
 * section 6, so MainActivity finishes on back and skips reloading when its button is tapped again.
 */
package com.jalnelin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.Font;
import com.jalnelin.util.HelpTitlesAndBackButton;
import com.jalnelin.util.LogHelper;

public class MyAccount extends Fragment implements HelpTitlesAndBackButton{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstancerState) {
		// Both run on every view creation, so each return to this screen resets the back number
		// and the title.
		setNumberControlBackButton();
		setTitle();
		final View view = inflater.inflate(R.layout.my_account, null);

		
		return view;		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		getTextSetFonts(view);
	}

	/**
	 * Finds the three text views in the inflated view, so it must run after inflation.
	 */
	private void getTextSetFonts(View view) {
		TextView titleVip = (TextView)view.findViewById(R.id.titleVip);
		TextView textPartOne = (TextView)view.findViewById(R.id.textPartOne);
		TextView textPartTwo = (TextView)view.findViewById(R.id.textPartTwo);
		
		titleVip.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));
		textPartOne.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));
		textPartTwo.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));
	}
	
	/**
	 * Only writes a log entry.
	 */
	public static void onBackPressed() {
		LogHelper.logEvent("ENTROU NO ONBACK DO FRAGMENT");
	}
	
	@Override
	public void setNumberControlBackButton() {
		ConstantsHelpers.NUM_BAKC_PRESSED = 6;
		
	}
	
	@Override
	public void setTitle() {
		MainActivity.setTitles(getActivity(), getResources().getString(R.string.title_my_account));
		
	}
}
