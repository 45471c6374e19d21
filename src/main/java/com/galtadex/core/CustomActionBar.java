/*
 * Wraps a BaseActivity's support ActionBar in a custom layout. create installs an optional
 * Toolbar, styles the bar, inflates R.layout.action_bar as the custom view and binds its child
 * views. Any failure there returns null. Because create touches every bound view before returning,
 * a returned instance has all of them. The setters then show exactly one of title, custom view or
 * search box in the centre area. They also manage two icon buttons, where the first icon and the
 * cart icon share a spot, so showing one hides the other. Most setters catch and print their own
 * exceptions instead of throwing.
 */
package com.galtadex.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.galtadex.R;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DrawableTinter;
import com.galtadex.view.SearchBox;
import com.galtadex.view.ShoppingCartIconView;

public class CustomActionBar {
	private static final String TAG = CustomActionBar.class.getSimpleName();
	
	private TextView titleView;
	private FrameLayout customViewContainer;
	private SearchBox searchBox;
	private ImageButton firstIconButton;
	private ImageButton secondIconButton;
	private ShoppingCartIconView shoppingCartIcon;
	/**
	 * Kept for hideElevation and hideBackButton, which change the bar after create.
	 */
	private ActionBar actionBar;
	
	///////////////////////////////////////////////////////////////////////////
	// Static factory.
	///////////////////////////////////////////////////////////////////////////
	
	public static CustomActionBar create(BaseActivity parentActivity) {
		// Without a toolbar, the activity's existing support action bar is used and its parent
		// Toolbar's insets are cleared.
		return create(parentActivity, null);
	}

