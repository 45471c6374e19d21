/*
 * Input filter that limits a decimal number to a set count of integer and fractional digits. It
 * judges the text as it would read after the edit, rewrites or blocks a few cases, and passes the
 * rest to the digits listener, which is set up here for unsigned decimals.
 */
package com.galtadex.core.transition;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

public class DecimalInputFilter extends DigitsKeyListener {
    private EditText input;
    private int maxIntegerDigits, maxDecimalDigits;

    public DecimalInputFilter(EditText input, int maxIntegerDigits, int maxDecimalDigits) {
        super(false, true);
        this.input = input;
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the resulting text: source replaces the span between dstart and dend of the current text.
        String inputAsString = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()).toString();

        // A lone point becomes "0."; a lone "0" is blocked, so a zero cannot be typed into an
        // empty field.
        if (inputAsString.equals("."))
            return "0.";

        if (inputAsString.equals("0"))
            return "";

        if (!inputAsString.contains(".")) {
            if (inputAsString.length() > maxIntegerDigits)
                return "";
        }
        else {
            // Example with maxDecimalDigits 2: "12.34" passes, but typing another digit gives
            // "12.345", with three fractional digits, and the insert is dropped.
            int separatorOffset = inputAsString.indexOf(".") + 1;
            String decimalDigits = inputAsString.substring(separatorOffset);

            if (decimalDigits.length() > maxDecimalDigits)
                return "";
        }

        return super.filter(source, start, end, dest, dstart, dend);
    }
}
