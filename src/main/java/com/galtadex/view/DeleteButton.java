/*
 * Inflates a delete icon inside a frame. The root gets a selector background built from
 * transparent and one fixed color. The icon is tinted with the rust style color, and the view is
 * labelled "Delete" for accessibility.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.ColorUtils;
import com.galtadex.util.DrawableTinter;

public class DeleteButton extends FrameLayout {

    private static final String TAG = DeleteButton.class.getSimpleName();

    private ViewGroup rootView;
    private ImageView deleteIcon;

    public DeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.delete_button, this);
        rootView = findViewById(R.id.rootVG);
        deleteIcon = findViewById(R.id.deleteIV);

        rootView.setBackgroundDrawable(ColorUtils.createSelectorBackground(Color.TRANSPARENT, Color.parseColor("#EEEEEE")));
        // Tints the drawable that the layout already placed on the icon, so the layout must supply
        // one.
        deleteIcon.setImageDrawable(DrawableTinter.tint2(deleteIcon.getDrawable(), AppStyles.COLOR_RUST));

        setContentDescription("Delete");

    }

}
