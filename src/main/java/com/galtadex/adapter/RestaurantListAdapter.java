/*
 * Shows a plain list of restaurants in a RecyclerView, one row type, each row bound with its
 * BriefRestaurant. Nothing shows until setRestaurants is called; it wraps each restaurant in a row
 * of type 1 and calls notifyDataSetChanged. onCreateViewHolder builds cells with the listener
 * given to the constructor, and onBindViewHolder passes each row's restaurant to its cell.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.BriefRestaurant;
import com.galtadex.view.SearchResultUserRestaurantCell;

import java.util.ArrayList;

public class RestaurantListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = RestaurantListAdapter.class.getSimpleName();

	/**
	 * Null until setRestaurants runs, which getItemCount reports as zero rows.
	 */
	private ArrayList<SearchRowBase> items;

	private Context context;

	private SearchResultUserRestaurantCell.RestaurantCellListener restaurantListener;

	public RestaurantListAdapter(Context aContext, SearchResultUserRestaurantCell.RestaurantCellListener listener) {
		super();
		context = aContext;
		restaurantListener = listener;
	}

	// Setters
	public void setRestaurants(ArrayList<BriefRestaurant> restaurants) {
		// A new list replaces the old one, so a null argument clears the adapter to zero rows.
		ArrayList<SearchRowBase> itemList = new ArrayList<>();

		try {
			if(restaurants != null) {
				for(BriefRestaurant restaurant : restaurants) {
					itemList.add(new SearchRestaurantRow(restaurant));
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		items = itemList;
		notifyDataSetChanged();
	}

	// RecyclerView
	@Override
	public int getItemViewType(int position) {
		try {
			if(items != null) {
				// An out-of-range position throws here and becomes -1 in the catch.
				return items.get(position).type;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int getItemCount() {
		if(items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 1 is the only type, the one every SearchRestaurantRow is built with; any other value
		// gets null back.
		if(viewType == 1) {
			return SearchResultUserRestaurantCell.RestaurantCellHolder.create(context, restaurantListener);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		try {
			if(items != null) {
				SearchRowBase row = items.get(position);

				// Both instanceof tests guard the cast, so a row and holder that don't match are
				// left unbound rather than throwing.
				if(row instanceof SearchRestaurantRow
						&& holder instanceof SearchResultUserRestaurantCell.RestaurantCellHolder) {
					SearchResultUserRestaurantCell.RestaurantCellHolder holder1
							= (SearchResultUserRestaurantCell.RestaurantCellHolder)holder;
					holder1.bind(((SearchRestaurantRow)row).restaurant);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/*
     * Classes
     */
	private static class SearchRowBase {

		private int type;

		private SearchRowBase(int aType) {
			type = aType;
		}
	}

	private static class SearchRestaurantRow extends SearchRowBase {

		private BriefRestaurant restaurant;

		private SearchRestaurantRow(BriefRestaurant aRestaurant) {
			// Type 1 here must equal the value onCreateViewHolder checks for.
			super(1);
			restaurant = aRestaurant;
		}
	}
}
