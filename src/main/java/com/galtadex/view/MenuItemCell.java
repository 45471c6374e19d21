/*
 * Shows one menu item as a tappable card in a RecyclerView list and reports taps on that card to a
 * listener together with the item. MenuItemViewHolder.create builds a new MenuItemCell and sets
 * the card's click handler once. Later, bind stores the item on the holder and pushes it into the
 * cell through setItem. On a tap, the handler collects whichever of the name, description,
 * thumbnail and recommendation-count views are visible at that moment as shared-element pairs for
 * a scene transition. It then hands the item and the resulting options, which may be null, to the
 * listener.
 */
package com.galtadex.view;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * UI cell to display main summary for a menu item
 */
public class MenuItemCell extends LinearLayout {
    private static final String TAG = MenuItemCell.class.getSimpleName();

    private TextView itemNameText;
    private TextView priceText;
    private TextView descriptionText;
    private TextView nonDiscountableLabel;
    private ImageView thumbnail;
    private ImageView spicyIcon;
    private ImageView popularIcon;
    private TextView recommendationCountText;
    private BMCardView cardView;
    /**
     * Wrapper around the thumbnail. setItem hides it when the item has no image, and the click
     * handler shares the thumbnail only while this wrapper is visible.
     */
    private RoundedRelativeLayout roundedLayout;

    /**
     * The holder keeps the last bound item so that the handler, which is set only once in create,
     * reports the item the recycled cell shows now rather than one from an earlier bind.
     */
    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private MenuItem2 item;
        private MenuItemCell cell;
        private MenuItemViewHolder(View itemView) {
            super(itemView);
            this.cell = (MenuItemCell)itemView;
        }

