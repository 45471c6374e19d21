/*
 * Shows one mail app, with its icon and label, as a card in a RecyclerView list.
 * EmailAppViewHolder.create builds the cell and sets a single click handler on the card. bind
 * stores the MailApp on the holder and calls setEmailApp. The handler reads that stored app at tap
 * time, so a recycled holder reports its current item.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.MailApp;

public class EmailAppCell extends LinearLayout {

    private static final String TAG = EmailAppCell.class.getSimpleName();


    private BMCardView cardView;
    private ImageView iconView;
    private TextView nameView;


    public EmailAppCell(Context context) {
        super(context);
        inflate(context, R.layout.email_app_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cardView = findViewById(R.id.cardView);
        iconView = findViewById(R.id.iconIV);
        nameView = findViewById(R.id.nameTV);

        AppStyles.applyRegularTypeface(nameView);
        nameView.setTextColor(AppStyles.COLOR_GREY_DARK);
    }


    /**
     * Text color and typeface are fixed in the constructor, so only the icon and label change per
     * item. Exceptions are printed and can leave the icon updated while the label is stale.
     */
    public void setEmailApp(MailApp mailApp) {
        try {
            iconView.setImageDrawable(mailApp.getIcon());
            nameView.setText(mailApp.getLabel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class EmailAppViewHolder extends RecyclerView.ViewHolder {

        private EmailAppCell cell;
        private MailApp app;

        private EmailAppViewHolder(View itemView) {
            super(itemView);
            cell = (EmailAppCell) itemView;
        }

        /**
         * A null clickListener is allowed and makes taps do nothing.
         */
        public static EmailAppViewHolder create(Context context, final EmailAppClickListener clickListener) {
            final EmailAppViewHolder holder = new EmailAppViewHolder(new EmailAppCell(context));
            holder.cell.cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onEmailAppClick(holder.app);
                }
            });

            return holder;
        }

        public void bind(MailApp mailApp) {
            this.app = mailApp;
            this.cell.setEmailApp(mailApp);
        }

    }

    public interface EmailAppClickListener {
        void onEmailAppClick(MailApp mailApp);
    }

}
