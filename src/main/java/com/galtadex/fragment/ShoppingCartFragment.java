/*
 * Shows the shopping cart as a RecyclerView list and turns taps in its cells into dialogs, server
 * requests and navigation to menu, coupon, order settings, login and checkout screens. Cart state
 * lives in the ShoppingCart singleton and in OrderCart, both shared with the rest of the app. Most
 * server replies for cart changes end in cartCallback, which redraws the list and notifies an
 * optional CartChangeListener; code 101 replies mark the cart for restore and trigger restoreCart.
 * onResumeRefresh is the refresh entry point and must only be called after onCreateView, because
 * refreshCartView uses the views found there without null checks.
 */
package com.galtadex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.CartAdapter;
import com.galtadex.activity.CouponSelectionActivity;
import com.galtadex.activity.MenuItemDetailsActivity;
import com.galtadex.activity.OrderSettingsActivity;
import com.galtadex.activity.PromoCodeActivity;
import com.galtadex.core.ActivityResultHandler;
import com.galtadex.core.App;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.core.MenuUtils;
import com.galtadex.model.Address3;
import com.galtadex.model.OrderCart;
import com.galtadex.model.OrderItem;
import com.galtadex.model.OrderLineItem;
import com.galtadex.model.RequestTimeInfo;
import com.galtadex.model.RestaurantStatus;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.Discount;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.navigation.CheckoutNavigator;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.CartRestorer;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.view.CartBeverageCell;
import com.galtadex.view.CartContinueCell;
import com.galtadex.view.CartCouponGreenCell;
import com.galtadex.view.CartDiscountSuggestionCell;
import com.galtadex.view.CartHeaderCell;
import com.galtadex.view.CartItemCell;
import com.galtadex.view.CartOrderSettingsCell;
import com.galtadex.view.CartTallyCell;
import com.galtadex.view.PermanentMessageView;

import org.json.JSONObject;

public class ShoppingCartFragment extends BaseFragment {
	private static final String TAG = ShoppingCartFragment.class.getSimpleName();

	/**
	 * Single callback a host can register to hear that the server accepted a cart change, fired
	 * from cartCallback success and after an auto coupon is reapplied.
	 */
	public interface CartChangeListener {
		void onCartChanged();
	}

