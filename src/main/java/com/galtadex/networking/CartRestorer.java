/*
 * Rebuilds the server-side shopping cart from the locally saved OrderCart on a background
 * AsyncTask. RestoreTask can first check the session. It then reuses or fetches the business
 * entity and verifies the saved time slot and delivery address. Next it creates a new server cart,
 * re-adds each item and any coupon, and fetches the cart back into the ShoppingCart singleton with
 * the saved checkout details. Each server call is judged by its return value, and the outcome is
 * kept in the task's result field. When the task ends, the listener's loading indicator is hidden
 * and one RestoreCallback method is called for that result.
 */
package com.galtadex.networking;

import android.os.AsyncTask;

import com.galtadex.util.PrivacyNavigator;
import com.galtadex.core.App;
import com.galtadex.core.DebugLog;
import com.galtadex.model.Address3;
import com.galtadex.model.RequestTimeInfo;
import com.galtadex.model.OrderCart;
import com.galtadex.model.OrderItem;
import com.galtadex.model.ServiceDay;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.Suggestion;
import com.galtadex.model.businessentity.BusinessEntity;

import java.util.HashMap;

public class CartRestorer {

    private static final String TAG = CartRestorer.class.getSimpleName();

    /**
     * SUCCESS ends in onRestored. UNKNOWN_FAILURE, set when a server return value is -1, ends in
     * onNetworkError. FAILURE, set for any other non-1 value, a failed check or an exception,
     * clears the saved OrderCart and ends in onRestoreFailed.
     */
    public enum RestoreResult {SUCCESS, FAILURE, UNKNOWN_FAILURE}

    /**
     * Called on the main thread from onPostExecute; when a callback is given, exactly one of these
     * methods runs per finished restore, chosen by RestoreTask.result.
     */
    public static interface RestoreCallback {

        void onRestored();

        void onRestoreFailed();

        void onNetworkError();

    }

