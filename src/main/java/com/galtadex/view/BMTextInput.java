/*
 * Material labelled text field that wraps a TextInputLayout and its inner edit text, inflated from
 * one layout. The container forwards focus, enabled state and text to the inner field. It turns
 * the floating hint and the error line on only when they have content. setMode configures the
 * keyboard type, line count and filters, and the field starts with no hint, no error and
 * single-line mode.
 */
package com.galtadex.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galtadex.R;
import com.galtadex.core.transition.CardNumberWatcher;
import com.google.android.material.textfield.TextInputLayout;

@SuppressWarnings("unused")
public class BMTextInput extends RelativeLayout {

    private static final String TAG = BMTextInput.class.getSimpleName();

    /**
     * ==============================================================================================
     * UI ===========================================================================================
     * ==============================================================================================
     */

    private TextInputLayout inputLayout;
    private BMTextInputEditText editText;


    /**
     * ==============================================================================================
     * Initialization ===============================================================================
     * ==============================================================================================
     */

    public BMTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.bm_text_input, this);

        inputLayout = findViewById(R.id.textInputLayout);
        editText = findViewById(R.id.editText);

        // Empty strings start the view with both the hint and the error areas disabled.
        setHint("");
        setError("");
        setMode(InputMode.SINGLE_LINE);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus on the container is handed to the inner field, with the caret at the end, through
        // focusInput.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusInput();
                }
            }
        });
    }


    /**
     * ==============================================================================================
     * Events =======================================================================================
     * ==============================================================================================
     */

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public String getText() {
        Editable editable = editText.getText();
        // A null Editable yields "", so callers never receive null.
        return (editable != null) ? editable.toString() : "";
    }

    public void setHint(CharSequence hint) {
        // The hint area is enabled only for non-empty text, so setHint(null) or setHint("")
        // removes the label. setError follows the same rule.
        inputLayout.setHintEnabled((hint != null) && (hint.length() > 0));
        inputLayout.setHint(hint);
    }

    public void setError(CharSequence error) {
        inputLayout.setErrorEnabled((error != null) && (error.length() > 0));
        inputLayout.setError(error);
    }


    /**
     * Enabled state lives on the inner field only. The container's own flag is never changed, and
     * isEnabled reads the state back from the field.
     */
    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return editText.isEnabled();
    }


    /**
     * Each call sets the input type and line count for one mode, and turns the password toggle on
     * only for PASSWORD. PHONE_NUMBER uses setRawInputType, which changes the keyboard without
     * replacing the text's key listener. It also limits input to 12 characters through setFilters,
     * which replaces any existing filters, and attaches a CardNumberWatcher.
     */
    public void setMode(InputMode mode) {
        if (mode == InputMode.PASSWORD) {
            inputLayout.setPasswordVisibilityToggleEnabled(true);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setLines(1);
        } else {
            inputLayout.setPasswordVisibilityToggleEnabled(false);

            if (mode == InputMode.PHONE_NUMBER) {
                editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
                editText.setLines(1);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                editText.addTextChangedListener(new CardNumberWatcher(editText));
            } else if (mode == InputMode.EMAIL) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editText.setLines(1);
            } else if (mode == InputMode.MULTI_LINE) {
                // MULTI_LINE capitalises sentences and grows up to 5 lines. Every other mode fixes
                // the field at one line.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                editText.setMaxLines(5);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                editText.setLines(1);
            }
        }

    }


    /**
     * Requests focus on the field and moves the caret past the last character; for a 10-character
     * text the selection index is 10.
     */
    public void focusInput() {
        try {
            editText.requestFocus();
            editText.setSelection(editText.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ==============================================================================================
     * Accessors ====================================================================================
     * ==============================================================================================
     */

    public TextInputLayout getTextInputLayout() {
        return inputLayout;
    }

    public BMTextInputEditText getEditText() {
        return editText;
    }

    public enum InputMode {
        SINGLE_LINE,
        MULTI_LINE,
        PHONE_NUMBER,
        EMAIL,
        PASSWORD
    }

}
