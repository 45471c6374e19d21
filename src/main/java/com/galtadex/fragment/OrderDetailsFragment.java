/*
 * Shows the order-details step of checkout: it lets the user set or confirm the delivery address,
 * missing first and last name, phone number, ASAP-or-later order time and special instructions
 * before moving on to the checkout page. Every edit is written into the shared checkout helper
 * taken from the ShoppingCart singleton, and refreshViews then pushes that helper's values back
 * into the row views. Text edits run in separate activities launched with request codes, and their
 * results return through onActivityResult. Address changes and order times are fetched from the
 * server, and a cart listener is notified after each successful reply.
 */
package com.galtadex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galtadex.R;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.activity.AddressActivity;
import com.galtadex.activity.EditTextActivity;
import com.galtadex.activity.PhoneNumberActivity;
import com.galtadex.activity.SpecialInstructionsActivity;
import com.galtadex.adapter.SimpleCheckableAdapter;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.model.OrderCart;
import com.galtadex.model.Address3;
import com.galtadex.model.OrderPayment;
import com.galtadex.model.OrderDateTime;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.ShoppingCart;
import com.galtadex.navigation.CheckoutNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.ToastUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.DeliveryAddressDialogView;
import com.galtadex.view.OrderDetailDeliveryAddressView;
import com.galtadex.view.OrderDetailOrderTimeView;
import com.galtadex.view.OrderDetailPhoneNumberView;
import com.galtadex.view.OrderDetailSpecialInstructionsView;
import com.galtadex.view.OrderDetailUserNameView;
import com.galtadex.view.RestaurantNameHeaderView;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderDetailsFragment extends BaseFragment {
	
	private static final String tag = OrderDetailsFragment.class.getSimpleName();
	
	/**
	 * The view fields are bound once in onCreateView and used by every later handler, so none of
	 * the helpers below may run before the view is created.
	 */
	private RestaurantNameHeaderView restaurantNameHeader;
	private ViewGroup backgroundView;
	private OrderDetailDeliveryAddressView deliveryAddressView;
    private OrderDetailUserNameView firstNameView, lastNameView;
	private OrderDetailPhoneNumberView phoneNumberView;
	private OrderDetailOrderTimeView orderTimeView;
	private OrderDetailSpecialInstructionsView specialInstructionsView;
	private BMButton continueButton;
	
	private ReadOnlyShoppingCartFragment.CartRefreshListener cartChangeListener;
	/**
	 * Shared checkout state taken from the cart when the view is built; every picker, editor
	 * result and validation step reads or writes it.
	 */
	private OrderPayment orderDetailsHelper;

    /**
     * Days offered by the server, filled only by the first successful fetch that returns a
     * non-empty list; later fetches leave it unchanged so the day picker keeps its original
     * choices.
     */
    private ArrayList<OrderDateTime> requestDays;
    /**
     * Starts true so the ASAP option counts as available until a server reply says otherwise, and
     * the server default for a missing flag is also true.
     */
    private boolean asapAvailable = true;
	
	public OrderDetailsFragment() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View respView = inflater.inflate(R.layout.fragment_order_details, container, false);
		
		restaurantNameHeader = respView.findViewById(R.id.restaurantNameHeaderView);
		
		backgroundView = respView.findViewById(R.id.tiledBackgroundVG);
		
		deliveryAddressView = respView.findViewById(R.id.deliveryAddressView);
	    firstNameView = respView.findViewById(R.id.firstNameView);
		lastNameView = respView.findViewById(R.id.lastNameView);
		phoneNumberView = respView.findViewById(R.id.phoneNumberView);
		orderTimeView = respView.findViewById(R.id.orderTimeView);
		specialInstructionsView = respView.findViewById(R.id.specialInstructionsView);
		
		continueButton = respView.findViewById(R.id.continueBTN);
		
		// Taken before any view is filled, because refreshViews and the validation in
		// continueToCheckout read all their values from this object.
		orderDetailsHelper = ShoppingCart.getInstance().getCheckoutHelper();
		
        getBaseActivity().setScreenTitle("Order details");

        // Without order info none of the rows can be filled, so the else branch shows a toast and
        // closes the activity instead, leaving the listeners unset.
        if (ShoppingCart.getInstance().getOrderInfo() != null) {
			// The restaurant name and the tiled background are only cosmetic, so a failure in
			// either is printed and the rest of the setup still runs.
			try {
				restaurantNameHeader.setRestaurantName(ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessName());
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (AppStyles.getTiledBackground() != null) {
					backgroundView.setBackgroundDrawable(AppStyles.getTiledBackground());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The address row is shown only for delivery orders; for pickup it is hidden and
			// validation never checks the address.
			deliveryAddressView.setVisibility(ShoppingCart.getInstance().getOrderInfo().isDelivery() ? View.VISIBLE : View.GONE);
			deliveryAddressView.setOnDeliveryAddressClickListener(deliveryAddressListener);
			
			// The name rows appear only when the static check reports a missing name; otherwise
			// they are hidden and continueToCheckout skips the name checks too.
			if (OrderDetailUserNameView.isNameMissing()) {
			    firstNameView.setVisibility(View.VISIBLE);
	            lastNameView.setVisibility(View.VISIBLE);
	            firstNameView.setOnUserNameClickListener(firstNameListener);
	            lastNameView.setOnUserNameClickListener(lastNameListener);
			} else {
	            firstNameView.setVisibility(View.GONE);
                lastNameView.setVisibility(View.GONE);
			}
			
			phoneNumberView.setOnPhoneNumberClickListener(phoneNumberListener);
			orderTimeView.setOrderTimeHandler(orderTimeListener);
			specialInstructionsView.setOnSpecialInstructionsClickListener(specialInstructionsListener);
			
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					continueToCheckout();
				}
			});
			
			//	refresh data on views
			refreshViews();

            // >> for analytics
            try {
                // Stays "?" when the order is neither pickup nor delivery, so the event is still
                // sent with a value.
                String orderType = "?";
                if(ShoppingCart.getInstance().getOrderInfo().isPickup()) orderType = "Pick up";
                else if(ShoppingCart.getInstance().getOrderInfo().isDelivery()) orderType = "Delivery";
                PiwikTracker.trackEvent("cart_details", "order_type", orderType);

                PiwikTracker.trackEvent("cart_details", "user_has_name", OrderDetailUserNameView.isNameMissing() ? "No" : "Yes");
                PiwikTracker.trackEvent("cart_details", "user_has_phone_number", orderDetailsHelper.getPhoneNumber() == null || orderDetailsHelper.getPhoneNumber().trim().length() <= 0 ? "No" : "Yes");

                if(ShoppingCart.getInstance().getOrderInfo().isDelivery())
                    PiwikTracker.trackEvent("cart_details", "order_has_delivery_address", ShoppingCart.getInstance().getOrderInfo().hasCustomerAddress() ? "Yes" : "No");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // << for analytics
		} else {
            ToastUtils.showToast(getBaseActivity(), "Oops, error!");
            finishActivity();
		}
		
		return respView;
	}
	
	/**
	 * Public entry for loading order times that is not tied to a tap on "later", so the stored
	 * ASAP choice is kept when the server allows it.
	 */
	public void refreshOrderTimes() { fetchOrderTimes(false); }
	
	public void setCartChangeListener(ReadOnlyShoppingCartFragment.CartRefreshListener listener) {
		this.cartChangeListener = listener;
	}
	
	/**
	 * Copies every helper value into its row view; each handler below calls it after changing the
	 * helper so the screen never shows stale values.
	 */
	private void refreshViews() {
		deliveryAddressView.refresh();
		
		firstNameView.setFirstName(orderDetailsHelper.getFirstName());
		lastNameView.setLastName(orderDetailsHelper.getLastName());
		phoneNumberView.setPhoneNumber(orderDetailsHelper.getPhoneNumber());
		orderTimeView.setOrderDetails(orderDetailsHelper);
		specialInstructionsView.setSpecialInstructions(orderDetailsHelper.getSpecialInstructions());
	}
	
	/**
	 * Checks the order in a fixed sequence and reports only the first problem found, in a dialog;
	 * only when nothing fails does it open the checkout page.
	 */
	private void continueToCheckout() {
		try {
			String errorMsg = null;

			// For a delivery order that cannot be delivered or has no address, the server's
			// message is preferred, e.g. a blank or null message falls back to asking for a proper
			// address.
			if (ShoppingCart.getInstance().getOrderInfo().isDelivery() && (!ShoppingCart.getInstance().getOrderInfo().getCanDeliver() || !ShoppingCart.getInstance().getOrderInfo().hasCustomerAddress())) {
				errorMsg = ShoppingCart.getInstance().getOrderInfo().getCanNotDeliverMessage();
				if (errorMsg == null || errorMsg.trim().length() <= 0)
					errorMsg = "Please set a proper delivery address.";

                // >> for analytics
                PiwikTracker.trackEvent("cart_details", "tap_continue", "No Delivery");
                // << for analytics
			} else {
				// Name checks apply only when the name rows are visible; then phone number, then
				// request day and hour are checked, and the last check is skipped when ASAP is
				// chosen.
				if(OrderDetailUserNameView.isNameMissing() && (orderDetailsHelper.getFirstName() == null || orderDetailsHelper.getFirstName().trim().length() == 0))
					errorMsg = "Please enter your first name.";
				else if(OrderDetailUserNameView.isNameMissing() && (orderDetailsHelper.getLastName() == null || orderDetailsHelper.getLastName().trim().length() == 0))
					errorMsg = "Please enter your last name.";
				else if(orderDetailsHelper.getPhoneNumber() == null || orderDetailsHelper.getPhoneNumber().trim().length() == 0)
					errorMsg = "Please enter a contact phone number.";
				else if(!orderDetailsHelper.isAsap() && (orderDetailsHelper.getRequestDay() == null || orderDetailsHelper.getRequestHour() < 0))
					errorMsg = "Please choose requested order day & hour.";

                // Tracks the invalid-data event only for this branch; the delivery branch above
                // has already tracked its own event.
                if(errorMsg != null && errorMsg.trim().length() > 0) {
                    // >> for analytics
                    PiwikTracker.trackEvent("cart_details", "tap_continue", "Invalid Data");
                    // << for analytics
                }
			}

            // A null or blank message means every check passed.
            if(errorMsg != null && errorMsg.trim().length() > 0) {
                DialogHelper.showMessageDialog(getBaseActivity(), "Oops, cannot continue", errorMsg, null, null, "OK", null);
            } else {
                CheckoutNavigator.openCheckoutPage(getBaseActivity());

                // >> for analytics
                PiwikTracker.trackEvent("cart_details", "tap_continue", "Success");
                // << for analytics
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Lists the cached server days with the current day checked; with no chosen day the index
     * passed is -1.
     */
    private void showDayPicker() {
        int selectedDay = -1;
        if(orderDetailsHelper != null && orderDetailsHelper.getRequestDay() != null) {
            selectedDay = orderDetailsHelper.getRequestDay().getIndex();
        }

        // With no fetched days there is nothing to show, so a toast appears instead of an empty
        // dialog.
        if (requestDays != null && requestDays.size() > 0) {
			getBaseActivity().showListDialog("Choose day", new SimpleCheckableAdapter(getBaseActivity(), OrderDateTime.toDayCheckables(requestDays, selectedDay)),
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Routes the tapped row through the same day listener used elsewhere,
							// so choosing a day also resets the hour.
							requestDayListener.onDaySelected(requestDays.get(position));
						}
					});
        } else {
            ToastUtils.showToast(getBaseActivity(), "Oops, no days to choose from!");
        }
    }

    /**
     * Hours come from the currently chosen day, so a day must be picked first; a day with no slots
     * yields the closed message instead of a dialog.
     */
    private void showHourPicker() {
        if(orderDetailsHelper != null) {
            OrderDateTime selectedDay = orderDetailsHelper.getRequestDay();
            if(selectedDay != null) {
                // Final because the click handler below reads it after this method has returned.
                final ArrayList<Integer> hours = selectedDay.getTimeSlots();
                if(hours != null && hours.size() > 0) {
                    getBaseActivity().showListDialog("Choose time", new SimpleCheckableAdapter(getBaseActivity(), OrderDateTime.toTimeCheckables(hours, orderDetailsHelper.getRequestHour())),
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    requestHourListener.onHourSelected(hours.get(position));
                                }
                            });
                } else {
                    ToastUtils.showToast(getBaseActivity(), "Restaurant is closed for selected day");
                }
            } else {
                ToastUtils.showToast(getBaseActivity(), "Please choose a day first");
            }
        }
    }
	
	/**
	 * Three outcomes: adding a new address or one from a location search both open the address
	 * activity with request code 600, while an existing address is sent straight to the server.
	 */
	private void showAddressDialog() {
		DialogHelper.showDeliveryAddressDialog(getBaseActivity(), new DeliveryAddressDialogView.DeliveryAddressListener() {
			@Override
			public void onAddNewAddress() {
				AddressActivity.startAddAddress(OrderDetailsFragment.this, 600);
			}

			@Override
			public void onUserAddressSelected(Address3 address) {
				if (address != null)
					updateDeliveryAddress(address.getId());
				else
					ToastUtils.showToast(getBaseActivity(), "Oops, error!");
			}

			@Override
			public void onSearchLocationSelected(SearchLocation geocodeResult) {
				AddressActivity.startAddAddressFromGeocode(OrderDetailsFragment.this, geocodeResult, 600);
			}
		});
	}
	
	/**
	 * Sends the chosen address id to the server; on success the screen and cart are refreshed, and
	 * if the order still cannot be delivered the user is offered the address dialog again.
	 */
	private void updateDeliveryAddress(final long addressId) {
		ApiRequests.setDeliveryAddress(addressId, new DefaultResponseHandler(getBaseActivity()) {
			@Override
			protected void handleSuccess(JSONObject content, ApiCall<ResponseHandler> resp) {
				refreshViews();
				
				if(cartChangeListener != null) cartChangeListener.onRefresh();

                // The null check protects against the cart having been cleared while the request
                // was running.
                if(ShoppingCart.getInstance().getOrderInfo() != null && !ShoppingCart.getInstance().getOrderInfo().getCanDeliver()) {
                    DialogHelper.showDeliveryUnavailableDialog(getBaseActivity(), new BmDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            showAddressDialog();
                        }
                    });

                    // >> for analytics
                    PiwikTracker.trackEvent("cart_details", "provided_address", "Invalid");
                    // << for analytics
                } else {
                    // >> for analytics
                    PiwikTracker.trackEvent("cart_details", "provided_address", "Valid");
                    // << for analytics
                }
			}
			
			// Resets the stored delivery address id to 0, clears the cart and finishes with result
			// code 13 so the calling screen receives that code.
			@Override
			protected void handleCode101(String errorMsg, ApiCall<ResponseHandler> resp) {
				OrderCart.setDeliveryAddressID(0);
				ShoppingCart.getInstance().clear();
				
				getBaseActivity().setResult(13);
				finishActivity();
			}
		});
	}

    /**
     * byUser is true only when the user taps "later"; in that case ASAP is forced off after the
     * reply even if the server allows it.
     */
    private void fetchOrderTimes(final boolean byUser) {
        ApiRequests.getOrderRequestDateTimes(ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityID(),
                ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityGUID(), new DefaultResponseHandler(getBaseActivity()) {
            // Tracks whether the status was 1 before handing the reply to the base handler
            // unchanged.
            @Override
            public void onResponse(JSONObject content, int status, String user_msg, ApiCall<ResponseHandler> resp) {
                // >> for analytics
				if((status != 1))
                    PiwikTracker.trackEvent("cart_details", "open_ordertime", "Error");

                if(status == 1)
                    PiwikTracker.trackEvent("cart_details", "open_ordertime", "Yes");
                // << for analytics

                super.onResponse(content, status, user_msg, resp);
            }

            @Override
            protected void handleSuccess(JSONObject content, ApiCall<ResponseHandler> resp) {
                asapAvailable = content.optBoolean("IsAsapAvailable", true);

                // Parses and picks defaults only when no days are cached: the first day and its
                // first hour, or hour -1 when that day has no slots, which the validation later
                // rejects unless ASAP is chosen.
                if (requestDays == null || requestDays.size() == 0) {
                    requestDays = OrderDateTime.parseList(content.optJSONArray("RequestDateTimeList"));

                    if (requestDays != null && requestDays.size() > 0) {
                        OrderDateTime firstDay = requestDays.get(0);
                        orderDetailsHelper.setRequestDay(firstDay);

                        ArrayList<Integer> firstDayHours = firstDay.getTimeSlots();
                        if (firstDayHours != null && firstDayHours.size() > 0)
                            orderDetailsHelper.setRequestHour(firstDayHours.get(0));
                        else
                            orderDetailsHelper.setRequestHour(-1);
                    }
                }

                // ASAP stays on only if the server allows it and the fetch was not started by the
                // user, e.g. allowed but byUser true gives false, and not allowed gives false
                // whatever was stored.
                boolean asap = asapAvailable && !byUser ? orderDetailsHelper.isAsap() : false;

                orderDetailsHelper.setAsap(asap);
                orderTimeView.setAsapState(asapAvailable, asap);
                if (asap) orderTimeView.showAsap();
                else orderTimeView.showLater();

                refreshViews();

                if (cartChangeListener != null) cartChangeListener.onRefresh();

                // >> for analytics
                PiwikTracker.trackEvent("cart_details", "asap_is_available", asapAvailable ? "Yes" : "No");
                // << for analytics
            }

            @Override
            protected void handleCode101(String errorMsg, ApiCall<ResponseHandler> resp) {
                ShoppingCart.getInstance().clear();

                getBaseActivity().setResult(13);
                finishActivity();
            }

            // The error dialog's button closes the screen, and making the dialog non-cancelable
            // means it can only be left through that button; a failure there is just printed.
            @Override
            protected void showError(String user_msg, ApiCall<ResponseHandler> resp) {
                getBaseActivity().showErrorDialog(user_msg, (resp != null ? resp.getErrorTitle() : null), new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        finishActivity();
                    }
                });

                try {
                    getBaseActivity().dialog.setCancelable(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Offers a retry of the same call; declining it closes the screen.
            @Override
            protected void handleNetworkError(ApiCall<ResponseHandler> resp) {
                DialogHelper.showRetryDialog(getBaseActivity(), resp, new BmDialog.NegativeListener() {
                    @Override
                    public void onNegative(boolean fromBtn) {
                        finishActivity();
                    }
                });
            }
        });
    }
	
	// >> listeners
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		
		// Code 600 is used by both address-adding paths; on success the last address in the user's
		// list is taken as the new one and sent to the server.
		if (requestCode == 600) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Address3 addressObj = App.getInstance().user.getAddressList().get(App.getInstance().user.getAddressList().size() - 1);
					updateDeliveryAddress(addressObj.getId());
				} catch (Exception e) {
					e.printStackTrace();
					showAddressDialog();
				}
			}
        } else if(requestCode == 630) {
            // Codes 630, 640, 700 and 800 each write the returned text into both the held helper
            // and the cart's current checkout helper, then refresh the views.
            if(resultCode == Activity.RESULT_OK && result != null) {
                String value = result.getStringExtra("OutText");
                if(orderDetailsHelper != null) {
                    orderDetailsHelper.setFirstName(value);
                    ShoppingCart.getInstance().getCheckoutHelper().setFirstName(value);
                    refreshViews();

                    // >> for analytics
                    PiwikTracker.trackEvent("cart_details", "provided_first_name", null);
                    // << for analytics
                }
            }
        } else if(requestCode == 640) {
            if(resultCode == Activity.RESULT_OK && result != null) {
                String value = result.getStringExtra("OutText");
                if(orderDetailsHelper != null) {
                    orderDetailsHelper.setLastName(value);
                    ShoppingCart.getInstance().getCheckoutHelper().setLastName(value);
                    refreshViews();

                    // >> for analytics
                    PiwikTracker.trackEvent("cart_details", "provided_last_name", null);
                    // << for analytics
                }
            }
        } else if(requestCode == 700) {
            if(resultCode == Activity.RESULT_OK && result != null) {
                String value = result.getStringExtra("PhoneNumber");
                if(orderDetailsHelper != null) {
                    orderDetailsHelper.setPhoneNumber(value);
                    ShoppingCart.getInstance().getCheckoutHelper().setPhoneNumber(value);
                    refreshViews();

                    // >> for analytics
                    PiwikTracker.trackEvent("cart_details", "provided_phone_number", null);
                    // << for analytics
                }
            }
        } else if(requestCode == 800) {
            if(resultCode == Activity.RESULT_OK && result != null) {
                String value = result.getStringExtra("SpecialInstructions");
                if(orderDetailsHelper != null) {
                    orderDetailsHelper.setSpecialInstructions(value);
                    ShoppingCart.getInstance().getCheckoutHelper().setSpecialInstructions(value);
                    refreshViews();
                }
            }
        } else if(requestCode == 1100) {
			// Code 1100: a cancel with data copies only the credit card back into the helper,
			// while OK and 13 are passed to this activity's caller as its result and the screen is
			// closed.
			if(resultCode == Activity.RESULT_CANCELED && result != null) {
                OrderPayment tempOdh = (OrderPayment)result.getSerializableExtra("OrderDetailsHelper");

                if(tempOdh != null && tempOdh.getCreditCard() != null && orderDetailsHelper != null) {
                    orderDetailsHelper.setCreditCard(tempOdh.getCreditCard());
                }
            } else if(resultCode == Activity.RESULT_OK) {
                getBaseActivity().setResult(Activity.RESULT_OK);
                finishActivity();
            } else if(resultCode == 13) {
                getBaseActivity().setResult(13);
                finishActivity();
            }
		}
	}

    /**
     * The listener fields below are created when the fragment object is built, before onCreateView
     * attaches them to the rows.
     */
    private OrderDetailDeliveryAddressView.OnDeliveryAddressClickListener deliveryAddressListener = new OrderDetailDeliveryAddressView.OnDeliveryAddressClickListener() {
		@Override
		public void onDeliveryAddressClick() {
			showAddressDialog();
		}
	};

    private OrderDetailUserNameView.OnUserNameClickListener firstNameListener = new OrderDetailUserNameView.OnUserNameClickListener() {
        @Override
        public void onUserNameClick() {
            // Opens the single-line editor filled with the current first name; the answer comes
            // back under code 630, read as the "OutText" extra.
            EditTextActivity.EditTextArgs args = new EditTextActivity.EditTextArgs("First name", EditTextActivity.TextMode.SINGLE_LINE_TEXT, orderDetailsHelper.getFirstName());
            EditTextActivity.launchForResult(OrderDetailsFragment.this, args, 630);
        }
    };
    private OrderDetailUserNameView.OnUserNameClickListener lastNameListener = new OrderDetailUserNameView.OnUserNameClickListener() {
        @Override
        public void onUserNameClick() {
            // Same as the first-name editor, but the answer comes back under code 640.
            EditTextActivity.EditTextArgs args = new EditTextActivity.EditTextArgs("Last name", EditTextActivity.TextMode.SINGLE_LINE_TEXT, orderDetailsHelper.getLastName());
            EditTextActivity.launchForResult(OrderDetailsFragment.this, args, 640);
        }
    };

    private OrderDetailPhoneNumberView.OnPhoneNumberClickListener phoneNumberListener = new OrderDetailPhoneNumberView.OnPhoneNumberClickListener() {
        @Override
        public void onPhoneNumberClick() {
            // The new number comes back under code 700 in the "PhoneNumber" extra.
            PhoneNumberActivity.start(OrderDetailsFragment.this, orderDetailsHelper.getPhoneNumber(), 700);
        }
    };
	
    private OrderDetailSpecialInstructionsView.OnSpecialInstructionsClickListener specialInstructionsListener = new OrderDetailSpecialInstructionsView.OnSpecialInstructionsClickListener() {
		@Override
		public void onSpecialInstructionsClick() {
			// The edited text comes back under code 800 in the "SpecialInstructions" extra.
			SpecialInstructionsActivity.launchForResult(OrderDetailsFragment.this, orderDetailsHelper.getSpecialInstructions(), 800);
		}
	};
	
	/**
	 * ASAP and later switch the helper flag and the row's look together; the later branch also
	 * fetches times again with byUser true, which keeps ASAP off when the reply arrives.
	 */
	private OrderDetailOrderTimeView.OrderTimeListener orderTimeListener = new OrderDetailOrderTimeView.OrderTimeListener() {
		@Override
		public void onAsapSelected() {
            orderDetailsHelper.setAsap(true);
            orderTimeView.showAsap();
            orderTimeView.setAsapState(asapAvailable, true);
            refreshViews();
        }

        @Override
        public void onLaterSelected() {
            orderDetailsHelper.setAsap(false);
            orderTimeView.showLater();
            orderTimeView.setAsapState(asapAvailable, false);
            refreshViews();
            fetchOrderTimes(true);
        }

        @Override
        public void onDayClicked() {
            showDayPicker();
        }

        @Override
        public void onTimeClicked() {
			showHourPicker();
		}
	};

    /**
     * Ignores null input; choosing a day moves the hour to that day's first slot, or to -1 when
     * there are none, so an hour from another day is never kept.
     */
    private OrderDateTime.OnDaySelectedListener requestDayListener = new OrderDateTime.OnDaySelectedListener() {
        @Override
        public void onDaySelected(OrderDateTime day) {
            if (orderDetailsHelper == null || day == null) return;

            orderDetailsHelper.setRequestDay(day);

            ArrayList<Integer> hours = day.getTimeSlots();
            if(hours != null && hours.size() > 0) orderDetailsHelper.setRequestHour(hours.get(0));
            else orderDetailsHelper.setRequestHour(-1);

            refreshViews();
        }
    };
    /**
     * A negative hour is ignored, so -1 can be set only by the day handlers, never by picking an
     * hour.
     */
    private OrderDateTime.OnHourSelectedListener requestHourListener = new OrderDateTime.OnHourSelectedListener() {
        @Override
        public void onHourSelected(int hour) {
            if(orderDetailsHelper == null || hour < 0) return;

            orderDetailsHelper.setRequestHour(hour);
            refreshViews();
        }
    };
	
	// << listeners
	
}
