/*
 * A list row with a grey message and a send button whose taps are forwarded to a
 * FeedbackClickListener. MenuFeedbackViewHolder.create builds the cell and attaches the listener
 * itself, and setOnMenuFeedbackCellClickListener does the same on an existing cell. A view keeps
 * one click listener, so whichever of the two runs last decides who receives the tap.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.view.restaurant.RestaurantIconButton;

public class MenuFeedbackCell extends LinearLayout {
    private static final String TAG = MenuFeedbackCell.class.getSimpleName();

    private TextView messageText;
    private RestaurantIconButton sendButton;


    public MenuFeedbackCell(Context context) {
        super(context);
        inflate(context, R.layout.menu_feedback_cell, this);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageText = findViewById(R.id.menuFeedbackMessageTV);
        sendButton = findViewById(R.id.menuFeedbackBTN);

        AppStyles.applyRegularTypeface(messageText);
        messageText.setTextColor(AppStyles.COLOR_GREY_MID);
        sendButton.setIconAndTitle(R.drawable.review_icon_app_style, "Send Feedback on Menu");
    }



    /**
     * Replaces any click listener already on the send button, including one set by create. A null
     * listener leaves the button clickable, but taps then do nothing.
     */
    public void setOnMenuFeedbackCellClickListener(final FeedbackClickListener listener) {
        try {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFeedbackClick();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    //********************************** ViewHolder **********************************

    public static class MenuFeedbackViewHolder extends RecyclerView.ViewHolder {
        private MenuFeedbackCell cell;




        private MenuFeedbackViewHolder(View view) {
            super(view);
            // The cast holds because only create calls this private constructor, always with a
            // MenuFeedbackCell.
            cell = (MenuFeedbackCell) view;
        }


        public static MenuFeedbackViewHolder create(Context context, final FeedbackClickListener listener) {
            MenuFeedbackViewHolder viewHolder = new MenuFeedbackViewHolder(new MenuFeedbackCell(context));
            // Reaches the private sendButton directly, which a nested class may do. The listener
            // is final so the anonymous class can capture it, and a null one turns taps into
            // no-ops.
            viewHolder.cell.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFeedbackClick();
                    }
                }
            });

            return viewHolder;
        }

    }




    //********************************** ClickDelegate Interface **********************************
    public interface FeedbackClickListener {
        public void onFeedbackClick();
    }
}
