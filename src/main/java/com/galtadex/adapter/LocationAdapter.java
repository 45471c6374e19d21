/*
 * Shows location suggestions, one cell per item, plus a footer row crediting the place prediction
 * source whenever any suggestion in the list is a place prediction. setLocations appends a
 * BlankItem to serve as that footer, and getItemViewType sends BlankItem to the footer holder and
 * every other SuggestionItem to a location cell. The showPoweredBy flag from the constructor goes
 * to the footer when it is created and to each location cell when it is bound.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.suggestion.BlankItem;
import com.galtadex.model.suggestion.PlacePrediction;
import com.galtadex.model.suggestion.SuggestionItem;
import com.galtadex.view.LocationCell;
import com.galtadex.view.PoweredByGoogleCell;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // ----------------------------------------------------------------------------------------------------
    //
    // Constants
    //
    // ----------------------------------------------------------------------------------------------------
    private static final String TAG = LocationAdapter.class.getSimpleName();

    // ----------------------------------------------------------------------------------------------------
    //
    // Properties
    //
    // ----------------------------------------------------------------------------------------------------
    private Context context;
    private ArrayList<SuggestionItem> locations;
    private LocationCell.LocationListener2 listener;
    /**
     * Fixed at construction; no method changes it.
     */
    private boolean showPoweredBy;

    // ----------------------------------------------------------------------------------------------------
    //
    // Constructors
    //
    // ----------------------------------------------------------------------------------------------------
    public LocationAdapter(Context context,
                           LocationCell.LocationListener2 listener,
                           boolean showPoweredBy) {
        this.context = context;
        this.listener = listener;
        this.showPoweredBy = showPoweredBy;
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Override Methods
    //
    // ----------------------------------------------------------------------------------------------------
    @Override
    public int getItemCount() {
        // Counts the footer too, since it is stored as an item in the same list.
        return this.locations != null ? this.locations.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 when the list is null or the position is out of range.
        int viewType = -1;

        try {
            SuggestionItem location = locations.get(position);

            // Only the BlankItem class marks the footer; any other kind of suggestion, place
            // prediction or not, becomes a location row.
            if (location instanceof BlankItem) {
                viewType = 2;
            } else {
                viewType = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder theViewHolder = null;

        if (viewType == 1) {
            theViewHolder = LocationCell.LocationViewHolder.create(context, listener);
        } else if (viewType == 2) {
            // Footer holders get the flag when created and are not bound afterwards.
            theViewHolder = PoweredByGoogleCell.PoweredByGoogleCellHolder.create(context, showPoweredBy);
        }

        return theViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            if (locations != null) {
                if (getItemViewType(i) == 1) {
                    SuggestionItem location = locations.get(i);
                    ((LocationCell.LocationViewHolder) viewHolder).bind(location, this.showPoweredBy);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Public Methods
    //
    // ----------------------------------------------------------------------------------------------------
    public void setLocations(ArrayList<SuggestionItem> locations) {
        try {
            // The caller's list is kept, and the footer is then appended to that same list, so the
            // caller sees the extra BlankItem too.
            this.locations = locations;

            // Null or empty input gets no footer; the refresh still runs and the list shows
            // nothing.
            if (this.locations != null && this.locations.size() > 0) {
                boolean findPrediction = false;

                // Stops at the first place prediction, since one is enough for the footer; for
                // example, three predictions and one other suggestion become five rows, with the
                // BlankItem last.
                for (SuggestionItem suggestion : this.locations) {
                    if (suggestion instanceof PlacePrediction) {
                        findPrediction = true;
                        break;
                    }
                }

                // Place predictions get a trailing "powered by Google" row
                if (findPrediction) {
                    this.locations.add(new BlankItem());
                }
            }

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
