/*
 * Shows a list of CheckableItem entries in a ListView-style adapter, reusing recycled
 * SimpleCheckableCell views. getView fetches the item through getItem, so a bad position or null
 * list reaches the cell as a null item.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galtadex.model.CheckableItem;
import com.galtadex.view.SimpleCheckableCell;

import java.util.ArrayList;

public class SimpleCheckableAdapter extends BaseAdapter {

	private final static String TAG = SimpleCheckableAdapter.class.getSimpleName();

	// Members
	private Context context;

	/**
	 * The caller's list, held by reference; null gives a count of zero.
	 */
	private ArrayList<CheckableItem> items;

	// Constructor
	public SimpleCheckableAdapter(Context aContext, ArrayList<CheckableItem> items) {
		super();
		context = aContext;
		this.items = items;
	}
	
	// BaseAdapter 
	@Override
	public int getCount() {
		if(items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		try {
			if(items != null) {
				return items.get(position);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem returns null when the list is null or the position is out of range, and that
		// null goes on to the cell.
		CheckableItem item = (CheckableItem)getItem(position);

		// A recycled view is assumed to be a SimpleCheckableCell made by this adapter; if none is
		// given, a new one is made.
		SimpleCheckableCell cell = (SimpleCheckableCell)convertView;
		if(cell == null) {
			cell = new SimpleCheckableCell(context);
		}

		cell.setSimpleCheckable(item);
		return cell;
	}

}
