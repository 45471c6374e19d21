/*
 * Shows a checklist of cuisines built from the current search results and keeps the cuisine choice
 * in the shared restaurant filter in step with it. refresh builds the options from the app's
 * search results and filter, gives them to the adapter, passes them back to the filter, and shows
 * or hides the empty message. Tapping a cell flips its checked flag, redraws the list and writes
 * the checked names into the filter. refresh does nothing until onCreateView has created the
 * adapter.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.CuisineAdapter;
import com.galtadex.core.App;
import com.galtadex.core.BaseFragment;
import com.galtadex.model.CuisineOption;
import com.galtadex.view.CuisineCheckableCell;
import com.galtadex.view.PermanentMessageView;

import java.util.ArrayList;

public class RefineCuisinesFragment extends BaseFragment{

    private static final String TAG = RefineCuisinesFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private CuisineAdapter adapter;
    private PermanentMessageView permanentMessageView;

    private CuisineCheckableCell.CuisineClickListener cuisineListener = new CuisineCheckableCell.CuisineClickListener() {
        @Override
        public void onCuisineClick(CuisineOption cuisine) {
            // The flag is flipped first, so the redraw and the name list built below both see the
            // new state.
            cuisine.setChecked(!cuisine.isChecked());

            if(adapter != null){
                adapter.refresh();

                // generate the cuisine name list
                ArrayList<String> cuisineNameList = CuisineOption.getCheckedNames(adapter.getCuisines());
                // With no filter, the tick only changes on screen and no selection is stored.
                if(App.getInstance().getRestaurantFilter() != null){
                    App.getInstance().getRestaurantFilter().setCuisineNameList(cuisineNameList);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refine_cuisines, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);

        permanentMessageView = view.findViewById(R.id.permanentMessageView);

        adapter = new CuisineAdapter(getContext(), cuisineListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);

        permanentMessageView.setMessage("No cuisines found");

        refresh();

        return view;
    }

    public void refresh(){
        // If any of the three is missing, the list and the message keep whatever they showed
        // before.
        if(adapter != null && App.getInstance().searchResults != null && App.getInstance().getRestaurantFilter() != null){
            ArrayList<CuisineOption> cuisineList = CuisineOption.buildCuisineOptions(App.getInstance().searchResults.getRestaurants(), App.getInstance().getRestaurantFilter());
            adapter.setCuisines(cuisineList);

            // The filter gets the freshly built options so its cuisine choice can be matched
            // against what these results offer.
            App.getInstance().getRestaurantFilter().retainCuisines(cuisineList);

            // A null or empty list shows the "No cuisines found" message; any entries hide it.
            permanentMessageView.setVisibility(cuisineList != null && cuisineList.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

}
