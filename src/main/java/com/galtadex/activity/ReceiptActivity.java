/*
 * Shows the post-checkout receipt for an order. onCreate reads the order and receipt extras, takes
 * the restaurant from the shopping cart before clearing the cart, and fills the header, detail
 * rows and tally. It then asks the server for review-request details, and the reply decides which
 * of three prompt views appears: review request, shortcut question or rating ad. Leaving by the
 * done button or back goes through onBackNavigation, which starts a rating flow or asks about a
 * fortune cookie, and each of those paths ends in finishWithResult. The restaurant field is shared
 * by the prompts, the icon buttons and the favorite requests.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.InAppReview;
import com.galtadex.core.RecentLocations;
import com.galtadex.core.RestaurantOrderTracker;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.model.Address3;
import com.galtadex.model.OrderCart;
import com.galtadex.model.OrderSummary;
import com.galtadex.model.OrderSummary2;
import com.galtadex.model.ReviewPrompt;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.AddressFormatter;
import com.galtadex.util.DateUtils;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.PhoneUtils;
import com.galtadex.util.ShortcutSupport;
import com.galtadex.view.BMButton;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.ReceiptHeaderView;
import com.galtadex.view.ReceiptOrderStatusMessageView;
import com.galtadex.view.ReceiptRatingAdView;
import com.galtadex.view.ReceiptRequestReviewView;
import com.galtadex.view.ReceiptRowView;
import com.galtadex.view.ReceiptShortcutQuestionView;
import com.galtadex.view.TallyView;
import com.galtadex.view.restaurant.RestaurantIconButtonsLayout;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ReceiptActivity extends BaseActivity {

	private static final String TAG = ReceiptActivity.class.getSimpleName();

	private ReceiptHeaderView headerView;
	private ReceiptOrderStatusMessageView orderStatusMessageView;
	private ReceiptRequestReviewView requestReviewView;
	private ReceiptRatingAdView ratingAdView;
	private ReceiptShortcutQuestionView shortcutQuestionView;
	private RestaurantIconButtonsLayout iconButtonsLayout;

	private CellHeaderView orderDetailsHeaderView;
	private ReceiptRowView orderIdRow;
	private ReceiptRowView estimateTimeRow;
	private ReceiptRowView paymentMethodRow;

	private TallyView tallyView;
	private BMButton doneButton;

	private BusinessDetails restaurant;
	private OrderSummary orderInfo;
	private OrderSummary2 receiptInfo;
	private String commissionDisclosure;
	private Date estimateDateTime;

	/**
	 * Set true only when the review-request view is bound in showReviewPrompt; onBackNavigation
	 * passes it to AskForRatingActivity.shouldAskForRating.
	 */
	private boolean reviewShown = false;

	/**
	 * Packs the order, receipt, disclosure text and estimate date under the same keys that
	 * onCreate and getCustomDimensions read back. The result returns to the fragment under
	 * requestCode. CLEAR_TOP with SINGLE_TOP brings an existing receipt instance in the task
	 * forward instead of stacking a second one. Exceptions are printed and swallowed, so a failure
	 * simply leaves the screen unopened.
	 */
	public static void startReceiptActivity(BaseFragment fragment, OrderSummary orderInfo, OrderSummary2 receiptInfo,
	                                        String commissionDisclosure, Date estimateDateTime, int requestCode) {

		// Start the activity
		try {
			Intent i = new Intent(fragment.getContext(), ReceiptActivity.class);
			i.putExtra("OrderInfo", orderInfo);
			i.putExtra("ReceiptInfo", receiptInfo);
			i.putExtra("CommissionDisclosure", commissionDisclosure);
			i.putExtra("OrderEstimateDateTime", estimateDateTime);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			fragment.startActivityForResult(i, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean showsActionBar() {
		return true;
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}

	/**
	 * Reads the extras straight from the intent rather than from the fields, so the result does
	 * not depend on onCreate having run. It returns null when either object is missing or anything
	 * throws. The long IDs are cast to int, which keeps only their low 32 bits.
	 */
	@Override
	protected Map<Integer, String> getCustomDimensions() {
		try {
			Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
			if (bundle != null) {
				OrderSummary orderInfo = (OrderSummary) bundle.getSerializable("OrderInfo");
				OrderSummary2 receiptInfo = (OrderSummary2) bundle.getSerializable("ReceiptInfo");
				if (orderInfo != null && receiptInfo != null) {
					return CustomDimensions.buildDimensions((int) orderInfo.getBusinessEntityID(), (int) receiptInfo.getOrderID());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt);

		headerView = findViewById(R.id.receiptHeaderView);
		orderStatusMessageView = findViewById(R.id.receiptOrderStatusMessageView);
		requestReviewView = findViewById(R.id.receiptRequestReviewView);
		ratingAdView = findViewById(R.id.receiptRatingAdView);
		shortcutQuestionView = findViewById(R.id.receiptShortcutQuestionView);
		iconButtonsLayout = findViewById(R.id.restaurantIconButtonsLayout);
		orderDetailsHeaderView = findViewById(R.id.orderDetailsHeaderView);
		orderIdRow = findViewById(R.id.orderIdRV);
		estimateTimeRow = findViewById(R.id.orderEstimateTimeRV);
		paymentMethodRow = findViewById(R.id.paymentMethodRV);
		tallyView = findViewById(R.id.tallyView);
		doneButton = findViewById(R.id.doneBTN);

		// Hides all prompt views before any data is bound; they stay hidden until the
		// review-status reply picks one.
		setupViews();

		// Hides the toolbar's back arrow, leaving the done button as the on-screen way out.
		if (getToolbar() != null) {
			getToolbar().hideBackButton();
		}

		// Extract serializable data
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			orderInfo = (OrderSummary) extras.getSerializable("OrderInfo");
			receiptInfo = (OrderSummary2) extras.getSerializable("ReceiptInfo");
			// Falls back to an empty disclosure when the key is absent, so tallyView never
			// receives null from this path.
			commissionDisclosure = extras.getString("CommissionDisclosure", "");
			estimateDateTime = (Date) extras.getSerializable("OrderEstimateDateTime");
		}

		// The restaurant must be read before the cart is cleared below; after clear() the cart may
		// no longer hold it.
		if (ShoppingCart.getInstance().getBusinessEntity() != null) {
			restaurant = ShoppingCart.getInstance().getBusinessEntity().getRestaurant();
		}

		// Reset the shopping cart after the order was placed.
		ShoppingCart.getInstance().setOrderPlaced(true);
		ShoppingCart.getInstance().clear();
		OrderCart.clear();

		// All three objects are needed to fill the receipt. Otherwise only the detail section is
		// hidden, and no review status is fetched, so every prompt view stays hidden.
		if (restaurant != null && orderInfo != null && receiptInfo != null) {

			// Populate top header view
			String orderType = null;
			// When the order is neither delivery nor pickup, orderType stays null and the header
			// receives an empty string.
			if (orderInfo.isDelivery()) {
				orderType = "Delivery order placed with";
			} else if (orderInfo.isPickup()) {
				orderType = "Pickup order placed with";
			}

			headerView.setup(orderType != null ? orderType : "", restaurant.getBusinessName());
			// A one-shot listener: updateRays runs after the first layout pass, once view sizes
			// are known, and then the listener removes itself so later layouts do not repeat it.
			getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					headerView.updateRays();
					getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});

			// Restaurant buttons and status message
			iconButtonsLayout.setRestaurant(restaurant, iconButtonsListener);
			iconButtonsLayout.setSeparatorViewVisible(false);
			orderStatusMessageView.updateStatus(restaurant);

			String sectionTitle = null;
			if (orderInfo.isDelivery()) {
				sectionTitle = "Delivery Order Details";
			} else if (orderInfo.isPickup()) {
				sectionTitle = "Pickup Order Details";
			}

			orderDetailsHeaderView.setHeader(sectionTitle);
			orderDetailsHeaderView.setMarginTop(DeviceInfo.dpToPx(20));
			orderDetailsHeaderView.setMarginBottom(DeviceInfo.dpToPx(8));
			// The section header is hidden when the order is neither delivery nor pickup, because
			// sectionTitle is then null.
			orderDetailsHeaderView.setVisibility(sectionTitle != null ? View.VISIBLE : View.GONE);

			// Locale.US keeps the order number in ASCII digits whatever the device locale, for
			// example 12345 shows as "12345".
			orderIdRow.setValues("Order #", String.format(Locale.US, "%d", receiptInfo.getOrderID()));

			// Estimate time.
			if (estimateDateTime != null) {
				// With neither order type the row still shows the time, under an empty title.
				String timeTitle = "";
				if (orderInfo.isDelivery()) {
					timeTitle = "Estimated Delivery Time";
				} else if (orderInfo.isPickup()) {
					timeTitle = "Estimated Pickup Time";
				}

				estimateTimeRow.setVisibility(View.VISIBLE);
				estimateTimeRow.setValues(timeTitle, DateUtils.formatClock(estimateDateTime));
			} else {
				estimateTimeRow.setVisibility(View.GONE);
			}

			// Payment method.
			String paymentMethod = (orderInfo.getPaymentTypeName() != null && orderInfo.getPaymentTypeName().trim().length() > 0)
					? orderInfo.getPaymentTypeName().trim()
					: orderInfo.isCashPayment() ? "Cash" : (orderInfo.isCardPayment() || orderInfo.isOnlinePayment()) ? "Credit Card" : "-";
			// Uses the trimmed payment type name when it has non-blank text. Otherwise a cash
			// payment shows "Cash", a card or online payment shows "Credit Card", and anything
			// else shows "-". For example, "  Visa " shows "Visa", while a blank name on a card
			// payment shows "Credit Card".
			paymentMethodRow.setValues("Payment Method", paymentMethod);

			tallyView.populate(restaurant, orderInfo, commissionDisclosure, false);

			// Update the location in app
			try {
				// Saves the delivery address as a recent location and makes it the app's current
				// search location. Failures here are printed and swallowed so they cannot stop the
				// receipt from showing.
				Address3 address = orderInfo.getCustomerAddress();
				if (address != null) {
					SearchLocation addressRecent = SearchLocation.fromUserAddress(address);
					RecentLocations.saveRecentLocation(addressRecent);
					App.getInstance().setSearchLocation(addressRecent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// This is the only place the prompt choice is started, so prompts appear only for a
			// fully populated receipt.
			fetchRequestReviewDetails(receiptInfo.getOrderID(), orderInfo.getBusinessEntityID());
		} else {
			orderDetailsHeaderView.setVisibility(View.GONE);
			orderIdRow.setVisibility(View.GONE);
			estimateTimeRow.setVisibility(View.GONE);
			paymentMethodRow.setVisibility(View.GONE);
			tallyView.setVisibility(View.GONE);
		}

		// The done button takes the same exit path as back navigation, including the rating and
		// fortune-cookie checks.
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackNavigation();
			}
		});
	}

	/**
	 * The prompt views stay hidden until the review request status decides which one to show.
	 */
	private void setupViews() {
		requestReviewView.setVisibility(View.GONE);
		ratingAdView.setVisibility(View.GONE);
		shortcutQuestionView.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		PiwikTracker.dispatch();
	}

	/**
	 * A statusCode of 1 counts as success. Any other status, or a parse failure, leaves reviewInfo
	 * null, and showReviewPrompt then falls back to the shortcut or rating-ad choice.
	 */
	private void fetchRequestReviewDetails(long orderID, long businessEntityId) {

		ApiRequests.getReviewRequestStatus(orderID, businessEntityId, new ResponseHandler(this) {
			@Override
			public void onResponse(JSONObject response, int statusCode, String error, ApiCall<ResponseHandler> call) {
				ReviewPrompt reviewInfo = null;
				if (statusCode == 1) {
					try {
						reviewInfo = ReviewPrompt.fromJson(response.optJSONObject("RequestReviewDetailInfo"));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				showReviewPrompt(reviewInfo);
			}
		});
	}

	/**
	 * Picks at most one prompt, in priority order. The review request wins when all four strings
	 * are non-empty. Otherwise the shortcut question shows if
	 * ReceiptShortcutQuestionView.shouldShow allows it, and failing that the rating ad shows if
	 * ReceiptRatingAdView.shouldShow allows it. Each branch explicitly hides the other views.
	 */
	private void showReviewPrompt(ReviewPrompt reviewInfo) {

		try {
			if (reviewInfo != null
					&& !TextUtils.isEmpty(reviewInfo.getTitle())
					&& !TextUtils.isEmpty(reviewInfo.getMessage())
					&& !TextUtils.isEmpty(reviewInfo.getButtonTitle())
					&& !TextUtils.isEmpty(reviewInfo.getReviewURL())) {
				requestReviewView.setVisibility(View.VISIBLE);
				shortcutQuestionView.setVisibility(View.GONE);
				ratingAdView.setVisibility(View.GONE);

				// Copied into a final local so the click listener can use it after reviewInfo goes
				// out of scope.
				final String reviewUrl = reviewInfo.getReviewURL();
				requestReviewView.bind(reviewInfo.getTitle(), reviewInfo.getMessage(), reviewInfo.getButtonTitle(), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openReviewLink(reviewUrl);
					}
				});

				reviewShown = true;
			} else {
				requestReviewView.setVisibility(View.GONE);

				// Shortcut application popup.
				if (ReceiptShortcutQuestionView.shouldShow(restaurant)) {
					shortcutQuestionView.setVisibility(View.VISIBLE);
					ratingAdView.setVisibility(View.GONE);
					shortcutQuestionView.bind(restaurant, new ReceiptShortcutQuestionView.ShortcutActionListener() {
						@Override
						public void onDeclined() {
							try {
								RestaurantOrderTracker.markShortcutDeclined(restaurant);
								shortcutQuestionView.setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onAccepted() {
							try {
								// The shortcut is created before the acceptance is recorded. If
								// createShortcut throws, the mark and the hide are both skipped.
								ShortcutSupport.createShortcut(restaurant);
								RestaurantOrderTracker.markShortcutAccepted(restaurant);
								shortcutQuestionView.setVisibility(View.GONE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					shortcutQuestionView.setVisibility(View.GONE);
					if (ReceiptRatingAdView.shouldShow(restaurant)) {
						ratingAdView.setVisibility(View.VISIBLE);
						// The display count grows each time the ad is actually made visible here,
						// not when shouldShow is merely checked.
						ReceiptRatingAdView.incrementDisplayCount();
					} else {
						ratingAdView.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the review action first and opens the link from the callback. The callback does not
	 * check statusCode, so the link opens for any status delivered to onResponse.
	 */
	private void openReviewLink(final String reviewUrl) {

		try {
			ApiRequests.logReviewRequestAction(receiptInfo.getOrderID(), new ResponseHandler(this) {
				@Override
				public void onResponse(JSONObject response, int statusCode, String error, ApiCall<ResponseHandler> call) {
					openUrl(reviewUrl);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openUrl(String url) {

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The viewer opens as its own document task and is kept out of history. A missing
			// handler or a bad URL throws, and the exception is printed and swallowed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// RESPONSE HANDLER =====================

	private DefaultResponseHandler favoriteChangeHandler = new DefaultResponseHandler(this) {
		@Override
		protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> call) {
			// On a successful favorite change, re-binds the icon buttons with the same restaurant
			// and listener.
			iconButtonsLayout.setRestaurant(restaurant, iconButtonsListener);
		}
	};

	/**
	 * Field initializers run at construction, so this listener already exists when onCreate hands
	 * it to the layout. Save and remove route to the favorite requests below.
	 */
	private RestaurantIconButtonsLayout.ButtonsListener iconButtonsListener = new RestaurantIconButtonsLayout.ButtonsListener() {

		@Override
		public void onCallClicked() {
			if (restaurant != null) {
				PhoneUtils.dialPhone(ReceiptActivity.this, restaurant.getPhoneNumber());
			}
		}

		@Override
		public void onMapClicked() {
			AddressFormatter.openMapDirections(ReceiptActivity.this, restaurant);
		}

		@Override
		public void onSaveClicked() {
			addToFavorites();
		}

		@Override
		public void onRemoveClicked() {
			removeFromFavorites();
		}
	};

	/**
	 * Sends both the entity ID and GUID. The response is forwarded to favoriteChangeHandler so
	 * that success is handled in one place. Nothing happens when restaurant is null.
	 */
	private void addToFavorites() {
		if (restaurant != null) {
			ApiRequests.addFavoriteRestaurant(restaurant.getBusinessEntityID(), restaurant.getBusinessEntityGUID(), new ResponseHandler(this) {
				@Override
				public void onResponse(JSONObject response, int statusCode, String error, ApiCall<ResponseHandler> call) {
					favoriteChangeHandler.onResponse(response, statusCode, error, call);
				}
			});
		}
	}

	/**
	 * The delete request sends only the entity ID and shares the same success handling as
	 * addToFavorites.
	 */
	private void removeFromFavorites() {
		if (restaurant != null) {
			ApiRequests.deleteFavoriteRestaurant(restaurant.getBusinessEntityID(), new ResponseHandler(this) {
				@Override
				public void onResponse(JSONObject response, int statusCode, String error, ApiCall<ResponseHandler> call) {
					favoriteChangeHandler.onResponse(response, statusCode, error, call);
				}
			});
		}
	}

	/**
	 * Overrides the base navigation without calling super. When a rating ask is due, it is marked
	 * as asked before either flow starts. The in-app flow closes the screen only once it reports
	 * finished, while the fallback opens AskForRatingActivity and closes at once. If no rating ask
	 * is due, the fortune-cookie check decides how the screen closes.
	 */
	@Override
	protected void onBackNavigation() {

		if (AskForRatingActivity.shouldAskForRating(reviewShown)) {
			AskForRatingActivity.markAskedForRating();

			// Use the in-app review flow when supported, otherwise open AskForRatingActivity.
			if (InAppReview.isReviewSupported()) {
				InAppReview.requestReview(this, new InAppReview.ReviewFlowListener() {
					@Override
					public void onFinished() {
						finishWithResult();
					}
				});
			} else {
				openActivity(AskForRatingActivity.class);
				finishWithResult();
			}
		} else {
			fetchFortuneCookie();
		}
	}

	/**
	 * FortuneCookieActivity is launched only for status 1 with ShowCookie true. finishWithResult
	 * runs after every response and also when the request call itself throws, so the receipt
	 * always closes.
	 */
	private void fetchFortuneCookie() {

		try {
			ApiRequests.assignFortuneCookie(receiptInfo.getOrderID(), new DefaultResponseHandler(this) {
				@Override
				public void onResponse(JSONObject response, int statusCode, String error, ApiCall<ResponseHandler> call) {
					try {
						if (statusCode == 1) {
							boolean showCookie = response.optBoolean("ShowCookie", false);
							if (showCookie) {
								FortuneCookieActivity.launchForOrder(ReceiptActivity.this, receiptInfo.getOrderID());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					finishWithResult();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			finishWithResult();
		}
	}

	/**
	 * Returns RESULT_OK to the fragment that started this screen with its requestCode.
	 */
	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

}
