/*
 * Shows the locally stored list of recently visited restaurants, with a clear-all button, an
 * empty-state message and an optional home screen widget ad cell. onFragmentShown sets the title
 * and calls refreshList, which reloads the adapter and switches between the list layout and the
 * message based on the restaurant count. Clearing only runs after the user confirms in a dialog.
 * Dismissing or accepting the ad cell marks it dismissed and refreshes the adapter. The adapter's
 * change callback adjusts the list's top padding depending on whether the ad cell can show.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.RecentRestaurantsAdapter;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.core.ChannelStorage;
import com.galtadex.core.RecentRestaurants;
import com.galtadex.model.RecentRestaurant;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.ViewAnnouncer;
import com.galtadex.view.BMButton;
import com.galtadex.view.PermanentMessageView;
import com.galtadex.view.RecentRestaurantCell;
import com.galtadex.view.RecentRestaurantsAppWidgetAdCell;
import com.galtadex.widget.WidgetSupport;

public class RecentRestaurantsFragment extends BaseFragment {
    private static final String TAG = RecentRestaurantsFragment.class.getSimpleName();

    //Views
    private PermanentMessageView permanentMessageView;
    private LinearLayout listLayout;
    private RecyclerView recyclerView;
    private BMButton clearButton;

    //Fields
    private RecentRestaurantsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_restaurants, container, false);
        listLayout = view.findViewById(R.id.listLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        clearButton = view.findViewById(R.id.clearBTN);
        permanentMessageView = view.findViewById(R.id.permanentMessageView);
        adapter = new RecentRestaurantsAdapter(getContext(), recentRestaurantListener, adWidgetListener, adapterListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);
        // Gives the clear button its negative style, matching its destructive action.
        clearButton.setNegative();
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearRecents();
            }
        });
        return view;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        getBaseActivity().setScreenTitle("Recently Visited");
        ViewAnnouncer.announceForAccessibility(getView(), "Recently Visited");
        refreshList();
    }

    private void refreshList() {
        if (adapter != null) {
            // The adapter reloads its data first, so the count checked next reflects the stored
            // recents. With 0 restaurants, the whole list layout, including the clear button's
            // container, is hidden in favor of the message.
            adapter.refresh();
            if (adapter.getRestaurantCount() > 0) {
                listLayout.setVisibility(View.VISIBLE);
                permanentMessageView.setVisibility(View.GONE);
            } else {
                listLayout.setVisibility(View.GONE);
                permanentMessageView.setVisibility(View.VISIBLE);
                permanentMessageView.setMessage("No Recently Visited Restaurants");
            }
        }
    }

    private void confirmClearRecents() {
        // Cancel passes no listener, so only OK clears the stored recents.
        DialogHelper.showMessageDialog(getBaseActivity(), "Clear all recent restaurants", "Are you sure you want to clear all recently visited restaurants?", "Cancel", null, "OK", new BmDialog.PositiveListener() {
            @Override
            public void onPositive() {
                RecentRestaurants.clearRecentRestaurants();
                // Refreshing after the clear turns the screen to the empty message at once.
                refreshList();
            }
        });
    }

    private RecentRestaurantCell.RestaurantClickListener recentRestaurantListener = new RecentRestaurantCell.RestaurantClickListener() {
        @Override
        public void onRestaurantClick(RecentRestaurant restaurant) {
            if (restaurant != null) {
                MenuNavigator.openRestaurantMenu(getBaseActivity(), restaurant.getBusinessEntityID(), restaurant.getBusinessEntityGUID());
                // Records the channel after starting navigation to the menu.
                ChannelStorage.saveChannel("recents_recentmenu");
            }
        }
    };
    private RecentRestaurantsAppWidgetAdCell.AdActionListener adWidgetListener = new RecentRestaurantsAppWidgetAdCell.AdActionListener() {
        @Override
        public void onGotIt() {
            // Both actions mark the ad as dismissed before refreshing, so the refreshed adapter
            // can drop the ad cell.
            RecentRestaurantsAppWidgetAdCell.setAlreadyDismissed();
            if (adapter != null) {
                adapter.refresh();
            }
        }

        @Override
        public void onAddToHome() {
            RecentRestaurantsAppWidgetAdCell.setAlreadyDismissed();
            if (adapter != null) {
                adapter.refresh();
            }

            // Requests the widget only after the ad is dismissed and the list refreshed.
            WidgetSupport.addWidgetToHomeScreen();
        }
    };
    private RecentRestaurantsAdapter.Listener adapterListener = new RecentRestaurantsAdapter.Listener() {
        @Override
        public void onChanged() {
            try {
                // Top padding is 0 while the ad cell can show, and the shadow margin otherwise.
                // getResources throws if the fragment is detached, and the catch keeps that from
                // crashing the callback.
                int newPaddingTop = RecentRestaurantsAppWidgetAdCell.canShow() ? 0 : getResources().getDimensionPixelSize(R.dimen.special_margin_for_shadow);
                recyclerView.setPadding(recyclerView.getPaddingLeft(), newPaddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
