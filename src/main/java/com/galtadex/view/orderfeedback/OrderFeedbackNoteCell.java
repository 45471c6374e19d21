package com.galtadex.view.orderfeedback;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.feedback.OrderFeedback;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.CellHeaderView;

/**
 * This is the view that displays the "Message (optional)" header and the user's feedback note, or
 * instructions on how to add a note
 *
 */
public class OrderFeedbackNoteCell extends LinearLayout {
    private static final String TAG = OrderFeedbackNoteCell.class.getSimpleName();

    private CellHeaderView headerView;
    private TextView messageView;
    private TextView noteView;

    public OrderFeedbackNoteCell(Context context) {
        super(context);

        inflate(context, R.layout.order_feedback_note_cell, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        headerView = findViewById(R.id.headerView);
        messageView = findViewById(R.id.messageTV);
        noteView = findViewById(R.id.noteTV);

        headerView.setHeader("Message (optional)");
        headerView.setMarginTop(DeviceInfo.dpToPx(20));

        AppStyles.applyRegularTypeface(messageView);
        messageView.setTextColor(AppStyles.COLOR_GREY_MID);

        // The note text is the tap target, so it gets the clickable background rather than the
        // whole cell.
        noteView.setBackgroundDrawable(AppStyles.getClickableBackground());
        AppStyles.applyRegularTypeface(noteView);
    }


    /**
     * @param feedback The OrderFeedback object to use to bind this view
     */
    public void setNote(OrderFeedback feedback) {
        // A null feedback, a null note and a note of only spaces all show the placeholder.
        if (feedback != null && feedback.getNote() != null && feedback.getNote().trim().length() > 0) {
            noteView.setTextColor(AppStyles.COLOR_GREY_DARK);
            // The trimmed note is wrapped in quotes, e.g. "  Great  " shows as "Great" with
            // quotes.
            noteView.setText("\"" + feedback.getNote().trim() + "\"");
        } else {
            // The placeholder uses a lighter color so it reads as a prompt, not as saved text.
            noteView.setTextColor(AppStyles.COLOR_GREY_ALT);
            noteView.setText("(Tap here to enter a note)");
        }
    }


    /**
     * The ViewHolder for this custom view, which includes binding listeners
     *
     */
    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        private OrderFeedbackNoteCell cell;


        private NoteViewHolder(View convertView) {
            super(convertView);
            cell = ((OrderFeedbackNoteCell) convertView);
        }


        /**
         * Return a new OrderFeedbackNoteCell.NoteViewHolder instance
         *
         * @param listener To be invoked when the user taps the note to enter/edit it
         */
        public static NoteViewHolder create(Context c, final NoteListener listener) {
            final NoteViewHolder holder = new NoteViewHolder(new OrderFeedbackNoteCell(c));

            // Only the note text is clickable; taps on the header or message do nothing.
            holder.cell.noteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onNoteClick();
                    }
                }
            });

            return holder;
        }


        /**
         * @param feedback The OrderFeedback object to use to bind this view
         */
        public void bind(OrderFeedback feedback) {
            cell.setNote(feedback);
        }

    }

    public interface NoteListener {
        void onNoteClick();
    }
}
