/*
 * Shows one picture from the shared Singleton list, chosen by the id given to the constructor, and
 * lets the user report it. onViewCreated looks the record up, loads its image with Picasso from
 * the server's upload folder by the record's name, and fills in the description and date. Tapping
 * the report area opens a dialog with comment, contact and reason fields. A valid submission
 * builds form parameters in mParams, which an AsyncTask posts while a progress dialog is shown.
 * The static onBackPressed pops the back-stack entry Pictures added when it opened this screen.
 */
package com.jalnelin;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnelin.model.PicturesModel;
import com.jalnelin.model.Singleton;
import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.ExternalMethods;
import com.jalnelin.util.HelpTitlesAndBackButton;
import com.jalnelin.util.JSONParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PicturesDetail extends Fragment implements  HelpTitlesAndBackButton {

    private static final String URL_SEND_DENOUCE = "api/add-picture-delate";
    /**
     * Server folder holding the picture files; the record's name is appended to it.
     */
    private static final String BASE_URL_PICTURES = "assets/upload/pictures/";

    private PicturesModel mPicturesModel;
    private JSONObject json;
    private JSONParser mParser;

    private int mIdCurrentPictures;
    private ImageView mImageParty;
    private TextView mDateDetail;
    private TextView mDescriptionDetail;
    /**
     * Spinner position of the chosen reason; 0 counts as no reason chosen.
     */
    private int mReasonSelected;
    private RelativeLayout mDenounce;
    private EditText mComment;
    private EditText mContact;
    /**
     * Form fields built by the report button and read by sendDenouce, so they are set before the
     * task starts.
     */
    private List<NameValuePair> mParams;

    /**
     * Public no-argument constructor the system uses when it recreates the fragment; the parser is
     * made here so both constructors get one.
     */
    public PicturesDetail(){
        mParser = new JSONParser();
    }

    /**
     * The id must exist in Singleton's list, because onViewCreated looks the picture up there. It
     * travels in the arguments, so a fragment the system recreates keeps it.
     */
    public PicturesDetail(int idCurrentPictures){
        this();
        Bundle arguments = new Bundle();
        arguments.putInt("idCurrentPictures", idCurrentPictures);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstancerState) {
        // Reads the id stored by the int constructor; onViewCreated needs it, so it must be read
        // here first.
        mIdCurrentPictures = getArguments().getInt("idCurrentPictures");
        setHasOptionsMenu(true);
        setTitle();
        setNumberControlBackButton();

        View view = inflater.inflate(R.layout.pictures_detail, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPicturesModel = new PicturesModel();
        mPicturesModel = Singleton.getInstance().getCurrentPictures(mIdCurrentPictures);
        mImageParty = (ImageView) view.findViewById(R.id.image_detail);
        mDateDetail = (TextView) view.findViewById(R.id.date_detail);
        mDescriptionDetail = (TextView) view.findViewById(R.id.description_detail);

        // The image URL is the server base, the upload folder and the record's name. Picasso
        // resizes it to the screen and shows the placeholder both while loading and on error.
        String url = "http://server.example/jg/public/" + BASE_URL_PICTURES + mPicturesModel.getName();
        Picasso.with(getActivity())
                .load(url)
                .resize(ExternalMethods.getWidthOfScreen(getActivity()), ExternalMethods.getHeightOfScreen(getActivity()))
                .placeholder(R.drawable.place_holder_pictures)
                .error(R.drawable.place_holder_pictures)
                .into(mImageParty);
        mDescriptionDetail.setText(mPicturesModel.getDescripition());
        // The date shown is updated_at, passed through the model's formatter.
        mDateDetail.setText(mPicturesModel.getDateFormated(mPicturesModel.getUpdatedAt()));

        mDenounce = (RelativeLayout) view.findViewById(R.id.denounce);
        mDenounce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDenounceAlertDialogWithSpinner();
            }
        });
    }

    /**
     * Builds the report dialog. The send handler accepts an empty contact but needs a comment and
     * a reason other than position 0. The spinner is filled from the reason string array after
     * show().
     */
    public void showDenounceAlertDialogWithSpinner() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow();
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.denounce);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mComment = (EditText) dialog.findViewById(R.id.comment);
        mContact = (EditText) dialog.findViewById(R.id.contact);
        Button denounceButton = (Button) dialog.findViewById(R.id.button_denounce);
        denounceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentStr = mComment.getText().toString();
                String contactStr = mContact.getText().toString();

                // Position 0 of the reason array can therefore never be sent; otherwise a toast
                // appears and the dialog stays open.
                if(!commentStr.isEmpty() && mReasonSelected != 0) {
                    mParams = new ArrayList<NameValuePair>();
                    String id = String.valueOf(mIdCurrentPictures);
                    String reasonIdSelected = String.valueOf(mReasonSelected);

                    mParams.add(new BasicNameValuePair("picture_id", id));
                    mParams.add(new BasicNameValuePair("description", commentStr));
                    mParams.add(new BasicNameValuePair("contact", contactStr));
                    mParams.add(new BasicNameValuePair("reason", reasonIdSelected));

                    new sendDenouce().execute();

                    // Closes the dialog right after starting the task, without waiting for the
                    // server reply.
                    dialog.dismiss();
                }else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.fixed_all_fields), Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();

        Spinner spinnerReason = (Spinner) dialog.findViewById(R.id.spinner_reason);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.reason, R.layout.spinner_custom);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerReason.setAdapter(adapter);

        spinnerReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
                // Stores the position, not the text; the server receives that position as the
                // reason value.
                mReasonSelected = parent.getSelectedItemPosition();
            }
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
    }

    /**
     * Posts mParams off the main thread behind a progress dialog, which onPostExecute closes
     * whether or not the request succeeded.
     */
    public class sendDenouce extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            ExternalMethods.startProgressDialog(getActivity(), false, getActivity().getResources().getString(R.string.message_progress_dialog));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // With no parameters built, no request is sent and the task only shows and closes the
            // progress dialog.
            if(mParams != null)
                json = mParser.makeHttpRequest("http://server.example/jg/public/" + URL_SEND_DENOUCE, "POST", mParams);

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            ExternalMethods.closeProgressDialog();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_remove_picturesdetail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setNumberControlBackButton() {
        // Runs from onCreateView, so this value is in place whenever the detail screen is shown.
        ConstantsHelpers.NUM_BAKC_PRESSED = 9;
    }

    @Override
    public void setTitle() {
        MainActivity.setTitles(getActivity(), getActivity().getResources().getString(R.string.title_pictures));
    }

    /**
     * Static, so it can be called without an instance. The inclusive pop removes the entry
     * Pictures named when it opened this fragment, plus anything above it.
     */
    public static void onBackPressed() {
        MainActivity.mFragmentManager.popBackStack("RemovePicturesDetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
