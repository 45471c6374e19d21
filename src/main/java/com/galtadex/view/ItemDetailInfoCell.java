/*
 * Shows a menu item's header in an item detail list: an optional image area, name, description,
 * recommendation count and a service-time banner. The image area toggles between an expanded
 * height equal to the available width and a collapsed height of half that, animated over 200 ms.
 * Whether it is expanded is read from the container's current height rather than stored, so a
 * rebind keeps the current state. ItemDetailHolder attaches an ExpandListener that hears each
 * toggle as it starts and each animation as it ends.
 */
package com.galtadex.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.AppStyles;
import com.galtadex.core.ImageLoader;
import com.galtadex.core.animation.SizeAnimator;
import com.galtadex.model.RestaurantStatus;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.model.businessentity.menu.MenuItemImage;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;

public class ItemDetailInfoCell extends LinearLayout {
	
	private static final String TAG = ItemDetailInfoCell.class.getSimpleName();
	
	private ViewGroup rootView;
	private TextView serviceTimeView;
	private RelativeLayout imageContainer;
	private ImageView imagePlaceholder;
	private ImageView stretchedThumb;
	private ImageView itemImage;
	private ImageView expandImage; 
	private TextView nameView;
	private TextView descriptionView;
	private TextView recommendationCountView;
	
	/**
	 * Set by ItemDetailHolder.create; when the cell is built directly it stays null and toggles
	 * are not reported.
	 */
	private ExpandListener listener;
	
	/**
	 * Time of the last accepted expand or collapse, used to drop taps that come within 200 ms.
	 */
	private long lastToggleTime;
	
	/**
	 * onToggled fires when a resize starts; onAnimationEnd fires when it finishes.
	 */
	public interface ExpandListener {
		void onToggled(boolean expanded);
		void onAnimationEnd();
	}

