package com.galtadex.view.restaurant;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;

/**
 * The restaurant's own message to its customers; hidden when it has none.
 */
public class RestaurantStoreMessageView extends LinearLayout {
    private static final String TAG = RestaurantStoreMessageView.class.getSimpleName();

    private TextView messageText;

    public RestaurantStoreMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.restaurant_store_message_view, this);

        messageText = findViewById(R.id.messageTV);
        AppStyles.applyItalicTypeface(messageText);
        messageText.setTextColor(AppStyles.COLOR_RUST);
    }

    public void setStoreMessage(String message) {
        messageText.setText(message);
        setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
    }
}
