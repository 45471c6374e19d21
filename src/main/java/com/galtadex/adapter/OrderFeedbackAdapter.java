/*
 * Builds a feedback form list: an overall rating row, a note row, and, when the order has menu
 * items, a header followed by one row per item. buildRows turns the OrderFeedback into
 * FeedbackItem markers when the adapter is constructed; LayoutType ids on the markers pick the
 * holder class in onCreateViewHolder. onBindViewHolder dispatches on the holder's class: rating
 * and note rows both bind the same OrderFeedback object, and item rows bind their own
 * MenuItemFeedback. buildRows is private and called only from the constructor, so the row set is
 * fixed for this adapter's lifetime.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.feedback.MenuItemFeedback;
import com.galtadex.model.feedback.OrderFeedback;
import com.galtadex.view.orderfeedback.OrderFeedbackMenuItemCell;
import com.galtadex.view.orderfeedback.OrderFeedbackMenuItemHeaderCell;
import com.galtadex.view.orderfeedback.OrderFeedbackNoteCell;
import com.galtadex.view.orderfeedback.OrderFeedbackRatingCell;

import java.util.ArrayList;
import java.util.List;

public class OrderFeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final String TAG = OrderFeedbackAdapter.class.getSimpleName();

    private Context context;
    private OrderFeedback feedbackForm;
    private ArrayList<FeedbackItem> rows;

    private OrderFeedbackRatingCell.RatingCellListener ratingListener;
    private OrderFeedbackNoteCell.NoteListener noteListener;
    private OrderFeedbackMenuItemCell.ItemRatingListener itemListener;


    public OrderFeedbackAdapter(Context context, OrderFeedback form,
            OrderFeedbackRatingCell.RatingCellListener ratingListener, OrderFeedbackNoteCell.NoteListener noteListener,
            OrderFeedbackMenuItemCell.ItemRatingListener itemListener)
    {
        this.context = context;
        this.feedbackForm = form;

        this.ratingListener = ratingListener;
        this.noteListener = noteListener;
        this.itemListener = itemListener;

        buildRows();
    }


    @Override
    public int getItemCount()
    {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        try
        {
            // rows is never null after construction, but an out-of-range position is caught and
            // reported as -1.
            if (rows != null)
                return rows.get(position).viewType;
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        try
        {
            // Unknown types fall through to the empty placeholder holder below, so a non-null
            // holder is always returned.
            if (viewType == LayoutType.rating.id)
                return OrderFeedbackRatingCell.RatingViewHolder.create(context, ratingListener);

            if (viewType == LayoutType.note.id)
                return OrderFeedbackNoteCell.NoteViewHolder.create(context, noteListener);

            if (viewType == LayoutType.menuItemHeader.id)
                return OrderFeedbackMenuItemHeaderCell.MenuItemHeaderViewHolder.create(context);

            if (viewType == LayoutType.menuItem.id)
                return OrderFeedbackMenuItemCell.MenuItemViewHolder.create(context, itemListener);
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        // A bare View holder that no bind branch touches.
        return new RecyclerView.ViewHolder(new View(context)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            if (rows != null)
            {
                FeedbackItem item = rows.get(position);
                // Dispatch uses the holder's class rather than the row's viewType; the header
                // holder has no branch, so it shows static content only.
                if (holder instanceof OrderFeedbackRatingCell.RatingViewHolder)
                    ((OrderFeedbackRatingCell.RatingViewHolder) holder).bind(feedbackForm);
                else
                if (holder instanceof OrderFeedbackNoteCell.NoteViewHolder)
                    ((OrderFeedbackNoteCell.NoteViewHolder) holder).bind(feedbackForm);
                else
                if (holder instanceof OrderFeedbackMenuItemCell.MenuItemViewHolder) {
                    ((OrderFeedbackMenuItemCell.MenuItemViewHolder) holder).bind(((FeedbackMenuItem) item).menuItem);
                }
            }

        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }


    private void buildRows()
    {
        ArrayList<FeedbackItem> list = new ArrayList<>();
        // A null form leaves the list empty, so the adapter shows zero rows.
        if (feedbackForm != null)
        {
            list.add(new FeedbackItem(LayoutType.rating.id));
            list.add(new FeedbackItem(LayoutType.note.id));

            List<MenuItemFeedback> menuItems = feedbackForm.getOrderFeedbackMenuItemList();
            // Example: a form with 2 menu items gives rating, note, header and 2 item rows, 5 in
            // all; with no items only rating and note appear.
            if (menuItems != null && menuItems.size() > 0) {

                list.add(new FeedbackItem(LayoutType.menuItemHeader.id));

                for (MenuItemFeedback menuItemFeedback : menuItems) {
                    list.add(new FeedbackMenuItem(menuItemFeedback));
                }
            }

        }
        // The notify call runs inside the constructor, before the adapter is attached, so it
        // redraws nothing there.
        rows = list;
        notifyDataSetChanged();
    }


    /*
    *       Types
    *   =======================
    * */

    static class LayoutType
    {
        /**
         * Ids must stay distinct because they are what getItemViewType returns.
         */
        static final LayoutType rating = new LayoutType(1);
        static final LayoutType note = new LayoutType(2);

        static final LayoutType menuItemHeader = new LayoutType(3);
        static final LayoutType menuItem = new LayoutType(4);


        private int id;
        private LayoutType(int id) {
            this.id = id;
        }
    }


    private static class FeedbackItem
    {
        private int viewType;

        private FeedbackItem(int viewType) {
            this.viewType = viewType;
        }
    }

    /**
     * Carries the per-item feedback that the item row binds; its type is fixed to menuItem.
     */
    private static class FeedbackMenuItem extends FeedbackItem
    {
        private MenuItemFeedback menuItem;

        private FeedbackMenuItem(MenuItemFeedback menuItem) {
            super(LayoutType.menuItem.id);
            this.menuItem = menuItem;
        }
    }

}
