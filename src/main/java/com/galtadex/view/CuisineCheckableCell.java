/*
 * Shows one cuisine choice as a checkbox row and connects it to a RecyclerView.
 * CuisineViewHolder.create builds the cell and attaches one click handler to its card. bind then
 * stores the current CuisineOption on the holder and calls setCuisine to redraw. Because the
 * handler reads holder.cuisine when the tap happens, a recycled holder reports whichever option
 * was bound to it last.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.CuisineOption;
import com.galtadex.util.DrawableTinter;

import java.util.Locale;

public class CuisineCheckableCell extends LinearLayout {

    private static final String TAG = CuisineCheckableCell.class.getSimpleName();

    private BMCardView cardView;
    private TextView nameView;
    private ImageView iconView;


    public CuisineCheckableCell(Context context) {
        super(context);
        inflate(context, R.layout.cuisine_checkable_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cardView = findViewById(R.id.cardView);
        nameView = findViewById(R.id.nameTV);
        iconView = findViewById(R.id.iconIV);
        AppStyles.applyRegularTypeface(nameView);
    }


    /**
     * The checked state picks one color for the whole row: green when checked, dark grey
     * otherwise. Label text, the tinted checkbox icon and the content description therefore change
     * together. The label reads the name, then the count in parentheses, for example "Thai (12)".
     * Any exception is printed, and the cell may be left partly updated.
     */
    public void setCuisine(CuisineOption cuisine) {
        try {
            int themeDarkColor = cuisine.isChecked() ? AppStyles.COLOR_GREEN : AppStyles.COLOR_GREY_DARK;

            nameView.setText(String.format(Locale.US, "%s (%s)", cuisine.getName(), cuisine.getCount()));
            nameView.setTextColor(themeDarkColor);
            iconView.setImageDrawable(DrawableTinter.tint2(
                    getContext().getResources().getDrawable(cuisine.isChecked() ? R.drawable.ic_checkbox_active : R.drawable.ic_checkbox),
                    themeDarkColor
            ));
            iconView.setContentDescription(cuisine.isChecked() ? "Checkbox on" : "Checkbox off");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class CuisineViewHolder extends RecyclerView.ViewHolder {

        private CuisineCheckableCell cell;
        private CuisineOption cuisine;

        private CuisineViewHolder(View itemView) {
            super(itemView);
            cell = (CuisineCheckableCell) itemView;
        }

        /**
         * A null clickListener is allowed, and taps then do nothing. The handler is created once
         * per holder and looks up the bound cuisine only when a tap arrives.
         */
        public static CuisineViewHolder create(final Context context, final CuisineClickListener clickListener) {
            final CuisineViewHolder holder = new CuisineViewHolder(new CuisineCheckableCell(context));

            holder.cell.cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onCuisineClick(holder.cuisine);
                }
            });

            return holder;
        }

        public void bind(CuisineOption cuisine) {
            this.cuisine = cuisine;
            this.cell.setCuisine(cuisine);
        }

    }

    public interface CuisineClickListener {
        void onCuisineClick(CuisineOption cuisine);
    }
}
