/*
 * Gives UI code one fire-and-forget method per server operation. Each method builds its ApiCall
 * with ApiRequests2 and queues it with ApiExecutor.executeInBackground, so the call shows the
 * host's loading dialog when there is a host, retries once after a silent re-login, and ends in
 * the caller's ResponseHandler. Calls that change the shopping cart also attach a
 * ResponseListener. On return value 1, that listener rewrites the ShoppingCart singleton from the
 * reply JSON on the worker thread, before the handler runs. defaultCallback is the shared
 * listener; addOrderItem, emptyShoppingCart and createShoppingCart attach their own.
 */
package com.galtadex.networking;

import com.galtadex.core.App;
import com.galtadex.model.Address3;
import com.galtadex.model.BusinessContactMessage;
import com.galtadex.model.ContactMessage;
import com.galtadex.model.ContactUsRequest;
import com.galtadex.model.Customer;
import com.galtadex.model.NotificationPreferences;
import com.galtadex.model.OrderCart;
import com.galtadex.model.OrderDetails;
import com.galtadex.model.OrderItem;
import com.galtadex.model.OrderPayment;
import com.galtadex.model.ReservationRequest;
import com.galtadex.model.SearchFeedback;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.UserAccount;
import com.galtadex.model.feedback.OrderFeedback;

