/*
 * Stores the order type used for searches as a single integer preference, defaulting to 2 when
 * nothing has been saved. The named setters and checks are shortcuts that write or compare the
 * values 2 and 1 through getSearchOrderType and setSearchOrderType.
 */
package com.galtadex.model;

import com.galtadex.core.PreferenceStorage;

public class OrderTypeSettings {

    private static final String TAG = OrderTypeSettings.class.getSimpleName();

    private OrderTypeSettings() {
    }

    public static int getSearchOrderType() {
        // The second argument is the value returned when the key has never been written.
        return PreferenceStorage.getInt("SearchOrderType_OrderTypeID", 2);
    }

    public static void setSearchOrderType(int newOrderType) {
        PreferenceStorage.putInt("SearchOrderType_OrderTypeID", newOrderType);
    }

    public static void setDefaultOrderType() {
        setSearchOrderType(2);
    }

    public static boolean isDefaultOrderType() {
        return getSearchOrderType() == 2;
    }

    public static void setDeliveryOrderType() {
        setSearchOrderType(1);
    }

    public static boolean isDeliveryOrderType() {
        return getSearchOrderType() == 1;
    }

}
