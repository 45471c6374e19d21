/*
 * Shows one ordered item on the Order Feedback list with thumbs-up and thumbs-down controls and a
 * wrapping set of selectable tags, and supplies the holder that routes taps to an
 * ItemRatingListener. The holder's create installs the click handlers once; bind then stores the
 * current MenuItemFeedback and redraws the cell from it. Taps never change the cell directly. They
 * report the chosen sentiment or tag with the holder's adapter position, so the listener must
 * update the model and have the row rebound before the icons change.
 */
package com.galtadex.view.orderfeedback;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.TagAdapter;
import com.galtadex.core.AppStyles;
import com.galtadex.model.SelectableText;
import com.galtadex.model.feedback.MenuItemFeedback;
import com.galtadex.util.DrawableTinter;
import com.galtadex.view.TagView;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;

/**
 * This is the view displayed in the collection on the Order Feedback page, it displays an order
 * item along with rating controls
 *
 */
public class OrderFeedbackMenuItemCell extends LinearLayout {
    private static final String TAG = RecommendedItemCell.class.getSimpleName();

    private TextView itemNameView;
    private ImageView thumbsUpView;
    private ImageView thumbsDownView;
    private RecyclerView tagsRecycler;
    private TagAdapter tagAdapter;
    /**
     * Set by MenuItemViewHolder.create after construction. The adapter callback below reads it at
     * tap time, so tag taps before it is set are dropped rather than failing.
     */
    private TagView.OnTagClickListener tagClickListener;

    public OrderFeedbackMenuItemCell(Context context) {
        super(context);

        inflate(context, R.layout.order_feedback_menu_item_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        itemNameView = findViewById(R.id.itemNameTV);
        thumbsDownView = findViewById(R.id.thumbsDownIV);
        thumbsUpView = findViewById(R.id.thumbsUpIV);
        tagsRecycler = findViewById(R.id.tagsRecyclerView);

        AppStyles.applyRegularTypeface(itemNameView);
        itemNameView.setTextColor(AppStyles.COLOR_GREY_DARK);

        // FlexboxLayoutManager lays the tags out left to right and wraps them onto further lines
        // as width runs out.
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
     * @param item The MenuItemFeedback object to use to bind this view
     */
    public void bind(MenuItemFeedback item) {
        try {
            itemNameView.setText(item.getItem().getName());

            // desc starts from the text the view now shows, so for an item named Burger rated
            // positive the row's description becomes "Burger. Current rating: Thumbs Up."
            String desc = itemNameView.getText().toString();

            // Each branch sets both icons and both descriptions, because a recycled cell may still
            // show the previous item's rating. Any rating other than POSITIVE or NEGATIVE,
            // including null, falls to the grey "None" state.
            if (item.getRating() == MenuItemFeedback.Sentiment.POSITIVE) {
                thumbsDownView.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.thumbs_down_off), AppStyles.COLOR_GREY_DARK));
                thumbsUpView.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.thumbs_up_on), AppStyles.COLOR_GREEN));
                thumbsDownView.setContentDescription("Thumbs Down.");
                thumbsUpView.setContentDescription("Thumbs Up. Selected.");
                desc += ". Current rating: Thumbs Up.";
            } else if (item.getRating() == MenuItemFeedback.Sentiment.NEGATIVE) {
                thumbsDownView.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.thumbs_down_on), AppStyles.COLOR_RUST));
                thumbsUpView.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.thumbs_up_off), AppStyles.COLOR_GREY_DARK));
                thumbsDownView.setContentDescription("Thumbs Down. Selected.");
                thumbsUpView.setContentDescription("Thumbs Up.");
                desc += ". Current rating: Thumbs Down.";
            } else {
                thumbsDownView.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.thumbs_down_off), AppStyles.COLOR_GREY_DARK));
                thumbsUpView.setImageDrawable(DrawableTinter.tint2(getResources().getDrawable(R.drawable.thumbs_up_off), AppStyles.COLOR_GREY_DARK));
                thumbsDownView.setContentDescription("Thumbs Down.");
                thumbsUpView.setContentDescription("Thumbs Up.");
                desc += ". Current rating: None.";
            }

            // The description is set on the whole row so accessibility services announce the name
            // and rating together.
            setContentDescription(desc);

            ArrayList<SelectableText> tags = item.getTagList();
            // A null or empty list hides the recycler so the row reserves no space for tags. The
            // adapter still receives the list either way.
            tagsRecycler.setVisibility((tags != null && tags.size() > 0) ? VISIBLE : GONE);
            tagAdapter.setTags(tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The ViewHolder for this custom view, which includes binding listeners
     *
     */
    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private OrderFeedbackMenuItemCell cell;
        /**
         * The feedback last bound. The click handlers read it at tap time, so it is null until
         * bind has run.
         */
        private MenuItemFeedback item;


        private MenuItemViewHolder(View convertView) {
            super(convertView);
            cell = ((OrderFeedbackMenuItemCell) convertView);
        }


        /**
         * Return a new OrderFeedbackMenuItemCell.MenuItemViewHolder instance
         *
         * @param listener To be invoked when the user selects a new rating or a tag for this item
         */
        public static MenuItemViewHolder create(Context c, final ItemRatingListener listener) {
            final MenuItemViewHolder holder = new MenuItemViewHolder(new OrderFeedbackMenuItemCell(c));

            holder.cell.thumbsDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition is read at tap time, so it reflects moves since
                        // binding. It can be RecyclerView.NO_POSITION while the row is being
                        // removed.
                        listener.onRatingSelected(MenuItemFeedback.Sentiment.NEGATIVE, holder.item, holder.getAdapterPosition());
                    }
                }
            });

            holder.cell.thumbsUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRatingSelected(MenuItemFeedback.Sentiment.POSITIVE, holder.item, holder.getAdapterPosition());
                    }
                }
            });

            // This handler is assigned to the cell's field rather than to a view, because the
            // TagAdapter built in the constructor forwards tag taps through that field.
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
         * @param item The MenuItemFeedback object to use to bind this view
         */
        public void bind(MenuItemFeedback item) {
            // The item is stored before the cell is bound, so any tap after this call reports the
            // new item.
            this.item = item;

            cell.bind(item);
        }

    }

    public interface ItemRatingListener {
        void onRatingSelected(MenuItemFeedback.Sentiment rating, MenuItemFeedback item, int position);
        void onTagClick(SelectableText selectableText, int position);
    }
}
