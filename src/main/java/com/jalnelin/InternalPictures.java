/*
 * Shows a grid of six fixed labels, and tapping one replaces the screen with
 * InternalPictureSelected for that position. It sets the title and back-press number when building
 * its view and adds its own menu items. The static onBackPressed pops the "RemoveInternalPictures"
 * entry that AboutTheJoao pushes on devices below Jelly Bean.
 */
package com.jalnelin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalnelin.adapters.InternalPicturesAdapter;
import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.HelpTitlesAndBackButton;

import java.util.ArrayList;

public class InternalPictures extends Fragment implements HelpTitlesAndBackButton {

    private GridView mGridView;
    private InternalPicturesAdapter mAdapterInternalPictures;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstancerState) {
        // Without this call the system would not invoke onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        setNumberControlBackButton();
        setTitle();
        View view = inflater.inflate(R.layout.internal_pictures, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<String> internalPictures = new ArrayList<>();
        // Order matters: a label's index is the position passed on tap, and
        // InternalPictureSelected adds one to pick drawable grid_internal_pictures_N. PALCO at
        // index 2 therefore shows grid_internal_pictures_3.
        internalPictures.add("PUB");
        internalPictures.add("PISTA");
        internalPictures.add("PALCO");
        internalPictures.add("VIP1");
        internalPictures.add("VIP2");
        internalPictures.add("PUB2");

        mGridView = (GridView)view.findViewById(R.id.gridViewInternalPictures);
        mAdapterInternalPictures = new InternalPicturesAdapter(getActivity(),internalPictures);
        mGridView.setAdapter(mAdapterInternalPictures);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each tap builds a fresh fragment and pushes it as
                // "RemoveInternalPicturesSelected", the name InternalPictureSelected.onBackPressed
                // pops.
                MainActivity.mFragmentManager.beginTransaction()
                        .replace(R.id.container,new InternalPictureSelected(position))
                        .addToBackStack("RemoveInternalPicturesSelected")
                        .commit();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Add menu items
        inflater.inflate(R.menu.menu_remove_internalpictures, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static void onBackPressed(){
        MainActivity.mFragmentManager.popBackStack("RemoveInternalPictures",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void setNumberControlBackButton() {
        // Stores 14 in the same shared static field that the other screens overwrite.
        ConstantsHelpers.NUM_BAKC_PRESSED = 14;
    }

    @Override
    public void setTitle() {
        MainActivity.setTitles(getActivity(),getResources().getString(R.string.internals_pictures));
    }
}
