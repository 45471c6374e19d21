/*
 * Shows a green-tinted thumbs-up icon and a label such as "Recommended by 3 users", or hides the
 * whole row when there are no recommendations. The constructor inflates and tints once, and
 * setItem is called for each item to refresh the text and visibility.
 */
package com.galtadex.view;

import android.content.Context;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.EmailValidator;

import java.util.Locale;

/**
 * ItemDetailRecommendationCell
 * A cell on the item detail page. It displays how many users have recommended a particular MenuItem2
 */
public class ItemDetailRecommendationCell extends LinearLayout {
    private static final String logTag = ItemDetailRecommendationCell.class.getSimpleName();

    // Layout
    private LinearLayout recommendationLayout;
    private ImageView iconView;
    private TextView countView;

    public ItemDetailRecommendationCell(Context context) {
        super(context);

        inflate(context, R.layout.item_detail_recommendation_cell, this);
        // Spans the parent's width and takes its height from the inflated content.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Set up layout
        recommendationLayout = findViewById(R.id.recommendationLL);
        iconView = findViewById(R.id.iconIV);
        countView = findViewById(R.id.recommendationCountTV);

        // Tint the recommendation icon
        try {
            // If loading or tinting the icon throws, the error is only printed and the icon keeps
            // whatever drawable the layout gave it.
            iconView.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.svg_thumbs_up), AppStyles.COLOR_GREEN));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setItem(MenuItem2 item) {
        try {
            // A count of zero or below hides the row. Any exception, such as one from a null item,
            // is printed and leaves the row's visibility as it was.
            if (item.getRecommendationCount() > 0) {
                // Highlight how many people recommended the item
                String countString = String.format(Locale.US, "%d", item.getRecommendationCount());
                // The plural is used only above one: a count of 1 gives "Recommended by 1 user",
                // and a count of 3 gives "Recommended by 3 users".
                String labelString = String.format(Locale.US, "Recommended by %s user%s", countString, item.getRecommendationCount() > 1 ? "s" : "");
                SpannableString spannableLabelString = EmailValidator.createStyledText(labelString,
                        AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY_DARK);
                // The whole label is built in dark grey first. The count text is then passed with
                // green, so the number is styled apart from the rest.
                EmailValidator.applyStyle(spannableLabelString,
                        countString, AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREEN);

                // Display the string in the UI
                countView.setText(spannableLabelString);

                recommendationLayout.setVisibility(VISIBLE);
            } else {
                recommendationLayout.setVisibility(GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


}
