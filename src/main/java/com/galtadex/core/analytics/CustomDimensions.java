/*
 * Builds maps from analytics custom-dimension index to string value. The two buildDimensions
 * overloads format ids as decimal strings under fixed indexes. currentDimensions reads the
 * restaurant in the shopping cart, while restaurantDimensions and itemDimensions read the intent
 * extras of an activity. restaurantDimensions also adds the experiment variant's indexes.
 */
package com.galtadex.core.analytics;

import com.galtadex.activity.MenuItemDetailsActivity;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.dialog.ExperimentRegistry;
import com.galtadex.model.OrderItem;
import com.galtadex.model.RestaurantStatus;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.experiment.ExperimentAssignment;
import com.galtadex.model.experiment.RunningExperiment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CustomDimensions {

    private static final String TAG = CustomDimensions.class.getSimpleName();

    private CustomDimensions() {

    }

    /**
     * The business entity id goes under index 6, formatted with Locale.US so the digits stay ASCII
     * whatever the device locale; for example, 42 gives {6="42"}.
     */
    public static Map<Integer, String> buildDimensions(int businessEntityId) {
        Map<Integer, String> dimensions = new HashMap<>();
        try {
            dimensions.put(6, String.format(Locale.US, "%d", businessEntityId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dimensions;
    }

    /**
     * Index 6 holds the city id here, unlike the one-argument form where it holds the business
     * entity id. cityId 3 and businessEntityId 42 give {6="3", 7="42"}.
     */
    public static Map<Integer, String> buildDimensions(int cityId, int businessEntityId) {
        Map<Integer, String> dimensions = new HashMap<>();
        try {
            dimensions.put(6, String.format(Locale.US, "%d", cityId));
            dimensions.put(7, String.format(Locale.US, "%d", businessEntityId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dimensions;
    }

    public static Map<Integer, String> currentDimensions() {
        try {
            // Each link of the cart, business entity and restaurant chain is null-checked; a
            // missing link yields an empty map rather than null.
            if (ShoppingCart.getInstance() != null && ShoppingCart.getInstance().getBusinessEntity() != null && ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null) {
                return buildDimensions((int) ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    public static Map<Integer, String> restaurantDimensions(BaseActivity activity) {
        try {
            // Without an activity, intent or extras this returns null rather than an empty map,
            // and so does any exception raised inside.
            if (activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                boolean isShoppingCartRestaurant = activity.getIntent().getExtras().getBoolean("IsShoppingCartRestaurant", false);
                long businessId = activity.getIntent().getExtras().getLong("BusinessEntityID", -1);

                // The cart flag wins over the id extra. When neither applies, the map starts empty
                // but can still receive the experiment dimensions.
                Map<Integer, String> dimensions = null;
                if (isShoppingCartRestaurant) {
                    dimensions = currentDimensions();
                } else if (businessId > 0) {
                    dimensions = CustomDimensions.buildDimensions((int) businessId);
                }
                if (dimensions == null) {
                    dimensions = new HashMap<>();
                }

                // dimensions of the current experiment variant
                final ExperimentAssignment experiment = ExperimentRegistry.getVariant(new RunningExperiment(4));
                // Indexes 8 and 9 carry the schedule id and the variant index, added only when
                // ExperimentRegistry returns an assignment.
                if (experiment != null) {
                    dimensions.put(8, String.format(Locale.US, "%d", experiment.getExpScheduleID()));
                    dimensions.put(9, String.format(Locale.US, "%d", experiment.getExpVariantIndex()));
                }

                return dimensions;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<Integer, String> itemDimensions(MenuItemDetailsActivity activity) {
        try {
            if (activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                OrderItem orderItem = (OrderItem) activity.getIntent().getExtras().getSerializable("OrderItem");
                RestaurantStatus restaurantStatus = (RestaurantStatus) activity.getIntent().getExtras().getSerializable("ItemDetailsHelper");
                // Both the OrderItem and RestaurantStatus extras must be present. Then a positive
                // business entity id gives its dimension, and any other id gives an empty map; a
                // missing extra or a throw yields null.
                if (orderItem != null && restaurantStatus != null) {
                    if (restaurantStatus.getBusinessEntityID() > 0) {
                        return buildDimensions((int) restaurantStatus.getBusinessEntityID());
                    } else {
                        return new HashMap<>();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
