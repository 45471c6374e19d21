/*
 * Underlined white search field with a side icon area holding an optional clear button and
 * magnifying-glass button. Every text change goes through updateButtons, which swaps the two
 * buttons based on whether text is present and on the modes from setModes, then forwards the text
 * to an optional change listener. Clearing first reports the length removed to an optional clear
 * listener, then empties the field, which in turn runs the text-change path.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.KeyboardUtils;

public class SearchBox extends LinearLayout {
    @SuppressWarnings("unused")
    private static final String TAG = SearchBox.class.getSimpleName();

    public interface OnClearListener {
        /**
         * Receives the number of characters that were in the field just before it was cleared.
         */
        void onClear(int numberOfChars);
    }

    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }

    private ViewGroup rootView;
    private EditTextWithBackListener searchEditText;
    private RelativeLayout iconLayout;
    private ImageButton clearButton;
    private ImageButton magnifyingGlassButton;
    private OnClearListener clearListener;
    private OnTextChangeListener textChangeListener;

    /**
     * Defaults: clear button on, search icon off, until setModes changes them.
     */
    private boolean showClearButton = true;
    private boolean showSearchIcon = false;

    public SearchBox(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_box, this);

        rootView = findViewById(R.id.rootVG);
        searchEditText = findViewById(R.id.searchET);
        iconLayout = findViewById(R.id.iconLayout);
        clearButton = findViewById(R.id.clearBTN);
        magnifyingGlassButton = findViewById(R.id.magnifyingGlassBTN);

        KeyboardUtils.setImportantForAutofill(searchEditText, View.IMPORTANT_FOR_AUTOFILL_NO);

        AppStyles.applyRegularTypeface(searchEditText);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(Color.WHITE);
        searchEditText.setBackgroundColor(Color.TRANSPARENT);

        rootView.setBackgroundResource(R.drawable.edit_text_underline);

        magnifyingGlassButton.setImageDrawable(DrawableTinter.tint2(magnifyingGlassButton.getDrawable(), Color.WHITE));
        magnifyingGlassButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    searchEditText.requestFocus();
                    // The glass button focuses the field and raises the keyboard, acting as a
                    // shortcut to start typing.
                    KeyboardUtils.showKeyboard(getContext());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        clearButton.setImageDrawable(DrawableTinter.tint2(clearButton.getDrawable(), Color.WHITE));
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Length is read before clearText so the listener gets the count being
                    // removed; clearing "pizza" reports 5. clearText still runs if the listener
                    // throws.
                    if (clearListener != null) {
                        int length = searchEditText.getText().length();
                        clearListener.onClear(length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clearText();
            }
        });

        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String text) {
                updateButtons(text);
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(text);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                try {
                    // Search and done actions, or the enter key, hide the keyboard. Returning
                    // false keeps default editor handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        // The cast assumes the view was inflated with a BaseActivity context; any
                        // other context throws here and is only printed.
                        KeyboardUtils.hideKeyboard((BaseActivity) context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
    }

    /**
     * The icon area is hidden only when both buttons are off. The buttons are then re-evaluated at
     * once against the current text instead of waiting for the next edit.
     */
    public void setModes(boolean showClearButton, boolean showSearchIcon) {
        this.showClearButton = showClearButton;
        this.showSearchIcon = showSearchIcon;
        boolean show_icon_layout = this.showClearButton || this.showSearchIcon;
        iconLayout.setVisibility(show_icon_layout ? View.VISIBLE : View.GONE);
        updateButtons(searchEditText.getText());
    }

    /**
     * The two buttons alternate: with text, clear shows and the glass hides; with empty text, the
     * glass shows and clear hides, each only if its mode is on. With both modes on, typing the
     * first letter swaps the glass for clear.
     */
    private void updateButtons(CharSequence text) {
        try {
            boolean has_text = text != null && text.length() > 0;

            if (this.showClearButton) {
                clearButton.setVisibility(has_text ? VISIBLE : GONE);
            } else {
                clearButton.setVisibility(GONE);
            }

            if (this.showSearchIcon) {
                magnifyingGlassButton.setVisibility(has_text ? GONE : VISIBLE);
            } else {
                magnifyingGlassButton.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIconLayoutHeight(int height) {
        try {
            // Assumes the icon area's parent gives it margin layout params; a failed cast is
            // printed and the height stays unchanged.
            MarginLayoutParams lp = (MarginLayoutParams) iconLayout.getLayoutParams();
            lp.height = height;
            iconLayout.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting empty text fires the text watcher, so the buttons update and the change listener is
     * told of the cleared text.
     */
    public void clearText() {
        searchEditText.setText("");
    }

    public void setHint(String hint) {
        searchEditText.setHint(hint);
    }

    public EditTextWithBackListener getSearchEditText() {
        return searchEditText;
    }

    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setOnClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

}
