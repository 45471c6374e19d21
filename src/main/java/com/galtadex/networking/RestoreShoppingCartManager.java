/*
 * Restores a saved shopping cart against the server on a background task and reports the outcome
 * to listeners. restoreCart starts a RestoreTask only when RestorableShoppingCart reports a valid
 * saved cart. The task shows loading, then in doInBackground gets the business entity, recreates
 * the cart, sets order type and delivery address, and adds each saved item in turn, recording a
 * RestoreResult. onPostExecute hides loading, calls the matching listener method and tracks an
 * analytics event. A plain FAILURE clears the saved cart, while UNKNOWN_FAILURE leaves it in
 * place.
 */
package com.galtadex.networking;

import android.os.AsyncTask;

import com.galtadex.core.App;
import com.galtadex.core.DebugLog;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.model.RestorableShoppingCart;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.BusinessEntity;

public class RestoreShoppingCartManager {
	private static final String LOG_TAG = RestoreShoppingCartManager.class.getSimpleName();

	public interface RestoreListener{
		void onRestoreSuccess();
		void onRestoreFailure();
		void onRestoreUnknownFailure();
	}

	/**
	 * UNKNOWN_FAILURE is chosen whenever a request returns -1. FAILURE covers any other value than
	 * 1, a missing restaurant or menu, and any thrown exception.
	 */
	public enum RestoreResult {
		SUCCESS, FAILURE, UNKNOWN_FAILURE
	}

	/**
	 * Both listeners may be null. If the saved cart is not valid, no task starts and neither
	 * listener is ever called.
	 */
	public static void restoreCart(RequestListener progressListener, RestoreListener restoreListener) {
		if(RestorableShoppingCart.isValid()) {
			new RestoreTask(progressListener, restoreListener).execute();
		} else {
			DebugLog.log(LOG_TAG, "Cannot be restored!");
		}
	}

	private static class RestoreTask extends AsyncTask<Void, Void, Void>{
		private final RequestListener progressListener;
		private final RestoreListener restoreListener;

		/**
		 * Starts as FAILURE, so a path that never assigns a result ends as a failure. An empty
		 * item list is one such path. AsyncTask makes this field, written in doInBackground,
		 * visible in onPostExecute.
		 */
		private RestoreResult result = RestoreResult.FAILURE;

		public RestoreTask(RequestListener progressListener, RestoreListener restoreListener) {
			this.progressListener = progressListener;
			this.restoreListener = restoreListener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(progressListener != null) progressListener.showLoading("Restoring Shopping Cart...");
		}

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

				// The full restaurant info is fetched by cart id only when no matching entity was
				// reused. A return value other than -1 or 1 leaves the entity null, which leads to
				// FAILURE below.
				if(businessEntity == null) {
					ApiResponse restoreBusiness =
							ApiExecutor.sendRequest(ApiRequests2.getRestaurantFullInfo(restorableShoppingCart.getCartId(),
									restorableShoppingCart.getBusinessEntityName(), null));

					if(restoreBusiness.getReturnValue() == -1) {
						result = RestoreResult.UNKNOWN_FAILURE;
						return null;
					} else if(restoreBusiness.getReturnValue() == 1){
						businessEntity = BusinessEntity.fromJson(
								restoreBusiness.getResponseJSON(), null);
					}
				}

				// The restaurant and menu are both required, whether the entity was reused or
				// fetched.
				if(businessEntity == null
						|| businessEntity.getRestaurant() == null
						|| businessEntity.getMenu() == null) {
					result = RestoreResult.FAILURE;
					return null;
				}

				// The business entity must be loaded before items are added, since updateFromJson
				// needs it to parse the response.
				ApiResponse getOCResponse =
						ApiExecutor.sendRequest(ApiRequests2.createShoppingCart(restorableShoppingCart.getCartId(),
								restorableShoppingCart.getOrderType(), 0, -1, null, null));

