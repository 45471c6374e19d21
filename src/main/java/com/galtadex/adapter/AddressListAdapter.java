/*
 * Feeds a fixed list of Address2 entries to a list widget, drawing each as a
 * RecommendedAddressCell and reusing the cell that the widget passes back.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galtadex.model.Address2;
import com.galtadex.view.RecommendedAddressCell;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {

	private static final String TAG = AddressListAdapter.class.getSimpleName();

	private Context context;
	private ArrayList<Address2> addresses;

	public AddressListAdapter(Context context, ArrayList<Address2> addresses) {
	    this.context = context;
	    this.addresses = addresses;
	}

	@Override
	public int getCount() {
	    if(addresses!=null){
		return addresses.size();
	    }
	    return 0;
	}

	@Override
	public long getItemId(int position) {
	    // Every row reports id 0, so ids can't tell rows apart.
	    return 0;
	}

	@Override
	public Object getItem(int position) {

	    Object object = null;

	    try{
		if(addresses!=null){
		    object = addresses.get(position);
		}
	    }
	    catch(Exception e){
		e.printStackTrace();
	    }

	    return object;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

	    try{

		// getItem returns null for a bad position instead of throwing, and that null is passed on
		// to the cell.
		Address2 address = (Address2) getItem(position);

		RecommendedAddressCell cell;
		if(view==null){
			cell = new RecommendedAddressCell(context);
		}
		else{
			// The cast assumes any recycled view was made here; if it fails, a blank View is
			// returned below.
			cell = (RecommendedAddressCell)view;
		}
		cell.setRecommendedAddress(address);
		return cell;
	    }
	    catch(Exception e){
		e.printStackTrace();
	    }

	    return new View(context);
	}
}
