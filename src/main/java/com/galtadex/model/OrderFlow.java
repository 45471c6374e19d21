/*
 * Walks the user through choosing an order type, a requested day and time and, for delivery, an
 * address, then hands the result to an OrderCallback. reset is the entry point: it clears the
 * selections and calls chooseOrderType. Each step's dialog listener stores its choice in the
 * shared fields and calls the next step, in the order fetchAvailability, handleAvailability,
 * chooseDeliveryTime, chooseTimeSlot, finishSelection. Type 1 ends at notifyCallback, and type 2
 * first goes through requestAddress. Address screens use request code 601, so the host must
 * forward its activity results to onActivityResult for a delivery order to finish.
 */
package com.galtadex.model;

import android.app.Activity;
import android.content.Intent;

import com.galtadex.activity.AddressActivity;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.ToastUtils;
import com.galtadex.view.DeliveryAddressDialogView;
import com.galtadex.view.OrderRequestTimeDialogView;
import com.galtadex.view.OrderTypeDialogView;

import org.json.JSONObject;

public class OrderFlow {
    private static final String TAG = OrderFlow.class.getSimpleName();
    /**
     * Null until a type is chosen; onPickupClick sets 1 and onDeliveryClick sets 2, and
     * chooseDeliveryTime and finishSelection branch on exactly these two values.
     */
    private Integer orderType = null;
    /**
     * For ASAP this is 0 with selectedTime -1; otherwise it holds the ServiceDay index and
     * selectedTime holds the hour index from the time dialog.
     */
    private Integer selectedDay = null;
    private Integer selectedTime = null;
    private Address3 selectedAddress = null;
    private BaseActivity activity;
    private BaseFragment host;
    private RestaurantOrderInfo orderInfo;
    /**
     * Only the RestaurantStatus constructor sets this, and it makes handleAvailability try to
     * reuse the date of the current search.
     */
    private boolean fromFavorite;

    private OrderCallback callback;

    /**
     * Builds the flow but shows nothing until reset or continueOrder is called; a null restaurant
     * gives a null orderInfo, and chooseOrderType and fetchAvailability then do nothing.
     */
    public OrderFlow(BaseActivity activity, BaseFragment host, BusinessDetails restaurant, OrderCallback callback) {
        this.activity = activity;
        this.host = host;
        this.orderInfo = RestaurantOrderInfo.fromRestaurant(restaurant);
        this.callback = callback;
        this.fromFavorite = false;
    }

    public OrderFlow(BaseActivity activity, BaseFragment host, RestaurantStatus restaurantSummary, OrderCallback callback) {
        this.activity = activity;
        this.host = host;
        this.orderInfo = RestaurantOrderInfo.fromSummary(restaurantSummary);
        this.callback = callback;
        this.fromFavorite = true;
    }

    /**
     * Clearing all four selections matters because handleAvailability skips the time dialogs
     * whenever a day and time are already set.
     */
    public void reset() {
        this.orderType = null;
        this.selectedDay = null;
        this.selectedTime = null;
        this.selectedAddress = null;
        chooseOrderType();
    }

    public void continueOrder() {
        // The null check has to come before the == 2 test, because comparing the Integer unboxes
        // it and a null would throw; any state that is not a delivery order with a chosen day and
        // time starts over.
        if (orderType != null && orderType == 2 && selectedDay != null && selectedTime != null) {
            requestAddress();
        } else {
            reset();
        }
    }

    private void chooseOrderType() {
        if (orderInfo != null) {
            final boolean delivery = orderInfo.delivery;
            final boolean pickup = orderInfo.pickup;
            final boolean acceptsPreorders = orderInfo.acceptsPreorders;
            final String orderMessage = orderInfo.orderMessage;

            // The user is asked only when both types are offered; with one type it is chosen
            // without a dialog, and with neither a toast is shown and the flow stops.
            if (delivery && pickup) {
                DialogHelper.showOrderTypeDialog(activity, acceptsPreorders, orderMessage,
                        new OrderTypeDialogView.Listener() {
                            @Override
                            public void onDeliveryClick() {
                                orderType = 2;
                                fetchAvailability();
                            }

                            @Override
                            public void onPickupClick() {
                                orderType = 1;
                                fetchAvailability();
                            }

                            @Override
                            public void onDeliveryClosedClick() {

                            }
                        });
            } else {
                if (delivery) {
                    orderType = 2;
                    fetchAvailability();
                } else if (pickup) {
                    orderType = 1;
                    fetchAvailability();
                } else {
                    ToastUtils.showToast(activity, "Sorry, this restaurant offers neither delivery nor pickup");
                }
            }
        }
    }

