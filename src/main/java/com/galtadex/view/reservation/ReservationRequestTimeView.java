package com.galtadex.view.reservation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.model.ReservationRequest;
import com.galtadex.util.DateUtils;
import com.galtadex.view.BMDropDownPicker;
import com.galtadex.view.BMDropDownPickerWithHeader;
import com.galtadex.view.CellHeaderView;

/**
 * Reservation day and time pickers. It shows the request's choice and forwards taps to the
 * handler, which opens the dialogs.
 */
public class ReservationRequestTimeView extends LinearLayout {

    private BMDropDownPicker dayPicker;
    private BMDropDownPicker timePicker;
    private TimeSelectionListener timeHandler;

    public interface TimeSelectionListener {
        void onDayClicked();
        void onTimeClicked();
    }

    public ReservationRequestTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.reservation_request_time_view, this);

        ((CellHeaderView) findViewById(R.id.headerView)).setHeader("Reservation time");

        BMDropDownPickerWithHeader dayPickerWithHeader = findViewById(R.id.dayPicker);
        BMDropDownPickerWithHeader timePickerWithHeader = findViewById(R.id.timePicker);
        dayPickerWithHeader.setHeader("Day");
        timePickerWithHeader.setHeader("Time");
        dayPicker = dayPickerWithHeader.getDropDownPicker();
        timePicker = timePickerWithHeader.getDropDownPicker();
        dayPicker.setHint("Choose day");
        timePicker.setHint("Choose time");

        dayPicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeHandler != null) {
                    timeHandler.onDayClicked();
                }
            }
        });
        timePicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeHandler != null) {
                    timeHandler.onTimeClicked();
                }
            }
        });
    }

    public void setReservationTimeHandler(TimeSelectionListener timeHandler) {
        this.timeHandler = timeHandler;
    }

    /**
     * A missing day or an hour of -1 shows the picker's prompt instead of a value.
     */
    public void bindTimeInfo(ReservationRequest request) {
        dayPicker.setValue(request.getChosenDay() != null ? request.getChosenDay().getDayName() : null);
        timePicker.setValue(request.getChosenHour() >= 0 ? DateUtils.formatTimeInt(request.getChosenHour()) : null);
    }
}
