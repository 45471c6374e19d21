/*
 * Shows a business's holiday broadcast as a colored banner in a RecyclerView, or hides it.
 * HolidayAnnouncementViewHolder.create builds the cell with no click handling. bind passes
 * BusinessDetails straight to setAnnouncement, which picks a background and text color by
 * broadcast type.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.util.DrawableTinter;

public class HolidayAnnouncementCell extends LinearLayout {

    private static final String TAG = HolidayAnnouncementCell.class.getSimpleName();


    private ViewGroup rootView;
    private TextView messageView;


    public HolidayAnnouncementCell(Context context) {
        super(context);
        inflate(context, R.layout.holiday_announcement_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rootView = findViewById(R.id.rootVG);
        messageView = findViewById(R.id.messageTV);

        AppStyles.applyMediumTypeface(messageView);
    }


    public void setAnnouncement(BusinessDetails businessDetails) {
        try {
            // Hides and clears the banner first. Every early return below then leaves a recycled
            // cell hidden instead of showing the previous business's banner.
            rootView.setVisibility(GONE);
            messageView.setText("");

            if (businessDetails == null) return;

            int broadcastTypeId = businessDetails.getHolidayBroadcastTypeID();
            String message = businessDetails.getHolidayBroadcastMessage();

            // A null, empty or whitespace-only message keeps the banner hidden whatever the type.
            if (message == null || message.trim().length() == 0) return;

            // Only types 1 to 4 are shown. Any other id, including 0, keeps the banner hidden even
            // when there is a message.
            if (broadcastTypeId != 1 && broadcastTypeId != 2 && broadcastTypeId != 3 && broadcastTypeId != 4) return;

            rootView.setVisibility(VISIBLE);
            messageView.setText(message.trim());

            // Type 1 uses a tiled drawable background with dark blue text, and type 2 uses a fixed
            // background and text color. Types 3 and 4 use white text on dark blue and on rust.
            // Every case sets both the background and the text color, replacing whatever a reused
            // cell had before.
            switch (broadcastTypeId) {
                case 1:
                {
                    rootView.setBackground(DrawableTinter.toTiledDrawable(getResources().getDrawable(R.drawable.snowflakes)));
                    messageView.setTextColor(AppStyles.COLOR_BLUE_DARK);
                    break;
                }
                case 2:
                {
                    rootView.setBackgroundColor(Color.parseColor("#F9E7F9"));
                    messageView.setTextColor(Color.parseColor("#D60000"));
                    break;
                }
                case 3:
                {
                    rootView.setBackgroundColor(AppStyles.COLOR_BLUE_DARK);
                    messageView.setTextColor(Color.WHITE);
                    break;
                }
                case 4:
                {
                    rootView.setBackgroundColor(AppStyles.COLOR_RUST);
                    messageView.setTextColor(Color.WHITE);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class HolidayAnnouncementViewHolder extends RecyclerView.ViewHolder {

        private HolidayAnnouncementCell cell;

        private HolidayAnnouncementViewHolder(View itemView) {
            super(itemView);
            this.cell = (HolidayAnnouncementCell) itemView;
        }


        public static HolidayAnnouncementViewHolder create(Context context) {
            return new HolidayAnnouncementViewHolder(new HolidayAnnouncementCell(context));
        }

        public void bind(BusinessDetails businessDetails) {
            this.cell.setAnnouncement(businessDetails);
        }


    }

}