	/**
	 * Returns null for a null activity, for an activity with no support bar, or when any step
	 * throws.
	 */
	public static CustomActionBar create(BaseActivity parentActivity, Toolbar toolbar) {
		if (parentActivity == null) {
			return null;
		}
		
		try {
			if (toolbar != null) {
				// Zero insets let the custom view start at the toolbar's edge, even beside a
				// navigation button.
				toolbar.setContentInsetsAbsolute(0, 0);
				toolbar.setContentInsetStartWithNavigation(0);
				// The toolbar must be installed on the activity before getSupportActionBar() is called,
				// otherwise it would not return the bar backed by this toolbar.
				parentActivity.setSupportActionBar(toolbar);
			}
			
			ActionBar actionBar = parentActivity.getSupportActionBar();
			// Null here means the activity has no support action bar, for example a no-action-bar
			// theme with no toolbar passed in.
			if (actionBar == null) {
				return null;
			}
			
			// Set the action bar appearance properties.
			actionBar.setElevation(0.0F);
			actionBar.setBackgroundDrawable(new ColorDrawable(AppStyles.COLOR_GREEN));
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			// The up arrow is on by default; hideBackButton turns it off.
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowCustomEnabled(true);
			// The layout must be set before getCustomView() is read below, since it returns the root of this
			// inflated layout.
			actionBar.setCustomView(R.layout.action_bar);
			
			final View customViewRoot = actionBar.getCustomView();
            // A supplied toolbar gets full-width layout params on the custom view. Otherwise the
            // view's parent is cast to Toolbar, and if the parent is anything else the cast throws
            // and create returns null.
            if (toolbar != null) {
				customViewRoot.setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
			} else {
				Toolbar toolbarParent = ((Toolbar)customViewRoot.getParent());
				toolbarParent.setContentInsetsAbsolute(0, 0);
				toolbarParent.setContentInsetStartWithNavigation(0);
			}
			
			CustomActionBar customActionBar = new CustomActionBar();
			customActionBar.actionBar = actionBar;
			customActionBar.titleView = customViewRoot.findViewById(R.id.titleTV);
			customActionBar.customViewContainer = customViewRoot.findViewById(R.id.customViewContainer);
			customActionBar.searchBox = customViewRoot.findViewById(R.id.searchBox);
			customActionBar.secondIconButton = customViewRoot.findViewById(R.id.secondIconBTN);
			customActionBar.firstIconButton = customViewRoot.findViewById(R.id.firstIconBTN);
			customActionBar.shoppingCartIcon = customViewRoot.findViewById(R.id.shoppingCartIconView);
			
			// White text is used over the green background set above.
			customActionBar.titleView.setTextColor(Color.WHITE);
			AppStyles.applyRegularTypeface(customActionBar.titleView);
			
			// By default show the title with no title set.
			customActionBar.titleView.setVisibility(View.VISIBLE);
			customActionBar.customViewContainer.setVisibility(View.GONE);
			customActionBar.customViewContainer.removeAllViews();
			customActionBar.searchBox.setVisibility(View.GONE);
			
			// All three icon backgrounds use the same transparent fill with a faint translucent
			// tint while pressed; the icons start hidden until a setter shows them.
			customActionBar.firstIconButton.setBackgroundDrawable(
					ColorUtils.createSelectorBackground(Color.TRANSPARENT, Color.parseColor("#11000000")));
			customActionBar.firstIconButton.setVisibility(View.GONE);
			
			customActionBar.secondIconButton.setBackgroundDrawable(
					ColorUtils.createSelectorBackground(Color.TRANSPARENT, Color.parseColor("#11000000")));
			customActionBar.secondIconButton.setVisibility(View.GONE);

			customActionBar.shoppingCartIcon.setBackgroundDrawable(
					ColorUtils.createSelectorBackground(Color.TRANSPARENT, Color.parseColor("#11000000")));
			customActionBar.shoppingCartIcon.setVisibility(View.GONE);
            
			return customActionBar;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Public methods.
	///////////////////////////////////////////////////////////////////////////
	
	public void setTitle(String title) {
		try {
			// A null title is shown as empty text. Switching to title mode also discards any
			// custom view added earlier.
			titleView.setText(title != null ? title : "");
			titleView.setVisibility(View.VISIBLE);
			customViewContainer.setVisibility(View.GONE);
			customViewContainer.removeAllViews();
			searchBox.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces any earlier custom view and clears the title text, so a later setTitle must supply
	 * the title again.
	 */
	public void setCustomView(View customView) {
		try {
			titleView.setText("");
			titleView.setVisibility(View.GONE);
			customViewContainer.setVisibility(View.VISIBLE);
			customViewContainer.removeAllViews();
			customViewContainer.addView(customView);
			searchBox.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only makes the box visible; callers reach the box itself through getSearchBox to wire it up.
	 */
	public void showSearchBox() {
		try {
			titleView.setText("");
			titleView.setVisibility(View.GONE);
			customViewContainer.setVisibility(View.GONE);
			customViewContainer.removeAllViews();
			searchBox.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SearchBox getSearchBox() {
		return searchBox;
	}
	
	/**
	 * The icon is tinted white to match the title. With a null handler, the icon still shows but
	 * is not clickable and is hidden from accessibility services. The cart icon is hidden and its
	 * listener dropped, since both use the same spot.
	 */
	public void setFirstIcon(Drawable icon, View.OnClickListener iconClickhandler, String contentDescription) {
		try {
			firstIconButton.setImageDrawable(DrawableTinter.tint2(icon, Color.WHITE));
			firstIconButton.setOnClickListener(iconClickhandler);
			firstIconButton.setContentDescription(contentDescription);
			firstIconButton.setVisibility(View.VISIBLE);

			if (iconClickhandler != null) {
				firstIconButton.setClickable(true);
				firstIconButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			} else {
				firstIconButton.setClickable(false);
				firstIconButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}

			shoppingCartIcon.setVisibility(View.GONE);
			shoppingCartIcon.setOnClickListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the cart count as it appears, then hides the first icon and removes its drawable
	 * and listener.
	 */
	public void setShoppingCartIcon(View.OnClickListener cartClickhandler) {
		try {
			shoppingCartIcon.setVisibility(View.VISIBLE);
			shoppingCartIcon.setOnClickListener(cartClickhandler);
			shoppingCartIcon.updateCount();
			firstIconButton.setImageDrawable(null);
			firstIconButton.setOnClickListener(null);
			firstIconButton.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like setFirstIcon but leaves the cart icon untouched, because the second icon has its
	 * own spot.
	 */
	public void setSecondIcon(Drawable icon, View.OnClickListener iconClickhandler, String contentDescription) {
		try {
			secondIconButton.setImageDrawable(DrawableTinter.tint2(icon, Color.WHITE));
			secondIconButton.setOnClickListener(iconClickhandler);
			secondIconButton.setContentDescription(contentDescription);
			secondIconButton.setVisibility(View.VISIBLE);

			if (iconClickhandler != null) {
				secondIconButton.setClickable(true);
				secondIconButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			} else {
				secondIconButton.setClickable(false);
				secondIconButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setSecondIconResource(int iconResId, View.OnClickListener iconClickhandler, String contentDescription) {
		try {
			// The drawable is resolved through the title view's context. An unknown resource ID
			// throws, is printed, and leaves the second icon as it was.
			Drawable icon = titleView.getContext().getResources().getDrawable(iconResId);
			setSecondIcon(icon, iconClickhandler, contentDescription);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hideElevation() {
		// Applies the same zero elevation that create already set.
		actionBar.setElevation(0.0F);
	}

	public void hideBackButton() {
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	/** Shows the current cart count on the cart icon. */
	public void refresh() {
		shoppingCartIcon.updateCount();
	}

	/**
	 * Drops the drawable and listener as well as hiding the button, so the hidden view keeps no
	 * reference to the old handler.
	 */
	public void clearSecondIcon() {
		try {
			secondIconButton.setImageDrawable(null);
			secondIconButton.setOnClickListener(null);
			secondIconButton.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Non-public methods.
	///////////////////////////////////////////////////////////////////////////
	
	private CustomActionBar() {
		// Deliberately empty.
	}
}
