package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.suggestion.SuggestionItem;
import com.galtadex.util.DrawableTinter;

/**
 * LocationCell
 * Displays an item in the location selection list on the search screen.  This is the one that displays
 * one of the suggestions.
 */
public class LocationCell extends LinearLayout {
    private static final String logTag = LocationCell.class.getSimpleName();

    // Layout
    private ViewGroup rootView;
    private ImageView iconView;
    private TextView nameView;

    public LocationCell(Context context) {
        super(context);

        inflate(context, R.layout.location_cell, this);
        try {
            // Right after inflate the cell has no parent yet; it then gets full-width row params
            // like a LinearLayout child, or the list would size it to its icon.
            if (!(getParent() instanceof RelativeLayout)) {
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            else if (getParent() instanceof RelativeLayout) {
                setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        rootView = findViewById(R.id.rootVG);
        iconView = findViewById(R.id.iconIV);
        nameView = findViewById(R.id.locationTV);

        AppStyles.applyRegularTypeface(nameView);
    }

    public void setLocationItem(SuggestionItem locationItem) {
        setLocationItem(locationItem, false);
    }

    public void setLocationItem(SuggestionItem locationItem, boolean topItem) {
        // A null item changes nothing, so a reused cell keeps its last title and icon.
        if (locationItem != null) {
            try {
                // The top item is drawn in white on a transparent clickable background, so it
                // relies on the colour behind it. Other items use dark grey on the normal
                // clickable background.
                int textColor = topItem ? Color.WHITE : AppStyles.COLOR_GREY_DARK;
                iconView.setImageDrawable(DrawableTinter.tint2(locationItem.getIcon(), textColor));
                nameView.setTextColor(textColor);

                // Update the layout elements accordingly
                if (topItem) {
                    rootView.setBackground(AppStyles.getTransparentClickableBackground());
                } else {
                    rootView.setBackground(AppStyles.getClickableBackground());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The title is set outside the try, so it still updates if the tint or background
            // fails. A null title shows as empty text.
            nameView.setText(locationItem.getLabel() != null ? locationItem.getLabel() : "");
        }
    }

    // Listener definitions
    public interface LocationListener2 {
        public void onLocationSelected(SuggestionItem selectedItem);
    }


    // View Holder definition
    // This class is used to configure the RecyclerView for this widget
    public static class LocationViewHolder extends RecyclerView.ViewHolder {
        private LocationCell cell;
        private SuggestionItem location;

        private LocationViewHolder(View itemView) {
            super(itemView);
            this.cell = (LocationCell) itemView;
        }

        public static LocationViewHolder create(Context context, final LocationListener2 listener) {
            final LocationViewHolder holder = new LocationViewHolder(new LocationCell(context));

            // Configure a listener for when the card is clicked
            holder.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.cell != null && listener != null) {
                        listener.onLocationSelected(holder.location);
                    }
                }
            });

            return holder;
        }

        public void bind(SuggestionItem location, boolean topItem) {
            this.location = location;

            cell.setLocationItem(location, topItem);
        }
    }
}
