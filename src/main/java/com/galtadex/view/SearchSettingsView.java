package com.galtadex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.core.AppStyles;
import com.galtadex.model.OrderTypeSettings;
import com.galtadex.model.ServiceDay;

/**
 * Action bar summary of the search settings (order type, time and location) on the search
 * results; a tap opens the settings screen.
 */
public class SearchSettingsView extends LinearLayout {
    private static final String TAG = SearchSettingsView.class.getSimpleName();

    private ViewGroup rootView;
    private TextView orderTypeAndTimeView;
    private TextView addressView;

    public SearchSettingsView(Context context) {
        super(context);
        inflate(context, R.layout.search_settings_view, this);

        rootView = findViewById(R.id.rootVG);
        orderTypeAndTimeView = findViewById(R.id.orderTypeAndTimeTV);
        addressView = findViewById(R.id.addressTV);

        AppStyles.applyRegularTypeface(orderTypeAndTimeView);
        orderTypeAndTimeView.setTextColor(AppStyles.COLOR_OFF_WHITE);
        AppStyles.applyMediumTypeface(addressView);
        addressView.setTextColor(android.graphics.Color.WHITE);
        rootView.setBackgroundDrawable(AppStyles.getTransparentClickableBackground());
    }

    /**
     * Reads the saved search order type, time and location; a null time reads as ASAP.
     */
    public void refresh() {
        // 2 = delivery, as everywhere the search order type is read
        String orderType = OrderTypeSettings.getSearchOrderType() == 2 ? "Delivery" : "Pickup";
        orderTypeAndTimeView.setText(orderType + "  \u2022  " + ServiceDay.formatDateTime(App.getInstance().searchResults.getDate() == null, App.getInstance().searchResults.getDate(), false));
        addressView.setText(App.getInstance().searchResults.getLocation() != null ? App.getInstance().searchResults.getLocation().getFormattedAddress() : "Set search location");
    }

    public void setOnSearchSettingsViewClickListener(final SearchSettingsClickListener listener) {
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSettingsClick();
                }
            }
        });
    }

    public interface SearchSettingsClickListener {
        void onSettingsClick();
    }
}