        /**
         * The listener may be null; taps then still build the options but report nothing. The
         * context is cast to BaseActivity to start the transition, so it must be the hosting
         * activity for a transition to be built.
         */
        public static MenuItemViewHolder create(Context context, final OnItemClickListener listener) {
            final MenuItemViewHolder holder = new MenuItemViewHolder(new MenuItemCell(context));
            holder.cell.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays null below Lollipop, on tablets, or when building the transition
                    // throws, so the listener must accept null options.
                    ActivityOptions options = null;
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceInfo.isNotTablet()) {
                            // Only views that are VISIBLE at tap time are added. For example, an
                            // item with a description and an image but no recommendation count
                            // gives three pairs: name, description and thumbnail.
                            List<Pair> pairs = new ArrayList<Pair>();
                            pairs.add(Pair.create((View) holder.cell.itemNameText, context.getString(R.string.transition_menu_to_item_details_item_name)));
                            if (holder.cell.descriptionText.getVisibility() == View.VISIBLE) {
                                pairs.add(Pair.create((View) holder.cell.descriptionText, context.getString(R.string.transition_menu_to_item_details_item_description)));
                            }
                            // Both the wrapper and the image view must be visible before the
                            // thumbnail is shared.
                            if (holder.cell.roundedLayout.getVisibility() == View.VISIBLE && holder.cell.thumbnail.getVisibility() == View.VISIBLE) {
                                pairs.add(Pair.create((View)holder.cell.thumbnail, context.getString(R.string.transition_menu_to_item_details_item_image)));
                            }
                            if (holder.cell.recommendationCountText.getVisibility() == View.VISIBLE) {
                                pairs.add(Pair.create((View) holder.cell.recommendationCountText, context.getString(R.string.transition_menu_to_item_details_item_recommendation_count)));

                            }
                            options = ActivityOptions.makeSceneTransitionAnimation((BaseActivity)context, pairs.toArray(new Pair[pairs.size()]));
                        }
                    } catch (Exception e) {
                        // Any failure while building the transition is only printed, including a
                        // context that is not a BaseActivity. The click still reaches the listener
                        // below, with options left null.
                        e.printStackTrace();
                    }
                    if (listener != null)
                        listener.onItemClick(holder.item, options);
                }
            });
            return holder;
        }

        /**
         * Until bind runs, holder.item is null, so a tap before the first bind passes null to the
         * listener.
         */
        public void bind(MenuItem2 item) {
            this.item = item;
            this.cell.setItem(item);
        }
    }

    /**
     * Inflates the layout into this view, so the cell itself is the RecyclerView item view: full
     * width, with height that wraps its content. Typefaces, colors and icon tints are applied once
     * here, not on every bind.
     */
    public MenuItemCell(Context context) {
        super(context);
        inflate(context, R.layout.menu_item_cell, this);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.cardView = findViewById(R.id.cardView);
        this.roundedLayout = findViewById(R.id.roundedRL);
        this.thumbnail = findViewById(R.id.thumbIV);
        this.nonDiscountableLabel = findViewById(R.id.nonDiscountableTV);
        this.itemNameText = findViewById(R.id.itemNameTV);
        this.popularIcon = findViewById(R.id.popularIV);
        this.spicyIcon = findViewById(R.id.spicyIV);
        this.priceText = findViewById(R.id.priceTV);
        this.descriptionText = findViewById(R.id.itemDescriptionTV);
        this.recommendationCountText = findViewById(R.id.recommendationCountTV);

        AppStyles.applyRegularTypeface(nonDiscountableLabel);
        nonDiscountableLabel.setTextColor(AppStyles.COLOR_RUST);

        AppStyles.applyMediumTypeface(itemNameText);
        itemNameText.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyMediumTypeface(priceText);
        priceText.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyRegularTypeface(descriptionText);
        descriptionText.setTextColor(AppStyles.COLOR_GREY);

        // Each icon's drawable from the layout is replaced by the result of DrawableTinter.tint2,
        // once per cell, so later binds only toggle visibility.
        spicyIcon.setImageDrawable(DrawableTinter.tint2(spicyIcon.getDrawable(), AppStyles.COLOR_ERROR));
        popularIcon.setImageDrawable(DrawableTinter.tint2(popularIcon.getDrawable(), AppStyles.COLOR_PEACH));

        // A 2dp corner radius is converted to pixels for the current screen density.
        roundedLayout.setCornerRadius(DeviceInfo.dpToPx(2));
    }

    /**
     * A null item leaves every view showing the previous item's values. For a non-null item, each
     * branch sets both visibility and content, so a recycled cell carries nothing over from its
     * previous item.
     */
    public void setItem(MenuItem2 item) {
        if (item != null) {
            String displayName = item.getDisplayName();
            // A null display name shows as empty, and surrounding spaces are dropped: "  Pad Thai
            // " shows as "Pad Thai".
            itemNameText.setText(displayName != null ? displayName.trim() : "");
            priceText.setText(item.getPriceToDisplayOnMenuPage());
            // The label appears only for items that are not discountable.
            nonDiscountableLabel.setVisibility(item.isDiscountable() ? View.GONE : View.VISIBLE);
            spicyIcon.setVisibility(item.isSpicy() ? View.VISIBLE : View.GONE);
            popularIcon.setVisibility(item.isPopular() ? View.VISIBLE : View.GONE);

            // A description made only of spaces counts as empty: "   " trims to length 0, so the
            // view is hidden and its text cleared.
            if (item.getDescription() != null && item.getDescription().trim().length() > 0) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(item.getDescription().trim());
            }
            else {
                descriptionText.setVisibility(View.GONE);
                descriptionText.setText(""); //remove any previous values if applies
            }

            // Without an image, the whole rounded wrapper is hidden. The thumbnail view is not
            // cleared, but it is not shown.
            if (item.getImage() != null) {
                roundedLayout.setVisibility(View.VISIBLE);
                item.getImage().loadThumbnail(thumbnail);
            }
            else
                roundedLayout.setVisibility(View.GONE);

            // The item fills the recommendation-count view and sets its visibility itself. The
            // click handler reads that visibility later.
            item.showRecommendationCount(recommendationCountText);

        }
    }

    /**
     * Receives the tapped item and the transition options built for it.
     */
    public interface OnItemClickListener {
        void onItemClick(MenuItem2 item, ActivityOptions options); //options can be null
    }
}