    /**
     * Runs only when the saved OrderCart is valid; otherwise it just logs, and neither the
     * listener nor the callback is called. With refreshSession true the task checks the server
     * session before anything else.
     */
    public static void restore( RequestListener requestListener, boolean refreshSession, RestoreCallback restoreCallback ) {
        if ( OrderCart.isValid() ) {
            new RestoreTask( requestListener, refreshSession, restoreCallback ).execute();
        } else {
            DebugLog.log( TAG, "Cannot be restored!" );
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, while doInBackground makes the
     * blocking API calls one after another; the outcome passes between them through the result
     * field.
     */
    private static class RestoreTask extends AsyncTask< Void, Void, Void > {

        private final RequestListener listener;
        private final RestoreCallback callback;
        private final boolean checkServer;
        /**
         * Starts as FAILURE, so an early return with no explicit assignment reports failure.
         */
        private RestoreResult result = RestoreResult.FAILURE;

        public RestoreTask( RequestListener listener, boolean refreshSession, RestoreCallback restoreCallback ) {
            this.listener = listener;
            this.checkServer = refreshSession;
            this.callback = restoreCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The listener is optional; with null, no loading indicator is shown or hidden.
            if ( listener != null )
                listener.showLoading( "Restoring Shopping Cart..." );
        }

        @Override
        protected Void doInBackground( Void... params ) {
            try {
                final OrderCart orderCart = OrderCart.getInstance();
                BusinessEntity cartBusiness;
                HashMap suggestions = null;

                // return value -1 means an unknown failure, 1 means success
                if ( checkServer ) {

                    final ApiResponse sessionResponse = ApiExecutor.sendSessionRequest();

                    // A null session response matches neither test and falls through to SUCCESS,
                    // so the restore goes on; only -1 and other non-1 values stop here.
                    if ( sessionResponse != null && sessionResponse.getReturnValue() == -1 )
                        result = RestoreResult.UNKNOWN_FAILURE;
                    else if ( sessionResponse != null && sessionResponse.getReturnValue() != 1 )
                        result = RestoreResult.FAILURE;
                    else
                        result = RestoreResult.SUCCESS;

                    if ( result != RestoreResult.SUCCESS )
                        return null;

                }

                // first check if shopping cart business entity is already here
                if ( ShoppingCart.getInstance() != null && ShoppingCart.getInstance().getBusinessEntity() != null
                        && ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null
                        && ShoppingCart.getInstance().getBusinessEntity().getMenu() != null
                        && ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityID() == orderCart.getBusinessEntityID() ) {
                    // use existing cart business entity object
                    cartBusiness = ShoppingCart.getInstance().getBusinessEntity();
                } else {
                    // The ShoppingCart's entity is reused only when it has a restaurant and a menu
                    // and its business ID equals the saved cart's; otherwise it is fetched below.
                    cartBusiness = null;
                }

                // if no shopping cart business entity is found
                if ( cartBusiness == null ) {
                    ApiResponse response;
                    // fetch suggestions
                    response = ApiExecutor.sendRequest( ApiRequests2.getMenuGroupSuggestions(
                             orderCart.getBusinessEntityID(), null ) );
                    // Suggestions are optional: on any value other than 1 they stay null and the
                    // entity is built without them.
                    if ( response.getReturnValue() == 1 )
                        suggestions = Suggestion.parseSuggestionMap( response.getResponseJSON().optJSONArray( "GroupSuggestionList" ) );

                    // fetch restaurant info
                    response = ApiExecutor.sendRequest( ApiRequests2
                            .getRestaurantFullInfo( orderCart.getBusinessEntityID(), orderCart.getBusinessEntityGUID(), null ) );
                    // Only -1 aborts here; any other non-1 value leaves cartBusiness null, which
                    // the next check turns into FAILURE.
                    if ( response.getReturnValue() == -1 ) {
                        result = RestoreResult.UNKNOWN_FAILURE;
                        return null;
                    }

                    // parse restaurant info
                    if ( response.getReturnValue() == 1 )
                        cartBusiness = BusinessEntity.fromJson( response.getResponseJSON(), suggestions );
                }

                // Catches both a failed fetch and a parsed entity that lacks a restaurant or a
                // menu.
                if ( cartBusiness == null || cartBusiness.getRestaurant() == null || cartBusiness.getMenu() == null ) {
                    result = RestoreResult.FAILURE;
                    return null;
                }

                // fetch request date time info
                ApiResponse response = ApiExecutor.sendRequest( ApiRequests2
                        .getOrderRequestDateTimes( orderCart.getBusinessEntityID(), orderCart.getBusinessEntityGUID(), null ) );
                // The mapping used for each checked call: -1 gives UNKNOWN_FAILURE, any value
                // other than 1 gives FAILURE, and 1 gives SUCCESS.
                if ( response.getReturnValue() == -1 )
                    result = RestoreResult.UNKNOWN_FAILURE;
                else if ( response.getReturnValue() != 1 )
                    result = RestoreResult.FAILURE;
                else
                    result = RestoreResult.SUCCESS;

                if ( result != RestoreResult.SUCCESS )
                    return null;

                // Set back to FAILURE after each step that passes, so the plain return-null exits
                // that follow, such as an unavailable time slot, report FAILURE and not that
                // step's SUCCESS.
                result = RestoreResult.FAILURE;

                RequestTimeInfo requestTimes = RequestTimeInfo.fromJson( response.getResponseJSON() );
                if ( requestTimes == null )
                    return null;

                // ASAP orders use day 0 and time -1. Scheduled orders split the saved request time
                // into a day offset from today and a time of day via ServiceDay. Both values are
                // checked against the server's slots and then sent with createShoppingCart.
                int daysFromToday = 0;
                int timeOfDay = -1;

                if ( orderCart.isAsap() ) {
                    daysFromToday = 0;
                    timeOfDay = -1;
                } else {
                    daysFromToday = ServiceDay.daysFromToday( orderCart.getOrderRequestTime() );
                    timeOfDay = ServiceDay.timeOfDay( orderCart.getOrderRequestTime() );
                }

                // A slot that is no longer offered for the saved order type ends in FAILURE, which
                // clears the saved cart.
                if ( !requestTimes.isTimeSlotAvailable( orderCart.getOrderTypeID(), daysFromToday, timeOfDay ) )
                    return null;

                Address3 deliveryAddress = null;

                // check delivery address if needed for DELIVERY
                if ( orderCart.getOrderTypeID() == 2 ) {
                    // Order type 2 needs an address. A logged-in user gets the saved address by ID
                    // when the ID is positive, else the primary one. A guest gets the anonymous
                    // address only when its street is not blank.
                    if ( App.getInstance().isLoggedIn() ) {
                        if ( orderCart.getDeliveryAddressID() > 0 )
                            deliveryAddress = App.getInstance().user.getAddressById( orderCart.getDeliveryAddressID() );
                        else
                            deliveryAddress = App.getInstance().user.getPrimaryAddress();
                    } else {
                        if ( orderCart.getAnonymousAddress() != null && orderCart.getAnonymousAddress().getStreet() != null
                                && orderCart.getAnonymousAddress().getStreet().trim().length() > 0 ) {
                            deliveryAddress = orderCart.getAnonymousAddress();
                        }
                    }

                    // No address means FAILURE; for other order types deliveryAddress stays null
                    // and is sent as null.
                    if ( deliveryAddress == null )
                        return null;
                }

                response = ApiExecutor.sendRequest( ApiRequests2.createShoppingCart(
                        orderCart.getBusinessEntityID(), orderCart.getOrderTypeID(),
                        daysFromToday, timeOfDay, deliveryAddress, null ) );

                if ( response.getReturnValue() == -1 )
                    result = RestoreResult.UNKNOWN_FAILURE;
                else if ( response.getReturnValue() != 1 )
                    result = RestoreResult.FAILURE;
                else
                    result = RestoreResult.SUCCESS;

                if ( result != RestoreResult.SUCCESS )
                    return null;

                result = RestoreResult.FAILURE;

                // Items are re-added one at a time in saved order, and the first failing one stops
                // the restore. An empty item list passes straight through, with result still
                // FAILURE until the next check.
                for ( OrderItem orderItem : orderCart.getOrderItemList() ) {
                    response = ApiExecutor.sendRequest( ApiRequests2.addOrderItem( orderItem, null ) );

                    if (response.getReturnValue() == -1 ) {
                        result = RestoreResult.UNKNOWN_FAILURE;
                        return null;
                    } else if ( response.getReturnValue() != 1 ) {
                        result = RestoreResult.FAILURE;
                        return null;
                    }
                }

                // The coupon is re-applied only for a positive discount ID; its response is not
                // examined, so it never changes result.
                if ( orderCart.getDiscountID() > 0 ) {
                    ApiExecutor.sendRequest( ApiRequests2.addCoupon( Long.valueOf( orderCart.getDiscountID() ), null ) );
                }

                // The cart is fetched after the items and coupon are added; this response's JSON
                // is what gets loaded into ShoppingCart below.
                response = ApiExecutor.sendRequest( ApiRequests2.getShoppingCart( null ) );

                if ( response.getReturnValue() == -1 )
                    result = RestoreResult.UNKNOWN_FAILURE;
                else if ( response.getReturnValue() != 1 )
                    result = RestoreResult.FAILURE;
                else
                    result = RestoreResult.SUCCESS;

                if ( result != RestoreResult.SUCCESS )
                    return null;

                result = RestoreResult.FAILURE;

                // Reset to the restored business first, then filled from the server's cart JSON,
                // with the same entity passed to both calls.
                ShoppingCart.getInstance().resetForBusiness( cartBusiness );
                ShoppingCart.getInstance().updateFromJson( response.getResponseJSON(), cartBusiness );

                // restore saved checkout info
                if ( ShoppingCart.getInstance().getCheckoutHelper() != null ) {
                    // Checkout fields are copied from the saved cart only when ShoppingCart has a
                    // checkout helper.
                    ShoppingCart.getInstance().getCheckoutHelper().setFirstName( orderCart.getFirstName() );
                    ShoppingCart.getInstance().getCheckoutHelper().setLastName( orderCart.getLastName() );
                    ShoppingCart.getInstance().getCheckoutHelper().setPhoneNumber( orderCart.getPhoneNumber() );
                    ShoppingCart.getInstance().getCheckoutHelper().setSpecialInstructions( orderCart.getSpecialInstructions() );
                }

                result = RestoreResult.SUCCESS;

            } catch ( Exception e ) {
                // Any exception, including one from parsing, maps to FAILURE, not UNKNOWN_FAILURE,
                // so the saved cart is cleared.
                e.printStackTrace();
                result = RestoreResult.FAILURE;
            }

            return null;
        }


        @Override
        protected void onPostExecute( Void aVoid ) {
            super.onPostExecute( aVoid );
            onRestoreFinished( aVoid );
        }

        /**
         * Hides loading even when no callback is given. On any non-success, cookies are cleared
         * through PrivacyNavigator. The saved OrderCart is cleared only for FAILURE and kept for
         * UNKNOWN_FAILURE.
         */
        protected void onRestoreFinished( Void result ) {
            if ( listener != null ) {
                listener.hideLoading();
            }

            if ( callback != null ) {
                if ( this.result == RestoreResult.SUCCESS ) {
                    callback.onRestored();
                } else {
                    PrivacyNavigator.clearCookies();
                    if ( this.result == RestoreResult.UNKNOWN_FAILURE ) {
                        callback.onNetworkError();
                    } else {
                        OrderCart.clear();
                        callback.onRestoreFailed();
                    }
                }
            }
        }

    }

}