    private void fetchAvailability() {
        if (orderInfo != null) {
            // The request is asynchronous, and the flow only moves on from handleSuccess, which
            // parses the response into a RequestTimeInfo.
            ApiRequests.getOrderRequestDateTimes(orderInfo.restaurantId, orderInfo.restaurantName, new DefaultResponseHandler(activity) {
                @Override
                protected void handleSuccess(JSONObject jObj, ApiCall<ResponseHandler> call) {
                    handleAvailability(RequestTimeInfo.fromJson(jObj));
                }
            });
        }
    }

    private void handleAvailability(RequestTimeInfo rti) {
        if (rti != null) {
            // For a favorite, if the search date's slot is available for the chosen type, it
            // becomes the selection and the time dialogs are skipped; otherwise the user picks as
            // usual.
            if (fromFavorite) {
                if (App.getInstance().searchResults != null && App.getInstance().searchResults.getDate() != null) {
                    final int daysFromToday = ServiceDay.daysFromToday(App.getInstance().searchResults.getDate());
                    final int timeOfDay = ServiceDay.timeOfDay(App.getInstance().searchResults.getDate());

                    if (rti.isTimeSlotAvailable(orderType, daysFromToday, timeOfDay)) {
                        selectedDay = daysFromToday;
                        selectedTime = timeOfDay;
                    }
                }
            }

            // Both values are set only by the favorite shortcut above or by an earlier selection
            // that reset did not clear.
            if (selectedDay != null && selectedTime != null) {
                finishSelection();
            } else {
                chooseDeliveryTime(rti);
            }
        }
    }

    private void chooseDeliveryTime(RequestTimeInfo requestTimeInfo) {
        if (requestTimeInfo != null) {
            RequestTimeSlots times = null;
            // orderType is set before fetchAvailability is ever called, so unboxing it here does
            // not meet a null.
            if (orderType == 1) {
                times = requestTimeInfo.getPickupRequestTimeInfo();
            } else if (orderType == 2) {
                times = requestTimeInfo.getDeliveryRequestTimeInfo();
            }

            // If the chosen type has no available time, an error dialog is shown and the flow ends
            // without a callback.
            if (times != null && times.hasAvailableTime()) {
                DialogHelper.showOrderTimeDialog(activity, times, new OrderRequestTimeDialogView.Listener() {
                    @Override
                    public void onAsapUnavailable() {
                        ToastUtils.showToast(activity, "ASAP is not available!");
                    }

                    @Override
                    public void onAsapSelected() {
                        // ASAP is stored as day 0 with time -1, which is what the callback
                        // receives for it.
                        selectedDay = 0;
                        selectedTime = -1;
                        finishSelection();
                    }

                    @Override
                    public void onTimeSelected(ServiceDay day) {
                        chooseTimeSlot(day);
                    }
                });
            } else {
                DialogHelper.showErrorDialog(activity, "Cannot order from this restaurant now!", null);
            }
        }
    }

    private void chooseTimeSlot(ServiceDay day) {
        if (day != null) {
            // The day index is captured in a final local so that the hour listener can store it
            // once an hour is picked.
            final int dayOfTheWeek = day.getIndex();
            DialogHelper.showTimeDialog(activity, day.getDayName(), day,
                    -1, null, new ServiceDay.OnHourSelectedListener() {
                        @Override
                        public void onHourSelected(int index) {
                            selectedDay = dayOfTheWeek;
                            selectedTime = index;
                            finishSelection();
                        }
                    });
        }
    }

    private void finishSelection() {
        // A type 1 order needs no address, so the callback gets a null address; a type 2 order
        // goes on to the address step.
        if (orderType == 1) {
            notifyCallback();
        } else if (orderType == 2) {
            requestAddress();
        } else {
            ToastUtils.showToast(activity, "Invalid order type!");
        }
    }

