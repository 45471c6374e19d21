/*
 * Displays a featured menu item as a grid card with a menu button. The card shows an optional
 * image, the name, the price, an optional description, a recommendation line and the business
 * name. FeaturedItemViewHolder.create builds the cell once and attaches two handlers, one on the
 * whole cell and one on the menu button. Both read the item that bind stored, at tap time. The
 * image box height is set once in the constructor from the screen width and the grid's span count,
 * so a later change in span count does not resize existing cells.
 */
package com.galtadex.view;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.activity.FeaturedItemsActivity;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.FeaturedItem;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.EmailValidator;

import java.util.Locale;

public class FeaturedItemCell extends FrameLayout {

    private static final String TAG = FeaturedItemCell.class.getSimpleName();



    private RoundedRelativeLayout roundedLayout;
    private ImageView imageView;
    private TextView nameView;
    private TextView priceView;
    private TextView descriptionView;
    private TextView recommendationView;
    private TextView restaurantView;
    private BMButton menuButton;



    public FeaturedItemCell(Context context) {
        super(context);
        inflate(context, R.layout.featured_item_cell, this);

        roundedLayout = findViewById(R.id.roundedRL);
        imageView = findViewById(R.id.itemImageIV);
        nameView = findViewById(R.id.itemNameTV);
        priceView = findViewById(R.id.priceTV);
        descriptionView = findViewById(R.id.itemDescriptionTV);
        recommendationView = findViewById(R.id.recommendationCountTV);
        restaurantView = findViewById(R.id.restaurantNameTV);
        menuButton = findViewById(R.id.menuBTN);


        // The 2 dp corner radius is converted to pixels for the current screen density.
        roundedLayout.setCornerRadius(DeviceInfo.dpToPx(2));

        ViewGroup.LayoutParams rlParams = roundedLayout.getLayoutParams();
        // Column width is the screen width minus padding on both sides, divided by
        // FeaturedItemsActivity.getSpanCount(). The image box is half that tall. For example, a
        // 1080 px screen with 48 px padding and 2 columns gives (1080 − 96) / 2 = 492, so the
        // height is 246 px. Integer division drops any remainder.
        int width = (DeviceInfo.getWidthPixels() - getResources().getDimensionPixelSize(R.dimen.default_padding) * 2) / FeaturedItemsActivity.getSpanCount();
        rlParams.height = width / 2;
        roundedLayout.setLayoutParams(rlParams);

        AppStyles.applyRegularTypeface(nameView);
        nameView.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(priceView);
        priceView.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(descriptionView);
        descriptionView.setTextColor(AppStyles.COLOR_GREY);

        menuButton.setSecondaryButtonMode();
    }


    /**
     * Each optional part sets its visibility on both branches. A recycled cell therefore never
     * shows a previous item's image box, description or recommendation line.
     */
    public void setFeaturedItem(FeaturedItem featuredItem) {
        try {
            if (featuredItem.hasImage()) {
                roundedLayout.setVisibility(VISIBLE);
                featuredItem.loadImage(imageView);
            } else {
                roundedLayout.setVisibility(GONE);
            }

            nameView.setText(featuredItem.getName() != null ? featuredItem.getName() : "");
            priceView.setText(featuredItem.getDisplayPrice());

            // A blank or whitespace-only description counts as missing. In that case the text is
            // cleared as well as hidden.
            if (featuredItem.getDescription() != null && featuredItem.getDescription().trim().length() > 0) {
                descriptionView.setVisibility(VISIBLE);
                descriptionView.setText(featuredItem.getDescription().trim());
            } else {
                descriptionView.setVisibility(GONE);
                descriptionView.setText("");
            }

            // The whole phrase is first styled dark grey, then the number text is passed to
            // applyStyle with green. A count of 1 gives "1 user recommends", and 3 gives "3 users
            // recommend".
            if (featuredItem.getRecommendationCount() > 0) {
                String numRecommended = String.format(Locale.US, "%d", featuredItem.getRecommendationCount());
                String recommendedText = featuredItem.getRecommendationCount() > 1 ? "users recommend" : "user recommends";
                SpannableString spannableString = EmailValidator.createStyledText(String.format(Locale.US, "%s %s", numRecommended, recommendedText), AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY_DARK);
                EmailValidator.applyStyle(spannableString, numRecommended, AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREEN);
                recommendationView.setText(spannableString);
                recommendationView.setVisibility(VISIBLE);
            } else {
                recommendationView.setVisibility(GONE);
            }

            String restaurantName = featuredItem.getBusinessName();
            // The full "from …" line gets the alternate grey first. Then applyStyle is given the
            // business name with the regular grey.
            String restaurantString = "from " + restaurantName;
            SpannableString spannableString2 = EmailValidator.createStyledText(restaurantString, AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY_ALT);
            EmailValidator.applyStyle(spannableString2, restaurantName, AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY);
            restaurantView.setText(spannableString2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static class FeaturedItemViewHolder extends RecyclerView.ViewHolder {

        private FeaturedItemCell cell;
        private FeaturedItem item;


        private FeaturedItemViewHolder(View itemView) {
            super(itemView);
            cell = (FeaturedItemCell) itemView;
        }


        /**
         * A tap anywhere on the cell calls onItemClick. A tap on the menu button calls onMenuClick
         * instead. Either call is skipped when clickListener is null.
         */
        public static FeaturedItemViewHolder create(Context context, final FeaturedItemClickListener clickListener) {
            final FeaturedItemViewHolder holder = new FeaturedItemViewHolder(new FeaturedItemCell(context));
            holder.cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onItemClick(holder.item);
                }
            });

            holder.cell.menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onMenuClick(holder.item);
                }
            });

            return holder;
        }


        public void bind(FeaturedItem item) {
            this.item = item;
            this.cell.setFeaturedItem(item);
        }

    }

    public interface FeaturedItemClickListener {
        void onItemClick(FeaturedItem item);
        void onMenuClick(FeaturedItem item);
    }

}
