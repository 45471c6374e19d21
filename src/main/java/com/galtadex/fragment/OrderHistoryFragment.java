/*
 * Lists the logged-in user's past orders and opens a chosen order's detail screen, or prompts a
 * logged-out user to log in. onFragmentShown loads the order history through ApiRequests. The
 * handler fills or reuses the adapter, shows an empty or network message, and then matches any
 * pending order deep link against the loaded orders. Taps and deep-link matches both go through
 * orderListener. Reservations fetch details directly. Food orders first load their business entity
 * into the App singleton and then fetch details. Details are cached in App before the matching
 * detail activity starts.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.OrderHistoryAdapter;
import com.galtadex.activity.OrderHistoryDetailActivity;
import com.galtadex.activity.ReservationHistoryDetailActivity;
import com.galtadex.core.App;
import com.galtadex.core.BaseFragment;
import com.galtadex.model.Order;
import com.galtadex.model.OrderDetails;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.deeplink.OrderFeedbackLink;
import com.galtadex.model.deeplink.OrderLink;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.BusinessEntityLoader;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.OrderDetailsHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.ViewAnnouncer;
import com.galtadex.view.OrderHistoryCell;
import com.galtadex.view.PermanentMessageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderHistoryFragment extends BaseFragment {
    private static final String TAG = OrderHistoryFragment.class.getSimpleName();

    private OrderHistoryAdapter adapter;

    private PermanentMessageView permanentMessageView;
    private RecyclerView recyclerView;
    private ViewGroup rootGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        rootGroup = view.findViewById(R.id.rootVG);
        recyclerView = view.findViewById(R.id.recyclerView);
        permanentMessageView = view.findViewById(R.id.permanentMessageView);
        // No adapter is set here; it is created on the first successful load and reused after
        // that.
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        return view;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        getBaseActivity().setScreenTitle("Past Orders");
        ViewAnnouncer.announceForAccessibility(getView(), "Past Orders");

        //Load items if logged in. Otherwise suggest to login.
        if (App.getInstance().isLoggedIn()) {
            // Orders are fetched again on every show, so the list reflects new orders each time
            // the screen returns.
            loadOrders();
        } else {
            recyclerView.setVisibility(View.GONE);
            permanentMessageView.setVisibility(View.VISIBLE);
            permanentMessageView.setMessage("Please log in to see your\nPast Orders", "Log in", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginNavigator.openLogin((Object) getBaseActivity());
                }
            });
            // A pending order deep link cannot be served without login, so it is dropped rather
            // than left for a later screen.
            App.getInstance().clearDeepLink();
        }
    }

    private void loadOrders() {
        ApiRequests.getOrderHistory(new DefaultResponseHandler(getBaseActivity()) {
            @Override
            public void onResponse(JSONObject json, int result, String details, ApiCall<ResponseHandler> call) {
                // Runs before the base handler dispatches. Result 1 is success, and -1 is the
                // network case handled by handleNetworkError, so the deep link is kept for those
                // and cleared for every other result.
                if (result != 1 && result != -1) {
                    App.getInstance().clearDeepLink();
                }
                super.onResponse(json, result, details, call);
            }

            @Override
            protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> call) {
                if (json != null) {
                    ArrayList<Order> orders = Order.fromJsonArray(json.optJSONArray("OrderList"));
                    if (orders != null && orders.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        permanentMessageView.setVisibility(View.GONE);
                        // The first successful load creates the adapter and attaches it. Later
                        // loads only swap its orders, which keeps the recycler's adapter instance.
                        if (adapter != null) {
                            adapter.setOrders(orders);
                        } else {
                            adapter = new OrderHistoryAdapter(getBaseActivity(), orders, orderListener);
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        permanentMessageView.setVisibility(View.VISIBLE);
                        permanentMessageView.setMessage("No orders found", R.drawable.ic_cutlery_gray);
                    }

                    //Open the order from a deeplink
                    if (App.getInstance().getDeepLink() != null) {
                        // Only OrderFeedbackLink and OrderLink carry an order ID. Any other link
                        // type leaves this null, so the block below is skipped and the link stays
                        // pending.
                        Long orderGuid = null;
                        if (App.getInstance().getDeepLink() instanceof OrderFeedbackLink) {
                            orderGuid = ((OrderFeedbackLink) App.getInstance().getDeepLink()).getOrderID();
                        } else if (App.getInstance().getDeepLink() instanceof OrderLink) {
                            orderGuid = ((OrderLink) App.getInstance().getDeepLink()).getOrderID();
                        }
                        if (orderGuid != null && orders != null) {
                            Order foundOrder = null;
                            for (Order order : orders) {
                                // Matches by numeric order ID against the loaded orders only, so
                                // an order missing from the history is not found.
                                if (order.getOrderID() == orderGuid.longValue()) {
                                    foundOrder = order;
                                    break;
                                }
                            }
                            // Only a food order's detail screen reads and clears the link.
                            if (foundOrder == null || foundOrder.isReservation()) {
                                App.getInstance().clearDeepLink();
                            }
                            if (foundOrder != null) {
                                // Reuses the tap path, so a deep link opens the same screen a user
                                // tap would.
                                orderListener.onOrderClick(foundOrder);
                            }
                        }
                    }
                }
            }

            @Override
            protected void handleNetworkError(final ApiCall<ResponseHandler> call) {
                recyclerView.setVisibility(View.GONE);
                permanentMessageView.setVisibility(View.VISIBLE);
                permanentMessageView.setNetworkConnectionProblemMessage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry re-executes the same call with this handler, so a successful retry
                        // still runs handleSuccess and the deep link check.
                        ApiExecutor.executeInBackground(call);
                    }
                });
            }

            @Override
            protected void showError(String errorMessage, ApiCall<ResponseHandler> apiCall) {
                DialogHelper.showErrorDialog(getBaseActivity(), errorMessage, "Oops, internal error!");
            }
        });
    }

    private OrderHistoryCell.OnOrderClickListener orderListener = new OrderHistoryCell.OnOrderClickListener() {
        @Override
        public void onOrderClick(Order order) {
            if (order != null) {
                // Reservations go straight to their detail fetch, while food orders first need
                // their restaurant entity loaded.
                if (order.isReservation()) {
                    openReservationDetails(order);
                } else {
                    fetchRestaurantForOrder(order);
                }
            }
        }
    };

    private void fetchRestaurantForOrder(final Order order) {
        if (order != null) {
            BusinessEntityLoader.loadEntity(getBaseActivity(), order.getBusinessEntityID(), order.getBusinessEntityGUID(), new BusinessEntityLoader.EntityCallback() {
                @Override
                public void onLoaded(BusinessEntity entity) {
                    // The loaded entity is stored in the App singleton before details are fetched,
                    // so it is in place before the detail screen starts.
                    App.getInstance().businessEntity = entity;
                    openOrderDetails(order);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    DialogHelper.showErrorDialog(getBaseActivity(), errorMessage, "Oops, internal error!");
                }
            });
        }
    }

    private void openOrderDetails(final Order historyOrder) {
        if (historyOrder != null) {
            ApiRequests.getOrderDetails(historyOrder.getOrderID(), new OrderDetailsHandler(getBaseActivity()) {
                @Override
                protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> call) {
                    // Food orders are parsed with fromJsonWithHistory, and reservations below with
                    // fromHistoryJson. In both cases a null result caches nothing and opens no
                    // screen.
                    OrderDetails details = OrderDetails.fromJsonWithHistory(json, historyOrder);
                    if (details != null) {
                        // The details are cached before the activity starts.
                        App.getInstance().orderDetailsCache.put(details);
                        onDetailsLoaded(details);
                    }
                }

                @Override
                protected void onDetailsLoaded(OrderDetails orderDetails) {
                    OrderHistoryDetailActivity.start(getBaseActivity(), orderDetails);
                }
            });
        }
    }

    private void openReservationDetails(final Order historyOrder) {
        if (historyOrder != null) {
            ApiRequests.getOrderDetails(historyOrder.getOrderID(), new OrderDetailsHandler(getBaseActivity()) {
                @Override
                protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> call) {
                    OrderDetails details = OrderDetails.fromHistoryJson(json, historyOrder);
                    if (details != null) {
                        App.getInstance().orderDetailsCache.put(details);
                        onDetailsLoaded(details);
                    }
                }

                @Override
                protected void onDetailsLoaded(OrderDetails orderDetails) {
                    ReservationHistoryDetailActivity.start(getBaseActivity(), orderDetails);
                }
            });
        }
    }
}
