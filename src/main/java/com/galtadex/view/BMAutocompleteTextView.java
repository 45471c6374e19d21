package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Autocomplete field that filters from the first character and ignores drop-down changes while its
 * window is not visible.
 */
public class BMAutocompleteTextView extends AppCompatAutoCompleteTextView {

    private static final String logTag = BMAutocompleteTextView.class.getSimpleName();

    public BMAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        try {
            // One character is enough to filter; if reading the text throws, filtering is allowed.
            return getText().length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void showDropDown() {
        // Skipped while the window is hidden, so the popup is never shown in a window that is not
        // visible.
        if (this.getWindowVisibility() != View.VISIBLE) return;
        super.showDropDown();
    }

    private long lastDismissTimestamp = 0;

    @Override
    public void dismissDropDown() {
        if (this.getWindowVisibility() != View.VISIBLE) return;
        super.dismissDropDown();
        lastDismissTimestamp = System.currentTimeMillis();
    }

    /**
     * When the dropdown was last closed, so a tap that closed it can be told from a later one.
     */
    public long getLastDismissTimestamp() {
        return lastDismissTimestamp;
    }

    // AutoComplete Override to give us complete control over what is put into the text box upon completion

    private boolean returnFullText = false;

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        if (returnFullText) {
            // Keeps the typed text instead of replacing it with the selected item's string.
            return getText(); // returns the whole text
        } else {
            return super.convertSelectionToString(selectedItem);
        }
    }

    public void setReturnFullText(boolean returnFullText) {
        this.returnFullText = returnFullText;
    }

}
