/*
 * Material labelled field that wraps a TextInputLayout around a BMAutocompleteTextView, inflated
 * from one layout. It exposes text, hint and error on the wrapper, with the same rule as
 * BMTextInput that an empty value switches the area off. Unlike BMTextInput, it has no input
 * modes, no focus forwarding and no enabled-state handling. Callers reach the inner view through
 * getAutoCompleteTextView.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galtadex.R;
import com.google.android.material.textfield.TextInputLayout;

@SuppressWarnings("unused")
public class BMTextInputAutocomplete extends RelativeLayout {

    private static final String TAG = BMTextInputAutocomplete.class.getSimpleName();

    /**
     * ==============================================================================================
     * UI ===========================================================================================
     * ==============================================================================================
     */

    private TextInputLayout inputLayout;
    private BMAutocompleteTextView autoCompleteView;


    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMTextInputAutocomplete(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.bm_text_input_autocomplete, this);

        inputLayout = findViewById(R.id.textInputLayout);
        autoCompleteView = findViewById(R.id.autoCompleteTextView);

        // Empty strings start the view with both the hint and the error line disabled.
        setHint("");
        setError("");
    }


    /**
     * ==============================================================================================
     * Events =======================================================================================
     * ==============================================================================================
     */

    public void setText(CharSequence text) {
        autoCompleteView.setText(text);
    }

    public String getText() {
        // Converts the view's current text to a plain String, which drops any spans.
        return autoCompleteView.getText().toString();
    }

    public void setHint(CharSequence hint) {
        // A null or empty hint disables the floating label; any other text enables and shows it.
        inputLayout.setHintEnabled((hint != null) && (hint.length() > 0));
        inputLayout.setHint(hint);
    }

    public void setError(CharSequence error) {
        // A null or empty error disables the error area and clears any message. Non-empty text
        // enables the area and shows the message.
        inputLayout.setErrorEnabled((error != null) && (error.length() > 0));
        inputLayout.setError(error);
    }


    /**
     * ==============================================================================================
     * Accessors ====================================================================================
     * ==============================================================================================
     */

    public BMAutocompleteTextView getAutoCompleteTextView() {
        return autoCompleteView;
    }

}