				if(getOCResponse.getReturnValue() == -1) {
					result = RestoreResult.UNKNOWN_FAILURE;
				} else if(getOCResponse.getReturnValue() != 1) {
					result = RestoreResult.FAILURE;
				} else {
					// The order type is sent again through an update after the cart is created.
					// Only a return value of 1 goes on to the address and the items.
					ApiResponse setOTResponse =
							ApiExecutor.sendRequest(ApiRequests2.updateShoppingCart(restorableShoppingCart.getOrderType(), 0, -1, null, null));

					if(setOTResponse.getReturnValue() == -1) {
						result = RestoreResult.UNKNOWN_FAILURE;
					} else if(setOTResponse.getReturnValue() == 1) {
						// For order type 2 a delivery address is sent. A logged-in user gets the
						// saved request-timestamp value when it is positive, or otherwise their
						// single saved address when they have exactly one. A guest gets the saved
						// address when its street is not blank. None of these responses are
						// checked, so the restore continues either way.
						if(restorableShoppingCart.getOrderType() == 2) {
							if(App.getInstance().isLoggedIn()){
								if(restorableShoppingCart.getRequestTimestamp() > 0) {
									ApiExecutor.sendRequest(ApiRequests2.setDeliveryAddress(
											restorableShoppingCart.getRequestTimestamp(), null));
								} else {
									if(App.getInstance().user != null && App.getInstance().user.getAddressList() != null &&
											App.getInstance().user.getAddressList().size() == 1) {
										ApiExecutor.sendRequest(ApiRequests2.setDeliveryAddress(
												App.getInstance().user.getAddressList().get(0).getId(), null));
									}
								}
							} else {
								if(restorableShoppingCart.getDeliveryAddress() != null &&
										restorableShoppingCart.getDeliveryAddress().getStreet() != null &&
										restorableShoppingCart.getDeliveryAddress().getStreet().trim().length() > 0) {
									ApiExecutor.sendRequest(ApiRequests2.updateShoppingCart(restorableShoppingCart.getOrderType(), 0, -1,
											restorableShoppingCart.getDeliveryAddress(), null));
								}
							}
						}

						// Items are added one request at a time, in saved order, and the first
						// response that is not 1 ends the task with its matching result. Only the
						// response to the last item is parsed into the local cart. With three
						// items, responses one and two are only checked, and response three fills
						// the cart.
						for(int a=0; a<restorableShoppingCart.getItems().size(); a++) {
							ApiResponse setIGroupResponse =
									ApiExecutor.sendRequest(ApiRequests2.addOrderItem(
											restorableShoppingCart.getItems().get(a), null));

							if(setIGroupResponse.getReturnValue() == -1) {
								result = RestoreResult.UNKNOWN_FAILURE;
								return null;
							} else if(setIGroupResponse.getReturnValue() != 1){
								result = RestoreResult.FAILURE;
								return null;
							} else if(a == restorableShoppingCart.getItems().size() - 1){
								// The local cart is reset for this entity before parsing, so the
								// parsed response replaces any earlier contents.
								ShoppingCart.getInstance().resetForBusiness(businessEntity);
								ShoppingCart.getInstance().updateFromJson(setIGroupResponse.getResponseJSON(), businessEntity);

                                // The contact fields and the order note are copied from the saved
                                // cart only when a checkout helper exists.
                                if(ShoppingCart.getInstance().getCheckoutHelper() != null) {
                                    ShoppingCart.getInstance().getCheckoutHelper()
                                            .setFirstName(restorableShoppingCart.getFirstName());
                                    ShoppingCart.getInstance().getCheckoutHelper()
                                            .setLastName(restorableShoppingCart.getLastName());
                                    ShoppingCart.getInstance().getCheckoutHelper()
                                            .setPhoneNumber(restorableShoppingCart.getPhoneNumber());
									ShoppingCart.getInstance().getCheckoutHelper()
											.setSpecialInstructions(restorableShoppingCart.getOrderNote());
                                }

								result = RestoreResult.SUCCESS;
							}
						}
					} else {
						result = RestoreResult.FAILURE;
					}
				}
			} catch (Exception e) {
				// Any exception, including one from the local cart update, becomes FAILURE, and
				// the saved cart is then cleared.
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
		 * Runs on the main thread after doInBackground. Loading is hidden first. Without a restore
		 * listener nothing else happens, so the saved cart is not cleared even after FAILURE.
		 */
		protected void onRestoreFinished(Void params) {
			super.onPostExecute(params);

			if(progressListener != null) progressListener.hideLoading();
			if(restoreListener != null) {
				if(result == RestoreResult.SUCCESS) {
					restoreListener.onRestoreSuccess();
					PiwikTracker.trackEvent("cart", "autorestore", "Yes");
				} else {
					if(progressListener != null) progressListener.hideLoading();

					if(result == RestoreResult.UNKNOWN_FAILURE) {
						// Keep cart. Will try next time
						restoreListener.onRestoreUnknownFailure();
					} else {
						// Only a plain FAILURE discards the saved cart, and this happens before
						// the listener is told.
						RestorableShoppingCart.clear();
						restoreListener.onRestoreFailure();
					}

					PiwikTracker.trackEvent("cart", "autorestore", "Error");
				}
			}
		}
	}
}
