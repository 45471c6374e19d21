/*
 * Row showing a CheckableItem's name with a checkmark. When the item is checked, the name takes
 * checkedColor and the checkmark is shown.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.CheckableItem;
import com.galtadex.util.DrawableTinter;

public class SimpleCheckableCell extends LinearLayout {
    private static final String TAG = SimpleCheckableCell.class.getSimpleName();

    /**
     * Used both for the checkmark tint and for the name text when checked.
     */
    private static final int checkedColor = AppStyles.COLOR_GREEN;

    private ViewGroup rootView;
    private TextView nameView;
    private ImageView checkmarkView;

    public SimpleCheckableCell(Context context) {
        super(context);

        inflate(context, R.layout.simple_checkable_cell, this);

        rootView = findViewById(R.id.rootVG);
        nameView = findViewById(R.id.nameTV);
        checkmarkView = findViewById(R.id.checkmarkIV);

        AppStyles.applyRegularTypeface(nameView);
        // The checkmark is tinted once here; afterwards only its visibility changes.
        checkmarkView.setImageDrawable(DrawableTinter.tint2(checkmarkView.getDrawable(), checkedColor));

        rootView.setBackgroundDrawable(AppStyles.getClickableBackground());
    }

    public void setSimpleCheckable(CheckableItem item) {
        // A null item leaves the row as it was.
        if (item != null) {
            nameView.setText(item.getName() != null ? item.getName() : "");
            if (item.isChecked()) {
                nameView.setTextColor(checkedColor);
                checkmarkView.setVisibility(VISIBLE);
            } else {
                nameView.setTextColor(AppStyles.COLOR_GREY_DARK);
                // INVISIBLE keeps the checkmark's space, so the name does not shift when the state
                // flips.
                checkmarkView.setVisibility(INVISIBLE);
            }
        }
    }
}
