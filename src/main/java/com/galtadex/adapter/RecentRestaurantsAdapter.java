/*
 * Builds a RecyclerView list of recent restaurants from RecentRestaurants, optionally headed by
 * one app-widget ad row. refresh rebuilds the whole item list and redraws, then tells the address
 * listener that the data changed; the constructor calls refresh once. Each row is a ListItem whose
 * viewType picks the holder in onCreateViewHolder, and only restaurant rows get data bound.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.core.RecentRestaurants;
import com.galtadex.model.RecentRestaurant;
import com.galtadex.view.RecentRestaurantCell;
import com.galtadex.view.RecentRestaurantsAppWidgetAdCell;

import java.util.ArrayList;
import java.util.List;

public class RecentRestaurantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = RecentRestaurantsAdapter.class.getSimpleName();

	private Context context;
	private RecentRestaurantsAppWidgetAdCell.AdActionListener adWidgetListener;
	private RecentRestaurantCell.RestaurantClickListener restaurantListener;
	private Listener addressListener;
	private ArrayList<ListItem> items;

	public interface Listener{
		void onChanged();
	}

	public RecentRestaurantsAdapter(Context context,
	                                RecentRestaurantCell.RestaurantClickListener restaurantListener,
	                                RecentRestaurantsAppWidgetAdCell.AdActionListener adWidgetListener,
	                                Listener addressListener) {
		this.context = context;
		this.restaurantListener = restaurantListener;
		this.adWidgetListener = adWidgetListener;
		this.addressListener = addressListener;
		refresh();
	}

	@Override
	public int getItemCount() {
		if(items!=null){
			return items.size();
		}
		return 0;
	}

	@Override
	public int getItemViewType(int position) {

		try{
			// An out-of-range position or a null list lands in the catch and yields -1.
			return items.get(position).viewType;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType==ListItem.TYPE_RESTAURANT) {
			return RecentRestaurantCell.RecentRestaurantViewHolder.create(context,restaurantListener);
		}
		else if(viewType==ListItem.TYPE_WIDGET){
			return RecentRestaurantsAppWidgetAdCell.AdViewHolder.create(context,adWidgetListener);
		}
		// Any other type, such as the -1 from getItemViewType, gets no holder.
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		try{
			ListItem item = items.get(position);
			// The widget row has no data to bind; its holder only takes the listener when it is
			// created.
			if(item.viewType==ListItem.TYPE_RESTAURANT){
				RestaurantItem ri = (RestaurantItem)item;
				RecentRestaurantCell.RecentRestaurantViewHolder vh = ((RecentRestaurantCell.RecentRestaurantViewHolder)holder);
				vh.bind(ri.restaurant);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Counts only restaurant rows; the widget ad row is left out.
	 */
	public int getRestaurantCount() {
		int count = 0;
		if(items!=null){
			for(ListItem item:items){
				if(item.viewType==ListItem.TYPE_RESTAURANT) count++;
			}
		}
		return count;
	}

	/**
	 * Items are rebuilt before onChanged runs, so the listener already sees the new rows, for
	 * example through getRestaurantCount.
	 */
	public void refresh() {
		loadItems();
		if(addressListener!=null){
			addressListener.onChanged();
		}
	}

	private void loadItems(){

		// A new list is filled and then swapped in whole, so after an error the adapter keeps
		// whatever rows were added before it, possibly none.
		ArrayList<ListItem> items = new ArrayList<>();

		try{
			List<RecentRestaurant> restaurants = RecentRestaurants.getRecentRestaurants();

			// The ad row is added only when there is at least one restaurant, so an empty history
			// gives an empty list. Example: three restaurants with canShow true give four rows,
			// the widget first, and getRestaurantCount returns 3.
			if(restaurants!=null&&restaurants.size()>0){

				if(RecentRestaurantsAppWidgetAdCell.canShow()){
					items.add(new ListItem(ListItem.TYPE_WIDGET));
				}

				for(RecentRestaurant restaurant:restaurants){
					items.add(new RestaurantItem(restaurant));
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Base row that holds only its view type; TYPE_WIDGET rows use it directly.
	 */
	private static class ListItem{
		public static final int TYPE_WIDGET = 1;
		public static final int TYPE_RESTAURANT = 2;
		private int viewType;

		private ListItem(int viewType){
			this.viewType = viewType;
		}
	}

	/**
	 * Restaurant row carrying the entry that onBindViewHolder hands to the cell.
	 */
	private static class RestaurantItem extends ListItem{
		private RecentRestaurant restaurant;
		private RestaurantItem(RecentRestaurant restaurant){
			super(TYPE_RESTAURANT);
			this.restaurant = restaurant;
		}
	}

}
