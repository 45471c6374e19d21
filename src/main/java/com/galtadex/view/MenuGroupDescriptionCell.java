/*
 * Shows a menu group's description in grey italics, either in full or cut to three lines with a
 * trailing ellipsis, depending on the group's expanded flag. setGroup hides the text view entirely
 * when the description is missing or blank.
 */
package com.galtadex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.MenuGroup;

public class MenuGroupDescriptionCell extends LinearLayout {
    private static final String TAG = MenuGroupDescriptionCell.class.getSimpleName();

    private TextView descriptionText;


    public MenuGroupDescriptionCell(Context context) {
        super(context);
        inflate(context, R.layout.menu_group_description_cell, this);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        descriptionText = findViewById(R.id.groupDescriptionTV);

        AppStyles.applyItalicTypeface(descriptionText);
        descriptionText.setTextColor(AppStyles.COLOR_GREY_MID);
    }





    public void setGroup(MenuGroup group) {
        if (group != null) {
            // Whitespace-only descriptions count as empty: "   " goes to the hidden branch, while
            // "  Soups  " is shown as "Soups".
            if (group.getDescription() != null && group.getDescription().trim().length() > 0) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(group.getDescription().trim());
                descriptionText.setContentDescription("Group description: "+descriptionText.getText());

                if (group.isDescriptionExpanded()) {
                    // Each branch sets both max lines and ellipsis, so a cell collapsed for one
                    // group does not stay collapsed when set to an expanded one.
                    descriptionText.setMaxLines(Integer.MAX_VALUE);
                    descriptionText.setEllipsize(null);
                }
                else {
                    descriptionText.setMaxLines(3);
                    descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
            else {
                // The text and content description are cleared as well as hidden, so nothing from
                // a previous group stays on the view.
                descriptionText.setVisibility(View.GONE);
                descriptionText.setText("");
                descriptionText.setContentDescription(null);
            }
        }
    }

}
