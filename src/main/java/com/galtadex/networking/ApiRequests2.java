/*
 * Builds ready-to-send ApiCall objects, one per server action. Each public static method wraps the
 * caller's ResponseHandler in a new call, then sets the endpoint, an optional loading message and
 * error title, and a JSON parameter body, and returns the call unsent. Many calls also attach a
 * ResponseListener that updates shared client state from the response JSON: mainly
 * App.getInstance().user, App.getInstance().updateInfo and values kept through
 * BusinessEntityUtils. Both login paths pass through handleSignInResponse, and logout clears that
 * same state. Two static listeners are reused so that every address call and every favorites call
 * refreshes the user's lists the same way.
 */
package com.galtadex.networking;

import com.galtadex.core.App;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.core.InstallSource;
import com.galtadex.core.signin.GoogleSignInClient;
import com.galtadex.model.Address3;
import com.galtadex.model.AppVersionInfo;
import com.galtadex.model.BriefFavoriteRestaurant;
import com.galtadex.model.BriefRestaurant;
import com.galtadex.model.BusinessContactMessage;
import com.galtadex.model.ContactMessage;
import com.galtadex.model.ContactUsRequest;
import com.galtadex.model.Customer;
import com.galtadex.model.NotificationPreferences;
import com.galtadex.model.OrderCart;
import com.galtadex.model.OrderItem;
import com.galtadex.model.OrderPayment;
import com.galtadex.model.ReservationRequest;
import com.galtadex.model.SearchFeedback;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.UserAccount;
import com.galtadex.model.feedback.OrderFeedback;
import com.galtadex.push.PushNotifications;
import com.galtadex.push.local.SignUpNotificationReceiver;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.PrivacyNavigator;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds only static factory methods and keeps no per-instance state. Each method runs the same
 * sequence: construct the ApiCall, set the URL, set optional UI strings, set params, optionally
 * set a listener, then return. The caller must send the returned call itself. Any state change in
 * a listener happens only when the call hands that listener a response.
 */
@SuppressWarnings("WeakerAccess")
public class ApiRequests2 {

	private static final String TAG = ApiRequests2.class.getSimpleName();

