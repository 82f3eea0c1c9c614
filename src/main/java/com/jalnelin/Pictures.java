/*
 * Shows a grid of pictures and lets the user pick or shoot a new one to send. On first view, the
 * grid may already have data in the shared Singleton list, and then it is bound at once.
 * Otherwise, when the device is online, an AsyncTask fetches the picture list as JSON, appends
 * each record to that list and then binds the grid. When offline, an alert swaps in the
 * Attractions screen. The send button opens a dialog whose camera or gallery choice comes back
 * through onActivityResult; there the image is decoded at a sample size fitted to the screen and
 * handed, with its file path, to a SendPicture fragment. The camera route needs mCurrentPhotoPath
 * to be set before the capture starts and read when it returns.
 */
package com.jalnelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.jalnelin.adapters.PicturesAdapter;
import com.jalnelin.model.PicturesModel;
import com.jalnelin.model.Singleton;
import com.jalnelin.util.CheckConnection;
import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.DialogManager;
import com.jalnelin.util.ExternalMethods;
import com.jalnelin.util.HelpTitlesAndBackButton;
import com.jalnelin.util.JSONParser;
import com.jalnelin.util.LogHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pictures extends Fragment implements HelpTitlesAndBackButton {

    /**
     * Relative path joined to the server base in downloadParserPictures.
     */
    public static final String URL_ALL_PICTURES = "api/all-pictures";
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * gallery pick from a camera shot.
     */
    public static final int SELECT_IMAGE_FROM_GALLERY = 1;
    private static final int SELECT_NEW_PICTURE_USING_CAMERA = 2;
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".png";
    public static final int RESULT_OK = Activity.RESULT_OK;

    /**
     * Absolute path of the file the camera writes to. It is set before the capture intent starts,
     * read and then cleared by handleBigCameraPhoto, and null when file creation failed.
     */
    private String mCurrentPhotoPath;
    public Bitmap image;
    /**
     * Static so the camera branch of onActivityResult can dismiss the chooser dialog opened in
     * chosseMethodsChossePicture.
     */
    public static Dialog mDialog;

    private JSONArray mArrayPictures = null;
    private JSONParser mParser;
    private JSONObject json;

    private ArrayList<PicturesModel> mArrayPicturesModel;
    private PicturesAdapter mPicturesAdapter;
    private GridView mGridView;
    private Button mSendPictures;
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstancerState) {
        // Runs on every view creation, so returning to this screen sets the title and the shared
        // back counter again.
        setTitle();
        setNumberControlBackButton();

        mParser = new JSONParser();
        View view = inflater.inflate(R.layout.pictures, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGridView = (GridView) view.findViewById(R.id.grid_view);
        mSendPictures = (Button) view.findViewById(R.id.send_pictures);

        // A non-empty shared list means an earlier download already filled it; reusing it avoids
        // fetching and appending the same records a second time.
        if(Singleton.getInstance().getPicturesModel().size() != 0) {
            beginAdapter();
        }else{
            if(!CheckConnection.checkConexaoInternet(getActivity())){
                DialogManager.showAlertDialogWithNeutralCallBack(getActivity(), AlertDialog.THEME_TRADITIONAL, getResources().getString(R.string.warning),
                        getResources().getString(R.string.warning_without_internet), getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Without a connection there is nothing to show, so confirming the
                                // alert replaces this screen with Attractions.
                                MainActivity.mFragmentManager.beginTransaction().replace(R.id.container, new Attractions()).commit();
                            }
                        });
            }else{
                new downloadPictures().execute();
            }
        }
    }

    /**
     * Runs the download off the main thread while a non-cancelable progress dialog covers the
     * screen; the grid is only bound in onPostExecute, after the shared list has been filled.
     */
    public class downloadPictures extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Aguarde o download...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            downloadParserPictures();
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            mProgressDialog.dismiss();
            // Runs even when the download failed; the list is then empty and beginAdapter leaves
            // the grid without an adapter.
            beginAdapter();
        }
    }

    /**
     * Fetches the picture list synchronously, so it must run off the main thread, as
     * downloadPictures does. The response must carry a status and a result array. Boolean.valueOf
     * yields true only for the text true, ignoring case, so any other status skips parsing. Each
     * result object becomes a PicturesModel appended to the shared Singleton list, which is never
     * cleared here.
     */
    public void downloadParserPictures(){
        json = mParser.makeHttpRequest("http://server.example/jg/public/" + URL_ALL_PICTURES, "GET", null);

        try {
            if (json != null) {
                String status = json.getString("status");
                Boolean statusBool = Boolean.valueOf(status);

                if (statusBool) {
                    mArrayPictures = json.getJSONArray("result");

                    for (int i = 0; i < mArrayPictures.length(); i++) {
                        JSONObject dataPictures = mArrayPictures.getJSONObject(i);

                        PicturesModel pictures = new PicturesModel();
                        int id = dataPictures.getInt("id");
                        String name = dataPictures.getString("name");
                        String product_id = dataPictures.getString("product_id");
                        String created_at = dataPictures.getString("created_at");
                        String updated_at = dataPictures.getString("updated_at");
                        String descripition = dataPictures.getString("description");
                        String state = dataPictures.getString("state");

                        pictures.setId(id);
                        pictures.setName(name);
                        pictures.setProductId(product_id);
                        pictures.setCreatedAt(created_at);
                        pictures.setUpdatedAt(updated_at);
                        pictures.setDescripition(descripition);
                        pictures.setState(state);

                        Singleton.getInstance().addPicturesModel(pictures);
                    }
                }
            }
        } catch (JSONException e) {
            // A missing or mistyped field stops the loop, but records already appended stay in the
            // shared list.
            e.printStackTrace();
        }
    }

    /**
     * Binds the grid to the shared list and wires the send button and item clicks; it runs on the
     * main thread, either directly or after a download.
     */
    public void beginAdapter(){
        mSendPictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosseMethodsChossePicture();
            }
        });

        mArrayPicturesModel = new ArrayList<PicturesModel>();
        mArrayPicturesModel = Singleton.getInstance().getPicturesModel();

        // An empty list leaves the grid with no adapter rather than an empty one.
        if(mArrayPicturesModel.size() != 0) {
            mPicturesAdapter = new PicturesAdapter(getActivity(), mArrayPicturesModel);
            mGridView.setAdapter(mPicturesAdapter);
        }

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in the same shared list the adapter shows, so it maps
                // to the tapped picture. Only the id is passed, and PicturesDetail finds the
                // record again by it. The back-stack name is the one PicturesDetail.onBackPressed
                // pops.
                int idPictures = Singleton.getInstance().getPicturesModel().get(position).getId();
                MainActivity.mFragmentManager.beginTransaction().replace(R.id.container, new PicturesDetail(idPictures)).addToBackStack("RemovePicturesDetail").commit();
            }
        });
    }

    /**
     * Builds the chooser dialog with camera, gallery and cancel buttons. The gallery button closes
     * it at once, while the camera route leaves it open until a successful shot returns to
     * onActivityResult.
     */
    public void chosseMethodsChossePicture(){
        mDialog = new Dialog(getActivity());
        mDialog.getWindow();
        // Window features must be requested before setContentView, which comes later.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mDialog.setTitle(getActivity().getResources().getString(R.string.title_chosse_a_picture));
        mDialog.setContentView(R.layout.dialog_chosse_picture);
        mDialog.setCancelable(true);

        Button newPicture = (Button) mDialog.findViewById(R.id.newPicture);
        newPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent(SELECT_NEW_PICTURE_USING_CAMERA);
            }
        });

        Button chosseInternalPicture = (Button) mDialog.findViewById(R.id.chosseInternalPicture);
        chosseInternalPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, SELECT_IMAGE_FROM_GALLERY);
                mDialog.dismiss();
            }
        });

        Button cancel = (Button) mDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case SELECT_IMAGE_FROM_GALLERY:
                if (resultCode == RESULT_OK) {
                    // The picked content URI is resolved to a file path through the MediaStore
                    // DATA column, because both the decoding below and SendPicture take a path.
                    Uri selectedImage = imageReturnedIntent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String imagePath = cursor.getString(columnIndex);
                    cursor.close();

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the image size into options, so
                        // calculateInSampleSize can choose a factor before any pixels are loaded.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, options);
                        options.inSampleSize = calculateInSampleSize(options, ExternalMethods.getWidthOfScreen(getActivity()), ExternalMethods.getHeightOfScreen(getActivity()));
                        options.inJustDecodeBounds = false;
                        final Bitmap imageReadyScaled = BitmapFactory.decodeFile(imagePath, options);

                        // Hands on both the scaled bitmap and its path; the back-stack entry name
                        // lets it be popped by name. If decoding or the transaction throws, the
                        // catch leaves the screen as it is.
                        MainActivity.mFragmentManager.beginTransaction().replace(R.id.container, new SendPicture(imageReadyScaled, imagePath)).addToBackStack("RemoveSendPictureSelected").commit();
                    }catch (Exception e){}
                }
                break;
            case SELECT_NEW_PICTURE_USING_CAMERA:
                if (resultCode == RESULT_OK) {
                    // Only a successful shot decodes the photo and closes the chooser; a cancelled
                    // capture leaves mCurrentPhotoPath set and the dialog open.
                    handleBigCameraPhoto();
                    mDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Doubles the factor while half the image divided by it still exceeds the requested size in
     * either direction. Example: a 3000 by 4000 image for a 1080 by 1920 screen gives halves of
     * 1500 and 2000. Since 2000 exceeds 1920, the factor becomes 2; then 1000 and 750 both fit, so
     * 2 is returned. An image already within both bounds gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight || (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        LogHelper.logEvent("INSAMPLESIZE " + inSampleSize);

        return inSampleSize;
    }

    /**
     * Only the camera request code is handled; any other code, or a device without a camera, does
     * nothing and the chooser stays open.
     */
    private void dispatchTakePictureIntent(int actionCode) {
        switch (actionCode) {
            case SELECT_NEW_PICTURE_USING_CAMERA:
                if(ExternalMethods.isDeviceSupportCamera(getActivity())){
                    try {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        File f = setUpPhotoFile();
                        mCurrentPhotoPath = f.getAbsolutePath();

                        // EXTRA_OUTPUT makes the camera app write the full image to this file
                        // instead of returning a thumbnail, which is why the result is later read
                        // from mCurrentPhotoPath rather than from the returned intent.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                        startActivityForResult(takePictureIntent, actionCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Clearing the path makes handleBigCameraPhoto skip decoding if a result
                        // still arrives.
                        mCurrentPhotoPath = null;
                        ExternalMethods.showToast(getActivity(), getActivity().getResources().getString(R.string.warning_cant_create_directory));
                    }
                }
                break;
            default:
                break;
        }
    }

    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        mCurrentPhotoPath = f.getAbsolutePath();

        return f;
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir();

        // createTempFile inserts a unique number between prefix and suffix, so two shots in the
        // same second get different names; when getAlbumDir returns null it uses the system
        // temporary directory instead.
        File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);

        return imageF;
    }

    /**
     * Decodes mCurrentPhotoPath in two passes, as the gallery branch does, scaled to the screen
     * size, then opens SendPicture with the bitmap and path.
     */
    private void setPicture() {
        int widthFullScreen = ExternalMethods.getWidthOfScreen(getActivity());
        int heightFullScreen = ExternalMethods.getHeightOfScreen(getActivity());

        Bitmap bitmap;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(mCurrentPhotoPath, options);
        int scale = calculateInSampleSize(options,  widthFullScreen, heightFullScreen);

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inPurgeable = true;

        bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);

        MainActivity.mFragmentManager.beginTransaction().replace(R.id.container, new SendPicture(bitmap, mCurrentPhotoPath)).addToBackStack("RemoveSendPictureSelected").commit();
    }

    /**
     * Returns a folder under DCIM on external storage, creating it if needed. mkdirs returns false
     * when the folder already exists, so exists() decides whether that counts as failure. The
     * result is null when creation fails or when storage is not mounted.
     */
    private File getAlbumDir() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/DCIM/Corner Bar/");

            if (storageDir != null) {
                if (! storageDir.mkdirs()) {
                    if (! storageDir.exists()){
                        Log.d("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }
        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }

    private void handleBigCameraPhoto() {
        LogHelper.logEvent("PATH " + mCurrentPhotoPath);

        // Skips decoding when no capture file was set up; clearing afterwards means each file is
        // decoded once.
        if (mCurrentPhotoPath != null) {
            setPicture();
            mCurrentPhotoPath = null;
        }
    }

    @Override
    public void setNumberControlBackButton() {
        // Runs from onCreateView, so this value is in place whenever the grid screen is shown.
        ConstantsHelpers.NUM_BAKC_PRESSED = 3;
    }

    @Override
    public void setTitle() {
        MainActivity.setTitles(getActivity(), getResources().getString(R.string.title_pictures));
    }
}
