/*
 * Shows the coupons passed in the launching intent as a list and lets the user choose one.
 * onCreate reads the coupon list, the discount-applicable subtotal, the order type id and an
 * optional previously chosen coupon name from the extras. If the extras or any required value is
 * missing, it finishes at once. Otherwise it builds the list adapter, then isReceiverEnabled
 * checks the row whose name matches the chosen coupon, and click handlers are attached. onResume
 * closes the screen whenever the global state reports shutdown.
 */
package com.galtadex;

import android.os.Bundle;
import android.widget.ImageButton;

import com.galtadex.adapters.CouponListAdapter;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.customwidgets.CustomDialog;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.listeners.CouponChoiceListener;
import com.galtadex.listeners.ItemClickListener;
import com.galtadex.models.Coupon;
import com.galtadex.tasks.CardEntryHandler;
import com.galtadex.tasks.CouponSelectionHandler;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class CouponChoiceActivity extends CustomActivity implements ActivityCallback2
{
	GlobalState gs;
	
	private TextView titleView;
	private ImageButton backButton;
	
	private ListView couponListView;
	private ArrayList coupons;
	private String chosenCouponName;
	
	CustomDialog loadingDialog;
	CouponSelectionHandler selectionHandler;
	CouponListAdapter couponAdapter;
	CardEntryHandler cardEntryHandler;
	ItemClickListener itemListener;
	CouponChoiceListener closeListener;
	BigDecimal discountApplicableSubtotal;
	int orderTypeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Any missing or empty required extra sets this flag, and the activity finishes instead of
		// building the list.
		boolean anyError = false;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.coupon_choice_activity);		
		gs = GlobalState.getInstance();
		
		titleView = (TextView)findViewById(R.id.coupon_choice_activity_title);
		titleView.setTypeface(gs.getArialTypeface());
		
		backButton = (ImageButton)findViewById(R.id.back_button);
		backButton.setOnClickListener(new ChoiceBackListener(this));
		
		couponListView = (ListView)findViewById(R.id.coupon_choice_list);
		
		Bundle b = getIntent().getExtras();		
		if (b != null)
		{
			coupons = (ArrayList)b.getSerializable("serializedCouponList");
			if ((coupons==null) || (coupons.size()==0))
			{
				anyError = true;
			}
			
			discountApplicableSubtotal = (BigDecimal)b.getSerializable("discountApplicableSubtotal");
			if (discountApplicableSubtotal == null)
			{
				AppLog.log("CouponChoiceActivity", "cannot get discountApplicableSubtotal !");
				anyError = true;
			}
			
			// -1 is the default returned when the key is absent, so it is treated as "not
			// supplied"; a real id of -1 would be rejected the same way.
			orderTypeId = b.getInt("OrderTypeID", -1);
			if (orderTypeId == -1)
			{
				AppLog.log("CouponChoiceActivity", "cannot get orderTypeID !");
				anyError = true;
			}
			
			// Optional: a null or blank name leaves no row checked.
			chosenCouponName = b.getString("chosenCouponName");
		}
		else
		{
			AppLog.log("CouponChoiceActivity", "extras null");
			anyError = true;
		}
		
		if (!anyError)
		{	
			couponAdapter = new CouponListAdapter(this, coupons, discountApplicableSubtotal, orderTypeId);
			couponListView.setAdapter(couponAdapter);
			
			// Must run after couponAdapter is created, because it calls setCheckedPosition on that
			// adapter.
			isReceiverEnabled();
			
			itemListener = new ItemClickHandler(this);
			closeListener = new CloseChoiceListener(this);
			couponListView.setOnItemClickListener(new ItemSelectedListener(this));
		}
		else
		{
			finish();
		}
	} // end of method onCreate()

	// -----------------------------------------------------------------------------------
	
	private void isReceiverEnabled()
	{
		// Names are compared ignoring case and surrounding whitespace; e.g. a chosen name "
		// Lunch10 " matches a coupon named "lunch10". The loop breaks on the first match, so at
		// most one row is checked.
		if ((chosenCouponName != null) && (chosenCouponName.trim().length()!=0))
		{
			if ((coupons != null) && (coupons.size()!=0))
			{
				String COUPON_1 = chosenCouponName.trim().toLowerCase();
				String COUPON_2 = null;
				
				for (int i=0; i<coupons.size(); i++)
				{
					AppLog.log("CouponChoiceActivity", "COUPON_1: " + COUPON_1);
					
					COUPON_2 = ((Coupon)coupons.get(i)).getName().trim().toLowerCase();
					
					AppLog.log("CouponChoiceActivity", "COUPON_2: " + COUPON_2);
					
					if ((COUPON_1.equals(COUPON_2)))
					{
						AppLog.log("CouponChoiceActivity", "Coupon names match - set checked");
						couponAdapter.setCheckedPosition(i);
						break;
					}
				}
			}
		}
	} // end of method isReceiverEnabled
	
	// -----------------------------------------------------------------------------------
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// if the application has been SHUTDOWN, then this activity must be
		// closed immediately...
		if (gs.isShutdown())
		{
			finish();
			return;
		}
	} // end of method onResume()
	
	// -----------------------------------------------------------------------------------
		
	

} // end of class CouponChoiceActivity
