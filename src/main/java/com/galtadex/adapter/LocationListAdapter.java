/*
 * Adapts a list of place suggestions for an AdapterView with filtering, such as an autocomplete
 * field. A non-empty list gets a BlankItem appended, which getView renders as the attribution row
 * after the PlacePrediction rows. Both the constructor and setItems append to the caller's own
 * list. The filter does not narrow the list by the typed text; it republishes the current list,
 * and new suggestions come in through setItems.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.galtadex.model.suggestion.BlankItem;
import com.galtadex.model.suggestion.PlacePrediction;
import com.galtadex.model.suggestion.SuggestionItem;
import com.galtadex.view.LocationCell;
import com.galtadex.view.PoweredByGoogleCell;

import java.util.List;

public class LocationListAdapter extends ArrayAdapter {
    private static final String TAG = LocationListAdapter.class.getSimpleName();

    private Context context;
    private List<SuggestionItem> items;

    public LocationListAdapter(Context context, List<SuggestionItem> items) {
        // ArrayAdapter also receives the list, but getCount and getItem are overridden to read
        // this class's own field, which setItems later replaces.
        super(context, 0, items);
        this.context = context;
        // a non-empty list gets a trailing "powered by Google" row
        if (items != null && items.size() > 0) {
            items.add(new BlankItem());
        }
        this.items = items;
    }

    @Override
    public int getCount() {
        // Reads the field rather than ArrayAdapter's copy of the list, so counts follow setItems.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public SuggestionItem getItemAt(int position){
        try {
            // A null list or out-of-range position yields null, which getView turns into an empty
            // View.
            if(items != null) {
                return items.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            SuggestionItem currItem = getItemAt(position);
            if(currItem instanceof PlacePrediction) {
                LocationCell cell;
                // A recycled view is reused only when it is already the right cell class, since
                // prediction rows and the attribution row share one list.
                if(convertView == null || !(convertView instanceof LocationCell)) {
                    cell = new LocationCell(context);
                } else {
                    cell = (LocationCell) convertView;
                }
                cell.setLocationItem(currItem);
                return cell;

            } else if(currItem instanceof BlankItem) {
                PoweredByGoogleCell cell;
                if(convertView == null || !(convertView instanceof PoweredByGoogleCell)) {
                    cell = new PoweredByGoogleCell(context);
                } else {
                    cell = (PoweredByGoogleCell) convertView;
                }
                return cell;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other suggestion type, or a null item, gets an empty View.
        return new View(context);
    }

    public void setItems(List<SuggestionItem> items) {
        // The list is changed in place and kept without copying; a null or empty list gets no
        // trailing row.
        if (items != null && items.size() > 0) {
            items.add(new BlankItem());
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves the count at zero, which publishResults treats as no
                // data.
                if(charSequence != null){
                    filterResults.values = items;
                    filterResults.count = getCount();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // A positive count redraws the rows; a zero count invalidates the data set
                // instead.
                if(filterResults != null && filterResults.count > 0){
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
