/*
 * Shows the current user's address list from App in a RecyclerView, one AddressCell row per
 * address. The constructor loads the list at once, and loadAddresses can be called again later to
 * reread it and redraw every row.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.core.App;
import com.galtadex.model.Address3;
import com.galtadex.view.AddressCell;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = AddressAdapter.class.getSimpleName();

	private Context context;
	private AddressCell.AddressCellListener listener;
	private ArrayList<Address3> addresses;

	public AddressAdapter(Context context, AddressCell.AddressCellListener listener) {
	    this.context = context;
	    this.listener = listener;
	    loadAddresses();
	}

	@Override
	public int getItemCount() {
	    if(addresses!=null){
		return addresses.size();
	    }
	    return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    // Every row uses the same holder, so viewType is ignored, and each cell gets the same
	    // listener.
	    return AddressCell.AddressCellViewHolder.create(context,listener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	    try{
		if(addresses!=null){
		    Address3 address = addresses.get(position);
		    // The cast assumes the holder came from onCreateViewHolder; if it or the lookup fails,
		    // the error is only printed and the row stays unbound.
		    AddressCell.AddressCellViewHolder vh = ((AddressCell.AddressCellViewHolder)holder);
		    vh.bind(address);
		}
	    }
	    catch(Exception e){
		e.printStackTrace();
	    }
	}

	/**
	 * With no user the list becomes null, so getItemCount reports zero and the view shows empty.
	 */
	public void loadAddresses() {
	    if(App.getInstance().user!=null){
		addresses = App.getInstance().user.getAddressList();
	    }
	    else{
		addresses = null;
	    }
	    notifyDataSetChanged();
	}

}