	// Instance fields
	private CartAdapter cartAdapter;
	private RecyclerView recyclerView;
	private RelativeLayout overlayLayout;
	private PermanentMessageView permanentMessageView;
	private CartHeaderCell headerCell;
	/**
	 * Shared handler that nearly every cart request funnels into, either directly or after local
	 * bookkeeping, so success and 101 handling stay in one place.
	 */
	private DefaultResponseHandler cartCallback;
	/**
	 * Used only for the initial cart fetch, so a network failure there gets a full screen retry
	 * message instead of the default handling.
	 */
	private ResponseHandler networkErrorCallback;
	private CartChangeListener cartChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_shopping_cart, container, false);

		// Setup views
		headerCell = rootView.findViewById(R.id.cartHeaderCell);
		recyclerView = rootView.findViewById(R.id.recyclerView);
		overlayLayout = rootView.findViewById(R.id.overlayRL);
		permanentMessageView = rootView.findViewById(R.id.permanentMessageView);

		headerCell.setOnCartHeaderCellClickListener(headerListener);
		recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
		// The listener fields passed here are set by field initializers, which run at
		// construction, so they are already non-null when onCreateView runs.
		cartAdapter = new CartAdapter(getBaseActivity(), orderSettingsListener, itemListener, beverageListener, couponListener, discountListener, tallyListener, continueListener);
		recyclerView.setAdapter(cartAdapter);

		// Setup callbacks
		cartCallback = new DefaultResponseHandler(getBaseActivity()) {
			@Override
			protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> call) {
				refreshCartView();
				if (cartChangeListener != null) {
					cartChangeListener.onCartChanged();
				}
			}

			// Code 101 flags the cart for restore first, so the refresh shows the empty overlay,
			// then restores from the server only when OrderCart says a checkout is possible.
			@Override
			protected void handleCode101(String apiMessage, ApiCall<ResponseHandler> call) {
				ShoppingCart.getInstance().requestRestore();
				refreshCartView();
				if (OrderCart.canCheckout()) {
					restoreCart();
				}
			}
		};

		networkErrorCallback = new ResponseHandler(getBaseActivity()) {
			@Override
			public void onResponse(JSONObject response, int ret, String apiMessage, final ApiCall<ResponseHandler> call) {
				// ret -1 marks a network failure; any other result is passed on to cartCallback as
				// if it came from a normal cart request.
				if (ret == -1) {
					overlayLayout.setVisibility(View.VISIBLE);
					permanentMessageView.setVisibility(View.VISIBLE);
					permanentMessageView.setNetworkConnectionProblemMessage(new View.OnClickListener() {
						@Override
						public void onClick(View clickedView) {
							permanentMessageView.setVisibility(View.GONE);
							// Retry re-runs the same call with this handler, so a second failure
							// shows the message again; the overlay stays visible until a later
							// refresh hides it.
							ApiExecutor.executeInBackground(call);
						}
					});
				} else {
					cartCallback.onResponse(response, ret, apiMessage, call);
				}
			}
		};

		return rootView;
	}

	/**
	 * Each of the three restore outcomes redraws the cart first, so the screen matches whatever
	 * state the restore left before any dialog appears.
	 */
	public void restoreCart() {
		CartRestorer.restore(getBaseActivity(), true, new CartRestorer.RestoreCallback() {
			@Override
			public void onRestored() {
				refreshCartView();
			}

			@Override
			public void onRestoreFailed() {
				refreshCartView();

				DialogHelper.showMessageDialog(getBaseActivity(),
						"Shopping Cart",
						"Oops, couldn't restore Shopping Cart contents!",
						null,
						null,
						"OK",
						null);
			}

			@Override
			public void onNetworkError() {
				refreshCartView();

				DialogHelper.showMessageDialog(getBaseActivity(),
						"Shopping Cart",
						"There was a networking issue when trying to restore Shopping Cart contents.\nDo you want to retry?",
						"Cancel",
						new BmDialog.NegativeListener() {
							@Override
							public void onNegative(boolean closeOverlay) {
								// Cancelling gives up on restoring and clears OrderCart, so a
								// later onResumeRefresh no longer finds a checkout-ready cart and
								// fetches the server cart instead.
								OrderCart.clear();
							}
						},
						"Retry",
						new BmDialog.PositiveListener() {
							@Override
							public void onPositive() {
								// Retrying calls restoreCart again, so the user can loop through
								// network errors until one attempt succeeds or they cancel.
								restoreCart();
							}
						});
			}
		});
	}

	//
	// Order Settings callbacks
	//

	private CartOrderSettingsCell.SettingsClickListener orderSettingsListener = new CartOrderSettingsCell.SettingsClickListener() {
		@Override
		public void onSettingsClick() {
			try {
				// Fetches the allowed order date and times for the cart's restaurant and only
				// opens order settings once that reply parses; if the cart has no business entity
				// the chain throws and is only printed.
				ApiRequests.getOrderRequestDateTimes(ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityID(), ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityGUID(), new DefaultResponseHandler(getBaseActivity()) {
					@Override
					protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> call) {
						OrderSettingsActivity.start(getBaseActivity(), RequestTimeInfo.fromJson(response));
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	//
	// Header callbacks
	//

	private CartHeaderCell.OnCartHeaderCellClickListener headerListener = new CartHeaderCell.OnCartHeaderCellClickListener() {
		@Override
		public void onMenuClick() {
			MenuNavigator.openCartRestaurantMenu(getBaseActivity());
		}
	};

	//
	// Item Cell callbacks
	//

	private CartItemCell.OnCartItemClickListener itemListener = new CartItemCell.OnCartItemClickListener() {
		// Request code 824 is passed to the item details screen along with a restaurant status
		// built from this item and the cart's business entity.
		@Override
		public void onItemClick(final OrderLineItem lineItem) {
			// Open item details for this cart item
			MenuItemDetailsActivity.launchEditItem(getBaseActivity(), OrderItem.copy(lineItem.getOrderItem()),
					RestaurantStatus.fromBusinessEntity(lineItem.getOrderItem().getItem(), ShoppingCart.getInstance().getBusinessEntity()),
					824);
		}

		@Override
		public void onDeleteClick(OrderLineItem lineItem) {
			confirmDeleteItem(lineItem);
		}

		@Override
		public void onFreeItemClick(OrderLineItem lineItem) {
		}
	};

	//
	// Beverage Cell callbacks
	//

	private CartBeverageCell.OnBeverageClickListener beverageListener = new CartBeverageCell.OnBeverageClickListener() {
		@Override
		public void onAddBeverageClick() {
			// -1 is kept when the menu has no beverage group or the lookup throws, and the menu is
			// still opened with that value.
			long groupId = -1;
			try {
				MenuGroup beverageGroup = MenuUtils.findBeverageGroup(ShoppingCart.getInstance().getBusinessEntity().getMenu());
				if (beverageGroup != null) {
					groupId = beverageGroup.getId();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			MenuNavigator.openCartRestaurantMenuAtGroup(getBaseActivity(), groupId);
		}
	};

	//
	// Coupon Green Cell callbacks
	//

	private CartCouponGreenCell.OnCouponActionListener couponListener = new CartCouponGreenCell.OnCouponActionListener() {
		@Override
		public void onCouponsClick() {
			// Opens coupon selection for the cart's restaurant with its discount list; a missing
			// entity in the chain throws and only prints.
			try {
				CouponSelectionActivity.startCouponSelection(getBaseActivity(), ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityID(), ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessName(),
						ShoppingCart.getInstance().getBusinessEntity().getDiscountList(), 824);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPromoCodeClick() {
			PromoCodeActivity.start(getBaseActivity(), 824);
		}

		@Override
		public void onDeleteClick() {
			confirmDeleteCoupon();
		}
	};

	//
	// Suggestion Cell callbacks
	//

	private CartDiscountSuggestionCell.OnSuggestionClickListener discountListener = new CartDiscountSuggestionCell.OnSuggestionClickListener() {
		@Override
		public void onLockedClick() {
			// A locked suggestion sends the user back to the menu, while an unlocked one below
			// goes straight to coupon selection.
			MenuNavigator.openCartRestaurantMenu(getBaseActivity());
		}

		@Override
		public void onUnlockedClick() {
			try {
				CouponSelectionActivity.startCouponSelection(getBaseActivity(), ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityID(), ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessName(),
						ShoppingCart.getInstance().getBusinessEntity().getDiscountList(), 824);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	//
	// Tally Cell callbacks
	//

	private CartTallyCell.DeleteListener tallyListener = new CartTallyCell.DeleteListener() {
		// The tally cell's delete action clears the whole order, after confirmation.
		@Override
		public void onDelete() {
			confirmClearOrder();
		}
	};

	//
	// Continue button callbacks
	//

	private CartContinueCell.OnContinueClickListener continueListener = new CartContinueCell.OnContinueClickListener() {
		@Override
		public void onContinueClick() {
			try {
				// Checks run in order: the server's can-checkout flag, then for delivery orders
				// the can-deliver flag, each showing the server's own message, and only then login
				// state.
				if (!ShoppingCart.getInstance().getOrderInfo().getCanCheckOut()) {
					DialogHelper.showErrorDialog(getBaseActivity(), ShoppingCart.getInstance().getOrderInfo().getCanNotCheckOutMessage(), "Oops, cannot continue");
				} else {
					if (ShoppingCart.getInstance().getOrderInfo().isDelivery()) {
						if (!ShoppingCart.getInstance().getOrderInfo().getCanDeliver()) {
							DialogHelper.showErrorDialog(getBaseActivity(), ShoppingCart.getInstance().getOrderInfo().getCanNotDeliverMessage(), "Cannot deliver to this address!");
							return;
						}
					}

					if (App.getInstance().isLoggedIn()) {
						startCheckout();
					} else {
						// Request code 240 ties this login to the branch in onActivityResult that
						// resumes checkout after a successful login.
						LoginNavigator.openLoginForResult(ShoppingCartFragment.this, 240);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	//
	// Menu item delete helpers
	//

	private void confirmDeleteItem(final OrderLineItem lineItem) {
		// A null line item shows no dialog, so nothing is deleted.
		if (lineItem != null) {
			DialogHelper.showMessageDialog(getBaseActivity(),
					"Delete Item",
					"Are you sure you want to delete this Item?\n\n" + lineItem.getOrderItemInfo(),
					"Cancel",
					null,
					"OK",
					new BmDialog.PositiveListener() {
						@Override
						public void onPositive() {
							deleteItem(lineItem);
						}
					});
		}
	}

	/**
	 * Local cart state is adjusted before the reply is passed to cartCallback, so the refresh it
	 * triggers sees the cart after the deletion.
	 */
	private void deleteItem(final OrderLineItem lineItem) {
		if (lineItem != null) {
			ApiRequests.deleteOrderItem(lineItem.getOrderItemID(), new ResponseHandler(getBaseActivity()) {
				@Override
				public void onResponse(JSONObject response, int ret, String apiMessage, ApiCall<ResponseHandler> call) {
					if (ret == 1) {
						// On success the server is taken as the source of truth: if the refreshed
						// item list is null or empty, both the singleton and OrderCart are
						// cleared.
						if (ShoppingCart.getInstance().getCartItemList() == null || ShoppingCart.getInstance().getCartItemList().size() == 0) {
							ShoppingCart.getInstance().clear();
							OrderCart.clear();
						}

						if (cartAdapter != null) {
							cartAdapter.refresh();
						}

						reapplyAutoCoupon();
					} else if (ret == 101) {
						// For code 101 the local list still holds the deleted item, so a size of
						// exactly 1 means it was the last one; with 3 items only this item is
						// removed from OrderCart.
						if (ShoppingCart.getInstance().getCartItemList() != null && ShoppingCart.getInstance().getCartItemList().size() == 1) {
							// This was your last item, so the cart is about to be cleared
							ShoppingCart.getInstance().clear();
							OrderCart.clear();
						} else {
							OrderCart.removeItem(lineItem.getOrderItem());
						}
					}

					// Every result, including failures, reaches cartCallback, so 101 also leads to
					// the restore path there.
					cartCallback.onResponse(response, ret, apiMessage, call);
				}
			});
		}
	}

	/**
	 * Runs only when an auto-apply coupon is stored; results other than 1 are ignored without a
	 * message, leaving the cart without that coupon.
	 */
	private void reapplyAutoCoupon() {
		Discount discount = ActivityResultHandler.getAutoApplyCoupon();
		if (discount != null) {
			ApiRequests.addCoupon(discount.getId(), new ResponseHandler(getBaseActivity()) {
				@Override
				public void onResponse(JSONObject response, int ret, String apiMessage, ApiCall<ResponseHandler> call) {
					if (ret == 1) {
						refreshCartView();
						if (cartChangeListener != null) {
							cartChangeListener.onCartChanged();
						}
						ActivityResultHandler.showCouponAddedSnackbar(getBaseActivity());
					}
				}
			});
		}
	}

	//
	// Shopping cart helpers
	//

	private void confirmDeleteCoupon() {
		DialogHelper.showMessageDialog(getBaseActivity(),
				"Delete Coupon",
				"Are you sure you want to delete this Coupon?",
				"Cancel",
				null,
				"OK",
				new BmDialog.PositiveListener() {
					@Override
					public void onPositive() {
						deleteCoupon();
					}
				});
	}

	private void deleteCoupon() {
		ApiRequests.removeCoupon(new ResponseHandler(getBaseActivity()) {
			@Override
			public void onResponse(JSONObject response, int ret, String apiMessage, ApiCall<ResponseHandler> call) {
				// Coupon removal does no local bookkeeping and relies entirely on cartCallback to
				// redraw and notify.
				cartCallback.onResponse(response, ret, apiMessage, call);
			}
		});
	}

	private void confirmClearOrder() {
		DialogHelper.showMessageDialog(getBaseActivity(),
				"Clear Order",
				"Are you sure you want to clear this order?",
				"Cancel",
				null,
				"OK",
				new BmDialog.PositiveListener() {
					@Override
					public void onPositive() {
						clearOrder();
					}
				});
	}

	private void clearOrder() {
		ApiRequests.emptyShoppingCart(new ResponseHandler(getBaseActivity()) {
			@Override
			public void onResponse(JSONObject response, int ret, String apiMessage, ApiCall<ResponseHandler> call) {
				// Code 101 clears local state before cartCallback marks the cart for restore, so
				// the empty overlay appears right away.
				if (ret == 101) {
					ShoppingCart.getInstance().clear();
					OrderCart.clear();
				}
				cartCallback.onResponse(response, ret, apiMessage, call);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Login result: checkout resumes only when login succeeded and the order still reports it
		// can check out.
		if (requestCode == 240) {
			if (resultCode == Activity.RESULT_OK && ShoppingCart.getInstance().getOrderInfo() != null && ShoppingCart.getInstance().getOrderInfo().getCanCheckOut()) {
				if (ShoppingCart.getInstance().getOrderInfo().isDelivery()) {
					if (ShoppingCart.getInstance().getOrderInfo().getCanDeliver()) {
						startCheckout();
					} else {
						// A delivery order that cannot be delivered is only retried when it has no
						// customer address yet; the user's primary address is set on the server
						// and checkout starts once that succeeds.
						if (ShoppingCart.getInstance().getOrderInfo().getCustomerAddressID() < 0) {
							Address3 savedAddress = null;

							if (App.getInstance().user != null) {
								savedAddress = App.getInstance().user.getPrimaryAddress();
							}

							// Without a saved primary address nothing happens, and the user stays
							// on the cart.
							if (savedAddress != null) {
								// Set as the delivery address for the current restaurant
								ApiRequests.setDeliveryAddress(savedAddress.getId(), new DefaultResponseHandler(getBaseActivity()) {
									@Override
									protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> call) {
										startCheckout();
									}
								});
							}
						}
					}
				} else {
					startCheckout();
				}
			}
		} else if (requestCode == 420) {
			// A successful result for request code 420 closes the host activity.
			if (resultCode == Activity.RESULT_OK) {
				finishActivity();
			}
		}
	}

	/**
	 * Contact details are prefilled before navigating so the checkout screens open with them when
	 * a checkout helper exists.
	 */
	private void startCheckout() {
		if (ShoppingCart.getInstance().getCheckoutHelper() != null) {
			ShoppingCart.getInstance().getCheckoutHelper().prefillContactInfo();
		}

		CheckoutNavigator.startCheckout(getBaseActivity());
	}

	/**
	 * Must run after onCreateView because headerCell, overlayLayout, permanentMessageView and
	 * recyclerView are used without null checks.
	 */
	public void refreshCartView() {
		headerCell.updateRestaurantName();
		if (cartAdapter != null) {
			cartAdapter.refresh();
		}

		// The list is shown only when the cart has items and no restore is pending; otherwise the
		// overlay with the empty cart message covers it and the list is hidden from accessibility
		// services so they don't read what is beneath the overlay.
		if (!ShoppingCart.getInstance().isCartEmpty() && !ShoppingCart.getInstance().isNeedsRestore()) {
			overlayLayout.setVisibility(View.GONE);
			permanentMessageView.setVisibility(View.GONE);
			headerCell.setMenuVisible(true);
			recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		} else {
			overlayLayout.setVisibility(View.VISIBLE);
			permanentMessageView.setVisibility(View.VISIBLE);
            permanentMessageView.setMessage("You didn't add any food", R.drawable.img_empty_cart);
			headerCell.setMenuVisible(false);
			recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
		}

		// The placed flag is reset after finishing, so a later refresh does not close the activity
		// again.
		if (ShoppingCart.getInstance().isOrderPlaced()) {
			// We just placed an order. Exit this screen.
			finishActivity();

			// Reset state
			ShoppingCart.getInstance().setOrderPlaced(false);
		}
	}

	//
	// Control
	//

	private boolean suppressRestore = false;

	/**
	 * Redraws from local state first, then syncs with the server: restore when OrderCart can check
	 * out, otherwise fetch the cart with the network-error handler; suppressRestore skips that
	 * step for a single call only, since it is reset at the end.
	 */
	public void onResumeRefresh() {
		refreshCartView();

		// No request is sent while the activity is missing or finishing, so no reply arrives for a
		// screen being torn down.
		if (!suppressRestore && getBaseActivity() != null && !getBaseActivity().isFinishing()) {
			if (OrderCart.canCheckout()) {
				restoreCart();
			} else {
				ApiRequests.getShoppingCart(networkErrorCallback);
			}
		}
		suppressRestore = false;
	}

	/**
	 * Holds one listener at a time; a new one replaces the old, and null turns notifications off.
	 */
	public void setCartChangeListener(CartChangeListener listener) {
		cartChangeListener = listener;
	}

}
