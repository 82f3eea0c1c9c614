package com.jalnelin;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.ExternalMethods;
import com.jalnelin.util.HelpTitlesAndBackButton;
import com.jalnelin.util.HttpClient;

import java.io.ByteArrayOutputStream;

/**
 * Screen that previews a chosen picture and posts it with a typed description to the server.
 */
public class SendPicture extends Fragment implements HelpTitlesAndBackButton {

	public ImageView mImageSelected;
	public static final String URL_ADD_PICTURE = "api/add-picture";
	public Bitmap mBitmapImageSelected;
	private String mDescription, mImagePath;
	private EditText mFieldDescription;
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstancerState) {

		setHasOptionsMenu(true);
		setTitle();
		setNumberControlBackButton();
		mView = inflater.inflate(R.layout.send_pictures, null);
		return mView;
	}

	public SendPicture() {
	}

	/**
	 * The bitmap is shown in the preview and compressed for upload; the path is sent as the file
	 * name part. The instance is retained, so both outlive the activity's recreation.
	 */
	public SendPicture(Bitmap bitmap, String imagePath) {
		this.mBitmapImageSelected = bitmap;
		this.mImagePath = imagePath;
		setRetainInstance(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mImageSelected = (ImageView) view.findViewById(R.id.image_selected);

		mImageSelected.setImageBitmap(mBitmapImageSelected);

		/** Get the descripton camp field */
		mFieldDescription = (EditText) view.findViewById(R.id.description);

		Button sendPictureSeleted = (Button) view
				.findViewById(R.id.send_picture_seleted);

		/** onClick Listener on Button */
		sendPictureSeleted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDescription = mFieldDescription.getText().toString();

				/** if description has filled after this, send to server */
				if (!mDescription.isEmpty()) {

					SendHttpRequestTask t = new SendHttpRequestTask();

					// Make the Http call on background and sending data
					t.execute("http://server.example/public/" + URL_ADD_PICTURE, mDescription,
							mImagePath);
					ExternalMethods.startProgressDialog(getActivity(), false,
							getActivity().getResources().getString(
									R.string.sending_pictue));

				} else {
					ExternalMethods.showToast(getActivity(), getActivity()
							.getResources().getString(
									R.string.field_description_is_not_nulll));
				}

			}
		});
	}

	/**
	 * This class made the Background POST send picture to server
	 * 
	 */
	private class SendHttpRequestTask extends AsyncTask<String, Void, String> {
		/**
		 * Runs off the UI thread; any error is caught here, and null is returned for it.
		 */
		@Override
		protected String doInBackground(String... params) {
			// Data that will send on Post Request
			String url = params[0];
			String description = params[1];
			String path = params[2];

			// The holder of rawBytedImage
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// If the Bitmap it´s diferent to null enter on IF
			if (mBitmapImageSelected != null) {

				// Compress the Bitmap selected
				mBitmapImageSelected.compress(Bitmap.CompressFormat.PNG, 0, bos);
			}

			try {
				// Make the post connection with server
				HttpClient httpclient = new HttpClient(url);
				// Parts are written after connecting and before finishMultipart closes the body,
				// then the response is read.
				httpclient.connectForMultipart();

				// Put the description on RequestParams (POST)
				httpclient.addFormPart("description", description);

				// Put the rawByteImage on RequestParams
				httpclient.addFilePart("image", path, bos.toByteArray());
				httpclient.finishMultipart();
				return httpclient.getResponse();

			} catch (Throwable t) {
				t.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String data) {
			ExternalMethods.closeProgressDialog();

			Toast.makeText(getActivity(), data != null ? "Foto enviada com sucesso!"
					: "N\u00e3o foi poss\u00edvel enviar a foto.", Toast.LENGTH_LONG).show();
		};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_remove_sendpicture, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public static void onBackPressed() {
		MainActivity.mFragmentManager.popBackStack(
				"RemoveSendPictureSelected",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void setTitle() {
		MainActivity.setTitles(getActivity(), getActivity().getResources()
				.getString(R.string.picture_selected));

	}

	@Override
	public void setNumberControlBackButton() {
		ConstantsHelpers.NUM_BAKC_PRESSED = 10;
	}

	/*
	 * Releases the image held by the ImageView and its drawing cache
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when the view was never created; otherwise the preview drops its reference to the
		// bitmap.
		if (mImageSelected != null) {
			mImageSelected.setImageBitmap(null);

			mImageSelected.destroyDrawingCache();
			mImageSelected.getDrawingCache(true);

		}
	}
}
