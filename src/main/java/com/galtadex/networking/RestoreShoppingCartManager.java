package com.galtadex.networking;

import android.os.AsyncTask;

import com.galtadex.core.App;
import com.galtadex.core.DebugLog;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.model.CartItem;
import com.galtadex.model.OrderInfo;
import com.galtadex.model.OrderItem;
import com.galtadex.model.RestorableShoppingCart;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.UserAddress;
import com.galtadex.model.businessentity.BusinessEntity;

import java.util.ArrayList;

/**
 * Restores a saved cart on the server and in the local ShoppingCart, reporting one of three
 * outcomes to a listener.
 */
public class RestoreShoppingCartManager {
	private static final String LOG_TAG = RestoreShoppingCartManager.class.getSimpleName();

	public interface RestoreListener{
		void onRestoreSuccess();
		void onRestoreFailure();
		void onRestoreUnknownFailure();
	}

	/**
	 * UNKNOWN_FAILURE keeps the saved cart for a later retry; FAILURE clears it.
	 */
	public enum RestoreResult {
		SUCCESS, FAILURE, UNKNOWN_FAILURE
	}

	/**
	 * Does nothing, and calls no listener, when the saved cart is not valid.
	 */
	public static void restoreCart(ProgressListener progressListener, RestoreListener restoreListener) {
		if(RestorableShoppingCart.isValid()) {
			new RestoreTask(progressListener, restoreListener).execute();
		} else {
			DebugLog.log(LOG_TAG, "Cannot be restored!");
		}
	}

	private static class RestoreTask extends AsyncTask<Void, Void, Void>{
		private final ProgressListener progressListener;
		private final RestoreListener restoreListener;

		/**
		 * Starts as FAILURE so any early return without an explicit result counts as a plain
		 * failure.
		 */
		private RestoreResult result = RestoreResult.FAILURE;

		public RestoreTask(ProgressListener progressListener, RestoreListener restoreListener) {
			this.progressListener = progressListener;
			this.restoreListener = restoreListener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(progressListener != null) progressListener.showProgress("Restoring Shopping Cart...");
		}