	public ItemDetailInfoCell(Context context) {
		super(context);
		
		inflate(context, R.layout.item_detail_info_cell, this);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		rootView = findViewById(R.id.rootVG);
		serviceTimeView = findViewById(R.id.serviceTimeRestrictionTV);
		imageContainer = findViewById(R.id.imageContainerLayout);
		imagePlaceholder = findViewById(R.id.imagePlaceholderIV);
		stretchedThumb = findViewById(R.id.stretchedThumbIV);
		itemImage = findViewById(R.id.itemImageIV);
		expandImage = findViewById(R.id.expandImageIV);
		nameView = findViewById(R.id.itemNameTV);
		descriptionView = findViewById(R.id.itemDescriptionTV);
		recommendationCountView = findViewById(R.id.recommendationCountTV);
		
		rootView.setBackgroundColor(Color.WHITE);
		
		AppStyles.applyRegularTypeface(serviceTimeView);
		serviceTimeView.setTextColor(Color.WHITE);
		serviceTimeView.setBackgroundColor(Color.parseColor("#AB0000"));
		
		AppStyles.applyMediumTypeface(nameView);
		nameView.setTextColor(AppStyles.COLOR_GREY_DARK);
		
		AppStyles.applyRegularTypeface(descriptionView);
		descriptionView.setTextColor(AppStyles.COLOR_GREY);
		
		imagePlaceholder.setImageDrawable(DrawableTinter.tint2(imagePlaceholder.getDrawable(), AppStyles.COLOR_GREY_ALT));
		
		// Tapping the image area flips between the two heights based on its current measured
		// height.
		imageContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isExpanded()) {
					collapse(false);
				}
				else {
					expand();
				}
			}
		});
	}

	public static class ItemDetailHolder extends RecyclerView.ViewHolder {
		
		private MenuItem2 item;

		private ItemDetailInfoCell cell;

		private ItemDetailHolder(View itemView) {
			super(itemView);
			cell = (ItemDetailInfoCell) itemView;
		}

		public static ItemDetailHolder create(Context context, ExpandListener listener) {

			final ItemDetailHolder holder = new ItemDetailHolder(new ItemDetailInfoCell(context));
			// Assigned straight into the outer class field, since ItemDetailInfoCell has no setter
			// for it.
			holder.cell.listener = listener;
			return holder;
		}

		public void bind(MenuItem2 item, RestaurantStatus status, boolean imageLoaded) {

			this.item = item;
			// Passing imageLoaded as true skips reloading the full image on a rebind.
			cell.setItem(item, status, imageLoaded);
		}
	}
	
	public void setItem(MenuItem2 item, RestaurantStatus restaurantStatus, boolean isImageLoaded) {
		// Both the item and the restaurant status are needed; if either is null, nothing on the
		// cell changes.
		if (item != null && restaurantStatus != null) {
			MenuItemImage mii = item.getImage();
			if (mii != null) {
				imageContainer.setVisibility(View.VISIBLE);
				
				MarginLayoutParams mlp = (MarginLayoutParams) imageContainer.getLayoutParams();
				// Before the first layout the container height is 0, so it starts collapsed.
				mlp.height = isExpanded() ? getExpandedHeight() : getCollapsedHeight();
				imageContainer.setLayoutParams(mlp);
				
				// The thumbnail is loaded into the stretched view on every bind. The full image
				// loads only when not already loaded, and it reports back to animationListener.
				mii.loadThumbnail(stretchedThumb);
				if (!isImageLoaded) {
					mii.loadImage(itemImage, animationListener);
				}
			}
			else {
				imageContainer.setVisibility(View.GONE);
			}
			
			String name = item.getDisplayName();
			// Name and description are trimmed, and a blank description hides its view.
			nameView.setText(name != null ? name.trim() : "");
			
			String description = item.getDescription();			
			if (description != null && description.trim().length() > 0) {
				descriptionView.setVisibility(View.VISIBLE);
				descriptionView.setText(description.trim());
			}
			else {
				descriptionView.setVisibility(View.GONE);
				descriptionView.setText("");
			}
			
			item.showRecommendationCount(recommendationCountView);
			
			// The banner shows whatever restriction text MenuGroup builds from the status's
			// service-time settings. It is hidden when that text is blank.
			String serviceTimeMsg = MenuGroup.getRestrictionMessage(restaurantStatus.isServiceTimeEnforced(), restaurantStatus.getServiceAvailableDayMap(), restaurantStatus.getServiceStartTime(), restaurantStatus.getServiceEndTime());
			if (serviceTimeMsg != null && serviceTimeMsg.trim().length() > 0) {
				serviceTimeView.setVisibility(View.VISIBLE);
				serviceTimeView.setText(serviceTimeMsg);
			}
			else {
				serviceTimeView.setVisibility(View.GONE);
				serviceTimeView.setText("");
			}
		}
	}
	
	/**
	 * Phones use DeviceInfo.getWidthPixels(). Tablets use the cell width, then the window width,
	 * then the same device width before first layout.
	 */
	private int getExpandedHeight() {
		if (DeviceInfo.isNotTablet()) {
			return DeviceInfo.getWidthPixels();
		}
		else {
			int cellWidth = getWidth();
			if (cellWidth > 0) {
				return cellWidth;
			}
			try {
				// Window attribute widths are negative for MATCH_PARENT and WRAP_CONTENT, so only
				// a positive explicit width is used. A context that is not a BaseActivity throws
				// ClassCastException, which is caught here.
				int windowWidth = ((BaseActivity) getContext()).getWindow().getAttributes().width;
				if (windowWidth > 0) {
					return windowWidth;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return DeviceInfo.getWidthPixels();
		}
	}
	
	private int getCollapsedHeight() {
		// For example, a 1080 px expanded height gives 540 px collapsed.
		return getExpandedHeight() / 2;
	}
	
	public boolean isExpanded() {		
		// The threshold is the midpoint of the two heights, so a mid-animation height counts as
		// whichever end it is nearer. With 1080 and 540, heights above 810 count as expanded.
		return imageContainer.getHeight() > (getExpandedHeight() + getCollapsedHeight()) / 2;
	}
	
	// Ignores toggles while the previous resize animation is still running.
	private boolean isRecentlyToggled() {
		return System.currentTimeMillis() - lastToggleTime < 200;
	}
	
	public void expand() {
		if (!isRecentlyToggled()) {
			try {
				// The expand hint is hidden as soon as expanding begins.
				expandImage.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The 200 ms duration matches the isRecentlyToggled window, so a second tap during the
			// resize is ignored.
			SizeAnimator.animateSize(imageContainer, getExpandedHeight(), 200, new SizeAnimator.ResizeListener() {

				@Override
				public void onEnd() {
					if (listener != null) {
						listener.onAnimationEnd();
					}
				}

				@Override
				public void onUpdate(int height) {
				}
			});
			
			// Recorded after the animation starts, so the guard covers this resize.
			lastToggleTime = System.currentTimeMillis();
			
			if (listener != null) {
				// Reported immediately, before the animation finishes.
				listener.onToggled(true);
			}
		}
	}
	
	public void collapse(boolean immediateContentUpdate) {
		if (!isRecentlyToggled()) {
			SizeAnimator.animateSize(imageContainer, getCollapsedHeight(), 200, new SizeAnimator.ResizeListener() {

				@Override
				public void onEnd() {
					if (listener != null) {
						listener.onAnimationEnd();
					}
					try {
						// The expand hint returns only after the container has fully collapsed.
						expandImage.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onUpdate(int height) {
				}
			});
			
			lastToggleTime = System.currentTimeMillis();
			
			if (listener != null) {
				listener.onToggled(false);
			}
		}
	}
	
	/**
	 * Runs after the full image loads. It shows the expand hint only when collapsed and, on
	 * Lollipop or later, reveals the image with a circle grown from its centre.
	 */
	private ImageLoader.LoadCallback animationListener = new ImageLoader.LoadCallback() {
		
		@Override
		public void onSuccess() {
			try {
				expandImage.setVisibility(isExpanded() ? View.GONE : View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					int midX = itemImage.getWidth() / 2;
					int midY = itemImage.getHeight() / 2;
					float startRadius = 0;
					// The end radius reaches the corners: a 400 × 300 image gives centre (200,
					// 150) and radius 250.
					float endRadius = (float) Math.hypot(midX, midY);
					
					Animator anim = ViewAnimationUtils.createCircularReveal(itemImage, midX, midY, startRadius, endRadius);
					anim.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onError() {
			try {
				// When the full image fails to load, the hint stays hidden.
				expandImage.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