    private void requestAddress() {
        // Logged-in users choose from the address dialog. Everyone else is sent to
        // AddressActivity, seeded with the search location when that location is a geocode result
        // the user has not yet confirmed.
        if (App.getInstance().isLoggedIn()) {
            DialogHelper.showDeliveryAddressDialog(activity, addressDialogCallback);
        } else {
            if (App.getInstance().searchResults != null && App.getInstance().searchResults.getLocation() != null && App.getInstance().searchResults.getLocation().isGeocodeResult() && !App.getInstance().searchResults.getLocation().isConfirmed()) {
                AddressActivity.startSetAnonymousAddressFromGeocode(getHost(), App.getInstance().searchResults.getLocation(), 601);
            } else {
                AddressActivity.startSetAnonymousAddress(getHost(), 601);
            }
        }
    }

    private void onAddressSelected(Address3 address) {
        // A null address shows an error toast and leaves the flow unfinished, with no callback.
        if (address != null) {
            selectedAddress = address;
            notifyCallback();
        } else {
            ToastUtils.showToast(activity, "Oops, error!");
        }
    }

    private void notifyCallback() {
        if (callback != null) {
            // The Integer selections are unboxed into the callback's int parameters.
            callback.onOrderSelected(orderType, selectedDay, selectedTime, selectedAddress);
        }
    }

    private Object getHost() {
        // AddressActivity is started from the fragment when one was given, otherwise from the
        // activity.
        return (host != null) ? host : activity;
    }

    /**
     * RESULT_OK reads the address stored on App, and result code 20 reads the serialized
     * "OutAddress" extra. If either throws, the address step is shown again; any other result
     * code, or code 20 with no data, is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 601) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    onAddressSelected(App.getInstance().getSelectedAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                    requestAddress();
                }
            } else if (resultCode == 20) {
                if (data != null) {
                    try {
                        onAddressSelected((Address3) data.getSerializableExtra("OutAddress"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestAddress();
                    }
                }
            }
        }
    }

    /**
     * Picking a saved address completes the flow at once. Picking a search location or adding a
     * new address opens AddressActivity with code 601, so the choice comes back through
     * onActivityResult.
     */
    private DeliveryAddressDialogView.DeliveryAddressListener addressDialogCallback = new DeliveryAddressDialogView.DeliveryAddressListener() {
        @Override
        public void onUserAddressSelected(Address3 address) {
            onAddressSelected(address);
        }

        @Override
        public void onSearchLocationSelected(SearchLocation sl) {
            AddressActivity.startAddAddressFromGeocode(getHost(), sl, 601);
        }

        @Override
        public void onAddNewAddress() {
            AddressActivity.startAddAddress(getHost(), 601);
        }
    };

    /**
     * Copies the few fields the flow needs from either restaurant source. restaurantName is filled
     * from the business GUID and sent as-is by fetchAvailability, and acceptsPreorders comes from
     * isDeliveryOpen.
     */
    public static class RestaurantOrderInfo {
        private long restaurantId;
        private String restaurantName;
        private boolean delivery;
        private boolean pickup;
        private boolean acceptsPreorders;
        private String orderMessage;

        private RestaurantOrderInfo() {

        }

        /**
         * Returns null for a null restaurant, and the flow then stays inert.
         */
        public static RestaurantOrderInfo fromRestaurant(BusinessDetails restaurant) {
            if (restaurant != null) {
                final RestaurantOrderInfo rri = new RestaurantOrderInfo();
                rri.restaurantId = restaurant.getBusinessEntityID();
                rri.restaurantName = restaurant.getBusinessEntityGUID();
                rri.delivery = restaurant.isDelivery();
                rri.pickup = restaurant.isPickup();
                rri.acceptsPreorders = restaurant.isDeliveryOpen();
                rri.orderMessage = restaurant.getDeliveryClosedMessage();
                return rri;
            } else {
                return null;
            }
        }

        public static RestaurantOrderInfo fromSummary(RestaurantStatus summary) {
            if (summary != null) {
                final RestaurantOrderInfo rri = new RestaurantOrderInfo();
                rri.restaurantId = summary.getBusinessEntityID();
                rri.restaurantName = summary.getBusinessEntityGUID();
                rri.delivery = summary.isDelivery();
                rri.pickup = summary.isPickup();
                rri.acceptsPreorders = summary.isDeliveryOpen();
                rri.orderMessage = summary.getDeliveryClosedMessage();
                return rri;
            } else {
                return null;
            }
        }
    }

    public interface OrderCallback {
        /**
         * Receives the finished selection: the type code (1 or 2), the day and time encoded as
         * described on the fields, and a null address unless the type was 2.
         */
        void onOrderSelected(int orderType, int day, int time, Address3 address);
    }
}
