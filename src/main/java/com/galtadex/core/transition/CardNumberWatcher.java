/*
 * Text watcher bound to one EditText that groups digits with spaces. beforeTextChanged records the
 * cursor and whether a single space is being deleted. afterTextChanged then does one of three
 * things: it regroups the digits around a deleted space, inserts missing spaces, or restores the
 * last accepted text.
 */
package com.galtadex.core.transition;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

// Keeps the text in the form "### ### ####", reverting to the last valid text otherwise.
public class CardNumberWatcher implements TextWatcher {
    private static final String TAG = CardNumberWatcher.class.getSimpleName();

    private EditText editText;

    /**
     * Last text that passed isValidFormat; it starts empty, so an invalid first entry clears the
     * field.
     */
    private String lastValidText = "";
    private int selectionBefore = 0;
    /**
     * Index of a space removed by a one-character deletion, or -1; set in beforeTextChanged and
     * consumed in afterTextChanged.
     */
    private int deletedSpaceAt = -1;

    public CardNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        selectionBefore = editText.getSelectionStart();
        deletedSpaceAt = (i1 == 1 && i2 == 0 && charSequence.charAt(i) == ' ') ? i : -1;
    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    public void afterTextChanged(Editable editable) {
        // Backspacing over a separator with digits after it also removes the digit before it;
        // the digits left are spaced again.
        if (deletedSpaceAt > 0 && editable.length() > deletedSpaceAt) {
            int at = deletedSpaceAt;
            deletedSpaceAt = -1;
            // Example: deleting the space in "123 456" leaves "123456" with at 3; the digit before
            // the space is dropped too, giving "12456", which regrouping turns into "124 56" with
            // the cursor at 2.
            StringBuilder digits = new StringBuilder((editable.subSequence(0, at - 1).toString()
                    + editable.subSequence(at, editable.length())).replaceAll("\\s", ""));
            if (digits.length() > 6) digits.insert(6, ' ');
            if (digits.length() > 3) digits.insert(3, ' ');
            editable.replace(0, editable.length(), digits);
            editText.setSelection(at - 1);
            return;
        }
        // A digit sitting where a separator belongs gets a space before it, so typing 1234 becomes
        // "123 4"; each insert calls this watcher again.
        for (int i = 0; i < editable.length(); i++) {
            char character = editable.charAt(i);
            if ((i == 3 || i == 7) && Character.isDigit(character))
                editable.insert(i, " ");
        }

        String currentText = editable.toString();

        if (isValidFormat(currentText)) {
            lastValidText = currentText;
        }
        else {
            editText.setText(lastValidText);
            try {
                // Puts the cursor one place before where it was; if that position is out of range,
                // setSelection throws and the cursor moves to the end of the restored text.
                editText.setSelection(selectionBefore - 1);
            }
            catch (Exception e) {
                e.printStackTrace();
                try {
                    editText.setSelection(lastValidText.length());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private boolean isValidFormat(String string) {
        try {
            if (string.length() > 12)
                return false;

            for (int i = 0; i < string.length(); i++) {
                char character = string.charAt(i);
                if (i == 3 || i == 7) {
                    if (!Character.isWhitespace(character))
                        return false;
                }
                else {
                    if (!Character.isDigit(character))
                        return false;
                }
            }

            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
