/*
 * Lists attractions read from the local database, after setting the title and the back-press
 * number when the view is built. The data source is opened, queried once and closed before the
 * list is bound.
 */
package com.jalnelin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnelin.adapters.AttractionsAdapter;
import com.jalnelin.database.AttractionsDataSource;
import com.jalnelin.model.AttractionsModel;
import com.jalnelin.util.ConstantsHelpers;
import com.jalnelin.util.HelpTitlesAndBackButton;

import java.util.ArrayList;

public class Attractions extends Fragment implements HelpTitlesAndBackButton {

    private AttractionsAdapter mAttractionAdapter;
    private AttractionsDataSource mAttractionsDataSource;
    private ListView mListAttraction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstancerState) {
        setTitle();
        setNumberControlBackButton();
        View view = inflater.inflate(R.layout.attraction, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<AttractionsModel> arrayList = new ArrayList<>();
        mAttractionsDataSource = new AttractionsDataSource(getActivity());
        mAttractionsDataSource.open();
        // Replaces the empty list created above with the query result, and the source is closed
        // right after the single query.
        arrayList = mAttractionsDataSource.selectAllAttractions();
        mAttractionsDataSource.close();

        mListAttraction = (ListView)view.findViewById(R.id.listAtraction);

        // With no rows, the ListView is left without an adapter and shows nothing.
        if(arrayList.size()!=0){
            mAttractionAdapter = new AttractionsAdapter(getActivity(),arrayList);
            mListAttraction.setAdapter(mAttractionAdapter);
        }
    }

    @Override
    public void setNumberControlBackButton() {
        // Writes 1 to the shared static field, overwriting whatever the previous screen stored.
        ConstantsHelpers.NUM_BAKC_PRESSED = 1;
    }

    @Override
    public void setTitle() {
        MainActivity.setTitles(getActivity(),getResources().getString(R.string.title_attraction));
    }
}
