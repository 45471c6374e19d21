/*
 * Shows a list of ShareApp entries in a ListView-style adapter, one ShareAppCell per position.
 * getView reuses a recycled cell when one is given and sets the entry for that position on it.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galtadex.model.ShareApp;
import com.galtadex.view.ShareAppCell;

import java.util.ArrayList;

public class ShareAppAdapter extends BaseAdapter {

	private static final String TAG = ShareAppAdapter.class.getSimpleName();

	// Members
	private Context context;

	/**
	 * The caller's list, held by reference, not copied.
	 */
	private ArrayList<ShareApp> shareApps;

	// Constructor
	public ShareAppAdapter(Context aContext, ArrayList<ShareApp> listing1) {
		super();
		context = aContext;
		shareApps = listing1;
	}

	public int getCount() {
		if(shareApps != null) {
			return shareApps.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		try {
			// An out-of-range position or a null list throws, and the catch returns null.
			return shareApps.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes any recycled view came from this adapter, so it is a ShareAppCell.
		ShareAppCell shareAppCell = (ShareAppCell) convertView;
		if (shareAppCell == null) {
			shareAppCell = new ShareAppCell(context);
		}

		try {
			shareAppCell.setShareApp(shareApps.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shareAppCell;
	}
}
