package com.galtadex.view.reservation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * The restaurant's note about reservations; hidden when the restaurant has none.
 */
public class ReservationNoteView extends LinearLayout {

    private TextView noteText;

    public ReservationNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.reservation_note_view, this);

        noteText = findViewById(R.id.noteTV);
        AppStyles.applyRegularTypeface(noteText);
        noteText.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    public void setReservationNote(String note) {
        if (note != null && note.trim().length() > 0) {
            noteText.setText(note.trim());
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
