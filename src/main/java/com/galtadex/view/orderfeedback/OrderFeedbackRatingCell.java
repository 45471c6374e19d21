package com.galtadex.view.orderfeedback;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.TagAdapter;
import com.galtadex.model.SelectableText;
import com.galtadex.model.feedback.OrderFeedback;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.RatingWidget;
import com.galtadex.view.TagView;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;

/**
 * This is the view that displays the "Service Rating" header along with the star rating control
 * and the tags the user can tap
 *
 */
public class OrderFeedbackRatingCell extends LinearLayout {
    private static final String TAG = OrderFeedbackRatingCell.class.getSimpleName();

    private CellHeaderView headerView;
    private RecyclerView tagsRecycler;
    private RatingWidget ratingWidget;
    private TagAdapter tagAdapter;
    private TagView.OnTagClickListener tagClickListener;

    public OrderFeedbackRatingCell(Context context) {
        super(context);

        inflate(context, R.layout.order_feedback_rating_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        headerView = findViewById(R.id.headerView);
        ratingWidget = findViewById(R.id.ratingWidget);
        tagsRecycler = findViewById(R.id.tagsRecyclerView);

        headerView.setHeader("Service Rating");

        tagsRecycler.setLayoutManager(new FlexboxLayoutManager(context));
        tagAdapter = new TagAdapter(context, new TagView.OnTagClickListener() {
            @Override
            public void onTagClicked(SelectableText selectableText) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClicked(selectableText);
                }
            }
        });
        tagsRecycler.setAdapter(tagAdapter);
    }


    /**
     * @param feedback The OrderFeedback object holding the service rating and the tags to show
     */
    public void setRating(OrderFeedback feedback) {
        // A null feedback leaves the stars and tags unchanged, so a recycled row keeps what it
        // showed before.
        if (feedback != null) {
            ratingWidget.setRating(feedback.getServiceRating());

            ArrayList<SelectableText> tags = feedback.getOrderFeedbackTagList();
            // Null and empty tag lists both hide the tag row.
            tagsRecycler.setVisibility((tags != null && tags.size() > 0) ? VISIBLE : GONE);
            tagAdapter.setTags(tags);
        }
    }


    /**
     * The ViewHolder for this custom view, which includes binding listeners
     *
     */
    public static class RatingViewHolder extends RecyclerView.ViewHolder {
        private OrderFeedbackRatingCell cell;


        private RatingViewHolder(View convertView) {
            super(convertView);
            cell = ((OrderFeedbackRatingCell) convertView);
        }


        /**
         * Return a new OrderFeedbackRatingCell.RatingViewHolder instance
         *
         * @param listener To be invoked when the user selects a star rating or a tag
         */
        public static RatingViewHolder create(Context c, final RatingCellListener listener) {
            final RatingViewHolder holder = new RatingViewHolder(new OrderFeedbackRatingCell(c));

            // The star count is passed through as given by RatingWidget along with the row
            // position.
            holder.cell.ratingWidget.setOnStarClickListener(new RatingWidget.OnStarClickListener() {
                @Override
                public void onStarClicked(int starCount) {
                    if (listener != null) {
                        // The position can be NO_POSITION during list changes, so listeners should
                        // check it.
                        listener.onStarRated(starCount, holder.getAdapterPosition());
                    }
                }
            });

            // Assigned after the cell built its adapter; the adapter's callback reads this field
            // on each tap.
            holder.cell.tagClickListener = new TagView.OnTagClickListener() {
                @Override
                public void onTagClicked(SelectableText selectableText) {
                    if (listener != null) {
                        listener.onTagClick(selectableText, holder.getAdapterPosition());
                    }
                }
            };

            return holder;
        }


        /**
         * @param feedback The OrderFeedback object holding the service rating and the tags to
         *                 show
         */
        public void bind(OrderFeedback feedback) {
            cell.setRating(feedback);
        }

    }

    public interface RatingCellListener {
        /**
         * Position is the adapter position of the rating row, not an index into the tag list.
         */
        void onStarRated(int rating, int position);
        void onTagClick(SelectableText selectableText, int position);
    }
}
