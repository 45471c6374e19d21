/*
 * Shows the cart's items in a vertical list under a header whose menu is hidden, with no editing
 * wired up here. refreshCart re-reads the restaurant name into the header and asks the adapter to
 * reload. It must run after onCreateView, because cartHeaderCell is null before that and the first
 * line would throw.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.CartItemsAdapter;
import com.galtadex.core.BaseFragment;
import com.galtadex.view.CartHeaderCell;

public class ReadOnlyShoppingCartFragment extends BaseFragment
{
	private static final String TAG = ReadOnlyShoppingCartFragment.class.getSimpleName();

	public interface CartRefreshListener
	{
		void onRefresh();
	}

	private CartHeaderCell cartHeaderCell;
	private RecyclerView recyclerView;
	private CartItemsAdapter cartAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_read_only_shopping_cart, container, false);
		cartHeaderCell = v.findViewById(R.id.cartHeaderCell);
		recyclerView = v.findViewById(R.id.recyclerView);

		// Hides the header's menu so this view offers no cart actions.
		cartHeaderCell.setMenuVisible(false);

		recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
		cartAdapter = new CartItemsAdapter(getBaseActivity());
		recyclerView.setAdapter(cartAdapter);

		return v;
	}

	public void refreshCart()
	{
		cartHeaderCell.updateRestaurantName();
		// The adapter is created in onCreateView, so this check only matters before that.
		if (cartAdapter != null)
			cartAdapter.refresh();
	}
}
