/*
 * Shows the signed-in user's favorite restaurants in a RecyclerView and lets each one be opened or
 * removed. On each show, a logged-out state gets a log-in prompt. Otherwise loadFavorites asks the
 * server and, on success, reads the favorite list held on App's user to choose between the list
 * and a "No favorites found" message. Cell actions go through cellListener: a click opens the
 * restaurant menu, and a delete goes through confirmDelete to deleteFavorite, whose success path
 * redraws the screen the same way. The adapter field is created once and then reused across loads.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.BriefRestaurantAdapter;
import com.galtadex.core.App;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.model.BriefRestaurant;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.ViewAnnouncer;
import com.galtadex.view.BriefRestaurantCell;
import com.galtadex.view.PermanentMessageView;

import java.util.Locale;

import org.json.JSONObject;

public class FavoritesFragment extends BaseFragment {
    private static final String TAG = FavoritesFragment.class.getSimpleName();

    private ViewGroup rootGroup;
    private RecyclerView recyclerView;
    private PermanentMessageView permanentMessageView;

    private BriefRestaurantAdapter adapter;

    /**
     * One listener instance is shared by every cell through the adapter. It is held in a field so
     * that the same object is handed to the adapter wherever one is created. A click with a null
     * restaurant is ignored.
     */
    private BriefRestaurantCell.OnRestaurantActionListener cellListener
            = new BriefRestaurantCell.OnRestaurantActionListener() {
        @Override
        public void onRestaurantClick(BriefRestaurant restaurant) {
            if (restaurant != null) {
                MenuNavigator.openRestaurantMenu(getBaseActivity(),
                        restaurant.getBusinessEntityID(),
                        restaurant.getBusinessEntityGUID());
            }
        }

        @Override
        public void onDelete(BriefRestaurant restaurant) {
            confirmDelete(restaurant);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);

        rootGroup = view.findViewById(R.id.rootVG);
        recyclerView = view.findViewById(R.id.recyclerView);
        permanentMessageView = view.findViewById(R.id.permanentMessageView);

        // A vertical linear layout manager is set up front. The adapter is attached only after
        // data has loaded.
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        return view;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        getBaseActivity().setScreenTitle("My Restaurants");
        ViewAnnouncer.announceForAccessibility(getView(), "My Restaurants");

        // Login is judged by App.isLoggedIn() here. A fresh request is sent on every show, so each
        // visit fetches the favorites again.
        if (App.getInstance().isLoggedIn()) {
            loadFavorites();
        } else {
            recyclerView.setVisibility(View.GONE);
            permanentMessageView.setVisibility(View.VISIBLE);
            permanentMessageView.setMessage("Please log in to see your\nFavorites", "Log in", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginNavigator.openLogin((Object) getBaseActivity());
                }
            });
        }
    }

    private void loadFavorites() {
        // DefaultResponseHandler is built with the base activity. Only the success, network-error
        // and error-message paths are customized here.
        ApiRequests.getFavoriteRestaurants(new DefaultResponseHandler(getBaseActivity()) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> originalCall) {
                // The response JSON is not read. The decision rests on the favorite list held on
                // App's user. A null user leaves the views as they were, and a null or empty list
                // shows the empty-state image instead of the RecyclerView.
                if (App.getInstance().user != null) {
                    if (App.getInstance().user.getFavoriteRestaurantList() != null
                            && App.getInstance().user.getFavoriteRestaurantList().size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        permanentMessageView.setVisibility(View.GONE);

                        // The adapter is built once and then refreshed in place, keeping its
                        // cellListener wiring intact; a recreated RecyclerView gets it attached again.
                        if (adapter != null) {
                            adapter.loadRestaurants();
                            if (recyclerView.getAdapter() != adapter) {
                                recyclerView.setAdapter(adapter);
                            }
                        } else {
                            adapter = new BriefRestaurantAdapter(getBaseActivity(),
                                    cellListener);
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        permanentMessageView.setVisibility(View.VISIBLE);
                        permanentMessageView.setMessage("No favorites found", R.drawable.img_no_favorites);
                    }
                }
            }

            @Override
            protected void handleNetworkError(final ApiCall<ResponseHandler> originalCall) {
                // On a network failure the list is hidden and the message view offers a retry.
                recyclerView.setVisibility(View.GONE);
                permanentMessageView.setVisibility(View.VISIBLE);
                permanentMessageView.setNetworkConnectionProblemMessage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reruns the same ApiCall object that failed, in the background, so
                        // its result comes back through this same handler.
                        ApiExecutor.executeInBackground(originalCall);
                    }
                });
            }

            @Override
            protected void showError(String errorMessage, ApiCall<ResponseHandler> originalCall) {
                // A server error only raises a dialog. The list and the message view keep whatever
                // state they already had.
                DialogHelper.showErrorDialog(getBaseActivity(),
                        errorMessage,
                        "Oops, internal error!");
            }
        });
    }

    private void confirmDelete(final BriefRestaurant restaurant) {
        // A null restaurant shows nothing. The name is inserted with Locale.US; for a business
        // named X the dialog reads: Are you sure you want to delete "X" from Favorites? Only OK
        // leads to deleteFavorite, because Cancel is given no listener.
        if (restaurant != null) {
            String message = String.format(Locale.US,
                    "Are you sure you want to delete \"%s\" from Favorites?",
                    restaurant.getBusinessName());
            DialogHelper.showMessageDialog(getBaseActivity(),
                    "Delete from Favorites",
                    message,
                    "Cancel",
                    null,
                    "OK", new BmDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            // Only the numeric entity ID is sent for deletion. The GUID used when
                            // opening the menu is not needed here.
                            deleteFavorite(restaurant.getBusinessEntityID());
                        }
                    });
        }
    }

    private void deleteFavorite(long busnessEntityId) {
        ApiRequests.deleteFavoriteRestaurant(busnessEntityId,
                new DefaultResponseHandler(getBaseActivity()) {
                    @Override
                    protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> originalCall) {
                        // This is the same decision as in loadFavorites. The favorite list on
                        // App's user decides between the list and the empty message, so a list
                        // that comes back empty replaces the RecyclerView with the "No favorites
                        // found" image.
                        if (App.getInstance().user != null) {
                            if (App.getInstance().user.getFavoriteRestaurantList() != null
                                    && App.getInstance().user.getFavoriteRestaurantList().size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                permanentMessageView.setVisibility(View.GONE);

                                if (adapter != null) {
                                    // An existing adapter is refreshed in place. A new adapter is
                                    // created and attached only if none exists yet.
                                    adapter.loadRestaurants();
                                } else {
                                    adapter = new BriefRestaurantAdapter(getBaseActivity(),
                                            cellListener);
                                    recyclerView.setAdapter(adapter);
                                }
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                permanentMessageView.setVisibility(View.VISIBLE);
                                permanentMessageView.setMessage("No favorites found", R.drawable.img_no_favorites);
                            }
                        }
                    }
                });
    }
}
