/*
 * Shows one contact message type as a tappable card with a grey-tinted arrow. The holder remembers
 * the type last passed to bind, so the click handler attached to the card once in create can hand
 * that object to MessageTypeListener.
 */
package com.galtadex.view.contactus;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.ContactUsMessageType;
import com.galtadex.util.DrawableTinter;
import com.galtadex.view.BMCardView;

public class ContactUsMessageTypeCell extends LinearLayout {
    private static final String TAG = ContactUsMessageTypeCell.class.getSimpleName();

    private BMCardView card;
    private TextView typeText;
    private ImageView arrowIcon;

    public ContactUsMessageTypeCell(Context context) {
        super(context);
        inflate(context, R.layout.contact_us_message_type_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        card = findViewById(R.id.cardView);
        typeText = findViewById(R.id.contactUsMessageTypeTV);
        arrowIcon = findViewById(R.id.arrowIV);

        AppStyles.applyRegularTypeface(typeText);
        typeText.setTextColor(AppStyles.COLOR_GREY_DARK);

        // Tints the arrow once, at construction, and replaces the drawable with the tinted result.
        arrowIcon.setImageDrawable(DrawableTinter.tint2(arrowIcon.getDrawable(), AppStyles.COLOR_GREY));
    }

    /**
     * A null type leaves the previous text in place, so a recycled row can still show an old name.
     */
    public void setContactUsMessageType(ContactUsMessageType contactUsMessageType) {
        if (contactUsMessageType != null) {
            typeText.setText(contactUsMessageType.getContactUsMessageTypeName());
        }
    }

    public interface MessageTypeListener {
        void onMessageTypeClick(ContactUsMessageType messageType);
    }

    public static class MessageTypeViewHolder extends RecyclerView.ViewHolder {
        private ContactUsMessageTypeCell cell;
        /**
         * Set by bind and read at click time; it is null until the first bind.
         */
        private ContactUsMessageType messageType;

        private MessageTypeViewHolder(View itemView) {
            super(itemView);
            cell = (ContactUsMessageTypeCell) itemView;
        }

        public static MessageTypeViewHolder create(Context context, final MessageTypeListener listener) {
            final MessageTypeViewHolder holder = new MessageTypeViewHolder(new ContactUsMessageTypeCell(context));

            holder.cell.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before any bind, after a bind with null, or with no listener do
                    // nothing.
                    if (holder.messageType != null && listener != null) {
                        listener.onMessageTypeClick(holder.messageType);
                    }
                }
            });

            return holder;
        }

        public void bind(ContactUsMessageType contactUsMessageType) {
            messageType = contactUsMessageType;
            cell.setContactUsMessageType(messageType);
        }
    }
}
