/*
 * Plays a video packed in the app's raw resources inside a VideoView with playback controls,
 * starting as soon as the view is created. Creating the view also enables this fragment's menu,
 * sets the shared back-press value to 11 and sets the title. The static onBackPressed pops the
 * "RemoveVideo" back stack entry.
 */
package com.jalnelin;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.HelpTitlesAndBackButton;

public class Video extends Fragment implements HelpTitlesAndBackButton {

	private VideoView mVideoView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstancerState) {
		setHasOptionsMenu(true);
		setNumberControlBackButton();
		setTitle();

		View view = inflater.inflate(R.layout.video, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mVideoView = (VideoView) view.findViewById(R.id.surface_view);
		
		String UrlPath = "android.resource://"+getActivity().getPackageName()+"/" + R.raw.informativo_v2;
		Uri uri = Uri.parse(UrlPath);
		// The MediaController adds play, pause and seek controls for the view.
		mVideoView.setMediaController(new MediaController(getActivity()));
		mVideoView.setVideoURI(uri);
		mVideoView.requestFocus();
		mVideoView.start();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_remove_video, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public static void onBackPressed() {
		// The inclusive flag also removes the "RemoveVideo" entry itself from the back stack.
		MainActivity.mFragmentManager.popBackStack("RemoveVideo",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void setTitle() {
		MainActivity.setTitles(getActivity(), getResources().getString(
				R.string.exit_emergency));

	}

	@Override
	public void setNumberControlBackButton() {
		ConstantsHelpers.NUM_BAKC_PRESSED = 11;

	}
}