import java.math.BigDecimal;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class ApiRequests {


    private static final String logTag = ApiRequests.class.getSimpleName();



    /**
     * Plain pass-through with no listener, so the reply changes no local state and only reaches
     * responseHandler.
     */
    public static void getSettings(ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.getSettings(responseHandler));
    }

    public static void getVersion(ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.getVersion(responseHandler));
    }

    public static void registerCustomer(UserAccount userAccount, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.registerCustomer(userAccount, responseHandler));
    }

    /**
     * Goes through sendWithRetry like any other call, so a 2 reply here can trigger a
     * stored-session login before the handler sees it.
     */
    public static void login(String email, String password, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.login(email, password, responseHandler));
    }

    public static void loginSocialWithRegistration(UserAccount userAccount, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.loginSocialWithRegistration(userAccount, responseHandler));
    }

    public static void loginFacebook(String facebookToken, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.loginFacebook(facebookToken, responseHandler));
    }

    public static void loginGoogle(String googleToken, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.loginGoogle(googleToken, responseHandler));
    }

    /**
     * No listener is attached, so the local cart stays as it is after logout.
     */
    public static void logout(ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.logout(responseHandler));
    }

    public static void addAddress(Address3 address, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.addAddress(address, responseHandler));
    }

    public static void editAddress(Address3 address, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.editAddress(address, responseHandler));
    }

    public static void deleteAddress(long addressID, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.deleteAddress(addressID, responseHandler));
    }


    // ShoppingCart methods

    public static void addOrderItem(final OrderItem orderItem, ResponseHandler responseHandler) {
        // The listener finds the cart the reply belongs to by comparing the item's business ID
        // with restaurant IDs. For example, with the cart on restaurant 10 and an item for 10, the
        // cart is updated in place. With the cart on 10, the selected entity on 12 and an item for
        // 12, the cart is reset for 12 and then filled. In any other case the cart is left
        // untouched.
        ApiCall<ResponseHandler> call = ApiRequests2.addOrderItem(orderItem, responseHandler);
        call.setListener(new ApiCall.ResponseListener() {
            @Override
            public void onResponse(JSONObject responseJSON) {
                try {
                    long itemBusinessID = orderItem.getBusinessEntityID();
                    if (ShoppingCart.getInstance().getBusinessEntity() != null &&
                            ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null &&
                            ShoppingCart.getInstance().getBusinessEntity().getRestaurant().getBusinessEntityID() == itemBusinessID) {
                        // Update current shopping cart
                        ShoppingCart.getInstance().updateFromJson(responseJSON, ShoppingCart.getInstance().getBusinessEntity());
                    } else if (App.getInstance().businessEntity != null &&
                            App.getInstance().businessEntity.getRestaurant() != null &&
                            App.getInstance().businessEntity.getRestaurant().getBusinessEntityID() == itemBusinessID) {
                        // Item belongs to the selected business entity: reset the cart for it, then update
                        ShoppingCart.getInstance().resetForBusiness(App.getInstance().businessEntity);
                        // The reset comes first, so the reply is applied to a cart bound to the
                        // selected entity rather than the previous one.
                        ShoppingCart.getInstance().updateFromJson(responseJSON, App.getInstance().businessEntity);
                    }
                } catch (Exception e) {
                    // Exceptions stay inside the listener, so the response still reaches the
                    // handler.
                    e.printStackTrace();
                }
            }
        });
        ApiExecutor.executeInBackground(call);
    }

    public static void editOrderItem(OrderItem orderItem, ResponseHandler responseHandler) {
        // defaultCallback applies the reply against the entity the cart already holds, so edits
        // rely on the cart being bound already.
        ApiCall<ResponseHandler> call = ApiRequests2.editOrderItem(orderItem, responseHandler);
        call.setListener(defaultCallback);
        ApiExecutor.executeInBackground(call);
    }

    public static void deleteOrderItem(long itemID, ResponseHandler responseHandler) {
        ApiCall<ResponseHandler> call = ApiRequests2.deleteOrderItem(itemID, responseHandler);
        call.setListener(defaultCallback);
        ApiExecutor.executeInBackground(call);
    }

    /**
     * Unlike addAddress and the other address calls, this one attaches defaultCallback, so its
     * reply rewrites the cart.
     */
    public static void setDeliveryAddress(long addressID, ResponseHandler responseHandler) {
        ApiCall<ResponseHandler> call = ApiRequests2.setDeliveryAddress(addressID, responseHandler);
        call.setListener(defaultCallback);
        ApiExecutor.executeInBackground(call);
    }

    /**
     * Fetching the cart also refreshes the singleton, using the cart's current entity, which may
     * be null when no cart has been set up.
     */
    public static void getShoppingCart(ResponseHandler responseHandler) {
        ApiCall<ResponseHandler> call = ApiRequests2.getShoppingCart(responseHandler);
        call.setListener(defaultCallback);
        ApiExecutor.executeInBackground(call);
    }

    /**
     * Private Object overload that both public addCoupon forms funnel into; ApiRequests2.addCoupon
     * receives either a long ID or a String code.
     */
    private static void addCoupon(Object couponCode, ResponseHandler responseHandler) {
        ApiCall<ResponseHandler> call = ApiRequests2.addCoupon(couponCode, responseHandler);
        call.setListener(defaultCallback);
        ApiExecutor.executeInBackground(call);
    }

    /**
     * Shared listener for cart replies. It updates the singleton from the reply against the cart's
     * current business entity. As a static field, it is set during class initialisation, before
     * any method here can run.
     */
    private static ApiCall.ResponseListener defaultCallback = new ApiCall.ResponseListener() {
        @Override
        public void onResponse(JSONObject responseJSON) {
            try {
                // Errors are printed and swallowed, so a malformed reply cannot stop the handler
                // from being called.
                ShoppingCart.getInstance().updateFromJson(responseJSON, ShoppingCart.getInstance().getBusinessEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static void addCoupon(long couponID, ResponseHandler responseHandler) {
        // The (Object) cast selects the private overload; without it, this call would resolve to
        // addCoupon(long) again and recurse without end.
        ApiRequests.addCoupon((Object) couponID, responseHandler);
    }

    public static void addCoupon(String couponCode, ResponseHandler responseHandler) {
        // The same cast is needed here, or the String form would call itself.
        ApiRequests.addCoupon((Object) couponCode, responseHandler);
    }

    public static void removeCoupon(ResponseHandler responseHandler) {
        ApiCall<ResponseHandler> call = ApiRequests2.removeCoupon(responseHandler);
        call.setListener(defaultCallback);
        ApiExecutor.executeInBackground(call);
    }

    public static void emptyShoppingCart(ResponseHandler responseHandler) {
        ApiCall<ResponseHandler> call = ApiRequests2.emptyShoppingCart(responseHandler);
        // A successful reply clears both ShoppingCart and OrderCart; the reply body itself is
        // ignored.
        call.setListener(new ApiCall.ResponseListener() {
            @Override
            public void onResponse(JSONObject responseJSON) {
                ShoppingCart.getInstance().clear();
                OrderCart.clear();
            }
        });
        ApiExecutor.executeInBackground(call);
    }

    public static void setPaymentType(int paymentType, ResponseHandler responseHandler) {
        ApiCall<ResponseHandler> call = ApiRequests2.setPaymentType(paymentType, responseHandler);
        call.setListener(defaultCallback);
        ApiExecutor.executeInBackground(call);
    }

    public static void setTipAmount(BigDecimal amount, ResponseHandler responseHandler) {
        ApiCall<ResponseHandler> call = ApiRequests2.setTipAmount(amount, responseHandler);
        call.setListener(defaultCallback);
        ApiExecutor.executeInBackground(call);
    }

    // Orders methods

    public static void getOrderHistory(ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.getOrderHistory(responseHandler));
    }

    // Restaurants methods

    public static void getFavoriteRestaurants(ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.getFavoriteRestaurants(responseHandler));
    }

    public static void addFavoriteRestaurant(long restaurantID, String searchName, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.addFavoriteRestaurant(restaurantID, searchName, responseHandler));
    }

    public static void deleteFavoriteRestaurant(long restaurantID, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.deleteFavoriteRestaurant(restaurantID, responseHandler));
    }

    public static void getRequestDateTimes(long businessEntityID, String requestSourceSearchName, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.getRequestDateTimes(businessEntityID, requestSourceSearchName, responseHandler));
    }

    public static void placeReservation(ReservationRequest reservationRequest, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.placeReservation(reservationRequest, responseHandler));
    }

    // Account

    public static void updateProfile(Customer customer, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.updateProfile(customer, responseHandler));
    }

    public static void changePassword(String oldPassword, String newPassword, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.changePassword(oldPassword, newPassword, responseHandler));
    }

    public static void connectFacebook(String facebookToken, ResponseHandler responseHandler) {
        // Both Facebook methods pass 2 and both Google methods pass 4, so connect and disconnect
        // for the same platform use the same value.
        ApiExecutor.executeInBackground(ApiRequests2.connectToSocialPlatform(2, facebookToken, responseHandler));
    }

    public static void disconnectFacebook(ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.disconnectFromSocialPlatform(2, responseHandler));
    }

    public static void connectGoogle(String googleToken, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.connectToSocialPlatform(4, googleToken, responseHandler));
    }

    public static void disconnectGoogle(ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.disconnectFromSocialPlatform(4, responseHandler));
    }

    public static void forgotPassword(String email, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.forgotPassword(email, responseHandler));
    }

    // Contact

    public static void submitContactUs(ContactUsRequest contactUsRequest, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.submitContactUs(contactUsRequest, responseHandler));
    }

    public static void submitFeedback(ContactMessage feedback, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.submitFeedback(feedback, responseHandler));
    }

    public static void submitOrderFeedback(OrderFeedback feedback, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.submitOrderFeedback(feedback, responseHandler));
    }

    public static void submitMenuFeedback(BusinessContactMessage feedback, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.submitMenuFeedback(feedback, responseHandler));
    }

    public static void submitSalesFeedback(SearchFeedback feedback, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.submitSalesFeedback(feedback, responseHandler));
    }

    // Checkout

    public static void assignFortuneCookie(long restaurantID, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.assignFortuneCookie(restaurantID, responseHandler));
    }

    public static void readFortuneCookie(long responseID, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.readFortuneCookie(responseID, responseHandler));
    }

    public static void readSharedFortuneCookie(long responseID, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.readSharedFortuneCookie(responseID, responseHandler));
    }

    public static void createShareFortuneCookie(long responseID, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.createShareFortuneCookie(responseID, responseHandler));
    }

    public static void sendQuickLink(String phoneNumber, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.sendQuickLink(phoneNumber, responseHandler));
    }

    public static void authenticateCode(String code, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.authenticateCode(code, responseHandler));
    }

    public static void submitOrder(OrderPayment orderPayment, ResponseHandler responseHandler) {
        // No listener is attached, so a successful order does not clear ShoppingCart or OrderCart
        // here.
        ApiExecutor.executeInBackground(ApiRequests2.submitOrder(orderPayment, responseHandler));
    }

    public static void getCreditCards(ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.getCreditCards(responseHandler));
    }

    public static void deleteCreditCard(int creditCardID, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.deleteCreditCard(creditCardID, responseHandler));
    }

    // OrderRequest methods

    public static void getOrderRequestDateTimes(long businessEntityID, String requestSourceSearchName, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.getOrderRequestDateTimes(businessEntityID, requestSourceSearchName, responseHandler));
    }

    public static void createShoppingCart(long businessID, int orderType, int requestDate, int requestTime, Address3 address, ResponseHandler responseHandler) {
        ApiCall<ResponseHandler> call = ApiRequests2.createShoppingCart(businessID, orderType, requestDate, requestTime, address, responseHandler);
        call.setListener(new ApiCall.ResponseListener() {
            @Override
            public void onResponse(JSONObject responseJSON) {
                // A new cart belongs to the selected restaurant: reset the cart for it first, as
                // addOrderItem does, so the reply is not dropped when the cart has no restaurant yet.
                if (App.getInstance().businessEntity != null && App.getInstance().businessEntity.getRestaurant() != null &&
                        App.getInstance().businessEntity.getRestaurant().getBusinessEntityID() == businessID)
                    ShoppingCart.getInstance().resetForBusiness(App.getInstance().businessEntity);
                // After the optional reset, the shared listener fills the cart. If the selected
                // entity does not match businessID, the reply is applied against the cart's
                // previous entity.
                defaultCallback.onResponse(responseJSON);
            }
        });
        ApiExecutor.executeInBackground(call);
    }

    /**
     * Unlike createShoppingCart, no reset happens here, so the reply is applied to whatever entity
     * the cart is already bound to.
     */
    public static void updateShoppingCart(int orderType, int requestDate, int requestTime, Address3 address, ResponseHandler responseHandler) {
        ApiCall<ResponseHandler> call = ApiRequests2.updateShoppingCart(orderType, requestDate, requestTime, address, responseHandler);
        call.setListener(defaultCallback);
        ApiExecutor.executeInBackground(call);
    }

    /**
     * Returns the cached order details to the handler if present, otherwise requests them from the server.
     */
    public static void getOrderDetails(long orderID, OrderDetailsHandler handler) {
        try {
            // A cache hit calls the handler at once on the calling thread, with no loading dialog;
            // a miss answers later on the UI thread, so callers must handle both timings. This
            // method never writes the fetched details to the cache.
            OrderDetails orderDetails = App.getInstance().orderDetailsCache.get(orderID);
            if (orderDetails != null) {
                handler.onDetailsLoaded(orderDetails);
            } else {
                ApiExecutor.executeInBackground(ApiRequests2.getOrderDetails(orderID, handler));
            }

        } catch (Exception e) {
            // If reading the cache throws, the error is printed and no request is sent.
            e.printStackTrace();
        }

    }

    public static void addOrderDetailToCart(long orderID, int orderType, int requestDate, int requestTime, Address3 address, ResponseHandler responseHandler) {
        ApiCall<ResponseHandler> call = ApiRequests2.addOrderDetailToCart(orderID, orderType, requestDate, requestTime, address, responseHandler);
        call.setListener(defaultCallback);
        ApiExecutor.executeInBackground(call);
    }

    public static void checkCreditCard(int creditCardID, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.checkCreditCard(creditCardID, responseHandler));
    }

    public static void sendOtp(String phoneNumber, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.sendOtp(phoneNumber, responseHandler));
    }

    public static void verifyOtp(String otpCode, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.verifyOtp(otpCode, responseHandler));
    }

    public static void updateConsentInfo(NotificationPreferences consentData, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.updateConsentInfo(consentData, responseHandler));
    }

    public static void getFeedbackSettings(ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.getFeedbackSettings(responseHandler));
    }

    public static void getReviewRequestStatus(long businessID, long orderID, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.getReviewRequestStatus(businessID, orderID, responseHandler));
    }

    public static void logReviewRequestAction(long orderID, ResponseHandler responseHandler) {
        ApiExecutor.executeInBackground(ApiRequests2.logReviewRequestAction(orderID, responseHandler));
    }




}