		/**
		 * Result code -1 maps to UNKNOWN_FAILURE, 1 to success, anything else to FAILURE. Any
		 * thrown exception also ends as FAILURE.
		 */
		protected Void doInBackground(Void ... v) {
			try {
				RestorableShoppingCart restorableShoppingCart =
						RestorableShoppingCart.getInstance();

				BusinessEntity businessEntity = null;

				// Reuse the business entity already loaded in the cart if it matches
				if(ShoppingCart.getInstance() != null
						&& ShoppingCart.getInstance().getBusinessEntity() != null
						&& ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null
						&& ShoppingCart.getInstance().getBusinessEntity().getMenu() != null
						&& ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityID()
						== restorableShoppingCart.getCartId()) {
					businessEntity = ShoppingCart.getInstance().getBusinessEntity();
				}

				// A result code other than -1 or 1 leaves the entity null, which the check below
				// turns into FAILURE.
				if(businessEntity == null) {
					BMResponse  restoreBusiness =
							ApiClient2.execute(RequestFactory.getBusinessEntity(restorableShoppingCart.getCartId(),
									restorableShoppingCart.getBusinessEntityName(), null));

					if(restoreBusiness.getResultCode() == -1) {
						result = RestoreResult.UNKNOWN_FAILURE;
						return null;
					} else if(restoreBusiness.getResultCode() == 1){
						businessEntity = BusinessEntity.fromJson(
								restoreBusiness.getJson());
					}
				}

				if(businessEntity == null
						|| businessEntity.getRestaurant() == null
						|| businessEntity.getMenu() == null) {
					result = RestoreResult.FAILURE;
					return null;
				}

				// The business entity must be loaded before items are added, since CartItem.build
				// needs it to parse the response.
				BMResponse  getOCResponse =
						ApiClient2.execute(RequestFactory.getOrderCart(restorableShoppingCart.getCartId(), null));

				if(getOCResponse.getResultCode() == -1) {
					result = RestoreResult.UNKNOWN_FAILURE;
				} else if(getOCResponse.getResultCode() != 1) {
					result = RestoreResult.FAILURE;
				} else {
					BMResponse setOTResponse =
							ApiClient2.execute(RequestFactory.setOrderType(restorableShoppingCart.getOrderType(), null));

					if(setOTResponse.getResultCode() == -1) {
						result = RestoreResult.UNKNOWN_FAILURE;
					} else if(setOTResponse.getResultCode() == 1) {
						// Order type 2 also sends a delivery address. Failures of these address
						// calls are ignored and do not stop the restore.
						if(restorableShoppingCart.getOrderType() == 2) {
							if(App.getInstance().isLoggedIn()){
								// The request timestamp is passed as an address id. With no
								// positive value, the address is set only when the user has
								// exactly one saved address.
								if(restorableShoppingCart.getRequestTimestamp() > 0) {
									ApiClient2.execute(RequestFactory.setDeliveryAddressById(
											restorableShoppingCart.getRequestTimestamp(), null));
								} else {
									if(App.getInstance().user != null && App.getInstance().user.getAddressList() != null &&
											App.getInstance().user.getAddressList().size() == 1) {
										ApiClient2.execute(RequestFactory.setDeliveryAddressById(
												App.getInstance().user.getAddressList().get(0).getId(), null));
									}
								}
							} else {
								if(restorableShoppingCart.getDeliveryAddress() != null &&
										restorableShoppingCart.getDeliveryAddress().isComplete()) {
									ApiClient2.execute(RequestFactory.setDeliveryAddress(
											restorableShoppingCart.getDeliveryAddress(), null));
								}
							}
						}

						// With an empty item list no iteration runs, so result stays FAILURE even
						// after the order type was set.
						for(int a=0; a<restorableShoppingCart.getItems().size(); a++) {
							BMResponse setIGroupResponse =
									ApiClient2.execute(RequestFactory.addOrderItem(
											(OrderItem) restorableShoppingCart.getItems().get(a), null));

							if(setIGroupResponse.getResultCode() == -1) {
								result = RestoreResult.UNKNOWN_FAILURE;
								return null;
							} else if(setIGroupResponse.getResultCode() != 1){
								result = RestoreResult.FAILURE;
								return null;
							} else if(a == restorableShoppingCart.getItems().size() - 1){
								ArrayList<CartItem> items = CartItem.build(
										setIGroupResponse.getJson(), businessEntity);
								OrderInfo orderInfo = OrderInfo.fromJson(
										setIGroupResponse.getJson().optJSONObject("OrderInfo"));
								UserAddress deliveryAddress = UserAddress.fromJson(
										setIGroupResponse.getJson().optJSONObject("AddressInfo"));
								ShoppingCart.getInstance().setBusinessEntity(businessEntity);
								ShoppingCart.getInstance().setOrderDetails(orderInfo, items, deliveryAddress);

                                // Contact details and note are restored only when a checkout
                                // helper exists; otherwise they are dropped silently.
                                if(ShoppingCart.getInstance().getCheckoutHelper() != null) {
                                    ShoppingCart.getInstance().getCheckoutHelper()
                                            .setFirstName(restorableShoppingCart.getFirstName());
                                    ShoppingCart.getInstance().getCheckoutHelper()
                                            .setLastName(restorableShoppingCart.getLastName());
                                    ShoppingCart.getInstance().getCheckoutHelper()
                                            .setPhoneNumber(restorableShoppingCart.getPhoneNumber());
									ShoppingCart.getInstance().getCheckoutHelper()
											.setOrderNote(restorableShoppingCart.getOrderNote());
                                }

								result = RestoreResult.SUCCESS;
							}
						}
					} else {
						result = RestoreResult.FAILURE;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = RestoreResult.FAILURE;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void o) {
			onRestoreFinished(o);
		}

		/**
		 * Runs on the main thread. Progress is hidden before any listener callback. Without a
		 * restore listener the saved cart is never cleared.
		 */
		protected void onRestoreFinished(Void params) {
			super.onPostExecute(params);

			if(progressListener != null) progressListener.hideProgress();
			if(restoreListener != null) {
				if(result == RestoreResult.SUCCESS) {
					restoreListener.onRestoreSuccess();
					PiwikTracker.trackEvent("cart", "autorestore", "Yes");
				} else {
					if(progressListener != null) progressListener.hideProgress();

					if(result == RestoreResult.UNKNOWN_FAILURE) {
						// Keep cart. Will try next time
						restoreListener.onRestoreUnknownFailure();
					} else {
						// Clearing comes before the callback, so the listener already sees no
						// restorable cart.
						RestorableShoppingCart.clear();
						restoreListener.onRestoreFailure();
					}

					PiwikTracker.trackEvent("cart", "autorestore", "Error");
				}
			}
		}
	}
}
