/*
 * Wraps an address autocomplete field in a styled card with a header and a clear button. The clear
 * button empties the field. A text watcher shows the button only while the field has text. Callers
 * reach the field itself through getAutocompleteTextView to work with its contents.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.KeyboardUtils;

public class AddressSearchBox extends LinearLayout {

    private static final String logTag = AddressSearchBox.class.getSimpleName();

    private ViewGroup rootLayout;
    private TextView headerText;
    private BMAutocompleteTextView autocompleteText;
    private ImageButton clearButton;

    public AddressSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.address_search_box, this);

        // grab the views by id
        this.headerText = findViewById(R.id.headerTV);
        this.rootLayout = findViewById(R.id.rootVG);
        this.autocompleteText = findViewById(R.id.autocompleteTV);
        this.clearButton = findViewById(R.id.clearBTN);

        // The autocomplete field is left out of autofill.
        KeyboardUtils.setImportantForAutofill(autocompleteText, View.IMPORTANT_FOR_AUTOFILL_NO);

        // apply styles
        AppStyles.applyMediumTypeface(headerText);
        headerText.setTextColor(AppStyles.COLOR_GREY_DARK);
        // Seven dp converted to pixels for the current screen, applied on all four sides.
        int textPadding = DeviceInfo.dpToPx(7);
        autocompleteText.setPadding(textPadding, textPadding, textPadding, textPadding);
        autocompleteText.setTextColor(AppStyles.COLOR_GREY_DARK);
        AppStyles.applyRegularTypeface(autocompleteText);
        // The single-argument setTextSize takes scaled pixels.
        autocompleteText.setTextSize(18);
        autocompleteText.setHintTextColor(AppStyles.COLOR_GREY_ALT);
        // Transparent so the white card background set on the root shows through.
        autocompleteText.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.setBackgroundDrawable(AppStyles.createWhiteCardBackground());
        this.clearButton.setImageDrawable(DrawableTinter.tint2(clearButton.getDrawable(), AppStyles.COLOR_GREY_ALT));
        this.clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher below, which then hides this button.
                autocompleteText.setText("");
            }
        });
        autocompleteText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                // Until the first change the button keeps its visibility from the layout;
                // afterwards it is VISIBLE for any text and GONE for empty text.
                clearButton.setVisibility(((text != null) && (text.length() > 0)) ? VISIBLE : GONE);
            }
        });
    }

    /**
     * Returns the inner field itself, so changes made through it show in this box.
     */
    public BMAutocompleteTextView getAutocompleteTextView() {
        return autocompleteText;
    }

}
