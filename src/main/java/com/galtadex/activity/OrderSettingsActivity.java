/*
 * Lets the user change the cart's order type (pickup or delivery), order time and delivery
 * address, then sends those choices to the server. onCreate reads a RequestTimeInfo from the
 * launching intent and fills orderType, orderHour, orderMinute and deliveryAddress from the
 * ShoppingCart singleton's order info. The update methods draw those fields into the cells. The
 * cell and dialog listeners write to the same fields, and applyOrderSettings checks them before
 * submitOrder calls ApiRequests.updateShoppingCart. Address screens report back through
 * onActivityResult under REQUEST_CODE_ADDRESS, and on code 101 the choices are stored in OrderCart
 * and a cart restore is requested.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.model.Address3;
import com.galtadex.model.OrderCart;
import com.galtadex.model.RequestTimeInfo;
import com.galtadex.model.RequestTimeSlots;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.ServiceDay;
import com.galtadex.model.ShoppingCart;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.ViewAnnouncer;
import com.galtadex.view.BMButton;
import com.galtadex.view.CartOrderTypeCell;
import com.galtadex.view.DeliveryAddressDialogView;
import com.galtadex.view.OrderRequestTimeDialogView;
import com.galtadex.view.SimpleCardCellWithHeader;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class OrderSettingsActivity extends BaseActivity {

    private static final String TAG = OrderSettingsActivity.class.getSimpleName();

    /**
     * Intent extra key for the RequestTimeInfo passed by start; if it is missing, onCreate closes
     * the screen.
     */
    private static final String IN_ORDER_REQUEST_TIME_INFO = "OrderSettingsActivity_OrderRequestTimeInfo";
    /**
     * Request code used by every AddressActivity launch here, so onActivityResult tells the
     * results apart only by result code.
     */
    private static final int REQUEST_CODE_ADDRESS = 602;

    private static final int ORDER_TYPE_PICKUP = 1;
    private static final int ORDER_TYPE_DELIVERY = 2;
    /**
     * Marks an ASAP order in orderMinute, always paired with orderHour 0; the pair is passed
     * unchanged to isTimeSlotAvailable, formatSlot and the API.
     */
    private static final int ASAP_MINUTE = -1;
    /**
     * Result code for an anonymous address; onActivityResult then reads the address from the
     * "OutAddress" extra instead of from App.
     */
    private static final int RESULT_ANONYMOUS_ADDRESS_SET = 20;

    private CartOrderTypeCell orderTypeCell;
    private SimpleCardCellWithHeader orderTimeCell;
    private SimpleCardCellWithHeader deliveryAddressCell;
    private BMButton applyButton;

    /**
     * Time slot data for both order types, set only from the intent; it decides which times are
     * offered and which are still valid.
     */
    private RequestTimeInfo orderRequestTime;

    /**
     * Compared against ORDER_TYPE_PICKUP and ORDER_TYPE_DELIVERY; it starts as the cart's order
     * type ID.
     */
    private int orderType;
    /**
     * Holds a day value from ServiceDay (daysFromToday or the picked day's index), not a clock
     * hour; it is null together with orderMinute when no time is chosen, and that blocks apply.
     */
    private Integer orderHour;
    /**
     * Holds ServiceDay.timeOfDay, the index picked in the hour dialog, or ASAP_MINUTE.
     */
    private Integer orderMinute;

    /**
     * Holds either a saved customer address or the anonymous address; applyOrderSettings requires
     * it only for delivery.
     */
    private Address3 deliveryAddress;

    /**
     * Starts the screen without expecting a result; any exception while starting is printed and
     * swallowed.
     */
    public static void start(BaseActivity activity, RequestTimeInfo requestTimeInfo) {
        try {
            Intent intent = new Intent(activity, OrderSettingsActivity.class);
            intent.putExtra(IN_ORDER_REQUEST_TIME_INFO, requestTimeInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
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

    @Override
    protected Map<Integer, String> getCustomDimensions() {
        return CustomDimensions.currentDimensions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_settings);

        // View components
        orderTypeCell = findViewById(R.id.orderTypeCell);
        orderTimeCell = findViewById(R.id.orderTimeCell);
        deliveryAddressCell = findViewById(R.id.deliveryAddressCell);
        applyButton = findViewById(R.id.applyBTN);

        setScreenName("Order Settings");

        // Get order request time from intent
        Serializable inObject = getIntent().getSerializableExtra(IN_ORDER_REQUEST_TIME_INFO);
        // Any other extra type leaves orderRequestTime null, and the check below turns that into
        // finish.
        if (inObject != null && inObject instanceof RequestTimeInfo) {
            orderRequestTime = (RequestTimeInfo) inObject;
        }

        // Check ShoppingCart for restaurantInfo and orderInfo
        if (ShoppingCart.getInstance().getBusinessEntity() == null || ShoppingCart.getInstance().getBusinessEntity().getRestaurant() == null
                || ShoppingCart.getInstance().getOrderInfo() == null) {
            // Later steps dereference the restaurant and the order info, so the screen closes
            // before any listeners or bindings are set up.
            showMessage("Oops, error!");
            finish();
            return;
        }

        // Check order request time
        if (orderRequestTime == null) {
            showMessage("Oops, error!");
            finish();
            return;
        }

        // Get order detail from order info
        orderType = ShoppingCart.getInstance().getOrderInfo().getOrderTypeID();
        // An ASAP order is stored as day 0 with ASAP_MINUTE; otherwise ServiceDay splits the saved
        // request time into a day offset and a time of day.
        if (ShoppingCart.getInstance().getOrderInfo().isAsap()) {
            orderHour = 0;
            orderMinute = ASAP_MINUTE;
        } else {
            orderHour = ServiceDay.daysFromToday(ShoppingCart.getInstance().getOrderInfo().getOrderRequestTime());
            orderMinute = ServiceDay.timeOfDay(ShoppingCart.getInstance().getOrderInfo().getOrderRequestTime());
        }
        // Only a positive customer address ID counts as a saved address; zero leaves
        // deliveryAddress null so the anonymous address below can fill it.
        if (ShoppingCart.getInstance().getOrderInfo().getCustomerAddressID() > 0) {
            deliveryAddress = ShoppingCart.getInstance().getOrderInfo().getCustomerAddress();
        }

        // Get anonymous delivery address from ShoppingCart if no address selected
        if (deliveryAddress == null && ShoppingCart.getInstance().getAnonymousAddress() != null
                && ShoppingCart.getInstance().getAnonymousAddress().getStreet() != null
                && ShoppingCart.getInstance().getAnonymousAddress().getStreet().trim().length() > 0) {
            // The anonymous address is used only when its street has non-blank text; a street of "
            // " trims to length 0 and is ignored.
            deliveryAddress = ShoppingCart.getInstance().getAnonymousAddress();
        }

        // Handle cell click
        orderTimeCell.setOnSimpleCardCellWithHeaderClickListener(orderTimeClickListener);
        deliveryAddressCell.setOnSimpleCardCellWithHeaderClickListener(deliveryAddressClickListener);

        // Handle button click
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyOrderSettings();
            }
        });

        // Bind UI
        updateOrderType();
        updateOrderTimeCell();
        updateDeliveryAddressCell();
    }

    /**
     * Binds the type selector, then clears the chosen time if the RequestTimeInfo has no matching
     * slot for the current type, redraws the time cell and shows the address cell only for
     * delivery. onCreate and both type click handlers call it, so switching from pickup to
     * delivery can erase a time that only pickup offered.
     */
    private void updateOrderType() {
        try {
            // Update order type cell
            orderTypeCell.bindOrderType(ShoppingCart.getInstance().getBusinessEntity().getRestaurant(), orderType, orderTypeListener);

            // Reset order hour and minute if invalid for new order type
            if (orderHour == null || orderMinute == null
                    || !orderRequestTime.isTimeSlotAvailable(orderType, orderHour, orderMinute)) {
                // Both fields are cleared together, so the time cell shows its warning and
                // applyOrderSettings refuses to submit until a new time is picked.
                orderHour = null;
                orderMinute = null;
            }
            updateOrderTimeCell();

            // Update delivery cell visibility
            deliveryAddressCell.setVisibility(orderType == ORDER_TYPE_DELIVERY ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the formatted slot only when both parts are set; otherwise it shows a warning prompt.
     */
    private void updateOrderTimeCell() {
        try {
            // Update order time cell
            if (orderHour != null && orderMinute != null) {
                // formatSlot receives the day value and the minute value, including the
                // ASAP_MINUTE pair for ASAP orders.
                String timeText = ServiceDay.formatSlot(orderHour, orderMinute, true);
                orderTimeCell.setDefaultValue("Order time", timeText);
            } else {
                orderTimeCell.setWarningValue("Order time", "(Tap here to set order time)");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDeliveryAddressCell() {
        try {
            // Update delivery address cell
            if (deliveryAddress != null) {
                deliveryAddressCell.setDefaultValue("Delivery address", deliveryAddress.getShortFormattedAddress());
            } else {
                deliveryAddressCell.setWarningValue("Delivery address", "(Tap here to set delivery address)");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the slot list for the current type. Any other type ID leaves it null, and a null list
     * or one with no available time leads to the error dialog instead of the picker.
     */
    private void showOrderTimePicker() {
        try {
            // Check order type
            RequestTimeSlots requestTimeSlots = null;
            if (orderType == ORDER_TYPE_PICKUP) {
                requestTimeSlots = orderRequestTime.getPickupRequestTimeInfo();
            } else if (orderType == ORDER_TYPE_DELIVERY) {
                requestTimeSlots = orderRequestTime.getDeliveryRequestTimeInfo();
            }

            // Show dialog
            if (requestTimeSlots != null && requestTimeSlots.hasAvailableTime()) {
                DialogHelper.showOrderTimeDialog(this, requestTimeSlots, new OrderRequestTimeDialogView.Listener() {
                    @Override
                    public void onAsapUnavailable() {
                        showMessage("ASAP is not available!");
                    }

                    @Override
                    public void onAsapSelected() {
                        // Uses the same ASAP encoding as onCreate, so isTimeSlotAvailable and the
                        // API see it the same way.
                        orderHour = 0;
                        orderMinute = ASAP_MINUTE;
                        updateOrderTimeCell();
                    }

                    @Override
                    public void onTimeSelected(ServiceDay day) {
                        selectTimeSlot(day);
                    }
                });
            } else {
                DialogHelper.showErrorDialog(this, "Cannot order from this restaurant now!", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the picker: opens an hour dialog for the chosen day. The picked index becomes
     * orderMinute and the day's index becomes orderHour; a null day does nothing.
     */
    private void selectTimeSlot(ServiceDay day) {
        // Show hour picker for the selected day
        if (day != null) {
            DialogHelper.showTimeDialog(this, day.getDayName(), day, -1, null, new ServiceDay.OnHourSelectedListener() {
                @Override
                public void onHourSelected(int index) {
                    // Both fields change only when an hour is picked, so closing the hour dialog
                    // without a choice keeps the previous time.
                    orderHour = day.getIndex();
                    orderMinute = index;
                    updateOrderTimeCell();
                }
            });
        }
    }

    /**
     * Checks the time first, then the address only for delivery; for example, a pickup order with
     * no address still submits.
     */
    private void applyOrderSettings() {
        try {
            if (orderHour == null || orderMinute == null) {
                showAlert("Please set Order Time first.", null);
            } else if (orderType == ORDER_TYPE_DELIVERY && deliveryAddress == null) {
                showAlert("Please set Delivery Address first.", null);
            } else {
                submitOrder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current choices. On success, if the cart's order info is delivery and reports it
     * cannot deliver, the user is offered the address flow again and the screen stays open;
     * otherwise it closes.
     */
    private void submitOrder() {
        try {
            // Call API to submit
            ApiRequests.updateShoppingCart(orderType, orderHour, orderMinute, deliveryAddress,
                    new DefaultResponseHandler(this) {
                @Override
                protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                    // Check order info
                    if (ShoppingCart.getInstance().getOrderInfo() != null
                            && ShoppingCart.getInstance().getOrderInfo().isDelivery()
                            && !ShoppingCart.getInstance().getOrderInfo().getCanDeliver()) {
                        // Show dialog to select another address
                        DialogHelper.showDeliveryUnavailableDialog(OrderSettingsActivity.this, new BmDialog.PositiveListener() {
                            @Override
                            public void onPositive() {
                                if (deliveryAddressClickListener != null) {
                                    deliveryAddressClickListener.onHeaderClick();
                                }
                            }
                        });
                    } else {
                        finish();
                    }
                }

                // On code 101 the choices are not applied through the response. They are stored in
                // OrderCart: an address with a positive ID by its ID, any other address as the
                // anonymous address. Then a cart restore is requested and the screen closes.
                @Override
                protected void handleCode101(String message, ApiCall<ResponseHandler> apiCall) {
                    // Update order info and request restore order
                    OrderCart.setOrderType(orderType);
                    OrderCart.setRequestTime(orderHour, orderMinute);
                    if (deliveryAddress != null) {
                        // Saved addresses are recognized by a positive ID, matching the check in
                        // onCreate.
                        if (deliveryAddress.getId() > 0) {
                            OrderCart.setDeliveryAddressID(deliveryAddress.getId());
                        } else {
                            OrderCart.setAnonymousAddress(deliveryAddress);
                        }
                    }

                    // Request restore order info
                    ShoppingCart.getInstance().requestRestore();

                    // Close this screen
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle delivery address result
        if (requestCode == REQUEST_CODE_ADDRESS) {
            // RESULT_OK means a logged-in user added an address. It is read from the user's
            // address list, not from the intent, because the result carries no address.
            if (resultCode == RESULT_OK) {
                try {
                    // Save selected delivery address
                    deliveryAddress = App.getInstance().getSelectedAddress();

                    // Update UI
                    updateDeliveryAddressCell();
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("Oops, error!");
                }
            } else if (resultCode == RESULT_ANONYMOUS_ADDRESS_SET && data != null) {
                try {
                    // Get anonymous delivery address
                    deliveryAddress = (Address3) data.getSerializableExtra("OutAddress");

                    // Update UI
                    updateDeliveryAddressCell();
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("Oops, error!");
                }
            }
        }
    }

    // Order type listener

    private CartOrderTypeCell.OrderTypeListener orderTypeListener = new CartOrderTypeCell.OrderTypeListener() {
        // Each click sets the type and rebinds through updateOrderType, which may clear the chosen
        // time; the selected-state callbacks below do nothing.
        @Override
        public void onPickupClick() {
            orderType = ORDER_TYPE_PICKUP;
            updateOrderType();
            // Announces the change so screen reader users hear which type is now active.
            ViewAnnouncer.announceForAccessibility(orderTypeCell, "Pickup selected");
        }

        @Override
        public void onDeliveryClick() {
            orderType = ORDER_TYPE_DELIVERY;
            updateOrderType();
            ViewAnnouncer.announceForAccessibility(orderTypeCell, "Delivery selected");
        }

        @Override
        public void onPickupSelected() {
        }

        @Override
        public void onDeliverySelected() {
        }
    };

    // Cell header click listeners

    private SimpleCardCellWithHeader.OnHeaderClickListener orderTimeClickListener = new SimpleCardCellWithHeader.OnHeaderClickListener() {
        @Override
        public void onHeaderClick() {
            showOrderTimePicker();
        }
    };

    /**
     * Also called from submitOrder's delivery-unavailable dialog. Logged-in users pick from a
     * dialog; anonymous users go to AddressActivity, prefilled with the current address when there
     * is one, and come back through onActivityResult.
     */
    private SimpleCardCellWithHeader.OnHeaderClickListener deliveryAddressClickListener = new SimpleCardCellWithHeader.OnHeaderClickListener() {
        @Override
        public void onHeaderClick() {
            if (App.getInstance().isLoggedIn()) {
                // Show delivery address dialog
                DialogHelper.showDeliveryAddressDialog(OrderSettingsActivity.this, deliveryAddressDialogListener);
            } else {
                // Go to address screen for anonymous order
                if (deliveryAddress != null) {
                    AddressActivity.startSetAnonymousAddressWith(OrderSettingsActivity.this, deliveryAddress, REQUEST_CODE_ADDRESS);
                } else {
                    AddressActivity.startSetAnonymousAddress(OrderSettingsActivity.this, REQUEST_CODE_ADDRESS);
                }
            }
        }
    };

    // Delivery address listener

    private DeliveryAddressDialogView.DeliveryAddressListener deliveryAddressDialogListener = new DeliveryAddressDialogView.DeliveryAddressListener() {
        // Picking a saved address takes effect at once; the search and add options go through
        // AddressActivity and come back via onActivityResult with REQUEST_CODE_ADDRESS.
        @Override
        public void onUserAddressSelected(Address3 address) {
            // Set selected delivery address
            deliveryAddress = address;
            updateDeliveryAddressCell();
        }

        @Override
        public void onSearchLocationSelected(SearchLocation location) {
            // Forward selected search location to add delivery address screen
            AddressActivity.startAddAddressFromGeocode(OrderSettingsActivity.this, location, REQUEST_CODE_ADDRESS);
        }

        @Override
        public void onAddNewAddress() {
            // Open add delivery address screen
            AddressActivity.startAddAddress(OrderSettingsActivity.this, REQUEST_CODE_ADDRESS);
        }
    };
}
