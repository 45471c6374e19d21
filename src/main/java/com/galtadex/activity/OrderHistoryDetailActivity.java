/*
 * Shows one past order and offers reorder, menu browsing, phone help and rating. The OrderDetails
 * arrives as an intent extra. It is only shown while the app's current business entity is the same
 * restaurant as the order, which is checked in onCreate and again on every onResume. Rating first
 * fetches feedback tag settings and then starts OrderFeedbackActivity. Its result, a fresh
 * OrderDetails without the order history, is merged with the current history, cached and pushed to
 * the adapter, while any other activity result is forwarded to the reorder flow.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.OrderHistoryDetailAdapter;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.util.PhoneUtils;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.model.deeplink.OrderFeedbackLink;
import com.galtadex.model.ReorderFlow;
import com.galtadex.model.Order;
import com.galtadex.model.OrderDetails;
import com.galtadex.model.feedback.FeedbackTags;
import com.galtadex.model.feedback.OrderFeedback;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.view.OrderHistoryDetailFeedbackCell;
import com.galtadex.view.OrderHistoryDetailHeaderCell;
import com.galtadex.view.OrderHistoryDetailHelp2Cell;

import java.util.Map;

import org.json.JSONObject;

public class OrderHistoryDetailActivity extends BaseActivity {
    private static final String TAG = OrderHistoryDetailActivity.class.getSimpleName();

    // views
    private OrderHistoryDetailHeaderCell headerCell;
    private RecyclerView recyclerView;

    // data
    private OrderDetails orderHistoryDetail;
    /**
     * Kept so that results of activities started by the reorder flow can be passed back to it from
     * onActivityResult. It stays null until order again is first tapped.
     */
    private ReorderFlow orderAgainHelper;

    // adapter
    private OrderHistoryDetailAdapter adapter;

    // listeners
    private OrderHistoryDetailHeaderCell.Listener headerCellListener = new OrderHistoryDetailHeaderCell.Listener() {
        @Override
        public void onViewMenuClick() {
            // Uses the app-wide business entity rather than the order, but onCreate and onResume
            // ensure both refer to the same restaurant.
            if (App.getInstance().businessEntity != null && App.getInstance().businessEntity.getRestaurant() != null) {
                MenuNavigator.openRestaurantMenu(OrderHistoryDetailActivity.this,
                        App.getInstance().businessEntity.getRestaurant().getBusinessEntityID(),
                        App.getInstance().businessEntity.getRestaurant().getBusinessName());
            }
        }

        @Override
        public void onOrderAgainClick() {
            if (orderHistoryDetail != null) {
                // A new flow is created on each tap and replaces any earlier one, so only the
                // latest flow receives activity results.
                orderAgainHelper = ReorderFlow.create(OrderHistoryDetailActivity.this, null, orderHistoryDetail.getOrderHistory(), App.getInstance().businessEntity);
                orderAgainHelper.start();
            }
        }

        @Override
        public void onOrderAgainDisabledClick() {
            showError("Cannot order again");
        }
    };

    private OrderHistoryDetailFeedbackCell.RateListener feedbackCellListener = new OrderHistoryDetailFeedbackCell.RateListener() {
        @Override
        public void onRateClick() {
            requestFeedback();
        }
    };

    private OrderHistoryDetailHelp2Cell.ActionListener helpCellListener = new OrderHistoryDetailHelp2Cell.ActionListener() {
        @Override
        public void onCallRestaurant(String phoneNumber) {
            PhoneUtils.dialPhone(OrderHistoryDetailActivity.this, phoneNumber);
        }

        // Both call options dial whatever number the help cell supplies.
        @Override
        public void onCallSupport(String phoneNumber) {
            PhoneUtils.dialPhone(OrderHistoryDetailActivity.this, phoneNumber);
        }
    };

    /**
     * Tracking
     */
    @Override
    protected Map<Integer, String> getCustomDimensions() {
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Returns null when the extra is missing or any call throws, including when the
                // order history is null.
                OrderDetails order = (OrderDetails) getIntent().getExtras().getSerializable("OrderHistoryDetail");
                if (order != null) {
                    return CustomDimensions.buildDimensions(
                                order.getOrderHistory().getBusinessEntityID(),
                                (int) order.getOrderHistory().getOrderID());
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history_detail);

        this.headerCell = this.findViewById(R.id.orderHistoryDetailHeaderCell);
        this.recyclerView = this.findViewById(R.id.recyclerView);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            orderHistoryDetail = (OrderDetails) b.getSerializable("OrderHistoryDetail");
        }

        // Besides the order and its history, the app must have a current restaurant whose ID
        // equals the order's business entity ID. For example, an order from entity 12 opened while
        // entity 15 is current closes with an error.
        if (orderHistoryDetail == null || orderHistoryDetail.getOrderHistory() == null
                || App.getInstance().businessEntity == null || App.getInstance().businessEntity.getRestaurant() == null
                || App.getInstance().businessEntity.getRestaurant().getBusinessEntityID() != orderHistoryDetail.getOrderHistory().getBusinessEntityID()) {
            showError("Oops, error!");
            finish();
            return;
        }

        setScreenTitle("Order Details");

        headerCell.setOrderHistoryDetail(orderHistoryDetail);
        headerCell.setOrderHistoryDetailHeaderCellListener(headerCellListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderHistoryDetailAdapter(
                this,
                orderHistoryDetail.getOrderHistory(),
                orderHistoryDetail,
                App.getInstance().businessEntity,
                feedbackCellListener,
                helpCellListener);
        recyclerView.setAdapter(adapter);

        // opened from a feedback link for an order not rated yet
        if (App.getInstance().getDeepLink() != null
                && App.getInstance().getDeepLink() instanceof OrderFeedbackLink
                && orderHistoryDetail.getOrderFeedbackInfo() == null) {
            // Calling the listener gives the same path as a tap on the rate cell. Orders that
            // already have feedback info are not prompted.
            feedbackCellListener.onRateClick();
        }

        // The deep link is cleared whether or not it was used, so coming back to this screen later
        // does not start rating again.
        App.getInstance().clearDeepLink();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the onCreate check without a message. If the current restaurant changed while
        // this screen was in the background, it closes instead of showing a mismatched order.
        if (orderHistoryDetail == null || orderHistoryDetail.getOrderHistory() == null
                || App.getInstance().businessEntity == null || App.getInstance().businessEntity.getRestaurant() == null
                || App.getInstance().businessEntity.getRestaurant().getBusinessEntityID() != orderHistoryDetail.getOrderHistory().getBusinessEntityID()) {
            finish();
        }
    }

    /**
     * Network
     */
    private void requestFeedback() {
        // Only a successful settings response opens the feedback screen; otherwise the tap has no
        // further effect here.
        ApiRequests.getFeedbackSettings(new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                try {
                    FeedbackTags feedbackSettings = FeedbackTags.fromJson(response);
                    // The feedback object is built from this order and the current business entity
                    // once the tag settings have arrived.
                    OrderFeedback feedback = OrderFeedback.create(orderHistoryDetail, App.getInstance().businessEntity);
                    // Request code 163 ties the feedback result to the check in onActivityResult.
                    OrderFeedbackActivity.start(OrderHistoryDetailActivity.this,
                            feedbackSettings,
                            feedback,
                            163);

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Activity result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 163) {
            if (resultCode == RESULT_OK && data != null) {
                // The key matches the one OrderFeedbackActivity uses for its success result.
                OrderDetails orderFromFeedback = (OrderDetails) data.getSerializableExtra("OrderHistoryDetailWithoutOrderHistory");

                if (orderHistoryDetail != null && orderFromFeedback != null) {
                    // The returned details lack the order history, so a copy of the current one is
                    // attached before the returned details replace the shown ones.
                    orderFromFeedback.setOrderHistory(Order.copy(orderHistoryDetail.getOrderHistory()));
                    orderHistoryDetail = orderFromFeedback;

                    // Stored after OrderFeedbackActivity cleared the whole cache on success, so
                    // later reads find the updated order.
                    App.getInstance().orderDetailsCache.put(orderHistoryDetail);

                    if (adapter != null) {
                        adapter.setOrder(orderHistoryDetail);
                    }
                }
            }

        } else {
            // Every other request code goes to the reorder flow if one was started; otherwise the
            // result is ignored.
            if (orderAgainHelper != null) {
                orderAgainHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Launch
     */
    public static void start(BaseActivity activity,
                             OrderDetails orderDetail) {
        try {
            Intent intent = new Intent(activity, OrderHistoryDetailActivity.class);
            intent.putExtra("OrderHistoryDetail", orderDetail);
            // Same flags as the feedback screen: an instance already in the task is reused rather
            // than a second detail screen being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isCartVisible() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
