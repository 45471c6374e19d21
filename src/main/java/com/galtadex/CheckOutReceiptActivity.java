/*
 * Final checkout screen showing the receipt for a placed order. onCreate empties the cart in
 * GlobalState, clears the checkout flags, binds every view, and reads a contact phone, an
 * OrderInfo and a Restaurant from the intent extras. Only when all three are present does it call
 * isReceiverEnabled to fill the screen; otherwise it finishes. isReceiverEnabled builds the
 * call-us links, switches between the pickup and delivery sections by order type, lists the
 * ordered items with dividers, and shows or hides each price line by comparing amounts with
 * zeroAmount. Pressing back returns to the restaurant's menu screen, clearing activities above it.
 */
package com.galtadex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;

import com.galtadex.analytics.AnalyticsLogger;
import com.galtadex.customwidgets.ClickableLinkMovement;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.DebugLog;
import com.galtadex.listeners.CheckoutStep;
import com.galtadex.model.OrderInfo;
import com.galtadex.model.OrderItem;
import com.galtadex.model.Restaurant;
import com.galtadex.model.UserProfile;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class CheckOutReceiptActivity extends CustomActivity implements CheckoutStep
{
	private LinearLayout navBarContainer;
	private GlobalState globalState;
	private Typeface typeface;
	private LayoutInflater inflater;
	/**
	 * Parsed once in onCreate and applied to the name, quantity and price of highlighted receipt
	 * items.
	 */
	private int greenTextColor;
	private LinearLayout emptyLayout;
	private TextView titleView;
	private ImageButton backButton;
	private LinearLayout deliveryLayout;
	private TextView deliveryFromView;
	private TextView estimatedDeliveryView;
	private LinearLayout pickupLayout;
	private TextView pickupFromView;
	private TextView estimatedPickupView;
	private LinearLayout directionsLayout;
	private TextView questionsView;
	private TextView pleaseCallView;
	private TextView orderNumberView;
	private LinearLayout deliverToLayout;
	private TextView deliverToView;
	private TextView customerNamesView;
	private TextView addressLine1View;
	private TextView addressLine2View;
	private TextView contactPhoneView;
	private LinearLayout itemsLayout;
	private LinearLayout discountLayout;
	private TextView discountLabel;
	private TextView discountValue;
	private LinearLayout ccFeeLayout;
	private TextView ccFeeLabel;
	private TextView ccFeeValue;
	private LinearLayout tipLayout;
	private TextView tipLabel;
	private TextView tipValue;
	private TextView totalLabel;
	private TextView totalValue;
	private TextView subtotalLabel;
	private TextView subtotalValue;
	private TextView taxLabel;
	private TextView taxValue;
	private LinearLayout deliveryFeeLayout;
	private TextView deliveryFeeLabel;
	private TextView deliveryFeeValue;
	private TextView questionsBottomView;
	private TextView callUsView;
	private LinearLayout onlineFeeLayout;
	private TextView onlineFeeLabel;
	private TextView onlineFeeValue;

	
	/**
	 * Analytics tracker fetched from GlobalState in onCreate.
	 */
	AnalyticsLogger cartListener;
	
    /**
     * Restaurant from the extras; it supplies the phone link, name, fee labels and directions, and
     * is the target of back navigation.
     */
    Restaurant restaurant;
    private OrderInfo orderSummary;

    /**
     * Holds the value already passed through AddressFormatter.formatPhoneNumber once the extras
     * check succeeds.
     */
    private String contactPhone;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkout_receipt_activity);
		
		globalState = GlobalState.getInstance();
		cartListener = globalState.getAnalyticsTracker();

		navBarContainer = (LinearLayout) findViewById(R.id.navBarContainer);
		navBarContainer.setVisibility(View.GONE);
		
		typeface = globalState.getArialTypeface();
		
		inflater = LayoutInflater.from(this);
		greenTextColor = Color.parseColor(getString(R.color.text_color_green));
		
		// With the order placed, the first tab becomes selected and the cart, its restaurant and
		// its menu are dropped. This runs before the extras are checked, so the cart is emptied
		// even when the screen then finishes.
		globalState.setSelectedTab(0);
		globalState.setShoppingCart(null);
		globalState.setShoppingCartRestaurant(null);
		globalState.setShoppingCartRestaurantMenu(null);
		
		// Clearing the dialog flag makes CheckOutDeliveryAddressActivity.onResume finish that
		// screen if it is resumed.
		globalState.setDialogOpen(false);
		globalState.setActivityResumed(false);
		
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		titleView = (TextView) findViewById(R.id.checkout_receipt_activity_title);
		titleView.setTypeface(typeface);
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new ReceiptBackClickListener(this));
		deliveryLayout = (LinearLayout) findViewById(R.id.delivery_layout);
		deliveryFromView = (TextView) findViewById(R.id.delivery_from);
		deliveryFromView.setTypeface(typeface);
		estimatedDeliveryView = (TextView) findViewById(R.id.estimated_delivery_time);
		pickupLayout = (LinearLayout) findViewById(R.id.pickup_layout);
		pickupFromView = (TextView) findViewById(R.id.pickup_from);
		pickupFromView.setTypeface(typeface);
		estimatedPickupView = (TextView) findViewById(R.id.estimated_pickup_time);
		directionsLayout = (LinearLayout) findViewById(R.id.directions_layout);
		questionsView = (TextView) findViewById(R.id.questions_need_anything);
		questionsView.setTypeface(typeface);
		pleaseCallView = (TextView) findViewById(R.id.please_call_us);
		orderNumberView = (TextView) findViewById(R.id.order_number);
		deliverToLayout = (LinearLayout) findViewById(R.id.deliver_to_layout);
		deliverToView = (TextView) findViewById(R.id.deliver_to);
		deliverToView.setTypeface(typeface);
		customerNamesView = (TextView) findViewById(R.id.customer_names);
		addressLine1View = (TextView) findViewById(R.id.delivery_address_line_1);
		addressLine2View = (TextView) findViewById(R.id.delivery_address_line_2);
		contactPhoneView = (TextView) findViewById(R.id.contact_phone_number);

		itemsLayout = (LinearLayout) findViewById(R.id.receipt_items_layout);
		discountLayout = (LinearLayout) findViewById(R.id.price_discount_LL);
		discountLabel = (TextView) findViewById(R.id.price_discount_tv);
		discountValue = (TextView) findViewById(R.id.price_discount_value);
		ccFeeLayout = (LinearLayout) findViewById(R.id.price_cc_fee_LL);
		ccFeeLabel = (TextView) findViewById(R.id.price_cc_fee_tv);
		ccFeeValue = (TextView) findViewById(R.id.price_cc_fee_value);
		tipLayout = (LinearLayout) findViewById(R.id.price_tip_LL);
		tipLabel = (TextView) findViewById(R.id.price_tip_tv);
		tipValue = (TextView) findViewById(R.id.price_tip_value);
		totalLabel = (TextView) findViewById(R.id.price_order_total_tv);
		totalValue = (TextView) findViewById(R.id.price_order_total_value);
		subtotalLabel = (TextView) findViewById(R.id.price_subtotal_tv);
		subtotalValue = (TextView) findViewById(R.id.price_subtotal_value);
		onlineFeeLayout = (LinearLayout) findViewById(R.id.price_online_order_fee_LL);
		onlineFeeLabel = (TextView) findViewById(R.id.price_online_order_fee_tv);
		onlineFeeValue = (TextView) findViewById(R.id.price_online_order_fee_value);
		taxLabel= (TextView) findViewById(R.id.price_tax_tv);
		taxValue = (TextView) findViewById(R.id.price_tax_value);
		deliveryFeeLayout = (LinearLayout) findViewById(R.id.price_delivery_fee_LL);
		deliveryFeeLabel = (TextView) findViewById(R.id.price_delivery_fee_tv);
		deliveryFeeValue = (TextView) findViewById(R.id.price_delivery_fee_value);

		discountLabel.setTypeface(typeface);
		ccFeeLabel.setTypeface(typeface);
		tipLabel.setTypeface(typeface);
		totalLabel.setTypeface(typeface);
		subtotalLabel.setTypeface(typeface);
		taxLabel.setTypeface(typeface);
		deliveryFeeLabel.setTypeface(typeface);
		onlineFeeLabel.setTypeface(typeface);

		questionsBottomView = (TextView) findViewById(R.id.questions_need_anything_bottom);
		callUsView = (TextView) findViewById(R.id.call_us_anytime);
		questionsBottomView.setTypeface(typeface);
		
		// Stays false when extras are absent or when any of the phone, order or restaurant values
		// is null.
		boolean goodExtras = false;
		
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			contactPhone = extras.getString("ContactPhoneNumber");
			orderSummary = (OrderInfo) extras.getSerializable("serializedOrderInfo");
			restaurant = (Restaurant) extras.getSerializable("serializedRestaurant");
			
			if (contactPhone != null && orderSummary != null && restaurant != null)
			{
				contactPhone = AddressFormatter.formatPhoneNumber(contactPhone);
				goodExtras = true;
			}
			else
			{
				DebugLog.log("CheckOutReceiptActivity", "MISSING EXTRAS!");
			}
		}
		
		// Views are filled only after every needed extra has been read and checked; otherwise the
		// screen closes without content.
		if (goodExtras)
			isReceiverEnabled();
		else
			finish();
		
		return;
	}
	
	
	/**
	 * Fills every receipt section from orderSummary, restaurant and GlobalState, so onCreate must
	 * have bound the views and checked the extras first. All steps share one try block: an
	 * exception part-way leaves the later sections at their layout defaults and only prints the
	 * stack trace.
	 */
	private void isReceiverEnabled()
	{
		try
		{
			// Hides the placeholder layout before the receipt content is written.
			emptyLayout.setVisibility(View.GONE);
			
			// Restaurant phone is assembled from area code, exchange and number; the second link
			// below is added only when the result is non-blank.
			String restaurantPhone = AddressFormatter.buildPhoneNumber(restaurant.getPhoneAreaCode(), restaurant.getPhoneExchange(), restaurant.getPhoneNumber());
			
			StringBuilder builder = new StringBuilder();
			// The text is HTML with tel: links, rendered by Html.fromHtml and made tappable by
			// ClickableLinkMovement.
			builder.append("Please call us at <a href='tel:");
			builder.append(this.getString(R.string.bm_customer_service_phone_number));
			builder.append("'>");
			builder.append(this.getString(R.string.bm_customer_service_phone_number));
			builder.append("</a>");
			
			if (restaurantPhone != null && restaurantPhone.trim().length() > 0)
			{
				builder.append(" or call restaurant directly at <a href='tel:");
				builder.append(restaurantPhone);
				builder.append("'>");
				builder.append(restaurantPhone);
				builder.append("</a>");
			}
			
			pleaseCallView.setText(Html.fromHtml(builder.toString()));
			pleaseCallView.setMovementMethod(ClickableLinkMovement.getInstance(this));
			
			orderNumberView.setText("Order #" + orderSummary.getOrderNumber());
			
			String bmPhoneStr = this.getString(R.string.bm_customer_service_phone_number);
			String bmPhoneLabel = this.getString(R.string.bm_customer_service_phone_number);
			callUsView.setText(Html.fromHtml("Call us anytime, at <a href='tel:" + bmPhoneStr + "'>" + bmPhoneLabel + "</a>"));
			callUsView.setMovementMethod(ClickableLinkMovement.getInstance(this));
			
			int orderType = orderSummary.getOrderType();
			// Type 1 shows the pickup section and hides both delivery sections; type 2 does the
			// reverse. Any other value leaves all three at their layout visibility.
			if (orderType == 1)
			{
				pickupLayout.setVisibility(View.VISIBLE);
				deliveryLayout.setVisibility(View.GONE);
				deliverToLayout.setVisibility(View.GONE);
				pickupFromView.setText("Pick up from " + restaurant.getName());
				// The literal ASAP is shown as a fixed pickup text; any other estimate gets the
				// Estimated prefix.
				if (orderSummary.getEstimatedTime().equals("ASAP"))
					estimatedPickupView.setText("Pick up time: ASAP");
				else
					estimatedPickupView.setText("Estimated pick up time: " + orderSummary.getEstimatedTime());
				
	       		// Directions appear only when the restaurant has a location; a failure here hides
	       		// them without aborting the rest of the receipt.
	       		try 
	       		{
			        if (restaurant != null && restaurant.getLocation() != null)
			        {
			            directionsLayout.setVisibility(View.VISIBLE);
			            directionsLayout.setOnClickListener(new DirectionsClickListener(this));
			        } 
			        else 
			            directionsLayout.setVisibility(View.GONE);
				} 
	       		catch (Exception e) 
	       		{
		            e.printStackTrace();
		            directionsLayout.setVisibility(View.GONE);
		        }
			}
			else if (orderType == 2)
			{
				pickupLayout.setVisibility(View.GONE);
				deliveryLayout.setVisibility(View.VISIBLE);
				deliverToLayout.setVisibility(View.VISIBLE);

				deliveryFromView.setText("Delivery from " + restaurant.getName());
				
				// For delivery, an ASAP estimate is replaced by the restaurant's own delivery-time
				// text.
				if (orderSummary.getEstimatedTime().equals("ASAP"))
					estimatedDeliveryView.setText(restaurant.getDeliveryTimeText());
				else
					estimatedDeliveryView.setText("Estimated delivery time: " + orderSummary.getEstimatedTime());

				UserProfile profile = globalState.getUserProfile2();
				// The customer name is shown only when the profile and both name parts are
				// non-null; otherwise the line is hidden.
				if (profile != null && profile.getFirstName() != null && profile.getLastName() != null)
				{
					customerNamesView.setText(profile.getFirstName() + " " + profile.getLastName());
					customerNamesView.setVisibility(View.VISIBLE);
				}
				else
				{
					customerNamesView.setText("");
					customerNamesView.setVisibility(View.GONE);
				}

				// The delivery address comes from GlobalState's selected address, not from the
				// extras.
				if (globalState.getSelectedAddress() != null)
				{
					addressLine1View.setText(AddressFormatter.formatAddressLine1(globalState.getSelectedAddress()));
					addressLine2View.setText(AddressFormatter.formatAddressLine2(globalState.getSelectedAddress()));
					addressLine1View.setVisibility(View.VISIBLE);
					addressLine2View.setVisibility(View.VISIBLE);
				}
				else
				{
					addressLine1View.setText("");
					addressLine2View.setText("");
					addressLine1View.setVisibility(View.GONE);
					addressLine2View.setVisibility(View.GONE);
				}

				if (contactPhone != null && contactPhone.trim().length() > 0)
				{
					contactPhoneView.setText(contactPhone);
					contactPhoneView.setVisibility(View.VISIBLE);
				}
				else
				{
					contactPhoneView.setText("");
					contactPhoneView.setVisibility(View.GONE);
				}
			}
	    	
			// Removes any children already in the layout before item rows are added.
			itemsLayout.removeAllViews();
			ArrayList items = orderSummary.getItems();
			if (items != null && items.size() > 0)
			{
				for (int idx = 0; idx < items.size(); idx++)
				{
					View view = inflater.inflate(R.layout.receipt_item_layout, null);
					
					TextView name = (TextView) view.findViewById(R.id.itemNameTV);
					TextView quantity = (TextView) view.findViewById(R.id.quantityTV);
					TextView price = (TextView) view.findViewById(R.id.priceTV);
					
					OrderItem item = (OrderItem) items.get(idx);
					name.setText(item.getName());
					quantity.setText(Integer.toString(item.getQuantity()));
					price.setText(AddressFormatter.formatPrice(item.getPrice()));
					if (item.isHighlighted())
					{
						name.setTextColor(greenTextColor);
						quantity.setTextColor(greenTextColor);
						price.setTextColor(greenTextColor);
					}
					
					itemsLayout.addView(view);
					
					// A divider goes only between rows: with 3 items, dividers follow idx 0 and 1
					// but not 2, giving 5 children.
					if (idx < items.size() - 1)
					{
						View divider = inflater.inflate(R.layout.rounded_list_divider, null);
						itemsLayout.addView(divider);
					}
				}
			}

			BigDecimal discount = orderSummary.getDiscount();
			// The discount line appears, with a leading minus, only when the discount is strictly
			// positive.
			if (discount.compareTo(zeroAmount) > 0)
			{
				discountLayout.setVisibility(View.VISIBLE);
				discountValue.setText("-" + AddressFormatter.formatPrice(discount));
			}
			else
			{
				discountLayout.setVisibility(View.GONE);
				discountValue.setText("");
			}
            
            // Payment type 2 is the only one that can show the card-fee line, and only when that
            // fee is above zero. In every other case the value is reset to the formatted zero and
            // the line hidden.
            if (orderSummary.getPaymentType() == 2)
            {
				BigDecimal ccAmount = orderSummary.getCreditCardFee();
				String ccFeeName = AddressFormatter.getCreditCardFeeLabel(this, restaurant);
				ccFeeLabel.setText(ccFeeName);

	            if (ccAmount.compareTo(zeroAmount) > 0)
	            {
	                ccFeeValue.setText(AddressFormatter.formatPrice(ccAmount));
	                ccFeeLayout.setVisibility(View.VISIBLE);
	            }
	            else
	            {
	                ccFeeValue.setText(AddressFormatter.formatPrice(zeroAmount));
	                ccFeeLayout.setVisibility(View.GONE);
	            }
            }
            else
            {
                ccFeeValue.setText(AddressFormatter.formatPrice(zeroAmount));
                ccFeeLayout.setVisibility(View.GONE);
            }

            BigDecimal tip = orderSummary.getTip();
            // The tip line is always visible: a positive tip shows its amount, while zero or less
            // shows the cash text instead.
            if (tip.compareTo(zeroAmount) > 0)
            {
                tipValue.setText(AddressFormatter.formatPrice(tip));
                tipLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                tipValue.setText("Tipping with cash");
                tipLayout.setVisibility(View.VISIBLE);                      
            }
            
            BigDecimal subtotal = orderSummary.getSubtotal();
            subtotalValue.setText(AddressFormatter.formatPrice(subtotal));
			
            BigDecimal tax = orderSummary.getTax();
            taxValue.setText(AddressFormatter.formatPrice(tax));
            
            // The delivery-fee line follows the order type. Its label is the restaurant's own
            // label when non-blank, else the price_delivery_fee string.
            if (orderType == 2)
            {
            	deliveryFeeLayout.setVisibility(View.VISIBLE);
            	deliveryFeeValue.setText(AddressFormatter.formatPrice(orderSummary.getDeliveryFee()));
            	
            	if (restaurant != null && restaurant.getDeliveryFeeLabel() != null && restaurant.getDeliveryFeeLabel().trim().length() > 0)
            		deliveryFeeLabel.setText(restaurant.getDeliveryFeeLabel());
            	else
            		deliveryFeeLabel.setText(R.string.price_delivery_fee);
            }
            else
            {
            	deliveryFeeLayout.setVisibility(View.GONE);
            	deliveryFeeValue.setText(AddressFormatter.formatPrice(zeroAmount));
            }
            
            BigDecimal onlineFee = orderSummary.getOnlineOrderFee();
            onlineFeeValue.setText(AddressFormatter.formatPrice(onlineFee));
            // compareTo is used rather than equals, so a zero of any scale, such as 0.00, hides
            // the line. When the line shows, its label is replaced only by a non-blank restaurant
            // label.
            if (onlineFee.compareTo(zeroAmount) == 0)
            	onlineFeeLayout.setVisibility(View.GONE);
            else
            {
            	onlineFeeLayout.setVisibility(View.VISIBLE);
            	if (restaurant != null)
            	{
            		String onlineFeeText = restaurant.getOnlineOrderFeeLabel();
            		if (onlineFeeText != null && onlineFeeText.trim().length() > 0)
            			onlineFeeLabel.setText(onlineFeeText);
            	}
            }
            
			// The total is shown as OrderInfo reports it; it is not recomputed from the lines
			// above.
			BigDecimal total = orderSummary.getTotal();
			totalValue.setText(AddressFormatter.formatPrice(total));
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return;
	}
	
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The dialog flag is not checked here, since onCreate already cleared it; only shutdown or
		// a missing profile closes the receipt.
		if (globalState.isShutdown())
			finish();
		else if (globalState.getUserProfile2() == null)
		{
			finish();
		}
		
		return;
	}
	
	
	
	@Override
	public void onBackPressed()
	{
        // super.onBackPressed runs first. With a restaurant, the menu screen is then started with
        // CLEAR_TOP and SINGLE_TOP, so an existing menu instance is reused and the screens above
        // it are removed. The restaurant becomes the current one and its cached menu is reset.
        super.onBackPressed(); 
        
        if (this.restaurant != null)
        {
        	DebugLog.log("CheckOutReceiptActivity", "restaurant != null  -->  go to menu screen");
            Intent i = new Intent(this, MenuScreenActivityVer2.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("serializedRestaurant", restaurant);
            globalState.setCurrentRestaurant(restaurant);
            globalState.setCurrentRestaurantMenu(null);
            startActivity(i);
            finish();
        }
        else
        {
        	DebugLog.log("CheckOutReceiptActivity", "restaurant == null ! -->  just finish");
            finish();
        }
        
        return;
	}
	
	
	
}
