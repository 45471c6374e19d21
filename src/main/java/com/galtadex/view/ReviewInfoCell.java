/*
 * Fixed informational row telling users how to leave a review, with a grey-tinted icon and a
 * two-line message. Everything is built in the constructor, so the cell has no setters.
 * ReviewInfoViewHolder.create wraps a new cell for a RecyclerView.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.EmailValidator;

public class ReviewInfoCell extends LinearLayout {
    @SuppressWarnings("unused")
    private static final String TAG = ReviewInfoCell.class.getSimpleName();

    private ImageView infoIcon;
    private TextView messageText;

    public ReviewInfoCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.review_info_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        infoIcon = findViewById(R.id.infoIV);
        messageText = findViewById(R.id.messageTV);

        Drawable drawable = DrawableTinter.tint2(infoIcon.getDrawable(), AppStyles.COLOR_GREY_MID);
        infoIcon.setImageDrawable(drawable);

        // The whole message is styled first in the regular typeface and grey. The next call passes
        // the phrase Past Orders, which occurs once in this text, with the medium typeface.
        SpannableString ss = EmailValidator.createStyledText("Want to leave your opinion?\nOrder from this restaurant, then visit the Past Orders page to write a review.",
                AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY_MID);

        EmailValidator.applyStyle(ss, "Past Orders", AppStyles.TYPEFACE_MEDIUM, AppStyles.COLOR_GREY_MID);

        messageText.setText(ss);
    }

    public static class ReviewInfoViewHolder extends RecyclerView.ViewHolder {
        private ReviewInfoCell infoCell;

        private ReviewInfoViewHolder(View itemView) {
            super(itemView);

            // Kept from the item view; nothing binds data to it because the cell's content never
            // changes.
            infoCell = (ReviewInfoCell) itemView;
        }

        public static ReviewInfoViewHolder create(Context context) {
            return new ReviewInfoViewHolder(new ReviewInfoCell(context));
        }
    }
}
