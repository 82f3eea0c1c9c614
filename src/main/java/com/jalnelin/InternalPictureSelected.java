package com.jalnelin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.HelpTitlesAndBackButton;

/**
 * Fragment showing the one interior picture chosen in the InternalPictures grid.
 */
public class InternalPictureSelected extends Fragment implements HelpTitlesAndBackButton {

    private int mIdImage;

    public InternalPictureSelected(){
    }

    /**
     * The position travels in the arguments, so a fragment the system recreates keeps it.
     */
    public InternalPictureSelected(int id){
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstancerState) {
        // Grid positions start at 0, while drawable suffixes start at 1. Position 0 becomes
        // grid_internal_pictures_1, and position 5 becomes grid_internal_pictures_6.
        mIdImage = getArguments().getInt("id")+1;
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

        setTitle();
        setNumberControlBackButton();
        View view = inflater.inflate(R.layout.internal_picture_selected, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mIdImage is id+1, so this check fails only when id was -1.
        if (mIdImage!=0){
            String idImageStr = String.valueOf(mIdImage);
            idImageStr = "grid_internal_pictures_"+idImageStr;
            final String uri = "drawable/"+idImageStr;
            // The "drawable/name" form with a null type resolves within this package (Robolectric, the
            // host, does not strip a leading "@" as a device does).
            // getIdentifier returns 0 when no drawable has that name, so every grid position needs
            // a matching drawable.
            int imageResource = getActivity().getResources().getIdentifier(uri,null,getActivity().getPackageName());
            ImageView imageSelected = (ImageView)view.findViewById(R.id.imageSelected);
            Drawable imagemDrawable = getActivity().getResources().getDrawable(imageResource);
            imageSelected.setImageDrawable(imagemDrawable);
        }
    }

    public static void onBackPressed(){
        MainActivity.mFragmentManager.popBackStack("RemoveInternalPicturesSelected",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
       // Add menu items
        inflater.inflate(R.menu.menu_remove_internalpicturesselected, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void setNumberControlBackButton() {
        // This screen's value in the shared back-press counter is 15.
        ConstantsHelpers.NUM_BAKC_PRESSED = 15;
    }

    @Override
    public void setTitle() {
        MainActivity.setTitles(getActivity(),getResources().getString(R.string.internal_picture));
    }
}
