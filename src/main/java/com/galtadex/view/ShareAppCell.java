/*
 * Shows one share target as an icon beside a label, inflated from share_app_cell. Both
 * constructors inflate before binding, so setShareApp or set can be called straight after
 * construction.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.ShareApp;

public class ShareAppCell extends LinearLayout {
    private static final String TAG = ShareAppCell.class.getSimpleName();

    private ViewGroup rootView;
    private ImageView iconView;
    private TextView nameView;

    public ShareAppCell(Context context) {
        super(context);
        inflate(context, R.layout.share_app_cell, this);
        bindViews();
    }

    public ShareAppCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, R.layout.share_app_cell, this);
        bindViews();
    }

    /**
     * Must run after inflate, because findViewById searches the inflated children. It also gives
     * the row a clickable background and styles the label.
     */
    private void bindViews() {
        rootView = findViewById(R.id.rootVG);
        iconView = findViewById(R.id.iconIV);
        nameView = findViewById(R.id.nameTV);

        rootView.setBackgroundDrawable(AppStyles.getClickableBackground());

        AppStyles.applyRegularTypeface(nameView);
        nameView.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    /**
     * A null target makes getIcon throw NullPointerException. That is caught and printed, and the
     * previous icon and name stay as they were.
     */
    public void setShareApp(ShareApp shareTarget) {
        try {
            iconView.setImageDrawable(shareTarget.getIcon());
            nameView.setText(shareTarget.getLabel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setShareApp for an arbitrary icon and text, without a model object.
     */
    public void set(Drawable icon, CharSequence text) {
        try {
            iconView.setImageDrawable(icon);
            nameView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
