/*
 * Draws one flash sale list row: the menu group's name, an optional description and a
 * FlashSaleTimeView, on a clickable background. FlashSaleViewHolder builds the cell for a
 * RecyclerView and remembers the sale passed to bind. When the row is tapped, it reports that sale
 * through FlashSaleClickListener.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.FlashSale;

public class FlashSaleCell extends LinearLayout {

    /**********************************************************************************************
     * INTERFACES
     **********************************************************************************************/

    public interface FlashSaleClickListener {
        void onFlashSaleClicked(FlashSale flashSale);
    }

    /**********************************************************************************************
     * CLASS
     **********************************************************************************************/

    private static final String TAG = FlashSaleCell.class.getSimpleName();

    /**********************************************************************************************
     * DATA
     **********************************************************************************************/

    private ViewGroup rootView;
    private TextView groupNameView;
    private TextView descriptionView;
    private FlashSaleTimeView timeView;

    /**********************************************************************************************
     * INITIALIZATION
     **********************************************************************************************/

    public FlashSaleCell(Context context) {
        super(context);
        inflate(context, R.layout.flash_sale_cell, this);

        // The cell is created in code rather than inflated into a parent, so it sets its own
        // layout: width fills the list and height wraps its content.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rootView = findViewById(R.id.rootVG);
        groupNameView = findViewById(R.id.groupNameTV);
        descriptionView = findViewById(R.id.groupDescriptionTV);
        timeView = findViewById(R.id.flashSaleTimeView);

        rootView.setBackgroundDrawable(AppStyles.getClickableBackground());

        AppStyles.applyMediumTypeface(groupNameView);
        groupNameView.setTextColor(AppStyles.COLOR_GREY);

        AppStyles.applyRegularTypeface(descriptionView);
        descriptionView.setTextColor(AppStyles.COLOR_GREY_MID);
    }

    /**********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    public void setFlashSale(FlashSale flashSale) {
        try {

            // Assumes the menu group and its name are present. If either is missing, the exception
            // jumps to the catch below, and the description and time keep their values from the
            // previous binding.
            groupNameView.setText(flashSale.getMenuGroup().getName().trim());

            // A null or whitespace-only description hides the view with GONE; otherwise the
            // trimmed text is shown.
            if (flashSale.getMenuGroup().getDescription() != null && flashSale.getMenuGroup().getDescription().trim().length() > 0) {
                descriptionView.setText(flashSale.getMenuGroup().getDescription().trim());
                descriptionView.setVisibility(View.VISIBLE);
            }
            else {
                descriptionView.setText("");
                descriptionView.setVisibility(View.GONE);
            }

            timeView.setFlashSale(flashSale);

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**********************************************************************************************
     * VIEW HOLDER
     **********************************************************************************************/

    public static class FlashSaleViewHolder extends RecyclerView.ViewHolder {

        /**
         * The click listener is attached once at creation and reads holder.flashSale at tap time,
         * so after a rebind a tap reports the newly bound sale. A null listener makes taps do
         * nothing.
         */
        public static FlashSaleViewHolder create(Context context, final FlashSaleClickListener clickListener) {
            final FlashSaleViewHolder holder = new FlashSaleViewHolder(new FlashSaleCell(context));
            holder.cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onFlashSaleClicked(holder.flashSale);
                }
            });
            return holder;
        }
        private FlashSaleViewHolder(View itemView) {
            super(itemView);
            cell = (FlashSaleCell)itemView;
        }

        /**
         * Set only by bind, so a tap before the first bind passes null to the listener.
         */
        private FlashSale flashSale;
        private FlashSaleCell cell;

        /**
         * The sale is stored before the cell is filled, so the stored value matches the binding
         * even when setFlashSale fails partway.
         */
        public void bind(FlashSale flashSale) {
            this.flashSale = flashSale;
            cell.setFlashSale(flashSale);
        }
    }

}
