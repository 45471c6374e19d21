/*
 * Shows one past order, passed in the launching intent as a serialized HistoryOrder under the key
 * "serializedHistoryOrder". onCreate binds the views and creates the callback listeners. If
 * GlobalState has a cached entry for the order id holding both a summary and a restaurant, it
 * renders at once through isReceiverEnabled; otherwise it starts an OrderDetailsTask with the
 * restaurant id, the order hash and detailsCallback. isReceiverEnabled reads the historyOrder,
 * orderDetail and restaurant fields, so orderDetail must be set before it runs. Back returns to
 * OrderListActivity.
 */
package com.galtadex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.customwidgets.LinkMovementHelper;
import com.galtadex.customwidgets.MessageToast;
import com.galtadex.customwidgets.ProgressIndicator;
import com.galtadex.listeners.ActivityCallback;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.listeners.CacheCallback;
import com.galtadex.listeners.CancelCallback;
import com.galtadex.listeners.DetailsCallback;
import com.galtadex.listeners.ReorderCallback;
import com.galtadex.models.CartItem;
import com.galtadex.models.HistoryOrder;
import com.galtadex.models.IncludedModifier;
import com.galtadex.models.OrderSummary;
import com.galtadex.models.Restaurant;
import com.galtadex.models.RestaurantMenu;
import com.galtadex.tasks.CartPreferences;
import com.galtadex.tasks.HistoryTask;
import com.galtadex.tasks.LoadTask;
import com.galtadex.tasks.OrderDetailsTask;
import com.galtadex.tasks.SessionTask;
import com.galtadex.tracking.AnalyticsLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class OrderDetailsActivity extends CustomActivity implements ActivityCallback2 {

	/**
	 * Taken from the cache entry in onCreate; every use in isReceiverEnabled checks it for null
	 * first, and a null one falls back to default labels or hidden rows.
	 */
	Restaurant restaurant;
	RestaurantMenu orderInfo;
	/**
	 * Order from the intent; supplies the header texts and the id, hash and restaurant id used for
	 * the cache lookup and the download.
	 */
	HistoryOrder historyOrder;
	/**
	 * Items and amounts of the order; isReceiverEnabled dereferences it without a null check, so
	 * it has to be assigned before that method is called.
	 */
	OrderSummary orderDetail;
	/**
	 * Parsed once in onCreate and applied only to rows whose CartItem reports isHighlighted.
	 */
	private int greenColor;
	
	ProgressIndicator loadingDialog;
	SessionTask sessionTask;
	CacheCallback cacheCallback;
	OrderDetailsTask orderDetailsTask;
	DetailsCallback detailsCallback;
	HistoryTask historyTask;
	ReorderCallback reorderCallback;
	ProgressIndicator dialog;
	LoadTask loadTask;
	CancelCallback cancelCallback;
	CartPreferences cacheTask;
	ActivityCallback callbackHandler;
	CustomDialog tracker;
	private LinearLayout navBarContainer;
	GlobalState globalState;
	AnalyticsLogger settings;
	
	private Typeface typeface;
	private LayoutInflater inflater;
	
	private LinearLayout emptyLayout;
	private ImageButton backButton;
	private TextView titleText;
	private TextView restaurantName;
	private TextView requestTimeText;
	private TextView orderIdText;
	private TextView orderTypeText;
	private ImageView orderTypeIcon;
	private TextView checkMenuButton;
	private TextView reorderButton;
	private LinearLayout directionsLayout;
	
	private LinearLayout orderItemsLayout;
	
	private LinearLayout tallyLayout;
	private LinearLayout reservationInfoLayout;
	
	private TextView reservationDetails;
	private TextView reservationRestaurantName;
	private TextView reservationAddress;
	private TextView reservationDateTime;
	private TextView reservationPartySize;
	
	private TextView subtotalLabel;
	private TextView subtotalValue;
	private TextView taxLabel;
	private TextView taxValue;
	private LinearLayout discountLayout;
	private TextView discountLabel;
	private TextView discountValue;
	private LinearLayout ccFeeLayout;
	private TextView ccFeeLabel;
	private TextView ccFeeValue;
	private LinearLayout tipLayout;
	private TextView tipLabel;
	private TextView tipValue;
	private LinearLayout onlineOrderFeeLayout;
	private TextView onlineOrderFeeLabel;
	private TextView onlineOrderFeeValue;
	private LinearLayout deliveryFeeLayout;
	private TextView deliveryFeeLabel;
	private TextView deliveryFeeValue;
	private TextView totalLabel;
	private TextView totalValue;
	
	private LinearLayout questionsLayout;
	private TextView questionsBottomText;
	private TextView callUsText;
	
	private LinearLayout reservationNoteLayout;
	private TextView reservationCallText;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       	setContentView(R.layout.order_details_activity);
       	globalState = GlobalState.getInstance();
       	settings = globalState.getAnalyticsTracker();
    	navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);
    	// The nav bar container is hidden here but is still passed to setupActionBar below and
    	// again on every onResume.
    	navBarContainer.setVisibility(View.GONE);
       	
       	typeface = globalState.getArialTypeface();
       	inflater = LayoutInflater.from(this);
       	// The color resource is read back as a string and parsed, so it must resolve to a form
       	// Color.parseColor accepts, such as #RRGGBB.
       	greenColor = Color.parseColor(this.getString(R.color.text_color_green));
       	globalState.setupActionBar(this, navBarContainer, -1);

       	emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
       	titleText = (TextView) findViewById(R.id.order_details_activity_title);
       	titleText.setTypeface(typeface);
       	backButton = (ImageButton) findViewById(R.id.back_button);
       	backButton.setOnClickListener(new BackButtonListener(this));
       	restaurantName = (TextView) findViewById(R.id.restaurantName);
       	requestTimeText = (TextView) findViewById(R.id.orderRequestTime);
       	orderIdText = (TextView) findViewById(R.id.orderID);
       	orderTypeText = (TextView) findViewById(R.id.orderTypeName);
       	orderTypeIcon = (ImageView) findViewById(R.id.orderTypeIcon);
       	checkMenuButton = (TextView) findViewById(R.id.checkMenuButton);
       	reorderButton = (TextView) findViewById(R.id.reorderButton);
       	directionsLayout = (LinearLayout) findViewById(R.id.directions_layout);
       			
       	// Only the labels get the Arial typeface; the value TextViews keep the typeface set in the
       	// layout.
       	this.restaurantName.setTypeface(this.typeface);
       	this.checkMenuButton.setTypeface(this.typeface);
       	this.reorderButton.setTypeface(this.typeface);
       	
       	this.orderItemsLayout = (LinearLayout) findViewById(R.id.order_items_layout);
       	
       	this.tallyLayout = (LinearLayout) findViewById(R.id.tally_part_layout);
       	this.reservationInfoLayout = (LinearLayout) findViewById(R.id.reservation_info_layout);
       	this.discountLayout = (LinearLayout) findViewById(R.id.price_discount_LL);
       	this.discountLabel = (TextView) findViewById(R.id.price_discount_tv);
       	this.discountValue = (TextView) findViewById(R.id.price_discount_value);
       	this.ccFeeLayout = (LinearLayout) findViewById(R.id.price_cc_fee_LL);
       	this.ccFeeLabel = (TextView) findViewById(R.id.price_cc_fee_tv);
       	this.ccFeeValue = (TextView) findViewById(R.id.price_cc_fee_value);
       	this.tipLayout = (LinearLayout) findViewById(R.id.price_tip_LL);
       	this.tipLabel = (TextView) findViewById(R.id.price_tip_tv);
       	this.tipValue = (TextView) findViewById(R.id.price_tip_value);
       	this.totalLabel = (TextView) findViewById(R.id.price_order_total_tv);
       	this.totalValue = (TextView) findViewById(R.id.price_order_total_value);
       	this.subtotalLabel = (TextView) findViewById(R.id.price_subtotal_tv);
       	this.subtotalValue = (TextView) findViewById(R.id.price_subtotal_value);
       	this.onlineOrderFeeLayout = (LinearLayout) findViewById(R.id.price_online_order_fee_LL);
        this.onlineOrderFeeLabel = (TextView) findViewById(R.id.price_online_order_fee_tv);
		this.onlineOrderFeeValue = (TextView) findViewById(R.id.price_online_order_fee_value);
		this.taxLabel = (TextView) findViewById(R.id.price_tax_tv);
		this.taxValue = (TextView) findViewById(R.id.price_tax_value);
		this.deliveryFeeLayout = (LinearLayout) findViewById(R.id.price_delivery_fee_LL);
		this.deliveryFeeLabel = (TextView) findViewById(R.id.price_delivery_fee_tv);
		this.deliveryFeeValue = (TextView) findViewById(R.id.price_delivery_fee_value);
		
		this.discountLabel.setTypeface(typeface);
		this.ccFeeLabel.setTypeface(typeface);
		this.tipLabel.setTypeface(typeface);
		this.totalLabel.setTypeface(typeface);
		this.subtotalLabel.setTypeface(typeface);
		this.taxLabel.setTypeface(typeface);
		this.deliveryFeeLabel.setTypeface(typeface);
		this.onlineOrderFeeLabel.setTypeface(typeface);
		
		this.reservationDetails = (TextView) findViewById(R.id.reservation_details);
       	this.reservationRestaurantName = (TextView) findViewById(R.id.reservation_restaurant_name);
       	this.reservationAddress = (TextView) findViewById(R.id.reservation_restaurant_address);
       	this.reservationDateTime = (TextView) findViewById(R.id.reservation_date_and_time);
       	this.reservationPartySize = (TextView) findViewById(R.id.reservation_party_size);

       	this.reservationDetails.setTypeface(typeface);
       	this.reservationRestaurantName.setTypeface(typeface);
       	
       	this.questionsLayout = (LinearLayout) findViewById(R.id.questions_need_anything_layout);
       	this.questionsBottomText = (TextView) findViewById(R.id.questions_need_anything_bottom);
       	this.callUsText = (TextView) findViewById(R.id.call_us_anytime);
       	
       	this.reservationNoteLayout = (LinearLayout) findViewById(R.id.reservation_bottom_note_layout);
       	this.reservationCallText = (TextView) findViewById(R.id.reservation_please_call_restaurant);
       	
       	this.questionsBottomText.setTypeface(typeface);
       	// The same resource string serves as both the tel: target and the visible link text, so
       	// one string resource controls both.
       	String bmPhoneNumber = getString(R.string.bm_customer_service_phone_number);
       	String bmPhoneNumber2= getString(R.string.bm_customer_service_phone_number);
       	this.callUsText.setText(Html.fromHtml("Call us anytime, at <a href='tel:" + bmPhoneNumber  + "'>" + bmPhoneNumber2 + "</a>"));
       	// Html.fromHtml only produces the anchor span; a movement method on the TextView is what
       	// lets a touch act on it.
       	this.callUsText.setMovementMethod(LinkMovementHelper.getInstance(this));
               	
       	// The listeners must exist before the download starts below, because detailsCallback is
       	// handed to OrderDetailsTask at construction.
       	detailsCallback = new DetailsCallbackListener(this);
       	cacheCallback = new CacheCallbackListener(this);
       	callbackHandler = new ActivityCallbackListener(this);
    	reorderCallback = new ReorderCallbackListener(this);
    	cancelCallback = new CancelCallbackListener(this);
    	
       	//------------------------------------------------------
       	//  open the intent              						           	
       	//------------------------------------------------------
       	boolean isValidIntent = false;
       	// The intent counts as valid only when extras exist and the serialized order is non-null;
       	// in any other case the activity shows a toast and finishes.
       	Bundle extras = getIntent().getExtras();
       	if (extras != null) {
       		historyOrder = (HistoryOrder) extras.getSerializable("serializedHistoryOrder");
            if (historyOrder != null) {
                isValidIntent = true;
            }
        }
       	
       	if (isValidIntent) {
       		
            // The cache is keyed by order id. The cached copy is used only when both the summary
            // and the restaurant are present; a partial entry triggers a full download.
            HistoryOrder historyOrderCached = globalState.getCachedHistoryOrder(historyOrder.getOrderId());
       		if (historyOrderCached != null && historyOrderCached.getOrderSummary() != null && historyOrderCached.getRestaurant() != null) {
       			
       			AppLog.log("OrderDetailsActivity", "all the info necessary to display the screen is already in cache -> let's use it");
      			restaurant = historyOrderCached.getRestaurant();
       			orderDetail = historyOrderCached.getOrderSummary();
       			// On the cache path the screen is filled synchronously inside onCreate.
       			this.isReceiverEnabled();
       			
       		} else {
       			
       			AppLog.log("OrderDetailsActivity", "the cache doesn't contain the info we need -> let's download it");
       			// Get detail info for this order.
   		    	orderDetailsTask = new OrderDetailsTask(historyOrder.getRestaurantId(), historyOrder.getOrderHash(), detailsCallback);
   		    	// The task runs asynchronously. emptyLayout is hidden only when isReceiverEnabled
   		    	// runs, so until detailsCallback delivers a result the screen keeps its initial
   		    	// layout.
   		    	orderDetailsTask.execute();
       		}
        } else {
        	MessageToast.makeText(this, "Oops, Order details could not be displayed!", Toast.LENGTH_LONG).show();
        	this.finish();
        }
	}
	
	/**
	 * Fills every section from the three fields. Item rows are cleared before being rebuilt, so a
	 * second call does not duplicate them. The whole body sits in a try that prints and swallows
	 * any exception, so a failure part-way keeps the views already set and leaves the rest as they
	 * were.
	 */
	final void isReceiverEnabled() {
		
		try {
			
			emptyLayout.setVisibility(View.GONE);
			
		    String restaurantNameString = historyOrder.getRestaurantName();
			// A null, empty or whitespace-only name hides the view instead of showing a blank
			// line; the request time below follows the same rule.
			if (restaurantNameString != null && restaurantNameString.trim().length() > 0) {
				restaurantName.setText(restaurantNameString);
				restaurantName.setVisibility(View.VISIBLE);
			} else {
				restaurantName.setText("");
				restaurantName.setVisibility(View.GONE);
			}
			
			String requestTime = historyOrder.getRequestTime();
			if (requestTime != null && requestTime.trim().length() > 0) {
				requestTimeText.setText(requestTime);
				requestTimeText.setVisibility(View.VISIBLE);
			} else {
				requestTimeText.setText("");
				requestTimeText.setVisibility(View.GONE);
			}
			
			int orderId = historyOrder.getOrderId();
			// Zero is still shown, as "Order #0"; only negative ids hide the row.
			if (orderId >= 0) {
				orderIdText.setText("Order #" + orderId);
				orderIdText.setVisibility(View.VISIBLE);
			} else {
				orderIdText.setText("");
				orderIdText.setVisibility(View.GONE);
			}
			
			String orderTypeName = historyOrder.getOrderTypeName();
			if (orderTypeName != null && orderTypeName.trim().length() > 0) {
				
				// Case-insensitive substring checks, tried in order, so the first match wins. For
				// example "Delivery" contains "deli" and gets the delivery icon, and "Pick Up"
				// contains "pick". A name containing both "deli" and "pick" gets the delivery
				// icon.
				if (orderTypeName.toLowerCase().contains("deli")) {
					
					orderTypeText.setText(orderTypeName);
					orderTypeText.setVisibility(View.VISIBLE);
					orderTypeIcon.setImageResource(R.drawable.delivery_big);
					orderTypeIcon.setVisibility(View.VISIBLE);
					
				} else if (orderTypeName.toLowerCase().contains("pick")) {
					
					orderTypeText.setText(orderTypeName);
					orderTypeText.setVisibility(View.VISIBLE);
					orderTypeIcon.setImageResource(R.drawable.pickup_big);
					orderTypeIcon.setVisibility(View.VISIBLE);
					
				} else if (orderTypeName.toLowerCase().contains("rese")) {
					
					orderTypeText.setText(orderTypeName);
					orderTypeText.setVisibility(View.VISIBLE);
					orderTypeIcon.setImageResource(R.drawable.cuisines_icon);
					orderTypeIcon.setVisibility(View.VISIBLE);
					
				} else {
					
					AppLog.log("OrderDetailsActivity", "UNRECOGNIZED ORDER TYPE NAME [" + orderTypeName + "]");
					orderTypeText.setText("");
					orderTypeText.setVisibility(View.GONE);
					// Resource id 0 clears the image so no stale icon stays behind the hidden
					// view.
					orderTypeIcon.setImageResource(0);
					orderTypeIcon.setVisibility(View.GONE);
				}
				
			} else {
				orderTypeText.setText("");
				orderTypeText.setVisibility(View.GONE);
				orderTypeIcon.setImageResource(0);
				orderTypeIcon.setVisibility(View.GONE);
			}
			
			// Removes both the item rows and their dividers from a previous render before
			// rebuilding.
			orderItemsLayout.removeAllViews();
			
			// A raw list whose elements are cast to CartItem one by one. A null or empty list
			// leaves the section with no rows.
			ArrayList serializedItems = orderDetail.getItems();
			if (serializedItems != null && serializedItems.size() > 0)
				for (int i = 0; i < serializedItems.size(); i++) {
				View orderItemLayout = inflater.inflate(R.layout.history_order_item_layout, null);
				TextView itemNameTV = (TextView) orderItemLayout.findViewById(R.id.itemNameTV);
				TextView itemModifierList = (TextView) orderItemLayout.findViewById(R.id.itemModifierListTV);
				TextView itemNoteTV = (TextView) orderItemLayout.findViewById(R.id.itemNoteTV);
				TextView quantityTV = (TextView) orderItemLayout.findViewById(R.id.quantityTV);
				TextView priceTV = (TextView) orderItemLayout.findViewById(R.id.priceTV);
				
				CartItem item = (CartItem) serializedItems.get(i);

				itemNameTV.setText(item.getName());
				quantityTV.setText(Integer.toString(item.getQuantity()));
				priceTV.setText(AddressFormatter.formatCurrency(item.getPrice()));
				
				ArrayList includedModifiers = item.getModifiers();
				if (includedModifiers != null && includedModifiers.size() > 0) {
					StringBuilder sb = new StringBuilder();
					// Each modifier gets a "** " prefix, and the names are joined with newlines
					// but no trailing one. For example "Cheese" and "Bacon" become "** Cheese\n**
					// Bacon".
					for (int j = 0; j < includedModifiers.size(); j++) {
						IncludedModifier includedModifier = (IncludedModifier) includedModifiers.get(j);
						String modifierName = includedModifier.getName();
						
						// prefix "** " to set modifiers apart from the item name
						modifierName = "** " + modifierName;
						
						sb.append(modifierName);
						if (j < includedModifiers.size() - 1)
							sb.append("\n");
					}
					
					itemModifierList.setText(sb.toString());
					itemModifierList.setVisibility(View.VISIBLE);
				} else {
					itemModifierList.setText("");
					itemModifierList.setVisibility(View.GONE);
				}
				
				String note = item.getNote();
				if (note != null && note.trim().length() > 0) {
					itemNoteTV.setText("Note: " + note);
					itemNoteTV.setVisibility(View.VISIBLE);
				} else {
					itemNoteTV.setText("");
					itemNoteTV.setVisibility(View.GONE);
				}
				
				// The green is only ever applied, never reset; each row is freshly inflated, so
				// unhighlighted rows keep the layout's default color.
				if (item.isHighlighted()) {
					itemNameTV.setTextColor(greenColor);
					quantityTV.setTextColor(greenColor);
					priceTV.setTextColor(greenColor);
				}
				
				orderItemsLayout.addView(orderItemLayout);
				
				// Dividers go only between rows. For example 3 items produce 3 rows and 2
				// dividers, and a single item produces no divider.
				if (i < serializedItems.size() - 1) {
					View divider = inflater.inflate(R.layout.rounded_list_divider, null);
					orderItemsLayout.addView(divider);
				}
			}
			
			// Types 2 and 1 share the price tally; the code below singles out 2 for the delivery
			// fee, and type 4 is the reservation branch.
			if (orderDetail.getOrderType() == 2 || orderDetail.getOrderType() == 1) {
				
				this.tallyLayout.setVisibility(View.VISIBLE);
				this.reservationInfoLayout.setVisibility(View.GONE);
				
				// ###########################################################
				// handle the cc fee
				
				// if the payment mode is credit card
				if (orderDetail.getPaymentType() == 2) {
					
					BigDecimal ccFee = orderDetail.getCcFee();
					// The label text comes from the restaurant even though only the value depends
					// on the fee.
					String ccFeeLabelString = AddressFormatter.formatCcFeeLabel(this, restaurant);
					ccFeeLabel.setText(ccFeeLabelString);
					
					// compareTo compares by value and ignores scale, so 0 and 0.00 compare equal;
					// a fee not above zeroAmount hides the whole row.
					if (ccFee.compareTo(zeroAmount) > 0) {
						ccFeeValue.setText(AddressFormatter.formatCurrency(ccFee));
						ccFeeLayout.setVisibility(View.VISIBLE);
					} else {
						ccFeeValue.setText(AddressFormatter.formatCurrency(zeroAmount));
						ccFeeLayout.setVisibility(View.GONE);
					}
					
				} else {
					
					ccFeeValue.setText(AddressFormatter.formatCurrency(zeroAmount));
					ccFeeLayout.setVisibility(View.GONE);
				}
				
				// ###########################################################
				// handle the tip
				// if the tip is positive
				BigDecimal tip = orderDetail.getTip();
				// The tip row is always visible for these order types; a tip not above zeroAmount
				// shows the text "Tipping with cash" in place of an amount.
				if (tip.compareTo(zeroAmount) > 0) {
					
					tipValue.setText(AddressFormatter.formatCurrency(tip));
					tipLayout.setVisibility(View.VISIBLE);
					
				} else {
					
					tipValue.setText("Tipping with cash");
					tipLayout.setVisibility(View.VISIBLE);
				}
				
				// ###########################################################
				// handle the subtotal
				BigDecimal subtotal = orderDetail.getSubtotal();
				// Subtotal and tax rows are always shown, whatever their value.
				subtotalValue.setText(AddressFormatter.formatCurrency(subtotal));
				
				// ###########################################################
				// handle the tax amount
				BigDecimal tax = orderDetail.getTax();
				taxValue.setText(AddressFormatter.formatCurrency(tax));
				
				// ###########################################################
				// handle the discount
				BigDecimal discount = orderDetail.getDiscount();
				if (discount.compareTo(zeroAmount) > 0) {
					discountLayout.setVisibility(View.VISIBLE);
					// The minus sign is prepended to the formatted amount, so a discount of 2.50
					// is shown as a minus followed by the formatted 2.50.
					discountValue.setText("-" + AddressFormatter.formatCurrency(discount));
				} else {
					discountLayout.setVisibility(View.GONE);
					discountValue.setText("");
				}
				
				// Only type 2 shows the delivery fee row. The restaurant's own label is used when
				// it is non-blank, otherwise the string resource.
				if (orderDetail.getOrderType() == 2) {
					
					// ------------------------------------------------------------------
					// show the deliveryFee layout if the order type is delivery
					// ------------------------------------------------------------------
					deliveryFeeLayout.setVisibility(View.VISIBLE);
					deliveryFeeValue.setText(AddressFormatter.formatCurrency(orderDetail.getDeliveryFee()));
					
					if (restaurant != null && restaurant.getDeliveryFeeLabel() != null && restaurant.getDeliveryFeeLabel().trim().length() > 0)
						deliveryFeeLabel.setText(restaurant.getDeliveryFeeLabel());
					else
						deliveryFeeLabel.setText(R.string.price_delivery_fee);
					
				} else {
					deliveryFeeLayout.setVisibility(View.GONE);
					deliveryFeeValue.setText(AddressFormatter.formatCurrency(zeroAmount));
				}
				
				// ###########################################################
				// handle the online order fee
				BigDecimal onlineOrderFee = orderDetail.getOnlineOrderFee();
				onlineOrderFeeValue.setText(AddressFormatter.formatCurrency(onlineOrderFee));
				
				// only show the onlineOrderFee layout if the fee is not zero
				if (onlineOrderFee.compareTo(zeroAmount) == 0) {
					onlineOrderFeeLayout.setVisibility(View.GONE);
					
				} else {
					onlineOrderFeeLayout.setVisibility(View.VISIBLE);
					
					if (restaurant != null) {
						String onlineOrderFeeLabelCustom = restaurant.getOnlineOrderFeeLabel();
						if (onlineOrderFeeLabelCustom != null && onlineOrderFeeLabelCustom.trim().length() > 0)
							onlineOrderFeeLabel.setText(onlineOrderFeeLabelCustom);
					}
				}
				
				// ###########################################################
				// handle the total
				BigDecimal total = orderDetail.getTotal();
				// The total comes straight from the summary and is not recomputed from the rows
				// above.
				totalValue.setText(AddressFormatter.formatCurrency(total));
				
				// ###########################################################
				// handle the visibility of reorder button & questions row
				reservationNoteLayout.setVisibility(View.GONE);
				questionsLayout.setVisibility(View.VISIBLE);
				reorderButton.setVisibility(View.VISIBLE);
				
			} else if (orderDetail.getOrderType() == 4) {  // RESERVATION
				
				this.tallyLayout.setVisibility(View.GONE);
				this.reservationInfoLayout.setVisibility(View.VISIBLE);
				
				// Each reservation field is set only when its source is present, so a missing
				// value leaves whatever text the layout holds.
				if (restaurantNameString != null && restaurantNameString.trim().length() > 0)
					this.reservationRestaurantName.setText(restaurantNameString);
				
				if (restaurant != null && restaurant.getAddress() != null && restaurant.getAddress().trim().length() > 0) {
					this.reservationAddress.setText(restaurant.getAddress());
				}

                if (orderDetail.getReservationDateTime() != null && orderDetail.getReservationDateTime().trim().length() > 0)
                    this.reservationDateTime.setText(orderDetail.getReservationDateTime());

                // One gives "1 person", 4 gives "4 people", and zero or less leaves the field
                // unchanged.
                int reservationPartySizeInt = orderDetail.getPartySize();
				if (reservationPartySizeInt > 0) {
					if (reservationPartySizeInt == 1) {
						this.reservationPartySize.setText(Integer.toString(reservationPartySizeInt) + " person");
					} else {
						this.reservationPartySize.setText(Integer.toString(reservationPartySizeInt) + " people");
					}
				}
				
				// hide the reorder button for reservations
				this.reservationNoteLayout.setVisibility(View.VISIBLE);
				this.questionsLayout.setVisibility(View.GONE);
				this.reorderButton.setVisibility(View.GONE);
				
				// All three phone parts are required; if any is null the call-the-restaurant line
				// is hidden rather than showing a partial number.
				if (restaurant != null && restaurant.getPhoneAreaCode() != null
                        && restaurant.getPhonePrefix() != null && restaurant.getPhoneSuffix() != null) {
					String phoneNumber = AddressFormatter.formatPhone(restaurant.getPhoneAreaCode(),
							restaurant.getPhonePrefix(), restaurant.getPhoneSuffix());
					this.reservationCallText.setText(Html.fromHtml("To change or cancel this reservation, please " +
							"call the restaurant directly at <a href='tel:" + phoneNumber  + "'>" + phoneNumber + "</a>"));
					this.reservationCallText.setMovementMethod(LinkMovementHelper.getInstance(this));
					this.reservationCallText.setVisibility(View.VISIBLE);
				} else {
					this.reservationCallText.setVisibility(View.GONE);
				}
				
			} else {
				// Any other order type shows neither the tally nor the reservation block, and
				// hides reorder.
				AppLog.log("OrderDetailsActivity", "Order type unknown --> hide the tally part");
				this.tallyLayout.setVisibility(View.GONE);
				this.reservationInfoLayout.setVisibility(View.GONE);
				this.reorderButton.setVisibility(View.GONE);
			}
			
			// ======================================================================
			// Offer directions for PICKUP and RESERVATION orders
			// when the restaurant coordinates are available
			// ======================================================================
			try {
				// Directions are shown for type 1 and type 4 only when the restaurant and its
				// coordinates are known. This block has its own try, so a failure here hides
				// directions without skipping the button wiring that follows.
				if (orderDetail.getOrderType() == 1) {
					
					if (restaurant != null && restaurant.getCoordinates() != null) {
						this.directionsLayout.setVisibility(View.VISIBLE);
						this.directionsLayout.setOnClickListener(new DirectionsClickListener(this));
					} else {
						this.directionsLayout.setVisibility(View.GONE);
					}
					
				} else if (orderDetail.getOrderType() == 4 &&
						 restaurant != null && restaurant.getCoordinates() != null) {
					this.directionsLayout.setVisibility(View.VISIBLE);
					this.directionsLayout.setOnClickListener(new DirectionsClickListener(this));
					
				} else {
					this.directionsLayout.setVisibility(View.GONE);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				this.directionsLayout.setVisibility(View.GONE);
			}

			// Both listeners are attached in every case, including when the reorder button has
			// just been hidden.
			this.checkMenuButton.setOnClickListener(new CheckMenuClickListener(this));

             // Reorder Button	
		 	reorderButton.setOnClickListener(new ReorderClickListener(this));
	
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	
	/**
	 * On each resume the activity closes if GlobalState reports shutdown or has no user profile;
	 * otherwise the action bar is set up again with -1, the same value used in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		            
		if (this.globalState.isShutdown()) {
		
			this.finish();
			
		} else {
			
			// Case of corrupted state
			if (globalState.getUserProfile2() == null) {
				this.finish();
				
			} else {
				int restaurantHeaderActive = -1;
				globalState.setupActionBar(this, navBarContainer, restaurantHeaderActive);
			}
		}
	}

	/**
	 * After the default back handling, OrderListActivity is started with CLEAR_TOP and SINGLE_TOP.
	 * An existing instance in the task is brought forward and the activities above it are cleared,
	 * instead of a new list being created.
	 */
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		
		Intent intent = new Intent(this, OrderListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        this.finish();
    }
	
}
