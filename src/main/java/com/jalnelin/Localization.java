/*
 * A fragment shows a map with one fixed marker, plus contact text with buttons that open a web
 * link or dial one of two numbers. onCreateView sets the title and the shared back-press value,
 * inflates the layout, applies one font to the text and wires the buttons. onViewCreated takes the
 * GoogleMap from the child SupportMapFragment; if none is available it shows a toast and stops,
 * otherwise it centers the camera on fixed coordinates at zoom 15 and adds the marker.
 * onDestroyView removes that child map fragment.
 */
package com.jalnelin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.ExternalMethods;
import com.jalnelin.util.Font;
import com.jalnelin.util.HelpTitlesAndBackButton;

public class Localization extends Fragment implements HelpTitlesAndBackButton {

    private GoogleMap mGoogleMap;
    private MarkerOptions mMarker;

    public Localization() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstancerState) {
        setHasOptionsMenu(true);
        setTitle();
        setNumberControlBackButton();
        View view = inflater.inflate(R.layout.localization, null);
        getTextViewsSetFonts(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Maps must be initialized before BitmapDescriptorFactory is used for the marker icon
        // below.
        MapsInitializer.initialize(getActivity());

        SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_localization);

        // getMap() returns null when the map cannot be produced, for example when Google Play
        // services is unavailable, so the null check follows.
        mGoogleMap = supportMapFragment.getMap();

        if (mGoogleMap == null) {
            Toast.makeText(getActivity(), "Desculpe, o Mapa n\u00e3o pode ser gerado!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The marker and the camera target share these coordinates, so the marker is centered when
        // the view opens.
        double positionLatitude = -31.773829;
        double positioLongitude = -52.340554;
        mMarker = new MarkerOptions().position(new LatLng(positionLatitude, positioLongitude)).title(getResources().getString(R.string.app_name));
        // Zoom 15 frames a few streets around the point. animateCamera moves there from the map's
        // starting view.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(positionLatitude, positioLongitude)).zoom(15).build();
        mMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.point_jalnelin));
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.setMyLocationEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        // The marker is added last, after its position, title and icon are all set.
        mGoogleMap.addMarker(mMarker);
    }

    /**
     * Applies the typeface at fonts/TWCenMT.TTF to eight views and attaches the three action
     * buttons.
     */
    private void getTextViewsSetFonts(View view) {
        TextView mTitle = (TextView) view.findViewById(R.id.titleLocalization);
        TextView mAddress = (TextView) view.findViewById(R.id.addressLocalization);
        TextView mStreet = (TextView) view.findViewById(R.id.streetLocalization);
        TextView mPhone = (TextView) view.findViewById(R.id.phoneLocalization);
        TextView mFacebook = (TextView) view.findViewById(R.id.facebookLocalization);
        Button mPhoneOne = (Button) view.findViewById(R.id.numberOneLocalization);
        Button mPhoneTwo = (Button) view.findViewById(R.id.numberTwoLocalization);
        // Uses the same id as mFacebook, so both names refer to one view. The cast requires that
        // view to be a Button.
        Button mUrl = (Button) view.findViewById(R.id.facebookLocalization);

        mTitle.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));
        mAddress.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));
        mStreet.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));
        mPhone.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));
        mPhoneOne.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));
        mPhoneTwo.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));
        mFacebook.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));
        mUrl.setTypeface(Font.getTypeface(getActivity(), "fonts/TWCenMT.TTF"));

        mUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link and both numbers come from string resources and are handed to
                // ExternalMethods.
                ExternalMethods.openWeblink(getActivity(), getActivity().getResources().getString(R.string.link_to_page_facebook));
            }
        });

        mPhoneOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalMethods.callToNumber(getActivity(), getActivity().getResources().getString(R.string.number_one));
            }
        });

        mPhoneTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalMethods.callToNumber(getActivity(), getActivity().getResources().getString(R.string.number_two));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the map fragment from this fragment's child manager when this view goes. That
        // keeps it from outliving the screen.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.map_localization);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.remove(fragment);
        // The child manager has saved its state once this screen stopped.
        ft.commitAllowingStateLoss();
    }

    /**
     * Inflates this screen's own menu resource into the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_remove_localization, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Pops MainActivity's shared back stack down to and including the entry named
     * "RemoveLocalization".
     */
    public static void onBackPressed() {
        MainActivity.mFragmentManager.popBackStack("RemoveLocalization", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void setNumberControlBackButton() {
        // Writes this screen's value, 12, into the shared static counter. This runs on every
        // onCreateView.
        ConstantsHelpers.NUM_BAKC_PRESSED = 12;
    }

    @Override
    public void setTitle() {
        // Uses the shared MainActivity helper, so the title is set the same way as on other
        // screens.
        MainActivity.setTitles(getActivity(), getResources().getString(R.string.title_localization));
    }
}
