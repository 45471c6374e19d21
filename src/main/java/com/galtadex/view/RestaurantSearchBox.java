/*
 * Search field on a white card with an autocomplete text view and a clear button. The constructor
 * inflates, styles and wires everything: the clear button empties the text, and a text watcher
 * shows that button only while text is present, so the button hides itself once it has cleared the
 * field. Callers attach suggestions and listeners through getAutocompleteTextView.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.KeyboardUtils;

public class RestaurantSearchBox extends LinearLayout {
    @SuppressWarnings("unused")
    private static final String TAG = RestaurantSearchBox.class.getSimpleName();

    private ViewGroup rootView;
    private BMAutocompleteTextView autocompleteText;
    private ImageButton clearButton;

    /**
     * Exposes the inner field so callers can set an adapter, add listeners or read the text; this
     * class adds no wrappers for those.
     */
    public BMAutocompleteTextView getAutocompleteTextView() {
        return autocompleteText;
    }


    public RestaurantSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.restaurant_search_box, this);

        rootView = findViewById(R.id.rootVG);
        autocompleteText = findViewById(R.id.autocompleteTV);
        clearButton = findViewById(R.id.clearBTN);

        // Left out of autofill, as in SearchBox.
        KeyboardUtils.setImportantForAutofill(autocompleteText, View.IMPORTANT_FOR_AUTOFILL_NO);

        // 7dp converted to pixels for the screen's density, applied on all four sides.
        int pad = DeviceInfo.dpToPx(7);
        autocompleteText.setPadding(pad, pad, pad, pad);
        autocompleteText.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(autocompleteText);
        // The single-argument setTextSize takes scaled pixels, so 18 follows the user's font size
        // setting.
        autocompleteText.setTextSize(18f);
        autocompleteText.setHintTextColor(AppStyles.COLOR_GREY_ALT);
        autocompleteText.setBackgroundColor(Color.TRANSPARENT);

        rootView.setBackgroundDrawable(AppStyles.createWhiteCardBackground());

        clearButton.setImageDrawable(DrawableTinter.tint2(clearButton.getDrawable(), AppStyles.COLOR_GREY_ALT));

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                autocompleteText.setText("");
            }
        });

        autocompleteText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                clearButton.setVisibility(text != null && text.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

}
