/*
 * Row view for one review, showing the reviewer's first name, a service rating, an optional date
 * and an optional note, plus a RecyclerView holder that wraps it. ReviewViewHolder.create builds a
 * fresh cell, and each bind call passes a review to setReview, which refills the same views.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.Review;

public class ReviewCell extends LinearLayout {
    @SuppressWarnings("unused")
    private static final String TAG = ReviewCell.class.getSimpleName();

    private TextView usernameText;
    private RatingView ratingView;
    private TextView dateText;
    private TextView noteText;

    public ReviewCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.review_cell, this);
        // Full width and wrap-content height so the row spans the list once the holder's item view
        // is added.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        usernameText = findViewById(R.id.usernameTV);
        ratingView = findViewById(R.id.ratingView);
        dateText = findViewById(R.id.dateTV);
        noteText = findViewById(R.id.noteTV);

        AppStyles.applyMediumTypeface(usernameText);
        usernameText.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyRegularTypeface(dateText);
        dateText.setTextColor(AppStyles.COLOR_GREY_MID);

        AppStyles.applyRegularTypeface(noteText);
        noteText.setTextColor(AppStyles.COLOR_GREY_MID);
    }

    public void setReview(Review review) {
        // A null review leaves the cell showing what it held before; any exception while filling
        // is printed and stops the remaining fields.
        if (review != null) {
            try {
                usernameText.setText(review.getFirstName());

                ratingView.setRating(review.getServiceRating());

                String rev_date = review.getFormattedReviewDate();
                // Blank or whitespace-only dates hide the date line and clear its text, so a
                // reused cell does not show the previous review's date.
                if (rev_date == null || rev_date.trim().length() <= 0) {
                    dateText.setText("");
                    dateText.setVisibility(GONE);
                } else {
                    dateText.setText(rev_date);
                    dateText.setVisibility(VISIBLE);
                }

                // The note is trimmed for both the blank test and the display, so "  Great  "
                // shows as "Great" while "   " hides the line.
                if (review.getReviewNote() == null || review.getReviewNote().trim().length() <= 0) {
                    noteText.setVisibility(GONE);
                    noteText.setText("");
                } else {
                    noteText.setVisibility(VISIBLE);
                    noteText.setText(review.getReviewNote().trim());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class ReviewViewHolder extends RecyclerView.ViewHolder {
        private ReviewCell reviewCell;

        private ReviewViewHolder(View itemView) {
            super(itemView);
            // The cast holds because the constructor is private and create always passes a
            // ReviewCell.
            reviewCell = (ReviewCell) itemView;
        }

        public static ReviewViewHolder create(Context context) {
            return new ReviewViewHolder(new ReviewCell(context));
        }

        public void bind(Review review) {
            reviewCell.setReview(review);
        }
    }
}