	/**
	 * Fetches system settings with an empty body. There is no listener, so the result reaches only
	 * the caller's handler.
	 */
	public static ApiCall<ResponseHandler> getSettings(ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=system.settings");
		JSONObject params = new JSONObject();
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Sends the app type id and installed version name. On response, the listener replaces the
	 * app-wide update info with the parsed AppVersionInfo.
	 */
	public static ApiCall<ResponseHandler> getVersion(ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=system.version");
		JSONObject params = new JSONObject();
		// If a put throws, the exception is printed and the body keeps only the keys added before
		// it; the call is still returned with that partial body. Every try block in this class
		// behaves the same way.
		try {
			params.put("AppTypeID", DeviceInfo.getAppTypeId());
			params.put("InstalledAppVersion", DeviceInfo.getAppVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		apiCall.setListener(new ApiCall.ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				// Overwrites whatever update info an earlier version check stored.
				App.getInstance().updateInfo = AppVersionInfo.parse(response);
			}
		});
		return apiCall;
	}

	/**
	 * Picks the endpoint and body from the account's social platform type. Type 1 uses the plain
	 * registration action with toRegisterJson; every other type uses the social registration
	 * action with toSocialJson.
	 */
	public static ApiCall<ResponseHandler> registerCustomer(final UserAccount newUser, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setLoadingMessage("Registering...");
		apiCall.setErrorTitle("Oops, couldn't sign up");
		// A null account leaves the call with no URL and no params, holding only the handler,
		// loading message and error title.
		if (newUser != null) {
			if (newUser.getSocialPlatformTypeID() == 1) {
				apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.register");
				apiCall.setParams(newUser.toRegisterJson());
			} else {
				apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.registersocial");
				apiCall.setParams(newUser.toSocialJson());
			}
		}
		return apiCall;
	}

	/**
	 * Shared by the listeners of login and loginSocial. It replaces the app's current user with a
	 * Customer built from the response, saves the MobileDeviceID, and then marks the user logged
	 * in for SignUpNotificationReceiver.
	 */
	private static void handleSignInResponse(JSONObject response) {
		try {
			// This runs before the null check below, so the user is set from whatever the response
			// holds. If Customer.fromJson throws, the catch skips the device id and the logged-in
			// mark as well.
			App.getInstance().user = Customer.fromJson(response);
			if (response != null) {
				// optInt returns -1 when MobileDeviceID is missing or not numeric, so -1 is saved
				// in that case; a response of {"MobileDeviceID": 37} saves 37.
				BusinessEntityUtils.saveMobileDeviceId(response.optInt("MobileDeviceID", -1));
			}
			SignUpNotificationReceiver.markUserLoggedIn();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs in with a username and password and attaches the device info JSON. On success the
	 * listener stores the credentials and signs the user in.
	 */
	public static ApiCall<ResponseHandler> login(final String username, final String password, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.login");
		JSONObject params = new JSONObject();
		try {
			params.put("UserName", username);
			params.put("Password", password);
			params.put("DeviceInfo", DeviceInfo.getDeviceInfoJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		apiCall.setListener(new ApiCall.ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				// Credentials are saved before handleSignInResponse runs, so they stay saved even
				// if building the user then fails inside its catch. updateProfile and
				// changePassword later rewrite these same saved credentials.
				BusinessEntityUtils.saveCredentials(username, password);
				handleSignInResponse(response);
			}
		});
		return apiCall;
	}

	/**
	 * Social login shared by loginFacebook (type 2), loginGoogle (type 4) and
	 * loginSocialWithRegistration (the account's own type). The body carries the user id, the
	 * platform type, an expiry time, a hash of id and expiry, and device info.
	 */
	public static ApiCall<ResponseHandler> loginSocial(final String userId, final int socialPlatformTypeId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.loginsocial");
		apiCall.setLoadingMessage("Logging in...");
		apiCall.setErrorTitle("Oops, couldn't log in");
		JSONObject params = new JSONObject();
		try {
			params.put("UserID", userId);
			params.put("SocialPlatformTypeID", socialPlatformTypeId);
			// One expiry value is read once, then both sent and hashed, so Expire and Hash always
			// describe the same instant; reading the expiry twice could make them disagree.
			long expire = BusinessEntityUtils.getExpiryTimeMillis();
			params.put("Expire", expire);
			params.put("Hash", BusinessEntityUtils.buildHashedToken(userId, expire));
			params.put("DeviceInfo", DeviceInfo.getDeviceInfoJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		apiCall.setListener(new ApiCall.ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				// Records which social login succeeded. Type 2 saves the user id through
				// saveFacebookUserId and type 4 sets the Google login record. Any other type saves
				// neither but still signs the user in below.
				if (socialPlatformTypeId == 2) {
					BusinessEntityUtils.saveFacebookUserId(userId);
				} else if (socialPlatformTypeId == 4) {
					BusinessEntityUtils.saveGoogleLogin();
				}
				handleSignInResponse(response);
			}
		});
		return apiCall;
	}

	/**
	 * Delegates using the account's own id and platform type. A null account returns a bare call
	 * holding only the handler, with no URL, params or listener.
	 */
	public static ApiCall<ResponseHandler> loginSocialWithRegistration(UserAccount account, ResponseHandler callback) {
		if (account != null) {
			return loginSocial(account.getId(), account.getSocialPlatformTypeID(), callback);
		} else {
			return new ApiCall<>(callback);
		}
	}

	/**
	 * Fixes the platform type at 2, the value that the loginSocial listener maps to
	 * saveFacebookUserId.
	 */
	public static ApiCall<ResponseHandler> loginFacebook(final String userId, ResponseHandler callback) {
		return loginSocial(userId, 2, callback);
	}

	/**
	 * Fixes the platform type at 4, the value that the loginSocial listener maps to
	 * saveGoogleLogin.
	 */
	public static ApiCall<ResponseHandler> loginGoogle(final String userId, ResponseHandler callback) {
		return loginSocial(userId, 4, callback);
	}

	/**
	 * Sends an empty body. On response, the listener removes every piece of signed-in state this
	 * class sets during login.
	 */
	public static ApiCall<ResponseHandler> logout(ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.logout");
		apiCall.setLoadingMessage("Logging out...");
		apiCall.setErrorTitle("Oops, couldn't log out");
		apiCall.setParams(new JSONObject());
		apiCall.setListener(new ApiCall.ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				// Order of teardown: the in-memory user, then each saved login record
				// (credentials, Facebook id, Google login, mobile device id), then both carts, the
				// push token and cookies, with GoogleSignInClient.connect2 last. Nothing here
				// catches exceptions, so a throw in one step skips every step after it.
				App.getInstance().user = null;
				BusinessEntityUtils.clearCredentials();
				BusinessEntityUtils.clearFacebookUserId();
				BusinessEntityUtils.clearGoogleLogin();
				BusinessEntityUtils.clearMobileDeviceId();
				ShoppingCart.getInstance().clear();
				OrderCart.clear();
				PushNotifications.clearToken();
				PrivacyNavigator.clearCookies();
				GoogleSignInClient.connect2();
			}
		});
		return apiCall;
	}

	/**
	 * Requests restaurant details by numeric id and GUID. There is no listener.
	 */
	public static ApiCall<ResponseHandler> getRestaurantFullInfo(
			long businessEntityId,
			String businessEntityGuid,
			ResponseHandler callback
	) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=restaurant.fullinfo");
		JSONObject params = new JSONObject();
		try {
			params.put("BusinessEntityID", businessEntityId);
			params.put("BusinessEntityGUID", businessEntityGuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Shared by the add, edit and delete address calls. Each response's CustomerAddressList
	 * replaces the signed-in user's whole address list; no single entry is patched.
	 */
	private static ApiCall.ResponseListener addressListCallback = new ApiCall.ResponseListener() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				// A null response makes this line throw. The catch prints the exception and the
				// user's list stays as it was.
				ArrayList<Address3> addressList = Address3.fromJsonArray(response.optJSONArray("CustomerAddressList"));
				// With no signed-in user, the parsed list is discarded.
				if (App.getInstance().user != null) {
					App.getInstance().user.setAddressList(addressList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Adds an address serialised by toAddJson. The response's full address list then replaces the
	 * user's list.
	 */
	public static ApiCall<ResponseHandler> addAddress(Address3 address, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.addaddress");
		apiCall.setLoadingMessage("Adding address...");
		apiCall.setErrorTitle("Oops, couldn't add address");
		// A null address sends an empty JSON object instead of throwing.
		apiCall.setParams(address != null ? address.toAddJson() : new JSONObject());
		apiCall.setListener(addressListCallback);
		return apiCall;
	}

	/**
	 * Edits an address serialised by toEditJson. It shares the add call's listener, so the user's
	 * list is refreshed the same way.
	 */
	public static ApiCall<ResponseHandler> editAddress(Address3 address, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.editaddress");
		apiCall.setLoadingMessage("Updating address...");
		apiCall.setErrorTitle("Oops, couldn't update address");
		apiCall.setParams(address != null ? address.toEditJson() : new JSONObject());
		apiCall.setListener(addressListCallback);
		return apiCall;
	}

	/**
	 * Deletes an address by CustomerAddrID. Local state is updated from the list returned in the
	 * response, not by removing the id locally.
	 */
	public static ApiCall<ResponseHandler> deleteAddress(long addressId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.deleteaddress");
		apiCall.setLoadingMessage("Deleting address...");
		apiCall.setErrorTitle("Oops, couldn't delete address");
		JSONObject params = new JSONObject();
		try {
			params.put("CustomerAddrID", addressId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		apiCall.setListener(addressListCallback);
		return apiCall;
	}

	/**
	 * Sets the cart's delivery address by id. There is no listener, so the local user and cart
	 * objects are not changed here.
	 */
	public static ApiCall<ResponseHandler> setDeliveryAddress(long addressId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart.setdeliveryaddress");
		apiCall.setLoadingMessage("Setting delivery address...");
		apiCall.setErrorTitle("Oops, couldn't set delivery address");
		JSONObject params = new JSONObject();
		try {
			params.put("CustomerAddrID", addressId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * The item body comes from OrderItem.toJson, and a null item sends an empty object.
	 */
	public static ApiCall<ResponseHandler> addOrderItem(OrderItem orderItem, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart.addorderitem");
		apiCall.setLoadingMessage("Adding item...");
		apiCall.setErrorTitle("Oops, couldn't add item");
		apiCall.setParams(orderItem != null ? orderItem.toJson() : new JSONObject());
		return apiCall;
	}

	/**
	 * Sends toJsonWithOrderItemID, whereas addOrderItem sends toJson. A null item sends an empty
	 * body.
	 */
	public static ApiCall<ResponseHandler> editOrderItem(OrderItem orderItem, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart.editorderitem");
		apiCall.setLoadingMessage("Updating item...");
		apiCall.setErrorTitle("Oops, couldn't update item");
		apiCall.setParams(orderItem != null ? orderItem.toJsonWithOrderItemID() : new JSONObject());
		return apiCall;
	}

	/**
	 * Deletes a cart item by OrderItemID. The local ShoppingCart is not touched.
	 */
	public static ApiCall<ResponseHandler> deleteOrderItem(long orderItemID, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart.deleteorderitem");
		apiCall.setLoadingMessage("Deleting Item...");
		apiCall.setErrorTitle("Oops, couldn't delete Item");
		JSONObject params = new JSONObject();
		try {
			params.put("OrderItemID", orderItemID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Fetches the cart with an empty body. Only an error title is set, with no loading message.
	 */
	public static ApiCall<ResponseHandler> getShoppingCart(ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart.getshoppingcart");
		apiCall.setErrorTitle("Oops, couldn't get Shopping Cart");
		apiCall.setParams(new JSONObject());
		return apiCall;
	}

	/**
	 * The runtime type of couponIdOrCode picks the key: a Long becomes DiscountID and a String
	 * becomes DiscountCode.
	 */
	public static ApiCall<ResponseHandler> addCoupon(Object couponIdOrCode, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart.addcoupon");
		apiCall.setLoadingMessage("Adding Coupon...");
		apiCall.setErrorTitle("Oops, couldn't add Coupon");
		JSONObject params = new JSONObject();
		try {
			// addCoupon(42L, cb) sends DiscountID 42 and addCoupon("SAVE5", cb) sends DiscountCode
			// "SAVE5". An int argument boxes to Integer, matches neither branch, and leaves the
			// body empty; null also leaves it empty.
			if (couponIdOrCode instanceof Long) {
				params.put("DiscountID", (Long) couponIdOrCode);
			} else if (couponIdOrCode instanceof String) {
				params.put("DiscountCode", (String) couponIdOrCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Removes the cart's coupon with an empty body. No coupon id is needed.
	 */
	public static ApiCall<ResponseHandler> removeCoupon(ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart.removecoupon");
		apiCall.setLoadingMessage("Deleting Coupon...");
		apiCall.setErrorTitle("Oops, couldn't delete Coupon");
		apiCall.setParams(new JSONObject());
		return apiCall;
	}

	/**
	 * Empties the cart on the server only. The local ShoppingCart singleton is left alone; logout
	 * is the only method here that clears it.
	 */
	public static ApiCall<ResponseHandler> emptyShoppingCart(ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart.emptyshoppingcart");
		apiCall.setLoadingMessage("Clearing Shopping Cart...");
		apiCall.setErrorTitle("Oops, couldn't clear Shopping Cart");
		apiCall.setParams(new JSONObject());
		return apiCall;
	}

	/**
	 * Sends the chosen PaymentTypeID. Nothing local changes.
	 */
	public static ApiCall<ResponseHandler> setPaymentType(int paymentTypeId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart.setpaymenttype");
		apiCall.setLoadingMessage("Setting payment type...");
		apiCall.setErrorTitle("Oops, couldn't set payment type");
		JSONObject params = new JSONObject();
		try {
			params.put("PaymentTypeID", paymentTypeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * The BigDecimal is placed in the body as-is. With org.json, putting a null value removes the
	 * key, so a null tip sends a body without TipAmount.
	 */
	public static ApiCall<ResponseHandler> setTipAmount(final BigDecimal tip, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart.settipamount");
		apiCall.setLoadingMessage("");
		apiCall.setErrorTitle("Oops, couldn't set tip");
		JSONObject params = new JSONObject();
		try {
			params.put("TipAmount", tip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Requests the order history list with an empty body.
	 */
	public static ApiCall<ResponseHandler> getOrderHistory(ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer2.orderhistorylist");
		apiCall.setLoadingMessage("Getting Order History...");
		apiCall.setErrorTitle("Oops, couldn't get order history");
		apiCall.setParams(new JSONObject());
		return apiCall;
	}

	/**
	 * Shared by the favorites list, add and delete calls. Each response's full favorite list
	 * replaces the user's stored favorites.
	 */
	private static ApiCall.ResponseListener favoritesCallback = new ApiCall.ResponseListener() {
		@Override
		public void onResponse(JSONObject response) {
			if (response != null && App.getInstance().user != null) {
				// Both user lists come from this single parse: the full BriefRestaurant list and
				// the BriefFavoriteRestaurant list derived from it. This keeps the two lists
				// consistent.
				ArrayList<BriefRestaurant> briefRestaurants = BriefRestaurant.fromJsonArray(response.optJSONArray("CustomerFavoriteRestaurantList"));
				// A null parse result leaves both existing lists unchanged instead of clearing
				// them.
				if (briefRestaurants != null) {
					App.getInstance().user.setFavoriteRestaurantList(briefRestaurants);
					App.getInstance().user.setBriefFavoriteRestaurantList(BriefFavoriteRestaurant.fromBriefRestaurants(briefRestaurants));
				}
			}
		}
	};

	/**
	 * Fetches the favorite list. The shared listener stores it on the signed-in user.
	 */
	public static ApiCall<ResponseHandler> getFavoriteRestaurants(ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.favoriterestaurantlist");
		apiCall.setLoadingMessage("Getting Favorite Restaurants...");
		apiCall.setErrorTitle("Oops, couldn't get Favorite Restaurants");
		apiCall.setParams(new JSONObject());
		apiCall.setListener(favoritesCallback);
		return apiCall;
	}

	/**
	 * Adds a favorite by id and GUID. The response's updated list replaces the user's favorites
	 * through the shared listener.
	 */
	public static ApiCall<ResponseHandler> addFavoriteRestaurant(
			long businessEntityId,
			String businessEntityGuid,
			ResponseHandler callback
	) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.addfavoriterestaurant");
		apiCall.setLoadingMessage("Adding to Favorites...");
		apiCall.setErrorTitle("Oops, couldn't add to favorites");
		JSONObject params = new JSONObject();
		try {
			params.put("BusinessEntityID", businessEntityId);
			params.put("BusinessEntityGUID", businessEntityGuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		apiCall.setListener(favoritesCallback);
		return apiCall;
	}

	/**
	 * Deletes a favorite by id alone. As with adding, the returned list replaces the local one.
	 */
	public static ApiCall<ResponseHandler> deleteFavoriteRestaurant(long businessEntityId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.deletefavoriterestaurant");
		apiCall.setLoadingMessage("Deleting from Favorites...");
		apiCall.setErrorTitle("Oops, couldn't delete from favorites");
		JSONObject params = new JSONObject();
		try {
			params.put("BusinessEntityID", businessEntityId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		apiCall.setListener(favoritesCallback);
		return apiCall;
	}

	/**
	 * Requests the reservation date and time options for one restaurant, identified by id and
	 * GUID.
	 */
	public static ApiCall<ResponseHandler> getRequestDateTimes(long businessEntityId, String businessEntityGuid, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=reservation.getrequestdatetime");
		apiCall.setErrorTitle("Oops, couldn't get request time list");
		JSONObject params = new JSONObject();
		try {
			params.put("BusinessEntityID", businessEntityId);
			params.put("BusinessEntityGUID", businessEntityGuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Places a reservation serialised by ReservationRequest.toJson, or an empty body when the
	 * request is null.
	 */
	public static ApiCall<ResponseHandler> placeReservation(ReservationRequest request, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=reservation.place");
		apiCall.setLoadingMessage("Placing reservation...");
		apiCall.setErrorTitle("Oops, couldn't place reservation");
		apiCall.setParams(request != null ? request.toJson() : new JSONObject());
		apiCall.setListener(new ApiCall.ResponseListener() {
			@SuppressWarnings("ConstantConditions")
			@Override
			public void onResponse(JSONObject response) {
				// The user is refreshed only when someone is signed in and the response has a
				// parsable CustomerInfo. Otherwise the current user object is kept.
				if (response != null && App.getInstance().user != null) {
					Customer customer = Customer.parseCustomerInfo(response.optJSONObject("CustomerInfo"));
					if (customer != null) {
						Customer.saveToApp(customer);
					}
				}
			}
		});
		return apiCall;
	}

	/**
	 * Sends the edited profile. On response, the listener stores the returned customer.
	 */
	public static ApiCall<ResponseHandler> updateProfile(Customer customer, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.editprofile");
		apiCall.setLoadingMessage("Updating profile...");
		apiCall.setErrorTitle("Oops, couldn't update profile");
		apiCall.setParams(customer != null ? customer.toJson() : new JSONObject());
		apiCall.setListener(new ApiCall.ResponseListener() {
			@SuppressWarnings("ConstantConditions")
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && App.getInstance().user != null) {
					Customer newCustomer = Customer.parseCustomerInfo(response.optJSONObject("CustomerInfo"));
					if (newCustomer != null) {
						Customer.saveToApp(newCustomer);
						// Sync email change with login credentials, if any
						if (BusinessEntityUtils.hasSavedCredentials()) {
							// Only the stored username follows the new email; the saved password
							// is written back unchanged.
							BusinessEntityUtils.saveCredentials(newCustomer.getEmail(), BusinessEntityUtils.getSavedPassword());
						}
					}
				}
			}
		});
		return apiCall;
	}

	/**
	 * Sends the old and new passwords. The listener updates the saved login if one exists.
	 */
	public static ApiCall<ResponseHandler> changePassword(final String oldPassword, final String newPassword, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.changepassword");
		apiCall.setLoadingMessage("Changing password...");
		apiCall.setErrorTitle("Oops, couldn't change password");
		JSONObject params = new JSONObject();
		try {
			params.put("OldPassword", oldPassword);
			params.put("NewPassword", newPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		apiCall.setListener(new ApiCall.ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				// Sync password change with login credentials, if any
				if (BusinessEntityUtils.hasSavedCredentials()) {
					// The new password comes from the enclosing call's argument, not from the
					// response, which this listener never reads.
					BusinessEntityUtils.saveCredentials(BusinessEntityUtils.getSavedUserName(), newPassword);
				}
			}
		});
		return apiCall;
	}

	/**
	 * Links the account to a social platform by type and platform user id.
	 */
	public static ApiCall<ResponseHandler> connectToSocialPlatform(final int socialPlatformTypeId, final String userId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.connecttosocialplatform");
		apiCall.setLoadingMessage("Connecting...");
		apiCall.setErrorTitle("Oops, couldn't connect");
		JSONObject params = new JSONObject();
		try {
			params.put("SocialPlatformTypeID", socialPlatformTypeId);
			params.put("UserID", userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		apiCall.setListener(new ApiCall.ResponseListener() {
			@SuppressWarnings("ConstantConditions")
			@Override
			public void onResponse(JSONObject response) {
				// Local flags change only with a signed-in user and only for types 2 and 4. Any
				// other type still makes the server call but changes nothing locally.
				if (App.getInstance().user != null) {
					if (socialPlatformTypeId == 2) {
						App.getInstance().user.setConnectedToFacebook(true);
					} else if (socialPlatformTypeId == 4) {
						App.getInstance().user.setConnectedToGoogle(true);
					}
				}
			}
		});
		return apiCall;
	}

	/**
	 * Unlinks a platform by type alone. On response, the matching connected flag on the signed-in
	 * user is cleared.
	 */
	public static ApiCall<ResponseHandler> disconnectFromSocialPlatform(final int socialPlatformTypeId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.disconnectfromsocialplatform");
		apiCall.setLoadingMessage("Disconnecting...");
		apiCall.setErrorTitle("Oops, couldn't disconnect");
		JSONObject params = new JSONObject();
		try {
			params.put("SocialPlatformTypeID", socialPlatformTypeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		apiCall.setListener(new ApiCall.ResponseListener() {
			@SuppressWarnings("ConstantConditions")
			@Override
			public void onResponse(JSONObject response) {
				// Mirrors connectToSocialPlatform's listener, but sets the flags to false.
				if (App.getInstance().user != null) {
					if (socialPlatformTypeId == 2) {
						App.getInstance().user.setConnectedToFacebook(false);
					} else if (socialPlatformTypeId == 4) {
						App.getInstance().user.setConnectedToGoogle(false);
					}
				}
			}
		});
		return apiCall;
	}

	/**
	 * Requests a password reset for an email and sends the app type id with it.
	 */
	public static ApiCall<ResponseHandler> forgotPassword(String email, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.forgetpassword");
		apiCall.setErrorTitle("Oops, couldn't reset password");
		JSONObject params = new JSONObject();
		try {
			params.put("Email", email);
			params.put("AppTypeID", DeviceInfo.getAppTypeId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Submits a contact-us message. Neither a loading message nor an error title is set.
	 */
	public static ApiCall<ResponseHandler> submitContactUs(ContactUsRequest message, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=system.contactus");
		apiCall.setParams(message != null ? message.toJson() : new JSONObject());
		return apiCall;
	}

	/**
	 * Submits general feedback. A null message sends an empty body.
	 */
	public static ApiCall<ResponseHandler> submitFeedback(ContactMessage message, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=system.submitfeedback");
		apiCall.setErrorTitle("Oops, couldn't send feedback");
		apiCall.setParams(message != null ? message.toJson() : new JSONObject());
		return apiCall;
	}

	/**
	 * Submits feedback for an order, serialised by OrderFeedback.toJson.
	 */
	public static ApiCall<ResponseHandler> submitOrderFeedback(OrderFeedback feedback, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=order2.submitfeedback");
		apiCall.setErrorTitle("Oops, couldn't send feedback");
		apiCall.setParams(feedback != null ? feedback.toJson() : new JSONObject());
		return apiCall;
	}

	/**
	 * Submits menu feedback from a BusinessContactMessage.
	 */
	public static ApiCall<ResponseHandler> submitMenuFeedback(BusinessContactMessage message, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=system.submitmenufeedback");
		apiCall.setErrorTitle("Oops, couldn't send feedback");
		apiCall.setParams(message != null ? message.toJson() : new JSONObject());
		return apiCall;
	}

	/**
	 * Submits a SearchFeedback model to the sales feedback action.
	 */
	public static ApiCall<ResponseHandler> submitSalesFeedback(SearchFeedback feedback, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=system.submitsalesfeedback");
		apiCall.setErrorTitle("Oops, couldn't send feedback");
		apiCall.setParams(feedback != null ? feedback.toJson() : new JSONObject());
		return apiCall;
	}

	/**
	 * Asks the server to link a fortune cookie to the given order.
	 */
	public static ApiCall<ResponseHandler> assignFortuneCookie(long orderId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=fortune.assignordertocookie");
		apiCall.setErrorTitle("Oops, couldn't get fortune cookie");
		JSONObject params = new JSONObject();
		try {
			params.put("OrderID", orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Reads the fortune cookie tied to an order.
	 */
	public static ApiCall<ResponseHandler> readFortuneCookie(long orderId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=fortune.readcookie");
		apiCall.setErrorTitle("Oops, couldn't get fortune cookie");
		JSONObject params = new JSONObject();
		try {
			params.put("OrderID", orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Reads a shared cookie by FortuneCookieShareID rather than by order id.
	 */
	public static ApiCall<ResponseHandler> readSharedFortuneCookie(long shareId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=fortune.readsharedcookie");
		apiCall.setErrorTitle("Oops, couldn't get fortune cookie");
		JSONObject params = new JSONObject();
		try {
			params.put("FortuneCookieShareID", shareId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Creates a shareable cookie for an order. Its result is presumably what
	 * readSharedFortuneCookie takes on the other side, but that link is made only by the caller.
	 */
	public static ApiCall<ResponseHandler> createShareFortuneCookie(long orderId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=fortune.createsharecookie");
		apiCall.setErrorTitle("Oops, couldn't prepare fortune cookie");
		JSONObject params = new JSONObject();
		try {
			params.put("OrderID", orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Sends a user agent and link string to be resolved by the server.
	 */
	public static ApiCall<ResponseHandler> resolveDeepLink(
			String userAgent,
			String branchDeeplink,
			ResponseHandler callback
	) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=system.resolvedeeplink");
		JSONObject params = new JSONObject();
		try {
			// Nulls are replaced with empty strings so both keys always appear. Passing null to
			// org.json's put would drop the key instead.
			params.put("UserAgent", userAgent == null ? "" : userAgent);
			params.put("BranchDeeplink", branchDeeplink == null ? "" : branchDeeplink);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Logs a share attempt. The coupon argument is sent under MenuItemID, together with the
	 * business id, app type, platform name and a success flag.
	 */
	public static ApiCall<ResponseHandler> logShareCoupon(
			long coupon,
			long businessEntityId,
			String sharePlatformName,
			boolean isSuccessful,
			ResponseHandler callback
	) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=sharecoupon.addlog");
		JSONObject params = new JSONObject();
		try {
			params.put("MenuItemID", coupon);
			params.put("BusinessEntityID", businessEntityId);
			params.put("AppTypeID", DeviceInfo.getAppTypeId());
			params.put("SharePlatformName", sharePlatformName);
			params.put("IsSuccessful", isSuccessful);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Sends a quick-link request for an email, with device info attached.
	 */
	public static ApiCall<ResponseHandler> sendQuickLink(String email, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.sendquicklink");
		JSONObject params = new JSONObject();
		try {
			params.put("Email", email);
			params.put("DeviceInfo", DeviceInfo.getDeviceInfoJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Authenticates a code, sending device info, app type and install source. Unlike login, the
	 * listener only saves the mobile device id; it does not set the app user or any credentials.
	 */
	public static ApiCall<ResponseHandler> authenticateCode(String code, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=code.auth");
		JSONObject params = new JSONObject();
		try {
			params.put("Code", code);
			params.put("DeviceInfo", DeviceInfo.getDeviceInfoJson());
			params.put("AppTypeID", DeviceInfo.getAppTypeId());
			params.put("RegisterSource", InstallSource.getInstallationSource());
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		apiCall.setListener(new ApiCall.ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// As in handleSignInResponse, a missing MobileDeviceID is saved as -1.
					BusinessEntityUtils.saveMobileDeviceId(response.optInt("MobileDeviceID", -1));
				}
			}
		});
		return apiCall;
	}

	/**
	 * Fetches the cart's payment type with an empty body.
	 */
	public static ApiCall<ResponseHandler> getPaymentType(ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart.getpaymenttype");
		apiCall.setErrorTitle("Oops, couldn't get payment info");
		apiCall.setParams(new JSONObject());
		return apiCall;
	}

	/**
	 * Sends notification consent preferences, or an empty body when they are null. The listener
	 * refreshes the signed-in user from CustomerInfo.
	 */
	public static ApiCall<ResponseHandler> updateConsentInfo(
			NotificationPreferences notificationPreferences,
			ResponseHandler callback
	) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.updateconsentinfo");
		if (notificationPreferences != null) {
			apiCall.setParams(notificationPreferences.toJson());
		} else {
			apiCall.setParams(new JSONObject());
		}
		apiCall.setListener(new ApiCall.ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && App.getInstance().user != null) {
					Customer customer = Customer.parseCustomerInfo(response.optJSONObject("CustomerInfo"));
					if (customer != null) {
						Customer.saveToApp(customer);
					}
				}
			}
		});
		return apiCall;
	}

	/**
	 * Lists the customer's saved cards with an empty body. There is no listener.
	 */
	public static ApiCall<ResponseHandler> getCreditCards(ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.creditcardlist");
		apiCall.setParams(new JSONObject());
		return apiCall;
	}

	/**
	 * Deletes a saved card by CustomerCreditCardID.
	 */
	public static ApiCall<ResponseHandler> deleteCreditCard(int creditCardId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.deletecreditcard");
		JSONObject params = new JSONObject();
		try {
			params.put("CustomerCreditCardID", creditCardId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Requests the order date and time options for one restaurant, using the cart2 action rather
	 * than the reservation one.
	 */
	public static ApiCall<ResponseHandler> getOrderRequestDateTimes(
			long businessEntityId,
			String businessEntityGuid,
			ResponseHandler callback
	) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart2.getorderrequestdatetime");
		apiCall.setErrorTitle("Oops, couldn't get order time list");
		JSONObject params = new JSONObject();
		try {
			params.put("BusinessEntityID", businessEntityId);
			params.put("BusinessEntityGUID", businessEntityGuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Creates a cart for a restaurant with an order type, day index and time. An address id or
	 * anonymous address is added only for order type 2.
	 */
	public static ApiCall<ResponseHandler> createShoppingCart(
			long businessEntityId,
			int orderTypeId,
			int orderRequestDayIndex,
			int orderRequestTime,
			Address3 address,
			ResponseHandler callback
	) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart2.createshoppingcart");
		apiCall.setErrorTitle("Oops, couldn't create shopping cart");
		JSONObject params = new JSONObject();
		try {
			params.put("BusinessEntityID", businessEntityId);
			params.put("OrderTypeID", orderTypeId);
			params.put("OrderRequestDayIndex", orderRequestDayIndex);
			params.put("OrderRequestTime", orderRequestTime);
			// Three cases set the address. Example: order type 2, a signed-in user and an address
			// with id 15 sends CustomerAddrID 15. The same address while signed out sends -1 plus
			// toAnonymousJson. Order type 1 sends -1 whatever address is given.
			if (orderTypeId != 2 || address == null) {
				params.put("CustomerAddrID", -1);
				// A null put value removes the key in org.json, so in this branch and the next the
				// body carries no AnonymousAddressInfo at all.
				params.put("AnonymousAddressInfo", null);
			} else if (App.getInstance().isLoggedIn() && address.getId() > 0) {
				params.put("CustomerAddrID", address.getId());
				params.put("AnonymousAddressInfo", null);
			} else {
				params.put("CustomerAddrID", -1);
				params.put("AnonymousAddressInfo", address.toAnonymousJson());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Updates the current cart using the same address rules as createShoppingCart, without a
	 * restaurant id.
	 */
	public static ApiCall<ResponseHandler> updateShoppingCart(
			int orderTypeId,
			int orderRequestDayIndex,
			int orderRequestTime,
			Address3 address,
			ResponseHandler callback
	) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart2.updateshoppingcart");
		JSONObject params = new JSONObject();
		try {
			params.put("OrderTypeID", orderTypeId);
			params.put("OrderRequestDayIndex", orderRequestDayIndex);
			params.put("OrderRequestTime", orderRequestTime);
			// Same three cases as in createShoppingCart: any type other than 2, or a null address,
			// sends -1; a signed-in user with a positive address id sends that id; anything else
			// sends -1 plus the anonymous address JSON.
			if (orderTypeId != 2 || address == null) {
				params.put("CustomerAddrID", -1);
				params.put("AnonymousAddressInfo", null);
			} else if (App.getInstance().isLoggedIn() && address.getId() > 0) {
				params.put("CustomerAddrID", address.getId());
				params.put("AnonymousAddressInfo", null);
			} else {
				params.put("CustomerAddrID", -1);
				params.put("AnonymousAddressInfo", address.toAnonymousJson());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Requests details of one past order by OrderID.
	 */
	public static ApiCall<ResponseHandler> getOrderDetails(long orderId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer2.orderdetails");
		apiCall.setLoadingMessage("Getting Order Details...");
		apiCall.setErrorTitle("Oops, couldn't get order details");
		JSONObject params = new JSONObject();
		try {
			params.put("OrderID", orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Copies a past order into the cart with new order type and timing settings.
	 */
	public static ApiCall<ResponseHandler> addOrderDetailToCart(
			long orderId,
			int orderTypeId,
			int orderRequestDayIndex,
			int orderRequestTime,
			Address3 address,
			ResponseHandler callback
	) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer2.addorderdetailtocart");
		JSONObject params = new JSONObject();
		try {
			params.put("OrderID", orderId);
			params.put("OrderTypeID", orderTypeId);
			params.put("OrderRequestDayIndex", orderRequestDayIndex);
			params.put("OrderRequestTime", orderRequestTime);
			// Unlike createShoppingCart, there is no anonymous-address case and no sign-in check.
			// Only a type-2 order with an address whose id is above 0 sends that id; every other
			// case sends -1.
			if (orderTypeId != 2 || address == null || address.getId() <= 0) {
				params.put("CustomerAddrID", -1);
			} else {
				params.put("CustomerAddrID", address.getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Checks a saved card by CustomerCreditCardID against the current cart.
	 */
	public static ApiCall<ResponseHandler> checkCreditCard(int creditCardId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart.checkcreditcard");
		JSONObject params = new JSONObject();
		try {
			params.put("CustomerCreditCardID", creditCardId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Sends a phone number for a one-time code.
	 */
	public static ApiCall<ResponseHandler> sendOtp(String phoneNumber, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.sendotp");
		JSONObject params = new JSONObject();
		try {
			params.put("PhoneNumber", phoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Sends the one-time code the user typed. The OTP value is the only parameter.
	 */
	public static ApiCall<ResponseHandler> verifyOtp(String otp, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.verifyotp");
		JSONObject params = new JSONObject();
		try {
			params.put("OTP", otp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Submits the order, serialised by OrderPayment.toJson. On response, the listener refreshes
	 * the signed-in user from CustomerInfo, in the same way as placeReservation.
	 */
	public static ApiCall<ResponseHandler> submitOrder(OrderPayment orderPayment, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=cart5.submitorder");
		apiCall.setLoadingMessage("Placing order...");
		apiCall.setErrorTitle("Oops, couldn't place order");
		apiCall.setParams(orderPayment != null ? orderPayment.toJson() : new JSONObject());
		apiCall.setListener(new ApiCall.ResponseListener() {
			@SuppressWarnings("ConstantConditions")
			@Override
			public void onResponse(JSONObject response) {
				if (response != null && App.getInstance().user != null) {
					Customer customer = Customer.parseCustomerInfo(response.optJSONObject("CustomerInfo"));
					if (customer != null) {
						Customer.saveToApp(customer);
					}
				}
			}
		});
		return apiCall;
	}

	/**
	 * Fetches order feedback settings with an empty body.
	 */
	public static ApiCall<ResponseHandler> getFeedbackSettings(ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=order.feedbacksettings");
		apiCall.setParams(new JSONObject());
		return apiCall;
	}

	/**
	 * Requests menu group suggestions for one restaurant by BusinessEntityID.
	 */
	public static ApiCall<ResponseHandler> getMenuGroupSuggestions(long businessEntityId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=restaurant.menugroupsuggestions");
		JSONObject params = new JSONObject();
		try {
			params.put("BusinessEntityID", businessEntityId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Asks for the review request status of an order at a restaurant, sending both ids.
	 */
	public static ApiCall<ResponseHandler> getReviewRequestStatus(
			long orderId,
			long businessEntityId,
			ResponseHandler callback
	) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.getreviewrequeststatus");
		JSONObject params = new JSONObject();
		try {
			params.put("OrderID", orderId);
			params.put("BusinessEntityID", businessEntityId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

	/**
	 * Logs a review request action for an order.
	 */
	public static ApiCall<ResponseHandler> logReviewRequestAction(long orderId, ResponseHandler callback) {
		ApiCall<ResponseHandler> apiCall = new ApiCall<>(callback);
		apiCall.setUrl("https://www2.food-orders.example/AppEndUser.aspx?action=customer.logreviewrequestaction");
		JSONObject params = new JSONObject();
		try {
			params.put("OrderID", orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiCall.setParams(params);
		return apiCall;
	}

}
