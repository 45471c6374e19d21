package com.galtadex.view.restaurant;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.model.businessentity.OpenHours;
import com.galtadex.util.DateUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Weekly store hours, one line a day: the day's name, then its open ranges or "Closed".
 */
public class RestaurantStoreHoursRowView extends LinearLayout {
    private static final String TAG = RestaurantStoreHoursRowView.class.getSimpleName();

    private TextView daysText;
    private TextView hoursText;

    public RestaurantStoreHoursRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.restaurant_store_hours_row_view, this);

        ImageView iconImage = findViewById(R.id.iconIV);
        daysText = findViewById(R.id.daysTV);
        hoursText = findViewById(R.id.hoursTV);

        iconImage.setColorFilter(AppStyles.COLOR_ACCENT);
        AppStyles.applyMediumTypeface(daysText);
        daysText.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(hoursText);
        hoursText.setTextColor(AppStyles.COLOR_GREY);
    }

    /**
     * The store hours list holds one entry a day, Sunday first.
     */
    public void setStoreHours(BusinessDetails restaurant) {
        ArrayList<ArrayList<OpenHours>> week = restaurant != null ? restaurant.getStoreHours() : null;
        if (week == null || week.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        String[] dayNames = DateFormatSymbols.getInstance(Locale.US).getShortWeekdays();
        ArrayList<String> days = new ArrayList<>();
        ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i < week.size() && i < 7; i++) {
            ArrayList<String> ranges = new ArrayList<>();
            if (week.get(i) != null) {
                for (OpenHours range : week.get(i)) {
                    ranges.add(DateUtils.formatTimeInt(range.getOpenTime()) + " - " + DateUtils.formatTimeInt(range.getCloseTime()));
                }
            }
            days.add(dayNames[i + 1]);
            hours.add(ranges.isEmpty() ? "Closed" : TextUtils.join(", ", ranges));
        }
        daysText.setText(TextUtils.join("\n", days));
        hoursText.setText(TextUtils.join("\n", hours));
        setVisibility(VISIBLE);
    }
}
